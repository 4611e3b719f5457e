package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Environment export and import: the selective exporter (its types and modes, object lists, saved
 * choices, dependencies and script) and the upload of an export archive. Each test acts as a user of
 * its own company (70 to 74).
 */
public class EnvironmentExportImportTest {

    static final String EXPORTER = "/fendefen/selective_exporter.jsp";
    static final String IMPORT = "/fendefen/import_obj_types.jsp";

    @BeforeClass
    public static void clearSupplierFolders() throws Exception {
        for (int company = 70; company <= 74; company++) {
            DocumentStoreTest.delete(new File("data/suppliers/" + company));
        }
    }

    /** Specs S1 and S2, hierarchy H1 (of S2) and H2, catalogs C1 (of S1, with H1 and H2) and C2, the map H1 to H2, selection Sel1 of C1. */
    static void objects(int company, int id) throws Exception {
        Browser.sql("DELETE FROM spc WHERE spc_company_id = " + company,
                "INSERT INTO spc (spc_id, spc_company_id, spc_name, spc_type) VALUES (" + id + ", " + company + ", 'S1', 'PRIMARY_SPEC'), ("
                + (id + 1) + ", " + company + ", 'S2', 'LOOKUP_SPEC')",
                "MERGE INTO tctg_ctr_category_tree VALUES (" + (id + 2) + ", " + company + ", 'H1', " + (id + 1) + "), (" + (id + 3) + ", "
                + company + ", 'H2', -1)",
                "MERGE INTO tctg_ctg_catalog VALUES (" + (id + 4) + ", " + company + ", 'C1', " + id + "), (" + (id + 5) + ", " + company + ", 'C2', -1)",
                "MERGE INTO tctg_cch_catalog_category_tree VALUES (" + (id + 4) + ", " + (id + 2) + "), (" + (id + 4) + ", " + (id + 3) + ")",
                "MERGE INTO tctg_ccm_category_category_map VALUES (" + company + ", " + (id + 2) + ", " + (id + 3) + ", 1, 2)",
                "MERGE INTO tctg_sel_selection VALUES (" + (id + 6) + ", " + company + ", 'Sel1', 'STATIC', " + (id + 4) + ", 999999999, -1)");
    }

    static String act(Browser user, String action, String... fields) throws Exception {
        String[] all = new String[fields.length + 2];
        all[0] = "ACTION";
        all[1] = action;
        System.arraycopy(fields, 0, all, 2, fields.length);
        return user.post(EXPORTER, all).body();
    }

