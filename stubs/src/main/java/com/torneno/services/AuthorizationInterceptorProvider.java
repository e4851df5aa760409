// Stand-in for the platform's provider of authorization interceptors handed to singleton services.
package com.torneno.services;

public interface AuthorizationInterceptorProvider {
}
