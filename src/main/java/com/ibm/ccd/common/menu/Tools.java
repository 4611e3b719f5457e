package com.ibm.ccd.common.menu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/** The page registry (pages.tsv): each page's id, page-id name, URL, menu parent, flags, title and description. */
public class Tools {

    private static final Map pages = new TreeMap();

    static {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    Tools.class.getResourceAsStream("/pages.tsv"), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    TopMenu2 page = new TopMenu2(line.split("\t", -1));
                    pages.put(Integer.valueOf(page.id), page);
                }
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read pages.tsv", e);
        }
    }

    /** The registry row of a page; a row with empty values for an unknown id. */
    public static TopMenu2 getPage(int pageId) {
        TopMenu2 page = (TopMenu2) pages.get(Integer.valueOf(pageId));
        return page != null ? page : new TopMenu2(new String[] {String.valueOf(pageId), "", "", "", "", "", ""});
    }

    /** Every page of the registry, ordered by id. */
    public static Collection getPages() {
        return pages.values();
    }

    public static String getURL(int pageId) {
        return getPage(pageId).url;
    }

    public static String displayTitle(int pageId) {
        return getPage(pageId).title;
    }

    /** The page-id name, e.g. PAGE_OBJ_SITE_MAP; "" for an unknown page. */
    public static String getPageIdName(int pageId) {
        return getPage(pageId).pageId;
    }

    public static String getPageDescription(int pageId) {
        return getPage(pageId).description;
    }

    /** Whether the page has the flag: A = for Austin users only, D = may be added to the user's links, B = bookmarkable. */
    public static boolean hasFlag(int pageId, char flag) {
        return getPage(pageId).flags.indexOf(flag) >= 0;
    }
}
