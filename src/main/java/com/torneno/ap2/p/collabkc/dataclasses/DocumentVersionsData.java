/*
 * Supplies one page of a document's version list to a paging grid. getPage reads the document id
 * from the form and asks the document service for that slice of versions, sorted by the grid's
 * chosen column and direction. It then swaps the raw Document array in the returned page for
 * CollaborationDocument beans built with the folder service. The service's own page object is
 * returned, so its item count stays as the service set it.
 */
package com.torneno.ap2.p.collabkc.dataclasses;

import com.torneno.ac.asi.SortColumnMapsCollab;
import com.torneno.ac.beans.CollaborationDocument;
import com.torneno.ac.util.AdminUtil;
import com.torneno.ap2.p.collabkc.mediator.ViewVersionForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class DocumentVersionsData extends GridPageData {

  private static final String LOG_NAME = DocumentVersionsData.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  // Make the paging request to the server to get the next slice
  public ResultPage getPage(
      ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_,
      boolean ascending_, int startIndex_, int batchSize_)
      throws WebComponentException {

    DocumentService docsvc = null;
    FolderService folsvc = null;
    // Service lookups, the form cast and the id conversion all sit inside the try, so a failure in
    // any of them ends in the WebComponentException below.
    try {
      folsvc = ServiceLocator.getFolderService(sc_);
      docsvc = ServiceLocator.getDocumentService(sc_);

      // Get the DocumentId from the form
      ViewVersionForm grf = (ViewVersionForm) f_;
      Long id = new Long(grf.getDocumentId());

      // The grid's sort attribute goes through the document column map, and the boolean direction
      // through convertAscToInt, to give the integer codes this service call takes.
      ResultPage resPage = docsvc.getAllVersionsForDocumentPaging(id, startIndex_, batchSize_,
          SortColumnMapsCollab.convertColumnToInt(sortAttribute_,
              SortColumnMapsCollab.MAP_PROPERTY_COLUMNVALUE_DOCUMENT,
              CollaborationDocument.class, 0),
          SortColumnMapsCollab.convertAscToInt(ascending_));

      // The results must be a Document array for this cast; replacing them keeps the page's other
      // values, such as its available count, from the call above.
      CollaborationDocument[] versions = AdminUtil.getCollaborationDocuments(
          (Document[]) resPage.getResults(), folsvc);
      resPage.setResults(versions);

      return resPage;
    } catch (Exception ex) {
      // Every failure is logged with its stack trace and rethrown as a WebComponentException that
      // carries only the message text.
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
