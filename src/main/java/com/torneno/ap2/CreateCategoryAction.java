/*
 * Creates a page navigation category from the submitted name and parent, then refreshes the
 * category caches held in the session. Any AppianException sends the user to the error forward
 * instead of "success".
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageNavigationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Marked as accepting POST only.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class CreateCategoryAction extends BaseUpdateAction
{
	private static final String LOG_NAME = CreateCategoryAction.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	@Override
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
	{
    PageNavigationService pns = null;
    HttpSession hs = request.getSession();

		try {
      //Get the category service and create the category
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      pns = ServiceLocator.getPageNavigationService(context);
      CreateCategoryForm ccf = (CreateCategoryForm) form;
      // A parent of -1 arrives here as null through CreateCategoryForm.getParent.
      pns.addCategory(ccf.getName(), ccf.getParent());

      //Refresh category caches
      ActionsUtil.refreshCategoryCaches(hs, pns);
		} catch (AppianException e) {
			LOG.error(e,e);
			// The cache refresh is skipped when addCategory fails, because the exception jumps
			// straight here.
			return mapping.findForward(Constants.FORWARD_ERROR);
		}

		return mapping.findForward("success");
	}
}
