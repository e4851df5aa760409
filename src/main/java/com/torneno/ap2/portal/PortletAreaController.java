/*
 * Supplies a Tiles controller for the portlet area whose execute does no work on the component
 * context and returns null instead of a forward.
 */
package com.torneno.ap2.portal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.actions.TilesAction;

public class PortletAreaController extends TilesAction {

  @Override
  public ActionForward execute(ComponentContext context, ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    return null;
  }

}
