/*
 * Sends the user to the configured global home page when one is set, and otherwise to the
 * mapping's "success" forward. The path comes from the GroupService for the request's service
 * context. The chosen forward's path is recorded through PageFilter.setLastPage before the action
 * returns.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action redirected to if a global home page property is set.
 */
public class GetGlobalHomePage
   extends BaseViewAction
{
   public ActionForward main (ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
   {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

      GroupService gs = ServiceLocator.getGroupService(sc);

      String path = gs.getGlobalHomePage();

      ActionForward sf = null;
      // Only absolute paths are used directly. For example, "/portal/home" forwards there, while
      // null, "" or "portal/home" fall back to "success".
      if (path!=null && !path.equals("") && path.startsWith("/"))
      {
        sf = new ActionForward(path);
      }
      else
      {
        // Forward to success
        sf = mapping.findForward("success");
      }
      // The path is recorded whichever branch was taken.
      PageFilter.setLastPage(request,sf.getPath());
      return sf;
   }
}
