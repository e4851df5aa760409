// Stand-in for the platform's content engine: the system documents (files) the portal reads, and the knowledge-center documents.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * System documents are registered at start by uuid; each has one version, the file it names. Their
 * ids are drawn from the collaboration store's, so a content id names one document. The locator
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

  /** The caller, for knowledge-center documents; null where only system documents are read. */
  private final ServiceContext sc;

  public ContentEngine() {
    this(null);
  }

  public ContentEngine(ServiceContext sc) {
    this.sc = sc;
  }

  /** Registers (or re-points) the system document with this uuid; returns its id. */
  public static Long registerSystemDocument(String uuid, File file) {
    synchronized (Engines.LOCK) {
      Long id = IDS_BY_UUID.get(uuid);
      if (id == null) {
        id = Long.valueOf(CollabEngine.nextId++);
        IDS_BY_UUID.put(uuid, id);
      }
      DOCUMENTS.put(id, published(id, file.getName(), file.getAbsolutePath()));
      return id;
    }
  }

  /** A published document of one version, the named file. */
  private static Document published(Long id, String name, String internalFilename) {
    Document document = new Document();
    document.setId(id);
    document.setName(name);
    document.setDisplayName(name);
    document.setInternalFilename(internalFilename);
    document.setState(PUBLISHED);
    document.setType(DOCUMENT);
    return document;
  }

  private static Document document(Long id) {
    Document document = DOCUMENTS.get(id);
    if (document == null) {
      throw new IllegalArgumentException("No content with id " + id);
    }
    return published(document.getId(), document.getName(), document.getInternalFilename());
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

  /**
   * A system document, else the current version of a knowledge-center document, which the caller
   * needs read access to its folder for.
   */
  public Document[] download(Long id, Integer version, Boolean inline) throws PrivilegeException {
    synchronized (Engines.LOCK) {
      if (sc == null || DOCUMENTS.containsKey(id)) {
        return new Document[] {document(id)};
      }
      // the collaboration store refuses a document of a knowledge center the caller may not read
      com.torneno.suiteapi.collaboration.Document stored = new CollabEngine(sc).getDocument(id);
      if (stored.getKnowledgeCenterId() == null) {
        throw new PrivilegeException("Document " + id + " is not readable by " + Engines.username(sc));
      }
      return new Document[] {published(id, stored.getName() + "." + stored.getExtension(), stored.getInternalFilename())};
    }
  }

}
