// Stand-in for the platform's picker component form (the picked node).
package com.torneno.asi.components.picker;

import org.apache.struts.action.ActionForm;

public class PickerForm extends ActionForm {

  private String nodeId;

  public String getNodeId() {
    return nodeId;
  }

  public void setNodeId(String nodeId) {
    this.nodeId = nodeId;
  }
}
