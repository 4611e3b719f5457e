package com.ibm.ccd.content.view;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.common.Catalog;
import com.ibm.ccd.content.common.CategoryTree;
import com.ibm.ccd.content.common.CtgView;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategory;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ICtgView;
import com.ibm.ccd.content.interfaces.IItem;
import com.ibm.ccd.content.widgets.WorkListHolder;
import com.ibm.ccd.element.common.EntryValidationErrors;
import com.ibm.ccd.element.interfaces.IWorkEntry;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
import com.ibm.ccd.serialized.common.EntryNode;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;

/**
 * The item location attributes dialog (edit_mapping_attributes_html): the values an item has in
 * one of its categories, over the item location spec of the category's hierarchy.
 */
public class LocationAttributesUiHelper {

    /** The widget property holding the hierarchy the dialog works in. */
    private static final String LIGHT_CTR = "LIGHT_CTR";

    /** What the dialog shows: read only or not, the errors by path, the tab, the item, its view and location. */
    public static class Info {

        public boolean ro;
        public Map pathToErrorMap;
        public int iTab;
        public IItem item;
        public ICtgView view;
        public HttpServletRequest request;
        public String[] displayRaw;
        public ICategory category;
        public Object extra;

        public Info(boolean ro, Map pathToErrorMap, int iTab, IItem item, ICtgView view, HttpServletRequest request, String[] displayRaw,
                ICategory category, Object extra) {
            this.ro = ro;
            this.pathToErrorMap = pathToErrorMap;
            this.iTab = iTab;
            this.item = item;
            this.view = view;
            this.request = request;
            this.displayRaw = displayRaw;
            this.category = category;
            this.extra = extra;
        }
    }

    /** Gives the widget the hierarchy (-1: none) unless it holds it already. */
    public static void restoreLightCtr(IStandAloneWidget widget, int ctrId) {
        ICategoryTree held = (ICategoryTree) widget.getTopWidget().getProperty(LIGHT_CTR);
        if (held == null || held.getId() != ctrId) {
            widget.getTopWidget().setProperty(LIGHT_CTR, ctrId == -1 ? null : CategoryTree.getById(ctrId));
        }
    }

    /** Keeps the hierarchy with the widget for the dialog's next request. */
    public static void widgetPersistLightCtr(IStandAloneWidget widget, int ctrId) {
        restoreLightCtr(widget, ctrId);
    }

    /** The category of the hierarchy the widget holds, else of the hierarchy given. */
    public static ICategory getCategory(ICategoryTree ctr, int catId, IStandAloneWidget widget) {
        ICategoryTree held = widget == null ? null : (ICategoryTree) widget.getTopWidget().getProperty(LIGHT_CTR);
        return (held != null ? held : ctr).getCategory(catId);
    }

    /** Puts the values posted for the item's location lastCatId (-1: none) into the item. */
    public static void saveIntoItem(HttpServletRequest request, IItem itm, int lastCatId, ICategoryTree ctr, IStandAloneWidget widget, int catId) {
        if (lastCatId == -1 || ctr == null) {
            return;
        }
        ICategory category = getCategory(ctr, lastCatId, widget);
        EntryNode en = category == null ? null : itm.getLocationRootEntryNode(category, true);
        if (en != null) {
            EntryForm.read(request, en);
        }
    }

    /** Saves the item's location values. */
    public static EntryValidationErrors saveToDB2(IItem itm) {
        return itm.save();
    }

    /** Saves the work entry in its step. */
    public static EntryValidationErrors saveToDB(IWorkEntry workEntry, WorkListHolder holder) {
        return workEntry.save();
    }

    /** The collaboration area of this id (-1: none), or null. */
    public static ICollaborationArea getCollaborationArea(int caId) {
        return caId == -1 ? null : AustinContext.getCurrentContext().getWorkflowMgr().getCollaborationAreaById(caId);
    }

    /** The view the item is shown in: all its attributes, on no tabs. */
    public static ICtgView getView(IItem itm, IStepAtPath stepAtPath, ICollaborationArea colarea, int ctrId) {
        return new CtgView(null);
    }

