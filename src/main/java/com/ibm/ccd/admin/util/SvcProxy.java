package com.ibm.ccd.admin.util;

/** A registered service by its full name. */
public class SvcProxy {

    private final String fullName;

    public SvcProxy(String fullName) {
        this.fullName = fullName;
    }

    /** The service's type (an AdminSvcTypeEnum name), or null when it is not registered. */
    public String getType() {
        return RMIUtils.getType(fullName);
    }
}
