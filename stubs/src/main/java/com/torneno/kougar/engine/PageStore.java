// Stand-in for the platform's portal store: pages with their drafts, portlets, categories, bookmarks and group home pages.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageRoleMap;
import com.torneno.suiteapi.portal.PortalRoleMap;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.type.TypeRef;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A page has a published layout (null until first published) and at most one draft layout, which
 * one user at a time may lock. Access levels: 0 none, 1 view, 2 edit, 3 administer. Read and write
 * only under Engines.LOCK.
 */
final class PageStore {

  static final int NONE = 0;
  static final int VIEW = 1;
  static final int EDIT = 2;
  static final int ADMIN = 3;

  static final int STATE_NEW_DRAFT = 0;
  static final int STATE_NEW_SUBMITTED = 1;
  static final int STATE_PUBLISHED = 2;
  static final int STATE_DRAFT = 3;
  static final int STATE_SUBMITTED = 4;
  static final int STATE_LOCKED = 5;

  private static final PageStore INSTANCE = new PageStore();

  final Map<Long, PageRecord> pages = new LinkedHashMap<Long, PageRecord>();
  final Map<Long, PortletRecord> portlets = new LinkedHashMap<Long, PortletRecord>();
  final Map<Long, CategoryRecord> categories = new LinkedHashMap<Long, CategoryRecord>();
  final Map<String, Set<Long>> bookmarks = new HashMap<String, Set<Long>>();
  /** Group id to the id of its home page. */
  final Map<Long, Long> groupHomePages = new HashMap<Long, Long>();
  /** Per user, the latest first. */
  final Map<String, List<Contribution>> contributions = new HashMap<String, List<Contribution>>();
  int maximumContributions = 10;
  long nextPageId = 1;
  long nextPortletId = 1;
  long nextCategoryId = 1;

  private PageStore() {
  }

  static PageStore get() {
    SeedData.ensureLoaded();
    return INSTANCE;
  }

  static PageStore instance() {
    return INSTANCE;
  }

  /** Template, zone count and the portlet ids of each zone. */
  static final class Layout {
    String template;
    int zoneCount;
    List<List<Long>> zones = new ArrayList<List<Long>>();

    Layout(String template, int zoneCount) {
      this.template = template;
      setZoneCount(zoneCount);
    }

    Layout copy() {
      Layout copy = new Layout(template, zoneCount);
      copy.zones = new ArrayList<List<Long>>();
      for (List<Long> zone : zones) {
        copy.zones.add(new ArrayList<Long>(zone));
      }
      return copy;
    }

    /** Portlets of dropped zones move to the last zone kept. */
    void setZoneCount(int count) {
      zoneCount = count;
      while (zones.size() < count) {
        zones.add(new ArrayList<Long>());
      }
      while (zones.size() > count && count > 0) {
        List<Long> dropped = zones.remove(zones.size() - 1);
        zones.get(zones.size() - 1).addAll(dropped);
      }
    }

    boolean contains(Long portletId) {
      return zoneOf(portletId) >= 0;
    }

    int zoneOf(Long portletId) {
      for (int i = 0; i < zones.size(); i++) {
        if (zones.get(i).contains(portletId)) {
          return i;
        }
      }
      return -1;
    }

    boolean sameAs(Layout other) {
      return other != null && zoneCount == other.zoneCount && zones.equals(other.zones)
          && (template == null ? other.template == null : template.equals(other.template));
    }
  }

  static final class PageRecord {
    Long id;
    String uuid;
    String name;
    String description;
    String url;
    int type;
    Long group;
    Long categoryId;
    String creator;
    Timestamp dateCreated;
    String modifier;
    Timestamp dateModified;
    boolean isPublic;
    boolean approvalRequired;
    Long dataContextType;
    PageRoleMap roleMap = new PageRoleMap();
    Layout published;
    Layout draft;
    boolean submitted;
    String lockOwner;

    /** What viewers see: the published layout, or the draft of a page never published. */
    Layout current() {
      return published != null ? published : draft;
    }

    int state() {
      if (published == null) {
        return submitted ? STATE_NEW_SUBMITTED : STATE_NEW_DRAFT;
      }
      if (draft == null) {
        return STATE_PUBLISHED;
      }
      return submitted ? STATE_SUBMITTED : STATE_DRAFT;
    }

    boolean lockedByOther(String username) {
      return lockOwner != null && !lockOwner.equals(username);
    }

