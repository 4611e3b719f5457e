package com.ibm.ccd.common.util;

import java.util.StringTokenizer;

/** Splits a text at a delimiter character (empty parts are skipped). */
public class AustinTokenizer extends StringTokenizer {

    public AustinTokenizer(String s, char delimiter) {
        super(s, String.valueOf(delimiter));
    }
}
