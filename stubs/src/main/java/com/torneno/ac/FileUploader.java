// Stand-in for the platform's helper that stores an uploaded file as a document's content.
package com.torneno.ac;

import com.torneno.suiteapi.collaboration.Document;

import org.apache.struts.upload.FormFile;

public class FileUploader {

  public static void uploadFile(FormFile file, Document document) {
    throw new UnsupportedOperationException("No document content store is available yet");
  }
}
