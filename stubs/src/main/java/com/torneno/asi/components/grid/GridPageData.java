// Stand-in for the platform's paged grid data source, which grids configure by class name.
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.action.ActionForm;

public abstract class GridPageData {

  private Map<String, String> configParams = new HashMap<String, String>();

  public void setConfigParams(Map<String, String> configParams) {
    this.configParams = configParams == null ? new HashMap<String, String>() : configParams;
  }

  /**
   * One page of rows (getResults) and the total row count (getAvailableItems); may be null.
   */
  public abstract ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute,
      boolean ascending, int startIndex, int batchSize) throws WebComponentException;

  protected boolean getConfigParamAsBoolean(String name, boolean defaultValue) {
    String value = configParams.get(name);
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }
}
