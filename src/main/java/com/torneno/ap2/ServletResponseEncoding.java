package com.torneno.ap2;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that appends the configured charset to text content types
 * unless a charset has already been specified.
 */
public class ServletResponseEncoding extends HttpServletResponseWrapper {
    /**
     * Once any content type naming a charset has been set, this stays true, and every later type
     * is passed through unchanged, including text types without a charset.
     */
    private boolean encodingSpecified = false;
    private String charsetEncoding;

    public ServletResponseEncoding(HttpServletResponse response, String encoding) {
        super(response);
        charsetEncoding = encoding;
    }

    @Override
    public void setContentType(String contentType) {
        String contentTypeString = contentType;
        if (!encodingSpecified) {
            // contentType must not be null. The charset check and the "text/" check ignore case,
            // but the caller's casing is what gets sent.
            String contentTypeLowerCase = contentType.toLowerCase();
            if (contentTypeLowerCase.indexOf("charset") < 0) {
                // if it is a text type, we have to specify the charset
                if (contentTypeLowerCase.startsWith("text/")) {
                    // For example, "text/html" with encoding UTF-8 becomes "text/html;
                    // charset=UTF-8".
                    contentTypeString = (contentType + ";" + " charset=" + charsetEncoding);
                }
            } else // we've specified one, respect it
                encodingSpecified = true;
        }
        super.setContentType(contentTypeString);
    }
}
