package com.ibm.ccd.common.enums.gen;

/** The types of spec, by their name in the database (spc.spc_type). */
public class SpecTypeEnum {

    /** The spec of the records of an import file. */
    public static final SpecTypeEnum FILE_SPEC_ENUM = new SpecTypeEnum("FILE_SPEC");

    /** The type's name in the database. */
    public final String db;

    private SpecTypeEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
