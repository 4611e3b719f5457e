package com.ibm.ccd.connectivity.common;

import java.io.Serializable;

import com.ibm.ccd.common.context.ThreadResource;

/** A distribution of a company (a row of tctg_dis_distribution): where the output of its reports is sent. */
public class Distribution implements Serializable {

    private int distributionId = -1;
    private String distributionName = "";
    private String distributionType = "";

    /** A distribution not chosen yet (id -1), as the select beans hold it. */
    public Distribution() {
    }

    /** The company's distributions, by name. */
    public static Distribution[] getByCompany(long companyId) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT dis_id, dis_name, dis_type FROM tctg_dis_distribution WHERE dis_company_id = ? ORDER BY dis_name, dis_id",
                new Object[] {Long.valueOf(companyId)});
        Distribution[] distributions = new Distribution[rows.length];
        for (int i = 0; i < rows.length; i++) {
            distributions[i] = new Distribution();
            distributions[i].distributionId = Integer.parseInt(rows[i][0]);
            distributions[i].distributionName = rows[i][1];
            distributions[i].distributionType = rows[i][2];
        }
        return distributions;
    }

    public int getDistributionId() {
        return distributionId;
    }

    public String getDistributionName() {
        return distributionName;
    }

    /** Makes this the distribution of this id and name. */
    public void set(int id, String name) {
        distributionId = id;
        distributionName = name;
    }

    /** How the distribution delivers: a LocModeEnum db name. */
    public String getDistributionType() {
        return distributionType;
    }
}
