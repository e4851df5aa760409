// Stand-in for the forum module's grid data of a forum's threads (the forum named by the form's forumId).
package com.torneno.forums.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForm;

public class ShowThreadsGrid extends GridPageData {

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {
    try {
      Long forumId = (Long) PropertyUtils.getProperty(form, "forumId");
      return ServiceLocator.getDiscussionMetadataCoreService(sc).getThreadSummariesPaging(forumId, startIndex, batchSize);
    } catch (Exception e) {
      throw new WebComponentException(e.getMessage());
    }
  }
}
