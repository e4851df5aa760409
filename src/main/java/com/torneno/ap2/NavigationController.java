/*
 * Puts navigation data on the request at most once per request, guarded by a marker attribute.
 * Navigation buttons are cached in the session after the first fetch. The menu path is looked up
 * on every guarded run from the meta.navMenu request attribute. Failures are logged, and the
 * action returns null rather than a forward.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.NavigationButton;
import com.torneno.suiteapi.portal.NavigationMenu;
import com.torneno.suiteapi.portal.NavigationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Puts the navigation buttons and the current navigation menu path on the request, once per request.
 */
public class NavigationController extends BaseViewAction {

  /**
   * Log4J Object for this class
   */
  private static final String LOG_NAME = NavigationController.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  /**
   * Request-scoped marker key; when present, the lookups below are skipped for the rest of this
   * request.
   */
  private static final String ALREADY_RUN = NavigationController.class.getName() + ".alreadyRun";
  

  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    try {
      if (request.getAttribute(ALREADY_RUN) == null) {
        ServiceContext context = WebServiceContextFactory.getServiceContext(request);
        NavigationService service = ServiceLocator.getNavigationService(context);

        HttpSession hs = request.getSession();
        // Buttons are fetched once per session and reused, so later changes appear only in a new
        // session.
        if (hs.getAttribute("navigationButtons") == null) {
          NavigationButton[] b = service.getNavigationButtons();
          request.getSession().setAttribute("navigationButtons", b);
        }
        String nav = (String) request.getAttribute("meta.navMenu");
        // The menu name comes from a request attribute; when no menu is found, no path attribute
        // is set.
        NavigationMenu navMenu = service.getNavigationMenu(nav);
        if (navMenu != null) request.setAttribute("navigationMenuPath", navMenu.getPath());
        // Set only after the lookups succeed, so a request whose lookup threw will try again on a
        // later call.
        request.setAttribute(ALREADY_RUN, new Object());
      }
    } catch (Exception e) {
      LOG.error(e, e);
    }
    // Returning null tells Struts that this action supplies no forward.
    return null;
  }
}
