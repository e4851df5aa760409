/*
 * Grid data source for editing pages whose getPage never returns a result page: every call ends in
 * a WebComponentException.
 */
package com.torneno.ap2.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class PortalPagesEditGrid extends GridPageData {

    private static final Logger LOG = Logger.getLogger(PortalPageForCategoryGrid.class);

    public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean ascending_, int startIndex_,
            int batchSize_) throws WebComponentException {

        // The exception thrown here is caught by the block below, logged with its stack trace, and
        // rethrown as a new WebComponentException carrying only the same message, so callers never
        // receive the first instance.
        try {
            throw new WebComponentException("Functionality not implemented");
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            throw new WebComponentException(ex.getMessage());
        }
    }
}
