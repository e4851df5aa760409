package com.torneno.ap2.p.links;

import com.torneno.common.struts.BaseActionForm;
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.Link;
import com.torneno.suiteapi.portal.portlets.links.LinkType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Form bean for the links portlet actions.
 */

@SuppressWarnings("rawtypes")
public class LinksForm extends BaseActionForm {
  public static final String DEFAULT_URL_PREFIX = "http://";

  // move types for changing the parent folder of a link or folder
  public static final int MOVE_TYPE_NONE = -1;
  /**
   * These values are compared with the integer parsed from the moveTypeLink and moveTypeFolder
   * request parameters in UpdateLink and UpdateLinkFolder. Renumbering them changes which
   * submitted value triggers each move.
   */
  public static final int MOVE_TO_ROOT = 0;
  public static final int MOVE_TO_FOLDER = 1;

  /**
   * Holds Link elements in a raw list. getLinkArray casts every element, so adding any other type
   * fails there with ClassCastException.
   */
  private List            _links                         = new ArrayList(); //List<Link>
  private Folder[]        _folders                       = new Folder[0];
  /**
   * Folder and Link start as empty instances, so getFolder() and getLink() return non-null before
   * any setter runs. UpdateLink and UpdateLinkFolder call getId() on them without a null check.
   */
  private Folder          _parentFolder                  = new Folder();
  private Folder          _folder                        = new Folder();
  private Long            _folderId;
  private Link            _link                          = new Link();
  private Long            _linkId;
  /**
   * Has no default, so getLinkTypeArray returns null until setLinkTypeArray is called.
   */
  private LinkType[]      _linkTypes;
  private String          _rootNodeId;
  private Integer         _rootNodeType;
  /**
   * Has no default, so getIntuitiveUrlArray returns null until it is set.
   */
  private String[]        _intuitiveUrlArray;
  private String          _inputExternal;
  private String          _inputEmail;
  /**
   * The picker ids are Long rather than long, so an unset picker stays null instead of 0.
   */
  private Long            _inputPickerInternalPage;
  private Long            _inputPickerDocument;
  private Long            _inputPickerFolder;
  private Long            _inputPickerKnowledgeCenter;
  private Long            _inputPickerCollaborationCommunity;
  private Long            _inputPickerThread;
  private Long            _inputPickerForum;
  private String			  _linkDisplayValue;

  public Folder getParentFolder() {
    return _parentFolder;
  }

  public void setParentFolder(Folder parentFolder_) {
    _parentFolder = parentFolder_;
  }

  public Link getLink() {
    return _link;
  }

  public void setLink(Link link_) {
    _link = link_;
  }

  public Folder getFolder() {
    return _folder;
  }

  public void setFolder(Folder folder_) {
    _folder = folder_;
  }

  public Long getFolderId() {
    return _folderId;
  }

  public void setFolderId(Long folderId_) {
    _folderId = folderId_;
  }

  public Long getLinkId() {
    return _linkId;
  }

  public void setLinkId(Long linkId_) {
    _linkId = linkId_;
  }

  public Folder[] getFolderArray() {
    return _folders;
  }

  public void setFolderArray(Folder[] folders_) {
    _folders = folders_;
  }

  public LinkType[] getLinkTypeArray() {
    return _linkTypes;
  }

  public void setLinkTypeArray(LinkType[] linkTypeArray_) {
    _linkTypes = linkTypeArray_;
  }

  /**
   * Builds a new array on every call. An empty list gives a zero-length array, never null.
   */
  public Link[] getLinkArray() {
    ArrayList tmp = new ArrayList(_links.size());
    Iterator i = _links.iterator();
    while (i.hasNext()) {
      // Throws ClassCastException if the list holds anything other than a Link.
      Link ltmp = (Link)i.next();
      tmp.add(ltmp);
    }
    return (Link[])tmp.toArray(new Link[0]);
  }

  /**
   * Copies the references into a new list, so replacing elements of the passed array later does
   * not change the form. A null argument throws NullPointerException at links_.length.
   */
  public void setLinkArray(Link[] links_) {
    _links = new ArrayList(links_.length);
    _links.addAll(Arrays.asList(links_));
  }

  /**
   * @return Returns the rootNodeId.
   */
  public String getRootNodeId() {
    return _rootNodeId;
  }

