// Stand-in for the platform's cache manager: plain in-memory caches kept for the life of the server.
package com.torneno.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager {

  private static final CacheManager INSTANCE = new CacheManager();

  private final Map<String, Cache> caches = new ConcurrentHashMap<String, Cache>();
  private final CacheFactory cacheFactory = new CacheFactory() {
    @Override
    public Cache createCache(String configName) {
      return caches.computeIfAbsent(configName, name -> new MapCache());
    }
  };

  private CacheManager() {
  }

  public static CacheManager getInstance() {
    return INSTANCE;
  }

  public CacheFactory getCacheFactory() {
    return cacheFactory;
  }

  /** A cache backed by a concurrent map; values are kept as they are, not copied. */
  private static final class MapCache implements Cache {

    private final Map<Object, Object> entries = new ConcurrentHashMap<Object, Object>();

    @Override
    public Object get(Object key) {
      return entries.get(key);
    }

    @Override
    public void put(Object key, Object value) {
      if (value == null) {
        entries.remove(key);
      } else {
        entries.put(key, value);
      }
    }

    @Override
    public Object remove(Object key) {
      return entries.remove(key);
    }
  }
}
