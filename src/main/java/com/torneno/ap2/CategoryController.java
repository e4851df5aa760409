/*
 * Serves one category-browsing request. If the "cat" parameter parses as a Long, it fetches that
 * category's descendants down four levels and its ancestors from a single descendants query, plus
 * the first 1000 pages sorted by creation date, stores them as request attributes and forwards to
 * "result". If the parameter does not parse, it lists every root category with four levels of
 * children sorted by name and forwards to "success". An AppianException from the navigation
 * service is logged and sends the request to "error".
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreeNode;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Controller for browsing categories and pages within categories.
 * 
 */
public class CategoryController extends BaseViewAction {

  private static final String LOG_NAME = CategoryController.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Used as the page size with start index 0, so a category holding 1500 pages shows only the
   * first 1000 by creation date.
   */
  private static final int PAGE_BATCH_SIZE = 1000; // currently lets display
                                                   // 1000 pages in a category
                                                   // at any given time
  private static final String PARAM_KEY_CATEGORY_ID = "cat";
  private static final int LEVELS_OF_CHILDREN = 4; // represents the levels of
                                                   // children to go down

  private static final String FORWARD_RESULTS = "result";
  private static final String KEY_PARENTS = "parents";
  private static final String KEY_PAGES = "pages";
  /**
   * Passed as the count when root categories are paged from index 0.
   */
  private static final int COUNT_ALL = -1;
  private static final Integer DEFAULT_ROOT_CATEGORIES_SORT_PROPERTY = Tree.SORT_BY_NAME;
  private static final Integer DEFAULT_ROOT_CATEGORIES_SORT_ORDER = com.torneno.suiteapi.common.Constants.SORT_ORDER_ASCENDING;

  public CategoryController() {
  }

  public ActionForward main(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    PageNavigationService pns = null;
    try {
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      pns = ServiceLocator.getPageNavigationService(context);

      Long categoryId;
      try {
        // new Long(null) also throws NumberFormatException, so a missing "cat" parameter takes the
        // root listing path just as a value like "abc" does.
        categoryId = new Long(request.getParameter(PARAM_KEY_CATEGORY_ID));
      } catch (NumberFormatException e) {
        Tree[] rootTrees = (Tree[]) pns
          .getRootCategoriesPaging(LEVELS_OF_CHILDREN, 0, COUNT_ALL,
            DEFAULT_ROOT_CATEGORIES_SORT_PROPERTY, DEFAULT_ROOT_CATEGORIES_SORT_ORDER)
          .getResults();
        // The converted array is what the view reads under root_categories; nothing about a
        // specific category is set on this path.
        Category[] rootCategories = ActionsUtil.getCategories((TreeNode[]) rootTrees, pns);
        request.setAttribute("root_categories", rootCategories);
        // no valid category id given
        return mapping.findForward("success");
      }

      // Get the descendants and ancestors, as well as the pages
      TreePivot descendants = pns.getCategoryDescendants(categoryId, LEVELS_OF_CHILDREN);
      // Children and ancestors both come from the one pivot fetched just above, so they need no
      // separate query.
      Category[] categories = ActionsUtil.getCategoryDescendants(descendants, pns);
      Category[] ancestors = ActionsUtil.getCategoryAncestors(descendants, pns);
      // The 0 represents a starting index and the 'PAGE_BATCH_SIZE' represents
      // the size to add
      // that is around 1000 elements in a category
      ResultPage rp = null;
      Integer sortProperty = PageInfo.SORT_BY_DATE_CREATED;
      Integer sortOrder = com.torneno.suiteapi.common.Constants.SORT_ORDER_ASCENDING;
      // Pages start at index 0 and come back in ascending order of creation date, at most
      // PAGE_BATCH_SIZE of them.
      rp = pns
          .getPagesInCategoryPaging(categoryId, 0, PAGE_BATCH_SIZE,
              sortProperty, sortOrder);

      // Set request properties and leave
      request.setAttribute("categories", categories);
      request.setAttribute(KEY_PARENTS, ancestors);
      request.setAttribute(KEY_PAGES, rp.getResults());
      return mapping.findForward(FORWARD_RESULTS);
    } catch (AppianException e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
  }
}
