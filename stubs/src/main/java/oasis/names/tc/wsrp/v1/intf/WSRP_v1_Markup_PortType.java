// Stand-in for the OASIS WSRP v1 markup port.
package oasis.names.tc.wsrp.v1.intf;

import java.rmi.Remote;
import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;

public interface WSRP_v1_Markup_PortType extends Remote {
  MarkupResponse getMarkup(GetMarkup request) throws RemoteException;
}
