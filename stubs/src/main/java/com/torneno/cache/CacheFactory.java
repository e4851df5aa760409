// Stand-in for the platform's factory of named caches.
package com.torneno.cache;

public interface CacheFactory {

  /** The cache of the configuration name; the same name gives the same cache. */
  Cache createCache(String configName);
}
