// Stand-in for the platform's links engine: link types, and links and folders kept in order under their owners.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreeNode;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidLocalObjectTypeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkException;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkTypeException;
import com.torneno.suiteapi.portal.portlets.links.Link;
import com.torneno.suiteapi.portal.portlets.links.LinkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The locator joins this to the links service interface. Links and folders hang under a folder or,
 * at the top, under a portlet, a user or a group; callers get copies.
 */
public class LinksEngine {

  private static final Map<Long, LinkType> LINK_TYPES = new LinkedHashMap<Long, LinkType>();
  private static long nextId = 1;

  private static LinkType copy(LinkType type) {
    LinkType copy = new LinkType();
    copy.setId(type.getId());
    copy.setName(type.getName());
    copy.setDescription(type.getDescription());
    copy.setLocalObjectType(type.getLocalObjectType());
    copy.setPrefix(type.getPrefix());
    copy.setSuffix(type.getSuffix());
    return copy;
  }

  /** A type registered again under the same name is replaced and keeps its id. */
  public Long registerLinkType(LinkType linkType) {
    synchronized (Engines.LOCK) {
      LinkType stored = copy(linkType);
      for (LinkType existing : LINK_TYPES.values()) {
        if (existing.getName() != null && existing.getName().equals(linkType.getName())) {
          stored.setId(existing.getId());
        }
      }
      if (stored.getId() == null) {
        stored.setId(Long.valueOf(nextId++));
      }
      LINK_TYPES.put(stored.getId(), stored);
      return stored.getId();
    }
  }

  public LinkType getLinkType(Long linkTypeId) throws InvalidLinkTypeException {
    synchronized (Engines.LOCK) {
      LinkType type = LINK_TYPES.get(linkTypeId);
      if (type == null) {
        throw new InvalidLinkTypeException("No link type with id " + linkTypeId);
      }
      return copy(type);
    }
  }

  public LinkType[] getLinkTypes() {
    synchronized (Engines.LOCK) {
      List<LinkType> types = new ArrayList<LinkType>();
      for (LinkType type : LINK_TYPES.values()) {
        types.add(copy(type));
      }
      return types.toArray(new LinkType[types.size()]);
    }
  }

  private static final Map<Long, Link> LINKS = new HashMap<Long, Link>();
  private static final Map<Long, Folder> FOLDERS = new HashMap<Long, Folder>();
  /** Links and folders share ids; the parent is a top LocalObject or a folder id. */
  private static final Map<Long, Object> PARENT = new HashMap<Long, Object>();
  private static final Map<Object, List<Long>> CHILD_LINKS = new HashMap<Object, List<Long>>();
  private static final Map<Object, List<Long>> CHILD_FOLDERS = new HashMap<Object, List<Long>>();
  private static long nextItemId = 1;

  private static Link copy(Link link) {
    Link copy = new Link();
    copy.setId(link.getId());
    copy.setName(link.getName());
    copy.setLinkTypeId(link.getLinkTypeId());
    copy.setUrl(link.getUrl());
    copy.setLinkTarget(link.getLinkTarget() == null ? null : (LocalObject) link.getLinkTarget().clone());
    copy.setNewWindow(link.isNewWindow());
    return copy;
  }

  private static Folder copy(Folder folder) {
    Folder copy = new Folder();
    copy.setId(folder.getId());
    copy.setName(folder.getName());
    copy.setDescription(folder.getDescription());
    return copy;
  }

  private static Object root(LocalObject parent) throws InvalidLocalObjectTypeException {
    if (parent == null || !(ObjectTypeMapping.TYPE_PORTLET.equals(parent.getType())
        || ObjectTypeMapping.TYPE_USER.equals(parent.getType()) || ObjectTypeMapping.TYPE_GROUP.equals(parent.getType()))) {
      throw new InvalidLocalObjectTypeException("Links hang under a portlet, a user or a group, not " + parent);
    }
    return parent.clone();
  }

  private static List<Long> children(Map<Object, List<Long>> store, Object parent) {
    List<Long> list = store.get(parent);
    if (list == null) {
      list = new ArrayList<Long>();
      store.put(parent, list);
    }
    return list;
  }

