package com.torneno.ap2.wsrp.commons.consumer.driver.portletdriver;

import java.util.Hashtable;
import java.util.Iterator;

import org.apache.wsrp4j.commons.consumer.interfaces.consumer.ConsumerEnvironment;
import org.apache.wsrp4j.commons.consumer.interfaces.portlet.WSRPPortlet;
import org.apache.wsrp4j.commons.consumer.interfaces.portletdriver.PortletDriver;
import org.apache.wsrp4j.commons.consumer.interfaces.portletdriver.PortletDriverRegistry;
import org.apache.wsrp4j.commons.exception.WSRPException;

/**
 * Holds one PortletDriver per portlet key for the life of the process and is shared through the
 * static instance below.
 */
public class AppianPortletDriverRegistryImpl implements PortletDriverRegistry{
  private static PortletDriverRegistry instance = null;
  
  // hash table of PortletDrivers. Key is the portlet key as a string
  private Hashtable portletDrivers = new Hashtable();

  // consumer environment    
  private ConsumerEnvironment consumerEnv = null;

  /**
   * constructor
   * 
   * @param consumerEnv enviroment of the consumer this Registry is created for 
   * ATTENTION: constructor is private. Use the static method instead to get an instance, e.g. 
   * AppianPortletDriverRegistryImpl.getInstance(ConsumerEnvironment consumerEnv)
   */
  private AppianPortletDriverRegistryImpl(ConsumerEnvironment consumerEnv) {
    this.consumerEnv = consumerEnv;
  }
  
  /**
   * @param consumerEnv enviroment of the consumer this Registry is created for 
   * @return get an instance of the registry; the first call creates it and later calls
   * return the same instance
   */
  public static PortletDriverRegistry getInstance(ConsumerEnvironment consumerEnv) {
    // Only the first caller's consumerEnv is kept; later calls return the existing registry and
    // ignore their argument.
    if (instance == null) {
      instance = new AppianPortletDriverRegistryImpl(consumerEnv);
    }
    return instance;    
  }
  
  /* (non-Javadoc)
    * @see org.apache.wsrp4j.commons.consumer.interfaces.portletdriver
    * .PortletDriverRegistry
    * #getPortletDriver(org.apache.wsrp4j.commons.consumer.interfaces.portlet
    * .WSRPPortlet)
    */
  @Override
  public synchronized PortletDriver getPortletDriver(WSRPPortlet portlet)
  throws WSRPException {
    PortletDriver driver = null;
    
    // is portlet driver already stored?
    if ( (driver = (PortletDriver) portletDrivers.get(portlet.getPortletKey().toString())) == null) {
      driver = new AppianPortletDriverImpl(portlet, consumerEnv);
      portletDrivers.put(portlet.getPortletKey().toString(), driver);
    }
    return driver;
  }
  

  /**
   * @return iterator over all registered portlet drivers
   */
  public Iterator getAllPortletDrivers() {
    // The iterator runs over the table's live values view rather than a snapshot.
    return portletDrivers.values().iterator();
  }
}
