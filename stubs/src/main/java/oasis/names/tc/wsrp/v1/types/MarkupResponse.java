// Stand-in for the OASIS WSRP v1 markup response.
package oasis.names.tc.wsrp.v1.types;

public record MarkupResponse(String markupString) {
}
