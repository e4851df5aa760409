// Stand-in for the platform's interface of objects that copy themselves.
package com.torneno.suiteapi.common;

public interface DeepCloneable extends Cloneable {
  Object clone();
}
