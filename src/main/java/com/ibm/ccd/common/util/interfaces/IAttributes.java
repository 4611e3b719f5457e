package com.ibm.ccd.common.util.interfaces;

/** Named values that travel as one flat string (a tree node's attributes, a job's parameters). */
public interface IAttributes {

    void addToValues(String name, int value);

    void addToValues(String name, String value);

    /** The value of the name, or null. */
    String getValue(String name);

    /** The values as one string: name=value pairs, URL-encoded, separated by &amp;. */
    String flatten();
}
