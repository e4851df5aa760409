package com.torneno.ap2.wsrp.configuration;

import oasis.names.tc.wsrp.v1.types.PortletDescription;

/**
 * Wrapper class to represent the basic portlet information available from the service description(Portlet Title, Description, Handle
 * and Display Name).
 */
public class RemotePortletDescription {

  // Basic information from a WSRP Portlet Description
  private String _portletHandle;
  private String _title;
  private String _description;
  private String _displayName;

  /**
   * Constructor passes necessary information from PortletDescription into the local instances defined for this class.
   * @param pd_ portlet description received from the producer
   */
  public RemotePortletDescription(PortletDescription pd_) {
    // The title falls back from title to short title to the handle, so it is non-null whenever the
    // handle is.
    if (pd_.getTitle() != null) {
      _title = pd_.getTitle().getValue();
    } else if (pd_.getShortTitle() != null) {
      _title = pd_.getShortTitle().getValue();
    } else {
      _title = pd_.getPortletHandle();
    }
    // Description and display name stay null when the producer leaves them out.
    if (pd_.getDescription() != null) {
      _description = pd_.getDescription().getValue();
    }
    _portletHandle = pd_.getPortletHandle();
    if (pd_.getDisplayName() != null) {
      _displayName = pd_.getDisplayName().getValue();
    }
  }

  public String getPortletHandle() {
    return _portletHandle;
  }

  public void setPortletHandle(String portletHandle_) {
    _portletHandle = portletHandle_;
  }

  public String getTitle() {
    return _title;
  }

  public void setTitle(String title_) {
    _title = title_;
  }

  public String getDescription() {
    return _description;
  }

  public void setDescription(String description_) {
    _description = description_;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public void setDisplayName(String displayName_) {
    _displayName = displayName_;
  }
}
