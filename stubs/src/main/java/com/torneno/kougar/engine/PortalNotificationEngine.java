// Stand-in for the platform's portal notification engine: notifications kept in memory per recipient.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;
import com.torneno.suiteapi.portal.Notification;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Known notification types are "appName/type" pairs, each with the attributes it carries; the
 * subject and message are the "subject" and "message" attributes, else the type and all the
 * attributes. Group recipients are expanded to their members and administrators.
 */
public class PortalNotificationEngine implements PortalNotificationService {

  static final Map<String, String[]> TYPES = new LinkedHashMap<String, String[]>();
  static {
    TYPES.put("Portal/PAGE_ACCESS_REMOVAL", new String[] {"sender", "url", "pageName"});
    TYPES.put("Portal/PAGE_APPROVAL_REQUEST", new String[] {"sender", "url", "pageName"});
    TYPES.put("Portal/PAGE_APPROVAL", new String[] {"sender", "url", "pageName"});
    TYPES.put("Portal/SYSTEM", new String[] {"sender", "subject", "message"});
    TYPES.put("Portal/SEND_FEEDBACK", new String[] {"sender", "subject", "message", "url", "pageName"});
    TYPES.put("Portal/SEND_LINK", new String[] {"sender", "subject", "message", "url", "type", "pageName"});
  }
  private static final List<Stored> NOTIFICATIONS = new ArrayList<Stored>();
  private static long nextId = 1;

  private final String user;

  public PortalNotificationEngine(ServiceContext sc) {
    this.user = Engines.username(sc);
  }

  private static final class Stored {
    String recipient;
    Notification notification;
  }

  @Override
  public void notify(String[] users, Long[] groups, String appName, String ntfType, Map attributes)
      throws InvalidNotificationTypeException {
    notifyWithExcludedUsers(users, groups, null, appName, ntfType, attributes);
  }

  @Override
  public void notifyWithExcludedUsers(String[] users, Long[] groups, String[] excludedUsers, String appName,
      String ntfType, Map attributes) throws InvalidNotificationTypeException {
    if (!TYPES.containsKey(appName + "/" + ntfType)) {
      throw new InvalidNotificationTypeException("No notification type " + appName + "/" + ntfType);
    }
    Directory directory = Directory.get();
    synchronized (Engines.LOCK) {
      Set<String> recipients = new LinkedHashSet<String>();
      if (users != null) {
        recipients.addAll(Arrays.asList(users));
      }
      if (groups != null) {
        for (Long groupId : groups) {
          Directory.GroupRecord group = directory.groups.get(groupId);
          if (group != null) {
            recipients.addAll(group.administrators);
            recipients.addAll(group.members);
          }
        }
      }
      if (excludedUsers != null) {
        recipients.removeAll(Arrays.asList(excludedUsers));
      }
      for (String recipient : recipients) {
        Notification notification = new Notification();
        notification.setId(Long.valueOf(nextId++));
        Object subject = attributes.get("subject");
        Object message = attributes.get("message");
        Object sender = attributes.get("sender");
        notification.setSubject(subject != null && !"".equals(subject) ? subject.toString() : ntfType + " " + attributes);
        notification.setMessage(message != null ? message.toString() : String.valueOf(attributes));
        notification.setSender(sender != null ? sender.toString() : user);
        notification.setAttributes(new HashMap<String, Object>(attributes));
        notification.setDateSent(new Timestamp(System.currentTimeMillis()));
        Stored stored = new Stored();
        stored.recipient = recipient;
        stored.notification = notification;
        NOTIFICATIONS.add(stored);
      }
    }
  }

  private List<Notification> mine() {
    List<Notification> list = new ArrayList<Notification>();
    for (Stored stored : NOTIFICATIONS) {
      if (stored.recipient.equals(user)) {
        list.add(stored.notification);
      }
    }
    return list;
  }

  /**
   * The caller's notifications sorted by the property (Notification.SORT_BY_*; null keeps the order
   * sent), order 1 descending; batch size -1 means all.
   */
  @Override
  public ResultPage getNotificationsPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    synchronized (Engines.LOCK) {
      List<Notification> list = mine();
      if (sortProperty != null) {
        Comparator<Notification> order = Comparator.comparing(Notification::getId);
        switch (sortProperty.intValue()) {
          case Notification.SORT_BY_SUBJECT:
            order = Comparator.comparing(Notification::getSubject, String.CASE_INSENSITIVE_ORDER);
            break;
          case Notification.SORT_BY_SENDER:
            order = Comparator.comparing(Notification::getSender, String.CASE_INSENSITIVE_ORDER);
            break;
          case Notification.SORT_BY_DATE_SENT:
            order = Comparator.comparing(Notification::getDateSent);
            break;
          case Notification.SORT_BY_READ:
            order = Comparator.comparing(Notification::isRead);
            break;
          default:
            break;
        }
        list.sort(sortOrder != null && sortOrder.intValue() == 1 ? order.reversed() : order);
      }
      int from = Math.min(Math.max(startIndex, 0), list.size());
      int to = batchSize < 0 ? list.size() : Math.min(from + batchSize, list.size());
      List<Notification> batch = list.subList(from, to);
      return new ResultPage(batch.toArray(new Notification[batch.size()]), list.size());
    }
  }

  @Override
  public Notification getNotification(Long notificationId) {
    synchronized (Engines.LOCK) {
      for (Notification notification : mine()) {
        if (notification.getId().equals(notificationId)) {
          return notification;
        }
      }
      return null;
    }
  }

  @Override
  public void markNotificationAsRead(Long notificationId) {
    Notification notification = getNotification(notificationId);
    if (notification != null) {
      notification.setRead(true);
    }
  }

  @Override
  public int getUnreadNotificationsCount() {
    synchronized (Engines.LOCK) {
      int count = 0;
      for (Notification notification : mine()) {
        if (!notification.isRead()) {
          count++;
        }
      }
      return count;
    }
  }

  @Override
  public void deleteNotification(Long notificationId) throws AppianException {
    deleteNotifications(new Long[] {notificationId});
  }

  @Override
  public void deleteNotifications(Long[] notificationIds) throws AppianException {
    List<Long> ids = Arrays.asList(notificationIds);
    synchronized (Engines.LOCK) {
      for (Iterator<Stored> it = NOTIFICATIONS.iterator(); it.hasNext();) {
        Stored stored = it.next();
        if (stored.recipient.equals(user) && ids.contains(stored.notification.getId())) {
          it.remove();
        }
      }
    }
  }

  @Override
  public void deleteNotificationsBeforeTimestamp(Timestamp timestamp) {
    synchronized (Engines.LOCK) {
      for (Iterator<Stored> it = NOTIFICATIONS.iterator(); it.hasNext();) {
        Stored stored = it.next();
        if (stored.recipient.equals(user) && stored.notification.getDateSent().before(timestamp)) {
          it.remove();
        }
      }
    }
  }
}
