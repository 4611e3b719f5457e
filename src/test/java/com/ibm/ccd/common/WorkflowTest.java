package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workflows and collaboration areas: the diagram viewer and editor with the workflow setup, the
 * worklist and its step list, the home page's worklist summary, the collaboration-area explorer's
 * messages, and alert detail. Companies 50 to 54, users and rows 500 to 599.
 */
public class WorkflowTest {

    static final String VIEW = "/alretec/view_gui.jsp";
    static final String EDIT = "/alretec/edit_gui.jsp";
    static final String SETUP = "/alretec/workflow_setup.jsp";
    static final String STEPS = "/worklist/steplist.jsp";

    /**
     * Company 50: workflow Approval (500, with a diagram; steps Initial 500, Review 501, Done 502), Plain (501,
     * no diagram) and Layout (504), area Shoes (500) on catalog 500 with 1 entry in Initial and 2 in Review,
     * area Colors (501) on hierarchy 500; company 51 has a workflow Approval of its own (505).
     */
    @BeforeClass
    public static void rows() throws Exception {
        Browser.sql("DELETE FROM twfl_cap_col_area_performer WHERE cap_col_area_id BETWEEN 500 AND 599",
                "DELETE FROM twfl_cae_col_area_entry WHERE cae_col_area_id BETWEEN 500 AND 599",
                "DELETE FROM twfl_col_collaboration_area WHERE col_id BETWEEN 500 AND 599",
                "DELETE FROM twfl_stp_step WHERE stp_id BETWEEN 500 AND 599",
                "DELETE FROM twfl_wfl_workflow WHERE wfl_id BETWEEN 500 AND 599",
                "INSERT INTO twfl_wfl_workflow VALUES (500, 50, 'Approval', '<table id=big_table><tr><td>wfl-500</td></tr></table>'),"
                + " (501, 50, 'Plain', null), (504, 50, 'Layout', '<table id=big_table><tr><td>old</td></tr></table>'),"
                + " (505, 51, 'Approval', '<table><tr><td>wfl-505</td></tr></table>')",
                "INSERT INTO twfl_stp_step VALUES (500, 500, 'Initial', 'INITIAL'), (501, 500, 'Review', 'GENERAL'),"
                + " (502, 500, 'Done', 'SUCCESS'), (503, 501, 'Start', 'INITIAL'), (504, 504, 'Fix', 'FIXIT')",
                "INSERT INTO twfl_col_collaboration_area VALUES (500, 50, 'Shoes', 500, 'CTG', 500), (501, 50, 'Colors', 501, 'CTR', 500)",
                "INSERT INTO twfl_cae_col_area_entry VALUES (500, 500, 7), (500, 501, 8), (500, 501, 9)");
    }

    @Test
    public void viewerShowsTheStoredDiagramOfAWorkflowOrOfAnAreasWorkflow() throws Exception {
        Browser user = DocumentStoreTest.user(50, 500, "PAGE_OBJ_VIEW_GUI__view");
        String step = "steps[steps.length] = {id: 501, name: \"Review\", type: \"GENERAL\"";
        for (String query : new String[] {"?wfl_id=500", "?wfl_name=Approval"}) {
            String page = user.get(VIEW + query).body();
            assertTrue(page.contains("<table id=big_table><tr><td>wfl-500</td></tr></table>"));
            assertTrue(page.contains(step + "};") && page.contains("define_steps();"));
        }
        // an area's workflow, its steps with their entries
        for (String query : new String[] {"?doit=view_ca&ca_name=Shoes", "?doit=view_ca&ca_id=500"}) {
            String page = user.get(VIEW + query).body();
            assertTrue(page.contains("var ca_id = 500;") && page.contains("wfl-500"));
            assertTrue(page.contains(step + ", entries: 2};"));
            assertTrue(page.contains("{id: 500, name: \"Initial\", type: \"INITIAL\", entries: 1};"));
            assertTrue(page.contains("{id: 502, name: \"Done\", type: \"SUCCESS\", entries: 0};"));
        }
        String plain = user.get(VIEW + "?wfl_name=Plain").body();
        assertTrue(plain.contains("No graph") && !plain.contains("define_steps();"));
        // the finders look in the user's own company only
        String other = user.get(VIEW + "?wfl_id=505").body();
        assertTrue(other.contains("No graph") && !other.contains("wfl-505"));
        assertTrue(DocumentStoreTest.user(51, 510, "PAGE_OBJ_VIEW_GUI__view").get(VIEW + "?wfl_name=Approval").body().contains("wfl-505"));
    }

