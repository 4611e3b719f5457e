package com.ibm.ccd.common.report;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenRptRpiReportInstance;
import com.ibm.ccd.common.gendb.GenRptRpiReportInstanceTable;

/** The reports of a company. */
public class ReportMgr {

    private final int companyId;

    public ReportMgr(int companyId) {
        this.companyId = companyId;
    }

    /** The company's report of this name, or null. */
    public Report getReportByName(String name) {
        GenRptRpiReportInstance row = GenRptRpiReportInstanceTable.getByName(
                ThreadResource.getResourceForCurrentThread().getDBContext(), companyId, name);
        return row == null ? null : new Report(row);
    }

    /** A report of the row, to be inserted. */
    public Report buildReport(GenRptRpiReportInstance row) {
        return new Report(row);
    }
}
