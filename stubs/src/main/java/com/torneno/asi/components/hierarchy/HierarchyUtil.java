// Stand-in for the platform's helpers that drop trees cached in the session.
package com.torneno.asi.components.hierarchy;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpSession;

public class HierarchyUtil {

  /**
   * Session attribute prefix under which a tree's state is kept, followed by the tree id.
   */
  public static final String SESSION_KEY_PREFIX = "hierarchy.";

  public static void clearHierarchy(HttpSession session, String hierarchyId) {
    session.removeAttribute(SESSION_KEY_PREFIX + hierarchyId);
  }

  public static void clearAllHierarchies(HttpSession session) {
    List<String> names = new ArrayList<String>();
    Enumeration<?> e = session.getAttributeNames();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      if (name.startsWith(SESSION_KEY_PREFIX)) {
        names.add(name);
      }
    }
    for (String name : names) {
      session.removeAttribute(name);
    }
  }
}
