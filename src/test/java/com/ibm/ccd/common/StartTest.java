package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The pages that need only the host, served by the real start. */
public class StartTest {

    private final Browser browser = new Browser();

    @Test
    public void iconsListShowsTheLegend() throws Exception {
        HttpResponse<String> r = browser.get("/utils/icons_list.jsp");
        assertEquals(200, r.statusCode());
        assertTrue(r.body().contains("ICONS LIST"));
        assertTrue(r.body().contains("Aggregation Module Icon"));
    }

    @Test
    public void catShowsTheHostsFile() throws Exception {
        HttpResponse<String> r = browser.get("/cat.jsp");
        assertEquals(200, r.statusCode());
        assertTrue(r.body().contains("Contents of File:/etc/hosts"));
        for (String line : Files.readAllLines(Paths.get("/etc/hosts"))) {
            assertTrue(line, r.body().contains(line));
        }
    }

    @Test
    public void blankAnswers() throws Exception {
        assertEquals(200, browser.get("/blank.jsp").statusCode());
    }

    @Test
    public void unknownPageIs404() throws Exception {
        assertEquals(404, browser.get("/no/such_page.jsp").statusCode());
        assertEquals(404, browser.get("/java/lang/String.jsp").statusCode());
        assertEquals(404, browser.get("/index.html").statusCode());
    }
}
