package com.ibm.ccd.common.web.webobjects;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** An HTML form of a page, by name, its controls, and the script that checks its fields before it is sent. */
public class Form {

    private final String name;
    private final List controls = new ArrayList();

    public Form(String name) {
        this.name = name;
    }

    /** Adds a control to the form. */
    public void addCtrl(SelectInputCtrl ctrl) {
        controls.add(ctrl);
    }

    /**
     * The JavaScript function validate_NAME(): true when the form's fields may be sent, that is when
     * each of its select controls exists in the page.
     */
    public String getJSValidationCode() {
        StringBuffer sb = new StringBuffer("function validate_" + name + "() {\n    return true");
        for (int i = 0; i < controls.size(); i++) {
            sb.append("\n        && ").append(((SelectInputCtrl) controls.get(i)).getJSHandle()).append(" != null");
        }
        return sb.append(";\n}\n").toString();
    }
}
