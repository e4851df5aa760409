/*
 * A form bean that extends PermissionsForm with a portlet id and inherit and sharing flags. When
 * permissions are saved, a sharing value of true overrides inherit.
 */
package com.torneno.ap2;

public class PortletPermissionsForm extends PermissionsForm {

  // form params
  private int _i;
  private boolean _inherit;
  private boolean _sharing;

  public int get$i() {
    return _i;
  }

  public void set$i(int i) {
    this._i = i;
  }

  // inherit
  public boolean getInherit() {
    return _inherit;
  }

  public void setInherit(boolean inherit) {
    this._inherit = inherit;
  }

  // sharing
  public boolean getSharing() {
    return _sharing;
  }

  public void setSharing(boolean sharing) {
    this._sharing = sharing;
  }
}
