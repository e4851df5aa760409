/*
 * Forwards to the forum search view: main reads nothing from the request or form and always
 * returns the "success" forward.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ForumSearch extends BaseViewAction {

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        return  mapping.findForward("success");
    }

    
}
