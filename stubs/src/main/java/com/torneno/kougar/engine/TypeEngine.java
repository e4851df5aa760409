// Stand-in for the platform's data type engine: the system types listed in the seed data.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.LinkedHashMap;
import java.util.Map;

public class TypeEngine implements TypeService {

  /** Type id to name. */
  static final Map<Long, String> TYPES = new LinkedHashMap<Long, String>();

  static boolean isKnown(Long typeId) {
    SeedData.ensureLoaded();
    synchronized (Engines.LOCK) {
      return typeId != null && TYPES.containsKey(typeId);
    }
  }

  @Override
  public Datatype getType(Long id) throws InvalidTypeException {
    if (!isKnown(id)) {
      throw new InvalidTypeException("No data type with id " + id);
    }
    synchronized (Engines.LOCK) {
      return new Datatype(id, TYPES.get(id));
    }
  }
}
