/*
 * Marker node type for the group tree's root. It adds nothing to GenericNode.
 */
package com.torneno.ap2.p.links.asi;

import com.torneno.asi.components.hierarchy.beans.GenericNode;

public class LinksGroupHome extends GenericNode {

  
}
