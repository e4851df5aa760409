// Stand-in for the platform's process report bean (its data definition and display settings).
package com.torneno.suiteapi.process.analytics2;

public class ProcessReport {
  private Long id;
  private ReportData data;
  private ReportDisplay display;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public ReportData getData() {
    return data;
  }

  public void setData(ReportData data) {
    this.data = data;
  }

  public ReportDisplay getDisplay() {
    return display;
  }

  public void setDisplay(ReportDisplay display) {
    this.display = display;
  }
}
