// Stand-in for the WSRP consumer library's remote producer.
package org.apache.wsrp4j.commons.consumer.interfaces.producer;

import oasis.names.tc.wsrp.v1.types.PortletDescription;
import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;

import org.apache.wsrp4j.commons.exception.WSRPException;

public interface Producer {

  String getID();

  /**
   * Null while the consumer is not registered with the producer.
   */
  RegistrationContext getRegistrationContext();

  void setRegistrationContext(RegistrationContext registrationContext);

  /**
   * Returns the description of the offered portlet with the given handle, or null when the
   * producer offers none.
   */
  PortletDescription getPortletDescription(String portletHandle) throws WSRPException;

  /**
   * Returns the producer's service description, asking the producer again when refresh is set or
   * none has been read yet.
   */
  ServiceDescription getServiceDescription(boolean refresh) throws WSRPException;
}
