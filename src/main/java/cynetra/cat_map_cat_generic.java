/*
 * Serves a page that maps categories of one category tree (the source hierarchy) to categories of
 * another (the destination) and stores those mappings. Each request runs through _jspService. It
 * checks the session and the page permission, then writes the shared header, the session-timeout
 * script and the breadcrumb. A SelectBeanManager lets the user pick the two trees, and at sequence
 * 3 the page draws a drill-down of the source tree whose nodes open a popup for choosing
 * destination categories. Between posts the map object and a per-source-category string of
 * destination ids live in the session under CategoryTreeMap and ExtraAttribs, and the doit
 * parameter picks the step: edit or a destination pick reloads them, submit_map locks both trees
 * and saves one category's mappings, and refocus only redraws.
 */
package cynetra;

import com.ibm.ccd.common.audit.AuditLog;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.LockObjectEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.Enqueue;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.CategoryTreeView;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCategoryTree;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ICategoryTreeMap;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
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
 * Request handler for the page identified by subMenu. The JSP base class calls _jspService for
 * each request, and that method does all of the work.
 */
public class cat_map_cat_generic extends HttpJspBase {

    /**
     * Page number passed to every lookup in a request: page URL, page id, title, menu,
     * permissions, activity log and performance records. It is static and not final, so changing
     * it changes the page identity for every instance. While it holds 109, the test for 307 in the
     * login check below never matches.
     */
    static int subMenu = 109;

    /**
     * Guards the one-time call to _jspx_init at the top of _jspService. The flag is tested once
     * without a lock and again inside a synchronized block, so a thread that waited for the lock
     * does not run the initializer a second time.
     */
    static private boolean _jspx_inited = false;

