// Stand-in for the platform's data type lookup helpers.
package com.torneno.type.util;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DatatypeUtils {
  private DatatypeUtils() {
  }

  /** Looks the type up with the administrator's type service. */
  public static Datatype getDatatype(Long typeId) throws InvalidTypeException {
    return ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext()).getType(typeId);
  }

  /** The localized name of each type id. */
  public static Map<Long, String> getLocalizedNames(List<Long> typeIds, Locale locale, TypeService typeService)
      throws InvalidTypeException {
    Map<Long, String> names = new HashMap<Long, String>();
    for (Long typeId : typeIds) {
      names.put(typeId, typeService.getType(typeId).getLocalizedName(locale));
    }
    return names;
  }
}
