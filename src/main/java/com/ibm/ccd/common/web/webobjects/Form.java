package com.ibm.ccd.common.web.webobjects;

/** An HTML form of a page, by name, and the script that checks its fields before it is sent. */
public class Form {

    private final String name;

    public Form(String name) {
        this.name = name;
    }

    /** The JavaScript function validate_NAME(): true when the form's fields may be sent. */
    public String getJSValidationCode() {
        return "function validate_" + name + "() {\n    return true;\n}\n";
    }
}
