// Stand-in for the platform's checks and encoders of untrusted text.
package com.torneno.security.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public final class StringSecurityUtils {

  private static final Pattern SCHEME = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*):");
  private static final Pattern DANGEROUS_ELEMENTS = Pattern.compile(
      "(?is)<(script|style|iframe|object|embed|applet)\\b[^>]*>.*?</\\1\\s*>");
  private static final Pattern DANGEROUS_TAGS = Pattern.compile(
      "(?i)</?(script|style|iframe|frame|frameset|object|embed|applet|meta|link|base|form)\\b[^>]*>");
  private static final Pattern EVENT_ATTRIBUTES = Pattern.compile(
      "(?i)\\s+on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
  private static final Pattern SCRIPT_URLS = Pattern.compile(
      "(?i)(href|src|action|style)\\s*=\\s*([\"']?)\\s*(javascript|vbscript|data|expression)[^\"'>\\s]*\\2");

  private StringSecurityUtils() {
  }

  /**
   * Whether the text is safe as a link target: a relative reference, or an http, https, mailto or
   * ftp URL, without characters that could leave the attribute.
   */
  public static boolean testHref(String href) {
    if (href == null) {
      return false;
    }
    for (int i = 0; i < href.length(); i++) {
      char c = href.charAt(i);
      if (c < 0x20 || c == 0x7f || c == '"' || c == '\'' || c == '<' || c == '>' || c == '`' || c == '\\') {
        return false;
      }
    }
    Matcher scheme = SCHEME.matcher(href.trim());
    if (!scheme.find()) {
      return true;
    }
    String name = scheme.group(1).toLowerCase(Locale.ENGLISH);
    return name.equals("http") || name.equals("https") || name.equals("mailto") || name.equals("ftp");
  }

  /**
   * Whether an address to embed in a page might run script: anything but an http or https URL.
   */
  public static boolean isUriPossiblyMaliciousForEmbedding(String uri) {
    if (uri == null || !testHref(uri)) {
      return true;
    }
    String lower = uri.trim().toLowerCase(Locale.ENGLISH);
    return !(lower.startsWith("http://") || lower.startsWith("https://"));
  }

  public static String escapeJavaScript(String text) {
    return StringEscapeUtils.escapeJavaScript(text);
  }

  public static String encodeHtml(String text) {
    return StringEscapeUtils.escapeHtml(text);
  }

  /** Removes script-capable elements, event handler attributes and script URLs from HTML. */
  public static String cleanHtml(String html) {
    if (html == null) {
      return null;
    }
    String clean = DANGEROUS_ELEMENTS.matcher(html).replaceAll("");
    clean = DANGEROUS_TAGS.matcher(clean).replaceAll("");
    clean = EVENT_ATTRIBUTES.matcher(clean).replaceAll("");
    return SCRIPT_URLS.matcher(clean).replaceAll("");
  }

  /** Cleans HTML under the named policy; "safeHtml" is the only one, as cleanHtml(String). */
  public static String cleanHtml(String html, String policy) {
    return cleanHtml(html);
  }
}
