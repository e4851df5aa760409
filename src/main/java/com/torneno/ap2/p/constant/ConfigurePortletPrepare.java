/*
 * Prepares the configuration form by loading the constant currently chosen for the portlet, if
 * there is one, and placing it on the portal request under the name constant. The constant id is
 * read from portlet state as a decimal string, and version 0 is fetched through the content
 * service.
 */
package com.torneno.ap2.p.constant;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.rules.Constant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConfigurePortletPrepare extends BaseViewAction
{

  public ActionForward main ( ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_ )
  {
    PortalRequest pq =
      PortalRequest.retrievePortalRequest ( q_ );

    PortletState ps =
      pq.getCurrentPortletState (  );

    try
    {
      // A missing id makes new Long throw NumberFormatException, which the catch below absorbs, so
      // an unconfigured portlet still reaches the form.
      Long cid =
        new Long ( ( String ) ps.getAttribute ( "constantId" ) );
      ServiceContext sc =
        WebServiceContextFactory.getServiceContext ( q_ );
      ContentService cs =
        ServiceLocator.getContentService ( sc );

      Constant c =
        ( Constant ) cs.getVersion ( cid, new Integer ( 0 ) );

      pq.setAttribute ( "constant", c );
    }
    catch ( Exception e )
    {
      // No constant configured yet; show the form without one
    }

    // Reached whether or not loading worked; the only difference is whether the constant attribute
    // was set.
    return m_.findForward ( "success" );
  }
}
