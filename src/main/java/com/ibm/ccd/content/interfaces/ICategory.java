package com.ibm.ccd.content.interfaces;

import java.util.List;

/** A category of a hierarchy. */
public interface ICategory {

    int getId();

    String getName();

    /** The id of the hierarchy the category is in. */
    int getCategoryTreeId();

    /**
     * The paths from a root category down to this one, {display path, raw path}, by display path:
     * the names joined by displaySeparator, the ids by rawSeparator (the third separator is not used).
     */
    List getFullDisplayPathsAndRawPathsSorted(String displaySeparator, String rawSeparator, String separator);
}
