package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
import com.ibm.ccd.connectivity.common.Distribution;

/** A wizard step choosing one of the company's distributions (field sel_distribution_id). */
public class SelectDistribution implements ISelectBean {

    private final Distribution distribution;

    public SelectDistribution(Distribution distribution) {
        this.distribution = distribution;
    }

    public String getSelectBeanString() {
        return "select_distribution";
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel("DISTRIBUTION");
    }

    public boolean select(HttpServletRequest request) {
        Distribution[] all = Distribution.getByCompany(AustinContext.getCurrentContext().getCompanyId());
        for (int i = 0; i < all.length; i++) {
            if (String.valueOf(all[i].getDistributionId()).equals(request.getParameter("sel_distribution_id"))) {
                distribution.set(all[i].getDistributionId(), all[i].getDistributionName());
                return true;
            }
        }
        return false;
    }

    public boolean hasValue() {
        return distribution.getDistributionId() >= 0;
    }

    public String displayValue() {
        return StringUtils.escapeForHTML(distribution.getDistributionName());
    }

    public String displayControl() {
        Distribution[] all = Distribution.getByCompany(AustinContext.getCurrentContext().getCompanyId());
        String[] names = new String[all.length];
        String[] ids = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = StringUtils.escapeForHTML(all[i].getDistributionName());
            ids[i] = String.valueOf(all[i].getDistributionId());
        }
        SelectInputCtrl ctrl = new SelectInputCtrl("sel_distribution_id", names, ids, true, false);
        ctrl.setValue(String.valueOf(distribution.getDistributionId()));
        return ctrl.toString();
    }
}
