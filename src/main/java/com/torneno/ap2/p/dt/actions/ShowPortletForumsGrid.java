/*
 * Supplies one page of forum summaries for a paged grid, limited to the forums attached to the
 * portlet whose id the ConfigForm carries. getPage looks up the portlet's forums and turns them
 * into an id array. It maps the grid's sort column and direction into the integer codes the
 * summary service takes, and returns that service's ResultPage for the requested start index and
 * batch size. Any failure is logged and rethrown as a WebComponentException that carries only the
 * message text.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.ap2.p.dt.mediator.ConfigForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.forums.grid.SortColumnMapsForum;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalId;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Utilities;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/*
 * This class supplies the page of forum summaries for the forums
 * associated with the current portlet.
 */
public class ShowPortletForumsGrid extends GridPageData {

  private static final String LOG_NAME = ShowPortletForumsGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public ResultPage getPage(ServiceContext serviceContext, ActionForm form,
                            ColumnSortAttribute sortAttribute, boolean ascending, int startIndex,
                            int batchSize) throws WebComponentException {
    DiscussionMetadataCoreService dmcs = null;
    DiscussionPortletService dps = null;
    try {
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(serviceContext);
      dps = ServiceLocator.getDiscussionPortletService(serviceContext);

      ConfigForm pf = (ConfigForm) form;

      Long portletId = pf.getPortletId();
      Forum[] fs = dps.getForumsForDiscussionPortlet(portletId);
      // Starts empty, so a portlet with no forums, or whose first forum has the id -1, sends an
      // empty id array to the summary query.
      Long[] forumIds = new Long[0];

      // use the forum ids only when the first forum has a real id (not -1)
      if (fs.length > 0 && fs[0].getId().intValue() != -1) {
        // Only the first forum's id is checked, but when it is real the whole array is converted,
        // not just that one entry.
        forumIds = Utilities.getLocalIdsAsLongs((LocalId[]) fs);
      }

      Integer sortProperty = null;
      // With no sort attribute, or one that has no entry for ForumSummary, the unsorted code is
      // used; otherwise the column goes through the forum summary property map.
      if (sortAttribute == null || sortAttribute.getAttribute(ForumSummary.class).length == 0) {
        sortProperty = ForumSummary.SORT_NO_SORT;
      } else {
        sortProperty = SortColumnMapsForum.convertColumnToInt(
            sortAttribute, SortColumnMapsForum.MAP_PROPERTY_FORUMSUMMARY,
            ForumSummary.class, 0);
      }

      return dmcs.getValidForumSummariesPaging(forumIds, startIndex, batchSize,
              sortProperty, SortColumnMapsForum.convertAscToInt(ascending));

    } catch (Exception e) {
      // The cause and stack trace are logged here because only the message text survives in the
      // rethrown exception.
      LOG.error(e, e);
      throw new WebComponentException(e.getMessage());
    }
  }
}
