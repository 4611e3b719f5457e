package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tsec_rol_role, the roles; new ids come from the sequence tsec_rol_role_seq. */
public class GenSecRolRoleTable {

    private static final String COLUMNS = "SELECT rol_role_id, rol_company_id, rol_role_name, rol_role_desc FROM tsec_rol_role";

    /** The role with this id, or null. */
    public static GenSecRolRole getById(DBContext db, int roleId) {
        GenSecRolRole[] roles = roles(db.executeQuery(COLUMNS + " WHERE rol_role_id = ?", new Object[] {Integer.valueOf(roleId)}));
        return roles.length == 0 ? null : roles[0];
    }

    /** The company's role of this name, or null. */
    public static GenSecRolRole getByRoleName(DBContext db, String roleName, int companyId) {
        GenSecRolRole[] roles = roles(db.executeQuery(COLUMNS + " WHERE rol_role_name = ? AND rol_company_id = ?",
                new Object[] {roleName, Integer.valueOf(companyId)}));
        return roles.length == 0 ? null : roles[0];
    }

    /** The company's roles, by name. */
    public static GenSecRolRole[] getByCompany(DBContext db, int companyId) {
        return roles(db.executeQuery(COLUMNS + " WHERE rol_company_id = ? ORDER BY rol_role_name, rol_role_id",
                new Object[] {Integer.valueOf(companyId)}));
    }

    /** The id for a new role. */
    public static int getSequence(DBContext db) {
        return Integer.parseInt(db.executeQuery("SELECT NEXT VALUE FOR tsec_rol_role_seq")[0][0]);
    }

    /** Inserts the role with all its fields. */
    public static void insertAll(DBContext db, GenSecRolRole role) {
        db.executeUpdate("INSERT INTO tsec_rol_role (rol_role_id, rol_company_id, rol_role_name, rol_role_desc) VALUES (?, ?, ?, ?)",
                new Object[] {Integer.valueOf(role.roleId), Integer.valueOf(role.companyId), role.roleName, role.roleDesc});
    }

    /** Sets the role's name and description; returns the rows changed. */
    public static int update(DBContext db, GenSecRolRole role) {
        return db.executeUpdate("UPDATE tsec_rol_role SET rol_role_name = ?, rol_role_desc = ? WHERE rol_role_id = ?",
                new Object[] {role.roleName, role.roleDesc, Integer.valueOf(role.roleId)});
    }

    private static GenSecRolRole[] roles(String[][] rows) {
        GenSecRolRole[] roles = new GenSecRolRole[rows.length];
        for (int i = 0; i < rows.length; i++) {
            roles[i] = new GenSecRolRole();
            roles[i].roleId = Integer.parseInt(rows[i][0]);
            roles[i].companyId = Integer.parseInt(rows[i][1]);
            roles[i].roleName = rows[i][2];
            roles[i].roleDesc = rows[i][3];
        }
        return roles;
    }
}
