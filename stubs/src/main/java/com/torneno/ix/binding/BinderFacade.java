// Stand-in for the platform's look-up of the local ids bound to exported UUIDs.
package com.torneno.ix.binding;

import com.torneno.ix.Type;
import com.torneno.kougar.engine.ApplicationEngine;
import com.torneno.services.ServiceContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinderFacade {

  public BinderFacade(ServiceContext sc) {
  }

  /**
   * Maps each UUID to the id of the object of that type bound to it; unknown UUIDs map to null.
   */
  public Map<String, Long> getBindingsForUuids(Type type, List<String> uuids) {
    Map<String, Long> bindings = new HashMap<String, Long>();
    for (String uuid : uuids) {
      bindings.put(uuid, type == Type.PORTAL_PAGE ? ApplicationEngine.pageIdByUuid(uuid) : null);
    }
    return bindings;
  }
}
