/*
 * Lets a user change the value of the constant bound to a portlet. validate runs first. It loads
 * the constant whose id sits in portlet state and checks the typed text against the constant's
 * return type. It then resolves any references in the parsed values and reports a single error on
 * failure. portletMain then reloads the constant, parses the same text into typed values and
 * stores them as a new version; both passes use getTypedObjectsFromString.
 */
package com.torneno.ap2.p.constant;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.I18nUtils;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.process.design.validation.Errors;
import com.torneno.rules.util.RuleValidation;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.process.AppianTypeCache;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.rules.Constant;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UpdateConstant extends PortletUpdateAction
{
  private final static Logger LOG = Logger.getLogger ( UpdateConstant.class.getName(  ));  

  
  protected boolean canAccess ( ActionMapping m, HttpServletRequest q )
  {
    return true;
  }

    /**
     * Any exception thrown while loading or parsing is logged and reported as an invalid value.
     * The errors collected are returned, and if there are none, portletMain runs.
     */
    public ActionErrors validate ( ActionMapping m, ActionForm form,
    HttpServletRequest q, String currentStep )
  {
      ActionErrors errors = new ActionErrors(  );
      ConstantPortletForm f = ( ConstantPortletForm ) form;
      try
      {
        ServiceContext sc =
          WebServiceContextFactory.getServiceContext ( q );
        ContentService cs =
          ServiceLocator.getContentService ( sc );
        PortalRequest pq =
          PortalRequest.retrievePortalRequest ( q );
        PortletState ps = pq.getCurrentPortletState(  );
        // ConfigurePortlet stores the id as a decimal string, so it is parsed back here.
        Long cid = new Long (  (String) ps.getAttribute ( "constantId" )  );
        Constant c =
          ( Constant ) cs.getVersion ( cid, new Integer ( 0 ) );
        
        // The value of this request parameter, not a fixed name, becomes the property key of any
        // error added below, so the submitted page chooses where the message is attached.
        String typeValueInput = q.getParameter ( "typeValueInput" );
        
        //Get user locale and set regex delimiter
        Locale locale = LocaleUtils.getCurrentLocale ( q );
        char delim = I18nUtils.getUiMultipleValuesDelimiter ( locale );
        // Wraps the delimiter in optional whitespace, so with a comma delimiter the input a , b,c
        // splits into a, b and c.
        String regExpDelim = "\\s*" + delim + "\\s*";
        
        //Server side check of the entered value against the constant's type
        if (!RuleValidation.validateTypeValue ( c.getReturnType (  ), c
            .getMultiple (  ), f.getConstantValue (  ), sc, regExpDelim ) )
        {
          errors.add ( typeValueInput, new ActionError ( "error.portlet.constant.invalidvalue" ) );
        }
        else {
          //Check references
          
          Object value = getTypedObjectsFromString(c, f, sc, regExpDelim);        
          // Only reached once the text parsed as the right type. The cache gathers the typed
          // values so that populate can look up what they refer to. Any error it returns is
          // reported as an invalid reference rather than an invalid value.
          AppianTypeCache cache = new AppianTypeCache ();
          // A multiple flag of 1 marks a list constant; the same test picks the split path in
          // getTypedObjectsFromString.
          cache.addAppianTypeOrTypes ( c.getReturnType ( ).intValue ( ), c.getMultiple ( ).intValue ( ) == 1, value );
          Errors refErrors  = cache.populate ( sc, false);
          if ( ! refErrors.isEmpty () )
          {
            errors.add ( typeValueInput, new ActionError ( "error.portlet.constant.invalidreference" ) );
            
          }
    
        }
    
      }
      catch ( Exception e )
      {
        LOG.error ( e, e );
        errors.add ( q.getParameter ( "typeValueInput" ), new ActionError ( "error.portlet.constant.invalidvalue" ) );
      }
      
      
      return errors;
  }

  /* (non-Javadoc)
   * @see com.torneno.ap2.PortletUpdateAction#portletMain(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  public ActionForward portletMain ( ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_ )
  { 
    ConstantPortletForm f = (ConstantPortletForm)f_;
    try
    {
      // Store a new version of the portlet's constant
      ServiceContext sc =
        WebServiceContextFactory.getServiceContext ( q_ );
      PortalRequest pq =
        PortalRequest.retrievePortalRequest ( q_ );
      PortletState ps =
        pq.getCurrentPortletState(  );
      Long cid =
        new Long (  (String) ps.getAttribute ( "constantId" )  );
      
      Locale locale = LocaleUtils.getCurrentLocale ( q_ );
      // Parses and saves in one step; the text was checked in validate, but the constant is loaded
      // afresh here.
      createConstantVersion ( cid, sc, f, locale);
      // The confirmation is added only after the version is created; any exception skips it and
      // returns the error forward.
      addMessage (  q_, new ActionMessage ( "portlet.constant.updatedconstant" ) );
    }
    catch ( Exception e )
    {
      return m_.findForward ( "error" );
    }
    return m_.findForward ( "success" );
  }  
  
  protected void createConstantVersion ( Long cid, ServiceContext sc, ConstantPortletForm f,
      Locale locale ) throws Exception
  {
    ContentService cs = ServiceLocator.getContentService ( sc );
    // Version 0 is the same version that validate and the view load; the new typed value is set on
    // this copy and then saved as a new version.
    Constant c = ( Constant ) cs.getVersion ( cid, 0 );
    
    char delim = I18nUtils.getUiMultipleValuesDelimiter ( locale );
    String regExpDelim = "\\s*" + delim + "\\s*";

    c.setValue ( getTypedObjectsFromString ( c, f, sc, regExpDelim ) );
    cs.createVersion ( c, ContentConstants.UNIQUE_FOR_TYPE );

  }
  
  /**
   * If the constant is scalar returns the typed value parsed from the form's value.
   * If the constant is multiple it splits the web ui input on the delimiter
   * and returns the typed values.
   * 
   * @param c Constant
   * @param cpf ConstantPortletForm
   * @param sc ServiceContext
   * @param regExpDelim the user's language regex for the multiple value delimiter
   * @return typed value or values of the Constant
   */
  Object getTypedObjectsFromString ( Constant c,
      ConstantPortletForm cpf, ServiceContext sc, String regExpDelim)  {     
    // Checked first because both branches below read the form.
    if ( cpf == null )
    {
      throw new NullPointerException ( "Null ConstantPortletForm" );
    }

    // For a multiple constant, the text and the detail types are both split on the delimiter. With
    // the value a, b and the detail types 3, 7, the helper gets the arrays [a, b] and [3, 7].
    if ( c.getMultiple ( ).intValue ( )== 1 )
    { 
      String[] vals = cpf.getConstantValue().split ( regExpDelim );
      int[] dt = getDetailTypesArray ( cpf.getDetailTypes(), regExpDelim );
      return TypedVariable.getTypedObjectsFromUiInput ( vals,  c.getReturnType ( ), dt, sc );
    }
    else
    {
      // For a scalar constant, the whole text is parsed as one value, and a null or empty detail
      // types string becomes a null Long rather than a parse error.
      Long dt = null;
      if ( cpf.getDetailTypes (  ) != null && !cpf.getDetailTypes (  ).equals ( "" ) )
      {
        dt = new Long ( cpf.getDetailTypes (  ) );
      }
      return TypedVariable.getTypedObjectFromUiInput (
        cpf.getConstantValue (  ), c.getReturnType (  ), dt, sc );
    }
  }
  
  private int[]  getDetailTypesArray(String dt,String regExpDelim)
  {
    // Null or empty input yields null. Otherwise each piece must be a decimal integer, and a piece
    // such as x makes parseInt throw NumberFormatException to the caller.
    if(dt!=null && !dt.equals("")){
        String[] dtArray=dt.split ( regExpDelim);
        int[] ret= new int[dtArray.length];
        for(int i=0;i<dtArray.length;i++){
            ret[i] = Integer.parseInt ( dtArray[i] );

        }
        return ret;
    }
    return null;
  }
}
