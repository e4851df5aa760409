/*
 * Moves a page into a new category, using the "pageId" and "categoryId" request parameters. It
 * then removes that page's entries from the session's portal cache and sets the page id as request
 * attribute "$p" for the success view. A PrivilegeException adds a privilege error before the
 * "error" forward; any other exception is only logged.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.PageService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Set the category of a page based on the pageId and categoryId request
 * parameters.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SetPageCategoryAction extends BaseUpdateAction {

    private static final String LOG_NAME = SetPageCategoryAction.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /**
     * KEY_PAGE_ID and KEY_CATEGORY_ID name request parameters that are read; KEY_PAGE names the
     * request attribute written on success.
     */
    private static final String KEY_PAGE_ID = "pageId";
    private static final String KEY_PAGE = "$p";
    private static final String KEY_CATEGORY_ID = "categoryId";

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {

        PageService ps = null;

        try {

            ServiceContext context = WebServiceContextFactory.getServiceContext(request);
            ps = ServiceLocator.getPageService(context);

            String sPageId = request.getParameter(KEY_PAGE_ID);
            // Both values are parsed as int, so a missing, non-numeric or out-of-range parameter
            // throws NumberFormatException, which reaches the generic handler.
            int pageId = Integer.parseInt(sPageId);
            int categoryId = Integer.parseInt(request.getParameter(KEY_CATEGORY_ID));

            // Cache entries are removed only after this call returns, so a failed update leaves
            // the cache as it was.
            ps.setPageCategory(new Long(pageId), new Long(categoryId));

            // Clear portal cache
            PortalCache cache = PortalActionsUtil.getPortalCache(request.getSession());
            // The cache is keyed here by the parameter string as received, not by the parsed int.
            cache.removePage(sPageId);
            cache.removePageDefinition(sPageId);

            request.setAttribute(KEY_PAGE, sPageId);

            addMessage(request, new ActionMessage("success.category.changed"));
            return mapping.findForward("success");

        } catch (PrivilegeException e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.appian.ap.privilege"));
            return mapping.findForward("error");
        } catch (Exception e) {
            LOG.error(e, e);
            // Unlike the privilege case, no error message is added, so the error view shows
            // nothing specific.
            return mapping.findForward("error");
        }
    }
}
