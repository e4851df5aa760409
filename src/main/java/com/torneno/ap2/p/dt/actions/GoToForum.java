/*
 * Sends a portal user into forum pages after saving a return address to the portal page in the
 * session. It forwards to a thread when a thread id is given, to a forum otherwise, and to the
 * error forward when neither id is usable. Request parameters are read as numbers, and non-numeric
 * values count as missing.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.forums.util.ForumUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GoToForum extends BaseViewAction {

  private static Logger LOG = Logger.getLogger(GoToForum.class);

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

    Long forumId = parameterToLong("forumId", request);
    Long pageId = parameterToLong("pageId", request);
    Long threadId = parameterToLong("threadId", request);

    HttpSession hs = request.getSession();
    // The exit address lives in the session, so it outlasts this request; for example, page id 42
    // gives "/portal.do?$p=42".
    hs.setAttribute("forumExitURL", "/portal.do?$p=" + pageId);
    // redirect to thread view, else forum view

    final ActionForward actionForward;
    // The thread id takes priority, so with both ids present the thread view is chosen.
    if (threadId != null) {
      actionForward = ForumUtils.getForward(mapping, "successMessage", "threadId", String.valueOf(threadId));
    } else if (forumId != null) {
      actionForward = ForumUtils.getForward(mapping, "success", "forumId", String.valueOf(forumId));
    } else {
      actionForward = mapping.findForward("error");
    }

    return actionForward;
  }

  /**
   * Returns null for a null name, an absent parameter, or a value Long.valueOf rejects, such as
   * "12a".
   */
  private static Long parameterToLong(String paramName, HttpServletRequest request) {
    if (paramName == null) {
      return null;
    }
    Long result = null;
    try {
      String temp = request.getParameter(paramName);
      if (temp != null) {
        result = Long.valueOf(temp);
      }
    } catch (NumberFormatException nfe) {
      // the parameter was not numeric; log it and treat it as absent
      LOG.info(nfe, nfe);
    }
    return result;
  }
}