    @Test
    public void selectiveExportListsSavesChecksDependenciesAndGeneratesTheScript() throws Exception {
        Browser user = DocumentStoreTest.user(70, 700, "PAGE_OBJ_SELECTIVE_EXPORTER__view");
        objects(70, 700);
        Browser.sql("DELETE FROM tsec_rol_role WHERE rol_role_id BETWEEN 750 AND 774",
                "INSERT INTO tsec_rol_role SELECT X, 70, 'extra' || X, null FROM SYSTEM_RANGE(750, 774)");
        String page = user.get(EXPORTER).body();
        assertTrue(page.contains("<select class=\"form\"  id=\"CATALOGS_SELECT_TYPE\" name=\"CATALOGS\""));
        assertTrue(page.contains("<A href='javascript:displayObjectNames( \"HIERARCHYMAPS\")'> Hierarchy maps</A>"));

        String catalogs = act(user, "GETOBJECTS", "OBJECTTYPE", "CATALOGS");
        assertTrue(catalogs.contains("type='checkbox' value='C1'  checked />") && catalogs.contains("value='C2'  checked />"));
        assertTrue(act(user, "GETOBJECTS", "OBJECTTYPE", "HIERARCHYMAPS").contains("<td>H1 to H2</td>"));
        // the company's 26 roles, 20 a page
        assertEquals(20, act(user, "GETOBJECTS", "OBJECTTYPE", "ROLES").split("name='OBJECT'").length - 1);
        assertEquals(6, act(user, "GETNEXTPAGE", "table_start_at_row", "20").split("name='OBJECT'").length - 1);

        assertTrue(act(user, "SAVETYPESELECTION", "USERSELECTION", "SPECS=|HIERARCHIES=|ROLES=|USERS=|DOC_STORE=")
                .contains("Type selection saved successfully"));
        act(user, "GETOBJECTS", "OBJECTTYPE", "CATALOGS");
        assertTrue(act(user, "SAVESELECTION", "USERSELECTION", "C1=CREATE|C2=")
                .contains("Selection of Catalogs saved: 1 of the objects listed are chosen."));
        assertTrue(act(user, "GETOBJECTS", "OBJECTTYPE", "CATALOGS").contains("value='C2'  />"));

        String dependencies = act(user, "CHECKDEPENDENCIES").replaceAll("\\s+", " ");
        assertTrue(dependencies.contains("Catalogs &nbsp; C1 &nbsp; Requires:</td> </tr> <tr> <td class=\"dependency_obj_target\">"
                + " Specs: &nbspS1<br> Hierarchies: &nbspH1<br> Hierarchies: &nbspH2<br> </td>"));
        assertTrue(dependencies.contains("Hierarchy maps &nbsp; H1 to H2 &nbsp; Requires:"));
        assertFalse(dependencies.contains("Selections &nbsp; Sel1"));

        assertEquals("exportObject(\"CATALOGS\", \"C1\", \"CREATE\");\n"
                + "exportObject(\"HIERARCHYMAPS\", \"H1------H2\", \"CREATE_OR_UPDATE\");\n"
                + "exportObject(\"SELECTIONS\", \"Sel1\", \"CREATE_OR_UPDATE\");\n"
                + "exportObject(\"COMPANYATTR\", \"c13_70\", \"UPDATE\");\n"
                + "exportObject(\"MYSETTINGS\", \"u700\", \"UPDATE\");\n", script(act(user, "GENERATESCRIPT")));
    }

    static String script(String html) {
        return html.substring(html.indexOf("<textarea name='script' rows='20' cols='50'>\n\t\t\t") + 48, html.indexOf("\n\t\t\t</textarea>"));
    }

    @Test
    public void modesOutsideATypesValidModesAreNotOfferedOrSaved() throws Exception {
        Browser user = DocumentStoreTest.user(71, 710, "PAGE_OBJ_SELECTIVE_EXPORTER__view");
        objects(71, 710);
        String page = user.get(EXPORTER).body();
        assertTrue(page.contains("name=\"COMPANYATTR\" onchange=\"javascript:typeListChanged(this)\">\n\t\t\t\t\t\n\t\t\t\t\t\t"
                + "<option name=\"UPDATE\" value=\"UPDATE\">Update</option>\n\t\t\t\t\t\t\n\t\t\t\t\t<option name=\"PARTIAL\""));
        assertTrue(act(user, "GETOBJECTS", "OBJECTTYPE", "HIERARCHYMAPS").contains("<option name='CREATE_OR_UPDATE'   value='CREATE_OR_UPDATE'"
                + " selected >Create or update</option><option name='DELETE'   value='DELETE'>Delete</option></select>"));

        assertTrue(act(user, "SAVETYPESELECTION", "USERSELECTION", "SPECS=|COMPANYATTR=DELETE").contains("Error saving type selection."));
        assertTrue(act(user, "SAVESELECTION", "USERSELECTION", "H1------H2=UPDATE").contains("Error saving type selection"));
        assertTrue(act(user, "SAVETYPESELECTION", "USERSELECTION", "NOSUCHTYPE=CREATE").contains("Error saving type selection."));
        // nothing of the refused selections was kept
        String script = script(act(user, "GENERATESCRIPT"));
        assertTrue(script.contains("exportObject(\"SPECS\", \"S1\", \"CREATE_OR_UPDATE\");\n"));
        assertTrue(script.contains("exportObject(\"HIERARCHYMAPS\", \"H1------H2\", \"CREATE_OR_UPDATE\");\n"));
        assertTrue(script.contains("exportObject(\"COMPANYATTR\", \"c13_71\", \"UPDATE\");\n"));
    }

