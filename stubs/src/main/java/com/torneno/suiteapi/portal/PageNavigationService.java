// Stand-in for the platform's page navigation service interface (categories, group pages, bookmarks, page lists).
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

/**
 * In the paging methods a batch size of -1 means all and 0 means count only; sort order 0 is
 * ascending. Page lists hold PageInfo[] results, category lists Tree[] results.
 */
public interface PageNavigationService {
  Long addCategory(String name, Long parentCategoryId) throws PrivilegeException, InvalidCategoryException;

  void removeCategory(Long categoryId) throws PrivilegeException, InvalidCategoryException;

  ResultPage getAllCategoriesPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);

  ResultPage getRootCategoriesPaging(int levels, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);

  Tree[] getRootCategories(int levels);

  TreePivot getCategoryDescendants(Long categoryId, int levels) throws InvalidCategoryException;

  /** Aligned with the ids. */
  Long[] getCategoriesPageCounts(Long[] categoryIds);

  PageInfo[] getPagesInCategory(Long categoryId) throws InvalidCategoryException;

  ResultPage getPagesInCategoryPaging(Long categoryId, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) throws InvalidCategoryException;

  ResultPage getPagesForGroupPaging(Long groupId, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) throws InvalidGroupException;

  PageInfo getHomePageForGroup(Long groupId) throws InvalidGroupException;

  /** Aligned with the ids. */
  PageInfo[][] getPagesForGroups(Long[] groupIds) throws InvalidGroupException;

  /** Aligned with the ids. */
  PageInfo[] getHomePagesForGroups(Long[] groupIds) throws InvalidGroupException;

  void setHomePageForGroup(Long pageId, Long groupId) throws PrivilegeException, InvalidPageException,
      InvalidGroupException;

  ResultPage findPagesPaging(String query, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);

  ResultPage getPagesCreatedByCurrentUserPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
      throws InvalidUserException;

  ResultPage getPagesCreatedByUserPaging(String username, int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) throws InvalidUserException;

  ResultPage getPagesPendingApprovalByCurrentUserPaging(int startIndex, int batchSize, Integer sortProperty,
      Integer sortOrder) throws InvalidUserException;

  ResultPage getBookmarksPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
      throws InvalidUserException;

  void addBookmark(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException,
      InvalidPageException;

  void removeBookmark(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException;

  void removeBookmarks(Long[] pageIds) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException;
}
