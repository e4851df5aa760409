// Stand-in for the platform's content engine, so far holding only the system documents (files) the portal reads.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Documents are registered at start by uuid; each has one version, the file it names. The locator
 * joins this to the content service interface, whose other calls are refused until a content
 * store comes.
 */
public class ContentEngine {

  /** The state of a published document. */
  private static final Integer PUBLISHED = Integer.valueOf(255);

  /** The content type of a document. */
  private static final Integer DOCUMENT = Integer.valueOf(1);

  private static final Map<Long, Document> DOCUMENTS = new LinkedHashMap<Long, Document>();
  private static final Map<String, Long> IDS_BY_UUID = new LinkedHashMap<String, Long>();
  private static long nextId = 1000;

  /** Registers (or re-points) the system document with this uuid; returns its id. */
  public static Long registerSystemDocument(String uuid, File file) {
    synchronized (Engines.LOCK) {
      Long id = IDS_BY_UUID.get(uuid);
      if (id == null) {
        id = Long.valueOf(nextId++);
        IDS_BY_UUID.put(uuid, id);
      }
      Document document = new Document();
      document.setId(id);
      document.setName(file.getName());
      document.setDisplayName(file.getName());
      document.setInternalFilename(file.getAbsolutePath());
      document.setState(PUBLISHED);
      document.setType(DOCUMENT);
      DOCUMENTS.put(id, document);
      return id;
    }
  }

  private static Document document(Long id) {
    Document document = DOCUMENTS.get(id);
    if (document == null) {
      throw new IllegalArgumentException("No content with id " + id);
    }
    Document copy = new Document();
    copy.setId(document.getId());
    copy.setName(document.getName());
    copy.setType(document.getType());
    copy.setDisplayName(document.getDisplayName());
    copy.setInternalFilename(document.getInternalFilename());
    copy.setState(document.getState());
    return copy;
  }

  public Long getIdByUuid(String uuid) {
    synchronized (Engines.LOCK) {
      return IDS_BY_UUID.get(uuid);
    }
  }

  public Content getVersion(Long id, Integer version) {
    synchronized (Engines.LOCK) {
      return document(id);
    }
  }

  public Document[] download(Long id, Integer version, Boolean inline) {
    synchronized (Engines.LOCK) {
      return new Document[] {document(id)};
    }
  }

}
