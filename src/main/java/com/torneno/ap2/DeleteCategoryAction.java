/*
 * Deletes a page category, or asks for confirmation when it still holds pages. It validates the
 * "catid" parameter and fetches the first batch of the category's pages only to read the
 * available-item count. It deletes at once when the count is zero or the "force" parameter is
 * true. Otherwise it forwards to "confirm" with the id and the page count as request attributes.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteCategoryAction extends BaseUpdateAction {

  private static final String KEY_PARAM_CATEGORY_ID = "catid";
  private static final String KEY_ATT_CATEGORY_ID = "categoryId";
  private static final String KEY_PAGE_COUNT = "nPages";
  private static final String KEY_SHOULD_FORCE = "force";

  private static final String FORWARD_CONFIRM = "confirm";

  private static final int START_INDEX = 0;
  private static final int BATCH_SIZE = 5;

  private static final String LOG_NAME = DeleteCategoryAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response) {

    PageNavigationService pns = null;
    try {
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      pns = ServiceLocator.getPageNavigationService(context);
      String sCategoryId = request.getParameter(KEY_PARAM_CATEGORY_ID);
      // NumberUtils.isNumber also accepts values such as "1.5" or "1e3". Those pass this check but
      // fail the Long parse below, so both branches lead to the same "error" forward.
      if (!NumberUtils.isNumber(sCategoryId)) {
        LOG.error("Expected a numeric id as the category to delete. The category id received is: " +
            sCategoryId);
        return mapping.findForward("error");
      }
      Long categoryId;
      try {
        categoryId = new Long(sCategoryId);
      } catch (NumberFormatException nfe) {
        LOG.error("Expected a numeric id as the category to delete. The category id received is: " +
            sCategoryId);
        return mapping.findForward("error");
      }

      Integer sortProperty = PageInfo.SORT_BY_DATE_CREATED;
      Integer sortOrder = com.torneno.suiteapi.common.Constants.SORT_ORDER_ASCENDING;

      // Compute the number of pages
      ResultPage rp = pns.getPagesInCategoryPaging(categoryId, START_INDEX, BATCH_SIZE, sortProperty, sortOrder);
      // Only the available-item count is used; the batch size of 5 merely keeps the query small.
      // For example, a category with 12 pages gives 12 here, whatever the batch holds.
      long nPages = rp.getAvailableItems();
      String sShouldForce = request.getParameter(KEY_SHOULD_FORCE);
      // Boolean.valueOf yields true only for "true", in any case. A missing parameter (null) or
      // any other text counts as not forced.
      boolean shouldForce = Boolean.valueOf(sShouldForce).booleanValue();

      // If the category has no pages or the delete is forced, go ahead with the delete
      if (shouldForce || nPages == 0) {
        pns.removeCategory(categoryId);
        // Category caches in the session are refreshed after the removal so the user's views stop
        // showing the deleted category.
        ActionsUtil.refreshCategoryCaches(request.getSession(), pns);
        return mapping.findForward("success");
      }

      // Otherwise return to a confirmation page
      request.setAttribute(KEY_ATT_CATEGORY_ID, sCategoryId);
      request.setAttribute(KEY_PAGE_COUNT, new Long(nPages));
      return mapping.findForward(FORWARD_CONFIRM);
    } catch (AppianException e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
  }
}
