// Stand-in for the platform's portlet bean.
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

public class Portlet implements Serializable {
  private Long id;
  private String name;
  private String portletType;
  private String frame;
  private String creator;
  private Timestamp dateCreated;
  private Map<String, Object> parameters;
  private boolean inheritsSecurity;
  private boolean isPublic;
  private boolean shareable;
  private int accessLevel;
  private Boolean portletTypeEditable;
  private PortalRoleMap roleMap;

  public Portlet() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPortletType() {
    return portletType;
  }

  public void setPortletType(String portletType) {
    this.portletType = portletType;
  }

  public String getFrame() {
    return frame;
  }

  public void setFrame(String frame) {
    this.frame = frame;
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

  public Map<String, Object> getParameters() {
    return parameters;
  }

  public void setParameters(Map<String, Object> parameters) {
    this.parameters = parameters;
  }

  public boolean getInheritsSecurity() {
    return inheritsSecurity;
  }

  public void setInheritsSecurity(boolean inheritsSecurity) {
    this.inheritsSecurity = inheritsSecurity;
  }

  public boolean isPublic() {
    return isPublic;
  }

  public void setPublic(boolean isPublic) {
    this.isPublic = isPublic;
  }

  public boolean isShareable() {
    return shareable;
  }

  public void setShareable(boolean shareable) {
    this.shareable = shareable;
  }

  public int getAccessLevel() {
    return accessLevel;
  }

  public void setAccessLevel(int accessLevel) {
    this.accessLevel = accessLevel;
  }

  public Boolean getPortletTypeEditable() {
    return portletTypeEditable;
  }

  public void setPortletTypeEditable(Boolean portletTypeEditable) {
    this.portletTypeEditable = portletTypeEditable;
  }

  public PortalRoleMap getRoleMap() {
    return roleMap;
  }

  public void setRoleMap(PortalRoleMap roleMap) {
    this.roleMap = roleMap;
  }
}
