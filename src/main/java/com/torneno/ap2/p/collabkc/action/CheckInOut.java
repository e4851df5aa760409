/*
 * POST-only portlet action that locks (checks out) or unlocks (checks in) one document, guarded
 * against repeated submissions. Each form carries an increasing counter. The action compares it
 * with the last counter stored in the portlet session under CHECKINOUT, and acts only when the
 * form's value is larger, recording it first. Before that check it puts a CollabDisplayForm for
 * the submitted folder on the request, so both the skip path and the success path redisplay that
 * folder.
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.collabkc.mediator.CollabDisplayForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class CheckInOut extends PortletUpdateAction {

    private static final Logger LOG = Logger.getLogger(CheckInOut.class);
    
    @Override
    protected boolean canAccess(ActionMapping mapping, HttpServletRequest req) {
        // Returns true for every mapping and request, so this action grants access unconditionally
        // at this level.
        return true;
    }

    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {

        DocumentService ds = null;

        try {
            DynaActionForm form = (DynaActionForm) actionForm;
            PortalState ps = new PortalState(request);            
            PortletSession psession = ps.getCurrentPortletSession();
            
            CollabDisplayForm cdf = new CollabDisplayForm();
            cdf.setCurrentId((String) form.get(Constants.FOLDER_ID));
            cdf.setCurrentType("Folder");
            request.setAttribute(Constants.COLLAB_DISPLAY_FORM, cdf);
            
            String checktype = (String) form.get(Constants.IN_OR_OUT);
            // Parsing happens before the counter check. A non-numeric document id therefore ends
            // in the general error forward, even for a duplicate submission.
            Long docId = Long.valueOf((String) form.get(Constants.DOCUMENT_ID));            

            String checkcount = (String) form.get(Constants.CHECKIN_OUT_VAL);
            int formdel = Integer.valueOf(checkcount).intValue();
            // The session keeps the counter as a String, so it is parsed here. A missing or
            // non-numeric value throws and lands in the catch below.
            int psdel = Integer.valueOf((String) psession.getAttribute(Constants.CHECKINOUT)).intValue();

            //Ignore a request whose counter is not newer than the one already processed
            if (formdel <= psdel) {
                return mapping.findForward("success");
            }
            // Example: the session holds "2" and the form sends "3", so 3 > 2 passes and "3" is
            // stored. Resubmitting the same form sends 3 again, 3 <= 3, and the lock call is
            // skipped. The counter is stored before the service call, so a failing lock still uses
            // it up.
            psession.setAttribute(Constants.CHECKINOUT, checkcount);

            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            ds = ServiceLocator.getDocumentService(sc);

            // An inorout value other than "out" or "in" changes no lock but still forwards to
            // success.
            if (checktype.equals(Constants.OUT)) {
                ds.lockDocument(docId);
            } else if (checktype.equals(Constants.IN)) {
                ds.unlockDocument(docId);
            }

            return mapping.findForward("success");
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }
}
