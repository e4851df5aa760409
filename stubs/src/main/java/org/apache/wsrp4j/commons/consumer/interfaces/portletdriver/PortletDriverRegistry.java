// Stand-in for the WSRP consumer library's registry of portlet drivers.
package org.apache.wsrp4j.commons.consumer.interfaces.portletdriver;

import java.util.Iterator;

import org.apache.wsrp4j.commons.consumer.interfaces.portlet.WSRPPortlet;
import org.apache.wsrp4j.commons.exception.WSRPException;

public interface PortletDriverRegistry {

  /**
   * Returns the driver of the given portlet, creating it on first use.
   */
  PortletDriver getPortletDriver(WSRPPortlet portlet) throws WSRPException;

  Iterator getAllPortletDrivers();
}
