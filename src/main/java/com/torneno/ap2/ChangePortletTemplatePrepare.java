package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the form for changing a portlet's template. It looks up the portlet named by "pid",
 * exposes its current frame as "temp", passes "pid" and "pgid" on as request attributes, and
 * forwards to "success". Any failure is logged and forwards to "error" with the general error
 * message.
 */
public class ChangePortletTemplatePrepare extends BaseViewAction {
	private static final String LOG_NAME=ChangePortletTemplatePrepare.class.getName();
	private static final Logger LOG=Logger.getLogger(LOG_NAME);	
	
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    	PortletService ps=null;
    	try {
    		ServiceContext sc=WebServiceContextFactory.getServiceContext(request);
    		ps=ServiceLocator.getPortletService(sc);

            String pageId =  request.getParameter("pgid");
            String portletId = request.getParameter("pid");
            // The id is parsed as an int and then widened to Long, so "42" looks up portlet 42. A
            // missing value, a non-numeric value or one beyond the int range throws
            // NumberFormatException into the catch below.
            int pId = Integer.parseInt(portletId);
            com.torneno.suiteapi.portal.Portlet mPortlet = ps.getPortlet(new Long(pId));
            request.setAttribute("temp", mPortlet.getFrame());
            // The raw parameter strings are passed on unchanged, and "pgid" is never checked for a
            // value.
            request.setAttribute("pid", portletId);
            request.setAttribute("pageId", pageId);  
    		
    		return mapping.findForward("success");
        } catch (Exception e) {
        	LOG.error(e,e);
        	addError(request,new ActionError("error.appian.ap.general"));
        	return mapping.findForward("error");
        }

    }

}
