package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Scripts: the script editor, custom pages run from scripts, the report-definition wizard and the
 * home page's quick links. Each test acts as a user of its own company (35 to 39).
 */
public class ScriptsTest {

    static final String EDITOR = "/administration/edit_script.jsp";
    static final String CUSTOM = "/utils/custom_page.jsp";
    static final String REPORT = "/garvitix/report_def.jsp";

    /** Creates a script of the type with the script editor; returns its registry id. */
    static String script(Browser browser, int company, String name, String type, String text) throws Exception {
        browser.post(EDITOR, "doit", "save", "script_id", "-1", "script_name", name, "script_type", type, "script_text", text);
        return Browser.query("SELECT scr_id FROM tscr_scr_script WHERE scr_company_id = " + company + " AND scr_name = '" + name + "'");
    }

    @Test
    public void scriptEditorCreatesReopensAndSavesAScript() throws Exception {
        Browser user = DocumentStoreTest.user(35, 350, "PAGE_OBJ_EDIT_SCRIPT__view");
        String saved = user.post(EDITOR, "doit", "save", "script_id", "-1", "script_name", "greeting", "script_type", "CUSTOM_TOOLS",
                "script_text", "out.println('hi');").body();
        assertTrue(saved.contains("The script /scripts/greeting was saved."));
        assertEquals("out.println('hi');", DocumentStoreTest.content(35, "/scripts/greeting"));
        String id = Browser.query("SELECT scr_id FROM tscr_scr_script WHERE scr_company_id = 35 AND scr_name = 'greeting'"
                + " AND scr_type = 'CUSTOM_TOOLS' AND scr_path = '/scripts/greeting'");
        String list = user.get(EDITOR + "?list_type=CUSTOM_TOOLS").body();
        assertTrue(list.contains("<option value=\"" + id + "\">/scripts/greeting</option>"));
        assertTrue(user.get(EDITOR + "?script_id=" + id).body().contains(">out.println(&#39;hi&#39;);</textarea>"));

        user.post(EDITOR, "doit", "save", "script_id", id, "script_text", "out.println('bye');");
        assertEquals("out.println('bye');", DocumentStoreTest.content(35, "/scripts/greeting"));

        assertTrue(user.post(EDITOR, "doit", "save", "script_id", "-1", "script_name", " ", "script_type", "REPORT", "script_text", "x")
                .body().contains("Enter a name for the new script."));
        assertTrue(user.post(EDITOR, "doit", "save", "script_id", "-1", "script_name", "greeting", "script_type", "REPORT",
                "script_text", "x").body().contains("A script named greeting already exists."));
        assertEquals("1", Browser.query("SELECT COUNT(*) FROM tscr_scr_script WHERE scr_company_id = 35"));
        assertEquals("out.println('bye');", DocumentStoreTest.content(35, "/scripts/greeting"));
    }

    @Test
    public void customPageRunsTheScriptByNameOrIdWithTheRequestsParameters() throws Exception {
        Browser user = DocumentStoreTest.user(36, 360, "PAGE_OBJ_EDIT_SCRIPT__view", "PAGE_OBJ_CUSTOM_PAGE__view");
        String id = script(user, 36, "echo", "CUSTOM_TOOLS", "out.println('<p>' + request.name + ' ' + who + '</p>');");
        assertTrue(user.get(CUSTOM + "?script_name=echo&name=Ann&who=buyer").body().contains("<p>Ann buyer</p>"));
        assertTrue(user.get(CUSTOM + "?script_id=" + id + "&name=Bob&who=seller").body().contains("<p>Bob seller</p>"));

        // a changed script runs as changed, not as the cache held it
        user.post(EDITOR, "doit", "save", "script_id", id, "script_text", "out.println('<p>v2 ' + who + '</p>');");
        assertTrue(user.get(CUSTOM + "?script_name=echo&who=Cy").body().contains("<p>v2 Cy</p>"));

        script(user, 36, "failing", "CUSTOM_TOOLS", "out.println(noSuchThing);");
        assertTrue(user.get(CUSTOM + "?script_name=failing").body().contains("Error rendering the custom page."));
        assertTrue(user.get(CUSTOM).body().contains("Missing information for the custom page."));
    }

