// Stand-in for the platform's document store as the leader message portlet uses it: system folders and image documents.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.collaboration.Document;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Image documents are kept as files named by document id under the folder given by the system
 * property "portal.documents.dir" (by default "portal-documents" under java.io.tmpdir).
 */
public class MessageImages {

  private static final Map<String, Long> SYSTEM_FOLDERS = new HashMap<String, Long>();
  private static final Map<Long, Document> DOCUMENTS = new HashMap<Long, Document>();
  private static long nextFolderId = 1;
  private static long nextId = 1;

  private static File directory() {
    File dir = new File(System.getProperty("portal.documents.dir",
        new File(System.getProperty("java.io.tmpdir"), "portal-documents").getPath()));
    dir.mkdirs();
    return dir;
  }

  /** The id of the system folder kept under the key, made on first use. */
  public Long getSystemFolderId(String key) {
    synchronized (Engines.LOCK) {
      Long id = SYSTEM_FOLDERS.get(key);
      if (id == null) {
        id = Long.valueOf(nextFolderId++);
        SYSTEM_FOLDERS.put(key, id);
      }
      return id;
    }
  }

  /** Stores the bytes as a new document of the folder. */
  public static Document store(String name, String extension, Long folderId, String username, byte[] bytes)
      throws IOException {
    Document document = new Document();
    synchronized (Engines.LOCK) {
      document.setId(Long.valueOf(nextId++));
    }
    File file = new File(directory(), document.getId().toString());
    Files.write(file.toPath(), bytes);
    document.setName(name);
    document.setExtension(extension);
    document.setFolderId(folderId);
    document.setLastUserToModify(username);
    document.setSize(bytes.length);
    document.setInternalFilename(file.getPath());
    synchronized (Engines.LOCK) {
      DOCUMENTS.put(document.getId(), document);
    }
    return document;
  }

  /** The stored document, or null. */
  public static Document get(Long id) {
    synchronized (Engines.LOCK) {
      return DOCUMENTS.get(id);
    }
  }
}
