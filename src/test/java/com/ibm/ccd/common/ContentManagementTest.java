package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Content-management documents: uploading into a repository with its metadata, the search grid's
 * store, the content tabs, versions. The stand-in server keeps its documents in a folder of this
 * class's own (setting data_dir).
 */
public class ContentManagementTest {

    @BeforeClass
    public static void dataFolder() throws Exception {
        System.setProperty("data_dir", Files.createTempDirectory("ccd-cms").toString());
    }

    @AfterClass
    public static void clearDataFolder() {
        System.clearProperty("data_dir");
    }

    /** Uploads a file as the uploader's form does; returns the page it comes back to. */
    static String upload(Browser browser, String repository, String file, String content, String... metadata) throws Exception {
        String[] fields = new String[8 + metadata.length];
        String[] form = {"doit", "upload", "form_element_handle", "document.f.attr1", "test", "default", "dropdownwidget_cms", repository};
        System.arraycopy(form, 0, fields, 0, 8);
        System.arraycopy(metadata, 0, fields, 8, metadata.length);
        return browser.postFile("/solnevan/cmsSubmit.wpc", file, content, fields).body();
    }

    /** The content reference the uploader hands to the opener. */
    static String urn(String page) {
        int at = page.indexOf("returnToParent(\"urn:");
        return page.substring(at + 16, page.indexOf('"', at + 16));
    }

    @Test
    public void uploaderListsRepositoriesAndTheirFieldsAndStoresTheFileWithItsMetadata() throws Exception {
        Browser admin = new Browser().asAdmin();
        String uploader = admin.get("/solnevan/doc_uploader_into_cms.jsp?form_element_handle=document.f.attr1").body();
        assertTrue(uploader.contains("<option  value=\"Marketing\">") && uploader.contains("<option  value=\"Archive\">"));
        String fields = admin.get("/solnevan/doc_uploader_into_cms_properties.jsp?ACTION=GETPROPERTIES&CMSNAME=Marketing").body();
        assertTrue(fields.contains("<b>Title</b>") && fields.contains("name=\"author_text\"") && fields.contains("value='none'"));
        assertTrue(admin.get("/solnevan/doc_uploader_into_cms_properties.jsp?ACTION=GETPROPERTIES&CMSNAME=Archive").body()
                .contains("value='This repository has no metadata attributes.'"));

        String page = upload(admin, "Marketing", "flyer.txt", "Summer flyer", "title_text", "Summer", "author_text", "Ann");
        String flyer = urn(page);
        assertTrue(flyer.startsWith("urn:cms:Marketing:"));
        assertTrue(page.contains("The document flyer.txt was stored as " + flyer));
        assertTrue(page.contains("opener.document.f.attr1.value = image_name"));
        String contract = urn(upload(admin, "Legal", "deal.txt", "Terms", "party_text", "Acme"));
        assertFalse(contract.equals(flyer));
        assertTrue(admin.get("/solnevan/contentPreview.wpc?contentURN=" + flyer).body().contains("<pre>Summer flyer</pre>"));

        String none = upload(admin, "Marketing", "", "");
        assertTrue(none.contains("The local file was not chosen or does not exist. Try again."));
        assertTrue(none.contains("returnToParent(\"\")"));
        assertTrue(upload(admin, "Select CMS", "x.txt", "x").contains("Invalid repository name."));
        assertTrue(admin.get("/solnevan/doc_uploader_into_cms_properties.jsp?ACTION=GETPROPERTIES&CMSNAME=Nope").body()
                .contains("Invalid repository name."));
    }

    @Test
    public void searchGridLoadsTheStoreOfTheMatchingDocuments() throws Exception {
        Browser admin = new Browser().asAdmin();
        String spring = urn(upload(admin, "Marketing", "Spring-catalog.txt", "s", "keywords_text", "Jackets, Boots"));
        String autumn = urn(upload(admin, "Marketing", "autumn-catalog.txt", "a", "keywords_text", "boots"));
        String grid = admin.get("/solnevan/searchgrid.jsp?params=name%3Dcatalog%26dropdownwidget_cms%3DMarketing").body();
        assertTrue(grid.contains("url=\"/CMSSearchStore.wpc?name=catalog&amp;dropdownwidget_cms=Marketing\""));
        String found = admin.get("/CMSSearchStore.wpc?name=catalog&dropdownwidget_cms=Marketing").body();
        assertTrue(found.startsWith("{\"identifier\": \"urn\""));
        assertTrue(found.contains("{\"urn\": \"" + spring + "\", \"col1\": \"Spring-catalog.txt\", \"col2\": \"Marketing\", \"col3\": \"1\""));
        assertTrue(found.contains("\"urn\": \"" + autumn + "\""));
        // case ignored, * for any characters, every criterion must match
        String jackets = admin.get("/CMSSearchStore.wpc?name=SPRING*txt&keywords_text=boot").body();
        assertTrue(jackets.contains(spring) && !jackets.contains(autumn));
        assertFalse(admin.get("/CMSSearchStore.wpc?name=catalog&keywords_text=shoes").body().contains("\"col1\": "));
        assertEquals(400, admin.get("/CMSSearchStore.wpc?dropdownwidget_cms=Nope").statusCode());
    }

