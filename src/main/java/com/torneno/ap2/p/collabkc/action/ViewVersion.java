package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.p.collabkc.mediator.ViewVersionForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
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

public class ViewVersion extends BaseViewAction {
	
	private static final Logger LOG = Logger.getLogger(ViewVersion.class);

	public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		DocumentService ds = null;
		FolderService folderService = null;
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			ds = ServiceLocator.getDocumentService(sc);
			folderService = ServiceLocator.getFolderService(sc);

			ViewVersionForm form = (ViewVersionForm) actionForm;
			PortalState portalState = new PortalState(request);
			Long portletId = portalState.getCurrentPortletId();
			PortletSession portletSession = portalState.getPortletSession(portletId);
			
			// Fallback when the form carries no id: with no session value either, there is nothing
			// to show, so the user returns to "view".
			if (form.getDocumentId() == null) {
				if (portletSession.getAttribute("VIEWVERSIONDOC") == null)
					return mapping.findForward("view");
				form.setDocumentId((String) portletSession.getAttribute("VIEWVERSIONDOC"));
				// The session value is cleared once copied, so a later request without an id falls
				// through to "view".
				portletSession.setAttribute("VIEWVERSIONDOC", null);
			}

			// A non-numeric id throws NumberFormatException, which the catch below turns into the
			// "error" forward.
			Long docid = new Long(form.getDocumentId());
			Document doc = ds.getDocument(docid);
			Long foid = doc.getFolderId();

			form.setFolderId(foid.toString());
			form.addVersion(doc);

			// Access level is looked up on the document's folder, using the folder id read above.
			int accessLevel = folderService.getAccessLevelForFolder(foid);

			form.setCurrentAccess(accessLevel);

			return mapping.findForward("success");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}
}
