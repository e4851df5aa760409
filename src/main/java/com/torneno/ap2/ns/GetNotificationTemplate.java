/*
 * Serves the document set up as the e-mail header or footer template, chosen by the templateType
 * request parameter. The action resolves the document id through LoadEmailTemplates using an
 * administrator service context, not the request's user, then downloads the current version. It
 * rejects the document unless its state is 255, it has not expired and its internal file exists on
 * disk. Each rejection logs and forwards to notemplate. On success it puts a DownloadProperties
 * object in the request and forwards to success, marked for inline display with no page
 * decoration.
 */
package com.torneno.ap2.ns;

import com.torneno.asi.components.common.Decorators;
import com.torneno.common.initialize.LoadEmailTemplates;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.km.beans.DownloadProperties;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetNotificationTemplate extends BaseViewAction 
{
	private static final String LOG_NAME = GetNotificationTemplate.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	
	/**
	 * Forward used by every failure path: unknown type, failed download, wrong state, expiry or
	 * missing file.
	 */
	private static final String FORWARD_NO_TEMPLATE = "notemplate";
	
	private static final String TEMPLATE_TYPE_HEADER = "header";
	private static final String TEMPLATE_TYPE_FOOTER = "footer";
	
	public ActionForward main(ActionMapping mapping, ActionForm form, 
                              HttpServletRequest request, 
                              HttpServletResponse response) 
	{
		// get a connection to the service layer
		ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
		
		// determine the requested template type
		String templateType = request.getParameter("templateType");
		
		// figure out the id of the document setup for use as the requested template
		Long docId = null;
		// Only the exact, case-sensitive values header and footer are accepted; a null or any
		// other value goes straight to notemplate without calling the content service.
		if( TEMPLATE_TYPE_HEADER.equals(templateType) ) {
			docId = LoadEmailTemplates.getEmailHeaderId(sc);
		} else if( TEMPLATE_TYPE_FOOTER.equals(templateType) ) {
			docId = LoadEmailTemplates.getEmailFooterId(sc);
		} else {
			return mapping.findForward(FORWARD_NO_TEMPLATE);
		}
		
		// download the document for the given id
		ContentService cs = ServiceLocator.getContentService(sc);
		Document doc = null;
		try {
			// Any exception here is caught and logged, leaving doc null so the check below
			// forwards to notemplate. This includes an empty result array making the [0] index
			// fail.
			doc = cs.download(docId, ContentConstants.VERSION_CURRENT, Boolean.TRUE)[0];
		} catch( Exception e ) {
			String message = "The Document (id=" + docId  
			                 + ") used as alert template of type " + templateType + " could not be downloaded.";
			LOG.error(message, e);
		}
		if( doc == null ) {
			return mapping.findForward(FORWARD_NO_TEMPLATE);
		}
		
		// make sure the document is ACTIVE
		if( 255 != doc.getState().intValue()) {
			String message = "The Document (id=" + docId  
	                         + ") is currently pending approval.";
			LOG.error(message);
			return mapping.findForward(FORWARD_NO_TEMPLATE);
		}
		
		// make sure the document is not expired
		Timestamp now = new Timestamp(System.currentTimeMillis());
		Timestamp expiration = doc.getExpirationTimestamp();
	    // Expired means now is not before the expiration, so a timestamp equal to now already
	    // counts as expired; a null expiration never expires.
	    if( (expiration != null) && ((now.before(expiration)) == false) )  {
			String message = "The Document (id=" + docId  
	                         + ") has expired.";
			LOG.error(message);
			return mapping.findForward(FORWARD_NO_TEMPLATE);
	    }
		
		// find the template document on the server
		String filePathOnServer = doc.getInternalFilename();
		File file = new File(filePathOnServer);
		if(!file.exists()) {
		    // file couldn't be found on the server
			String message = "The file for the Document (id=" + docId + ") could not "
		                     + "be found on the server (path=" + filePathOnServer + ").";
			LOG.error(message);
			return mapping.findForward(FORWARD_NO_TEMPLATE);
		}
		
		// create a download request for the document
		DownloadProperties downloadProperties = new DownloadProperties();
		downloadProperties.setFilePath(filePathOnServer);
		downloadProperties.setFileName(doc.getDisplayName());
		
		// set the download properties into the action.
		request.setAttribute("downloadId", downloadProperties.getDownloadId());
		request.setAttribute(downloadProperties.getDownloadId(), downloadProperties);
		request.setAttribute("forceDocumentInline", true);
		Decorators.setDecorator(request, Decorators.Decorator.NONE);

		return mapping.findForward("success");
		
	}
}
