/*
 * Hands out the consumer's single AppianPortalTemplateComposer. The composer is created lazily on
 * the first call and stored in a static field, so all service instances share it.
 */
package com.torneno.ap2.wsrp.consumer;

import org.apache.wsrp4j.consumer.proxyportlet.template.PortalTemplateComposer;
import org.apache.wsrp4j.consumer.proxyportlet.template.pluto.PlutoPortalTemplateComposer;
import org.apache.wsrp4j.consumer.proxyportlet.template.pluto.PlutoPortalTemplateComposerService;

public class AppianPortalTemplateComposerService extends PlutoPortalTemplateComposerService
{
  private static PlutoPortalTemplateComposer _instance = null;

  public PortalTemplateComposer getPortalTemplateComposer()
  {
    if (_instance == null)
      _instance = new AppianPortalTemplateComposer();

    return _instance;
  }
}
