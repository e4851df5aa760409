/*
 * Builds a hierarchy rooted at a links portlet. buildCurrentNode wraps the portlet fetched by id,
 * and buildChildren wraps each links folder owned by that portlet. Both parse the id as a Long.
 * Both log failures and return null instead of throwing.
 */
package com.torneno.ap2.p.links.asi;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.LinksService;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * NodeBuilder for a links portlet
 */
public class LinksPortletBuilder extends NodeBuilder {
  private static String _loggerName = LinksPortletBuilder.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);
  

  public Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String id) {
    Portlet curPortlet = null;
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      PortletService service = ServiceLocator.getPortletService(sc);
      Long lId = new Long(id);
      curPortlet = service.getPortlet(lId);
      return new Node(curPortlet);
    } catch (Exception e) {
      LOG.error(e, e);
      return null;
    }
  }

  public Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String id) {
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      LinksService service = ServiceLocator.getLinksService(sc);
      Long portletId = new Long(id);
      // Keys the portlet's folders by a portlet-typed LocalObject with the numeric id, the same
      // key FolderData builds for portlets.
      LocalObject lo = new LocalObject(ObjectTypeMapping.TYPE_PORTLET, portletId);
      Folder[] folders = service.getFoldersByLocalObject(lo);
      // A portlet without folders yields an empty array. null is returned only on a service
      // exception.
      Node[] nodes = new Node[folders.length];
      for (int i=0; i < folders.length; i++) {
        Folder currentFolder = folders[i];
        nodes[i] = new Node(currentFolder);
      }
      return nodes;
    } catch (AppianException ae) {
      LOG.error(ae.getMessage(), ae);
      return null;
    }
  }

}
