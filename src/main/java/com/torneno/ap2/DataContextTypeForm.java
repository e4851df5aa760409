/*
 * Form bean carrying a data context type's id and display name, with a toString that prints its
 * fields by reflection.
 */
package com.torneno.ap2;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DataContextTypeForm extends PageForm {
  /**
   * Public name for the id property, spelled like the field it refers to.
   */
  public static final String KEY_DATA_CONTEXT_TYPE_ID = "dataContextTypeId";

  private String dataContextTypeId;
  private String dataContextTypeDisplayName;

  public String getDataContextTypeId() {
    return dataContextTypeId;
  }

  public void setDataContextTypeId(String dataContextTypeId) {
    this.dataContextTypeId = dataContextTypeId;
  }

  public String getDataContextTypeDisplayName() {
    return dataContextTypeDisplayName;
  }

  public void setDataContextTypeDisplayName(String dataContextTypeDisplayName) {
    this.dataContextTypeDisplayName = dataContextTypeDisplayName;
  }
  
  /**
   * Reflection picks up every field, so new fields appear in the output without changes here.
   */
  @Override
  public String toString(){
    return ToStringBuilder.reflectionToString(this);
  }
  
}
