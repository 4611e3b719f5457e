package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ISelection;
import com.ibm.ccd.element.common.SpecLoader;
import com.ibm.ccd.element.interfaces.IMutableSpec;
import com.ibm.ccd.element.interfaces.ISpec;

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

    /** The catalog of this id at its current version, or null. */
    public ICatalog getCatalogById(int catalogId) {
        return Catalog.getById(catalogId, Const.CURRENT_VERSION);
    }

    /** The catalog of this id at the version, or null. */
    public ICatalog getCatalogByIdVersion(int catalogId, int versionId) {
        return Catalog.getById(catalogId, versionId);
    }

    /** The name of the catalog's version: its own name (its number when it has none), or the current version's label. */
    public String getVersionDisplayName(ICatalog catalog, int versionId) {
        if (versionId == Const.CURRENT_VERSION) {
            return AustinContext.getCurrentContext().getMessage(ResourceList.getId("CATALOG_INFO_CURRENT_VERSION"));
        }
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery("SELECT cvr_name FROM tctg_cvr_catalog_version"
                + " WHERE cvr_catalog_id = ? AND cvr_version_id = ?", new Object[] {Integer.valueOf(catalog.getId()), Integer.valueOf(versionId)});
        return rows.length == 0 ? String.valueOf(versionId) : rows[0][0];
    }

    /** A new static selection of the catalog at its version, not saved yet. */
    public StaticSelection buildStaticSelection(ICatalog catalog, String name) {
        return new StaticSelection(catalog, name);
    }

    /** The selection of the user's company with this name, or null. */
    public ISelection getSelectionByName(String name) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT sel_selection_id, sel_catalog_id, sel_version_id FROM tctg_sel_selection WHERE sel_company_id = ? AND sel_name = ?",
                new Object[] {Integer.valueOf(AustinContext.getCurrentContext().getCompanyId()), name});
        if (rows.length == 0) {
            return null;
        }
        Selection selection = new Selection(Catalog.getById(Integer.parseInt(rows[0][1]), Integer.parseInt(rows[0][2])),
                Integer.parseInt(rows[0][0]));
        selection.setName(name);
        return selection;
    }

    /** The hierarchy of this id; an AustinException when there is none (any more). */
    public ICategoryTree getCategoryTreeById(int categoryTreeId) {
        ICategoryTree tree = CategoryTree.getById(categoryTreeId);
        if (tree == null) {
            throw new AustinException(AustinContext.getCurrentContext().getMessage(ResourceList.CONTENT_INFO_HIERARCHY_NO_LONGER_EXISTS));
        }
        return tree;
    }

    /** The spec's name, or "" when there is no such spec. */
    public String getSpecNameById(int specId) {
        return name("SELECT spc_name FROM spc WHERE spc_id = ?", specId);
    }

    /** The current version of the spec of this id. */
    public ISpec getSpecById(int specId) {
        return SpecLoader.getInstance().getSpec(specId);
    }
}
