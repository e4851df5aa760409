package com.torneno.ap2.wsrp.consumer.proxyportlet.impl;

import com.torneno.ap2.wsrp.consumer.WSRPPortletRegistrationUtil;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.PersistedWSRPProducer;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.apache.wsrp4j.commons.consumer.interfaces.producer.Producer;
import org.apache.wsrp4j.commons.exception.WSRPException;

/**
 * Holds the built producers for the life of the process, keyed by producer id. A stored producer
 * that is not held yet, as after a restart, is built from its stored record on first use.
 */
public class AppianProducerRegistryImpl {

  private static final Logger LOG = Logger.getLogger(AppianProducerRegistryImpl.class);

  private static AppianProducerRegistryImpl instance = null;

  // hash table of Producers. Key is the producer id as a string
  private Hashtable producers = new Hashtable();

  private AppianProducerRegistryImpl() {
  }

  public static synchronized AppianProducerRegistryImpl getInstance() {
    if (instance == null) {
      instance = new AppianProducerRegistryImpl();
    }
    return instance;
  }

  /**
   * Replaces any producer held under the same id.
   */
  public void addProducer(Producer producer_) {
    producers.put(producer_.getID(), producer_);
  }

  public Producer getProducer(String id_) throws WSRPException {
    Producer producer = (Producer) producers.get(id_);
    if (producer == null) {
      producer = loadProducer(id_);
    }
    return producer;
  }

  /**
   * Builds the producer from its stored record; createProducer adds it to this registry.
   */
  private Producer loadProducer(String id_) throws WSRPException {
    LOG.debug("Building the stored WSRP producer with id " + id_ + "...");
    PersistedWSRPProducer internalProducer = null;
    try {
      ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
      AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);
      internalProducer = pas.getWSRPProducer(Long.valueOf(id_));
    } catch (Exception e) {
      throw new WSRPException("The WSRP producer with id " + id_ + " could not be read.", e);
    }
    if (internalProducer == null) {
      throw new WSRPException("No WSRP producer is stored with id " + id_ + ".");
    }
    Producer producer = WSRPPortletRegistrationUtil.createProducer(internalProducer);
    if (producer == null) {
      throw new WSRPException("The WSRP producer with id " + id_ + " could not be built from "
          + internalProducer.getProducerURL() + ".");
    }
    return producer;
  }
}
