package com.ibm.ccd.common.gendb;

/** A row of trpt_rpi_report_instance: a report a company defined. */
public class GenRptRpiReportInstance {

    int companyId;
    int id;
    String scriptName;
    String name;
    int distributionId;
    int jobId;

    /**
     * A report of the company: id (-1 for a new one), its report type (the name of a report
     * script), its name, its distribution and the job that runs it (-1: none).
     */
    public GenRptRpiReportInstance(int companyId, int id, String scriptName, String name, int distributionId, int jobId) {
        this.companyId = companyId;
        this.id = id;
        this.scriptName = scriptName;
        this.name = name;
        this.distributionId = distributionId;
        this.jobId = jobId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
