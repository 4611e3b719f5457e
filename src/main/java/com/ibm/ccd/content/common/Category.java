package com.ibm.ccd.content.common;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.content.interfaces.ICategory;
import com.ibm.ccd.content.interfaces.ICategoryTree;

/** A category of a hierarchy (a row of tctg_cat_category). */
public class Category implements ICategory, Serializable {

    private final int id;
    private final int categoryTreeId;
    private final String name;

    Category(int id, int categoryTreeId, String name) {
        this.id = id;
        this.categoryTreeId = categoryTreeId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /** The id of the hierarchy the category is in. */
    public int getCategoryTreeId() {
        return categoryTreeId;
    }

    public String getName() {
        return name;
    }

    public List getFullDisplayPathsAndRawPathsSorted(String displaySeparator, String rawSeparator, String separator) {
        List paths = CategoryTree.getDisplayPathsForCategories(Collections.singletonList(String.valueOf(id)), Const.CURRENT_VERSION,
                displaySeparator, rawSeparator, separator);
        Collections.sort(paths, new Comparator() {
            public int compare(Object a, Object b) {
                return ((String[]) a)[0].compareTo(((String[]) b)[0]);
            }
        });
        return paths;
    }

    /** Makes a category of the hierarchy, named so, under the parent category; its id comes from tctg_cat_category_seq. */
    public static Category create(ICategoryTree tree, int parentId, String name) {
        DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();
        int id = Integer.parseInt(db.executeQuery("SELECT NEXT VALUE FOR tctg_cat_category_seq")[0][0]);
        Object company = Integer.valueOf(tree.getCompanyId());
        Object treeId = Integer.valueOf(tree.getId());
        db.executeUpdate("INSERT INTO tctg_cat_category (cat_category_id, cat_company_id, cat_category_tree_id, cat_name) VALUES (?, ?, ?, ?)",
                new Object[] {Integer.valueOf(id), company, treeId, name});
        db.executeUpdate("INSERT INTO tctg_chi_category_hierarchy (chi_company_id, chi_category_tree_id, chi_parent_id, chi_child_id)"
                + " VALUES (?, ?, ?, ?)", new Object[] {company, treeId, Integer.valueOf(parentId), Integer.valueOf(id)});
        return new Category(id, tree.getId(), name);
    }

    /** Renames the category at its current version. */
    public static void rename(int id, String name) {
        ThreadResource.getResourceForCurrentThread().getDBContext().executeUpdate("UPDATE tctg_cat_category SET cat_name = ?"
                + " WHERE cat_category_id = ? AND cat_next_version_id = ?", new Object[] {name, Integer.valueOf(id),
                Integer.valueOf(Const.CURRENT_VERSION)});
    }
}
