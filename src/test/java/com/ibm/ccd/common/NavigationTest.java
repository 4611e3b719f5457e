package com.ibm.ccd.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

/** The frameset's panes, the site map, the landing pages and the page access check. */
public class NavigationTest {

    static final String[] LANDING_PAGES = {
        "administration/access_parent", "administration/acg_parent", "administration/activitylog_parent",
        "administration/adm_org_user", "administration/scripts_help", "alerts/alerts_help", "alretec/colltop",
        "alretec/wfltop", "cynetra/cat_content", "cynetra/cat_parent", "cynetra/cat_spec",
        "cynetra/category_tree_map_parent", "cynetra/lkp_parent", "cynetra/selections_parent",
        "cynetra/spec_map_parent", "dalvetix/data_src_parent", "dalvetix/distribution_parent",
        "dalvetix/staging_area_parent", "elnerex/schedule_top", "fenrera/admin_perf_main", "garvitix/reports",
        "pelbedex/attribute_groups_parent"
    };

    @Test
    public void leftPaneListsTheMenuTreeTheUserMayView() throws Exception {
        String admin = new Browser().asAdmin().get("/utils/left_pane.jsp").body();
        assertTrue(admin.contains("<a target=\"rightframe\" href=\"/site_map.jsp\">Site Map</a>"));
        assertTrue(admin.contains("href=\"/administration/adm_org_user.jsp\">"));

        Browser.user(60, "u60", 0, "PAGE_OBJ_MODULE_DATA_MODEL_MANAGER__view", "PAGE_OBJ_ADM_ORG_USER__view");
        Browser browser = new Browser();
        browser.login("acme", "u60", "pw");
        String pane = browser.get("/utils/left_pane.jsp").body();
        assertTrue(pane.contains("href=\"/administration/adm_org_user.jsp\">"));
        assertFalse(pane.contains("/site_map.jsp"));
        assertFalse(pane.contains("Product Manager"));
    }

    @Test
    public void homePageGreetsTheUser() throws Exception {
        String home = new Browser().asAdmin().get("/homepage.wpc").body();
        assertTrue(home.contains("Welcome, System Administrator"));
    }

    @Test
    public void siteMapLinksOnlyViewablePages() throws Exception {
        String admin = new Browser().asAdmin().get("/site_map.jsp").body();
        assertTrue(admin.contains("<a href='/administration/access_parent.jsp'>Catalog and Hierarchy Access</a>"));

        Browser.user(61, "u61", 0, "PAGE_OBJ_SITE_MAP__view", "PAGE_OBJ_MODULE_DATA_MODEL_MANAGER__view",
                "PAGE_OBJ_ADM_ORG_USER__view");
        Browser browser = new Browser();
        browser.login("acme", "u61", "pw");
        String map = browser.get("/site_map.jsp").body();
        assertTrue(map.contains("<a href='/administration/adm_org_user.jsp'>"));
        assertFalse(map.contains("/administration/access_parent.jsp"));
    }

    @Test
    public void landingPagesListPermittedLinksWithDescriptionsAndBackLink() throws Exception {
        Browser admin = new Browser().asAdmin();
        for (String page : LANDING_PAGES) {
            String body = admin.get("/" + page + ".jsp?sBackLink=/site_map.jsp").body();
            assertTrue(page, body.contains("class=\"paragraphTitle\"><a href=\""));
            assertTrue(page, body.contains("<a href=\"/site_map.jsp\">&lt;&lt; Back</a>"));
        }
        String access = admin.get("/administration/access_parent.jsp").body();
        assertTrue(access.contains(">Catalog Access Console</a>"));
        assertTrue(access.contains("Lists the catalogs and manages which roles may view and edit each of them."));

        Browser.user(62, "u62", 0, "PAGE_OBJ_ACCESS_PARENT__view", "PAGE_OBJ_CTG_ACCESS_PRV__view");
        Browser browser = new Browser();
        browser.login("acme", "u62", "pw");
        String body = browser.get("/administration/access_parent.jsp").body();
        assertTrue(body.contains(">Catalog Access Privileges</a>"));
        assertFalse(body.contains(">Catalog Access Console</a>"));
    }

    @Test
    public void pageWithoutViewRightShowsTheWarningInsteadOfItsBody() throws Exception {
        Browser.user(63, "u63", 0, "PAGE_OBJ_CTG_ACCESS_PRV__view");
        Browser browser = new Browser();
        browser.login("acme", "u63", "pw");
        String body = browser.get("/administration/access_parent.jsp").body();
        assertTrue(body.contains("You do not have privilege to access this page."));
        assertFalse(body.contains("paragraphBody\">\nShows the privileges"));
        // help pages are never denied
        assertTrue(browser.get("/help/home/home_help.jsp").body().contains("It is fully configurable"));
    }
}
