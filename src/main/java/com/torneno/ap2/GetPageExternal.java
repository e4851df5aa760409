package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action responsible for checking access and redirecting to viewpage.
 * This is to support navigation between different Pages.
 */
public class GetPageExternal extends BaseViewAction {

  private final static String LOG_NAME = GetPageExternal.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String KEY_PAGE_ID = "pageid";
  private static final String KEY_HAS_ACCESS = "hasAccess";

  /**
   * The id is stored, and hasAccess is set only if getPage returns without throwing. The action
   * always forwards to "success".
   */
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
    HttpServletResponse response) {

    PageService psvc = null;
    Long pageid = null;

    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      psvc = ServiceLocator.getPageService(sc);
      String stringPageId = request.getParameter(KEY_PAGE_ID);
      // A missing or non-numeric pageid throws here, so neither attribute is set.
      pageid = new Long(stringPageId);
      // The id is set before the access check, so it is available even when access is denied.
      request.setAttribute(KEY_PAGE_ID, pageid);
      // If this throws an exception, there is no access
      psvc.getPage(pageid);
      // Stored as Boolean.TRUE, unlike the string used by GetForumExternal.
      request.setAttribute(KEY_HAS_ACCESS, Boolean.TRUE);
    } catch (Exception e) {
      // if something went wrong assume the user cannot access the page
      LOG.info ("No access to page with id " + pageid);
    }

    // Forward!
    return mapping.findForward("success");
  }


}
