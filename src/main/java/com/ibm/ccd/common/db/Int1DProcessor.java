package com.ibm.ccd.common.db;

/** The first column of the rows as int[]. */
public class Int1DProcessor implements IResultProcessor {

    private static final Int1DProcessor instance = new Int1DProcessor();

    public static Int1DProcessor inst() {
        return instance;
    }

    public Object process(String[][] rows) {
        int[] values = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            values[i] = Integer.parseInt(rows[i][0]);
        }
        return values;
    }
}
