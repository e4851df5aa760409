// Stand-in for the platform's notification preferences service interface.
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;

import java.util.Map;

public interface NotificationService {
  void notify(String[] users, Long[] groups, String appName, String ntfType, Map attributes)
      throws InvalidNotificationTypeException;

  Application[] getApplications();

  Attribute[] getNotificationCustomAttributes(int notificationTypeId);

  Medium[] getMediaForType(int notificationTypeId);

  NotificationRule[] getTypePrefsForUser(String username, int applicationId, int notificationTypeId);

  void saveNotificationRuleForUser(String username, int ruleType, int[] messageIds, String[] channels, String[] sources);
}