  private static Link link(Long linkId) throws InvalidLinkException {
    Link link = LINKS.get(linkId);
    if (link == null) {
      throw new InvalidLinkException("No link with id " + linkId);
    }
    return link;
  }

  private static Folder folder(Long folderId) throws InvalidFolderException {
    Folder folder = folderId == null ? null : FOLDERS.get(folderId);
    if (folder == null) {
      throw new InvalidFolderException("No folder with id " + folderId);
    }
    return folder;
  }

  /** Takes the item out of its parent's list, then adds it at the end of the new parent's. */
  private static void place(Map<Object, List<Long>> store, Long id, Object parent) {
    Object old = PARENT.get(id);
    if (old != null) {
      children(store, old).remove(id);
    }
    PARENT.put(id, parent);
    children(store, parent).add(id);
  }

  private static void shift(Map<Object, List<Long>> store, Long id, int offset) {
    List<Long> siblings = children(store, PARENT.get(id));
    int from = siblings.indexOf(id);
    if (from < 0) {
      return;
    }
    siblings.remove(from);
    siblings.add(Math.max(0, Math.min(siblings.size(), from + offset)), id);
  }

  private static void checkType(Link link) throws InvalidLinkTypeException {
    if (!LINK_TYPES.containsKey(link.getLinkTypeId())) {
      throw new InvalidLinkTypeException("No link type with id " + link.getLinkTypeId());
    }
  }

  private static Long store(Link link) {
    Link stored = copy(link);
    stored.setId(Long.valueOf(nextItemId++));
    LINKS.put(stored.getId(), stored);
    return stored.getId();
  }

  private static Long store(Folder folder) {
    Folder stored = copy(folder);
    stored.setId(Long.valueOf(nextItemId++));
    FOLDERS.put(stored.getId(), stored);
    return stored.getId();
  }

  private static Link[] links(Object parent) {
    List<Link> links = new ArrayList<Link>();
    for (Long id : children(CHILD_LINKS, parent)) {
      links.add(copy(LINKS.get(id)));
    }
    return links.toArray(new Link[links.size()]);
  }

  private static Folder[] folders(Object parent) {
    List<Folder> folders = new ArrayList<Folder>();
    for (Long id : children(CHILD_FOLDERS, parent)) {
      folders.add(copy(FOLDERS.get(id)));
    }
    return folders.toArray(new Folder[folders.size()]);
  }

  public Link getLink(Long linkId) throws InvalidLinkException {
    synchronized (Engines.LOCK) {
      return copy(link(linkId));
    }
  }

  public Link[] getLinksByLocalObject(LocalObject parent) throws InvalidLocalObjectTypeException {
    synchronized (Engines.LOCK) {
      return links(root(parent));
    }
  }

