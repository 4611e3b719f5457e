package com.ibm.ccd.element.interfaces;

/** A node of a mutable spec, which can be moved among its siblings. */
public interface IMutableNode extends INode {

    /** Swaps the node with the sibling before it; nothing happens to the first one. */
    void moveUp();

    /** Swaps the node with the sibling after it; nothing happens to the last one. */
    void moveDown();

    /** Moves the node (with the nodes under it) to just before another node, under that node's parent. */
    void moveBefore(IMutableNode node);
}
