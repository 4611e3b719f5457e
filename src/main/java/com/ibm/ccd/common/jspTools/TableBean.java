package com.ibm.ccd.common.jspTools;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.menu.Tools;

/**
 * A titled table of a page: a header row, then the rows added. It copies the arrays it is handed,
 * since pages fill the same array for every row.
 */
public class TableBean {

    private final int pageId;
    private final String title;
    private final int nCols;
    private final String[] headers;
    private final String[] colAttrs;
    private final String tableAttrs;
    private final List rows = new ArrayList();

    /**
     * A table of page pageId with nCols columns; headers and colAttrs (the attributes of each
     * column's cells) may be null.
     */
    public TableBean(HttpServletRequest request, int pageId, String title, int nCols, String[] headers,
            String[] colAttrs, String tableAttrs) {
        this.pageId = pageId;
        this.title = title;
        this.nCols = nCols;
        this.headers = copy(headers);
        this.colAttrs = copy(colAttrs);
        this.tableAttrs = tableAttrs == null ? "" : tableAttrs;
    }

    public TableBean(HttpServletRequest request, int pageId, String title, int nCols, String[] headers, String[] colAttrs) {
        this(request, pageId, title, nCols, headers, colAttrs, "");
    }

    /** Adds a row, its cells taking the columns' attributes. */
    public void addRow(String[] cells) {
        addRow(cells, colAttrs);
    }

    /** Adds a row whose cells take these attributes (null: none). */
    public void addRow(String[] cells, String[] cellAttrs) {
        StringBuffer sb = new StringBuffer("<tr>");
        for (int i = 0; i < cells.length; i++) {
            String attr = cellAttrs != null && i < cellAttrs.length && cellAttrs[i] != null ? " " + cellAttrs[i] : "";
            sb.append("<td").append(attr).append(">").append(cells[i] == null ? "" : cells[i]).append("</td>");
        }
        rows.add(sb.append("</tr>").toString());
    }

    /** Adds a row whose cells span these numbers of columns. */
    public void addRow(String[] cells, int[] colSpans) {
        String[] attrs = new String[cells.length];
        for (int i = 0; i < cells.length && i < colSpans.length; i++) {
            attrs[i] = "colspan=" + colSpans[i];
        }
        addRow(cells, attrs);
    }

    public String displayTable() {
        StringBuffer sb = new StringBuffer("<table class=\"tableBean\" id=\"table_" + pageId
                + "\" width=\"100%\" border=0 cellspacing=1 cellpadding=3 " + tableAttrs + ">\n");
        int width = Math.max(nCols, headers == null ? 0 : headers.length);
        if (title != null) {
            sb.append("<tr><td class=\"tableTitle\" colspan=").append(width).append("><b>").append(title).append("</b></td></tr>\n");
        }
        if (headers != null) {
            sb.append("<tr>");
            for (int i = 0; i < headers.length; i++) {
                sb.append("<th align=left>").append(headers[i] == null ? "" : headers[i]).append("</th>");
            }
            sb.append("</tr>\n");
        }
        for (int i = 0; i < rows.size(); i++) {
            sb.append(rows.get(i)).append('\n');
        }
        return sb.append("</table>\n").toString();
    }

    /** The form through which the page's tables post back to the page. */
    public static String displayForm(HttpServletRequest request, int pageId) {
        return "<form name=\"table_form_" + pageId + "\" method=post action=\"" + Tools.getURL(pageId) + "\"></form>";
    }

    private static String[] copy(String[] array) {
        return array == null ? null : (String[]) array.clone();
    }
}
