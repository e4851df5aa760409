package com.torneno.ap2;

import com.torneno.ap2.environment.EnvironmentUtils;
import com.torneno.asi.components.common.Decorators;
import com.torneno.common.net.URI;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.opensymphony.module.sitemesh.Config;
import com.opensymphony.module.sitemesh.Decorator;
import com.opensymphony.module.sitemesh.Factory;
import com.opensymphony.module.sitemesh.Page;
import com.opensymphony.module.sitemesh.util.Container;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

@SuppressWarnings("deprecation")
public class PageFilter extends com.opensymphony.module.sitemesh.filter.PageFilter
{
  private static final Logger LOG = Logger.getLogger(PageFilter.class);

  /**
   * Both extension sets are read once from SuiteConfiguration when the class loads, so later
   * configuration changes are not seen.
   */
  private static final Set<String> LAST_PAGE_EXTENSIONS =
      Collections.unmodifiableSet(((SuiteConfiguration) ConfigurationFactory
              .getConfiguration(SuiteConfiguration.class)).getLastPageExtensions());
  private static final Set<String> NON_DECORATED_EXTENSIONS =
      Collections.unmodifiableSet(((SuiteConfiguration) ConfigurationFactory
              .getConfiguration(SuiteConfiguration.class)).getNonDecoratedExtensions());


  /**
   * Session attribute holding a map from environment id to that environment's last page, so each
   * environment remembers its own page.
   */
  public static final String SESSION_LAST_SERVLET_PATHS = "lastServletPath";

  /**
   * Sets the last page from a path that may carry a query string. Partial-page
   * and save calls are skipped, but the request method is not checked.
   */
  public static void forceSetLastPage(HttpServletRequest request, String path)
  {
    // Checked on the raw string before parsing; the three-argument overload checks the rebuilt URI
    // again.
    if(!isUrlSafe(path))
    {
      return;
    }

    URI pathAndQuery = null;
    try
    {
      pathAndQuery = new URI(path);
    }
    catch (URISyntaxException e)
    {
      //this means we're dealing with a partial (not absolute or relative) URI
      //we'll just break it down ourselves based on the delimiter, which fortunately is a
      //reserved character in both relative and absolute URIs so there isn't any ambiguity.
      pathAndQuery = new URI();
      // For example, "/a.do?x=1" gives path "/a.do" and query "x=1".
      String[] pAndQ = getPathAndQuery(path);
      pathAndQuery.setPath(pAndQ[0]);
      pathAndQuery.setQuery(pAndQ[1]);
    }

    if(isFullPageCall(request, pathAndQuery) && isNonUpdateCall(request, pathAndQuery))
    {
      forceSetLastPage(request, pathAndQuery.getPath(), pathAndQuery.getQuery());
    }
  }        

  public static void forceSetLastPage(HttpServletRequest request, String path, String query)
  {
    URI pathAndQuery = new URI();
    pathAndQuery.setPath(path);
    pathAndQuery.setQuery(query);
    if(!isUrlSafe(pathAndQuery.toString()))
    {
      return;
    }
    
    // Requires the "$env" attribute to hold the current environment, whose id keys the map.
    EnvironmentUtils.Environment environment = (EnvironmentUtils.Environment) request.getAttribute("$env");
    
    synchronized (PageFilter.class)
    {
    @SuppressWarnings("unchecked")
    Map<String, EnvironmentPath> pathMap = (Map<String, EnvironmentPath>)
    request.getSession().getAttribute(SESSION_LAST_SERVLET_PATHS);    
    if(pathMap == null)
    {
      pathMap = Collections.synchronizedMap(new HashMap<String, EnvironmentPath>());
      // The map is stored once and then changed in place, so later puts are not set on the session
      // again.
      request.getSession().setAttribute(SESSION_LAST_SERVLET_PATHS, pathMap);
    }
    pathMap.put(environment.getId(), new EnvironmentPath(path, query));
    }
  }

  /*
   * Makes sure unsafe URLs are not written to the session as the last page;
   * unsafe ones are logged and ignored.
   */
  private static boolean isUrlSafe(String url)
  {
    if(!StringSecurityUtils.testHref(url))
    {
      LOG.warn("Trying to set an unsafe URL as last page: " + url + ". The URL has been ignored.");
      return false;
    }
    return true;    
  }
  
