package com.torneno.ap2.wsrp.commons.consumer.driver.portletdriver;

import org.apache.wsrp4j.commons.consumer.interfaces.consumer.ConsumerEnvironment;
import org.apache.wsrp4j.commons.consumer.interfaces.portlet.WSRPPortlet;
import org.apache.wsrp4j.commons.consumer.interfaces.portletdriver.PortletDriver;

/**
 * The driver of one consumer-side portlet, bound to the consumer environment of the driver
 * registry that created it.
 */
public class AppianPortletDriverImpl implements PortletDriver {

  private WSRPPortlet _portlet;

  private ConsumerEnvironment _consumerEnv;

  public AppianPortletDriverImpl(WSRPPortlet portlet_, ConsumerEnvironment consumerEnv_) {
    _portlet = portlet_;
    _consumerEnv = consumerEnv_;
  }

  public WSRPPortlet getPortlet() {
    return _portlet;
  }

  public ConsumerEnvironment getConsumerEnvironment() {
    return _consumerEnv;
  }

  public String toString() {
    return "{portletKey=" + _portlet.getPortletKey() + "}";
  }
}
