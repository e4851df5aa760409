package com.torneno.ap2.p.md;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SavePortletPrepare extends BaseViewAction {

    /**
     * The main segment handler
     *
     * @param mapping     The action mapping
     * @param actionForm  The action form
     * @param request     The HTTP servlet request
     * @param response    The HTTP servlet response.
     *
     * @return The action forward which indicates what to do.
     */
    public ActionForward main(ActionMapping mapping, ActionForm actionForm,
                              HttpServletRequest request, HttpServletResponse response) {
        request.setAttribute(Util.FORWARD, "prepare");
        return Util.getActionForward(this, mapping, actionForm, request, response);
    }
    
}
