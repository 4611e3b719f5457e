/*
 * Renders a popup page where the user picks workflow approvers from the current company's users
 * and roles, then hands the choice back to the window that opened it. A request with no valid
 * security context, or without view access to the page, is forwarded to page 271 before any
 * content is written. Otherwise the page writes one checkbox per user and per role, pre-checking
 * those whose id appears in the comma-separated "ids" parameter. Inline script builds id and name
 * lists from the checked boxes and calls the opener's postRes. Around the page body, the thread is
 * registered and a performance log runs, and the thread's DB context is committed or rolled back.
 * A forward queued in the GUI context during the request replaces the page output at the end.
 */
package alretec;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * This is a JSP page compiled into a standard Java class.
 */
public class select_approvers extends HttpJspBase {
    /*  Configuration   */
    static int subMenu = 283;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/alretec/select_approvers.jsp#1 $";
    static final String cvsTagName = "$Name:  $";

    /**
     * Set once by the double-checked block in _jspService so that _jspx_init runs only once per
     * class, even when requests arrive at the same time.
     */
    private static boolean _jspx_inited = false;

    final public void _jspx_init() throws JspException {
    }

    /** Escapes text for use inside an HTML attribute value. */
    private static String escapeHtml(String text) {
        // A null input returns null, not an empty string, so callers get back whatever absence
        // they passed in.
        if (text == null)
            return null;
        // Sized to the input length as a starting point, since escaped output can only be as long
        // or longer.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Replaces each of the five HTML-special characters with its entity, so for example
            // the name O'Neil & Co becomes O&#39;Neil &amp; Co and cannot end a quoted attribute
            // value early.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs once per request: it checks access, writes the page, and always releases the page
     * context in the outer finally, including the early returns after a forward.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        javax.servlet.http.HttpSession session   = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config      = null;
        JspWriter   out         = null;
        Object page      = this;
        JspWriter   _jspx_out   = null;
        Stack _jspx_qt_stack = new Stack();

        try {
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
            // Uses an 8192-character buffer with autoflush, and the page takes part in the
            // session, so pageContext.getSession is available below.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            application = pageContext.getServletContext();
            config      = pageContext.getServletConfig();
            session     = pageContext.getSession();
            out         = pageContext.getOut();
            _jspx_out = out;

            out.write("\n\n\n\n\n\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n\n\n\n");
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
 // Replaces the ISO-8859-1 content type set above with the configured charset; this still takes
 // effect because only newlines are buffered so far and the response has not been committed.
 response.setContentType("text/html; charset="  +Const.CHARSET_VALUE);  
            out.write("\n\n");
            out.write("\n\n");
 // Binds this request to the current context before AustinContext.getCurrentContext is read on the
 // next line.
 HTTPUtils.setRequestCtxToCurrent(request); 
            AustinContext currentContext = AustinContext.getCurrentContext();
            out.write("\n\n<html ");
 // Bidi locales get dir="RTL" on the opening html tag so the whole page lays out right to left.
 if (LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale())) { 
            out.write(" dir=\"RTL\" ");
 } 
            out.write(">\n");
            /* Used by Performance code */
	    int profileId;
	    // Held at 1, so whether the profile popup shows later depends only on the PERF_POPUP
	    // session entry.
	    int perf_popup = 1;

		String trigo_login =StringUtils.checkString( request.getParameter("trigo_login"),null);
	    // An explicit login parameter makes the context initialize itself from this request before
	    // its security context is checked.
	    if ( null != trigo_login ) { 
		currentContext.initializeContextFromRequest(request);
	    }	
            // With no valid security context, the URL to return to is stored first, then the
            // buffered output is discarded and the request goes to page 271; the return skips the
            // page body and its performance and DB bookkeeping.
            if ( !currentContext.getSecurityContext().isValid() ) {
	    	String jspForwardUrl = null;
			// the requested URL is kept only for sub menu 307 or an explicit login
			if(subMenu==307 || trigo_login !=null)
			jspForwardUrl = request.getRequestURI()+"?"+request.getQueryString();

			// Stores null when the URL is not kept, which clears any forward URL left from an
			// earlier request.
			currentContext.getGUIContext().setJSPForwardURL(jspForwardUrl);
            	out.write("\n");
            	out.clear();
            pageContext.forward(Tools.getURL(271) + "");
	    	return;
            }
            try 
            {
                // Registration and the perf-log reset and begin are paired with end and
                // unregisterThread in the finally block below, so each page view gets its own
                // profile.
                FuzaoThread.registerJSP(currentContext.getPageURL(subMenu)); 
                ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
                ThreadResource.getResourceForCurrentThread().getPerfLog().begin ("Page::"+currentContext.getPageURL(subMenu)) ;

                /* Check for security */
                    int pageObjectActionId = ObjectActionInfo.getObjectActionId(currentContext.getPageId(subMenu)+"__view");
                    // Access is looked up by the action named from this page's id plus "__view".
                    boolean access = currentContext.getSecurityContext().hasAccess(pageObjectActionId);
		    // Actions named for the enterprise page, or ending in PANE__view or SERVER__view,
		    // grant access regardless of the security context's answer.
		    if ( ObjectActionInfo.getObjectActionName(pageObjectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") 
			|| (ObjectActionInfo.getObjectActionName(pageObjectActionId)).endsWith("PANE__view")
			|| (ObjectActionInfo.getObjectActionName(pageObjectActionId)).endsWith("SERVER__view") )
		    {

			access = true;
		    }

                    // With subMenu at 283, none of the listed exempt pages match, so noPageAccess
                    // is simply the negation of access.
                    boolean noPageAccess = subMenu != 87 &&
                            subMenu != 272 &&
                            ! access &&
                            subMenu != 222 &&
                            subMenu != 332 &&
                            subMenu != 287 &&
                            subMenu != 272;

                    /* Page viewable only to Austin users */
                    boolean austinOnly = currentContext.getPageAustinOnlyFlag(subMenu) && ! currentContext.isAustin();
                    if (noPageAccess || austinOnly) {
                        // Pages whose id starts with HELP_ stay viewable even without access; any
                        // other page is denied.
                        if (currentContext.getPageId(subMenu).indexOf("HELP_") != 0 )
                        {
				// The context is marked invalid before forwarding to page 271.
				currentContext.setValid(false);
				out.clear();
				pageContext.forward(Tools.getURL(271) + "");
				return;
                        }
                    } 

                    // Recorded so that look-and-feel code rendering this request knows which sub
                    // menu is active.
                    currentContext.getGUIContext().setCurrentSubMenu(subMenu); 
                    currentContext.getCompanyId();

            out.write("\n\n");
            out.write("\n");
            out.write("\n <!--i18n_begin by jdoe, 2004-07-17 -->\n ");
            out.write("\n <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n <!--i18n_end                            -->\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n<script src=\"/js/includefiles/alretec/select_approvers_jsp_include.jsp\"></script>\n");
            out.write("\n\n\n<html>\n<head>\n<title>Trigo</title>\n");
            out.print(UtilBean.getHeadFont());
            out.write("\n");
            out.write("<script src=\"/js/tools.js\"></script>\n");
            out.print(currentContext.getGUIContext().getLook().getStyleSheet());
            out.write("\n");
            out.print(UtilBean.getAppFont());
            out.write("\n</head>\n<body bgcolor=\"");
            out.print(currentContext.getGUIContext().getLook().getMainCellBackGround());
            // The script splits each checked value at its first '|' into id and name; with
            // user_5|ann and role_2|mgr checked it passes "user_5,role_2" and "'ann','mgr'" to
            // opener.postRes. When the master box is checked the names become All, but the ids
            // still list the checked boxes. The submit handler returns false, so the form is never
            // posted to the server, and a closed opener only raises an alert.
            out.write("\">\n<script language='JavaScript'>\n\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_list_appr_form() {\n    var f = document.list_appr_form;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n    var step = f.step.value;\n\n    var lst = f.elements;\n    for (var i=0; i<lst.length; i++) {\n        if ((lst[i].name == 'cb_appr') && (lst[i].checked)) {\n            var both = lst[i].value;\n            var posPipe = both.indexOf('|');\n            var id = both.substring(0, posPipe);\n            var name = both.substring(posPipe+1, both.length);\n            if (!first) {\n                res_ids += \",\";\n                res_names += \",\";\n            }\n            res_ids += \"\" + id + \"\";\n            res_names += \"'\" + name + \"'\";\n            first = false;\n        }\n    }\n    if (f.cb_appr_master.checked)\n        res_names = 'All';\n    returnToParent(step, res_ids, res_names);\n    return false;\n}\n\nfunction returnToParent(step, res_ids, res_names) {\n    if (!isHere()) {\n        //alert(WORKFLOW_INFO_SRC_WINDOW_CLOSED_OPERATION_CANCELED_JS);\n        //i18n_begin\n        alert(SELECT_APPROVERS.SRC_WINDOW_CLOSED_OPERATION_CANCELED_JS);\n        //i18n_end\n    } else\n        opener.postRes(step, res_ids, res_names);\n}\n\nfunction checkAll() {\n    var f = document.list_appr_form;\n    var u = f.elements;\n    for (var i=0; i<u.length; i++) {\n        if (u[i].name == 'cb_appr')\n            u[i].checked = f.cb_appr_master.checked;\n    }\n}\n\n</script>\n\n<form method=post name=list_appr_form onsubmit='return check_list_appr_form()'>\n");
            out.print(currentContext.getGUIContext().getLook().startParagraph(subMenu, currentContext.getMessage(ResourceList.WORKFLOW_INFO_SELECT_APPROVERS),  -1));
            out.write("\n<input type=checkbox name=cb_appr_master onclick='checkAll()'>All<br><br>\n<input type=hidden name=step value='");
            // The incoming step value is echoed, escaped, into a hidden field so that the script
            // can return it unchanged to the opener.
            out.print(escapeHtml(StringUtils.checkString(request.getParameter("step"))));
            out.write("'>\n\n    ");

    // Both lists are scoped to the company of the current context, so only that company's users
    // and roles are offered.
    GenSecScuUser u[] = currentContext.getSecurityContext().getUsersInCompany(currentContext.getCompanyId());
    GenSecRolRole r[] = currentContext.getSecurityContext().getAllRolesForCompany(currentContext.getCompanyId());

    // The HashMap is used only as a set of the ids to pre-check; "5,,7" yields the keys 5 and 7,
    // because empty tokens are skipped.
    String ids = StringUtils.checkString(request.getParameter("ids"));
    AustinTokenizer st = new AustinTokenizer(ids, ',');
    HashMap map = new HashMap();
    String tok = null;
    while (st.hasMoreTokens()) {
        tok = st.nextToken();
        System.out.println("tok = " + tok);
        if (null != tok && !tok.equals(""))
            map.put(tok, "");
    }

    // A null array just leaves that section out of the list.
    if (u != null) {
        for (int i=0; i<u.length; i++) {

            String checked = "";
            // Matching uses the bare numeric id as a string, so an ids entry of 5 checks the box
            // for id 5.
            if (map.containsKey(u[i].getUserId() + ""))
                checked = "checked";

            // Each value has the form user_<id>|<escaped name>, which check_list_appr_form splits
            // at the first pipe into the id and name returned to the opener.
            out.println("<input type=checkbox name=cb_appr value='user_" + u[i].getUserId() + "|" + escapeHtml(u[i].getUsername()) + "' " + checked + ">" +
                currentContext.getImageString(10773, "center", 0) + "<b>" + escapeHtml(u[i].getUsername()) + " (user)</b><br>");
        }
    }

    if (r != null) {
        for (int i=0; i<r.length; i++) {

            String checked = "";
            if (map.containsKey(r[i].getRoleId() + ""))
                checked = "checked";

            // Roles use the same value layout with the role_ prefix, so the opener can tell roles
            // from users by the start of each id.
            out.println("<input type=checkbox name=cb_appr value='role_" + r[i].getRoleId() + "|" + escapeHtml(r[i].getRoleName()) + "' " + checked + ">" +
                currentContext.getImageString(10773, "center", 0) + "<b>" + escapeHtml(r[i].getRoleName()) + " (role)</b><br>");
        }
    }

            out.write("\n\n<br>\n");
            // Submitting the form fires its onsubmit handler, which returns the selection through
            // script instead of posting.
            out.print(UtilBean.getSubmitButton(currentContext.getImage(1591), "list_appr_form", true,null));
            out.write("\n");
            out.print(currentContext.getGUIContext().getLook().endParagraph());
            out.write("\n</form>\n</body>\n");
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

            }
            catch ( Throwable _AnyPageProfileErr) {

                // by default the top window is sent back to the start page with the user's locale
                String currentLocale = StringUtils.checkString(currentContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");               
                // The default response to any page error is a script that sends the top window to
                // page 71 with the user's locale setting, falling back to an empty locale.
                String errorMessage="<script language=\"JavaScript\">\ntop.document.location.href = \""+Tools.getURL(71)+"?locale="+currentLocale+"\"\n"+"</script>\n";

                try {
                    // AustinException is not logged here; every other throwable is logged with its
                    // stack trace.
                    if ( ! (_AnyPageProfileErr instanceof AustinException) )  {
                        Logger.getLogger("jsp.footer").error (currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{ "Not an AustinException" }), _AnyPageProfileErr);
                    }
                    // Only when the configuration value exception_visible is exactly "true" and
                    // the user is an Austin user is the redirect replaced by the stack trace shown
                    // as an error.
                    if ("true".equals(Configuration.getValue("exception_visible", "")) && currentContext.isAustin()) {
                        CharArrayWriter cw = new CharArrayWriter(1000);
                        PrintWriter w = new PrintWriter(cw);
                        _AnyPageProfileErr.printStackTrace(w);
                        errorMessage = UtilBean.showError(cw.toString());
                        w.close();
                        w = null;
                        cw = null;
                    }
                } catch (Throwable e) {
                } finally {
                        // Runs even if building the message failed, so the client always receives
                        // either the redirect script or the trace.
                        out.println(errorMessage);
                        errorMessage=null;
                }
            } finally {
                try {
                    // Cleans up the DB context, ends the perf entry begun above, switches to a
                    // transaction and dumps the profile; the commit at the end follows the
                    // optional popup, any failure rolls back, and cleanUp runs again in the inner
                    // finally.
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                    ThreadResource.getResourceForCurrentThread().getPerfLog().end ("Page::"+currentContext.getPageURL(subMenu));
                    ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                    profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                    try {
                        // The profile link appears only when the session holds PERF_POPUP; a
                        // failure here is only logged, so it does not stop the commit.
                        if (currentContext.getSessionContext().getFromSession("PERF_POPUP")!=null && perf_popup!=0) {
                        String requestUrl = Tools.getURL(227) + "?profile_id=" + profileId;

                        String link = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('"+requestUrl+"'); return false;\"",false,null);
                        String msg = "Profile info for " +profileId +" ready at "+link;
                        out.println(UtilBean.showResult(msg));
                        }
                    } catch (Throwable _PRF1) {
                        Logger.getLogger("jsp.footer").error (currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{ "Could not display popup" }), _PRF1);
                    }
                    ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                } catch (Throwable _ANYPrfErr) {
                    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                    _ANYPrfErr.printStackTrace();
                    Logger.getLogger("jsp.footer").error (currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{ "Performance: rollback" }), _ANYPrfErr);
                } finally {
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                }
                // Undoes registerJSP once DB cleanup is done, whether the page succeeded or
                // failed.
                FuzaoThread.unregisterThread();
            }
            // Code run during the request can queue a forward in the GUI context; when one is set,
            // it replaces everything written so far.
            if(null != currentContext && null != currentContext.getGUIContext() && currentContext.getGUIContext().isJSPForwardSet())
            {
            	
            	StringBuffer buffer = new StringBuffer("");
            	HashMap jspForwardParams = currentContext.getGUIContext().getJSPForwardParams();
            	// Builds a query string with '?' before the first pair and '&' before the rest, so
            	// {a=1, b=2} becomes ?a=1&b=2, in whatever order the HashMap iterates.
            	if(null != jspForwardParams && jspForwardParams.size() > 0)
            	{
            		int i = 0;
                    	Iterator itr = jspForwardParams.entrySet().iterator();
                    	while (itr.hasNext())
                    	{
                        	Map.Entry entry = (Map.Entry) itr.next();
                        	String name = (String) entry.getKey();
                        	String value = (String) entry.getValue();
                        	if(i==0)
                        	{
                        		buffer.append("?"+name+"="+value+"");
                        	}else
                        	{
                        		buffer.append("&"+name+"="+value+"");
                        	}
                        	i++;
                	}
            	}
            	
            	// The parameters are turned into UTF-8 bytes and read back as ISO8859-1, so each
            	// non-ASCII character becomes one character per UTF-8 byte in the forward URL.
            	String forwardUrl = (currentContext.getGUIContext().getJSPForwardURL()+new String(buffer.toString().getBytes("UTF-8"),"ISO8859-1"));
            	// Clearing the stored URL keeps a later request from forwarding again to the same
            	// target.
            	currentContext.getGUIContext().setJSPForwardURL(null);
			out.clear();
			
            pageContext.forward(forwardUrl);
            	return;
            }
            out.write("\n");
            out.write("\n"); 
            out.write("\n</html>\n");
        } catch (Throwable t) {
            // Drops partial page output before handing the throwable to the container's error
            // handling.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_qt_stack.empty()) {
                ((Tag) _jspx_qt_stack.pop()).release();
            }
            // Returns the page context to the factory on every path, including the returns that
            // follow a forward.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
