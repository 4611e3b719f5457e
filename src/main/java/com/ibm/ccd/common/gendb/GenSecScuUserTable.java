package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tsec_scu_user, the users. */
public class GenSecScuUserTable {

    /** The user with this id, or null. */
    public static GenSecScuUser getById(DBContext db, int userId) {
        String[][] rows = db.executeQuery("SELECT scu_user_id, scu_company_id, scu_user_name, scu_first_name, scu_last_name,"
                + " scu_log_flag, scu_email, scu_notify_email FROM tsec_scu_user WHERE scu_user_id = ?",
                new Object[] {Integer.valueOf(userId)});
        if (rows.length == 0) {
            return null;
        }
        GenSecScuUser user = new GenSecScuUser();
        user.userId = Integer.parseInt(rows[0][0]);
        user.companyId = Integer.parseInt(rows[0][1]);
        user.userName = rows[0][2];
        user.firstName = rows[0][3];
        user.lastName = rows[0][4];
        user.logFlag = Integer.parseInt(rows[0][5]);
        user.email = rows[0][6];
        user.notifyEmail = rows[0][7];
        return user;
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
}
