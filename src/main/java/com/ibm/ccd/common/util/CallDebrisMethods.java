package com.ibm.ccd.common.util;

import com.ibm.ccd.common.context.ThreadResource;

/** The recursive queries over the category hierarchy links (tctg_chi_category_hierarchy). */
public class CallDebrisMethods {

    /**
     * The links below a category, at any depth, in a hierarchy version: [parent id, child id]. The
     * first four ints pick the links walked (company, hierarchy, and the version twice), the last
     * five where the walk starts (company, hierarchy, category, and the version twice).
     */
    public static String[][] getChiBelowCatId(int companyId, int categoryTreeId, int fromVersion, int toVersion,
            int startCompanyId, int startCategoryTreeId, int categoryId, int startFromVersion, int startToVersion) {
        return ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "WITH RECURSIVE below (parent_id, child_id) AS ("
                + "SELECT chi_parent_id, chi_child_id FROM tctg_chi_category_hierarchy WHERE chi_company_id = ?"
                + " AND chi_category_tree_id = ? AND chi_parent_id = ? AND chi_version_id <= ? AND chi_next_version_id >= ?"
                + " UNION SELECT l.chi_parent_id, l.chi_child_id FROM (SELECT chi_parent_id, chi_child_id FROM tctg_chi_category_hierarchy"
                + " WHERE chi_company_id = ? AND chi_category_tree_id = ? AND chi_version_id <= ? AND chi_next_version_id >= ?) l"
                + " JOIN below b ON l.chi_parent_id = b.child_id) SELECT parent_id, child_id FROM below",
                new Object[] {Integer.valueOf(startCompanyId), Integer.valueOf(startCategoryTreeId), Integer.valueOf(categoryId),
                    Integer.valueOf(startFromVersion), Integer.valueOf(startToVersion), Integer.valueOf(companyId),
                    Integer.valueOf(categoryTreeId), Integer.valueOf(fromVersion), Integer.valueOf(toVersion)});
    }
}
