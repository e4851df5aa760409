/*
 * Supplies a navigation tab's count as the current user's number of tasks, taken from the process
 * analytics service found for the given context. Any failure is logged and reported as zero,
 * including a failure to find the service.
 */
package com.torneno.ap2.navigation;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.NavigationCounter;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;

import org.apache.log4j.Logger;

public class MyTaskCounter implements NavigationCounter
{
    private static final Logger LOG = Logger.getLogger( MyTaskCounter.class );
    
    public Integer getCount( ServiceContext context_ )
    {
        ProcessAnalyticsService pas = null;
        
        try
        {
            pas = ServiceLocator.getProcessAnalyticsService2( context_ );
            
            int taskCount = pas.getMyTaskCount();
            
            return new Integer( taskCount );
        }
        catch(Exception e)
        {
            LOG.error( "There was an error retrieving the Tasks count.", e );
            // A failure looks the same as having no tasks, so the caller always gets a non-null
            // count.
            return new Integer( 0 );
        }
    }

}
