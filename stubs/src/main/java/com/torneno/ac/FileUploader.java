// Stand-in for the platform's helper that stores an uploaded file as a document's content.
package com.torneno.ac;

import com.torneno.suiteapi.collaboration.Document;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.struts.upload.FormFile;

public class FileUploader {

  /** Writes the file's bytes to the place the document store gave the document's version. */
  public static void uploadFile(FormFile file, Document document) throws IOException {
    try (InputStream in = file.getInputStream(); OutputStream out = new FileOutputStream(document.getInternalFilename())) {
      byte[] buffer = new byte[8192];
      for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
        out.write(buffer, 0, n);
      }
    }
  }
}
