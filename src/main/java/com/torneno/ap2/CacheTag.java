/*
 * JSP tag that wraps one portlet's markup and works with the CachingResponse found in the response
 * wrapper chain. At the start tag it either chooses the cached copy and skips the body, or flushes
 * pending output, clears the capture buffer and turns capturing on before the body runs. At the
 * end tag it flushes again, then either stops capturing and stores the captured text under the
 * current portlet id, or prints the cached text. Without a CachingResponse, the body is written
 * straight through and nothing is cached.
 */
package com.torneno.ap2;

import java.io.IOException;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * Renders the current portlet from the cache or captures its output into the cache.
 */
public class CacheTag extends TagSupport {
  private static final String LOG_NAME = CacheTag.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private final static int DONT_RENDER = 0;
  private final static int RENDER_CACHED = 1;
  private final static int RENDER_AND_CAPTURE = 2;
  private final static int RENDER_DONT_CAPTURE = 3;

  /**
   * The start-tag decision, kept for doEndTag.
   */
  private int _renderAction = DONT_RENDER;

  public int doStartTag() throws JspException {
    PortalRequest pq = PortalRequest.retrievePortalRequest(pageContext.getRequest());
    CachingResponse cr = findCachingResponse(pageContext.getResponse());

    if (cr == null) {
      LOG.error("CachingResponse not found");
      
      // The body still renders, just without capture; doEndTag also returns early when no
      // CachingResponse is found.
      return EVAL_BODY_INCLUDE;
    }

    if (cr.useCachedPortlet(pq)) {
      _renderAction = RENDER_CACHED;
      return SKIP_BODY;
    }

    _renderAction = RENDER_AND_CAPTURE;

    try {
      // Flushing first keeps output written before the tag out of the capture buffer.
      pageContext.getOut().flush();
    } catch (IOException e) {
      LOG.error(e,e);
      throw new JspException(e);
    }

    cr.resetCaptured();
    try {
      cr.setCapturing(true);
    } catch (IOException e) {
      LOG.error(e,e);
      throw new JspException(e);
    }

    return EVAL_BODY_INCLUDE;
  }

  public final int doEndTag() throws JspException {
    boolean isDebug = LOG.isDebugEnabled();

    try {
      // This flush pushes the body's buffered JSP output into the response while capturing is
      // still on, so it lands in the capture.
      pageContext.getOut().flush();
    } catch (IOException e) {
      LOG.error(e,e);
      throw new JspException(e);
    }

    PortalRequest pq = PortalRequest.retrievePortalRequest(pageContext.getRequest());
    CachingResponse cr = findCachingResponse(pageContext.getResponse());
    if (cr == null) {
      LOG.error("CachingResponse not found");
      return EVAL_PAGE;
    }

    Long portletId = pq.getCurrentPortletId();

    if (_renderAction == RENDER_AND_CAPTURE) {
      try {
        cr.setCapturing(false);
      } catch (IOException e) {
        LOG.error(e,e);
        throw new JspException(e);
      }
      // Whether the stored text is usable later depends on the cache commands issued for this
      // portlet during rendering.
      cr.putCachedPortlet(portletId, cr.getCapturedAsString());
      cr.resetCaptured();
      if (isDebug)
        LOG.debug("RENDERED AND CAPTURED");
    } else if (_renderAction == RENDER_CACHED) {
      try {
        pageContext.getResponse().getWriter().print(cr.getCachedPortlet(portletId));
      } catch (IOException e) {
        LOG.error(e,e);
        throw new JspException(e);
      }
      if (isDebug)
        LOG.debug("RENDERED FROM CACHE");
    } else if (_renderAction == RENDER_DONT_CAPTURE) {
      if (isDebug)
        LOG.debug("RENDERED BUT NOT CAPTURED");
    } else if (_renderAction == DONT_RENDER) {
      if (isDebug)
        LOG.debug("NOT RENDERED");
    } else if (isDebug)
      LOG.error("Unknown renderAction");

    return EVAL_PAGE;
  }

  @Override
  public final void release() {
    super.release();
    // Resets the decision so a reused handler starts from DONT_RENDER.
    _renderAction = DONT_RENDER;
  }

  /**
   * Returns the response itself if it is a CachingResponse. Otherwise it unwraps
   * HttpServletResponseWrapper layers one by one, returning null when a non-wrapper is reached
   * without a match.
   */
  private CachingResponse findCachingResponse(ServletResponse startResponse) {

    if (startResponse instanceof CachingResponse) {
      return (CachingResponse) startResponse;
    }

    ServletResponse r = startResponse;

    while (r instanceof HttpServletResponseWrapper) {
      r = ((HttpServletResponseWrapper) r).getResponse();
      if (r instanceof CachingResponse) {
        return (CachingResponse) r;
      }
    }

    return null;
  }
}
