/*
 * Struts action that looks up the current user's process views, puts them in the request attribute
 * myViews and always forwards to success.
 */
package com.torneno.ap2.navigation;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.process.analytics2.ProcessReport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is used by the navigation panel to retrieve the current process views.
 *
 */
public class ProcessesNavigationAction extends BaseViewAction
{
    private static final Logger LOG = Logger.getLogger( ProcessesNavigationAction.class );

    public ActionForward main( ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
    {
        // These lookups sit outside the try, so a failure here propagates out of the action
        // instead of falling back to an empty list.
        ServiceContext sc = WebServiceContextFactory.getServiceContext( request );
        ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2( sc );
        
        try
        {
            ProcessReport[] views = pas.getMyProcessViews();
            
            request.setAttribute( "myViews", views );
        }
        catch(Exception e)
        {
            LOG.error( e, e );
            // On failure myViews is still set, to an empty array, so the success view always finds
            // the attribute present.
            request.setAttribute( "myViews", new ProcessReport[0] );
        }
        
        return mapping.findForward( "success" );
    }
}
