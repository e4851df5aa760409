// Stand-in for the platform's helper that uploads an image file as a collaboration document.
package com.torneno.ac.util;

import com.torneno.ac.FileUploader;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;

public class ActionUtils {

  /**
   * Returns null when no file (or an empty one) was sent.
   */
  public static Document uploadImageWithNameAsUser(FormFile file, String name, Long folderId, ActionServlet servlet,
      String username, boolean overwrite) throws Exception {
    if (file == null || file.getFileSize() == 0) {
      return null;
    }
    String fileName = file.getFileName();
    String extension = fileName == null || fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.') + 1);
    Document document = new Document();
    document.setName(name);
    document.setExtension(extension);
    document.setFolderId(folderId);
    document.setSize(file.getFileSize());
    document = ServiceLocator.getDocumentService(WebServiceContextFactory.getServiceContext(username))
        .createDocument(document);
    FileUploader.uploadFile(file, document);
    return document;
  }
}
