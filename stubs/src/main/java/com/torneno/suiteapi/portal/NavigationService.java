// Stand-in for the platform's navigation (top tabs and menus) service interface.
package com.torneno.suiteapi.portal;

public interface NavigationService {
  /** The buttons the current user may see. */
  NavigationButton[] getNavigationButtons();

  /** The menu with this key, or null. */
  NavigationMenu getNavigationMenu(String key);
}
