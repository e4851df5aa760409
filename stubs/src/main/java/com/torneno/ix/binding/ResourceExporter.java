// Stand-in for the platform's sink of named resources written into an export.
package com.torneno.ix.binding;

import java.io.InputStream;

public interface ResourceExporter {

  void exportResource(InputStream content, String name);
}
