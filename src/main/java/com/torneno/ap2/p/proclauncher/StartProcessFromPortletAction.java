/*
 * Starts a process from a launcher portlet and decides where the user goes next. The actual start
 * is done by StartProcessUtil. The resulting forward name, together with the "isPopup" and
 * "redirect" parameters, then selects the outcome. A plain success is answered with a redirect to
 * the chosen target. An in-channel success instead gets a success message set on the request. For
 * a "chain" result, the target is saved in the session so it can be used after the start forms.
 */
package com.torneno.ap2.p.proclauncher;

import com.torneno.ap2.IntuitiveUrl;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.common.RelativeInternalURI;
import com.torneno.asi.components.common.Decorators;
import com.torneno.asi.components.common.RedirectForward;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.process.engine.StartFormRequest;
import com.torneno.process.runtime.processmodels.StartProcessUtil;
import com.torneno.util.BundleUtils;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
/**
 * The action which processes start process request coming from a portlet
 *
 */
public class StartProcessFromPortletAction extends PortletUpdateAction {

    private static final String TEXT_BUNDLE = "text.java.com.torneno.process.application-i18n";
    /**
     * Key looked up in TEXT_BUNDLE for the in-channel success message.
     */
    private static final String MSG_SUCESS_KEY = "message.startprocess.success";
    public static final String POPUP_SUCCESS_URL = "/portlet/proclauncher/startFormSuccess.jsp";

    public StartProcessFromPortletAction() {
    }

    @Override
    public ActionForward portletMain(
            ActionMapping mapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {

          // The portlet id is read before the start so it can suffix the session keys used below;
          // when it is null the plain keys are used.
          PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);
          Long currentPortletId = portalRequest.getCurrentPortletId();

          // The forward name returned here ("success", "chain" or another) drives every branch
          // below.
          ActionForward actionForward =
            StartProcessUtil.getActionForward(mapping, actionForm, request, response);

        // A missing value, or any value other than "true" in any case, gives false.
        boolean isPopup = Boolean.valueOf(request.getParameter("isPopup"));
        String redirect = request.getParameter("redirect");
        boolean inChannel = "inchannel".equals(redirect);
        // The string concatenation turns a missing attribute into the text "null" rather than a
        // null reference.
        String processId = ""+request.getAttribute("processId");
        String portalPageId = request.getParameter("portalPageId");

        RelativeInternalURI redirectUrl = null;

        // A popup takes precedence over every redirect setting, so "isPopup=true" with
        // "redirect=portalpage" still goes to the popup success page.
        if (isPopup) {
           redirectUrl = new RelativeInternalURI(request, response);
           redirectUrl.setPath(POPUP_SUCCESS_URL);
           redirectUrl.addQueryParameter("redirect", redirect);
           redirectUrl.addQueryParameter("processId", processId);
           redirectUrl.addQueryParameter("portalPageId", portalPageId);
           // The decorator is cleared so the popup page renders without the portal frame.
           redirectUrl.setDecorator(null);
        }  else if("processdashboard".equals(redirect)) {
           redirectUrl = IntuitiveUrl.PROCESS.url(processId, Decorators.Decorator.BACKGROUND, request, response);
           redirectUrl.addQueryParameter("showDashboard", "true");
        } else  if("processdetails".equals(redirect)) {
           redirectUrl = IntuitiveUrl.PROCESS.url(processId, Decorators.Decorator.BACKGROUND, request, response);
           redirectUrl.addQueryParameter("showDashboard", "false");
        } else  if("portalpage".equals(redirect)) {
           redirectUrl = IntuitiveUrl.PAGE.url(portalPageId, Decorators.Decorator.BACKGROUND,
            request, response);
        } else {
           // Any other redirect value, including "inchannel" or none at all, targets the
           // launcher's main page in dashboard context.
           redirectUrl = new RelativeInternalURI(request, response);
           redirectUrl.setPath("/portlet/proclauncher/main.do");
           redirectUrl.setDashboardContext(true);
        }

        // The message is only set when the start actually succeeded.
        if("inchannel".equals(redirect) && Util.FORWARD_SUCCESS.equals(actionForward.getName())) {
            //The intent is not to show the process task details but just indicate that the process is being started
            ResourceBundle bundle = BundleUtils.getBundle(TEXT_BUNDLE, LocaleUtils.getCurrentLocale(request));
            String msgSuccess = BundleUtils.getText(bundle,  MSG_SUCESS_KEY);
            request.setAttribute("ap_success_message", msgSuccess);
            request.setAttribute("hasProcessBeenLaunched", true);
            // Clearing the standard Struts message leaves only this success message to display.
            request.setAttribute( Globals.MESSAGE_KEY, null );
        }

            // Popup and in-channel successes render the returned forward instead, so they never
            // reach the redirect.
            if (Util.FORWARD_SUCCESS.equals( actionForward.getName() ) && !isPopup && !inChannel) {
            //  Stop requests from being accepted from the same submission by redirecting to the viewer.
            return new RedirectForward( request, redirectUrl);
        } else if ("chain".equals( actionForward.getName() )) {
            // If chaining to start forms, write the redirect for after the forms.
            String startKey = "startFormRequest";
            if(currentPortletId != null) {
               startKey += currentPortletId;
            }
            // A start form request already stored for this portlet means the chain is under way,
            // so the saved back URL is left unchanged.
            StartFormRequest startFormRequest = (StartFormRequest)request.getSession().getAttribute(startKey);
            if (startFormRequest != null) {
               return actionForward;
            }
            String backKey = "backToList";
            if(currentPortletId != null) {
               backKey += currentPortletId;
            }
            // Without the context path, the stored URL starts at the context root.
            redirectUrl.addContextPath(false);  /*The url should start from the context-root*/
            request.getSession().setAttribute(backKey, redirectUrl.toString());
        }

        return actionForward;
    }

    @Override
    protected boolean canAccess(ActionMapping mapping, HttpServletRequest request) {
        // Every mapping and request is allowed through.
        return true;
    }
}
