/*
 * Writes the tag body back to the page escaped for JavaScript. The body is buffered once and
 * evaluated once. At the end tag it passes through StringSecurityUtils.escapeJavaScript and goes
 * to the enclosing writer, and the buffer is then cleared.
 */
package com.torneno.ap2;

import com.torneno.security.util.StringSecurityUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class EscapeJSTag extends BodyTagSupport {

  public int doStartTag() throws JspException {
    return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
  }

  public int doAfterBody() throws JspException {
    // Returning SKIP_BODY ends evaluation after a single pass over the body.
    return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
  }

  public final int doEndTag() throws JspException {
    // bodyContent is null when the tag has an empty body, so nothing is written.
    if (bodyContent == null) { return EVAL_PAGE; }
    try {
      String s = StringSecurityUtils.escapeJavaScript(bodyContent.getString());
      // A null from the escaper writes nothing rather than the text "null".
      if (s == null) {
        bodyContent.getEnclosingWriter().write("");
      } else {
        bodyContent.getEnclosingWriter().write(s);
      }
      bodyContent.clear();
    } catch (IOException e) {
      // Write failures are ignored; the page continues without the escaped body
    }
    return EVAL_PAGE;
  }

  @Override
  public final void release() {
    super.release();
  }
}
