package com.ibm.ccd.content.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecOgmObjectGroupMapTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;

/**
 * A static selection: the items of the ticked categories of one hierarchy (tctg_scs_selection_category)
 * and hand-picked items (tctg_sit_selection_item), of a catalog version.
 */
public class StaticSelection extends Selection {

    /** The category that holds the items in no category of the hierarchy. */
    public static final int UNASSIGNED_CATEGORY_ID = -3;

    private ICategoryTree categoryTree;
    private final Set categoryIds = new LinkedHashSet();
    private final Set itemIds = new LinkedHashSet();

    /** A new selection, not saved, of the catalog at its version. */
    public StaticSelection(ICatalog catalog, String name) {
        super(catalog, -1);
        setName(name);
    }

    /** The static selection of this id, or null when there is none. */
    public static StaticSelection getById(int id) {
        String[][] rows = db().executeQuery("SELECT sel_name, sel_catalog_id, sel_version_id, sel_category_tree_id FROM tctg_sel_selection"
                + " WHERE sel_selection_id = ? AND sel_type = ?", new Object[] {Integer.valueOf(id), SelectionTypeEnum.STATICSELECTION_ENUM.db});
        if (rows.length == 0) {
            return null;
        }
        StaticSelection sel = new StaticSelection(Catalog.getById(Integer.parseInt(rows[0][1]), Integer.parseInt(rows[0][2])), rows[0][0]);
        sel.setId(id);
        sel.categoryTree = CategoryTree.getById(Integer.parseInt(rows[0][3]), Integer.parseInt(rows[0][2]));
        sel.setObjectGroupId(GenSecOgmObjectGroupMapTable.getObjectGroupId(db(), ObjectTypeInfo.Selection, id));
        add(sel.categoryIds, db().executeQuery("SELECT scs_category_id FROM tctg_scs_selection_category WHERE scs_selection_id = ?"
                + " ORDER BY scs_category_id", new Object[] {Integer.valueOf(id)}));
        add(sel.itemIds, db().executeQuery("SELECT sit_item_id FROM tctg_sit_selection_item WHERE sit_selection_id = ? ORDER BY sit_item_id",
                new Object[] {Integer.valueOf(id)}));
        return sel;
    }

    private static void add(Set ids, String[][] rows) {
        for (int i = 0; i < rows.length; i++) {
            ids.add(Integer.valueOf(rows[i][0]));
        }
    }

    public ICategoryTree getCategoryTree() {
        return categoryTree;
    }

    /** The hierarchy whose categories are ticked. */
    public void setCategoryTree(ICategoryTree categoryTree) {
        this.categoryTree = categoryTree;
    }

    public void addCategoryId(int categoryId) {
        categoryIds.add(Integer.valueOf(categoryId));
    }

    public void removeCategoryId(int categoryId) {
        categoryIds.remove(Integer.valueOf(categoryId));
    }

    public void addCategoryIds(MultiTypeList ids) {
        for (MultiTypeList.IteratorInt it = ids.iteratorInt(); it.hasNext(); ) {
            addCategoryId(it.next());
        }
    }

    public void removeCategoryIds(MultiTypeList ids) {
        for (MultiTypeList.IteratorInt it = ids.iteratorInt(); it.hasNext(); ) {
            removeCategoryId(it.next());
        }
    }

    /** The ticked categories. */
    public MultiTypeList getCategoryIds() {
        return list(categoryIds);
    }

    /** Hand-picks an item. */
    public void addItemId(int itemId) {
        itemIds.add(Integer.valueOf(itemId));
    }

    public void removeItemId(int itemId) {
        itemIds.remove(Integer.valueOf(itemId));
    }

    public void addItemIds(MultiTypeList ids) {
        for (MultiTypeList.IteratorInt it = ids.iteratorInt(); it.hasNext(); ) {
            addItemId(it.next());
        }
    }

    /** The hand-picked items. */
    public MultiTypeList getItemIds() {
        return list(itemIds);
    }

    /** Unticks every category and drops every hand-picked item. */
    public void unselectEntries() {
        categoryIds.clear();
        itemIds.clear();
    }

    private static MultiTypeList list(Set ids) {
        MultiTypeList list = new MultiTypeList();
        for (Iterator it = ids.iterator(); it.hasNext(); ) {
            list.addInt(((Integer) it.next()).intValue());
        }
        return list;
    }

