// Stand-in for the platform's tree builder, which trees configure by class name.
package com.torneno.asi.components.hierarchy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public abstract class NodeBuilder {

  public static final String RESULTS_LIMIT_PARAM = "resultsLimit";
  private static final int DEFAULT_RESULTS_LIMIT = 100;

  /**
   * The tree's configuration parameters (for example listPages).
   */
  protected Map<String, String> _configParams = new HashMap<String, String>();

  public void setConfigParams(Map<String, String> configParams) {
    _configParams = configParams == null ? new HashMap<String, String>() : configParams;
  }

  /**
   * The node for the given id, or null when it cannot be built.
   */
  public abstract Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String nodeId);

  /**
   * The children of the given node, or null when they cannot be read.
   */
  public abstract Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String nodeId);

  protected int getResultsLimit() {
    String value = _configParams.get(RESULTS_LIMIT_PARAM);
    try {
      return value == null ? DEFAULT_RESULTS_LIMIT : Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return DEFAULT_RESULTS_LIMIT;
    }
  }
}
