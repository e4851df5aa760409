package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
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
 * Action responsible for checking access and redirecting to viewforum.
 * This is to support navigation between different Forums.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class GetForumExternal extends BaseUpdateAction {

  private final static String LOG_NAME = GetForumExternal.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String KEY_FORUM_ID = "forumid";
  private static final String KEY_FORUM_HAS_ACCESS = "hasAccess";

  /**
   * Stores the parsed id, then sets hasAccess only if getForum returns without throwing. The
   * action always forwards to "success", and the view reads hasAccess.
   */
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                               HttpServletResponse response) {
    DiscussionMetadataCoreService dmcs = null;
    Long forumId = null;
    String sForumId = request.getParameter(KEY_FORUM_ID);

    try {

      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

      // A missing or non-numeric forumid throws here, so neither attribute is set.
      forumId = new Long(sForumId);

      // The id is stored before the access check, so the view has it even when access is denied.
      request.setAttribute(KEY_FORUM_ID, forumId);

      // If this throws an exception, there is no access
      dmcs.getForum(forumId);

      // Stored as the string "true", not as a Boolean object.
      request.setAttribute(KEY_FORUM_HAS_ACCESS, Boolean.TRUE.toString());
    } catch (Exception e) {
      // if something went wrong assume the user cannot access the forum
      LOG.info("No access to form with id " + forumId);
    }

    // Forward!
    return mapping.findForward("success");
  }
}
