/*
 * Helpers for showing quick tasks inside a portlet. One checks whether a portlet id belongs to a
 * quick task portlet. The other builds the forward that opens a given task in the portlet's view
 * page.
 */
package com.torneno.ap2.p.quicktask;

import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;

public class QuickTaskChannelUtil
{
  private  static final String FORWARD_NAME = "quicktask_success";
  private static final String FORWARD_PATH = "/portlet/quicktask/view.do";
  private static final String TASK_ID = "taskId";
  private static final String ASSIGN_OPERATOR = "=";
  public static final String QUICK_TASK_PORTLET_ATTRIBUTES = "quickTaskPortletAttributes";

  /**
   * Returns false for a null id, for any exception during the lookup, and for a portlet whose type
   * is not "portal.portlet.quicktask". The portlet's parameters are put on the request before the
   * type test, so the attribute is also set for portlets of other types.
   */
  public static boolean isQuickTaskPortlet(Long portletId_, HttpServletRequest q_)
  {
    if (portletId_ == null)
    {
      return false;
    }

    try
    {
      PortletService ps = ServiceLocator.getPortletService(WebServiceContextFactory.getServiceContext(q_));
      Portlet portlet = ps.getPortlet(portletId_);
      String portletType = portlet.getPortletType();
      q_.setAttribute(QUICK_TASK_PORTLET_ATTRIBUTES, portlet.getParameters());
      if (!portletType.equals("portal.portlet.quicktask"))
      {
        return false;
      }
    }
    catch (Exception e)
    {
      return false;
    }

    return true;
  }

  /**
   * For example, taskId 42 gives
   * "/portlet/quicktask/view.do?taskId=42&_activityId_=42&isInActivityChaining=true". The same id
   * fills both parameters, portletId_ is not read, and the forward is neither a redirect nor
   * context-relative.
   */
  public static ActionForward getActionForwardForQuickTaskChannel(Long taskId_, Long portletId_) {
    String query = new StringBuilder()
      .append(TASK_ID).append(ASSIGN_OPERATOR).append(taskId_)
      .append("&").append("_activityId_").append(ASSIGN_OPERATOR).append(taskId_)
      .append("&")
      .append("isInActivityChaining")
      .append(ASSIGN_OPERATOR)
      .append("true").toString();

    String path = FORWARD_PATH + "?" + query;
    return new ActionForward(FORWARD_NAME, path, false, false);
  }

}
