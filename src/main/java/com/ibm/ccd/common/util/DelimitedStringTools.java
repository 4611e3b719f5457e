package com.ibm.ccd.common.util;

import java.util.List;

/** Lists as delimited strings. */
public class DelimitedStringTools {

    /** The values separated by commas. */
    public static String buildCSV(List values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(values.get(i));
        }
        return sb.toString();
    }
}
