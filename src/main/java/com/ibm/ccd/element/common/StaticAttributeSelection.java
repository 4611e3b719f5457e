package com.ibm.ccd.element.common;

/** A selection of spec nodes, each standing for itself only (see AttributeSelection). */
public class StaticAttributeSelection extends AttributeSelection {

    private SpecNodeId firstSpecNodeAdded;

    public StaticAttributeSelection(String xml) {
        super(xml);
    }

    /** The first node of the selection that AttrGroupDataGatherer.add put in a collection. */
    public SpecNodeId getFirstSpecNodeAdded() {
        return firstSpecNodeAdded;
    }

    void setFirstSpecNodeAdded(SpecNodeId first) {
        firstSpecNodeAdded = first;
    }
}
