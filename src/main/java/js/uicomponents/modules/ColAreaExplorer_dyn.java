/*
 * Serves a JavaScript fragment of localized strings for ColAreaExplorer, ColAreaStepDirEnt and
 * ColAreaStepItemDirEnt, together with the URLs those scripts use and the list of workflow step
 * types whose steps can reserve entries. _jspService checks the one-time init flag and opens a
 * page context with a session. It then fetches or creates a session-scoped context that all
 * message lookups read, and writes the script text. The reservable-type list is built from a map
 * keyed by step type codes and printed as the arguments of a JavaScript Array constructor. Any
 * throwable clears buffered output and goes to the page context's exception handling.
 */
package js.uicomponents.modules;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.WorkflowStepTypeEnum;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class ColAreaExplorer_dyn extends HttpJspBase {

    /**
     * Static, so init runs for the first request to any instance of this class; later requests see
     * true and skip it.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;


        try {
            // The outer test avoids locking on every request; the inner test, under the lock,
            // stops a thread that queued behind the first from repeating init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // Passing true for the session argument makes getSession below return a session, which
            // the synchronized block needs. The 8192-character buffer lets the catch block discard
            // partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

out.write("\n\n\n\n\n\n\n");
 
  AustinContext ctx = null;
  // Locking on the session makes the lookup and store atomic for concurrent requests in that
  // session, so they share one context instead of each storing its own.
  synchronized( session ) {
    ctx = (AustinContext) pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE );
    // Only the first request of a session creates the context; later requests reuse the stored
    // attribute, so whatever it holds persists across that session's requests.
    if (ctx == null){   
      try {
        // Created by class name through JavaBeans instantiation with this class's loader. A
        // missing class becomes an InstantiationException and any other failure a
        // ServletException, and both then reach the outer catch.
        ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(),"com.ibm.ccd.common.context.AustinContext" );
      } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new javax.servlet.ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
      }     
      pageContext.setAttribute( "ctx", ctx, PageContext.SESSION_SCOPE );  
    }
    }
  
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
// Each message is printed between double quotes, so the returned text must be valid inside a
// JavaScript string literal.
out.write("\n\n// localization strings\nColAreaExplorer.I18N_RESERVING_ITEM = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_RESERVING_ENTRY) );
out.write("\";\nColAreaExplorer.I18N_RELEASING_ITEM = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_RELEASING_ENTRY) );
out.write("\";\nColAreaExplorer.I18N_COL_AREA = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_COL_AREA) );
out.write("\";\nColAreaExplorer.I18N_COL_AREA_DELETED_ERR = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_COLLABORATION_AREA_NOT_EXIST_OR_DELETED) );
out.write("\";\nColAreaExplorer.I18N_UNEXPECTED_ERR = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_UNEXPECTED_ERROR_OCCURRED) );
out.write("\";\nColAreaExplorer.I18N_WFL_DEF_MI = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_VIEW_WORKFLOW_DEFINITION) );
out.write("\";\nColAreaExplorer.I18N_REFRESH_EXPLORER_MI = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_REFRESH) );
out.write("\";\nColAreaExplorer.I18N_HIDE_INACCESSIBLE_STEPS_MI = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_HIDE_INACCESSIBLE_STEPS) );
out.write("\";\n\nColAreaStepDirEnt.I18N_ITEMS = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_ENTRIES) );
out.write("\";\nColAreaStepDirEnt.I18N_ITEM = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_ENTRY) );
out.write("\";\nColAreaStepDirEnt.I18N_GO_TO_STEP_DEF = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_VIEW_STEP_DEFINITION) );
out.write("\";\nColAreaStepDirEnt.I18N_REFRESH = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_REFRESH) );
out.write("\";\n\n\nColAreaStepItemDirEnt.I18N_RESERVE = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_RESERVE) );
out.write("\";\nColAreaStepItemDirEnt.I18N_RESERVE_BY_SELF_ALT = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_ENTRY_RESERVED_BY_SELF) );
out.write("\";\nColAreaStepItemDirEnt.I18N_RESERVE_BY_OTHER_ALT = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_ENTRY_RESERVED_BY_OTHER_USER) );
out.write("\";\nColAreaStepItemDirEnt.I18N_RELEASE = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_RELEASE) );
out.write("\";\nColAreaStepItemDirEnt.I18N_EXIT_STEP= \"");
out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_EXIT_STEP) );
// The server URL is a fixed path, while the three workflow URLs are resolved at request time
// through Tools.getURL.
out.write("\";\n\nColAreaExplorer.URL_COL_AREA_EXPLORER_SERVER = \"/modules/colAreaExplorerServer.jsp\";\nColAreaExplorer.URL_WFL_STEP = \"");
out.print( Tools.getURL(287) );
out.write("\";\nColAreaExplorer.URL_WFL_SETUP = \"");
out.print( Tools.getURL(279) );
out.write("\";\nColAreaExplorer.URL_WFL_STEP_DEF = \"");
out.print( Tools.getURL(282) );
out.write("\";\n\n// reservable step types\n\n");

// comma-separated list of quoted step type names whose steps can reserve entries
Map reservableSteps = AbstractStep.getStepCanReserveEntries();
// Each check appends a quoted name preceded by a comma, except INITIAL, which is checked first and
// gets none. Each looked-up key must map to a Boolean, since a missing entry makes booleanValue
// throw and sends the request to the outer catch.
String steps = "";
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.INITIAL_ENUM.db)).booleanValue()) {
  steps = steps + "'INITIAL'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.SUCCESS_ENUM.db)).booleanValue()) {
  steps = steps + ",'SUCCESS'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.FAILURE_ENUM.db)).booleanValue()) {
  steps = steps + ",'FAILURE'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.FIXIT_ENUM.db)).booleanValue()) {
  steps = steps + ",'FIXIT'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.AND_APPROVAL_ENUM.db)).booleanValue()) {
  steps = steps + ",'AND_APPROVAL'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.OR_APPROVAL_ENUM.db)).booleanValue()) {
  steps = steps + ",'OR_APPROVAL'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.DISPATCH_ENUM.db)).booleanValue()) {
  steps = steps + ",'DISPATCH'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.MODIFY_ENUM.db)).booleanValue()) {
  steps = steps + ",'MODIFY'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.GENERAL_ENUM.db)).booleanValue()) {
  steps = steps + ",'GENERAL'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.AUTOMATED_ENUM.db)).booleanValue()) {
  steps = steps + ",'AUTOMATED'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.WAIT_ENUM.db)).booleanValue()) {
  steps = steps + ",'WAIT'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.MAKE_UNIQUE_ENUM.db)).booleanValue()) {
  steps = steps + ",'MAKE_UNIQUE'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.MERGE_ENUM.db)).booleanValue()) {
  steps = steps + ",'MERGE'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.CONDENSER_ENUM.db)).booleanValue()) {
  steps = steps + ",'CONDENSER'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.INTERIM_CHECKOUT_ENUM.db)).booleanValue()) {
  steps = steps + ",'INTERIM_CHECKOUT'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.INTERIM_CHECKIN_ENUM.db)).booleanValue()) {
  steps = steps + ",'INTERIM_CHECKIN'";
}
if (((Boolean)reservableSteps.get(WorkflowStepTypeEnum.NESTED_WORKFLOW_ENUM.db)).booleanValue()) {
  steps = steps + ",'NESTED_WORKFLOW'";
}
// Strips the leading comma left when INITIAL is not reservable. With only SUCCESS and FIXIT true,
// ",'SUCCESS','FIXIT'" becomes "'SUCCESS','FIXIT'"; with INITIAL true the string starts with a
// quote and is kept as is.
if (steps.length() > 0 && steps.startsWith(",")) {
  steps = steps.substring(1);
}


// The names become constructor arguments: an empty list yields new Array(), and a single name
// yields a one-element array because the argument is a string, not a length.
out.write("\nColAreaStepDirEnt.stepTypeCanReseveEntries = new Array(");
out.print(steps);
out.write(");\n        \n");
        } catch (Throwable t) {
            // Discards any unflushed script text so the client does not receive a partial fragment
            // before the error is handled.
            if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and failure alike so the page context is released, and is skipped
            // only when the factory was never obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
