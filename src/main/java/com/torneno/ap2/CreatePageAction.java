/*
 * Handles the POST that creates a portal page from a CreatePageForm, using the prepare, validate
 * and main hooks of BaseUpdateAction. prepare looks up a process name for the view. validate
 * rejects type 1 pages, and dashboard pages (type 2) that arrive without a process context. main
 * creates the page and sets a group role map when the page has a group. It then records the
 * contribution, adds portlets for types 0 and 2, and ties a dashboard page to a process model. On
 * success the forward path, with the new page id appended, is stored as the last page; any failure
 * becomes an error forward instead.
 */
package com.torneno.ap2;

import com.torneno.ap2.common.RelativeInternalURI;
import com.torneno.ap2.util.PageUtils;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.exceptions.ArchivedProcessException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Restricts this action to POST requests.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class CreatePageAction extends BaseUpdateAction {

  private static final String LOG_NAME = CreatePageAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Property key for the URL error, so the message is attached to the url input rather than
   * reported as a global error.
   */
  private static final String KEY_URL_INPUT = "url";

  /**
   * Message key for a custom page URL whose resource cannot be opened.
   */
  private static final String CUSTOM_PAGE_NOT_FOUND = "error.appian.ap.url";
  
  /**
   * Wizard ids are compared with the form's wizardId ignoring case in validate.
   */
  public static final String WIZARD_ADMIN_PAGE_PERSONAL = "createAdminPagePersonal";

  public static final String WIZARD_ADMIN_PAGE_COMMUNITY = "createAdminPageCommunity";

  @Override
  @SuppressWarnings("unchecked")
  protected ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    // Best-effort lookup: a non-numeric id makes new Long throw, and that or any service failure
    // is only logged; the prepare forward is still returned, just without the processName
    // attribute.
    try {
      String parameter = request.getParameter("$dashboardProcessId");
      // An empty parameter is treated the same as an absent one.
      if (parameter != null && !"".equals(parameter)) {
        Long processId = new Long(parameter);
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc);
        ProcessDetails process = pes.getProcessDetails(processId);
        // Exposed as the processName request attribute for the prepare view.
        request.setAttribute("processName", process.getName());
      }
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    return mapping.findForward("prepare");
  }
  
  /**
   * Returns null when the input passes and ActionErrors otherwise. Branches are tried in order:
   * type 1 always fails first, then the two admin wizard ids, then type 0, then type 2; any other
   * type passes. A matching wizard id returns here for every type other than 1, so the dashboard
   * check below is not applied to wizard requests.
   */
  @Override
  protected ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String currentStep) {
    CreatePageForm cf = (CreatePageForm)form;
    int pageType = cf.getType();
    //Always a general error if the type is custom
    if (pageType == 1) {
      // Only a generic message reaches the user; the URL is written to the log alone.
      LOG.error("Failed to create Page with URL[" + cf.getUrl() + "] because it is of type \"Custom\"");
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.appian.ap.general"));
      return errors;
    }
    //Only check the URL on step 1
    else if (CreatePageAction.WIZARD_ADMIN_PAGE_PERSONAL.equalsIgnoreCase(cf.getWizardId())) {
      if ("1".equals(currentStep) && pageType == 1) {
        return validateURL(request, cf.getUrl());
      }
      else {
        return null;
      }
    }
    else if (CreatePageAction.WIZARD_ADMIN_PAGE_COMMUNITY.equalsIgnoreCase(cf.getWizardId())) {
      if ("2".equals(currentStep) && pageType == 1) {
        return validateURL(request, cf.getUrl());
      }
      else {
        return null;
      }
    }
    else if (pageType == 0) {
      return null;
    }
    else if (pageType == 2) {
      //A dashboard page needs a model id or a process id in the request
      String sDashboardModelId = request.getParameter("$dashboardModelId");
      String sDashboardProcessId = request.getParameter("$dashboardProcessId");
      // Either non-empty value is enough, and neither is parsed here: $dashboardModelId=abc
      // passes, then makes new Long throw in main, which turns it into the general error.
      if ((sDashboardModelId != null && !"".equals(sDashboardModelId)) ||
          (sDashboardProcessId != null && !"".equals(sDashboardProcessId))) {
        return null;
      }
      else {
        LOG.error("Attempt to create dashboard page out of context");
        //Only return a general error
        ActionErrors errors = new ActionErrors();
        errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.appian.ap.general"));
        return errors;
      }
    }
    else {
      // Any other type value passes without checks.
      return null;
    }
  }

  /**
   * Runs after validation has passed. The default forward is "success"; for a dashboard page it is
   * replaced by a URL built for the model or process id. Every exception returns the "error"
   * forward before setLastPage, so the last page is only recorded when creation succeeds.
   */
  @SuppressWarnings("unchecked")
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    ActionForward fwd = mapping.findForward("success");
    Page page = null;
    try {
      Locale locale = LocaleUtils.getCurrentLocale(request);
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      CreatePageForm cpf = (CreatePageForm) form;
      // The returned page supplies the id, group, type and zone count used by every step below.
      page = createPage(cpf, sc);
      if (page.getGroup() != null) {
        setGroupPageRoleMap(page, sc);
      }      
      addContribution(page,sc);
      // Only types 0 and 2 receive the portlets chosen in the form.
      if (page.getType() == 0 || page.getType() == 2) {
        addPortlets(page, cpf.getPortlets(), sc, locale);
      }
      String sDashboardModelId = null;
      String sDashboardProcessId = null;
      if (page.getType() == 2) {
        sDashboardModelId= request.getParameter("$dashboardModelId");
        if ("".equals(sDashboardModelId)) {
          sDashboardModelId = null;
        }
        // The process id is not reset to null when empty, so when no model id is given it must
        // parse as a Long or the general error results.
        sDashboardProcessId= request.getParameter("$dashboardProcessId");
        // The model id takes precedence over the process id. An empty model id parameter counts
        // as absent.
        if (sDashboardModelId != null) {
          registerModelDashboard(new Long(sDashboardModelId), page, sc);
        }
        else {
          // This resolves the process's model first, so both branches end up registering against a
          // process model.
          registerProcessDashboard(new Long(sDashboardProcessId), page, sc);
        }
      }
      // $p carries the new page id as a request attribute.
      request.setAttribute("$p", page.getId().toString());
      RelativeInternalURI url = null;
      // The forward URL follows the same precedence: with $dashboardModelId=42 the model URL for
      // 42 is used even if a process id is also sent. For non-dashboard pages both ids stay null
      // and the mapped success forward is kept.
      if (sDashboardModelId != null) {
        url = IntuitiveUrl.MODEL.url(sDashboardModelId, request, response);
        url.addContextPath(false);
      }
      else if (sDashboardProcessId != null) {
        url = IntuitiveUrl.PROCESS.url(sDashboardProcessId, request, response); 
        url.addContextPath(false);
      }
      if (url != null) {
        // A new ActionForward built from the URL string replaces the mapped success forward.
        fwd = new ActionForward(url.toString());     
      }
    } catch (PrivilegeException pe) {
      LOG.error(pe, pe);
      addError(request, new ActionError("appian.ap.privilege.miscommunication"));
      return mapping.findForward("error");
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.appian.ap.general"));
      return mapping.findForward("error");
    }
    // fwd's path is either the mapped success path or the dashboard URL built above.
    setLastPage(request, fwd.getPath(), page);
    return fwd;
  }

  //force set the last page to the forward path with the new page id
  private void setLastPage(HttpServletRequest request, String path, Page page) {
    // Splits the forward path into path and query, then appends $p with the page id. With id 7, a
    // null query becomes "$p=7", an empty one also becomes "$p=7", and "a=1" becomes "a=1&$p=7".
    // Failures are only logged, since the page already exists by now.
    try {
      String[] pathAndQuery = PageFilter.getPathAndQuery(path);
      if (pathAndQuery[1] == null) {
        pathAndQuery[1] = "";
      } else if (pathAndQuery[1].length() > 0) {
        pathAndQuery[1] += "&";
      }
      pathAndQuery[1] += "$p=" + page.getId().toString();
      PageFilter.forceSetLastPage(request, pathAndQuery[0], pathAndQuery[1]);
    } catch (Exception e) {
      LOG.error("An error occurred while trying to force set the last page.", e);
    }
  }

  /**
   * The process's details give its model id, and the page is set as the process dashboard page of
   * that model rather than of the single process.
   */
  private void registerProcessDashboard(Long processId, Page page, ServiceContext sc) 
                                                                    throws InvalidProcessException, 
                                                                           ArchivedProcessException, 
                                                                           PrivilegeException, 
                                                                           InvalidProcessModelException {
    ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc);
    ProcessDetails pd = pes.getProcessDetails(processId);
    Long modelId = pd.getProcessModelId();
    Long pageId = page.getId();
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);
    pds.setProcessDashboardPageForProcessModel(modelId, pageId);
  }
  
  /**
   * Registers the page directly against the given model through a different design service call
   * than the process path.
   */
  private void registerModelDashboard(Long modelId, Page page, ServiceContext sc) throws InvalidProcessModelException, PrivilegeException {
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);         
    pds.setDashboardPageForProcessModel(modelId, page.getId());
  }
  
  /**
   * Thin wrapper around PortalActionsUtil; the exceptions it declares reach main's catch blocks.
   */
  private Page createPage(CreatePageForm cpf, ServiceContext sc) throws InvalidAnonymousUserException,
                                                                        PrivilegeException,
                                                                        InvalidUserException,
                                                                        IllegalArgumentException,
                                                                        InvalidCategoryException,
                                                                        NullPointerException,
                                                                        DuplicateUuidException {
    return PortalActionsUtil.createPage(cpf, sc);
  }
  
  private void setGroupPageRoleMap(Page page, ServiceContext sc) throws InvalidAnonymousUserException,
                                                                        InvalidUserException, 
                                                                        PrivilegeException,
                                                                        InvalidPageException, 
                                                                        NullPointerException {
    PortalActionsUtil.setGroupPageRoleMap(page, sc);
  }
  
  private void addContribution(Page page, ServiceContext sc) {
    PortalActionsUtil.addContribution(page, sc);
  }
  
  @SuppressWarnings("unchecked")
  private void addPortlets(Page page, String[] portletTypes, ServiceContext sc, Locale locale) throws Exception {
    // A null or empty portlet list adds nothing to the page.
    if (portletTypes != null && portletTypes.length != 0) {
      Long pageId = page.getId();
      Long pageGroupId = page.getGroup();
      int numZones = page.getZoneCount();
      // The caller's identity name is passed along to PageUtils as the username.
      String username = sc.getIdentity().getIdentity();
      PortletService pts = ServiceLocator.getPortletService(sc);
      PageService pgs = ServiceLocator.getPageService(sc);
      // PageUtils gets the page id, group, zone count, the portlet types, the username, both
      // services and the locale; the last argument is passed as null.
      PageUtils.createAndAddPortletsToPage(pageId,pageGroupId,numZones,portletTypes,username,pts,pgs, locale, null);
    }
  }
  
  /**
   * Checks only that the URL can be opened as a resource. A null stream gives an error on the url
   * field; otherwise the stream is closed at once and null means valid. A failure while closing is
   * logged but does not fail validation.
   */
  private ActionErrors validateURL(HttpServletRequest request, String url) {
    InputStream is = PageUtils.getResourceAsStream(request, url);
    if (is == null) {
      LOG.warn("Cannot retrieve page at URL: " + url);
      ActionErrors errors = new ActionErrors();
      errors.add(KEY_URL_INPUT, new ActionError(CUSTOM_PAGE_NOT_FOUND));
      return errors;
    }
    else {
      try {
        is.close();
      } catch (IOException ioe) {
        LOG.error(ioe, ioe);
      }
      return null;
    }
  }
}
