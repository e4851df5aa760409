// Stand-in for the OASIS WSRP v1 service locator, which holds the endpoints of a producer.
package oasis.names.tc.wsrp.v1.wsdl;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import oasis.names.tc.wsrp.v1.bind.ProducerDocument;
import oasis.names.tc.wsrp.v1.intf.WSRP_v1_Markup_PortType;
import oasis.names.tc.wsrp.v1.intf.WSRP_v1_ServiceDescription_PortType;

import org.apache.axis.client.Service;

public class WSRPServiceLocator extends Service {

  private static final QName SERVICE_NAME = new QName("urn:oasis:names:tc:wsrp:v1:wsdl", "WSRPService");

  private String _baseServiceAddress;
  private String _serviceDescriptionServiceAddress;
  /**
   * These two addresses are stored, but unlike the generated Axis locator, no method here returns
   * a registration or portlet-management port.
   */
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
   * Returns the port of the service description endpoint; a relative address is taken from the
   * location of the WSDL.
   */
  public WSRP_v1_ServiceDescription_PortType getWSRPServiceDescriptionService()
      throws ServiceException {
    final ProducerDocument producer = new ProducerDocument(endpoint(_serviceDescriptionServiceAddress));
    return request -> producer.getServiceDescription();
  }

  /**
   * Returns the port of the markup endpoint.
   */
  public WSRP_v1_Markup_PortType getWSRPBaseService() throws ServiceException {
    final ProducerDocument producer = new ProducerDocument(endpoint(_baseServiceAddress));
    return request -> producer.getMarkup(request);
  }

  private URL endpoint(String address) throws ServiceException {
    if (address == null) {
      throw new ServiceException("The producer's WSDL names no endpoint");
    }
    try {
      URL wsdl = getWSDLDocumentLocation();
      // Here a relative address is resolved against the WSDL location; the generated Axis locator
      // passes the address straight to new URL.
      return wsdl == null ? new URL(address) : new URL(wsdl, address);
    } catch (MalformedURLException e) {
      throw new ServiceException("Invalid endpoint address " + address, e);
    }
  }
}
