// Stand-in for the platform's report filter that compares one column with a value.
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.process.GenericTypedVariable;

public class SimpleColumnFilter extends Filter {
  private boolean reportPortletFilter;
  private Integer columnLocalId;
  private Integer comparison;
  private GenericTypedVariable constant;

  public SimpleColumnFilter() {
  }

  public boolean isReportPortletFilter() {
    return reportPortletFilter;
  }

  public void setReportPortletFilter(boolean reportPortletFilter) {
    this.reportPortletFilter = reportPortletFilter;
  }

  public Integer getColumnLocalId() {
    return columnLocalId;
  }

  public void setColumnLocalId(Integer columnLocalId) {
    this.columnLocalId = columnLocalId;
  }

  public Integer getComparison() {
    return comparison;
  }

  public void setComparison(Integer comparison) {
    this.comparison = comparison;
  }

  public GenericTypedVariable getConstant() {
    return constant;
  }

  public void setConstant(GenericTypedVariable constant) {
    this.constant = constant;
  }
}
