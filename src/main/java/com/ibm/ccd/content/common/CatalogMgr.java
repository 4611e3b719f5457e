package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.element.common.SpecLoader;
import com.ibm.ccd.element.interfaces.IMutableSpec;

/** The catalogs (tctg_ctg_catalog), hierarchies (tctg_ctr_category_tree) and specs of the companies. */
public class CatalogMgr {

    /** The catalog's name, or "" when there is no such catalog. */
    public String getCatalogNameById(int catalogId) {
        return name("SELECT ctg_name FROM tctg_ctg_catalog WHERE ctg_catalog_id = ?", catalogId);
    }

    /** The hierarchy's name, or "" when there is no such hierarchy. */
    public String getCategoryTreeNameById(int categoryTreeId) {
        return name("SELECT ctr_name FROM tctg_ctr_category_tree WHERE ctr_category_tree_id = ?", categoryTreeId);
    }

    /** A copy of the current version of the spec of this id, to change and save. */
    public IMutableSpec getMutableSpecById(int specId) {
        return SpecLoader.getInstance().getMutableSpec(specId);
    }

    private static String name(String sql, int id) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(sql, new Object[] {Integer.valueOf(id)});
        return rows.length == 0 ? "" : rows[0][0];
    }
}