  public static String getLastPath(HttpServletRequest request)
  {
    EnvironmentUtils.Environment env = (EnvironmentUtils.Environment) request.getAttribute("$env");
    HttpSession session = request.getSession();
  
    @SuppressWarnings("unchecked")
    Map<String, EnvironmentPath> lastPathMap = (Map<String, EnvironmentPath>)
        session.getAttribute(SESSION_LAST_SERVLET_PATHS);
    
    // Null when there is no map yet, no "$env" attribute, or no page recorded for this
    // environment.
    if(lastPathMap == null || env == null || lastPathMap.get(env.getId()) == null) {
      return null;
    }
    
    return lastPathMap.get(env.getId()).getPath();
  }
  
  public static String getLastQueryString(HttpServletRequest request)
  {
    EnvironmentUtils.Environment env = (EnvironmentUtils.Environment) request.getAttribute("$env");
    HttpSession session = request.getSession();
  
    @SuppressWarnings("unchecked")
    Map<String, EnvironmentPath> lastPathMap = (Map<String, EnvironmentPath>) 
        session.getAttribute(SESSION_LAST_SERVLET_PATHS);
    
    // The same null rules as getLastPath apply.
    if(lastPathMap == null || env == null || lastPathMap.get(env.getId()) == null) {
      return null;
    }
    
    return lastPathMap.get(env.getId()).getQuery();
  }
  
  /**
   * Breaks a path delimited for shorthand purposes by a "?" into separate path and query parts
   */
  @Deprecated
  public static String[] getPathAndQuery(String path) {
    // "/a?x=1" gives {"/a", "x=1"}, "/a?" gives {"/a", null} and "/a" gives {"/a", null}. A "?" at
    // index 0 is not split, so "?x" comes back unchanged with a null query.
    String query = null;
    // Parse out path and query string
    if(path.indexOf('?') > 0 && !path.endsWith("?")) {
      query = path.substring(path.indexOf('?')+1, path.length());
      path = path.substring(0, path.indexOf('?'));
    } else if(path.endsWith("?")) {
      // remove trailing ? here
      path = path.substring(0, path.length()-1);
    }
    
    return new String[] {path, query};
  }

  /**
   * A full-page call has "$e" absent or equal to "environmentContent" in both the parsed query and
   * the request parameters; any other value in either place rejects it.
   */
  private static boolean isFullPageCall(HttpServletRequest request, URI requestUri)
	{
    // Check single param
    String eValue = requestUri.getQueryParameterValue("$e");
    if(eValue != null && !"environmentContent".equals(eValue)) {
      return false;
    }
    
    String container = request.getParameter("$e");
    if(container != null && !"environmentContent".equals(container)) {
      return false;
    }
    
    return true;
	}
	
	/**
	 * A "$form_state" of "save" in either place marks a save call, which is never recorded.
	 */
	private static boolean isNonUpdateCall(HttpServletRequest request, URI requestUri)
	{
    // Check single param
    String formStateValue = requestUri.getQueryParameterValue("$form_state");
    if("save".equals(formStateValue)) {
      return false;
    }
    
    String formState = request.getParameter("$form_state");
    if("save".equals(formState)) {
      return false;
    }
    
    return true;
	}

  /**
   * A "$replace" of "false" in either place means the response does not replace the page contents.
   */
  private static boolean isReplacingContents(HttpServletRequest request, URI requestUri)
  {
    // Check single param
    String replaceValue = requestUri.getQueryParameterValue("$replace");
    if("false".equals(replaceValue)) {
      return false;
    }
    
    String replace = request.getParameter("$replace");
    if("false".equals(replace)) {
      return false;
    }
    
    return true;
  }

  /**
   * Only the parsed query is read here, not the request parameters.
   */
  private static boolean isNoChrome(HttpServletRequest request, URI requestUri)
  {
    // Check single param
    String noChromeValue = requestUri.getQueryParameterValue("nochrome");
    if("true".equals(noChromeValue)) {
      return true;
    }
    
    return false;
  }
  
	/**
	 * Sets the last page visited by the user so it can be highlighted in the portal.
	 */
	public static void setLastPage(HttpServletRequest request)
	{
		// Strips the context path. For example, context "/suite" and URI "/suite/portal/a.do" give
		// "/portal/a.do"; the query comes from the request.
		int length = request.getContextPath().length();
		String path = request.getRequestURI().substring(length);
        setLastPage(request, path, request.getQueryString());
	}

