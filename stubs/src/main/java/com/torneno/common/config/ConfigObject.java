// Stand-in for the platform's base of configuration objects built from resource files at start.
package com.torneno.common.config;

import java.io.InputStream;

/**
 * The repository creates one instance per class, calls parse once for each of its resources, then
 * finish once.
 */
public abstract class ConfigObject {

  public void parse(InputStream in) throws Exception {
  }

  /** Reads one resource; by default the path is not needed. */
  public void parse(InputStream in, String path) throws Exception {
    parse(in);
  }

  /** Called after every resource has been parsed. */
  public void finish() throws Exception {
  }
}
