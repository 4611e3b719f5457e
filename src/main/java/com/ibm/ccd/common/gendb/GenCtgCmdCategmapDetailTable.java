package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tctg_cmd_categmap_detail, the rules of the categorization maps. */
public class GenCtgCmdCategmapDetailTable {

    /** The rules of the company's map, in the order they were made. */
    public static GenCtgCmdCategmapDetail[] getByMapId(DBContext db, int companyId, int categmapId) {
        String[][] rows = db.executeQuery("SELECT cmd_detail_id, cmd_file_attr, cmd_isregexp, cmd_expression FROM tctg_cmd_categmap_detail"
                + " WHERE cmd_company_id = ? AND cmd_categmap_id = ? ORDER BY cmd_detail_id",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(categmapId)});
        GenCtgCmdCategmapDetail[] details = new GenCtgCmdCategmapDetail[rows.length];
        for (int i = 0; i < rows.length; i++) {
            details[i] = new GenCtgCmdCategmapDetail();
            details[i].detailId = Integer.parseInt(rows[i][0]);
            details[i].categmapId = categmapId;
            details[i].fileAttr = rows[i][1] == null ? "" : rows[i][1];
            details[i].isregexp = rows[i][2];
            details[i].expression = rows[i][3];
        }
        return details;
    }

    /** Deletes the rules of the company's map. */
    public static void delByMapId(DBContext db, int companyId, int categmapId) {
        db.executeUpdate("DELETE FROM tctg_cmd_categmap_detail WHERE cmd_company_id = ? AND cmd_categmap_id = ?",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(categmapId)});
    }

    /** Deletes the company's rule of this id. */
    public static void delByDetailId(DBContext db, int companyId, int detailId) {
        db.executeUpdate("DELETE FROM tctg_cmd_categmap_detail WHERE cmd_company_id = ? AND cmd_detail_id = ?",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(detailId)});
    }
}
