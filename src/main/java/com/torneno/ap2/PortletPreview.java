package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.taglib.tiles.ComponentConstants;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.ComponentDefinition;
import org.apache.struts.tiles.Controller;
import org.apache.struts.tiles.TilesUtil;

public class PortletPreview extends BaseViewAction {

  private static final String LOG_NAME = PortletPreview.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private static final String PREVIEW_TILE = "portal.portlet.preview";
  private static final String UNIQUE_PREFIX = "uniquePrefix";
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ap2.PortletPreview";
  private static final String UNIQUE_PREFIX_KEY = "message.unique_prefix";

  /**
   * Renders one portlet inside the preview tile and writes it directly to the response. It returns
   * null so Struts does not forward afterwards. Failures forward to "error".
   */
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {

    PortletService portletService = null;
    try {
      ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
      portletService = ServiceLocator.getPortletService(serviceContext);

      // A missing or non-numeric "$i" throws NumberFormatException, which ends in the error
      // forward.
      Long portletId = new Long(request.getParameter("$i"));
      com.torneno.suiteapi.portal.Portlet publicPortlet = null;
      publicPortlet = portletService.getPortlet(portletId);

      // This will get our Portal portlet, then create a tile definition
      // from it and include it
      Portlet portlet = ActionsUtil.getPortalPortlet(publicPortlet, request);
      // Get access privileges
      int privileges = portlet.getPrivileges();
      PortalCache cache = PortalActionsUtil.getPortalCache(request);
      ServletContext servletContext = getServlet().getServletContext();
      PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);
      // Builds and caches the portlet's tile definition for the caller's privileges, keeping the
      // page's prefix of a definition cached before.
      ComponentDefinition cached = cache.getPortletDefinition(portletId.toString());
      ComponentDefinition portletTile = PortalActionsUtil.cachePortlet(portlet, privileges, cache,
          servletContext, portalRequest);
      if (cached != null && cached.getAttribute(UNIQUE_PREFIX) != null) {
        portletTile.putAttribute(UNIQUE_PREFIX, cached.getAttribute(UNIQUE_PREFIX));
      }
      PortalActionsUtil.populatePortletState(portalRequest, portlet);

      // This will get a tile definition for a master preview page and just
      // add the portlet tile definition's properties to it

      ComponentDefinition masterTile = null;
      masterTile = TilesUtil.getDefinition(PREVIEW_TILE, request, servletContext);
      // Copy the definition into a new object before changing it.
      masterTile = new ComponentDefinition(masterTile);
      // Put the portlet tile attributes into the master tile, this effectively
      // uses the master tile just as a layout
      masterTile.getAttributes().putAll(portletTile.getAttributes());
      
      //add a unique prefix to all element ids, needed to prevent conflict
      //between portlet ids used in a page and in a preview
      Locale locale = LocaleUtils.getCurrentLocale(request);
      ResourceBundle bundle = BundleUtils.getBundle(TEXT_BUNDLE, locale);
      // The prefix text comes from the locale's bundle, so element ids in the preview differ from
      // those on the page.
      masterTile.putAttribute(UNIQUE_PREFIX, BundleUtils.getText(bundle, UNIQUE_PREFIX_KEY));

      Controller controller = masterTile.getOrCreateController();
      // Dispatch on the Controller does some setup for the tile.

      ComponentContext subContext = new ComponentContext(masterTile.getAttributes());
      // This is needed to make sure the tile's attributes are available
      // to the JSPs.
      request.setAttribute(ComponentConstants.COMPONENT_CONTEXT, subContext);
      // The context is already on the request, so the controller and the JSPs see the same
      // attributes.
      if (controller != null) {
        controller.perform(subContext, request, response, servletContext);
      }
      // Include writes into the current response instead of forwarding.
      CachingResponse caching = new CachingResponse(response, request.getSession());
      request.getRequestDispatcher(masterTile.getPath()).include(request, caching);
      caching.flushBuffer();
      return null;
    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
  }
}
