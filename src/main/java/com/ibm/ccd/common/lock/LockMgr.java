package com.ibm.ccd.common.lock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.ibm.ccd.common.enums.gen.LockObjectEnum;

/**
 * The server's locks on objects, each held by one thread's lock manager (ThreadResource.getLockMgr)
 * until it releases its locks; the server releases a request's locks when the request ends.
 */
public class LockMgr {

    /** The holder (a LockMgr) of each locked object, by "kind:id". */
    private static final Map locks = new HashMap();

    /** Locks the object for this lock manager; false when another holds it. */
    public boolean acquireMasterLock(LockObjectEnum kind, int objectId) {
        String key = kind.db + ":" + objectId;
        synchronized (locks) {
            Object holder = locks.get(key);
            if (holder != null && holder != this) {
                return false;
            }
            locks.put(key, this);
            return true;
        }
    }

    /** Releases every lock this lock manager holds. */
    public void releaseAll() {
        synchronized (locks) {
            for (Iterator it = locks.values().iterator(); it.hasNext(); ) {
                if (it.next() == this) {
                    it.remove();
                }
            }
        }
    }
}