    /**
     * Has no work to do; _jspService calls it once, before _jspx_inited is first set.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Writes the whole page for one request and runs whichever mapping step the parameters select.
     * All output goes through a buffered JspWriter, so the clear-and-forward paths work only while
     * nothing has been flushed to the client.
     */
    public void _jspService(HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Stack _jspx_TagStack = new Stack();

        try {
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Page context with a session, an 8192-character buffer and autoflush. The buffer is
            // what lets out.clear throw away page output before a forward, as long as the buffer
            // has not yet filled and flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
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
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n\n");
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

            // Replaces the ISO-8859-1 content type set above with the configured charset. The
            // replacement takes effect because the response has not been committed yet.
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

            out.write("\n\n");
            out.write("\n\n");

            // Binds this request to the current thread's context, so
            // AustinContext.getCurrentContext returns the state for this user and page. Everything
            // below reads that one context object.
            HTTPUtils.setRequestCtxToCurrent(request);
            AustinContext austinContext = AustinContext.getCurrentContext();

            out.write("\n\n<html ");
            // Right-to-left locales get dir=RTL on the html element. The same test is repeated for
            // the second html tag and for the isBidiUser script variable.
            if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext()
                    .getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            // Decides, together with the PERF_POPUP session entry, whether the page-profile link
            // is offered in the final block. It holds true throughout, so the session entry alone
            // decides.
            boolean dumpPerf = true;
            // A non-empty trigo_login parameter makes the context read its state from the request
            // before the security check. It also causes the requested URL to be kept for use after
            // login.
            String trigoLogin = StringUtils.checkString(request
                    .getParameter("trigo_login"), null);
            if (null != trigoLogin) {
                austinContext.initializeContextFromRequest(request);
            }

            // Without a valid security context the page writes nothing more. The forward URL is
            // stored on the GUI context, the buffer is cleared and the request is forwarded to the
            // URL that Tools.getURL(271) returns. Returning here still runs the outer finally, but
            // not the database cleanup of the inner try, which has not been entered.
            if (!austinContext.getSecurityContext().isValid()) {
                String forwardURL = null;
                // The stored URL is null unless subMenu is 307 or trigo_login was sent, so with
                // subMenu at 109 only trigo_login keeps the requested URL.
                if (subMenu == 307 || null != trigoLogin) {
                    forwardURL = request.getRequestURI() + "?"
                            + request.getQueryString();
                }
                austinContext.getGUIContext().setJSPForwardURL(forwardURL);

                out.write("\n");
                out.clear();
                pageContext.forward(Tools.getURL(271) + "");
                return;
            }

            try {
                // Registers the thread under this page's URL and starts a fresh performance log.
                // The matching end and dump calls and the unregisterThread call run in the finally
                // block further down.
                FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
                ThreadResource.getResourceForCurrentThread().getPerfLog()
                        .reset();
                ThreadResource.getResourceForCurrentThread().getPerfLog()
                        .begin("Page::"
                                + austinContext.getPageURL(subMenu));
                // The permission looked up is the page id with __view appended; for example, a
                // page id P gives the action name P__view.
                int objectActionId = ObjectActionInfo
                        .getObjectActionId(austinContext
                                .getPageId(subMenu)
                                + "__view");

                // hasAccess decides first. The name tests that follow can only turn a false result
                // into true, never the reverse.
                boolean permissionChecked = austinContext
                        .getSecurityContext().hasAccess(objectActionId);
                if (ObjectActionInfo.getObjectActionName(objectActionId)
                        .equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
                        || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
                        || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")) {
                    // The enterprise page, panes and server pages are always viewable.
                    permissionChecked = true;
                }

                // isValid drops to false only when permission is missing and subMenu is none of
                // 87, 222, 272, 287 and 332. Those page numbers pass without any permission check.
                boolean isValid = true;

                if (subMenu != 87
                        && subMenu != 272 && !permissionChecked
                        && subMenu != 222 && subMenu != 332 
                        && subMenu != 287 && subMenu != 272 ) {
                    isValid = false;
                }

                // Pages limited to Austin companies are invalid for the others.
                boolean austinOnlyPage = (austinContext
                        .getPageAustinOnlyFlag(subMenu) && !austinContext
                        .isAustin()) ? true : false;
                // A denied or company-restricted page marks the context invalid unless its page id
                // starts with HELP_. For example, an id HELP_X with no permission stays valid,
                // because indexOf returns 0. On an invalid context the body shows a warning
                // instead of the mapping content.
                if ((!isValid || austinOnlyPage)
                        && austinContext.getPageId(subMenu).indexOf(
                                "HELP_") != 0) {
                    austinContext.setValid(false);
                }
                // Records this page as the current submenu and keeps the request's company id for
                // the activity log row.
                austinContext.getGUIContext().setCurrentSubMenu(subMenu);
                int companyId = austinContext.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out
                        .write("<!--");
                out.write("\n-- IBM Confidential");
                out.write("\n-- OCO Source Materials");
                out.write("\n-- 5724-I68.");
                out.write("\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.");
                out
                        .write("\n-- US Government Users Restricted Rights - Use, duplication or disclosure");
                out
                        .write("\n-- restricted by GSA ADP Schedule Contract with IBM Corp.");
                out.write("\n-->\n");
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
                out.write("\n\n<script src=\"");
                out.print("/js/includefiles/js/tools_js_include.jsp");
                out.write("\"></script>\n\n");
                out.write("\n");
                out.write("\n");
                // When the GB18030_enabled setting is on, the tooltip markup in the show function
                // gets an inline font style. Otherwise fontStyle stays empty and nothing is
                // inserted.
                String fontStyle = "";
                if (Configuration.getValue("GB18030_enabled", "off")
                        .equals("on")) {
                    fontStyle = "style=\"font-family:宋体-18030\"";
                }
                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                // Client script show(obj) puts the selected option's text in a popup. It first
                // shows the popup at zero size to measure its scroll width, hides it, then shows
                // it at that width beside the pointer. A selection index of -1 adds no text.
                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                out.print(fontStyle);
                out
                        .write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                // Server-side timer for the page. It is stopped near the end, and its difference
                // goes both into the client performance string and to AustinPerformance.
                AustinTimer austinTimer = new AustinTimer();
                // An optional locale parameter such as fr_CA_X is split on underscores into
                // language, country and variant. Missing parts stay empty; for example, en gives
                // language en with an empty country and variant. The values empty and null are
                // ignored.
                String localeParam = request.getParameter("locale");
                if (null != localeParam && !localeParam.equals("")
                        && !localeParam.equals("null")) {
                    String languageCode = "";
                    String countryCode = "";
                    String variantCode = "";
                    StringTokenizer localeTokenizer = new StringTokenizer(
                            localeParam, "_");
                    if (localeTokenizer.hasMoreTokens()) {
                        languageCode = localeTokenizer.nextToken();
                        if (localeTokenizer.hasMoreTokens()) {
                            countryCode = localeTokenizer.nextToken();
                            if (localeTokenizer.hasMoreTokens()) {
                                variantCode = localeTokenizer.nextToken();
                            }
                        }
                    }
                    // The closest locale available for display is applied to the context only when
                    // one is found. A null result leaves the current locale unchanged.
                    Locale newLocale = LocaleUtils
                            .getClosestMatchingLocaleForUserInterfaceDisplay(
                                    languageCode, countryCode,
                                    variantCode);

                    if (newLocale != null) {
                        austinContext.getLocaleContext().setLocale(
                                newLocale);
                    }

                }

                // record the user activity
                if ((austinContext.getSecurityContext().getLogFlag() & 1) == 1) {
                    // Only bit 1 of the log flag turns on activity logging: a flag of 3 logs, a
                    // flag of 2 does not. Each logged request inserts one row holding user,
                    // company, page number and the current time.
                    int userId = austinContext.getSecurityContext()
                            .getUserId();
                    int companyIdColumn = companyId; // company id from the request
                    // If not Austin then set it to the users company id;
                    if (!austinContext.isAustin()) {
                        companyIdColumn = austinContext.getSecurityContext()
                                .getCompanyId();
                    }
                    // The row is written through the thread's database context, and the commit or
                    // rollback of that context happens later in this request.
                    GenSecLogUseractivityTable.insert(
                            ThreadResource
                                    .getResourceForCurrentThread()
                                    .getDBContext(),
                            new GenSecLogUseractivity(userId,
                                    companyIdColumn, subMenu, new Date()));
                }
                // Stores the page number in the local context as well as in the GUI context set
                // above.
                austinContext.getLocalContext().setPage(subMenu);

                // Header timing section; it is closed after the hidden page inputs are written.
                ThreadResource.getResourceForCurrentThread().getPerfLog()
                        .begin("Page::Header::"
                                + austinContext.getPageURL(subMenu));
                // set the layout when user selects a certain theme
                if (null != request.getParameter("display_look")) {
                    // A display_look parameter rebuilds the look before its style sheet is written
                    // into the head below, so the chosen theme already applies to this response.
                    austinContext.getGUIContext().buildLook(
                            request.getParameter("display_look"));
                }
                out.write("\n\n<html ");
                if (LocaleUtils.isBidiRegion(austinContext
                        .getLocaleContext().getLocale())) {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n<head>\n<title>");
                out.print(Tools.displayTitle(subMenu));
                out
                        .write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
                out.print(Const.CHARSET_VALUE);
                out.write("\">\n\n");
                out.print(UtilBean.getHeadFont());
                out.write("\n<script src=\"");
                out.print("/js/tools.js");
                out.write("\"></script>\n\n");
                out.write("\n<script type=\"text/javascript\" src=\"");
                out.print("/menu4/js/poslib.js");
                out.write("\"></script>\n<script type=\"text/javascript\" src=\"");
                out.print("/menu4/js/scrollbutton.js");
                out.write("\"></script>\n<script type=\"text/javascript\" src=\"");
                out.print("/menu4/js/menu4.js");
                out.write("\"></script>\n<script type=\"text/javascript\" src=\"");
                out.print("/js/util/menu4_utils.js");
                out.write("\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"");
                out.print("/menu4/skins/winclassic.css");
                out.write("\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"");
                out.print("/menu4/skins/winxp.css");
                out.write("\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"");
                out.print("/menu4/skins/winxp.css");
                // The client menu library's destroy method is wrapped so that any exception it
                // throws is ignored. The original method is kept under __original_destroy and
                // called first.
                out.write("\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might be" +
                		"thrown\n     }\n };\n</script>\n\n");

                out.write("\n\n");
                // Style sheet of the current look, which may have just been rebuilt from
                // display_look.
                out.print(austinContext.getGUIContext().getLook()
                        .getStyleSheet());

                out.write("\n\n");
                out.print(UtilBean.getAppFont());
                out.write("\n\n");

                // Session timeout in seconds
                int timeoutTimeInSeconds = 1800;
                // checkInt is given the configured max_inactive_interval, with 1800 seconds as its
                // fallback value.
                timeoutTimeInSeconds = StringUtils.checkInt(Configuration
                        .getValue("max_inactive_interval"),
                        timeoutTimeInSeconds);

                // The warning is given one sixth of the timeout before the session expires.
                int warningTimeInMinutes = (int) (timeoutTimeInSeconds / 6);

                // The script resets lastPostTime on the parent and the opener and
                // warns the user before the session times out.
                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                // Warning threshold in milliseconds. For example, 1800 seconds gives 300 for the
                // warning value, so the check fires after (1800 - 300) * 1000 = 1,500,000 ms, and
                // the message receives 300 / 60 = 5. With 1000 seconds the values are 166, 834,000
                // ms and 2.
                out
                        .print((timeoutTimeInSeconds - warningTimeInMinutes) * 1000);
                out
                        .write(")\n        {\n            if (window.confirm(\"");
                // Confirmation text for the timeout warning. Its only argument is the warning
                // value divided by 60, passed as a string.
                out
                        .print(austinContext
                                .getMessage(
                                        ResourceList.COMMON_INFO_SESSION_TIME_OUT,
                                        new Object[] { warningTimeInMinutes / 60
                                                + "" }));
                // When the user confirms, the hidden reset_session_form is submitted to refresh
                // the server session, and the next check is scheduled after the full interval.
                out
                        .write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out
                        .print((timeoutTimeInSeconds - warningTimeInMinutes) * 1000);
                // If the interval has not yet passed, the next check waits only for the time
                // remaining, that is, the threshold minus the milliseconds since the last post.
                out
                        .write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out
                        .print((timeoutTimeInSeconds - warningTimeInMinutes) * 1000);
                out
                        .write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out
                        .print((timeoutTimeInSeconds - warningTimeInMinutes) * 1000);
                // The popup variant opens a small centered window and writes into it a form
                // posting to /blank.jsp plus a confirm script. On confirmation it submits that
                // form and asks the opener to check again after the full interval. The window is
                // then closed.
                out
                        .write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"");
                out
                        .write("/blank.html");
                out
                        .write("\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"");
                out.print("/blank.jsp");
                out.write("\"></form>');");
                out.write("\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');");
                out.write("\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                out
                        .print(austinContext
                                .getMessage(
                                        ResourceList.COMMON_INFO_SESSION_TIME_OUT,
                                        new Object[] { warningTimeInMinutes / 60
                                                + "" }));
                out
                        .write("\"))');");
                out.write("\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out
                        .print((timeoutTimeInSeconds - warningTimeInMinutes) * 1000);
                out
                        .write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out
                        .print((timeoutTimeInSeconds - warningTimeInMinutes) * 1000);
                // In IE4 the reset form targets a hidden iframe, so submitting it refreshes the
                // session without leaving the page. Other browsers use the popup function instead.
                // Both start their first check after the full interval.
                out
                        .write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='");
                out.print("/blank.html");
                out
                        .write("' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='");
                out.print("/blank.jsp");
                out.write("'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out
                        .print((timeoutTimeInSeconds - warningTimeInMinutes) * 1000);
                out
                        .write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out
                        .print((timeoutTimeInSeconds - warningTimeInMinutes) * 1000);
                out.write(");\n    }\n</script>\n\n");
                out.write("<script type=\"text/javascript\" src=\"");
                out.print("/js/coolbuttons.js");
                out.write("\"></script>\n\n");

                out.print(UtilBean.getToolbarPos());

                out.write("\n\n<script type=\"text/javascript\" src=\"");
                out.print("/js/dockbar.js");
                out.write("\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


                // The breadcrumb is built right to left. display_line starts with the current
                // page's main page name, and each parent menu the loop finds is put in front of it
                // as a link followed by a separator image.
                StringBuffer path_html = new StringBuffer();
                StringBuffer display_line = new StringBuffer();

                TopMenu2 menu = austinContext.getMenu(subMenu);
                // The separator image comes from the color scheme named by the page's own menu,
                // and that one scheme is used for every level.
                IColorScheme colorScheme = austinContext.getGUIContext()
                        .getColorScheme(menu.getColorSchemeName());

                //Build the breadcrum path for display
                path_html
                        .append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

                display_line
                        .append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                display_line.append("<b><font color='#111111'>")
                        .append(menu.getMainPageName()).append(
                        "</font></b></td>");

                // prepend the parent menus
                while (menu.getParentMenu() != null) {

                    // Example: a page in menu C, under B, under top menu A, yields A's menu name
                    // as a link, a separator, B's main page name as a link, a separator, and C's
                    // main page name without a link. Each parent's link points at the URL of its
                    // main page id.
                    menu = menu.getParentMenu();

                    // The top-level menu shows its name, the others their main page name.
                    String menuName = (null == menu.getParentMenu()) ? menu
                            .getName()
                            : menu.getMainPageName();

                    // The text gathered so far is saved and a fresh buffer is started, because
                    // StringBuffer cannot prepend. The saved text is appended back after the new
                    // cells.
                    String child_line = display_line.toString();
                    display_line = new StringBuffer();
                    display_line
                            .append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                    display_line
                            .append(austinContext.getPageURL(menu
                                    .getMainPageId()));
                    display_line.append("'><b><font color='#111111'>")
                            .append(menuName).append(
                                    "</font></b></a></td>");
                    display_line
                            .append("<td valign='middle'>"
                                    + colorScheme.getSeparatorImgTag()
                                    + "</td>");
                    display_line.append(child_line);
                }

                path_html.append(display_line).append("</tr></table>");

                // The bookmark variables start empty; only the branch below, for addable or
                // bookmarkable pages, fills in the submenu id.
                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                // Only pages flagged as addable or bookmarkable register a link with the
                // last-visited list in the left frame.
                if (austinContext.getPageAddFlag(subMenu)
                        || austinContext.getPageBookmarkableFlag(subMenu)) {

                    StringBuffer buffer = new StringBuffer(
                            "<a class=popupMenu target=rightframe href=\"");
                    buffer.append(austinContext.getPageURL(subMenu));
                    // The link repeats the request's parameters as a query string, with each key
                    // and its first value HTML-escaped. For example, parameters a=1 and b=2 give
                    // ?a=1&b=2. With no parameters no question mark is added. The order follows
                    // the request's parameter enumeration.
                    Enumeration epv = request.getParameterNames();
                    if (epv.hasMoreElements()) {
                        buffer.append("?");
                        String key = (String) epv.nextElement();
                        buffer.append(StringUtils.escapeForHTML(key)).append("=").append(
                                StringUtils.escapeForHTML(request.getParameter(key)));
                        while (epv.hasMoreElements()) {
                            buffer.append("&");
                            key = (String) epv.nextElement();
                            buffer.append(StringUtils.escapeForHTML(key)).append("=").append(
                                    StringUtils.escapeForHTML(request.getParameter(key)));
                        }
                    }

                    // The anchor wraps a table cell holding the page title, and that cell changes
                    // its background while the pointer is over it.
                    String highlightStr = "onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\"";
                    buffer.append("\"><td ").append(highlightStr).append(
                            ">");
                    buffer.append(austinContext.getPageTitle(subMenu));
                    buffer.append("</td></a>");

                    String thisLinkHTML = buffer.toString();

                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(austinContext.getPageId(subMenu));
                    // The script walks from top.frames[0] to its first frame and then to that
                    // frame's first frame. It calls addLink on LastVisitedModule.instance there
                    // only when each step exists, so a page opened outside that frame set adds
                    // nothing. The link HTML is escaped for a JavaScript string literal.
                    out
                            .write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    out.print(StringUtils.escapeForJS(thisLinkHTML));
                    out
                            .write("');\n           }\n        }\n    }\n");
                }



                // Writes the breadcrumb into the parent window's path_of_active_page element, but
                // only when the parent has such an element.
                out
                        .write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(path_html.toString());

                out.write("\";\n    }\n}\n\n</script>\n\n");
                // Hidden fields with the numeric page number and its string page id.
                out.println("<input type=hidden name=pageId value='"
                        + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='"
                        + austinContext.getPageId(subMenu) + "'>");

                ThreadResource.getResourceForCurrentThread().getPerfLog()
                        .end("Page::Header::"
                                + austinContext.getPageURL(subMenu));

                ThreadResource.getResourceForCurrentThread().getPerfLog()
                        .begin("Page::Body::"
                                + austinContext.getPageURL(subMenu));

                // A page marked invalid above shows only a warning paragraph, and the mapping
                // steps are skipped. The flag is then set back to true so it does not stay on the
                // context after this request.
                if (!austinContext.isValid()) {
                    out.println(austinContext.getGUIContext().getLook()
                            .startParagraph(
                                    (subMenu),
                                    austinContext
                                            .getMessage(ResourceList.ADMIN_INFO_WARNING),
                                    -1));
                    out.println(austinContext
                            .getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)
                            + "<br>");
                    out.println(austinContext.getGUIContext().getLook()
                            .endParagraph());
                    austinContext.setValid(true);
                } else {

                    // Client messages for sync failure and item modification, exposed through the
                    // SMARTRENDERER object.
                    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                    out.print(austinContext.getJavaScriptMessage(1974));
                    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                    out.print(austinContext.getJavaScriptMessage(9678));
                    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                    out
                            .print((LocaleUtils
                                    .isBidiRegion(austinContext
                                            .getLocaleContext().getLocale()) ? "true"
                                    : "false"));
                    // ignoreLengthCheck is true only when the configured default locale string is
                    // exactly ja_JP.
                    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                    out.print((Const.DEFAULT_LOCALE.equals("ja_JP") ? "true"
                            : "false"));
                    out.write(";\n\n</script>\n");

                    out.write("\n\n<script src=\"");
                    out.print("/js/tree.js");
                    out.write("\"></script>\n\n");

                    //Get the category trees from the beans into which the user has
                    //navigated to get to this page.
                    CategoryTreeBean src_ctr_bean = SessionBeanBasket
                            .getCatTree(AvailableBeanTypes.WHICHBEAN_FROM);
                    // Both tree beans come from the session basket, so choices made on earlier
                    // requests survive until they are replaced. The edit step below changes what
                    // the beans hold through setBean.
                    CategoryTreeBean dst_ctr_bean = SessionBeanBasket
                            .getCatTree(AvailableBeanTypes.WHICHBEAN_TO);

                    // both trees are selected as hierarchies
                    Object securityList = austinContext
                            .getSecurityContext()
                            .getSelectBeanSecurityObject(
                                    ObjectActionInfo.Hierarchy__view_hierarchy_nodes);
                    // Both selection beans receive the same security object for the
                    // Hierarchy__view_hierarchy_nodes action. Their type strings join
                    // TYPE_HIERARCHY and the bean's role with a space.
                    SelectCategoryTree category_navbean = new SelectCategoryTree(
                            src_ctr_bean, securityList,
                            AvailableBeanTypes.TYPE_HIERARCHY + " "
                                    + AvailableBeanTypes.WHICHBEAN_FROM);

                    // The destination nav bean also gets the source tree bean.
                    SelectCategoryTree dst_category_navbean = new SelectCategoryTree(
                            dst_ctr_bean, src_ctr_bean, securityList,
                            AvailableBeanTypes.TYPE_HIERARCHY + " "
                                    + AvailableBeanTypes.WHICHBEAN_TO);

                    ISelectBean[] beans = new ISelectBean[] { category_navbean,
                            dst_category_navbean};
                    // The manager handles both beans for this page and is labelled with the
                    // mapping message plus a trailing space. Its render output is printed further
                    // down, after the steps below may have set its sequence.
                    SelectBeanManager beanManager = new SelectBeanManager(
                            request, subMenu, austinContext
                                    .getMessage(ResourceList.CONTENT_INFO_MAPPING)
                                    + " ", "", false, beans);

                    // Trees the beans hold right now. They are replaced below when an edit request
                    // names two valid tree ids.
                    ICategoryTree src_ctr = src_ctr_bean.getBean();
                    ICategoryTree dst_ctr = dst_ctr_bean.getBean();

                    // The map and the per-category destination strings stored by an earlier load
                    // step. Refocus and submit_map posts use these session copies as they are.
                    ICategoryTreeMap ctm = (ICategoryTreeMap) austinContext
                            .getSessionContext().getFromSession(
                                    "CategoryTreeMap");
                    HashMap extra_attribs = (HashMap) austinContext
                            .getSessionContext().getFromSession(
                                    "ExtraAttribs");
                    // doit names the step. Without the parameter it is -1, which matches none of
                    // the steps below, so the page draws only the bean output and, at sequence 3,
                    // the tree.
                    String doit = StringUtils.checkString(request
                            .getParameter("doit"), "-1");
                    // When editing a new pair of trees, they are taken from these parameters.
                    int src_id = Checks.checkCategoryTreeId(request
                            .getParameter("src_ctr_id"));
                    int dst_id = Checks.checkCategoryTreeId(request
                            .getParameter("dst_ctr_id"));

                    // Back link built from the request. It is written into the form as hidden
                    // fields and, at the end, added as a button.
                    BackLink link = new BackLink(request);
                    ButtonList buttonList = new ButtonList();

                    // An edit with two valid tree ids loads both trees by id and stores them in
                    // the session beans, so later posts keep working on that pair. If either id is
                    // invalid, the trees already in the beans are used.
                    if (doit.equals("edit")
                            && Checks.isCategoryTreeIdValid(src_id)
                            && Checks.isCategoryTreeIdValid(dst_id)) {
                        src_ctr = austinContext.getCatalogMgr()
                                .getCategoryTreeById(src_id);
                        src_ctr_bean.setBean(src_ctr);
                        dst_ctr = austinContext.getCatalogMgr()
                                .getCategoryTreeById(dst_id);
                        dst_ctr_bean.setBean(dst_ctr);
                    }

                    // Load the map between the two trees and keep it, with its mappings, in the session
                    if ( doit.equals("edit") || doit.equals(dst_category_navbean.getSelectBeanString())) {
                        // Runs for edit and when the destination bean reports its selection. The
                        // map between the two trees is fetched and saved in the session, and
                        // extra_attribs is then rebuilt from scratch. Each source category with at
                        // least one destination gets a one-element list holding its ids joined
                        // with a leading bar. For example, source 7 mapped to 12 and 40 stores key
                        // "7" with ["|12|40"]; a source with no destinations gets no entry.
                        ctm = src_ctr.getCategoryTreeMap(dst_ctr);

                        austinContext.getSessionContext()
                                .saveIntoSession("CategoryTreeMap", ctm);

                        extra_attribs = new HashMap();
                        for (Iterator i=ctm.getSrcCategoryIdSet().iterator();i.hasNext();) {
                            // The id from the map's key set goes through Checks.checkCategoryId as
                            // a string before it is used.
                            int srcId = Checks.checkCategoryId(((Integer)i.next()).toString());
                            MultiTypeList dstIds = ctm.getDstCategoryIdList(srcId);

                            if (dstIds != null && dstIds.size() != 0) {
                                StringBuffer dstIdsStr = new StringBuffer ();
                                for (int j = 0; j  < dstIds.size(); j++) {
                                    dstIdsStr.append ("|" + dstIds.getInt(j));
                                }
                                ArrayList dstIdsSList = new ArrayList();
                                dstIdsSList.add (dstIdsStr.toString());
                                extra_attribs.put(Integer.toString(srcId),dstIdsSList);
                           }
                        }

                        austinContext.getSessionContext().saveIntoSession(
                                "ExtraAttribs", extra_attribs);

                        // Sequence 3 makes the mapping view below render on this request, and the
                        // form written there sends sequence=3 back with each post.
                        beanManager.setSequence(3);
                    }

                    out.write("\n\n\n\n\n");
                    // Bean manager output: the two hierarchy choices, under the
                    // choose-two-hierarchies prompt.
                    out
                            .print(beanManager
                                    .render(
                                            subMenu,
                                            austinContext
                                                    .getMessage(ResourceList.CONTENT_INFO_CHOOSE_TWO_HIERARCHIES),
                                            ""));
                    out.write("\n\n\n\n\n");
                    if (beanManager.isCurrentSequence(3)) {

                        // submit_map saves one source category's mappings. Both trees must first
                        // get a master lock, source before destination. Any failure rolls back the
                        // database context and shows the save-map error in place of the success
                        // message.
                        if (doit.equals("submit_map")) {
                            try {
                                // Lock both trees, then store the mappings of the updated source category.
                                if (!ThreadResource
                                        .getResourceForCurrentThread()
                                        .getLockMgr()
                                        .acquireMasterLock(
                                                LockObjectEnum.CATEGORY_TREE_ENUM,
                                                ctm.getSrcId())) {
                                    throw new AustinException(
                                            austinContext
                                                    .getMessage(
                                                            ResourceList.CONTENT_ERROR_TREE_ALREADY_IN_USE,
                                                            null));
                                }
                                if (!ThreadResource
                                        .getResourceForCurrentThread()
                                        .getLockMgr()
                                        .acquireMasterLock(
                                                LockObjectEnum.CATEGORY_TREE_ENUM,
                                                ctm.getDstId())) {
                                    throw new AustinException(
                                            austinContext
                                                    .getMessage(
                                                            ResourceList.CONTENT_ERROR_TREE_ALREADY_IN_USE,
                                                            null));
                                }

                                // update_src_id names the source category, and dst_ids holds its
                                // new destination list in the bar-joined form that postRes sends,
                                // for example |12|40.
                                int update_src_id = Checks
                                        .checkCategoryId(request
                                                .getParameter("update_src_id"));
                                String dst_ids = StringUtils.checkString(
                                        request.getParameter("dst_ids"), "");

                                // An invalid source id skips the update, but the request still
                                // reaches the commit and the success message.
                                if (Checks
                                        .isCategoryIdValid(update_src_id)) {
                                    // keep the session copy in step so the drill-down shows the new mapping
                                    ArrayList dstIdsList = new ArrayList();
                                    dstIdsList.add(dst_ids);
                                    extra_attribs.put("" + update_src_id,
                                            dstIdsList);

                                    // StringTokenizer skips empty pieces, so a leading bar or
                                    // doubled bars do no harm: |12||40 gives categories 12 and 40.
                                    // An empty dst_ids gives an empty list, which is what
                                    // setMappings then receives.
                                    StringTokenizer st = new StringTokenizer(
                                            dst_ids, "|");
                                    ArrayList category_list = new ArrayList();
                                    while (st.hasMoreTokens()) {
                                        category_list
                                                .add(dst_ctr
                                                        .getCategory(Checks
                                                                .checkCategoryId(st
                                                                        .nextToken())));
                                    }

                                    // After the mappings are set, an audit message records both
                                    // tree ids and names and the updated source category id.
                                    ctm.setMappings(src_ctr
                                            .getCategory(update_src_id),
                                            category_list);
                                    // Log Messages for Hierarchy Update
                                    Enqueue.enQueueCategoryTreeMapModified(
                                            AuditLog
                                                           .getFormattedXMLForMessages(
                                                                   "CONTENT_INFO_HIERARCHY_MAP_MODIFIED"),
                                                                   src_ctr.getId()
                                                    + "", dst_ctr.getId()+"", 
                                                    		src_ctr.getName(),dst_ctr.getName(),
                                                    		update_src_id+"");
                                }

                                // The commit covers the mapping change and any earlier database
                                // work on this context in the request.
                                ThreadResource
                                        .getResourceForCurrentThread()
                                        .getDBContext().commit();
                                out
                                        .println(UtilBean
                                                .showResult(austinContext
                                                        .getMessage(ResourceList.CONTENT_INFO_MAPPING_WAS_SUCCESSFULLY_SAVED)));
                            } catch (AustinException ae) {
                                ThreadResource
                                        .getResourceForCurrentThread()
                                        .getDBContext().rollback();
                                // Both catch branches roll back and report the same save-map
                                // message; they differ only in the exception type passed to
                                // showError.
                                out
                                        .println(UtilBean
                                                .showError(
                                                        austinContext
                                                                .getMessage(ResourceList.CONTENT_ERROR_ERROR_SAVE_MAP),
                                                        ae));
                            } catch (Exception e) {
                                ThreadResource
                                        .getResourceForCurrentThread()
                                        .getDBContext().rollback();
                                out
                                        .println(UtilBean
                                                .showError(
                                                        austinContext
                                                                .getMessage(ResourceList.CONTENT_ERROR_ERROR_SAVE_MAP),
                                                        e));
                            }
                        }

                        /*
                         * This request handles the instance where
                         * the user has re-drilled into the category tree
                         * being displayed.
                         */
                        String refocus_ids = request
                                .getParameter("refocus_ids");
                        // refocus_ids is the bar-joined list of category ids expanded in the
                        // drill-down, and recenter_on is the category to mark and scroll to.
                        // Without them, both fall back to the source tree's root id.
                        refocus_ids = StringUtils
                                .checkString(refocus_ids, src_ctr
                                        .getRootCategory().getId()
                                        + "");

                        String recenter_on = request
                                .getParameter("recenter_on");
                        recenter_on = StringUtils
                                .checkString(recenter_on, src_ctr
                                        .getRootCategory().getId()
                                        + "");

                        // For example, refocus_ids 1|5|9 gives the array [1, 5, 9]. countTokens
                        // sizes the array before the tokens are read, so every slot gets filled.
                        StringTokenizer st = new StringTokenizer(
                                refocus_ids, "|");

                        String[] refocus_ids_list = new String[st
                                .countTokens()];
                        int start_index = 0;

                        if (st.hasMoreTokens()) {
                            while (st.hasMoreTokens()) {
                                refocus_ids_list[start_index] = st
                                        .nextToken();
                                start_index++;
                            }
                        }

                        // Client script for the drill-down. cnList indexes nodes by id, and the
                        // two image tags show whether a node already has destinations.
                        out.write("\n\n\n\n<script language=\"JavaScript\">\n\n//================================================================================\n//\n// CatNode\n//\n//================================================================================\n\nvar cnList = new Array();\nvar no_map = \"");
                        out
                                .print(StringUtils
                                        .escapeForJS(austinContext.getImage(6251)
                                                .toString(26, 20,
                                                        "absmiddle")));
                        out.write("\";\nvar map_exists = \"");
                        out
                                .print(StringUtils
                                        .escapeForJS(austinContext.getImage(6252)
                                                .toString(26, 20,
                                                        "absmiddle")));
                        // A node's HTML is its name, plus a red star when it is localized but has
                        // no localized name. Every node with parents also gets an icon link that
                        // opens the mapping popup with the node id and its current dst_ids. An
                        // empty dst_ids shows the no-map image.
                        out.write("\";\n\n\nfunction CatNode_toString()\n{\n    var s = \"\"\n        + \"&nbsp; \" + this.name + (this.isLocalized && !this.hasLocalizedName ? \"<font color=red>&nbsp;*</font>\": \"\");\n\n");
                        out.write("\n    s += \"&nbsp;\";");
                        out.write("\n    if  (this.parents.length != 0)");
                        out.write("\n    {");
                        out
                                .write("\n        s += \"<a href='' onclick='openMapWin(\\\"\" + this.id + \"\\\",\\\"\" + this.dst_ids + \"\\\"); return false;'>\";");
                        out
                                .write("\n        if (this.dst_ids == \"\")");
                        out.write("\n        {");
                        out
                                .write("\n            s+= no_map + \"</a>\";");
                        out.write("\n        }");
                        out.write("\n        else");
                        out.write("\n        {");
                        out
                                .write("\n            s+= map_exists + \"</a>\";");
                        out.write("\n        }");
                        out.write("\n    }");
                        out.write("\n    return s;");
                        out.write("\n}\n");

                        // CatNode builds a node from flattened attributes, registers it in cnList
                        // and turns its string flags into booleans. The node whose id equals the
                        // JS-escaped recenter_on gets the selected_category anchor that the form's
                        // action URLs jump to. A missing dst_ids becomes an empty string.
                        out
                                .write("\n/**\n * Who cares about the isLatest?\n */\nfunction CatNode(flattened_attribs)\n{\n    var attribs_array = unflattenAttribs(flattened_attribs);\n\n    this.id               = attribs_array[\"id\"];\n    this.name             = attribs_array[\"name\"];\n    this.hasChildren      = attribs_array[\"hasChildren\"];\n    this.isLatest         = attribs_array[\"isLatest\"];\n    this.isLocalized      = attribs_array[\"isLocalized\"];\n    this.hasLocalizedName = attribs_array[\"hasLocalizedName\"];\n    this.dst_ids          = attribs_array[\"dst_ids\"];\n\n    cnList[this.id] = this;\n\n    if (this.id == \"");
                        out.print(StringUtils.escapeForJS(recenter_on));
                        out
                                .write("\")\n        this.name = \"<a name=selected_category></a>\" + this.name;\n\n    this.dst_ids = (this.dst_ids == null ? \"\" : this.dst_ids);\n\n    this.parents    = new Array();\n    this.children   = new Array();\n    this.addChild   = Node_addChild;\n    this.toString   = CatNode_toString;\n    this.isLatest = (\"true\" == this.isLatest);\n    this.hasChildren = (\"true\" == this.hasChildren);\n    this.isLocalized = (\"true\" == this.isLocalized);\n    this.hasLocalizedName = (\"true\" == this.hasLocalizedName);\n}\n\nvar window_dst_categories = null;\n\nfunction openMapWin(id, dst_ids)\n{");
                        // openMapWin opens the page from Tools.getURL(107) with the source id, its
                        // current destination ids, the destination tree id and
                        // ignoreItemsOnlyOnLeaf=true.
                        out
                                .write("\n        window_dst_categories = openTrigoPopupWin(");
                        out.write("\n                                        '");
                        out
                                .print(Tools.getURL(107));
                        out
                                .write("?src_id=' + id");
                        out
                                .write("\n                                        + '&dst_ids=' + dst_ids +'&dst_ctr_id=' + ");
                        out.print(dst_ctr.getId());
                        out
                                .write(" + \"&ignoreItemsOnlyOnLeaf=true\");\n}\n");
                        out.write("\nfunction closeWin()");
                        out.write("\n{\n    if (window_dst_categories != null && !window_dst_categories.closed)");
                        out.write("\n    {\n        window_dst_categories.close();\n    }");
                        out.write("\n}\n");
                        // postRes closes the popup, fills update_src_id and dst_ids, and posts the
                        // form with doit=submit_map, which reaches the save step above.
                        out.write("\nfunction postRes(src_id, dst_ids)");
                        out
                                .write("\n{\n    closeWin();\n    var f = document.category_to_category_map;\n    f.dst_ids.value = dst_ids;");
                        out.write("\n    f.update_src_id.value = src_id;\n");
                        out.write("\n    f.doit.value = \"submit_map\";\n    f.submit();\n}\n");
                        // Expands only the given node: refocus_ids becomes that single id, and the
                        // page reloads at the selected_category anchor.
                        out
                                .write("\n\nfunction submit_refocus_form_blindly(cnId)");
                        out
                                .write("\n{\n    var f = document.category_to_category_map;\n    f.refocus_ids.value = cnId;\n");
                        out
                                .write("    f.doit.value = \"refocus\";\n    f.recenter_on.value = cnId;\n    f.action=\"");
                        out.print(Tools.getURL(subMenu));
                        out
                                .write("#selected_category\";\n    f.submit();\n}\n");
                        // Toggles a node. A node whose children are already loaded is collapsed:
                        // deleteFromList removes it and, recursively, all of its loaded
                        // descendants from refocus_ids. Any other node is added to the list, which
                        // expands it on the next render.
                        out.write("\nfunction submit_refocus_form(cnId)");
                        out
                                .write("\n{\n    var cn = cnList[cnId];\n    var f = document.category_to_category_map;\n    f.doit.value = \"refocus\";\n    f.recenter_on.value = cnId;\n    if (cn.hasChildren && (cn.children.length != 0))\n        deleteFromList(cnId);\n    else\n        addToList(cnId);\n    f.submit();\n}\n");
                        out.write("\n\n\nfunction addToList(cnId)");
                        out
                                .write("\n{\n    var f = document.category_to_category_map;\n    var refocus_ids = f.refocus_ids.value;\n    f.refocus_ids.value = addToDelimited(refocus_ids, cnId);\n    f.action=\"");
                        out.print(Tools.getURL(subMenu));
                        out.write("#selected_category\";\n}\n");
                        out.write("\n\n\nfunction deleteFromList(cnId)");
                        out
                                .write("\n{\n    var f = document.category_to_category_map;\n    var refocus_ids = f.refocus_ids.value;\n    f.refocus_ids.value = deleteFromDelimited(refocus_ids, cnId);\n\n    var cn = cnList[cnId];\n    for (var i = 0; i < cn.children.length; ++i)");
                        out.write("\n    {");
                        out
                                .write("\n        deleteFromList(cn.children[i].id);");
                        out.write("\n    }");
                        out
                                .write("\n    f.action='");
                        out.print(Tools.getURL(subMenu));
                        out.write("#selected_category';\n}\n");
                        out.write("\n</script>\n\n");

                        out.write("\n");

                        out.write("\n");
                        out.write("\n");
                        // Paragraph header naming the source tree, with the name HTML-escaped
                        // before it goes into the message.
                        out.print(austinContext.getGUIContext().getLook()
                                .startParagraph(
                                        (subMenu),
                                        austinContext
                                                .getMessage(
                                                        ResourceList.CONTENT_INFO_HIERARCHY_MAP_FOR,
                                                        new Object[] { StringUtils
                                                                .escapeForHTML(src_ctr
                                                                        .getName()) }),
                                        -1));
                        out.write("\n");

                        out.write("\n\n");
                        out.print(austinContext.getGUIContext().getLook()
                                .endParagraph());
                        // By default the form posts back to this page with doit=refocus and
                        // sequence=3. The JavaScript functions above change doit and the hidden
                        // fields before submitting.
                        out
                                .write("\n\n<p>\n<form method=post name=category_to_category_map action=\"");
                        out.print(Tools.getURL(subMenu));
                        out
                                .write("\" onsubmit='closeWin(); return true'>\n<input type=hidden name=doit value=\"refocus\">\n<input type=hidden name=sequence value=3>\n<input type=hidden name=update_src_id>\n<input type=hidden name=dst_ids>\n\n");

                        out.println("<script language=\"JavaScript\">");
                        // displayDrillDown writes the script for the source tree, expanded along
                        // refocus_ids_list, with the destination strings from extra_attribs and
                        // the destination tree. The document.write calls that follow draw it,
                        // starting from cnroot.
                        out
                                .println(CategoryTreeView.displayDrillDown(
                                        src_ctr, refocus_ids_list,
                                        extra_attribs, dst_ctr));
                        out
                                .write("\ndocument.write(\"<table cellspacing=0 cellpadding=0 border=0>\");\ndocument.write(displayDrillDownNode(cnroot, \"\", true, true));\ndocument.write(\"</table>\");\n</script>\n<input type=hidden name=refocus_ids value=\"");
                        // Hidden fields carry the expansion list, both tree ids and the back link
                        // across posts. recenter_on starts empty and is set by the refocus
                        // functions.
                        out.print(StringUtils.escapeForHTML(refocus_ids));
                        out
                                .write("\">\n<input type=hidden name=src_ctr_id value=");
                        out.print(src_ctr.getId());
                        out
                                .write(">\n<input type=hidden name=dst_ctr_id value=");
                        out.print(dst_ctr.getId());
                        out.write(">\n<input type=hidden name=recenter_on>");
                        out.write("\n    ");
                        out.print(link.getIntoForm());
                        out.write("\n<p>\n\n");

                        out.println("</form>");

                        out.write("\n\n<br>\n<p>\n\n");
                        // The scroller is built from buttonList before the back link is added to
                        // that list on the following lines.
                        out
                                .println(austinContext.getGUIContext()
                                        .getLook().getScroller(subMenu,
                                                buttonList));
                        out.write("\n\n");
                    }

                    // The back link button is added and the list printed whether or not the
                    // mapping view was drawn.
                    buttonList.addButton(link);
                    // print it out
                    out.println(buttonList);

                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n<!-- start footer -->\n\n");
                }

                ThreadResource.getResourceForCurrentThread().getPerfLog()
                        .end("Page::Body::"
                                + austinContext.getPageURL(subMenu));

                // Client elapsed time runs from initialTime, set in an early script on the page,
                // to this point.
                out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");


                // Timer failures are printed and otherwise ignored, so they cannot send an already
                // rendered page into the error path.
                try {
                    austinTimer.stop();
                    out.println("sPerformance += \"[Server (ms): "
                            + austinTimer.getDiff() + "]\";");
                    AustinPerformance.update(subMenu, austinTimer
                            .getDiff());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                out.write("\n// alert(sPerformance);\n</script>\n\n");
                out.println(austinContext.getGUIContext().getLook()
                        .displayBottomRow(subMenu));
                out.write("\n\n</body>\n</html>\n");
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
            }
            catch (Throwable e) {

                // Any failure while building the page ends with a script that sends the top window
                // to the page that Tools.getURL(71) returns. Its locale parameter is the user's
                // DEFAULT_INSTANCE locale setting, or empty when that setting is absent.
                String defaultLocale = StringUtils
                        .checkString(
                                austinContext
                                        .getSecurityContext()
                                        .getUserSettingValue(
                                                UserSettingEnum.LOCALE_ENUM.db,
                                                "DEFAULT_INSTANCE"),
                                "");
                String errorMessageString = "<script language=\"JavaScript\">\n"
                        + "top.document.location.href = \""
                        + Tools.getURL(71)
                        + "?locale="
                        + defaultLocale
                        + "\"\n" + "</script>\n";

                try {
                    // Log anything that is not an AustinException; show the
                    // stack trace only when exceptions are configured visible.
                    if (!(e instanceof AustinException)) { // Catch all
                        Logger
                                .getLogger("jsp.footer")
                                .error(
                                        austinContext
                                                .getErrorMessage(
                                                        ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                        new Object[] { "Not an AustinException" }),
                                        e);
                    }
                    String exceptions_visible = Configuration.getValue(
                            "exception_visible", "");
                    // The stack trace replaces the redirect script only when exception_visible is
                    // exactly true and austinContext.isAustin() holds. Errors inside this block
                    // are swallowed, and the finally still prints whichever message was built.
                    if ("true".equals(exceptions_visible)
                            && (austinContext.isAustin())) {
                        CharArrayWriter writer = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(writer);
                        e.printStackTrace(pw);
                        errorMessageString = UtilBean.showError(writer
                                .toString());
                        pw.close();
                    }
                } catch (Throwable t) {

                } finally {
                    out.println(errorMessageString);
                }

            } finally {
                // Closing work for every request that passed the login check. The database context
                // is cleaned up, the page timing is ended, a transaction is started for dumping
                // the performance log, and the dump is committed. The id the dump returns is used
                // in the optional profile link.
                try {
                    ThreadResource.getResourceForCurrentThread()
                            .getDBContext().cleanUp();
                    ThreadResource.getResourceForCurrentThread().getPerfLog()
                            .end("Page::"
                                    + austinContext.getPageURL(subMenu));
                    ThreadResource.getResourceForCurrentThread()
                            .getDBContext().useTransaction();
                    int logId = ThreadResource
                            .getResourceForCurrentThread().getPerfLog()
                            .dump();
                    try {
                        // A profile link appears only when the session holds a PERF_POPUP entry.
                        // Failures here are logged and do not stop the commit below.
                        if (austinContext.getSessionContext().getFromSession(
                                "PERF_POPUP") != null
                                && dumpPerf == true) {
                            String url = Tools.getURL(227)
                                    + "?profile_id=" + logId;
                            String perfLink = UtilBean
                                    .getSubmitButtonJS(
                                            "<b><u> Page Profile </u></b>",
                                            "onClick=\"openTrigoPopupWin('"
                                                    + url + "'); return false;\"",
                                            false, null);
                            out.println(UtilBean.showResult("Profile info for "
                                    + logId + " ready at " + perfLink));
                        }
                    } catch (Throwable t) {
                        Logger.getLogger("jsp.footer").error(
                                austinContext
                                        .getErrorMessage(
                                                ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                new Object[] { "Could not display popup" }),
                                t);
                    }
                    ThreadResource.getResourceForCurrentThread()
                            .getDBContext().commit();

                } catch (Throwable t) {
                    // If any closing step fails, the database context is rolled back and the error
                    // is printed and logged. cleanUp runs again in either case.
                    ThreadResource.getResourceForCurrentThread()
                            .getDBContext().rollback();
                    t.printStackTrace();
                    Logger
                            .getLogger("jsp.footer")
                            .error(
                                    austinContext
                                            .getErrorMessage(
                                                    ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                    new Object[] { "Performance: rollback" }),
                                    t);
                } finally {
                    ThreadResource.getResourceForCurrentThread()
                            .getDBContext().cleanUp();
                }
                FuzaoThread.unregisterThread();
            }

            // A forward requested on the GUI context while the page ran is carried out here, after
            // all closing work, by throwing away the buffered page output.
            if (null != austinContext && null != austinContext.getGUIContext()
                    && austinContext.getGUIContext().isJSPForwardSet()) {
                // the body is now over
                // extract the params and do the forward
                StringBuffer params = new StringBuffer("");

                HashMap map = austinContext.getGUIContext()
                        .getJSPForwardParams();
                // Parameters are joined as ?k=v&k=v in the map's iteration order, with keys and
                // values used as stored. For example, {id=4, mode=x} can give either ?id=4&mode=x
                // or ?mode=x&id=4. A null or empty map adds nothing.
                if (null != map && map.size() > 0) {
                       // Make sure the first parameter is preceded by a question mark "?" 
                       // and subsequent parameters are preceded by an ampersand sign "&"
                       int count = 0;
                       for (Iterator it = map.entrySet().iterator(); it
                            .hasNext();) {

                        Map.Entry entry = (Map.Entry) it.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (count == 0) {
                            params.append("?" + key + "=" + value + "");
                        } else {
                            params.append("&" + key + "=" + value + "");
                        }
                        count++;
                    }
                }

                // The parameter string is encoded to UTF-8 bytes and read back as ISO8859-1. Each
                // non-ASCII character therefore becomes one character per UTF-8 byte, so é becomes
                // two characters, while ASCII text is unchanged.
                String forwardURL = austinContext.getGUIContext()
                        .getJSPForwardURL()
                        + new String(params.toString().getBytes("UTF-8"),
                                "ISO8859-1");
                // The forward URL is cleared before forwarding, so the request stored on the
                // context is not repeated on a later page.
                austinContext.getGUIContext().setJSPForwardURL(null);
                out.clear();
                pageContext.forward(forwardURL);
            } else {

                out.write("\n");
                out.write("\n");
                out.write("\n");
            }

        } catch (Throwable t) {
            // Unhandled errors throw away any buffered output and go to the page context's error
            // handling.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // Releases any tags left on the stack and returns the page context to the factory, on
            // every path out of the method.
            while (!_jspx_TagStack.empty())
                ((Tag) _jspx_TagStack.pop()).release();
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }
}
