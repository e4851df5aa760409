// Stand-in for the platform's tree node: the bean it shows and whether it can be expanded.
package com.torneno.asi.components.hierarchy;

public class Node {

  private final Object bean;
  private final boolean hasChildren;

  /**
   * A node whose children are not known yet, so it is shown as expandable.
   */
  public Node(Object bean) {
    this(bean, true);
  }

  public Node(Object bean, boolean hasChildren) {
    this.bean = bean;
    this.hasChildren = hasChildren;
  }

  public Object getBean() {
    return bean;
  }

  public boolean isHasChildren() {
    return hasChildren;
  }
}
