package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** The types of item selection, by their name in the database (tctg_sel_selection.sel_type). */
public class SelectionTypeEnum {

    /** The items of ticked categories of a hierarchy, and hand-picked items. */
    public static final SelectionTypeEnum STATICSELECTION_ENUM = new SelectionTypeEnum("STATIC");
    /** The items a query on item attributes finds. */
    public static final SelectionTypeEnum DYNAMICSELECTION_ENUM = new SelectionTypeEnum("DYNAMIC");

    /** The type's name in the database. */
    public final String db;

    private SelectionTypeEnum(String db) {
        this.db = db;
    }

    /** The type of this database name, or null. */
    public static SelectionTypeEnum getEnumFromDbName(String db) {
        return STATICSELECTION_ENUM.db.equals(db) ? STATICSELECTION_ENUM : DYNAMICSELECTION_ENUM.db.equals(db) ? DYNAMICSELECTION_ENUM : null;
    }

    /** The type's label in the user's locale (catalogue text SELECTION_TYPE_&lt;name&gt;). */
    public String toString() {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId("SELECTION_TYPE_" + db));
    }
}
