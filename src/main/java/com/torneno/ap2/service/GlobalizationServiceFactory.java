/*
 * Creates a fresh GlobalizationServiceImpl per call, with no service context provider configured.
 */
package com.torneno.ap2.service;

import com.torneno.suiteapi.portal.GlobalizationService;

public class GlobalizationServiceFactory {

  public static GlobalizationService getService() {
    return new GlobalizationServiceImpl();
  }

}
