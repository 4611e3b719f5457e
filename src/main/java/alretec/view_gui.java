/*
 * Renders a read-only HTML page that draws a workflow diagram, chosen either directly by workflow
 * id or name, or through a collaboration area given by id or name. Each request binds the request
 * context and sends users without a valid security context to a forward page. It then checks page
 * access, resolves the workflow, and writes the workflow's stored diagram markup plus a script
 * that initializes its steps. Error handling, performance profiling and a database commit follow,
 * and any forward URL set on the GUI context during the request is followed after that cleanup.
 * The context from AustinContext.getCurrentContext() carries the security, session, messages and
 * workflow manager through every stage.
 */
package alretec;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.workflow.common.WorkflowGuiUtils;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

// ============================================================================
/**
*    view_gui.jsp
*<br>Shows the graphical view of a workflow or of the workflow of a collaboration area.<p>
*/
// ============================================================================

public class view_gui extends HttpJspBase
    {
     /**
      * Page key handed to the context to get the page URL (thread registration and perf log
      * label), the page id (access action name, austin-only flag) and the current submenu; it is
      * also compared with fixed ids in the access and login-forward checks.
      */
     static int subMenu = 280;


    /**
     * Static, so one-time initialization is shared by every instance of the class, even though the
     * lock below is taken on the instance.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty, so the guarded call in _jspService only flips _jspx_inited.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException
    {
    }

    /**
     * Drives the whole request: setup, login check, access check, rendering, then error, profiling
     * and forward handling, with the page context always released at the end.
     */
    public      void _jspService(HttpServletRequest     request, 
                                                     HttpServletResponse    response)
    	throws java.io.IOException, ServletException
    {
        JspFactory      _jspxFactory = null;
        PageContext     pageContext = null;
        javax.servlet.http.HttpSession session     = null;
        
        javax.servlet.ServletContext    application = null;
        javax.servlet.ServletConfig     config      = null;
        JspWriter                               out         = null;
                    	Stack tags = new Stack();
        try {
            // Checked once without the lock and again inside it, so concurrent first requests run
            // _jspx_init at most once per lock holder.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a session, an 8192-character buffer and auto-flush; while output stays in
            // this buffer it can still be cleared before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config  = pageContext.getServletConfig();
            session = pageContext.getSession();
            out     = pageContext.getOut();

            
            out.write("\n\n\n\n\n\n\n");
            
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            
            // As long as the response is not yet committed, this replaces the ISO-8859-1 content
            // type set earlier with the configured charset.
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            
            out.write("\n\n");
            out.write("\n\n");
            
// Binds this request to the current context before it is read, so later getCurrentContext calls
// see this request.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext currentCtx = AustinContext.getCurrentContext();


            out.write("\n\n<html ");
            // Bidirectional locales get dir="RTL" on the html element so the page lays out right
            // to left.
            if (LocaleUtils.isBidiRegion(currentCtx.getLocaleContext().getLocale())) {
            out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
if (null!=trigoLogin) {
     // A login request carries the login data, so the context is rebuilt from the request.
     currentCtx.initializeContextFromRequest(request);
}
// With subMenu at 280, the 307 test is false, so a return URL is stored only for login requests;
// otherwise a null is stored, clearing any earlier one.
if (!currentCtx.getSecurityContext().isValid()) {
    String fwd_url = null;
    if ((subMenu == 307) ||
        (null != trigoLogin)) {
        fwd_url = request.getRequestURI() + "?" + request.getQueryString();
    }
    currentCtx.getGUIContext().setJSPForwardURL(fwd_url);
    
            out.write("\n");
            // Buffered output is discarded because a forward needs an uncommitted response; the
            // early return skips the inner try and its cleanup, leaving only the outer finally.
            out.clear();
            pageContext.forward(Tools.getURL(271) + "");
            

    return;
}


            boolean displayProfileFlag = true;
            int company_id = -1;
            try {
            // Registration here is paired with FuzaoThread.unregisterThread in the cleanup below;
            // the perf label must match the one passed to end() later.
            FuzaoThread.registerJSP(currentCtx.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
            ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + currentCtx.getPageURL(subMenu));

            int objActID = ObjectActionInfo.getObjectActionId(currentCtx.getPageId(subMenu) + "__view");
            boolean securityFlag = currentCtx.getSecurityContext().hasAccess(objActID);
            // Actions named as the enterprise page or ending in PANE__view or SERVER__view count
            // as allowed even when hasAccess refused them.
            if (ObjectActionInfo.getObjectActionName(objActID).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
                ObjectActionInfo.getObjectActionName(objActID).endsWith("PANE__view") ||
                ObjectActionInfo.getObjectActionName(objActID).endsWith("SERVER__view")) {
                securityFlag = true;
            }
            if (subMenu==87    ||
                subMenu==272   ||
                securityFlag ||
                (subMenu==222) || // The site manager
                (subMenu==332) || // Server menu -> Admin gateway servers
                (subMenu==287)) { // The development tool, for austin users
                securityFlag = true;
            }
            // Because && binds tighter than ||, access is denied when the flag is false or when
            // the page is austin-only and the user is not Austin; page ids starting with HELP_ are
            // always let through. The return runs the cleanup finally but skips the forward block
            // below.
            if ( (!securityFlag || currentCtx.getPageAustinOnlyFlag(subMenu) && !currentCtx.isAustin()) && currentCtx.getPageId(subMenu).indexOf("HELP_")!=0) {
                currentCtx.setValid(false);
                return;
            }

            currentCtx.getGUIContext().setCurrentSubMenu(subMenu);

            company_id = currentCtx.getCompanyId();

            
            out.write("\n\n");
            
out.write("\n");
out.write("\n\n");

               
              // Create the BackLink object so it saves the back information for you.
              BackLink backLink = new BackLink(request);
              // Missing parameters fall back to empty strings and -1 ids, which the lookups below
              // treat as not given.
              String doit = StringUtils.checkString(request.getParameter("doit"), "");
              int wfl_id = StringUtils.checkInt(request.getParameter("wfl_id"), -1);
              String wfl_nm = StringUtils.checkString(request.getParameter("wfl_name"), "");
              int ca_id = StringUtils.checkInt(request.getParameter("ca_id"), -1);
              String ca_nm= StringUtils.checkString(request.getParameter("ca_name"), "");
    
              boolean isCA = false;
              IWorkflow wfl = null;
              ICollaborationArea ca = null;
              // A collaboration area is looked up by id first and by name only when no id came; a
              // name hit writes its id back so the script variable ca_id holds it. For example
              // doit=view_ca&ca_name=X sets ca_id to X's id and wfl_id to the id of X's workflow.
              if ("view_ca".equals(doit)) {
                 if (-1 != ca_id) {
                   ca = currentCtx.getWorkflowMgr().getCollaborationAreaById(ca_id);
                 } else if (!ca_nm.equals("")) {
                   ca = currentCtx.getWorkflowMgr().getCollaborationAreaByName(ca_nm);
                   if (null != ca) {
                     ca_id = ca.getId();
                   }
                 }
              
                 if (null != ca) {
                   // A found area overrides any wfl_id or wfl_name parameter, because its workflow
                   // id is now set and the id lookup wins.
                   wfl_id = ca.getWorkflow().getId();
                   isCA = true;
                 }
              }
              
              String gui_string = null;
              // Id beats name here too; if neither resolves, wfl stays null and gui_string stays
              // null.
              if (wfl_id != -1) {
                 wfl = currentCtx.getWorkflowMgr().getWorkflowById(wfl_id);
              } else if (!wfl_nm.equals("")) {
                 wfl = currentCtx.getWorkflowMgr().getWorkflowByName(wfl_nm);
              }
              if (null != wfl) {
                 gui_string = wfl.getGUIString();
              }
              // has_graph gates both the diagram body and the step-init script; without it the
              // page shows the localized no-graph message and writes no step script.
              boolean has_graph = (null != StringUtils.checkString(gui_string, null));
              if (!has_graph) {
                 gui_string = currentCtx.getMessage(ResourceList.WORKFLOW_INFO_NO_GRAPH);
              }

            
            out.write("\n\n<link rel=stylesheet href=\"/css/wfl_edit.css\" type=\"text/css\">\n<link rel=stylesheet href=\"/css/wfl_step.css\" type=\"text/css\">\n\n<script>\nvar ca_id = ");
            // Exposes the resolved area id to the page scripts, -1 when no area was resolved.
            out.print(ca_id);
            out.write(";\n</script>\n\n<!-- i18n_begin by asmith, 2004-07-17 -->\n\n<script src=\"/js/includefiles/js/wfl_step_js_include.jsp\"></script>\n<script src=\"/js/includefiles/js/wfl_gui_js_include.jsp\"></script>\n<!-- i18n_end -->\n\n<script src=\"/js/wfl_step.js\"></script>\n<script src=\"/js/wfl_gui.js\"></script>\n\n<table width=100% height=100% border=0 cellspacing=0 cellpadding=0>\n  <tr>\n    <td style='padding-left:5; padding-top:5' valign=top>\n      <table border=0 width=100%>\n        <tr>\n          <td width=100%>\n            <div class=\"main_table_for_view\" style=\"width:expression(document.body.clientWidth-30);\">\n");
// The workflow's stored GUI string, or the no-graph message, is written as is into the diagram
// container.
out.print( gui_string);
            out.write("\n            </div>\n          </td>\n        </tr>\n      </table>\n      <table border=0 width='100%'>\n\t  \n        <tr>\n\t\t\n          <td>\n            <table style=\"border-style: solid; border-width:1; border-color:000000\" cellspacing=0 cellpadding=2>\n              <tr height=100% id=available_steps_row>\n              </tr>\n            </table>\n          </td>\n        </tr>\n      </table>\n\t  \n    </td>\n  </tr>\n  \n</table>\n<table style=\"position: relative; bottom: 20px\" align=\"center\"> <tr> <td nowrap class=action_class onclick='window.close()'>");
out.print(currentCtx.getMessage(ResourceList.COMMON_INFO_CLOSE));
            out.write("</td> </tr> </table>\r\n\r\n \r\n");
            out.write("\n<script>\n");
// The init-steps function is built from the area when the view came through one, otherwise from
// the workflow; it must be printed before the define_steps, validate_steps_in_table and
// place_steps_in_toolbar calls that follow it.
if (has_graph) {
  if (isCA) {
    out.println(WorkflowGuiUtils.getInitStepsFunction(ca));
  } else {
    out.println(WorkflowGuiUtils.getInitStepsFunction(wfl));
  }
              
            out.write("\n\n    define_steps();\n    validate_steps_in_table();\n    place_steps_in_toolbar(false);\n");
}
            out.write("\n</script>\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n");
        } catch (Throwable thr) {
            // The default error output is a script that moves the top window to the
            // Tools.getURL(71) page, passing the user's locale setting or an empty value.
            String errorfwdURL = "";
            String redirLocaleValue = StringUtils.checkString(currentCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            errorfwdURL = "<script language=\"JavaScript\">\n" +
                          "top.document.location.href = \""+Tools.getURL(71)+ "?locale="+redirLocaleValue+"\"\n" +
                          "</script>\n";
            try {
                // Only throwables that are not AustinException are logged here.
                if ( !(thr instanceof AustinException) ) {
                    Logger logger = Logger.getLogger("jsp.footer");
                    String errorMessage = currentCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"});
                    logger.error(errorMessage, thr);
                }
                // When the exception_visible setting is "true" and the user is Austin, the stack
                // trace replaces the redirect script as the error output.
                if (("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")))
                    && currentCtx.isAustin()) { // only Austin can see errors within a page
                    CharArrayWriter sstr = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(sstr);
                    thr.printStackTrace(pw);
                    errorfwdURL = com.ibm.ccd.common.jspTools.UtilBean.showError(sstr.toString());
                    pw.close();
                }
            } catch (Throwable thr1) {

            } finally {
                out.println(errorfwdURL);
            }
        } finally {
            try {
                // Cleanup ends the perf timing and then dumps the profile inside a transaction to
                // get its profile_id; the commit below makes the dump durable, and any failure
                // rolls it back instead.
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + currentCtx.getPageURL(subMenu));
                int profile_id;
                ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

                try {
                    // A PERF_POPUP session entry adds a button opening the profile page for this
                    // profile_id; displayProfileFlag stays true in this method, so the entry alone
                    // decides.
                    if (null != 
                        currentCtx.getSessionContext().getFromSession("PERF_POPUP")) {
                        if (displayProfileFlag) {
                            String pageProfUrl = Tools.getURL(227) +"?profile_id="+profile_id;
                
                            String buttonPressed = com.ibm.ccd.common.jspTools.UtilBean.
                                                   getSubmitButtonJS("<b><u> Page Profile </u></b>",
                                                                     "onClick=\"openTrigoPopupWin('"+pageProfUrl+"'); return false;\"",false , null);
                
                            out.println(com.ibm.ccd.common.jspTools.UtilBean.showResult("Profile info for " + profile_id + " ready at "+buttonPressed));
                        }
                    }
                } catch (Throwable thr2) {
                    Logger logger = Logger.getLogger("jsp.footer");
                    String errorMessage = currentCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"});
                    logger.error(errorMessage, thr2);
                }
                ThreadResource.getResourceForCurrentThread().getDBContext().commit();
            } catch (Throwable thr) {
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                thr.printStackTrace();
                Logger logger = Logger.getLogger("jsp.footer");
                String errorMessage = currentCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"});
                logger.error(errorMessage, thr);
            } finally {
                // Runs whether the commit or the rollback path was taken.
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            }

            FuzaoThread.unregisterThread();
        }

        // A forward URL may have been set on the GUI context during the request; it is followed
        // only after profiling and commit are done.
        if ((null != currentCtx) && (null != currentCtx.getGUIContext()) && (currentCtx.getGUIContext().isJSPForwardSet())) {
            StringBuffer fwdParams = new StringBuffer("");
            java.util.HashMap params = currentCtx.getGUIContext().getJSPForwardParams();
            if ((null !=params) && (params.size() > 0)) {
                Set s = params.entrySet();
                String key = null;
                String value = null;
                Iterator it = s.iterator();
                int index = 0;
                // Entries are joined in the map's iteration order, the first with ? and the rest
                // with &, so {a=1, b=2} might give ?a=1&b=2; keys and values are added as they
                // are, without encoding.
                while (it.hasNext()) {
                    Map.Entry m = (Map.Entry) it.next();
                    key = (String) m.getKey();
                    value = (String) m.getValue();
                    if(index == 0){
                    fwdParams.append("?"+key+"="+value+"");
                    }else{
                    fwdParams.append("&"+key+"="+value+"");
                    }
                    index ++;
                }
            }
            // The query is turned into UTF-8 bytes and read back as ISO8859-1, so ASCII is
            // unchanged while a character like é becomes two characters.
            String fwdURL = currentCtx.getGUIContext().getJSPForwardURL() + new String(fwdParams.toString().getBytes("UTF-8"), "ISO8859-1");
            // Cleared so the same forward is not followed again on a later request that reuses
            // this GUI context.
            currentCtx.getGUIContext().setJSPForwardURL(null);
            out.clear();
            pageContext.forward(fwdURL + "");
            

            return;
        }


out.write("\n");
out.write("\n");
out.write("\n");
        } catch (Throwable t) {
            // Unhandled throwables discard buffered output before the page context handles the
            // exception.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases any tag handlers left on the stack, then returns the page context to the
            // factory whether the request succeeded or failed.
            while (!tags.empty())
                ((Tag)tags.pop()).release();

            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }
}
