package com.ibm.ccd.content.widgets;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.common.Category;
import com.ibm.ccd.content.common.CategoryTree;
import com.ibm.ccd.content.view.EntryForm;
import com.ibm.ccd.content.view.LocationAttributesUiHelper;
import com.ibm.ccd.element.common.EntryValidationErrors;
import com.ibm.ccd.element.common.SpecLoader;
import com.ibm.ccd.rendering.common.StandAloneWidget;
import com.ibm.ccd.serialized.common.EntryNode;

/**
 * The category data-entry screen of a hierarchy (ctr_id): doit=new_category makes a category under
 * a parent (add_parent_id), doit=view_category shows and changes one (category_id), any other doit
 * searches the categories by name (search_name). A category's attribute values are those of the
 * hierarchy's spec; a form posted with save=true is saved when its name and values are right, occ
 * (add or del, with enPath) adds or deletes an occurrence instead.
 */
public class CategoryDataEntryScreen extends StandAloneWidget {

    /** The entry type of a category's rows of attribute values. */
    public static final String ENTRY_TYPE = "CAT";

    private static final String NAME = "cat_name";

    protected void render(HttpServletRequest request, JspWriter out) throws IOException {
        String doit = StringUtils.checkString(request.getParameter("doit"), "");
        CategoryTree tree = CategoryTree.getById(StringUtils.checkInt(request.getParameter("ctr_id"), -1));
        if (tree == null) {
            out.println(UtilBean.showError(message("CONTENT_ERROR_CATEGORY_TREE_NOT_FOUND", null)));
        } else if (doit.equals("new_category") || doit.equals("view_category")) {
            edit(request, out, tree, doit.equals("new_category"));
        } else {
            search(request, out, tree);
        }
    }

