/*
 * Serves a small popup page where a logged-in user ticks CatDifferenceEnum display options and
 * sends the choice back to the window that opened it. _jspService first checks the login state and
 * page access for subMenu, and forwards to Tools.getURL(271) if either check fails. It then writes
 * the HTML: checkboxes built by createCb, plus inline JavaScript that passes the selected ids and
 * names to opener.postRes. If rendering throws, the page writes a script that sends the top window
 * to a start page instead. Every exit from the inner try closes the performance log and commits or
 * rolls back the thread's database context, and any forward URL left in the GUI context is
 * followed after that.
 */
package utils;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.CatDifferenceEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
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

public class select_diff_cat_items extends HttpJspBase {

    /**
     * Identifies this page in every context lookup (page URL, page id, Austin-only flag), in the
     * exemption list of the access check and in the login check against 307. It is static and not
     * final, so all requests share one value.
     */
    static int subMenu = 162;

    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/utils/select_diff_cat_items.jsp#1 $";
    static final String cvsTagName = "$Name$";

    /**
     * Builds one checkbox whose value is the int code and the enum's num field joined by a pipe,
     * followed by the enum's toString label. For value 1 the value attribute is '1|' followed by
     * that constant's num. The page script splits at the first pipe, so the text after it, the num
     * field, is what gets reported as the name.
     */
    public String createCb(AustinContext _context, int value) {
        return "<input type=checkbox name=cb_diff_cat_items value='"+value+"|"+CatDifferenceEnum.getEnumFromIntValue(value).num+"'>"+CatDifferenceEnum.getEnumFromIntValue(value).toString();
    }

    /**
     * Static, so the double-checked block in _jspService calls _jspx_init at most once per loaded
     * class; the method body is empty.
     */
    static private boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Object page = this;

        // Popped and released in the outer finally; the shown code pushes nothing onto it.
        Stack _jspx_tags = new Stack();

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
            // The arguments are: no error page URL, a session is required, an 8192-character
            // buffer and autoflush on. The buffer is what lets out.clear() discard written output
            // before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
    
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
 // Replaces the ISO-8859-1 content type with the configured charset. Only newlines have been
 // written by this point, so the response is not yet committed.
 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
      out.write("\n\n");

  HTTPUtils.setRequestCtxToCurrent(request);
  AustinContext _context = AustinContext.getCurrentContext();
  
      out.write("\n\n<html ");
 // Adds dir="RTL" to the html tag when the context locale is in a bidi region.
 if (LocaleUtils.isBidiRegion(_context.getLocaleContext().getLocale())) out.write(" dir=\"RTL\" "); 
      out.write(">\n");

    boolean bPerfPopup = true;
         
    // Login Stuff
    String new_password = StringUtils.checkString(request.getParameter("trigo_login"), null);
    // A trigo_login parameter means a login form posted here, so the context is rebuilt from the
    // request before validity is checked.
    if (new_password != null) {
    	_context.initializeContextFromRequest(request);
    }
  
    // For an invalid session, the page forwards to the Tools.getURL(271) page and returns before
    // any page markup is written.
    if (! _context.getSecurityContext().isValid()) {
		String url = null;


		//If the page requires login and the user reached it by a pasted URL or the browser's back button,
		//remember the URL to return to after login
		if(subMenu == 307 || new_password != null){
			// Saves the full URI plus query string as the return target, but only for page 307 or
			// a login post. Since subMenu is 162, only the login post case applies, and otherwise
			// url stays null when it is stored.
			url = request.getRequestURI() + "?" + request.getQueryString();
		}
		_context.getGUIContext().setJSPForwardURL(url);
		        out.write("\n");
         out.clear();
         pageContext.forward(Tools.getURL(271) + "");
         return;
    }

