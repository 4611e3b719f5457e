package com.ibm.ccd.common.interpreter.engine;

import com.ibm.ccd.common.cache.ObjectCache;

/** The cache of compiled scripts, by company and path in its document store. */
public class ScriptCache extends ObjectCache {

    private static final ScriptCache instance = new ScriptCache();

    private ScriptCache() {
        super(100);
    }

    public static ScriptCache getInstance() {
        return instance;
    }

    /** The company's script at the path, or null when the cache does not hold it; counts the request. */
    public Script get(int companyId, String path) {
        return (Script) get(companyId + ":" + path);
    }

    public void put(int companyId, String path, Script script) {
        put(companyId + ":" + path, script);
    }

    /** Drops the company's script at the path, whose text has changed. */
    public void remove(int companyId, String path) {
        remove(companyId + ":" + path);
    }
}
