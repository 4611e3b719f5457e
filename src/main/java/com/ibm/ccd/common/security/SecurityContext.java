package com.ibm.ccd.common.security;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import com.ibm.ccd.common.cache.ObjectCache;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecRolRoleTable;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMapTable;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.element.interfaces.ICache;

/** The logged-in user of a session: user, company, the object actions the user's roles grant, settings. */
public class SecurityContext implements Serializable {

    private static final int DEFAULT_OBJECT_GROUP_ID = 0;

    private boolean valid;
    private int userId;
    private int companyId;
    private int effCmpId;
    private String effCmpName;
    private String effCmpCode;
    private String companyCode;
    private int loginId = -1;
    private String firstName;
    private String lastName;
    private int logFlag;
    /** The granted object actions: the name for the default group, else "group id/name". */
    private Set grants = new HashSet();

    /**
     * Logs in as the user of the company with this password; on any mismatch the context is left
     * logged out. Returns whether it logged in.
     */
    public boolean login(String companyCode, String userName, String password) {
        try {
            if (load(companyCode, userName, password)) {
                PreparedStatement st = ThreadResource.getResourceForCurrentThread().getDBContext().getConnection().prepareStatement(
                        "INSERT INTO tsec_lot_login_times (lot_user_id, lot_company_id, lot_login_time, lot_service_name)"
                        + " VALUES (?, ?, CURRENT_TIMESTAMP, ?)", Statement.RETURN_GENERATED_KEYS);
                st.setInt(1, userId);
                st.setInt(2, companyId);
                st.setString(3, Configuration.getValue("service_name"));
                st.executeUpdate();
                ResultSet rs = st.getGeneratedKeys();
                rs.next();
                loginId = rs.getInt(1);
                st.close();
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
        return valid;
    }

    /** Sets the context up for the user of the company with this password, with the grants of the user's roles. */
    private boolean load(String companyCode, String userName, String password) throws SQLException {
        valid = false;
        grants = new HashSet();
        {
            PreparedStatement st = ThreadResource.getResourceForCurrentThread().getDBContext().getConnection().prepareStatement(
                    "SELECT scu_user_id, scu_company_id, scu_first_name, scu_last_name, scu_log_flag, cmp_company_name FROM tsec_scu_user"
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
                effCmpName = rs.getString(6);
                effCmpCode = companyCode;
                this.companyCode = companyCode;
                valid = true;
            }
            st.close();
            if (valid) {
                st = ThreadResource.getResourceForCurrentThread().getDBContext().getConnection().prepareStatement(
                        "SELECT orm_action_name, orm_object_group_id FROM tsec_orm_object_role_map"
                        + " JOIN tsec_urm_user_role_map ON urm_role_id = orm_role_id WHERE urm_user_id = ?");
                st.setInt(1, userId);
                rs = st.executeQuery();
                while (rs.next()) {
                    grants.add(rs.getInt(2) == DEFAULT_OBJECT_GROUP_ID ? rs.getString(1) : rs.getInt(2) + "/" + rs.getString(1));
                }
                st.close();
            }
        }
        return valid;
    }

    /** Records the end of the login's session: its logout time and method (T: time-out, U: user logout). */
    public void logout(DBContext db, String method) {
        if (loginId >= 0) {
            db.executeUpdate("UPDATE tsec_lot_login_times SET lot_logout_time = CURRENT_TIMESTAMP, lot_logout_method = ?"
                    + " WHERE lot_session_id = ? AND lot_logout_time IS NULL", new Object[] {method, Integer.valueOf(loginId)});
            loginId = -1;
        }
    }

    /**
     * Lets a user of the hosting company act for the company with this code; false for an unknown
     * code or a user of another company.
     */
    public boolean setEffCmpUsingCode(String code) {
        if (!valid || !AustinContext.AUSTIN_COMPANY_CODE.equals(companyCode)) {
            return false;
        }
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT cmp_company_id, cmp_company_name FROM tsec_cmp_company WHERE cmp_company_code = ?", new Object[] {code});
        if (rows.length == 0) {
            return false;
        }
        effCmpId = Integer.parseInt(rows[0][0]);
        effCmpName = rows[0][1];
        effCmpCode = code;
        return true;
    }

    /** Whether a user is logged in. */
    public boolean isValid() {
        return valid;
    }

    /** Whether the user's roles grant the object action system-wide (in the default object group). */
    public boolean hasAccess(int objectActionId) {
        return valid && grants.contains(ObjectActionInfo.getObjectActionName(objectActionId));
    }

    /** Whether the user's roles grant the object action on the objects of this object group. */
    public boolean hasAccess(int objectActionId, int objectGroupId) {
        return objectGroupId == DEFAULT_OBJECT_GROUP_ID ? hasAccess(objectActionId)
                : valid && grants.contains(objectGroupId + "/" + ObjectActionInfo.getObjectActionName(objectActionId));
    }

    /** The object group of objects put in no other group, whose grants hold system-wide. */
    public int getDefaultObjectGroupId() {
        return DEFAULT_OBJECT_GROUP_ID;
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

    public String getEffCmpCode() {
        return effCmpCode;
    }

    public String getEffCmpName() {
        return effCmpName;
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

    /**
     * Acts as the user of the company without a password and without recording a login, as the
     * product's own requests do (AustinContext.getInitializedContext). Returns whether the user exists.
     */
    public boolean loginAs(String companyCode, String userName) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT scu_password FROM tsec_scu_user JOIN tsec_cmp_company ON cmp_company_id = scu_company_id"
                + " WHERE cmp_company_code = ? AND scu_user_name = ?", new Object[] {companyCode, userName});
        try {
            return rows.length > 0 && load(companyCode, userName, rows[0][0]);
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }

    /** The logged-in user's user name. */
    public String getUsername() {
        GenSecScuUser user = GenSecScuUserTable.getById(db(), userId);
        return user == null ? null : user.getUsername();
    }

    /** The company's users, by user name. */
    public GenSecScuUser[] getUsersInCompany(int companyId) {
        return GenSecScuUserTable.getByCompanyOrderedUsername(db(), companyId);
    }

    /** The company's roles, by name. */
    public GenSecRolRole[] getAllRolesForCompany(int companyId) {
        return GenSecRolRoleTable.getByCompany(db(), companyId);
    }

    /** The number of users who hold the role. */
    public int getNumberOfUsersForRole(int roleId) {
        return GenSecUrmUserRoleMapTable.countByRole(db(), roleId);
    }

    /** The role with this id, or null (also for -1). */
    public GenSecRolRole getRoleInfo(int roleId) {
        return GenSecRolRoleTable.getById(db(), roleId);
    }

    /** Sets the role's name and description. */
    public void updateRole(GenSecRolRole role) {
        GenSecRolRoleTable.update(db(), role);
    }

    /**
     * Deletes the role with its grants and attributes. Refused, with the message
     * "users_associated_with_role#N", while N users hold it, and with "error_problem_deleting_role"
     * when there is no such role.
     */
    public void deleteRole(GenSecRolRole role) {
        Object[] id = new Object[] {Integer.valueOf(role.getRoleId())};
        int holders = GenSecUrmUserRoleMapTable.countByRole(db(), role.getRoleId());
        if (holders > 0) {
            throw new AustinException("users_associated_with_role#" + holders);
        }
        db().executeUpdate("DELETE FROM tsec_orm_object_role_map WHERE orm_role_id = ?", id);
        db().executeUpdate("DELETE FROM tsec_rat_role_attributes WHERE rat_role_id = ?", id);
        if (db().executeUpdate("DELETE FROM tsec_rol_role WHERE rol_role_id = ?", id) == 0) {
            throw new AustinException("error_problem_deleting_role");
        }
    }

    /** The actions granted to the role within the object group, by name. */
    public GenSecOacObjectAction[] getObjectTypeActionsForRole(int roleId, int objectGroupId) {
        String[][] rows = db().executeQuery("SELECT orm_action_name FROM tsec_orm_object_role_map WHERE orm_role_id = ?"
                + " AND orm_object_group_id = ? ORDER BY orm_action_name", new Object[] {Integer.valueOf(roleId), Integer.valueOf(objectGroupId)});
        GenSecOacObjectAction[] actions = new GenSecOacObjectAction[rows.length];
        for (int i = 0; i < rows.length; i++) {
            actions[i] = new GenSecOacObjectAction(rows[i][0], ObjectTypeInfo.getObjectTypeIdOfAction(rows[i][0]));
        }
        return actions;
    }

    /** Whether the role is granted the object action system-wide (in the default object group). */
    public boolean hasAccessToObjectActionForRole(int roleId, int objectActionId) {
        return db().executeQuery("SELECT 1 FROM tsec_orm_object_role_map WHERE orm_role_id = ? AND orm_action_name = ?"
                + " AND orm_object_group_id = ?", new Object[] {Integer.valueOf(roleId), ObjectActionInfo.getObjectActionName(objectActionId),
                Integer.valueOf(DEFAULT_OBJECT_GROUP_ID)}).length > 0;
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }

    /** The server's cache of roles. */
    private static final ObjectCache roleCache = new ObjectCache(100);
    /** The server's cache of access control groups. */
    private static final ObjectCache accessCache = new ObjectCache(100);

    public ICache getRoleCache() {
        return roleCache;
    }

    public ICache getAccessCache() {
        return accessCache;
    }

    /** The locales the effective company keeps its data in, the default one first. */
    public Set getCompanyLocales() {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT clo_locale FROM tsec_clo_company_locale WHERE clo_company_id = ? ORDER BY clo_default DESC, clo_locale",
                new Object[] {Integer.valueOf(effCmpId)});
        Set locales = new LinkedHashSet();
        for (int i = 0; i < rows.length; i++) {
            locales.add(Locale.forLanguageTag(rows[i][0].replace('_', '-')));
        }
        return locales;
    }

    /** Sets the user's value of a setting (a UserSettingEnum db name) for an instance. */
    public void setUserSettingValue(String name, String instance, String value) {
        ThreadResource.getResourceForCurrentThread().getDBContext().executeUpdate(
                "MERGE INTO tsec_ust_user_setting (ust_user_id, ust_name, ust_instance, ust_value) KEY (ust_user_id, ust_name, ust_instance)"
                + " VALUES (?, ?, ?, ?)", new Object[] {Integer.valueOf(userId), name, instance, value});
    }

    /** The user's instances of a setting with their values: [instance, value], by instance. */
    public String[][] getUserSettingValues(String name) {
        return ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT ust_instance, ust_value FROM tsec_ust_user_setting WHERE ust_user_id = ? AND ust_name = ? ORDER BY ust_instance",
                new Object[] {Integer.valueOf(userId), name});
    }

    /** Removes every instance of the user's setting. */
    public void deleteUserSetting(String name) {
        ThreadResource.getResourceForCurrentThread().getDBContext().executeUpdate(
                "DELETE FROM tsec_ust_user_setting WHERE ust_user_id = ? AND ust_name = ?", new Object[] {Integer.valueOf(userId), name});
    }

    /**
     * What a select bean checks for each object it offers: the object action the user must be
     * granted in the object's group (see hasSelectBeanAccess).
     */
    public Object getSelectBeanSecurityObject(int objectActionId) {
        return Integer.valueOf(objectActionId);
    }

    /** Whether a select bean with this security object (null: none) may offer an object of this object group. */
    public boolean hasSelectBeanAccess(Object securityObject, int objectGroupId) {
        return securityObject == null || hasAccess(((Integer) securityObject).intValue(), objectGroupId);
    }
}
