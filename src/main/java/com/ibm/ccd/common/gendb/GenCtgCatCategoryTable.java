package com.ibm.ccd.common.gendb;

/** The table tctg_cat_category, the categories of the hierarchies. */
public class GenCtgCatCategoryTable {

    /** The id of no category. */
    public static final int ID_DEFAULT_VALUE = -1;
}
