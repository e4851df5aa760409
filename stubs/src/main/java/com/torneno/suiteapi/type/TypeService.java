// Stand-in for the platform's data type service.
package com.torneno.suiteapi.type;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

public interface TypeService {
  Datatype getType(Long id) throws InvalidTypeException;
}
