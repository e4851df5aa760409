// Stand-in for the platform's checked URI value.
package com.torneno.type.refs;

import java.io.Serializable;

public class SafeUri implements Serializable {
  private final String uri;

  public SafeUri(String uri) {
    this.uri = uri;
  }

  public String toString() {
    return uri;
  }
}
