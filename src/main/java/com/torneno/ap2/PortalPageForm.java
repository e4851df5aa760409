package com.torneno.ap2;

/**
 * Page form that adds three string fields, exposed under the short property names $c, $sh and $u.
 */
public class PortalPageForm extends PageForm {

  private String _cust;
  private String _sharing;
  private String _security;

  public PortalPageForm() {
  }

  public PortalPageForm(PageForm form) {
    // Only the $p property is taken from the given form; the three fields of this class start as
    // null.
    set$p(form.get$p());
  }

  /**
   * @return Returns the _cust.
   */
  public String get$c() {
    return _cust;
  }

  /**
   * @param cust The _cust to set.
   */
  public void set$c(String cust) {
    _cust = cust;
  }

  /**
   * @return Returns the _sharing.
   */
  public String get$sh() {
    return _sharing;
  }

  /**
   * @param sharing The _sharing to set.
   */
  public void set$sh(String sharing) {
    _sharing = sharing;
  }

  /**
   * @return Returns the _security.
   */
  public String get$u() {
    return _security;
  }

  /**
   * @param security The _security to set.
   */
  public void set$u(String security) {
    _security = security;
  }

}
