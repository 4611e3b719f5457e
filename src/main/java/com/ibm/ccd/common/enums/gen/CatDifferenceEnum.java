package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * The kinds of items a comparison of two versions of a category shows, by number; each shows as
 * the catalogue text CAT_DIFFERENCE_&lt;name&gt;.
 */
public class CatDifferenceEnum {

    /** The items taken out of the category. */
    public static final CatDifferenceEnum REMOVED_ITEMS_ENUM = new CatDifferenceEnum(0, "REMOVED_ITEMS");
    /** The items put in the category. */
    public static final CatDifferenceEnum ADDED_ITEMS_ENUM = new CatDifferenceEnum(1, "ADDED_ITEMS");

    private static final CatDifferenceEnum[] BY_NUMBER = {REMOVED_ITEMS_ENUM, ADDED_ITEMS_ENUM};

    /** The kind's number. */
    public final int num;
    /** The kind's name. */
    public final String db;

    private CatDifferenceEnum(int num, String db) {
        this.num = num;
        this.db = db;
    }

    /** The kind of this number (0 or 1). */
    public static CatDifferenceEnum getEnumFromIntValue(int value) {
        return BY_NUMBER[value];
    }

    /** The kind's label in the user's locale. */
    public String toString() {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId("CAT_DIFFERENCE_" + db));
    }
}
