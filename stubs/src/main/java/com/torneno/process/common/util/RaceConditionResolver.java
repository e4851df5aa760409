// Stand-in for the platform's wait for analytics to catch up with the engine.
package com.torneno.process.common.util;

public class RaceConditionResolver {

  /** The stand-in analytics are updated synchronously, so there is nothing to wait for. */
  public static void resolve() {
  }
}
