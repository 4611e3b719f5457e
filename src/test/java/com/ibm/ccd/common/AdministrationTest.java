package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ibm.ccd.common.util.EmailNotification;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/**
 * Administration: the activity-log console and its mail, a user's activity log, the login history,
 * the effective company, the calendar event preferences and the company setup.
 */
public class AdministrationTest {

    /**
     * Makes company beta (id 4) with users 81 (who may use the activity-log pages, the calendar and
     * the company setup), 82 and 83, none logged in; each has a mail address.
     */
    static void beta() throws Exception {
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (4, 'beta', 'Beta')",
                "UPDATE tsec_lot_login_times SET lot_logout_time = CURRENT_TIMESTAMP, lot_logout_method = 'U'"
                + " WHERE lot_company_id = 4 AND lot_logout_time IS NULL");
        String[] names = {"81, 'boss', 'Zed', 'Young'", "82, 'carl', 'Carl', 'Brown'", "83, 'dora', 'Dora', 'Adams'"};
        for (String name : names) {
            String id = name.substring(0, 2);
            Browser.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_user_name, scu_first_name, scu_last_name, scu_company_id,"
                    + " scu_password, scu_log_flag, scu_email, scu_notify_email) KEY (scu_user_id) VALUES (" + name
                    + ", 4, 'pw', 0, 'u" + id + "@beta.example', null)",
                    "MERGE INTO tsec_rol_role KEY (rol_role_id) VALUES (" + id + ", 4, 'role" + id + "', null)",
                    "MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (" + id + ", " + id + ")");
        }
        Browser.sql("DELETE FROM tsec_orm_object_role_map WHERE orm_role_id = 81",
                "INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (81, 'PAGE_OBJ_ADM_ALG_MAIN__view')",
                "INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (81, 'PAGE_OBJ_ADM_ALG_VIEWLOG__view')",
                "INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (81, 'PAGE_OBJ_ADM_COMPANY_ATTRIBUTES__view')",
                "INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (81, 'PAGE_OBJ_CAL_COMPANY_PREFERENCE__view')");
    }

    static Browser boss() throws Exception {
        beta();
        Browser boss = new Browser();
        boss.login("beta", "boss", "pw");
        return boss;
    }

    static final String[] CONSOLE_FORM = {"update", "", "notify", "", "delete", "", "update_emails", ""};

    static String[] form(String... fields) {
        String[] all = Arrays.copyOf(CONSOLE_FORM, CONSOLE_FORM.length + fields.length);
        System.arraycopy(fields, 0, all, CONSOLE_FORM.length, fields.length);
        return all;
    }

    @Test
    public void consoleSavesLogAndNotifyFlagsDeletesLogsAndNotifyAddresses() throws Exception {
        Browser boss = boss();
        Browser.sql("UPDATE tsec_scu_user SET scu_log_flag = 1 WHERE scu_user_id = 81",
                "INSERT INTO tsec_log_useractivity VALUES (82, 4, 219, CURRENT_TIMESTAMP)");
        String body = boss.post("/administration/activitylog_main.jsp", form("cb", "82", "nfy_cb", "83", "del_cb", "82",
                "upd_nfy_cb", "83", "notify_email_83", "watch@beta.example")).body();
        assertTrue(body.contains("Changes have been saved"));
        assertTrue(body.contains("name=cb value=82 CHECKED") && body.contains("name=nfy_cb value=83 CHECKED"));
        assertTrue(body.contains("name=cb value=81 >"));
        assertEquals("0 1 3", Browser.query("SELECT LISTAGG(scu_log_flag, ' ') WITHIN GROUP (ORDER BY scu_user_id)"
                + " FROM tsec_scu_user WHERE scu_company_id = 4"));
        assertEquals("0", Browser.query("SELECT COUNT(*) FROM tsec_log_useractivity WHERE log_user_id = 82"));
        assertEquals("watch@beta.example", Browser.query("SELECT scu_notify_email FROM tsec_scu_user WHERE scu_user_id = 83"));
        // a user of the company sees only its users, by last name or by company name
        assertTrue(body.indexOf("Dora Adams (dora)") < body.indexOf("Carl Brown (carl)")
                && body.indexOf("Carl Brown (carl)") < body.indexOf("Zed Young (boss)"));
        assertFalse(body.contains("(Admin)"));
        Browser.user(84, "u84", 0);
        String all = new Browser().asAdmin().get("/administration/activitylog_main.jsp?order_by=company").body();
        assertTrue(all.indexOf("(u84)") < all.indexOf("(dora)") && all.indexOf("(dora)") < all.indexOf("(Admin)"));
        all = new Browser().asAdmin().get("/administration/activitylog_main.jsp?order_by=lastname").body();
        assertTrue(all.indexOf("(dora)") < all.indexOf("(u84)") && all.indexOf("(u84)") < all.indexOf("(boss)"));
    }

    @Test
    public void consoleMailsAllUsersOrThoseLoggedIn() throws Exception {
        Browser boss = boss();
        Wiser wiser = Wiser.port(0);
        wiser.start();
        System.setProperty("smtp_port", String.valueOf(wiser.getServer().getPortAllocated()));
        try {
            String body = boss.post("/administration/activitylog_main.jsp", form("EmailUser", "All", "subject", "Stop",
                    "message", "Down at six")).body();
            assertTrue(body.contains("Email sent successfully"));
            // one mail, delivered to each of its three addresses
            assertEquals(3, wiser.getMessages().size());
            WiserMessage mail = wiser.getMessages().get(0);
            assertEquals("Stop", mail.getMimeMessage().getSubject());
            assertEquals("u83@beta.example, u82@beta.example, u81@beta.example", mail.getMimeMessage().getHeader("To", ","));
            boss.post("/administration/activitylog_main.jsp", form("EmailUser", "Logged", "subject", "Hi", "message", "m"));
            assertEquals(4, wiser.getMessages().size());
            assertEquals("u81@beta.example", wiser.getMessages().get(3).getMimeMessage().getHeader("To", ","));
            // no message, no mail
            boss.post("/administration/activitylog_main.jsp", form("EmailUser", "All", "subject", "Hi"));
            assertEquals(4, wiser.getMessages().size());
        } finally {
            System.clearProperty("smtp_port");
            wiser.stop();
        }
    }

    @Test
    public void activityLogOfAUserListsPagesNewestFirstOrHitsPerPage() throws Exception {
        Browser boss = boss();
        Browser.sql("DELETE FROM tsec_log_useractivity WHERE log_user_id IN (82, 83)",
                "INSERT INTO tsec_log_useractivity VALUES (82, 4, 219, TIMESTAMP '2026-01-02 10:00:00')",
                "INSERT INTO tsec_log_useractivity VALUES (82, 4, 220, TIMESTAMP '2026-01-03 10:00:00')",
                "INSERT INTO tsec_log_useractivity VALUES (82, 4, 219, TIMESTAMP '2026-01-04 10:00:00')");
        String body = boss.get("/administration/activitylog_view.jsp?user_id=82").body();
        assertTrue(body.contains("Pages visited by: Carl Brown (carl)"));
        int jan4 = body.indexOf("1/4/2026 10:00"), jan3 = body.indexOf("1/3/2026 10:00"), jan2 = body.indexOf("1/2/2026 10:00");
        assertTrue(jan4 > 0 && jan4 < jan3 && jan3 < jan2);
        assertTrue(body.contains("View Activity Log (/administration/activitylog_view.jsp)"));
        body = boss.get("/administration/activitylog_view.jsp?summary=1&user_id=82").body();
        assertTrue(body.matches("(?s).*Activity Log Console \\(/administration/activitylog_main.jsp\\)</td><td>2</td>.*width=100>.*"
                + "View Activity Log \\(/administration/activitylog_view.jsp\\)</td><td>1</td>.*width=50>.*"));
        assertTrue(boss.get("/administration/activitylog_view.jsp?user_id=83").body().contains("No pages in history"));
        assertTrue(boss.get("/administration/activitylog_view.jsp?summary=1&user_id=x").body().contains("No pages in history"));
    }

    @Test
    public void loginHistoryListsEachLoginWithHowItsSessionEnded() throws Exception {
        beta();
        Browser.sql("DELETE FROM tsec_lot_login_times WHERE lot_user_id = 82",
                "MERGE INTO tsec_orm_object_role_map KEY (orm_role_id, orm_object_group_id, orm_action_name)"
                + " VALUES (82, 'PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW__view', 0)");
        // a session lasts max_inactive_interval seconds without requests
        System.setProperty("max_inactive_interval", "1");
        Browser first = new Browser();
        try {
            first.login("beta", "carl", "pw");
        } finally {
            System.clearProperty("max_inactive_interval");
        }
        Thread.sleep(2100);
        assertTrue(first.get("/administration/activitylog_main.jsp").body().contains("name=\"company_code\""));
        new Browser().login("beta", "boss", "pw");
        Browser carl = new Browser();
        carl.login("beta", "carl", "pw");
        assertEquals("T,null", Browser.query("SELECT LISTAGG(COALESCE(lot_logout_method, 'null'), ',') WITHIN GROUP"
                + " (ORDER BY lot_session_id) FROM tsec_lot_login_times WHERE lot_user_id = 82"));
        // the user's own sessions, not boss's
        String body = carl.get("/administration/login_history_view.jsp").body();
        assertTrue(body.contains("Login history for: Carl Brown (carl) (beta)"));
        assertTrue(body.matches("(?s).*<td>[^<]*</td><td>[^<]*2026[^<]*</td><td>Session timeout</td><td>0</td><td>appsvr</td>.*"));
        assertEquals(1, body.split("<td>Still logged in</td>").length - 1);
    }

    @Test
    public void effectiveCompanyMakesTheSessionActForAnotherCompany() throws Exception {
        beta();
        Browser admin = new Browser().asAdmin();
        String body = admin.post("/administration/adm_eff_company.jsp", "doit", "chg_eff", "req_eff_company_code", "nowhere").body();
        assertTrue(body.contains("Effective company not set correctly"));
        assertTrue(admin.get("/administration/activitylog_main.jsp").body().contains("(Admin)"));
        body = admin.post("/administration/adm_eff_company.jsp", "doit", "chg_eff", "req_eff_company_code", "beta").body();
        assertTrue(body.contains("alert(\"Effective company set correctly: Beta\");"));
        body = admin.get("/administration/activitylog_main.jsp").body();
        assertTrue(body.contains("(dora)") && !body.contains("(Admin)"));
        // a user of another company cannot switch
        Browser boss = new Browser();
        boss.login("beta", "boss", "pw");
        assertTrue(boss.post("/administration/adm_eff_company.jsp", "doit", "chg_eff", "req_eff_company_code", "trigo")
                .body().contains("Effective company not set correctly"));
    }

    @Test
    public void calendarPreferencesKeepTheTickedEvents() throws Exception {
        Browser boss = boss();
        String body = boss.post("/administration/cal_company_preference.jsp", "doit", "submit_pref",
                "imp_events", "IMPORT_FAILED", "wfl_events", "STEP_TIMED_OUT").body();
        assertTrue(body.contains("Events selection saved"));
        assertTrue(body.contains("value=IMPORT_FAILED checked") && body.contains("value=STEP_TIMED_OUT checked"));
        assertFalse(body.contains("value=IMPORT_STARTED checked"));
        // events never fired are not offered
        assertTrue(body.contains("value=ITEM_ADDED") && !body.contains("value=SPEC_MODIFIED"));
        // an unknown event changes nothing
        body = boss.post("/administration/cal_company_preference.jsp", "doit", "submit_pref", "imp_events", "NO_SUCH").body();
        assertTrue(body.contains("Problem selecting events."));
        assertEquals("IMPORT_FAILED,STEP_TIMED_OUT", Browser.query("SELECT LISTAGG(cpr_event_name, ',') WITHIN GROUP"
                + " (ORDER BY cpr_event_name) FROM tcal_cpr_company_preference WHERE cpr_company_id = 4"));
        body = boss.post("/administration/cal_company_preference.jsp", "doit", "submit_pref").body();
        assertFalse(body.contains(" checked>"));
        assertEquals("0", Browser.query("SELECT COUNT(*) FROM tcal_cpr_company_preference WHERE cpr_company_id = 4"));
    }

    @Test
    public void companySetupSavesLocalesAndCurrencySymbols() throws Exception {
        Browser boss = boss();
        Browser.sql("DELETE FROM tsec_ccs_currency_symbol WHERE ccs_company_id = 4");
        String body = boss.post("/administration/company_attributes.jsp", "doit", "submit_changes",
                "available_locales", "de_DE", "available_locales", "en_US", "default_locale", "fr_CA",
                "new_currency_code", "eur", "new_currency_symbol", "\u20ac").body();
        assertTrue(body.contains("General attributes saved successfully"));
        assertTrue(body.contains("<option value=de_DE selected>") && body.contains("<option value=fr_CA selected>"));
        assertEquals("de_DE en_US fr_CA*", Browser.query("SELECT LISTAGG(clo_locale || CASE WHEN clo_default THEN '*' ELSE '' END, ' ')"
                + " WITHIN GROUP (ORDER BY clo_locale) FROM tsec_clo_company_locale WHERE clo_company_id = 4"));
        assertTrue(body.contains("name=currency_symbol_EUR value=\"\u20ac\""));
        // forms are decoded as UTF-8, as the pages are served
        body = boss.post("/administration/company_attributes.jsp", "doit", "submit_changes", "default_locale", "en_US",
                "new_currency_code", "USD", "currency_symbol_EUR", "\u00a3").body();
        assertTrue(body.contains("name=currency_symbol_EUR value=\"\u00a3\"") && body.contains("name=currency_symbol_USD value=\"$\""));
        assertEquals("EUR \u00a3,USD $", Browser.query("SELECT LISTAGG(ccs_currency_code || ' ' || ccs_symbol, ',')"
                + " WITHIN GROUP (ORDER BY ccs_currency_code) FROM tsec_ccs_currency_symbol WHERE ccs_company_id = 4"));
        // a code that is no currency is not added; the ticked one is deleted
        body = boss.post("/administration/company_attributes.jsp", "doit", "submit_changes", "default_locale", "en_US",
                "new_currency_code", "QQ9", "delete_currency", "EUR").body();
        assertTrue(body.contains("The currency QQ9 could not be saved or deleted."));
        assertEquals("USD", Browser.query("SELECT LISTAGG(ccs_currency_code) FROM tsec_ccs_currency_symbol WHERE ccs_company_id = 4"));
    }

    @Test
    public void onlyBitZeroOfTheLogFlagLogsPageViews() throws Exception {
        beta();
        Browser.sql("DELETE FROM tsec_log_useractivity WHERE log_user_id IN (82, 83)",
                "UPDATE tsec_scu_user SET scu_log_flag = 3 WHERE scu_user_id = 82",
                "UPDATE tsec_scu_user SET scu_log_flag = 2 WHERE scu_user_id = 83",
                "INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) SELECT 82, orm_action_name FROM tsec_orm_object_role_map"
                + " WHERE orm_role_id = 81 AND orm_action_name NOT IN (SELECT orm_action_name FROM tsec_orm_object_role_map WHERE orm_role_id = 82)");
        for (String user : new String[] {"carl", "dora"}) {
            Browser browser = new Browser();
            browser.login("beta", user, "pw");
            browser.get("/administration/activitylog_view.jsp?user_id=81");
        }
        assertEquals("82", Browser.query("SELECT LISTAGG(DISTINCT log_user_id) FROM tsec_log_useractivity WHERE log_user_id IN (82, 83)"));
    }

    @Test
    public void mailGoesOnceToTheNonEmptyAddressesAndFailsWithoutOneOrAServer() throws Exception {
        Wiser wiser = Wiser.port(0);
        wiser.start();
        System.setProperty("smtp_port", String.valueOf(wiser.getServer().getPortAllocated()));
        try {
            assertTrue(EmailNotification.sendNotification("body", ";a@x.example;;b@x.example", "s"));
            List<WiserMessage> mails = wiser.getMessages();
            assertEquals(2, mails.size());
            assertEquals("a@x.example, b@x.example", mails.get(0).getMimeMessage().getHeader("To", ","));
            assertFalse(EmailNotification.sendNotification("body", ";", "s"));
            wiser.stop();
            assertFalse(EmailNotification.sendNotification("body", ";a@x.example", "s"));
        } finally {
            System.clearProperty("smtp_port");
        }
        assertEquals(2, wiser.getMessages().size());
    }
}
