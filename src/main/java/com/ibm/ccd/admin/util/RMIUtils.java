package com.ibm.ccd.admin.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The registry of the services this program runs, in-process: each service's full name and type. */
public class RMIUtils {

    private static final Map services = new LinkedHashMap();

    /** Registers a running service. */
    public static synchronized void registerSvc(String fullName, String type) {
        services.put(fullName, type);
    }

    /** The full names of the registered services. */
    public static synchronized ArrayList findSvcFullNames() {
        return new ArrayList(services.keySet());
    }

    static synchronized String getType(String fullName) {
        return (String) services.get(fullName);
    }
}
