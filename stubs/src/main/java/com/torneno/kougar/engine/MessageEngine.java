// Stand-in for the platform's leader and group message services: messages kept per portlet, in order.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessage;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;
import com.torneno.suiteapi.portal.portlets.groupmessage.InvalidGroupMessageException;
import com.torneno.suiteapi.portal.portlets.leadermessage.InvalidLeaderMessageException;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessage;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageService;
import com.torneno.suiteapi.portal.portlets.links.Link;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Each portlet holds its leader messages and its group messages as ordered lists; callers get
 * copies. A group message is current until its expiration date has passed.
 */
public class MessageEngine implements LeaderMessageService, GroupMessageService {

  private static final Map<Long, List<LeaderMessage>> LEADER = new HashMap<Long, List<LeaderMessage>>();
  private static final Map<Long, List<GroupMessage>> GROUP = new HashMap<Long, List<GroupMessage>>();
  private static long nextId = 1;

  private static <T> T copy(T bean) {
    try {
      @SuppressWarnings("unchecked")
      T copy = (T) bean.getClass().newInstance();
      PropertyUtils.copyProperties(copy, bean);
      Object link = PropertyUtils.getProperty(bean, "link");
      if (link != null) {
        Link linkCopy = new Link();
        PropertyUtils.copyProperties(linkCopy, link);
        PropertyUtils.setProperty(copy, "link", linkCopy);
      }
      return copy;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static <T> List<T> list(Map<Long, List<T>> store, Long portletId) throws InvalidPortletException {
    PageStore.get().portlet(portletId);
    List<T> list = store.get(portletId);
    if (list == null) {
      list = new ArrayList<T>();
      store.put(portletId, list);
    }
    return list;
  }

  /** The portlet's list that holds the message, or null. */
  private static <T> List<T> owner(Map<Long, List<T>> store, Long id) {
    for (List<T> list : store.values()) {
      if (indexOf(list, id) >= 0) {
        return list;
      }
    }
    return null;
  }

  private static int indexOf(List<?> list, Long id) {
    for (int i = 0; i < list.size(); i++) {
      try {
        if (PropertyUtils.getProperty(list.get(i), "id").equals(id)) {
          return i;
        }
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return -1;
  }

  /** Copies of the items from start (batch size -1: all, 0: none), as an array of the element type. */
  private static <T> ResultPage page(List<T> items, Class<T> type, int start, int batchSize) {
    List<T> copies = new ArrayList<T>();
    for (T item : items) {
      copies.add(copy(item));
    }
    return Listing.page(copies, null, null, start, batchSize, type);
  }

  /**
   * Replaces the message, or moves it by the offset within its list, or with neither deletes it;
   * false when no list holds it.
   */
  private static <T> boolean change(Map<Long, List<T>> store, Long id, T message, Integer offset) {
    synchronized (Engines.LOCK) {
      List<T> list = id == null ? null : owner(store, id);
      if (list == null) {
        return false;
      }
      int index = indexOf(list, id);
      T stored = list.remove(index);
      if (message != null) {
        list.add(index, copy(message));
      } else if (offset != null) {
        list.add(Math.max(0, Math.min(list.size(), index + offset)), stored);
      }
      return true;
    }
  }

  private static <E extends Exception> void found(boolean found, E missing) throws E {
    if (!found) {
      throw missing;
    }
  }

  public ResultPage getLeaderMessagesPage(Long portletId, int startIndex, int batchSize) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      return page(list(LEADER, portletId), LeaderMessage.class, startIndex, batchSize);
    }
  }

  /** Adds a copy of the message, with a new id, at the end of the portlet's list. */
  private static <T> Long add(Map<Long, List<T>> store, Long portletId, T message) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      T stored = copy(message);
      Long id = Long.valueOf(nextId++);
      try {
        PropertyUtils.setProperty(stored, "id", id);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      list(store, portletId).add(stored);
      return id;
    }
  }

  public Long createLeaderMessage(Long portletId, LeaderMessage message) throws InvalidPortletException {
    return add(LEADER, portletId, message);
  }

  public void updateLeaderMessage(LeaderMessage message) throws InvalidLeaderMessageException {
    found(change(LEADER, message.getId(), message, null), new InvalidLeaderMessageException("No leader message " + message.getId()));
  }

  public void deleteLeaderMessage(Long messageId) throws InvalidLeaderMessageException {
    found(change(LEADER, messageId, null, null), new InvalidLeaderMessageException("No leader message " + messageId));
  }

  public void shiftLeaderMessage(Long messageId, int offset) throws InvalidLeaderMessageException {
    found(change(LEADER, messageId, null, offset), new InvalidLeaderMessageException("No leader message " + messageId));
  }

  private static List<GroupMessage> groupMessages(Long portletId, boolean expired) throws InvalidPortletException {
    long now = System.currentTimeMillis();
    List<GroupMessage> chosen = new ArrayList<GroupMessage>();
    for (GroupMessage message : list(GROUP, portletId)) {
      Timestamp expiration = message.getExpirationDate();
      if ((expiration != null && expiration.getTime() <= now) == expired) {
        chosen.add(message);
      }
    }
    return chosen;
  }

  public ResultPage getCurrentGroupMessagesPage(Long portletId, int startIndex, int batchSize) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      return page(groupMessages(portletId, false), GroupMessage.class, startIndex, batchSize);
    }
  }

  public ResultPage getExpiredGroupMessagesPage(Long portletId, int startIndex, int batchSize) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      return page(groupMessages(portletId, true), GroupMessage.class, startIndex, batchSize);
    }
  }

  public Long createGroupMessage(Long portletId, GroupMessage message) throws InvalidPortletException {
    GroupMessage stored = copy(message);
    stored.setUpdateDate(new Timestamp(System.currentTimeMillis()));
    return add(GROUP, portletId, stored);
  }

  public void updateGroupMessage(GroupMessage message) throws InvalidGroupMessageException {
    GroupMessage stored = copy(message);
    stored.setUpdateDate(new Timestamp(System.currentTimeMillis()));
    found(change(GROUP, message.getId(), stored, null), new InvalidGroupMessageException("No group message " + message.getId()));
  }

  public void deleteGroupMessage(Long messageId) throws InvalidGroupMessageException {
    found(change(GROUP, messageId, null, null), new InvalidGroupMessageException("No group message " + messageId));
  }

  public void shiftGroupMessage(Long messageId, int offset) throws InvalidGroupMessageException {
    found(change(GROUP, messageId, null, offset), new InvalidGroupMessageException("No group message " + messageId));
  }
}
