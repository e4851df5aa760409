// Stand-in for the WSRP consumer library's service that hands out the Pluto template composer.
package org.apache.wsrp4j.consumer.proxyportlet.template.pluto;

import org.apache.wsrp4j.consumer.proxyportlet.template.PortalTemplateComposer;

public class PlutoPortalTemplateComposerService {

  private static final PortalTemplateComposer COMPOSER = new PlutoPortalTemplateComposer();

  public PortalTemplateComposer getPortalTemplateComposer() {
    return COMPOSER;
  }
}
