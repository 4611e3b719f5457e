package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tsec_ogm_object_group_map: the objects (by object type and id) put in an object group. */
public class GenSecOgmObjectGroupMapTable {

    /** Takes the objects of this object type out of the object group; returns the rows deleted. */
    public static int delByObtIdAndObgId(DBContext db, int objectTypeId, int objectGroupId) {
        return db.executeUpdate("DELETE FROM tsec_ogm_object_group_map WHERE ogm_obt_id = ? AND ogm_obg_id = ?",
                new Object[] {Integer.valueOf(objectTypeId), Integer.valueOf(objectGroupId)});
    }

    /** The object group the object of this type and id is in; the default group 0 when it is in none. */
    public static int getObjectGroupId(DBContext db, int objectTypeId, int objectId) {
        String[][] rows = db.executeQuery("SELECT ogm_obg_id FROM tsec_ogm_object_group_map WHERE ogm_obt_id = ? AND ogm_object_id = ?",
                new Object[] {Integer.valueOf(objectTypeId), Integer.valueOf(objectId)});
        return rows.length == 0 ? 0 : Integer.parseInt(rows[0][0]);
    }

    /** Puts the object of this type and id in the object group (the default group 0: in none). */
    public static void setObjectGroupId(DBContext db, int objectTypeId, int objectId, int objectGroupId) {
        delByObject(db, objectTypeId, objectId);
        if (objectGroupId != 0) {
            db.executeUpdate("INSERT INTO tsec_ogm_object_group_map (ogm_obg_id, ogm_obt_id, ogm_object_id) VALUES (?, ?, ?)",
                    new Object[] {Integer.valueOf(objectGroupId), Integer.valueOf(objectTypeId), Integer.valueOf(objectId)});
        }
    }

    /** Takes the object of this type and id out of its object group. */
    public static void delByObject(DBContext db, int objectTypeId, int objectId) {
        db.executeUpdate("DELETE FROM tsec_ogm_object_group_map WHERE ogm_obt_id = ? AND ogm_object_id = ?",
                new Object[] {Integer.valueOf(objectTypeId), Integer.valueOf(objectId)});
    }
}
