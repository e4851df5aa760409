package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Utilities;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Simple action that allows the Appian System Administrator to set the entire system homepage
 * to a custom application.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SetSystemHomePage extends BaseUpdateAction {

    private static final Logger LOG = Logger.getLogger(SetSystemHomePage.class);

    /**
     * Both a failed lookup and a null result leave the "Error...." placeholder, so the form never
     * holds null. The placeholder lacks a leading "/", so main rejects it if submitted unchanged.
     */
    @Override
    protected ActionForward prepare(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {
        HomePageForm form = (HomePageForm) actionForm;
        ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
        GroupService groupService = ServiceLocator.getGroupService(serviceContext);
        try {
            form.setHomePage(groupService.getGlobalHomePage());
        }
        catch (Exception e) {
            form.setHomePage("Error....");
        }
        if (form.getHomePage() == null) {
            form.setHomePage("Error....");
        }
        return mapping.findForward("prepare");
    }

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {
        HomePageForm form = (HomePageForm) actionForm;
        ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
        String homePage = form.getHomePage();

        // no null or empty string
        if (homePage == null || "".equals(homePage)) {
            addError(request, "homePage", new ActionError("error.startpage.null"));
            // Every outcome forwards to "success". Results differ only in the messages and errors
            // added.
            return mapping.findForward("success");
        }

        // the URL is not valid if it does not start with a slash
        if (!homePage.startsWith("/")) {
            addError(request, "homePage", new ActionError("error.startpage.invalid"));
            return mapping.findForward("success");
        }

        GroupService groupService = ServiceLocator.getGroupService(serviceContext);
        String context = request.getContextPath();
        // Removing the request URI from the request URL keeps the scheme, host and port, whether or
        // not the application is deployed at the root context.
        String requestUrl = request.getRequestURL().toString();
        String server = requestUrl.substring(0, requestUrl.length() - request.getRequestURI().length());
        String sessionId = request.getSession().getId();
        // Try to validate the user's input to see if the resource actually exists
        if (!(Utilities.validateURLExistance(context, server, homePage, sessionId))) {
            addError(request, "homePage", new ActionError("message.startpage.invalidURL"));
            return mapping.findForward("success");
        }

        try {
            groupService.setGlobalHomePage(homePage);
            addMessage(request, new ActionMessage("message.startpage.success"));
        }
        catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("message.startpage.securityException"));
        }
        catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.startpage.general"));
        }

        return mapping.findForward("success");
    }

}
