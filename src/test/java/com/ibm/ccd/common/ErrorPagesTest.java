package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ibm.ccd.common.locale.Catalogue;

/** The error-message reference pages help/errors_N and the catalogue entries they show. */
public class ErrorPagesTest {

    static final int[] PAGES = {2, 3, 4, 6, 7, 9, 10, 11, 12, 13, 14, 16, 17, 18, 19, 20};

    static final Pattern ROW = Pattern.compile(
            "<a name=\"([^\"]*)\">([^<]*)</a></p>\\s*</td>\\s*</tr>\\s*<tr>\\s*<td span class=\"body\">\\s*<p>([^<]*)</p>");

    @Test
    public void eachPageListsCodeTextAndDescriptionWithoutLogin() throws Exception {
        for (int n : PAGES) {
            String body = new Browser().get("/help/errors_" + n + ".jsp").body();
            Matcher row = ROW.matcher(body);
            int rows = 0;
            while (row.find()) {
                rows++;
                assertFalse(n + ": anchor", row.group(1).isEmpty());
                assertFalse(n + ": text of " + row.group(1), row.group(2).trim().isEmpty());
                assertFalse(n + ": description of " + row.group(1), row.group(3).trim().isEmpty());
                assertFalse(n + ": " + row.group(3), row.group(3).endsWith(".description"));
            }
            assertEquals("rows of errors_" + n, body.split("<a name=\"").length - 1, rows);
            assertTrue(n + " has rows", rows > 50);
        }
        String page2 = new Browser().get("/help/errors_2.jsp").body();
        assertTrue(page2.contains("<a name=\"CWPAP0065E\">Custom parameter not found.</a>"));
    }

    @Test
    public void catalogueHasATextAndDescriptionForEveryKeyThePagesUse() throws Exception {
        int keys = 0;
        for (int n : PAGES) {
            String source = new String(Files.readAllBytes(Paths.get("src/main/java/help/errors_" + n + ".java")), "UTF-8");
            Matcher key = Pattern.compile("ResourceList\\.([A-Z0-9_]+)").matcher(source);
            while (key.find()) {
                keys++;
                assertNotNull(key.group(1), Catalogue.lookup(key.group(1), Locale.ENGLISH));
                assertNotNull(key.group(1) + ".description", Catalogue.lookup(key.group(1) + ".description", Locale.ENGLISH));
            }
        }
        assertTrue(keys > 2000);
    }
}
