// Stand-in for the platform's interface of shared services that read the caller's context per call.
package com.torneno.services;

import com.torneno.services.spring.ServiceContextProvider;

public interface ContextSensitiveSingletonService {
  void configureContextSensitiveSingletonService(ServiceContextProvider scp, AuthorizationInterceptorProvider aip);
}