  /**
   * @param rootNodeId_
   *          The rootNodeId to set.
   */
  public void setRootNodeId(String rootNodeId_) {
    _rootNodeId = rootNodeId_;
  }

  /**
   * @return Returns the rootNodeType.
   */
  public Integer getRootNodeType() {
    return _rootNodeType;
  }

  /**
   * @param rootNodeType_
   *          The rootNodeType to set.
   */
  public void setRootNodeType(Integer rootNodeType_) {
    _rootNodeType = rootNodeType_;
  }

  /**
   * @return Returns the IntuitiveUrlArray.
   */
  public String[] getIntuitiveUrlArray() {
    return _intuitiveUrlArray;
  }

  /**
   * @param intuitiveUrls_
   *          The IntuitiveUrlArray to set.
   */
  public void setIntuitiveUrlArray(String[] intuitiveUrls_) {
    _intuitiveUrlArray = intuitiveUrls_;
  }

  /**
   * @return Returns the _inputEmail.
   */
  public String get_inputEmail() {
    return _inputEmail;
  }

  /**
   * @param email
   *          The _inputEmail to set.
   */
  public void set_inputEmail(String email) {
    _inputEmail = email;
  }

  /**
   * @return Returns the _inputExternal.
   */
  public String get_inputExternal() {
    return _inputExternal;
  }

  /**
   * @param external
   *          The _inputExternal to set.
   */
  public void set_inputExternal(String external) {
    _inputExternal = external;
  }

  /**
   * @return Returns the _inputPickerCollaborationCommunity.
   */
  public Long get_inputPickerCollaborationCommunity() {
    return _inputPickerCollaborationCommunity;
  }

  /**
   * @param pickerCollaborationCommunity
   *          The _inputPickerCollaborationCommunity to set.
   */
  public void set_inputPickerCollaborationCommunity(Long pickerCollaborationCommunity) {
    _inputPickerCollaborationCommunity = pickerCollaborationCommunity;
  }

  /**
   * @return Returns the _inputPickerDocument.
   */
  public Long get_inputPickerDocument() {
    return _inputPickerDocument;
  }

  /**
   * @param pickerDocument
   *          The _inputPickerDocument to set.
   */
  public void set_inputPickerDocument(Long pickerDocument) {
    _inputPickerDocument = pickerDocument;
  }

  /**
   * @return Returns the _inputPickerFolder.
   */
  public Long get_inputPickerFolder() {
    return _inputPickerFolder;
  }

  /**
   * @param pickerFolder
   *          The _inputPickerFolder to set.
   */
  public void set_inputPickerFolder(Long pickerFolder) {
    _inputPickerFolder = pickerFolder;
  }

  /**
   * @return Returns the _inputPickerForum.
   */
  public Long get_inputPickerForum() {
    return _inputPickerForum;
  }

  /**
   * @param pickerForum
   *          The _inputPickerForum to set.
   */
  public void set_inputPickerForum(Long pickerForum) {
    _inputPickerForum = pickerForum;
  }

  /**
   * @return Returns the _inputPickerInternalPage.
   */
  public Long get_inputPickerInternalPage() {
    return _inputPickerInternalPage;
  }

  /**
   * @param pickerInternalPage
   *          The _inputPickerInternalPage to set.
   */
  public void set_inputPickerInternalPage(Long pickerInternalPage) {
    _inputPickerInternalPage = pickerInternalPage;
  }

  /**
   * @return Returns the _inputPickerKnowledgeCenter.
   */
  public Long get_inputPickerKnowledgeCenter() {
    return _inputPickerKnowledgeCenter;
  }

  /**
   * @param pickerKnowledgeCenter
   *          The _inputPickerKnowledgeCenter to set.
   */
  public void set_inputPickerKnowledgeCenter(Long pickerKnowledgeCenter) {
    _inputPickerKnowledgeCenter = pickerKnowledgeCenter;
  }

  /**
   * @return Returns the _inputPickerThread.
   */
  public Long get_inputPickerThread() {
    return _inputPickerThread;
  }

  /**
   * @param pickerThread
   *          The _inputPickerThread to set.
   */
  public void set_inputPickerThread(Long pickerThread) {
    _inputPickerThread = pickerThread;
  }
  public String getLinkDisplayValue() {
	    return _linkDisplayValue;
	  }

	  public void setLinkDisplayValue(String linkDisplayValue_) {
	    _linkDisplayValue = linkDisplayValue_;
	  }
}
