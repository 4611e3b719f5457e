package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.ThreadResource;

/** The catalogs (tctg_ctg_catalog) and hierarchies (tctg_ctr_category_tree) of the companies. */
public class CatalogMgr {

    /** The catalog's name, or "" when there is no such catalog. */
    public String getCatalogNameById(int catalogId) {
        return name("SELECT ctg_name FROM tctg_ctg_catalog WHERE ctg_catalog_id = ?", catalogId);
    }

    /** The hierarchy's name, or "" when there is no such hierarchy. */
    public String getCategoryTreeNameById(int categoryTreeId) {
        return name("SELECT ctr_name FROM tctg_ctr_category_tree WHERE ctr_category_tree_id = ?", categoryTreeId);
    }

    private static String name(String sql, int id) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(sql, new Object[] {Integer.valueOf(id)});
        return rows.length == 0 ? "" : rows[0][0];
    }
}