    @Test
    public void aScriptSeesEachEntryOfItsContext() throws Exception {
        Browser user = DocumentStoreTest.user(37, 375, "PAGE_OBJ_EDIT_SCRIPT__view", "PAGE_OBJ_CUSTOM_PAGE__view");
        script(user, 37, "scope", "CUSTOM_TOOLS", "out.println('[' + request.tag[0] + ',' + tag[1] + '|' + ctx.getCompanyId()"
                + " + '|' + is_secure + '|' + http_request.getParameter('one')"
                + " + '|' + exit_point_arguments.getCustomToolsRequest().getParameter('one') + ']');");
        assertTrue(user.get(CUSTOM + "?script_name=scope&tag=a&tag=b&one=1").body().contains("[a,b|37|false|1|1]"));
    }

    @Test
    public void scriptIdWinsOverTheNameAndNamesAScriptOfTheUsersOwnCompany() throws Exception {
        Browser user = DocumentStoreTest.user(38, 385, "PAGE_OBJ_EDIT_SCRIPT__view", "PAGE_OBJ_CUSTOM_PAGE__view");
        String mine = script(user, 38, "mine", "CUSTOM_TOOLS", "out.println('<p>mine</p>');");
        script(user, 38, "other", "CUSTOM_TOOLS", "out.println('<p>other</p>');");
        String page = user.get(CUSTOM + "?script_id=" + mine + "&script_name=other").body();
        assertTrue(page.contains("<p>mine</p>") && !page.contains("<p>other</p>"));

        // script 390 is company 39's; its path names no document of company 38
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (39, 'c13_39', 'C39')",
                "MERGE INTO tscr_scr_script (scr_id, scr_company_id, scr_name, scr_type, scr_path) KEY (scr_id)"
                + " VALUES (390, 39, 'theirs', 'CUSTOM_TOOLS', '/scripts/theirs')",
                "MERGE INTO tdoc_doc_document (doc_company_id, doc_path, doc_content, doc_modified) KEY (doc_company_id, doc_path)"
                + " VALUES (39, '/scripts/theirs', STRINGTOUTF8('out.println(''<p>theirs</p>'');'), CURRENT_TIMESTAMP)");
        page = user.get(CUSTOM + "?script_id=390").body();
        assertTrue(page.contains("Error rendering the custom page.") && !page.contains("<p>theirs</p>"));
    }

    @Test
    public void reportWizardCreatesAReportOfATypeANameAndADistribution() throws Exception {
        Browser user = DocumentStoreTest.user(37, 370, "PAGE_OBJ_EDIT_SCRIPT__view", "PAGE_OBJ_REPORT_DEF__view");
        Browser.sql("MERGE INTO tctg_dis_distribution (dis_id, dis_company_id, dis_name) KEY (dis_id) VALUES (370, 37, 'Mail to buyers'), (371, 37, 'FTP drop')");
        String type = script(user, 37, "Stock report", "REPORT", "out.println('stock');");
        script(user, 37, "not a report", "CUSTOM_TOOLS", "");
        String first = user.get(REPORT).body();
        assertTrue(first.contains("<option value=\"" + type + "\">Stock report</option>") && !first.contains("not a report"));

        user.post(REPORT, "doit", "select_script_REPORT", "sel_script_id", type);
        String bad = user.post(REPORT, "doit", "select_text_sel_params_doc_name", "sel_params_doc_name", "a/b'c").body();
        assertTrue(bad.contains("Name cannot contain character: &#39;&quot;&lt;&gt;/") && bad.contains("name=\"sel_params_doc_name\""));
        String third = user.post(REPORT, "doit", "select_text_sel_params_doc_name", "sel_params_doc_name", "Daily stock").body();
        assertTrue(third.contains("<option value=\"371\">FTP drop</option>"));
        assertTrue(user.post(REPORT, "doit", "select_distribution", "sel_distribution_id", "371").body().contains("Report created"));
        assertEquals("Stock report|Daily stock|371", Browser.query("SELECT rpi_script_name || '|' || rpi_name || '|' || rpi_distribution_id"
                + " FROM trpt_rpi_report_instance WHERE rpi_company_id = 37"));

        user.get(REPORT + "?doit=new_report");
        String again = user.post(REPORT, "doit", "select_text_sel_params_doc_name", "sel_params_doc_name", "Daily stock").body();
        assertTrue(again.contains("Report name already exists.") && again.contains("name=\"sel_params_doc_name\""));
        assertFalse(again.contains("Report created"));
        assertEquals("1", Browser.query("SELECT COUNT(*) FROM trpt_rpi_report_instance WHERE rpi_company_id = 37"));
    }

    @Test
    public void wizardIsNotCompleteUntilEveryStepIsChosen() throws Exception {
        Browser user = DocumentStoreTest.user(36, 361, "PAGE_OBJ_REPORT_DEF__view");
        String page = user.post(REPORT, "sequence", "4", "doit", "select_distribution", "sel_distribution_id", "370").body();
        assertFalse(page.contains("Report created"));
        assertTrue(page.contains("name=\"sel_script_id\""));
        assertEquals("0", Browser.query("SELECT COUNT(*) FROM trpt_rpi_report_instance WHERE rpi_company_id = 36"));
    }

    @Test
    public void quickLinksAreChosenInOrderWithCustomLinksAndTheHomePageKeepsItsPanes() throws Exception {
        Browser user = DocumentStoreTest.user(38, 380, "PAGE_OBJ_HOMEPAGE__view", "PAGE_OBJ_CUSTOM_PAGE__view", "PAGE_OBJ_REPORT_DEF__view");
        String popup = user.get("/utils/editcustomlinks.jsp").body();
        assertTrue(popup.contains("url: \"/QuickLinks.wpc\"") && popup.contains("action=\"QuickLinksModify.wpc\""));
        assertEquals("{\"QuickLinksTools\":[\n"
                + "{\"qLName\":\"Custom Page\",\"qLValue\":\"/utils/custom_page.jsp\",\"qLActive\":\"N\"},\n"
                + "{\"qLName\":\"Create Report\",\"qLValue\":\"/garvitix/report_def.jsp\",\"qLActive\":\"N\"},\n"
                + "{\"qLName\":\"Home Page\",\"qLValue\":\"/utils/homepage.jsp\",\"qLActive\":\"N\"}]}\n", user.get("/QuickLinks.wpc").body());

        user.post("/utils/QuickLinksModify.wpc", "sourceName", "Custom Page", "targetName", "Home Page,Create Report",
                "source", "/utils/custom_page.jsp", "target", "/utils/homepage.jsp", "target", "/garvitix/report_def.jsp",
                "addCustomLinkName", "Docs", "addCustomLinkValue", "/docs/index.html");
        assertEquals("{\"QuickLinksTools\":[\n"
                + "{\"qLName\":\"Home Page\",\"qLValue\":\"/utils/homepage.jsp\",\"qLActive\":\"Y\"},\n"
                + "{\"qLName\":\"Create Report\",\"qLValue\":\"/garvitix/report_def.jsp\",\"qLActive\":\"Y\"},\n"
                + "{\"qLName\":\"Custom Page\",\"qLValue\":\"/utils/custom_page.jsp\",\"qLActive\":\"N\"},\n"
                + "{\"qLName\":\"Docs\",\"qLValue\":\"/docs/index.html\",\"qLActive\":\"N\"}]}\n", user.get("/QuickLinks.wpc").body());

        user.get("/rememberHomePageTitleStatus.wpc?QuickLinksStatusBarStatus=false&HomePageStatusBar=true");
        String home = user.get("/utils/homepage.jsp").body();
        assertTrue(home.contains("var quickLinksPaneStatus=false;") && home.contains("var homePageTitlePaneStatus = true;"));
    }

    @Test
    public void quickLinksKeepTheirPostedOrderAndDropPagesTheUserMayNoLongerView() throws Exception {
        Browser user = DocumentStoreTest.user(39, 390, "PAGE_OBJ_HOMEPAGE__view", "PAGE_OBJ_REPORT_DEF__view");
        String[] form = new String[26];
        StringBuilder names = new StringBuilder("Create Report");
        form[0] = "target";
        form[1] = "/garvitix/report_def.jsp";
        for (int i = 1; i <= 11; i++) {
            form[2 * i] = "target";
            form[2 * i + 1] = "/l/" + i;
            names.append(",L").append(i);
        }
        form[24] = "targetName";
        form[25] = names.toString();
        user.post("/utils/QuickLinksModify.wpc", form);
        String links = user.get("/QuickLinks.wpc").body();
        assertTrue(links.indexOf("\"Create Report\"") < links.indexOf("\"L1\"") && links.indexOf("\"L1\"") < links.indexOf("\"L9\"")
                && links.indexOf("\"L9\"") < links.indexOf("\"L10\"")
                && links.indexOf("\"L10\"") < links.indexOf("\"L11\""));

        user = DocumentStoreTest.user(39, 390, "PAGE_OBJ_HOMEPAGE__view");
        links = user.get("/QuickLinks.wpc").body();
        assertFalse(links.contains("Create Report"));
        assertTrue(links.contains("{\"qLName\":\"L1\",\"qLValue\":\"/l/1\",\"qLActive\":\"Y\"}"));
    }
}
