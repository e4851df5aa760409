// Stand-in for the platform's browse component form (root node and browse parameters).
package com.torneno.asi.components.browse;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.action.ActionForm;

public class BrowseForm extends ActionForm {

  private String rootNodeId;
  private String rootNodeType;
  private final Map<String, String> browseParameters = new HashMap<String, String>();

  public String getRootNodeId() {
    return rootNodeId;
  }

  public void setRootNodeId(String rootNodeId) {
    this.rootNodeId = rootNodeId;
  }

  public String getRootNodeType() {
    return rootNodeType;
  }

  public void setRootNodeType(String rootNodeType) {
    this.rootNodeType = rootNodeType;
  }

  public String getBrowseParameter(String name) {
    return browseParameters.get(name);
  }

  public void setBrowseParameter(String name, String value) {
    browseParameters.put(name, value);
  }
}
