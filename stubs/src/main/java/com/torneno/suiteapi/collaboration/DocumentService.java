// Stand-in for the platform's collaboration document service.
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.ResultPage;

public interface DocumentService {

  Document getDocument(Long id);

  /**
   * Returns the documents the caller may see; ids with no such document are left out.
   */
  Document[] getDocuments(Long[] ids);

  /**
   * Stores a new document and returns it with its id set.
   */
  Document createDocument(Document document);

  /**
   * Adds a version to the document whose id the given bean carries. The result holds the new
   * version id and the server path where the caller writes the version's bytes.
   */
  Document createVersion(Document version);

  void deleteVersion(Long documentId, Integer versionId);

  void deleteVersions(Long documentId, Integer[] versionIds);

  void deleteDocuments(Long[] ids);

  void lockDocument(Long id);

  void unlockDocument(Long id);

  /**
   * The results are a Document[], one entry per version.
   */
  ResultPage getAllVersionsForDocumentPaging(Long documentId, int startIndex, int batchSize,
      Integer sortColumn, Integer sortOrder);
}
