/*
 * Mutable model of one top navigation entry: a fixed id and name, an optional description and
 * icon, a flag for built-in entries, and an ordered list of secondary items that each point to
 * default content. Secondary items can only be added through addSecondaryNavigationItem, and
 * readers get a read-only view.
 */
package com.torneno.ap2.appportal;

import com.torneno.common.net.URI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopNavigationItem {
  private final String id;
  private final String name;
  private String description;
  private List<SecondaryNavigationItem> secondaryNavigationItems;
  /**
   * Stays null until setIconPath is called, which happens only when the icon path parses.
   */
  private URI icon;
  private boolean staticItem;
  
  public TopNavigationItem(String id, String name) {
    this.secondaryNavigationItems = new ArrayList<SecondaryNavigationItem>();
    this.id = id;
    this.name = name;
  }
  
  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Items keep their insertion order, and duplicate ids are not checked for.
   */
  public void addSecondaryNavigationItem(String id, String name, URI defaultContent) {
    secondaryNavigationItems.add(new SecondaryNavigationItem(id, name, defaultContent));
  }
  
  /**
   * The read-only view wraps the live list, so items added later are visible through a view
   * obtained earlier.
   */
  public List<SecondaryNavigationItem> getSecondaryNavigationItems() {
    return Collections.unmodifiableList(secondaryNavigationItems);
  }
  
  public URI getIconPath() {
    return icon;
  }
  
  public void setIconPath(URI iconLocation) {
    this.icon = iconLocation;
  }
  
  public void setStaticItem(boolean isStaticItem) {
    this.staticItem = isStaticItem;
  }
  
  public boolean isStaticItem() {
    return staticItem;
  }

  public static final class SecondaryNavigationItem {
    private String id;
    private String name;
    private URI defaultContent;
    
    /**
     * The private constructor means only the enclosing class creates these, through
     * addSecondaryNavigationItem.
     */
    private SecondaryNavigationItem(String id, String name, URI defaultContent) {
      this.id = id;
      this.name = name;
      this.defaultContent = defaultContent;
    }
    
    public String getId() {
      return id;
    }
    
    public String getName() {
      return name;
    }
    
    /**
     * Converts the URI to a string on every call. All shown callers pass a non-null URI.
     */
    public String getDefaultContent() {
      return defaultContent.toString();
    }
  }
}
