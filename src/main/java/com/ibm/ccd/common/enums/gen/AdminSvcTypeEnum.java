package com.ibm.ccd.common.enums.gen;

/** The types of the services the product runs. */
public class AdminSvcTypeEnum {

    /** The application server, which serves the user interface. */
    public static final AdminSvcTypeEnum APPSVR_ENUM = new AdminSvcTypeEnum("appsvr");

    private final String db;

    private AdminSvcTypeEnum(String db) {
        this.db = db;
    }

    /** The type's name as the service registry keeps it. */
    public String getNonLocalizedString() {
        return db;
    }
}
