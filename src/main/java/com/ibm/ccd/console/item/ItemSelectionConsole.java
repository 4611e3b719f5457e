package com.ibm.ccd.console.item;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.gendb.GenSecOgmObjectGroupMapTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.console.interfaces.IConsole;
import com.ibm.ccd.content.common.Selection;

/**
 * The selection console: the company's static and dynamic selections that the user may list
 * (Selection__list in their object group), with their catalog, type and object group, and the
 * actions edit, preview and delete; a request with doit=del_sel deletes the selection selection_id
 * when the user may (Selection__delete in its object group).
 */
public class ItemSelectionConsole implements IConsole {

    private final HttpServletRequest request;
    private final JspWriter out;
    private final int pageId;
    private final AustinContext ctx = AustinContext.getCurrentContext();

    public ItemSelectionConsole(HttpServletRequest request, JspWriter out, int pageId) throws IOException {
        this.request = request;
        this.out = out;
        this.pageId = pageId;
        if ("del_sel".equals(request.getParameter("doit"))) {
            delete(Checks.checkSelectionId(request.getParameter("selection_id")));
        }
    }

    private void delete(int selectionId) throws IOException {
        DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();
        String[][] rows = db.executeQuery("SELECT sel_name FROM tctg_sel_selection WHERE sel_selection_id = ? AND sel_company_id = ?",
                new Object[] {Integer.valueOf(selectionId), Integer.valueOf(ctx.getCompanyId())});
        if (rows.length == 0) {
            out.println(UtilBean.showError(ctx.getMessage(ResourceList.CONTENT_ERROR_UNKNOWN_SELECTION)));
        } else if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.Selection__delete,
                GenSecOgmObjectGroupMapTable.getObjectGroupId(db, ObjectTypeInfo.Selection, selectionId))) {
            out.println(UtilBean.showError(ctx.getMessage(ResourceList.CONTENT_INFO_OPERATION_NOT_PERMITTED)));
        } else {
            db.useTransaction();
            Selection.delete(selectionId);
            db.commit();
            out.println(UtilBean.showResult(ctx.getMessage(ResourceList.getId("SELECTION_INFO_SELECTION_DELETED"),
                    new Object[] {StringUtils.escapeForHTML(rows[0][0])})));
        }
    }

    public void startTableForm() throws IOException {
        out.println("<form name=\"selections_console_form\" method=post action=\"" + Tools.getURL(pageId) + "\">");
    }

    public void display() throws IOException {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery("SELECT sel_selection_id, sel_name,"
                + " sel_type, sel_catalog_id, sel_version_id, ctg_name, COALESCE(ogm_obg_id, 0) FROM tctg_sel_selection"
                + " LEFT JOIN tctg_ctg_catalog ON ctg_catalog_id = sel_catalog_id LEFT JOIN tsec_ogm_object_group_map"
                + " ON ogm_obt_id = ? AND ogm_object_id = sel_selection_id WHERE sel_company_id = ? ORDER BY sel_name, sel_selection_id",
                new Object[] {Integer.valueOf(ObjectTypeInfo.Selection), Integer.valueOf(ctx.getCompanyId())});
        TableBean table = new TableBean(request, pageId, ctx.getMessage(ResourceList.CONTENT_INFO_SELECTION_CONSOLE), 5,
                new String[] {ctx.getMessage(ResourceList.CONSOLE_INFO_NAME), ctx.getMessage(ResourceList.getId("SELECTION_INFO_CATALOG")),
                    ctx.getMessage(ResourceList.COMMON_INFO_TYPE), ctx.getMessage(ResourceList.getId("SECURITY_INFO_OBJECT_GROUP")), ""},
                null, "");
        table.setMsgIfEmpty(ctx.getMessage(ResourceList.getId("SELECTION_INFO_NO_SELECTIONS")));
        for (int i = 0; i < rows.length; i++) {
            int groupId = Integer.parseInt(rows[i][6]);
            if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.Selection__list, groupId)) {
                continue;
            }
            String id = rows[i][0];
            String type = rows[i][2];
            String edit = "submitSelectionsForm('edit', '" + type + "', '" + id + "', '" + rows[i][3] + "', '" + rows[i][4] + "'); return false";
            GenSecObgObjectGroup group = GenSecObgObjectGroupTable.getById(ThreadResource.getResourceForCurrentThread().getDBContext(), groupId);
            SelectionTypeEnum typeEnum = SelectionTypeEnum.getEnumFromDbName(type);
            table.addRow(new String[] {
                "<a href=\"#\" onclick=\"" + edit + "\">" + StringUtils.escapeForHTML(rows[i][1]) + "</a>",
                StringUtils.escapeForHTML(rows[i][5]),
                typeEnum == null ? StringUtils.escapeForHTML(type) : typeEnum.toString(),
                "<a href=\"#\" onclick=\"editobjectgroup_webaction('" + ObjectTypeInfo.Selection + "', '" + id + "'); return false\">"
                    + (group == null ? String.valueOf(groupId) : StringUtils.escapeForHTML(group.getName())) + "</a>",
                UtilBean.getSubmitButtonJS(ctx.getImage(1588), "onclick=\"" + edit + "\"", true)
                    + UtilBean.getSubmitButtonJS(ctx.getImage(7882), "onclick=\"catPreviewForm('" + id + "'); return false\"", true)
                    + UtilBean.getSubmitButtonJS(ctx.getImage(1582), "onclick=\"if (confirm('" + StringUtils.escapeForHTMLNoPreserve(ctx.getJavaScriptMessage(
                        ResourceList.getId("SELECTION_INFO_DELETE_SELECTION"), new Object[] {rows[i][1]})) + "')) submitSelectionDelete('"
                        + id + "'); return false\"", true)});
        }
        out.println(table.displayTable());
    }

    public void endTableForm() throws IOException {
        out.println("</form>");
    }

    public String getBackLinkParameters() {
        return "";
    }

    public void displayReloadForm() throws IOException {
        out.println("<form name=\"console_reload_form\" method=post action=\"" + Tools.getURL(pageId) + "\"></form>");
    }
}
