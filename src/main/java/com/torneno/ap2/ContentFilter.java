package com.torneno.ap2;

import com.torneno.content.actions.ContentActionUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Content filter.  Looks up the requested content and flags the request when the content is of type 1.
 */
public class ContentFilter implements Filter
{
    /**
     * Version argument passed to every content lookup in this filter.
     */
    private static final Integer CURRENT_VERSION = new Integer(-1);
    private static final String LOG_NAME = ContentFilter.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /** Content hack flag */
    public static final String CONTENT_HACK = "contentHack";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException
    {
        // The cast assumes every request reaching this filter is an HTTP request.
        HttpServletRequest hq = (HttpServletRequest) servletRequest;
        // Pull out the content id, let's see what's here...
        String contentId = hq.getParameter("id");

        // A missing or empty id skips the lookup entirely.
        if (contentId == null || "".equals(contentId))
        {
            // No content requested; continue the chain
            chain.doFilter(servletRequest, servletResponse);
            return;
        }
        try
        {
            // We have content, let's check its type
            ServiceContext sc = WebServiceContextFactory.getServiceContext(hq);
            ContentService cs = ServiceLocator.getContentService(sc);
            // A non-numeric id throws here. The catch below logs it and the chain still runs.
            Content content = ContentActionUtils.getContent(hq, cs, new Long(contentId), CURRENT_VERSION);

            // Only type 1 sets the attribute. Other types leave the request unmarked.
            if (content.getType().intValue() == 1)
            {
                hq.setAttribute(CONTENT_HACK, Boolean.TRUE);
            }
        }
        catch (Exception e)
        {
            // Log any and all errors
            LOG.error(e, e);
        }

        // Reached on success and after any caught error, so a failed lookup never blocks the
        // request.
        chain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy()
    {
    }
}
