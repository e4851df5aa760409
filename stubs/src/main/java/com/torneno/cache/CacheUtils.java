// Stand-in for the platform's cache helpers.
package com.torneno.cache;

public final class CacheUtils {

  private CacheUtils() {
  }

  /** Whether the cache keeps what is put in it; the in-memory caches always do. */
  public static boolean isCacheEnabled(Cache cache) {
    return cache != null;
  }
}
