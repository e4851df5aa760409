// Stand-in for the platform's report data definition bean.
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.LocalObject;

public class ReportData {
  /** Context types: 0 none, 1 process models, 2 users, 4 processes. */
  private int contextType;
  private LocalObject[] context = new LocalObject[0];
  private Column[] columns = new Column[0];
  private Filter[] baseFilters = new Filter[0];
  private int batchSize;

  public int getContextType() {
    return contextType;
  }

  public void setContextType(int contextType) {
    this.contextType = contextType;
  }

  public LocalObject[] getContext() {
    return context;
  }

  public void setContext(LocalObject[] context) {
    this.context = context;
  }

  public Column[] getColumns() {
    return columns;
  }

  public void setColumns(Column[] columns) {
    this.columns = columns;
  }

  /** Returns the column with that local id, or null. */
  public Column getColumnByLocalId(Integer localId) {
    if (columns == null || localId == null) {
      return null;
    }
    for (Column c : columns) {
      if (localId.equals(c.getLocalId())) {
        return c;
      }
    }
    return null;
  }

  public Filter[] getBaseFilters() {
    return baseFilters;
  }

  public void setBaseFilters(Filter[] baseFilters) {
    this.baseFilters = baseFilters;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }
}
