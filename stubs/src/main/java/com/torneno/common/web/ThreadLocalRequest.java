// Stand-in for the platform's holder of the request the current thread is serving.
package com.torneno.common.web;

import javax.servlet.http.HttpServletRequest;

public final class ThreadLocalRequest {

  private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

  private ThreadLocalRequest() {
  }

  /** The current request, or null outside a request. */
  public static HttpServletRequest get() {
    return REQUEST.get();
  }

  /** Set by the filter that serves the request; null clears it. */
  public static void set(HttpServletRequest request) {
    if (request == null) {
      REQUEST.remove();
    } else {
      REQUEST.set(request);
    }
  }
}
