package com.ibm.ccd.common.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.element.interfaces.ICache;
import com.ibm.ccd.element.interfaces.ICacheable;

/**
 * A cache of objects by key that holds at most its size, dropping the least recently used object
 * first, and counts its requests and hits.
 */
public class ObjectCache implements ICache {

    private final int size;
    private final LinkedHashMap objects;
    private long hits;
    private long requests;

    public ObjectCache(int size) {
        this.size = size;
        objects = new LinkedHashMap(16, 0.75f, true) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > ObjectCache.this.size;
            }
        };
    }

    /** The object of this key, or null when the cache does not hold it; counts the request. */
    public synchronized ICacheable get(Object key) {
        requests++;
        ICacheable object = (ICacheable) objects.get(key);
        if (object != null) {
            hits++;
        }
        return object;
    }

    public synchronized void put(Object key, ICacheable object) {
        objects.put(key, object);
    }

    /** Drops the object of this key, which has changed. */
    public synchronized void remove(Object key) {
        objects.remove(key);
    }

    public synchronized void flushCache() {
        objects.clear();
    }

    public int getCacheSize() {
        return size;
    }

    public synchronized int getCachedObjectCount() {
        return objects.size();
    }

    public synchronized long getCacheHits() {
        return hits;
    }

    public synchronized long getCacheRequests() {
        return requests;
    }

    public synchronized ICacheable[] getCachedObjects() {
        ICacheable[] result = new ICacheable[objects.size()];
        int i = 0;
        for (Iterator it = objects.values().iterator(); it.hasNext(); ) {
            result[i++] = (ICacheable) it.next();
        }
        return result;
    }
}
