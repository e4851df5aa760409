/*
 * Shows a constant portlet and loads its constant for editing. The constant id comes from portlet
 * state, and a user without edit rights on it gets an error and the no_access forward. The value
 * is rendered twice: once as display text, and once as an editable string. The editable string
 * replaces the typed value on the constant before the constant goes on the request, with detail
 * types added for local objects. When no constant can be loaded, the user is sent to the customize
 * forward.
 */
package com.torneno.ap2.p.constant;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.I18nUtils;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.rules.actions.GetConstantAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentRoleSet;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.rules.Constant;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewPortlet extends BaseViewAction
{
	private static String FORWARD_CUSTOMIZE = "customize";  
	
	private static final Logger LOG = Logger.getLogger ( ViewPortlet.class.getName (  ) );
	
	private static final String CONSTANT = "constant";
	
	private static final String DISPLAY_VALUE =  "displayValue";
	
	private static final String DETAIL_TYPES = "detailTypes";
	
	/**
	 * The key for the constant id in both portlet parameters and state; ConfigurePortlet writes
	 * the same literal.
	 */
	public static final String CONSTANT_ID = "constantId";

	public static final String INSTRUCTIONS = "instructions";

	public static final String SHOW_DESCRIPTION = "showDescription";
	
	
	/**
	 * This is the main method of the Action. It loads the portlet's constant
	 * for editing if the user may edit it.
	 */
	public ActionForward main ( ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_ )
	{
    PortalRequest pq =
      PortalRequest.retrievePortalRequest ( q_ );
    PortletState ps =
      pq.getCurrentPortletState (  );
		try
		{
		  Long cid =  new Long (  (String)ps.getAttribute ( CONSTANT_ID )  );
      ServiceContext sc =
        WebServiceContextFactory.getServiceContext ( q_ );
      ContentService cs =
        ServiceLocator.getContentService ( sc );
      ContentRoleSet  constantRoles = cs.getRoleSet ( cid );
      // Checked before the value is loaded, so a user without edit rights never gets the constant
      // on the request.
      if(!constantRoles.getCanEdit ( )){
        addError ( q_, new ActionError ( "error.portlet.constant.nopermission" ) );
        return  m_.findForward ( "no_access" );
      }
      Constant c =
        ( Constant ) cs.getVersion ( cid, new Integer ( 0 ) );
      //Get user locale and set regex delimiter
      Locale locale = LocaleUtils.getCurrentLocale ( q_ );
      char delim = I18nUtils.getUiMultipleValuesDelimiter ( locale );
      // Computed from the typed value, so it must run before setValue below replaces that value
      // with text.
      String displayValue = GetConstantAction.getDisplayValues ( c, sc, delim );
      
      // Wraps a scalar value so that the rendering and detail type code below always see an array;
      // a list value is used as it is.
      Object [] val = new Object[]{c.getValue (  )};
      if(c.getValue() instanceof Object[]){
    	  val = (Object[])c.getValue();
      }
      // From here on the constant holds the rendered string, not the typed value; the typed values
      // remain only in val.
      c.setValue (
          TypedVariable.renderArrayAsString (  val, false, false, c.getReturnType (  )
              .intValue (  ), sc, "" + delim, c.getMultiple (  ) ) );
      // Only the first element is inspected, so a list whose first value is a local object gets
      // detail types for all its values.
      if(val[0] instanceof LocalObject){
    	  String detailTypes = GetConstantAction.getDetailTypesAsCsv ( val,  delim  );
    	  pq.setAttribute ( DETAIL_TYPES, detailTypes );
      }
      pq.setAttribute ( CONSTANT, c );
      pq.setAttribute ( DISPLAY_VALUE, displayValue );
      
    }

    catch ( PrivilegeException pe )
    {
      addError ( q_, new ActionError ( "error.portlet.constant.nopermission" ) );
      return  m_.findForward ( "no_access" );
    }
		catch ( Exception e)
		{
		  // A missing id makes new Long throw NumberFormatException, which is the unconfigured
		  // case. That case goes to customize without a warning, while a failure with an id set is
		  // logged first.
		  if ( ps.getAttribute ( CONSTANT_ID ) != null )
		  {
		    LOG.warn ( "Could not display the constant portlet", e );
		  }
		  return m_.findForward ( FORWARD_CUSTOMIZE );
		}
		
		return m_.findForward ( "success" );
	}
}
