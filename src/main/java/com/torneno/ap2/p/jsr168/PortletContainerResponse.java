package com.torneno.ap2.p.jsr168;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A JSR-168 servlet response object that is assined to a portlet request
 * and passed to the Pluto portlet container.
 */
public class PortletContainerResponse extends HttpServletResponseWrapper {
	
	private boolean hasError = false;
	/**
	 * Stays 0 until sendError is called.
	 */
	private int errorStatusCode;
	private String errorMessage = null;
	
	public PortletContainerResponse(HttpServletResponse response) {
		super(response);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponseWrapper#sendError(int)
	 */
	public void sendError(int sc) throws IOException {
		// The error is only recorded and not passed to the wrapped response, so that response
		// stays uncommitted and the caller decides what to do through hasError().
		hasError = true;
		errorStatusCode = sc;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponseWrapper#sendError(int, java.lang.String)
	 */
	public void sendError(int sc, String sm) throws IOException {
		hasError = true;
		errorStatusCode = sc;
		errorMessage = sm;
	}

	/**
	 * @return true if this response received an error; false, otherwise
	 */
	public boolean hasError() {
		return hasError;
	}

	/**
	 * @return the status code of the error response
	 */
	public int getErrorStatusCode() {
		return errorStatusCode;
	}

	/**
	 * @return the message assocated with the error response
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Returns the error status code and optionally the error message as one
	 * string.
	 */
	public String getErrorScAndMessage() {
		// For example, 404 with "Not found" gives "404 Not found", and 404 with no message gives
		// "404".
		return errorStatusCode + (errorMessage == null ? "": " " + errorMessage);
	}
}
