// Stand-in for the platform's collaboration store: knowledge centers, folders, documents with versions and locks.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.collaboration.ReportingService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.NotEmptyException;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Knowledge centers are seeded (personal ones have no group); a user's status in one is 0
 * unsubscribed, 1 subscribed, 2 pending, and the creator is always subscribed. Access levels: 0
 * none, 1 read (a subscriber approved automatically), 2 write, 3 administer (the creator and the
 * administrators of its group); folders and documents are open to those who read. The
 * bytes of each document version are kept in a file under the folder named by the system
 * property "collab.store" (default: "portal-collab" under java.io.tmpdir).
 */
public class CollabEngine implements KnowledgeCenterService, FolderService, DocumentService, ReportingService {

  static class KcRecord {
    Long id;
    String name;
    String creator;
    Long groupId;
    boolean changesRequireApproval;
    boolean autoApprove;
    final Map<String, Long> status = new LinkedHashMap<String, Long>();
    final Set<String> readOnly = new HashSet<String>();
  }

  static class FolderRecord {
    Long id;
    String name;
    Long parentId;
    Long kcId;
    String creator;
    String[] administrators;
  }

  static class VersionRecord {
    Integer id;
    String name;
    String extension;
    int size;
    Timestamp created;
    String author;
    String file;
  }

  static class DocRecord {
    Long id;
    String description;
    Long folderId;
    Long forum;
    String lockedBy;
    final List<VersionRecord> versions = new ArrayList<VersionRecord>();

    VersionRecord latest() {
      return versions.get(versions.size() - 1);
    }
  }

  private static final Long SUBSCRIBED = Long.valueOf(1L);

  static final Map<Long, KcRecord> KCS = new LinkedHashMap<Long, KcRecord>();
  static final Map<Long, FolderRecord> FOLDERS = new LinkedHashMap<Long, FolderRecord>();
  static final Map<Long, DocRecord> DOCS = new LinkedHashMap<Long, DocRecord>();
  static long nextId = 1000;

  private final String username;

  public CollabEngine(ServiceContext sc) {
    SeedData.ensureLoaded();
    this.username = Engines.username(sc);
  }

  private static File store() {
    File dir = new File(System.getProperty("collab.store",
        new File(System.getProperty("java.io.tmpdir"), "portal-collab").getPath()));
    dir.mkdirs();
    return dir;
  }

  // Knowledge centers

  private static KcRecord kc(Long id) throws InvalidKnowledgeCenterException {
    KcRecord kc = id == null ? null : KCS.get(id);
    if (kc == null) {
      throw new InvalidKnowledgeCenterException("No knowledge center " + id);
    }
    return kc;
  }

  private static KnowledgeCenter bean(KcRecord r) {
    KnowledgeCenter kc = new KnowledgeCenter();
    kc.setId(r.id);
    kc.setName(r.name);
    kc.setCreator(r.creator);
    kc.setChangesRequireApproval(r.changesRequireApproval);
    kc.setAutoApproveForReadOnlyAccess(r.autoApprove);
    return kc;
  }

  private Long status(KcRecord kc) {
    if (kc.creator.equals(username)) {
      return SUBSCRIBED;
    }
    Long status = kc.status.get(username);
    return status == null ? KnowledgeCenter.USER_STATUS_UNSUBSCRIBED : status;
  }

  private int access(KcRecord kc) {
    if (kc.creator.equals(username) || (kc.groupId != null && Directory.get().isGroupAdministrator(username, kc.groupId))) {
      return 3;
    }
    if (!SUBSCRIBED.equals(status(kc))) {
      return 0;
    }
    return kc.readOnly.contains(username) ? 1 : 2;
  }

  private static KnowledgeCenter[] beans(List<KcRecord> records) {
    KnowledgeCenter[] kcs = new KnowledgeCenter[records.size()];
    for (int i = 0; i < kcs.length; i++) {
      kcs[i] = bean(records.get(i));
    }
    return kcs;
  }

  public KnowledgeCenter getKnowledgeCenter(Long id) throws InvalidKnowledgeCenterException {
    synchronized (Engines.LOCK) {
      return bean(kc(id));
    }
  }

