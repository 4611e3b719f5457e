package com.ibm.ccd.common.enums.gen;

/** The requests of the spec explorer's XML server (its doit parameter), by db name. */
public class SpecExplorerServerEnum {

    /** Specs by name (and holding a node by name), and nodes by name. */
    public static final SpecExplorerServerEnum SEARCH_ENUM = new SpecExplorerServerEnum(0, "SEARCH");
    /** The children of a node ("rootNode": of the spec's root) with type, localized flag and primary-key mark. */
    public static final SpecExplorerServerEnum GET_CHILDREN_ENUM = new SpecExplorerServerEnum(1, "GET_CHILDREN");
    /** The children of a node, by name, for a dynamic selection. */
    public static final SpecExplorerServerEnum DYNAMIC_SELECTION_BROWSE_NODE_ENUM = new SpecExplorerServerEnum(2, "DYNAMIC_SELECTION_BROWSE_NODE");
    /** The specs of an attribute collection. */
    public static final SpecExplorerServerEnum ATTR_GROUP_SPECS_ENUM = new SpecExplorerServerEnum(3, "ATTR_GROUP_SPECS");
    /** The children of a node with whether the attribute collection holds them. */
    public static final SpecExplorerServerEnum ATTR_GROUP_NODES_ENUM = new SpecExplorerServerEnum(4, "ATTR_GROUP_NODES");
    /** The company's locales. */
    public static final SpecExplorerServerEnum LOCALES_ENUM = new SpecExplorerServerEnum(5, "LOCALES");
    /** Commits the request's transaction. */
    public static final SpecExplorerServerEnum COMMIT_ENUM = new SpecExplorerServerEnum(6, "COMMIT");
    public static final SpecExplorerServerEnum DELETE_NODE_ENUM = new SpecExplorerServerEnum(8, "DELETE_NODE");
    public static final SpecExplorerServerEnum MOVE_UP_ENUM = new SpecExplorerServerEnum(9, "MOVE_UP");
    public static final SpecExplorerServerEnum MOVE_DOWN_ENUM = new SpecExplorerServerEnum(10, "MOVE_DOWN");
    public static final SpecExplorerServerEnum INSERT_BEFORE_ENUM = new SpecExplorerServerEnum(11, "INSERT_BEFORE");

    private static final SpecExplorerServerEnum[] ALL = {SEARCH_ENUM, GET_CHILDREN_ENUM, DYNAMIC_SELECTION_BROWSE_NODE_ENUM,
        ATTR_GROUP_SPECS_ENUM, ATTR_GROUP_NODES_ENUM, LOCALES_ENUM, COMMIT_ENUM, DELETE_NODE_ENUM, MOVE_UP_ENUM, MOVE_DOWN_ENUM,
        INSERT_BEFORE_ENUM};

    public final int num;
    /** The request's name (the doit parameter). */
    public final String db;

    private SpecExplorerServerEnum(int num, String db) {
        this.num = num;
        this.db = db;
    }

    /** The request of this name, or null. */
    public static SpecExplorerServerEnum getEnumFromDbName(String db) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].db.equals(db)) {
                return ALL[i];
            }
        }
        return null;
    }

    public String toString() {
        return db;
    }
}
