/*
 * Renders an HTML page that lists report-related sections, each shown only when the user's
 * security context grants that section's view action. `_jspService` does all the work in one pass.
 * It binds the request to the current `AustinContext` and forwards to the login URL when the
 * security context is invalid. It then checks page access, logs activity and writes the header
 * with its session-timeout scripts and breadcrumb, then the body and the timing script. Per-thread
 * state from `ThreadResource` (DB context and perf log) is opened at the start and committed or
 * rolled back in a finally block, and a forward URL stored on the GUI context is honoured last.
 * Errors inside the page become a redirect script, while errors outside it go to the page
 * context's exception handling.
 */
package garvitix;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * The class for the reports JSP.
 */
public class reports extends HttpJspBase {
    /**
     * The page id of this page.
     */
    static int subMenu = 344;
    /**
     * Static, so it is shared by every instance; it is set after the first `_jspx_init` call so
     * that later requests skip initialization.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body; `_jspService` calls it at most once, guarded by `_jspx_inited`.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Writes the whole response for one request: access checks, header, sections, timings, then an
     * optional forward. On any return path, including the two early forwards, the outer finally
     * releases the page context. Failures while building the page body are turned into a redirect
     * script rather than rethrown.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        // These start as null so that the outer catch and finally can tell which of them were
        // actually obtained before a failure.
        JspFactory _jspxFactory = null;
        PageContext _jspx_page_context = null;
        JspWriter out = null;
        // Emptied in the outer finally, where each popped entry is released as a `Tag`.
        Stack _jspx_tagStack = new Stack();

        try {
            // Checked once without the lock and again inside it, so concurrent first requests run
            // `_jspx_init` only once.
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
            // Creates the page context with no error page URL, a session, an 8192-character buffer
            // and autoflush on. Per the JSP API, the `out.clear()` calls before each forward below
            // throw if that buffer has already been flushed.
            _jspx_page_context = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            _jspx_page_context.getServletContext();
            _jspx_page_context.getServletConfig();
            // The session value is discarded; it is created because the page context was requested
            // with needsSession set to true.
            _jspx_page_context.getSession();
            out = _jspx_page_context.getOut();

            out.write("<!---- Acme Confidential\n" +
                "-- OCO Source Materials\n" +
                "-- 5724-I68.\n" +
                "-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Acme Ltd. 2000, 2007 - All Rights Reserved.\n" +
                "-- US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                " -- restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
                "-->\n" +
                "\n");
            // Each of these writes emits only a newline and adds nothing but whitespace to the
            // HTML.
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
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");

            // Replaces the ISO-8859-1 content type set before the page context existed with the
            // charset from `Const.CHARSET_VALUE`. That same value is printed later in the meta
            // tag.
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

            out.write("\n");
            out.write("\n");

            out.write("\n\n");

            // sets request context to user
            HTTPUtils.setRequestCtxToCurrent(request);
            // retrieves the appropriate objects
            final AustinContext context = AustinContext.getCurrentContext();
            out.write("\n");
            out.write("\n");
            out.write("<html ");
            // Adds the `dir="RTL"` attribute when the locale is in a bidi region; the same test is
            // repeated for the second html tag in the header and for the `isBidiUser` script flag.
            if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            // always enable profiling
            boolean profile = true;

            /// to register jsps without navigational menu.
            String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
            // Only a request that carries a usable `trigo_login` value loads its user context from
            // the request; otherwise the context keeps whatever the earlier
            // `setRequestCtxToCurrent` call set.
            if (null != trigo_login) {
                // gets user context only if trigo_login is specified.
                context.initializeContextFromRequest(request);
            }


            // redirect to the login page if the user has not logged in
            if (!context.getSecurityContext().isValid()) {
                // Stays null unless `subMenu` is 307 or `trigo_login` was given. Because `subMenu`
                // is 344 here, only the `trigo_login` case keeps a URL: for example, /reports with
                // query trigo_login=x becomes /reports?trigo_login=x, so the login page can send
                // the user back.
                String forwardURL = null;
                if (subMenu == 307 || null != trigo_login) {
                    forwardURL = request.getRequestURI() + "?" + request.getQueryString();
                }

                // Setting null clears any forward URL stored earlier on the GUI context.
                context.getGUIContext().setJSPForwardURL(forwardURL);

                out.write("\n");
                
                // Discards the buffered output so that the forward target writes the whole
                // response; the return skips all page logic, but the outer finally still releases
                // the page context.
                out.clear();
                _jspx_page_context.forward(Tools.getURL(271) + "");
                return;
            }
            try {
                // sets up profiling, will be dumped at the end
                FuzaoThread.registerJSP(context.getPageURL(subMenu));
                // Resets this thread's perf log before beginning the `Page::` entry; that entry is
                // ended in the inner finally just before the log is dumped.
                ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
                ThreadResource.getResourceForCurrentThread().getPerfLog().begin(
                    "Page::" + context.getPageURL(subMenu));

                // determine user access rights to this page
                int oaid = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
                boolean accessValidation = context.getSecurityContext().hasAccess(oaid);

                // This is HACK: allow view access to TrigoEnterprise page object
                // Allow anyone who has pane access to see the page
                if (ObjectActionInfo.getObjectActionName(oaid).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
                    ObjectActionInfo.getObjectActionName(oaid).endsWith("PANE__view") ||
                    ObjectActionInfo.getObjectActionName(oaid).endsWith("SERVER__view")) {
                    accessValidation = true;
                }

                // True only when `subMenu` is none of 87, 272, 222, 332 or 287 and access was not
                // granted. With `subMenu` at 344, this reduces to `!accessValidation`.
                boolean accessDenied = (subMenu != 87 && subMenu != 272 && !accessValidation) &&
                    (subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272);
                // check to see if this is only for Austin users
                boolean austinOnly =
                    (context.getPageAustinOnlyFlag(subMenu) && !context.isAustin());
                // access denied
                if ((accessDenied || austinOnly) && context.getPageId(subMenu).indexOf("HELP_") != 0) {
                    // Does not stop rendering. The header is still written, and the body step
                    // later reads this flag to choose the warning paragraph instead of the
                    // sections.
                    context.setValid(false);
                }

                // set the current page
                context.getGUIContext().setCurrentSubMenu(subMenu);
                // Read once here and used only to choose the company id for the activity log row.
                int company = context.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write(
                    "<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n");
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
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
                out.write("\n");
                out.write("\n");
                // Stays empty unless the `GB18030_enabled` setting is exactly `on`, which is
                // compared case-sensitively against the default `off`.
                String gb18030_style = "";
                String gb18030_enabled = Configuration.getValue("GB18030_enabled", "off");
                if (gb18030_enabled.equals("on")) {
                    gb18030_style = "style=\"font-family:\u5b8b\u4f53-18030\"";
                }

                out.write("\n");
                // Records the browser time at which this script ran; the timing script at the end
                // of the page subtracts it to report client milliseconds. It is assigned again
                // further down, so the later value is the one used.
                out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");
                out.write("\n");
                out.write("\n");
                out.write("<script language=\"JavaScript\">\n");
                out.write("var pagectx = new Object();\n");
                out.write("var oPopup = window.createPopup();\n");
                out.write("\n");
                // Writes the tooltip function `show(obj)`. It puts the selected option's text in a
                // popup table, first shows the popup at zero width to read its scrollWidth, hides
                // it, then shows it at that width, positioned from the mouse event offsets. When
                // nothing is selected (index -1), the table has no text.
                out.write("function show(obj)\n");
                out.write("{   ");
                out.write("\n    ");
                out.write("\n");
                out.write("    var display='<table><tr><td nowrap ");
                // Prints either nothing or the inline font style chosen above into the popup cell
                // markup.
                out.print(gb18030_style);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     ");
                out.write("\n\n");
                out.write("    var selectedIndex = obj.selectedIndex;\n");
                out.write("\n");
                out.write("    // If nothing is selected the index will be -1\n");
                out.write("    // which we don't want to attempt to retrieve the text for...\n");
                out.write("    if (selectedIndex >= 0)\n");
                out.write("    {\n");
                out.write("        display+=obj.options[obj.selectedIndex].text;\n");
                out.write("    }\n");
                out.write("\n");
                out.write("    display+='</td></tr></table>';\n");
                out.write("    oPopup.document.body.innerHTML =display; \n");
                out.write("    var popupBody = oPopup.document.body; \n");
                out.write("    // The following popup object is used only to detect what height the\n");
                out.write("    // displayed popup object should be using the scrollHeight property.\n");
                out.write("    // This is important because the size of the popup object varies\n");
                out.write("    // depending on the length of the definition text. This first\n");
                out.write("    // popup object is not seen by the user.\n");
                out.write("    oPopup.show(0, 0, 0, 25); \n");
                out.write("    var realWidth= popupBody.scrollWidth;\n");
                out.write("    // Hides the dimension detector popup object.\n");
                out.write("    oPopup.hide(); \n");
                out.write("    ");
                out.write("\n    var lefter2 = event.offsetY+0;");
                out.write("\n    var topper2 = event.offsetX+0; \n");
                out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);");
                out.write("\n}");
                out.write("\n</script>\n");
                out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");
                // Starts the server-side timer; it is stopped near the end of the page, and
                // `getDiff` is reported both in the script and to `AustinPerformance`.
                AustinTimer timer = new AustinTimer();

                // update the locale
                String localeparam = request.getParameter("locale");
                // Ignores a missing or empty parameter and the literal text `null`.
                if (null != localeparam && !localeparam.equals("") && !localeparam.equals("null")) {
                    String lg = "";
                    String cn = "";
                    String vnt = "";
                    // Splits on underscores into language, country and variant: `fr_CA` gives
                    // `fr`, `CA`, and an empty variant. Because `StringTokenizer` skips empty
                    // tokens, `_US` gives language `US`.
                    StringTokenizer s = new StringTokenizer(localeparam, "_");
                    if (s.hasMoreTokens()) {
                        lg = s.nextToken();
                        if (s.hasMoreTokens()) {
                            cn = s.nextToken();
                            if (s.hasMoreTokens()) {
                                vnt = s.nextToken();
                            }
                        }
                    }
                    Locale l = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lg, cn, vnt);
                    // The locale changes only when a closest match exists; otherwise the current
                    // locale stays as it is.
                    if (l != null) {
                        context.getLocaleContext().setLocale(l);
                    }
                }

                // log the user activity when the lowest log flag bit is set
                if ((1 & context.getSecurityContext().getLogFlag()) == 1) {
                    int userId = context.getSecurityContext().getUserId();
                    // When `isAustin()` is true, the row uses the context's company id read
                    // earlier; otherwise it uses the security context's own company id.
                    int logCompanyId = context.isAustin() ? company : context.getSecurityContext().getCompanyId();
                    GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),
                        new GenSecLogUseractivity(userId, logCompanyId, subMenu, new java.util.Date()));
                }

                context.getLocalContext().setPage(subMenu);

                // Starts the header timing entry, which ends once the hidden page inputs are
                // written.
                ThreadResource.getResourceForCurrentThread().getPerfLog().begin(
                    "Page::Header::" + context.getPageURL(subMenu));
                if (null != request.getParameter("display_look")) {
                    // Rebuilds the look from the request before its stylesheet is printed further
                    // down, so the chosen look takes effect on this page.
                    context.getGUIContext().buildLook(request.getParameter("display_look"));
                }
                out.write("\n");
                out.write("\n");
                out.write("<html ");
                if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n");
                out.write("<head>\n");
                out.write("<title>");
                out.print(Tools.displayTitle(subMenu));
                out.write("</title>\n");
                out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
                out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
                out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
                out.print(Const.CHARSET_VALUE);
                out.write("\">\n");
                out.write("\n");
                out.print(UtilBean.getHeadFont());
                out.write("\n");
                out.write("<script src=\"/js/tools.js\"></script>\n");
                out.write("\n");
                out.write("\n");
                out.write(
                    "<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
                out.write(
                    "\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
                out.write("\n");
                out.write("\n");
                out.print(context.getGUIContext().getLook().getStyleSheet());
                out.write("\n");
                out.write("\n");
                out.print(UtilBean.getAppFont());
                out.write("\n");
                out.write("\n");
                // The timeout is in seconds, with 1800 as the default. For example, 1800 gives
                // `halfMinute` 1800/6 = 300, a warning threshold of (1800-300)*1000 = 1,500,000
                // ms, and a message argument of 300/60 = 5. Integer division truncates: 100 gives
                // 16, 84000 ms and 0.
                int resetTime = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
                int halfMinute = resetTime / 6;
                out.write("\n");
                out.write("<script language=\"JavaScript\">\n");
                out.write("\n");
                out.write("\n");
                out.write("    setLastPostTime();\n");
                out.write("    \n");
                // Stamps the last-post time on the top window of the parent and of the opener, so
                // timers in related windows see this page's activity.
                out.write("    if (parent){\n");
                out.write("            parent.top.lastPostTime = (new Date()).valueOf();\n");
                out.write("        }//This will take care of any child and parent frame timer issues.\n");
                out.write("    if (opener){\n");
                out.write("            opener.top.lastPostTime = (new Date()).valueOf();\n");
                out.write("        }// This will take care of the scenario where current window is opened as a popup ");
                out.write("\n    \n");
                // Writes `resetTrigoSessionIE4`. Once the time since the last post reaches the
                // threshold, it asks for confirmation, submits the hidden reset form and re-arms
                // for a full interval. Otherwise it re-arms for only the time still remaining
                // before the threshold.
                out.write("    function resetTrigoSessionIE4()\n");
                out.write("    {\n");
                out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
                out.write(
                    "        if (timeSinceLastPost >= ");
                out.print((resetTime - halfMinute) * 1000);
                out.write(")\n");
                out.write("        {\n");
                out.write("            if (window.confirm(\"");
                out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,
                    new Object[]{(halfMinute / 60) + ""}));
                out.write("\"))\n");
                out.write("            {\n");
                out.write("                var f = document.reset_session_form;\n");
                out.write("                f.submit();\n");
                out.write(
                    "                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((resetTime - halfMinute) * 1000);
                out.write(");\n");
                out.write("            }\n");
                out.write("        }\n");
                out.write("        else\n");
                out.write("        {\n");
                out.write(
                    "            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((resetTime - halfMinute) * 1000);
                out.write("-timeSinceLastPost);\n");
                out.write("        }\n");
                out.write("    }\n");
                out.write("\n");
                // Writes the popup variant. Past the threshold, it opens a small centred window
                // and writes a reset form and confirmation script into it; below the threshold, it
                // re-arms for the remaining time.
                out.write("    function resetTrigoSessionPopup(a) {\n");
                out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
                out.write(
                    "        if (timeSinceLastPost >= ");
                out.print((resetTime - halfMinute) * 1000);
                out.write(")\n");
                out.write("        {\n");
                out.write("            h = 100;\n");
                out.write("            w = 100;\n");
                out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
                out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
                out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
                out.write("\n");
                out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
                out.write("            reset_session_window.document.writeln('<html><body>');\n");
                out.write(
                    "            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
                out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
                out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,
                    new Object[]{(halfMinute / 60) + ""}));
                out.write("\"))');\n");
                out.write("            reset_session_window.document.writeln('    {');\n");
                out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
                out.write(
                    "            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((resetTime - halfMinute) * 1000);
                out.write(");');\n");
                out.write("            reset_session_window.document.writeln('    }');\n");
                out.write("            reset_session_window.document.writeln('<\\/script>');\n");
                out.write("            reset_session_window.document.writeln('</body></html>');\n");
                out.write("            reset_session_window.close();\n");
                out.write("        }\n");
                out.write("        else\n");
                out.write("        {\n");
                out.write(
                    "            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((resetTime - halfMinute) * 1000);
                out.write("-timeSinceLastPost);\n");
                out.write("        }\n");
                out.write("    }\n");
                out.write("\n");
                // use the hidden frame if it is IE4 or higher, otherwise a popup window
                out.write(
                    "    if (IE4)\n");
                // The reset form targets the zero-size iframe by name, so submitting it refreshes
                // the session without navigating the visible page.
                out.write(
                    "    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((resetTime - halfMinute) * 1000);
                out.write(");\n");
                out.write("    }\n");
                out.write("    else");
                out.write("\n    {\n");
                // The non-IE4 path only arms the popup variant, which builds its own form when it
                // fires.
                out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((resetTime - halfMinute) * 1000);
                out.write(");\n");
                out.write("    }\n");
                out.write("</script>\n");
                out.write("\n");
                out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
                out.write("\n");
                // Prints toolbar position markup from `UtilBean` between the session script and
                // the dockbar script.
                out.print(UtilBean.getToolbarPos());

                out.write("\n");
                out.write("\n");
                out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
                out.write("\n");
                out.write("<style type=\"text/css\">\n");
                out.write(".coolButton {width: 20; height: 20; margin: 1px;}\n");
                out.write("</style>\n");
                out.write("\n");
                out.write("</head>\n");
                out.write("\n");
                out.write(
                    "<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
                StringBuffer pathOfActiveModule = new StringBuffer();
                StringBuffer str = new StringBuffer();

                TopMenu2 topMenu = context.getMenu(subMenu);
                // The colour scheme comes from the current page's menu before the walk up its
                // parents, so every separator in the breadcrumb uses this one scheme.
                IColorScheme colorSchArr = context.getGUIContext().getColorScheme(topMenu.getColorSchemeName());

                // Breadcrumb format
                pathOfActiveModule.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                // Starts with the current page as plain bold text in a cell that takes the
                // remaining width; only its ancestors become links.
                str.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                str.append("<b><font color='#111111'>");
                str.append(topMenu.getMainPageName());
                str.append("</font></b></td>");

                // Each pass prepends a linked ancestor and a separator. For page C under B under
                // A: the first pass gives link(B) + sep + C, where B still has a parent and so
                // shows its main page name. The second gives link(A) + sep + link(B) + sep + C,
                // where A has no parent and so shows its own name.
                while (topMenu.getParentMenu() != null) {
                    topMenu = topMenu.getParentMenu();
                    // the top-level menu is shown by its name, the others by their main page name
                    String menuName = (topMenu.getParentMenu() == null) ? topMenu.getName() : topMenu.getMainPageName();
                    StringBuffer tmp = str;
                    str = new StringBuffer();
                    str.append(
                        "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");

                    // Each ancestor links to the URL of its own main page and opens in the frame
                    // named `rightframe`.
                    str.append(context.getPageURL(topMenu.getMainPageId()));

                    str.append("'><b><font color='#111111'>");
                    str.append(menuName);
                    str.append("</font></b></a></td>");
                    str.append("<td valign='middle'>" + colorSchArr.getSeparatorImgTag() + "</td>");
                    str.append(tmp);
                }

                pathOfActiveModule.append(str);
                pathOfActiveModule.append("</tr></table>");

                out.write("\n");
                out.write("\n");
                out.write(
                    "<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n");
                out.write("\n");
                out.write("<script language='JavaScript'>\n");
                out.write("\n");
                // All four bookmark variables are declared empty; only the submenu id is filled
                // below, and only for pages that are addable or bookmarkable.
                out.write("var page_bookmark_mylinks_extra = '';\n");
                out.write("var page_bookmark_mylinks_title = '';\n");
                out.write("var page_bookmark_mylinks_submenu_id = '';\n");
                out.write("var page_bookmark_mylinks_groupid = '';\n");

                // Builds an anchor back to this page with the current request parameters. Names
                // and values are URL-encoded as UTF-8, in the order `getParameterNames` gives. For
                // example, a=1 and b=x y become `?a=1&b=x+y`. Only the first value of a
                // multi-valued parameter is kept.
                if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu)) {
                    StringBuffer str1 = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
                    str1.append(context.getPageURL(subMenu));
                    // add parameters
                    Enumeration enums = request.getParameterNames();
                    if (enums.hasMoreElements()) {
                        str1.append("?");
                        String name = (String)enums.nextElement();
                        str1.append(URLEncoder.encode(name, "UTF-8"));
                        str1.append("=");
                        str1.append(URLEncoder.encode(request.getParameter(name), "UTF-8"));
                        while (enums.hasMoreElements()) {
                            str1.append("&");
                            name = (String)enums.nextElement();
                            str1.append(URLEncoder.encode(name, "UTF-8"));
                            str1.append("=");
                            str1.append(URLEncoder.encode(request.getParameter(name), "UTF-8"));
                        }
                    }
                    str1.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
                    str1.append(context.getPageTitle(subMenu));
                    str1.append("</td></a>");
                    String addPageHTML = str1.toString();

                    out.write("\n");
                    out.write("   page_bookmark_mylinks_submenu_id = '");
                    out.print(context.getPageId(subMenu));
                    out.write("';\n");
                    // The script walks three nested first frames and calls `addLink` only when
                    // every level and `LastVisitedModule.instance` exist, so it does nothing
                    // outside that frameset.
                    out.write("   var trigoframe = top.frames[0];\n");
                    out.write("    if (trigoframe != null)\n");
                    out.write("    {\n");
                    out.write("        var contentframe = trigoframe.frames[0];\n");
                    out.write("        if (contentframe != null)\n");
                    out.write("        {\n");
                    out.write("           var leftfrm = contentframe.frames[0];\n");
                    out.write("           if (leftfrm != null\n");
                    out.write("               && leftfrm.LastVisitedModule != null\n");
                    out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
                    out.write("           {\n");
                    out.write("               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    // Escaped for JavaScript because the anchor HTML is placed inside a
                    // single-quoted script string.
                    out.print(StringUtils.escapeForJS(addPageHTML));
                    out.write("');\n");
                    out.write("           }\n");
                    out.write("        }\n");
                    out.write("    }\n");
                }
                out.write("\n");
                out.write("\n");
                out.write("if (window.parent)\n");
                out.write("{\n");
                // Copies the breadcrumb into the parent document's `path_of_active_page` element
                // when there is one. The breadcrumb's own attributes use single quotes, so they do
                // not end this double-quoted string.
                out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
                out.write("    {\n");
                out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(pathOfActiveModule.toString());
                out.write("\";\n");
                out.write("    }\n");
                out.write("}\n");
                out.write("\n");
                out.write("</script>\n");
                out.write("\n");
                // Writes the numeric page id and the page id string as hidden inputs.
                out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='" + context.getPageId(subMenu) + "'>");
                ThreadResource.getResourceForCurrentThread().getPerfLog().end(
                    "Page::Header::" + context.getPageURL(subMenu));

                // Starts the body timing entry; it is ended after either branch below, so the
                // warning path is timed too.
                ThreadResource.getResourceForCurrentThread().getPerfLog().begin(
                    "Page::Body::" + context.getPageURL(subMenu));

                // validate the page - if the user does not have access then display access denied
                // Austin only pages are not accessible to customers
                if (!context.isValid()) {
                    out.println(context.getGUIContext().getLook().startParagraph(subMenu,
                        context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
                    out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) +
                        "<br>");
                    out.println(context.getGUIContext().getLook().endParagraph());
                    context.setValid(true);
                } else {

                    // Defines `SMARTRENDERER` with two localized JavaScript messages, plus
                    // `isBidiUser` and `ignoreLengthCheck`. `ignoreLengthCheck` is true only when
                    // `Const.DEFAULT_LOCALE` is exactly `ja_JP`.
                    out.write("\n\n");
                    out.write("<script>\n");
                    out.write("function smartrenderer()\n");
                    out.write("{\n");
                    out.write("  this.SYNC_FAIL_JS = \"");
                    out.print(context.getJavaScriptMessage(1974));
                    out.write("\";\n");
                    out.write("  this.ITEM_MODIFIED_JS = \"");
                    out.print(context.getJavaScriptMessage(9678));
                    out.write("\";\n");
                    out.write("  return this;\n");
                    out.write("}\n");
                    out.write("\n");
                    out.write(
                        "var  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                    out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false");
                    out.write(";\n");
                    out.write(
                        "\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                    out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
                    out.write(";\n");
                    out.write("\n");
                    out.write("</script>\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    // Created from the request before the sections are written; its table is
                    // printed after the last section.
                    BackLink backLink = new BackLink(request);
                    out.write("\n");
                
                    // Each section is shown only when its own view action is granted, and it uses
                    // the same number for paragraph id, title and description. A user with none of
                    // the five actions sees only the back link.
                    if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_REPORT_CONSOLE__view)) {
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().startParagraph(308, context.getPageTitle(308), 308,
                            request));
                        out.print(context.getPageDescription(308));
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                                
                    }
                    out.write("\n");

                    // Same pattern for page 309, guarded by the report definition view action.
                    if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_REPORT_DEF__view)) {
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().startParagraph(309, context.getPageTitle(309), 309,
                            request));
                        out.print(context.getPageDescription(309));
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                                
                    }
                    out.write("\n");

                    // Same pattern for page 310, guarded by the report view action.
                    if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_REPORT_VIEW__view)) {
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().startParagraph(310, context.getPageTitle(310), 310,
                            request));
                        out.print(context.getPageDescription(310));
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                                
                    }
                    out.write("\n");

                    // Same pattern for page 104, guarded by the user-defined logs console view
                    // action.
                    if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE__view)) {
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().startParagraph(104, context.getPageTitle(104), 104,
                            request));
                        out.print(context.getPageDescription(104));
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                                
                    }
                    out.write("\n");

                    // Same pattern for page 312, guarded by the supplier history view action.
                    if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SUPPLIER_HISTORY__view)) {
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().startParagraph(312, context.getPageTitle(312), 312,
                            request));
                        out.print(context.getPageDescription(312));
                        out.write("\n");
                        out.print(context.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                                
                    }
                    out.write("\n");

                    // Printed only on the valid branch, after whichever sections were shown.
                    out.print(backLink.displayBackTable());

                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n<!-- start footer -->\n\n");
                }

                ThreadResource.getResourceForCurrentThread().getPerfLog().end(
                    "Page::Body::" + context.getPageURL(subMenu));

                out.write("\n\n");
                // write out the client and server timings
                out.write("<script>\n");
                // Builds `sPerformance` as the milliseconds since `initialTime`; the server time
                // is appended right after.
                out.write("if (null != initialTime)\n");
                out.write("{\n");
                out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
                out.write("}\n");

                // A failure to stop or report the timer is printed and swallowed, so it neither
                // aborts the page nor reaches the error redirect below.
                try {
                    timer.stop();
                    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
                    // Add up the values
                    AustinPerformance.update(subMenu, timer.getDiff());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                out.write("\n");
                out.write("// alert(sPerformance);\n");
                out.write("</script>\n");
                out.write("\n");
                // Writes the look's bottom row for this page before the closing body and html
                // tags.
                out.println(context.getGUIContext().getLook().displayBottomRow(subMenu));

                out.write("\n\n");
                out.write("</body>\n");
                out.write("</html>\n");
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
                out.write("\n");
                out.write("\n\n");

                out.write("\n");

            } catch (Throwable t) {
                // The default response to any failure in the page is a script that sends the top
                // window to `Tools.getURL(71)`, carrying the user's saved locale setting, or an
                // empty value when none is set.
                String errorString =
                    "<script language=\"JavaScript\">\ntop.document.location.href = \"" +
                    Tools.getURL(71) +
                    "?locale=" +
                    StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
                        "DEFAULT_INSTANCE"), "") +
                    "\"\n" +
                    "</script>\n";

                try {
                    // Only throwables that are not an `AustinException` are logged here.
                    if (!(t instanceof AustinException)) {
                        Logger.getLogger("jsp.footer").error(
                            context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                new Object[]{"Not an AustinException"}), t);
                    }
                    // Replaces the redirect with the stack trace only when the `exception_visible`
                    // setting is exactly `true` and `isAustin()` holds.
                    if ("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin()) {
                        // for Austin debugging - show the stack trace to Austin users
                        CharArrayWriter caw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(caw);
                        t.printStackTrace(pw);
                        errorString = UtilBean.showError(caw.toString());
                        pw.close();
                    }

                } catch (Throwable st) {
                    //do nothing
                } finally {
                    // Runs even when logging or trace formatting fails, so the response always
                    // gets either the redirect script or the trace.
                    out.println(errorString);
                }


            } finally {
                try {
                    // Runs whether the page succeeded or failed. The `Page::` perf entry is ended
                    // before `dump`, and `useTransaction` precedes `dump` and the popup step, with
                    // `commit` after them. A throw anywhere in this block rolls back instead.
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));
                    ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                    // The id returned by `dump` is used only to build the profile link below.
                    int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

                    // display the profile if requested
                    try {
                        // Shows the link only when the session holds a `PERF_POPUP` value;
                        // `profile` is always true here. A failure here is logged and does not
                        // prevent the commit.
                        if (null != context.getSessionContext().getFromSession("PERF_POPUP") &&
                            profile) {
                            // Builds the popup URL by appending `profile_id` to the URL
                            // `Tools.getURL(227)` returns.
                            String url = Tools.getURL(227) + "?profile_id=" + profileId;
                            String link = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>",
                                "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
                            out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + link));
                        }
                    } catch (Throwable t) {
                        Logger.getLogger("jsp.footer").error(
                            context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                new Object[]{"Could not display popup"}), t);
                    }
                    ThreadResource.getResourceForCurrentThread().getDBContext().commit();

                } catch (Throwable t) {
                    // Undoes the DB work of this block when cleanup, `dump` or `commit` throws,
                    // then prints and logs the error.
                    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                    t.printStackTrace();
                    Logger.getLogger("jsp.footer").error(
                        context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                            new Object[]{"Performance: rollback"}), t);
                } finally {
                    // Runs after either commit or rollback, so the DB context is cleaned up both
                    // before and after the transaction.
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                }
                // Pairs with `registerJSP` at the start of the page block.
                FuzaoThread.unregisterThread();
            }
            //add 'JSP Forwarding' logic so that we can forward request to a different JSP directly in our trigo framework.
            if (null != context
                && null != context.getGUIContext()
                && context.getGUIContext().isJSPForwardSet()) {
                StringBuffer params = new StringBuffer("");
                HashMap forwardParamsMap = context.getGUIContext().getJSPForwardParams();
                // Appends each entry as given, without encoding: the first is prefixed with `?`
                // and the rest with `&`. For example, {a=1, b=2} gives `?a=1&b=2`, in the map's
                // iteration order.
                if (null != forwardParamsMap && forwardParamsMap.size() > 0) {
                    Set entrySet = forwardParamsMap.entrySet();
                    int i = 0;
                    for (Iterator it = entrySet.iterator(); it.hasNext();) {
                        Map.Entry entry = (Map.Entry)it.next();
                        String paramName = (String)entry.getKey();
                        String paramValue = (String)entry.getValue();
                        if (i == 0) {
                            params.append("?" + paramName + "=" + paramValue + "");
                        } else {
                            params.append("&" + paramName + "=" + paramValue + "");
                        }
                        i++;
                    }
                }
                // Re-reads the UTF-8 bytes as ISO-8859-1, so each non-ASCII character becomes one
                // character per UTF-8 byte; for example, é becomes two characters.
                String forwardParamsEncoded = new String(params.toString().getBytes("UTF-8"), "ISO8859-1");
                // Clearing the stored URL before forwarding stops the forward from being taken
                // again the next time this GUI context is checked.
                String url = (context.getGUIContext().getJSPForwardURL() + forwardParamsEncoded);
                //resetting forwarding related stuffs
                context.getGUIContext().setJSPForwardURL(null);
                //forward to a different page
                out.clear();
                // Same buffer rule as the login forward: what is still buffered is discarded and
                // the target writes the response.
                _jspx_page_context.forward(url);
                return;
            }
            //end of 'JSP Forwarding' logic
            out.write("\n");
            out.write("\n");

            out.write("\n");
        } catch (Throwable t) {
            // Drops any buffered partial page before the page context handles the throwable. No
            // error page was named when the page context was created.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (_jspx_page_context != null) {
                _jspx_page_context.handlePageException(t);
            }
        } finally {
            // Runs on every path, including both forward returns: it releases any tags still on
            // the stack, then returns the page context to the factory if one was obtained.
            while (!_jspx_tagStack.empty()) {
                ((Tag)_jspx_tagStack.pop()).release();
            }
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(_jspx_page_context);
            }
        }
    }
}
