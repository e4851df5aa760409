package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action responsible for checking access and redirecting to viewthread.
 * This is to support navigation between different Threads.
 */
public class GetThreadExternal extends BaseViewAction {

  private final static String LOG_NAME = GetThreadExternal.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String KEY_THREAD_ID = "threadid";
  private static final String KEY_HAS_ACCESS = "hasAccess";

  /**
   * The id is stored, and hasAccess is set only if getThread returns without throwing. The action
   * always forwards to "success".
   */
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
    HttpServletResponse response) {

    DiscussionMetadataCoreService dmcs = null;
    Long threadId = null;
    String threadIdString = request.getParameter(KEY_THREAD_ID);

    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

      // A missing or non-numeric threadid throws here, so neither attribute is set.
      threadId = new Long(threadIdString);

      // Set before the access check, so the view has the id even without access.
      request.setAttribute(KEY_THREAD_ID, threadId);

      // If this throws an exception, there is no access
      dmcs.getThread(threadId);

      // Stored as Boolean.TRUE, not as a string.
      request.setAttribute(KEY_HAS_ACCESS, Boolean.TRUE);
    } catch (Exception e) {
      // if something went wrong assume the user cannot access the thread
      LOG.info("No access to thread with id " + threadId);
    }

    // Forward!
    return mapping.findForward("success");
  }
}
