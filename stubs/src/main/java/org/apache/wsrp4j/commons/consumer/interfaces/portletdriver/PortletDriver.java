// Stand-in for the WSRP consumer library's per-portlet driver.
package org.apache.wsrp4j.commons.consumer.interfaces.portletdriver;

public interface PortletDriver {
}
