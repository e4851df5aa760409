// Stand-in for the platform's page service engine: pages, drafts and their locks, kept in memory for the calling user.
package com.torneno.kougar.engine;

import com.torneno.kougar.engine.PageStore.Layout;
import com.torneno.kougar.engine.PageStore.PageRecord;
import com.torneno.kougar.engine.PageStore.PortletRecord;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicatePortletException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidZoneException;
import com.torneno.suiteapi.common.exceptions.LockException;
import com.torneno.suiteapi.common.exceptions.PortletSharingException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageRoleMap;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.type.TypedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Viewers see the published layout (or, before the first publication, the draft). Editing works
 * on the draft, which getDraft opens and locks for the caller; while another user holds the lock
 * the caller gets the draft in state 5 and may not change it.
 */
public class PageEngine implements PageService {

  private final ServiceContext sc;
  private final String user;
  private final PageStore store = PageStore.get();

  public PageEngine(ServiceContext sc) {
    this.sc = sc;
    this.user = Engines.username(sc);
  }

  private PageRecord pageAtLeast(Long pageId, int level) throws InvalidPageException, PrivilegeException {
    PageRecord page = store.page(pageId);
    if (store.pageLevel(user, page) < level) {
      throw new PrivilegeException("User " + user + " lacks rights on page " + pageId);
    }
    return page;
  }

  /** The draft of a page the caller may change: opened when missing; locked by someone else fails. */
  private Layout editableDraft(PageRecord page) throws LockException {
    if (page.lockedByOther(user)) {
      throw new LockException("Page " + page.id + " is locked by " + page.lockOwner);
    }
    if (page.draft == null) {
      page.draft = page.published.copy();
    }
    return page.draft;
  }

  private void checkCategory(Long categoryId) throws InvalidCategoryException {
    if (categoryId != null && !store.categories.containsKey(categoryId)) {
      throw new InvalidCategoryException("No category with id " + categoryId);
    }
  }

  /** -1 and other non-positive ids mean no category. */
  private static Long categoryOrNull(Long categoryId) {
    return categoryId == null || categoryId.longValue() <= 0 ? null : categoryId;
  }

  @Override
  public Long createPage(Page page) throws PrivilegeException, InvalidCategoryException, DuplicateUuidException {
    String creator = Engines.knownUser(sc);
    if (page.getName() == null || page.getName().trim().length() == 0) {
      throw new IllegalArgumentException("A page name must not be empty");
    }
    synchronized (Engines.LOCK) {
      Long categoryId = categoryOrNull(page.getCategoryId());
      checkCategory(categoryId);
      if (page.getGroup() != null && !Directory.get().isGroupAdministrator(creator, page.getGroup())
          && !Directory.get().isSuperUser(creator)) {
        throw new PrivilegeException("User " + creator + " does not administer group " + page.getGroup());
      }
      if (page.getUuid() != null) {
        for (PageRecord other : store.pages.values()) {
          if (page.getUuid().equals(other.uuid)) {
            throw new DuplicateUuidException("A page already has the uuid " + page.getUuid());
          }
        }
      }
      PageRecord record = new PageRecord();
      record.id = Long.valueOf(store.nextPageId++);
      record.uuid = page.getUuid() != null ? page.getUuid() : UUID.randomUUID().toString();
      record.name = page.getName();
      record.description = page.getDescription();
      record.url = page.getUrl();
      record.type = page.getType();
      record.group = page.getGroup();
      record.categoryId = categoryId;
      record.creator = creator;
      record.dateCreated = PageStore.now();
      record.modifier = creator;
      record.dateModified = record.dateCreated;
      record.isPublic = page.isPublic();
      record.approvalRequired = page.isApprovalRequired();
      record.dataContextType = page.getDataContextType() == null ? null : page.getDataContextType().getId();
      record.roleMap = PageStore.copy(page.getRoleMap());
      record.draft = new Layout(page.getTemplate(), Math.max(page.getZoneCount(), 1));
      store.pages.put(record.id, record);
      return record.id;
    }
  }

  @Override
  public Long[] createPages(Page[] pages) throws PrivilegeException, InvalidCategoryException, DuplicateUuidException {
    Long[] ids = new Long[pages.length];
    for (int i = 0; i < pages.length; i++) {
      ids[i] = createPage(pages[i]);
    }
    return ids;
  }

