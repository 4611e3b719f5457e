package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.locale.ResourceList;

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

    /** The object group of this id (the default group 0 named by the catalogue), or null when there is none. */
    public static GenSecObgObjectGroup getById(DBContext db, int id) {
        GenSecObgObjectGroup group = new GenSecObgObjectGroup();
        group.id = id;
        if (id == 0) {
            group.name = AustinContext.getCurrentContext().getMessage(ResourceList.getId("SECURITY_INFO_DEFAULT_OBJECT_GROUP"));
            return group;
        }
        String[][] rows = db.executeQuery("SELECT obg_company_id, obg_name FROM tsec_obg_object_group WHERE obg_id = ?",
                new Object[] {Integer.valueOf(id)});
        if (rows.length == 0) {
            return null;
        }
        group.companyId = Integer.parseInt(rows[0][0]);
        group.name = rows[0][1];
        return group;
    }
}
