// Stand-in for the platform's cached instance of a report shown to one user.
package com.torneno.process.analytics2.display;

import com.torneno.suiteapi.process.analytics2.ProcessReport;

public class ReportInstanceData {
  private Long reportId;
  private ProcessReport processReport;

  public ReportInstanceData(Long reportId, ProcessReport processReport) {
    this.reportId = reportId;
    this.processReport = processReport;
  }

  public Long getReportId() {
    return reportId;
  }

  public ProcessReport getProcessReport() {
    return processReport;
  }
}