    @Test
    public void dependenciesAreTheReferencesOfChosenObjectsThatAreNotChosenForCreatingOrUpdating() throws Exception {
        Browser user = DocumentStoreTest.user(72, 720, "PAGE_OBJ_SELECTIVE_EXPORTER__view");
        objects(72, 720);
        Browser.sql("INSERT INTO tscr_scr_script (scr_company_id, scr_name, scr_type, scr_path, scr_input_spec_id)"
                + " SELECT 72, 'rep', 'REPORT', '/scripts/rep', 721 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tscr_scr_script WHERE scr_company_id = 72)");
        user.get(EXPORTER);
        act(user, "SAVETYPESELECTION", "USERSELECTION", "HIERARCHYMAPS=|SPECS=DELETE|CATALOGS=|SELECTIONS=CREATE|ROLES=");
        String dependencies = act(user, "CHECKDEPENDENCIES").replaceAll("\\s+", " ");
        // a spec chosen for deleting does not serve the hierarchy and the script that refer to it
        assertTrue(dependencies.contains("Hierarchies &nbsp; H1 &nbsp; Requires:"));
        assertTrue(dependencies.contains("Scripts &nbsp; rep &nbsp; Requires:"));
        assertTrue(dependencies.contains("Selections &nbsp; Sel1 &nbsp; Requires:</td> </tr> <tr> <td class=\"dependency_obj_target\">"
                + " Catalogs: &nbspC1<br> </td>"));
        assertTrue(dependencies.contains("Users &nbsp; u720 &nbsp; Requires:</td> </tr> <tr> <td class=\"dependency_obj_target\">"
                + " Roles: &nbsprole720<br> </td>"));
        assertFalse(dependencies.contains("&nbsp; H2 &nbsp;"));

        act(user, "SAVETYPESELECTION", "USERSELECTION", "SPECS=UPDATE|HIERARCHIES=|CATALOGS=CREATE|ROLES=CREATE|SELECTIONS=DELETE|HIERARCHYMAPS=DELETE");
        act(user, "GETOBJECTS", "OBJECTTYPE", "CATALOGS");
        act(user, "SAVESELECTION", "USERSELECTION", "C1=DELETE");
        assertTrue(act(user, "CHECKDEPENDENCIES").contains("No dependencies"));
    }

    @Test
    public void documentStoreChoicesHoldForWholeFolders() throws Exception {
        Browser user = DocumentStoreTest.user(73, 730, "PAGE_OBJ_SELECTIVE_EXPORTER__view");
        Browser.sql("DELETE FROM tdoc_doc_document WHERE doc_company_id = 73",
                "INSERT INTO tdoc_doc_document (doc_company_id, doc_path, doc_modified) VALUES (73, '/a/x.txt', CURRENT_TIMESTAMP),"
                + " (73, '/a/b/y.txt', CURRENT_TIMESTAMP), (73, '/a/b/z.txt', CURRENT_TIMESTAMP), (73, '/top.txt', CURRENT_TIMESTAMP)");
        user.get(EXPORTER);
        act(user, "SAVETYPESELECTION", "USERSELECTION", "SPECS=|HIERARCHIES=|CATALOGS=|HIERARCHYMAPS=|SELECTIONS=|SCRIPTS=|ROLES=|USERS="
                + "|COMPANYATTR=|MYSETTINGS=");
        assertEquals("exportObject(\"DOC_STORE\", \"/\", \"CREATE_OR_UPDATE\");\n", script(act(user, "GENERATESCRIPT")));

        String b = act(user, "GETOBJECTS", "OBJECTTYPE", "DOC_STORE", "DIRNAME", "/a/b/");
        assertTrue(b.contains("<a href=\"javascript:getDocstoreObjectsForDir( '../') \"> ../</a>"));
        assertTrue(b.contains("value='/a/b/y.txt'") && b.contains("value='/a/b/z.txt'"));
        act(user, "SAVESELECTION", "USERSELECTION", "/a/b/y.txt=CREATE|/a/b/z.txt=");
        String a = act(user, "GETOBJECTS", "OBJECTTYPE", "DOC_STORE", "DIRNAME", "../");
        assertTrue(a.contains("value='/a/x.txt'") && a.contains("<option name='PARTIAL'  value='PARTIAL' selected>Partial</option>"));
        assertEquals("exportObject(\"DOC_STORE\", \"/a/b/y.txt\", \"CREATE\");\n"
                + "exportObject(\"DOC_STORE\", \"/a/x.txt\", \"CREATE_OR_UPDATE\");\n"
                + "exportObject(\"DOC_STORE\", \"/top.txt\", \"CREATE_OR_UPDATE\");\n", script(act(user, "GENERATESCRIPT")));
    }

