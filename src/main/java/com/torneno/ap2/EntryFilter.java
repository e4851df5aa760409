package com.torneno.ap2;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Marks each request so that EncodingFilter skips wrapping the response. It must be mapped ahead
 * of that filter to have this effect.
 */
public class EntryFilter implements Filter {

	/**
	 * The attribute key is "apf." followed by this class's full name.
	 */
	public static final String FILTER_EXECUTED = "apf."+EntryFilter.class.getName();

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		//Do Nothing
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		//mark the request so later filters can tell that this filter has run
		request.setAttribute(FILTER_EXECUTED, Boolean.TRUE);
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {
		//do nothing
	}
}
