package com.ibm.ccd.content.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.gendb.GenSecOgmObjectGroupMapTable;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.IItem;

/**
 * A catalog (tctg_ctg_catalog) at one of its versions: its items (tctg_itm_item) are those of the
 * version, its hierarchies those linked to it (tctg_cch_catalog_category_tree).
 */
public class Catalog implements ICatalog, Serializable {

    private static final String COLUMNS = "SELECT ctg_catalog_id, ctg_company_id, ctg_name, ctg_spec_id FROM tctg_ctg_catalog";

    private final int id;
    private final int companyId;
    private final String name;
    private final int specId;
    private final int versionId;
    private final int objectGroupId;

    private Catalog(String[] row, int versionId) {
        id = Integer.parseInt(row[0]);
        companyId = Integer.parseInt(row[1]);
        name = row[2];
        specId = Integer.parseInt(row[3]);
        this.versionId = versionId;
        objectGroupId = GenSecOgmObjectGroupMapTable.getObjectGroupId(db(), ObjectTypeInfo.Catalog, id);
    }

    /** The catalog of this id at the version, or null when there is none. */
    public static Catalog getById(int id, int versionId) {
        String[][] rows = db().executeQuery(COLUMNS + " WHERE ctg_catalog_id = ?", new Object[] {Integer.valueOf(id)});
        return rows.length == 0 ? null : new Catalog(rows[0], versionId);
    }

    /** The company's catalogs at their current version, by name. */
    public static List getByCompany(int companyId) {
        return list(db().executeQuery(COLUMNS + " WHERE ctg_company_id = ? ORDER BY ctg_name, ctg_catalog_id",
                new Object[] {Integer.valueOf(companyId)}));
    }

    private static List list(String[][] rows) {
        List catalogs = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            catalogs.add(new Catalog(rows[i], Const.CURRENT_VERSION));
        }
        return catalogs;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getVersionId() {
        return versionId;
    }

    public int getObjectGroupId() {
        return objectGroupId;
    }

    public int getSpecId() {
        return specId;
    }

    public ICategoryTree getCategoryTree(int categoryTreeId) {
        return db().executeQuery("SELECT 1 FROM tctg_cch_catalog_category_tree WHERE cch_catalog_id = ? AND cch_category_tree_id = ?",
                new Object[] {Integer.valueOf(id), Integer.valueOf(categoryTreeId)}).length == 0 ? null
                : CategoryTree.getById(categoryTreeId, versionId);
    }

    public List getCategoryTrees() {
        return CategoryTree.list(db().executeQuery("SELECT cch_category_tree_id FROM tctg_cch_catalog_category_tree"
                + " JOIN tctg_ctr_category_tree ON ctr_category_tree_id = cch_category_tree_id WHERE cch_catalog_id = ?"
                + " ORDER BY ctr_name, ctr_category_tree_id", new Object[] {Integer.valueOf(id)}));
    }

    /** The catalog and the other catalogs that share a hierarchy with it, at their current version, by name. */
    public List getRelatedCatalogs() {
        List catalogs = new ArrayList();
        catalogs.add(getById(id, Const.CURRENT_VERSION));
        catalogs.addAll(list(db().executeQuery(COLUMNS + " WHERE ctg_catalog_id <> ? AND ctg_catalog_id IN (SELECT o.cch_catalog_id"
                + " FROM tctg_cch_catalog_category_tree o JOIN tctg_cch_catalog_category_tree c ON c.cch_category_tree_id"
                + " = o.cch_category_tree_id WHERE c.cch_catalog_id = ?) ORDER BY ctg_name, ctg_catalog_id",
                new Object[] {Integer.valueOf(id), Integer.valueOf(id)})));
        return catalogs;
    }

    /** The catalog's named versions: [version id, name], the latest first (the current version has none). */
    public String[][] getVersions() {
        return db().executeQuery("SELECT cvr_version_id, cvr_name FROM tctg_cvr_catalog_version WHERE cvr_catalog_id = ?"
                + " ORDER BY cvr_version_id DESC", new Object[] {Integer.valueOf(id)});
    }

    public String toString() {
        return name;
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }

    public IItem getItemById(int itemId) {
        return Item.getById(id, itemId, versionId);
    }
}
