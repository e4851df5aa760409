// Stand-in for the platform's maps from forum grid columns to the forum services' sort codes.
package com.torneno.forums.grid;

import com.torneno.ac.asi.SortColumnMapsCollab;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The column conversions are those of the collaboration grids. */
public class SortColumnMapsForum extends SortColumnMapsCollab {

  /** Forum summary row property to sort code. */
  public static final Map MAP_PROPERTY_FORUMSUMMARY;
  /** Thread summary row property to sort code. */
  public static final Map MAP_PROPERTY_THREADSUMMARY;

  static {
    Map<String, Integer> forum = new HashMap<String, Integer>();
    forum.put("name", Integer.valueOf(0));
    forum.put("description", Integer.valueOf(1));
    forum.put("numberOfThreads", Integer.valueOf(2));
    forum.put("lastPostDate", Integer.valueOf(3));
    MAP_PROPERTY_FORUMSUMMARY = Collections.unmodifiableMap(forum);

    Map<String, Integer> thread = new HashMap<String, Integer>();
    thread.put("rootSubject", Integer.valueOf(0));
    thread.put("author", Integer.valueOf(1));
    thread.put("numberOfMessages", Integer.valueOf(2));
    thread.put("lastPostDate", Integer.valueOf(3));
    MAP_PROPERTY_THREADSUMMARY = Collections.unmodifiableMap(thread);
  }
}
