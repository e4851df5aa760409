// Stand-in for the platform's resource bundle look-ups, which give the key back when a text is missing.
package com.torneno.util;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Bundles are class path properties files: "text.java.a.B" is text/java/a/B.properties (with the
 * usual locale suffixes). A missing bundle is an empty one.
 */
public final class BundleUtils {

  private static final Logger LOG = Logger.getLogger(BundleUtils.class);

  private static final String JAVA_BUNDLE_PREFIX = "text.java.";
  private static final String JSP_BUNDLE_PREFIX = "text.jsp";

  private static volatile boolean cacheBundles = true;

  private BundleUtils() {
  }

  /** Whether loaded bundles are kept; when false every look-up reads the files again. */
  public static void setCacheBundles(boolean cache) {
    cacheBundles = cache;
  }

  public static ResourceBundle getBundle(String baseName) {
    return getBundle(baseName, Locale.getDefault());
  }

  public static ResourceBundle getBundle(String baseName, Locale locale) {
    if (baseName == null) {
      return EmptyBundle.INSTANCE;
    }
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (!cacheBundles) {
      ResourceBundle.clearCache(loader);
    }
    try {
      return ResourceBundle.getBundle(baseName, locale != null ? locale : Locale.getDefault(), loader);
    } catch (MissingResourceException e) {
      LOG.warn("Missing resource bundle " + baseName);
      return EmptyBundle.INSTANCE;
    }
  }

  /**
   * The bundle of a file of the web application: "/a/b/c.jsp" (or .xml) is "text.jsp.a.b.c".
   */
  public static String getJspBundleName(String path) {
    if (path == null) {
      return null;
    }
    String name = path.replace('\\', '/');
    int dot = name.lastIndexOf('.');
    if (dot > name.lastIndexOf('/')) {
      name = name.substring(0, dot);
    }
    if (!name.startsWith("/")) {
      name = "/" + name;
    }
    return JSP_BUNDLE_PREFIX + name.replace('/', '.');
  }

  /** The bundle of a file of the web application; an empty bundle for a null path. */
  public static ResourceBundle getJspBundle(String path, Locale locale) {
    return getBundle(getJspBundleName(path), locale);
  }

  /** The text of the key, or the key itself when the bundle is null or lacks it. */
  public static String getText(ResourceBundle bundle, String key) {
    if (bundle == null || key == null) {
      return key;
    }
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  /** The text of the key with {0}, {1}... replaced by the arguments. */
  public static String getText(ResourceBundle bundle, String key, Object[] args) {
    String pattern = getText(bundle, key);
    if (pattern == null || args == null || args.length == 0) {
      return pattern;
    }
    Locale locale = bundle != null && bundle.getLocale() != null ? bundle.getLocale() : Locale.getDefault();
    return new MessageFormat(pattern, locale).format(args);
  }

  /** A text of the class's own bundle, text.java.&lt;class name&gt;. */
  public static String getText(Class<?> type, Locale locale, String key) {
    return getText(getBundle(JAVA_BUNDLE_PREFIX + type.getName(), locale), key);
  }

  public static String getText(Class<?> type, Locale locale, String key, Object[] args) {
    return getText(getBundle(JAVA_BUNDLE_PREFIX + type.getName(), locale), key, args);
  }

  /** The bundle given when none is found. */
  private static final class EmptyBundle extends ResourceBundle {

    static final EmptyBundle INSTANCE = new EmptyBundle();

    @Override
    protected Object handleGetObject(String key) {
      return null;
    }

    @Override
    public Enumeration<String> getKeys() {
      return Collections.emptyEnumeration();
    }
  }
}
