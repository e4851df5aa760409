/*
 * JSP tag that buffers its body and, at the end tag, writes that body to the enclosing writer, or
 * the value attribute when the body is empty or absent. The buffer is then cleared. release resets
 * the value to an empty string.
 */
package com.torneno.ap2;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Writes its body content, or the value attribute when the body is empty.
 */
public class AGSFieldTag extends BodyTagSupport {
  private String _value = "";
  
  public void setValue(String value) {
    _value = value;
  }

  public int doStartTag() throws JspException {
    // Buffering the body lets doEndTag choose between body and attribute before anything is
    // written.
    return EVAL_BODY_BUFFERED;
  }
  
  public int doAfterBody() throws JspException {
    return SKIP_BODY;
  }

  public final int doEndTag() throws JspException {
    try {
      String content = bodyContent != null ? bodyContent.getString() : null;

      if (content == null || content.length() < 1) {
        content = _value;
      }
      
      (bodyContent != null ? bodyContent.getEnclosingWriter() : pageContext.getOut()).write(content);
      
      if (bodyContent != null) {
        bodyContent.clear();
      }
      
    } catch (IOException e) {
      throw new JspException(e);
    }

    return EVAL_PAGE;
  }

  @Override
  public final void release() {
    _value = "";
  }
}