	try {
    	// Registers the page with the thread and restarts its performance log under "Page::" plus
    	// the page URL. The finally block ends the log with the same key.
    	FuzaoThread.registerJSP(_context.getPageURL(subMenu));
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" +_context.getPageURL(subMenu));

        //Calculate Page Access
        int _pageaction_id = ObjectActionInfo.getObjectActionId( _context.getPageId(subMenu) + "__view");
        // Access comes from the page's "__view" action. The enterprise action, or any action name
        // ending in PANE__view or SERVER__view, is granted regardless of the security context.
        boolean bHasAccess = _context.getSecurityContext().hasAccess(_pageaction_id);
        if (ObjectActionInfo.getObjectActionName(_pageaction_id).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
             ObjectActionInfo.getObjectActionName(_pageaction_id).endsWith("PANE__view") ||
             ObjectActionInfo.getObjectActionName(_pageaction_id).endsWith("SERVER__view")) {
          bHasAccess = true;
        }
        // Because 162 is in none of the listed exemptions, this reduces to !bHasAccess for this
        // page.
        boolean bAccessDenied = subMenu != 87 &&
                                  subMenu != 272 &&
								  !bHasAccess &&
                                  subMenu != 222  && 
                                  subMenu != 332 &&
                                  subMenu != 287 &&
                                  subMenu != 272 ;
        // True when the page is flagged Austin-only and the current user is not Austin.
        boolean bEngr = (_context.getPageAustinOnlyFlag(subMenu) && (!_context.isAustin()));
        // Page ids that start with "HELP_" stay reachable even when access is denied. Other pages
        // mark the context invalid, discard buffered output and forward to the Tools.getURL(271)
        // page.
        if ((bAccessDenied || bEngr) && _context.getPageId(subMenu).indexOf("HELP_")!=0) { // Valid Help page if No access to other pages
            _context.setValid(false);
            out.clear();
            pageContext.forward(Tools.getURL(271) + "");
            return;
        }
        _context.getGUIContext().setCurrentSubMenu(subMenu);
	    _context.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n<!--i18n_begin by devuser, 2004-07-17 -->\n");
      out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<!--i18n_end                            -->\n");
      out.write("\n\n<html>\n<head>\n<title>Trigo</title>\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n");
      out.print( _context.getGUIContext().getLook().getStyleSheet());
      out.write("\n");
      out.print( UtilBean.getAppFont() );
      out.write("\n</head>\n<body bgcolor=\"");
      out.print( _context.getGUIContext().getLook().getMainCellBackGround() );
      // The script loop relies on f.cb_diff_cat_items being a collection, which holds because two
      // checkboxes share that name; the master box has another name and is skipped. With only
      // value 1 ticked, res_ids becomes '1' in quotes. With both ticked, all stays true and both
      // lists become "All". With none ticked, the message below is shown instead.
      out.write("\">\n<script language='JavaScript'>\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_list_diff_cat_items_form() {\n    var f = document.list_diff_cat_items_form;\n    var cb = f.cb_diff_cat_items;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n    var all = true;\n    for (var i=0; i<cb.length; i++) {\n        if (cb[i].checked) {\n            var both = cb[i].value;\n            var diff_cat_itemsPipe = both.indexOf('|');\n            var id = both.substring(0, diff_cat_itemsPipe);\n            var name = both.substring(diff_cat_itemsPipe+1, both.length);\n            if (!first) {\n                res_ids += \", \";\n                res_names += \", \";\n            }\n            res_ids += \"'\" + id + \"'\";\n            res_names += \"'\" + name + \"'\";\n            first = false;\n        }\n        else\n            all = false;\n    }\n    if (res_ids == \"\")\n        showError(\"");
      out.print( _context.getMessage(ResourceList.CONTENT_ERROR_SELECT_ONE_DISPLAY_ITEM ));
      // returnToParent hands the result to opener.postRes only while the opener window is still
      // open; otherwise it alerts and drops the selection.
      out.write("\");\n    else {\n        if (all) {\n            res_ids = \"All\";\n            res_names = \"All\";\n        }\n        returnToParent(res_ids, res_names);\n    }\n    return false;\n}\nfunction returnToParent(res_ids, res_names) {\n    if (!isHere())\n        alert(\"Source window closed. Operation canceled\");\n    else\n        opener.postRes(res_ids, res_names);\n}\n\nfunction checkAll() {\n    var f = document.list_diff_cat_items_form;\n    var cb = f.cb_diff_cat_items;\n    for (var i=0; i<cb.length; i++) {\n        cb[i].checked = f.cb_diff_cat_items_master.checked;\n    }\n}\n</script>\n\n<form method=post name=list_diff_cat_items_form onsubmit='return check_list_diff_cat_items_form()'>\n");
      // Wraps the checkboxes and submit button in a paragraph; the endParagraph call below closes
      // it.
      out.print( _context.getGUIContext().getLook().startParagraph(subMenu, "Select display option", -1));
      out.write("\n<input type=checkbox name=cb_diff_cat_items_master onclick='checkAll()'>All<br><br>\n");
      out.print( createCb(_context, 1) );
      out.write("<br>\n");
      out.print( createCb(_context, 0) );
      out.write("<br>\n<br>\n");
      out.print( UtilBean.getSubmitButton(_context.getImage(1591),"list_diff_cat_items_form", true, null));
      out.write("\n");
      out.print( _context.getGUIContext().getLook().endParagraph());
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
} catch (Throwable t) {
    // Redirect the whole window back to the start page in the user's locale
    String locale = StringUtils.checkString(_context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    // The locale falls back to an empty string when the user setting is missing. With locale "fr"
    // the script sets top.document.location.href to the Tools.getURL(71) URL plus "?locale=fr".
    String errorOutput = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + locale + "\"\n" + "</script>\n";
    try {
        if (!(t instanceof AustinException)) {
            Logger.getLogger("jsp.footer").error(_context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), t);
        }
        // Only when the exception_visible setting is exactly "true" and the user is Austin does
        // the redirect give way to the printed stack trace.
        if ("true".equals(Configuration.getValue("exception_visible", "")) && _context.isAustin()) {
            CharArrayWriter stackTraceBuffer = new CharArrayWriter(1000);
            PrintWriter stackTraceWriter = new PrintWriter(stackTraceBuffer);
            t.printStackTrace(stackTraceWriter);
            errorOutput = UtilBean.showError(stackTraceBuffer.toString());
            stackTraceWriter.close();
        }
    } catch (Throwable ignored) {
    } finally {
        // Runs in finally, so the redirect or stack trace is written even if logging or trace
        // formatting throws.
        out.println(errorOutput);
    }
} finally {
        //Final Perf Popup update
        try {
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" +_context.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            // dump returns the profile id that the optional popup link below passes as profile_id.
            int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
            try {
                // Shown only when the session holds PERF_POPUP; bPerfPopup is always true on this
                // page. A failure here is logged and swallowed, so the commit below still runs.
                if (_context.getSessionContext().getFromSession("PERF_POPUP") != null ) {
                    if (bPerfPopup) {
                        String dialogURL = Tools.getURL(227) + "?profile_id=" + profile_id;
                        String dialogLink = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + dialogURL + "'); return false;\"", false, null);
                        out.println(UtilBean.showResult( "Profile info for " + profile_id + " ready at " + dialogLink));
                    }
                }
            } catch (Throwable t) {
                Logger.getLogger("jsp.footer").error(_context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), t);
            }
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        } catch (Throwable t) {
            // Any failure while closing the performance log or committing rolls the database
            // context back. The finally block then cleans up the context whether or not the commit
            // succeeded.
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            t.printStackTrace();
            Logger.getLogger("jsp.footer").error(_context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), t);
        } finally {
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }
        FuzaoThread.unregisterThread();
}
    
        // Reached only when the inner try completes or fails without returning. A forward URL set
        // in the GUI context by that work is followed here.
        if (null != _context && null != _context.getGUIContext() ) {   
            if ( _context.getGUIContext().isJSPForwardSet() ) {     
                StringBuffer sb = new StringBuffer("");
                HashMap<String , String> map = _context.getGUIContext().getJSPForwardParams();    
                // Appends each parameter unencoded, "?" before the first and "&" before the rest,
                // in HashMap order, which is unspecified. For example {a=1} gives "?a=1".
                if (null != map && map.size()>0) {    
                    int i=0;
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                
                        if (i==0) {
                            sb.append("?" + key + "=" + value + "");
                        } else {
                            sb.append("&" + key + "=" + value + "");
                        }
                        i++;
                    }    
                }    
                // Reinterprets the UTF-8 bytes as ISO8859-1, so each non-ASCII character becomes
                // one character per byte, for example two for "é".
                String forwardURL = _context.getGUIContext().getJSPForwardURL() + new String(sb.toString().getBytes("UTF-8"), "ISO8859-1");   
              _context.getGUIContext().setJSPForwardURL(null); 

                out.clear();    
                pageContext.forward(forwardURL);   
                return;    
            }  
        }    
    
      out.write("\n");
      out.write("\n");
      out.write("\n</html>\n");
    } catch (Throwable t) {
        // Discards any partial page before the container's page-exception handling takes over.
        if (out != null && out.getBufferSize() != 0) out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        while (!_jspx_tags.empty()) ((Tag) _jspx_tags.pop()).release();
        // Returns the page context to the factory only if one was obtained; a failure before
        // getPageContext leaves _jspxFactory or pageContext null.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
