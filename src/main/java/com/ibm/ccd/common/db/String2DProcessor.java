package com.ibm.ccd.common.db;

/** The rows as String[][]. */
public class String2DProcessor implements IResultProcessor {

    private static final String2DProcessor instance = new String2DProcessor();

    public static String2DProcessor inst() {
        return instance;
    }

    public Object process(String[][] rows) {
        return rows;
    }
}
