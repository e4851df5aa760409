/*
 * Supplies a navigation tab's count as the number of unread portal notifications for the given
 * context. Any failure, including the service lookup, is logged and reported as zero.
 */
package com.torneno.ap2.navigation;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.NavigationCounter;
import com.torneno.suiteapi.portal.PortalNotificationService;

import org.apache.log4j.Logger;

public class NewNotificationsCounter implements NavigationCounter
{
    private static final Logger LOG = Logger.getLogger( NewNotificationsCounter.class );

    public Integer getCount( ServiceContext context_ )
    {
        PortalNotificationService ns = null;

        try
        {
            ns = ServiceLocator.getPortalNotificationService( context_ );
            int notificationCount = ns.getUnreadNotificationsCount();

            return new Integer( notificationCount );
        }
        catch ( Exception e )
        {
            LOG.error( "There was an error retrieving the Notifications count.", e );
            // Zero here cannot be told apart from having no unread notifications.
            return new Integer( 0 );
        }
    }
}
