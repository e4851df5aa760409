// Stand-in for the platform's tree: a node with child trees, walked in pre-order for bulk ids and data.
package com.torneno.suiteapi.common;

import java.util.ArrayList;
import java.util.List;

public class Tree extends TreeNode {
  public static final Integer SORT_BY_NAME = Integer.valueOf(1);

  private final Tree[] children;

  public Tree(Long id, String name, Tree[] children) {
    super(id, name);
    this.children = children == null ? new Tree[0] : children;
  }

  /** Never null; a leaf has none. */
  public Tree[] getChildren() {
    return children;
  }

  /** This node's id, then its descendants' in pre-order. */
  public Long[] retrieveTreeIds() {
    List<Tree> nodes = preOrder();
    Long[] ids = new Long[nodes.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = nodes.get(i).getId();
    }
    return ids;
  }

  /** The nodes' data, in the order of retrieveTreeIds. */
  public Object[] retrieveTreeData() {
    List<Tree> nodes = preOrder();
    Object[] data = new Object[nodes.size()];
    for (int i = 0; i < data.length; i++) {
      data[i] = nodes.get(i).getData();
    }
    return data;
  }

  /** Sets each node's data from the array, in the order of retrieveTreeIds. */
  public void populateTree(Object[] data) {
    List<Tree> nodes = preOrder();
    for (int i = 0; i < nodes.size() && i < data.length; i++) {
      nodes.get(i).setData(data[i]);
    }
  }

  private List<Tree> preOrder() {
    List<Tree> nodes = new ArrayList<Tree>();
    collect(this, nodes);
    return nodes;
  }

  private static void collect(Tree tree, List<Tree> nodes) {
    nodes.add(tree);
    for (Tree child : tree.children) {
      collect(child, nodes);
    }
  }
}
