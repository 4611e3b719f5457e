package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * The types of script, by their name in the script registry (tscr_scr_script.scr_type); each
 * shows as the catalogue text SCRIPT_TYPE_&lt;name&gt;.
 */
public class ScriptTypeEnum {

    /** A report type: a script that makes a report, chosen when a report is defined. */
    public static final ScriptTypeEnum REPORT_ENUM = new ScriptTypeEnum("REPORT");
    /** A custom page: a script that /utils/custom_page.jsp runs and shows. */
    public static final ScriptTypeEnum CUSTOM_TOOLS_ENUM = new ScriptTypeEnum("CUSTOM_TOOLS");

    /** Every type, in the order they are offered. */
    public static final ScriptTypeEnum[] ALL = {REPORT_ENUM, CUSTOM_TOOLS_ENUM};

    /** The type's name in the database. */
    public final String db;

    private ScriptTypeEnum(String db) {
        this.db = db;
    }

    /** The type of this database name, or null. */
    public static ScriptTypeEnum getEnumFromDbName(String db) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].db.equals(db)) {
                return ALL[i];
            }
        }
        return null;
    }

    /** The type's label in the user's locale. */
    public String toString() {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId("SCRIPT_TYPE_" + db));
    }
}
