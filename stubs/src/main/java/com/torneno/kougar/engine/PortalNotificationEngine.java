// Stand-in for the platform's portal notification engine: notifications kept in memory per recipient.
package com.torneno.kougar.engine;

import com.torneno.ap2.ns.SendEmailService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;
import com.torneno.suiteapi.portal.Notification;
import com.torneno.suiteapi.portal.NotificationRule;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.util.BundleUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;

/**
 * Known notification types are "appName/type" pairs, each with the attributes it carries; the
 * subject is the "subject" attribute, else the type's text of this class's bundle with the
 * attributes in that order as {0}, {1}...; the message is the "message" attribute, else none.
 * Group recipients are expanded to their members and administrators. Each recipient's
 * rule of the type (NotificationEngine) names the senders it takes notices from (all when none)
 * and the media: the alerts kept here and e-mail through the send-email service, which shows the
 * attributes the rule chose; without a rule, the alerts.
 */
public class PortalNotificationEngine implements PortalNotificationService {

  private static final Logger LOG = Logger.getLogger(PortalNotificationEngine.class);

  /** The view an e-mailed notice is rendered from, with its attributes as parameters. */
  static final String EMAIL_VIEW = "/ntf/emailHtml/notification.jsp";

  static final Map<String, String[]> TYPES = new LinkedHashMap<String, String[]>();
  static {
    TYPES.put("Portal/PAGE_ACCESS_REMOVAL", new String[] {"senderName", "pageName"});
    TYPES.put("Portal/PAGE_APPROVAL_REQUEST", new String[] {"sender", "url", "pageName"});
    TYPES.put("Portal/PAGE_APPROVAL", new String[] {"sender", "url", "pageName"});
    TYPES.put("Portal/SYSTEM", new String[] {"sender", "subject", "message"});
    TYPES.put("Portal/SEND_FEEDBACK", new String[] {"sender", "subject", "message", "url", "pageName"});
    TYPES.put("Portal/SEND_LINK", new String[] {"sender", "subject", "message", "url", "type", "pageName"});
  }
  private static final List<Stored> NOTIFICATIONS = new ArrayList<Stored>();
  private static long nextId = 1;

  private final ServiceContext sc;
  private final String user;

  public PortalNotificationEngine(ServiceContext sc) {
    this.sc = sc;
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
    // each notice to e-mail, with the names of the attributes its recipient's rule shows
    Map<Stored, Set<String>> mailed = new LinkedHashMap<Stored, Set<String>>();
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
        notification.setSubject(subject != null && !"".equals(subject) ? subject.toString()
            : subject(appName + "/" + ntfType, attributes));
        notification.setMessage(message != null ? message.toString() : null);
        notification.setSender(sender != null ? sender.toString() : user);
        notification.setAttributes(new HashMap<String, Object>(attributes));
        notification.setDateSent(new Timestamp(System.currentTimeMillis()));
        Stored stored = new Stored();
        stored.recipient = recipient;
        stored.notification = notification;
        NotificationRule rule = NotificationEngine.ruleOf(recipient, appName + "/" + ntfType);
        if (rule == null) {
          NOTIFICATIONS.add(stored);
        } else if (takesFrom(rule, notification.getSender())) {
          List<String> channels = Arrays.asList(rule.getChannels());
          if (channels.contains(NotificationEngine.ALERTS)) {
            NOTIFICATIONS.add(stored);
          }
          if (channels.contains(NotificationEngine.EMAIL)) {
            Set<String> shown = new HashSet<String>();
            for (int id : rule.getMessageIds()) {
              shown.add(TYPES.get(appName + "/" + ntfType)[id]);
            }
            mailed.put(stored, shown);
          }
        }
      }
    }
    // outside the lock: the e-mail is rendered by requests to the portal, which take it
    for (Map.Entry<Stored, Set<String>> mail : mailed.entrySet()) {
      email(mail.getKey(), mail.getValue());
    }
  }

  /** The type's text with the attributes it carries, in the order of TYPES, as {0}, {1}... */
  private static String subject(String key, Map attributes) {
    String[] names = TYPES.get(key);
    Object[] values = new Object[names.length];
    for (int i = 0; i < names.length; i++) {
      values[i] = attributes.get(names[i]) == null ? "" : attributes.get(names[i]);
    }
    return BundleUtils.getText(PortalNotificationEngine.class, null, key.substring(key.indexOf('/') + 1), values);
  }

  /** Whether the sender is among the rule's sources (each one or more comma-separated usernames), or it names none. */
  private static boolean takesFrom(NotificationRule rule, String sender) {
    Set<String> sources = new HashSet<String>();
    for (String source : rule.getSources()) {
      for (String name : source.split(",")) {
        if (!name.trim().isEmpty()) {
          sources.add(name.trim());
        }
      }
    }
    return sources.isEmpty() || sources.contains(sender);
  }

  /**
   * E-mails the notice to its recipient through the send-email service, with the attributes the
   * rule shows (subject, sender and message as the notice has them) and the time sent
   * (milliseconds) as the view's parameters; a failure is logged.
   */
  private void email(Stored stored, Set<String> shown) {
    Notification notification = stored.notification;
    Map<String, Object> values = new HashMap<String, Object>(notification.getAttributes());
    values.put("subject", notification.getSubject());
    values.put("sender", notification.getSender());
    values.put("message", notification.getMessage());
    Map<String, String> properties = new HashMap<String, String>();
    for (String name : shown) {
      if (values.get(name) != null) {
        properties.put(name, values.get(name).toString());
      }
    }
    properties.put("dateSent", String.valueOf(notification.getDateSent().getTime()));
    try {
      SendEmailService mail = (SendEmailService) ServiceLocator.getService(sc, SendEmailService.SERVICE_NAME);
      mail.sendEmailToUser(Directory.get().getUser(stored.recipient), notification.getSubject(), EMAIL_VIEW, properties);
    } catch (AddressException | RuntimeException e) {
      LOG.error("The notification " + notification.getId() + " could not be e-mailed to " + stored.recipient, e);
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