    /**
     * The hand-picked items by the categories of the hierarchy they are in at the catalog's version
     * (UNASSIGNED_CATEGORY_ID for those in none): category id (String) to item ids separated by |.
     */
    public HashMap getManuallySelectedCategoryItemIdsForDisplay() {
        HashMap byCategory = new HashMap();
        ICatalog catalog = (ICatalog) getContainer();
        Integer version = Integer.valueOf(catalog.getVersionId());
        for (Iterator it = itemIds.iterator(); it.hasNext(); ) {
            Integer itemId = (Integer) it.next();
            String[][] rows = db().executeQuery("SELECT DISTINCT icm_category_id FROM tctg_icm_item_category_map WHERE icm_item_id = ?"
                    + " AND icm_catalog_id = ? AND icm_category_tree_id = ? AND icm" + CategoryTree.at("icm"), new Object[] {itemId,
                    Integer.valueOf(catalog.getId()), Integer.valueOf(categoryTree.getId()), version, version});
            List categories = new ArrayList();
            for (int i = 0; i < rows.length; i++) {
                categories.add(rows[i][0]);
            }
            if (categories.isEmpty()) {
                categories.add(String.valueOf(UNASSIGNED_CATEGORY_ID));
            }
            for (Iterator c = categories.iterator(); c.hasNext(); ) {
                String categoryId = (String) c.next();
                String ids = (String) byCategory.get(categoryId);
                byCategory.put(categoryId, ids == null ? itemId.toString() : ids + "|" + itemId);
            }
        }
        return byCategory;
    }

    /** Saves the selection, as a new one when it has no id yet (the pages pass true for one they have just built). */
    public void toDB(boolean isNew) {
        toDB();
    }

    /**
     * Saves the selection: its row (a new one, with an id from the sequence, when it has no id yet),
     * its ticked categories, hand-picked items and object group. A selection needs a name.
     */
    public void toDB() {
        if (getName() == null || getName().trim().length() == 0) {
            throw new AustinException(AustinContext.getCurrentContext().getMessage(ResourceList.CONTENT_ERROR_NO_SELECTION_NAME));
        }
        ICatalog catalog = (ICatalog) getContainer();
        Object[] values = new Object[] {getName(), Integer.valueOf(catalog.getId()), Integer.valueOf(catalog.getVersionId()),
            Integer.valueOf(categoryTree == null ? -1 : categoryTree.getId()), Integer.valueOf(getId())};
        if (getId() < 0) {
            values[4] = Integer.valueOf(db().executeQuery("SELECT NEXT VALUE FOR tctg_sel_selection_seq")[0][0]);
            db().executeUpdate("INSERT INTO tctg_sel_selection (sel_name, sel_catalog_id, sel_version_id, sel_category_tree_id,"
                    + " sel_selection_id, sel_company_id, sel_type) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {values[0], values[1],
                    values[2], values[3], values[4], Integer.valueOf(catalog.getCompanyId()), SelectionTypeEnum.STATICSELECTION_ENUM.db});
            setId(((Integer) values[4]).intValue());
        } else {
            db().executeUpdate("UPDATE tctg_sel_selection SET sel_name = ?, sel_catalog_id = ?, sel_version_id = ?, sel_category_tree_id = ?"
                    + " WHERE sel_selection_id = ?", values);
        }
        Object[] sel = new Object[] {Integer.valueOf(getId())};
        db().executeUpdate("DELETE FROM tctg_scs_selection_category WHERE scs_selection_id = ?", sel);
        for (Iterator it = categoryIds.iterator(); it.hasNext(); ) {
            db().executeUpdate("INSERT INTO tctg_scs_selection_category (scs_selection_id, scs_category_id) VALUES (?, ?)",
                    new Object[] {sel[0], it.next()});
        }
        db().executeUpdate("DELETE FROM tctg_sit_selection_item WHERE sit_selection_id = ?", sel);
        for (Iterator it = itemIds.iterator(); it.hasNext(); ) {
            db().executeUpdate("INSERT INTO tctg_sit_selection_item (sit_selection_id, sit_item_id) VALUES (?, ?)", new Object[] {sel[0], it.next()});
        }
        GenSecOgmObjectGroupMapTable.setObjectGroupId(db(), ObjectTypeInfo.Selection, getId(), getObjectGroupId());
    }
}
