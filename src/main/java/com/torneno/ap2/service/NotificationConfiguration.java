/*
 * Supplies the notification recipient limit. getMaxRecipients reads MAX_RECIPIENTS from the
 * conf.notifications source and, only when that yields -1, reads the same key from the
 * conf.notification source, whose default is 100.
 */
package com.torneno.ap2.service;

import com.torneno.common.config.AbstractConfiguration;

/**
 * Class to hold the NOTIFICATIONS configuration values
 */
public class NotificationConfiguration extends AbstractConfiguration {

	/**
	 * A stored value of -1 cannot be told apart from an absent key, so either one triggers the
	 * fallback.
	 */
	private static int NOTIFICATIONS_CONFIG_UNAVAILABLE_INDICATOR = -1;
	private static int DEFAULT_MAX_RECIPIENTS = 100;
	
	private AbstractConfiguration alternateConfig = new AbstractConfiguration("conf.notification", true) {};
	
	public NotificationConfiguration() {
		super("conf.notifications", true);
	}

	public int getMaxRecipients() {
		int maxRecipients = getInt("MAX_RECIPIENTS", NOTIFICATIONS_CONFIG_UNAVAILABLE_INDICATOR);
		return maxRecipients == NOTIFICATIONS_CONFIG_UNAVAILABLE_INDICATOR ? 
				alternateConfig.getInt("MAX_RECIPIENTS", DEFAULT_MAX_RECIPIENTS) : maxRecipients;
	}
}
