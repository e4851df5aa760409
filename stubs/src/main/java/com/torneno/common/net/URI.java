// Stand-in for the platform's mutable URI with path and query parameters.
package com.torneno.common.net;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * scheme://authority/path;name=value?name=value#fragment. Parameter names and values are held
 * decoded and written encoded (UTF-8); a parameter may have several values.
 */
public class URI implements Serializable {

  private static final String UTF_8 = "UTF-8";

  private String scheme;
  private String authority;
  private String path;
  private Map<String, String[]> pathParameters = new LinkedHashMap<String, String[]>();
  private Map<String, String[]> queryParameters = new LinkedHashMap<String, String[]>();
  private String fragment;

  public URI() {
  }

  /**
   * @throws URISyntaxException when the text is not a URI reference
   */
  public URI(String uri) throws URISyntaxException {
    java.net.URI parsed = new java.net.URI(uri);
    scheme = parsed.getScheme();
    if (parsed.isOpaque()) {
      setPath(parsed.getRawSchemeSpecificPart());
    } else {
      authority = parsed.getRawAuthority();
      setPath(parsed.getRawPath());
      setQuery(parsed.getRawQuery());
    }
    fragment = parsed.getRawFragment();
  }

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }

  public void setAuthority(String authority) {
    this.authority = authority;
  }

  /** Sets the path; ";name=value" parameters at the end of its last segment become path parameters. */
  public void setPath(String path) {
    pathParameters = new LinkedHashMap<String, String[]>();
    if (path == null) {
      this.path = null;
      return;
    }
    int semicolon = path.indexOf(';', path.lastIndexOf('/') + 1);
    if (semicolon < 0) {
      this.path = path;
    } else {
      this.path = path.substring(0, semicolon);
      parseParameters(path.substring(semicolon + 1), ";", pathParameters);
    }
  }

  public String getPath() {
    return getPath(true);
  }

  /** The path, with its ";name=value" parameters when asked for. */
  public String getPath(boolean includePathParameters) {
    if (!includePathParameters || pathParameters.isEmpty()) {
      return path;
    }
    StringBuilder b = new StringBuilder(path == null ? "" : path);
    appendParameters(b, pathParameters, ";", true);
    return b.toString();
  }

  public void setPathParameters(Map<String, String[]> parameters) {
    pathParameters = parameters == null ? new LinkedHashMap<String, String[]>()
        : new LinkedHashMap<String, String[]>(parameters);
  }

  public void addPathParameter(String name, String[] values) {
    add(pathParameters, name, values);
  }

  public void addPathParameter(String name, String value) {
    add(pathParameters, name, value == null ? new String[0] : new String[] {value});
  }

  /** A copy of the path parameters. */
  public Map<String, String[]> getPathParameters() {
    return new LinkedHashMap<String, String[]>(pathParameters);
  }

  public String[] getPathParameterValues(String name) {
    return pathParameters.get(name);
  }

  /** Replaces the query parameters with those of the (encoded) query; null clears them. */
  public void setQuery(String query) {
    queryParameters = new LinkedHashMap<String, String[]>();
    if (query != null) {
      parseParameters(query, "&", queryParameters);
    }
  }

  /** The encoded query, or null when there are no query parameters. */
  public String getQuery() {
    if (queryParameters.isEmpty()) {
      return null;
    }
    StringBuilder b = new StringBuilder();
    appendParameters(b, queryParameters, "&", false);
    return b.toString();
  }

  public void setQueryParameters(Map<String, String[]> parameters) {
    queryParameters = parameters == null ? new LinkedHashMap<String, String[]>()
        : new LinkedHashMap<String, String[]>(parameters);
  }

  public void addQueryParameter(String name, String[] values) {
    add(queryParameters, name, values);
  }

  public void addQueryParameter(String name, String value) {
    add(queryParameters, name, value == null ? new String[0] : new String[] {value});
  }

  /** A copy of the query parameters. */
  public Map<String, String[]> getQueryParameters() {
    return new LinkedHashMap<String, String[]>(queryParameters);
  }

  public String[] getQueryParameterValues(String name) {
    return queryParameters.get(name);
  }

  /** The first value of the query parameter, or null. */
  public String getQueryParameterValue(String name) {
    String[] values = queryParameters.get(name);
    return values == null || values.length == 0 ? null : values[0];
  }

  public String getFragment() {
    return fragment;
  }

  public void setFragment(String fragment) {
    this.fragment = fragment;
  }

  public StringBuilder toStringBuilder() {
    StringBuilder b = new StringBuilder();
    if (scheme != null) {
      b.append(scheme).append(':');
    }
    if (authority != null) {
      b.append("//").append(authority);
    }
    if (path != null) {
      b.append(path);
    }
    appendParameters(b, pathParameters, ";", true);
    String query = getQuery();
    if (query != null) {
      b.append('?').append(query);
    }
    if (fragment != null) {
      b.append('#').append(fragment);
    }
    return b;
  }

  @Override
  public String toString() {
    return toStringBuilder().toString();
  }

  /** URL-encodes the text (UTF-8). */
  public static String encode(String text) {
    try {
      return URLEncoder.encode(text, UTF_8);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String decode(String text) {
    try {
      return URLDecoder.decode(text, UTF_8);
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      return text;
    }
  }

  private static void add(Map<String, String[]> parameters, String name, String[] values) {
    String[] existing = parameters.get(name);
    String[] added = values == null ? new String[0] : values;
    if (existing == null) {
      parameters.put(name, added.clone());
    } else {
      String[] all = Arrays.copyOf(existing, existing.length + added.length);
      System.arraycopy(added, 0, all, existing.length, added.length);
      parameters.put(name, all);
    }
  }

  private static void parseParameters(String text, String separator, Map<String, String[]> parameters) {
    for (String pair : text.split(separator)) {
      if (pair.length() == 0) {
        continue;
      }
      int equals = pair.indexOf('=');
      if (equals < 0) {
        add(parameters, decode(pair), new String[0]);
      } else {
        add(parameters, decode(pair.substring(0, equals)), new String[] {decode(pair.substring(equals + 1))});
      }
    }
  }

  private static void appendParameters(StringBuilder b, Map<String, String[]> parameters, String separator,
      boolean leading) {
    boolean first = !leading;
    for (Map.Entry<String, String[]> parameter : parameters.entrySet()) {
      String name = encodeName(parameter.getKey());
      String[] values = parameter.getValue();
      if (values == null || values.length == 0) {
        b.append(first ? "" : separator).append(name);
        first = false;
        continue;
      }
      for (String value : values) {
        b.append(first ? "" : separator).append(name).append('=').append(value == null ? "" : encode(value));
        first = false;
      }
    }
  }

  /** Encodes a parameter name, keeping the "$" of the portal's names readable. */
  private static String encodeName(String name) {
    return encode(name).replace("%24", "$");
  }
}
