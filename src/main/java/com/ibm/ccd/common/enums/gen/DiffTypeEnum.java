package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * The kinds of difference between two versions of a catalog or an item, by number (0-3) and name;
 * each shows as the catalogue text DIFF_TYPE_&lt;name&gt;.
 */
public class DiffTypeEnum {

    public static final DiffTypeEnum ADDED_ENUM = new DiffTypeEnum("ADDED");
    public static final DiffTypeEnum DELETED_ENUM = new DiffTypeEnum("DELETED");
    public static final DiffTypeEnum MODIFIED_ENUM = new DiffTypeEnum("MODIFIED");
    public static final DiffTypeEnum UNCHANGED_ENUM = new DiffTypeEnum("UNCHANGED");
    /** Every kind. */
    public static final DiffTypeEnum ALL_ENUM = new DiffTypeEnum("ALL");

    private static final DiffTypeEnum[] BY_NUMBER = {ADDED_ENUM, DELETED_ENUM, MODIFIED_ENUM, UNCHANGED_ENUM};

    /** The kind's name. */
    public final String db;

    private DiffTypeEnum(String db) {
        this.db = db;
    }

    /** The kind of this number (0-3). */
    public static DiffTypeEnum getEnumFromIntValue(int value) {
        return BY_NUMBER[value];
    }

    /** The kind's label in the user's locale. */
    public String toString() {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId("DIFF_TYPE_" + db));
    }
}
