/*
 * Returns one page of bookmarked portal pages from the page navigation service obtained for the
 * caller's service context. Results are sorted by the grid's column and direction and windowed by
 * start index and batch size.
 */
package com.torneno.ap2.grid;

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

public class PortalPagesBookmarkedGrid extends GridPageData {
  private final static Logger LOG = Logger.getLogger(PortalPageForCategoryGrid.class);
  private static final int PROPERTY_INDEX = 0;

  public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean ascending_, int startIndex_, int batchSize_) throws WebComponentException {
    PageNavigationService pns = null;
    
    try
    {
      pns = ServiceLocator.getPageNavigationService(sc_);
      
      // The grid's sort attribute is mapped against the properties of PageInfo before the query.
      Integer columnIndex = PortalSortAdapter.convertGridColumn(sortAttribute_, PageInfo.class, PROPERTY_INDEX);
      Integer sortOrder = PortalSortAdapter.convertIsAscending(ascending_);
      
      // The service result is returned unchanged; any failure is logged and rethrown as a
      // WebComponentException carrying only the message.
      return (ResultPage)pns.getBookmarksPaging(startIndex_, batchSize_, columnIndex, sortOrder);
    }  catch (Exception e) { 
      LOG.error(e,e);
      throw new WebComponentException(e.getMessage());
    }
  }
}
