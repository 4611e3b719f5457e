package com.ibm.ccd.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What each server thread is serving now, for monitoring. */
public class FuzaoThread {

    private static final Map serving = new ConcurrentHashMap();

    public static void registerJSP(String urlOrName) {
        serving.put(Thread.currentThread(), urlOrName);
    }

    public static void unregisterThread() {
        serving.remove(Thread.currentThread());
    }
}
