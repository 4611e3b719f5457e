package com.ibm.ccd.rendering.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.ibm.ccd.rendering.interfaces.IWidget;

/** A widget with its properties. */
public class Widget implements IWidget, Serializable {

    private final Map properties = new HashMap();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
