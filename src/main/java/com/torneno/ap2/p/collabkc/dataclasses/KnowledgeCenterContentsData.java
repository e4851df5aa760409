/*
 * Supplies one page of a knowledge center's top-level folders to a paging grid, with the knowledge
 * center itself set as the page's parent. getPage takes the id from the form's current id and
 * requests that slice of root folders, sorted by the chosen column and direction. It converts them
 * to CollaborationFolder beans with the folder service and request locale. It then attaches a
 * knowledge center bean built with the knowledge center and group services. No documents are
 * included in this page.
 */
package com.torneno.ap2.p.collabkc.dataclasses;

import com.torneno.ac.asi.SortColumnMapsCollab;
import com.torneno.ac.beans.CollaborationFolder;
import com.torneno.ac.util.AdminUtil;
import com.torneno.ap2.p.collabkc.mediator.CollabDisplayForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class KnowledgeCenterContentsData extends GridPageData {

  private static final String LOGGERNAME = KnowledgeCenterContentsData.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGGERNAME);

  // Make the paging request to the server to get the next slice
  public ResultPage getPage(
      ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_,
      boolean ascending_, int startIndex_, int batchSize_)
      throws WebComponentException {
    KnowledgeCenterService ks = null;
    FolderService fs = null;
    GroupService gs = null;
    try {
      ks = ServiceLocator.getKnowledgeCenterService(sc_);
      fs = ServiceLocator.getFolderService(sc_);
      gs = ServiceLocator.getGroupService(sc_);
      // Get the CurrentId from the form
      CollabDisplayForm cdf = (CollabDisplayForm) f_;
      // getCurrentId returns a String, so a null or non-numeric value throws NumberFormatException
      // here, which the catch below turns into a WebComponentException.
      Long id = new Long(cdf.getCurrentId());

      Integer sortColumnFol = SortColumnMapsCollab.convertColumnToInt(sortAttribute_,
          SortColumnMapsCollab.MAP_PROPERTY_COLUMNVALUE_FOLDER,
          CollaborationFolder.class, 0);

      ResultPage resPage = ks.getRootFoldersPaging(id, startIndex_, batchSize_,
          sortColumnFol, SortColumnMapsCollab.convertAscToInt(ascending_));

      // The results are replaced inside the service's own page, so the available count it returned
      // is kept.
      CollaborationFolder[] childCollabFolders = AdminUtil.getCollaborationFolders((Folder[]) resPage.getResults(), fs, sc_.getLocale());
      resPage.setResults(childCollabFolders);

      // The knowledge center is fetched again by the same id to fill the parent, one more service
      // call for each page.
      resPage.setParent(AdminUtil.getCollaborationKnowledgeCenter(ks.getKnowledgeCenter(id), ks, gs));

      return resPage;
    } catch (Exception ex) {
      // Any failure is logged with its stack trace and rethrown as a WebComponentException
      // carrying only the message.
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
