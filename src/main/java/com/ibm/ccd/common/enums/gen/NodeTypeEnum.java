package com.ibm.ccd.common.enums.gen;

/** The kinds of spec nodes (nod_type). */
public class NodeTypeEnum {

    /** The root of a spec, named as the spec. */
    public static final NodeTypeEnum ROOTNODE_ENUM = new NodeTypeEnum("ROOTNODE");
    /** Any other node: a grouping node or an attribute. */
    public static final NodeTypeEnum NODE_ENUM = new NodeTypeEnum("NODE");

    /** The kind's name in the database. */
    public final String db;

    private NodeTypeEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
