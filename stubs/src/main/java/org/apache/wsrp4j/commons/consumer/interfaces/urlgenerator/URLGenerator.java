// Stand-in for the WSRP consumer library's generator of consumer URLs.
package org.apache.wsrp4j.commons.consumer.interfaces.urlgenerator;

import java.util.Map;

public interface URLGenerator {

  /**
   * Returns the URL through which the consumer serves producer resources, with the given
   * parameters in its query; a null map adds none.
   */
  String getResourceURL(Map params);
}
