/*
 * Resolves the current user's own home page and forwards there, falling back to the "success"
 * forward. It mirrors the global home page action but calls getMyHomePage, and it likewise records
 * the chosen path as the last page.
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
 * Action redirected to at login and when clicking on the logo in the top nav of the user interface.
 */
public class GetMyStartPage
   extends BaseViewAction
{
   public ActionForward main (ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)

   {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

      GroupService gs = ServiceLocator.getGroupService(sc);

      // Looked up per request under the current user's service context.
      String path = gs.getMyHomePage();

      ActionForward sf = null;
      // The path must start with "/" to be used. For example, "/tasks" is forwarded to directly,
      // while null, empty or relative values use "success".
      if (path!=null && !path.equals("") && path.startsWith("/"))
      {
        sf = new ActionForward(path);
      }
      else
      {
        // Forward to success
        sf = mapping.findForward("success");
      }
      PageFilter.setLastPage(request,sf.getPath());
      return sf;
   }
}
