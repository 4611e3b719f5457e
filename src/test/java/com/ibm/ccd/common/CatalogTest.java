package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.LockObjectEnum;
import com.ibm.ccd.common.lock.LockMgr;

/**
 * Catalogs, hierarchies and selections: the static selection editor and console, hierarchy maps,
 * categorization maps, deleting a hierarchy, the pick-up popups and servers.
 */
public class CatalogTest {

    static final String CBS = "/cynetra/cat_browse_select.jsp";
    static final String CONSOLE = "/cynetra/selections_console.jsp";
    static final String MAP = "/cynetra/cat_map_cat_generic.jsp";
    static final String CTMC = "/cynetra/ctm_console.jsp";
    static final String CTMD = "/cynetra/ctm_detail.jsp";
    static final String DEL = "/cynetra/ctr_delete.jsp";
    static final String SSA = "/cynetra/select_spec_attrib.jsp";
    static final String[] GRANTS = {"PAGE_OBJ_CAT_BROWSE_SELECT__view", "PAGE_OBJ_SELECTIONS_CONSOLE__view", "PAGE_OBJ_CAT_MAP_CAT_GENERIC__view",
        "PAGE_OBJ_CTM_CONSOLE__view", "PAGE_OBJ_CTM_DETAIL__view", "PAGE_OBJ_CTR_DELETE__view", "PAGE_OBJ_SELECT_SPEC_ATTRIB__view",
        "PAGE_OBJ_SELECT_DISTRIBUTION__view", "PAGE_OBJ_SELECT_DIFF_TYPE__view", "PAGE_OBJ_SELECT_DIFF_CAT_ITEMS__view",
        "PAGE_OBJ_CAT_BROWSE_SELECT_POPUP__view", "Catalog__list", "Catalog__view_items", "Hierarchy__list",
        "Hierarchy__view_hierarchy_nodes", "Hierarchy__delete", "Selection__list", "Selection__delete"};
    static final String WOMEN = "id=402&name=Women&hasChildren=false&isLatest=true&isLocalized=false&hasLocalizedName=false&dst_ids=";

