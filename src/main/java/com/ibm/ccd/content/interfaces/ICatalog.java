package com.ibm.ccd.content.interfaces;

import java.util.List;

/** A catalog of a company at one of its versions: its items, its spec and its hierarchies. */
public interface ICatalog {

    int getId();

    String getName();

    int getCompanyId();

    /** The version the catalog is seen at (999999999: the current one). */
    int getVersionId();

    /** The object group the catalog is in (0: the default group). */
    int getObjectGroupId();

    /** The spec of the catalog's items; -1 for none. */
    int getSpecId();

    /** The catalog's hierarchy of this id, or null when the catalog has no such hierarchy. */
    ICategoryTree getCategoryTree(int categoryTreeId);

    /** The catalog's hierarchies (ICategoryTree), by name. */
    List getCategoryTrees();

    /** The catalog's item of this id at the catalog's version, or null. */
    IItem getItemById(int itemId);
}
