// Stand-in for the platform's form of the simple search for a group's users.
package com.torneno.ag.group.form;

import org.apache.struts.action.ActionForm;

public class GroupUserSimpleSearchForm extends ActionForm {

  private Integer gid;

  public Integer getGid() {
    return gid;
  }

  public void setGid(Integer gid) {
    this.gid = gid;
  }
}
