package com.ibm.ccd.common.db;

/** The pages' named queries; each gives its rows as strings. */
public class QueryExec {

    private static final String USERS = "SELECT scu_user_id, cmp_company_name, scu_log_flag, scu_email, scu_notify_email"
            + " FROM tsec_scu_user JOIN tsec_cmp_company ON cmp_company_id = scu_company_id";
    private static final String BY_LAST_NAME = " ORDER BY scu_last_name, scu_first_name, scu_user_id";
    private static final String BY_COMPANY = " ORDER BY cmp_company_name, scu_last_name, scu_first_name, scu_user_id";
    private static final String LOGGED_IN = "SELECT DISTINCT lot_user_id FROM tsec_lot_login_times WHERE lot_logout_time IS NULL";

    /** The ids of the users with an open session: [user id]. */
    public static String[][] getLoggedinUsers(DBContext db) {
        return db.executeQuery(LOGGED_IN);
    }

    /** The ids of the company's users with an open session: [user id]. */
    public static String[][] getLoggedinUsersCompany(DBContext db, int companyId) {
        return db.executeQuery(LOGGED_IN + " AND lot_company_id = ?", new Object[] {Integer.valueOf(companyId)});
    }

    /** Every user: [user id, company name, log flag, e-mail, notify e-mail], by last name. */
    public static String[][] getAllUserOrderbyLastname(DBContext db) {
        return db.executeQuery(USERS + BY_LAST_NAME);
    }

    /** The company's users, as getAllUserOrderbyLastname. */
    public static String[][] getCompanyUserOrderbyLastname(DBContext db, int companyId) {
        return db.executeQuery(USERS + " WHERE scu_company_id = ?" + BY_LAST_NAME, new Object[] {Integer.valueOf(companyId)});
    }

    /** Every user, as getAllUserOrderbyLastname, by company name. */
    public static String[][] getAllUserOrderbyCompany(DBContext db) {
        return db.executeQuery(USERS + BY_COMPANY);
    }

    /** The company's users, as getAllUserOrderbyCompany. */
    public static String[][] getCompanyUserOrderbyCompany(DBContext db, int companyId) {
        return db.executeQuery(USERS + " WHERE scu_company_id = ?" + BY_COMPANY, new Object[] {Integer.valueOf(companyId)});
    }

    /** The pages a user viewed with their number of views: [page id, count], most viewed first. */
    public static String[][] getLogActivitySumm(DBContext db, int userId) {
        return db.executeQuery("SELECT log_page_id, COUNT(*) FROM tsec_log_useractivity WHERE log_user_id = ?"
                + " GROUP BY log_page_id ORDER BY COUNT(*) DESC, log_page_id", new Object[] {Integer.valueOf(userId)});
    }

    /** The names of the company's feeds that import from the data source: [feed name], by name. */
    public static String[][] getFeedsUsingDataSrc(DBContext db, int companyId, int dataSrcId) {
        return db.executeQuery("SELECT fee_name FROM tctg_fee_feed WHERE fee_company_id = ? AND fee_data_src_id = ? ORDER BY fee_name",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(dataSrcId)});
    }

    /** The object groups in which the company's role is granted actions: [object group id]. */
    public static String[][] getOrmByRoleId(DBContext db, int roleId, int companyId) {
        return db.executeQuery("SELECT DISTINCT orm_object_group_id FROM tsec_orm_object_role_map JOIN tsec_rol_role ON rol_role_id = orm_role_id"
                + " WHERE orm_role_id = ? AND rol_company_id = ? ORDER BY orm_object_group_id",
                new Object[] {Integer.valueOf(roleId), Integer.valueOf(companyId)});
    }

    /** The attributes of the company's role whose names are like the pattern, by name, for GenSecRatRoleAttributesTable. */
    public static Query getAllRoleLocalesQ(DBContext db, int companyId, int roleId, String namePattern) {
        return new Query(db, "SELECT rat_role_id, rat_name, rat_attr_value FROM tsec_rat_role_attributes JOIN tsec_rol_role"
                + " ON rol_role_id = rat_role_id WHERE rol_company_id = ? AND rat_role_id = ? AND rat_name LIKE ? ORDER BY rat_name",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(roleId), namePattern});
    }

    /** The document-store path of the script of this id: [path]. */
    public static IQuery getScriptNameFromIdQ(DBContext db, Integer scriptId) {
        return new Query(db, "SELECT scr_path FROM tscr_scr_script WHERE scr_id = ?", new Object[] {scriptId});
    }

    /** The company's scripts of the type (every type when null): [id, name, type, path, input spec id], by path. */
    public static String[][] getCompanyScripts(DBContext db, int companyId, String type) {
        String sql = "SELECT scr_id, scr_name, scr_type, scr_path, scr_input_spec_id FROM tscr_scr_script WHERE scr_company_id = ?";
        return type == null ? db.executeQuery(sql + " ORDER BY scr_path", new Object[] {Integer.valueOf(companyId)})
                : db.executeQuery(sql + " AND scr_type = ? ORDER BY scr_path", new Object[] {Integer.valueOf(companyId), type});
    }

    /** Deletes the categories of the rules of the company's categorization map; returns the rows deleted. */
    public static int delCmCategoriesByCategmapId(DBContext db, int categmapId, int companyId) {
        return db.executeUpdate("DELETE FROM tctg_cmc_categmap_categories WHERE cmc_company_id = ? AND cmc_detail_id IN"
                + " (SELECT cmd_detail_id FROM tctg_cmd_categmap_detail WHERE cmd_categmap_id = ?)",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(categmapId)});
    }
}
