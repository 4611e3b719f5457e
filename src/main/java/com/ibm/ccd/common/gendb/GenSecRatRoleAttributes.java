package com.ibm.ccd.common.gendb;

/** A row of tsec_rat_role_attributes: a named attribute of a role, e.g. ROLE_LOCALES (CSV of locales). */
public class GenSecRatRoleAttributes {

    int roleId;
    String name;
    String attrValue;

    public String getName() {
        return name;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
