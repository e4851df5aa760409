/*
 * Loads the leader messages for the current portlet, rewrites each message's link for the request
 * locale, and fills the form with them. main delegates to populateForm, which collects every
 * failure as an ActionError instead of throwing; main saves those errors on the request and, for
 * administrators, turns on edit mode so the messages can be corrected. Administrators also get
 * edit mode when the mapping path contains "/edit". populateForm is static and takes all its state
 * from its arguments.
 */
package com.torneno.ap2.p.leadermsg;

import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessage;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageService;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkException;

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
 * This class extends BaseViewAction and serves a view for the Leader Message
 * Portlet.
 * 
 */
public class View
    extends BaseViewAction
{
    
    private static final String _loggerName = View.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);
    
    /**
     * Always forwards to "success"; only the form's edit flag and the saved errors vary with the
     * outcome.
     */
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        LeaderMessageForm lmf = (LeaderMessageForm) form;
        // 2 = administer permission on the current portlet
        boolean isAdmin = PortalActionsUtil.hasAccessToCurrentPortlet(request, 2);
        ActionErrors errors = populateForm(lmf, request);
        // Any load or link error puts an administrator straight into edit mode, whatever the
        // mapping path is.
        if(errors.size() > 0) {
            saveErrors(request, errors);
            if(isAdmin) {
                lmf.setEdit(true);
            }
        }
        else if(isAdmin && mapping.getPath().indexOf("/edit") > 0) {
            // indexOf must be greater than 0, so "/edit" has to appear after the first character:
            // "/leader/edit" gives 7 and enables edit, while a path that starts with "/edit" gives
            // 0 and does not.
            lmf.setEdit(true);
        }
        return mapping.findForward("success");
    }
    
    /**
     * Returns an empty ActionErrors on success; on failure it returns one error per problem found,
     * and the form may keep its earlier messages.
     */
    static ActionErrors populateForm(LeaderMessageForm lmf, HttpServletRequest request) {
        Locale locale = LocaleUtils.getCurrentLocale(request);
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        ActionErrors errors = new ActionErrors();
        LeaderMessageService ls = null;
        try {
            ls = ServiceLocator.getLeaderMessageService(sc);
            PortalRequest pq = PortalRequest.retrievePortalRequest(request);
            Long currentPortletId = pq.getCurrentPortletId();
            // Falls back to the "$i" request parameter when the portal request has no current
            // portlet; a missing or non-numeric value makes new Long throw, which the outer catch
            // turns into a general error.
            if (currentPortletId == null) {
                currentPortletId = new Long(request.getParameter("$i"));
            }

            LeaderMessage[] messages = null;
            try {
                // Asks for one page that starts at 0 and is Integer.MAX_VALUE long, so that every
                // message comes back in a single call.
                messages = (LeaderMessage[]) ls.getLeaderMessagesPage(currentPortletId, 0, Integer.MAX_VALUE).getResults();
            } catch (InvalidPortletException ipex) {
                // An unknown portlet is shown as having no messages rather than reported as an
                // error.
                messages = new LeaderMessage[0];
            }

            for (int i = 0; i < messages.length; i++) {
                LeaderMessage current = messages[i];
                // A link that fails to rewrite adds one error but does not stop the loop, so the
                // remaining messages are still processed and that message keeps its stored link.
                try {
                    current.setLink(LinkUtil.getLeaderMessageLink(current.getLink(), locale));
                } catch (InvalidLinkException ile) {
                    LOG.error(ile, ile);
                    errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(
                            "error.portlet.leadermessage.invalidlink"));
                } catch (Exception e) {
                    LOG.error(e, e);
                    errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(
                            "error.portlet.general"));
                }
            }

            // Set even when some links failed, so the view can still list every message.
            lmf.setLeaderMessages(messages);
        } catch (Exception ae) {
            // Any failure before the messages are set, such as the service lookup or the portlet
            // id, leaves the form's leader messages untouched.
            LOG.error(ae, ae);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(
                "error.portlet.general"));
        }

        return errors;
    }
    
}
