package com.torneno.ap2.wsrp.configuration;

import com.torneno.ap2.wsrp.consumer.WSRPPortletRegistrationUtil;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.PortletType;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.PersistedWSRPProducer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oasis.names.tc.wsrp.v1.types.PortletDescription;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.wsrp4j.commons.consumer.interfaces.producer.Producer;

/**
 * Three-step add flow (producer URL, portlet handle, name), accepted only on POST; validate()
 * fetches the producer and main() registers the type with it.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddWSRPPortletTypeAction extends BaseUpdateAction {

  
  // Logging Utility
  private static final Logger LOG = Logger.getLogger(AddWSRPPortletTypeAction.class);
  
  // JSP-related Final Static Strings
  private static final String CURRENT_STEP = "currentStep";
  private static final String PORTLET_SEARCH_URL_INPUT_NAME = "producerUrl";
  private static final String PORTLET_HANDLE_INPUT_NAME = "portletHandle";
  private static final String NAME_INPUT_NAME = "name";
  private static final String PRODUCER_ATTRIBUTE = "wsrpAddProducer";
  
  // Resource bundle message key constants
  protected static final String INVALID_WSRP_URL_KEY = "error.invalid.wsrp.url"; 
  protected static final String GENERAL_ERROR_KEY = "error.general.addportlettype";
  protected static final String INVALID_PORTLET_HANDLE_KEY = "error.invalid.portlet.handle";
  protected static final String EMPTY_NAME_KEY = "error.empty.wsrp.name";

  // JSP-related Actions Constants
  protected static final String STEP_URL = "0";
  /**
   * Step values are compared as strings with currentStep_ and written to the CURRENT_STEP request
   * attribute to send the user back to that step.
   */
  protected static final String STEP_HANDLE = "1";
  protected static final String STEP_NAME = "2";
    
  /**
   * This method controls the validation flow for the add portlet type action.
   * There are three steps for this action validation so we implement the validate() rather than the standard validate
   * @param m_ Mapping
   * @param f_ Form
   * @param q_ Request
   * @param currentStep_ Current Step of this 3 step configuration
   * @return validation errors
   */
  @SuppressWarnings("unchecked")
  protected ActionErrors validate(ActionMapping m_, ActionForm f_, HttpServletRequest q_,  String currentStep_ ) {
    ActionErrors errors = new ActionErrors();
    WSRPAdminForm form =  (WSRPAdminForm)f_; 
    String url = form.getProducerUrl();
    String ph = form.getPortletHandle();
    
    ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);    
    Producer producer = null;
    try {
      // The producer is fetched on every validation pass whatever the step, and a request attribute
      // carries it into main(); a failure adds the URL error but validation goes on.
      producer = WSRPPortletRegistrationUtil.getProducer(url, sc);
      q_.setAttribute(PRODUCER_ATTRIBUTE, producer);
    } catch (Exception e) {
      LOG.error("There was a problem initializing the connection to the WSRP Service", e);
      errors.add(PORTLET_SEARCH_URL_INPUT_NAME, new ActionError(INVALID_WSRP_URL_KEY));        
    }
    
    // Search for the Portlet Description
    PortletDescription pd = null;
    // A null step means the final submit, which checks both handle and name; step "1" checks only
    // the handle, and any other step gets only the URL check above.
    if (currentStep_ == null || STEP_HANDLE.equals(currentStep_)) {
      
      // Without a producer or a handle the handle check is skipped, so only the URL error, if any,
      // is reported.
      if (producer != null && ph != null) {
        
        // Attempt to get the Portlet Description for the portlet handle
        try {
          pd = producer.getPortletDescription(form.getPortletHandle());
          if (pd == null) {
            // Thrown so that the catch below reports a missing portlet the same way as a failed
            // lookup.
            throw new IllegalStateException("The producer did not contain any Portlets" +
            		"with the specified handle:" + form.getPortletHandle());          
          }  
          
          // Check if the user entered a name
          if (currentStep_ == null) {
            String name = form.getName();
            if (name == null || name.trim().length() == 0) {
              // The handle is valid but the name is blank, so the user is sent back to the name
              // step.
              q_.setAttribute(CURRENT_STEP, STEP_NAME);
              errors.add(NAME_INPUT_NAME, new ActionError(EMPTY_NAME_KEY));
            }
          }
        } catch (Exception e) {
          LOG.error("There was a problem retrieving the Portlet from " + form.getProducerId() +
              " with the specifified portlet handle:" + form.getPortletHandle(), e);
          // Any failure in the lookup sends the user back to the handle step.
          q_.setAttribute(CURRENT_STEP, STEP_HANDLE);
          errors.add(PORTLET_HANDLE_INPUT_NAME, new ActionError(INVALID_PORTLET_HANDLE_KEY)); 
        }
      }
    }
    
    return errors;
    
  }

  /**
   * Registers a new WSRP portlet type from the form data.
   */
  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_) {
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);
      WSRPAdminForm form =  (WSRPAdminForm)f_; 
      
      //Create a new PortletType using the current system time to insure definition uniqueness      
      PortletType pt = new PortletType();
      // The definition must start with "portal.portlet.jsr168.wsrp", the prefix
      // WSRPPortletTypesData searches on; the millisecond suffix gives, for example,
      // "portal.portlet.jsr168.wsrp.12345".
      pt.setDefinition("portal.portlet.jsr168.wsrp."+System.currentTimeMillis());
      pt.setStringExtension("addedThroughConsole","true");
      pt.setStringExtension("wsrpPortletHandle",form.getPortletHandle());
      pt.setStringExtension("jsr168PortletName","WSRPConsumerProxy");      
      pt.setState("active");
      pt.setName(form.getName());      
      pt.setDescription(form.getDescription());
      
      // Determine whether the portlet type is editable
      String portletHandle = form.getPortletHandle();
      // Relies on the producer set by validate() on this same request; the description is
      // fetched again, not reused from validation.
      Producer producer = (Producer) q_.getAttribute(PRODUCER_ATTRIBUTE);
      PortletDescription pd=producer.getPortletDescription(portletHandle);
      Boolean editable = WSRPPortletRegistrationUtil.isPortletTypeEditable(pd);
      pt.setEditable(editable);
      
      // Store the Producer internally and assign it to the Portlet Type extension
      PersistedWSRPProducer internalProducer = WSRPPortletRegistrationUtil.storeProducer(producer);
       
      //Set the internal Producer ID
      pt.setExtension("wsrpProducerId", internalProducer.getId());   
       
      // The producer is stored first so its id can go into the wsrpProducerId extension; if
      // registration fails, the stored producer is not removed.
      pas.registerPortletType(pt);
      //DO NOT ADD ANY OBJECTS TO FORM
    } catch (Exception e) {
      // Every failure above, including a null producer, ends in the "error" forward with the
      // general message.
      LOG.error("There was a problem adding the Portlet type ", e);
      super.addError(q_,new ActionError(GENERAL_ERROR_KEY));
      return m_.findForward("error");
    }
    return m_.findForward("success");
  }
}
