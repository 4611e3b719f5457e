package com.ibm.ccd.content.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.gendb.GenSecOgmObjectGroupMapTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ICategoryTreeMap;

/**
 * A hierarchy (tctg_ctr_category_tree) at a version: its categories (tctg_cat_category)
 * and the links from parent to child (tctg_chi_category_hierarchy) that hold at the version.
 */
public class CategoryTree implements ICategoryTree, Serializable {

    /** The condition that a row of the table with this prefix holds at the version (a ? marker, given twice). */
    private static final String AT = "_version_id <= ? AND %s_next_version_id >= ?";

    private final int id;
    private final int companyId;
    private final String name;
    private final int specId;
    private final int versionId;
    private final int objectGroupId;

    private CategoryTree(String[] row, int versionId) {
        id = Integer.parseInt(row[0]);
        companyId = Integer.parseInt(row[1]);
        name = row[2];
        specId = Integer.parseInt(row[3]);
        this.versionId = versionId;
        objectGroupId = GenSecOgmObjectGroupMapTable.getObjectGroupId(db(), ObjectTypeInfo.Hierarchy, id);
    }

    /** The hierarchy of this id at its current version, or null when there is none. */
    public static CategoryTree getById(int id) {
        return getById(id, Const.CURRENT_VERSION);
    }

    /** The hierarchy of this id at the version, or null when there is none. */
    public static CategoryTree getById(int id, int versionId) {
        String[][] rows = db().executeQuery("SELECT ctr_category_tree_id, ctr_company_id, ctr_name, ctr_spec_id FROM tctg_ctr_category_tree"
                + " WHERE ctr_category_tree_id = ?", new Object[] {Integer.valueOf(id)});
        return rows.length == 0 ? null : new CategoryTree(rows[0], versionId);
    }

    /** The company's hierarchies, by name. */
    public static List getByCompany(int companyId) {
        return list(db().executeQuery("SELECT ctr_category_tree_id FROM tctg_ctr_category_tree WHERE ctr_company_id = ?"
                + " ORDER BY ctr_name, ctr_category_tree_id", new Object[] {Integer.valueOf(companyId)}));
    }

    /** The hierarchies whose ids are the first column of the rows. */
    static List list(String[][] rows) {
        List trees = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            trees.add(getById(Integer.parseInt(rows[i][0])));
        }
        return trees;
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

    public Category getRootCategory() {
        List roots = categories("SELECT cat_category_id, cat_name FROM tctg_cat_category c WHERE cat_category_tree_id = ? AND cat"
                + at("cat") + " AND NOT EXISTS (SELECT 1 FROM tctg_chi_category_hierarchy WHERE chi_category_tree_id = ?"
                + " AND chi_child_id = c.cat_category_id AND chi" + at("chi") + ") ORDER BY cat_category_id",
                new Object[] {Integer.valueOf(id), v(), v(), Integer.valueOf(id), v(), v()});
        return roots.isEmpty() ? null : (Category) roots.get(0);
    }

    public Category getCategory(int categoryId) {
        List found = categories("SELECT cat_category_id, cat_name FROM tctg_cat_category WHERE cat_category_tree_id = ?"
                + " AND cat_category_id = ? AND cat" + at("cat"), new Object[] {Integer.valueOf(id), Integer.valueOf(categoryId), v(), v()});
        return found.isEmpty() ? null : (Category) found.get(0);
    }

    public List getChildren(int categoryId) {
        return categories("SELECT cat_category_id, cat_name FROM tctg_chi_category_hierarchy JOIN tctg_cat_category"
                + " ON cat_category_id = chi_child_id AND cat" + at("cat") + " WHERE chi_category_tree_id = ? AND chi_parent_id = ?"
                + " AND chi" + at("chi") + " ORDER BY cat_name, cat_category_id",
                new Object[] {v(), v(), Integer.valueOf(id), Integer.valueOf(categoryId), v(), v()});
    }

