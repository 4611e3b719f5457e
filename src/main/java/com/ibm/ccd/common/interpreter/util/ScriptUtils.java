package com.ibm.ccd.common.interpreter.util;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;

import com.ibm.ccd.common.logger.Logger;

/** Helpers for the callers of scripts. */
public class ScriptUtils {

    private static final Logger logger = Logger.getLogger("script");

    /**
     * A writer for a script's errors or warnings: what it writes is kept in the buffer, and each
     * line is logged as a warning of the script of this type and name.
     */
    public static PrintWriter getPrintWriter(final StringBuffer buffer, final String type, final String name) {
        return new PrintWriter(new Writer() {
            private int lineStart = buffer.length();

            public void write(char[] chars, int offset, int length) {
                buffer.append(chars, offset, length);
                int end;
                while ((end = buffer.indexOf("\n", lineStart)) >= 0) {
                    logger.warn(type + " " + name + ": " + buffer.substring(lineStart, end).trim(), null);
                    lineStart = end + 1;
                }
            }

            public void flush() {
            }

            public void close() {
            }
        }, true);
    }

    /** The values of a repeated request parameter as a map for a script: 0 to the first, 1 to the next ... */
    public static Object buildHashMapFromArray(String[] values) {
        HashMap map = new HashMap();
        for (int i = 0; i < values.length; i++) {
            map.put(Integer.valueOf(i), values[i]);
        }
        return map;
    }
}
