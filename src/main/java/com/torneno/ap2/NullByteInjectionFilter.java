/*
 * Servlet filter that wraps every request so that dispatching to a path containing a null
 * character fails with a web-security error instead of reaching the dispatcher.
 */
package com.torneno.ap2;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class NullByteInjectionFilter implements Filter
{

  public void init(FilterConfig filterConfig) throws ServletException {
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    // The cast requires an HTTP request; any other request type makes it throw ClassCastException.
    request = new NullByteServletRequestWrapper((HttpServletRequest) request);
    chain.doFilter(request, response);
  }

  public void destroy() {
  }

  private static class NullByteServletRequestWrapper extends HttpServletRequestWrapper {
    private static final int NULL_BYTE = 0x00;

    @SuppressWarnings("deprecation")
    private NullByteServletRequestWrapper(HttpServletRequest request) {
      super(request);
    }

    /**
     * Only dispatcher lookups are checked; other request methods pass straight through the
     * wrapper. A null path skips the check and goes to the wrapped request.
     */
    public RequestDispatcher getRequestDispatcher(String path) {
      if(path != null && path.indexOf(NULL_BYTE) > -1) {
        throw new AppianRuntimeException(ErrorCode.WEB_SECURITY_NULL_BYTE_REQUEST);
      }
      return super.getRequestDispatcher(path);
    }
  }
}