    @Test
    public void editorEditsTheWorkflowTheSetupHoldsAndTheSetupSavesIt() throws Exception {
        Browser user = DocumentStoreTest.user(50, 501, "PAGE_OBJ_WORKFLOW_SETUP__view", "PAGE_OBJ_EDIT_GUI__view", "PAGE_OBJ_VIEW_GUI__view");
        assertTrue(user.get(SETUP + "?wfl_name=Nope").body().contains("Workflow not found."));
        assertTrue(user.post(SETUP, "doit", "save_wfl").body().contains("Choose a workflow first."));
        String setup = user.get(SETUP + "?wfl_name=Layout").body();
        assertTrue(setup.contains("<option value=504 selected>Layout</option>") && setup.contains(">Fix<") && setup.contains(">FIXIT<"));

        String editor = user.get(EDIT + "?doit=edit_wfl").body();
        assertTrue(editor.contains("<td>old</td>") && editor.contains("name=wfl_id value=504>"));
        assertTrue(editor.contains("{id: 504, name: \"Fix\", type: \"FIXIT\"};"));

        // host prefixes are stripped from each URL of the saved diagram, which the session holds until the setup saves it
        String html = "<table id=big_table><tr><td><img src=\"http://localhost:7612/images/a.gif\"></td>"
                + "<td><img src=\"http://pim.example.com:80/images/b.gif\"></td></tr></table>";
        String stored = "<table id=big_table><tr><td><img src=\"/images/a.gif\"></td><td><img src=\"/images/b.gif\"></td></tr></table>";
        assertTrue(user.post(EDIT, "doit", "save_wfl", "wfl_id", "504", "wfl_html", html).body().contains("<script>window.close()</script>"));
        assertTrue(user.get(EDIT + "?doit=edit_wfl").body().contains(stored));
        assertTrue(user.get(VIEW + "?wfl_id=504").body().contains("<td>old</td>"));
        assertTrue(user.post(SETUP, "doit", "save_wfl").body().contains("Workflow Layout saved."));
        assertEquals(stored, Browser.query("SELECT wfl_gui FROM twfl_wfl_workflow WHERE wfl_id = 504"));
        assertTrue(user.get(VIEW + "?wfl_id=504").body().contains(stored));
    }

    @Test
    public void worklistShowsTheAreaAndItsStepsWithTheirEntries() throws Exception {
        Browser user = DocumentStoreTest.user(50, 502);
        assertTrue(user.get("/worklist/worklistconsole.jsp?colAreaName=Colors").body().contains("if(\"CTR\" == \"CTG\")"));
        String worklist = user.get("/worklist/worklistconsole.jsp?colAreaName=Shoes").body();
        assertTrue(worklist.contains("value=\"Shoes\"/>") && worklist.contains("if(\"CTG\" == \"CTG\")"));
        assertTrue(worklist.contains("href=\"/worklist/steplist.jsp\""));
        assertTrue(worklist.contains("/alretec/view_gui.jsp?doit=view_ca&ca_name="));

        String steps = user.get(STEPS).body();
        assertTrue(steps.contains("submit_view_items_in_step(500, 500); return false\">Initial</a></td><td align=\"right\">1</td>"));
        assertTrue(steps.contains(">Review</a></td><td align=\"right\">2</td>") && steps.contains(">Done</a></td><td align=\"right\">0</td>"));
        steps = user.get(STEPS + "?hideEmpty=true").body();
        assertTrue(steps.contains(">Review<") && steps.contains(">Initial<") && !steps.contains(">Done<"));
        // the user performs Review through the user's role, Done by name
        Browser.sql("INSERT INTO twfl_cap_col_area_performer VALUES (500, 501, -1, 502), (500, 502, 502, -1), (500, 500, 599, -1)");
        steps = user.get(STEPS + "?hideInAccess=true").body();
        assertTrue(steps.contains(">Review<") && steps.contains(">Done<") && !steps.contains(">Initial<"));
        steps = user.get(STEPS + "?hideEmpty=true&hideInAccess=true").body();
        assertTrue(steps.contains(">Review<") && !steps.contains(">Done<") && !steps.contains(">Initial<"));
        // the worklist keeps the choice
        worklist = user.get("/worklist/worklistconsole.jsp?colAreaName=Shoes").body();
        assertTrue(worklist.contains("href=\"/worklist/steplist.jsp?hideEmpty=true&hideInAccess=true\""));
        assertTrue(worklist.contains("id=\"hideEmptySteps\" type=\"checkbox\" checked"));

        assertTrue(user.get(STEPS + "?colAreaName=Nope").body().contains("Collaboration area not found with name. Nope"));
    }

