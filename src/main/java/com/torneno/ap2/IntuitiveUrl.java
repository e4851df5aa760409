/*
 * Links short resource keys such as "folder" or "proc" to internal action paths and to the query
 * parameter that carries the resource id. get turns a key into a constant through a static map
 * filled from values(). url then builds a RelativeInternalURI from the path, the decorator, the id
 * and a passed-through $navContentId. Some constants override url to add or change parameters.
 * backgroundLink wraps the URI in an anchor aimed at the "fProcess" frame.
 */
package com.torneno.ap2;

import com.torneno.ap2.common.RelativeInternalURI;
import com.torneno.asi.components.common.Decorators.Decorator;
import com.torneno.asi.util.KeyValuePair;
import com.torneno.suite.Constants;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.tools.ant.util.StringUtils;

public enum IntuitiveUrl
{
  FOLDER("folder", "/knowledge/ViewFolderContents.do", "id"),
  KC("kc", "/knowledge/ViewKnowledgeCenterContents.do", "id"),
  COMMUNITY("community", "/knowledge/ViewCommunityContents.do", "id"),
  THREAD("thread", "/forums/thread_V.do", "threadId"),
  FORUM("forum", "/forums/forum_V.do", "forumId"),
  GROUP("group", "/personalization/groupdetail.do", "gid"),
  USER("user", "/personalization/userdetail.do", "un"),
  PAGE("page", "/portal.do", "$p"),
  /**
   * PROCESS and MODEL call the base url without the extra params, so $navContentId is not carried
   * over; they then add showDashboard=true.
   */
  PROCESS("proc", "/process/switchprocessdashboardordetails.do", "processId")
  {
    @Override
    public RelativeInternalURI url(String resourceId, Decorator decorator, HttpServletRequest request, HttpServletResponse response, KeyValuePair ... params)
    {
      RelativeInternalURI uri = super.url(resourceId, decorator, request, response);
      // Always ask for the dashboard view
      uri.addQueryParameter("showDashboard", "true");
      return uri;
    }
  },
  TASK("task", "/process/getTaskDetails.do", "taskId"),
  MODEL("model", "/process/switchmodeldashboardordetails.do", "processModelId")
  {
    @Override
    public RelativeInternalURI url(String resourceId, Decorator decorator, HttpServletRequest request, HttpServletResponse response, KeyValuePair ... params)
    {
      RelativeInternalURI uri = super.url(resourceId, decorator, request, response);
      // Always ask for the dashboard view
      uri.addQueryParameter("showDashboard", "true");
      return uri;
    }
  },
  /**
   * REPORT builds the URI itself. A resourceId that NumberUtils.isNumber accepts goes in reportId,
   * anything else in alias: "42" gives reportId=42, "sales" gives alias=sales. $navContentId is
   * added before either.
   */
  REPORT("report", "/analytics/report/view/base.do", "reportId")
  {
    @Override
    public RelativeInternalURI url(String resourceId, Decorator decorator, HttpServletRequest request, HttpServletResponse response, KeyValuePair ... params)
    {
      RelativeInternalURI uri = new RelativeInternalURI(request, response);
      uri.setDecorator(decorator);
      uri.setPath(realUrl);

      // Pass the $navContentId parameter through
      findAndAddQueryParam(uri, "$navContentId", params);
      // numeric ids go in the id parameter, anything else is an alias
      if (NumberUtils.isNumber(resourceId))
      {
        uri.addQueryParameter(idParam(), resourceId);
      }
      else
      {
        uri.addQueryParameter("alias", resourceId);
      }
      return uri;
    }
  },
  CONTENT("content", "/contents/GetContent.do", "id")
  {
    @Override
    public RelativeInternalURI url(String resourceId, Decorator decorator, HttpServletRequest request, HttpServletResponse response, KeyValuePair ... params)
    {
      // Params go to the base url, so $navContentId is carried over; then each "version" pair is
      // added too, and repeated pairs add repeated parameters.
      RelativeInternalURI uri = super.url(resourceId, decorator, request, response, params);

      // Pass the version parameter through
      for(KeyValuePair p : params) {
        String key = p.getKey();
        if("version".equals(key)) {
          uri.addQueryParameter(key, p.getValue());
        }
      }
      return uri;
    }
  },
  /**
   * DOC has no id parameter. Both url overloads ignore the decorator for the path and return
   * realUrl as it is or with resourceId appended, so "guide/a.html" gives "/doc/guide/a.html" with
   * no query.
   */
  DOC("doc", "/doc/", null)
  {
    @Override
    public String url(Decorator decorator)
    {
      return realUrl;
    }

    @Override
    public RelativeInternalURI url(String resourceId, Decorator decorator, HttpServletRequest request, HttpServletResponse response, KeyValuePair ... params)
    {
      RelativeInternalURI uri = new RelativeInternalURI(request, response);
      uri.setDecorator(decorator);
      uri.setPath(realUrl + resourceId);
      return uri;
    }
  };

