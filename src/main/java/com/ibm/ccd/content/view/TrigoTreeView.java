package com.ibm.ccd.content.view;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.content.common.StaticSelection;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;

/** Counts for the category trees the pages draw. */
public class TrigoTreeView {

    /**
     * The number of the catalog's items in the category of the hierarchy at the version; for
     * StaticSelection.UNASSIGNED_CATEGORY_ID (-3) the number of its items in no category of the
     * hierarchy. The last argument is not used.
     */
    public static int getItemsCountForCategory(ICategoryTree tree, ICatalog catalog, int categoryId, int versionId, Object unused) {
        Object tr = Integer.valueOf(tree.getId());
        Object ctg = Integer.valueOf(catalog.getId());
        Object ver = Integer.valueOf(versionId);
        String[][] rows;
        if (categoryId == StaticSelection.UNASSIGNED_CATEGORY_ID) {
            rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery("SELECT COUNT(*) FROM tctg_itm_item i"
                    + " WHERE itm_catalog_id = ? AND itm_version_id <= ? AND itm_next_version_id >= ? AND NOT EXISTS (SELECT 1"
                    + " FROM tctg_icm_item_category_map WHERE icm_item_id = i.itm_item_id AND icm_catalog_id = ? AND icm_category_tree_id = ?"
                    + " AND icm_version_id <= ? AND icm_next_version_id >= ?)", new Object[] {ctg, ver, ver, ctg, tr, ver, ver});
        } else {
            rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery("SELECT COUNT(DISTINCT icm_item_id)"
                    + " FROM tctg_icm_item_category_map JOIN tctg_itm_item ON itm_item_id = icm_item_id AND itm_version_id <= ?"
                    + " AND itm_next_version_id >= ? WHERE icm_catalog_id = ? AND icm_category_tree_id = ? AND icm_category_id = ?"
                    + " AND icm_version_id <= ? AND icm_next_version_id >= ?", new Object[] {ver, ver, ctg, tr, Integer.valueOf(categoryId),
                    ver, ver});
        }
        return Integer.parseInt(rows[0][0]);
    }
}
