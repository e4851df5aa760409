/*
 * Deletes a forum message together with all messages below it, using the ids in a POSTed delete
 * form. On success it queues a success message and sets closeAsiDialog. When the message had no
 * parent, it also marks the result as a thread deletion and passes the forum id along. Each
 * failure is logged, recorded as an error and sent to the error forward.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.DeleteForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Delete extends BaseUpdateAction {
	
	private final static String LOGNAME = Delete.class.getName();
	private final static Logger LOG = Logger.getLogger(LOGNAME);
	 
	
	@Override
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		DiscussionMetadataCoreService dmcs = null;

		// The service lookup sits outside the try, so a failure here propagates out of main
		// instead of reaching the error forward.
		ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
		dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
		

		DeleteForm df = (DeleteForm) form;
		Long msgid = df.getMessageId() != null ? df.getMessageId(): null;
		Long forumId = df.getForumId();
		// forumId and parentId are read before the delete because they decide which attributes are
		// set after it.
		Long parentId = df.getParentId();
		
		try {
			dmcs.deleteMessageAndDescendants(msgid);
			this.addMessage(request, new ActionMessage("success.message.delete.desc"));	
			request.setAttribute("successMessage", "delete");
			 
		} catch (InvalidMessageException ime) {
			LOG.error(ime, ime);
			this.addError(request, new ActionError("error.message.delete.invalid"));
			request.setAttribute("ap_errorMessage", "error.message.delete.invalid");
			return mapping.findForward("error");
		}catch (PrivilegeException pe) {
			LOG.error(pe, pe);
			this.addError(request, new ActionError("error.message.delete.priv"));
			request.setAttribute("ap_errorMessage", "error.message.delete.invalid");
			return mapping.findForward("error");
		} catch (Exception e) {
			LOG.error(e, e);
			this.addError(request, new ActionError("error.message.delete.generic"));
			request.setAttribute("ap_errorMessage", "error.message.delete.invalid");
			return mapping.findForward("error");
		}
		request.setAttribute("closeAsiDialog", Boolean.TRUE);
		// A null or zero parent id means the deleted message started a thread, so the thread type
		// and its forum id are exposed for the view.
		if (parentId == null || parentId.intValue() == 0) {
			request.setAttribute("objectType", "thread");
			request.setAttribute("forumId", forumId);
		}
		// Reply and thread deletions share this forward; only the request attributes differ.
		return mapping.findForward("successMessage");
	}
	

	
}
