// Stand-in for the platform's named cache.
package com.torneno.cache;

public interface Cache {

  Object get(Object key);

  void put(Object key, Object value);

  Object remove(Object key);
}
