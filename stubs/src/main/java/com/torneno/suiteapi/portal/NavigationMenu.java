// Stand-in for the platform's navigation menu, bound by JAXB from the navigation config.
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class NavigationMenu implements Serializable {
  private String key;
  private String path;

  public NavigationMenu() {
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  /** Menus are the same when they have the same key. */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof NavigationMenu)) {
      return false;
    }
    String otherKey = ((NavigationMenu) o).key;
    return key == null ? otherKey == null : key.equals(otherKey);
  }

  @Override
  public int hashCode() {
    return key == null ? 0 : key.hashCode();
  }
}
