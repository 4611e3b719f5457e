package com.ibm.ccd.common.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Values kept for the session. */
public class SessionContext implements Serializable {

    private final Map values = new HashMap();

    public Object getFromSession(String key) {
        return values.get(key);
    }

    void clear() {
        values.clear();
    }

    /** Keeps a value for the session under the key. */
    public void saveIntoSession(String key, Object value) {
        values.put(key, value);
    }
}
