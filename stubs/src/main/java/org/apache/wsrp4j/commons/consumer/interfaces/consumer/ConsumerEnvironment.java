// Stand-in for the WSRP consumer library's consumer environment.
package org.apache.wsrp4j.commons.consumer.interfaces.consumer;

public interface ConsumerEnvironment {
}
