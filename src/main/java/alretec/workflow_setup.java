package alretec;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.workflow.common.WorkflowMgr;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Workflow setup (279), in its plainest form: a workflow of the company chosen by wfl_id or
 * wfl_name is held in the session under "workflow", where the diagram editor (281) edits it;
 * doit=save_wfl writes the session's workflow, its diagram included, to the database. It shows the
 * held workflow's steps with buttons that open the diagram editor and viewer (280).
 */
public class workflow_setup extends HttpJspBase {

    static int subMenu = 279;

    /** The page's body: the outcome of the request, the choice of workflow and the held workflow. */
    private static void showBody(AustinContext ctx, HttpServletRequest request, JspWriter out) throws IOException {
        WorkflowMgr mgr = ctx.getWorkflowMgr();
        String doit = StringUtils.checkString(request.getParameter("doit"), "");
        int wflId = StringUtils.checkInt(request.getParameter("wfl_id"), -1);
        String wflName = StringUtils.checkString(request.getParameter("wfl_name"), "");
        IWorkflow wfl = (IWorkflow) ctx.getSessionContext().getFromSession("workflow");

        if ("save_wfl".equals(doit)) {
            if (null == wfl) {
                out.println(UtilBean.showError(ctx.getMessage(ResourceList.getId("WORKFLOW_ERROR_NO_WORKFLOW_CHOSEN"))));
            } else {
                mgr.saveWorkflow(wfl);
                out.println(UtilBean.showResult(ctx.getMessage(ResourceList.getId("WORKFLOW_INFO_WORKFLOW_SAVED"),
                        new Object[] {StringUtils.escapeForHTML(wfl.getName())})));
            }
        } else if (-1 != wflId || wflName.length() > 0) {
            IWorkflow chosen = -1 != wflId ? mgr.getWorkflowById(wflId) : mgr.getWorkflowByName(wflName);
            if (null == chosen) {
                out.println(UtilBean.showError(ctx.getMessage(ResourceList.getId("WORKFLOW_ERROR_WORKFLOW_NOT_FOUND"))));
            } else {
                wfl = chosen;
                ctx.getSessionContext().saveIntoSession("workflow", wfl);
            }
        }

        List workflows = mgr.getWorkflows();
        StringBuffer options = new StringBuffer();
        for (int i = 0; i < workflows.size(); i++) {
            IWorkflow w = (IWorkflow) workflows.get(i);
            options.append("<option value=").append(w.getId()).append(null != wfl && w.getId() == wfl.getId() ? " selected>" : ">")
                .append(StringUtils.escapeForHTML(w.getName())).append("</option>");
        }
        out.println("<form name=wfl_choose_form method=get action=\"" + Tools.getURL(subMenu) + "\">"
                + ctx.getMessage(ResourceList.WORKFLOW_INFO_WORKFLOW) + " <select name=wfl_id>" + options + "</select> "
                + UtilBean.getSubmitButtonJS(ctx.getMessage(ResourceList.getId("WORKFLOW_INFO_CHOOSE_WORKFLOW")),
                        "onClick=\"document.forms['wfl_choose_form'].submit(); return false\"", false, null) + "</form>");
        if (null == wfl) {
            return;
        }

        TableBean table = new TableBean(request, subMenu, StringUtils.escapeForHTML(wfl.getName()), 2, new String[] {
            ctx.getMessage(ResourceList.getId("WORKFLOW_INFO_STEP")), ctx.getMessage(ResourceList.WORKFLOW_INFO_STEP_TYPE)}, null, "");
        List steps = wfl.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            AbstractStep step = (AbstractStep) steps.get(i);
            table.addRow(new String[] {StringUtils.escapeForHTML(step.getName()), step.getType()});
        }
        out.println(table.displayTable());
        out.println("<form name=wfl_save_form method=post action=\"" + Tools.getURL(subMenu) + "\"><input type=hidden name=doit value=save_wfl></form>");
        ButtonList buttonList = new ButtonList();
        buttonList.addButton(UtilBean.getSubmitButtonJS(ctx.getMessage(ResourceList.getId("WORKFLOW_INFO_EDIT_DIAGRAM")),
                "onClick=\"window.open('" + Tools.getURL(281) + "?doit=edit_wfl', 'guieditor', 'scrollbars=yes resizable=yes height=700 width=900')\"",
                false, null));
        buttonList.addButton(UtilBean.getSubmitButtonJS(ctx.getMessage(ResourceList.WORKFLOW_INFO_VIEW_GUI),
                "onClick=\"window.open('" + Tools.getURL(280) + "?wfl_id=" + wfl.getId() + "', 'guiviewer', 'scrollbars=no resizable=yes height=700 width=800')\"",
                false, null));
        buttonList.addButton(UtilBean.getSubmitButton(ctx.getImage(1591), "wfl_save_form", true));
        out.println(buttonList);
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

        try {
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            out = pageContext.getOut();

            HTTPUtils.setRequestCtxToCurrent(request);
            AustinContext ctx = AustinContext.getCurrentContext();

            if (!ctx.getSecurityContext().isValid()) {
                ctx.getGUIContext().setJSPForwardURL(null);
                out.clear();
                pageContext.forward(Tools.getURL(271));
                return;
            }
            int viewAction = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
            if (!ctx.getSecurityContext().hasAccess(viewAction) || (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())) {
                ctx.setValid(false);
            }
            ctx.getGUIContext().setCurrentSubMenu(subMenu);
            if ((ctx.getSecurityContext().getLogFlag() & 1) == 1) {
                GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(
                        ctx.getSecurityContext().getUserId(), ctx.getCompanyId(), subMenu, new Date()));
            }

            out.write("<html>\n<head>\n<title>");
            out.print(Tools.displayTitle(subMenu));
            out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print(Const.CHARSET_VALUE);
            out.write("\">\n");
            out.print(UtilBean.getHeadFont());
            out.print(ctx.getGUIContext().getLook().getStyleSheet());
            out.print(UtilBean.getAppFont());
            out.write("\n</head>\n<body>\n");

            if (!ctx.isValid()) {
                out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
                out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
                out.println(ctx.getGUIContext().getLook().endParagraph());
                ctx.setValid(true);
            } else {
                showBody(ctx, request, out);
            }
            out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
            out.write("</body>\n</html>\n");

        } catch (Throwable t) {
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
