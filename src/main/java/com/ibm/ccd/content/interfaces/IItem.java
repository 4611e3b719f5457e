package com.ibm.ccd.content.interfaces;

import com.ibm.ccd.element.common.EntryValidationErrors;
import com.ibm.ccd.serialized.common.EntryNode;

/** An item of a catalog with the attribute values it has in the categories it is in (its locations). */
public interface IItem {

    int getId();

    int getCatalogId();

    String getPrimaryKey();

    String getDisplayValue();

    /** Whether the item is in the category now. */
    boolean isAvailableInLocation(int categoryId);

    /**
     * The item's values in the category, over the item location spec of its hierarchy; null when the
     * hierarchy has none, or when they are not read yet and create is false.
     */
    EntryNode getLocationRootEntryNode(ICategory category, boolean create);

    /** The categories the item is in now: {hierarchy id, category id} each. */
    String[][] getLocations();

    /** Saves the location values read, unless something is wrong with them. */
    EntryValidationErrors save();
}
