/*
 * Serves a help page answering how to create a purchase-order report, whose body currently only
 * says the topic is under construction. Each request binds the request to the current context and
 * checks that the user's session is valid, forwarding to a logon page when it is not. Otherwise it
 * registers the page on the thread, starts a performance log, checks page access and writes a
 * fixed header and body. In a finally block it cleans up and commits the thread's database
 * context, closes the performance log and unregisters the thread. Last, it honours any forward URL
 * stored in the GUI context.
 */
package help.analysis;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.help.HelpTools;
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

public class order_report_analysis_help extends HttpJspBase {
    /**
     * Page number passed to every context lookup below (page URL, page id, Austin-only flag,
     * current submenu). With the value 40, each comparison against 307, 87, 272, 222, 332 or 287
     * is false.
     */
    static int subMenu = 40;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/analysis/order_report_analysis_help.jsp#1 $";
    static final String cvsTagName = "$Name$";
    /**
     * Set once the one-time init at 57-61 has run, so later requests skip the synchronized block.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty, so the first-request init only flips the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        // Tags pushed here are released in the outer finally at 294; nothing is pushed in this
        // method.
        Stack _jspx_iterTagStack = new Stack();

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
            // Replaced at 91 with the configured charset; only whitespace has been buffered by
            // then.
            response.setContentType("text/html;charset=ISO-8859-1");
            // An 8192-byte buffer with autoflush and a session; buffering lets out.clear() at 126
            // and 276 drop written output before forwarding.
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
            out.write("\n");
            out.write("\n\n");
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");

            String redirectURL;

            // The request is bound to the current context before that context is read at 99.
            HTTPUtils.setRequestCtxToCurrent(request);

            AustinContext austinCtx = AustinContext.getCurrentContext();

            out.write("\n\n<html ");
            // Right-to-left locales get dir="RTL" on the html element.
            if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            int showPerformancePopup = 1;
            String parmValue = null;
            // A trigo_login parameter marks a request that must (re)initialise the context from
            // its own parameters at 111.
            parmValue = StringUtils.checkString((String) request.getParameter("trigo_login"), null);
            if (null != parmValue) {
                austinCtx.initializeContextFromRequest(request);
            }

            /** Check for valid user **/
            if (!austinCtx.getSecurityContext().isValid()) {

                // With subMenu 40 the first test is false, so the requested URL and query are kept
                // only when trigo_login was sent; otherwise the stored forward URL is cleared.
                if (subMenu == 307 || null != parmValue) { // keep the requested page so it can be reopened after logon
                    redirectURL = request.getRequestURI() + "?" + request.getQueryString();
                } else {
                    redirectURL = null;
                }

                austinCtx.getGUIContext().setJSPForwardURL(redirectURL);

                out.write("\n");
                out.clear();
                // Buffered output is cleared before forwarding to the logon page. The return skips
                // the inner try at 130, so no thread registration or database cleanup happens, but
                // the outer finally still releases the page context.
                pageContext.forward(Tools.getURL(271) + "");
                return;
            }
            try {
                // Paired with FuzaoThread.unregisterThread() at 249, which runs in the finally for
                // every outcome of this try.
                FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));// register the context to the current thread

                // Performance logs
                ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
                // The same "Page::" label is passed to end() at 224 so the timing brackets the
                // page.
                ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + austinCtx.getPageURL(subMenu));

                // Access is checked against the action named after the page id plus "__view".
                int pageObjectActionId = ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu) + "__view");
                boolean hasAccess = austinCtx.getSecurityContext().hasAccess(pageObjectActionId);
                // Actions named PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
                // SERVER__view, grant access regardless of the security check.
                if (ObjectActionInfo.getObjectActionName(pageObjectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
                        ObjectActionInfo.getObjectActionName(pageObjectActionId).endsWith("PANE__view") ||
                        ObjectActionInfo.getObjectActionName(pageObjectActionId).endsWith("SERVER__view")) {
                    hasAccess = true;
                }
                // For subMenu 40 this reduces to !hasAccess, because every listed page number
                // differs from 40.
                boolean toLogOff = ((subMenu == 87) || (subMenu == 272) || hasAccess || (subMenu == 222) ||
                        (subMenu == 332) || (subMenu == 287) || (subMenu == 272)) ? false : true;
                // True only when the page is flagged Austin-only and the context is not Austin.
                boolean noAusOnly = (!(austinCtx.getPageAustinOnlyFlag(subMenu) && !austinCtx.isAustin())) ? false : true;

                // A page id starting with "HELP_" keeps the session valid even without access; any
                // other page marks the context invalid. In both cases this page's output continues
                // below.
                if ((toLogOff || noAusOnly) && austinCtx.getPageId(subMenu).indexOf("HELP_") == 0) {
                    // help pages stay accessible; access is only revoked for other pages
                }
                else if (toLogOff || noAusOnly) {
                    austinCtx.setValid(false);
                }

                // record the current page
                austinCtx.getGUIContext().setCurrentSubMenu(subMenu);
                austinCtx.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                // Besides the title bar, this writes a search_text() script that upper-cases the
                // keyword and submits search_form. The form markup written at 164-166 sits inside
                // an HTML comment, so the browser renders no form.
                out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
                // Localised product/version message for the title bar.
                out.print(austinCtx.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
                out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
                // Action URL of the commented-out search form.
                out.print(HelpTools.getURL(7));
                out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                // Question heading and placeholder body text of this help topic.
                out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>How can I create a report on purchase orders?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nHelp on this topic is in construction.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n\n\n\n            <p>&nbsp;</p>\n");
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
                out.write("\n");
                out.write("\n\n");
                out.write("\n");
            } catch (Throwable t) {
                // by default send the browser to the error page
                StringBuilder defaultErrorString = new StringBuilder(0);
                // Empty string when the user has no locale setting, giving "?locale=" in the
                // redirect.
                String locale = StringUtils.checkString(austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                // The default error output is a script that sends the top window to the error
                // page, Tools.getURL(71), carrying the locale.
                defaultErrorString.append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(71)).append("?locale=").append(locale).append("\"\n").append("</script>\n");
                String htmlErrorString = defaultErrorString.toString();
                // The finally prints htmlErrorString even if logging or trace formatting throws,
                // so the default redirect script is the fallback.
                try {
                    // AustinException is not logged here; any other throwable is logged with its
                    // trace.
                    if (!(t instanceof AustinException)) {
                        Logger.getLogger("jsp.footer").error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), t);
                    }

                    // The stack trace is shown in place of the redirect only when configuration
                    // exception_visible is "true" and the context is Austin.
                    if ("true".equals(Configuration.getValue("exception_visible", "")) && austinCtx.isAustin()) {
                        final CharArrayWriter caw = new CharArrayWriter(1000);
                        final PrintWriter pw = new PrintWriter(caw);
                        t.printStackTrace(pw);
                        String stackTrace = caw.toString();
                        htmlErrorString = UtilBean.showError(stackTrace);
                        pw.close();
                    }

                } catch (Throwable tt) {
                    // ignored; the default error message is shown
                } finally {
                    // write the error output
                    out.println(htmlErrorString);
                }
            } finally {
                // The order is clean up, end the perf log, reopen a transaction, dump the profile,
                // optionally show the popup, then commit. Any throwable rolls back and is logged,
                // and the finally at 247 cleans the context up again.
                try {
                    {
                        // if something went wrong in the transaction, we just clean it up, no need to display it
                        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                        ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + austinCtx.getPageURL(subMenu));
                        ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                        // Dump the performance log
                        int profile = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                        try {
                            // showPerformancePopup is 1, so the button appears whenever the
                            // session holds PERF_POPUP.
                            if ((austinCtx.getSessionContext().getFromSession("PERF_POPUP") != null) && showPerformancePopup != 0) {
                                // output the button
                                String action_url = Tools.getURL(227) + "?profile_id=" + profile;
                                String params = "onClick=\"openTrigoPopupWin('" + action_url + "'); return false;\"";
                                String button_text = "<b><u> Page Profile </u></b>";
                                String b = UtilBean.getSubmitButtonJS(button_text, params, false, null);
                                out.println(UtilBean.showResult("Profile info for " + profile + " ready at " + b));
                            }
                        } catch (Throwable t) {
                            // A popup failure is logged and swallowed so the commit at 240 still
                            // runs.
                            Logger.getLogger("jsp.footer").error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), t);
                        }
                        ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                    }
                } catch (Throwable t) {
                    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                    t.printStackTrace();
                    Logger.getLogger("jsp.footer").error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), t);
                } finally {
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                }
                // Runs after the commit or rollback, so the thread's context is released last.
                FuzaoThread.unregisterThread();// Cleanup the context resources for the current thread
            }
            // A forward can be stored in the GUI context while the page runs; it is handled here
            // after the database work has finished.
            if ((null != austinCtx) && (null != austinCtx.getGUIContext()) && austinCtx.getGUIContext().isJSPForwardSet()) {
                String redirectURL_YES = "";
                StringBuffer backURLParams = new StringBuffer("");
                String _keyName = "";
                String _keyValue = "";

                HashMap jspForwardParams = austinCtx.getGUIContext().getJSPForwardParams();
                // Parameters are joined in HashMap iteration order. For example {a=1, b=2} yields
                // "?a=1&b=2", with "?" only before the first.
                if (null != jspForwardParams && (jspForwardParams.size() > 0)) {
                    int paramCount = 0;
                    for (Object key : jspForwardParams.entrySet()) {
                        Map.Entry forwardParam = (Map.Entry) key;
                        _keyName = (String) forwardParam.getKey();
                        _keyValue = (String) forwardParam.getValue();
                        if (paramCount == 0) {
                            backURLParams.append("?" + _keyName + "=" + _keyValue + "");
                        } else {
                            backURLParams.append("&" + _keyName + "=" + _keyValue + "");
                        }

                        paramCount++;
                    }
                }
                // The UTF-8 bytes of the parameter string are read back as ISO-8859-1, one char
                // per byte. For example, "é" (two bytes) becomes two characters.
                redirectURL_YES = austinCtx.getGUIContext().getJSPForwardURL() + new String(backURLParams.toString().getBytes("UTF-8"), "ISO8859-1");

                // The stored URL is cleared before forwarding, so it is used only once.
                austinCtx.getGUIContext().setJSPForwardURL(null);
                out.clear();
                pageContext.forward(redirectURL_YES);
                return;
            }

            out.write("\n");
            out.write("\n");
            out.write("\n");
            return;

        } catch (Throwable t) {
            // Partial page output is discarded before the error page takes over.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // Releases any tags left on the stack, whether the request ended normally or by
            // exception.
            while (!_jspx_iterTagStack.empty()) {
                ((Tag) _jspx_iterTagStack.pop()).release();
            }
            // Returns the page context to the factory; it is skipped only when getDefaultFactory
            // was never reached.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
