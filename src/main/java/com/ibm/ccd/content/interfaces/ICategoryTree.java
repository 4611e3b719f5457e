package com.ibm.ccd.content.interfaces;

import java.util.List;

import com.ibm.ccd.content.common.Category;

/** A hierarchy (category tree) of a company at a version: its categories under its root category. */
public interface ICategoryTree {

    int getId();

    String getName();

    int getCompanyId();

    /** The version the hierarchy is seen at (999999999: the current one). */
    int getVersionId();

    /** The object group the hierarchy is in (0: the default group). */
    int getObjectGroupId();

    /** The spec of the hierarchy's categories; -1 for none. */
    int getSpecId();

    /** The category that is no other's child. */
    Category getRootCategory();

    /** The category of this id in the hierarchy, or null. */
    Category getCategory(int categoryId);

    /** The child categories of a category (Category), by name. */
    List getChildren(int categoryId);

    /** The map from this hierarchy to the destination hierarchy, with its mappings. */
    ICategoryTreeMap getCategoryTreeMap(ICategoryTree destination);

    /** Why the hierarchy cannot be deleted (the catalogs that use it), or null when it can be. */
    String checkIfCanDelete(int level);
}
