package com.ibm.ccd.rendering.interfaces;

/** A widget of the user interface and the properties it keeps between requests. */
public interface IWidget {

    /** The property of this name, or null. */
    Object getProperty(String name);

    void setProperty(String name, Object value);
}
