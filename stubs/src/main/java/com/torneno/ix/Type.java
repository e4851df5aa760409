// Stand-in for the platform's kinds of objects that import/export binds by UUID.
package com.torneno.ix;

public enum Type {
  PORTAL_PAGE
}