  public Link[] getChildLinks(Long folderId) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      return links(folder(folderId).getId());
    }
  }

  public void createLink(Long parentFolderId, Link link) throws InvalidFolderException, InvalidLinkTypeException {
    synchronized (Engines.LOCK) {
      folder(parentFolderId);
      checkType(link);
      place(CHILD_LINKS, store(link), parentFolderId);
    }
  }

  /** The link belongs nowhere until it is moved under a local object. */
  public Long createRootLink(Link link) throws InvalidLinkTypeException {
    synchronized (Engines.LOCK) {
      checkType(link);
      return store(link);
    }
  }

  public void updateLink(Link link) throws InvalidLinkException {
    synchronized (Engines.LOCK) {
      link(link.getId());
      LINKS.put(link.getId(), copy(link));
    }
  }

  public void deleteLink(Long linkId) throws InvalidLinkException {
    synchronized (Engines.LOCK) {
      link(linkId);
      children(CHILD_LINKS, PARENT.remove(linkId)).remove(linkId);
      LINKS.remove(linkId);
    }
  }

  public void moveLinkToLocalObject(Long linkId, LocalObject parent) throws InvalidLinkException {
    synchronized (Engines.LOCK) {
      link(linkId);
      try {
        place(CHILD_LINKS, linkId, root(parent));
      } catch (InvalidLocalObjectTypeException e) {
        throw new InvalidLinkException(e.getMessage());
      }
    }
  }

  public void moveLinkToFolder(Long linkId, Long folderId) throws InvalidLinkException, InvalidFolderException {
    synchronized (Engines.LOCK) {
      link(linkId);
      folder(folderId);
      place(CHILD_LINKS, linkId, folderId);
    }
  }

  public void shiftLinkWithinParent(Long linkId, int relativeOffset) throws InvalidLinkException {
    synchronized (Engines.LOCK) {
      link(linkId);
      shift(CHILD_LINKS, linkId, relativeOffset);
    }
  }

  public Folder getFolder(Long folderId) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      return copy(folder(folderId));
    }
  }

  public Folder[] getFoldersByLocalObject(LocalObject parent) throws InvalidLocalObjectTypeException {
    synchronized (Engines.LOCK) {
      return folders(root(parent));
    }
  }

  public Folder[] getChildFolders(Long folderId) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      return folders(folder(folderId).getId());
    }
  }

  /** The breadcrumbs run from the folder at the root of the channel down to this one. */
  public TreePivot getTreeAtFolder(Long folderId, int levels) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      List<TreeNode> path = new ArrayList<TreeNode>();
      for (Object id = folder(folderId).getId(); id instanceof Long; id = PARENT.get(id)) {
        path.add(0, new TreeNode((Long) id, FOLDERS.get(id).getName()));
      }
      return new TreePivot(tree(folderId, levels), path.toArray(new TreeNode[path.size()]));
    }
  }

  private static Tree tree(Long folderId, int levels) {
    List<Tree> children = new ArrayList<Tree>();
    for (Long child : levels > 0 ? children(CHILD_FOLDERS, folderId) : new ArrayList<Long>()) {
      children.add(tree(child, levels - 1));
    }
    return new Tree(folderId, FOLDERS.get(folderId).getName(), children.toArray(new Tree[children.size()]));
  }

  public void createFolder(Long parentFolderId, Folder folder) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      folder(parentFolderId);
      place(CHILD_FOLDERS, store(folder), parentFolderId);
    }
  }

  /** The folder belongs nowhere until it is moved under a local object. */
  public Long createRootFolder(Folder folder) {
    synchronized (Engines.LOCK) {
      return store(folder);
    }
  }

  public void updateFolder(Folder folder) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      folder(folder.getId());
      FOLDERS.put(folder.getId(), copy(folder));
    }
  }

  /** The folder goes with the links and folders inside it. */
  public void deleteFolder(Long folderId) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      folder(folderId);
      children(CHILD_FOLDERS, PARENT.remove(folderId)).remove(folderId);
      remove(folderId);
    }
  }

  private static void remove(Long folderId) {
    for (Long linkId : children(CHILD_LINKS, folderId)) {
      LINKS.remove(linkId);
      PARENT.remove(linkId);
    }
    for (Long childId : children(CHILD_FOLDERS, folderId)) {
      PARENT.remove(childId);
      remove(childId);
    }
    CHILD_LINKS.remove(folderId);
    CHILD_FOLDERS.remove(folderId);
    FOLDERS.remove(folderId);
  }

  public void moveFolderToLocalObject(Long folderId, LocalObject parent) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      folder(folderId);
      try {
        place(CHILD_FOLDERS, folderId, root(parent));
      } catch (InvalidLocalObjectTypeException e) {
        throw new InvalidFolderException(e.getMessage());
      }
    }
  }

  /** A folder cannot go into itself or into a folder below it. */
  public void moveFolderToFolder(Long folderId, Long parentFolderId) throws InvalidFolderException,
      RecursiveRelationshipException {
    synchronized (Engines.LOCK) {
      folder(folderId);
      folder(parentFolderId);
      for (Object id = parentFolderId; id instanceof Long; id = PARENT.get(id)) {
        if (id.equals(folderId)) {
          throw new RecursiveRelationshipException("Folder " + folderId + " is above folder " + parentFolderId);
        }
      }
      place(CHILD_FOLDERS, folderId, parentFolderId);
    }
  }

  public void shiftFolderWithinParent(Long folderId, int relativeOffset) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      folder(folderId);
      shift(CHILD_FOLDERS, folderId, relativeOffset);
    }
  }
}
