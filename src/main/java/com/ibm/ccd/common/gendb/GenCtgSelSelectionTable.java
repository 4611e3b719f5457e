package com.ibm.ccd.common.gendb;

/** The table tctg_sel_selection, the item selections. */
public class GenCtgSelSelectionTable {

    /** The id of a selection not saved yet. */
    public static final int SELECTION_ID_DEFAULT_VALUE = -1;
}
