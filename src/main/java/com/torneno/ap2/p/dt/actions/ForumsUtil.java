/*
 * Helper for the portlet actions that turns a portlet's stored forum list into forum summaries. It
 * also holds two public Integer constants, FORUM and THREAD, with values 0 and 1.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.LocalId;
import com.torneno.suiteapi.common.Utilities;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;

import org.apache.log4j.Logger;

public class ForumsUtil {
	
	public final static Integer FORUM = new Integer(0);
	public final static Integer THREAD = new Integer(1);
	
    private static Logger LOG = Logger.getLogger(ForumsUtil.class.getName());

    /**
     * Reads the portlet's forums, converts them to their ids and fetches summaries for those ids.
     * A single id of -1 yields an empty array without calling the summary service. Errors from the
     * conversion or summary lookup are logged and rethrown, while a failure in the first call
     * propagates unlogged.
     */
    static ForumSummary[] getForumSummariesForPortlet(int portletId, 
    		DiscussionPortletService pdt, 
    		DiscussionMetadataConvenienceService d, 
    		GroupService g) throws AppianException {
        Forum[] fs = pdt.getForumsForDiscussionPortlet(new Long(portletId));
        ForumSummary[] fss = new ForumSummary[0];
        try {
	        Long[] forumIds = Utilities.getLocalIdsAsLongs((LocalId[]) fs);
	        if (forumIds.length == 1 && forumIds[0].longValue() == -1) {
	            return fss;
	        } else {
	            fss = d.getForumSummaries(forumIds);
	        }
        } catch (AppianException ae) {
        	LOG.error(ae, ae);
        	throw ae;
        }
        return fss;
    }

    
}
