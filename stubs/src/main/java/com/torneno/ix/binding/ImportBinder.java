// Stand-in for the platform's import-side binder: gives the local id bound to a UUID.
package com.torneno.ix.binding;

import java.util.Map;

public interface ImportBinder {

  /**
   * The local id of the object of the given type id bound to the UUID, or null when none is.
   */
  Object getIdFromUuid(Long type, Object uuid);

  /**
   * The bindings known, per type id: UUID to local id.
   */
  Map<Long, Map<Object, Object>> getImportBindingMap();
}
