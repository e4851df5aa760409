/*
 * Static holder whose synchronized map backs the in-memory body service.
 */
package com.torneno.ap2.p.mini.services.body;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RamStore
{
  public static Map data = Collections.synchronizedMap(new HashMap());
  public static Integer nextFreeId = new Integer(0);
}
