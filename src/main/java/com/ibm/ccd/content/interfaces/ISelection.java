package com.ibm.ccd.content.interfaces;

/** An item selection of a catalog version. */
public interface ISelection {

    /** The selection's id; -1 until it is saved. */
    int getId();

    String getName();

    /** The object group the selection is in (0: the default group). */
    int getObjectGroupId();
}
