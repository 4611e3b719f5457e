package com.ibm.ccd.common.context;

import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.lock.LockMgr;
import com.ibm.ccd.perf.common.PerfLog;

/** What belongs to the thread serving a request: its context, database connection and timings. */
public class ThreadResource {

    private static final ThreadLocal current = new ThreadLocal() {
        protected Object initialValue() {
            return new ThreadResource();
        }
    };

    private final PerfLog perfLog = new PerfLog();
    private final DBContext dbContext = new DBContext();
    private final DateContext dateContext = new DateContext();
    AustinContext context;

    public static ThreadResource getResourceForCurrentThread() {
        return (ThreadResource) current.get();
    }

    public PerfLog getPerfLog() {
        return perfLog;
    }

    public DBContext getDBContext() {
        return dbContext;
    }

    public DateContext getDateContext() {
        return dateContext;
    }

    /** Binds a context to this thread (null unbinds). */
    public void setContext(AustinContext context) {
        this.context = context;
    }

    private final LockMgr lockMgr = new LockMgr();

    /** The locks this thread holds. */
    public LockMgr getLockMgr() {
        return lockMgr;
    }
}
