package com.ibm.ccd.connectivity.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;

/** A distribution group of a company (a row of tctg_dgr_distribution_group). */
public class DistributionGroup {

    private int distributionGroupId;
    private String distributionGroupName;

    /** The distribution groups of the company the user acts for, by name. */
    public static DistributionGroup[] getByCompany() {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT dgr_id, dgr_name FROM tctg_dgr_distribution_group WHERE dgr_company_id = ? ORDER BY dgr_name, dgr_id",
                new Object[] {Integer.valueOf(AustinContext.getCurrentContext().getCompanyId())});
        DistributionGroup[] groups = new DistributionGroup[rows.length];
        for (int i = 0; i < rows.length; i++) {
            groups[i] = new DistributionGroup();
            groups[i].distributionGroupId = Integer.parseInt(rows[i][0]);
            groups[i].distributionGroupName = rows[i][1];
        }
        return groups;
    }

    public int getDistributionGroupId() {
        return distributionGroupId;
    }

    public String getDistributionGroupName() {
        return distributionGroupName;
    }
}
