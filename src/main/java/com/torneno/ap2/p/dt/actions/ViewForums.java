package com.torneno.ap2.p.dt.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.dt.mediator.ConfigForm;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * This class sets the group and portlet ids on the ConfigForm for the forums view.
 */
public class ViewForums extends BaseViewAction {
  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form,
                            HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
    ConfigForm pf = (ConfigForm) form;

    // discover the id of the current portlet
    PortalRequest pq = PortalRequest.retrievePortalRequest(httpRequest);
    Long portletId = pq.getCurrentPortletId();

    // Null when no "groupid" attribute was set on the request.
    Long gid = (Long) httpRequest.getAttribute("groupid");
    pf.setGroupId(gid);
    // The id goes through intValue, so only values in int range survive unchanged: 2147483648
    // would become -2147483648.
    pf.setPortletId(new Long(portletId.intValue()));

    return mapping.findForward("success");
  }
}