    /**
     * Makes company 40's catalogs anew: 400 Shoes (item spec 400 Items with sku 401 and color 402 in
     * the attribute collection 400; named version 5) and 401 Boots (in object group 401); hierarchy
     * 400 Styles (root 400, Men 401 with Sneakers 403 and Boots 404, Women 402) of both, 401 Web (Sale
     * 411, New 412) of Shoes, 402 Old (Older 421) of none, in object group 400; items 400-404 of Shoes
     * (400 and 401 in Sneakers, 402 in Boots, 403 in Women, 404 in none); file spec 401 Feed (title
     * 406, text 407); distribution group 400, distributions 400 (e-mail) and 401 (incoming FTP).
     */
    static void catalogs() throws Exception {
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (40, 'c13_40', 'C40')",
                "DELETE FROM tctg_icm_item_category_map WHERE icm_catalog_id BETWEEN 400 AND 499",
                "DELETE FROM tctg_itm_item WHERE itm_catalog_id BETWEEN 400 AND 499",
                "DELETE FROM tctg_chi_category_hierarchy WHERE chi_company_id = 40", "DELETE FROM tctg_cat_category WHERE cat_company_id = 40",
                "DELETE FROM tctg_cch_catalog_category_tree WHERE cch_catalog_id BETWEEN 400 AND 499",
                "DELETE FROM tctg_cvr_catalog_version WHERE cvr_catalog_id BETWEEN 400 AND 499",
                "DELETE FROM tctg_ctg_catalog WHERE ctg_company_id = 40", "DELETE FROM tctg_ctr_category_tree WHERE ctr_company_id = 40",
                "DELETE FROM tctg_scs_selection_category WHERE scs_selection_id BETWEEN 400 AND 499",
                "DELETE FROM tctg_sit_selection_item WHERE sit_selection_id BETWEEN 400 AND 499",
                "DELETE FROM tctg_sel_selection WHERE sel_company_id = 40", "DELETE FROM tctg_ccm_category_category_map WHERE ccm_company_id = 40",
                "DELETE FROM tctg_cmc_categmap_categories WHERE cmc_company_id = 40", "DELETE FROM tctg_cmd_categmap_detail WHERE cmd_company_id = 40",
                "DELETE FROM tctg_ctm_categorization_map WHERE ctm_company_id = 40",
                "DELETE FROM tsec_ogm_object_group_map WHERE ogm_obg_id BETWEEN 400 AND 499 OR ogm_object_id BETWEEN 400 AND 499",
                "MERGE INTO tsec_obg_object_group KEY (obg_id) VALUES (400, 40, 'Archive'), (401, 40, 'Private')",
                "INSERT INTO tsec_ogm_object_group_map VALUES (400, 2, 402), (401, 1, 401)",
                "DELETE FROM spc WHERE spc_id IN (400, 401)", "DELETE FROM nod WHERE nod_spec_id IN (400, 401)",
                "DELETE FROM noh WHERE noh_spec_id IN (400, 401)", "DELETE FROM agd WHERE agd_attr_group_id = 400",
                "MERGE INTO agr KEY (agr_attr_group_id) VALUES (400, 40, 'Basics', 1)",
                "INSERT INTO spc VALUES (400, 40, 'Items', 'PRIMARY_SPEC', 1), (401, 40, 'Feed', 'FILE_SPEC', 1)",
                "INSERT INTO nod VALUES (400, 400, 'Items', 'ROOTNODE', 1, 999999999), (401, 400, 'Items/sku', 'NODE', 1, 999999999),"
                + " (402, 400, 'Items/color', 'NODE', 1, 999999999), (405, 401, 'Feed', 'ROOTNODE', 1, 999999999),"
                + " (406, 401, 'Feed/title', 'NODE', 1, 999999999), (407, 401, 'Feed/text', 'NODE', 1, 999999999)",
                "INSERT INTO noh VALUES (400, 400, 401, 0, 1, 999999999), (400, 400, 402, 1, 1, 999999999), (401, 405, 406, 0, 1, 999999999),"
                + " (401, 405, 407, 1, 1, 999999999)",
                "INSERT INTO agd VALUES (400, 400, 401), (400, 400, 402)",
                "INSERT INTO tctg_ctg_catalog VALUES (400, 40, 'Shoes', 400), (401, 40, 'Boots', -1)",
                "INSERT INTO tctg_cvr_catalog_version VALUES (400, 5, 'Spring')",
                "INSERT INTO tctg_ctr_category_tree VALUES (400, 40, 'Styles', -1), (401, 40, 'Web', -1), (402, 40, 'Old', -1)",
                "INSERT INTO tctg_cch_catalog_category_tree VALUES (400, 400), (401, 400), (400, 401)",
                "INSERT INTO tctg_cat_category (cat_category_id, cat_company_id, cat_category_tree_id, cat_name) VALUES (400, 40, 400, 'Styles'),"
                + " (401, 40, 400, 'Men'), (402, 40, 400, 'Women'), (403, 40, 400, 'Sneakers'), (404, 40, 400, 'Boots'),"
                + " (410, 40, 401, 'Web'), (411, 40, 401, 'Sale'), (412, 40, 401, 'New'), (420, 40, 402, 'Old'), (421, 40, 402, 'Older')",
                "INSERT INTO tctg_chi_category_hierarchy (chi_company_id, chi_category_tree_id, chi_parent_id, chi_child_id) VALUES"
                + " (40, 400, 400, 401), (40, 400, 400, 402), (40, 400, 401, 403), (40, 400, 401, 404), (40, 401, 410, 411),"
                + " (40, 401, 410, 412), (40, 402, 420, 421)",
                "INSERT INTO tctg_itm_item (itm_item_id, itm_catalog_id, itm_primary_key, itm_display_value) VALUES"
                + " (400, 400, 'S-1', 'Runner'), (401, 400, 'S-2', 'Jogger'), (402, 400, 'S-3', 'Hiker'), (403, 400, 'S-4', 'Pump'),"
                + " (404, 400, 'S-5', 'Loafer')",
                "INSERT INTO tctg_icm_item_category_map (icm_item_id, icm_catalog_id, icm_category_tree_id, icm_category_id) VALUES"
                + " (400, 400, 400, 403), (401, 400, 400, 403), (402, 400, 400, 404), (403, 400, 400, 402)",
                "DELETE FROM tctg_dis_distribution WHERE dis_company_id = 40", "DELETE FROM tctg_dgr_distribution_group WHERE dgr_company_id = 40",
                "INSERT INTO tctg_dis_distribution VALUES (400, 40, 'Mail buyers', 'EMAIL'), (401, 40, 'Inbox', 'INCOMING_FTP')",
                "INSERT INTO tctg_dgr_distribution_group VALUES (400, 40, 'All buyers')",
                "ALTER SEQUENCE tctg_sel_selection_seq RESTART WITH 400", "ALTER SEQUENCE tctg_ctm_categorization_map_seq RESTART WITH 400");
    }

    /** Logs in user id of company 40, granted the pages and the catalog actions (in the default group) and the extra grants. */
    static Browser user(int id, String... extra) throws Exception {
        String[] grants = new String[GRANTS.length + extra.length];
        System.arraycopy(GRANTS, 0, grants, 0, GRANTS.length);
        System.arraycopy(extra, 0, grants, GRANTS.length, extra.length);
        return DocumentStoreTest.user(40, id, grants);
    }

    /** Chooses catalog, version, object group and hierarchy in the static selection editor; the last page. */
    static String choose(Browser user, String catalog, String version, String group, String tree) throws Exception {
        user.get(CBS);
        user.post(CBS, "doit", "select_ctg", "sel_ctg_id", catalog);
        user.post(CBS, "doit", "select_ctg_version", "sel_version_id", version);
        user.post(CBS, "doit", "select_obg", "sel_obg_id", group);
        return user.post(CBS, "doit", "select_ctr", "sel_ctr_id", tree).body();
    }

    /** Saves the selection 400 editing in the session with the request's changes. */
    static String save(Browser user, String... fields) throws Exception {
        String[] form = new String[fields.length + 6];
        System.arraycopy(new String[] {"selection_name", "Summer", "sequence", "5", "selection_id", "400"}, 0, form, 0, 6);
        System.arraycopy(fields, 0, form, 6, fields.length);
        return user.post(CBS, form).body();
    }

    static String ids(String column, String from) throws Exception {
        return Browser.query("SELECT LISTAGG(" + column + ", ',') WITHIN GROUP (ORDER BY " + column + ") FROM " + from);
    }

    @Test
    public void staticSelectionIsSavedWithItsCategoriesAndItemsAndTheConsoleListsEditsAndDeletesIt() throws Exception {
        catalogs();
        Browser user = user(400);
        String body = choose(user, "400", "999999999", "0", "400");
        assertTrue(body.contains("Hierarchy for catalog Shoes"));
        assertTrue(body.contains("new CatNode('id=401&name=Men&hasChildren=true") && body.contains("unAssedCat.nbItems = 1;"));
        body = user.post(CBS, "doit", "save", "action", "add", "cat_id", "402", "added_item_ids", "|404", "removed_item_ids", "",
                "selection_name", "Summer", "sequence", "5", "selection_id", "-1").body();
        assertTrue(body.contains("The selection was saved."));
        body = save(user, "doit", "get_recursive", "cat_id", "401", "recursive_category_selection", "on");
        assertTrue(body.contains("The chosen categories were added and the selection saved."));
        assertEquals("401,402,403,404", ids("scs_category_id", "tctg_scs_selection_category WHERE scs_selection_id = 400"));
        assertEquals("404", ids("sit_item_id", "tctg_sit_selection_item WHERE sit_selection_id = 400"));
        assertEquals("40 Summer STATIC 400 999999999 400", Browser.query("SELECT sel_company_id || ' ' || sel_name || ' ' || sel_type || ' '"
                + " || sel_catalog_id || ' ' || sel_version_id || ' ' || sel_category_tree_id FROM tctg_sel_selection WHERE sel_selection_id = 400"));

        body = user.post(CBS, "doit", "save", "action", "", "selection_name", "", "sequence", "5", "selection_id", "400").body();
        assertTrue(body.contains("Problem saving.\nNo selection name."));
        assertEquals("Summer", Browser.query("SELECT sel_name FROM tctg_sel_selection WHERE sel_selection_id = 400"));

        body = user.get(CONSOLE).body();
        assertTrue(body.contains("submitSelectionsForm('edit', 'STATIC', '400', '400', '999999999'); return false\">Summer</a></td>"
                + "<td>Shoes</td><td>Static</td>"));
        body = user.post(CBS, "doit", "edit", "selection_id", "400", "ctg_id", "400", "ctg_version", "999999999").body();
        assertTrue(body.contains("name='selection_name' value='Summer'"));
        assertTrue(body.contains(WOMEN + "&type=category', 'true', '');"));
        assertTrue(body.contains("new tree.CatNode('id=-3&") && body.contains("',  '', '404');"));
        // items are appended to a selection the user may list, and to none in a group where the user may not
        body = user.post(CBS, "doit", "append", "catalog_id", "400", "version_id", "999999999", "category_tree_id", "400",
                "selection_id", "400", "selected_item_ids", "403").body();
        assertTrue(body.contains("The selection was saved."));
        Browser.sql("MERGE INTO tsec_ogm_object_group_map KEY (ogm_obt_id, ogm_object_id) VALUES (401, 3, 400)");
        body = user.post(CBS, "doit", "append", "catalog_id", "400", "version_id", "999999999", "category_tree_id", "400",
                "selection_id", "400", "selected_item_ids", "402").body();
        assertTrue(body.contains("You may not see the items of catalog Shoes."));
        assertEquals("403,404", ids("sit_item_id", "tctg_sit_selection_item WHERE sit_selection_id = 400"));
        Browser.sql("DELETE FROM tsec_ogm_object_group_map WHERE ogm_obt_id = 3");
        assertTrue(user.post(CONSOLE, "doit", "del_sel", "selection_id", "400").body().contains("Selection Summer deleted."));
        assertEquals("0", Browser.query("SELECT COUNT(*) FROM tctg_scs_selection_category WHERE scs_selection_id = 400"));
        assertTrue(user.post(CONSOLE, "doit", "del_sel", "selection_id", "400").body().contains("Unknown selection."));
    }

    @Test
    public void subtreeTickFollowsTheLinksOfTheVersionAndUntickTakesTheWholeSubtree() throws Exception {
        catalogs();
        // Retro (405) is under Sneakers up to version 3 with item 405 in it, Modern (406) from version 4
        Browser.sql("INSERT INTO tctg_cat_category VALUES (405, 40, 400, 'Retro', 0, 3), (406, 40, 400, 'Modern', 4, 999999999)",
                "INSERT INTO tctg_chi_category_hierarchy VALUES (40, 400, 403, 405, 0, 3), (40, 400, 403, 406, 4, 999999999)",
                "INSERT INTO tctg_cvr_catalog_version VALUES (400, 3, 'Winter')",
                "INSERT INTO tctg_itm_item VALUES (405, 400, 'S-6', 'Clog', 0, 3)",
                "INSERT INTO tctg_icm_item_category_map VALUES (405, 400, 400, 405, 0, 3)");
        Browser user = user(401);
        choose(user, "400", "999999999", "0", "400");
        user.post(CBS, "doit", "save", "action", "", "selection_name", "Summer", "sequence", "5", "selection_id", "-1");
        save(user, "doit", "get_recursive", "cat_id", "400", "recursive_category_selection", "on");
        assertEquals("400,401,402,403,404,406", ids("scs_category_id", "tctg_scs_selection_category WHERE scs_selection_id = 400"));
        String body = save(user, "doit", "get_recursive", "cat_id", "401", "recursive_category_selection", "off");
        assertTrue(body.contains("The chosen categories were removed and the selection saved."));
        assertEquals("400,402", ids("scs_category_id", "tctg_scs_selection_category WHERE scs_selection_id = 400"));
        // at version 3 the tree, the subtree ticked and the items are those of the version
        choose(user, "400", "3", "0", "400");
        user.post(CBS, "doit", "save", "action", "", "selection_name", "Winter", "sequence", "5", "selection_id", "-1");
        body = user.post(CBS, "doit", "get_recursive", "cat_id", "403", "recursive_category_selection", "on", "refocus_ids", "400|401|403",
                "selection_name", "Winter", "sequence", "5", "selection_id", "401").body();
        assertTrue(body.contains("id=405&name=Retro") && !body.contains("name=Modern"));
        assertEquals("403,405", ids("scs_category_id", "tctg_scs_selection_category WHERE scs_selection_id = 401"));
        user.post(CBS, "doit", "save", "action", "", "added_item_ids", "|405", "selection_name", "Winter", "sequence", "5", "selection_id", "401");
        body = user.post(CBS, "doit", "edit", "selection_id", "401", "refocus_ids", "400|401|403").body();
        assertTrue(body.contains("id=405&name=Retro") && body.contains("', 'true', '405');\ncn4.nbItems = 1;"));
    }

    @Test
    public void wizardsOfferOnlyTheObjectsOfGroupsInWhichTheUserIsGranted() throws Exception {
        catalogs();
        String body = user(402).get(CBS).body();
        assertTrue(body.contains(">Shoes</option>") && !body.contains(">Boots</option>"));
        body = user(402).post(CBS, "doit", "select_ctg", "sel_ctg_id", "401").body();
        assertTrue(body.contains("<select name=\"sel_ctg_id\""));
        assertTrue(user(402, "401/Catalog__list").get(CBS).body().contains("<option value=\"401\">Boots</option>"));
    }

    @Test
    public void hierarchyMapMapsASourceCategoryToTwoDestinationsAndShowsTheMark() throws Exception {
        catalogs();
        Browser user = user(403);
        user.post(MAP, "doit", "select_ctr_hierarchy_from", "sel_ctr_id", "400");
        String body = user.post(MAP, "doit", "select_ctr_hierarchy_to", "sel_ctr_id", "401").body();
        assertTrue(body.contains("Hierarchy map for Styles") && body.contains(WOMEN + "&type=category');"));
        body = user.post(MAP, "doit", "submit_map", "sequence", "3", "update_src_id", "402", "dst_ids", "|411|412", "refocus_ids", "400").body();
        assertTrue(body.contains("Mapping was successfully saved"));
        assertTrue(body.contains(WOMEN + "%7C411%7C412&type=category');"));
        assertEquals("411,412", ids("ccm_dst_category_id", "tctg_ccm_category_category_map WHERE ccm_src_category_id = 402"));
        body = user(403).post(MAP, "doit", "edit", "src_ctr_id", "400", "dst_ctr_id", "401").body();
        assertTrue(body.contains(WOMEN + "%7C411%7C412&type=category');"));
    }

    @Test
    public void mapIsNotSavedWhileAnotherHoldsTheLockOfItsHierarchy() throws Exception {
        catalogs();
        Browser user = user(404);
        user.post(MAP, "doit", "edit", "src_ctr_id", "400", "dst_ctr_id", "401");
        LockMgr other = ThreadResource.getResourceForCurrentThread().getLockMgr();
        assertTrue(other.acquireMasterLock(LockObjectEnum.CATEGORY_TREE_ENUM, 401));
        try {
            String body = user.post(MAP, "doit", "submit_map", "sequence", "3", "update_src_id", "402", "dst_ids", "|411").body();
            assertTrue(body.contains("Tree already in use."));
            assertEquals("0", Browser.query("SELECT COUNT(*) FROM tctg_ccm_category_category_map WHERE ccm_company_id = 40"));
        } finally {
            other.releaseAll();
        }
        assertTrue(user.post(MAP, "doit", "submit_map", "sequence", "3", "update_src_id", "402", "dst_ids", "|411").body()
                .contains("Mapping was successfully saved"));
        assertEquals("1", Browser.query("SELECT COUNT(*) FROM tctg_ccm_category_category_map WHERE ccm_company_id = 40"));
    }

    @Test
    public void categorizationMapIsCreatedListedShownWithItsRulesAndDeletedWithThem() throws Exception {
        catalogs();
        Browser user = user(405);
        String body = user.post(CTMD, "doit", "inse_ctm").body();
        assertTrue(body.contains("<option value=\"401\">Feed</option>") && !body.contains(">Items</option>"));
        body = user.post(CTMD, "doit", "submit_ctm", "ctm_map_name", "Feed map", "file_spec_id", "401", "cat_tree_id", "400").body();
        assertTrue(body.contains("The categorization map was saved.") && body.contains("No mapping rules found."));
        Browser.sql("INSERT INTO tctg_cmd_categmap_detail VALUES (400, 40, 400, '406|407', 'Y', 'run.*'), (401, 40, 400, '', 'N', 'boot')",
                "INSERT INTO tctg_cmc_categmap_categories VALUES (40, 400, 403), (40, 400, 402), (40, 401, 404)");
        assertTrue(user.get(CTMC).body().contains("<td>Feed map</td><td><a href='' onclick='specViewForm(401); return false'>Feed</a></td>"
                + "<td><a href='' onClick='submit_category_tree_edit_form(\"400\"); return false;'>Styles</a></td>"));
        body = user.post(CTMD, "doit", "edit_ctm", "ctm_id", "400").body();
        assertTrue(body.contains("<tr><td>title</td></tr>\n<tr><td>text</td></tr>\n</table>\n</td><td>Y</td><td>run.*</td>"));
        assertTrue(body.contains("<tr><td>Women</td></tr>\n<tr><td>Sneakers</td></tr>") && body.contains("value='401'></td><td>None selected"));
        body = user.post(CTMD, "doit", "dele_cmd", "cmd_id", "400", "ctm_id", "400").body();
        assertFalse(body.contains("radio_cmd_id value='400'"));
        assertEquals("404", ids("cmc_category_id", "tctg_cmc_categmap_categories WHERE cmc_company_id = 40"));
        body = user.post(CTMD, "doit", "submit_ctm", "ctm_id", "400", "ctm_map_name", "Feed map", "file_spec_id", "401", "cat_tree_id", "400",
                "file_attribute", "title,it's").body();
        assertTrue(body.contains("name=file_attribute value='title|it&#39;s'>") && !body.contains("value='title|it's'"));
        assertTrue(user.post(CTMC, "doit", "dele_ctm", "ctm_id", "400").body().contains("The categorization map was deleted."));
        assertEquals("0 0 0", Browser.query("SELECT (SELECT COUNT(*) FROM tctg_ctm_categorization_map WHERE ctm_company_id = 40) || ' ' ||"
                + " (SELECT COUNT(*) FROM tctg_cmd_categmap_detail WHERE cmd_company_id = 40) || ' ' ||"
                + " (SELECT COUNT(*) FROM tctg_cmc_categmap_categories WHERE cmc_company_id = 40)"));
    }

    @Test
    public void deletingAHierarchySchedulesAJobThatRemovesItUnlessACatalogUsesItOrTheUserMayNot() throws Exception {
        catalogs();
        Browser.sql("ALTER TABLE tsch_job_job ALTER COLUMN job_id RESTART WITH 400",
                "ALTER TABLE tsch_sch_schedule ALTER COLUMN sch_id RESTART WITH 400");
        Browser refused = user(406);
        assertTrue(refused.get(DEL + "?ctr_id=402").body().contains("Operation not permitted"));
        assertTrue(refused.post(DEL, "sequence", "5").body().contains("Operation not permitted"));
        Browser user = user(407, "400/Hierarchy__delete");
        assertTrue(user.get(DEL + "?ctr_id=400").body().contains("Hierarchy Styles cannot be deleted: the catalogs Boots, Shoes use it."));
        assertTrue(user.get(DEL + "?ctr_id=402").body().contains("Deleting hierarchy Old deletes its categories"));
        String body = user.post(DEL, "sequence", "5").body();
        assertTrue(body.contains("The deletion of the hierarchy has been scheduled.") && body.contains("schedule_detail.jsp?sch_id=400'"));
        for (int i = 0; i < 50 && !"COMPLETED".equals(Browser.query("SELECT sch_status FROM tsch_sch_schedule WHERE sch_id = 400")); i++) {
            Thread.sleep(100);
        }
        assertEquals("CTR_DELETE ctr_id=402 COMPLETED", Browser.query("SELECT job_executable || ' ' || job_params || ' ' || sch_status"
                + " FROM tsch_job_job JOIN tsch_sch_schedule ON sch_job_id = job_id WHERE sch_id = 400"));
        assertEquals("400,401", ids("ctr_category_tree_id", "tctg_ctr_category_tree WHERE ctr_company_id = 40"));
        assertEquals("0 0", Browser.query("SELECT (SELECT COUNT(*) FROM tctg_cat_category WHERE cat_category_tree_id = 402) || ' ' ||"
                + " (SELECT COUNT(*) FROM tctg_chi_category_hierarchy WHERE chi_category_tree_id = 402)"));
    }

    @Test
    public void popupsAndServersGiveCategoryPathsAnAttributeDistributionsOptionsAndScripts() throws Exception {
        catalogs();
        Browser.sql("INSERT INTO tctg_chi_category_hierarchy (chi_company_id, chi_category_tree_id, chi_parent_id, chi_child_id)"
                + " VALUES (40, 400, 402, 403)");
        Browser user = user(408);
        String xml = user.get("/cynetra/entry_mappings_server.jsp?doit=GET_CATEGORY_INFO&catId=403&ctrId=400&verId=999999999").body();
        assertTrue(xml.contains("<category id=\"403\" verId=\"999999999\" ctrId=\"400\"><paths>"
                + "<path><display><![CDATA[Styles\uF8FFMen\uF8FFSneakers]]></display><raw><![CDATA[400\uF8FF401\uF8FF403]]></raw></path>"
                + "<path><display><![CDATA[Styles\uF8FFWomen\uF8FFSneakers]]></display><raw><![CDATA[400\uF8FF402\uF8FF403]]></raw></path></paths>"));
        assertTrue(user.get("/cynetra/entry_mappings_server.jsp?doit=GET_CATEGORY_INFO&catId=x&ctrId=400&verId=1").body()
                .contains("<error>The category could not be read.</error>"));

        user.get(SSA + "?source_ctg_id=400&select_attribute_group_type=0");
        user.post(SSA, "doit", "select_related_ctg", "sel_related_ctg_id", "400");
        user.post(SSA, "doit", "select_ctr", "sel_ctr_id", "400");
        assertTrue(user.post(SSA, "doit", "select_attr_group", "sel_attr_group_id", "400").body()
                .contains("<option value=\"400@@400@@400@@402\">Items/color</option>"));
        String body = user.post(SSA, "doit", "select_attr", "sel_attr_csa", "400@@400@@400@@402").body();
        assertTrue(body.contains("var flat_csa = '400||400||400||402';") && body.contains("var csa_name = 'Items/color';"));

        body = user.get("/cynetra/select_distribution.jsp").body();
        assertTrue(body.contains("value='G400|All buyers'") && body.contains("value='400|Mail buyers'") && !body.contains("Inbox"));
        assertTrue(user.get("/cynetra/select_diff_type.jsp").body().contains("value='MODIFIED|Modified'>Modified"));
        assertTrue(user.get("/utils/select_diff_cat_items.jsp").body().contains("value='0|0'>Items taken out of the category"));
        body = user.get("/cynetra/cat_browse_select_popup.jsp?ctgName=Shoes").body();
        assertTrue(body.contains("title = \"Item picker: Shoes\";") && body.contains("setCtg('Shoes');")
                && body.contains("src=\"/js/uicomponents/modules/CatalogExplorer_dyn.jsp\""));
        String js = user.get("/js/uicomponents/modules/CatalogExplorer_dyn.jsp").body();
        assertTrue(js.contains("CatalogExplorer.MAX_RESULT_COUNT = 500;") && js.contains("itemNameLowerCase = \"item\";"));
    }
}
