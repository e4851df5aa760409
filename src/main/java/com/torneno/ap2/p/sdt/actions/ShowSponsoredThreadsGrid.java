/*
 * Supplies one page of sponsored thread summaries for a grid, limited to the forums related to the
 * group held in the ForumPortletForm. getPage first asks the discussion metadata service for the
 * forum ids related to that group. It then requests the sponsored thread summaries of those forums
 * using the grid's start index, batch size and sort settings. Any failure is logged and rethrown
 * as a WebComponentException that carries only the message.
 */
package com.torneno.ap2.p.sdt.actions;

import com.torneno.ap2.p.dt.mediator.ForumPortletForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.forums.grid.SortColumnMapsForum;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ThreadSummary;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowSponsoredThreadsGrid extends GridPageData {

    private static final String LOG_NAME = ShowSponsoredThreadsGrid.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
    @Override
    public ResultPage getPage(ServiceContext context, ActionForm form, ColumnSortAttribute sortColumn, boolean ascending, int startIndex, int batchSize) throws WebComponentException {
    
        DiscussionMetadataCoreService dmcs = null;
        try {
            dmcs = ServiceLocator.getDiscussionMetadataCoreService(context);
      
            ForumPortletForm pf = (ForumPortletForm) form;
            Long groupId = pf.getGroupId();
            Long[] ids = null;
            // The forum id lookup uses the fixed arguments 0 and -1 rather than startIndex and
            // batchSize, so the grid's paging applies only to the thread query below.
            ResultPage page = dmcs.getForumIdsByRelatedPaging(new LocalObject(ObjectTypeMapping.TYPE_GROUP, groupId),
                    0, -1, new Integer(0));
            ids = (Long[])page.getResults();
            ResultPage rp = null;
            // The sort column is mapped through the thread summary property map, with 0 as the
            // last argument. When the forum lookup yields no id array, rp stays null and null is
            // returned.
            if (ids != null) rp = dmcs.getSponsoredThreadSummariesPaging(ids, startIndex, batchSize,
                    SortColumnMapsForum.convertColumnToInt(sortColumn, SortColumnMapsForum.MAP_PROPERTY_THREADSUMMARY, ThreadSummary.class, 0),
                    SortColumnMapsForum.convertAscToInt(ascending));
            
            return rp;
            
        } catch (Exception e) {
            LOG.error(e, e);
            throw new WebComponentException(e.getMessage());
        }
    }
}
