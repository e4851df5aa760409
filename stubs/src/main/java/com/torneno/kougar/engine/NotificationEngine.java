// Stand-in for the platform's notification preferences engine: the known types by application, and each user's rules in memory.
package com.torneno.kougar.engine;

import com.torneno.ap2.ns.NotificationType;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;
import com.torneno.suiteapi.portal.Application;
import com.torneno.suiteapi.portal.Attribute;
import com.torneno.suiteapi.portal.Medium;
import com.torneno.suiteapi.portal.NotificationRule;
import com.torneno.suiteapi.portal.NotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The applications and their types are the portal notification engine's known types, numbered in
 * that order from 1 (applications likewise); the media are the portal's alerts and e-mail. A saved
 * rule replaces the user's rule of that type.
 */
public class NotificationEngine implements NotificationService {

  static final String ALERTS = "portal";
  static final String EMAIL = "email";
  private static final String[][] MEDIA = {{ALERTS, "Alerts"}, {EMAIL, "E-mail"}};
  private static final Map<String, NotificationRule> RULES = new HashMap<String, NotificationRule>();

  private final ServiceContext sc;

  public NotificationEngine(ServiceContext sc) {
    this.sc = sc;
  }

  @Override
  public void notify(String[] users, Long[] groups, String appName, String ntfType, Map attributes)
      throws InvalidNotificationTypeException {
    new PortalNotificationEngine(sc).notify(users, groups, appName, ntfType, attributes);
  }

  @Override
  public Application[] getApplications() {
    Map<String, Application> applications = new LinkedHashMap<String, Application>();
    int typeId = 1;
    for (String key : PortalNotificationEngine.TYPES.keySet()) {
      String appName = key.substring(0, key.indexOf('/'));
      Application application = applications.get(appName);
      if (application == null) {
        application = new Application();
        application.setId(Integer.valueOf(applications.size() + 1));
        application.setName(appName);
        applications.put(appName, application);
      }
      NotificationType type = new NotificationType();
      type.setId(Integer.valueOf(typeId++));
      type.setName(key.substring(key.indexOf('/') + 1));
      List<NotificationType> types = new ArrayList<NotificationType>(Arrays.asList(application.getNotificationTypes()));
      types.add(type);
      application.setNotificationTypes(types.toArray(new NotificationType[types.size()]));
    }
    return applications.values().toArray(new Application[applications.size()]);
  }

  /** The "appName/TYPE" key of a type id. */
  private static String typeKey(int notificationTypeId) {
    List<String> keys = new ArrayList<String>(PortalNotificationEngine.TYPES.keySet());
    if (notificationTypeId < 1 || notificationTypeId > keys.size()) {
      throw new IllegalArgumentException("No notification type " + notificationTypeId);
    }
    return keys.get(notificationTypeId - 1);
  }

  @Override
  public Attribute[] getNotificationCustomAttributes(int notificationTypeId) {
    String[] names = PortalNotificationEngine.TYPES.get(typeKey(notificationTypeId));
    Attribute[] attributes = new Attribute[names.length];
    for (int i = 0; i < names.length; i++) {
      attributes[i] = new Attribute();
      attributes[i].setName(names[i]);
      attributes[i].setValue(String.valueOf(i));
    }
    return attributes;
  }

  @Override
  public Medium[] getMediaForType(int notificationTypeId) {
    typeKey(notificationTypeId);
    Medium[] media = new Medium[MEDIA.length];
    for (int i = 0; i < MEDIA.length; i++) {
      media[i] = new Medium();
      media[i].setId(MEDIA[i][0]);
      media[i].setName(MEDIA[i][1]);
    }
    return media;
  }

  /** The user's rule of the type, if saved; the application must be the type's. */
  @Override
  public NotificationRule[] getTypePrefsForUser(String username, int applicationId, int notificationTypeId) {
    String key = typeKey(notificationTypeId);
    Application application = getApplications()[0];
    for (Application candidate : getApplications()) {
      if (key.startsWith(candidate.getName() + "/")) {
        application = candidate;
      }
    }
    if (application.getId().intValue() != applicationId) {
      throw new IllegalArgumentException("Type " + notificationTypeId + " is not of application " + applicationId);
    }
    NotificationRule rule = ruleOf(username, key);
    return rule == null ? new NotificationRule[0] : new NotificationRule[] {rule};
  }

  /** The user's saved rule of the "appName/TYPE" type, or null. */
  static NotificationRule ruleOf(String username, String key) {
    synchronized (Engines.LOCK) {
      return RULES.get(username + "/" + key);
    }
  }

  @Override
  public void saveNotificationRuleForUser(String username, int ruleType, int[] messageIds, String[] channels,
      String[] sources) {
    String key = typeKey(ruleType);
    if (!Directory.get().isUser(username)) {
      throw new IllegalArgumentException("Unknown user: " + username);
    }
    for (int messageId : messageIds) {
      if (messageId < 0 || messageId >= PortalNotificationEngine.TYPES.get(key).length) {
        throw new IllegalArgumentException("Type " + ruleType + " has no attribute " + messageId);
      }
    }
    NotificationRule rule = new NotificationRule();
    rule.setType(key.substring(key.indexOf('/') + 1));
    rule.setMessageIds(messageIds);
    rule.setChannels(channels);
    rule.setSources(sources);
    synchronized (Engines.LOCK) {
      RULES.put(username + "/" + key, rule);
    }
  }
}
