// Stand-in for the platform's report column bean.
package com.torneno.suiteapi.process.analytics2;

public class Column {
  private Integer localId;
  private String name;
  private String formatToken;

  public Integer getLocalId() {
    return localId;
  }

  public void setLocalId(Integer localId) {
    this.localId = localId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFormatToken() {
    return formatToken;
  }

  public void setFormatToken(String formatToken) {
    this.formatToken = formatToken;
  }
}