  @Override
  public void updatePage(Page page) throws PrivilegeException, InvalidCategoryException, InvalidPageException {
    synchronized (Engines.LOCK) {
      PageRecord record = pageAtLeast(page.getId(), PageStore.EDIT);
      Long categoryId = categoryOrNull(page.getCategoryId());
      checkCategory(categoryId);
      record.name = page.getName();
      record.description = page.getDescription();
      record.url = page.getUrl();
      record.categoryId = categoryId;
      record.isPublic = page.isPublic();
      record.approvalRequired = page.isApprovalRequired();
      record.dataContextType = page.getDataContextType() == null ? null : page.getDataContextType().getId();
      record.touch(user);
    }
  }

  @Override
  public void updatePages(Page[] pages) throws PrivilegeException, InvalidCategoryException, InvalidPageException {
    for (Page page : pages) {
      updatePage(page);
    }
  }

  @Override
  public Page getPage(Long pageId) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      return store.toPage(user, pageAtLeast(pageId, PageStore.VIEW));
    }
  }

  @Override
  public Page[] getPages(Long[] pageIds) throws PrivilegeException, InvalidPageException {
    Page[] pages = new Page[pageIds.length];
    for (int i = 0; i < pageIds.length; i++) {
      pages[i] = getPage(pageIds[i]);
    }
    return pages;
  }

  @Override
  public void deletePage(Long pageId) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      pageAtLeast(pageId, PageStore.ADMIN);
      store.pages.remove(pageId);
      for (Set<Long> marks : store.bookmarks.values()) {
        marks.remove(pageId);
      }
      store.groupHomePages.values().removeIf(pageId::equals);
      for (List<Contribution> list : store.contributions.values()) {
        list.removeIf(c -> pageId.equals(c.getObjectId()) && isPageContribution(c));
      }
      store.purgeDeletedPortlets();
    }
  }

  private static boolean isPageContribution(Contribution c) {
    return ObjectTypeMapping.TYPE_PAGE.equals(c.getObjectType());
  }

  @Override
  public int getAccessLevelForPage(Long pageId) throws InvalidPageException {
    synchronized (Engines.LOCK) {
      return store.pageLevel(user, store.page(pageId));
    }
  }

  @Override
  public void renamePage(Long pageId, String newName) throws PrivilegeException, InvalidPageException {
    if (newName == null || newName.trim().length() == 0) {
      throw new IllegalArgumentException("A page name must not be empty");
    }
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      page.name = newName.trim();
      page.touch(user);
    }
  }

  @Override
  public void changePageDescription(Long pageId, String newDescription) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      page.description = newDescription;
      page.touch(user);
    }
  }

  /** The draft as the caller sees it: state 5 while someone else holds the lock. */
  private Page draftView(PageRecord page) {
    int state = page.lockedByOther(user) ? PageStore.STATE_LOCKED : page.state();
    return store.toPage(user, page, page.draft != null ? page.draft : page.current(), state);
  }

  @Override
  public Page getDraft(Long pageId) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      if (!page.lockedByOther(user)) {
        if (page.draft == null) {
          page.draft = page.published.copy();
        }
        page.lockOwner = user;
      }
      return draftView(page);
    }
  }

  @Override
  public Page peekDraft(Long pageId) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.VIEW);
      if (page.draft == null && !page.lockedByOther(user)) {
        return store.toPage(user, page);
      }
      return draftView(page);
    }
  }

  @Override
  public Page takeDraft(Long pageId) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      if (page.draft == null) {
        page.draft = page.published.copy();
      }
      page.lockOwner = user;
      return draftView(page);
    }
  }

  @Override
  public void approveDraft(Long pageId) throws PrivilegeException, InvalidStateException, InvalidPageException {
    synchronized (Engines.LOCK) {
      publish(awaitingApproval(pageId, "approve"));
    }
  }

  /** A page whose draft awaits approval, which the caller may approve or return (the verb). */
  private PageRecord awaitingApproval(Long pageId, String verb)
      throws PrivilegeException, InvalidStateException, InvalidPageException {
    PageRecord page = store.page(pageId);
    if (!store.canApprove(user, page)) {
      throw new PrivilegeException("User " + user + " may not " + verb + " page " + pageId);
    }
    if (!page.submitted) {
      throw new InvalidStateException("Page " + pageId + " has no draft awaiting approval");
    }
    return page;
  }

  /** The draft becomes the published layout; the modifier stays the one who submitted it. */
  private void publish(PageRecord page) {
    page.published = page.draft;
    page.draft = null;
    page.submitted = false;
    page.lockOwner = null;
    page.dateModified = PageStore.now();
    store.purgeDeletedPortlets();
  }

  @Override
  public void deleteDraft(Long pageId) throws PrivilegeException, LockException, InvalidPageException, InvalidStateException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      if (page.draft == null || page.published == null) {
        throw new InvalidStateException("Page " + pageId + " has no draft that may be discarded");
      }
      if (page.lockedByOther(user)) {
        throw new LockException("Page " + pageId + " is locked by " + page.lockOwner);
      }
      page.draft = null;
      page.submitted = false;
      page.lockOwner = null;
      store.purgeDeletedPortlets();
    }
  }

  @Override
  public void publishDraft(Long pageId) throws InvalidStateException, PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      if (page.draft == null) {
        throw new InvalidStateException("Page " + pageId + " has no draft");
      }
      if (page.lockedByOther(user)) {
        throw new InvalidStateException("Page " + pageId + " is locked by " + page.lockOwner);
      }
      page.touch(user);
      if (page.approvalRequired && !store.canApprove(user, page)) {
        page.submitted = true;
        page.lockOwner = null;
      } else {
        publish(page);
      }
    }
  }

  @Override
  public void publishDrafts(Long[] pageIds) throws InvalidStateException, PrivilegeException, InvalidPageException {
    for (Long pageId : pageIds) {
      publishDraft(pageId);
    }
  }

  @Override
  public void returnDraft(Long pageId) throws PrivilegeException, InvalidStateException, InvalidPageException {
    synchronized (Engines.LOCK) {
      awaitingApproval(pageId, "return").submitted = false;
    }
  }

  /** Releases the caller's lock; a draft left as the published layout is dropped. */
  @Override
  public void unlockDraft(Long pageId) throws LockException, InvalidPageException {
    synchronized (Engines.LOCK) {
      PageRecord page = store.page(pageId);
      if (page.lockedByOther(user)) {
        throw new LockException("Page " + pageId + " is locked by " + page.lockOwner);
      }
      page.lockOwner = null;
      if (page.draft != null && !page.submitted && page.draft.sameAs(page.published)) {
        page.draft = null;
      }
    }
  }

  @Override
  public void changePageTemplate(Long pageId, String newTemplateName, int newZoneCount)
      throws PrivilegeException, LockException, InvalidPageException {
    if (newTemplateName == null || newZoneCount < 1) {
      throw new IllegalArgumentException("A template and at least one zone are needed");
    }
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      if (page.lockedByOther(user)) {
        throw new LockException("Page " + page.id + " is locked by " + page.lockOwner);
      }
      // Like a rename, the layout applies at once: to the published page and to any draft.
      for (Layout layout : Arrays.asList(page.published, page.draft)) {
        if (layout != null) {
          layout.template = newTemplateName;
          layout.setZoneCount(newZoneCount);
        }
      }
      page.touch(user);
    }
  }

  @Override
  public void setPageCategory(Long pageId, Long categoryId) throws PrivilegeException, InvalidCategoryException, InvalidPageException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      Long category = categoryOrNull(categoryId);
      checkCategory(category);
      page.categoryId = category;
      page.touch(user);
    }
  }

  @Override
  public void setPageUrl(Long pageId, String url) throws InvalidPageException, InvalidOperationException, PrivilegeException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      if (page.type != Page.TYPE_CUSTOM) {
        throw new InvalidOperationException("Only custom pages have a URL");
      }
      page.url = url;
      page.touch(user);
    }
  }

  @Override
  public void setPageApproval(Long pageId, boolean approvalRequired) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      pageAtLeast(pageId, PageStore.ADMIN).approvalRequired = approvalRequired;
    }
  }

  @Override
  public void setIsPagePublic(Long pageId, boolean isPublic) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      pageAtLeast(pageId, PageStore.ADMIN).isPublic = isPublic;
    }
  }

  @Override
  public void addPortlet(Long pageId, Long portletId, Integer zone, int index) throws PrivilegeException,
      PortletSharingException, DuplicatePortletException, InvalidPageException, InvalidPortletException,
      InvalidZoneException, LockException {
    addPortlets(pageId, new Long[] {portletId}, new Integer[] {zone}, new int[] {index});
  }

  @Override
  public void addPortlets(Long pageId, Long[] portletIds, Integer[] zones, int[] indices) throws PrivilegeException,
      PortletSharingException, DuplicatePortletException, InvalidPageException, InvalidPortletException,
      InvalidZoneException, LockException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      Layout layout = editableDraft(page);
      for (int i = 0; i < portletIds.length; i++) {
        PortletRecord portlet = store.portlet(portletIds[i]);
        int zone = zones[i] == null ? -1 : zones[i].intValue();
        if (zone < 0 || zone >= layout.zoneCount) {
          throw new InvalidZoneException("Page " + pageId + " has no zone " + zones[i]);
        }
        if (layout.contains(portlet.id)) {
          throw new DuplicatePortletException("Portlet " + portlet.id + " is already on page " + pageId);
        }
        if (!portlet.shareable && !PageStore.holds(page, portlet.id) && store.isOnAnyPage(portlet.id)) {
          throw new PortletSharingException("Portlet " + portlet.id + " is not shared");
        }
        List<Long> ids = layout.zones.get(zone);
        ids.add(Math.min(Math.max(indices[i], 0), ids.size()), portlet.id);
      }
      page.touch(user);
    }
  }

  @Override
  public void removePortlet(Long pageId, Long portletId, Integer action) throws PrivilegeException, LockException,
      InvalidPageException, InvalidPortletException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      Layout draft = editableDraft(page);
      int zone = draft.zoneOf(portletId);
      if (zone < 0) {
        throw new InvalidPortletException("Portlet " + portletId + " is not on page " + pageId);
      }
      draft.zones.get(zone).remove(portletId);
      PortletRecord portlet = store.portlets.get(portletId);
      if (portlet != null && DELETE_PORTLET.equals(action)) {
        portlet.deleted = true;
        store.purgeDeletedPortlets();
      }
      page.touch(user);
    }
  }

  @Override
  public void movePortlet(Long pageId, Long portletId, Integer zone, int index) throws PrivilegeException, LockException,
      InvalidZoneException, InvalidPageException, InvalidPortletException {
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.EDIT);
      Layout draft = editableDraft(page);
      int from = draft.zoneOf(portletId);
      if (from < 0) {
        throw new InvalidPortletException("Portlet " + portletId + " is not on page " + pageId);
      }
      int to = zone == null ? -1 : zone.intValue();
      if (to < 0 || to >= draft.zoneCount) {
        throw new InvalidZoneException("Page " + pageId + " has no zone " + zone);
      }
      draft.zones.get(from).remove(portletId);
      List<Long> ids = draft.zones.get(to);
      ids.add(Math.min(Math.max(index, 0), ids.size()), portletId);
      page.touch(user);
    }
  }

  @Override
  public PageRoleMap getRoleMapForPage(Long pageId) throws InvalidPageException, PrivilegeException {
    synchronized (Engines.LOCK) {
      return PageStore.copy(pageAtLeast(pageId, PageStore.VIEW).roleMap);
    }
  }

  @Override
  public void setRoleMapForPage(Long pageId, PageRoleMap map) throws PrivilegeException, InvalidPageException {
    if (map == null) {
      throw new NullPointerException("role map");
    }
    synchronized (Engines.LOCK) {
      PageRecord page = pageAtLeast(pageId, PageStore.ADMIN);
      page.roleMap = PageStore.copy(map);
      page.touch(user);
    }
  }

  private List<Contribution> contributions() {
    List<Contribution> list = store.contributions.get(user);
    if (list == null) {
      list = new ArrayList<Contribution>();
      store.contributions.put(user, list);
    }
    return list;
  }

  private static boolean same(Contribution a, Contribution b) {
    return a.getObjectType() != null && a.getObjectType().equals(b.getObjectType())
        && a.getObjectId() != null && a.getObjectId().equals(b.getObjectId());
  }

  /** The latest contribution comes first; an earlier record of the same object is dropped. */
  @Override
  public void addContribution(Contribution contribution) {
    synchronized (Engines.LOCK) {
      List<Contribution> list = contributions();
      list.removeIf(c -> same(c, contribution));
      list.add(0, new Contribution(contribution.getObjectType(), contribution.getObjectId()));
      while (list.size() > store.maximumContributions) {
        list.remove(list.size() - 1);
      }
    }
  }

  @Override
  public void updateContribution(Contribution contribution) {
    synchronized (Engines.LOCK) {
      for (Contribution c : contributions()) {
        if (same(c, contribution)) {
          c.setObjectType(contribution.getObjectType());
          c.setObjectId(contribution.getObjectId());
        }
      }
    }
  }

  @Override
  public void deleteContribution(Contribution contribution) {
    synchronized (Engines.LOCK) {
      contributions().removeIf(c -> same(c, contribution));
    }
  }

  @Override
  public Contribution[] getContributions() {
    synchronized (Engines.LOCK) {
      return copies(contributions(), null);
    }
  }

  private static Contribution[] copies(List<Contribution> list, Integer objectType) {
    List<Contribution> result = new ArrayList<Contribution>();
    for (Contribution c : list) {
      if (objectType == null || objectType.equals(c.getObjectType())) {
        result.add(new Contribution(c.getObjectType(), c.getObjectId()));
      }
    }
    return result.toArray(new Contribution[result.size()]);
  }

  @Override
  public Contribution[] getContributionsForType(Contribution contribution) {
    synchronized (Engines.LOCK) {
      return copies(contributions(), contribution.getObjectType());
    }
  }

  /** In the order they were made, latest first; sort order 1 gives the oldest first. */
  @Override
  public ResultPage getContributionsForTypePaging(Contribution contribution, int startIndex, int batchSize,
      Integer sortProperty, Integer sortOrder) {
    synchronized (Engines.LOCK) {
      List<Contribution> list = Arrays.asList(copies(contributions(), contribution.getObjectType()));
      return Listing.page(list, null, sortOrder, startIndex, batchSize, Contribution.class);
    }
  }

  @Override
  public void setMaximumContributions(int size) {
    synchronized (Engines.LOCK) {
      store.maximumContributions = Math.max(size, 0);
      for (List<Contribution> list : store.contributions.values()) {
        while (list.size() > store.maximumContributions) {
          list.remove(list.size() - 1);
        }
      }
    }
  }

  @Override
  public int getMaximumContributions() {
    synchronized (Engines.LOCK) {
      return store.maximumContributions;
    }
  }

  @Override
  public int[] getAccessLevelForPages(Long[] pageIds) throws InvalidPageException {
    int[] levels = new int[pageIds.length];
    for (int i = 0; i < pageIds.length; i++) {
      levels[i] = getAccessLevelForPage(pageIds[i]);
    }
    return levels;
  }

  /** The results are the Page[] of the pages the caller may view, sorted by a PageInfo.SORT_BY_* property. */
  @Override
  public ResultPage getPagesPaging(Long[] pageIds, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) throws PrivilegeException, InvalidPageException {
    synchronized (Engines.LOCK) {
      List<PageRecord> records = new ArrayList<PageRecord>();
      for (Long pageId : pageIds) {
        PageRecord page = store.page(pageId);
        if (store.pageLevel(user, page) >= PageStore.VIEW) {
          records.add(page);
        }
      }
      Comparator<PageInfo> infoOrder = Listing.pageInfoOrder(sortProperty);
      records.sort((a, b) -> infoOrder.compare(PageStore.toPageInfo(a), PageStore.toPageInfo(b)));
      List<Page> pages = new ArrayList<Page>();
      for (PageRecord record : records) {
        pages.add(store.toPage(user, record));
      }
      return Listing.page(pages, null, sortOrder, startIndex, batchSize, Page.class);
    }
  }

  /** Code 1 for each page that exists and the caller may view (its Page among the results), else 0. */
  @Override
  public ResultList getPagesList(Long[] pageIds) {
    synchronized (Engines.LOCK) {
      Integer[] codes = new Integer[pageIds.length];
      List<Page> found = new ArrayList<Page>();
      for (int i = 0; i < pageIds.length; i++) {
        PageRecord page = pageIds[i] == null ? null : store.pages.get(pageIds[i]);
        boolean visible = page != null && store.pageLevel(user, page) >= PageStore.VIEW;
        codes[i] = Integer.valueOf(visible ? 1 : 0);
        if (visible) {
          found.add(store.toPage(user, page));
        }
      }
      return new ResultList(codes, found.toArray(new Page[found.size()]));
    }
  }

  /** Valid when every value names a known data type. */
  @Override
  public boolean validateTypedValues(TypedValue[] typedValues) {
    if (typedValues == null) {
      return false;
    }
    for (TypedValue value : typedValues) {
      if (value == null || !TypeEngine.isKnown(value.getInstanceType())) {
        return false;
      }
    }
    return true;
  }

  /** Null or a non-positive id clears the data context type. */
  @Override
  public void setPageDataContextType(Long pageId, Long dataContextType) {
    synchronized (Engines.LOCK) {
      PageRecord page = store.pages.get(pageId);
      if (page == null || store.pageLevel(user, page) < PageStore.EDIT) {
        throw new IllegalArgumentException("User " + user + " may not change page " + pageId);
      }
      page.dataContextType = dataContextType == null || dataContextType.longValue() <= 0 ? null : dataContextType;
      page.touch(user);
    }
  }

}
