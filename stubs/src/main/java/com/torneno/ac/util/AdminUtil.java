// Stand-in for the platform's helpers that turn collaboration objects into view beans.
package com.torneno.ac.util;

import com.torneno.ac.beans.CollaborationDocument;
import com.torneno.ac.beans.CollaborationFolder;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.personalization.GroupService;

import java.util.Locale;

public class AdminUtil {

  public static CollaborationDocument[] getCollaborationDocuments(Document[] documents, FolderService fs) {
    return getCollaborationDocuments(documents, null, fs, null);
  }

  public static CollaborationDocument[] getCollaborationDocuments(Document[] documents, Long folderId,
      FolderService fs, Locale locale) {
    if (documents == null) {
      return new CollaborationDocument[0];
    }
    CollaborationDocument[] beans = new CollaborationDocument[documents.length];
    for (int i = 0; i < documents.length; i++) {
      beans[i] = new CollaborationDocument(documents[i], folderId);
    }
    return beans;
  }

  public static CollaborationFolder[] getCollaborationFolders(Folder[] folders, FolderService fs, Locale locale) {
    if (folders == null) {
      return new CollaborationFolder[0];
    }
    CollaborationFolder[] beans = new CollaborationFolder[folders.length];
    for (int i = 0; i < folders.length; i++) {
      beans[i] = new CollaborationFolder(folders[i]);
    }
    return beans;
  }

  /**
   * The knowledge center shown as the parent row of its folders.
   */
  public static Object getCollaborationKnowledgeCenter(KnowledgeCenter kc, KnowledgeCenterService ks,
      GroupService gs) {
    return kc;
  }
}
