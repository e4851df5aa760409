package com.torneno.ap2;

import com.torneno.security.util.StringSecurityUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * Renders a link that opens the given href in a new window, 500 pixels wide by 400 pixels high.
 */

public class LaunchTag extends TagSupport {

  private static final Logger LOG = Logger.getLogger(LaunchTag.class);
  private String _href;

  public String getHref() {
    return _href;
  }

  public void setHref(String href_) {
    _href = href_;
  }

  /**
   * Writes the opening link tag with the javascript that opens the new window.
   */
  public int doStartTag() throws JspException {

    try {

      StringBuilder tagOutPut = new StringBuilder();

      
      String href;
      // Only an href that passes testHref is written. Otherwise the script opens "#".
      if (StringSecurityUtils.testHref(_href)){
        // JavaScript escaping comes first because the href sits in a single-quoted script string.
        // HTML encoding comes last because that script sits inside a double-quoted onclick
        // attribute, which the browser decodes before running it.
        href = StringSecurityUtils.escapeJavaScript(_href);
        href = StringSecurityUtils.encodeHtml(href);
      } else {
        //Remove the href as it failed the test
        href = "#";
        LOG.warn("A launch tag was tried to be built with the following href but didn't pass the security test: " + _href);
      }
      
      // Create link and javascript to open new window with pre-specified dimensions
      tagOutPut.append("<a href=\"#\" onclick=\"");
      tagOutPut.append("window.open('");
      tagOutPut.append(href);
      tagOutPut.append("', 'windowname','toolbar=1,menubar,top=50,left=200, ");
      tagOutPut.append("width=500,height=400,screenX=200,screenY=50,status,");
      tagOutPut.append("location,resizable=yes,scrollbars=yes');");
      tagOutPut.append("\">");

      // write tag output
      JspWriter out = pageContext.getOut();
      out.write(tagOutPut.toString());

      // The tag body is rendered inside the anchor, which doEndTag closes.
      return EVAL_BODY_INCLUDE;
    } catch (Exception e) {
      // Any failure, including a write IOException, surfaces as a JspTagException carrying only
      // the message.
      throw new JspTagException(e.getMessage());
    }
  }

  /**
   * Adds the necessary end tag
   */
  public int doEndTag() throws JspException {

    try {

      String tagOutPut = "";

      JspWriter out = pageContext.getOut();

      tagOutPut = "</a>";

      out.write(tagOutPut);

      return EVAL_PAGE;
    } catch (Exception e) {
      throw new JspTagException(e.getMessage());
    }

  }

}
