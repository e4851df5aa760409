/*
 * Holds a lightweight favorite record: a type code and id kept by LocalObject, plus a display
 * name. Each constructor that takes a domain object calls the private set overload for that
 * object's declared type, which picks a fixed ObjectTypeMapping code and copies the id and a name.
 * Content is the one exception: getLocalObjectTypeForContent chooses its type from the object's
 * runtime subclass and throws if none match. The static getFDs overloads turn an array into a
 * descriptor array of the same length, one element at a time, and return null when given a null
 * array.
 */
package com.torneno.ap2.favorites;

import com.torneno.suiteapi.collaboration.Community;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ThreadSummary;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;
import com.torneno.suiteapi.portal.PageInfo;

public class FavoriteDescriptor extends LocalObject implements DeepCloneable {
  
  private static final long serialVersionUID = 1L;
  
  private String _name;

  /**
   * Leaves type, id and name unset; only subclasses and classes in the same package can call it.
   */
  protected FavoriteDescriptor() {
    super();
  }

  /**
   * The name stays null, so toString shows "name=null" and FavoriteDescriptorNameComparator sorts
   * this descriptor before any named one.
   */
  public FavoriteDescriptor(Integer type_, Long id_) {
    super(type_, id_);
  }

  public FavoriteDescriptor(Integer type_, Long id_, String name_) {
    super(type_, id_);
    this._name = name_;
  }

  /**
   * Java picks the constructor, and so the set overload, from the argument's declared type at
   * compile time, so a Document passed through a Content reference takes the Content path.
   */
  public FavoriteDescriptor(final PageInfo o_) {
    super();
    
    set(o_);
  }
  public FavoriteDescriptor(final Forum o_) {
    super();
    
    set(o_);
  }
  public FavoriteDescriptor(final ThreadSummary o_) {
    super();
    
    set(o_);
  }
  public FavoriteDescriptor(final Content o_) {
    super();
    
    set(o_);
  }
  public FavoriteDescriptor(final Document o_) {
    super();
    
    set(o_);
  }
  public FavoriteDescriptor(final Folder o_) {
    super();
    
    set(o_);
  }
  public FavoriteDescriptor(final KnowledgeCenter o_) {
    super();
    
    set(o_);
  }
  public FavoriteDescriptor(Community o_) {
    super();
    
    set(o_);
  }
  
  private void set(final PageInfo o_) {
    setType(ObjectTypeMapping.TYPE_PAGE);
    setId(o_.getId());
    _name = o_.getName();
  }
  private void set(final Forum o_) {
    setType(ObjectTypeMapping.TYPE_FORUM);
    setId(o_.getId());
    _name = o_.getName();
  }
  /**
   * A thread has no name here, so its root subject is used as the display name.
   */
  private void set(final ThreadSummary o_) {
    setType(ObjectTypeMapping.TYPE_DISCUSSION_THREAD);
    setId(o_.getId());
    _name = o_.getRootSubject();
  }
  private void set(final Content o_) {
    // The type is worked out before the id is read, so an unmapped or null Content throws
    // IllegalArgumentException before any field is set.
    setType(this.getLocalObjectTypeForContent(o_));
    setId(o_.getId());
    _name = o_.getName();
  }
  private void set(final Document o_) {
    setType(ObjectTypeMapping.TYPE_DOCUMENT);
    setId(o_.getId());
    _name = o_.getName();
  }
  private void set(final Folder o_) {
    setType(ObjectTypeMapping.TYPE_FOLDER);
    setId(o_.getId());
    _name = o_.getName();
  }
  private void set(final KnowledgeCenter o_) {
    setType(ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER);
    setId(o_.getId());
    _name = o_.getName();
  }
  private void set(final Community o_) {
      setType(ObjectTypeMapping.TYPE_COMMUNITY);
      setId(o_.getId());
      _name = o_.getName();
    }
  
