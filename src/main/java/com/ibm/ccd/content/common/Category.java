package com.ibm.ccd.content.common;

import java.io.Serializable;

/** A category of a hierarchy (a row of tctg_cat_category). */
public class Category implements Serializable {

    private final int id;
    private final int categoryTreeId;
    private final String name;

    Category(int id, int categoryTreeId, String name) {
        this.id = id;
        this.categoryTreeId = categoryTreeId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /** The id of the hierarchy the category is in. */
    public int getCategoryTreeId() {
        return categoryTreeId;
    }

    public String getName() {
        return name;
    }
}
