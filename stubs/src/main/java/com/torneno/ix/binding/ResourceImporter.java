// Stand-in for the platform's source of named resources read from an import.
package com.torneno.ix.binding;

import java.io.OutputStream;

public interface ResourceImporter {

  void importResource(OutputStream target, String name);
}
