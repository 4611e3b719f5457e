package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tsec_scu_user, the users. */
public class GenSecScuUserTable {

    /** The user with this id, or null. */
    public static GenSecScuUser getById(DBContext db, int userId) {
        GenSecScuUser[] users = users(db.executeQuery(USERS + " WHERE scu_user_id = ?", new Object[] {Integer.valueOf(userId)}));
        return users.length == 0 ? null : users[0];
    }

    /** Sets the user's log flag on every user. */
    public static void setActivityLoggingForAll(DBContext db, GenSecScuUser user) {
        db.executeUpdate("UPDATE tsec_scu_user SET scu_log_flag = ?", new Object[] {Integer.valueOf(user.logFlag)});
    }

    /** Sets the user's log flag on every user of the user's company. */
    public static void setActivityLoggingForCompany(DBContext db, GenSecScuUser user) {
        db.executeUpdate("UPDATE tsec_scu_user SET scu_log_flag = ? WHERE scu_company_id = ?",
                new Object[] {Integer.valueOf(user.logFlag), Integer.valueOf(user.companyId)});
    }

    /** Sets the user's log flag; returns the rows changed. */
    public static int setActivityLogging(DBContext db, GenSecScuUser user) {
        return db.executeUpdate("UPDATE tsec_scu_user SET scu_log_flag = ? WHERE scu_user_id = ?",
                new Object[] {Integer.valueOf(user.logFlag), Integer.valueOf(user.userId)});
    }

    /** Sets the address the user's activity is notified to; returns the rows changed. */
    public static int updNotifyEmail(DBContext db, GenSecScuUser user) {
        return db.executeUpdate("UPDATE tsec_scu_user SET scu_notify_email = ? WHERE scu_user_id = ?",
                new Object[] {user.notifyEmail, Integer.valueOf(user.userId)});
    }

    private static final String USERS = "SELECT scu_user_id, scu_company_id, scu_user_name, scu_first_name, scu_last_name,"
            + " scu_log_flag, scu_email, scu_notify_email, scu_ldap_flag FROM tsec_scu_user";

    /** The company's users, by user name. */
    public static GenSecScuUser[] getByCompanyOrderedUsername(DBContext db, int companyId) {
        return users(db.executeQuery(USERS + " WHERE scu_company_id = ? ORDER BY scu_user_name, scu_user_id",
                new Object[] {Integer.valueOf(companyId)}));
    }

    /** The users who hold the role, by user name. */
    public static GenSecScuUser[] getByRole(DBContext db, int roleId) {
        return users(db.executeQuery(USERS + " JOIN tsec_urm_user_role_map ON urm_user_id = scu_user_id WHERE urm_role_id = ?"
                + " ORDER BY scu_user_name, scu_user_id", new Object[] {Integer.valueOf(roleId)}));
    }

    /** The company's user of this name, or null. */
    public static GenSecScuUser getByUserName(DBContext db, int companyId, String userName) {
        GenSecScuUser[] users = users(db.executeQuery(USERS + " WHERE scu_company_id = ? AND scu_user_name = ?",
                new Object[] {Integer.valueOf(companyId), userName}));
        return users.length == 0 ? null : users[0];
    }

    /** The id for a new user. */
    public static int getSequence(DBContext db) {
        return Integer.parseInt(db.executeQuery("SELECT NEXT VALUE FOR tsec_scu_user_seq")[0][0]);
    }

    /** Inserts the user (id, company, user name, names, e-mail) with this password. */
    public static void insert(DBContext db, GenSecScuUser user, String password) {
        db.executeUpdate("INSERT INTO tsec_scu_user (scu_user_id, scu_company_id, scu_user_name, scu_password, scu_first_name,"
                + " scu_last_name, scu_email) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {Integer.valueOf(user.userId),
                Integer.valueOf(user.companyId), user.userName, password, user.firstName, user.lastName, user.email});
    }

    /** Sets the user's first and last name and e-mail; returns the rows changed. */
    public static int updDetails(DBContext db, GenSecScuUser user) {
        return db.executeUpdate("UPDATE tsec_scu_user SET scu_first_name = ?, scu_last_name = ?, scu_email = ? WHERE scu_user_id = ?",
                new Object[] {user.firstName, user.lastName, user.email, Integer.valueOf(user.userId)});
    }

    /** Sets the user's password. */
    public static void updPassword(DBContext db, int userId, String password) {
        db.executeUpdate("UPDATE tsec_scu_user SET scu_password = ? WHERE scu_user_id = ?", new Object[] {password, Integer.valueOf(userId)});
    }

    private static GenSecScuUser[] users(String[][] rows) {
        GenSecScuUser[] users = new GenSecScuUser[rows.length];
        for (int i = 0; i < rows.length; i++) {
            GenSecScuUser user = new GenSecScuUser();
            user.userId = Integer.parseInt(rows[i][0]);
            user.companyId = Integer.parseInt(rows[i][1]);
            user.userName = rows[i][2];
            user.firstName = rows[i][3];
            user.lastName = rows[i][4];
            user.logFlag = Integer.parseInt(rows[i][5]);
            user.email = rows[i][6];
            user.notifyEmail = rows[i][7];
            user.ldapFlag = rows[i][8];
            users[i] = user;
        }
        return users;
    }
}