  public KnowledgeCenter[] getKnowledgeCenters(Long[] ids) {
    synchronized (Engines.LOCK) {
      List<KcRecord> found = new ArrayList<KcRecord>();
      for (Long id : ids) {
        if (KCS.containsKey(id)) {
          found.add(KCS.get(id));
        }
      }
      return beans(found);
    }
  }

  public Long getUserStatusForKnowledgeCenter(Long id) {
    synchronized (Engines.LOCK) {
      KcRecord kc = KCS.get(id);
      return kc == null ? KnowledgeCenter.USER_STATUS_UNSUBSCRIBED : status(kc);
    }
  }

  public int getAccessLevelForKnowledgeCenter(Long id) {
    synchronized (Engines.LOCK) {
      KcRecord kc = KCS.get(id);
      return kc == null ? 0 : access(kc);
    }
  }

  public KnowledgeCenter[] getKnowledgeCentersForGroup(Long groupId) {
    synchronized (Engines.LOCK) {
      List<KcRecord> found = new ArrayList<KcRecord>();
      for (KcRecord kc : KCS.values()) {
        if (groupId.equals(kc.groupId)) {
          found.add(kc);
        }
      }
      return beans(found);
    }
  }

  /** The personal (groupless) knowledge centers the caller created or subscribed to. */
  public KnowledgeCenter[] getPersonalKnowledgeCenters() {
    synchronized (Engines.LOCK) {
      List<KcRecord> found = new ArrayList<KcRecord>();
      for (KcRecord kc : KCS.values()) {
        if (kc.groupId == null && SUBSCRIBED.equals(status(kc))) {
          found.add(kc);
        }
      }
      return beans(found);
    }
  }

  /** Subscribed at once when read-only access is approved automatically, else pending. */
  public void subscribeKnowledgeCenter(Long id) {
    synchronized (Engines.LOCK) {
      KcRecord kc = KCS.get(id);
      if (kc == null) {
        throw new IllegalArgumentException("No knowledge center " + id);
      }
      if (!SUBSCRIBED.equals(status(kc))) {
        String user = Engines.knownUser(new ServiceContext(username));
        kc.status.put(user, kc.autoApprove ? SUBSCRIBED : KnowledgeCenter.USER_STATUS_PENDING);
        if (kc.autoApprove) {
          kc.readOnly.add(user);
        }
      }
    }
  }

  public ResultPage getRootFoldersPaging(Long knowledgeCenterId, int startIndex, int batchSize, Integer sortColumn,
      Integer sortOrder) {
    synchronized (Engines.LOCK) {
      List<Folder> found = new ArrayList<Folder>();
      for (FolderRecord f : FOLDERS.values()) {
        if (f.parentId == null && knowledgeCenterId.equals(f.kcId)) {
          found.add(bean(f));
        }
      }
      return Listing.page(found, folderOrder(sortColumn), sortOrder, startIndex, batchSize, Folder.class);
    }
  }

  // Folders

  private static FolderRecord folderRecord(Long id) throws InvalidFolderException {
    FolderRecord f = id == null ? null : FOLDERS.get(id);
    if (f == null) {
      throw new InvalidFolderException("No folder " + id);
    }
    return f;
  }

  /** Whether the caller may read the folder's knowledge center (a system folder belongs to none). */
  private boolean mayRead(FolderRecord f) {
    return f.kcId == null || access(KCS.get(f.kcId)) > 0;
  }

  private FolderRecord readable(Long id) throws InvalidFolderException {
    FolderRecord f = folderRecord(id);
    if (!mayRead(f)) {
      throw new InvalidFolderException("Folder " + id + " is not open to " + username);
    }
    return f;
  }

  private static Folder bean(FolderRecord r) {
    Folder f = new Folder();
    f.setId(r.id);
    f.setName(r.name);
    f.setParentFolderId(r.parentId);
    f.setKnowledgeCenterId(r.kcId);
    KcRecord kc = KCS.get(r.kcId);
    f.setKnowledgeCenterName(kc.name);
    f.setChangesRequireApproval(kc.changesRequireApproval);
    f.setCreator(r.creator);
    f.setAdministrators(r.administrators);
    f.setInheritSecurityFromParent(true);
    return f;
  }

  private static Comparator<Folder> folderOrder(Integer sortColumn) {
    return sortColumn != null && sortColumn.intValue() == 0 ? Listing.<Folder, String>by(Folder::getName)
        : Listing.<Folder, Long>by(Folder::getId);
  }

