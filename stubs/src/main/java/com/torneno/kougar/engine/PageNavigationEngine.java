// Stand-in for the platform's page navigation engine: categories, group pages, bookmarks and page lists, in memory.
package com.torneno.kougar.engine;

import com.torneno.kougar.engine.PageStore.CategoryRecord;
import com.torneno.kougar.engine.PageStore.PageRecord;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreeNode;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Page lists hold only the pages the caller may view. Categories are managed by system and portal
 * administrators; a category tree's levels count the generations below its root.
 */
public class PageNavigationEngine implements PageNavigationService {

  private final ServiceContext sc;
  private final String user;
  private final PageStore store = PageStore.get();

  public PageNavigationEngine(ServiceContext sc) {
    this.sc = sc;
    this.user = Engines.username(sc);
  }

  private void checkCategoryManager() throws PrivilegeException {
    if (!Directory.get().isSuperUser(user)) {
      throw new PrivilegeException("Only administrators manage categories");
    }
  }

  private CategoryRecord category(Long categoryId) throws InvalidCategoryException {
    CategoryRecord category = categoryId == null ? null : store.categories.get(categoryId);
    if (category == null) {
      throw new InvalidCategoryException("No category with id " + categoryId);
    }
    return category;
  }

  private void checkGroup(Long groupId) throws InvalidGroupException {
    synchronized (Engines.LOCK) {
      if (groupId == null || !Directory.get().groups.containsKey(groupId)) {
        throw new InvalidGroupException("No group with id " + groupId);
      }
    }
  }

  @Override
  public Long addCategory(String name, Long parentCategoryId) throws PrivilegeException, InvalidCategoryException {
    checkCategoryManager();
    if (name == null || name.trim().length() == 0) {
      throw new InvalidCategoryException("A category needs a name");
    }
    synchronized (Engines.LOCK) {
      Long parentId = parentCategoryId == null || parentCategoryId.longValue() <= 0 ? null : category(parentCategoryId).id;
      CategoryRecord category = new CategoryRecord();
      category.id = Long.valueOf(store.nextCategoryId++);
      category.name = name.trim();
      category.parentId = parentId;
      store.categories.put(category.id, category);
      return category.id;
    }
  }

  /**
   * Removes the category alone: its pages are left without a category, and its subcategories move
   * up to its parent with their pages.
   */
  @Override
  public void removeCategory(Long categoryId) throws PrivilegeException, InvalidCategoryException {
    checkCategoryManager();
    synchronized (Engines.LOCK) {
      CategoryRecord removed = category(categoryId);
      for (CategoryRecord child : children(removed.id)) {
        child.parentId = removed.parentId;
      }
      store.categories.remove(removed.id);
      for (PageRecord page : store.pages.values()) {
        if (removed.id.equals(page.categoryId)) {
          page.categoryId = null;
        }
      }
    }
  }

  private List<CategoryRecord> children(Long parentId) {
    List<CategoryRecord> children = new ArrayList<CategoryRecord>();
    for (CategoryRecord category : store.categories.values()) {
      if (parentId == null ? category.parentId == null : parentId.equals(category.parentId)) {
        children.add(category);
      }
    }
    return children;
  }

  /** A negative number of levels means all of them. */
  private Tree tree(CategoryRecord category, int levels) {
    List<Tree> children = new ArrayList<Tree>();
    if (levels != 0) {
      for (CategoryRecord child : children(category.id)) {
        children.add(tree(child, levels - 1));
      }
    }
    return new Tree(category.id, category.name, children.toArray(new Tree[children.size()]));
  }

  private static Comparator<Tree> treeOrder(Integer sortProperty) {
    return Tree.SORT_BY_NAME.equals(sortProperty) ? Listing.by(Tree::getName) : Listing.by(Tree::getId);
  }