    /** The errors of the category's location and the errors of no location, by path. */
    public static Map buildPathToErrorMap(ICategory ctg, EntryValidationErrors errs) {
        Map byPath = new HashMap(errs.getErrors(-1));
        byPath.putAll(errs.getErrors(ctg.getId()));
        return byPath;
    }

    /** In a step of a collaboration area, an entry that does not wait in that step is read only. */
    public static boolean checkEntryReadOnly(ICollaborationArea colarea, IItem itm, int caId, int stepId, IStepAtPath stepAtPath) {
        return colarea != null && !colarea.getEntryIds(stepId).contains(Integer.valueOf(itm.getId()));
    }

    /** Chooses the view's tab of this name. */
    public static void setTabIndex(String tabName, ICtgView view, Info info) {
        info.iTab = view.getTabs().indexOf(tabName);
    }

    /** Turns the inheritance of a group's values on or off. */
    public static void actionToggleGroupInh(EntryNode en) {
        en.setInherited(!en.isInherited());
    }

    /** The path of the multi-occurrence node of an occurrence's path (the path without its last #n). */
    public static String getMultiValueBasePath(String enPath) {
        int hash = enPath.lastIndexOf('#');
        return hash > enPath.lastIndexOf('/') ? enPath.substring(0, hash) : enPath;
    }

    /** Adds the number of occurrences the request asks for (qty, 1 by default) to the multi-occurrence node. */
    public static void actionAddOccurrences(Info info, ICategory ctg, EntryNode enNode) {
        int quantity = StringUtils.checkInt(info.request.getParameter("qty"), 1);
        for (int i = 0; i < quantity && enNode.addOccurrence(); i++) {
        }
    }

    /** Removes the occurrence of the request's path (enPath) from the multi-occurrence node; returns the occurrences left. */
    public static int actionDelOccurrences(Info info, ICategory ctg, EntryNode enNode, int startIdx) {
        enNode.removeOccurrence(StringUtils.checkString(info.request.getParameter("enPath"), ""));
        return enNode.getChildren().size();
    }

    /** The names of the company's catalogs, separated by commas: the catalogs a relationship attribute may point into. */
    public static String renderInputForCatalogs(HttpServletRequest request) {
        List catalogs = Catalog.getByCompany(AustinContext.getCurrentContext().getCompanyId());
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < catalogs.size(); i++) {
            names.append(i == 0 ? "" : ",").append(((ICatalog) catalogs.get(i)).getName());
        }
        return StringUtils.escapeForHTMLNoPreserve(names.toString());
    }

    /**
     * Writes the item's values in the location with their errors (and the errors of no value), under
     * the location's path when showPath; sets the request attribute startIdx to the first occurrence shown.
     */
    public static void renderView(JspWriter out, ICtgView view, EntryNode en, Info info, boolean showPath, String enPath, List ctgList,
            IStepAtPath stepAtPath, ICollaborationArea colarea) throws IOException {
        info.request.setAttribute("startIdx", String.valueOf(StringUtils.checkInt(info.request.getParameter("start"), 0)));
        if (showPath) {
            out.println("<div class=\"ui-path\">" + StringUtils.escapeForHTML(info.displayRaw[0].replace('\uf8ff', '/')) + "</div>");
        }
        String error = (String) info.pathToErrorMap.get("");
        if (error != null) {
            out.println("<div class=\"ui-error\">" + StringUtils.escapeForHTML(error) + "</div>");
        }
        if (en != null) {
            EntryForm.render(out, en, info.pathToErrorMap, info.ro, "doit");
        }
        if (!info.ro) {
            out.println(UtilBean.getSubmitButtonJS(AustinContext.getCurrentContext().getMessage(ResourceList.getId("COMMON_INFO_SAVE_CHANGES")),
                    "onClick=\"this.form.submit(); return false\"", false, null));
        }
    }

    /** Writes the dialog's error: 1, the item is not in the category asked for. */
    public static void renderError(JspWriter out, int code) throws IOException {
        if (code == 1) {
            out.println(AustinContext.getCurrentContext().getMessage(ResourceList.getId("JAVAAPI_ERROR_ITEM_NOT_AVAILABLE_AT_GIVEN_LOCATION")));
        }
    }
}
