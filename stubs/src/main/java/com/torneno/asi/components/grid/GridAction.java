// Stand-in for the platform's grid request: runs the data source a view names and hands its rows to the view.
package com.torneno.asi.components.grid;

import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultPage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Included by a view that set the request attributes "gridData" (the GridPageData or GridListData
 * class), "gridForm" (the request attribute holding the form the data source reads), and optionally
 * "gridStart" and "gridBatch" (default: the first 100 rows); attributes, as a portal request hands a portlet
 * its stored parameters. Puts the rows under "gridRows", their total
 * under "gridTotal", the parent row under "gridParent" and a failure under "gridError"; writes
 * nothing itself.
 */
public class GridAction extends Action {

  private static final Logger LOG = Logger.getLogger(GridAction.class);

  /** The rows of a page when the view names no batch size. */
  private static final int BATCH_SIZE = 100;

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    Object[] rows = new Object[0];
    long total = 0;
    request.removeAttribute("gridError");
    request.removeAttribute("gridParent");
    try {
      Object data = Class.forName((String) request.getAttribute("gridData")).getDeclaredConstructor().newInstance();
      ActionForm gridForm = (ActionForm) request.getAttribute((String) request.getAttribute("gridForm"));
      int start = number(request.getAttribute("gridStart"), 0);
      int batch = number(request.getAttribute("gridBatch"), BATCH_SIZE);
      if (data instanceof GridPageData) {
        ResultPage page = ((GridPageData) data).getPage(WebServiceContextFactory.getServiceContext(request), gridForm,
            null, true, start, batch);
        if (page != null) {
          rows = page.getResults();
          total = page.getAvailableItems();
          request.setAttribute("gridParent", page.getParent());
        }
      } else {
        GridListData list = (GridListData) data;
        list.setSession(request.getSession());
        Object[] all = list.getList(WebServiceContextFactory.getServiceContext(request), gridForm);
        total = all == null ? 0 : all.length;
        int from = Math.min(start, (int) total);
        int to = batch < 0 ? (int) total : Math.min((int) total, from + batch);
        rows = new Object[to - from];
        if (all != null) {
          System.arraycopy(all, from, rows, 0, to - from);
        }
        request.setAttribute("gridParent", list.getParent(WebServiceContextFactory.getServiceContext(request), gridForm));
      }
    } catch (Exception e) {
      LOG.warn(e, e);
      request.setAttribute("gridError", String.valueOf(e));
    }
    request.setAttribute("gridRows", rows);
    request.setAttribute("gridTotal", Long.valueOf(total));
    return null;
  }

  private static int number(Object value, int defaultValue) {
    try {
      return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