    /** A zip holding the control file in a folder named as the zip, export/ImportEnvControl.xml. */
    static byte[] archive(String control) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("export/ImportEnvControl.xml"));
        zip.write(control.getBytes(StandardCharsets.UTF_8));
        zip.close();
        return bytes.toByteArray();
    }

    static String upload(Browser user, String fileName, byte[] content) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b15\r\nContent-Disposition: form-data; name=\"ACTION\"\r\n\r\n\r\n--b15\r\nContent-Disposition: form-data;"
                + " name=\"fileName\"; filename=\"" + fileName + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write("\r\n--b15--\r\n".getBytes(StandardCharsets.UTF_8));
        return user.postBody(IMPORT, "multipart/form-data; boundary=b15", body.toByteArray()).body();
    }

    @Test
    public void importUploadListsTheArchivesTypesAndRefusesAUserWithoutTheDocumentStoreRight() throws Exception {
        byte[] zip = archive("<?xml version=\"1.0\"?><ImportEnvControl><ObjectType name=\"SPECS\"><Object>S1</Object><Object>S2</Object>"
                + "</ObjectType><ObjectType name=\"CATALOGS\"><Object>C1</Object></ObjectType><ObjectType name=\"COMPANYATTR\"/></ImportEnvControl>");
        Browser user = DocumentStoreTest.user(74, 740, "PAGE_OBJ_IMPORT_FILE_UPLOAD__view", "DocStore__view_files");
        String form = user.get("/fendefen/import_file_upload.jsp").body();
        assertTrue(form.contains("<form method=post name=\"myform\" action=\"import_obj_types.jsp\" enctype='multipart/form-data'"));
        assertTrue(form.contains("<input id=\"fileName\" type=\"file\" name=\"fileName\""));

        String listed = upload(user, "export.zip", zip);
        assertTrue(listed.contains("The file was uploaded."));
        assertTrue(listed.contains("id=\"SPECS_ROW\"") && listed.contains("<a href=\"javascript:displayObjectNames('SPECS')\""));
        assertTrue(listed.contains("<a href=\"javascript:displayObjectNames('CATALOGS')\""));
        assertTrue(listed.contains("id=\"COMPANYATTR_ROW\"") && !listed.contains("displayObjectNames('COMPANYATTR')"));
        assertFalse(listed.contains("id=\"USERS_ROW\""));
        assertTrue(new File("data/suppliers/74/envexpimp/EXPORT/ImportEnvControl.xml").isFile());
        // the uploaded copy left the document store once unpacked
        assertEquals("0", Browser.query("SELECT COUNT(*) FROM tdoc_doc_document WHERE doc_company_id = 74"));

        Browser refused = DocumentStoreTest.user(74, 741, "PAGE_OBJ_IMPORT_FILE_UPLOAD__view");
        DocumentStoreTest.delete(new File("data/suppliers/74/envexpimp"));
        String answer = upload(refused, "export.zip", zip);
        assertFalse(answer.contains("_ROW"));
        assertTrue(answer.contains("Back to upload"));
        assertFalse(new File("data/suppliers/74/envexpimp").exists());
        assertEquals("1", Browser.query("SELECT COUNT(*) FROM tdoc_doc_document WHERE doc_company_id = 74"));
    }
}
