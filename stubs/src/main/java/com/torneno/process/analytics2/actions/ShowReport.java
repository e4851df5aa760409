// Stand-in for the platform's report display action, with its context picker helpers.
package com.torneno.process.analytics2.actions;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessModel;

import org.apache.struts.action.Action;

public class ShowReport extends Action {

  /** The picker for a report context type: 1 process models, 2 users, 3 groups, 4 processes. */
  public static String getPickerType(int contextType) {
    switch (contextType) {
      case 1:
        return "processModels";
      case 2:
        return "users";
      case 3:
        return "groups";
      case 4:
        return "processes";
      default:
        return "";
    }
  }

  /** Names of the context objects, comma separated: model names, otherwise the ids. */
  public static String getCurrentContextDisplay(LocalObject[] context, ServiceContext sc)
      throws Exception {
    if (context == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < context.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(getName(context[i], sc));
    }
    return sb.toString();
  }

  private static String getName(LocalObject lo, ServiceContext sc) throws Exception {
    Integer type = lo.getType();
    if (type != null && type.intValue() == num(ObjectTypeMapping.TYPE_BPM_PROCESS_MODEL)) {
      ProcessModel.Descriptor d = ServiceLocator.getProcessDesignService(sc)
          .getProcessModelDescriptor(lo.getId());
      String name = d.getName().get(sc.getLocale());
      if (name == null && !d.getName().isEmpty()) {
        name = d.getName().values().iterator().next();
      }
      if (name != null) {
        return name;
      }
    }
    return lo.getStringId() != null ? lo.getStringId() : String.valueOf(lo.getId());
  }

  private static int num(Number n) {
    return n.intValue();
  }
}
