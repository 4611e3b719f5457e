package com.ibm.ccd.common.interpreter.engine;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The compiled scripts, by company and path, at most SIZE of them: the least recently used goes
 * first. It counts its requests and hits.
 */
public class ScriptCache {

    /** The most scripts the cache holds. */
    public static final int SIZE = 100;

    private static final ScriptCache instance = new ScriptCache();

    private final LinkedHashMap scripts = new LinkedHashMap(16, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > SIZE;
        }
    };
    private long hits;
    private long requests;

    private ScriptCache() {
    }

    public static ScriptCache getInstance() {
        return instance;
    }

    /** The company's script at the path, or null when the cache does not hold it; counts the request. */
    public synchronized Script get(int companyId, String path) {
        requests++;
        Script script = (Script) scripts.get(companyId + ":" + path);
        if (script != null) {
            hits++;
        }
        return script;
    }

    public synchronized void put(int companyId, String path, Script script) {
        scripts.put(companyId + ":" + path, script);
    }

    /** Drops the company's script at the path, whose text has changed. */
    public synchronized void remove(int companyId, String path) {
        scripts.remove(companyId + ":" + path);
    }

    public synchronized void flushCache() {
        scripts.clear();
    }

    public int getCacheSize() {
        return SIZE;
    }

    public synchronized int getCachedObjectCount() {
        return scripts.size();
    }

    public synchronized long getCacheHits() {
        return hits;
    }

    public synchronized long getCacheRequests() {
        return requests;
    }

    /** The paths of the cached scripts, the least recently used first. */
    public synchronized String[] getCachedNames() {
        String[] names = new String[scripts.size()];
        int i = 0;
        for (Iterator it = scripts.values().iterator(); it.hasNext(); ) {
            names[i++] = ((Script) it.next()).getPath();
        }
        return names;
    }
}
