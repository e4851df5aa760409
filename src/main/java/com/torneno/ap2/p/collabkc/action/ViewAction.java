/*
 * Serves the portlet's main view request: it reads the knowledge center id from the portlet's
 * stored parameters, checks the user's subscription status, then sets the current node and
 * breadcrumb path on the CollabDisplayForm. It forwards to either the "kc" or the "folder" view.
 * Before forwarding, a clone of the prepared form is stored in the request under
 * "ap_modCollabDisplayForm"; ViewKC and ViewFolder read their current id and type from that
 * attribute. When "back" is selected the display moves one level up; otherwise the current node is
 * shown again. Lookup failures map to the "configure" or "error" forwards.
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.p.collabkc.mediator.CollabDisplayForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;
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

public class ViewAction extends BaseViewAction {
	
	private static final Logger LOG = Logger.getLogger(ViewAction.class);
	/**
	 * Paging arguments passed to getParentFoldersPaging; the branches below use whatever array it
	 * returns as the folder's ancestor chain.
	 */
	private final static int DEF_START_INDEX = 0;
	private final static int DEF_BATCH_SIZE = -1;
	
	/**
	 * Request attribute key, set only on the unsubscribed branch together with the "unsubscribed"
	 * forward.
	 */
	private final static String IS_KC_AUTOAPPROVAL = "isKcAutoApproval";

	public ActionForward main(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) {
		PortletService portletService = null;
		KnowledgeCenterService kcService = null;
		FolderService fs = null;
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			portletService = ServiceLocator.getPortletService(sc);
			kcService = ServiceLocator.getKnowledgeCenterService(sc);
			fs = ServiceLocator.getFolderService(sc);
			CollabDisplayForm form = (CollabDisplayForm) actionForm;
			PortalState portalState = new PortalState(request);
			Long portletId = portalState.getCurrentPortletId();
			Portlet portlet = portletService.getPortlet(portletId);
			Map map = portlet.getParameters();
			PortletSession portletSession = portalState
					.getPortletSession(portletId);
			// The portlet counts as unconfigured when it has no parameters or no KCID. Callers
			// passing hasAccessToCurrentPortlet with level 2 are sent to the configure page;
			// everyone else gets a null forward.
			if (map.size() == 0 || map.get("KCID") == null) { // hasn't been configured yet
				if(PortalActionsUtil.hasAccessToCurrentPortlet(request, 2)) {
					return mapping.findForward("configure");
				} else {
					return null;
				}
			}
			// KCID is parsed through toString, so a non-numeric stored value throws
			// NumberFormatException, which the generic handler turns into the "error" forward.
			Long kcId = new Long(map.get("KCID").toString());
			form.setRootId(kcId.toString());
			form.setRootType("Knowledge Center");
			// On a first visit the form has no current node, so it defaults to the root knowledge
			// center; a blank or whitespace-only id is treated the same as null.
			if (form.getCurrentType() == null)
				form.setCurrentType("Knowledge Center");
			if ((form.getCurrentId() == null)
					|| (form.getCurrentId().trim().equals("")))
				form.setCurrentId(form.getRootId());
			// A pending status stops here, and so does an unsubscribed one. The unsubscribed case
			// reads the knowledge center through the administrator service context, not the user's
			// context, to expose its auto-approval flag.
			Long status = kcService.getUserStatusForKnowledgeCenter(kcId);
			if (status.equals(KnowledgeCenter.USER_STATUS_PENDING))
				return mapping.findForward("pending");
			else if (status.equals(KnowledgeCenter.USER_STATUS_UNSUBSCRIBED)) {
				ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
				KnowledgeCenterService kcsAdmin = ServiceLocator.getKnowledgeCenterService(adminSc);
				KnowledgeCenter kc = kcsAdmin.getKnowledgeCenter(kcId);
				request.setAttribute(IS_KC_AUTOAPPROVAL,
						new Boolean(kc.isAutoApproveForReadOnlyAccess()));
				return mapping.findForward("unsubscribed");
			}
			// Each session flag is set to "0" only when absent, so values stored by earlier
			// requests persist.
			if (portletSession.getAttribute("DELETE") == null)
				portletSession.setAttribute("DELETE", "0");
			if (portletSession.getAttribute("CREATE") == null)
				portletSession.setAttribute("CREATE", "0");
			if (portletSession.getAttribute("VERSIONDELETE") == null)
				portletSession.setAttribute("VERSIONDELETE", "0");
			if (portletSession.getAttribute("CHECKINOUT") == null)
				portletSession.setAttribute("CHECKINOUT", "0");
			// Back navigation is active only when the field is exactly "on"; ViewKC and ViewFolder
			// reset it to "off" after rendering.
			if (form.getBackSelected() != null
					&& form.getBackSelected().equals("on")) {
				// The knowledge center is the top of the path, so back at this level shows the
				// same center again with a one-entry path.
				if (form.getCurrentType().equals("Knowledge Center")) {
					form.clearPath();
					form.setCurrentType("Knowledge Center");
					form.addPath(kcService.getKnowledgeCenter(
							new Long(form.getCurrentId())).getName(), form
							.getCurrentId());
					request.setAttribute("ap_modCollabDisplayForm", form
							.clone());
					return mapping.findForward("kc");
				} else {
					Folder currentFol = fs.getFolder(new Long(form
							.getCurrentId()));
					// Parent folders come sorted by id in ascending order.
					Folder[] parentFolders = (Folder[]) fs
							.getParentFoldersPaging(
									new Long(form.getCurrentId()),
									DEF_START_INDEX,
									DEF_BATCH_SIZE,
									Folder.SORT_BY_ID,
									Constants.SORT_ORDER_ASCENDING)
							.getResults();
					// A single result is handled as a top-level folder, so back returns to the
					// knowledge center.
					if (parentFolders.length == 1) {
						form.setCurrentType("Knowledge Center");
						form.setCurrentId(currentFol.getKnowledgeCenterId()
								.toString());
						form.clearPath();
						form.addPath(currentFol.getKnowledgeCenterName(),
								currentFol.getKnowledgeCenterId().toString());
						request.setAttribute("ap_modCollabDisplayForm", form
								.clone());
						return mapping.findForward("kc");
					} else {
						// Otherwise the parent folder becomes current. With results [r0, r1, r2],
						// the path becomes KC, r0, r1 and the current id becomes the folder's
						// parent id.
						form.setCurrentType("Folder");
						form.setCurrentId(currentFol.getParentFolderId()
								.toString());
						form.clearPath();
						form.addPath(currentFol.getKnowledgeCenterName(),
								currentFol.getKnowledgeCenterId().toString());
						// The bound length - 1 leaves out the last result, unlike the non-back
						// branch below, which appends every result.
						for (int i = 0; i < parentFolders.length - 1; i++) {
							form
									.addPath(parentFolders[i].getName(),
											parentFolders[i].getId().toString());
						}
						request.setAttribute("ap_modCollabDisplayForm", form
								.clone());
						return mapping.findForward("folder");
					}
				}
			} else {
				// No back: rebuild the path for the current node without moving.
				if (form.getCurrentType().equals("Knowledge Center")) {
					form.clearPath();
					form.setCurrentType("Knowledge Center");
					KnowledgeCenter kc = kcService.getKnowledgeCenter(new Long(
							form.getCurrentId()));
					form.addPath(kc.getName(), String.valueOf(form
							.getCurrentId()));
					request.setAttribute("ap_modCollabDisplayForm", form
							.clone());
					return mapping.findForward("kc");
				} else {
					Folder currentFol = fs.getFolder(new Long(form
							.getCurrentId()));
					// Parses the same current id again for the paging call.
					Long folderId = new Long(form.getCurrentId());
					Folder[] parentFolders = (Folder[]) fs
							.getParentFoldersPaging(folderId,
									DEF_START_INDEX,
									DEF_BATCH_SIZE,
									Folder.SORT_BY_ID,
									Constants.SORT_ORDER_ASCENDING)
							.getResults();
					form.setCurrentType("Folder");
					form.setCurrentId(currentFol.getId().toString());
					form.clearPath();
					form.addPath(currentFol.getKnowledgeCenterName(),
							currentFol.getKnowledgeCenterId().toString());
					// Every result is appended, so the path ends one level deeper than in the back
					// branch.
					for (int i = 0; i < parentFolders.length; i++) {
						form
								.addPath(parentFolders[i].getName(),
										parentFolders[i].getId().toString());
					}
					request
							.setAttribute("ap_modCollabDisplayForm", form
									.clone());
					return mapping.findForward("folder");
				}
			}
		} catch (InvalidFolderException infe) {
			// An invalid folder sends the user back to the configure page with a general error
			// message.
			LOG.warn(infe, infe);
			addError(request, new ActionError(
					"error.portlet.collabkc.config.invalidfolder"));
			return mapping.findForward("configure");
		} catch (InvalidKnowledgeCenterException ikce) {
			LOG.warn(ikce, ikce);
			// An invalid knowledge center attaches its error to the "kcId" property, so the
			// configure page can show it next to that field.
			addError(request, "kcId", new ActionError(
					"error.portlet.collabkc.config.kcinvalid", ""));
			return mapping.findForward("configure");
		} catch (Exception e) {
			// Any other failure, including NumberFormatException from bad ids, is logged and
			// forwarded to "error".
			LOG.error(e.getMessage(), e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}
}
