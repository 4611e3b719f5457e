package com.ibm.ccd.element.interfaces;

import java.util.List;

/** A node of a spec. */
public interface INode {

    /** The node's id; -1 until its spec is saved. */
    int getId();

    /** The node's name: the last part of its path. */
    String getName();

    /** The names from the root node's down to this one, joined by "/". */
    String getPath();

    /** The parent node; null for the root. */
    INode getParent();

    /** The child nodes, in their order. */
    List getChildren();

    /** The value of a node attribute (a CommonAttributesEnum db name), or null. */
    String getAttribute(String name);
}
