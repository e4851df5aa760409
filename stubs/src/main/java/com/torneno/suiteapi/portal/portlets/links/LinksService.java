// Stand-in for the platform's links portlet service interface (links, link folders, link types).
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidLocalObjectTypeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;

/**
 * Links and folders hang either under a folder or, at the root, under a local object (a portlet,
 * a user or a group). Children are kept in order; shift moves one by a relative offset.
 */
public interface LinksService {
  Long registerLinkType(LinkType linkType);

  LinkType getLinkType(Long linkTypeId) throws InvalidLinkTypeException;

  LinkType[] getLinkTypes();

  Link getLink(Long linkId) throws InvalidLinkException;

  Link[] getLinksByLocalObject(LocalObject parent) throws InvalidLocalObjectTypeException;

  Link[] getChildLinks(Long folderId) throws InvalidFolderException;

  void createLink(Long parentFolderId, Link link) throws InvalidFolderException, InvalidLinkTypeException;

  Long createRootLink(Link link) throws InvalidLinkTypeException;

  void updateLink(Link link) throws InvalidLinkException;

  void updateLink(Link[] links) throws InvalidLinkException;

  void deleteLink(Long linkId) throws InvalidLinkException;

  void moveLinkToLocalObject(Long linkId, LocalObject parent) throws InvalidLinkException;

  void moveLinkToFolder(Long linkId, Long folderId) throws InvalidLinkException, InvalidFolderException;

  void moveLinkWithinParent(Long linkId, int newPosition) throws InvalidLinkException;

  void shiftLinkWithinParent(Long linkId, int relativeOffset) throws InvalidLinkException;

  Folder getFolder(Long folderId) throws InvalidFolderException;

  Folder[] getFoldersByLocalObject(LocalObject parent) throws InvalidLocalObjectTypeException;

  Folder[] getChildFolders(Long folderId) throws InvalidFolderException;

  /** The folder's subtree, down to the given number of levels. */
  TreePivot getTreeAtFolder(Long folderId, int levels) throws InvalidFolderException;

  void createFolder(Long parentFolderId, Folder folder) throws InvalidFolderException;

  Long createRootFolder(Folder folder);

  void updateFolder(Folder folder) throws InvalidFolderException;

  void deleteFolder(Long folderId) throws InvalidFolderException;

  void moveFolderToLocalObject(Long folderId, LocalObject parent) throws InvalidFolderException;

  void moveFolderToFolder(Long folderId, Long parentFolderId) throws InvalidFolderException,
      RecursiveRelationshipException;

  void shiftFolderWithinParent(Long folderId, int relativeOffset) throws InvalidFolderException;
}