  @Override
  public ResultPage getAllCategoriesPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    synchronized (Engines.LOCK) {
      List<Tree> trees = new ArrayList<Tree>();
      for (CategoryRecord category : store.categories.values()) {
        trees.add(tree(category, 0));
      }
      return Listing.page(trees, treeOrder(sortProperty), sortOrder, startIndex, batchSize, Tree.class);
    }
  }

  @Override
  public ResultPage getRootCategoriesPaging(int levels, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) {
    synchronized (Engines.LOCK) {
      List<Tree> trees = new ArrayList<Tree>();
      for (CategoryRecord category : children(null)) {
        trees.add(tree(category, levels));
      }
      return Listing.page(trees, treeOrder(sortProperty), sortOrder, startIndex, batchSize, Tree.class);
    }
  }

  @Override
  public Tree[] getRootCategories(int levels) {
    return (Tree[]) getRootCategoriesPaging(levels, 0, -1, Tree.SORT_BY_NAME, null).getResults();
  }

  /** The category's subtree and the path from its root category down to it. */
  @Override
  public TreePivot getCategoryDescendants(Long categoryId, int levels) throws InvalidCategoryException {
    synchronized (Engines.LOCK) {
      CategoryRecord category = category(categoryId);
      LinkedList<TreeNode> path = new LinkedList<TreeNode>();
      for (CategoryRecord c = category; c != null; c = c.parentId == null ? null : store.categories.get(c.parentId)) {
        path.addFirst(new TreeNode(c.id, c.name));
      }
      return new TreePivot(tree(category, levels), path.toArray(new TreeNode[path.size()]));
    }
  }

  @Override
  public Long[] getCategoriesPageCounts(Long[] categoryIds) {
    synchronized (Engines.LOCK) {
      Long[] counts = new Long[categoryIds.length];
      for (int i = 0; i < categoryIds.length; i++) {
        Long categoryId = categoryIds[i];
        counts[i] = Long.valueOf(visiblePages(p -> categoryId != null && categoryId.equals(p.categoryId)).size());
      }
      return counts;
    }
  }

  private List<PageInfo> visiblePages(Predicate<PageRecord> filter) {
    List<PageInfo> pages = new ArrayList<PageInfo>();
    for (PageRecord page : store.pages.values()) {
      if (filter.test(page) && store.pageLevel(user, page) >= PageStore.VIEW) {
        pages.add(PageStore.toPageInfo(page));
      }
    }
    return pages;
  }

  private static ResultPage page(List<PageInfo> pages, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) {
    return Listing.page(pages, Listing.pageInfoOrder(sortProperty), sortOrder, startIndex, batchSize, PageInfo.class);
  }

  @Override
  public PageInfo[] getPagesInCategory(Long categoryId) throws InvalidCategoryException {
    return (PageInfo[]) getPagesInCategoryPaging(categoryId, 0, -1, PageInfo.SORT_BY_NAME, null).getResults();
  }

  /** A null category means all pages. */
  @Override
  public ResultPage getPagesInCategoryPaging(Long categoryId, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) throws InvalidCategoryException {
    synchronized (Engines.LOCK) {
      Long id = categoryId == null ? null : category(categoryId).id;
      return page(visiblePages(p -> id == null || id.equals(p.categoryId)), startIndex, batchSize, sortProperty,
          sortOrder);
    }
  }

  @Override
  public ResultPage getPagesForGroupPaging(Long groupId, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) throws InvalidGroupException {
    checkGroup(groupId);
    synchronized (Engines.LOCK) {
      return page(visiblePages(p -> groupId.equals(p.group)), startIndex, batchSize, sortProperty, sortOrder);
    }
  }

  /** Null when the group has no home page. */
  @Override
  public PageInfo getHomePageForGroup(Long groupId) throws InvalidGroupException {
    checkGroup(groupId);
    synchronized (Engines.LOCK) {
      PageRecord page = store.pages.get(store.groupHomePages.get(groupId));
      return page == null ? null : PageStore.toPageInfo(page);
    }
  }

  @Override
  public PageInfo[][] getPagesForGroups(Long[] groupIds) throws InvalidGroupException {
    PageInfo[][] pages = new PageInfo[groupIds.length][];
    for (int i = 0; i < groupIds.length; i++) {
      pages[i] = (PageInfo[]) getPagesForGroupPaging(groupIds[i], 0, -1, PageInfo.SORT_BY_NAME, null).getResults();
    }
    return pages;
  }

  @Override
  public PageInfo[] getHomePagesForGroups(Long[] groupIds) throws InvalidGroupException {
    PageInfo[] pages = new PageInfo[groupIds.length];
    for (int i = 0; i < groupIds.length; i++) {
      pages[i] = getHomePageForGroup(groupIds[i]);
    }
    return pages;
  }

  /** Group administrators and system or portal administrators set a group's home page. */
  @Override
  public void setHomePageForGroup(Long pageId, Long groupId) throws PrivilegeException, InvalidPageException,
      InvalidGroupException {
    checkGroup(groupId);
    Directory directory = Directory.get();
    if (!directory.isGroupAdministrator(user, groupId) && !directory.isSuperUser(user)) {
      throw new PrivilegeException("User " + user + " does not administer group " + groupId);
    }
    synchronized (Engines.LOCK) {
      store.groupHomePages.put(groupId, store.page(pageId).id);
    }
  }

  /** Pages whose name or description holds the query, in any case; a blank query finds all. */
  @Override
  public ResultPage findPagesPaging(String query, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    String text = query == null ? "" : query.trim().toLowerCase();
    synchronized (Engines.LOCK) {
      return page(visiblePages(p -> contains(p.name, text) || contains(p.description, text)), startIndex, batchSize,
          sortProperty, sortOrder);
    }
  }

  private static boolean contains(String value, String text) {
    return value != null && value.toLowerCase().contains(text);
  }

  @Override
  public ResultPage getPagesCreatedByCurrentUserPaging(int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) {
    return getPagesCreatedByUserPaging(Engines.knownUser(sc), startIndex, batchSize, sortProperty, sortOrder);
  }

  @Override
  public ResultPage getPagesCreatedByUserPaging(String username, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) {
    if (!Directory.get().isUser(username)) {
      throw new InvalidUserException("Unknown user: " + username);
    }
    synchronized (Engines.LOCK) {
      return page(visiblePages(p -> username.equals(p.creator)), startIndex, batchSize, sortProperty, sortOrder);
    }
  }

  /** Pages with a submitted draft that the caller may approve. */
  @Override
  public ResultPage getPagesPendingApprovalByCurrentUserPaging(int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) {
    Engines.knownUser(sc);
    synchronized (Engines.LOCK) {
      return page(visiblePages(p -> p.submitted && store.canApprove(user, p)), startIndex, batchSize, sortProperty,
          sortOrder);
    }
  }

  private Set<Long> bookmarks() {
    Set<Long> marks = store.bookmarks.get(user);
    if (marks == null) {
      marks = new LinkedHashSet<Long>();
      store.bookmarks.put(user, marks);
    }
    return marks;
  }

  @Override
  public ResultPage getBookmarksPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    Engines.knownUser(sc);
    synchronized (Engines.LOCK) {
      Set<Long> marks = bookmarks();
      return page(visiblePages(p -> marks.contains(p.id)), startIndex, batchSize, sortProperty, sortOrder);
    }
  }

  @Override
  public void addBookmark(Long pageId) throws PrivilegeException, InvalidPageException {
    Engines.knownUser(sc);
    synchronized (Engines.LOCK) {
      PageRecord page = store.page(pageId);
      if (store.pageLevel(user, page) < PageStore.VIEW) {
        throw new PrivilegeException("User " + user + " may not view page " + pageId);
      }
      bookmarks().add(page.id);
    }
  }

  @Override
  public void removeBookmark(Long pageId) throws InvalidPageException {
    removeBookmarks(new Long[] {pageId});
  }

  @Override
  public void removeBookmarks(Long[] pageIds) throws InvalidPageException {
    Engines.knownUser(sc);
    synchronized (Engines.LOCK) {
      for (Long pageId : pageIds) {
        store.page(pageId);
      }
      for (Long pageId : pageIds) {
        bookmarks().remove(pageId);
      }
    }
  }
}