  public Folder getFolder(Long id) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      return bean(readable(id));
    }
  }

  public Folder[] getFolders(Long[] ids) {
    synchronized (Engines.LOCK) {
      List<Folder> found = new ArrayList<Folder>();
      for (Long id : ids) {
        if (FOLDERS.containsKey(id)) {
          found.add(bean(FOLDERS.get(id)));
        }
      }
      return found.toArray(new Folder[found.size()]);
    }
  }

  public int getAccessLevelForFolder(Long id) {
    synchronized (Engines.LOCK) {
      FolderRecord f = FOLDERS.get(id);
      return f == null ? 0 : access(KCS.get(f.kcId));
    }
  }

  /** Needs write access to the knowledge center and a name. */
  public Long createFolder(Folder folder) {
    synchronized (Engines.LOCK) {
      KcRecord kc = KCS.get(folder.getKnowledgeCenterId());
      if (kc == null || access(kc) < 2) {
        throw new IllegalArgumentException("No knowledge center to write to: " + folder.getKnowledgeCenterId());
      }
      if (folder.getName() == null || folder.getName().trim().length() == 0) {
        throw new IllegalArgumentException("A folder needs a name");
      }
      FolderRecord parent = folder.getParentFolderId() == null ? null : FOLDERS.get(folder.getParentFolderId());
      if (folder.getParentFolderId() != null && (parent == null || !parent.kcId.equals(kc.id))) {
        throw new IllegalArgumentException("No parent folder " + folder.getParentFolderId());
      }
      FolderRecord f = new FolderRecord();
      f.id = Long.valueOf(nextId++);
      f.name = folder.getName().trim();
      f.parentId = folder.getParentFolderId();
      f.kcId = kc.id;
      f.creator = folder.getCreator();
      f.administrators = folder.getAdministrators();
      FOLDERS.put(f.id, f);
      folder.setId(f.id);
      return f.id;
    }
  }

  public void deleteFolders(Long[] ids) throws NotEmptyException {
    synchronized (Engines.LOCK) {
      for (Long id : ids) {
        FolderRecord f = FOLDERS.get(id);
        if (f == null || (f.kcId != null && access(KCS.get(f.kcId)) < 2)) {
          throw new IllegalArgumentException("No folder to delete: " + id);
        }
        for (FolderRecord child : FOLDERS.values()) {
          if (id.equals(child.parentId)) {
            throw new NotEmptyException("Folder " + id + " holds folders");
          }
        }
        for (DocRecord d : DOCS.values()) {
          if (id.equals(d.folderId)) {
            throw new NotEmptyException("Folder " + id + " holds documents");
          }
        }
      }
      for (Long id : ids) {
        FOLDERS.remove(id);
      }
    }
  }

  /** The system folder kept under the key (outside any knowledge center), made on first use. */
  public Long getSystemFolderId(String key) {
    synchronized (Engines.LOCK) {
      for (FolderRecord f : FOLDERS.values()) {
        if (f.kcId == null && key.equals(f.name)) {
          return f.id;
        }
      }
      FolderRecord f = new FolderRecord();
      f.id = Long.valueOf(nextId++);
      f.name = key;
      FOLDERS.put(f.id, f);
      return f.id;
    }
  }

  public ResultPage getParentFoldersPaging(Long folderId, int startIndex, int batchSize, Integer sortColumn,
      Integer sortOrder) {
    synchronized (Engines.LOCK) {
      List<Folder> chain = new ArrayList<Folder>();
      for (FolderRecord f = FOLDERS.get(folderId); f != null; f = f.parentId == null ? null : FOLDERS.get(f.parentId)) {
        chain.add(0, bean(f));
      }
      return Listing.page(chain, null, sortOrder, startIndex, batchSize, Folder.class);
    }
  }

  public ResultPage getChildFoldersPaging(Long folderId, int startIndex, int batchSize, Integer sortColumn,
      Integer sortOrder) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      readable(folderId);
      List<Folder> found = new ArrayList<Folder>();
      for (FolderRecord f : FOLDERS.values()) {
        if (folderId.equals(f.parentId)) {
          found.add(bean(f));
        }
      }
      return Listing.page(found, folderOrder(sortColumn), sortOrder, startIndex, batchSize, Folder.class);
    }
  }

  public ResultPage getChildDocumentsPaging(Long folderId, int startIndex, int batchSize, Integer sortColumn,
      Integer sortOrder) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      readable(folderId);
      List<Document> found = new ArrayList<Document>();
      for (DocRecord d : DOCS.values()) {
        if (folderId.equals(d.folderId)) {
          found.add(bean(d, d.latest()));
        }
      }
      return Listing.page(found, documentOrder(sortColumn), sortOrder, startIndex, batchSize, Document.class);
    }
  }

  // Documents

  private static DocRecord docRecord(Long id) {
    DocRecord d = id == null ? null : DOCS.get(id);
    if (d == null) {
      throw new IllegalArgumentException("No document " + id);
    }
    return d;
  }

  /** The document as of one version; the number of versions counts those added after the first. */
  private static Document bean(DocRecord d, VersionRecord v) {
    FolderRecord f = FOLDERS.get(d.folderId);
    Document doc = new Document();
    doc.setId(d.id);
    doc.setName(v.name);
    doc.setExtension(v.extension);
    doc.setDescription(d.description);
    doc.setFolderId(d.folderId);
    doc.setFolderName(f.name);
    doc.setKnowledgeCenterId(f.kcId);
    doc.setKnowledgeCenterName(f.kcId == null ? null : KCS.get(f.kcId).name);
    doc.setSize(v.size);
    doc.setApproved(true);
    doc.setStatus(d.lockedBy == null ? 1 : 2);
    doc.setLastUserToModify(d.lockedBy == null ? v.author : d.lockedBy);
    doc.setDateCreated(v.created);
    doc.setForum(d.forum);
    doc.setNumberOfVersions(d.versions.size() - 1);
    doc.setVersionId(v.id);
    doc.setInternalFilename(v.file);
    return doc;
  }

  private static Comparator<Document> documentOrder(Integer sortColumn) {
    return sortColumn != null && sortColumn.intValue() == 0 ? Listing.<Document, String>by(Document::getName)
        : Listing.<Document, Long>by(Document::getId);
  }

  private VersionRecord version(DocRecord d, Document from) {
    VersionRecord v = new VersionRecord();
    v.id = Integer.valueOf(d.versions.isEmpty() ? 1 : d.latest().id.intValue() + 1);
    v.name = from.getName();
    v.extension = from.getExtension();
    v.size = from.getSize();
    v.created = new Timestamp(System.currentTimeMillis());
    v.author = username;
    v.file = new File(store(), d.id + "_" + v.id + "." + v.extension).getAbsolutePath();
    d.versions.add(v);
    return v;
  }

  private void checkWrite(Long folderId) {
    FolderRecord f = FOLDERS.get(folderId);
    if (f == null || (f.kcId != null && access(KCS.get(f.kcId)) < 2)) {
      throw new IllegalArgumentException("No folder to write to: " + folderId);
    }
  }

  public Document getDocument(Long id) {
    synchronized (Engines.LOCK) {
      DocRecord d = docRecord(id);
      if (!mayRead(FOLDERS.get(d.folderId))) {
        throw new IllegalArgumentException("Document " + id + " is not open to " + username);
      }
      return bean(d, d.latest());
    }
  }

  public Document[] getDocuments(Long[] ids) {
    synchronized (Engines.LOCK) {
      List<Document> found = new ArrayList<Document>();
      for (Long id : ids) {
        if (DOCS.containsKey(id)) {
          found.add(bean(DOCS.get(id), DOCS.get(id).latest()));
        }
      }
      return found.toArray(new Document[found.size()]);
    }
  }

  public Document createDocument(Document document) {
    synchronized (Engines.LOCK) {
      checkWrite(document.getFolderId());
      DocRecord d = new DocRecord();
      d.id = Long.valueOf(nextId++);
      d.description = document.getDescription();
      d.folderId = document.getFolderId();
      d.forum = document.getForum();
      version(d, document);
      DOCS.put(d.id, d);
      return bean(d, d.latest());
    }
  }

  /** A document checked out by another user takes no new version. */
  public Document createVersion(Document version) {
    synchronized (Engines.LOCK) {
      DocRecord d = docRecord(version.getId());
      checkWrite(d.folderId);
      if (d.lockedBy != null && !d.lockedBy.equals(username)) {
        throw new IllegalStateException("Document " + d.id + " is checked out by " + d.lockedBy);
      }
      return bean(d, version(d, version));
    }
  }

  public void deleteVersion(Long documentId, Integer versionId) {
    deleteVersions(documentId, new Integer[] {versionId});
  }

  /** At least one version stays. */
  public void deleteVersions(Long documentId, Integer[] versionIds) {
    synchronized (Engines.LOCK) {
      DocRecord d = docRecord(documentId);
      checkWrite(d.folderId);
      List<Integer> ids = Arrays.asList(versionIds);
      List<VersionRecord> kept = new ArrayList<VersionRecord>();
      for (VersionRecord v : d.versions) {
        if (!ids.contains(v.id)) {
          kept.add(v);
        }
      }
      if (kept.isEmpty()) {
        throw new IllegalArgumentException("A document keeps at least one version");
      }
      for (VersionRecord v : d.versions) {
        if (!kept.contains(v)) {
          new File(v.file).delete();
        }
      }
      d.versions.retainAll(kept);
    }
  }

  public void deleteDocuments(Long[] ids) {
    synchronized (Engines.LOCK) {
      for (Long id : ids) {
        DocRecord d = docRecord(id);
        checkWrite(d.folderId);
        if (d.lockedBy != null && !d.lockedBy.equals(username)) {
          throw new IllegalStateException("Document " + id + " is checked out by " + d.lockedBy);
        }
      }
      for (Long id : ids) {
        for (VersionRecord v : DOCS.remove(id).versions) {
          new File(v.file).delete();
        }
      }
    }
  }

  public void lockDocument(Long id) {
    synchronized (Engines.LOCK) {
      DocRecord d = docRecord(id);
      checkWrite(d.folderId);
      if (d.lockedBy != null && !d.lockedBy.equals(username)) {
        throw new IllegalStateException("Document " + id + " is checked out by " + d.lockedBy);
      }
      d.lockedBy = username;
    }
  }

  /** Only the user who checked it out, or an administrator of its knowledge center, checks it in. */
  public void unlockDocument(Long id) {
    synchronized (Engines.LOCK) {
      DocRecord d = docRecord(id);
      if (d.lockedBy != null && !d.lockedBy.equals(username) && access(KCS.get(FOLDERS.get(d.folderId).kcId)) < 3) {
        throw new IllegalStateException("Document " + id + " is checked out by " + d.lockedBy);
      }
      d.lockedBy = null;
    }
  }

  public ResultPage getAllVersionsForDocumentPaging(Long documentId, int startIndex, int batchSize,
      Integer sortColumn, Integer sortOrder) {
    synchronized (Engines.LOCK) {
      DocRecord d = docRecord(documentId);
      List<Document> versions = new ArrayList<Document>();
      for (VersionRecord v : d.versions) {
        versions.add(bean(d, v));
      }
      return Listing.page(versions, null, sortOrder, startIndex, batchSize, Document.class);
    }
  }

  // Reporting

  /** The documents of the knowledge centers the caller subscribed to, newest version first. */
  public Document[] getWhatsNewSubscriptions() {
    Object[] results = getWhatsNewSubscriptionsPaging(0, -1, null, null).getResults();
    return (Document[]) results;
  }

  public ResultPage getWhatsNewSubscriptionsPaging(int startIndex, int batchSize, Integer sortColumn,
      Integer sortOrder) {
    synchronized (Engines.LOCK) {
      Engines.knownUser(new ServiceContext(username));
      List<Document> found = new ArrayList<Document>();
      for (DocRecord d : DOCS.values()) {
        KcRecord kc = KCS.get(FOLDERS.get(d.folderId).kcId);
        if (kc != null && SUBSCRIBED.equals(status(kc))) {
          found.add(bean(d, d.latest()));
        }
      }
      Comparator<Document> newest = Listing.<Document, Timestamp>by(Document::getDateCreated)
          .thenComparing(Listing.<Document, Long>by(Document::getId)).reversed();
      return Listing.page(found, sortColumn == null ? newest : documentOrder(sortColumn), sortOrder, startIndex,
          batchSize, Document.class);
    }
  }
}
