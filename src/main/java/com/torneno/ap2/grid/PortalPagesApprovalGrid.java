/*
 * Returns one page of pages pending approval, as listed by the page navigation service obtained
 * for the caller's service context. Alongside the page, it stores on the MyPagesForm the group
 * names that ActionsUtil derives for those pages, replacing any earlier approval array.
 */
package com.torneno.ap2.grid;

import com.torneno.ap2.ActionsUtil;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class PortalPagesApprovalGrid extends GridPageData {
  private final static Logger LOG = Logger.getLogger(PortalPageForCategoryGrid.class);
  private static final int PROPERTY_INDEX = 0;

  public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean ascending_, int startIndex_, int batchSize_) throws WebComponentException {

    PageNavigationService pns = null;
    GroupService gs = null;
    
    try
    {
      pns = ServiceLocator.getPageNavigationService(sc_);
      gs = ServiceLocator.getGroupService(sc_);
      
      MyPagesForm mpf = (MyPagesForm)f_;
      
      // The grid sort column and direction are converted to the service's codes before the query.
      Integer columnIndex = PortalSortAdapter.convertGridColumn(sortAttribute_, PageInfo.class, PROPERTY_INDEX);
      Integer sortOrder = PortalSortAdapter.convertIsAscending(ascending_);
      
      ResultPage resultPage = pns.getPagesPendingApprovalByCurrentUserPaging(startIndex_, batchSize_, columnIndex, sortOrder);
      // The results array must be a PageInfo[] at runtime for this cast; otherwise, like any
      // failure here, it ends as a WebComponentException. The form is updated only after the query
      // succeeds.
      mpf.setApprovalGroups(ActionsUtil.getGroupNamesForGroupPages((PageInfo[])resultPage.getResults(),gs));
      return resultPage;
    } catch (Exception ex) {
      LOG.error(ex.getMessage(),ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
