package com.ibm.ccd.common.jspTools;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.ScriptTypeEnum;
import com.ibm.ccd.common.interpreter.engine.ScriptCache;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/**
 * The script editor (edit_script.jsp). It lists the company's scripts by path, of one type
 * (list_type) or of all, opens the chosen one (script_id) and shows its text in a form that saves it
 * (doit=save, script_text). A new script (doit=new) gets a name (script_name) and a type
 * (script_type): it is registered in tscr_scr_script and stored in the document store under the
 * scripts folder (DirectoriesEnum.TRIGO_APP_SCRIPTS_DIR_ENUM) by its name.
 */
public class EditScriptHelper {

    private final HttpServletRequest request;
    private final JspWriter out;
    private final int subMenu;
    private final AustinContext ctx = AustinContext.getCurrentContext();
    private final DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();

    public EditScriptHelper(HttpServletRequest request, JspWriter out, int subMenu) {
        this.request = request;
        this.out = out;
        this.subMenu = subMenu;
    }

    /** Saves what the request posts, then shows the list of scripts and the script edited. */
    public void display() throws Exception {
        String doit = StringUtils.checkString(request.getParameter("doit"));
        String listType = StringUtils.checkString(request.getParameter("list_type"), null);
        String[] script = find(QueryExec.getCompanyScripts(db, ctx.getCompanyId(), null), request.getParameter("script_id"), 0);
        String text = null;
        if ("save".equals(doit)) {
            text = StringUtils.checkString(request.getParameter("script_text"));
            db.useTransaction();
            String error = script == null ? create() : null;
            if (error != null) {
                out.println(UtilBean.showError(error));
            } else {
                script = find(QueryExec.getCompanyScripts(db, ctx.getCompanyId(), null), script == null
                        ? request.getParameter("script_name").trim() : script[1], 1);
                save(script[3], text);
                db.commit();
                out.println(UtilBean.showResult(ctx.getMessage(ResourceList.getId("SCRIPT_INFO_SAVED"),
                        new Object[] {StringUtils.escapeForHTML(script[3])})));
            }
        }
        out.println(displayList(listType, script));
        if (script != null || "new".equals(doit) || "save".equals(doit)) {
            if (text == null && script != null) {
                StringWriter content = new StringWriter();
                ctx.getDocStoreMgr().get(script[3]).getContent(content);
                text = content.toString();
            }
            out.println(displayEditor(listType, script, StringUtils.checkString(text)));
        }
    }

