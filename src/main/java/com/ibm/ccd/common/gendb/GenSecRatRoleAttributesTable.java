package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.IResultProcessor;

/** The table tsec_rat_role_attributes; its instance turns query rows [role id, name, value] into rows of it. */
public class GenSecRatRoleAttributesTable implements IResultProcessor {

    private static final GenSecRatRoleAttributesTable INSTANCE = new GenSecRatRoleAttributesTable();

    public static GenSecRatRoleAttributesTable inst() {
        return INSTANCE;
    }

    /** The rows as GenSecRatRoleAttributes[]. */
    public Object process(String[][] rows) {
        GenSecRatRoleAttributes[] attrs = new GenSecRatRoleAttributes[rows.length];
        for (int i = 0; i < rows.length; i++) {
            attrs[i] = new GenSecRatRoleAttributes();
            attrs[i].roleId = Integer.parseInt(rows[i][0]);
            attrs[i].name = rows[i][1];
            attrs[i].attrValue = rows[i][2];
        }
        return attrs;
    }
}