    /**
     * Sets the last page including the query.
     */
    public static void setLastPage(HttpServletRequest request, String path)
    {
        // Uses the same splitting rules as getPathAndQuery.
        String query = null;

		// Parse out path and query string
		if(path.indexOf('?') > 0 && !path.endsWith("?")) {
			query = path.substring(path.indexOf('?')+1, path.length());
			path = path.substring(0, path.indexOf('?'));
		} else if(path.endsWith("?")) {
			// remove trailing ? here
			path = path.substring(0, path.length()-1);
		}
		setLastPage(request, path, query);
    }

	/**
	 *
     * Sets the next page (path and query) that the portal tabs should highlight.
	 *
	 * @param request Current request.
	 * @param path the current path.
	 * @param query the current query string.
	 */
	public static void setLastPage(HttpServletRequest request, String path, String query)
	{
		URI requestUri = new URI();
		requestUri.setPath(path);
		requestUri.setQuery(query);
		setLastPage(request, requestUri);
	}

	/**
	 * Records only GET requests that are full-page, not saves, replacing contents and shown with
	 * chrome; all five checks must pass.
	 */
	private static void setLastPage(HttpServletRequest request, URI requestUri)
    {
    	// Do not set last page for POSTs
    	if("GET".equals(request.getMethod()) && isFullPageCall(request, requestUri) && isNonUpdateCall(request, requestUri) && isReplacingContents(request, requestUri) && !isNoChrome(request, requestUri)) {
    		forceSetLastPage(request, requestUri.getPath(), requestUri.getQuery());
    	}
    }

	private Factory _factory = null;

