/*
 * Builds one grid page for a folder that lists its child folders first and its child documents
 * after them, as if both were one list. getPage fetches the folder slice first. It then shrinks
 * the batch and shifts the start index so the document request picks up where the folders stop.
 * The two available counts are summed into the page total, and each raw service object becomes a
 * Collaboration bean built with the request locale.
 */
package com.torneno.ap2.p.collabkc.dataclasses;

import com.torneno.ac.asi.SortColumnMapsCollab;
import com.torneno.ac.beans.CollaborationDocument;
import com.torneno.ac.beans.CollaborationFolder;
import com.torneno.ac.util.AdminUtil;
import com.torneno.ap2.p.collabkc.mediator.CollabDisplayForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class FolderContentsData extends GridPageData {

  private static final String LOG_NAME = FolderContentsData.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @SuppressWarnings({"unchecked", "deprecation"})
  @Override
  public ResultPage getPage (ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean ascending_, int startIndex_, int batchSize_) throws WebComponentException {

    FolderService fs = null;
    try {
      fs = ServiceLocator.getFolderService(sc_);

      // Get the CurrentId from the form
      CollabDisplayForm cdf = (CollabDisplayForm) f_;
      Long id = new Long(cdf.getCurrentId());

      ResultPage resPage = new ResultPage();

      // Folders and documents are sorted through separate column maps, each tied to its own bean
      // class.
      Integer sortColumnFol = SortColumnMapsCollab.convertColumnToInt(sortAttribute_,
          SortColumnMapsCollab.MAP_PROPERTY_COLUMNVALUE_FOLDER,
          CollaborationFolder.class, 0);

      ResultPage resPageFol = fs.getChildFoldersPaging (id, startIndex_, batchSize_,
          sortColumnFol, SortColumnMapsCollab.convertAscToInt(ascending_));

      resPage.addResults(AdminUtil.getCollaborationFolders((Folder[])resPageFol.getResults(), fs, sc_.getLocale()));

      // Worked case with 15 folders, 10 documents, start 10 and batch 10: the folder call returns
      // folders 10 to 14, so 5 slots remain; the start becomes 10 minus 15, clamped to 0, so
      // documents 0 to 4 fill the page.
      batchSize_ = batchSize_-resPageFol.getResults().length;
      if (batchSize_ < 0){
        batchSize_ = 0;
      }
      // With start 20 instead, no folders come back, the batch stays 10 and documents begin at 20
      // minus 15, which is 5.
      startIndex_ = startIndex_-(int)resPageFol.getAvailableItems();
      if (startIndex_ < 0){
        startIndex_ = 0;
      }

      Map mapPropDoc = SortColumnMapsCollab.MAP_PROPERTY_COLUMNVALUE_DOCUMENT;
      Integer sortColumnDoc = SortColumnMapsCollab.convertColumnToInt(sortAttribute_,
          mapPropDoc, CollaborationDocument.class, 0);

      // This call still runs when the batch has dropped to 0, because its available count is
      // needed for the total below.
      ResultPage resPageDoc = fs.getChildDocumentsPaging (id, startIndex_, batchSize_,
          sortColumnDoc, SortColumnMapsCollab.convertAscToInt(ascending_));

      resPage.addResults(AdminUtil.getCollaborationDocuments((Document[])resPageDoc.getResults(), id, fs, sc_.getLocale()));

      resPage.setAvailableItems(resPageFol.getAvailableItems() + resPageDoc.getAvailableItems());

      return resPage;
    } catch (Exception ex) {
      // Any failure is logged with its stack trace and rethrown as a WebComponentException
      // carrying only the message.
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
