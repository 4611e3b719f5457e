package com.ibm.ccd.element.common;

import com.ibm.ccd.element.interfaces.INode;

/**
 * An attribute as a catalog and hierarchy see it: the catalog, the hierarchy, the spec and the spec
 * node, flattened as "catalog id||hierarchy id||spec id||node id" (-1 for none).
 */
public class CategorySpecAttrib {

    private static final String SEPARATOR = "||";

    private final int catalogId;
    private final int categoryTreeId;
    private final int specId;
    private final int nodeId;

    public CategorySpecAttrib(int catalogId, int categoryTreeId, int specId, int nodeId) {
        this.catalogId = catalogId;
        this.categoryTreeId = categoryTreeId;
        this.specId = specId;
        this.nodeId = nodeId;
    }

    /** The attribute of a flattened string (flatten's). */
    public static CategorySpecAttrib unflatten(String flat) {
        String[] parts = flat.split("\\|\\|");
        return new CategorySpecAttrib(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3]));
    }

    public String flatten() {
        return catalogId + SEPARATOR + categoryTreeId + SEPARATOR + specId + SEPARATOR + nodeId;
    }

    /** The attribute's path in its spec (the spec's name first); "" when the spec has no such node. */
    public String getDisplayAttributeName() {
        INode node = SpecLoader.getInstance().getSpec(specId).getINode(nodeId);
        return node == null ? "" : node.getPath();
    }

    public int getCatalogId() {
        return catalogId;
    }

    public int getCategoryTreeId() {
        return categoryTreeId;
    }

    public int getSpecId() {
        return specId;
    }

    public int getNodeId() {
        return nodeId;
    }
}
