// Stand-in for the platform's helper that uploads an image file as a collaboration document.
package com.torneno.ac.util;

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
    throw new UnsupportedOperationException("No document content store is available yet");
  }
}
