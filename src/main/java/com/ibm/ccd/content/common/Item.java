package com.ibm.ccd.content.common;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.content.interfaces.ICategory;
import com.ibm.ccd.content.interfaces.IItem;
import com.ibm.ccd.element.common.EntryValidationErrors;
import com.ibm.ccd.element.common.SpecLoader;
import com.ibm.ccd.serialized.common.EntryNode;

/**
 * An item of a catalog (tctg_itm_item) at a version, the categories it is in (tctg_icm_item_category_map)
 * and its location attribute values, read as they are asked for and kept until saved.
 */
public class Item implements IItem, Serializable {

    /** The entry type of an item's rows of attribute values. */
    public static final String ENTRY_TYPE = "ITM";

    private final int id;
    private final int catalogId;
    private final String primaryKey;
    private final String displayValue;
    /** The location values read: EntryNode by category id (Integer). */
    private final Map locations = new LinkedHashMap();

    private Item(int id, int catalogId, String primaryKey, String displayValue) {
        this.id = id;
        this.catalogId = catalogId;
        this.primaryKey = primaryKey;
        this.displayValue = displayValue;
    }

    /** The item of the catalog at the version, or null. */
    public static Item getById(int catalogId, int itemId, int versionId) {
        Object ver = Integer.valueOf(versionId);
        String[][] rows = db().executeQuery("SELECT itm_primary_key, itm_display_value FROM tctg_itm_item WHERE itm_item_id = ?"
                + " AND itm_catalog_id = ? AND itm" + CategoryTree.at("itm"), new Object[] {Integer.valueOf(itemId),
                Integer.valueOf(catalogId), ver, ver});
        return rows.length == 0 ? null : new Item(itemId, catalogId, rows[0][0], rows[0][1]);
    }

    public int getId() {
        return id;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public boolean isAvailableInLocation(int categoryId) {
        return db().executeQuery("SELECT 1 FROM tctg_icm_item_category_map WHERE icm_item_id = ? AND icm_catalog_id = ?"
                + " AND icm_category_id = ? AND icm_next_version_id = ?", new Object[] {Integer.valueOf(id), Integer.valueOf(catalogId),
                Integer.valueOf(categoryId), Integer.valueOf(Const.CURRENT_VERSION)}).length > 0;
    }

    public EntryNode getLocationRootEntryNode(ICategory category, boolean create) {
        Integer key = Integer.valueOf(category.getId());
        if (!locations.containsKey(key) && create) {
            int specId = CategoryTree.getById(category.getCategoryTreeId()).getItemLocationSpecId();
            if (specId != -1) {
                locations.put(key, EntryNode.load(SpecLoader.getInstance().getSpec(specId), ENTRY_TYPE, id, category.getId()));
            }
        }
        return (EntryNode) locations.get(key);
    }

    public String[][] getLocations() {
        return db().executeQuery("SELECT DISTINCT icm_category_tree_id, icm_category_id FROM tctg_icm_item_category_map"
                + " WHERE icm_item_id = ? AND icm_catalog_id = ? AND icm_next_version_id = ? ORDER BY icm_category_tree_id, icm_category_id",
                new Object[] {Integer.valueOf(id), Integer.valueOf(catalogId), Integer.valueOf(Const.CURRENT_VERSION)});
    }

    public EntryValidationErrors save() {
        EntryValidationErrors errs = new EntryValidationErrors();
        for (Iterator it = locations.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry location = (Map.Entry) it.next();
            ((EntryNode) location.getValue()).validate(errs, ((Integer) location.getKey()).intValue());
        }
        if (!errs.hasErrors()) {
            for (Iterator it = locations.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry location = (Map.Entry) it.next();
                ((EntryNode) location.getValue()).store(ENTRY_TYPE, id, ((Integer) location.getKey()).intValue());
            }
        }
        return errs;
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }
}
