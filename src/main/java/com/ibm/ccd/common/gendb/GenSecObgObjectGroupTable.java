package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tsec_obg_object_group, the object groups of the companies (the default group 0 is no row). */
public class GenSecObgObjectGroupTable {

    /** The company's object groups, by name. */
    public static GenSecObgObjectGroup[] getAll(DBContext db, int companyId) {
        String[][] rows = db.executeQuery("SELECT obg_id, obg_name FROM tsec_obg_object_group WHERE obg_company_id = ?"
                + " ORDER BY obg_name, obg_id", new Object[] {Integer.valueOf(companyId)});
        GenSecObgObjectGroup[] groups = new GenSecObgObjectGroup[rows.length];
        for (int i = 0; i < rows.length; i++) {
            groups[i] = new GenSecObgObjectGroup();
            groups[i].id = Integer.parseInt(rows[i][0]);
            groups[i].companyId = companyId;
            groups[i].name = rows[i][1];
        }
        return groups;
    }
}