    @Test
    public void contentTabsShowPreviewPropertiesAndTheCompanysReferences() throws Exception {
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (25, 'cms25', 'Cms Co')",
                "MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_user_name, scu_password, scu_first_name, scu_last_name,"
                + " scu_log_flag) KEY (scu_user_id) VALUES (250, 25, 'editor', 'pw', 'Eve', 'Ray', 0)",
                "MERGE INTO tsec_rol_role KEY (rol_role_id) VALUES (250, 25, 'role250', null)",
                "MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (250, 250)",
                "MERGE INTO tsec_orm_object_role_map KEY (orm_role_id, orm_object_group_id, orm_action_name)"
                + " VALUES (250, 'PAGE_OBJ_TABS_CMS__view', 0), (250, 'PAGE_OBJ_DOC_UPLOADER_INTO_CMS__view', 0)");
        Browser editor = new Browser();
        editor.login("cms25", "editor", "pw");
        String urn = urn(upload(editor, "Legal", "nda.txt", "<b>secret</b>", "contract_text", "C-25", "party_text", "Beta"));
        Browser.sql("DELETE FROM tcms_crf_content_reference WHERE crf_company_id IN (25, 26)",
                "INSERT INTO tcms_crf_content_reference VALUES (25, '" + urn + "', 'Item', 'Jacket'),"
                + " (25, '" + urn + "', 'Category', 'Outerwear'), (26, '" + urn + "', 'Item', 'Foreign')");
        String tabs = editor.get("/solnevan/tabs_cms.jsp?content_urn=" + urn).body();
        String encoded = urn.replace(":", "%3A");
        for (String tab : new String[] {"contentPreview", "contentProperties", "contentVersions", "contentReferences"}) {
            assertTrue(tab, tabs.contains("href=\"" + tab + ".wpc?contentURN=" + encoded + "\""));
        }
        assertTrue(editor.get("/solnevan/contentPreview.wpc?contentURN=" + encoded).body().contains("<pre>&lt;b&gt;secret&lt;/b&gt;</pre>"));
        String properties = editor.get("/solnevan/contentProperties.wpc?contentURN=" + encoded).body();
        assertTrue(properties.contains("<b>Contract number</b>&nbsp;&nbsp;&nbsp;</td><td>C-25</td>"));
        assertTrue(properties.contains("<b>Party</b>&nbsp;&nbsp;&nbsp;</td><td>Beta</td>"));
        String references = editor.get("/solnevan/contentReferences.wpc?contentURN=" + encoded).body();
        assertTrue(references.indexOf("<td>Category</td><td>Outerwear</td>") < references.indexOf("<td>Item</td><td>Jacket</td>"));
        assertFalse(references.contains("Foreign"));
        assertTrue(new Browser().asAdmin().get("/solnevan/contentReferences.wpc?contentURN=" + encoded).body()
                .contains("No object refers to this content."));
        assertTrue(editor.get("/solnevan/contentProperties.wpc?contentURN=urn:cms:Legal:999").body().contains("Invalid urn."));
        // the endpoints need a login
        assertTrue(new Browser().get("/solnevan/contentPreview.wpc?contentURN=" + encoded).body().contains("name=\"company_code\""));
    }

    @Test
    public void uploadingUnderAKnownNameAddsAVersionThatKeepsItsOwnMetadata() throws Exception {
        Browser admin = new Browser().asAdmin();
        String first = urn(upload(admin, "Marketing", "price-list.txt", "old", "title_text", "Prices", "author_text", "Ann"));
        String second = urn(upload(admin, "Marketing", "price-list.txt", "newer", "title_text", "Prices 2"));
        assertEquals(first, second);
        String versions = admin.get("/ContentVersionsStore.wpc?contentURN=" + first).body();
        assertTrue(versions.contains("{\"col1\": \"1\", \"col2\": \"price-list.txt\""));
        assertTrue(versions.contains("\"col4\": \"3\", \"urn\": \"" + first + "\", \"title\": \"Prices\", \"author\": \"Ann\"}"));
        assertTrue(versions.contains("\"col4\": \"5\", \"urn\": \"" + first + "\", \"title\": \"Prices 2\"}"));
        String tab = admin.get("/solnevan/contentVersions.wpc?contentURN=" + first.replace(":", "%3A")).body();
        assertTrue(tab.contains("<title>Versions Tab</title>") && tab.contains("url=\"/ContentVersionsStore.wpc?contentURN=" + first + "\""));
        // the current version is the one shown and searched
        assertTrue(admin.get("/solnevan/contentPreview.wpc?contentURN=" + first).body().contains("<pre>newer</pre>"));
        assertFalse(admin.get("/CMSSearchStore.wpc?name=price-list&author_text=Ann").body().contains(first));
        assertTrue(admin.get("/CMSSearchStore.wpc?title_text=Prices 2".replace(" ", "%20")).body().contains(first));
        assertEquals(400, admin.get("/ContentVersionsStore.wpc?contentURN=urn:cms:Marketing:x").statusCode());
    }
}
