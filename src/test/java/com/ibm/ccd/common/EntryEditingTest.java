package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Entry editing: the category data-entry screen, an item's location attributes, the stand-alone
 * widgets, the date service and the editors' scripts. Company 60, user and rows 600 to 699.
 */
public class EntryEditingTest {

    static final String CDE = "/cynetra/category_data_entry.jsp";
    static final String LOC = "/cynetra/edit_mapping_attributes_html.jsp";
    static final String WIDGETS = "/dalvania/test_widgets.jsp";
    static final String DATE = "/editors/formateDate.jsp";

    /**
     * Spec 600 Cat (code 601 required, launch 602 a date, tags 603 unbounded) of hierarchy 600 Stores (root
     * 600, North 601, South 602) whose items' location spec is 610 Loc (price 611 a required number, stock 612
     * a group of at most 3, with qty 613 an integer); catalog 600 Goods with items 600 (in North, with price
     * 5 there) and 601 (in South); workflow 600 with step Edit (600), area 600 on catalog 600, item 600 in Edit.
     */
    @BeforeClass
    public static void rows() throws Exception {
        Browser.sql("DELETE FROM tctg_atv_attribute_value WHERE atv_entry_id BETWEEN 600 AND 699 OR atv_entry_type = 'CAT' AND atv_entry_id IN"
                + " (SELECT cat_category_id FROM tctg_cat_category WHERE cat_category_tree_id = 600)",
                "DELETE FROM tctg_chi_category_hierarchy WHERE chi_category_tree_id = 600",
                "DELETE FROM tctg_cat_category WHERE cat_category_tree_id = 600",
                "DELETE FROM tctg_icm_item_category_map WHERE icm_catalog_id = 600", "DELETE FROM tctg_itm_item WHERE itm_catalog_id = 600",
                "DELETE FROM tctg_ctg_catalog WHERE ctg_catalog_id = 600", "DELETE FROM tctg_ctr_category_tree WHERE ctr_category_tree_id = 600",
                "DELETE FROM tctg_ils_item_location_spec WHERE ils_category_tree_id = 600",
                "DELETE FROM spc WHERE spc_id IN (600, 610)", "DELETE FROM nod WHERE nod_spec_id IN (600, 610)",
                "DELETE FROM noh WHERE noh_spec_id IN (600, 610)", "DELETE FROM noa WHERE noa_spec_id IN (600, 610)",
                "DELETE FROM twfl_cae_col_area_entry WHERE cae_col_area_id = 600", "DELETE FROM twfl_col_collaboration_area WHERE col_id = 600",
                "DELETE FROM twfl_stp_step WHERE stp_id = 600", "DELETE FROM twfl_wfl_workflow WHERE wfl_id = 600",
                "INSERT INTO spc VALUES (600, 60, 'Cat', 'PRIMARY_SPEC', 1), (610, 60, 'Loc', 'LOOKUP_SPEC', 1)",
                "INSERT INTO nod VALUES (600, 600, 'Cat', 'ROOTNODE', 1, 999999999), (601, 600, 'Cat/code', 'NODE', 1, 999999999),"
                + " (602, 600, 'Cat/launch', 'NODE', 1, 999999999), (603, 600, 'Cat/tags', 'NODE', 1, 999999999),"
                + " (610, 610, 'Loc', 'ROOTNODE', 1, 999999999), (611, 610, 'Loc/price', 'NODE', 1, 999999999),"
                + " (612, 610, 'Loc/stock', 'NODE', 1, 999999999), (613, 610, 'Loc/stock/qty', 'NODE', 1, 999999999)",
                "INSERT INTO noh VALUES (600, 600, 601, 0, 1, 999999999), (600, 600, 602, 1, 1, 999999999), (600, 600, 603, 2, 1, 999999999),"
                + " (610, 610, 611, 0, 1, 999999999), (610, 610, 612, 1, 1, 999999999), (610, 612, 613, 0, 1, 999999999)",
                "INSERT INTO noa VALUES (600, 600, 'TYPE', 'GROUPING', 1, 999999999), (600, 601, 'TYPE', 'STRING', 1, 999999999),"
                + " (600, 601, 'MIN_OCCURRENCE', '1', 1, 999999999), (600, 602, 'TYPE', 'DATE', 1, 999999999),"
                + " (600, 603, 'TYPE', 'STRING', 1, 999999999), (600, 603, 'MAX_OCCURRENCE', 'unbounded', 1, 999999999),"
                + " (610, 610, 'TYPE', 'GROUPING', 1, 999999999), (610, 611, 'TYPE', 'NUMBER', 1, 999999999),"
                + " (610, 611, 'MIN_OCCURRENCE', '1', 1, 999999999), (610, 612, 'TYPE', 'GROUPING', 1, 999999999),"
                + " (610, 612, 'MAX_OCCURRENCE', '3', 1, 999999999), (610, 613, 'TYPE', 'INTEGER', 1, 999999999)",
                "INSERT INTO tctg_ctr_category_tree VALUES (600, 60, 'Stores', 600)",
                "INSERT INTO tctg_cat_category (cat_category_id, cat_company_id, cat_category_tree_id, cat_name) VALUES (600, 60, 600, 'Stores'),"
                + " (601, 60, 600, 'North'), (602, 60, 600, 'South')",
                "INSERT INTO tctg_chi_category_hierarchy (chi_company_id, chi_category_tree_id, chi_parent_id, chi_child_id) VALUES"
                + " (60, 600, 600, 601), (60, 600, 600, 602)",
                "INSERT INTO tctg_ctg_catalog VALUES (600, 60, 'Goods', -1)", "INSERT INTO tctg_ils_item_location_spec VALUES (600, 610)",
                "INSERT INTO tctg_itm_item (itm_item_id, itm_catalog_id, itm_primary_key, itm_display_value) VALUES (600, 600, 'G-1', 'Gadget'),"
                + " (601, 600, 'G-2', 'Widget')",
                "INSERT INTO tctg_icm_item_category_map (icm_item_id, icm_catalog_id, icm_category_tree_id, icm_category_id) VALUES"
                + " (600, 600, 600, 601), (601, 600, 600, 602)",
                "INSERT INTO tctg_atv_attribute_value VALUES ('ITM', 600, 601, 'Loc/price', 0, '5')",
                "INSERT INTO twfl_wfl_workflow VALUES (600, 60, 'Goods flow', null)", "INSERT INTO twfl_stp_step VALUES (600, 600, 'Edit', 'GENERAL')",
                "INSERT INTO twfl_col_collaboration_area VALUES (600, 60, 'Goods area', 600, 'CTG', 600)",
                "INSERT INTO twfl_cae_col_area_entry VALUES (600, 600, 600)");
    }

