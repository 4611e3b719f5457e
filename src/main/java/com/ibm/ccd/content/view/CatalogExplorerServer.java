package com.ibm.ccd.content.view;

/** The settings of the catalog explorer's data. */
public class CatalogExplorerServer {

    /** Whether the numbers of items in categories are left uncounted (they are counted here). */
    public static final boolean CATEGORY_ITEM_COUNT_FEATURE_DISABLED = false;
}
