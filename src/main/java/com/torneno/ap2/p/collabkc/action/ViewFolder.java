package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.p.collabkc.mediator.CollabDisplayForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewFolder extends BaseViewAction {
	
	private static final Logger LOG = Logger.getLogger(ViewFolder.class);

	public ActionForward main(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) {
		FolderService fs  = null;
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			fs = ServiceLocator.getFolderService(sc);

			
			CollabDisplayForm form = (CollabDisplayForm) actionForm;
			// If the attribute is missing, modform is null and the next line throws
			// NullPointerException, which ends up in the "error" forward.
			CollabDisplayForm modform = (CollabDisplayForm) request.getAttribute("ap_modCollabDisplayForm");

			form.setCurrentId(modform.getCurrentId());
			form.setCurrentType(modform.getCurrentType());


			// A non-numeric current id throws NumberFormatException here and is handled by the
			// generic catch.
			Long foid = new Long(form.getCurrentId());
			Folder folder = fs.getFolder(foid);
			int accessLevel = fs.getAccessLevelForFolder(foid);
			form.setChangesReqAppr(folder.isChangesRequireApproval());
			// The type is forced to "Folder" whatever value was copied from modform.
			form.setCurrentType("Folder");
			form.setCurrentId(foid.toString());
			form.setCurrentName(folder.getName());
			form.setCurrentAccess(accessLevel);
			form.setGoToId(foid.toString());
			form.setGoToType("Folder");
			// Resetting back to "off" keeps the next ViewAction request from moving up another
			// level.
			form.setBackSelected("off");
			form.setBackVal("");
			return mapping.findForward("success");
		} catch (InvalidFolderException ife) {
			LOG.warn(ife.getMessage(), ife);
			addError(request, new ActionError(
					"error.portlet.collabkc.config.invalidfolder"));
			return mapping.findForward("error");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}
}
