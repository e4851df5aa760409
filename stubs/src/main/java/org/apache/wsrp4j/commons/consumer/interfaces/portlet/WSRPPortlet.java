// Stand-in for the WSRP consumer library's consumer-side portlet.
package org.apache.wsrp4j.commons.consumer.interfaces.portlet;

public interface WSRPPortlet {

  /**
   * The key that identifies the portlet at its producer; its string form is unique.
   */
  Object getPortletKey();
}
