/*
 * POST-only portlet action that creates a folder either at the top level of a knowledge center or
 * under an existing folder, depending on the form's insidewhat value. It resolves the knowledge
 * center id and rejects duplicate submissions with a counter kept in the portlet session under
 * CREATE. It builds a Folder whose creator and sole administrator is the current user and creates
 * it through the folder service. It then places a CollabDisplayForm on the request pointing at the
 * container the folder was made in.
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.collabkc.mediator.CollabDisplayForm;
import com.torneno.ap2.p.collabkc.mediator.CreateFolderForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class CreateFolder extends PortletUpdateAction {

    private static final Logger LOG = Logger.getLogger(CreateFolder.class);

    @Override
    protected boolean canAccess(ActionMapping mapping, HttpServletRequest req) {
        return true;
    }

    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {

        FolderService folderService = null;

        // A cancelled form skips all work, including the counter check.
        if (isCancelled(request)) {
            return mapping.findForward("success");
        }

        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            folderService = ServiceLocator.getFolderService(sc);

            CreateFolderForm form = (CreateFolderForm) actionForm;

            Long kcId = null;

            Long foid = Long.valueOf(form.getFolderId());

            // When insidewhat is exactly "Knowledge Center", folderId carries the knowledge
            // center's own id. Otherwise it is a folder id, and its knowledge center is looked up
            // through the folder service.
            if (!form.getInsidewhat().equals("Knowledge Center")) {
                kcId = folderService.getFolder(foid).getKnowledgeCenterId();
            } else {
                kcId = foid;
            }

            PortalState portalState = new PortalState(request);
            String creator = portalState.getUser().getUsername();
            PortletSession psession = portalState.getCurrentPortletSession();

            int formcreate = Integer.valueOf(form.getCreateval()).intValue();
            int pscreate = Integer.valueOf((String) psession.getAttribute("CREATE")).intValue();

            // Example: the session's CREATE holds "4", so a form with createval "5" proceeds and
            // stores "5". A refresh sending "5" again stops here with success and creates nothing.
            // A missing session value makes the parse throw into the general error path.
            if (formcreate <= pscreate) {
                return mapping.findForward("success");
            }
            psession.setAttribute("CREATE", form.getCreateval());

            String adminNames[] = new String[1];
            adminNames[0] = creator;

            Folder f = new Folder();
            f.setName(form.getFolderName());
            // Only a nested folder gets a parent. A top-level folder carries just its knowledge
            // center id.
            if (!form.getInsidewhat().equals("Knowledge Center")) {
                f.setParentFolderId(foid);
            }
            f.setKnowledgeCenterId(kcId);
            f.setAdministrators(adminNames);
            f.setCreator(creator);
            f.setInheritSecurityFromParent(true);

            folderService.createFolder(f);

            // The display form points at the container: the parent folder for a nested folder,
            // otherwise the knowledge center.
            CollabDisplayForm cdf = new CollabDisplayForm();

            if (!form.getInsidewhat().equals("Knowledge Center")) {
                cdf.setCurrentId(f.getParentFolderId().toString());
                cdf.setCurrentType("Folder");
            } else {
                cdf.setCurrentId(f.getKnowledgeCenterId().toString());
                cdf.setCurrentType("Knowledge Center");
            }

            request.setAttribute(Constants.COLLAB_DISPLAY_FORM, cdf);

            return mapping.findForward("success");
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }

    protected ActionForward handleInvalidToken(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, Map map) {
        // An invalid token is treated as a successful submission
        return mapping.findForward("success");
    }
}
