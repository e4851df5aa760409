/*
 * Saves the settings chosen on a constant portlet's configuration form: the constant id, the
 * instructions and whether to show the description. The values are written twice. They go first
 * into the persistent portlet parameters through the portlet service, then into the current
 * portlet state so this request sees them at once. Both writes use the same string keys that the
 * view and prepare actions read back.
 */
package com.torneno.ap2.p.constant;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ConfigurePortlet extends PortletUpdateAction
{

  /**
   * Accepts every submission, since the returned error set is always empty.
   */
  public ActionErrors validate ( ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, String currentStep_ )
  {
    ActionErrors errors = new ActionErrors (  );

    return errors;
  }

  public ActionForward portletMain ( ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_ )
  {
    ConstantPortletForm cpf =
      ( ConstantPortletForm ) f_;

    PortalRequest pq =
      PortalRequest.retrievePortalRequest ( q_ );

    Long id = pq.getCurrentPortletId (  );
    Map map = new HashMap (  );
    // getConstantId must be non-null here; the map is built outside the try, so a failure at this
    // point is not turned into the error forward.
    map.put ( "constantId", cpf.getConstantId (  ).toString (  ) );
    map.put ( "instructions", cpf.getInstructions (  ) );
    // The flag is stored as the string true or false, because parameters and state hold strings
    // that readers parse back.
    map.put ( "showDescription",
      Boolean.toString ( cpf.isShowDescription (  ) ) );

    try
    {
      ServiceContext sc =
        WebServiceContextFactory.getServiceContext ( q_ );

      PortletService ps =
        ServiceLocator.getPortletService ( sc );

      ps.updatePortletParameters ( id, map );

      PortletState pstate =
        pq.getCurrentPortletState (  );

      pstate.setAttribute ( "constantId",
        cpf.getConstantId (  ).toString (  ) );
      pstate.setAttribute ( "instructions", cpf.getInstructions (  ) );
      pstate.setAttribute ( "showDescription",
        Boolean.toString ( cpf.isShowDescription (  ) ) );
    }
    catch ( Exception e )
    {
      // Any failure in getting the service, updating the parameters or writing the state ends
      // here, and no success forward is returned.
      return m_.findForward ( "error" );
    }
    return m_.findForward ( "success" );
  }
}