    public void destroy() {
        super.destroy();
        _factory = null;
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException
    {
        //check to make sure the page filter hasn't already run.
        HttpServletRequest request = (HttpServletRequest)servletRequest;
        PortalRequest pq = PortalRequest.retrievePortalRequest(servletRequest);
        // A request without a PortalRequest, or whose filters already ran, passes through
        // undecorated.
        if ((pq==null) || (pq.haveFiltersRun()==true)) {
            chain.doFilter(servletRequest,servletResponse);
            return;
        }

        //Short-circuit the filtering process for servlets with extensions that don't need
        //decoration.
        int i = request.getServletPath().indexOf(".");
        String extension = null;
        // The extension starts at the first dot, so "/a/b.do" gives ".do"; a dot at index 0 is not
        // taken as an extension.
        if (i > 0) {
            extension = request.getServletPath().substring(i, request.getServletPath().length());

            Object oContentHack = request.getAttribute("contentHack");

            // Removing "contentHack" means it skips decoration only once for this request; later
            // passes through this filter no longer see it.
            if (NON_DECORATED_EXTENSIONS.contains(extension) ||
                (Boolean.TRUE.equals(oContentHack)))
            {
                //Make sure we remove this attribute as quickly as possible.
                servletRequest.removeAttribute("contentHack");
                chain.doFilter(servletRequest, servletResponse);
                return;
            }
        }

        String servletPath = request.getServletPath();
        // Email HTML pages are always decorated, but only after the non-decorated extension check
        // above, which still wins.
        if (servletPath.startsWith("/ntf/emailHtml/")) {
            doFilterHelper(servletRequest,servletResponse,chain);
            return;
        }

        if (extension != null) {
            //Ok, they've got an extension.  Let's see if it's associated with a decorator.
            //We only need to check the decorator mapper, since that'll tell us if it's a
            //page that's going to be decorated at some point.
            Decorator d = _factory.getDecoratorMapper().getDecorator(request,null);
            if (d != null) {
                doFilterHelper(servletRequest,servletResponse,chain);
                return;
            }
        } else if(IntuitiveUrlServlet.isValidIntuitiveUrl(servletPath)) {
          setLastPage(request);
          doFilterHelper(servletRequest,servletResponse,chain);
          return;
        } else {
          chain.doFilter(servletRequest,servletResponse);
          return;
        }

        //other: jsp/htmlrequest/servlet/struts
        chain.doFilter(servletRequest,servletResponse);
    }

  private void doFilterHelper(ServletRequest servletRequest, ServletResponse servletResponse,
      FilterChain chain) throws IOException, ServletException
  {
    HttpServletRequest request = (HttpServletRequest) servletRequest;

    // The "__sitemesh__filterapplied" marker keeps a request from being decorated twice when it
    // passes through again, for example on a forward or include. Excluded paths also pass straight
    // through.
    if ((servletRequest.getAttribute("__sitemesh__filterapplied") != null) ||
        _factory.isPathExcluded(extractRequestPath(request))) {
      chain.doFilter(servletRequest,servletResponse);
    } else {
      servletRequest.setAttribute("__sitemesh__filterapplied", Boolean.TRUE);

      // make sure a session exists for this container type
      if (Container.get() == 1) {
        request.getSession(true);
      }

      HttpServletResponse response = (HttpServletResponse) servletResponse;

      Decorator decorator = _factory.getDecoratorMapper().getDecorator(request, null); // get the default decorator

      // parsePage runs the rest of the chain; a null page means the response was already written
      // and nothing more is done.
      Page page = parsePage(request, response, chain);

      if (page != null) {
        page.setRequest(request);

        if (request.getAttribute("__sitemesh__decorator") != null) { // the decorator has been explicitly specified as a request attribute - apply this decorator rather than any other decorator
          decorator = _factory.getDecoratorMapper().getDecorator(request, page);
        }

        // With no decorator, or one without a page, the captured page is written unchanged.
        if ((decorator != null) && (decorator.getPage() != null)) {
          applyDecorator(page, decorator, request, response);
          page = null;
        } else {
          writeOriginal(request, response, page);
          page = null;
        }
      }
    }
  }

    /**
     * This method is required because ServletRequest.getServletPath() gets the servlet mapping for
     * <i>this particular</i> decorator. To retrieve the path for decoration, then,
     * we just reconstruct the servlet path using pathInfo and query, if they exist.
     * 
     * @param _request the request to extract the path from
     * @return the full path including query string
     */
    protected String extractRequestPath(HttpServletRequest _request) {
        String servletPath = _request.getServletPath();
        String pathInfo = _request.getPathInfo();
        String query = _request.getQueryString();
        // For example, servlet path "/a", path info "/b" and query "x=1" give "/a/b?x=1".
        return (servletPath == null ? "" : servletPath)
                + (pathInfo == null ? "" : pathInfo)
                + (query == null ? "" : "?" + query);
    }

    public void init(FilterConfig filterConfig) {
        super.init(filterConfig);
        // _factory is set only here, and both doFilter and doFilterHelper call it; a null config
        // tears the filter down instead.
        if (filterConfig != null) {
            _factory = Factory.getInstance(new Config(filterConfig));
        } else {
            destroy();
        }
    }

    protected Page parsePage(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
      String servletPath = request.getServletPath();
      String queryString = request.getQueryString();
      // The last page is recorded before the chain runs, from the servlet path only, so path info
      // is not stored.
      int i = servletPath.indexOf(".");
      if(i > 0) {
          String extension = servletPath.substring(i);
          // Only remember pages whose extension is configured for it
          if(LAST_PAGE_EXTENSIONS.contains(extension)) {
            setLastPage(request, servletPath, queryString);
          }
      } else if(IntuitiveUrlServlet.isValidIntuitiveUrl(servletPath)) {
        setLastPage(request, servletPath, queryString);
      }

      Page p = super.parsePage(request,response,chain);

      // When the request's decorator is NONE, the page is written as is and null is returned so
      // the caller skips decoration.
      if(p != null &&
         Decorators.Decorator.NONE == Decorators.getDecorator(request)) {
         writeOriginal(request, response, p);
         return null;
      }
      else {
          return p;
      }
    }


  @SuppressWarnings("deprecation")
  protected void writeOriginal( HttpServletRequest request,
                                HttpServletResponse response,
                                Page page ) throws IOException
  {
    // Content length, in bytes of the response's encoding, must be set before any body is written.
    String content = page.getPage();
    byte[] bytes = content.getBytes( response.getCharacterEncoding() );
    response.setContentLength( bytes.length );
    // Writes through the stream or the writer, matching how the page was captured, since a
    // response allows only one of getOutputStream and getWriter.
    if ( request.getAttribute( "__sitemesh__using_stream" ).equals( true ) )
    {
      response.getOutputStream().write( bytes );
      response.getOutputStream().flush();
    }
    else
    {
      response.getWriter().write( content );
      response.getWriter().flush();
    }
    return;
  }

	/**
	 * An immutable path and query pair, stored per environment in the session map.
	 */
	private static class EnvironmentPath {

		private final String path;
		private final String query;

		public EnvironmentPath(String path, String query) {
			this.path = path;
			this.query = query;
		}

		public String getPath() {
			return this.path;
		}

		public String getQuery() {
			return this.query;
		}

	}
	
}
