// Stand-in for the platform's rewriting of references inside expressions on export and import.
package com.torneno.ix.data.binders;

import com.torneno.ix.binding.ReferenceContext;
import com.torneno.services.ServiceContext;

import java.util.Map;

/**
 * Expressions are carried as written: no references inside them are rewritten.
 */
public class ExpressionBinderHelper {

  public static String externalizeExpression(String expression, Map<Long, Map<Object, Object>> exportBindings,
      ReferenceContext refCtx, ServiceContext sc) {
    return expression;
  }

  public static String internalizeExpression(String expression, Map<Long, Map<Object, Object>> importBindings,
      ReferenceContext refCtx, ServiceContext sc) {
    return expression;
  }
}
