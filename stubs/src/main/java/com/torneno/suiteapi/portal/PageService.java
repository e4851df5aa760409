// Stand-in for the platform's page service interface.
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicatePortletException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidZoneException;
import com.torneno.suiteapi.common.exceptions.LockException;
import com.torneno.suiteapi.common.exceptions.PortletSharingException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.TypedValue;

public interface PageService {
  /** removePortlet action: take the portlet off the page but keep it. */
  Integer DEACTIVATE_PORTLET = Integer.valueOf(0);
  /** removePortlet action: delete the portlet. */
  Integer DELETE_PORTLET = Integer.valueOf(1);

  Long createPage(Page page) throws PrivilegeException, InvalidAnonymousUserException, InvalidUserException, InvalidCategoryException, DuplicateUuidException;

  Long[] createPages(Page[] pages) throws PrivilegeException, InvalidAnonymousUserException, InvalidUserException, InvalidCategoryException, DuplicateUuidException;

  void updatePage(Page page) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidCategoryException, InvalidPageException;

  void updatePages(Page[] pages) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidCategoryException, InvalidPageException;

  Page getPage(Long pageId) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException;

  Page[] getPages(Long[] pageIds) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException;

  void deletePage(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

  int getAccessLevelForPage(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException;

  void renamePage(Long pageId, String newName) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

  void changePageDescription(Long pageId, String newDescription) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

  Page getDraft(Long pageId) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException;

  Page peekDraft(Long pageId) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException;

  Page takeDraft(Long pageId) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException;

  void approveDraft(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidStateException, InvalidPageException;

  void deleteDraft(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, LockException, InvalidPageException, InvalidStateException;

  void publishDraft(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, InvalidStateException, PrivilegeException, InvalidPageException;

  void publishDrafts(Long[] pageIds) throws InvalidAnonymousUserException, InvalidUserException, InvalidStateException, PrivilegeException, InvalidPageException;

  void returnDraft(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidStateException, InvalidPageException;

  void unlockDraft(Long pageId) throws LockException, InvalidPageException;

  void changePageTemplate(Long pageId, String newTemplateName, int newZoneCount) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, LockException, InvalidPageException;

  void setPageCategory(Long pageId, Long categoryId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidCategoryException, InvalidPageException;

  void setPageUrl(Long pageId, String url) throws InvalidPageException, InvalidOperationException, PrivilegeException;

  void setPageApproval(Long pageId, boolean approvalRequired) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

  void setIsPagePublic(Long pageId, boolean isPublic) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

  void addPortlet(Long pageId, Long portletId, Integer zone, int index) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, PortletSharingException, DuplicatePortletException, InvalidPageException, InvalidPortletException, InvalidZoneException, LockException;

  void removePortlet(Long pageId, Long portletId, Integer action) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, LockException, InvalidPageException, InvalidPortletException;

  void movePortlet(Long pageId, Long portletId, Integer zone, int index) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, LockException, InvalidZoneException, InvalidPageException, InvalidPortletException;

  PageRoleMap getRoleMapForPage(Long pageId) throws InvalidPageException, PrivilegeException;

  void setRoleMapForPage(Long pageId, PageRoleMap map) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

  void addContribution(Contribution contribution);

  void updateContribution(Contribution contribution);

  void deleteContribution(Contribution contribution);

  Contribution[] getContributions();

  Contribution[] getContributionsForType(Contribution contribution);

  ResultPage getContributionsForTypePaging(Contribution contribution, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);

  void setMaximumContributions(int size);

  int getMaximumContributions();

  int[] getAccessLevelForPages(Long[] pageIds) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException;

  void addPortlets(Long pageId, Long[] portletIds, Integer[] zones, int[] indices) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, PortletSharingException, DuplicatePortletException, InvalidPageException, InvalidPortletException, InvalidZoneException, LockException;

  ResultPage getPagesPaging(Long[] pageIds, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException;

  ResultList getPagesList(Long[] pageIds);

  boolean validateTypedValues(TypedValue[] typedValues);

  void setPageDataContextType(Long pageId, Long dataContextType);
}
