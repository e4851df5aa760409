package com.torneno.ap2.service;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.services.ContextSensitiveService;

/**
 * Channels service that adds {@link EngineObjectSynchronization}.
 */
public interface ExtendedChannelsService extends ContextSensitiveService, LoadPropertiesSupport
{
  /**
   * Constants <code>SERVICE_NAME</code>.
   */
  public static final String SERVICE_NAME = "extended-channels-service";

  /**
   * Whether loadProperties is an updating call.
   */
  public static final boolean loadProperties$UPDATES = true;

  /**
   * Whether determineObjectSynchronization is an updating call.
   */
  public static final boolean determineObjectSynchronization$UPDATES = false;

  /**
   * Whether notifyUsersCreation is an updating call.
   */
  public static final boolean notifyUsersCreation$UPDATES = true;

  /**
   * Loads the listed properties from a property file under a group name; loadProperties$UPDATES
   * marks this as an updating call.
   */
  public boolean loadProperties(String propGroupName, String propFileName, String[] propNames);

  /**
   * <p>determineObjectSynchronization.</p>
   *
   * @param ids
   * @return an {@link EngineObjectSynchronization}
   */
  public EngineObjectSynchronization determineObjectSynchronization(String... ids);

  /**
   * <p>notifyUsersCreation.</p>
   *
   * @param username an array of {@link java.lang.String} objects.
   */
  public void notifyUsersCreation(String[] username);
}
