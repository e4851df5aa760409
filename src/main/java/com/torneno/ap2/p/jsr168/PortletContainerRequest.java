package com.torneno.ap2.p.jsr168;

import com.torneno.ap2.PortalRequest;

import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A JSR-168 servlet request object that is vended to the Pluto portlet container.
 */
public class PortletContainerRequest extends HttpServletRequestWrapper {
	private PortletRequestData _portletRequestData;
	private Map _portletParameterMap;
	private String _remoteUser;
	private Principal _userPrincipal;
	
	public PortletContainerRequest(PortalRequest pq_, PortletRequestData prd_) {
		super(pq_);
		
		// Replaces the wrapped request with the one the portal request itself wraps, so calls not
		// overridden here go to that inner request.
		setRequest(pq_.getRequest());
		
		_portletRequestData = prd_;
		_portletParameterMap = prd_.getPortletParameters();
		
		// The user and principal are read from the portal request now, because after setRequest
		// the wrapper no longer delegates to it.
		_remoteUser = pq_.getRemoteUser();
		_userPrincipal = pq_.getUserPrincipal();
		
		setAttribute(Constants.PORTAL_ATTRIBUTE_PORTLET_TYPE, prd_.getPortletType());
	}
	
	public PortletRequestData getPortletRequestData() {
		return _portletRequestData;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServletRequestWrapper#getParameterMap()
	 */
	public Map getParameterMap() {
		// This is a read-only view of the map held by PortletRequestData, so later changes to that
		// map still show through here.
		return Collections.unmodifiableMap(_portletParameterMap);
	}
	
	/**
	 * Returns an Enumeration of the requested portlet parameter-names.
	 */
	public Enumeration getParameterNames() {
		return Collections.enumeration(_portletParameterMap.keySet());
	}

	/**
     * Returns the requested portlet parameter value(s) as an array.
     * 
     * @param name_ the parameter name
     * @return an array of the parameter values
     * @see javax.servlet.ServletRequest#getParameterValues(java.lang.String)
     */
    public String[] getParameterValues(String name_) {
    	return (String[]) _portletParameterMap.get(name_);
    }
    
    /**
     * Returns the requested portlet parameter value.
     * 
     * @param name_ the parameter name
     * @return the parameter value or null if not found
     * @see javax.servlet.ServletRequest#getParameter(java.lang.String)
     */
    public String getParameter(String name_) {
    	String[] paramValues = getParameterValues(name_);
    	// A name with several values yields only the first one.
    	return (paramValues == null) ? null: paramValues[0];
    }

    public String getRemoteUser() {
    	return _remoteUser;
    }
    
    public Principal getUserPrincipal() {
    	return _userPrincipal;
    }
}
