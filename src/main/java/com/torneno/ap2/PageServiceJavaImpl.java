/*
 * Implements PageService as a thin wrapper that forwards each call to a second PageService held in
 * kougarService, which setKougarService supplies. Its only logic of its own is on the write paths.
 * createPage, createPages, updatePage and updatePages first pass every page through
 * validatePageTypeNotCustom, and they forward only if no page is rejected. All read, draft,
 * portlet, role-map and contribution calls go straight through, so their checks, results and
 * exceptions are the delegate's. The delegate must be set before any PageService method is called,
 * because each one dereferences kougarService.
 */
package com.torneno.ap2;

import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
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
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageRoleMap;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.annotations.VisibleForTesting;

/**
 * Serves both as the public PageService and as the hybrid component that receives its delegate
 * through HybridServiceJavaComponent<PageService>, so callers see one PageService whose behaviour
 * is the delegate's plus the custom-type check.
 */
public class PageServiceJavaImpl implements PageService, HybridServiceJavaComponent<PageService>, ContextSensitiveService {

  private ServiceContext serviceContext;
  /**
   * Delegate that does all the real work; it is null until setKougarService runs, and any
   * forwarding method called before then throws NullPointerException.
   */
  private PageService kougarService;

  @Override
  public Long createPage(Page page) throws PrivilegeException, InvalidAnonymousUserException, InvalidUserException, InvalidCategoryException, DuplicateUuidException {
    // Rejects a Custom page before anything reaches the delegate, so no page is created and the
    // caller gets an unchecked UnsupportedOperationException rather than one of the declared
    // checked exceptions.
    validatePageTypeNotCustom(page);
    return kougarService.createPage(page);
  }

  @Override
  public Long[] createPages(Page[] pages) throws PrivilegeException, InvalidAnonymousUserException, InvalidUserException, InvalidCategoryException, DuplicateUuidException {
    // Checks every page before forwarding: if the third page of five is Custom, the loop throws
    // there and none of the five reach the delegate. A null array or a null element throws
    // NullPointerException here.
    for (Page page : pages) {
      validatePageTypeNotCustom(page);
    }
    return kougarService.createPages(pages);
  }

  @Override
  public void updatePage(Page page) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidCategoryException, InvalidPageException {
    // An update whose page carries type 1 is refused before the delegate sees it, so a page cannot
    // be saved as Custom through this service.
    validatePageTypeNotCustom(page);
    kougarService.updatePage(page);
  }

  @Override
  public void updatePages(Page[] pages) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidCategoryException, InvalidPageException {
    // As in createPages, validation finishes for the whole array before updatePages is forwarded,
    // so one rejected page means no page in the batch is passed on.
    for (Page page : pages) {
      validatePageTypeNotCustom(page);
    }
    kougarService.updatePages(pages);
  }

