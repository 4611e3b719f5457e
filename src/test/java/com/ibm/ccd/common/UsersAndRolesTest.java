package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mozilla.javascript.Context;

import com.ibm.ccd.common.security.ObjectActionInfo;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

/**
 * Users and roles: the user console, user details and my profile, the role editor with its
 * privileges, and the user, approver and performer pickers.
 */
public class UsersAndRolesTest {

    static final String[] BOSS_GRANTS = {"PAGE_OBJ_SEC_USERS__view", "PAGE_OBJ_ADM_DISPLAY_USERS__view", "PAGE_OBJ_USER_VIEW__view",
        "PAGE_OBJ_ROLE_USERS__view", "PAGE_OBJ_ROLE_SECURITY_ACCESS__view", "Security__modify_roles_access",
        "PAGE_OBJ_SELECT_USER_IDS__view", "PAGE_OBJ_SELECT_APPROVERS__view"};

    /**
     * Makes company c10 (id 10) anew: boss (user 100, role 100 Admins: the user and role pages),
     * carl (101) and dora (102), both of role 101 Clerks (My profile); password pw. Rows that
     * tests made (users and roles 103-149) are gone.
     */
    static Browser boss() throws Exception {
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (10, 'c10', 'Company Ten')",
                "DELETE FROM tsec_urm_user_role_map WHERE urm_user_id BETWEEN 100 AND 149",
                "DELETE FROM tsec_orm_object_role_map WHERE orm_role_id BETWEEN 100 AND 149",
                "DELETE FROM tsec_rat_role_attributes WHERE rat_role_id BETWEEN 100 AND 149",
                "DELETE FROM tsec_rol_role WHERE rol_role_id BETWEEN 102 AND 149",
                "DELETE FROM tsec_scu_user WHERE scu_user_id BETWEEN 103 AND 149",
                "MERGE INTO tsec_rol_role KEY (rol_role_id) VALUES (100, 10, 'Admins', null), (101, 10, 'Clerks', null)",
                "MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_user_name, scu_password, scu_first_name, scu_last_name,"
                + " scu_email, scu_ldap_flag) KEY (scu_user_id) VALUES (100, 10, 'boss', 'pw', 'Zoe', 'Young', '', 'N'),"
                + " (101, 10, 'carl', 'pw', 'Carl', 'Brown', '', 'N'), (102, 10, 'dora', 'pw', 'Dora', 'Adams', '', 'N')",
                "INSERT INTO tsec_urm_user_role_map VALUES (100, 100), (101, 101), (102, 101)",
                "INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (101, 'PAGE_OBJ_USR_PROFILE__view')");
        for (String grant : BOSS_GRANTS) {
            Browser.sql("INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (100, '" + grant + "')");
        }
        Browser boss = new Browser();
        boss.login("c10", "boss", "pw");
        return boss;
    }

    static String count(String from) throws Exception {
        return Browser.query("SELECT COUNT(*) FROM " + from);
    }

    @Test
    public void consoleListsAndAddsUsersWhoCanLogInAndRefusesAnEmptyName() throws Exception {
        Browser boss = boss();
        String body = boss.get("/administration/adm_display_users.jsp").body();
        assertTrue(body.contains("Users of Company Ten"));
        assertTrue(body.contains("user_view.jsp?doit=view_user&userIDField=101\">carl</a></td><td>Carl</td><td>Brown"));
        assertTrue(body.indexOf(">boss<") < body.indexOf(">carl<") && body.indexOf(">carl<") < body.indexOf(">dora<"));
        assertFalse(body.contains(">Admin<"));

        Browser.sql("ALTER SEQUENCE tsec_scu_user_seq RESTART WITH 110");
        body = boss.post("/administration/sec_users.jsp", "doit", "add_user", "userNameField", "erin", "passwordField", "pw5",
                "firstNameField", "Erin", "lastNameField", "Cole", "emailField", "erin@c10.example", "roleField", "101", "roleField", "1").body();
        assertTrue(body.contains("User erin added."));
        assertTrue(body.contains("userIDField=110\">erin</a></td><td>Erin</td><td>Cole</td><td>erin@c10.example"));
        assertEquals("10 erin@c10.example", Browser.query("SELECT scu_company_id || ' ' || scu_email FROM tsec_scu_user WHERE scu_user_id = 110"));
        // the role of another company is not given
        assertEquals("101", Browser.query("SELECT LISTAGG(urm_role_id) FROM tsec_urm_user_role_map WHERE urm_user_id = 110"));
        assertEquals("/cynetra/ccd_enterprise.jsp", new Browser().login("c10", "erin", "pw5").uri().getPath());

        body = boss.post("/administration/sec_users.jsp", "doit", "add_user", "userNameField", " ", "passwordField", "pw").body();
        assertTrue(body.contains("Enter a user name."));
        assertTrue(boss.post("/administration/sec_users.jsp", "doit", "add_user", "userNameField", "carl", "passwordField", "pw")
                .body().contains("The user name carl exists already."));
        assertEquals("4", count("tsec_scu_user WHERE scu_company_id = 10"));
    }

    @Test
    public void editingAUserSavesDetailsAndRolesAndUsersForRoleListsTheHolders() throws Exception {
        Browser boss = boss();
        String body = boss.get("/administration/user_view.jsp?doit=view_user&userIDField=102").body();
        assertTrue(body.contains("name=firstNameField size=40 value=\"Dora\""));
        assertTrue(body.contains("name=roleField value=101 checked>Clerks") && body.contains("name=roleField value=100>Admins"));

        body = boss.post("/administration/sec_users.jsp", "doit", "save_usr_info", "userIDField", "102", "passwordField", "",
                "firstNameField", "Dori", "lastNameField", "Diaz", "emailField", "d@c10.example", "roleField", "100").body();
        assertTrue(body.contains("User dora saved."));
        assertTrue(body.contains(">dora</a></td><td>Dori</td><td>Diaz</td><td>d@c10.example"));
        assertEquals("pw", Browser.query("SELECT scu_password FROM tsec_scu_user WHERE scu_user_id = 102"));

        body = boss.get("/administration/role_users.jsp?doit=display_users_for_role&role_id=100").body();
        assertTrue(body.contains("Users who hold the role Admins"));
        assertTrue(body.contains(">boss<") && body.contains(">dora<") && !body.contains(">carl<"));
        body = boss.get("/administration/sec_users.jsp?doit2=display_users_for_role&role_id=101").body();
        assertTrue(body.contains(">carl<") && !body.contains(">dora<") && !body.contains(">boss<"));
        // a user of another company is not found
        assertTrue(boss.get("/administration/user_view.jsp?doit=view_user&userIDField=1").body().contains("User not found."));
    }

    @Test
    public void myProfileSavesOnlyTheUsersOwnDetailsAndPassword() throws Exception {
        boss();
        Browser carl = new Browser();
        carl.login("c10", "carl", "pw");
        assertTrue(carl.get("/administration/usr_profile.jsp").body().contains("name=lastNameField size=40 value=\"Brown\""));
        String body = carl.post("/administration/usr_profile.jsp", "doit", "modify_usr_profile", "userIDField", "102",
                "firstNameField", "Carla", "lastNameField", "Black", "emailField", "carla@c10.example", "passwordField", "secret").body();
        assertTrue(body.contains("User carl saved."));
        assertTrue(body.contains("<b>My profile</b>") && body.contains("value=\"Carla\"") && body.contains("value=\"carla@c10.example\""));
        assertEquals("Carla Black secret", Browser.query("SELECT scu_first_name || ' ' || scu_last_name || ' ' || scu_password"
                + " FROM tsec_scu_user WHERE scu_user_id = 101"));
        assertEquals("Dora", Browser.query("SELECT scu_first_name FROM tsec_scu_user WHERE scu_user_id = 102"));
        assertEquals("/cynetra/ccd_enterprise.jsp", new Browser().login("c10", "carl", "secret").uri().getPath());
        // the user console stays closed to carl, and so does adding users through sec_users
        assertTrue(carl.get("/administration/adm_display_users.jsp").body().contains("You do not have privilege to access this page."));
        assertTrue(carl.post("/administration/sec_users.jsp", "doit", "add_user", "userNameField", "mal", "passwordField", "x").body()
                .contains("You do not have privilege to access this page."));
        assertEquals("0", count("tsec_scu_user WHERE scu_user_name = 'mal'"));
    }

    @Test
    public void roleEditorAddsARoleWithAPageViewOnceAndItsRemovalClosesThePage() throws Exception {
        Browser boss = boss();
        Browser.sql("ALTER SEQUENCE tsec_rol_role_seq RESTART WITH 140");
        String page = "/administration/role_security_access.jsp";
        String body = boss.post(page, "doit", "add_new_role", "roleIDField", "-1", "obg_id", "0", "mRoleName", "Viewers",
                "mRoleDesc", "See the site map", "obg_cb_0_PAGE_OBJ_SITE_MAP__view", "on").body();
        assertTrue(body.contains("New role added: Viewers"));
        assertTrue(body.contains("name=\"obg_cb_0_PAGE_OBJ_SITE_MAP__view\" checked> Site Map"));
        assertEquals("10 See the site map", Browser.query("SELECT rol_company_id || ' ' || rol_role_desc FROM tsec_rol_role WHERE rol_role_id = 140"));
        assertEquals("ROLE_ADDED", Browser.query("SELECT evq_event_name FROM tevt_evq_event_queue WHERE evq_company_id = 10"
                + " AND evq_object_name = 'Viewers' ORDER BY evq_id"));
        assertTrue(boss.post(page, "doit", "add_new_role", "roleIDField", "-1", "mRoleName", "Viewers", "mRoleDesc", "x").body()
                .contains("The role name Viewers exists already."));
        assertEquals("1", count("tsec_rol_role WHERE rol_role_name = 'Viewers'"));

        Browser.sql("INSERT INTO tsec_urm_user_role_map VALUES (102, 140)");
        Browser dora = new Browser();
        dora.login("c10", "dora", "pw");
        assertFalse(dora.get("/site_map.jsp").body().contains("You do not have privilege"));
        body = boss.post(page, "doit", "ok_edit_role", "roleIDField", "140", "obg_id", "0", "mRoleName", "Viewers",
                "mRoleDesc", "See the site map").body();
        assertTrue(body.contains("Privileges saved: 0 granted, 1 taken away."));
        dora.login("c10", "dora", "pw");
        assertTrue(dora.get("/site_map.jsp").body().contains("You do not have privilege"));
    }

    @Test
    public void aRoleIsDeletedOnlyWhenNoUserHoldsIt() throws Exception {
        Browser boss = boss();
        Browser.sql("INSERT INTO tsec_rol_role VALUES (141, 10, 'Temps', null), (142, 10, 'Interns', null)",
                "INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (141, 'PAGE_OBJ_SITE_MAP__view')",
                "INSERT INTO tsec_rat_role_attributes VALUES (141, 'ROLE_LOCALES', 'en_US')");
        String page = "/administration/role_security_access.jsp";
        // a user without the right to modify roles deletes, adds and saves none
        Browser.sql("INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (101, 'PAGE_OBJ_ROLE_SECURITY_ACCESS__view')");
        Browser carl = new Browser();
        carl.login("c10", "carl", "pw");
        assertTrue(carl.post(page, "doit", "ok_delete_role", "roleIDField", "141", "roleNameField", "Temps").body()
                .contains("Problem deleting role: Temps"));
        assertTrue(carl.post(page, "doit", "add_new_role", "roleIDField", "-1", "mRoleName", "Mine", "mRoleDesc", "x").body()
                .contains("Operation not permitted"));
        carl.post(page, "doit", "ok_edit_role", "roleIDField", "141", "obg_id", "0", "mRoleName", "Temps", "mRoleDesc", "changed");
        assertEquals("1", count("tsec_rol_role WHERE rol_role_name = 'Temps' AND rol_role_desc IS NULL"));
        assertEquals("0", count("tsec_rol_role WHERE rol_role_name = 'Mine'"));
        assertEquals("1", count("tsec_orm_object_role_map WHERE orm_role_id = 141"));
        String body = boss.post(page, "doit", "ok_delete_role", "roleIDField", "101", "roleNameField", "Clerks").body();
        assertTrue(body.contains("The role Clerks cannot be deleted while users hold it: <a href='' onClick=\"parent.location="
                + "'/administration/role_users.jsp?doit=display_users_for_role&role_id=101&role_name=Clerks'; return false;\" >2 assigned users</a>"));
        assertEquals("1", count("tsec_rol_role WHERE rol_role_id = 101"));
        // deleting several, Clerks' refusal stays beside the roles deleted
        body = boss.post(page, "doit", "delete_roles", "role_chkbox", "101#Clerks|142#Interns").body();
        assertTrue(body.contains("The role Clerks cannot be deleted while users hold it") && body.contains("Roles deleted"));
        assertEquals("0", count("tsec_rol_role WHERE rol_role_id = 142"));

        body = boss.post(page, "doit", "ok_delete_role", "roleIDField", "141", "roleNameField", "Temps").body();
        assertTrue(body.contains("Deleted the role: Temps"));
        assertEquals("0", count("tsec_rol_role WHERE rol_role_id = 141"));
        assertEquals("0", count("tsec_orm_object_role_map WHERE orm_role_id = 141"));
        assertEquals("0", count("tsec_rat_role_attributes WHERE rat_role_id = 141"));
        assertTrue(boss.post(page, "doit", "ok_delete_role", "roleIDField", "141", "roleNameField", "Temps").body()
                .contains("Problem deleting role: Temps"));
    }

    @Test
    public void groupPrivilegesAreSavedAndShownWithinTheirObjectGroupAndTheAdminRoleCannotBeSaved() throws Exception {
        Browser boss = boss();
        ObjectActionInfo.getObjectActionId("Catalog__list");
        Browser.sql("MERGE INTO tsec_obg_object_group KEY (obg_id) VALUES (100, 10, 'Europe')");
        String page = "/administration/role_security_access.jsp";
        String body = boss.post(page, "doit", "ok_edit_role", "roleIDField", "101", "obg_id", "100", "mRoleName", "Clerks",
                "mRoleDesc", "", "obg_cb_100_Catalog__list", "on", "obg_cb_0_PAGE_OBJ_USR_PROFILE__view", "on").body();
        assertTrue(body.contains("Privileges saved: 1 granted, 0 taken away."));
        assertTrue(body.contains("<option value=100 selected>Europe</option>"));
        assertTrue(body.contains("name=\"obg_cb_100_Catalog__list\" checked>"));
        assertEquals("100 Catalog__list", Browser.query("SELECT orm_object_group_id || ' ' || orm_action_name FROM tsec_orm_object_role_map"
                + " WHERE orm_role_id = 101 AND orm_action_name <> 'PAGE_OBJ_USR_PROFILE__view'"));
        body = boss.get(page + "?doit=view_role&roleIDField=101&obg_id=0").body();
        assertTrue(body.contains("name=\"obg_cb_0_Catalog__list\" disabled>"));
        assertTrue(body.contains("name=\"obg_cb_0_PAGE_OBJ_USR_PROFILE__view\" checked disabled>"));

        Browser.sql("INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (101, 'Admin__access')");
        body = boss.get(page + "?doit=edit_role&roleIDField=101&obg_id=0").body();
        assertFalse(body.contains("Save role"));
        assertTrue(boss.post(page, "doit", "ok_edit_role", "roleIDField", "101", "obg_id", "0", "mRoleName", "Clerks", "mRoleDesc", "").body()
                .contains("Operation not permitted"));
        assertEquals("1", count("tsec_orm_object_role_map WHERE orm_role_id = 101 AND orm_action_name = 'Admin__access'"));
    }

    @Test
    public void pickersListTheCompanysUsersAndRolesPreCheckedWithDirectoryNames() throws Exception {
        Browser boss = boss();
        String body = boss.get("/utils/select_user_ids.jsp").body();
        assertTrue(body.contains("value='100|Zoe Young'") && body.indexOf("'100|") < body.indexOf("'101|")
                && body.indexOf("'101|") < body.indexOf("'102|"));
        Browser.sql("INSERT INTO tsec_rol_role VALUES (103, 10, 'R&D', null)");
        body = boss.get("/alretec/select_approvers.jsp?step=s&ids=101").body();
        assertTrue(body.contains("name=cb_appr value='user_101|carl' checked>") && body.contains("name=cb_appr value='role_100|Admins' >"));
        assertTrue(body.contains("value='role_103|R&amp;D' >") && body.contains("<b>R&amp;D (role)</b>"));
        // its script, which hands the checked ones back to the opener, parses
        int script = body.indexOf("<script language='JavaScript'>") + 30;
        Context.enter().compileString(body.substring(script, body.indexOf("</script>", script)), "select_approvers", 1, null);
        Context.exit();

        Browser.sql("UPDATE tsec_scu_user SET scu_ldap_flag = 'Y' WHERE scu_user_id = 102");
        String url = "/alretec/select_performers.jsp?step=s&ids=user_101*role_100";
        body = boss.get(url).body();
        assertTrue(body.contains("<option value=\"user_101\" selected>carl (Carl, Brown)</option>"));
        assertTrue(body.contains("<option value=\"role_100\" selected>Admins (1 user)</option><option value=\"role_101\">Clerks (2 users)</option>"));
        assertTrue(body.contains(">dora (Dora, Adams)<"));

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=c10,dc=example");
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.add("dn: dc=c10,dc=example", "objectClass: domain", "dc: c10");
        directory.add("dn: uid=dora,dc=c10,dc=example", "objectClass: inetOrgPerson", "uid: dora", "cn: Dorothy Dane",
                "givenName: Dorothy", "sn: Dane");
        directory.startListening();
        System.setProperty("ldap_url", "ldap://localhost:" + directory.getListenPort());
        System.setProperty("ldap_base_dn", "dc=c10,dc=example");
        try {
            assertTrue(boss.get(url).body().contains(">dora (Dorothy, Dane)<"));
        } finally {
            System.clearProperty("ldap_url");
            System.clearProperty("ldap_base_dn");
            directory.shutDown(true);
        }
    }
}
