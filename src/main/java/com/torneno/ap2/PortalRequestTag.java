/*
 * A JSP tag that finds the PortalRequest in the current request's wrapper chain and publishes it
 * as a page-context variable under the name given in var, in the chosen scope.
 */
package com.torneno.ap2;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class PortalRequestTag extends TagSupport implements Tag {

  private String _variableName;
  private String _scope;

  public String getVar() {
    return _variableName;
  }

  public void setVar(String variableName) {
    _variableName = variableName;
  }

  public String getScope() {
    return _scope;
  }

  public void setScope(String scope) {
    _scope = scope;
  }

  /** Everything happens in doEndTag. * */
  public int doStartTag() throws JspException {
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    // Without var nothing is published.
    if (getVar() == null) {
      return EVAL_PAGE;
    }

    ServletRequest q = pageContext.getRequest();
    PortalRequest pq = PortalRequest.retrievePortalRequest(q);

    // Page scope is used when scope is missing or is not request, session or application; the
    // comparison ignores case.
    int iScope = PageContext.PAGE_SCOPE;

    if ("request".equalsIgnoreCase(getScope())) {
      iScope = PageContext.REQUEST_SCOPE;
    } else if ("session".equalsIgnoreCase(getScope())) {
      iScope = PageContext.SESSION_SCOPE;
    } else if ("application".equalsIgnoreCase(getScope())) {
      iScope = PageContext.APPLICATION_SCOPE;
    }

    // pq is null when the chain holds no PortalRequest.
    pageContext.setAttribute(getVar(), pq, iScope);
    return EVAL_PAGE;
  }
}
