package com.ibm.ccd.content.common;

/** The limits of the entries (items, categories) the explorers fetch at a time. */
public class EntryDataGatherer {

    /** The most items a search or a category lists. */
    public static final int DEFAULT_MAX_ITEM_ROW_LIMIT = 500;
    /** The most categories a search or a category lists. */
    public static final int DEFAULT_MAX_CATEGORY_ROW_LIMIT = 500;
}
