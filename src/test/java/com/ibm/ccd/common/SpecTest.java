package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ccd.element.common.AttrGroupCache;
import com.ibm.ccd.element.common.SpecLoader;

/**
 * Specs and attribute collections: a spec from an XML sample or an XSD, the spec explorer's and the
 * attribute-collection XML servers, the cache administration.
 */
public class SpecTest {

    static final String SES = "/cynetra/specExplorerServer.jsp";
    static final String AGS = "/cynetra/attributeGroupServer.jsp";
    static final String PAGING = "&attr_group_id=150&spec_start=0&spec_max_res=10&node_start=0&node_max_res=10";
    static File dataDir;

    @BeforeClass
    public static void dataDir() throws Exception {
        dataDir = Files.createTempDirectory("ccd-data").toFile();
        System.setProperty("data_dir", dataDir.getPath());
    }

    @AfterClass
    public static void clearDataDir() {
        System.clearProperty("data_dir");
    }

    /**
     * Makes spec 150 Shirts9 (sku, the primary key, size, details with color, localized, and
     * fabric), spec 160 Pants9 (waist) and the empty attribute collection 150 Basics9.
     */
    static void specs() throws Exception {
        Browser.sql("DELETE FROM spc WHERE spc_id IN (150, 160)", "DELETE FROM nod WHERE nod_spec_id IN (150, 160)",
                "DELETE FROM noh WHERE noh_spec_id IN (150, 160)", "DELETE FROM noa WHERE noa_spec_id IN (150, 160)",
                "DELETE FROM spa WHERE spa_spec_id IN (150, 160)", "DELETE FROM agn WHERE agn_attr_group_id = 150",
                "DELETE FROM agd WHERE agd_attr_group_id = 150", "MERGE INTO agr KEY (agr_attr_group_id) VALUES (150, 1, 'Basics9', 0)",
                "INSERT INTO spc VALUES (150, 1, 'Shirts9', 'PRIMARY_SPEC', 1)", "INSERT INTO spc VALUES (160, 1, 'Pants9', null, 1)",
                "INSERT INTO spa VALUES (150, 'PRIMARY_KEY', '151', 1, 999999999)",
                "INSERT INTO noa VALUES (150, 154, 'LOCALIZED', 'yes', 1, 999999999)");
        node(150, 150, -1, "Shirts9", "GROUPING");
        node(150, 151, 150, "Shirts9/sku", "STRING");
        node(150, 152, 150, "Shirts9/size", "STRING");
        node(150, 153, 150, "Shirts9/details", "GROUPING");
        node(150, 154, 153, "Shirts9/details/color", "STRING");
        node(150, 155, 153, "Shirts9/details/fabric", "STRING");
        node(160, 160, -1, "Pants9", "GROUPING");
        node(160, 161, 160, "Pants9/waist", "INTEGER");
        SpecLoader.getInstance().remove(Integer.valueOf(150));
        SpecLoader.getInstance().remove(Integer.valueOf(160));
        AttrGroupCache.getInstance().remove(Integer.valueOf(150));
    }

    /** A node of version 1, the last child of its parent (-1: the root node). */
    static void node(int spec, int id, int parent, String path, String type) throws Exception {
        Browser.sql("INSERT INTO nod VALUES (" + id + ", " + spec + ", '" + path + "', '" + (parent == -1 ? "ROOTNODE" : "NODE")
                + "', 1, 999999999)", "INSERT INTO noa VALUES (" + spec + ", " + id + ", 'TYPE', '" + type + "', 1, 999999999)");
        if (parent != -1) {
            Browser.sql("INSERT INTO noh SELECT " + spec + ", " + parent + ", " + id + ", COUNT(*), 1, 999999999 FROM noh"
                    + " WHERE noh_parent_node_id = " + parent);
        }
    }

    /** The current nodes of the spec of this name: path:type, ... */
    static String nodes(String spec) throws Exception {
        return Browser.query("SELECT LISTAGG(nod_name || ':' || noa_value, ' ') WITHIN GROUP (ORDER BY nod_id) FROM nod, noa, spc"
                + " WHERE spc_name = '" + spec + "' AND nod_spec_id = spc_id AND nod_next_version_id = 999999999"
                + " AND noa_node_id = nod_id AND noa_name = 'TYPE' AND noa_next_version_id = 999999999");
    }

