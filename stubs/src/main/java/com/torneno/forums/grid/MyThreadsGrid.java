// Stand-in for the forum module's grid data of the signed-in user's threads.
package com.torneno.forums.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.struts.action.ActionForm;

public class MyThreadsGrid extends GridPageData {

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {
    return ServiceLocator.getDiscussionMetadataCoreService(sc).getMyThreadSummariesPaging(startIndex, batchSize);
  }
}