    static Browser user() throws Exception {
        return DocumentStoreTest.user(60, 600, "PAGE_OBJ_CATEGORY_DATA_ENTRY__view", "PAGE_OBJ_ITEM_LOCATION_ATTRIBUTES__view",
                "PAGE_OBJ_TEST_WIDGETS__view", "PAGE_OBJ_RELATIONSHIP__view");
    }

    /** The dialog's form for item 600 in category catId of hierarchy 600, then more fields. */
    static String[] dialog(String catId, String... fields) {
        String[] form = {"itmId", "600", "ctgId", "600", "ctrId", "600", "catId", catId, "lastCatId", catId, "caId", "-1", "stepId", "-1",
            "qty", "1", "bStopUiSaveIntoItem", "false", "start", "0"};
        String[] all = new String[form.length + fields.length];
        System.arraycopy(form, 0, all, 0, form.length);
        System.arraycopy(fields, 0, all, form.length, fields.length);
        return all;
    }

    static String value(String page, String field) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(field) + "\" value=\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1) : null;
    }

    static String stored(String type, String entry, int location, String path) throws Exception {
        return Browser.query("SELECT atv_value FROM tctg_atv_attribute_value WHERE atv_entry_type = '" + type + "' AND atv_entry_id = " + entry
                + " AND atv_location_id = " + location + " AND atv_node_path = '" + path + "'");
    }

    @Test
    public void categoryDataEntryMakesShowsSavesAndSearchesCategories() throws Exception {
        Browser user = user();
        String form = user.get(CDE + "?ctr_id=600&catalog_id=&add_parent_id=601&cat_add_type=ad&version_id=&doit=new_category&quantity=1"
                + "&category_id=").body();
        assertTrue(form.contains("New category under Stores/North") && form.contains("name=\"@Cat/code\""));
        String made = user.post(CDE, "doit", "new_category", "ctr_id", "600", "add_parent_id", "601", "save", "true", "cat_name", "East",
                "@Cat/code", "E1", "@Cat/launch", "3/5/2024", "~Cat/tags", "2", "@Cat/tags#0", "red", "@Cat/tags#1", "blue").body();
        assertTrue(made.contains("Category East was created.") && made.contains("Category Stores/North/East"));
        String id = Browser.query("SELECT chi_child_id FROM tctg_chi_category_hierarchy JOIN tctg_cat_category ON cat_category_id = chi_child_id"
                + " WHERE chi_parent_id = 601 AND cat_name = 'East'");
        assertEquals("E1", stored("CAT", id, -1, "Cat/code"));
        assertEquals("2024-03-05 00:00:00.0", stored("CAT", id, -1, "Cat/launch"));
        assertEquals("2", Browser.query("SELECT COUNT(*) FROM tctg_atv_attribute_value WHERE atv_entry_id = " + id + " AND atv_node_path = 'Cat/tags'"));

        String view = user.get(CDE + "?name=popup_category_1&bStandAlone=true&doit=view_category&category_id=" + id
                + "&version_id=999999999&ctr_id=600").body();
        assertEquals("E1", value(view, "@Cat/code"));
        assertEquals("3/5/2024 00:00", value(view, "@Cat/launch"));
        assertEquals("blue", value(view, "@Cat/tags#1"));
        String saved = user.post(CDE, "doit", "view_category", "ctr_id", "600", "category_id", id, "save", "true", "cat_name", "East",
                "@Cat/code", "E2").body();
        assertTrue(saved.contains("Changes have been saved"));
        assertEquals("E2", stored("CAT", id, -1, "Cat/code"));

        String found = user.get(CDE + "?ctr_id=600&doit=search_category_tree_in_data_entry&search_name=AS").body();
        assertTrue(found.contains(">Stores/North/East</a>") && !found.contains(">Stores/South</a>"));
        assertTrue(user.get(CDE + "?ctr_id=600&doit=search_category_tree_in_data_entry&search_name=xyz").body()
                .contains("No category name holds xyz."));

        String count = Browser.query("SELECT COUNT(*) FROM tctg_cat_category WHERE cat_category_tree_id = 600");
        String refused = user.post(CDE, "doit", "new_category", "ctr_id", "600", "add_parent_id", "601", "save", "true", "cat_name", "",
                "@Cat/code", "E3").body();
        assertTrue(refused.contains("<span class=\"ui-error\">Field required.</span>") && refused.contains("New category under"));
        assertEquals(count, Browser.query("SELECT COUNT(*) FROM tctg_cat_category WHERE cat_category_tree_id = 600"));
    }

    @Test
    public void locationDialogShowsSavesAndChangesOccurrencesOfAnItemsValuesInACategory() throws Exception {
        Browser user = user();
        String page = user.get(LOC + "?itmId=600&ctgId=600&ctrId=600&catId=601").body();
        assertEquals("5", value(page, "@Loc/price"));
        assertEquals("0", value(page, "~Loc/stock"));
        assertTrue(page.contains("<input type=\"hidden\" name=\"rel_ctg_names\" value=\"Goods\">"));

        page = user.post(LOC, dialog("601", "doit", "add", "enPath", "Loc/stock", "@Loc/price", "6.5", "~Loc/stock", "0")).body();
        assertEquals("1", value(page, "~Loc/stock"));
        page = user.post(LOC, dialog("601", "doit", "add", "enPath", "Loc/stock", "~Loc/stock", "1", "@Loc/stock#0/qty", "3")).body();
        assertEquals("2", value(page, "~Loc/stock"));
        page = user.post(LOC, dialog("601", "doit", "del", "enPath", "Loc/stock#0", "~Loc/stock", "2", "@Loc/stock#1/qty", "7")).body();
        assertEquals("1", value(page, "~Loc/stock"));
        assertEquals("7", value(page, "@Loc/stock#0/qty"));
        page = user.post(LOC, dialog("601", "doit", "save", "enPath", "", "~Loc/stock", "1")).body();
        assertTrue(page.contains("setValidationErrs(false)"));
        assertEquals("6.5", stored("ITM", "600", 601, "Loc/price"));
        assertEquals("7", stored("ITM", "600", 601, "Loc/stock#0/qty"));

        page = user.get(LOC + "?itmId=600&ctgId=600&ctrId=600&catId=602").body();
        assertTrue(page.contains("Item not available at given location.") && value(page, "@Loc/price") == null);
    }

    @Test
    public void testWidgetsRendersAWidgetByTypeAndName() throws Exception {
        Browser user = user();
        String page = user.get(WIDGETS + "?type=content/CategoryDataEntryScreen&name=w1&ctr_id=600").body();
        assertTrue(page.contains("Search the categories of Stores"));
        assertTrue(page.contains("<input type=\"hidden\" name=\"name\" value=\"/w1\">") && page.contains("action=\"/dalvania/test_widgets.jsp\""));
        assertTrue(user.get(WIDGETS + "?type=content/Nothing&name=w1").body().contains("Invalid widget type: content/Nothing"));
    }

    @Test
    public void dateServiceReformatsAndBuildsDates() throws Exception {
        Browser user = user();
        assertTrue(user.get(DATE + "?action=reformat&currentFormat=MM/dd/yyyy&newFormat=d.%20MMMM%20yyyy&date=03/05/2024&jsDate=in").body()
                .contains("<date><![CDATA[5. March 2024]]></date>"));
        user.get(WIDGETS + "?locale=de_DE&type=none");
        assertTrue(user.get(DATE + "?action=reformat&currentFormat=d.%20MMMM%20yyyy&newFormat=yyyy-MM-dd&date=5.%20M%C3%A4rz%202024").body()
                .contains("<date><![CDATA[2024-03-05]]></date>"));
        String built = user.get(DATE + "?action=build&year=2024&month=3&day=5&hour=14&minute=30").body();
        assertTrue(built.contains("<date><![CDATA[05.03.2024 14:30]]></date>") && built.contains("Dienstag"));
        assertTrue(user.get(DATE + "?action=reformat&currentFormat=MM/dd/yyyy&newFormat=yyyy&date=02/30/2024").body().contains("<date></date>"));
    }

    @Test
    public void editorScriptsFollowTheLocaleAndTheSingleEditSetting() throws Exception {
        Browser user = user();
        String us = user.get("/editors/calendar_include.jsp").body();
        assertTrue(us.contains("aMonth[0][dayofweek++] = \"Sun\";\n    \n        aMonth[0][dayofweek++] = \"Mon\";"));
        user.get(WIDGETS + "?locale=de_DE&type=none");
        String de = user.get("/editors/calendar_include.jsp").body();
        assertTrue(de.contains("aMonth[0][dayofweek++] = \"Montag\";") && de.contains("return week=='6'||week=='5'"));
        assertTrue(user.get("/editors/relationship.jsp").body().contains("var isNewUI = true"));
        String menu = user.get("/js/dalvania/renderingutils.jsp").body();
        assertTrue(menu.contains("new MenuItem(\"<img src='/images/9621.gif' alt='Help' align='absmiddle' border=0>\" + \"&nbsp;\" + \"Help on attribute\""));
    }

    @Test
    public void requiredValuesAndValuesOfTheWrongTypeAreRefused() throws Exception {
        Browser user = user();
        String page = user.post(CDE, "doit", "view_category", "ctr_id", "600", "category_id", "602", "save", "true", "cat_name", "South",
                "@Cat/code", "", "@Cat/launch", "31/31/2024").body();
        assertTrue(page.contains("code *</td><td><input type=\"text\" name=\"@Cat/code\" value=\"\" size=\"40\"> <span class=\"ui-error\">Field required."));
        assertTrue(page.contains("value=\"31/31/2024\" size=\"40\"> <span class=\"ui-error\">Invalid date value."));
        assertEquals(null, stored("CAT", "602", -1, "Cat/launch"));
        user.get(LOC + "?itmId=601&ctgId=600&ctrId=600&catId=602");
        page = user.post(LOC, "itmId", "601", "ctgId", "600", "ctrId", "600", "catId", "602", "lastCatId", "602", "doit", "save", "@Loc/price",
                "1", "~Loc/stock", "1", "@Loc/stock#0/qty", "1.5").body();
        assertTrue(page.contains("setValidationErrs(true)") && page.contains("Invalid integer value."));
        assertEquals(null, stored("ITM", "601", 602, "Loc/price"));
    }

    @Test
    public void occurrencesStopAtTheMostAllowedAndDeletingOneMovesTheLaterUp() throws Exception {
        Browser user = user();
        user.get(LOC + "?itmId=601&ctgId=600&ctrId=600&catId=602");
        String page = user.post(LOC, "itmId", "601", "ctgId", "600", "ctrId", "600", "catId", "602", "lastCatId", "602", "doit", "add", "qty", "5",
                "enPath", "Loc/stock").body();
        assertEquals("3", value(page, "~Loc/stock"));
        page = user.post(LOC, "itmId", "601", "ctgId", "600", "ctrId", "600", "catId", "602", "lastCatId", "602", "doit", "del", "enPath",
                "Loc/stock#1", "@Loc/stock#0/qty", "1", "@Loc/stock#1/qty", "2", "@Loc/stock#2/qty", "3").body();
        assertEquals("2", value(page, "~Loc/stock"));
        assertEquals("1", value(page, "@Loc/stock#0/qty"));
        assertEquals("3", value(page, "@Loc/stock#1/qty"));
    }

    @Test
    public void inAWorkflowStepOnlyTheEntriesWaitingThereAreSaved() throws Exception {
        Browser user = user();
        String page = user.post(LOC, dialog("601", "colAreaName", "Goods area", "caStepName", "Edit", "doit", "save", "@Loc/price", "8")).body();
        assertTrue(page.contains("setValidationErrs(false)") && page.contains("name=\"stepId\" value=\"600\""));
        assertEquals("8", stored("ITM", "600", 601, "Loc/price"));
        Browser other = user();
        page = other.post(LOC, "itmId", "601", "ctgId", "600", "ctrId", "600", "catId", "602", "lastCatId", "602", "colAreaName", "Goods area",
                "caStepName", "Edit", "doit", "save", "@Loc/price", "9").body();
        assertTrue(page.contains("Item not in workflow.") && value(page, "@Loc/price") == null);
        assertEquals(null, stored("ITM", "601", 602, "Loc/price"));

        // the same dialog for the active entry of a workflow step screen
        System.setProperty("simplified_single_edit_ui", "false");
        try {
            String screen = user.get(WIDGETS + "?type=content/WorkflowStepScreen&name=ws&colarea_id=600&step_name=Edit&entry_id=600").body();
            assertTrue(screen.contains("<li><b>G-1 Gadget</b></li>") && screen.contains("sTopWidgetName=%2Fws&amp;caId=600&amp;stepId=600"));
            page = user.post(LOC, "sTopWidgetType", "content/WorkflowStepScreen", "sTopWidgetName", "/ws", "caId", "600", "stepId", "600",
                    "ctrId", "600", "catId", "601", "lastCatId", "601", "doit", "save", "@Loc/price", "10").body();
            assertTrue(page.contains("setValidationErrs(false)"));
            assertEquals("10", stored("ITM", "600", 601, "Loc/price"));
        } finally {
            System.clearProperty("simplified_single_edit_ui");
        }
    }
}
