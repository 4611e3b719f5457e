package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.util.StringUtils;

/** A wizard step that chooses one of the values it offers, in a drop-down named by its field. */
abstract class ChoiceBean implements ISelectBean {

    private final String field;

    ChoiceBean(String field) {
        this.field = field;
    }

    /** The values offered now, with their names. */
    abstract Choices choices();

    /** The value chosen now; "" when there is none. */
    abstract String value();

    /** The name of the value chosen now. */
    abstract String chosenName();

    /** Makes the value, one of those offered, the chosen one. */
    abstract void choose(String value);

    /** Takes the value of the request's field when it is one of those offered. */
    public boolean select(HttpServletRequest request) {
        String value = request.getParameter(field);
        if (choices().nameOf(value) == null) {
            return false;
        }
        choose(value);
        return true;
    }

    public String displayValue() {
        return hasValue() ? StringUtils.escapeForHTML(chosenName()) : "";
    }

    public String displayControl() {
        return choices().dropDown(field, value());
    }
}
