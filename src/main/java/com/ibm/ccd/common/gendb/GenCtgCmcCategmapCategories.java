package com.ibm.ccd.common.gendb;

/** A row of tctg_cmc_categmap_categories: a category the records a rule matches are put in. */
public class GenCtgCmcCategmapCategories {

    int detailId;
    int categoryId;

    public int getDetailId() {
        return detailId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
