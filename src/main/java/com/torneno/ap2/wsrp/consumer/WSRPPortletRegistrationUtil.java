package com.torneno.ap2.wsrp.consumer;

import com.torneno.ap2.PortalApplicationConfiguration;
import com.torneno.ap2.wsrp.consumer.proxyportlet.impl.AppianProducerImpl;
import com.torneno.ap2.wsrp.consumer.proxyportlet.impl.AppianProducerRegistryImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.InvalidWSRPProducerURLException;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.PersistedWSRPProducer;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.rpc.ServiceException;

import oasis.names.tc.wsrp.v1.types.MarkupType;
import oasis.names.tc.wsrp.v1.types.PortletDescription;
import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;
import oasis.names.tc.wsrp.v1.wsdl.WSRPServiceLocator;

import org.apache.axis.utils.WSDLUtils;
import org.apache.log4j.Logger;
import org.apache.wsrp4j.commons.consumer.interfaces.producer.Producer;
import org.apache.wsrp4j.commons.exception.WSRPException;

public class WSRPPortletRegistrationUtil
{
  private static final String LOGNAME = WSRPPortletRegistrationUtil.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  /**
   * A producer holding this id and version was built only to read a WSDL. isTempProducer detects
   * it by comparing the id string with "-1".
   */
  public static final Long TEMP_PRODUCER_ID = new Long(-1);
  public static final Long TEMP_PRODUCER_VERSION = new Long(-1);

  /**
   * Create registration data.
   */
  public static RegistrationData createRegistrationData()
  {
    PortalApplicationConfiguration cfg = (PortalApplicationConfiguration) ConfigurationFactory.getConfiguration(PortalApplicationConfiguration.class);
    // Advertises the modes and window states in Constants, which are computed once at class load.
    RegistrationData registrationData = new RegistrationData(
        cfg.getConsumerName(),
        cfg.getConsumerAgent(),
        false, // no custom names
        Constants.SUPPORTED_WSRP_MODES,
        Constants.SUPPORTED_WSRP_WINDOW_STATES,
        null,
        null,
        null,
        null); // no extensions

    return registrationData;
  }

  /**
   * Returns null when the WSDL URL is invalid or the producer cannot be built. Only a successfully
   * built producer is added to the registry.
   */
  public static Producer createProducer(PersistedWSRPProducer internalProducer)
  {
    Producer producer = null;
    try
    {
      WSRPServiceLocator sl = getWSRPServiceLocator(internalProducer.getProducerURL());

      Long internalProducerId = internalProducer.getId();
      Long internalProducerVersion = internalProducer.getVersion();

      RegistrationData registrationData = createRegistrationData();

      try
      {
        producer = new AppianProducerImpl(internalProducerId, internalProducerVersion, sl, registrationData);
      }
      catch (WSRPException we)
      {
        // Error creating new Producer. WSRP Service end points could not be located
        LOG.error("Error creating new Producer. WSRP Service end points could not be located for producer with WSDL URL - " + internalProducer.getProducerURL(), we);
        return producer;
      }

      // persisted registration handler and registration state - but if the
      // registration handler
      // is null, we don't do anything here
      String registrationHandle = internalProducer.getRegistrationHandle();
      // A blank or whitespace-only handle counts as unregistered, and the producer keeps no
      // registration context.
      if (registrationHandle != null && registrationHandle.trim().length() > 0)
      {
        RegistrationContext rc = new RegistrationContext(registrationHandle, internalProducer.getRegistrationState(), null);
        producer.setRegistrationContext(rc);
      }

      // add producer to the registry
      AppianProducerRegistryImpl.getInstance().addProducer(producer);
    }
    catch (ServiceException se)
    {
      LOG.error("Invalid producer WSDL URL - " + internalProducer.getProducerURL(), se);
    }

    return producer;
  }

  /**
   * Persists the producer's URL and registration context and returns the stored producer.
   */
  public static PersistedWSRPProducer storeProducer(Producer producer)
  {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);

    PersistedWSRPProducer internalProducer = new PersistedWSRPProducer();
    // The cast requires the producer to be an AppianProducerImpl.
    String url = ((AppianProducerImpl) producer).getWsdlURL();
    RegistrationContext rc = producer.getRegistrationContext();

    // If the producer object is using a temporary id, it is a new producer
    // object which is not persisted yet so leave the producer id unset
    if (!isTempProducer(producer))
    {
      // A persisted producer keeps its id, which the registration call below presumably treats as
      // an update rather than a new record.
      internalProducer.setId(new Long(producer.getID()));
    }

    internalProducer.setProducerURL(url);
    if (rc != null)
    {
      internalProducer.setRegistrationHandle(rc.getRegistrationHandle());
      internalProducer.setRegistrationState(rc.getRegistrationState());
    }

