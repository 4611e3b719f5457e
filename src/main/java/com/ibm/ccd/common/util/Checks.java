package com.ibm.ccd.common.util;

/** Reads the ids that requests carry; a missing or malformed id gives -1, which names nothing. */
public class Checks {

    public static int checkUserId(String id) {
        return checkId(id);
    }

    private static int checkId(String id) {
        int value = StringUtils.checkInt(id, -1);
        return value < 0 ? -1 : value;
    }

    public static int checkSpecId(String id) {
        return checkId(id);
    }

    public static int checkNodeId(String id) {
        return checkId(id);
    }
}
