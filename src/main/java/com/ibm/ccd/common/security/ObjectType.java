package com.ibm.ccd.common.security;

import java.io.Serializable;

/** An object type (see ObjectTypeInfo): its id and name. */
public class ObjectType implements Serializable {

    private final int id;
    private final String name;

    public ObjectType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
