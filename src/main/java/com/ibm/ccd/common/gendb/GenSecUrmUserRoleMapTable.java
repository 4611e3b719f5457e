package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tsec_urm_user_role_map: the roles each user holds. */
public class GenSecUrmUserRoleMapTable {

    /** The ids of the user's roles. */
    public static int[] getRoleIds(DBContext db, int userId) {
        String[][] rows = db.executeQuery("SELECT urm_role_id FROM tsec_urm_user_role_map WHERE urm_user_id = ?",
                new Object[] {Integer.valueOf(userId)});
        int[] ids = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            ids[i] = Integer.parseInt(rows[i][0]);
        }
        return ids;
    }

    /** Gives the user exactly these roles, leaving out ids that are no role of the company. */
    public static void setRoles(DBContext db, int userId, int companyId, int[] roleIds) {
        db.executeUpdate("DELETE FROM tsec_urm_user_role_map WHERE urm_user_id = ?", new Object[] {Integer.valueOf(userId)});
        for (int i = 0; i < roleIds.length; i++) {
            db.executeUpdate("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) SELECT ?, rol_role_id FROM tsec_rol_role"
                    + " WHERE rol_role_id = ? AND rol_company_id = ?",
                    new Object[] {Integer.valueOf(userId), Integer.valueOf(roleIds[i]), Integer.valueOf(companyId)});
        }
    }

    /** The number of users who hold the role. */
    public static int countByRole(DBContext db, int roleId) {
        return Integer.parseInt(db.executeQuery("SELECT COUNT(*) FROM tsec_urm_user_role_map WHERE urm_role_id = ?",
                new Object[] {Integer.valueOf(roleId)})[0][0]);
    }
}
