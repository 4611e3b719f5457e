package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tctg_cmc_categmap_categories, the categories of the categorization maps' rules. */
public class GenCtgCmcCategmapCategoriesTable {

    /** The categories of the company's rule, by id. */
    public static GenCtgCmcCategmapCategories[] getByDetailId(DBContext db, int companyId, int detailId) {
        String[][] rows = db.executeQuery("SELECT cmc_category_id FROM tctg_cmc_categmap_categories WHERE cmc_company_id = ?"
                + " AND cmc_detail_id = ? ORDER BY cmc_category_id", new Object[] {Integer.valueOf(companyId), Integer.valueOf(detailId)});
        GenCtgCmcCategmapCategories[] categories = new GenCtgCmcCategmapCategories[rows.length];
        for (int i = 0; i < rows.length; i++) {
            categories[i] = new GenCtgCmcCategmapCategories();
            categories[i].detailId = detailId;
            categories[i].categoryId = Integer.parseInt(rows[i][0]);
        }
        return categories;
    }

    /** Deletes the categories of the company's rule. */
    public static void delByDetailId(DBContext db, int companyId, int detailId) {
        db.executeUpdate("DELETE FROM tctg_cmc_categmap_categories WHERE cmc_company_id = ? AND cmc_detail_id = ?",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(detailId)});
    }
}
