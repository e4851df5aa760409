// Stand-in for the platform's start-a-process request handling.
package com.torneno.process.runtime.processmodels;

import com.torneno.ap2.p.proclauncher.Util;
import com.torneno.kougar.engine.ProcessEngine;
import com.torneno.process.analytics2.util.ProcessAnalyticsUtil;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessVariable;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class StartProcessUtil {

  private static final Logger LOG = Logger.getLogger(StartProcessUtil.class);

  /**
   * Starts the process model named by the request parameter "processModelId" and sets the
   * request attribute "processId": each parameter takes the value posted under its name, else
   * the launcher portlet's expression for it. A model with a start form not yet filled (no
   * "skipStartForm=true") gives "chain" with the parameters to ask for; a refused start or a
   * value of the wrong type gives "error" with its message.
   */
  public static ActionForward getActionForward(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    ProcessEngine engine = new ProcessEngine(sc);
    Map<String, String> values = new LinkedHashMap<String, String>();
    try {
      Long modelId = Long.valueOf(request.getParameter("processModelId"));
      ProcessModel.Descriptor model = engine.getProcessModelLatestPublishedVersionDescriptor(modelId);
      ProcessVariable[] parameters = engine.getProcessModelParametersForVersion(modelId, model.getVersion());
      for (Map.Entry<String, String> e : Util.getLauncherPortletExpressions(parameters, request).entrySet()) {
        values.put(e.getKey(), ProcessAnalyticsUtil.evaluateExpression(e.getValue(), null, false, sc));
      }
      for (ProcessVariable pv : parameters) {
        String posted = request.getParameter(pv.getName());
        if (posted != null && posted.trim().length() > 0) {
          values.put(pv.getName(), posted.trim());
        }
      }
      boolean startForm = engine.getFormConfigForVersion(modelId, model.getVersion()).getDynamicForm().getElements().length > 0;
      if (startForm && !"true".equals(request.getParameter("skipStartForm"))) {
        request.setAttribute("startFormParameters", parameters);
        request.setAttribute("startFormValues", values);
        return mapping.findForward("chain");
      }
      Map<String, Object> typed = new LinkedHashMap<String, Object>();
      for (ProcessVariable pv : parameters) {
        String value = values.get(pv.getName());
        if (value != null) {
          typed.put(pv.getName(), Long.valueOf(1).equals(pv.getInstanceType()) ? (Object) Long.valueOf(value) : value);
        }
      }
      request.setAttribute("processId", engine.startProcess(modelId, typed));
      return mapping.findForward("success");
    } catch (NumberFormatException e) {
      error(request, "error.portlet.proclauncher.badvalue");
    } catch (Exception e) {
      LOG.info("Cannot start the process", e);
      error(request, "error.portlet.proclauncher.startprocess.insufficientprivileges");
    }
    return mapping.findForward("error");
  }

  private static void error(HttpServletRequest request, String key) {
    ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
    if (errors == null) {
      errors = new ActionMessages();
      request.setAttribute(Globals.ERROR_KEY, errors);
    }
    errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(key));
  }
}
