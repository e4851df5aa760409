// Stand-in for the platform's content helpers.
package com.torneno.content.util;

import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;

import java.io.InputStream;

public class ContentUtils {

  /**
   * Stores the stream as a new version of the document and returns that version.
   */
  public static Document createDocumentVersion(Document document, InputStream content, Integer uniqueness,
      ContentService cs) throws Exception {
    throw new UnsupportedOperationException("No document content store is available yet");
  }
}
