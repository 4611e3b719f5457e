package com.ibm.ccd.common.jspTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;

/**
 * A titled table of a page: a header row, then the rows added, sorted by a column when asked and
 * shown a page of rows at a time when asked. It copies the arrays it is handed, since pages fill
 * the same array for every row.
 */
public class TableBean {

    /** The request parameter (with the page id) of the first row a paged table shows. */
    private static final String START = "table_start_";

    private final HttpServletRequest request;
    private final int pageId;
    private final String title;
    private final int nCols;
    private final String[] headers;
    private final String[] colAttrs;
    private final String tableAttrs;
    private final List rows = new ArrayList();
    private final List rowCells = new ArrayList();
    private boolean[] sortColumns;
    private int defaultSortColumn = -1;
    private String msgIfEmpty;
    private int pageSize;

    /**
     * A table of page pageId with nCols columns; headers and colAttrs (the attributes of each
     * column's cells) may be null.
     */
    public TableBean(HttpServletRequest request, int pageId, String title, int nCols, String[] headers,
            String[] colAttrs, String tableAttrs) {
        this.request = request;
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
            // pages also pass plain column widths (40, 20%, *)
            attr = attr.matches(" ([0-9]+%?|\\*)") ? " width=" + attr.trim() : attr;
            sb.append("<td").append(attr).append(">").append(cells[i] == null ? "" : cells[i]).append("</td>");
        }
        rows.add(sb.append("</tr>").toString());
        rowCells.add(cells.clone());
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
        StringBuffer sb = new StringBuffer("<table class=\"" + (type == 1 ? "plainTable" : "tableBean") + "\" id=\"table_" + pageId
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
        if (rows.isEmpty() && msgIfEmpty != null) {
            sb.append("<tr><td colspan=").append(width).append(">").append(msgIfEmpty).append("</td></tr>\n");
        }
        List sorted = sortedRows();
        // the export and import pages' own reload forms name the first row table_start_at_row
        int start = pageSize > 0 && request != null ? StringUtils.checkInt(StringUtils.checkString(request.getParameter(START + pageId),
                request.getParameter("table_start_at_row")), 0) : 0;
        start = Math.max(0, Math.min(start, rows.size() - 1));
        int end = pageSize > 0 ? Math.min(rows.size(), start + pageSize) : rows.size();
        for (int i = start; i < end; i++) {
            sb.append(sorted.get(i)).append('\n');
        }
        if (pageSize > 0 && rows.size() > pageSize) {
            sb.append("<tr><td class=\"tablePages\" colspan=").append(width).append(">");
            for (int i = 0; i * pageSize < rows.size(); i++) {
                sb.append(i * pageSize == start ? "<b>" + (i + 1) + "</b> " : "<a href=\"#\" onclick=\"var f = document.table_form_" + pageId
                        + "; f." + START + pageId + ".value = " + i * pageSize + "; f.submit(); return false;\">" + (i + 1) + "</a> ");
            }
            sb.append("</td></tr>\n");
        }
        return sb.append("</table>\n").toString();
    }

    /** The form through which the page's tables post back to the page, for their pages of rows. */
    public static String displayForm(HttpServletRequest request, int pageId) {
        return displayForm(request, pageId, false);
    }

    /**
     * The form through which the page's tables post back to the page, for their pages of rows; with
     * keepParameters it carries the request's other parameters along.
     */
    public static String displayForm(HttpServletRequest request, int pageId, boolean keepParameters) {
        StringBuffer sb = new StringBuffer("<form name=\"table_form_" + pageId + "\" method=post action=\"" + Tools.getURL(pageId) + "\">");
        sb.append("<input type=hidden name=").append(START).append(pageId).append(" value=0>");
        for (Enumeration names = request.getParameterNames(); keepParameters && names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            if (!name.equals(START + pageId)) {
                sb.append("<input type=hidden name=\"").append(StringUtils.escapeForHTMLNoPreserve(name)).append("\" value=\"")
                        .append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(name))).append("\">");
            }
        }
        return sb.append("</form>").toString();
    }

    /** Which columns the rows may be sorted by (columns past the array's end may not). */
    public void setSortColumns(boolean[] sortColumns) {
        this.sortColumns = (boolean[]) sortColumns.clone();
    }

    /** Whether users may choose the table's columns; the tables here always show every column. */
    public void setConfigurable(boolean configurable) {
    }

    /** The column the rows are shown sorted by, when it is a sort column (by its text, ignoring case). */
    public void setDefaultSortColumn(int column) {
        defaultSortColumn = column;
    }

    /** The text shown in place of the rows when there are none. */
    public void setMsgIfEmpty(String msg) {
        msgIfEmpty = msg;
    }

    /** Shows the rows a page of this many at a time, with links to the other pages (0: all at once). */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The rows, sorted by the default sort column when it is a sort column, else in the order added. */
    private List sortedRows() {
        final int column = defaultSortColumn;
        if (column < 0 || sortColumns == null || column >= sortColumns.length || !sortColumns[column]) {
            return rows;
        }
        Integer[] order = new Integer[rows.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = Integer.valueOf(i);
        }
        Arrays.sort(order, new Comparator() {
            public int compare(Object a, Object b) {
                return text((Integer) a).compareToIgnoreCase(text((Integer) b));
            }

            private String text(Integer row) {
                String[] cells = (String[]) rowCells.get(row.intValue());
                return column < cells.length && cells[column] != null ? cells[column].replaceAll("<[^>]*>", "") : "";
            }
        });
        List sorted = new ArrayList();
        for (int i = 0; i < order.length; i++) {
            sorted.add(rows.get(order[i].intValue()));
        }
        return sorted;
    }

    private static String[] copy(String[] array) {
        return array == null ? null : (String[]) array.clone();
    }

    private int type;

    /** The table's style: 1 a plain table (as one nested in another's cell), else the framed one. */
    public void setType(int type) {
        this.type = type;
    }
}
