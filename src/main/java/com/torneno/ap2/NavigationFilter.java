package com.torneno.ap2;

import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Sets the $navContentId if the current path or view param can be mapped to a nav menu item value
 */
public class NavigationFilter implements Filter
{
  public static final String NAV_CONTENT_ID = "$navContentId";
  /**
   * Static and shared by every filter instance. Each init call appends, so a second init adds
   * duplicates.
   */
  private static final List<NavMapping> mappings = new ArrayList<NavMapping>();
  private static class NavMapping implements Comparable<NavMapping>
  {
    private final String path;
    private final String navitem;

    public NavMapping(String path, String navitem)
    {
      this.path = path;
      this.navitem = navitem;
    }

    public String getPath()
    {
      return path;
    }

    public String getNavitem()
    {
      return navitem;
    }

    /**
     * Sorts longer paths first, so the longest prefix wins. Example: "/analytics/myTasks" (18
     * characters) is tried before "/analytics" (10). Equal lengths keep the order taken from the
     * map.
     */
    public int compareTo(NavMapping other)
    {
      Integer l1 = getPath().length();
      Integer l2 = other.getPath().length();
      return l2.compareTo(l1);
    }
  }

  @Override
  public void init(FilterConfig filterConfig) throws ServletException
  {
    NavigationFilterConfiguration config = ConfigurationFactory.getConfiguration(NavigationFilterConfiguration.class);
    for(Map.Entry <String, String> entry: config.getMappings().entrySet())
    {
      mappings.add(new NavMapping(entry.getKey(), entry.getValue()));
    }
    Collections.sort(mappings);
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
  {
    HttpServletRequest q = (HttpServletRequest) request;
    // A servlet path never includes the query string. From here the path mappings decide, unless
    // the request parameter is present.
    String view = request.getParameter(NAV_CONTENT_ID);
    process(q, q.getServletPath(), view);
    chain.doFilter(request, response);
  }

  /**
   * Processes the path of a URL and, if successful, sets the NAV_CONTENT_ID flag
   * @param request the request to set the attribute on
   * @param path This is the URI sans the server and port info, aka servletpath
   * @param viewParam the explicit nav content id, or null
   */
  public static void process(HttpServletRequest request, String path, String viewParam)
  {
    // An explicit parameter always wins over the path.
    if (viewParam != null)
    {
      request.setAttribute(NAV_CONTENT_ID, viewParam);
    }
    else
    {
      String view = extractNavigationParameter(path);
      //use the path mappings only if the path carries no nav parameter
      if (view == null)
      {
        for(int i=0; i < mappings.size(); i++)
        {
          NavMapping nm = mappings.get(i);
          // This is a plain prefix test with no segment boundary, so "/task" also matches
          // "/tasks".
          if (path.startsWith(nm.getPath()))
          {
            request.setAttribute(NAV_CONTENT_ID, nm.getNavitem());
            // The first match ends the search. With no match, the attribute stays unset.
            return;
          }
        }
      }
      else
      {
        request.setAttribute(NAV_CONTENT_ID, view);
      }
    }
  }

  
  
  @Override
  public void destroy()
  {

  }

  private static String extractNavigationParameter(final String url)
  {
    if (url == null)
    {
      return null;
    }
    int startQuerystring = url.indexOf('?');

    if (startQuerystring < 0)
    {
      return null;
    }

    // Takes the first occurrence after '?', without checking that it is a whole name. Example:
    // "/x?a=1&$navContentId=abc&b=2" gives "abc". The value is not URL-decoded.
    int startParam = url.indexOf(NAV_CONTENT_ID, startQuerystring);
    if (startParam < 0)
    {
      return null;
    }

    int equalsIndex = url.indexOf('=', startParam);
    if (equalsIndex < 0)
    {
      return null;
    }
    int startValue = equalsIndex + 1;
    int endValue = url.indexOf('&', startValue);

    if (endValue < 0)
    {
      endValue = url.length();
    }
    return url.substring(startValue, endValue);
  }

}
