package com.ibm.ccd.content.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.SpecTypeEnum;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** A drop-down of the company's specs of one type. */
public class SpecsCtrl {

    private final SelectInputCtrl ctrl;

    /** A drop-down named name with the spec selectedValue chosen; withNone: "" (no spec) is offered first. */
    public SpecsCtrl(String name, String selectedValue, SpecTypeEnum type, boolean withNone) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT spc_id, spc_name FROM spc WHERE spc_company_id = ? AND spc_type = ? ORDER BY spc_name, spc_id",
                new Object[] {Integer.valueOf(AustinContext.getCurrentContext().getCompanyId()), type.db});
        int first = withNone ? 1 : 0;
        String[] labels = new String[rows.length + first];
        String[] values = new String[rows.length + first];
        if (withNone) {
            labels[0] = "";
            values[0] = "";
        }
        for (int i = 0; i < rows.length; i++) {
            values[i + first] = rows[i][0];
            labels[i + first] = StringUtils.escapeForHTMLNoPreserve(rows[i][1]);
        }
        ctrl = new SelectInputCtrl(name, labels, values, true, false);
        ctrl.setValue(selectedValue);
    }

    public String toString() {
        return ctrl.toString();
    }
}