  /**
   * Maps a Content object to its local object type.
   */
  protected Integer getLocalObjectTypeForContent(final Content c_) {
    // The subclass checks run in this order and the first match wins. None of these classes is the
    // collaboration type of the same name that the other constructors take.
    if (c_ instanceof com.torneno.suiteapi.knowledge.Community) {
      return ObjectTypeMapping.TYPE_COMMUNITY;
    } else if (c_ instanceof com.torneno.suiteapi.knowledge.KnowledgeCenter) {
      return ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER;
    } else if (c_ instanceof KnowledgeFolder) {
      return ObjectTypeMapping.TYPE_FOLDER;
    } else if (c_ instanceof com.torneno.suiteapi.knowledge.Document) {
      return ObjectTypeMapping.TYPE_DOCUMENT;
    } else {
      // A null c_ fails every instanceof test and ends here too, with "null" in the message.
      throw new IllegalArgumentException("The type of the given Content object (" + c_ + ") does not have a corresponding " +
          "type in " + ObjectTypeMapping.class);
    }
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    this._name = name_;
  }

  /**
   * For example, id 42 with name "Reports" prints as "{id=42, type=<type>, name=Reports}".
   */
  public String toString() {
    return "{id=" + getId() + ", type=" + getType() + ", name=" + getName() + "}";
  }

  /**
   * Every descriptor gets the same type_ and a null name. A null element in ids_ becomes a
   * descriptor with a null id rather than an error.
   */
  public static FavoriteDescriptor[] getFDs(final Integer type_, final Long[] ids_) {
    if(ids_ == null) {
      return null;
    }
    
    // An empty input gives an empty array, not null.
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[ids_.length];
    
    for(int i = 0; i < ids_.length; i++) {
      fds[i] = new FavoriteDescriptor(type_, ids_[i]);
    }
    
    return fds;
  }
  
  public static FavoriteDescriptor[] getFDs(final PageInfo[] objects_) {
    if(objects_ == null) {
      return null;
    }
    
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[objects_.length];
    
    for(int i = 0; i < objects_.length; i++) {
      // A null element makes the constructor call getId() on null, which throws
      // NullPointerException, and no array is returned.
      fds[i] = new FavoriteDescriptor(objects_[i]);
    }
    
    return fds;
  }
  
  public static FavoriteDescriptor[] getFDs(final Forum[] objects_) {
    if(objects_ == null) {
      return null;
    }
    
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[objects_.length];
    
    for(int i = 0; i < objects_.length; i++) {
      fds[i] = new FavoriteDescriptor(objects_[i]);
    }
    
    return fds;
  }
  
  public static FavoriteDescriptor[] getFDs(final ThreadSummary[] objects_) {
    if(objects_ == null) {
      return null;
    }
    
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[objects_.length];
    
    for(int i = 0; i < objects_.length; i++) {
      fds[i] = new FavoriteDescriptor(objects_[i]);
    }
    
    return fds;
  }
  
  public static FavoriteDescriptor[] getFDs(final Content[] objects_) {
    if(objects_ == null) {
      return null;
    }
    
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[objects_.length];
    
    for(int i = 0; i < objects_.length; i++) {
      // One element of an unmapped Content subclass throws IllegalArgumentException and stops the
      // whole conversion.
      fds[i] = new FavoriteDescriptor(objects_[i]);
    }
    
    return fds;
  }
  
  public static FavoriteDescriptor[] getFDs(final Document[] objects_) {
    if(objects_ == null) {
      return null;
    }
    
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[objects_.length];
    
    for(int i = 0; i < objects_.length; i++) {
      fds[i] = new FavoriteDescriptor(objects_[i]);
    }
    
    return fds;
  }
  
  public static FavoriteDescriptor[] getFDs(final Folder[] objects_) {
    if(objects_ == null) {
      return null;
    }
    
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[objects_.length];
    
    for(int i = 0; i < objects_.length; i++) {
      fds[i] = new FavoriteDescriptor(objects_[i]);
    }
    
    return fds;
  }
  
  public static FavoriteDescriptor[] getFDs(final KnowledgeCenter[] objects_) {
    if(objects_ == null) {
      return null;
    }
    
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[objects_.length];
    
    for(int i = 0; i < objects_.length; i++) {
      fds[i] = new FavoriteDescriptor(objects_[i]);
    }
    
    return fds;
  }
  
  public static FavoriteDescriptor[] getFDs(final Community[] objects_) {
    if(objects_ == null) {
      return null;
    }
    
    final FavoriteDescriptor[] fds = new FavoriteDescriptor[objects_.length];
    
    for(int i = 0; i < objects_.length; i++) {
      fds[i] = new FavoriteDescriptor(objects_[i]);
    }
    
    return fds;
  }
  
  /**
   * Hands back whatever LocalObject's clone returns, typed as Object, so callers must cast it.
   */
  public Object clone() {
    return super.clone();
  }
  
}
