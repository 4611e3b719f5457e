package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tctg_dso_data_source, the data sources of the feeds. */
public class GenCtgDsoDataSourceTable {

    /** The company's data sources, by name. */
    public static GenCtgDsoDataSource[] getDataSourcesList(DBContext db, int companyId) {
        String[][] rows = db.executeQuery("SELECT dso_id, dso_name, dso_protocol_id FROM tctg_dso_data_source WHERE dso_company_id = ?"
                + " ORDER BY dso_name, dso_id", new Object[] {Integer.valueOf(companyId)});
        GenCtgDsoDataSource[] sources = new GenCtgDsoDataSource[rows.length];
        for (int i = 0; i < rows.length; i++) {
            sources[i] = new GenCtgDsoDataSource();
            sources[i].id = Integer.parseInt(rows[i][0]);
            sources[i].name = rows[i][1];
            sources[i].protocolId = rows[i][2];
        }
        return sources;
    }

    /** Deletes the data source of this id. */
    public static void delById(DBContext db, int id) {
        db.executeUpdate("DELETE FROM tctg_dso_data_source WHERE dso_id = ?", new Object[] {Integer.valueOf(id)});
    }
}
