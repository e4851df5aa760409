// Stand-in for the platform's interface of a service's Java side, joined to the engine implementation.
package com.torneno.kougar.services;

public interface HybridServiceJavaComponent<T> {
  void setKougarService(T kougarService);
}
