/*
 * Returns one page of portal pages matching the free-text query on a GlobalSearchPortalForm,
 * sorted and windowed by the grid's column, direction, start index and batch size. The page
 * navigation service does the search and the paging; this class only normalizes the query and
 * converts the sort arguments.
 */
package com.torneno.ap2.grid;

import com.torneno.ap2.GlobalSearchPortalForm;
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

public class PortalPageSearchGrid extends GridPageData {
  @SuppressWarnings("unused")
  private final static String LOG_NAME = PortalPageSearchGrid.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);
  private static final int PROPERTY_INDEX = 0;
  
  public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean isAscending_, int startIndex_, int batchSize_) throws WebComponentException {
    PageNavigationService pnSvc = null;
    try {
      pnSvc = ServiceLocator.getPageNavigationService(sc_);
      // Read once, so the two debug messages cost nothing when debug logging is off.
      boolean isDebug = LOG.isDebugEnabled();

      GlobalSearchPortalForm searchForm = (GlobalSearchPortalForm) f_;

      // A null query becomes the empty string, and surrounding whitespace is dropped before
      // searching.
      String query = ((searchForm.getQuery()==null) ? "" : searchForm.getQuery().trim());
      
      if(isDebug) {LOG.debug("Query string to search for portal pages : " + query);}

      Integer columnIndex = PortalSortAdapter.convertGridColumn(sortAttribute_, PageInfo.class, PROPERTY_INDEX);
      Integer iIsAscending = PortalSortAdapter.convertIsAscending(isAscending_);
      
      ResultPage rp = pnSvc.findPagesPaging(query, startIndex_, batchSize_, columnIndex, iIsAscending);
      
      if(isDebug) { LOG.debug("Number of portal pages found :" + rp.getResults().length);}
      
      return rp;
    }  catch (Exception e) { 
      // Failures are logged with their stack trace and rethrown with only the message.
      LOG.error(e,e);
      throw new WebComponentException(e.getMessage());
    }
  }
}
