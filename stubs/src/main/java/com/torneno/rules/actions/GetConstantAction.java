// Stand-in for the platform's show-constant action, with its display helpers.
package com.torneno.rules.actions;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.rules.Constant;

import org.apache.struts.action.Action;

public class GetConstantAction extends Action {

  /** The constant's value as text, list values joined by the delimiter and a space. */
  public static String getDisplayValues(Constant constant, ServiceContext sc, char delimiter) {
    Object value = constant.getValue();
    Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] {value};
    int type = constant.getReturnType() == null ? 0 : constant.getReturnType().intValue();
    return TypedVariable.renderArrayAsString(values, false, false, type, sc, delimiter + " ",
        constant.getMultiple());
  }

  /** The object types of the referenced values, joined by the delimiter (empty for non-references). */
  public static String getDetailTypesAsCsv(Object[] values, char delimiter) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      if (i > 0) {
        sb.append(delimiter);
      }
      if (values[i] instanceof LocalObject && ((LocalObject) values[i]).getType() != null) {
        sb.append(((LocalObject) values[i]).getType());
      }
    }
    return sb.toString();
  }
}
