/*
 * Carries the result of building a portal page: either a Tiles definition to render or a Struts
 * forward such as an error page, with the other field left null.
 */
package com.torneno.ap2;

import org.apache.struts.action.ActionForward;
import org.apache.struts.tiles.ComponentDefinition;

public class PortalActionReturn {
  private ComponentDefinition _definition;
  private ActionForward _forward;
  
  public PortalActionReturn(ComponentDefinition definition) {
    _definition = definition;
  }
  
  public PortalActionReturn(ActionForward forward) {
    _forward=forward;
  }
  
  /**
   * Callers check this first and fall back to the forward only when it is null.
   */
  public ComponentDefinition getDefinition() {
    return _definition;
  }
  
  public ActionForward getForward() {
    return _forward;
  }
}
