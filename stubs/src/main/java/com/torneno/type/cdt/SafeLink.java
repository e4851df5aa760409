// Stand-in for the platform's link data type holding a safe URI.
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.refs.SafeUri;

public class SafeLink {
  private final TypeService typeService;
  private SafeUri uri;

  public SafeLink(TypeService typeService) {
    this.typeService = typeService;
  }

  public void setUri(SafeUri uri) {
    this.uri = uri;
  }

  /** The link as a typed value whose value is the URI text. */
  public TypedValue toTypedValue() {
    return new TypedValue(AppianTypeLong.SAFE_LINK, uri == null ? null : uri.toString());
  }
}