    void touch(String username) {
      modifier = username;
      dateModified = now();
    }
  }

  static final class PortletRecord {
    Long id;
    String name;
    String type;
    String frame;
    String creator;
    Timestamp dateCreated;
    Map<String, Object> parameters = new HashMap<String, Object>();
    boolean inheritsSecurity;
    boolean isPublic;
    boolean shareable;
    boolean deleted;
    PortalRoleMap roleMap = new PortalRoleMap();
  }

  static final class CategoryRecord {
    Long id;
    String name;
    Long parentId;
  }

  static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }

  PageRecord page(Long pageId) throws InvalidPageException {
    PageRecord page = pageId == null ? null : pages.get(pageId);
    if (page == null) {
      throw new InvalidPageException("No page with id " + pageId);
    }
    return page;
  }

  PortletRecord portlet(Long portletId) throws InvalidPortletException {
    PortletRecord portlet = portletId == null ? null : portlets.get(portletId);
    if (portlet == null || portlet.deleted) {
      throw new InvalidPortletException("No portlet with id " + portletId);
    }
    return portlet;
  }

  int pageLevel(String username, PageRecord page) {
    Directory directory = Directory.get();
    if (directory.isSuperUser(username) || username != null && username.equals(page.creator)) {
      return ADMIN;
    }
    int level = roleLevel(username, page.roleMap);
    if (level < VIEW && (directory.isMemberOfAny(username, page.roleMap.getApproverGroups())
        || contains(page.roleMap.getApprovers(), username))) {
      level = VIEW;
    }
    return page.isPublic ? Math.max(level, VIEW) : level;
  }

  /** The portlet's own level, from its role map, its creator and its public flag. */
  int portletLevel(String username, PortletRecord portlet) {
    if (Directory.get().isSuperUser(username) || username != null && username.equals(portlet.creator)) {
      return ADMIN;
    }
    int level = roleLevel(username, portlet.roleMap);
    return portlet.isPublic ? Math.max(level, VIEW) : level;
  }

  /** The own level, raised for an inheriting portlet to its best level on the pages holding it. */
  int portletLevelAnywhere(String username, PortletRecord portlet) {
    int level = portletLevel(username, portlet);
    for (PageRecord page : pages.values()) {
      if (holds(page, portlet.id)) {
        level = inheritedLevel(level, portlet, pageLevel(username, page));
      }
    }
    return level;
  }

  /**
   * The level of a portlet on a page of the given level: an inheriting portlet takes the page's
   * level where that allows editing, or where the portlet is public.
   */
  static int inheritedLevel(int level, PortletRecord portlet, int pageLevel) {
    return portlet.inheritsSecurity && (pageLevel > VIEW || portlet.isPublic) ? Math.max(level, pageLevel) : level;
  }

  static boolean holds(PageRecord page, Long portletId) {
    return page.published != null && page.published.contains(portletId)
        || page.draft != null && page.draft.contains(portletId);
  }

  static int roleLevel(String username, PortalRoleMap map) {
    if (username == null || map == null) {
      return NONE;
    }
    Directory directory = Directory.get();
    if (contains(map.getAdministrators(), username) || directory.isMemberOfAny(username, map.getAdministratorGroups())) {
      return ADMIN;
    }
    if (contains(map.getEditors(), username) || directory.isMemberOfAny(username, map.getEditorGroups())) {
      return EDIT;
    }
    if (contains(map.getViewers(), username) || directory.isMemberOfAny(username, map.getViewerGroups())) {
      return VIEW;
    }
    return NONE;
  }

  /** Whoever may approve a submitted draft of the page. */
  boolean canApprove(String username, PageRecord page) {
    return Directory.get().isSuperUser(username) || contains(page.roleMap.getApprovers(), username)
        || Directory.get().isMemberOfAny(username, page.roleMap.getApproverGroups());
  }

  static boolean contains(String[] names, String name) {
    if (names != null && name != null) {
      for (String n : names) {
        if (name.equals(n)) {
          return true;
        }
      }
    }
    return false;
  }

  /** The page as the user sees it, over the given layout, with the given state. */
  Page toPage(String username, PageRecord record, Layout layout, int state) {
    Page page = new Page();
    page.setId(record.id);
    page.setUuid(record.uuid);
    page.setName(record.name);
    page.setDescription(record.description);
    page.setUrl(record.url);
    page.setType(record.type);
    page.setGroup(record.group);
    page.setCategoryId(record.categoryId);
    page.setCreator(record.creator);
    page.setDateCreated(record.dateCreated);
    page.setModifier(record.modifier);
    page.setDateModified(record.dateModified);
    page.setPublic(record.isPublic);
    page.setApprovalRequired(record.approvalRequired);
    page.setState(state);
    page.setDraftOwner(record.lockOwner);
    page.setAccessLevel(pageLevel(username, record));
    page.setRoleMap(copy(record.roleMap));
    page.setDataContextType(record.dataContextType == null ? null : new TypeRef(record.dataContextType));
    if (layout != null) {
      page.setTemplate(layout.template);
      page.setZoneCount(layout.zoneCount);
      Portlet[][] zones = new Portlet[layout.zones.size()][];
      for (int i = 0; i < zones.length; i++) {
        List<Portlet> zone = new ArrayList<Portlet>();
        for (Long portletId : layout.zones.get(i)) {
          PortletRecord portlet = portlets.get(portletId);
          if (portlet != null && !portlet.deleted) {
            int level = inheritedLevel(portletLevel(username, portlet), portlet, page.getAccessLevel());
            zone.add(toPortlet(username, portlet, level));
          }
        }
        zones[i] = zone.toArray(new Portlet[zone.size()]);
      }
      page.setPortlets(zones);
    } else {
      page.setPortlets(new Portlet[0][]);
    }
    return page;
  }

  /** The page as viewers see it, with its stored state. */
  Page toPage(String username, PageRecord record) {
    return toPage(username, record, record.current(), record.state());
  }

  static PageInfo toPageInfo(PageRecord record) {
    PageInfo info = new PageInfo();
    info.setId(record.id);
    info.setName(record.name);
    info.setDescription(record.description);
    info.setCreator(record.creator);
    info.setModifier(record.modifier);
    info.setDateCreated(record.dateCreated);
    info.setDateModified(record.dateModified);
    info.setCategoryId(record.categoryId);
    info.setGroup(record.group);
    return info;
  }

  static Portlet toPortlet(String username, PortletRecord record, int level) {
    Portlet portlet = new Portlet();
    portlet.setId(record.id);
    portlet.setName(record.name);
    portlet.setPortletType(record.type);
    portlet.setFrame(record.frame);
    portlet.setCreator(record.creator);
    portlet.setDateCreated(record.dateCreated);
    portlet.setParameters(new HashMap<String, Object>(record.parameters));
    portlet.setInheritsSecurity(record.inheritsSecurity);
    portlet.setPublic(record.isPublic);
    portlet.setShareable(record.shareable);
    portlet.setAccessLevel(level);
    portlet.setRoleMap(copy(record.roleMap));
    return portlet;
  }

  static PortalRoleMap copy(PortalRoleMap map) {
    PortalRoleMap copy = new PortalRoleMap();
    copyRoles(map, copy);
    return copy;
  }

  static PageRoleMap copy(PageRoleMap map) {
    PageRoleMap copy = new PageRoleMap();
    copyRoles(map, copy);
    if (map != null) {
      copy.setApprovers(map.getApprovers());
      copy.setApproverGroups(map.getApproverGroups());
    }
    return copy;
  }

  private static void copyRoles(PortalRoleMap from, PortalRoleMap to) {
    if (from != null) {
      to.setAdministrators(from.getAdministrators());
      to.setAdministratorGroups(from.getAdministratorGroups());
      to.setEditors(from.getEditors());
      to.setEditorGroups(from.getEditorGroups());
      to.setViewers(from.getViewers());
      to.setViewerGroups(from.getViewerGroups());
    }
  }

  /** Drops the portlets marked deleted that no layout holds any more. */
  void purgeDeletedPortlets() {
    Set<Long> held = new LinkedHashSet<Long>();
    for (PageRecord page : pages.values()) {
      for (Layout layout : new Layout[] {page.published, page.draft}) {
        if (layout != null) {
          for (List<Long> zone : layout.zones) {
            held.addAll(zone);
          }
        }
      }
    }
    portlets.values().removeIf(portlet -> portlet.deleted && !held.contains(portlet.id));
  }

  boolean isOnAnyPage(Long portletId) {
    for (PageRecord page : pages.values()) {
      if (holds(page, portletId)) {
        return true;
      }
    }
    return false;
  }
}
