package com.ibm.ccd.common.util;

import java.util.List;
import java.util.regex.Pattern;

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

    /** The ints of a string of ints separated by the delimiter (empty parts skipped); empty for null. */
    public static MultiTypeList delimStringToIntArrayList(String s, String delimiter) {
        MultiTypeList list = new MultiTypeList();
        String[] parts = s == null ? new String[0] : s.split(Pattern.quote(delimiter));
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                list.addInt(Integer.parseInt(parts[i].trim()));
            }
        }
        return list;
    }
}
