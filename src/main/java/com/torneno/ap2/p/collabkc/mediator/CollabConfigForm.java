/*
 * Holds the root a collaboration view starts from, an id kept as text and a type that starts as
 * the community constant from CollabContainer until set.
 */
package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.common.struts.BaseActionForm;

/**
 * Form Bean for Collaboration Configuration.
 */
public class CollabConfigForm extends BaseActionForm {

  private String _rootId;
  private String _rootType = CollabContainer.TYPE_COMMUNITY;

  /**
   * Constructor.
   */
  public CollabConfigForm() {
  }

  public String getRootId() {
    return _rootId;
  }
  public void setRootId(String string_) {
    _rootId = string_;
  }

  public String getRootType() {
    return _rootType;
  }
  public void setRootType(String string_) {
    _rootType = string_;
  }

}