    /** The children of a node as the spec explorer lists them: name:type, ... */
    static String children(Browser browser, String node) throws Exception {
        String body = browser.get(SES + "?doit=GET_CHILDREN&specId=150&nodeId=" + node).body();
        return body.replaceAll("(?s).*<results>\\s*|\\s*</results>.*", "")
                .replaceAll("<node id=\"\\d+\" specId=\"150\" type=\"(\\w+)\"( pkNode=\"true\")?>([^<]*)</node>", "$3:$1$2")
                .replaceAll("\\s+", " ");
    }

    @Test
    public void importMakesASpecFromAnXmlSampleOrAnXsdAndNothingFromAnotherFile() throws Exception {
        Browser.sql("DELETE FROM spc WHERE spc_name IN ('Shop9', 'Order9')");
        Browser admin = new Browser().asAdmin();
        String body = admin.postFile("/cynetra/import_spec.jsp", "shop.xml",
                "<shop><item id='1'><name>a</name><price cur='EUR'>1</price></item><item><name>b</name><tag/></item></shop>",
                "doit", "import", "filetype", "XML", "specname", "Shop9", "primary_key_path", "shop/item/@id").body();
        assertTrue(body.contains("Spec was uploaded from file " + new File(dataDir, "suppliers/1/tmp_files/shop.xml").getPath()));
        assertEquals("Shop9:GROUPING Shop9/shop:GROUPING Shop9/shop/item:GROUPING Shop9/shop/item/@id:STRING"
                + " Shop9/shop/item/name:STRING Shop9/shop/item/price:GROUPING Shop9/shop/item/price/@cur:STRING"
                + " Shop9/shop/item/tag:STRING", nodes("Shop9"));
        assertEquals("Shop9/shop/item/@id", Browser.query("SELECT nod_name FROM spa, nod, spc WHERE spc_name = 'Shop9'"
                + " AND spa_spec_id = spc_id AND spa_name = 'PRIMARY_KEY' AND nod_id = spa_value"));
        body = admin.postFile("/cynetra/import_spec.jsp", "order.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:element name='order'><xs:complexType><xs:sequence><xs:element name='id' type='xs:int'/>"
                + "<xs:element name='line' type='Line' maxOccurs='unbounded'/></xs:sequence>"
                + "<xs:attribute name='paid' type='xs:boolean'/></xs:complexType></xs:element>"
                + "<xs:complexType name='Line'><xs:sequence><xs:element name='qty' type='xs:decimal'/>"
                + "<xs:element name='sub' type='Line'/></xs:sequence></xs:complexType></xs:schema>",
                "doit", "import", "filetype", "XSD", "specname", "Order9").body();
        assertTrue(body.contains("Spec was uploaded from file"));
        // a recursive type is expanded once below its first use
        assertEquals("Order9:GROUPING Order9/order:GROUPING Order9/order/id:INTEGER Order9/order/line:GROUPING"
                + " Order9/order/line/qty:NUMBER Order9/order/line/sub:GROUPING Order9/order/@paid:FLAG", nodes("Order9"));
        body = admin.postFile("/cynetra/import_spec.jsp", "notes.txt", "not XML", "doit", "import", "specname", "Notes9").body();
        assertTrue(body.contains("Error uploading the spec."));
        assertEquals("0", Browser.query("SELECT COUNT(*) FROM spc WHERE spc_name = 'Notes9'"));
        // a spec's name is its company's only
        body = admin.postFile("/cynetra/import_spec.jsp", "shop.xml", "<shop/>", "doit", "import", "specname", "Shop9").body();
        assertTrue(body.contains("Error uploading the spec."));
        assertEquals("1", Browser.query("SELECT COUNT(*) FROM spc WHERE spc_name = 'Shop9'"));
    }

