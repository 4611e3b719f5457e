package com.ibm.ccd.perf.common;

import java.util.HashMap;
import java.util.Map;

/** Server time statistics per page: count of views and total milliseconds. */
public class AustinPerformance {

    private static final Map stats = new HashMap();

    public static synchronized void update(int pageId, long ms) {
        long[] s = (long[]) stats.get(Integer.valueOf(pageId));
        if (s == null) {
            s = new long[2];
            stats.put(Integer.valueOf(pageId), s);
        }
        s[0]++;
        s[1] += ms;
    }
}
