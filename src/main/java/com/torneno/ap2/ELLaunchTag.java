/*
 * Evaluates the href attribute as a Struts-EL expression before the inherited LaunchTag start
 * logic runs; a null result keeps the raw href.
 */
package com.torneno.ap2;

import javax.servlet.jsp.JspException;

import org.apache.strutsel.taglib.utils.EvalHelper;

public class ELLaunchTag extends LaunchTag {

  @Override
  public int doStartTag() throws JspException {
    String h = EvalHelper.evalString("href", getHref(), this, pageContext);
    if (h != null) {
      setHref(h);
    }
    return super.doStartTag();
  }

  @Override
  public int doEndTag() throws JspException {
    return super.doEndTag();
  }
}
