/*
 * Saves the quick task portlet's settings, which arrive only by POST. The submitted form is turned
 * into a parameter map. That map is stored for the current portlet through the portlet service and
 * then copied into the current portlet session. A cancelled request forwards to "cancel" without
 * saving. Success forwards to "success", and any exception is logged, queues an error message and
 * forwards to "prepare" so the settings page is shown again.
 */
package com.torneno.ap2.p.quicktask;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ConfigureQuickTaskPortlet extends PortletUpdateAction
{

  private static final String LOG_NAME = ConfigureQuickTaskPortlet.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward portletMain(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_)
  {
    // Checked before the form is read, so a cancel never writes any parameters.
    if (isCancelled(q_))
    {
      return (m_.findForward("cancel"));
    }

    PortletService ps = null;
    try
    {
      QuickTaskPortletForm qtpf = (QuickTaskPortletForm) f_;
      // update portlet parameters
      Map portletParamsMap = qtpf.generatePortletParamsMap();
      PortalState portalState = new PortalState(q_);
      Long portletId = portalState.getCurrentPortletId();
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      ps = ServiceLocator.getPortletService(sc);
      // Parameters are stored before the session is changed; if this call throws, the session
      // keeps its old values and the catch below sends the user back to "prepare".
      ps.updatePortletParameters(portletId, portletParamsMap);
      // update portlet session
      PortletSession portletSession = portalState.getCurrentPortletSession();
      // The same map that was just stored is used here, so the session attributes and the stored
      // parameters end up with the same keys and values.
      setPortletSession(portletSession, portletParamsMap);
      return (m_.findForward("success"));
    }
    catch (Exception e)
    {
      LOG.error("An error occurred while trying to save the portlet settings.", e);
      addError(q_, new ActionError("error.portlet.quicktask.savePortletSettings"));
      return (m_.findForward("prepare"));
    }
  }

  /**
   * Update portlet session.
   *
   * @param ps_ PortletSession object to update
   * @param params_ Map of portlet parameters
   */
  private void setPortletSession(PortletSession ps_, Map params_)
  {
    // Each map entry becomes a session attribute named by its key, and a key that is not a String
    // makes the cast throw ClassCastException. Session attributes whose keys are absent from the
    // map are left unchanged, and null values are passed through as they are.
    Map.Entry[] paramsMapEntries = (Map.Entry[]) params_.entrySet().toArray(new Map.Entry[0]);
    for (int i = 0; i < paramsMapEntries.length; i++)
    {
      ps_.setAttribute((String)paramsMapEntries[i].getKey(), paramsMapEntries[i].getValue());
    }
  }
}
