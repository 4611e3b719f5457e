package com.ibm.ccd.common.util;

/** The SQL of the spec explorer and of the attribute collections (tables nod, noh, noa, agn, agd). */
public class SQLConstJava {

    private static final String CURRENT = String.valueOf(Const.CURRENT_VERSION);

    /**
     * The attributes of a spec that an attribute collection holds: [path, node id, the node's own
     * membership flag at the version (null: held through a node above it or the whole spec),
     * noh_order: the order of the listing, the path, so that each node follows the nodes above it];
     * nodes whose own flag is excludedFlag are left out.
     */
    public static String attributeGroupServerGetAttrsForSpecQuery(int specId, int attrGroupId, int version, String excludedFlag) {
        return "SELECT nod_name, nod_id, agn_included, nod_name noh_order FROM agd"
                + " JOIN nod ON nod_id = agd_node_id AND nod_next_version_id = " + CURRENT
                + " LEFT OUTER JOIN agn ON agn_attr_group_id = agd_attr_group_id AND agn_spec_id = agd_spec_id"
                + " AND agn_node_id = agd_node_id AND agn_version_id <= " + version + " AND agn_next_version_id >= " + version
                + " WHERE agd_attr_group_id = " + attrGroupId + " AND agd_spec_id = " + specId
                + " AND (agn_included IS NULL OR agn_included <> '" + excludedFlag.replace("'", "''") + "')";
    }

    /**
     * The children of a node, in their order: [path, node id, type]; with a search text, those whose
     * name holds it (see StringUtils.escapeSqlSearch). A malformed node id has no children.
     */
    public static String specExplorerServerDynamicSelectionBrowseNodeQuery(String nodeId, String nodeStr) {
        String search = nodeStr == null || nodeStr.length() == 0 ? ""
                : " AND UPPER(SUBSTRING(nod.nod_name, CHAR_LENGTH(parent.nod_name) + 2)) LIKE '" + StringUtils.escapeSqlSearch(nodeStr) + "'";
        return "SELECT nod.nod_name, nod.nod_id, noa_value FROM noh, nod, nod parent, noa WHERE noh_parent_node_id = "
                + Checks.checkNodeId(nodeId) + " AND noh_next_version_id = " + CURRENT + " AND nod.nod_id = noh_child_node_id"
                + " AND nod.nod_next_version_id = " + CURRENT + " AND parent.nod_id = noh_parent_node_id AND parent.nod_next_version_id = "
                + CURRENT + " AND noa_node_id = nod.nod_id AND noa_name = 'TYPE' AND noa_next_version_id = " + CURRENT + search
                + " ORDER BY noh_order";
    }

    /** A node as the spec explorer's search lists it: [node id, path, spec name, spec id]; specId -1: of any spec. */
    public static String specExplorerServerSearchQuery(int specId, int nodeId) {
        return "SELECT nod_id, nod_name, spc_name, spc_id FROM nod, spc WHERE nod_id = " + nodeId
                + " AND nod_next_version_id = " + CURRENT + " AND spc_id = nod_spec_id" + (specId == -1 ? "" : " AND spc_id = " + specId);
    }

    /**
     * The FROM clause of a query of nodes: noh, nod and their type noa_type, then the tables named
     * (null: none), spc when withSpec, and with withLocalized the localized flag noa_localized, which
     * a node need not have. Its joins are attributeSelectionGetNodesQueryStrGetWhereClauseJoins1's.
     */
    public static String attributeSelectionGetNodesQueryStrGetFromSubClause(String table1, String table2, boolean withSpec,
            boolean withLocalized) {
        return " FROM noh, nod" + (table1 == null ? "" : ", " + table1) + (table2 == null ? "" : ", " + table2)
                + (withSpec ? ", spc" : "") + ", noa noa_type"
                + (withLocalized ? " LEFT OUTER JOIN noa noa_localized ON noa_localized.noa_node_id = noa_type.noa_node_id"
                        + " AND noa_localized.noa_name = 'LOCALIZED' AND noa_localized.noa_next_version_id = " + CURRENT : "");
    }

    /** The joins of the nodes, their place in the hierarchy and their type in that FROM clause. */
    public static String attributeSelectionGetNodesQueryStrGetWhereClauseJoins1() {
        return " AND nod_id = noh_child_node_id AND noa_type.noa_node_id = nod_id";
    }
}
