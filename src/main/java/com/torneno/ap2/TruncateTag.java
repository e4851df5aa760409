package com.torneno.ap2;

import com.torneno.security.util.StringSecurityUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Body tag that cuts its body to _length characters, appends _ellipsis, and can HTML-encode the
 * result and wrap it in an anchor whose title holds the full text.
 */
public class TruncateTag extends BodyTagSupport {

	private static final String HTML_TAG = "<";

	// The length to truncate to.
	private int _length = Integer.MAX_VALUE;

	// The String to use for ellipsis.
	private String _ellipsis = "";

	// Wraps truncated output in an anchor whose title holds the full text (for hover display)
	private boolean _altTextOnTruncate = false;

	private boolean _escapeHtml = true;

	//max alt display length
	private int MAX_ALT_LENGTH = 500;
	
	public void setLength(int i) {
		_length = i;
	}

	public void setEllipsis(String s) {
		_ellipsis = s;
	}

	public void setAltTextOnTruncate(boolean altTextOnTruncate) {
	    _altTextOnTruncate = altTextOnTruncate;
	}

	public void setEscapeHtml(boolean escapeHtml) {
	    _escapeHtml = escapeHtml;
	}

	@Override
	public int doStartTag() throws JspException {
		// Buffering the body lets doEndTag read and rewrite it before anything is written out.
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doAfterBody() throws JspException {
		return SKIP_BODY;
	}

	@Override
	public final int doEndTag() throws JspException {

		try {
			String output = bodyContent.getString();
			// Only bodies longer than _length are cut. For example, length 5 with ellipsis "..."
			// turns "abcdefg" into "abcde..."; a body of exactly 5 characters is only encoded.
			if (_length < output.length()) {
			    String origOutput = output; //in case we need to reference it in the code below
				//if string is html tagged, use the truncate tag
				if (output.startsWith(HTML_TAG)) {
					StringBuffer sb = new StringBuffer(output);
					output = com.torneno.asi.taglib.TruncateTag
							.truncateStrings(sb, _length, _ellipsis).toString();
					
					// Removes any html tags that may be included after the ellipsis
					if(output.indexOf(_ellipsis) != -1) {
					    // Keeps text up to the last occurrence of the ellipsis and drops anything
					    // after it.
					    output = output.substring(0,output.lastIndexOf(_ellipsis)+_ellipsis.length());
					}
				}
				//otherwise (non-html), just use substring
				else {
					output = output.substring(0, _length);
					output += _ellipsis;
				}

				if (_escapeHtml) {
					// Encoding runs after the cut, so _length counts raw characters and no entity
					// is split.
					output = StringSecurityUtils.encodeHtml(output);
				}
				
				//if the altText flag is set, then wrap the output in an anchor
				//whose title holds the entire string (so that the mouse hover
				//displays it in a tooltip)
				if ( _altTextOnTruncate ) {
				    String altText = origOutput; 
				    // The tooltip text is capped at MAX_ALT_LENGTH (500) raw characters. The
				    // ellipsis is appended after encoding, so it is never encoded.
				    if (altText.length() > MAX_ALT_LENGTH) {
				        altText = altText.substring(0, MAX_ALT_LENGTH);
				        if (_escapeHtml) {
				            altText = StringSecurityUtils.encodeHtml(altText);
				        }
				        altText +=  _ellipsis;
				    } else {
		                if (_escapeHtml) {
		                	altText = StringSecurityUtils.encodeHtml(altText);
		                }
				    }
				    output = "<a class=\"fauxAnchor\" title=\"" + altText + "\">" + output +"</a>";
				}
			} else {
				if (_escapeHtml) {
					output = StringSecurityUtils.encodeHtml(output);
				}
			}
			// The rewritten text goes to the enclosing writer, and the buffer is then cleared so
			// the body is not carried over.
			bodyContent.getEnclosingWriter().write(output);
			bodyContent.clear();

		} catch (IOException e) {

			// ignore
		}
		return EVAL_PAGE;
	}

	@Override
    public final void release() {

		// Only length and ellipsis are reset here; the alt-text and escape flags keep their
		// previous values on a reused instance.
		_length = Integer.MAX_VALUE;
		_ellipsis = "";

	}
}