    @Test
    public void summaryListsTheAreasTheUserMaySeeWithTheirEntries() throws Exception {
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (52, 'c13_52', 'C52')",
                "MERGE INTO tsec_obg_object_group KEY (obg_id) VALUES (520, 52, 'Private areas')",
                "INSERT INTO twfl_wfl_workflow VALUES (520, 52, 'Flow', null)",
                "INSERT INTO twfl_stp_step VALUES (520, 520, 'Initial', 'INITIAL'), (521, 520, 'Edit', 'MODIFY')",
                "INSERT INTO twfl_col_collaboration_area VALUES (520, 52, 'Beta', 520, 'CTG', 520), (521, 52, 'Alpha', 520, 'CTR', 520),"
                + " (522, 52, 'Hidden', 520, 'CTG', 520)",
                "INSERT INTO twfl_cae_col_area_entry VALUES (521, 520, 1), (521, 521, 2), (521, 521, 3), (522, 520, 4)",
                "MERGE INTO tsec_ogm_object_group_map KEY (ogm_obt_id, ogm_object_id) VALUES (520, 5, 522)");
        Browser user = DocumentStoreTest.user(52, 520, "CollaborationArea__list");
        String areas = "{\"identifier\":\"name\",\"label\":\"name\",\"items\":[\n{\"name\":\"Alpha\",\"count\":3},\n"
                + "{\"name\":\"Beta\",\"count\":0}]}\n";
        assertEquals(areas, user.get("/collaborationarea.wpc").body());
        assertEquals(areas, user.get("/WorkflowQueryStore.wpc").body());
        // granted in the area's object group too
        assertTrue(DocumentStoreTest.user(52, 521, "CollaborationArea__list", "520/CollaborationArea__list")
                .get("/collaborationarea.wpc").body().contains("{\"name\":\"Hidden\",\"count\":1}"));
        // no area: the home page shows its message for an empty store
        assertEquals("{\"identifier\":\"name\",\"label\":\"name\",\"items\":[]}\n",
                DocumentStoreTest.user(53, 530, "CollaborationArea__list").get("/collaborationarea.wpc").body());
    }

    @Test
    public void colAreaExplorerGivesTheStepTypesThatReserveEntriesAndItsMessages() throws Exception {
        String js = new Browser().asAdmin().get("/js/uicomponents/modules/ColAreaExplorer_dyn.jsp").body();
        assertTrue(js.contains("ColAreaStepDirEnt.stepTypeCanReseveEntries = new Array("
                + "'FIXIT','AND_APPROVAL','OR_APPROVAL','DISPATCH','MODIFY','GENERAL');"));
        assertTrue(js.contains("ColAreaExplorer.I18N_RESERVING_ITEM = \"Reserving entry\";"));
        assertTrue(js.contains("ColAreaExplorer.URL_WFL_SETUP = \"/alretec/workflow_setup.jsp\";"));
    }

    @Test
    public void alertDetailShowsTheAlertWithItsLevelsIcon() throws Exception {
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (54, 'c13_54', 'C54')",
                "DELETE FROM tevt_act_actionables WHERE act_id BETWEEN 500 AND 599",
                "DELETE FROM tevt_ald_alert_description WHERE ald_id BETWEEN 500 AND 599",
                "INSERT INTO tevt_ald_alert_description VALUES (540, 54, 'ENTRY_CHECKED_IN', 'Shoes checked in', 'catalog = Shoes'),"
                + " (541, 54, 'NO_SUCH_EVENT', 'Other', '')",
                "INSERT INTO tevt_act_actionables VALUES (540, 54, 540, 'Workflow', '2024-03-05 10:20:30', 'error', 'Entry 7 checked in'),"
                + " (541, 54, 541, 'Utility', '2024-03-06 08:00:00', 'WARNING', 'Job ran late')");
        Browser user = DocumentStoreTest.user(54, 540, "PAGE_OBJ_ALERT_DETAIL__view");
        String page = user.get("/alerts/alert_detail.jsp?alert_id=540").body();
        assertTrue(page.contains("Shoes checked in") && page.contains("<b><font size=3>Workflow</font></b>") && page.contains("3/5/2024 10:20"));
        assertTrue(page.contains("<img src='/images/1547.gif' alt='Error'") && !page.contains("/images/1545.gif"));
        assertTrue(page.contains("An entry was checked in to a workflow") && page.contains("catalog = Shoes") && page.contains("Entry 7 checked in"));
        page = user.get("/alerts/alert_detail.jsp?alert_id=541").body();
        assertTrue(page.contains("<img src='/images/1545.gif' alt='Warning'") && !page.contains("/images/1547.gif"));
        assertTrue(page.contains("Utility") && page.contains("Alerts none available") && page.contains("Job ran late"));
        // another company's alert, or none
        assertTrue(DocumentStoreTest.user(53, 531, "PAGE_OBJ_ALERT_DETAIL__view").get("/alerts/alert_detail.jsp?alert_id=540").body()
                .contains("Retrieving alert."));
        assertTrue(user.get("/alerts/alert_detail.jsp?alert_id=x").body().contains("Retrieving alert."));
    }
}
