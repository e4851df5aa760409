/*
 * Records one usage metric when the request's servlet path contains "/portal/newnotifications",
 * choosing the designer key if the query string contains "designer" anywhere and the apps key
 * otherwise; every request, recorded or not, forwards to "success".
 */
package com.torneno.ap2;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * NotificationsController records a usage metric when the alerts page is opened
 * (designer or apps environment) and forwards to the notification page.
 */

public class NotificationsController extends BaseViewAction
{
  public ActionForward main(ActionMapping mapping, ActionForm form, 
      HttpServletRequest request, HttpServletResponse response)
  {
    if (request.getServletPath() != null && request.getServletPath().contains("/portal/newnotifications"))
    {
      // A null query string counts as the apps environment, e.g. "/portal/newnotifications" with
      // no query records "apps.env.alerts".
      if (request.getQueryString() != null && request.getQueryString().contains("designer"))
      {
        ProductMetricsAggregatedDataCollector.recordData("designer.env.alerts");
      }
      else
      {
        ProductMetricsAggregatedDataCollector.recordData("apps.env.alerts");
      }
    } 
    return mapping.findForward("success");
  }
}
