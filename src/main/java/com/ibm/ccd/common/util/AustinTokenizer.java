package com.ibm.ccd.common.util;

/** The tokens of a text separated by one delimiter character; an empty token between two delimiters is returned too. */
public class AustinTokenizer {

    private final String text;
    private final char delimiter;
    private int position;

    public AustinTokenizer(String text, char delimiter) {
        this.text = text;
        this.delimiter = delimiter;
        this.position = text.length() == 0 ? 1 : 0;
    }

    public boolean hasMoreTokens() {
        return position <= text.length();
    }

    public String nextToken() {
        int end = text.indexOf(delimiter, position);
        if (end < 0) {
            end = text.length();
        }
        String token = text.substring(position, end);
        position = end + 1;
        return token;
    }
}
