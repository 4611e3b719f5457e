package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.element.interfaces.ISpec;

/**
 * A spec chosen in a wizard; when an attribute is picked through an attribute collection, also the
 * collection and the spec node.
 */
public class SpecBean extends AustinBean {

    private ISpec bean;
    private int attrGroupId = -1;
    private int nodeId = -1;

    public SpecBean() {
    }

    public SpecBean(ISpec spec) {
        bean = spec;
    }

    public ISpec getBean() {
        return bean;
    }

    public void setBean(ISpec spec) {
        bean = spec;
    }

    /** The chosen attribute collection; -1 when none is chosen. */
    public int getAttrGroupId() {
        return attrGroupId;
    }

    /** Chooses an attribute collection, the attribute chosen before dropped. */
    public void setAttrGroupId(int attrGroupId) {
        this.attrGroupId = attrGroupId;
        nodeId = -1;
    }

    /** The chosen attribute (a node of the spec); -1 when none is chosen. */
    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
