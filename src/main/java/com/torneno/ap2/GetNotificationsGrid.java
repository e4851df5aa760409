/*
 * Supplies one page of portal notifications to a sortable grid. The grid's sort column is
 * translated into a Notification sort property, and the ascending flag into the integer form the
 * notification service expects. startIndex and batchSize pass through unchanged. Any failure is
 * logged with its stack trace and rethrown as a WebComponentException that carries only the
 * message.
 */
package com.torneno.ap2;

import com.torneno.ac.asi.SortColumnMapsCollab;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Notification;
import com.torneno.suiteapi.portal.PortalNotificationService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class GetNotificationsGrid
      extends GridPageData
{
   private final static String LOG_NAME = GetNotificationsGrid.class.getName();
   private final static Logger LOG = Logger.getLogger(LOG_NAME);

   public ResultPage getPage (ServiceContext serviceContext,
                              ActionForm form,
                              ColumnSortAttribute sortAttribute,
                              boolean ascending,
                              int startIndex,
                              int batchSize)
      throws WebComponentException
   {
      PortalNotificationService ns = null;

      try
      {
         ns = ServiceLocator.getPortalNotificationService(serviceContext);

         // Only the first attribute name mapped for Notification is used. An empty mapping throws
         // inside the try block and surfaces as a WebComponentException.
         Integer sp = new Integer(Notification.getSortProperty(sortAttribute.getAttribute(Notification.class)[0]));
         return ns.getNotificationsPaging(startIndex,
                                          batchSize,
                                          sp,
                                          SortColumnMapsCollab.convertAscToInt(ascending));
      }
      catch (Exception ex)
      {
         // The full exception is logged here because the rethrown WebComponentException keeps only
         // the message text.
         LOG.error(ex.getMessage(), ex);
         throw new WebComponentException(ex.getMessage());
      }
   }
}
