package com.ibm.ccd.common.report;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenRptRpiReportInstance;
import com.ibm.ccd.common.gendb.GenRptRpiReportInstanceTable;

/** A report of a company: a report type (script) run with its input parameters, its output sent to a distribution. */
public class Report {

    private final GenRptRpiReportInstance row;

    Report(GenRptRpiReportInstance row) {
        this.row = row;
    }

    public String getName() {
        return row.getName();
    }

    /** Stores the new report. */
    public void insert() {
        GenRptRpiReportInstanceTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), row);
    }
}
