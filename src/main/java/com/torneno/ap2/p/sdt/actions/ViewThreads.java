/*
 * Prepares the forum portlet form before its view is shown by setting the group it works on. The
 * id comes from the "groupid" request attribute when present, and otherwise from the group of the
 * current page or draft in the session's portal cache. Any exception is logged and reported as a
 * general portlet error, and both paths forward to "success".
 */
package com.torneno.ap2.p.sdt.actions;

import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalCache;
import com.torneno.ap2.p.dt.mediator.ForumPortletForm;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewThreads extends BaseViewAction {

    private static final String LOGNAME = ViewThreads.class.getName();
    private static final Logger LOG = Logger.getLogger(LOGNAME);
  
    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
      
        try {
            Long gid = (Long) request.getAttribute("groupid");     
            if(gid == null){
                PortalCache cache = PortalActionsUtil.getPortalCache(request.getSession());
                gid = cache.getCurrentPageOrDraft(request).getGroup();
            }

            ForumPortletForm pf = (ForumPortletForm)actionForm;
            // ShowSponsoredThreadsGrid.getPage reads the group id from a ForumPortletForm to
            // choose the forums whose threads it lists.
            pf.setGroupId(gid);
      
        } catch( Exception e ) {
            LOG.error( e, e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("success");
        }
     
        return mapping.findForward("success");
    }
}
