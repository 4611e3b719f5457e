package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The help pages, the JavaScript includes, the activity log, the locale switch and the error footer. */
public class PagesTest {

    static final String[] HELP_PAGES = {
        "help/home/home_help", "help/aggregation/aggregation_help", "help/content/content_help",
        "help/content/category_attributes_content_help", "help/content/categorize_content_help",
        "help/syndication/syndication_help", "help/console_syndication_help", "help/analysis/analysis_help",
        "help/analysis/order_report_analysis_help", "help/analysis/catalog_report_analysis_help"
    };

    static final String[] JS_INCLUDES = {
        "catalogExplorerNode_jsp_include", "catalogExplorerServer_jsp_include", "catalogExplorer_jsp_include",
        "catalog_detail_jsp_include", "light_ui_js_include", "light_ui_location_js_include", "menu_jsp_include",
        "new_entry_functions_js_include"
    };

    @Test
    public void helpPagesShowTheirText() throws Exception {
        Browser admin = new Browser().asAdmin();
        for (String page : HELP_PAGES) {
            String body = admin.get("/" + page + ".jsp").body();
            assertTrue(page, body.replaceAll("(?s)<[^>]*>", "").replaceAll("\\s+", " ").length() > 300);
        }
        assertTrue(admin.get("/help/aggregation/aggregation_help.jsp").body().contains("Aggregation: To gather into a mass"));
        String steps = new Browser().get("/alretec/steps_help.jsp").body();
        assertTrue(steps.contains(">INITIAL<") && steps.contains(">AND_APPROVAL<") && steps.contains(">WAIT<"));
        assertTrue(new Browser().get("/help/wbs_help.jsp").body().contains("Web service name"));
    }

    @Test
    public void javaScriptIncludesCarryTheMessagesOfTheSessionLocale() throws Exception {
        Browser browser = new Browser().asAdmin();
        for (String include : JS_INCLUDES) {
            String js = browser.get("/js/includefiles/js/" + include + ".jsp").body();
            assertTrue(include, js.matches("(?s).*this\\.[A-Z_]+_JS = \"[A-Z][a-z].*"));
        }
        assertTrue(browser.get("/js/includefiles/js/light_ui_js_include.jsp").body()
                .contains("this.WAIT_TILL_PAGE_LOADING_JS = \"Wait till page loading\";"));
        assertTrue(browser.get("/js/menu.jsp").body().contains("this.action = \"/cynetra/item_data_entry.jsp?"));
        // the include's locale parameter switches the session's locale
        browser.get("/js/includefiles/js/light_ui_js_include.jsp?locale=he_IL");
        assertTrue(browser.get("/administration/access_parent.jsp").body().contains("<html  dir=\"RTL\" >"));
    }

    @Test
    public void pageViewOfALoggedUserWritesAnActivityRow() throws Exception {
        Browser.user(70, "u70", 1, "PAGE_OBJ_ACCESS_PARENT__view");
        Browser.user(71, "u71", 0, "PAGE_OBJ_ACCESS_PARENT__view");
        Browser logged = new Browser();
        logged.login("acme", "u70", "pw");
        logged.get("/administration/access_parent.jsp");
        assertEquals("359 2", Browser.query("SELECT log_page_id || ' ' || log_company_id FROM tsec_log_useractivity WHERE log_user_id = 70"));
        Browser unlogged = new Browser();
        unlogged.login("acme", "u71", "pw");
        unlogged.get("/administration/access_parent.jsp");
        assertEquals("0", Browser.query("SELECT COUNT(*) FROM tsec_log_useractivity WHERE log_user_id = 71"));
    }

    @Test
    public void localeParameterSwitchesTheSessionLocale() throws Exception {
        Browser browser = new Browser().asAdmin();
        assertFalse(browser.get("/cynetra/cat_parent.jsp").body().contains("dir=\"RTL\""));
        assertTrue(browser.get("/cynetra/cat_parent.jsp?locale=ar_SA").body().contains("dir=\"RTL\""));
        assertTrue(browser.get("/cynetra/lkp_parent.jsp").body().contains("dir=\"RTL\""));
        // a locale that is no language leaves it as it is
        assertTrue(browser.get("/cynetra/lkp_parent.jsp?locale=xyz_QQ").body().contains("dir=\"RTL\""));
        browser.get("/cynetra/lkp_parent.jsp?locale=en_US");
        assertFalse(browser.get("/cynetra/lkp_parent.jsp").body().contains("dir=\"RTL\""));
    }

    @Test
    public void exceptionInAPageSendsTheWindowToPage71OrShowsTheTraceToTrigoUsers() throws Exception {
        Browser.user(72, "u72", 1, "PAGE_OBJ_ACCESS_PARENT__view");
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (3, 'host', 'Host')",
                "UPDATE tsec_scu_user SET scu_log_flag = 1 WHERE scu_user_id = 1");
        Browser user = new Browser();
        user.login("acme", "u72", "pw");
        Browser admin = new Browser().asAdmin();
        // the activity log insert fails while its table is away
        Browser.sql("ALTER TABLE tsec_log_useractivity RENAME TO tsec_log_away");
        System.setProperty("exception_visible", "true");
        try {
            String body = user.get("/administration/access_parent.jsp").body();
            assertTrue(body.contains("top.document.location.href = \"/cynetra/ccd_enterprise.jsp?locale=\""));
            assertFalse(body.contains("Catalog Access Privileges"));
            body = admin.get("/administration/access_parent.jsp").body();
            assertTrue(body.contains("at administration.access_parent._jspService"));
            System.setProperty("exception_visible", "false");
            body = admin.get("/administration/access_parent.jsp").body();
            assertTrue(body.contains("top.document.location.href = \"/cynetra/ccd_enterprise.jsp?locale=\""));
        } finally {
            System.clearProperty("exception_visible");
            Browser.sql("ALTER TABLE tsec_log_away RENAME TO tsec_log_useractivity",
                    "UPDATE tsec_scu_user SET scu_log_flag = 0 WHERE scu_user_id = 1");
        }
    }
}
