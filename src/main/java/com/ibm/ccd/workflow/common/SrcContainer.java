package com.ibm.ccd.workflow.common;

import java.io.Serializable;

/** The source container of a collaboration area: a catalog (CTG) or a hierarchy (CTR), by id. */
public class SrcContainer implements Serializable {

    /** The type of a catalog. */
    public static final String CATALOG = "CTG";
    /** The type of a hierarchy (category tree). */
    public static final String HIERARCHY = "CTR";

    private final String type;
    private final int id;

    SrcContainer(String type, int id) {
        this.type = type;
        this.id = id;
    }

    /** CTG for a catalog, CTR for a hierarchy. */
    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
