/*
 * Supplies the folder rows for a grid list. getList decides which folders to show from either a
 * browse component's form or a LinksForm. It returns the child folders of a folder, or the top
 * folders of a user, group or portlet. getParent always returns null. Any failure in getList is
 * logged and rethrown as WebComponentException carrying the same message.
 */
package com.torneno.ap2.p.links.asi;

import com.torneno.ap2.p.links.LinksForm;
import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.LinksService;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class FolderData extends GridListData {

  private final static Logger LOG = Logger.getLogger(FolderData.class);

  public Object[] getList(ServiceContext sc, ActionForm theForm) throws WebComponentException {
    LinksService service = null;
    try {
      service = ServiceLocator.getLinksService(sc);
      Long folderId = null;
      Integer nodeType = null;
      String nodeId = null;

      if (theForm instanceof BrowseForm) {
        BrowseForm form = (BrowseForm) theForm;
        String linkType = form.getBrowseParameter("linkType");
        // A folder root wins when the root node type equals the Folder class name and the root id
        // is numeric. For example, root id "17" lists the child folders of folder 17.
        if (Folder.class.getName().equals(form.getRootNodeType()) && NumberUtils.isNumber(form.getRootNodeId())) {
          nodeId = form.getRootNodeId();
          folderId = new Long(nodeId);
          nodeType = ObjectTypeMapping.TYPE_FOLDER;
        } else if (ObjectTypeMapping.TYPE_USER.toString().equals(linkType)) {
          folderId = null;
          nodeType = ObjectTypeMapping.TYPE_USER;
          nodeId = form.getBrowseParameter("linkId");
        } else if (ObjectTypeMapping.TYPE_GROUP.toString().equals(linkType)) {
          folderId = null;
          nodeType = ObjectTypeMapping.TYPE_GROUP;
          nodeId = form.getBrowseParameter("linkId");
        } else {
          folderId = null;
          nodeType = ObjectTypeMapping.TYPE_PORTLET;
          nodeId = form.getBrowseParameter("linkId");
        }
      } else {
        // Any form that is not a BrowseForm is cast to LinksForm. A different type raises
        // ClassCastException, which is rethrown below.
        LinksForm form = (LinksForm) theForm;
        folderId = form.getFolderId();
        nodeType = form.getRootNodeType();
        nodeId = form.getRootNodeId();
      }
      // A folder id takes priority, and the node type and node id are then ignored.
      if (folderId != null) {
        return service.getChildFolders(folderId);
      } else {
        LocalObject lo = null;
        // User ids stay strings. Every other type needs a numeric id, or new Long throws and the
        // error is rethrown below.
        if (nodeType.equals(ObjectTypeMapping.TYPE_USER)) {
          lo = new LocalObject(ObjectTypeMapping.TYPE_USER, nodeId);
        } else {
          lo = new LocalObject(nodeType, new Long(nodeId));
        }
        return service.getFoldersByLocalObject(lo);
      }
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      throw new WebComponentException(e.getMessage());
    }
  }

  public Object getParent(ServiceContext sc, ActionForm theForm) throws WebComponentException {
    return null;
  }
}
