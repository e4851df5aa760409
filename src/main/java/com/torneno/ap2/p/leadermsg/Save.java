/*
 * Creates or updates a leader message for the current portlet and fills the edit form for an
 * existing one. main builds a redirect to the portlet container URL carrying $p and $i, then
 * either redirects to the cancel path or calls saveMessage and redirects to the success path.
 * Errors added during saveMessage do not stop the redirect. saveMessage turns the form's type code
 * into a numeric link type id and either a URL or an object target, then updates or creates the
 * message and uploads an optional image named after its id. prepare reverses this, using getType
 * to restore the type code.
 */
package com.torneno.ap2.p.leadermsg;

import com.torneno.ac.util.ActionUtils;
import com.torneno.ap2.ActionsUtil;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalCache;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.common.RelativeInternalURI;
import com.torneno.asi.components.common.RedirectForward;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessage;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageService;
import com.torneno.suiteapi.portal.portlets.links.Link;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Save extends BaseUpdateAction
{
	private static String _loggerName = Save.class.getName();

	private static final Logger LOG = Logger.getLogger(_loggerName);

	public ActionForward main(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	{
		// Build the URL to redirect to.
		
		RelativeInternalURI url;
		try {
			url = new RelativeInternalURI(request, response, "/portal/portlet.do");
		}
		catch (URISyntaxException e)
		{
			// The path is a fixed literal; the checked exception is rethrown unchecked because
			// main declares none.
			throw new RuntimeException("The URL: " + "/portal/portlet.do" + " is syntactically incorrect.", e);
		}
		url.addQueryParameter("$p", request.getParameter("$p"));
		url.addQueryParameter("$i", request.getParameter("$i"));
		// $e names the container element for portlet $i, e.g. $i=42 gives portletContainer_42.
		url.addQueryParameter("$e", "portletContainer_" + request.getParameter("$i"));

		if (isCancelled(request))
		{
			// Cancel skips saving entirely, and $t gets the cancel forward's path instead of
			// success.
			url.addQueryParameter("$t", mapping.findForward("cancel").getPath());			
			return new RedirectForward(request, url);			
		}
		
		PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);

		Long currentPortletId = portalRequest.getCurrentPortletId();

		// When the portal request has no current portlet, $i is parsed instead; a missing or
		// non-numeric $i throws NumberFormatException.
		if (currentPortletId==null) {
			currentPortletId = new Long(request.getParameter("$i"));
		}
		request.setAttribute("$p", request.getParameter("$p"));
		request.setAttribute("$i", currentPortletId);
		saveMessage(request, form, currentPortletId);
		url.addQueryParameter("$t", mapping.findForward("success").getPath());			
		return new RedirectForward(request, url);			
	}

	private void saveMessage(HttpServletRequest request, ActionForm form, Long currentPortletId)
	{
		LeaderMessageForm lmf = (LeaderMessageForm) form;

		LeaderMessageService leaderMsgService = null;

		LeaderMessage lm = new LeaderMessage();
		
		lm.setId(lmf.getId());
		lm.setLink(new Link());
		lm.setMessage(lmf.getMessage());
		lm.setTitle(lmf.getTitle());
		lm.getLink().setName(lmf.getText());

		String type = lmf.getType();

		// User and group codes get a null link type id, since getLinkTypeId has no case for them.
		lm.getLink().setLinkTypeId(getLinkTypeId(type));
		lm.getLink().setNewWindow(lmf.getOpenInNewWindow());
		
		// Because the comparison ignores case, a type of EMAIL from the request also stores the
		// link id as a raw URL.
		if(type.equalsIgnoreCase(Constants.EMAIL) || type.equalsIgnoreCase(Constants.EXT_PAGE))
		{
			lm.getLink().setUrl(lmf.getLinkId());
		}
		else
		{
			LocalObject object = null;
			Long id = null;
			String stringId = lmf.getLinkId();
			// Ids of plain digits work for every object type. Any other id resolves only for USER;
			// other types get a null target.
			if(NumberUtils.isDigits(stringId))
			{
				// E.g. "1234" with type doc becomes a document target with id 1234L, while a
				// non-digit string with type user keeps the string id.
				id = new Long(stringId);
				object = getObject(type, id);
			}
			else
			{
				object = getObject(type, stringId);
			}
			
			// Digit ids with a type getObject has no case for also leave the target null.
			lm.getLink().setLinkTarget(object);
		}

		ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
		leaderMsgService = ServiceLocator.getLeaderMessageService(sc);

		try
		{
			// A null or negative id, such as the form default -1, takes the create branch below.
			if (lm.getId()!=null && lm.getId().intValue()>=0) {
				
				// We are in the case of updating the leader message..
				// We only have to handle the image here..
				if (lmf.getFile()!=null && lmf.getFile().getFileSize()>0) {
					// We have a new image, we need to upload the image.
					// And update the id of the uploaded image on lm.
					Document uploadedImage = uploadImageForLeaderMessage(lmf.getFile(), lm.getId(), servlet);
					// The image URL field stores the uploaded document's id as text.
					lm.setImageUrl(uploadedImage.getId().toString());
				} else {
					// look up the leadermessage with the id and reset the prior image value
					LeaderMessage[] messages = (LeaderMessage[]) leaderMsgService.getLeaderMessagesPage(currentPortletId,0,Integer.MAX_VALUE).getResults();
					// All of the portlet's messages come back in one page from 0 to
					// Integer.MAX_VALUE; if none matches, lm's image URL stays unset.
					for (int i = 0; i < messages.length; i++) {
						if (messages[i].getId().equals(lm.getId())) {
							lm.setImageUrl(messages[i].getImageUrl());
						}
					}
				}
				leaderMsgService.updateLeaderMessage(lm);
				
			} else {
				
				// We are in the case of creating the leader message..
				// We have to create the leader message without the image the first time around (for id purposes, so we have something to name the image & thus uniquely identify it).
				// We also then have to update the lm with the value of the image we uploaded.
				
				Long leaderMessageId = (Long) leaderMsgService.createLeaderMessage(currentPortletId, lm);
				// create must run first because the image upload below is named after the returned
				// id.
				lm.setId(leaderMessageId);

				// Now upload the image, if one was sent..
				if (lmf.getFile()!=null && lmf.getFile().getFileSize()>0) {
					Document uploadedImage = uploadImageForLeaderMessage(lmf.getFile(), lm.getId(), servlet);
					lm.setImageUrl(uploadedImage.getId().toString());
					// A second update stores the image id; if the upload throws, the message
					// already exists without an image and the catch reports an invalid message.
					leaderMsgService.updateLeaderMessage(lm);
				}
			}
		}
		catch (Exception igme)
		{
			// Any failure, from the service or the upload, is logged and reported as the invalid
			// message error, and main still redirects to success.
			LOG.info(igme, igme);
			addError(request, new ActionError("error.portlet.leadermessage.invalidmessage"));
		}
	}

	/**
	 * Maps a type code, ignoring case, to its object type with a numeric id; codes with no case
	 * here, such as email or extpage, return null.
	 */
	private LocalObject getObject(String type, Long id)
	{
		LocalObject obj = null;
		if (type.equalsIgnoreCase(Constants.PAGE))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_PAGE, id);
		}
		else if (type.equalsIgnoreCase(Constants.DOCUMENT))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_DOCUMENT, id);
		}
		else if (type.equalsIgnoreCase(Constants.FOLDER))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_FOLDER, id);
		}
		else if (type.equalsIgnoreCase(Constants.KC))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER, id);
		}
		else if (type.equalsIgnoreCase(Constants.COMM))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_COMMUNITY, id);
		}
		else if (type.equalsIgnoreCase(Constants.THREAD))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_DISCUSSION_THREAD, id);
		}
		else if (type.equalsIgnoreCase(Constants.FORUM))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_FORUM, id);
		}
		else if (type.equalsIgnoreCase(Constants.USER))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_USER, id);
		}
		else if (type.equalsIgnoreCase(Constants.GROUP))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_GROUP, id);
		}
		return obj;
	}
	
	/**
	 * String ids resolve only for users; every other type returns null.
	 */
	private LocalObject getObject(String type, String id)
	{
		LocalObject obj = null;
		if(type.equalsIgnoreCase(Constants.USER))
		{
			obj = new LocalObject(ObjectTypeMapping.TYPE_USER, id);
		}
		return obj;
	}

	/**
	 * Ids 1 to 9 follow the order extpage, email, page, doc, fol, kc, comm, thread, forum. getType
	 * reverses this through Link's LINK_TYPE_ID constants, so both tables must agree for prepare
	 * to restore the type.
	 */
	private Long getLinkTypeId(String type)
	{
		if (type.equalsIgnoreCase(Constants.EXT_PAGE))
		{
			return new Long(1L);
		}

		if (type.equalsIgnoreCase(Constants.EMAIL))
		{
			return new Long(2L);
		}

		if (type.equalsIgnoreCase(Constants.PAGE))
		{
			return new Long(3L);
		}

		if (type.equalsIgnoreCase(Constants.DOCUMENT))
		{
			return new Long(4L);
		}

		if (type.equalsIgnoreCase(Constants.FOLDER))
		{
			return new Long(5L);
		}

		if (type.equalsIgnoreCase(Constants.KC))
		{
			return new Long(6L);
		}

		if (type.equalsIgnoreCase(Constants.COMM))
		{
			return new Long(7L);
		}

		if (type.equalsIgnoreCase(Constants.THREAD))
		{
			return new Long(8L);
		}

		if (type.equalsIgnoreCase(Constants.FORUM))
		{
			return new Long(9L);
		}

		return null;
	}

	/**
	 * A null linkTypeId, which user and group links are saved with, and an unmatched id return null,
	 * which prepare then treats as an object link.
	 */
	private String getType(Long linkTypeId)
	{
		if (linkTypeId == null)
		{
			return null;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_EXTPAGE))
		{
			return Constants.EXT_PAGE;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_EMAIL))
		{
			return Constants.EMAIL;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_PAGE))
		{
			return Constants.PAGE;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_DOCUMENT))
		{
			return Constants.DOCUMENT;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_FOLDER))
		{
			return Constants.FOLDER;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_KC))
		{
			return Constants.KC;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_COMM))
		{
			return Constants.COMM;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_THREAD))
		{
			return Constants.THREAD;
		}

		if (linkTypeId.equals(Link.LINK_TYPE_ID_FORUM))
		{
			return Constants.FORUM;
		}

		return null;

	}

	private Document uploadImageForLeaderMessage(FormFile file, Long leaderMessageId, ActionServlet servlet) throws Exception
	{
		// The message id becomes the image name, e.g. message 57 uploads an image named 57.
		String imageName = leaderMessageId.toString();
		User admin = ServiceLocator.getAdministratorUser();
		ServiceContext context = WebServiceContextFactory.getServiceContext(admin);
		FolderService adminFs = ServiceLocator.getFolderService(context);
		// The folder is looked up with an administrator context, while the upload below runs as
		// the configured suite user.
		Long folderId = adminFs.getSystemFolderId("leader_message_channel_image_folder_id");
		return ActionUtils.uploadImageWithNameAsUser(file, imageName, folderId, servlet, ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getUsername(), false);
	}

	protected boolean canAccess(ActionMapping mapping, HttpServletRequest request)
	{
		PortalCache cache = PortalActionsUtil.getPortalCache(request);

		PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);

		Long portletId = portalRequest.getCurrentPortletId();
		// Resolves the portlet id as main does, with the same NumberFormatException on a bad $i;
		// access then needs level 2.
		if (portletId==null) portletId = new Long(request.getParameter("$i"));

		return cache.hasAccessToPortlet(portletId, 2);
	}

	public ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		LeaderMessageForm lmf = (LeaderMessageForm) form;

		// The returned errors are saved only after the form has been filled.
		ActionErrors errors = View.populateForm(lmf, request);

		// For a null or negative id nothing is copied from a stored message.
		if (lmf.getId()!=null && lmf.getId().intValue()>=0) {
			// With no match the form keeps what populateForm set; if several messages shared the
			// id, the last one would win.
			for (int i = 0; i < lmf.getLeaderMessages().length; i++) {
				LeaderMessage lm = (LeaderMessage) lmf.getLeaderMessages()[i];
				if (lmf.getId().equals(lm.getId())) {
					lmf.setText(lm.getLink().getName());
					lmf.setTitle(lm.getTitle());
					lmf.setMessage(lm.getMessage());
					// User and group links come back with a null type, which takes the object
					// branch below.
					lmf.setType(getType(lm.getLink().getLinkTypeId()));
					lmf.setOpenInNewWindow(lm.getLink().isNewWindow());
					// URL-style links show the raw URL. Object links show the target's display
					// name and id, numeric or, for a user, the username.
					if(Constants.EMAIL.equals(lmf.getType()) || Constants.EXT_PAGE.equals(lmf.getType()) )
					{
						lmf.setLinkId(lm.getLink().getUrl());
					}
					else
					{
						ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
						String displayValue = ActionsUtil.getNamesFromLocalObject(lm.getLink().getLinkTarget(), sc);
						lmf.setLinkDisplayValue(displayValue);
						// Yields the numeric id as text, or the string id when the numeric id is
						// null, as for a user stored by string id.
						lmf.setLinkId(ObjectUtils.toString(lm.getLink().getLinkTarget().getId(), lm.getLink().getLinkTarget().getStringId()));
					}
				}
			}
		}

		if (errors.size()>0)
		{
			saveErrors(request, errors);
		}
		return mapping.findForward("prepare");
	}

}