    // try storing this producer object
    try
    {
      // The stored record is reloaded so the caller gets the persisted id and version.
      Long producerId = pas.registerWSRPProducer(internalProducer);
      // reload the stored producer
      internalProducer = pas.getWSRPProducer(producerId);
    }
    catch (Exception e)
    {
      // On failure the error is logged and passed on to the caller, since the object was not stored.
      LOG.error("Error registering WSRP Producer with producer id - " + internalProducer.getId() + " and URL - " + internalProducer.getProducerURL(), e);
      throw new IllegalStateException("Error registering WSRP Producer with URL - " + internalProducer.getProducerURL(), e);
    }
    return internalProducer;
  }

  public static WSRPServiceLocator getWSRPServiceLocator(String wsdlURL) throws ServiceException
  {
    return new WSRPAppianServiceLocator(wsdlURL);
  }

  /**
   * Service locator whose endpoint addresses are read from the WSDL at the given URL.
   * 
   */
  private static class WSRPAppianServiceLocator extends WSRPServiceLocator
  {
    public WSRPAppianServiceLocator(String wsdlURL) throws ServiceException
    {
      super(wsdlURL, new WSRPServiceLocator().getServiceName());

      // The base and service description ports are looked up without a null check, so the WSDL is
      // expected to define them.
      Service svc = getWSDLService();
      //
      // Base Service EndPoint
      //
      Port port = svc.getPort(getWSRPBaseServiceWSDDServiceName());
      setWSRPBaseServiceEndpointAddress(WSDLUtils.getAddressFromPort(port));

      //
      // Service Description Service EndPoint
      //
      port = svc.getPort(getWSRPServiceDescriptionServiceWSDDServiceName());
      setWSRPServiceDescriptionServiceEndpointAddress(WSDLUtils.getAddressFromPort(port));

      //
      // Registration Service Service EndPoint
      //
      port = svc.getPort(getWSRPRegistrationServiceWSDDServiceName());
      // Registration and portlet management ports are optional. Their endpoint addresses are set
      // only when the WSDL defines them.
      if (port != null)
      {
        setWSRPRegistrationServiceEndpointAddress(WSDLUtils.getAddressFromPort(port));
      }

      //
      // Portlet Management Service EndPoint
      //
      port = svc.getPort(getWSRPPortletManagementServiceWSDDServiceName());
      if (port != null)
      {
        setWSRPPortletManagementServiceEndpointAddress(WSDLUtils.getAddressFromPort(port));
      }

    }
  }

  public static Producer getProducer(String url, ServiceContext sc) throws WSRPException, ServiceException
  {
    AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);
    Producer producer = null;

    // see if a producer with this URL already exists
    try
    {
      // For a URL that is already stored, the producer comes from the registry keyed by the stored
      // id, and no new one is built.
      PersistedWSRPProducer internalProducer = pas.getWSRPProducerFromURL(url);
      // use pre-built producer from registry, if found
      producer = AppianProducerRegistryImpl.getInstance().getProducer(internalProducer.getId().toString());
    }
    catch (InvalidWSRPProducerURLException ipe)
    {
      // create a temp producer for getting details from the WSDL, but don't store this producer in the registry - in
      // case we don't register this producer.
      // note: the temp producer has -1 as Id and version.
      WSRPServiceLocator sl = getWSRPServiceLocator(url);
      RegistrationData registration = createRegistrationData();
      // This temporary producer is kept out of the registry, so it does not persist if it is never
      // registered.
      producer = new AppianProducerImpl(TEMP_PRODUCER_ID, TEMP_PRODUCER_VERSION, sl, registration);
    }

    return producer;
  }

  public static Boolean isPortletTypeEditable(PortletDescription pd)
  {
    MarkupType[] markupTypes = pd.getMarkupTypes();
    // The portlet counts as editable when any of its markup types lists the "wsrp:edit" mode. The
    // search stops at the first match.
    for (int j = 0; j < markupTypes.length; j++)
    {
      MarkupType markupType = markupTypes[j];
      String[] modes = markupType.getModes();
      for (int k = 0; k < modes.length; k++)
      {
        String mode = modes[k];
        if (mode.equals("wsrp:edit"))
        {
          return Boolean.TRUE;
        }
      }
    }
    return Boolean.FALSE;
  }

  /**
   * Returns true if the producer is a temp producer i.e. a producer that has been used for getting the portlet list
   * from the producer but has not been registered yet
   */
  public static boolean isTempProducer(Producer producer)
  {
    return (TEMP_PRODUCER_ID.toString().equals(producer.getID()));
  }
}