    @Test
    public void explorerFindsExpandsMovesAndDeletesNodesInNewVersionsOfTheirRows() throws Exception {
        specs();
        Browser admin = new Browser().asAdmin();
        String body = admin.get(SES + "?doit=SEARCH&specSearchStr=shirts&nodeSearchStr=fabric&start=0&maxResults=10").body();
        assertTrue(body.contains("<spec id=\"150\" rootNodeId=\"150\" name=\"Shirts9\">"));
        assertTrue(body.contains("<privilege name=\"modify_spec\" access=\"true\"/>"));
        assertTrue(body.contains("<node id=\"155\" specId=\"150\">Shirts9/details/fabric</node>"));
        assertFalse(body.contains("Pants9"));
        assertEquals("sku:LEAF pkNode=\"true\" size:LEAF details:GROUPING", children(admin, "rootNode"));
        assertEquals("color:LOCALIZED fabric:LEAF", children(admin, "153"));
        // a user without the right to modify specs changes nothing
        Browser.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_user_name, scu_password) KEY (scu_user_id)"
                + " VALUES (151, 1, 'viewer9', 'pw')");
        Browser viewer = new Browser();
        viewer.login("trigo", "viewer9", "pw");
        viewer.get(SES + "?doit=DELETE_NODE&specId=150&nodeId=153");
        assertEquals("sku:LEAF pkNode=\"true\" size:LEAF details:GROUPING", children(admin, "rootNode"));

        assertTrue(admin.get(SES + "?doit=MOVE_UP&specId=150&nodeId=152").body().contains("<result>Node size was moved up.</result>"));
        assertTrue(admin.get(SES + "?doit=MOVE_DOWN&specId=150&nodeId=153").body()
                .contains("<result>Node details could not be moved down.</result>"));
        assertTrue(admin.get(SES + "?doit=INSERT_BEFORE&specId=150&nodeId=155&insertBeforeNodeId=151").body()
                .contains("<result>Node fabric was inserted before node sku.</result>"));
        assertEquals("size:LEAF fabric:LEAF sku:LEAF details:GROUPING", children(admin, "150"));
        assertEquals("color:LOCALIZED", children(admin, "153"));
        assertTrue(admin.get(SES + "?doit=DELETE_NODE&specId=150&nodeId=153").body().contains("<result>Node details was deleted.</result>"));
        assertEquals("size:LEAF fabric:LEAF sku:LEAF", children(admin, "150"));
        // a node cannot go under itself: nothing is written
        assertTrue(admin.get(SES + "?doit=INSERT_BEFORE&specId=150&nodeId=150&insertBeforeNodeId=151").body()
                .contains("<error>Unable to retrieve data.</error>"));

        // three changes, three versions; each closed the rows it replaced at the version before its own
        assertEquals("4", Browser.query("SELECT spc_version_id FROM spc WHERE spc_id = 150"));
        assertEquals("153/1/1-2 150/1/3-999999999", Browser.query("SELECT LISTAGG(noh_parent_node_id || '/' || noh_order || '/'"
                + " || noh_version_id || '-' || noh_next_version_id, ' ') WITHIN GROUP (ORDER BY noh_version_id) FROM noh"
                + " WHERE noh_child_node_id = 155"));
        assertEquals("Shirts9/details/fabric:1-2 Shirts9/fabric:3-999999999", Browser.query("SELECT LISTAGG(nod_name || ':'"
                + " || nod_version_id || '-' || nod_next_version_id, ' ') WITHIN GROUP (ORDER BY nod_version_id) FROM nod WHERE nod_id = 155"));
        assertEquals("Shirts9/details/color:1-3", Browser.query("SELECT nod_name || ':' || nod_version_id || '-' || nod_next_version_id"
                + " FROM nod WHERE nod_id = 154"));
    }

    @Test
    public void searchTakesLikeCharactersAndQuotesLiterallyAndStarForAny() throws Exception {
        Browser.sql("DELETE FROM spc WHERE spc_id IN (170, 171, 172)", "DELETE FROM nod WHERE nod_spec_id IN (170, 171, 172)",
                "INSERT INTO spc VALUES (170, 1, 'Sale_9%', null, 1)", "INSERT INTO spc VALUES (171, 1, 'SaleX9Y', null, 1)",
                "INSERT INTO spc VALUES (172, 1, 'O''Neil9', null, 1)");
        node(170, 170, -1, "Sale_9%", "GROUPING");
        node(171, 171, -1, "SaleX9Y", "GROUPING");
        node(172, 172, -1, "O''Neil9", "GROUPING");
        Browser admin = new Browser().asAdmin();
        String body = admin.get(SES + "?doit=SEARCH&specSearchStr=sale_9&start=0&maxResults=10").body();
        assertTrue(body.contains("<spec id=\"170\"") && !body.contains("<spec id=\"171\""));
        body = admin.get(SES + "?doit=SEARCH&specSearchStr=9%25&start=0&maxResults=10").body();
        assertTrue(body.contains("<spec id=\"170\"") && !body.contains("<spec id=\"171\"") && !body.contains("<spec id=\"172\""));
        body = admin.get(SES + "?doit=SEARCH&specSearchStr=sale*9&start=0&maxResults=10").body();
        assertTrue(body.contains("<spec id=\"170\"") && body.contains("<spec id=\"171\""));
        assertTrue(admin.get(SES + "?doit=SEARCH&specSearchStr=o'neil&start=0&maxResults=10").body().contains("<spec id=\"172\""));
    }

    @Test
    public void attributeGroupServerAddsAndRemovesNodesAndWholeSpecs() throws Exception {
        specs();
        Browser admin = new Browser().asAdmin();
        String body = admin.post(AGS + "?doit=ADD" + PAGING, "attribute_selection",
                "<selection type=\"static\"><spec id=\"150\"><node id=\"152\"/><node id=\"154\"/></spec></selection>").body();
        assertTrue(body.contains("<selected><spec id=\"150\" />\n<node id=\"152\" /></selected>"));
        assertTrue(body.contains("<specList start=\"0\"  end=\"1\" count=\"1\">\n<spec id=\"150\" dynamic=\"false\">Shirts9</spec>"));
        assertTrue(body.contains("<nodeList start=\"0\"  end=\"2\" count=\"2\">\n<node id=\"154\" dynamic=\"false\">Shirts9/details/color</node>\n"
                + "<node id=\"152\" dynamic=\"false\">Shirts9/size</node>"));
        body = admin.post(AGS + "?doit=ADD" + PAGING, "attribute_selection", "<selection type=\"dynamic\"><spec id=\"160\"/></selection>").body();
        assertTrue(body.contains("<selected><spec id=\"160\" />\n<node id=\"-1\" /></selected>"));
        assertTrue(body.contains("<spec id=\"160\" dynamic=\"true\">Pants9</spec>\n<spec id=\"150\" dynamic=\"false\">Shirts9</spec>"));
        assertTrue(body.contains("<node id=\"161\" dynamic=\"true\">Pants9/waist</node>"));

        // the spec explorer's collection cases
        body = admin.get(SES + "?doit=ATTR_GROUP_SPECS&group_name=Basics9&start=0&maxResults=10").body();
        assertTrue(body.contains("<spec id=\"160\" rootNodeId=\"160\">Pants9</spec>\n<spec id=\"150\" rootNodeId=\"150\">Shirts9</spec>"));
        body = admin.get(SES + "?doit=ATTR_GROUP_NODES&group_name=Basics9&specId=150&nodeId=153&show_populated=false").body();
        assertTrue(body.contains("<node id=\"154\" type=\"STRING\" selected=\"true\">color</node>\n"
                + "<node id=\"155\" type=\"STRING\" selected=\"false\">fabric</node>"));

        body = admin.post(AGS + "?doit=DEL&spec_id=150" + PAGING, "attribute_selection",
                "<selection type=\"static\"><spec id=\"150\"><node id=\"154\"/></spec></selection>").body();
        assertTrue(body.contains("<nodeList start=\"0\"  end=\"1\" count=\"1\">\n<node id=\"152\" dynamic=\"false\">Shirts9/size</node>"));
        body = admin.post(AGS + "?doit=DEL" + PAGING, "attribute_selection", "<selection type=\"dynamic\"><spec id=\"160\"/></selection>").body();
        assertTrue(body.contains("<specList start=\"0\"  end=\"1\" count=\"1\">\n<spec id=\"150\" dynamic=\"false\">Shirts9</spec>"));
        assertEquals("4", Browser.query("SELECT agr_version_id FROM agr WHERE agr_attr_group_id = 150"));
        assertEquals("152:L:1-999999999 154:L:1-2 160:R:2-3", Browser.query("SELECT LISTAGG(agn_node_id || ':' || agn_included || ':'"
                + " || agn_version_id || '-' || agn_next_version_id, ' ') WITHIN GROUP (ORDER BY agn_node_id) FROM agn"
                + " WHERE agn_attr_group_id = 150"));
        // an entity from outside the selection is not read
        File outside = File.createTempFile("selection", ".xml");
        Files.write(outside.toPath(), "<spec id=\"160\"/>".getBytes("UTF-8"));
        body = admin.post(AGS + "?doit=ADD" + PAGING, "attribute_selection", "<!DOCTYPE selection [<!ENTITY s SYSTEM \""
                + outside.toURI() + "\">]><selection type=\"dynamic\">&s;</selection>").body();
        assertTrue(body.contains("<specList start=\"0\"  end=\"1\" count=\"1\">"));
        outside.delete();
        // a node of no spec: nothing added, nothing written
        body = admin.post(AGS + "?doit=ADD" + PAGING, "attribute_selection",
                "<selection type=\"static\"><spec id=\"150\"><node id=\"199\"/></spec></selection>").body();
        assertTrue(body.contains("<selected><spec id=\"-1\" />\n<node id=\"-1\" /></selected>"));
        assertEquals("4", Browser.query("SELECT agr_version_id FROM agr WHERE agr_attr_group_id = 150"));
    }

    @Test
    public void wholeSpecHoldsItsNodesButThoseTakenOutAndThoseAddedLater() throws Exception {
        specs();
        Browser admin = new Browser().asAdmin();
        admin.post(AGS + "?doit=ADD" + PAGING, "attribute_selection", "<selection type=\"dynamic\"><spec id=\"150\"/></selection>");
        String body = admin.post(AGS + "?doit=DEL&spec_id=150" + PAGING, "attribute_selection",
                "<selection type=\"dynamic\"><spec id=\"150\"><node id=\"153\"/></spec></selection>").body();
        assertTrue(body.contains("<nodeList start=\"0\"  end=\"2\" count=\"2\">\n<node id=\"152\" dynamic=\"true\">Shirts9/size</node>\n"
                + "<node id=\"151\" dynamic=\"true\">Shirts9/sku</node>"));
        // a node moved out of the part taken out is held again
        admin.get(SES + "?doit=INSERT_BEFORE&specId=150&nodeId=155&insertBeforeNodeId=151");
        body = admin.post(AGS + "?doit=GET_ATTRS_FOR_SPEC&spec_id=150" + PAGING).body();
        assertTrue(body.contains("count=\"3\"") && body.contains("<node id=\"155\" dynamic=\"true\">Shirts9/fabric</node>"));
        // adding the whole spec again brings the part taken out back
        admin.post(AGS + "?doit=ADD" + PAGING, "attribute_selection", "<selection type=\"dynamic\"><spec id=\"150\"/></selection>");
        body = admin.post(AGS + "?doit=GET_ATTRS_FOR_SPEC&spec_id=150" + PAGING).body();
        assertTrue(body.contains("<node id=\"154\" dynamic=\"true\">Shirts9/details/color</node>"));
    }

    @Test
    public void cacheAdministrationListsTheCachedSpecsAndFlushesOneCache() throws Exception {
        specs();
        Browser admin = new Browser().asAdmin();
        admin.post(AGS + "?doit=ADD" + PAGING, "attribute_selection", "<selection type=\"dynamic\"><spec id=\"160\"/></selection>");
        String body = admin.post("/pelbedex/spec_cache.jsp", "cache_type", "SPEC", "doit", "").body();
        assertTrue(body.contains("<b>Spec cache</b>") && body.matches("(?s).*<tr><td width=40>\\d+</td><td>Pants9</td><td>1</td></tr>.*"));
        assertTrue(body.contains("<option value=\"SPEC\" selected>Spec cache</option>"));
        body = admin.post("/pelbedex/spec_cache.jsp", "cache_type", "SPEC", "doit", "flush_cache").body();
        assertTrue(body.contains("Objects in the cache: <b>0</b>") && body.contains("The cache is empty."));
        body = admin.post("/pelbedex/spec_cache.jsp", "cache_type", "ATTR_GROUP", "doit", "").body();
        assertTrue(body.contains("<b>Attribute collections cache</b>") && body.matches("(?s).*<td>Basics9</td><td>1</td>.*"));
    }
}
