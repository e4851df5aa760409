// Stand-in for the platform's export and import binders: binds local ids to UUIDs, per type, for the life of the server.
package com.torneno.ix.binding;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UuidBinder implements ExportBinder, ImportBinder {

  /** Per type id: local id to UUID, and UUID to local id. */
  private static final Map<Long, Map<Object, Object>> UUIDS = new HashMap<Long, Map<Object, Object>>();
  private static final Map<Long, Map<Object, Object>> IDS = new HashMap<Long, Map<Object, Object>>();

  public Object getUuidFromId(Long type, Object id) {
    synchronized (UUIDS) {
      Object uuid = map(UUIDS, type).get(id);
      if (uuid == null && id != null) {
        uuid = UUID.randomUUID().toString();
        map(UUIDS, type).put(id, uuid);
        map(IDS, type).put(uuid, id);
      }
      return uuid;
    }
  }

  public Object getIdFromUuid(Long type, Object uuid) {
    synchronized (UUIDS) {
      return map(IDS, type).get(uuid);
    }
  }

  public Map<Long, Map<Object, Object>> getExportBindingMap() {
    return UUIDS;
  }

  public Map<Long, Map<Object, Object>> getImportBindingMap() {
    return IDS;
  }

  private static Map<Object, Object> map(Map<Long, Map<Object, Object>> maps, Long type) {
    Map<Object, Object> map = maps.get(type);
    if (map == null) {
      map = new HashMap<Object, Object>();
      maps.put(type, map);
    }
    return map;
  }
}
