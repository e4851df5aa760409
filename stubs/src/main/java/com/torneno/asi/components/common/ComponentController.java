// Stand-in for the platform's grid and tree components: runs the data source or node builder a tile names.
package com.torneno.asi.components.common;

import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultPage;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.Controller;
import org.apache.struts.util.RequestUtils;

/**
 * Tile attributes: "source" the class of a GridPageData, GridListData or NodeBuilder; "form" its
 * form or the request attribute holding it, else "formClass" a form filled from the request; "param.*"
 * its configuration; "id" names its request parameters ("id.start" the first row, "id.sort" and
 * "id.asc" the user's sort; for a tree, "nodeParam" the one holding the node id, "rootNodeId" by
 * default); "batchSize" (20), "sort" (a row property) and "ascending" page and sort a grid. The
 * rows go to request "gridRows" with "gridTotal", "gridStart", "gridNext", "gridBatch", "gridSort"
 * and "gridAsc"; a tree's node and children to "treeNode" and "treeChildren"; a failure sets
 * "componentError".
 */
public class ComponentController implements Controller {

  private static final Logger LOG = Logger.getLogger(ComponentController.class);
  private static final int DEFAULT_BATCH_SIZE = 20;

  public void perform(ComponentContext tile, HttpServletRequest request, HttpServletResponse response,
      ServletContext servletContext) throws ServletException, IOException {
    try {
      execute(tile, request, response, servletContext);
    } catch (Exception e) {
      throw new ServletException(e);
    }
  }

  public void execute(ComponentContext tile, HttpServletRequest request, HttpServletResponse response,
      ServletContext servletContext) throws Exception {
    String id = attribute(tile, "id", "grid");
    request.setAttribute("gridId", id);
    request.removeAttribute("componentError");
    Map<String, String> params = new HashMap<String, String>();
    for (Iterator<?> names = tile.getAttributeNames(); names.hasNext();) {
      String name = (String) names.next();
      if (name.startsWith("param.")) {
        params.put(name.substring("param.".length()), String.valueOf(tile.getAttribute(name)));
      }
    }
    Object source = Class.forName(attribute(tile, "source", null)).getDeclaredConstructor().newInstance();
    try {
      if (source instanceof NodeBuilder) {
        NodeBuilder builder = (NodeBuilder) source;
        builder.setConfigParams(params);
        String nodeId = request.getParameter(attribute(tile, "nodeParam", "rootNodeId"));
        HttpServlet servlet = (HttpServlet) servletContext.getAttribute(Globals.ACTION_SERVLET_KEY);
        request.setAttribute("treeNode", builder.buildCurrentNode(servlet, request, nodeId));
        Node[] children = builder.buildChildren(servlet, request, nodeId);
        if (children == null) {
          request.setAttribute("componentError", Boolean.TRUE);
        }
        request.setAttribute("treeChildren", children == null ? new Node[0] : children);
        return;
      }
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      ActionForm form = form(tile, request);
      if (source instanceof GridListData) {
        GridListData grid = (GridListData) source;
        grid.setSession(request.getSession());
        Object[] rows = grid.getList(sc, form);
        setRows(request, rows == null ? new Object[0] : rows, rows == null ? 0 : rows.length, 0, 0);
        return;
      }
      GridPageData grid = (GridPageData) source;
      grid.setConfigParams(params);
      int batchSize = Integer.parseInt(attribute(tile, "batchSize", String.valueOf(DEFAULT_BATCH_SIZE)));
      int start;
      try {
        start = Math.max(0, Integer.parseInt(request.getParameter(id + ".start")));
      } catch (NumberFormatException e) {
        start = 0;
      }
      String sort = request.getParameter(id + ".sort") != null ? request.getParameter(id + ".sort")
          : attribute(tile, "sort", null);
      boolean ascending = !"false".equals(request.getParameter(id + ".asc") != null ? request.getParameter(id + ".asc")
          : attribute(tile, "ascending", "true"));
      request.setAttribute("gridSort", sort);
      request.setAttribute("gridAsc", Boolean.valueOf(ascending));
      request.setAttribute("gridBatch", Integer.valueOf(batchSize));
      ResultPage page = grid.getPage(sc, form, sort == null ? null : new ColumnSortAttribute(sort), ascending, start,
          batchSize);
      if (page == null) {
        setRows(request, new Object[0], 0, start, batchSize);
      } else {
        Object[] rows = page.getResults() == null ? new Object[0] : page.getResults();
        setRows(request, rows, page.getAvailableItems(), start, batchSize);
      }
    } catch (Exception e) {
      LOG.warn("The component " + id + " could not be shown: " + e);
      request.setAttribute("componentError", Boolean.TRUE);
      setRows(request, new Object[0], 0, 0, 0);
      request.setAttribute("treeNode", null);
      request.setAttribute("treeChildren", new Node[0]);
    }
  }

  private static void setRows(HttpServletRequest request, Object[] rows, long total, int start, int batchSize) {
    request.setAttribute("gridRows", Arrays.asList(rows));
    request.setAttribute("gridTotal", Long.valueOf(total));
    request.setAttribute("gridStart", Integer.valueOf(start));
    if (batchSize > 0 && start + batchSize < total) {
      request.setAttribute("gridNext", Integer.valueOf(start + batchSize));
    } else {
      request.removeAttribute("gridNext");
    }
  }

  /**
   * The tile's "form" when it is the form itself (a view's bean, as a portlet's scoped attributes are
   * not seen from the grid's own context), else the form the request holds under that name, else a
   * new "formClass" filled from the request.
   */
  private static ActionForm form(ComponentContext tile, HttpServletRequest request) throws Exception {
    if (tile.getAttribute("form") instanceof ActionForm) {
      return (ActionForm) tile.getAttribute("form");
    }
    String name = attribute(tile, "form", null);
    if (name != null && request.getAttribute(name) instanceof ActionForm) {
      return (ActionForm) request.getAttribute(name);
    }
    String formClass = attribute(tile, "formClass", null);
    if (formClass == null) {
      return null;
    }
    ActionForm form = (ActionForm) Class.forName(formClass).getDeclaredConstructor().newInstance();
    RequestUtils.populate(form, request);
    return form;
  }

  private static String attribute(ComponentContext tile, String name, String defaultValue) {
    Object value = tile.getAttribute(name);
    return value == null ? defaultValue : value.toString();
  }
}
