package com.ibm.ccd.element.interfaces;

/** An in-memory cache of the server's objects, with its statistics. */
public interface ICache {

    /** Empties the cache. */
    void flushCache();

    /** The most objects the cache holds. */
    int getCacheSize();

    /** The objects it holds now. */
    int getCachedObjectCount();

    /** The requests it answered from memory. */
    long getCacheHits();

    /** The requests made of it. */
    long getCacheRequests();

    /** The objects it holds, least recently used first; null when its content cannot be shown. */
    ICacheable[] getCachedObjects();
}