  protected final String key;
  protected final String realUrl;
  protected final String idParam;

  /**
   * Keys are distinct across the constants, so each key maps to exactly one constant; get returns
   * null for an unknown key.
   */
  private static final Map<String, IntuitiveUrl> LOOKUP = new HashMap<String, IntuitiveUrl>();

  static
  {
    try
    {
      for (IntuitiveUrl url : values())
      {
        LOOKUP.put(url.key, url);
      }
    }
    catch (Exception e)
    {
      // Logs through the servlet class's logger.
      IntuitiveUrlServlet.LOG.error("Error in static initializer for InituitiveUrlServlet", e);
    }
  }

  private IntuitiveUrl(String key, String realUrl, String idParam)
  {
    this.key = key;
    this.realUrl = realUrl;
    this.idParam = idParam;
  }

  public RelativeInternalURI url(String resourceId, Decorator decorator, HttpServletRequest request, HttpServletResponse response, KeyValuePair ... params)
  {
    RelativeInternalURI uri = new RelativeInternalURI(request, response);
    uri.setDecorator(decorator);
    uri.setPath(realUrl);

    // The id parameter is added before any passed-through $navContentId.
    uri.addQueryParameter(idParam, resourceId);

    // Pass the $navContentId parameter through
    findAndAddQueryParam(uri, "$navContentId", params);

    return uri;
  }

  /**
   * Same as the full url method, using the MAIN decorator.
   */
  public RelativeInternalURI url(String resourceId, HttpServletRequest request, HttpServletResponse response, KeyValuePair ... params)
  {
    return url(resourceId, Decorator.MAIN, request, response, params);
  }

  public String url(Decorator decorator)
  {
    // If realUrl ends with MAIN's extension, that extension is swapped for the given decorator's.
    // A null decorator leaves the path with no extension.
    StringBuilder pathWithoutExtension = new StringBuilder(StringUtils.removeSuffix(realUrl, Decorator.MAIN.getExtension()));
    if (decorator != null)
    {
      pathWithoutExtension.append(decorator.getExtension());
    }
    return pathWithoutExtension.toString();
  }

  public String backgroundLink(String resourceId, String linkText, KeyValuePair ... params)
  {
    // Context path and environment are turned off because the anchor below puts "/" plus the
    // application context in front of the path itself.
    RelativeInternalURI uri = url(resourceId, Decorator.BACKGROUND, null, null, params);
    uri.addContextPath(false);
    uri.addEnvironment(false);
    
    StringBuilder link = new StringBuilder();
    link.append("<a href=\"/").append(Constants.APPLICATION_CONTEXT);
    link.append(uri.toStringBuilder());
    link.append("\" target=\"fProcess\">").append(linkText).append("</a>");
    
    return link.toString();
  }
  
  /**
   * Adds every pair whose key matches targetKey exactly; a null params array adds nothing.
   */
  private static void findAndAddQueryParam(RelativeInternalURI uri, String targetKey, KeyValuePair ... params)
  {
    if (null != params)
    {
      for (KeyValuePair p : params)
      {
        String key = p.getKey();
        if (targetKey.equals(key))
        {
          uri.addQueryParameter(key, p.getValue());
        }
      }
    }
  }

  public String idParam()
  {
    return idParam;
  }

  public static IntuitiveUrl get(String key)
  {
    return LOOKUP.get(key);
  }

  public String getKey()
  {
    return key;
  }

  /**
   * Returns the short key rather than the constant name, so PROCESS prints as "proc".
   */
  @Override
  public String toString()
  {
    return key;
  }
}
