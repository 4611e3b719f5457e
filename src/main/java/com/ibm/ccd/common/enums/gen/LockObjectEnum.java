package com.ibm.ccd.common.enums.gen;

/** The kinds of objects the lock manager locks. */
public class LockObjectEnum {

    /** A hierarchy, by its id. */
    public static final LockObjectEnum CATEGORY_TREE_ENUM = new LockObjectEnum("CATEGORY_TREE");

    /** The kind's name. */
    public final String db;

    private LockObjectEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
