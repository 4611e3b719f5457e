package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The document store and files: the upload endpoint, the document viewer, the image uploader,
 * inbound messages and the data-source console.
 */
public class DocumentStoreTest {

    static final String VIEW = "/evlabex/adm_view_document_content.jsp?docstore_selected_path=";

    /** Starts without the supplier folders of this test's companies (20 to 24), which the jobs fill. */
    @BeforeClass
    public static void clearSupplierFolders() throws Exception {
        for (int company = 20; company <= 24; company++) {
            delete(new File("data/suppliers/" + company));
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /**
     * Makes (or remakes) company c13_&lt;company&gt; and its user u&lt;id&gt; (password "pw"), whose own role is
     * granted the actions ("group/action" for an object group other than the default), and logs in.
     */
    static Browser user(int company, int id, String... grants) throws Exception {
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (" + company + ", 'c13_" + company + "', 'C" + company + "')",
                "DELETE FROM tsec_orm_object_role_map WHERE orm_role_id = " + id,
                "MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_user_name, scu_password) KEY (scu_user_id)"
                + " VALUES (" + id + ", " + company + ", 'u" + id + "', 'pw')",
                "MERGE INTO tsec_rol_role KEY (rol_role_id) VALUES (" + id + ", " + company + ", 'role" + id + "', null)",
                "MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (" + id + ", " + id + ")");
        for (String grant : grants) {
            String[] parts = grant.contains("/") ? grant.split("/") : new String[] {"0", grant};
            Browser.sql("INSERT INTO tsec_orm_object_role_map VALUES (" + id + ", '" + parts[1] + "', " + parts[0] + ")");
        }
        Browser browser = new Browser();
        browser.login("c13_" + company, "u" + id, "pw");
        return browser;
    }

    /** Posts the content to the upload endpoint as Admin of the hosting company; the answer. */
    static String upload(String companyCode, String path, String content) throws Exception {
        return new Browser().asAdmin().postBody("/dalvetix/uploader.jsp?company_code=" + companyCode + "&upload_path=" + path,
                "application/octet-stream", content.getBytes(StandardCharsets.UTF_8)).body();
    }

    static void attribute(int company, String path, String name, String value) throws Exception {
        Browser.sql("MERGE INTO tdoc_dat_document_attr KEY (dat_doc_id, dat_name) SELECT doc_id, '" + name + "', '" + value
                + "' FROM tdoc_doc_document WHERE doc_company_id = " + company + " AND doc_path = '" + path + "'");
    }

    static String content(int company, String path) throws Exception {
        return Browser.query("SELECT UTF8TOSTRING(doc_content) FROM tdoc_doc_document WHERE doc_company_id = " + company
                + " AND doc_path = '" + path + "'");
    }

    @Test
    public void uploadStoresTheBodyAtTheDecodedPathAndRefusesAnUnknownCompany() throws Exception {
        user(20, 200);
        assertTrue(upload("c13_20", "/feeds/prices%2520today.txt", "nut;1.20").contains("<success>true</success>"));
        assertTrue(upload("c13_20", "/feeds/stock.txt", "nut;40").contains("<success>true</success>"));
        assertEquals("nut;1.20", content(20, "/feeds/prices today.txt"));
        assertEquals("nut;40", content(20, "/feeds/stock.txt"));
        String count = Browser.query("SELECT COUNT(*) FROM tdoc_doc_document");
        assertTrue(upload("c13_none", "/feeds/x.txt", "x").contains("<success>false</success>"));
        // nobody logged in, or a user of another company: nothing is stored
        assertTrue(new Browser().postBody("/dalvetix/uploader.jsp?company_code=c13_20&upload_path=/feeds/y.txt", "text/plain",
                "y".getBytes(StandardCharsets.UTF_8)).body().contains("<success>false</success>"));
        assertTrue(user(20, 200).postBody("/dalvetix/uploader.jsp?company_code=c13_20&upload_path=/feeds/y.txt", "text/plain",
                "y".getBytes(StandardCharsets.UTF_8)).body().contains("<success>false</success>"));
        assertEquals(count, Browser.query("SELECT COUNT(*) FROM tdoc_doc_document"));
    }

    @Test
    public void documentPathsRunFromTheRootWithSingleSlashesAndAnUploadReplacesTheContent() throws Exception {
        Browser viewer = user(20, 200, "DocStore__view_files");
        upload("c13_20", "notes//a.txt", "first");
        upload("c13_20", "/notes/a.txt", "second");
        assertEquals("second", content(20, "/notes/a.txt"));
        assertEquals("second", viewer.get(VIEW + "notes/a.txt").body());
        // a path that names a folder holds no document
        assertTrue(upload("c13_20", "/notes/", "x").contains("<success>false</success>"));
        assertEquals("0", Browser.query("SELECT COUNT(*) FROM tdoc_doc_document WHERE doc_path LIKE '%notes/'"));
    }

    @Test
    public void viewerShowsTextInlineSendsXlsAsAttachmentAndLeadsToImagesThroughTheWebCopy() throws Exception {
        Browser viewer = user(20, 200, "DocStore__view_files");
        upload("c13_20", "/docs/list.csv", "name,price\nnut,1.20");
        attribute(20, "/docs/list.csv", "CONTENT_TYPE", "text/csv");
        upload("c13_20", "/docs/sheet.xls", "a\tb");
        upload("c13_20", "/docs/logo.gif", "GIF89a-logo");
        HttpResponse<String> text = viewer.get(VIEW + "/docs/list.csv");
        assertEquals("name,price\nnut,1.20", text.body());
        assertTrue(text.headers().firstValue("Content-Type").get().startsWith("text/csv"));
        assertEquals("filename=\"list.csv\"", text.headers().firstValue("Content-Disposition").get());
        HttpResponse<String> xls = viewer.get("/administration/adm_view_document_content.jsp?docstore_selected_path=/docs/sheet.xls");
        assertEquals("a\tb", xls.body());
        assertEquals("attachment; filename=\"SHEET.XLS\"", xls.headers().firstValue("Content-Disposition").get());
        assertFalse(new File("data/suppliers/20/internal_nosync/SHEET.XLS").exists());
        String image = viewer.get(VIEW + "/docs/logo.gif").body();
        assertTrue(image.contains("document.location.href = \"/suppliers/20/internal_nosync/LOGO.GIF\""));
        HttpResponse<String> copy = viewer.get("/suppliers/20/internal_nosync/LOGO.GIF");
        assertEquals("GIF89a-logo", copy.body());
        assertEquals("image/gif", copy.headers().firstValue("Content-Type").get());
    }

    @Test
    public void viewerChecksTheUserListAndTheRightInTheDocumentsObjectGroup() throws Exception {
        String denied = "Do not have permission to view contents";
        upload("c13_20", "/private/plan.txt", "plan");
        attribute(20, "/private/plan.txt", "DOCUMENT_PERMISSION", "199|200");
        assertEquals("plan", user(20, 200, "DocStore__view_files").get(VIEW + "/private/plan.txt").body());
        assertTrue(user(20, 202, "DocStore__view_files").get(VIEW + "/private/plan.txt").body().contains(denied));
        assertTrue(user(20, 201).get(VIEW + "/private/none.txt").body().contains("Error retrieving file"));
        upload("c13_20", "/open/a.txt", "open");
        assertTrue(user(20, 201).get(VIEW + "/open/a.txt").body().contains(denied));
        // in object group 7 the right must be granted in that group
        Browser.sql("UPDATE tdoc_doc_document SET doc_object_group_id = 7 WHERE doc_company_id = 20 AND doc_path = '/open/a.txt'");
        assertTrue(user(20, 202, "DocStore__view_files").get(VIEW + "/open/a.txt").body().contains(denied));
        assertEquals("open", user(20, 202, "7/DocStore__view_files").get(VIEW + "/open/a.txt").body());
    }

    static byte[] multipart(String fileName, byte[] file, String... fields) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--XB\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write("\r\n--XB--\r\n".getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    @Test
    public void imageUploaderStoresALocalFileOrAFetchedUrlAndReportsAnUnreachableOne() throws Exception {
        Browser browser = user(21, 203, "PAGE_OBJ_IMAGE_UPLOADER__view");
        String page = browser.postBody("/dalvetix/image_uploader.jsp", "multipart/form-data; boundary=XB",
                multipart("C:\\pics\\logo.gif", "GIF89a-local".getBytes(StandardCharsets.UTF_8), "doit", "upload",
                "upload_type", "file", "subdir", "products/", "form_element_handle", "document.item_form.image")).body();
        assertTrue(page.contains("Image uploaded: logo.gif"));
        assertTrue(page.contains("returnToParent(\"logo.gif\")") && page.contains("opener.document.item_form.image.value = image_name"));
        assertEquals("GIF89a-local", new String(Files.readAllBytes(new File("data/suppliers/21/products/logo.gif").toPath()),
                StandardCharsets.UTF_8));
        // a user without the page's view right stores nothing
        File refused = new File("data/suppliers/21/other.gif");
        refused.delete();
        user(21, 205).postBody("/dalvetix/image_uploader.jsp", "multipart/form-data; boundary=XB",
                multipart("C:\\pics\\other.gif", "GIF89a".getBytes(StandardCharsets.UTF_8), "doit", "upload", "upload_type", "file"));
        assertFalse(refused.exists());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/img/photo.jpg", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, 10);
                OutputStream out = exchange.getResponseBody();
                out.write("JFIF-photo".getBytes(StandardCharsets.UTF_8));
                out.close();
            }
        });
        server.start();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/img/photo.jpg";
            page = browser.postBody("/dalvetix/image_uploader.jsp", "multipart/form-data; boundary=XB",
                    multipart("", new byte[0], "doit", "upload", "upload_type", "url", "url", url)).body();
            assertTrue(page.contains("Image uploaded: photo.jpg"));
            assertEquals("JFIF-photo", new String(Files.readAllBytes(new File("data/suppliers/21/photo.jpg").toPath()),
                    StandardCharsets.UTF_8));
            page = browser.postBody("/dalvetix/image_uploader.jsp", "multipart/form-data; boundary=XB", multipart("", new byte[0],
                    "doit", "upload", "upload_type", "url", "url", "http://localhost:" + closed.getLocalPort() + "/a.jpg")).body();
            assertTrue(page.contains("Invalid URL") && page.contains("returnToParent(\"\")"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void inboundMessagesAreStoredByQueueAndAcknowledged() throws Exception {
        Browser partner = new Browser();
        String first = partner.postBody("/dalvetix/invoke_queue.jsp?queue=c13_orders", "text/xml", "<order id='1'/>".getBytes()).body();
        String second = partner.postBody("/dalvetix/invoke_queue.jsp?queue=c13_orders", "text/xml", "<order id='2'/>".getBytes()).body();
        assertTrue(first.contains("<success>true</success>") && second.contains("<success>true</success>"));
        assertEquals("<order id='1'/> <order id='2'/>", Browser.query("SELECT LISTAGG(UTF8TOSTRING(inq_body), ' ')"
                + " WITHIN GROUP (ORDER BY inq_message_id) FROM tcon_inq_inbound_queue WHERE inq_queue_name = 'c13_orders'"));
        assertTrue(Browser.query("SELECT MAX(inq_headers) FROM tcon_inq_inbound_queue WHERE inq_queue_name = 'c13_orders'")
                .contains("content-type: text/xml"));
        String count = Browser.query("SELECT COUNT(*) FROM tcon_inq_inbound_queue");
        HttpResponse<String> noQueue = partner.postBody("/dalvetix/invoke_queue.jsp", "text/xml", "<x/>".getBytes());
        assertEquals(404, noQueue.statusCode());
        assertEquals(count, Browser.query("SELECT COUNT(*) FROM tcon_inq_inbound_queue"));
    }

    @Test
    public void dataSourceConsoleListsSourcesWithTypeAndFeedsAndDeletesOneWithItsFeeds() throws Exception {
        Browser browser = user(22, 204, "PAGE_OBJ_DATA_SRC_CONSOLE__view");
        Browser.sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (23, 'c13_23', 'C23')",
                "DELETE FROM tctg_fee_feed WHERE fee_feed_id BETWEEN 200 AND 249",
                "DELETE FROM tctg_dso_data_source WHERE dso_id BETWEEN 200 AND 249",
                "INSERT INTO tctg_dso_data_source VALUES (200, 22, 'Nightly prices', 'DOC_STORE'), (201, 22, 'Arrivals', 'STAGING_AREA'),"
                + " (202, 22, 'Catalog upload', 'UPLOAD'), (203, 23, 'Other company', 'UPLOAD')",
                "INSERT INTO tctg_fee_feed VALUES (200, 22, 'Price feed', 200, null), (201, 22, 'Image feed', 200, 'BINARY_FEED'),"
                + " (202, 22, 'Upload feed', 202, null)");
        String page = browser.get("/dalvetix/data_src_console.jsp").body();
        assertTrue(page.matches("(?s).*<td>Arrivals</td><td>Staging area</td><td></td><td><table><tr></tr></table></td></tr>\n"
                + "<tr><td><a href=\"javascript:edit_data_src\\(202\\)\">Catalog upload</a></td><td>Browser upload</td><td>Upload feed<br></td>.*"
                + "delete_data_src\\(202, \"Catalog upload\"\\).*\n"
                + "<tr><td><a href=\"javascript:edit_data_src\\(200\\)\">Nightly prices</a></td><td>Document store</td>"
                + "<td>Image feed<br>Price feed<br></td>.*"));
        assertFalse(page.contains("edit_data_src(201)") || page.contains("Other company"));
        page = browser.post("/dalvetix/data_src_console.jsp", "doit", "delete_data_src", "data_src_id", "200",
                "data_src_name", "Nightly prices").body();
        assertTrue(page.contains("Data source Nightly prices deleted."));
        assertFalse(page.contains("edit_data_src(200)"));
        assertEquals("201 202 203", Browser.query("SELECT LISTAGG(dso_id, ' ') WITHIN GROUP (ORDER BY dso_id)"
                + " FROM tctg_dso_data_source WHERE dso_id BETWEEN 200 AND 249"));
        assertEquals("202", Browser.query("SELECT LISTAGG(fee_feed_id, ' ') FROM tctg_fee_feed WHERE fee_feed_id BETWEEN 200 AND 249"));
    }
}
