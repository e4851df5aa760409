// Stand-in for the platform's matcher of URIs against the URI templates the mobile client supports.
package com.torneno.uritemplates;

import com.torneno.common.net.URI;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.regex.Pattern;

/**
 * The mobile client opens the sign-in page and the short URLs of pages, processes, tasks and
 * reports of this server; "{id}" stands for one path segment.
 */
public class UriTemplateScanner {

  private static final String[] TEMPLATES = {"/login.do", "/page/{id}", "/proc/{id}", "/task/{id}", "/report/{id}"};

  private final Pattern[] patterns = new Pattern[TEMPLATES.length];

  public UriTemplateScanner() {
    String contextPath = "/" + ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getContextPath();
    for (int i = 0; i < TEMPLATES.length; i++) {
      patterns[i] = Pattern.compile(Pattern.quote(contextPath + TEMPLATES[i]).replace("{id}", "\\E[^/]+\\Q"));
    }
  }

  public boolean isMobileSupportedUri(URI uri) {
    String path = uri.getPath();
    if (path == null) {
      return false;
    }
    for (Pattern pattern : patterns) {
      if (pattern.matcher(path).matches()) {
        return true;
      }
    }
    return false;
  }
}
