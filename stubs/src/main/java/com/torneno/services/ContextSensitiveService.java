// Stand-in for the platform's interface of services bound to one caller's context.
package com.torneno.services;

public interface ContextSensitiveService {
  void setServiceContext(ServiceContext sc);
}
