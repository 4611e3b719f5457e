package worklist;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * The worklist's step list (/worklist/steplist.jsp, loaded into the worklist's steps pane): the steps
 * of the collaboration area colAreaName (parameter, else the session's, which the worklist keeps)
 * with their numbers of entries, each opening its entries through the worklist's
 * submit_view_items_in_step. hideEmpty=true leaves out the steps without entries, hideInAccess=true
 * the steps the user does not perform; both are kept in the session for the worklist's check boxes.
 */
public class steplist extends HttpJspBase {

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

        try {
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html; charset=utf-8");
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            out = pageContext.getOut();

            HTTPUtils.setRequestCtxToCurrent(request);
            AustinContext ctx = AustinContext.getCurrentContext();
            if (!ctx.getSecurityContext().isValid()) {
                out.clear();
                pageContext.forward(Tools.getURL(271));
                return;
            }

            String colAreaName = StringUtils.checkString(request.getParameter("colAreaName"),
                    (String) pageContext.getSession().getAttribute("colAreaName"));
            boolean hideEmpty = "true".equals(request.getParameter("hideEmpty"));
            boolean hideInAccess = "true".equals(request.getParameter("hideInAccess"));
            ctx.getSessionContext().saveIntoSession("hideEmptySteps", hideEmpty ? "true" : null);
            ctx.getSessionContext().saveIntoSession("hideInAccessSteps", hideInAccess ? "true" : null);

            ICollaborationArea area = null == colAreaName ? null : ctx.getWorkflowMgr().getCollaborationAreaByName(colAreaName);
            if (null == area) {
                out.println(UtilBean.showError(ctx.getErrorMessage(ResourceList.COMMON_ERROR_COLLABORATION_AREA_NOT_FOUND_WITH_NAME)
                        + " " + StringUtils.escapeForHTML(colAreaName)));
                return;
            }
            Map counts = area.getEntryCounts();
            Set performed = area.getPerformerStepIds(ctx.getSecurityContext().getUserId());
            List steps = area.getWorkflow().getSteps();

            out.println("<table class=\"steplist\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"2\">");
            out.println("<tr><th align=\"left\">" + ctx.getMessage(ResourceList.getId("WORKFLOW_INFO_STEP")) + "</th><th align=\"right\">"
                    + ctx.getMessage(ResourceList.WORKFLOW_INFO_ENTRIES) + "</th></tr>");
            for (int i = 0; i < steps.size(); i++) {
                AbstractStep step = (AbstractStep) steps.get(i);
                Integer count = (Integer) counts.get(Integer.valueOf(step.getId()));
                if ((hideEmpty && null == count) || (hideInAccess && !performed.contains(Integer.valueOf(step.getId())))) {
                    continue;
                }
                out.println("<tr><td><a href=\"#\" onClick=\"submit_view_items_in_step(" + step.getId() + ", " + area.getId()
                        + "); return false\">" + StringUtils.escapeForHTML(step.getName()) + "</a></td><td align=\"right\">"
                        + (null == count ? 0 : count.intValue()) + "</td></tr>");
            }
            out.println("</table>");
        } catch (Throwable t) {
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
