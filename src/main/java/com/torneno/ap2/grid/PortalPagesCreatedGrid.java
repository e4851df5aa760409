/*
 * Supplies one sorted batch of pages created by a user to a paging grid, and also stores on the
 * form the names of the groups that own those pages. getPage translates the grid's sort column and
 * direction through PortalSortAdapter, asks the page navigation service for the batch, then passes
 * that batch with the group service to ActionsUtil. The form must be a MyPagesForm, whose username
 * picks whose pages are listed.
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

public class PortalPagesCreatedGrid extends GridPageData {

    private static final Logger LOG = Logger.getLogger(PortalPageForCategoryGrid.class);
    private static final int PROPERTY_INDEX = 0;

    public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean ascending_, int startIndex_,
            int batchSize_) throws WebComponentException {

        PageNavigationService pns = null;
        GroupService gs = null;
        try {
            pns = ServiceLocator.getPageNavigationService(sc_);
            gs = ServiceLocator.getGroupService(sc_);
            MyPagesForm mpf = (MyPagesForm) f_;

            // A null sort attribute, or one with no attribute names, falls back to the default
            // key, which maps to sorting by name; ascending true becomes 0 and false becomes 1.
            Integer columnIndex = PortalSortAdapter.convertGridColumn(sortAttribute_, PageInfo.class, PROPERTY_INDEX);
            Integer sortOrder = PortalSortAdapter.convertIsAscending(ascending_);

            ResultPage page = null;
            // No username on the form means the current user's own pages are listed.
            if (mpf.getUsername() == null) {
                page = pns.getPagesCreatedByCurrentUserPaging(startIndex_, batchSize_, columnIndex, sortOrder);
            } else {
                page = pns.getPagesCreatedByUserPaging(mpf.getUsername(), startIndex_, batchSize_, columnIndex, sortOrder);
            }
            PageInfo[] pages = (PageInfo[]) page.getResults();
            // Set the groups that own pages to the form so the page can display it
            String[] createdGroups = null;
            createdGroups = ActionsUtil.getGroupNamesForGroupPages(pages, gs);
            mpf.setCreatedGroups(createdGroups);

            return page;
        } catch (Exception e) {
            LOG.error(e, e);
            throw new WebComponentException(e.getMessage());
        }
    }
}
