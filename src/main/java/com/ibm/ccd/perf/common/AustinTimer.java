package com.ibm.ccd.perf.common;

/** Times a page: started when made, stopped by stop(). */
public class AustinTimer {

    private final long start = System.currentTimeMillis();
    private long stop = -1;

    public void stop() {
        stop = System.currentTimeMillis();
    }

    /** Milliseconds from the start to stop(), or to now when not stopped. */
    public long getDiff() {
        return (stop < 0 ? System.currentTimeMillis() : stop) - start;
    }
}
