/*
 * Response wrapper that captures portlet output and keeps it in a per-session cache map keyed by
 * portlet id. Output goes through a CapturingServletOutputStream, either directly or via a
 * PrintWriter over it, and CacheTag toggles capturing around each portlet. While a portlet
 * renders, cache, cacheUntil or doNotCache may record a command for it. putCachedPortlet uses that
 * command to decide whether the captured text becomes usable. useCachedPortlet checks control,
 * availability, content and expiry before cached text is replayed.
 */
package com.torneno.ap2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class CachingResponse extends HttpServletResponseWrapper {
  private static final String LOG_NAME = CachingResponse.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  /**
   * Session attribute under which the shared cache map is stored.
   */
  private final static String PORTLET_CACHE_ATTRIBUTE = "$ptcache";

  public CachingResponse(HttpServletResponse response, HttpSession session) throws IOException {
    super(response);
    _out = new CapturingServletOutputStream(response);
    // The writer encodes with the wrapped response's character encoding as it is at construction.
    _pw = new PrintWriter(new OutputStreamWriter(_out, response.getCharacterEncoding()));

    // The cache map is created once per session and shared by every CachingResponse in that
    // session.
    _cache = (Map) session.getAttribute(PORTLET_CACHE_ATTRIBUTE);
    if (_cache == null) {
      session.setAttribute(PORTLET_CACHE_ATTRIBUTE, _cache = new HashMap());
    }
  }

  private Map _cache;// stores PortletCacheEntries
  /**
   * Commands live only as long as this response, unlike the session-wide cache.
   */
  private Map _cacheCommands = new HashMap();// stores TRUE, FALSE or a Date
  private CapturingServletOutputStream _out;
  private boolean _outUsed = false;
  private PrintWriter _pw;
  private boolean _pwUsed = false;
  private String _redirect;

  /**
   * A redirect sent from inside the include would be dropped by the container, so it is kept for
   * the action that made this response to send on.
   */
  @Override
  public void sendRedirect(String location) {
    _redirect = location;
  }

  String getRedirect() {
    return _redirect;
  }

  public void flushBuffer() throws IOException {
    _pw.flush();
  }

  @Override
  public ServletOutputStream getOutputStream() throws IOException {
    // As the servlet API requires, only one of the output stream and the writer may be used on a
    // response.
    if (_pwUsed) {
      throw new IllegalStateException("getWriter() already called");
    }
    _outUsed = true;
    return _out;
  }

  @Override
  public PrintWriter getWriter() throws IOException {
    if (_outUsed) {
      throw new IllegalStateException("getOutputStream() already called");
    }
    _pwUsed = true;
    return _pw;
  }

  boolean isCapturing() {
    return _out.isCapturing();
  }

  void setCapturing(boolean capturing) throws IOException {
    // Flushing the writer before the switch puts text written so far on the correct side of it.
    flushBuffer();
    _out.setCapturing(capturing);
  }

  String getCapturedAsString() {
    return _out.getCapturedAsString();
  }

  void resetCaptured() {
    _out.resetCapture();
  }

  private static class PortletCacheEntry implements Serializable {
    PortletCacheEntry(String content, Date expires, boolean isAvailable) {
      _content = content;
      _expires = expires;
      _isAvailable = isAvailable;
    }

    boolean _isAvailable = false;
    String _content;
    Date _expires;
  }

  String getCachedPortlet(Long portletId) {
    LOG.debug("current portlet id=" + portletId);
    // An entry must exist for portletId, or this throws NullPointerException; CacheTag calls it
    // only after useCachedPortlet returned true.
    return ((PortletCacheEntry) _cache.get(portletId))._content;
  }

  void putCachedPortlet(Long portletId, String contents) {
    Object o = _cacheCommands.get(portletId);
    if (LOG.isDebugEnabled()) {
      LOG.debug("o is " + (o == null ? "null" : o.toString()));
    }
    // With no command, the text is stored but unavailable until a later cache or cacheUntil
    // enables it. TRUE stores it available with no expiry, and a Date stores it available until
    // then. FALSE stores nothing.
    if (o == null) {// no command, store as not available
      _cache.put(portletId, new PortletCacheEntry(contents, null, false));
    } else if ((o) instanceof Boolean) {
      Boolean b = (Boolean) o;
      if (b.booleanValue()) {
        _cache.put(portletId, new PortletCacheEntry(contents, null, true));
      }
    } else if ((o) instanceof Date) {
      Date d = (Date) o;
      _cache.put(portletId, new PortletCacheEntry(contents, d, true));
    }

  }

  boolean useCachedPortlet(PortalRequest request) {
    boolean isDebug = LOG.isDebugEnabled();
    // A controlled portlet is always rendered fresh.
    if (request.isCurrentPortletControlled()) {
      if (isDebug)
        LOG.debug("Don't use cache - current portlet controlled");
      return false;
    }
    Object oCached = _cache.get(request.getCurrentPortletId());

    PortletCacheEntry pce = (PortletCacheEntry) oCached;

    if (pce == null) {
      if (isDebug)
        LOG.debug("Don't use cache - no entry for current portlet");
      return false;
    }

    if (!pce._isAvailable) {
      if (isDebug)
        LOG.debug("Don't use cache - not marked available");
      return false;
    }

    if (pce._content == null) {
      if (isDebug)
        LOG.debug("Don't use cache - cache content is null");
      return false;
    }

    // An entry counts as expired once its date is strictly before now; a null date never expires.
    if (pce._expires != null && pce._expires.before(new Date())) {
      if (isDebug)
        LOG.debug("Don't use cache - expired");
      return false;
    }

    return true;
  }

  /**
   * Records the command for the coming capture, and also makes any existing entry available at
   * once while keeping its expiry.
   */
  public void cache(Long portletId) {
    _cacheCommands.put(portletId, Boolean.TRUE);
    PortletCacheEntry pce = (PortletCacheEntry) _cache.get(portletId);
    if (pce != null) {
      pce._isAvailable = true;
    }
  }

  /**
   * Like cache, but it also sets the expiry on an existing entry.
   */
  public void cacheUntil(Long portletId, Date date) {
    _cacheCommands.put(portletId, date);
    PortletCacheEntry pce = (PortletCacheEntry) _cache.get(portletId);
    if (pce != null) {
      pce._isAvailable = true;
      pce._expires = date;
    }
  }

  /**
   * Drops any stored entry, and the FALSE command keeps the next capture from being stored.
   */
  public void doNotCache(Long portletId) {
    _cacheCommands.put(portletId, Boolean.FALSE);
    _cache.remove(portletId);
  }
}
