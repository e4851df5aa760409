// Stand-in for the platform's unpaged grid data source, which grids configure by class name.
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;

import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;

public abstract class GridListData {

  private HttpSession session;

  public void setSession(HttpSession session) {
    this.session = session;
  }

  protected HttpSession getSession() {
    return session;
  }

  /**
   * All rows of the grid.
   */
  public abstract Object[] getList(ServiceContext sc, ActionForm form) throws WebComponentException;

  /**
   * The row the listed rows belong to, or null for a flat list.
   */
  public Object getParent(ServiceContext sc, ActionForm form) throws WebComponentException {
    return null;
  }
}
