// Stand-in for the platform's codes of import/export validation messages.
package com.torneno.suiteapi.common;

public enum ValidationCode {
  IX_REF_CLEARED_ON_EXPORT_UNSUPPORTED_TYPE
}
