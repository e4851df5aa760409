// Stand-in for the platform's time zone look-ups.
package com.torneno.util;

import java.util.Arrays;
import java.util.TimeZone;

public final class TimeZoneUtils {

  private TimeZoneUtils() {
  }

  /** The time zone of the id, or null when the id is null or unknown. */
  public static TimeZone getTimeZone(String id) {
    if (id == null || !Arrays.asList(TimeZone.getAvailableIDs()).contains(id)) {
      return null;
    }
    return TimeZone.getTimeZone(id);
  }

  /** The time zone of the id, or GMT when the id is null or unknown. */
  public static TimeZone getTimeZoneOrGMT(String id) {
    TimeZone timeZone = getTimeZone(id);
    return timeZone != null ? timeZone : TimeZone.getTimeZone("GMT");
  }
}
