package com.ibm.ccd.content.widgets;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.common.Category;
import com.ibm.ccd.content.common.CategoryTree;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.IItem;
import com.ibm.ccd.rendering.common.StandAloneWidget;
import com.ibm.ccd.workflow.common.SrcContainer;
import com.ibm.ccd.workflow.common.WorkEntry;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.common.steps.StepAtPath;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;

/**
 * The items waiting in a step of a collaboration area (colarea_id, step_name); the one chosen
 * (entry_id) is the active entry, with a link to its location attributes in each of its categories.
 */
public class WorkflowStepScreen extends StandAloneWidget {

    /** The property holding the screen's WorkflowWorkListHolder. */
    public static final String PROPERTY_WORKLIST_HOLDER = "WORKLIST_HOLDER";

    protected void render(HttpServletRequest request, JspWriter out) throws IOException {
        AustinContext ctx = AustinContext.getCurrentContext();
        ICollaborationArea area = ctx.getWorkflowMgr().getCollaborationAreaById(StringUtils.checkInt(request.getParameter("colarea_id"), -1));
        String stepName = StringUtils.checkString(request.getParameter("step_name"), "");
        AbstractStep step = area == null ? null : area.getWorkflow().getStep(stepName);
        if (step == null || !SrcContainer.CATALOG.equals(area.getSrcContainer().getType())) {
            out.println(UtilBean.showError(ctx.getMessage(ResourceList.getId("WORKFLOW_STEP_SCREEN_NO_STEP"))));
            return;
        }
        WorkflowWorkListHolder holder = new WorkflowWorkListHolder(new StepAtPath(stepName, area.getWorkflow().getId()));
        setProperty(PROPERTY_WORKLIST_HOLDER, holder);
        ICatalog catalog = ctx.getCatalogMgr().getCatalogById(area.getSrcContainer().getId());
        int activeId = StringUtils.checkInt(request.getParameter("entry_id"), -1);
        String url = getURL() + "&colarea_id=" + area.getId() + "&step_name=" + URLEncoder.encode(stepName, "UTF-8");
        out.println(ctx.getGUIContext().getLook().startParagraph(getPageId(), StringUtils.escapeForHTML(ctx.getMessage(
                ResourceList.getId("WORKFLOW_STEP_SCREEN_TITLE"), new Object[] {area.getName(), stepName})), -1));
        List ids = area.getEntryIds(step.getId());
        if (ids.isEmpty()) {
            out.println(ctx.getMessage(ResourceList.getId("WORKFLOW_STEP_SCREEN_NO_ENTRIES")));
        }
        IItem active = null;
        out.println("<ul>");
        for (int i = 0; i < ids.size(); i++) {
            IItem item = catalog == null ? null : catalog.getItemById(((Integer) ids.get(i)).intValue());
            if (item == null) {
                continue;
            }
            String label = StringUtils.escapeForHTML(item.getPrimaryKey() + " " + StringUtils.checkString(item.getDisplayValue()));
            if (item.getId() == activeId) {
                active = item;
                out.println("<li><b>" + label + "</b></li>");
            } else {
                out.println("<li><a href=\"" + StringUtils.escapeForHTMLNoPreserve(url + "&entry_id=" + item.getId()) + "\">" + label + "</a></li>");
            }
        }
        out.println("</ul>");
        if (active != null) {
            holder.setProperty(WorkListHolder.PROPERTY_ACTIVE_HOLDER, new WorkEntryHolder(new WorkEntry(area, active, holder.getWorkflowStep()),
                    active));
            out.println("<p>" + StringUtils.escapeForHTML(ctx.getMessage(ResourceList.getId("WORKFLOW_STEP_SCREEN_LOCATIONS"),
                    new Object[] {active.getPrimaryKey()})) + "</p><ul>");
            String[][] locations = active.getLocations();
            for (int i = 0; i < locations.length; i++) {
                Category category = CategoryTree.getById(Integer.parseInt(locations[i][0])).getCategory(Integer.parseInt(locations[i][1]));
                String path = ((String[]) category.getFullDisplayPathsAndRawPathsSorted("/", "/", "/").get(0))[0];
                String dialog = Tools.getURL(89) + "?sTopWidgetType=" + URLEncoder.encode(getType(), "UTF-8") + "&sTopWidgetName="
                        + URLEncoder.encode(getName(), "UTF-8") + "&caId=" + area.getId() + "&stepId=" + step.getId() + "&ctrId="
                        + locations[i][0] + "&catId=" + locations[i][1] + "&itmId=" + active.getId() + "&ctgId=" + active.getCatalogId();
                out.println("<li><a href=\"" + StringUtils.escapeForHTMLNoPreserve(dialog) + "\">" + StringUtils.escapeForHTML(path) + "</a></li>");
            }
            out.println("</ul>");
        }
        out.println(ctx.getGUIContext().getLook().endParagraph());
    }
}
