// Stand-in for the OASIS WSRP v1 markup request (the portlet and the mode, window state and navigational state it is shown in).
package oasis.names.tc.wsrp.v1.types;

public record GetMarkup(String portletHandle, String mode, String windowState, String navigationalState) {
}
