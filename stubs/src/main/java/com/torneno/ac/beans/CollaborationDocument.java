// Stand-in for the platform's view bean of a collaboration document.
package com.torneno.ac.beans;

import com.torneno.suiteapi.collaboration.Document;

public class CollaborationDocument {

  private final Document document;
  private final Long folderId;

  public CollaborationDocument(Document document, Long folderId) {
    this.document = document;
    this.folderId = folderId;
  }

  public Document getDocument() {
    return document;
  }

  public Long getId() {
    return document.getId();
  }

  public String getName() {
    return document.getName();
  }

  /**
   * The folder being shown, or null when the document is listed outside a folder.
   */
  public Long getFolderId() {
    return folderId;
  }
}
