package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table trpt_rpi_report_instance, the reports of the companies. */
public class GenRptRpiReportInstanceTable {

    /** The company's report of this name, or null. */
    public static GenRptRpiReportInstance getByName(DBContext db, int companyId, String name) {
        String[][] rows = db.executeQuery("SELECT rpi_id, rpi_script_name, rpi_distribution_id, rpi_job_id FROM trpt_rpi_report_instance"
                + " WHERE rpi_company_id = ? AND rpi_name = ?", new Object[] {Integer.valueOf(companyId), name});
        return rows.length == 0 ? null : new GenRptRpiReportInstance(companyId, Integer.parseInt(rows[0][0]), rows[0][1], name,
                Integer.parseInt(rows[0][2]), Integer.parseInt(rows[0][3]));
    }

    /** Adds the report as a new row. */
    public static void insert(DBContext db, GenRptRpiReportInstance row) {
        db.executeUpdate("INSERT INTO trpt_rpi_report_instance (rpi_company_id, rpi_script_name, rpi_name, rpi_distribution_id, rpi_job_id)"
                + " VALUES (?, ?, ?, ?, ?)", new Object[] {Integer.valueOf(row.companyId), row.scriptName, row.name,
                Integer.valueOf(row.distributionId), Integer.valueOf(row.jobId)});
    }
}
