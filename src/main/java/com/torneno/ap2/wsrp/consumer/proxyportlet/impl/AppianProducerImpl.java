package com.torneno.ap2.wsrp.consumer.proxyportlet.impl;

import com.torneno.ap2.wsrp.consumer.Constants;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import oasis.names.tc.wsrp.v1.intf.WSRP_v1_Markup_PortType;
import oasis.names.tc.wsrp.v1.intf.WSRP_v1_ServiceDescription_PortType;
import oasis.names.tc.wsrp.v1.types.GetServiceDescription;
import oasis.names.tc.wsrp.v1.types.PortletDescription;
import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;
import oasis.names.tc.wsrp.v1.wsdl.WSRPServiceLocator;

import org.apache.log4j.Logger;
import org.apache.wsrp4j.commons.consumer.interfaces.producer.Producer;
import org.apache.wsrp4j.commons.exception.WSRPException;

/**
 * A remote WSRP producer, reached through the endpoints of its WSDL. The id and version are those
 * of the stored producer record, or -1 for a producer that is not stored yet.
 */
public class AppianProducerImpl implements Producer {

  private static final Logger LOG = Logger.getLogger(AppianProducerImpl.class);

  private Long _id;
  private Long _version;
  private WSRPServiceLocator _serviceLocator;
  /**
   * The data this consumer registers with, built from the portal's settings.
   */
  private RegistrationData _registrationData;
  private RegistrationContext _registrationContext = null;
  private WSRP_v1_ServiceDescription_PortType _serviceDescriptionPort;

  /**
   * The service description last read from the producer; null until the first read.
   */
  private ServiceDescription _serviceDescription = null;

  /**
   * Fails when the service description endpoint of the WSDL cannot be reached.
   */
  public AppianProducerImpl(Long id_, Long version_, WSRPServiceLocator serviceLocator_,
      RegistrationData registrationData_) throws WSRPException {
    _id = id_;
    _version = version_;
    _serviceLocator = serviceLocator_;
    _registrationData = registrationData_;
    try {
      _serviceDescriptionPort = serviceLocator_.getWSRPServiceDescriptionService();
    } catch (ServiceException e) {
      throw new WSRPException("The service description endpoint of the producer at "
          + getWsdlURL() + " could not be located.", e);
    }
  }

  public String getID() {
    return _id.toString();
  }

  /**
   * @return the URL of the WSDL the producer's endpoints were read from
   */
  public String getWsdlURL() {
    URL url = _serviceLocator.getWSDLDocumentLocation();
    return (url == null) ? null : url.toString();
  }

  public synchronized RegistrationContext getRegistrationContext() {
    return _registrationContext;
  }

  /**
   * A new registration context makes the next service description read ask the producer again.
   */
  public synchronized void setRegistrationContext(RegistrationContext registrationContext_) {
    _registrationContext = registrationContext_;
    _serviceDescription = null;
  }

  public synchronized ServiceDescription getServiceDescription(boolean refresh_)
      throws WSRPException {
    if (refresh_ || _serviceDescription == null) {
      GetServiceDescription request = new GetServiceDescription();
      request.setRegistrationContext(_registrationContext);
      request.setDesiredLocales(Constants.SUPPORTED_LOCALES);
      try {
        LOG.debug("Reading the service description of the producer at " + getWsdlURL());
        _serviceDescription = _serviceDescriptionPort.getServiceDescription(request);
      } catch (Exception e) {
        throw new WSRPException("The service description of the producer at " + getWsdlURL()
            + " could not be read.", e);
      }
      if (_serviceDescription == null) {
        throw new WSRPException("The producer at " + getWsdlURL()
            + " returned no service description.");
      }
    }
    return _serviceDescription;
  }

  /**
   * Looks the handle up among the portlets the producer offers; the stored service description is
   * used when there is one.
   */
  public PortletDescription getPortletDescription(String portletHandle_) throws WSRPException {
    PortletDescription[] offered = getServiceDescription(false).getOfferedPortlets();
    if (offered != null) {
      for (int i = 0; i < offered.length; i++) {
        if (offered[i].getPortletHandle().equals(portletHandle_)) {
          return offered[i];
        }
      }
    }
    return null;
  }

  /**
   * @return the markup endpoint of the producer
   */
  public WSRP_v1_Markup_PortType getMarkupPort() throws WSRPException {
    try {
      return _serviceLocator.getWSRPBaseService();
    } catch (ServiceException e) {
      throw new WSRPException("The markup endpoint of the producer at " + getWsdlURL()
          + " could not be located.", e);
    }
  }

  public String toString() {
    return "{id=" + _id + ", version=" + _version + ", wsdlURL=" + getWsdlURL() + "}";
  }
}
