// Stand-in for the platform's counter shown next to a navigation tab.
package com.torneno.suiteapi.portal;

import com.torneno.services.ServiceContext;

public interface NavigationCounter {
  Integer getCount(ServiceContext context);
}
