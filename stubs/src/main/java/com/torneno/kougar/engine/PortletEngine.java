// Stand-in for the platform's portlet service engine: portlets, their parameters and role maps, kept in memory.
package com.torneno.kougar.engine;

import com.torneno.kougar.engine.PageStore.PortletRecord;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletTypeException;
import com.torneno.suiteapi.common.exceptions.PortletSharingException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.PortalRoleMap;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A portlet that inherits its page's security may be read by whoever may edit a page holding it
 * (or view it, when the portlet is public). Parameters are stored with the types their readers
 * cast to: Booleans as Integer 1/0, Longs as Integers.
 */
public class PortletEngine implements PortletService {

  private final ServiceContext sc;
  private final String user;
  private final PageStore store = PageStore.get();

  public PortletEngine(ServiceContext sc) {
    this.sc = sc;
    this.user = Engines.username(sc);
  }

  private PortletRecord portletAtLeast(Long portletId, int level) throws InvalidPortletException, PrivilegeException {
    PortletRecord portlet = store.portlet(portletId);
    if (store.portletLevelAnywhere(user, portlet) < level) {
      throw new PrivilegeException("User " + user + " lacks rights on portlet " + portletId);
    }
    return portlet;
  }

  static Map<String, Object> normalize(Map<String, ?> parameters) {
    Map<String, Object> normalized = new HashMap<String, Object>();
    if (parameters != null) {
      for (Map.Entry<String, ?> entry : parameters.entrySet()) {
        normalized.put(entry.getKey(), normalize(entry.getValue()));
      }
    }
    return normalized;
  }

  private static Object normalize(Object value) {
    if (value instanceof Boolean) {
      return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
    }
    if (value instanceof Long) {
      return Integer.valueOf(((Long) value).intValue());
    }
    return value;
  }

  private static void checkType(String type) throws InvalidPortletTypeException {
    if (type == null || !PortalAdministrationEngine.isRegistered(type)) {
      throw new InvalidPortletTypeException("No portlet type " + type);
    }
  }

  @Override
  public Portlet getPortlet(Long portletId) throws PrivilegeException, InvalidPortletException {
    synchronized (Engines.LOCK) {
      PortletRecord portlet = store.portlet(portletId);
      int level = store.portletLevelAnywhere(user, portlet);
      if (level < PageStore.VIEW) {
        throw new PrivilegeException("User " + user + " may not view portlet " + portletId);
      }
      return PageStore.toPortlet(user, portlet, level);
    }
  }

  @Override
  public Long createPortlet(Portlet portlet) throws PortletSharingException, InvalidPortletTypeException, DuplicateUuidException {
    String creator = Engines.knownUser(sc);
    checkType(portlet.getPortletType());
    synchronized (Engines.LOCK) {
      PortletRecord record = new PortletRecord();
      record.id = Long.valueOf(store.nextPortletId++);
      record.name = portlet.getName();
      record.type = portlet.getPortletType();
      record.frame = portlet.getFrame();
      record.creator = portlet.getCreator() != null ? portlet.getCreator() : creator;
      record.dateCreated = portlet.getDateCreated() != null ? portlet.getDateCreated() : PageStore.now();
      record.parameters = normalize(portlet.getParameters());
      record.inheritsSecurity = portlet.getInheritsSecurity();
      record.isPublic = portlet.isPublic();
      record.shareable = portlet.isShareable();
      record.roleMap = PageStore.copy(portlet.getRoleMap());
      store.portlets.put(record.id, record);
      return record.id;
    }
  }

  @Override
  public Long[] createPortlets(Portlet[] portlets) throws PortletSharingException, InvalidPortletTypeException,
      DuplicateUuidException {
    Long[] ids = new Long[portlets.length];
    for (int i = 0; i < portlets.length; i++) {
      ids[i] = createPortlet(portlets[i]);
    }
    return ids;
  }

  /** Needs edit rights; the role map changes only for administrators of the portlet. */
  @Override
  public void updatePortlet(Portlet portlet) throws PrivilegeException, PortletSharingException,
      InvalidPortletException, InvalidPortletTypeException {
    checkType(portlet.getPortletType());
    synchronized (Engines.LOCK) {
      PortletRecord record = portletAtLeast(portlet.getId(), PageStore.EDIT);
      record.name = portlet.getName();
      record.type = portlet.getPortletType();
      record.frame = portlet.getFrame();
      record.parameters = normalize(portlet.getParameters());
      record.inheritsSecurity = portlet.getInheritsSecurity();
      record.isPublic = portlet.isPublic();
      record.shareable = portlet.isShareable();
      if (portlet.getRoleMap() != null && store.portletLevelAnywhere(user, record) >= PageStore.ADMIN) {
        record.roleMap = PageStore.copy(portlet.getRoleMap());
      }
    }
  }

  /** Merges the given parameters into the stored ones. */
  @Override
  public void updatePortletParameters(Long portletId, Map<String, ?> parameters) throws PrivilegeException,
      InvalidPortletException {
    synchronized (Engines.LOCK) {
      portletAtLeast(portletId, PageStore.EDIT).parameters.putAll(normalize(parameters));
    }
  }

  @Override
  public PortalRoleMap getRoleMapForPortlet(Long portletId) throws PrivilegeException, InvalidPortletException {
    synchronized (Engines.LOCK) {
      return PageStore.copy(portletAtLeast(portletId, PageStore.VIEW).roleMap);
    }
  }

  @Override
  public void setRoleMapForPortlet(Long portletId, PortalRoleMap roleMap) throws PrivilegeException,
      InvalidPortletException {
    synchronized (Engines.LOCK) {
      portletAtLeast(portletId, PageStore.ADMIN).roleMap = PageStore.copy(roleMap);
    }
  }

  /**
   * Portlets the caller may view whose name holds the keyword (any case), shareable ones only for
   * SHARED_PORTLET; ACTIVE_PORTLET keeps those on some page. A page id leaves out those already
   * on that page, which could not be added to it again.
   * No communities are stored, so cid narrows nothing.
   */
  @Override
  public Portlet[] findPortlets(String cid, String keyword, Long pageId, Integer sharedFlag, Integer state) {
    synchronized (Engines.LOCK) {
      String word = keyword == null ? "" : keyword.trim().toLowerCase();
      PageStore.PageRecord page = pageId == null ? null : store.pages.get(pageId);
      List<Portlet> found = new ArrayList<Portlet>();
      for (PortletRecord portlet : store.portlets.values()) {
        if (portlet.deleted
            || word.length() > 0 && (portlet.name == null || !portlet.name.toLowerCase().contains(word))
            || SHARED_PORTLET.equals(sharedFlag) && !portlet.shareable
            || ACTIVE_PORTLET.equals(state) && !store.isOnAnyPage(portlet.id)
            || page != null && PageStore.holds(page, portlet.id)) {
          continue;
        }
        int level = store.portletLevelAnywhere(user, portlet);
        if (level >= PageStore.VIEW) {
          found.add(PageStore.toPortlet(user, portlet, level));
        }
      }
      return found.toArray(new Portlet[found.size()]);
    }
  }
}