    /** Registers the new script the request names; the error (HTML) when its name or type is wrong. */
    private String create() {
        String name = StringUtils.checkString(request.getParameter("script_name")).trim();
        String type = request.getParameter("script_type");
        if (name.length() == 0) {
            return ctx.getMessage(ResourceList.getId("SCRIPT_ERROR_NAME_MISSING"));
        }
        if (ScriptTypeEnum.getEnumFromDbName(type) == null) {
            return ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_SCRIPT_TYPE);
        }
        if (find(QueryExec.getCompanyScripts(db, ctx.getCompanyId(), null), name, 1) != null) {
            return ctx.getMessage(ResourceList.getId("SCRIPT_ERROR_NAME_EXISTS"), new Object[] {StringUtils.escapeForHTML(name)});
        }
        db.executeUpdate("INSERT INTO tscr_scr_script (scr_company_id, scr_name, scr_type, scr_path) VALUES (?, ?, ?, ?)",
                new Object[] {Integer.valueOf(ctx.getCompanyId()), name, type, DirectoriesEnum.TRIGO_APP_SCRIPTS_DIR_ENUM.str + name});
        return null;
    }

    /** Stores the text as the script at the path; the cache drops the old one. */
    private void save(String path, String text) throws Exception {
        ctx.getDocStoreMgr().create(path, false).setContent(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        ScriptCache.getInstance().remove(ctx.getCompanyId(), path);
    }

    /** The box listing the company's scripts of the type (all when null), with the chosen one selected. */
    private String displayList(String listType, String[] script) {
        String url = request.getRequestURI();
        StringBuffer sb = new StringBuffer(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getPageTitle(subMenu), -1));
        sb.append(ctx.getMessage(ResourceList.COMMON_INFO_TYPE)).append(": ");
        sb.append(typeLink(url, null, ctx.getMessage(ResourceList.getId("SCRIPT_INFO_ALL_TYPES")), listType));
        for (int i = 0; i < ScriptTypeEnum.ALL.length; i++) {
            sb.append(" | ").append(typeLink(url, ScriptTypeEnum.ALL[i].db, ScriptTypeEnum.ALL[i].toString(), listType));
        }
        String[][] scripts = QueryExec.getCompanyScripts(db, ctx.getCompanyId(), listType);
        String[] paths = new String[scripts.length];
        String[] ids = new String[scripts.length];
        for (int i = 0; i < scripts.length; i++) {
            paths[i] = StringUtils.escapeForHTML(scripts[i][3]);
            ids[i] = scripts[i][0];
        }
        SelectInputCtrl list = new SelectInputCtrl("script_id", paths, ids, false, false);
        list.setSize(10);
        list.setValue(script == null ? "" : script[0]);
        sb.append("<form name=\"choose_script\" method=\"get\" action=\"").append(url).append("\">")
            .append(listType == null ? "" : "<input type=hidden name=list_type value=\"" + StringUtils.escapeForHTMLNoPreserve(listType) + "\">")
            .append("<br>").append(list).append("<br>")
            .append(UtilBean.getSubmitButton(ctx.getImage(1586), "choose_script", true))
            .append(UtilBean.getSubmitButtonJS(ctx.getImage(1610), "onClick=\"location.href='" + url + "?doit=new"
                    + (listType == null ? "" : "&list_type=" + StringUtils.escapeForHTMLNoPreserve(listType)) + "'\"", true))
            .append("</form>");
        return sb.append(ctx.getGUIContext().getLook().endParagraph()).toString();
    }

    /** A link to the list of the scripts of the type; the type listed is shown bold, not as a link. */
    private static String typeLink(String url, String type, String label, String listType) {
        if (type == null ? listType == null : type.equals(listType)) {
            return "<b>" + label + "</b>";
        }
        return "<a href=\"" + url + (type == null ? "" : "?list_type=" + type) + "\">" + label + "</a>";
    }

    /** The form editing the script's text; for a new script (null) with its name and type. */
    private String displayEditor(String listType, String[] script, String text) {
        String title = script == null ? ctx.getMessage(ResourceList.getId("SCRIPT_INFO_NEW_SCRIPT")) : StringUtils.escapeForHTML(script[3]);
        StringBuffer sb = new StringBuffer(ctx.getGUIContext().getLook().startParagraph(subMenu, title, -1));
        sb.append("<form name=\"edit_script_form\" method=\"post\" action=\"").append(request.getRequestURI()).append("\">")
            .append("<input type=hidden name=doit value=save>")
            .append("<input type=hidden name=script_id value=\"").append(script == null ? "-1" : script[0]).append("\">")
            .append(listType == null ? "" : "<input type=hidden name=list_type value=\"" + StringUtils.escapeForHTMLNoPreserve(listType) + "\">")
            .append("<table>");
        if (script == null) {
            String[] labels = new String[ScriptTypeEnum.ALL.length];
            String[] types = new String[ScriptTypeEnum.ALL.length];
            for (int i = 0; i < types.length; i++) {
                labels[i] = ScriptTypeEnum.ALL[i].toString();
                types[i] = ScriptTypeEnum.ALL[i].db;
            }
            SelectInputCtrl type = new SelectInputCtrl("script_type", labels, types, true, false);
            type.setValue(StringUtils.checkString(request.getParameter("script_type"), StringUtils.checkString(listType, "")));
            sb.append("<tr><td>").append(ctx.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME)).append("</td><td><input type=text name=script_name value=\"")
                .append(StringUtils.escapeForHTMLNoPreserve(request.getParameter("script_name"))).append("\"></td></tr>")
                .append("<tr><td>").append(ctx.getMessage(ResourceList.COMMON_INFO_TYPE)).append("</td><td>").append(type).append("</td></tr>");
        } else {
            sb.append("<tr><td>").append(ctx.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME)).append("</td><td>")
                .append(StringUtils.escapeForHTML(script[1])).append("</td></tr>")
                .append("<tr><td>").append(ctx.getMessage(ResourceList.COMMON_INFO_TYPE)).append("</td><td>")
                .append(ScriptTypeEnum.getEnumFromDbName(script[2])).append("</td></tr>");
        }
        sb.append("<tr><td colspan=2><textarea name=script_text rows=25 cols=100>").append(StringUtils.escapeForHTMLNoPreserve(text))
            .append("</textarea></td></tr></table>")
            .append(UtilBean.getSubmitButton(ctx.getImage(1591), "edit_script_form", true))
            .append("</form>");
        return sb.append(ctx.getGUIContext().getLook().endParagraph()).toString();
    }

    /** The script whose column (0: id, 1: name) is the value, or null. */
    private static String[] find(String[][] scripts, String value, int column) {
        for (int i = 0; i < scripts.length; i++) {
            if (scripts[i][column].equals(value)) {
                return scripts[i];
            }
        }
        return null;
    }
}
