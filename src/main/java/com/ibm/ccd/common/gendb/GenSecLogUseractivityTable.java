package com.ibm.ccd.common.gendb;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.error.AustinException;

/** The table tsec_log_useractivity, the activity log of page views. */
public class GenSecLogUseractivityTable {

    public static void insert(DBContext db, GenSecLogUseractivity row) {
        try {
            PreparedStatement st = db.getConnection().prepareStatement(
                    "INSERT INTO tsec_log_useractivity (log_user_id, log_company_id, log_page_id, log_date) VALUES (?, ?, ?, ?)");
            st.setInt(1, row.userId);
            st.setInt(2, row.companyId);
            st.setInt(3, row.pageId);
            st.setTimestamp(4, new Timestamp(row.date.getTime()));
            st.executeUpdate();
            st.close();
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }

    /** The pages the user viewed, newest first. */
    public static GenSecLogUseractivity[] getByUser(DBContext db, int userId) {
        String[][] rows = db.executeQuery("SELECT log_company_id, log_page_id, log_date FROM tsec_log_useractivity"
                + " WHERE log_user_id = ? ORDER BY log_date DESC", new Object[] {Integer.valueOf(userId)});
        GenSecLogUseractivity[] logs = new GenSecLogUseractivity[rows.length];
        for (int i = 0; i < rows.length; i++) {
            logs[i] = new GenSecLogUseractivity(userId, Integer.parseInt(rows[i][0]), Integer.parseInt(rows[i][1]),
                    new Date(Timestamp.valueOf(rows[i][2]).getTime()));
        }
        return logs;
    }

    /** Deletes the user's activity log. */
    public static void delByUser(DBContext db, int userId) {
        db.executeUpdate("DELETE FROM tsec_log_useractivity WHERE log_user_id = ?", new Object[] {Integer.valueOf(userId)});
    }
}
