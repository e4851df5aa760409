// Stand-in for the platform's grid component: the request path that fills a grid from the data class a view names.
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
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
 * A view sets the request attributes "gridData" (the class name of a GridPageData or GridListData),
 * "gridForm" (the name of the request attribute holding the form handed to it) and optionally
 * "gridSize" (rows a page, 10 by default), then includes this path. The page starts at the
 * request parameter "gridStart". The rows come back in "gridRows", the row count in "gridTotal",
 * the starts of the pages before and after in "gridPrevious" and "gridNext" (absent at either
 * end), and a failure's text in "gridError"; the view renders them.
 */
public class GridAction extends Action {

  private static final Logger LOG = Logger.getLogger(GridAction.class);

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    request.removeAttribute("gridRows");
    request.removeAttribute("gridPrevious");
    request.removeAttribute("gridNext");
    request.removeAttribute("gridError");
    ActionForm gridForm = (ActionForm) request.getAttribute((String) request.getAttribute("gridForm"));
    Object size = request.getAttribute("gridSize");
    int batchSize = size == null ? 10 : Integer.parseInt(size.toString());
    String start = request.getParameter("gridStart");
    int startIndex = start != null && start.matches("[0-9]{1,9}") ? Integer.parseInt(start) : 0;
    try {
      Class<?> data = Class.forName((String) request.getAttribute("gridData"));
      Object[] rows;
      long total;
      if (GridPageData.class.isAssignableFrom(data)) {
        ResultPage page = ((GridPageData) data.getDeclaredConstructor().newInstance()).getPage(
            WebServiceContextFactory.getServiceContext(request), gridForm, null, true, startIndex, batchSize);
        rows = page == null ? new Object[0] : page.getResults();
        total = page == null ? 0 : page.getAvailableItems();
      } else if (GridListData.class.isAssignableFrom(data)) {
        GridListData list = (GridListData) data.getDeclaredConstructor().newInstance();
        list.setSession(request.getSession());
        rows = list.getList(WebServiceContextFactory.getServiceContext(request), gridForm);
        total = rows.length;
        startIndex = 0;
        batchSize = rows.length;
      } else {
        throw new WebComponentException(data.getName() + " is no grid data");
      }
      request.setAttribute("gridRows", rows);
      request.setAttribute("gridTotal", Long.valueOf(total));
      if (startIndex > 0) {
        request.setAttribute("gridPrevious", Integer.valueOf(Math.max(0, startIndex - batchSize)));
      }
      if (startIndex + batchSize < total) {
        request.setAttribute("gridNext", Integer.valueOf(startIndex + batchSize));
      }
    } catch (WebComponentException e) {
      LOG.error(e, e);
      request.setAttribute("gridError", e.getMessage());
    }
    return null;
  }
}
