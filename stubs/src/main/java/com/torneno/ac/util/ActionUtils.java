// Stand-in for the platform's helper that uploads an image file as a collaboration document.
package com.torneno.ac.util;

import com.torneno.kougar.engine.MessageImages;
import com.torneno.suiteapi.collaboration.Document;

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
    return MessageImages.store(name, extension, folderId, username, file.getFileData());
  }
}
