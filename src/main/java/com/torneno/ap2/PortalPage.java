/*
 * Serializable bean for one portal page: identity, descriptive and audit fields, layout (template,
 * zone count, a two-dimensional portlet array), workflow state and access lists. The access-list
 * accessors hold no data of their own; they forward to a PrivatePageRoleMap that must first be
 * supplied through setRoleMap. Equality and hashing depend only on the id.
 */
package com.torneno.ap2;

import java.io.Serializable;
import java.sql.Timestamp;

public class PortalPage implements Serializable {

  /**
   * Values for _state. setState stores any int without checking it against these constants, and a
   * new instance starts at 0, which is NEW_DRAFT.
   */
  public static final int     NEW_DRAFT        = 0;
  public static final int     NEW_SUBMITTED    = 1;
  public static final int     PUBLISHED        = 2;
  public static final int     DRAFT            = 3;
  public static final int     SUBMITTED        = 4;
  public static final int     LOCKED           = 5;

  private boolean             _approval;
  private String              _creator;
  private String              _description;
  private Timestamp           _created;
  private String              _modifier;
  private Timestamp           _modified;
  private String              _template;
  private Long                _categoryId;
  private Long                _group;
  private int                 _zoneCount;
  /**
   * Held and returned by reference: setPortlets keeps the caller's array and getPortlets hands
   * back that same array, so an edit through either side changes this page. Nothing here ties its
   * dimensions to _zoneCount.
   */
  private Portlet[][]         _portlets;
  private int                 _state;
  private String              _draftOwner;
  /**
   * Backing store for every administrator, editor and viewer accessor below. It stays null until
   * setRoleMap is called, and those accessors dereference it without a check.
   */
  private PrivatePageRoleMap  _prm;
  private boolean             _public = false;
  private String              _associatedGroupName;
  private int                 _privileges = 0;
  private String              _name;
  private Long                _id;
  private int                 _type;
  private String              _url;
  /**
   * PortalRequest reads this through getCurrentPortalPage to get the data context type of the page
   * stored on the request.
   */
  private Long                dataContextTypeId;

  public PortalPage() {
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id) {
    _id = id;
  }

  public int getState() {
    return _state;
  }

  public void setState(int state) {
    _state = state;
  }

  public String getDraftOwner() {
    return _draftOwner;
  }

  public void setDraftOwner(String draftOwner) {
    _draftOwner = draftOwner;
  }

  public String getCreator() {
    return _creator;
  }

  public String getModifier() {
    return _modifier;
  }

  public String getDescription() {
    return _description;
  }

  public Timestamp getDateCreated() {
    return _created;
  }

  public Timestamp getDateModified() {
    return _modified;
  }

  public String getTemplate() {
    return _template;
  }

  public Portlet[][] getPortlets() {
    return _portlets;
  }

  public Long getGroup() {
    return _group;
  }

  public boolean getApprovalRequired() {
    return _approval;
  }

  public Long getCategoryId() {
    return _categoryId;
  }

  public void setCreator(String creator) {
    _creator = creator;
  }

  public void setModifier(String modifier) {
    _modifier = modifier;
  }

  public void setDescription(String description) {
    _description = description;
  }

  public void setDateCreated(Timestamp created) {
    _created = created;
  }

  public void setDateModified(Timestamp modified) {
    _modified = modified;
  }

  public void setPortalInstanceId(int portalInstanceId) {
  }

  public void setTemplate(String template) {
    _template = template;
  }

  public void setPortlets(Portlet[][] portlets) {
    _portlets = portlets;
  }

  public void setCategoryId(Long categoryId) {
    _categoryId = categoryId;
  }

  public void setApprovalRequired(boolean approvalRequired) {
    _approval = approvalRequired;
  }

