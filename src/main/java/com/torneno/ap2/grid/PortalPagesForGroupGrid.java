/*
 * Supplies one sorted batch of the pages belonging to a group to a paging grid, reading the group
 * id from a GroupDataForm. Sort column and direction are translated through PortalSortAdapter in
 * the same way as in the other page grids. Any failure, including a form of another type, is
 * logged and wrapped in a WebComponentException that keeps only the message.
 */
package com.torneno.ap2.grid;

import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class PortalPagesForGroupGrid extends GridPageData {

    private static final Logger LOG = Logger.getLogger(PortalPageForCategoryGrid.class);
    private static final int PROPERTY_INDEX = 0;

    public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean ascending_, int startIndex_,
            int batchSize_) throws WebComponentException {

        PageNavigationService pns = null;
        try {
            pns = ServiceLocator.getPageNavigationService(sc_);
            GroupDataForm gpf = (GroupDataForm) f_;

            Integer columnIndex = PortalSortAdapter.convertGridColumn(sortAttribute_, PageInfo.class, PROPERTY_INDEX);
            Integer sortOrder = PortalSortAdapter.convertIsAscending(ascending_);
            ResultPage page = null;
            // With no group id on the form, no service call is made and the method returns null
            // rather than an empty page.
            if (gpf.getGid() != null) {
                page = pns.getPagesForGroupPaging(new Long(gpf.getGid().intValue()), startIndex_, batchSize_, columnIndex, sortOrder);
            }

            return page;
        } catch (Exception e) {
            LOG.error(e, e);
            throw new WebComponentException(e.getMessage());
        }
    }
}
