package com.torneno.ap2;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents the state of a Portlet. State includes the following:
 * <ul>
 * <li>Portlet <em>Parameters</em></li>
 * <li>Portlet Context <em>Attributes</em></li>
 * <li>Flow State: New or Resumed</li>
 * </ul>
 */
public class PortletState implements Serializable {

  /**
   * Each parameter maps to a String array, as in a servlet request.
   */
  private Map _parameters = new HashMap(); // request scope
  private Map _attributes = new HashMap(); // session scope
  private boolean _isNew; // used when dispatching new actions

  /**
   * Returns only the first value, or null when the name is absent or holds null.
   */
  String getParameter(String name) {
    String[] result = (String[]) _parameters.get(name);
    return result == null ? null : result[0];
  }

  /**
   * Wraps a live key iterator. Changing the parameters while enumerating makes the HashMap
   * iterator throw ConcurrentModificationException.
   */
  Enumeration getParameterNames() {
    final Iterator iterator = _parameters.keySet().iterator();
    return new Enumeration() {
      public boolean hasMoreElements() {
        return iterator.hasNext();
      }

      public Object nextElement() {
        return iterator.next();
      }
    };
  }

  String[] getParameterValues(String name) {
    return (String[]) _parameters.get(name);
  }

  Map getParameterMap() {
    return _parameters;
  }

  /**
   * "$t" is skipped so that stored request parameters never replace the target set through
   * setPortletTarget.
   */
  public void storeParameter(String name, String[] values) {
    if (!"$t".equals(name)) {
      // Don't persist the target well known parameter. It is set
      // independently.
      _parameters.put(name, values);
    }
  }

  void clearParameters() {
    _parameters.clear();
  }

  public void setAttribute(String name, Object value) {
    _attributes.put(name, value);
  }

  public Object getAttribute(String name) {
    return _attributes.get(name);
  }

  public Object removeAttribute(String name) {
    return _attributes.remove(name);
  }

  public Map getAttributes() {
    return _attributes;
  }

  public void setNew() {
    _isNew = true;
  };

  /**
   * Reports whether setNew has been called and resets the flag.
   */
  public boolean clearNew() {
    boolean wasNew = _isNew;
    _isNew = false;
    return wasNew;
  }

  /*
   * Reset the portlet's state, i.e. clear all parameters but leave attributes
   * untouched
   */
  public void resetState() {
    clearParameters();
  }

  /*
   * Targets the next portlet event at the current portlet.
   */
  public void setPortletTarget(String targetFragment) {
    String[] values = null;
    if (targetFragment != null) {
      values = new String[] { targetFragment };
    }
    // A null fragment stores null under "$t" instead of removing the key, and getParameter reads
    // that as absent.
    _parameters.put("$t", values);
  }
}