  public void setGroup(Long group) {
    _group = group;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PortalPage))
      return false;
    PortalPage other = (PortalPage) obj;
    // Equality is by id alone, compared through intValue, so only the low 32 bits count: ids 1 and
    // 4294967297 both give 1 and compare equal. Both pages need a non-null id here, and any object
    // that is not a PortalPage, null included, gives false.
    return getId().intValue() == other.getId().intValue();
  }

  @Override
  public int hashCode() {
    // Uses the same intValue as equals, so pages that are equal hash alike. A page without an id
    // falls back to identity hashing, so its hash changes once setId assigns one, which matters if
    // the page is already in a hash-based collection.
    return _id == null ? super.hashCode() : _id.intValue();
  }

  public int getZoneCount() {
    return _zoneCount;
  }

  public void setZoneCount(int zoneCount) {
    _zoneCount = zoneCount;
  }

  public void setRoleMap(PrivatePageRoleMap roleMap) {
    _prm = roleMap;
  }

  public PrivatePageRoleMap getRoleMap() {
    return _prm;
  }

  /**
   * Pure delegation to the role map; whatever array it returns comes back as is, with no copy made
   * here.
   */
  public String[] getAdministrators() {
    return _prm.getAdministrators();
  }

  public void setAdministrators(String[] admins) {
    _prm.setAdministrators(admins);
  }

  public String[] getAdminGroupNames() {
    return _prm.getAdministratorGroupNames();
  }

  /**
   * Takes Long ids and forwards them to setAdministratorGroups, the same target that
   * setAdminGroups uses.
   */
  public void setAdminGroupNames(Long[] adminGroups) {
    _prm.setAdministratorGroups(adminGroups);
  }

  public Long[] getAdminGroups() {
    return _prm.getAdministratorGroups();
  }

  public void setAdminGroups(Long[] groups) {
    _prm.setAdministratorGroups(groups);
  }

  public String[] getEditors() {
    return _prm.getEditors();
  }

  public void setEditors(String[] editors) {
    _prm.setEditors(editors);
  }

  public String[] getEditorGroupNames() {
    return _prm.getEditorGroupNames();
  }

  public void setEditorGroupNames(String[] groups) {
    _prm.setEditorGroupNames(groups);
  }

  public Long[] getEditorGroups() {
    return _prm.getEditorGroups();
  }

  public void setEditorGroups(Long[] groups) {
    _prm.setEditorGroups(groups);
  }

  public String[] getViewers() {
    return _prm.getViewers();
  }

  public void setViewers(String[] viewers) {
    _prm.setViewers(viewers);
  }

  public String[] getViewerGroupNames() {
    return _prm.getViewerGroupNames();
  }

  public void setViewerGroupNames(String[] groups) {
    _prm.setViewerGroupNames(groups);
  }

  public Long[] getViewerGroups() {
    return _prm.getViewerGroups();
  }

  public void setViewerGroups(Long[] groups) {
    _prm.setViewerGroups(groups);
  }

  public void setPublic(boolean isPublic) {
    _public = isPublic;
  }

  public boolean isPublic() {
    return _public;
  }

  public String getAssociatedGroupName() {
    return _associatedGroupName;
  }

  public void setAssociatedGroupName(String associatedGroupName) {
    _associatedGroupName = associatedGroupName;
  }

  public void setPrivileges(int privileges) {
    _privileges = privileges;
  }

  public int getPrivileges() {
    return _privileges;
  }

  /**
   * @return Returns the type.
   */
  public int getType() {
    return _type;
  }

  /**
   * @param type The type to set.
   */
  public void setType(int type) {
    _type = type;
  }

  /**
   * @return Returns the url.
   */
  public String getUrl() {
    return _url;
  }

  /**
   * @param url The url to set.
   */
  public void setUrl(String url) {
    _url = url;
  }

  public Long getDataContextTypeId() {
    return dataContextTypeId;
  }

  public void setDataContextTypeId(Long dataContextTypeId) {
    this.dataContextTypeId = dataContextTypeId;
  }

  @Override
  public String toString() {
    // Only id, name, type, state and data context type id are printed, so logging a page never
    // touches the role map or the portlet array.
    return "PortalPage[id=" + _id + ", name=" + _name + ", type=" + _type + ", state=" + _state + ", dataCxtTypeId="
        + dataContextTypeId + "]";
  }

}
