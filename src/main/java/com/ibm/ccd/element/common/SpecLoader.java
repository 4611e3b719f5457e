package com.ibm.ccd.element.common;

import com.ibm.ccd.common.cache.ObjectCache;
import com.ibm.ccd.common.context.ThreadResource;

/** Reads specs through the spec cache. */
public class SpecLoader extends ObjectCache {

    private static final SpecLoader instance = new SpecLoader();

    private SpecLoader() {
        super(200);
    }

    public static SpecLoader getInstance() {
        return instance;
    }

    /** The current version of the spec of this id; the cached object is shared, so it is not to be changed. */
    public Spec getSpec(int id) {
        Spec spec = (Spec) get(Integer.valueOf(id));
        if (spec == null) {
            spec = Spec.read(ThreadResource.getResourceForCurrentThread().getDBContext(), id);
            put(Integer.valueOf(id), spec);
        }
        return spec;
    }

    /** A copy of the current version of the spec of this id, to change and save. */
    public Spec getMutableSpec(int id) {
        return getSpec(id).copy();
    }
}
