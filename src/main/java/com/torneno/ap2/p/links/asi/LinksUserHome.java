/*
 * A type-only subclass of GenericNode that adds no fields or methods.
 */
package com.torneno.ap2.p.links.asi;

import com.torneno.asi.components.hierarchy.beans.GenericNode;

public class LinksUserHome
extends GenericNode
{
}
