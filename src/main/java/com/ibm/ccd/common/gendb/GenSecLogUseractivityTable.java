package com.ibm.ccd.common.gendb;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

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
}
