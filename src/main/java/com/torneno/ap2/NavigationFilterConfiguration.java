/*
 * Supplies the map from path prefix to navigation item code. The map is built on first call from a
 * fixed set of defaults. Every configuration key starting with a slash is then layered on top, so
 * a configured entry replaces a default with the same path.
 */
package com.torneno.ap2;

import com.torneno.common.config.AbstractConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Configuration for the NavigationFilter: maps path prefixes to navigation item codes.
 */
public class NavigationFilterConfiguration extends AbstractConfiguration
{
  /**
   * Null until getMappings first runs; afterwards the same map is returned, so configuration is
   * not reread.
   */
  private Map<String, String> mappings;
  public NavigationFilterConfiguration() {
    super("resources.appian.ap.navigation-filter");
  }

  public Map<String, String> getMappings()
  {
    if (mappings == null)
    {
      mappings = buildDefaults();
      //these keys will now be of the form /path/fragment -> navigationItemCode
      Iterator<Object> keys = getKeys("/");
      while (keys.hasNext())
      {
        String key = (String) keys.next();
        String value = getConfiguration().getString(key);
        mappings.put(key, value);
      }
    }
    return mappings;
  }

  private Map<String, String> buildDefaults()
  {
    // Some prefixes overlap: /proc also matches /process/getTaskDetails, and /analytics matches
    // /analytics/myTasks. A caller must prefer the longer prefix to get tasksNav for those paths.
    Map<String, String> navs = new HashMap<String, String>(23);
    navs.put("/task", "tasksNav");
    navs.put("/analytics/myTasks", "tasksNav");
    navs.put("/process/getTaskDetails", "tasksNav");
    navs.put("/proc", "processesNav");
    navs.put("/admin", "reportsNav");
    navs.put("/analytics","reportsNav");
    navs.put("/forum", "discussionsNav");
    navs.put("/thread", "discussionsNav");
    navs.put("/personalization", "peopleNav");
    navs.put("/user","peopleNav");
    navs.put("/group","peopleNav");
    navs.put("/portal","homeNav");
    navs.put("/knowledge", "documentsNav");
    return navs;
  }

}
