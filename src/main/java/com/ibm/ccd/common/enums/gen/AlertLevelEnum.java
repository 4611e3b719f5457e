package com.ibm.ccd.common.enums.gen;

/** The levels of fired alerts. */
public class AlertLevelEnum {

    public static final AlertLevelEnum ERROR_ENUM = new AlertLevelEnum("ERROR");
    public static final AlertLevelEnum INFORMATION_ENUM = new AlertLevelEnum("INFORMATION");
    public static final AlertLevelEnum SYSTEM_ENUM = new AlertLevelEnum("SYSTEM");
    public static final AlertLevelEnum WARNING_ENUM = new AlertLevelEnum("WARNING");

    /** The value's name in the database. */
    public final String db;

    private AlertLevelEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
