package com.ibm.ccd.common.security;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.error.AustinException;

/** The logged-in user of a session: user, company, the object actions the user's roles grant, settings. */
public class SecurityContext implements Serializable {

    private boolean valid;
    private int userId;
    private int companyId;
    private int effCmpId;
    private String companyCode;
    private String firstName;
    private String lastName;
    private int logFlag;
    private Set grants = new HashSet();

    /**
     * Logs in as the user of the company with this password; on any mismatch the context is left
     * logged out. Returns whether it logged in.
     */
    public boolean login(String companyCode, String userName, String password) {
        valid = false;
        grants = new HashSet();
        try {
            PreparedStatement st = ThreadResource.getResourceForCurrentThread().getDBContext().getConnection().prepareStatement(
                    "SELECT scu_user_id, scu_company_id, scu_first_name, scu_last_name, scu_log_flag FROM tsec_scu_user"
                    + " JOIN tsec_cmp_company ON cmp_company_id = scu_company_id"
                    + " WHERE cmp_company_code = ? AND scu_user_name = ? AND scu_password = ?");
            st.setString(1, companyCode);
            st.setString(2, userName);
            st.setString(3, password);
            ResultSet rs = st.executeQuery();
            if (rs.next()) {
                userId = rs.getInt(1);
                companyId = rs.getInt(2);
                effCmpId = companyId;
                firstName = rs.getString(3);
                lastName = rs.getString(4);
                logFlag = rs.getInt(5);
                this.companyCode = companyCode;
                valid = true;
            }
            st.close();
            if (valid) {
                st = ThreadResource.getResourceForCurrentThread().getDBContext().getConnection().prepareStatement(
                        "SELECT orm_action_name FROM tsec_orm_object_role_map"
                        + " JOIN tsec_urm_user_role_map ON urm_role_id = orm_role_id WHERE urm_user_id = ?");
                st.setInt(1, userId);
                rs = st.executeQuery();
                while (rs.next()) {
                    grants.add(rs.getString(1));
                }
                st.close();
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
        return valid;
    }

    /** Whether a user is logged in. */
    public boolean isValid() {
        return valid;
    }

    /** Whether the user's roles grant the object action. */
    public boolean hasAccess(int objectActionId) {
        return valid && grants.contains(ObjectActionInfo.getObjectActionName(objectActionId));
    }

    public int getUserId() {
        return userId;
    }

    /** The company the user logged in to. */
    public int getCompanyId() {
        return companyId;
    }

    /** The company the user acts for. */
    public int getEffCmpId() {
        return effCmpId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** Bit 0: log each page view to the activity log. */
    public int getLogFlag() {
        return logFlag;
    }

    /** The user's value of a setting (a UserSettingEnum db name) for an instance; null when not set. */
    public String getUserSettingValue(String name, String instance) {
        if (!valid) {
            return null;
        }
        try {
            PreparedStatement st = ThreadResource.getResourceForCurrentThread().getDBContext().getConnection().prepareStatement(
                    "SELECT ust_value FROM tsec_ust_user_setting WHERE ust_user_id = ? AND ust_name = ? AND ust_instance = ?");
            st.setInt(1, userId);
            st.setString(2, name);
            st.setString(3, instance);
            ResultSet rs = st.executeQuery();
            String value = rs.next() ? rs.getString(1) : null;
            st.close();
            return value;
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }
}
