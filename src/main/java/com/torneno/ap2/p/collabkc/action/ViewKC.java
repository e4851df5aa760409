package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.p.collabkc.mediator.CollabDisplayForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewKC extends BaseViewAction {

	private static final Logger LOG = Logger.getLogger(ViewKC.class);

	public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		KnowledgeCenterService kcs = null;
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			kcs = ServiceLocator.getKnowledgeCenterService(sc);

			CollabDisplayForm form = (CollabDisplayForm) actionForm;
			// A missing attribute leaves modform null; the resulting NullPointerException goes to
			// the generic handler and the "error" forward.
			CollabDisplayForm modform = (CollabDisplayForm) request.getAttribute("ap_modCollabDisplayForm");

			form.setCurrentId(modform.getCurrentId());
			form.setCurrentType(modform.getCurrentType());


			Long kcId = new Long(form.getCurrentId());
			Long status = kcs.getUserStatusForKnowledgeCenter(kcId);
			KnowledgeCenter kc = kcs.getKnowledgeCenter(kcId);
			// changesReqAppr is set before the status checks, so it is already on the form when
			// the pending or unsubscribed forwards are taken.
			form.setChangesReqAppr(kc.isChangesRequireApproval());
			// Raw status values 2 and 0 select the pending and unsubscribed forwards; both return
			// before the access level and name are set.
			if (status.equals(new Long(2L)))
				return mapping.findForward("pending");
			if (status.equals(new Long(0L)))
				return mapping.findForward("unsubscribed");
			// Name and access level are set only for a status other than 2 or 0.
			form.setCurrentAccess(kcs.getAccessLevelForKnowledgeCenter(kcId));
			form.setCurrentName(kc.getName());
			form.setCurrentId(String.valueOf(kcId));
			form.setCurrentType("Knowledge Center");
			// Resetting back to "off" stops ViewAction from treating the next request as back
			// navigation.
			form.setBackSelected("off");
			form.setBackVal("");

			return mapping.findForward("success");
		} catch (InvalidKnowledgeCenterException ikce) {
			LOG.warn(ikce.getMessage(), ikce);
			// An invalid knowledge center error is keyed to "kcId" and sends the user to the
			// configure page.
			addError(request, "kcId", new ActionError("error.portlet.collabkc.config.kcinvalid", ""));
			return mapping.findForward("configure");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}

	/**
	 * Linear scan that compares ids with compareTo and returns true on the first match. An empty
	 * array gives false; a null folderId throws NullPointerException.
	 */
	public static boolean isThisInArray(Long folderId, Folder[] folders) {
		for (int i = 0; i < folders.length; i++) {
			if (folderId.compareTo(folders[i].getId()) == 0)
				return true;
		}
		return false;
	}
}
