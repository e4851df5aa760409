// Stand-in for the platform's grid framework: a request path that runs the data source its mapping names and hands the rows to its view.
package com.torneno.asi.components.grid;

import com.torneno.services.ServiceContext;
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
 * The mapping's parameter is the class of a GridPageData or GridListData. Request parameters:
 * "sort" (the row property a column sorts by, default "id"), "asc" ("false" for descending),
 * "start" and "batch" (paging; batch defaults to 20). Sets the request attributes "gridRows",
 * "gridTotal", "gridStart", "gridBatch", "gridSort" and "gridAsc", then forwards to "success";
 * a failing data source forwards to "error".
 */
public class GridAction extends Action {

  private static final Logger LOG = Logger.getLogger(GridAction.class);

  private static final int BATCH_SIZE = 20;

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    String sort = request.getParameter("sort") == null ? "id" : request.getParameter("sort");
    boolean ascending = !"false".equals(request.getParameter("asc"));
    int start = number(request.getParameter("start"), 0);
    int batch = number(request.getParameter("batch"), BATCH_SIZE);
    Object[] rows;
    long total;
    try {
      Object source = Class.forName(mapping.getParameter()).getDeclaredConstructor().newInstance();
      if (source instanceof GridListData) {
        ((GridListData) source).setSession(request.getSession());
        rows = ((GridListData) source).getList(sc, form);
        total = rows == null ? 0 : rows.length;
      } else {
        ResultPage page = ((GridPageData) source).getPage(sc, form, new ColumnSortAttribute(sort), ascending, start, batch);
        rows = page == null ? null : page.getResults();
        total = page == null ? 0 : page.getAvailableItems();
      }
    } catch (Exception e) {
      LOG.error("Grid " + mapping.getParameter() + " failed", e);
      return mapping.findForward("error");
    }
    request.setAttribute("gridRows", rows == null ? new Object[0] : rows);
    request.setAttribute("gridTotal", Long.valueOf(total));
    request.setAttribute("gridStart", Integer.valueOf(start));
    request.setAttribute("gridBatch", Integer.valueOf(batch));
    request.setAttribute("gridSort", sort);
    request.setAttribute("gridAsc", Boolean.valueOf(ascending));
    return mapping.findForward("success");
  }

  private static int number(String value, int defaultValue) {
    try {
      return value == null ? defaultValue : Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
