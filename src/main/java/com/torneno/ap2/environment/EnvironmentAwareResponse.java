package com.torneno.ap2.environment;

import com.torneno.ap2.environment.EnvironmentUtils.Environment;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.log4j.Logger;

/**
 * Response wrapper that appends appian_environment to relative URLs and can skip session id
 * rewriting.
 */
public class EnvironmentAwareResponse extends HttpServletResponseWrapper {

  private static final Logger LOG = Logger.getLogger(EnvironmentAwareResponse.class);

  private final Environment environment;
  private final boolean disableSessionUrlRewriting;

  public EnvironmentAwareResponse(HttpServletResponse response, Environment environment, boolean disableSessionUrlRewriting) {
    super(response);
    this.environment = environment;
    this.disableSessionUrlRewriting = disableSessionUrlRewriting;
  }

  @Override
  public String encodeRedirectURL(String url) {
    // Session encoding runs first, so the environment parameter is added to the already encoded
    // URL.
    if (!disableSessionUrlRewriting) {
      url = super.encodeRedirectURL(url);
    }
    return encodeEnvironmentInURL(url);
  }

  @Override
  public String encodeRedirectUrl(String url) {
    if (!disableSessionUrlRewriting) {
      url = super.encodeRedirectUrl(url);
    }
    return encodeEnvironmentInURL(url);
  }

  @Override
  public String encodeURL(String url) {
    if (!disableSessionUrlRewriting) {
      url = super.encodeURL(url);
    }
    return encodeEnvironmentInURL(url);
  }

  @Override
  public String encodeUrl(String url) {
    if (!disableSessionUrlRewriting) {
      url = super.encodeUrl(url);
    }
    return encodeEnvironmentInURL(url);
  }

  private String encodeEnvironmentInURL(String url) {
    // Do nothing if url is null
    if (url == null) {
      return url;
    }

    // Do nothing with environment if environment is null
    if (environment == null) {
      return url;
    }

    // If URL is absolute, return URL without further
    // inspection.
    boolean isAbsoluteURI = false;
    try {
      isAbsoluteURI = new URI(url).isAbsolute();
    } catch (URISyntaxException e) {
      LOG.error("The URL couldn't be parsed as a URI reference. " + e.toString());
      // An unparseable URL is replaced by "#".
      return "#";
    }

    if (isAbsoluteURI) {
      return url;
    }

    String path = url;
    String query = "";
    String anchor = "";

    int question = url.indexOf('?');
    // There is a query section
    boolean containsQueryParameters = false;
    // When a query exists, any anchor stays at the end of the query text. Example: "a?x=1#f"
    // becomes "a?appian_environment=ID&x=1#f", and "a#f" becomes "a?appian_environment=ID#f".
    if (question >= 0) {
      path = url.substring(0, question);
      query = url.substring(question + 1);
      containsQueryParameters = true;
    } else {
      // Does the URL have an anchor? If so, we
      // need to pull it out so we can append
      // an environment query, then re-append.
      // An anchor alone stays as it is, so the link scrolls in the page.
      int pound = path.indexOf('#');
      if (pound == 0) {
        return url;
      }
      if (pound >= 0) {
        anchor = path.substring(pound);
        path = path.substring(0, pound);
      }
    }

    StringBuilder sb = new StringBuilder(path);
    boolean environmentAdded = false;

    // do not add the environment to the context root (path=/context/) or the set-password page
    String context = "/" + ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getContextPath() + "/";
    // The context root and the set-password page never get an environment parameter.
    if (!context.equals(path) && !(context + "personalization/setpassword.none").equals(path)) {
      // If the query does not already contain an environment parameter add one
      if (query.indexOf("appian_environment" + "=") == -1) {
        sb.append("?");
        sb.append("appian_environment");
        sb.append("=");
        sb.append(environment.getId());
        environmentAdded = true;
      }
    }
    if (containsQueryParameters) {
      if (environmentAdded) {
        sb.append("&");
      } else {
        sb.append("?");
      }
      sb.append(query);
    }
    sb.append(anchor);

    return sb.toString();

  }

}
