package com.torneno.ap2.p.webpage.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.webpage.mediators.WebPageForm;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is used by the customized architecture of the web page portlet.
 *
 */
public class SavePortletPrepare extends BaseViewAction {

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        
        WebPageForm wpf = (WebPageForm)actionForm;
        
        PortalRequest pq = PortalRequest.retrievePortalRequest(request);
        wpf.fromMap(pq.getCurrentPortletState().getAttributes());
        if (!wpf.hasValidUrl()) {
            wpf.setUseProcessData("0");
            wpf.setNewUrl("https://");
        }
        return mapping.findForward("success");
    }
}
