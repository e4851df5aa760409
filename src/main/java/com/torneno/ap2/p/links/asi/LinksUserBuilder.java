/*
 * Builds a hierarchy rooted at a user. The root is a LinksUserHome labelled with the user id and
 * localized "links home" text. Its children are the links folders owned by that user. The user id
 * stays a string throughout. Building the root label makes no service call.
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
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class LinksUserBuilder extends NodeBuilder {
  private static String _loggerName = LinksUserBuilder.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);
  /**
   * The resource bundle and key that supply the localized suffix of the root label.
   */
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ap2.p.links.asi.LinksUserBuilder";
  private static final String LINKS_HOME_KEY = "message.links_home";
  
  /**
   * builds the top folder for this hierarchical tree.
   */
  public Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String id) {
    // There is no try here, so a failure while looking up the locale, bundle or text propagates to
    // the caller instead of falling back as in the group builder.
    Locale currentLocale = LocaleUtils.getCurrentLocale(request);
    ResourceBundle bundle = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale);
    String text = BundleUtils.getText(bundle, LINKS_HOME_KEY);
    LinksUserHome currentFolder = new LinksUserHome();
    // The label is the raw id, a space, and the bundle text. For example, id "u1" with text T
    // gives "u1 T".
    currentFolder.setName(id + " " + text);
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
      // User folders are keyed by the string id, which is not parsed, matching the user case in
      // FolderData.
      LocalObject lo = new LocalObject(ObjectTypeMapping.TYPE_USER, id);
      Folder[] folders = service.getFoldersByLocalObject(lo);
      // No folders gives an empty array. null is returned only after a logged service exception.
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
