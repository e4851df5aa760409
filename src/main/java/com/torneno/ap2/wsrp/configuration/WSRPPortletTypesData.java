package com.torneno.ap2.wsrp.configuration;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.PortletType;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * This class implements the getPage(...) method used in populating the Manage Portlets grid.  It makes a call to the datastore to get the 
 * existing WSRP Portlet Types.
 */
public class WSRPPortletTypesData extends GridPageData {
	
	 // Logging Utility
  private static final Logger LOG = Logger.getLogger(WSRPPortletTypesData.class);
	
	
  /**
   * This method retrieves the array of Portlet Objects in a specified range using the admin API, and returns them as a ResultPage.
   * 
   * @param sc_ Service Context
   * @param f_ Form
   * @param sortAttribute_ sort attribute
   * @param ascending_ specifies ascending or descending sort order
   * @param startIndex_ start row
   * @param batchSize_ batch size
   * @return page of WSRP portlet types
   * @throws WebComponentException when an error occurs
   */
  public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean ascending_, int startIndex_, int batchSize_) throws WebComponentException {
    try {
      AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc_);

      // get sortOrder
      Integer sortOrder = null;
      // Name is the default sort; only "description" and "state" override it, and any other
      // attribute falls back to name.
      Integer sortAttribute = PortletType.SORT_BY_NAME;
      if (ascending_) {
      	sortOrder = Constants.SORT_ORDER_ASCENDING;
      } else {
      	sortOrder = Constants.SORT_ORDER_DESCENDING;
      }
      
      // Only the first attribute is used; an empty array throws and is reported as
      // WebComponentException.
      String sortAttr = sortAttribute_.getAttribute(PortletType.class)[0];
      if("description".equals(sortAttr))
       sortAttribute = PortletType.SORT_BY_DESCRIPTION;
      if("state".equals(sortAttr))
       sortAttribute =PortletType.SORT_BY_STATE;


      // The trailing "*" matches every definition starting with the prefix that
      // AddWSRPPortletTypeAction assigns, so only WSRP portlet types are listed.
      return pas.findPortletTypesPaging("portal.portlet.jsr168.wsrp*", null, startIndex_, batchSize_, sortAttribute, sortOrder);
    } catch (Exception e) {
      LOG.error("There was a problem while getting the WSRP Portlet Types Grid Data", e);
      // Only the message is passed on; the full cause is in the log entry above.
      throw new WebComponentException(e.getMessage());
    }
  }
}
