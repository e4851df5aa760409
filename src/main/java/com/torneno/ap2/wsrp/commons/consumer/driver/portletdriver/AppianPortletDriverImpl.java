/*
 * Wraps one consumer-side WSRP portlet and the consumer environment it was created with, and
 * fetches its markup from the markup endpoint of the producer passed in. getMarkup needs that
 * producer to be an AppianProducerImpl, because the markup port is read through that class's
 * getMarkupPort. A failed remote call is turned into a WSRPException naming the portlet's key.
 */
package com.torneno.ap2.wsrp.commons.consumer.driver.portletdriver;

import com.torneno.ap2.wsrp.consumer.proxyportlet.impl.AppianProducerImpl;

import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.types.GetMarkup;

import org.apache.wsrp4j.commons.consumer.interfaces.consumer.ConsumerEnvironment;
import org.apache.wsrp4j.commons.consumer.interfaces.portlet.WSRPPortlet;
import org.apache.wsrp4j.commons.consumer.interfaces.portletdriver.PortletDriver;
import org.apache.wsrp4j.commons.consumer.interfaces.producer.Producer;
import org.apache.wsrp4j.commons.exception.WSRPException;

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

  /**
   * Asks the portlet's producer for its markup.
   */
  public String getMarkup(Producer producer_, GetMarkup request_) throws WSRPException {
    try {
      // Any other Producer type fails here with a ClassCastException. A WSRPException from
      // getMarkupPort, thrown when the endpoint cannot be located, passes through unwrapped, since
      // only RemoteException is caught.
      return ((AppianProducerImpl) producer_).getMarkupPort().getMarkup(request_).markupString();
    } catch (RemoteException e) {
      throw new WSRPException("The markup of " + _portlet.getPortletKey() + " could not be read.", e);
    }
  }

  public String toString() {
    return "{portletKey=" + _portlet.getPortletKey() + "}";
  }
}
