package com.ibm.ccd.element.interfaces;

/** A spec that can be changed, then saved. */
public interface IMutableSpec extends ISpec {

    /** Removes the node of this path with the nodes under it. */
    void removeNode(String path);

    /**
     * Saves the spec: a new spec gets its rows, a changed one a new version of the rows that changed.
     * Returns the number of rows written (0 when nothing changed).
     */
    int toDB(int mode);
}
