// Stand-in for the platform's export-side binder: gives the UUID that replaces a local id.
package com.torneno.ix.binding;

import java.util.Map;

public interface ExportBinder {

  /**
   * The UUID of the object of the given type id with the given local id.
   */
  Object getUuidFromId(Long type, Object id);

  /**
   * The bindings made so far, per type id: local id to UUID.
   */
  Map<Long, Map<Object, Object>> getExportBindingMap();
}
