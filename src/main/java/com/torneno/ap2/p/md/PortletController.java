package com.torneno.ap2.p.md;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class controls the initial display of the contents of the portlet.
 * It determines whether to display the customization view or the portlet 
 * view. 
 */
public class PortletController extends BaseViewAction  {
    /**
     * The forward to the customization view
     */
    private final static String FORWARD_CUSTOMIZE = "customize";

    /**
     * The key for the group id attribute in the portlet state
     */
    private final static String GROUP_ID = "gid";

    /**
     * The enter segment handler of this Web application.
     * 
     * @param mapping The action mapping
     * @param actionForm The action form
     * @param request The HTTP servlet request
     * @param response The servlet response.
     * 
     * @return The action forward which indicates what to do. 
     */
    public ActionForward main(ActionMapping mapping, ActionForm actionForm,
                              HttpServletRequest request, HttpServletResponse response) {
        PortalRequest mPortalRequest = PortalRequest.retrievePortalRequest(request);

        PortletState mPortletState = mPortalRequest.getCurrentPortletState();
        Object mGroupId = mPortletState.getAttribute(GROUP_ID);
        if(mGroupId == null) {
            return mapping.findForward(FORWARD_CUSTOMIZE);
        }
        return mapping.findForward("success");
    }

}
