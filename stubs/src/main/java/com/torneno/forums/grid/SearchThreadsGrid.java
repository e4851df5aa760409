// Stand-in for the forum module's grid data of a search: the threads of a portlet's forums that hold the searched text.
package com.torneno.forums.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.forums.mediator.ForumSearchForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalId;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Utilities;

import org.apache.struts.action.ActionForm;

public class SearchThreadsGrid extends GridPageData {

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {
    try {
      ForumSearchForm search = (ForumSearchForm) form;
      LocalId[] forums = ServiceLocator.getDiscussionPortletService(sc).getForumsForDiscussionPortlet(search.getPortletId());
      return ServiceLocator.getDiscussionMetadataCoreService(sc).searchThreadSummariesPaging(
          Utilities.getLocalIdsAsLongs(forums), search.getText(), startIndex, batchSize);
    } catch (Exception e) {
      throw new WebComponentException(e.getMessage());
    }
  }
}
