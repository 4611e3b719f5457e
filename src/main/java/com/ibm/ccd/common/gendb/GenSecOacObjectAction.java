package com.ibm.ccd.common.gendb;

/** An object action (see ObjectActionInfo) with the object type it acts on (see ObjectTypeInfo). */
public class GenSecOacObjectAction {

    private final String name;
    private final int objectTypeId;

    public GenSecOacObjectAction(String name, int objectTypeId) {
        this.name = name;
        this.objectTypeId = objectTypeId;
    }

    /** The action's name, e.g. PAGE_OBJ_SITE_MAP__view or Catalog__list. */
    public String getName() {
        return name;
    }

    public int getObjectTypeId() {
        return objectTypeId;
    }
}