    /** A new category under the parent, or a category, and the saving of the form. */
    private void edit(HttpServletRequest request, JspWriter out, CategoryTree tree, boolean isNew) throws IOException {
        int id = StringUtils.checkInt(request.getParameter(isNew ? "add_parent_id" : "category_id"), -1);
        Category category = tree.getCategory(id);
        if (category == null) {
            out.println(UtilBean.showError(message("CONTENT_ERROR_CATEGORY_NOT_FOUND", null)));
            return;
        }
        EntryNode en = tree.getSpecId() == -1 ? null
                : EntryNode.load(SpecLoader.getInstance().getSpec(tree.getSpecId()), ENTRY_TYPE, isNew ? -1 : id, -1);
        String name = isNew ? "" : category.getName();
        Map errors = new HashMap();
        String result = null;
        if ("true".equals(request.getParameter("save"))) {
            name = StringUtils.checkString(request.getParameter(NAME)).trim();
            if (en != null) {
                EntryForm.read(request, en);
            }
            String occ = StringUtils.checkString(request.getParameter("occ"));
            String enPath = StringUtils.checkString(request.getParameter("enPath"));
            EntryNode multi = en == null ? null : en.getEntryNode(LocationAttributesUiHelper.getMultiValueBasePath(enPath));
            if ((occ.equals("add") || occ.equals("del")) && multi != null && multi.isMultiDir()) {
                if (occ.equals("add")) {
                    multi.addOccurrence();
                } else {
                    multi.removeOccurrence(enPath);
                }
            } else {
                EntryValidationErrors errs = new EntryValidationErrors();
                if (name.length() == 0) {
                    errs.add(-1, NAME, message("CONTENT_ERROR_FIELD_REQUIRED", null));
                }
                if (en != null) {
                    en.validate(errs, -1);
                }
                errors = errs.getErrors(-1);
                if (!errs.hasErrors()) {
                    if (isNew) {
                        category = Category.create(tree, id, name);
                        result = message("CATEGORY_DATA_ENTRY_CREATED", name);
                        isNew = false;
                    } else {
                        Category.rename(id, name);
                        result = message("COMMON_INFO_CHANGES_HAVE_BEEN_SAVED", null);
                    }
                    if (en != null) {
                        en.store(ENTRY_TYPE, category.getId(), -1);
                    }
                }
            }
        }
        AustinContext ctx = AustinContext.getCurrentContext();
        out.println(ctx.getGUIContext().getLook().startParagraph(getPageId(), StringUtils.escapeForHTML(message(isNew ? "CATEGORY_DATA_ENTRY_NEW"
                : "CATEGORY_DATA_ENTRY_EDIT", path(category))), -1));
        if (result != null) {
            out.println(UtilBean.showResult(StringUtils.escapeForHTML(result)));
        }
        out.println("<form name=\"category_form\" method=\"post\" action=\"" + Tools.getURL(getPageId()) + "\">" + getHiddenFields()
                + hidden("doit", isNew ? "new_category" : "view_category") + hidden("ctr_id", String.valueOf(tree.getId()))
                + hidden(isNew ? "add_parent_id" : "category_id", String.valueOf(category.getId())) + hidden("save", "true")
                + hidden("occ", "") + hidden("enPath", ""));
        String nameError = (String) errors.get(NAME);
        out.println("<table><tr><td>" + message("CATEGORY_DATA_ENTRY_NAME", null) + " *</td><td><input type=\"text\" name=\"" + NAME
                + "\" value=\"" + StringUtils.escapeForHTMLNoPreserve(name) + "\" size=\"40\">"
                + (nameError == null ? "" : " <span class=\"ui-error\">" + StringUtils.escapeForHTML(nameError) + "</span>") + "</td></tr></table>");
        if (en != null) {
            EntryForm.render(out, en, errors, false, "occ");
        }
        out.println("<input type=\"submit\" value=\"" + StringUtils.escapeForHTMLNoPreserve(message("COMMON_INFO_SAVE_CHANGES", null))
                + "\"></form>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
    }

    /** The search form and the categories whose names hold the text searched for. */
    private void search(HttpServletRequest request, JspWriter out, CategoryTree tree) throws IOException {
        String text = request.getParameter("search_name");
        AustinContext ctx = AustinContext.getCurrentContext();
        out.println(ctx.getGUIContext().getLook().startParagraph(getPageId(), StringUtils.escapeForHTML(message("CATEGORY_DATA_ENTRY_SEARCH",
                tree.getName())), -1));
        out.println("<form name=\"search_form\" method=\"get\" action=\"" + Tools.getURL(getPageId()) + "\">" + getHiddenFields()
                + hidden("doit", "search_category_tree_in_data_entry") + hidden("ctr_id", String.valueOf(tree.getId()))
                + message("CATEGORY_DATA_ENTRY_NAME", null) + " <input type=\"text\" name=\"search_name\" value=\""
                + StringUtils.escapeForHTMLNoPreserve(StringUtils.checkString(text)) + "\"> <input type=\"submit\" value=\""
                + StringUtils.escapeForHTMLNoPreserve(message("CATEGORY_DATA_ENTRY_SEARCH_BUTTON", null)) + "\"></form>");
        if (text != null) {
            List found = tree.findCategories(text);
            if (found.isEmpty()) {
                out.println("<p>" + StringUtils.escapeForHTML(message("CATEGORY_DATA_ENTRY_NO_MATCH", text)) + "</p>");
            }
            out.println("<ul>");
            for (int i = 0; i < found.size(); i++) {
                Category category = (Category) found.get(i);
                String url = getURL() + "&doit=view_category&ctr_id=" + tree.getId() + "&category_id=" + category.getId();
                out.println("<li><a href=\"" + StringUtils.escapeForHTMLNoPreserve(url) + "\">" + StringUtils.escapeForHTML(path(category))
                        + "</a></li>");
            }
            out.println("</ul>");
        }
        out.println(ctx.getGUIContext().getLook().endParagraph());
    }

    /** The category's first path from its hierarchy's root, its names separated by /. */
    private static String path(Category category) {
        return ((String[]) category.getFullDisplayPathsAndRawPathsSorted("/", "/", "/").get(0))[0];
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + StringUtils.escapeForHTMLNoPreserve(value) + "\">";
    }

    private static String message(String key, String arg) {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId(key), arg == null ? null : new Object[] {arg});
    }
}
