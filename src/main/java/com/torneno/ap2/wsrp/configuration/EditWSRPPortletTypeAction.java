package com.torneno.ap2.wsrp.configuration;

import com.torneno.ap2.wsrp.consumer.WSRPPortletRegistrationUtil;
import com.torneno.asi.components.common.Decorators;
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
 * Edit dialog for an existing WSRP portlet type, accepted only on POST; prepare() loads the stored
 * type, validate() checks the new URL, and main() saves.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class EditWSRPPortletTypeAction extends BaseUpdateAction {

  // Logging Utility
  private static final Logger LOG = Logger.getLogger(EditWSRPPortletTypeAction.class);

  // Element used in JSP files for determing how to display the error message
  private static final String ASI_DIALOG = "asiDialog";

  // Key used for getting error messages for edit save functionality
  private static final String ERROR_PORTLETTYPE_EDIT_GENERAL = "error.portlettype.edit.general";

  // Constants used for JSP elements
  private static final String PORTLET_SEARCH_URL_INPUT_NAME = "producerUrl";
  private static final String NAME_INPUT_NAME = "name";

  // Resource bundle message key constants
  protected static final String INVALID_WSRP_URL_KEY = "error.invalid.wsrp.url";
  protected static final String INVALID_PORTLET_HANDLE_KEY = "error.prod.handle.notfound";
  protected static final String EMPTY_NAME_KEY = "error.empty.wsrp.name";

  // Request attribute holding the WSRP Producer found by validate() for use in main()
  private static final String PRODUCER_ATTRIBUTE = "wsrpEditProducer";

  /*
   * (non-Javadoc)
   * 
   * @see com.torneno.common.struts.BaseUpdateAction#prepare(org.apache.struts
   * .action.ActionMapping, org.apache.struts.action.ActionForm,
   * javax.servlet.http.HttpServletRequest,
   * javax.servlet.http.HttpServletResponse)
   */
  protected ActionForward prepare(ActionMapping m_, ActionForm f_, HttpServletRequest q_,
      HttpServletResponse r_) {
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);

      // Get the Portlet Type information
      WSRPAdminForm form = (WSRPAdminForm) f_;
      // The type must exist and have a state; its active flag is true only for exactly "active".
      PortletType pt = pas.getPortletType(form.getPortletTypeDefinition());

      form.setDescription(pt.getDescription());
      form.setActive(new Boolean(pt.getState().equals("active")));
      form.setEditable(pt.getEditable());
      form.setName(pt.getName());
      form.setPortletHandle(pt.getStringExtension("wsrpPortletHandle"));

      // Get the Producer information
      Long producerId = (Long) pt.getExtension("wsrpProducerId");
      // The wsrpProducerId extension must hold a Long, as the add and edit actions store it; any
      // other type throws and leads to the error forward.
      form.setProducerId(producerId);

      PersistedWSRPProducer internalProducer = pas.getWSRPProducer(producerId);
      form.setProducerUrl(internalProducer.getProducerURL());

      // Mark the form data as loaded
      q_.setAttribute("loaded", "true");
    } catch (Exception e) {
      LOG.error("There was an error retrieving the data for the portlet type", e);
      // The error is shown in the dialog rather than on the page behind it.
      Decorators.setBackgroundTarget(q_, ASI_DIALOG);
      super.addError(q_, new ActionError(ERROR_PORTLETTYPE_EDIT_GENERAL));
      return m_.findForward("error");
    }
    return m_.findForward("prepare");
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torneno.common.struts.BaseUpdateAction#validate(org.apache.struts
   * .action.ActionMapping, org.apache.struts.action.ActionForm,
   * javax.servlet.http.HttpServletRequest, java.lang.String)
   */
  protected ActionErrors validate(ActionMapping m_, ActionForm f_, HttpServletRequest q_,
      String currentStep_) {
    ActionErrors errors = new ActionErrors();
    WSRPAdminForm form = (WSRPAdminForm) f_;

    // Validate the name of the Portlet Type is not empty
    String name = form.getName();
    // A blank name does not stop validation, so URL and handle errors are reported together with
    // it.
    if (name == null || name.trim().length() == 0) {
      Decorators.setBackgroundTarget(q_, ASI_DIALOG);
      errors.add(NAME_INPUT_NAME, new ActionError(EMPTY_NAME_KEY));
    }

    ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
    AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);

    // Validate the provided Producer URL and produce the WSRP Producer instance
    // for later use
    String newUrl = form.getProducerUrl();

    // The action is shared by all requests, so the producer is held per request, not in a field.
    Producer producer = null;
    try {
      producer = WSRPPortletRegistrationUtil.getProducer(newUrl, sc);
      q_.setAttribute(PRODUCER_ATTRIBUTE, producer);
    } catch (Exception e) {
      LOG.error("There was a problem initializing the connection to the WSRP Service", e);
    }
    // Covers both a thrown exception and a null result; the handle check needs a producer, so
    // validation stops here.
    if (producer == null) {
      Decorators.setBackgroundTarget(q_, ASI_DIALOG);
      errors.add(PORTLET_SEARCH_URL_INPUT_NAME, new ActionError(INVALID_WSRP_URL_KEY));
      return errors;
    }

    // Search for the Portlet Description
    String ph = null;
    PortletDescription pd = null;

    try {
      String definition = form.getPortletTypeDefinition();
      // The handle is read from the stored type, not from the form, so this checks that the saved
      // portlet exists at the new URL.
      PortletType pt = pas.getPortletType(definition);
      ph = pt.getStringExtension("wsrpPortletHandle");

      pd = producer.getPortletDescription(ph);
    } catch (Exception e) {
      LOG.error("There was a problem retrieving the Portlet from " + form.getProducerId()
          + " with the specifified portlet handle:" + ph, e);
    }

    if (pd == null) {
      Decorators.setBackgroundTarget(q_, ASI_DIALOG);
      // Reported against the URL field because the handle is not entered in this dialog.
      errors.add(PORTLET_SEARCH_URL_INPUT_NAME, new ActionError(INVALID_PORTLET_HANDLE_KEY));
    }

    return errors;
  }

  /**
   * Saves the edited portlet type information.
   */
  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_,
      HttpServletResponse r_) {
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);

      // Update the Portlet Type information
      WSRPAdminForm form = (WSRPAdminForm) f_;
      // form.getActive() is unboxed below; a null value throws and ends in the error forward.
      PortletType pt = pas.getPortletType(form.getPortletTypeDefinition());

      // Set the State of the Portlet Type if it is active / inactive
      if (form.getActive()) {
        pt.setState("active");
      } else {
        pt.setState("inactive");
      }// Set the Portlet Type information
      pt.setDescription(form.getDescription());
      pt.setName(form.getName()); // We should only set this if it is not on a page

      // Determine whether the portlet type is editable
      String portletHandle = form.getPortletHandle();

      // This uses the handle from the form, while validate() checked the handle stored on the
      // type.
      Producer producer = (Producer) q_.getAttribute(PRODUCER_ATTRIBUTE);
      PortletDescription pd = producer.getPortletDescription(portletHandle);
      Boolean editable = WSRPPortletRegistrationUtil.isPortletTypeEditable(pd);

      pt.setEditable(editable);

      // Store the Producer internally and assign it to the Portlet Type
      // extension
      PersistedWSRPProducer internalProducer = WSRPPortletRegistrationUtil.storeProducer(producer);

      // Set the internal Producer ID
      pt.setExtension("wsrpProducerId", internalProducer.getId());
      // The producer at the edited URL is stored and its id replaces the type's previous producer
      // id before saving.
      pas.registerPortletType(pt);
    } catch (Exception e) {
      // Add the error
      LOG.error("There was an error saving the data for the portlet type", e);
      Decorators.setBackgroundTarget(q_, ASI_DIALOG);
      super.addError(q_, new ActionError(ERROR_PORTLETTYPE_EDIT_GENERAL));
      return m_.findForward("error");
    }
    return m_.findForward("success");
  }
}
