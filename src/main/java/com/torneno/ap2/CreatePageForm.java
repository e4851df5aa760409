/*
 * Struts form bean holding the input of the create-page wizard. CreatePageAction reads it in
 * validate and main and passes it to PortalActionsUtil.createPage. Apart from the category setter,
 * its accessors store and return values unchanged.
 */
package com.torneno.ap2;

public class CreatePageForm extends PageForm {
  
  /**
   * Page type: 1 is always rejected by validation, 2 is a dashboard page, and 0 and 2 receive
   * portlets.
   */
  private int _type;
  private String _url;
  private String _name;
  private String _description;
  private Long _category;
  private Long _group;
  private int _numZones;
  /**
   * Portlet type names added to the new page; null or empty adds none.
   */
  private String[] _portlets;
  private String _wizardId;
  private String _template;
  
  public int getType() {
    return _type;
  }
  
  public void setType(int type) {
    _type = type;
  }
  
  public String getUrl() {
    return _url;
  }
  
  public void setUrl(String url) {
    _url = url;
  }
  
  public void setName(String name) {
    _name = name;
  }
  
  public String getName() {
    return _name;
  }
  
  public void setDescription(String description) {
    _description = description;
  }
  
  public String getDescription() {
    return _description;
  }
  
  /**
   * The -1 sentinel is stored as null: setCategory(-1L) leaves getCategory() null, while 5L is
   * kept as 5.
   */
  public void setCategory(Long category) {
    // -1 means no category
    if (category.intValue() == -1) {
      _category = null;
    } else {
      _category = category;
    }
  }
  
  public Long getCategory() {
    return _category;
  }
  
  /**
   * Bound as the gid property even though it fills _group.
   */
  public void setGid(Long groupId) {
    _group = groupId;
  }
  
  public Long getGid() {
    return _group;
  }
  
  public int getNumZones() {
    return _numZones;
  }

  public void setNumZones(int numZones) {
    _numZones = numZones;
  }

  public void setPortlets(String[] portlets) {
    _portlets = portlets;
  }

  public String[] getPortlets() {
    return _portlets;
  }
  
  public String getWizardId() {
    return _wizardId;
  }

  public void setWizardId(String wizardId) {
    _wizardId = wizardId;
  }  

  public String getTemplate() {
    return _template;
  }

  public void setTemplate(String template) {
    _template = template;
  }
}
