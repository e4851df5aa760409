// Stand-in for the platform's form naming the folder whose process models a grid lists.
package com.torneno.process.design.grid;

import org.apache.struts.action.ActionForm;

public class VersionProcessForm extends ActionForm {
  private Long id;

  public VersionProcessForm() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }
}
