// Stand-in for the platform's collector of product usage counts; here the counts stay in memory.
package com.torneno.common.monitoring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ProductMetricsAggregatedDataCollector {

  private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<String, AtomicLong>();

  private ProductMetricsAggregatedDataCollector() {
  }

  /** Counts one occurrence of the metric. */
  public static void recordData(String metric) {
    COUNTS.computeIfAbsent(metric, key -> new AtomicLong()).incrementAndGet();
  }
}
