package com.ibm.ccd.content.common;

import java.io.Serializable;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.gendb.GenSecOgmObjectGroupMapTable;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ISelection;

/** An item selection of a catalog version (a row of tctg_sel_selection), in an object group. */
public class Selection implements ISelection, Serializable {

    private int id;
    private String name = "";
    private final ICatalog catalog;
    private int objectGroupId;

    /** The selection of this id (-1: not saved) of the catalog at its version. */
    public Selection(ICatalog catalog, int id) {
        this.catalog = catalog;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getObjectGroupId() {
        return objectGroupId;
    }

    public void setObjectGroupId(int objectGroupId) {
        this.objectGroupId = objectGroupId;
    }

    /** The catalog (ICatalog) the selection selects items of, at the selection's version. */
    public Object getContainer() {
        return catalog;
    }

    /** Deletes the selection of this id with its members and its place in an object group. */
    public static void delete(int id) {
        Object[] sel = new Object[] {Integer.valueOf(id)};
        db().executeUpdate("DELETE FROM tctg_scs_selection_category WHERE scs_selection_id = ?", sel);
        db().executeUpdate("DELETE FROM tctg_sit_selection_item WHERE sit_selection_id = ?", sel);
        GenSecOgmObjectGroupMapTable.delByObject(db(), ObjectTypeInfo.Selection, id);
        db().executeUpdate("DELETE FROM tctg_sel_selection WHERE sel_selection_id = ?", sel);
    }

    static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }
}
