// Stand-in for the platform's matcher of URIs against the URI templates the mobile client supports.
package com.torneno.uritemplates;

import com.torneno.common.net.URI;

/**
 * No mobile client templates are registered in this stand-in, so no URI is mobile-supported.
 */
public class UriTemplateScanner {

  public boolean isMobileSupportedUri(URI uri) {
    return false;
  }
}
