/*
 * Stores an uploaded file as a new document in a chosen folder. It rejects an empty file name,
 * then builds document metadata from the parent folder and the file name. It creates the document
 * record and registers it as a page contribution. Only then does it pass the file content to
 * FileUploader together with the created document. Any exception is logged and forwards to "error"
 * with the general error message.
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ac.FileUploader;
import com.torneno.ap2.p.collabkc.mediator.UploadFileForm;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.BundleUtils;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Handles the actual uploading of the file.
 *
 */
@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class UploadFile extends BaseUpdateAction {
  
	private final static String LOG_NAME = UploadFile.class.getName();
	
    private final static Logger LOG = Logger.getLogger(LOG_NAME);

    private static final String TEXT_BUNDLE = "text.java." + LOG_NAME;

    private static final String INVALID_REFERENCE_KEY = "message.invalid_file_reference";
   
    // Returns the text after the last dot, or "unk" when there is no dot. For example,
    // "report.PDF" gives "PDF", "archive.tar.gz" gives "gz", and "file." gives an empty string.
    private String getExtension(String fileName){
    	int index = fileName.lastIndexOf(".") +1;
    	if(index > 0) {
    		return fileName.substring(index);
    	}
    	return "unk";
    }
    // Returns the text before the last dot, or the whole name when there is no dot. For example,
    // "report.PDF" gives "report", "archive.tar.gz" gives "archive.tar", and ".bashrc" gives an
    // empty string.
    private String getName(String fileName){
    	int index = fileName.lastIndexOf(".") +1;
    	if(index > 0) {
    		return fileName.substring(0, fileName.lastIndexOf(".") );
    	}
    	return fileName;
    }
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
    {
		DocumentService docService = null;
        FolderService folderService = null;
        PageService ps = null;
        try {
            Locale          locale    = LocaleUtils.getCurrentLocale(request);
            ResourceBundle  rb        = BundleUtils.getBundle(TEXT_BUNDLE, locale);
            String          invalidFileReferenceMsg  = BundleUtils.getText(rb, INVALID_REFERENCE_KEY);
            ServiceContext  sc        = WebServiceContextFactory.getServiceContext(request);
            docService                = ServiceLocator.getDocumentService(sc);
            folderService             = ServiceLocator.getFolderService(sc);
            ps                        = ServiceLocator.getPageService(sc);
            // Struts' resetToken removes the session's transaction token before any processing, so
            // the token is gone even when the upload later fails.
            resetToken(request);
            UploadFileForm uForm = (UploadFileForm) form;
            PortalState portalState = new PortalState(request);
		    FormFile ff = uForm.getActualFile();
		    String fName = ff.getFileName();
		    
		    // An empty file name is answered with the localized invalid-reference message. The
		    // folder and page ids are also put on the request, and no general error is added.
		    if (fName.equals("")) {
		    	request.setAttribute("ap_errorMsg", invalidFileReferenceMsg);
		    	request.setAttribute("ap_foid",uForm.getFolderId());
		    	request.setAttribute("ap_pgid",uForm.getPageId());
	      		return mapping.findForward("error"); 
		    }
		    
            String desc = uForm.getFileDesc();
            // A non-numeric folder id throws here and ends in the general error handler.
            Long folderId = Long.valueOf(uForm.getFolderId());
            String ext = getExtension(fName);
            String fNameOnly = getName(fName);
            Folder parentFolder = folderService.getFolder(folderId);
            Document d  = new Document();
            d.setFolderName(parentFolder.getName());
            d.setFolderId(folderId);
            d.setKnowledgeCenterId(parentFolder.getKnowledgeCenterId());
            d.setKnowledgeCenterName(parentFolder.getKnowledgeCenterName());
            d.setName(fNameOnly);
            d.setSize(ff.getFileSize());
            d.setApproved(true);
            d.setDateCreated(new Timestamp(System.currentTimeMillis()));
            d.setDescription(desc);
            // Only the extension is lowercased, so "report.PDF" is stored with name "report" and
            // extension "pdf".
            d.setExtension(ext.toLowerCase());
            d.setLastUserToModify(portalState.getUser().getUsername());
            d.setStatus(1);
            

            // The created document, not d, supplies the id used by the contribution and is the
            // object handed to the uploader, so creation must come first.
            Document newdoc = docService.createDocument(d);
            Integer type = ObjectTypeMapping.TYPE_DOCUMENT;
            Contribution contribution = new Contribution(type, newdoc.getId());

            ps.addContribution(contribution); 
            FileUploader.uploadFile(ff, newdoc);
            return mapping.findForward("success");
        } catch (Exception e) {
            LOG.error(e,e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
	}
     protected ActionForward handleInvalidToken(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response,
			Map map) {
		// Forwards to "success" without touching the form or uploading anything, so a request sent
		// down the invalid-token path ends where a completed upload does.
		return mapping.findForward("success");
	}

}
