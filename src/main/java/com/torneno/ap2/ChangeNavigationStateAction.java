/*
 * Stores the navigation panel's collapsed state and selected item in the session from two optional
 * request parameters, then always forwards to "success".
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Leave navigation expanded as the user clicks the navigation panel.
 * 
 */
public class ChangeNavigationStateAction extends BaseViewAction {
    private static final String KEY_COLLAPSED = "collapsed";
    private static final String KEY_SELECTED = "selected";

    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();

        String collapsed = request.getParameter(KEY_COLLAPSED);
        String navItem = request.getParameter(KEY_SELECTED);

        if (collapsed != null) {
            // new Boolean(String) is true only for "true", ignoring case, so any other value such
            // as "yes" stores false; the same flag goes to both the apf and admin panels.
            session.setAttribute("apf.navigation.collapsed", new Boolean(collapsed));
            session.setAttribute("admin.navigation.collapsed", new Boolean(collapsed));
        }
        // A selected item reopens the apf panel. Because this runs second, it overrides
        // collapsed=true sent in the same request, and it leaves the admin flag as set above.
        if (navItem != null) {
            session.setAttribute("apf.navigation.currentItem", navItem);
            session.setAttribute("apf.navigation.collapsed", Boolean.FALSE);
        }

        return mapping.findForward("success");
    }
}