  /**
   * Stores the context given under the ContextSensitiveService contract; it is not passed on to
   * the delegate.
   */
  public void setServiceContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;

  }

  /**
   * Wires in the delegate; it must run before use, since every other PageService method here goes
   * through the field it sets.
   */
  @Override
  public void setKougarService(PageService kougarService) {
    this.kougarService = kougarService;
  }

  // Page type 1 is "Custom"
  @VisibleForTesting
  void validatePageTypeNotCustom(Page page) {
    // Only the page's type decides; id and uuid are read just to build the message. Any type other
    // than 1 passes, and a null page throws NullPointerException here instead.
    if (page.getType() == 1) {
      throw new UnsupportedOperationException(
          "The import of page [id=" + page.getId() + ", uuid=" + page.getUuid() + "] was not imported because it is of type \"Custom\"");
    }

  }

  @Override
  public Page getPage(Long pageId_) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException {
    // Reads, like the other methods below, pass arguments and results through unchanged, so a
    // Custom page already stored is still returned; the type check guards only the create and
    // update paths.
    return kougarService.getPage(pageId_);
  }

  @Override
  public Page[] getPages(Long[] pageIds_) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException,
      NullPointerException {
    return kougarService.getPages(pageIds_);
  }

  @Override
  public void deletePage(Long pageId_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException {
    kougarService.deletePage(pageId_);
  }

  @Override
  public int getAccessLevelForPage(Long pageId_) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException {
    return kougarService.getAccessLevelForPage(pageId_);
  }

  @Override
  public void renamePage(Long pageId_, String newName_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException {
    kougarService.renamePage(pageId_, newName_);
  }

  @Override
  public void changePageDescription(Long pageId_, String newDescription_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException,
      InvalidPageException {
    kougarService.changePageDescription(pageId_, newDescription_);
  }

  @Override
  public Page getDraft(Long pageId_) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException {
    return kougarService.getDraft(pageId_);
  }

  @Override
  public Page peekDraft(Long pageId_) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException {
    return kougarService.peekDraft(pageId_);
  }

  @Override
  public Page takeDraft(Long pageId_) throws PrivilegeException, InvalidPageException, InvalidAnonymousUserException, InvalidUserException {
    return kougarService.takeDraft(pageId_);
  }

  @Override
  public void approveDraft(Long pageId_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidStateException, InvalidPageException {
    // No type check runs on the draft lifecycle calls; state rules come from the delegate, which
    // declares InvalidStateException.
    kougarService.approveDraft(pageId_);
  }

  @Override
  public void deleteDraft(Long pageId_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, LockException, InvalidPageException,
      NullPointerException, InvalidStateException {
    kougarService.deleteDraft(pageId_);
  }

  @Override
  public void publishDraft(Long pageId_) throws InvalidAnonymousUserException, InvalidUserException, InvalidStateException, PrivilegeException, InvalidPageException {
    kougarService.publishDraft(pageId_);
  }

  @Override
  public void publishDrafts(Long[] pageIds_) throws InvalidAnonymousUserException, InvalidUserException, InvalidStateException, PrivilegeException,
      InvalidPageException {
    // Ids are forwarded as one array, so per-id handling and behaviour on partial failure belong
    // to the delegate.
    kougarService.publishDrafts(pageIds_);
  }

  @Override
  public void returnDraft(Long pageId_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidStateException, InvalidPageException,
      NullPointerException {
    kougarService.returnDraft(pageId_);
  }

  @Override
  public void unlockDraft(Long pageId_) throws LockException, InvalidPageException {
    kougarService.unlockDraft(pageId_);
  }

  @Override
  public void changePageTemplate(Long pageId_, String newTemplateName_, int newZoneCount_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, LockException,
      IllegalArgumentException, InvalidPageException, NullPointerException {
    // newZoneCount_ is passed on without a range check here, so the declared
    // IllegalArgumentException can only come from the delegate.
    kougarService.changePageTemplate(pageId_, newTemplateName_, newZoneCount_);
  }

  @Override
  public void setPageCategory(Long pageId_, Long categoryId_) throws InvalidAnonymousUserException,
      InvalidUserException, PrivilegeException, InvalidCategoryException, InvalidPageException {
    kougarService.setPageCategory(pageId_, categoryId_);
  }

  @Override
  public void setPageUrl(Long pageId_, String url_) throws InvalidPageException, InvalidOperationException, PrivilegeException {
    kougarService.setPageUrl(pageId_, url_);
  }

  @Override
  public void setPageApproval(Long pageId_, boolean approvalRequired_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException {
    kougarService.setPageApproval(pageId_, approvalRequired_);
  }

  @Override
  public void setIsPagePublic(Long pageId_, boolean isPublic_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException {
    kougarService.setIsPagePublic(pageId_, isPublic_);
  }

  @Override
  public void addPortlet(Long pageId_, Long portletId_, Integer zone_, int index_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, PortletSharingException,
      DuplicatePortletException, InvalidPageException, InvalidPortletException, InvalidZoneException, LockException, NullPointerException {
    // zone_ and index_ are forwarded as given; zone and lock problems surface as the delegate's
    // InvalidZoneException and LockException.
    kougarService.addPortlet(pageId_, portletId_, zone_, index_);
  }

  @Override
  public void removePortlet(Long pageId_, Long portletId_, Integer action_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, LockException, InvalidPageException,
      InvalidPortletException {
    kougarService.removePortlet(pageId_, portletId_, action_);
  }

  @Override
  public void movePortlet(Long pageId_, Long portletId_, Integer zone_, int index_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, LockException, InvalidZoneException,
      InvalidPageException, InvalidPortletException, NullPointerException {
    kougarService.movePortlet(pageId_, portletId_, zone_, index_);
  }

  @Override
  public PageRoleMap getRoleMapForPage(Long pageId_) throws InvalidPageException, PrivilegeException {
    return kougarService.getRoleMapForPage(pageId_);
  }

  @Override
  public void setRoleMapForPage(Long pageId_, PageRoleMap map_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException, NullPointerException {
    kougarService.setRoleMapForPage(pageId_, map_);
  }

  @Override
  public void addContribution(Contribution contribution_) {
    // Contribution calls declare no checked exceptions and add no logic here; limits such as
    // getMaximumContributions are the delegate's.
    kougarService.addContribution(contribution_);
  }

  @Override
  public void updateContribution(Contribution contribution_) {
    kougarService.updateContribution(contribution_);
  }

  @Override
  public void deleteContribution(Contribution contribution_) {
    kougarService.deleteContribution(contribution_);
  }

  @Override
  public Contribution[] getContributions() {
    return kougarService.getContributions();
  }

  @Override
  public Contribution[] getContributionsForType(Contribution contribution_) {
    return kougarService.getContributionsForType(contribution_);
  }

  @Override
  public ResultPage getContributionsForTypePaging(Contribution contribution_, int startIndex_, int batchSize_, Integer sortProperty_, Integer sortOrder_) {
    // Paging and sort arguments go through unchanged, so the bounding of startIndex_ and
    // batchSize_ is left to the delegate.
    return kougarService.getContributionsForTypePaging(contribution_, startIndex_, batchSize_, sortProperty_, sortOrder_);
  }

  @Override
  public void setMaximumContributions(int size_) {
    kougarService.setMaximumContributions(size_);
  }

  @Override
  public int getMaximumContributions() {
    return kougarService.getMaximumContributions();
  }

  @Override
  public int[] getAccessLevelForPages(Long[] pageIds_) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException, NullPointerException {
    return kougarService.getAccessLevelForPages(pageIds_);
  }

  @Override
  public void addPortlets(Long pageId_, Long[] portletIds_, Integer[] zones_, int[] indices_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, PortletSharingException,
      DuplicatePortletException, InvalidPageException, InvalidPortletException, InvalidZoneException, LockException, NullPointerException {
    // portletIds_, zones_ and indices_ are forwarded as given; any pairing of them by index is
    // done by the delegate.
    kougarService.addPortlets(pageId_, portletIds_, zones_, indices_);
  }

  @Override
  public ResultPage getPagesPaging(Long[] pageIds_, int startIndex_, int batchSize_, Integer sortProperty_, Integer sortOrder_) throws PrivilegeException, InvalidPageException,
      InvalidAnonymousUserException, InvalidUserException, NullPointerException {
    return kougarService.getPagesPaging(pageIds_, startIndex_, batchSize_, sortProperty_, sortOrder_);
  }

  @Override
  public ResultList getPagesList(Long[] pageIds_) {
    return kougarService.getPagesList(pageIds_);
  }

  @Override
  public boolean validateTypedValues(TypedValue[] typedValues) {
    return kougarService.validateTypedValues(typedValues);
  }

  @Override
  public void setPageDataContextType(Long pageId, Long dataContextType) {
    kougarService.setPageDataContextType(pageId, dataContextType);
  }
}
