/*
 * Builds hierarchy nodes for links folders. buildCurrentNode wraps the folder with the given id,
 * and buildChildren wraps each child folder in the order the service returns them. Both parse the
 * id as a Long. Both log a service exception and return null.
 */
package com.torneno.ap2.p.links.asi;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.LinksService;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * NodeBuilder for a links folder
 */
public class LinksFolderBuilder extends NodeBuilder {
  private static String _loggerName = LinksFolderBuilder.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);
  
  public Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String id) {
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      LinksService service = ServiceLocator.getLinksService(sc);
      // A non-numeric id makes new Long throw NumberFormatException, which is not the exception
      // type caught below.
      Long lId = new Long(id);
      Folder curFolder = service.getFolder(lId);
      return new Node(curFolder);
    } catch (AppianException ae) {
      LOG.error(ae.getMessage(), ae);
      return null;
    }
  }

  public Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String id) {
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      LinksService service = ServiceLocator.getLinksService(sc);
      Long lId = new Long(id);
      Folder[] folders = service.getChildFolders(lId);
      // A folder with no children yields an empty array. null is returned only on a service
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
