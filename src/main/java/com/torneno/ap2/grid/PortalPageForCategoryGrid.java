/*
 * Supplies one page of a grid that lists portal pages in a category, optionally preceded by that
 * category's child categories. The category id comes from whichever form drives the grid, and null
 * or -1 means all pages. When the include_categories config flag is set, categories fill the first
 * numCategories virtual rows and pages follow. startIndex_ and availableItems are therefore
 * translated across the two sources.
 */
package com.torneno.ap2.grid;

import com.torneno.ap2.Category;
import com.torneno.ap2.GlobalSearchPortalForm;
import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.asi.components.picker.PickerForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import java.util.ArrayList;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class PortalPageForCategoryGrid extends GridPageData {
  @SuppressWarnings("unused")
  private final static String LOG_NAME = PortalPageForCategoryGrid.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);
  private static final int PROPERTY_INDEX = 0;
 
	public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean isAscending_, int startIndex_, int batchSize_) throws WebComponentException {
    PageNavigationService pns = null;
    Long categoryId;

    try {
      pns = ServiceLocator.getPageNavigationService(sc_);
      // The form is a picker form, a browse form or a global search form
      if (f_ instanceof PickerForm) {
        PickerForm pageForm = (PickerForm) f_;
        categoryId = new Long(pageForm.getNodeId());
      } else if (f_ instanceof BrowseForm) {
        BrowseForm pageForm = (BrowseForm) f_;
        // rootNodeId is either a category id number or a non-numeric value
        // meaning all pages.
        if (NumberUtils.isNumber(pageForm.getRootNodeId())) {
          categoryId = new Long(pageForm.getRootNodeId());
        } else {
          // null means get all pages
          categoryId = null;
        }
      } else {
        // GlobalSearchPortalForm
        GlobalSearchPortalForm pageForm = (GlobalSearchPortalForm) f_;
        // A form of any other type has already failed the cast above, which ends as a
        // WebComponentException.
        categoryId = pageForm.getCategoryId();
      }

      // Sort column and direction are converted to the service's codes once and reused for every
      // page query below.
      Integer columnIndex = PortalSortAdapter.convertGridColumn(sortAttribute_, PageInfo.class, PROPERTY_INDEX);
      Integer iIsAscending = PortalSortAdapter.convertIsAscending(isAscending_);

      // -1 means all pages, the same as null
      if (null != categoryId && categoryId.equals(new Long(-1))) {
        categoryId = null;
      }
      
      boolean includeCategories = getConfigParamAsBoolean("include_categories",false);
      int numCategories = 0;
      Category[] c = null;
      if (includeCategories) {
	      Tree[] t = null;
	      // With no category, the root categories are listed; otherwise the children of the
	      // category's subtree are used.
	      if (categoryId == null) {
          t = pns.getRootCategories(1);
        } else {
          TreePivot tp = pns.getCategoryDescendants(categoryId, 2);
          t = tp.getSubtree().getChildren();
        }
      	c = new Category[t.length];
      	for (int i=0;i<t.length;i++) {
          c[i] = new Category();
          c[i].setCategory(t[i].getId());
          c[i].setCategoryName(t[i].getName());
        }
      	numCategories = c.length;
      } else {
      	c = new Category[0];
    	}
    	
    	// The window starts past the categories, so only pages are needed, shifted back by
    	// numCategories. For example, 3 categories with startIndex_ 5 and batchSize_ 10 ask for
    	// pages from offset 2, and the total becomes 3 plus the page count.
    	if (startIndex_ >= numCategories) {
    	    ResultPage pages = pns.getPagesInCategoryPaging(categoryId, startIndex_ - numCategories, batchSize_, columnIndex, iIsAscending);
          pages.setAvailableItems(numCategories + pages.getAvailableItems());
          return pages;
        } else {
        	ArrayList results = new ArrayList();
        	// Copies categories from startIndex_ until the batch is full or the categories run
        	// out. For example, 3 categories with startIndex_ 1 and batchSize_ 10 copy categories
        	// 1 and 2.
        	for (int i=startIndex_;i<startIndex_+batchSize_ && i<numCategories;i++) {
          	results.add(c[i]);
          }
          // still need the number of pages for the total count
          ResultPage total = new ResultPage();
          if (results.size() >= batchSize_) {  //need no pages
            // This zero-size request is made only to read the page total for availableItems.
            ResultPage pages = pns.getPagesInCategoryPaging(categoryId, 0, 0, columnIndex, iIsAscending);
            total.addResults(results.toArray());
            total.setAvailableItems(numCategories + pages.getAvailableItems());
          } else {  // need no more categories
            // Fills the rest of the batch with pages from offset 0. Continuing the example, 8
            // pages are requested and placed after the 2 categories.
            ResultPage pages = pns.getPagesInCategoryPaging(categoryId, 0, batchSize_-results.size(), columnIndex, iIsAscending);
            Object [] o = new Object[results.size() + pages.getNumResults()];
            System.arraycopy(results.toArray(),0,o,0,results.size());
            System.arraycopy(pages.getResults(),0,o,results.size(),pages.getNumResults());
            total.setResults(o);
            total.setAvailableItems(numCategories + pages.getAvailableItems());
          }
          return total;
        }
      
    }  catch (Exception ex) { 
		  // Any failure is logged and rethrown as a WebComponentException carrying only the
		  // message.
		  LOG.error(ex.getMessage(),ex);
      throw new WebComponentException(ex.getMessage());
    } 
  }
}
