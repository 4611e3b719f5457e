package com.ibm.ccd.common.web;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;

/**
 * The collaboration areas the user may see (granted CollaborationArea__list in the area's object
 * group), by name, with their numbers of entries, as the data of a dojo ItemFileReadStore:
 * {identifier:"name", items:[{name, count}]}. /collaborationarea.wpc is the home page's worklist
 * summary, /WorkflowQueryStore.wpc the worklist's choice of areas.
 */
public class CollaborationAreaServlet extends WpcServlet {

    /** The URLs this servlet answers. */
    public static final String[] PATHS = {"/collaborationarea.wpc", "/WorkflowQueryStore.wpc"};

    protected void serve(AustinContext ctx, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        List areas = ctx.getWorkflowMgr().getCollaborationAreas();
        StringBuffer json = new StringBuffer("{\"identifier\":\"name\",\"label\":\"name\",\"items\":[");
        boolean first = true;
        for (int i = 0; i < areas.size(); i++) {
            ICollaborationArea area = (ICollaborationArea) areas.get(i);
            if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.CollaborationArea__list, area.getObjectGroupId())) {
                json.append(first ? "\n" : ",\n").append("{\"name\":").append(StringUtils.toJSONString(area.getName()))
                    .append(",\"count\":").append(area.getEntryCount()).append('}');
                first = false;
            }
        }
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().print(json.append("]}\n"));
    }
}
