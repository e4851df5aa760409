// Stand-in for the platform's portal notification service interface (send, list, read, delete).
package com.torneno.suiteapi.portal;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;

import java.sql.Timestamp;
import java.util.Map;

public interface PortalNotificationService {
  void notify(String[] users, Long[] groups, String appName, String ntfType, Map attributes)
      throws InvalidNotificationTypeException;

  void notifyWithExcludedUsers(String[] users, Long[] groups, String[] excludedUsers, String appName, String ntfType,
      Map attributes) throws InvalidNotificationTypeException;

  /** The current user's notifications; the results are a Notification[]. */
  ResultPage getNotificationsPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);

  /** Null when the current user has no notification with this id. */
  Notification getNotification(Long notificationId);

  void markNotificationAsRead(Long notificationId);

  int getUnreadNotificationsCount();

  void deleteNotification(Long notificationId) throws AppianException;

  void deleteNotifications(Long[] notificationIds) throws AppianException;

  void deleteNotificationsBeforeTimestamp(Timestamp timestamp);
}
