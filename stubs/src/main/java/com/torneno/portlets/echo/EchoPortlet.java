// Stand-in for a deployed JSR-168 portlet application: one portlet that shows its mode, window state and parameters.
package com.torneno.portlets.echo;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * The view lists the mode, the window state and the render parameters, with a form that posts the
 * parameter "text" to the portlet's action; the action hands it on as the render parameter "said".
 */
public class EchoPortlet extends GenericPortlet {

  public void processAction(ActionRequest q, ActionResponse r) throws PortletException, IOException {
    String text = q.getParameter("text");
    if (text == null || text.trim().length() == 0) {
      throw new PortletException("Nothing to say");
    }
    r.setRenderParameter("said", text.trim());
  }

  protected void doDispatch(RenderRequest q, RenderResponse r) throws PortletException, IOException {
    r.setContentType("text/html");
    PrintWriter out = r.getWriter();
    out.println("<dl class=\"echo\">");
    out.println("<dt>Mode</dt><dd id=\"" + r.getNamespace() + "mode\">" + q.getPortletMode() + "</dd>");
    out.println("<dt>State</dt><dd id=\"" + r.getNamespace() + "state\">" + q.getWindowState() + "</dd>");
    Map params = new TreeMap(q.getParameterMap());
    for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      out.println("<dt>" + escape((String) e.getKey()) + "</dt><dd>" + escape(String.join(", ", (String[]) e.getValue())) + "</dd>");
    }
    out.println("</dl>");
    out.println("<form method=\"post\" action=\"" + escape(r.createActionURL().toString()) + "\">");
    out.println("<input type=\"text\" name=\"text\"/> <input type=\"submit\" value=\"Say\"/></form>");
    PortletURL other = r.createRenderURL();
    other.setPortletMode(PortletMode.EDIT.equals(q.getPortletMode()) ? PortletMode.VIEW : PortletMode.EDIT);
    out.println("<a href=\"" + escape(other.toString()) + "\">Switch mode</a>");
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
