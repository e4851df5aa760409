// Stand-in for the platform's stored record of a remote WSRP producer.
package com.torneno.suiteapi.portal.portlets.wsrp.consumer;

import java.io.Serializable;

public class PersistedWSRPProducer implements Serializable {
  private Long id;
  private Long version;
  private String producerURL;
  private String registrationHandle;
  private byte[] registrationState;

  public PersistedWSRPProducer() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getVersion() {
    return version;
  }

  public void setVersion(Long version) {
    this.version = version;
  }

  public String getProducerURL() {
    return producerURL;
  }

  public void setProducerURL(String producerURL) {
    this.producerURL = producerURL;
  }

  public String getRegistrationHandle() {
    return registrationHandle;
  }

  public void setRegistrationHandle(String registrationHandle) {
    this.registrationHandle = registrationHandle;
  }

  public byte[] getRegistrationState() {
    return registrationState;
  }

  public void setRegistrationState(byte[] registrationState) {
    this.registrationState = registrationState;
  }
}
