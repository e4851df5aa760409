// Stand-in for the platform's view of a tree around one node: its subtree and the path to it.
package com.torneno.suiteapi.common;

import java.io.Serializable;

public class TreePivot implements Serializable {
  private final Tree subtree;
  private final TreeNode[] breadcrumbs;

  /** The breadcrumbs run from the root down to the pivot node. */
  public TreePivot(Tree subtree, TreeNode[] breadcrumbs) {
    this.subtree = subtree;
    this.breadcrumbs = breadcrumbs;
  }

  public Tree getSubtree() {
    return subtree;
  }

  public TreeNode[] getBreadcrumbs() {
    return breadcrumbs;
  }

  /** Sets each breadcrumb's data from the array, by position. */
  public void populateBreadcrumbs(Object[] data) {
    if (breadcrumbs == null) {
      return;
    }
    for (int i = 0; i < breadcrumbs.length && i < data.length; i++) {
      breadcrumbs[i].setData(data[i]);
    }
  }
}
