package com.ibm.ccd.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A list of values (ints here) in the order they were added. */
public class MultiTypeList implements Serializable {

    private final List values = new ArrayList();

    /** Walks the ints of a list. */
    public static class IteratorInt {

        private final MultiTypeList list;
        private int next;

        IteratorInt(MultiTypeList list) {
            this.list = list;
        }

        public boolean hasNext() {
            return next < list.size();
        }

        public int next() {
            return list.getInt(next++);
        }
    }

    public void addInt(int value) {
        values.add(Integer.valueOf(value));
    }

    /** The int at this index (0: the first). */
    public int getInt(int index) {
        return ((Integer) values.get(index)).intValue();
    }

    public int size() {
        return values.size();
    }

    public IteratorInt iteratorInt() {
        return new IteratorInt(this);
    }
}
