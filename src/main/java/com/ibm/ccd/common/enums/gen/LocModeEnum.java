package com.ibm.ccd.common.enums.gen;

/** The ways a distribution delivers, by their name in the database (tctg_dis_distribution.dis_type). */
public class LocModeEnum {

    /** Files that others put on the server's FTP folder: a source, not a destination. */
    public static final LocModeEnum INCOMING_FTP_ENUM = new LocModeEnum("INCOMING_FTP");

    /** The mode's name in the database. */
    public final String db;

    private LocModeEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
