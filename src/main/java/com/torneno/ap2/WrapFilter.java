package com.torneno.ap2;

import com.torneno.common.web.HttpSessionCreateLogger;
import com.torneno.common.web.PathMatchExclusionFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet filter which wraps portal page requests and responses.
 */
public class WrapFilter extends PathMatchExclusionFilter {

  /** Name used for logging. */
  private static final String LOG_NAME = WrapFilter.class.getName();

  /** Logger for errors. */
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /** The maximum depth of nested causes for an exception for debugging purposes. */
  private static final int NESTED_EXCEPTION_LIMIT = 20;

  /** Request key for page content url. */
  private static final String KEY_ERROR = "portal.page";

  /** The error url. */
  private static final String ERROR_URL = "/portal/error.jsp";

  /** The content url. */
  private static final String PAGE_URL = "/portal/portal.jsp";

  /** Request key the page decorator marks a request it frames with. */
  private static final String DECORATED = "__sitemesh__filterapplied";

  /**
   * Nothing is held that needs releasing.
   */
  @Override
  public void destroy() {
  }

  /**
   * @param r the request being rendered
   * @param s the response
   * @param chain an object provided by the servlet container to the
   *        developer giving a view into the invocation chain of a
   *        filtered request for a resource
   * @throws IOException
   * @throws ServletException
   */
  @Override
  public void doFilterInternal(ServletRequest r, ServletResponse s,
                     FilterChain chain)
      throws IOException, ServletException {
    // The debug flag is read once and reused in both the normal and the error path.
    boolean isDebugEnabled = LOG.isDebugEnabled();
    try {
      HttpServletRequest rq = (HttpServletRequest) r;
      HttpServletResponse rp = (HttpServletResponse) s;
      if (LOG.isInfoEnabled())
      LOG.info("Request for: " + HttpSessionCreateLogger.getPath(rq));
      // Check to see if already wrapped
      PortalRequest prq = PortalRequest.retrievePortalRequest(rq);
      // A request that already carries a PortalRequest was wrapped on an earlier pass, such as the
      // error forward below. It is passed on as is so it is not wrapped twice.
      if (prq != null) {
        // Skip processing - was already forwarded once
        if (isDebugEnabled)
        LOG.debug("Reentered filter for same initial request - passing on");
        chain.doFilter(r, s);
        return;
      }

      prq = new PortalRequest(rq);
      PortalResponse prp = new PortalResponse(rp);
      // Everything downstream sees the portal wrappers and not the container objects.
      chain.doFilter(prq, prp);
    } catch (Exception e) {
      LOG.error(e, e);
      int count = 0;
      Throwable t = e;
      // Follows up to 20 nested ServletException root causes, logging each one. The cap stops a
      // cyclic cause chain from looping forever, and the loop ends at the first cause that is not
      // a ServletException.
      while (t != null && t instanceof ServletException && count < NESTED_EXCEPTION_LIMIT) {
        ServletException se = (ServletException) t;
        t = se.getRootCause();
        LOG.error("Root cause:", t);
        count++;
      }
      // Errors are rendered inside the portal page: the page content attribute is pointed at the
      // error JSP before forwarding to portal.jsp.
      r.setAttribute(KEY_ERROR, ERROR_URL);
      // The decorator marked the failed request as framed; the mark is cleared so it frames the
      // portal page.
      r.removeAttribute(DECORATED);
      if (isDebugEnabled)
      LOG.debug("Forwarding to success - error");
      // Runs outside the try, so a failed forward, such as IllegalStateException on an already
      // committed response, propagates out of the filter.
      r.getRequestDispatcher(PAGE_URL).forward(r, s);
    }
  }

}
