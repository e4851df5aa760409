// Stand-in for the platform's form naming the group being shown.
package com.torneno.ag.group.form;

import org.apache.struts.action.ActionForm;

public class GroupDataForm extends ActionForm {

  private Long gid;

  public Long getGid() {
    return gid;
  }

  public void setGid(Long gid) {
    this.gid = gid;
  }
}
