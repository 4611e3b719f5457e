package com.ibm.ccd.element.common;

import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.element.interfaces.ICacheable;
import com.ibm.ccd.element.interfaces.IVersioned;

/** An attribute collection (agr): a named set of specs and spec nodes, kept in versions (agn). */
public class AttrGroup implements ICacheable, IVersioned {

    private final int id;
    private final String name;
    private final int versionId;

    AttrGroup(int id, String name, int versionId) {
        this.id = id;
        this.name = name;
        this.versionId = versionId;
    }

    static AttrGroup read(DBContext db, int id) {
        String[][] rows = db.executeQuery("SELECT agr_attr_group_name, agr_version_id FROM agr WHERE agr_attr_group_id = ?",
                new Object[] {Integer.valueOf(id)});
        if (rows.length == 0) {
            throw new AustinException("no attribute collection has the id " + id);
        }
        return new AttrGroup(id, rows[0][0], Integer.parseInt(rows[0][1]));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersionId() {
        return versionId;
    }
}
