// Stand-in for the OASIS WSRP v1 service description port.
package oasis.names.tc.wsrp.v1.intf;

import java.rmi.Remote;
import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.types.GetServiceDescription;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;

public interface WSRP_v1_ServiceDescription_PortType extends Remote {

  ServiceDescription getServiceDescription(GetServiceDescription request) throws RemoteException;
}
