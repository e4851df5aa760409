/*
 * Makes a page the home page of a group in response to a POST. The page navigation service is
 * looked up from the request's service context and given both ids. On success the request forwards
 * to "success" with the page id in the "$p" request attribute. Any exception, including a missing
 * or non-numeric parameter, is logged and sends the request to "error".
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageNavigationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class GroupHomeAction extends BaseUpdateAction
{
  private static final String LOG_NAME = GroupHomeAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private static final String GROUP_ID = "groupId";

  @Override
  public ActionForward main(ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response)
  {
    PageNavigationService pns = null;
    try
    {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      pns = ServiceLocator.getPageNavigationService(sc);
      // Both ids are required: a null or non-numeric "pageId" or "groupId" makes parsing throw, so
      // the catch below sends the request to "error" and no home page is set.
      long pageId = Long.parseLong(request.getParameter("pageId"));
      Long groupId = Long.valueOf(request.getParameter(GROUP_ID));
      
      pns.setHomePageForGroup(new Long(pageId), groupId);

      // bring the user back to the page that was set as home page
      request.setAttribute("$p","" + pageId); 

      return mapping.findForward("success");
    } 
    catch (Exception e)
    {
      // The service call and the forward share one catch, so failures in either are logged
      // together and both end in the "error" forward.
      LOG.error(e,e);
      return mapping.findForward("error");
    }
  }
}
