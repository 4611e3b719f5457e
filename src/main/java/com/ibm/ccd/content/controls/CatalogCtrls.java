package com.ibm.ccd.content.controls;

import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
import com.ibm.ccd.content.common.CategoryTree;

/** Controls that choose among the company's catalogs and hierarchies. */
public class CatalogCtrls {

    /** A drop-down named name of the company's hierarchies, the one of this id chosen. */
    public static SelectInputCtrl newDropDownCategoryTrees(String name, int selectedId) {
        List trees = CategoryTree.getByCompany(AustinContext.getCurrentContext().getCompanyId());
        String[] labels = new String[trees.size()];
        String[] values = new String[trees.size()];
        for (int i = 0; i < trees.size(); i++) {
            CategoryTree tree = (CategoryTree) trees.get(i);
            labels[i] = StringUtils.escapeForHTMLNoPreserve(tree.getName());
            values[i] = String.valueOf(tree.getId());
        }
        SelectInputCtrl ctrl = new SelectInputCtrl(name, labels, values, true, false);
        ctrl.setValue(String.valueOf(selectedId));
        return ctrl;
    }
}
