package com.torneno.ap2.p.groupmsg;

import com.torneno.ap2.util.JavascriptMapping;
import com.torneno.suiteapi.portal.portlets.links.Link;

/**
 * This class is used to map the Links for the Group Message Portlet.
 * 
 * 
 */
public class GroupMessageLink extends Link implements Cloneable {

  /**
   * Builds a script call from the target's type mapping and id. For example, a mapping m and id 42
   * give "m(42);".
   */
  public String getIntuitiveUrl() {
    return JavascriptMapping.getMapping(super.getLinkTarget().getType()) + "(" + super.getLinkTarget().getId() + ");";
  }
}
