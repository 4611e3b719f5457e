package com.ibm.ccd.element.common;

import com.ibm.ccd.common.cache.ObjectCache;
import com.ibm.ccd.common.context.ThreadResource;

/** Reads attribute collections through the attribute-collections cache. */
public class AttrGroupCache extends ObjectCache {

    private static final AttrGroupCache instance = new AttrGroupCache();

    private AttrGroupCache() {
        super(100);
    }

    public static AttrGroupCache getInstance() {
        return instance;
    }

    /** The current version of the attribute collection of this id. */
    public AttrGroup getAttrGroup(int id) {
        AttrGroup group = (AttrGroup) get(Integer.valueOf(id));
        if (group == null) {
            group = AttrGroup.read(ThreadResource.getResourceForCurrentThread().getDBContext(), id);
            put(Integer.valueOf(id), group);
        }
        return group;
    }
}
