package com.ibm.ccd.common.interpreter.engine;

import com.ibm.ccd.common.cache.ObjectCache;

/** The cache of compiled scripts. */
public class ScriptCache extends ObjectCache {

    private static final ScriptCache instance = new ScriptCache();

    private ScriptCache() {
        super(100);
    }

    public static ScriptCache getInstance() {
        return instance;
    }
}
