// Stand-in for the platform's portal page bean.
package com.torneno.suiteapi.portal;

import com.torneno.type.TypeRef;

import java.io.Serializable;
import java.sql.Timestamp;

public class Page implements Serializable {
  public static final int TYPE_PORTLETS = 0;
  public static final int TYPE_CUSTOM = 1;
  public static final int TYPE_DASHBOARD = 2;

  private Long id;
  private String uuid;
  private String name;
  private String description;
  private String url;
  private String template;
  private int type;
  private int zoneCount;
  private Long group;
  private Long categoryId;
  private String creator;
  private Timestamp dateCreated;
  private String modifier;
  private Timestamp dateModified;
  private boolean isPublic;
  private boolean approvalRequired;
  private int state;
  private String draftOwner;
  private int accessLevel;
  private PageRoleMap roleMap = new PageRoleMap();
  private Portlet[][] portlets;
  private TypeRef dataContextType;

  public Page() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTemplate() {
    return template;
  }

  public void setTemplate(String template) {
    this.template = template;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getZoneCount() {
    return zoneCount;
  }

  public void setZoneCount(int zoneCount) {
    this.zoneCount = zoneCount;
  }

  public Long getGroup() {
    return group;
  }

  public void setGroup(Long group) {
    this.group = group;
  }

  public Long getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(Long categoryId) {
    this.categoryId = categoryId;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public Timestamp getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(Timestamp dateCreated) {
    this.dateCreated = dateCreated;
  }

  public String getModifier() {
    return modifier;
  }

  public void setModifier(String modifier) {
    this.modifier = modifier;
  }

  public Timestamp getDateModified() {
    return dateModified;
  }

  public void setDateModified(Timestamp dateModified) {
    this.dateModified = dateModified;
  }

  public boolean isPublic() {
    return isPublic;
  }

  public void setPublic(boolean isPublic) {
    this.isPublic = isPublic;
  }

  public boolean isApprovalRequired() {
    return approvalRequired;
  }

  public void setApprovalRequired(boolean approvalRequired) {
    this.approvalRequired = approvalRequired;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public String getDraftOwner() {
    return draftOwner;
  }

  public void setDraftOwner(String draftOwner) {
    this.draftOwner = draftOwner;
  }

  public int getAccessLevel() {
    return accessLevel;
  }

  public void setAccessLevel(int accessLevel) {
    this.accessLevel = accessLevel;
  }

  public PageRoleMap getRoleMap() {
    return roleMap;
  }

  public void setRoleMap(PageRoleMap roleMap) {
    this.roleMap = roleMap;
  }

  public Portlet[][] getPortlets() {
    return portlets;
  }

  public void setPortlets(Portlet[][] portlets) {
    this.portlets = portlets;
  }

  public TypeRef getDataContextType() {
    return dataContextType;
  }

  public void setDataContextType(TypeRef dataContextType) {
    this.dataContextType = dataContextType;
  }
}
