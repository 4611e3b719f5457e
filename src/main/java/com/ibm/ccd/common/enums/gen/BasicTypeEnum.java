package com.ibm.ccd.common.enums.gen;

/** The types of spec nodes (the node attribute TYPE): a grouping node, or the type of an attribute's values. */
public class BasicTypeEnum {

    public static final BasicTypeEnum GROUPING_ENUM = new BasicTypeEnum("GROUPING");
    public static final BasicTypeEnum STRING_ENUM = new BasicTypeEnum("STRING");
    public static final BasicTypeEnum INTEGER_ENUM = new BasicTypeEnum("INTEGER");
    public static final BasicTypeEnum NUMBER_ENUM = new BasicTypeEnum("NUMBER");
    public static final BasicTypeEnum DATE_ENUM = new BasicTypeEnum("DATE");
    public static final BasicTypeEnum FLAG_ENUM = new BasicTypeEnum("FLAG");

    /** The type's name in the database. */
    public final String db;

    private BasicTypeEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
