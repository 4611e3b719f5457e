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
}
