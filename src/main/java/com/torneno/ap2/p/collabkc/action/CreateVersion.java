/*
 * POST-only action that uploads a new version of an existing document. It checks that a file was
 * chosen and that its extension matches the stored document's, then registers the version with the
 * document service. It then writes the uploaded bytes to the internal file path that service
 * returns. If nothing was written or the copy hits an IOException, the registered version is
 * deleted again. The user then returns to the error view, with the document and page ids on the
 * request so the form can be shown again.
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.p.collabkc.mediator.CreateVersionForm;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.common.ServiceLocator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class CreateVersion extends BaseUpdateAction {

    private static final Logger LOG = Logger.getLogger(CreateVersion.class);

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {

        DocumentService ds = null;

        try {
            // Resets the session's Struts transaction token before processing, so this form's
            // token is used up even if a later step fails.
            this.resetToken(request);

            CreateVersionForm form = (CreateVersionForm) actionForm;

            Long doid = Long.valueOf(form.getDocumentId());

            FormFile newdoc = form.getNewFile();
            String fName = newdoc.getFileName();
            // An empty file name means no file was chosen. The error forward keeps the document
            // and page ids so the form can be redisplayed.
            if (fName.equals(Constants.BLANK)) {
                request.setAttribute(Constants.DOC_ID, form.getDocumentId());
                request.setAttribute(Constants.PAGE_ID, form.getPageId());
                addError(request, Constants.NEW_FILE, new ActionError("portlet.collabkc.text.createversion.invalidfile"));
                return mapping.findForward("error");
            }
            // Example: "report.v2.DOCX" splits at the last dot into ext "DOCX" and name
            // "report.v2". With no dot, lastIndexOf gives -1, so ext is the whole name and the
            // next substring throws, ending in the general error.
            String ext = fName.substring((fName.lastIndexOf(Constants.DOT) + 1));
            String fileNameOnly = fName.substring(0, fName.lastIndexOf(Constants.DOT));

            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            ds = ServiceLocator.getDocumentService(sc);

            Document doc = ds.getDocument(doid);

            // Extensions compare case-insensitively, so "DOCX" matches a stored "docx". The new
            // version is then stored lower-cased.
            if (!ext.equalsIgnoreCase(doc.getExtension())) {
                request.setAttribute(Constants.DOC_ID, form.getDocumentId());
                request.setAttribute(Constants.PAGE_ID, form.getPageId());
                addError(request, Constants.NEW_FILE, new ActionError("portlet.collabkc.text.createversion.note1"));
                return mapping.findForward("error");
            }

            // The version keeps the original document id, folder, knowledge center and forum, so
            // it is attached to the existing document rather than created as a new one.
            Document nv = new Document();
            nv.setName(fileNameOnly);
            nv.setApproved(true);
            nv.setChangesRequireApproval(false);
            nv.setExtension(ext.toLowerCase());
            nv.setFolderId(doc.getFolderId());
            nv.setId(doid);
            nv.setKnowledgeCenterId(doc.getKnowledgeCenterId());
            nv.setSize(newdoc.getFileSize());
            nv.setStatus(1);
            nv.setForum(doc.getForum());

            // createVersion returns the record whose internal filename is the destination for the
            // bytes. The record exists before any data is written, which is why the later failure
            // paths delete it.
            nv = ds.createVersion(nv);

            String path = nv.getInternalFilename();

            InputStream inputStream = newdoc.getInputStream();
            try {
                OutputStream bos = new FileOutputStream(path);
                int byteRead = 0;
                int numOfBytesRead = 0;
                try {
                    // Copies one byte at a time and counts them. The output stream is closed in
                    // the finally even if reading or writing throws.
                    while ((byteRead = inputStream.read()) != -1) {
                        bos.write(byteRead);
                        numOfBytesRead++;
                    }
                } finally {
                    bos.close();
                }

                // A zero-byte upload removes the version just created, using its document id and
                // its version id converted to Integer.
                if (numOfBytesRead <= 0) {
                    request.setAttribute(Constants.DOC_ID, form.getDocumentId());
                    request.setAttribute(Constants.PAGE_ID, form.getPageId());
                    ds.deleteVersion(nv.getId(), new Integer(nv.getVersionId().toString()));
                    addError(request, Constants.NEW_FILE, new ActionError("portlet.collabkc.text.createversion.invalidfile"));
                    return mapping.findForward("error");
                }
            } catch (IOException e) {
                LOG.warn(e, e);
                request.setAttribute(Constants.DOC_ID, form.getDocumentId());
                request.setAttribute(Constants.PAGE_ID, form.getPageId());
                ds.deleteVersion(nv.getId(), new Integer(nv.getVersionId().toString()));
                addError(request, Constants.NEW_FILE, new ActionError("portlet.collabkc.text.createversion.invalidfile"));
                return mapping.findForward("error");
            } finally {
                // Closing the upload stream is attempted on every path. A failure to close is only
                // logged and leaves the chosen forward unchanged.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOG.warn(e, e);
                }
            }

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
