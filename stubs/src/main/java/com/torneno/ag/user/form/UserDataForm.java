// Stand-in for the platform's view bean of a user (e is the e-mail address).
package com.torneno.ag.user.form;

import org.apache.struts.action.ActionForm;

public class UserDataForm extends ActionForm {

  private String e;

  public String getE() {
    return e;
  }

  public void setE(String e) {
    this.e = e;
  }
}
