// Stand-in for the platform's process application settings (chart sizes of report portlets).
package com.torneno.process;

import com.torneno.common.config.AbstractConfiguration;

public class ProcessApplicationConfiguration extends AbstractConfiguration {

  public ProcessApplicationConfiguration() {
    super("resources.appian.process.application");
  }

  public int getAnalyticsChartMediumHeight() {
    return getInt("analytics.chart.medium.height", 250);
  }

  public int getAnalyticsChartMediumWidth() {
    return getInt("analytics.chart.medium.width", 400);
  }

  public Integer getAnalyticsChartGraphSize() {
    return Integer.valueOf(getInt("analytics.chart.graph.size", 60));
  }
}
