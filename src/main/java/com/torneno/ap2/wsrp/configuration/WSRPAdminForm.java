package com.torneno.ap2.wsrp.configuration;

import org.apache.struts.action.ActionForm;

/**
 * Administer WSRP Producer information. This <code>ActionForm</code>
 * captures the following information from the Administration Console:
 * 
 * <ul>
 * <li>Producer URL</li>
 * </ul>
 * 
 */
public class WSRPAdminForm extends ActionForm {

  // Basic bean properties read and written to the JSP file
  private String _portletTypeDefinition;
  /**
   * The array holds the grid selection for bulk state updates; the single definition above
   * identifies the one type being edited.
   */
  private String[] _portletTypeDefinitions;
  /**
   * Wrapper types keep unset fields null; callers that unbox _active throw when it was never set.
   */
  private Boolean _active;
  private String _name;
  private String _producerUrl;
  /**
   * Filled from the stored type in the edit dialog and used in log messages during validation.
   */
  private Long _producerId;
  private String _portletHandle;
  private Boolean _editable;
  private String _description;
  private Long _pageId;

  /**
   * Returns the definition of the Portlet Type we are working with
   * 
   * @return _portletTypeDefinition
   */
  public String getPortletTypeDefinition() {
    return _portletTypeDefinition;
  }

  /**
   * Sets the definition of the Portlet Type we are working with
   * 
   * @param definition_ definition of the Portlet Type we are working with
   */
  public void setPortletTypeDefinition(String definition_) {
    _portletTypeDefinition = definition_;
  }

  /**
   * Returns the active state of the Portlet Type we are working with
   * @return _active
   */
  public Boolean getActive() {
    return _active;
  }

  /**
   * Sets the Active state of the Portlet Type we are working with
   * @param active_ active state of the Portlet Type we are working with
   */
  public void setActive(Boolean active_) {
    _active = active_;
  }

  /**
   * Returns the name of the Portlet Type we are working with
   * @return name of the Portlet Type we are working with
   */
  public String getName() {
    return _name;
  }

  /**
   * Sets the name of the Portlet Type we are working with
   * @param name_ name of the Portlet Type we are working with
   */
  public void setName(String name_) {
    _name = name_;
  }

  /**
   * Data from this Administration Console Form associates this action with the producer whose URL is specified by this field
   * 
   * @return Producer URL used in this Administration Console Form, trimmed
   */
  public String getProducerUrl() {
    // Trimmed on every read while the raw value is kept, so " x " is returned as "x"; null stays
    // null.
    return _producerUrl != null ? _producerUrl.trim() : null;
  }

  /**
   * Data from this Administration Console Form associates this action with the producer whose URL is specified by this field
   * 
   * @param producerUrl_ Producer URL used in this Administration Console Form
   */
  public void setProducerUrl(String producerUrl_) {
    _producerUrl = producerUrl_;
  }

  /**
   * @return the _portletHandle
   */
  public String getPortletHandle() {
    return _portletHandle;
  }

  /**
   * @param portletHandle_ the _portletHandle to set
   */
  public void setPortletHandle(String portletHandle_) {
    _portletHandle = portletHandle_;
  }

  public Boolean getEditable() {
    return _editable;
  }

  public void setEditable(Boolean editable_) {
    _editable = editable_;
  }

  /**
   * This access method returns the description of the remote portlet from a third party
   * 
   * @return Description
   */
  public String getDescription() {
    return _description;
  }

  /**
   * This access method sets the description of the remote portlet from a third party
   * 
   * @param description_ Description
   */
  public void setDescription(String description_) {
    _description = description_;
  }

  public String[] getPortletTypeDefinitions() {
    return _portletTypeDefinitions;
  }

  public void setPortletTypeDefinitions(String[] portletTypeDefinitions_) {
    _portletTypeDefinitions = portletTypeDefinitions_;
  }

  public Long getPageId() {
    return _pageId;
  }

  public void setPageId(Long pageId_) {
    _pageId = pageId_;
  }

  public Long getProducerId() {
    return _producerId;
  }

  public void setProducerId(Long producerId_) {
    _producerId = producerId_;
  }
}
