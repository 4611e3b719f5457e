package com.ibm.ccd.element.interfaces;

/** A spec: a named tree of nodes (grouping nodes and attributes) under its root node. */
public interface ISpec {

    int getId();

    String getName();

    /** The root node, named as the spec. */
    INode getRootNode();

    /** The node of this id, or null. */
    INode getINode(int nodeId);

    /** The node of this path (the names from the root's down, joined by "/"), or null. */
    INode getNodeByPath(String path);
}
