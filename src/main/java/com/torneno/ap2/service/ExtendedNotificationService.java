package com.torneno.ap2.service;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.services.ContextSensitiveService;

/**
 * Notification service that supports loading properties.
 */
public interface ExtendedNotificationService extends ContextSensitiveService, LoadPropertiesSupport
{

  /**
   * Constants <code>SERVICE_NAME</code>.
   */
  public static final String SERVICE_NAME = "extended-notification-service";

  /**
   * Whether loadProperties is an updating call.
   */
  public static final boolean loadProperties$UPDATES = true;

  /**
   * <p>loadProperties.</p>
   *
   * @param propGroupName a {@link java.lang.String} object.
   * @param propFileName a {@link java.lang.String} object.
   * @param propNames an array of {@link java.lang.String} objects.
   * @return a boolean.
   */
  public boolean loadProperties(String propGroupName, String propFileName, String[] propNames);

}
