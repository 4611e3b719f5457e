package com.ibm.ccd.envexpimp.common;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

/** Objects of one type (an ExportTypeEnum name) by their names, in name order. */
public class ObjTypeAndNames implements Serializable {

    private final String type;
    private final Set names = new TreeSet();

    public ObjTypeAndNames(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The objects' names (a sorted Set of String). */
    public Set getNames() {
        return names;
    }
}