    private List categories(String sql, Object[] args) {
        String[][] rows = db().executeQuery(sql, args);
        List categories = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            categories.add(new Category(Integer.parseInt(rows[i][0]), id, rows[i][1]));
        }
        return categories;
    }

    public ICategoryTreeMap getCategoryTreeMap(ICategoryTree destination) {
        return new CategoryTreeMap(this, destination);
    }

    /** The catalogs that use the hierarchy keep it from being deleted; the level is not used. */
    public String checkIfCanDelete(int level) {
        String[][] rows = db().executeQuery("SELECT ctg_name FROM tctg_cch_catalog_category_tree JOIN tctg_ctg_catalog"
                + " ON ctg_catalog_id = cch_catalog_id WHERE cch_category_tree_id = ? ORDER BY ctg_name", new Object[] {Integer.valueOf(id)});
        if (rows.length == 0) {
            return null;
        }
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < rows.length; i++) {
            names.append(i == 0 ? "" : ", ").append(rows[i][0]);
        }
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId("CONTENT_INFO_HIERARCHY_USED_BY_CATALOGS"),
                new Object[] {name, names.toString()});
    }

    /**
     * Deletes the hierarchy of this id with its categories, their links and items' places in them,
     * the hierarchy maps from and to it and the categorization maps into it.
     */
    public static void delete(int id) {
        DBContext db = db();
        Object[] tree = new Object[] {Integer.valueOf(id)};
        db.executeUpdate("DELETE FROM tctg_icm_item_category_map WHERE icm_category_tree_id = ?", tree);
        db.executeUpdate("DELETE FROM tctg_chi_category_hierarchy WHERE chi_category_tree_id = ?", tree);
        db.executeUpdate("DELETE FROM tctg_cat_category WHERE cat_category_tree_id = ?", tree);
        db.executeUpdate("DELETE FROM tctg_ccm_category_category_map WHERE ccm_src_category_tree_id = ? OR ccm_dst_category_tree_id = ?",
                new Object[] {Integer.valueOf(id), Integer.valueOf(id)});
        String[][] maps = db.executeQuery("SELECT ctm_categmap_id, ctm_company_id FROM tctg_ctm_categorization_map WHERE ctm_cattree_id = ?",
                tree);
        for (int i = 0; i < maps.length; i++) {
            int mapId = Integer.parseInt(maps[i][0]);
            int companyId = Integer.parseInt(maps[i][1]);
            QueryExec.delCmCategoriesByCategmapId(db, mapId, companyId);
            db.executeUpdate("DELETE FROM tctg_cmd_categmap_detail WHERE cmd_categmap_id = ?", new Object[] {Integer.valueOf(mapId)});
        }
        db.executeUpdate("DELETE FROM tctg_ctm_categorization_map WHERE ctm_cattree_id = ?", tree);
        GenSecOgmObjectGroupMapTable.delByObject(db, ObjectTypeInfo.Hierarchy, id);
        db.executeUpdate("DELETE FROM tctg_ctr_category_tree WHERE ctr_category_tree_id = ?", tree);
    }

    /**
     * The paths from a root category to each category, at the version: for each path {display, raw}:
     * the categories' names joined by displaySeparator and their ids joined by rawSeparator (the third
     * separator is not used).
     */
    public static List getDisplayPathsForCategories(List categoryIds, int versionId, String displaySeparator, String rawSeparator,
            String separator) {
        List paths = new ArrayList();
        for (int i = 0; i < categoryIds.size(); i++) {
            addPaths(paths, Integer.parseInt((String) categoryIds.get(i)), versionId, "", "", displaySeparator, rawSeparator);
        }
        return paths;
    }

    /** Adds the paths from a root down to the category, ahead of the display and raw paths below it. */
    private static void addPaths(List paths, int categoryId, int versionId, String display, String raw, String displaySeparator,
            String rawSeparator) {
        Object ver = Integer.valueOf(versionId);
        String[][] category = db().executeQuery("SELECT cat_name FROM tctg_cat_category WHERE cat_category_id = ? AND cat" + at("cat"),
                new Object[] {Integer.valueOf(categoryId), ver, ver});
        if (category.length == 0) {
            return;
        }
        display = category[0][0] + (display.length() == 0 ? "" : displaySeparator + display);
        raw = categoryId + (raw.length() == 0 ? "" : rawSeparator + raw);
        String[][] parents = db().executeQuery("SELECT chi_parent_id FROM tctg_chi_category_hierarchy WHERE chi_child_id = ? AND chi"
                + at("chi") + " ORDER BY chi_parent_id", new Object[] {Integer.valueOf(categoryId), ver, ver});
        if (parents.length == 0) {
            paths.add(new String[] {display, raw});
        }
        for (int i = 0; i < parents.length; i++) {
            addPaths(paths, Integer.parseInt(parents[i][0]), versionId, display, raw, displaySeparator, rawSeparator);
        }
    }

    /** The condition that a row of the table with this prefix holds at a version, after the prefix (two ? markers). */
    static String at(String prefix) {
        return String.format(AT, prefix);
    }

    private Integer v() {
        return Integer.valueOf(versionId);
    }

    public String toString() {
        return name;
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }

    /** The spec of the location attributes an item has in each of the hierarchy's categories (tctg_ils_item_location_spec), -1 for none. */
    public int getItemLocationSpecId() {
        String[][] rows = db().executeQuery("SELECT ils_spec_id FROM tctg_ils_item_location_spec WHERE ils_category_tree_id = ?",
                new Object[] {Integer.valueOf(id)});
        return rows.length == 0 ? -1 : Integer.parseInt(rows[0][0]);
    }

    /** The categories whose names hold the text (* standing for any characters, case ignored), by name. */
    public List findCategories(String text) {
        return categories("SELECT cat_category_id, cat_name FROM tctg_cat_category WHERE cat_category_tree_id = ? AND cat" + at("cat")
                + " AND UPPER(cat_name) LIKE '" + StringUtils.escapeSqlSearch(text) + "' ORDER BY cat_name, cat_category_id",
                new Object[] {Integer.valueOf(id), v(), v()});
    }
}
