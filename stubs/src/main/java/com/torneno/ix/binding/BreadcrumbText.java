// Stand-in for the platform's labels of where a bound reference sits, used in import/export messages.
package com.torneno.ix.binding;

public enum BreadcrumbText {
  portletReportAdditionalFilterExpr,
  portletLauncherPpExpr,
  portletWebPageUrlExpr
}
