package com.ibm.ccd.element.common;

/** A node of a spec by ids; node id -1 stands for the whole spec. */
public class SpecNodeId {

    private final int specId;
    private final int nodeId;

    public SpecNodeId(int specId, int nodeId) {
        this.specId = specId;
        this.nodeId = nodeId;
    }

    public int getSpecId() {
        return specId;
    }

    public int getNodeId() {
        return nodeId;
    }
}
