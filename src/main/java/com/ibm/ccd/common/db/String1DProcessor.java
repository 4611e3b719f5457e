package com.ibm.ccd.common.db;

/** The first column of the rows as String[]. */
public class String1DProcessor implements IResultProcessor {

    private static final String1DProcessor instance = new String1DProcessor();

    public static String1DProcessor inst() {
        return instance;
    }

    public Object process(String[][] rows) {
        String[] values = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            values[i] = rows[i][0];
        }
        return values;
    }
}
