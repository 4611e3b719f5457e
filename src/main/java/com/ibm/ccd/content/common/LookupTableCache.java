package com.ibm.ccd.content.common;

import com.ibm.ccd.common.cache.ObjectCache;

/** The cache of lookup tables. */
public class LookupTableCache extends ObjectCache {

    private static final LookupTableCache instance = new LookupTableCache();

    private LookupTableCache() {
        super(100);
    }

    public static LookupTableCache getInstance() {
        return instance;
    }
}
