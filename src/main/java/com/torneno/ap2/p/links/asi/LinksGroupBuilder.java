/*
 * Builds a hierarchy rooted at a group. The root node is a LinksGroupHome labelled with the
 * group's name plus localized "links home" text. Its children are the links folders owned by the
 * group. Both methods treat the id as the group's numeric id.
 */
package com.torneno.ap2.p.links.asi;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.exceptions.AppianException;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class LinksGroupBuilder extends NodeBuilder {
  private static String _loggerName = LinksGroupBuilder.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);
  /**
   * The resource bundle and key that supply the localized suffix of the root node's label.
   */
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ap2.p.links.asi.LinksGroupBuilder";
  private static final String LINKS_HOME_KEY = "message.links_home";
  
  /**
   * builds the top folder for this hierarchical tree.
   */
  public Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String id) {
    LinksGroupHome currentFolder = new LinksGroupHome();
    // These are declared before the try so that the catch can still use text.
    Locale currentLocale = null;
    ResourceBundle bundle = null;
    String text = null;
    try {
      currentLocale = LocaleUtils.getCurrentLocale(request);
      bundle = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale);
      text = BundleUtils.getText(bundle, LINKS_HOME_KEY);      
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      GroupService service = ServiceLocator.getGroupService(sc);
      // The label is the group name, a space, and the bundle text. For example, group "Sales" with
      // text T gives "Sales T".
      currentFolder.setName(service.getGroupName(new Long(id)) + " " + text);
    } catch (Exception e) {
      LOG.info("Error retrieving group name for Links Home", e);
      currentFolder.setName(text);
    }
    // Set outside the try, so the node keeps its id even when the label fell back.
    currentFolder.setId(id);
    return new Node(currentFolder);
  }

  /**
   * Builds a list of children of the specified node for this hierarchical tree.
   */
  public Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String id) {
    try {      
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      LinksService service = ServiceLocator.getLinksService(sc);
      // The group's folders are keyed by a group-typed LocalObject with the numeric id. No folders
      // gives an empty array, and a service exception gives null.
      LocalObject lo = new LocalObject(ObjectTypeMapping.TYPE_GROUP, new Long(id));
      Folder[] folders = service.getFoldersByLocalObject(lo);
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
