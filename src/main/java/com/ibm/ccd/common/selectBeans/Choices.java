package com.ibm.ccd.common.selectBeans;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** The choices a select bean offers: values with their names, shown as a drop-down. */
class Choices {

    final List values = new ArrayList();
    final List names = new ArrayList();

    void add(String value, String name) {
        values.add(value);
        names.add(name);
    }

    /** The name of the value; null when it is not offered. */
    String nameOf(String value) {
        int i = values.indexOf(value);
        return i < 0 ? null : (String) names.get(i);
    }

    /** A drop-down named field of the choices, the value selected chosen. */
    String dropDown(String field, String selected) {
        String[] labels = new String[names.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = StringUtils.escapeForHTML((String) names.get(i));
        }
        SelectInputCtrl ctrl = new SelectInputCtrl(field, labels, (String[]) values.toArray(new String[values.size()]), true, false);
        ctrl.setValue(selected);
        return ctrl.toString();
    }
}
