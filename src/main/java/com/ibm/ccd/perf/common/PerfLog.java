package com.ibm.ccd.perf.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The nested timings of one request (labels such as "Page::" + url), kept per thread. */
public class PerfLog {

    private static int lastId = 0;

    private final Map started = new HashMap();
    private final List timings = new ArrayList();

    public void reset() {
        started.clear();
        timings.clear();
    }

    public void begin(String label) {
        started.put(label, Long.valueOf(System.currentTimeMillis()));
    }

    public void end(String label) {
        Long begin = (Long) started.remove(label);
        if (begin != null) {
            timings.add(label + " " + (System.currentTimeMillis() - begin.longValue()) + " ms");
        }
    }

    /** Writes the timings to the performance log; returns the profile's id. */
    public int dump() {
        int id;
        synchronized (PerfLog.class) {
            id = ++lastId;
        }
        Logger.getLogger("perf").log(Level.FINE, "Profile " + id + ": " + timings);
        timings.clear();
        return id;
    }
}
