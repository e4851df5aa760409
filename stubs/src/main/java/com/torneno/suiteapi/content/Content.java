// Stand-in for the platform's content item bean, the base of the knowledge and rule content types.
package com.torneno.suiteapi.content;

public class Content {

  /**
   * The id of the root of the knowledge content tree.
   */
  public static final Long KNOWLEDGE_ROOT = new Long(1L);

  private Long _id;
  private String _name;
  private String _description;
  private Integer _type;

  public Content() {
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    _id = id_;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }

  public String getDescription() {
    return _description;
  }

  public void setDescription(String description_) {
    _description = description_;
  }

  public Integer getType() {
    return _type;
  }

  public void setType(Integer type_) {
    _type = type_;
  }

  public String toString() {
    return getClass().getName() + "{id=" + _id + ", type=" + _type + ", name=" + _name + "}";
  }
}
