package com.ibm.ccd.element.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What is wrong with an entry's values: messages by the location they are in (a category id for
 * an item's location attributes, -1 for the entry's own) and the path of the entry node.
 */
public class EntryValidationErrors implements Serializable {

    private final List errors = new ArrayList();

    /** Adds the message of a value: its location and the path of its entry node. */
    public void add(int locationId, String path, String message) {
        errors.add(new Object[] {Integer.valueOf(locationId), path, message});
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /** The messages of a location by the paths of their entry nodes, in the order they were found. */
    public Map getErrors(int locationId) {
        Map byPath = new LinkedHashMap();
        for (int i = 0; i < errors.size(); i++) {
            Object[] error = (Object[]) errors.get(i);
            if (((Integer) error[0]).intValue() == locationId && !byPath.containsKey(error[1])) {
                byPath.put(error[1], error[2]);
            }
        }
        return byPath;
    }
}
