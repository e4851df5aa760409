// Stand-in for the platform's start-a-process request handling.
package com.torneno.process.runtime.processmodels;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StartProcessUtil {

  /**
   * Starts the process model named by the request, sets the request attribute "processId" and
   * returns the forward "success" (or "chain" when a start form follows). There is no process
   * engine yet, so nothing can be started.
   */
  public static ActionForward getActionForward(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    throw new UnsupportedOperationException("No process engine is available to start a process");
  }
}
