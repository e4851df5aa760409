/*
 * Serves text resources with comments and blank lines stripped out, and keeps the stripped text in
 * a cache keyed by path. doFilter first flags the request so that any later pass through this
 * filter in the same request goes straight down the chain. It then uses the cached text, or
 * captures the rest of the chain's output through a wrapper. If nothing was captured, it reads the
 * resource from the servlet context instead. The stripped text is written to the real response,
 * with a content type picked from the path suffix.
 */
package com.torneno.ap2;

import com.torneno.asi.util.ResponseAsStringWrapper;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Compress a requested resource
 */
public class CompressionFilter implements Filter
{
    private static final Logger LOG = Logger.getLogger(CompressionFilter.class);

    /**
     * Matches two kinds of comment, which are deleted: a block comment that starts on its own line
     * (line break, optional indent, slash-star, then lazily across lines to star-slash), and a
     * double-slash comment preceded by whitespace, up to the end of its line.
     */
    private static final Pattern COMMENTS_PATTERN = Pattern.compile("\\r?\\n\\s*\\/\\*\\*?.*?\\*\\/|\\s+\\/\\/[^\\r\\n]*",
                                                                    Pattern.DOTALL);
    /**
     * Matches a line break plus following whitespace only when another line break comes next, so
     * runs of blank lines collapse: 'a', three line breaks, 'b' leaves 'a', one line break, 'b'.
     */
    private static final Pattern LINEBREAKS_PATTERN = Pattern.compile("\\r?\\n\\s*(?=\\r?\\n)",
                                                                      Pattern.DOTALL);
    /**
     * Shared by all requests and threads; entries are only ever added here, so a cached path keeps
     * its first stripped text while the class is loaded.
     */
    private static final Map<String, String> COMPRESSION_CACHE = new ConcurrentHashMap<String, String>();

    /**
     * Request attribute name marking that this filter has already run for the request.
     */
    private static final String FLAG = CompressionFilter.class.getName() + ".doFilter";

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException,
                                                                                                          ServletException
    {
        boolean isDebug = LOG.isDebugEnabled();
        if (isDebug)
        {
            LOG.debug("In doFilter()");
        }

        if (servletRequest instanceof HttpServletRequest)
        {
            HttpServletRequest request = (HttpServletRequest) servletRequest;
            HttpServletResponse response = (HttpServletResponse) servletResponse;

            if (request.getAttribute(FLAG) != null)
            {
                // Only perform this action once...
                chain.doFilter(request, response);
                return;
            }

            // Set before the chain runs, so nested passes through this filter within the request
            // already see it.
            request.setAttribute(FLAG, Boolean.TRUE.toString());

            String servletPath = request.getServletPath();
            String contents = COMPRESSION_CACHE.get(servletPath);
            // A whitespace-only cache entry counts as a miss, and the text is rebuilt.
            if (contents == null || "".equals(contents.trim()))
            {
                ResponseAsStringWrapper wrappedResponse = new ResponseAsStringWrapper(response);
                // Downstream output goes into the wrapper instead of to the client, so it can be
                // stripped before it is written.
                chain.doFilter(servletRequest, wrappedResponse);

                contents = wrappedResponse.getNestedContents().toString();

                // Nothing was captured; attempt to read the resource directly
                if (contents == null || "".equals(contents))
                {
                    // getSession() creates a session when the request has none.
                    InputStream is = request.getSession().getServletContext().getResourceAsStream(servletPath);
                    if (is != null)
                    {
                        try
                        {
                            // A stream reporting zero available bytes is not read, so contents
                            // stay empty.
                            if (is.available() > 0)
                            {
                                contents = readStream(is);
                            }
                        }
                        finally
                        {
                            is.close();
                        }
                    }
                }

                contents = COMMENTS_PATTERN.matcher(contents).replaceAll("");
                contents = LINEBREAKS_PATTERN.matcher(contents).replaceAll("");
                contents = contents.trim();

                // Caching happens only in production and never for paths ending in .jsp, so every
                // other request re-strips its text each time.
                if (((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).isProduction() &&
                        !servletPath.endsWith(".jsp")) // JSP files are not cached
                {
                    COMPRESSION_CACHE.put(servletPath, contents);
                }
            }

            // Reset the content type
            if (servletPath.endsWith("js"))
            {
                // The suffix tests have no dot, so any path ending in 'js' or 'css' matches.
                servletResponse.setContentType("text/javascript;charset=UTF-8");
            }
            else if (servletPath.endsWith("css"))
            {
                servletResponse.setContentType("text/css");
            }

            // Cached and freshly built text both go out through the original response's writer.
            servletResponse.getWriter().write(contents);
            return;
        }

    }

    // Helper function for reading a stream into a string
    private String readStream(InputStream is)
    {
        try
        {
            // Decodes with the platform default charset and copies 4096 chars at a time until end
            // of stream.
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            int ret;
            int buf_size = 4096;
            CharArrayWriter data = new CharArrayWriter();
            char[] buf = new char[buf_size];
            while ((ret = in.read(buf, 0, buf_size)) != -1)
            {
                data.write(buf, 0, ret);
            }

            return data.toString();
        }
        catch (Exception e)
        {
            // Any read failure is logged and yields null instead of being thrown.
            LOG.error(e.getMessage(), e);
            return null;
        }
    }

    public void init(FilterConfig filterConfig)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("In init()");
        }
    }

    public void destroy()
    {
        // Do nothing
    }
}
