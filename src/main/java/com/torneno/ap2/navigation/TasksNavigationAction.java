/*
 * Struts action that looks up the current user's task views, puts them in the request attribute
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
 * This action is used by the navigation panel to retrieve the current task views.
 *
 */
public class TasksNavigationAction extends BaseViewAction
{
    /**
     * The logger is obtained by class name as a string, which names the same logger as passing the
     * class.
     */
    private static final String LOG_NAME = TasksNavigationAction.class.getName();
    private static final Logger  LOG                 = Logger.getLogger( LOG_NAME );

    public ActionForward main( ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
    {
        // Context and service lookups are inside the try as well, so a failure at any step logs
        // and falls back instead of propagating.
        try
        {
            ServiceContext sc = WebServiceContextFactory.getServiceContext( request );
            ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2( sc );
            ProcessReport[] views = pas.getMyTaskViews();
            request.setAttribute( "myViews", views );
        }
        catch(Exception e)
        {
            LOG.error( "An error occurred while trying to retrieve the task views.", e );
            // An empty array rather than a missing attribute, so the success view gets a myViews
            // value on every path.
            request.setAttribute( "myViews", new ProcessReport[0] );
        }
        
        return mapping.findForward( "success" );
    }
}
