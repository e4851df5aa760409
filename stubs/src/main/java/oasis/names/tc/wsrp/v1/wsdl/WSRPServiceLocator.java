// Stand-in for the OASIS WSRP v1 service locator, which holds the endpoints of a producer.
package oasis.names.tc.wsrp.v1.wsdl;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import oasis.names.tc.wsrp.v1.intf.WSRP_v1_ServiceDescription_PortType;

import org.apache.axis.client.Service;

public class WSRPServiceLocator extends Service {

  private static final QName SERVICE_NAME = new QName("urn:oasis:names:tc:wsrp:v1:wsdl", "WSRPService");

  private String _baseServiceAddress;
  private String _serviceDescriptionServiceAddress;
  private String _registrationServiceAddress;
  private String _portletManagementServiceAddress;

  public WSRPServiceLocator() {
  }

  /**
   * Reads the producer's WSDL from the given location.
   */
  public WSRPServiceLocator(String wsdlLocation, QName serviceName) throws ServiceException {
    super(wsdlLocation, serviceName);
  }

  public QName getServiceName() {
    return SERVICE_NAME;
  }

  public String getWSRPBaseServiceWSDDServiceName() {
    return "WSRPBaseService";
  }

  public String getWSRPServiceDescriptionServiceWSDDServiceName() {
    return "WSRPServiceDescriptionService";
  }

  public String getWSRPRegistrationServiceWSDDServiceName() {
    return "WSRPRegistrationService";
  }

  public String getWSRPPortletManagementServiceWSDDServiceName() {
    return "WSRPPortletManagementService";
  }

  public void setWSRPBaseServiceEndpointAddress(String address) {
    _baseServiceAddress = address;
  }

  public void setWSRPServiceDescriptionServiceEndpointAddress(String address) {
    _serviceDescriptionServiceAddress = address;
  }

  public void setWSRPRegistrationServiceEndpointAddress(String address) {
    _registrationServiceAddress = address;
  }

  public void setWSRPPortletManagementServiceEndpointAddress(String address) {
    _portletManagementServiceAddress = address;
  }

  /**
   * Returns the port of the service description endpoint. No SOAP binding is available here yet,
   * so this fails for every address.
   */
  public WSRP_v1_ServiceDescription_PortType getWSRPServiceDescriptionService()
      throws ServiceException {
    throw new ServiceException("No WSRP service description binding is available for the endpoint "
        + _serviceDescriptionServiceAddress);
  }
}
