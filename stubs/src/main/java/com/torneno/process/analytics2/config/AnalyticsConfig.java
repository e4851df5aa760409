// Stand-in for the platform's analytics settings, a configuration object read from a properties file.
package com.torneno.process.analytics2.config;

import com.torneno.common.config.ConfigObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Keys: chart.engine; displaytype.&lt;token&gt;=&lt;type&gt; (1 integer, 2 decimal, else text);
 * report.&lt;name&gt;=&lt;report id&gt;.
 */
public class AnalyticsConfig extends ConfigObject {
  private static final String DISPLAY_TYPE_PREFIX = "displaytype.";
  private static final String REPORT_PREFIX = "report.";

  private final Properties properties = new Properties();

  @Override
  public void parse(InputStream in) throws Exception {
    properties.load(in);
  }

  public String getChartEngine() {
    return properties.getProperty("chart.engine", "default");
  }

  public TokenMapping[] getDisplayTypes() {
    List<TokenMapping> mappings = new ArrayList<TokenMapping>();
    for (String key : properties.stringPropertyNames()) {
      if (key.startsWith(DISPLAY_TYPE_PREFIX)) {
        Long type = parseLong(properties.getProperty(key));
        mappings.add(new TokenMapping(key.substring(DISPLAY_TYPE_PREFIX.length()), type));
      }
    }
    return mappings.toArray(new TokenMapping[0]);
  }

  /** The id of the report configured under that name, or null when there is none. */
  public Long getReportId(String name) {
    return parseLong(properties.getProperty(REPORT_PREFIX + name));
  }

  private static Long parseLong(String s) {
    if (s == null) {
      return null;
    }
    try {
      return Long.valueOf(s.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
