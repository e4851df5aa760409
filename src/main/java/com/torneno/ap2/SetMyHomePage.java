/*
 * Stores a user-chosen home page path through the group service. The path must be non-empty and
 * start with "/"; otherwise, or when the service call throws, a general error is queued. Every
 * branch returns null, so no forward is chosen here.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Simple action that allows the user to set the home page of their choice.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SetMyHomePage extends BaseViewAction
{
    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
    {
        HomePageForm form = (HomePageForm)actionForm;
        ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
        String homePage = form.getHomePage();

        // Null and "" are rejected here; other input goes on to the slash check.
        if (homePage != null && !"".equals(homePage))
        {
            // "/portal/home" passes, but "portal/home" or a full URL with a scheme is rejected
            // before any service call.
            if (!homePage.startsWith("/"))
            {
                addError(request, new ActionError("error.myhomepage.general"));
                return null;
            }

            GroupService groupService = ServiceLocator.getGroupService(serviceContext);
            try
            {
                groupService.setMyHomePage(homePage);
                // Reached only if setMyHomePage did not throw; the form's friendly name fills the
                // message argument.
                addMessage(request, new ActionMessage("message.myhomepage.success", form.getFriendlyName()));
            }
            catch (Exception e)
            {
                addError(request, new ActionError("error.myhomepage.general"));
            }
            return null;
        }
        else
        {
            addError(request, new ActionError("error.myhomepage.general"));
            return null;
        }
    }
}
