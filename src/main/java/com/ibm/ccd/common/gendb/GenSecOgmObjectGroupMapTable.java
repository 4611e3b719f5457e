package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tsec_ogm_object_group_map: the objects (by object type and id) put in an object group. */
public class GenSecOgmObjectGroupMapTable {

    /** Takes the objects of this object type out of the object group; returns the rows deleted. */
    public static int delByObtIdAndObgId(DBContext db, int objectTypeId, int objectGroupId) {
        return db.executeUpdate("DELETE FROM tsec_ogm_object_group_map WHERE ogm_obt_id = ? AND ogm_obg_id = ?",
                new Object[] {Integer.valueOf(objectTypeId), Integer.valueOf(objectGroupId)});
    }
}
