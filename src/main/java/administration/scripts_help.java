/*
 * Renders the scripts help page as one HTML document per request, with _jspService doing all the
 * work from top to bottom. It binds the request to the current context and forwards to a login
 * page when the security context is invalid. Otherwise it checks view access for the page tied to
 * subMenu and writes either a warning or the body: up to two script sections, each behind its own
 * privilege, then a back link. Around this it writes a breadcrumb, session-timeout scripts,
 * timings and an activity log entry, then closes the perf log, commits or rolls back the thread's
 * DB context and unregisters the thread. A forward URL left pending on the GUI context is followed
 * once rendering ends.
 */
package administration;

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
 * Servlet page whose only request logic is _jspService; the static subMenu value selects the page
 * id, URL, menu and title used throughout.
 */
public class scripts_help
        extends HttpJspBase {

// !!!!!! Do not remove the following attribute definition.!!!!!!
// !!!!!! It is required for page to run. !!!!!!
    static int subMenu = 345;


    /**
     * Static flag shared by all instances, set once after _jspx_init has run; the check in
     * _jspService is repeated inside a lock on this instance so concurrent first requests run the
     * init step once per instance.
     */
    static private boolean _jspx_inited = false;

    /**
     * Empty hook; _jspService calls it at most once per instance, before the flag is set, so
     * one-time setup placed here runs before the first page render.
     */
    public final void _jspx_init()
            throws JspException {
    }

    /**
     * Builds the whole response in a buffered page writer of 8192 characters, so out.clear can
     * drop earlier output before a forward; any Throwable that escapes is handed to the page
     * context, and the page context is always released.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException,
            ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

        // Tags pushed here are released in the outer finally block, newest first.
        Stack partialFilterStack = new Stack();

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
            // Overridden further down by the charset from Const.CHARSET_VALUE, which is the one
            // the browser finally sees as long as the response is not yet committed.
            response.setContentType("text/html;charset=ISO-8859-1");
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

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
            out.write("\n");
            out.write("\n");out.write("\n\n");
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            out.write("\n\n");


            out.write("\n\n");

            // Must run before getCurrentContext so that ctx below reflects this request's session,
            // locale and security state.
            HTTPUtils.setRequestCtxToCurrent (request);
            AustinContext ctx = AustinContext.getCurrentContext();
            out.write("\n\n<html ");
            // Right-to-left locales get dir="RTL" on the html tag; the same test is repeated for
            // the second html tag and for the isBidiUser script flag.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            // Never changed here, so the profile link in the finally block depends only on the
            // PERF_POPUP session entry.
            boolean logPerf = true;

            String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
            // A trigo_login parameter makes the context initialize itself again from this request
            // before the security check below.
            if (null != trigoLogin){
                ctx.initializeContextFromRequest (request);
            }

            // Check the security context of the session.
            if (!ctx.getSecurityContext().isValid()) {
                // Remember this page so that it can be shown again after logging in.
                String jsp_forward = null;
                // With subMenu fixed at 345, only a trigo_login request records its own URL for
                // return after login; otherwise the forward URL is reset to null.
                if ((subMenu == 307) ||
                        (null != trigoLogin)) {
                    jsp_forward = request.getRequestURI() + "?" + request.getQueryString();
                }
                ctx.getGUIContext().setJSPForwardURL(jsp_forward);
                out.write("\n");

                // Drops what was buffered so far, such as the opening html tag, so the forwarded
                // login page starts with empty output.
                out.clear();
                pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271) + "");
                return;

            }

            try {
                // Registration here is undone by unregisterThread at the end of the finally block,
                // which runs even if rendering throws.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
                ThreadResource.getResourceForCurrentThread ().getPerfLog ().reset ();
                // The "Page::" section begun here is ended in the finally block, after the DB
                // cleanup and before the log is dumped.
                ThreadResource.getResourceForCurrentThread ().getPerfLog ().begin ("Page::" + ctx.getPageURL(subMenu));
// Check access.

                int pageAction = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
                // Starts from the user's view privilege for this page, then grants view anyway for
                // the enterprise page and for any action whose name ends in PANE__view or
                // SERVER__view.
                boolean viewPageDirectly = (ctx.getSecurityContext().hasAccess(pageAction));
                if (ObjectActionInfo.getObjectActionName(pageAction).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")){
                    viewPageDirectly = true;
                }
                else if (ObjectActionInfo.getObjectActionName(pageAction).endsWith("PANE__view") ||
                        ObjectActionInfo.getObjectActionName(pageAction).endsWith("SERVER__view")){
                    viewPageDirectly = true;
                }
                // These pages stay available without the view privilege.
                boolean notValid = !(subMenu == 87
                        || subMenu == 272
                        || subMenu == 222
                        || subMenu == 332
                        || subMenu == 287);

                // Pages flagged as austin-only are refused when ctx.isAustin() is false, whatever
                // the user's privileges.
                boolean invalidateAccessForExternalCustomers = ctx.getPageAustinOnlyFlag(subMenu)
                        && !ctx.isAustin();

                // A page id starting with HELP_ (indexOf == 0) is never marked invalid. Otherwise
                // the context is invalidated when view access is missing on a non-exempt page or
                // an external user hits an austin-only page; the body then shows a warning instead
                // of content.
                if (((!viewPageDirectly && notValid) || invalidateAccessForExternalCustomers)
                        && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
                    ctx.setValid(false);
                }

                ctx.getGUIContext ().setCurrentSubMenu (subMenu);
                int companyId = ctx.getCompanyId();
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
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
                out.write("\n");
                out.write("\n");
                String customStyle = "";

                // When the GB18030_enabled setting is "on", customStyle adds a font-family
                // attribute to the cell of the option-text popup written below; otherwise it is
                // empty and adds nothing.
                if (Configuration.getValue("GB18030_enabled", "off").equals("on")){
                    customStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
                }
                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");


                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                out.print(customStyle);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                // Started here and stopped near the end of the body; its elapsed time goes into
                // the client-side sPerformance text and into AustinPerformance for this subMenu.
                AustinTimer timer = new AustinTimer();

                // Switch the display locale when one is given as language_country_variant.
                String localeParam = request.getParameter("locale");
                // The locale parameter is split on underscores into language, country and variant,
                // in that order. For example "fr_CA" gives language "fr", country "CA" and variant
                // "". StringTokenizer skips empty tokens, so "_US" gives language "US". Empty,
                // missing or the literal "null" leaves the locale unchanged.
                if (null != localeParam && !localeParam.equals("") && !localeParam.equals("null")) {
                    String country = "";
                    String language = "";
                    String variant = "";
                    StringTokenizer tokenizer = new StringTokenizer(localeParam, "_");
                    if (tokenizer.hasMoreTokens()) {
                        language = tokenizer.nextToken();
                        if (tokenizer.hasMoreTokens()) {
                            country = tokenizer.nextToken();
                            if (tokenizer.hasMoreTokens()) {
                                variant = tokenizer.nextToken();
                            }
                        }
                    }
                    Locale displayLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
                    // A null match from getClosestMatchingLocaleForUserInterfaceDisplay keeps the
                    // current locale.
                    if (displayLocale != null) {
                        ctx.getLocaleContext().setLocale(displayLocale);
                    }
                }

                // Log the user activity when enabled for this user.
                if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
                    int userId = ctx.getSecurityContext().getUserId();
                    // Users for whom ctx.isAustin() is true are logged under the context's current
                    // company id; other users are logged under their own company from the security
                    // context.
                    int logCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
                    GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),
                            new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
                }
                ctx.getLocalContext().setPage(subMenu);
                // The header section begun here is ended right before the body section begins.
                ThreadResource.getResourceForCurrentThread ().getPerfLog ().begin ("Page::Header::" + ctx.getPageURL(subMenu));
                // A display_look parameter rebuilds the GUI look before any look-based output such
                // as the style sheet and paragraphs below.
                if (null != request.getParameter("display_look")) {
                    ctx.getGUIContext().buildLook(request.getParameter("display_look"));
                }

                out.write("\n\n<html ");
                if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n<head>\n<title>");
                out.print(com.ibm.ccd.common.menu.Tools.displayTitle(subMenu));
                out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
                out.print(Const.CHARSET_VALUE);
                out.write("\">\n\n");
                out.print(UtilBean.getHeadFont());
                out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
                out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");


                out.write("\n\n");
                out.print(ctx.getGUIContext().getLook().getStyleSheet());
                out.write("\n\n");
                out.print(UtilBean.getAppFont());
                out.write("\n\n");

        // The number of seconds to warn the user before the session times out.
        int sessionTimeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800); // default 1/2 hour
        // One sixth of the timeout is used as the warning lead. With the default 1800 seconds,
        // numSecondsToWarn is 300, the scripts fire at (1800 - 300) * 1000 = 1500000 ms, and the
        // message shows 300 / 60 = 5 minutes.
        int numSecondsToWarn = sessionTimeout / 6;


                // The script records the post time on this window, its parent and its opener, then
                // schedules a check. When the time since the last post reaches the threshold it
                // asks the user, and on consent submits a form to /blank.jsp. Otherwise it
                // reschedules itself for the remaining milliseconds.
                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((sessionTimeout - numSecondsToWarn) * 1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{numSecondsToWarn / 60 + ""}));
                out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((sessionTimeout - numSecondsToWarn) * 1000);
                out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((sessionTimeout - numSecondsToWarn) * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((sessionTimeout - numSecondsToWarn) * 1000);
                out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{numSecondsToWarn / 60 + ""}));
                out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((sessionTimeout - numSecondsToWarn) * 1000);
                out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((sessionTimeout - numSecondsToWarn) * 1000);
                // IE4 browsers post through a hidden iframe and form written into this page; all
                // others open a small popup that writes its own form and confirm prompt.
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((sessionTimeout - numSecondsToWarn) * 1000);
                out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((sessionTimeout - numSecondsToWarn) * 1000);
                out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                out.print(UtilBean.getToolbarPos());
                out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
                // The breadcrumb is built from the current menu upward. menuSecondHalf starts with
                // the current page name as an unlinked last cell, and each parent is prepended as
                // a linked cell plus a separator image.
                StringBuffer menuFirstHalf = new StringBuffer();
                StringBuffer menuSecondHalf = new StringBuffer();
                TopMenu2 topMenu = ctx.getMenu(subMenu);
                IColorScheme cs = ctx.getGUIContext().getColorScheme(topMenu.getColorSchemeName());
                menuFirstHalf.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                menuSecondHalf.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                menuSecondHalf.append("<b><font color='#111111'>");
                menuSecondHalf.append(topMenu.getMainPageName());
                menuSecondHalf.append("</font></b></td>");
                // The root menu shows getName(); other parents show getMainPageName(). For a chain
                // Root > Admin > current this yields "Root | Admin | current", with the first two
                // linked into rightframe.
                while (topMenu.getParentMenu() != null) {
                    topMenu = topMenu.getParentMenu();
                    String pageName = (null == topMenu.getParentMenu()) ? topMenu.getName() : topMenu.getMainPageName();
                    // Keeps the text built so far so that the new parent cell is placed before it,
                    // not after.
                    StringBuffer temp = menuSecondHalf;
                    menuSecondHalf = new StringBuffer();
                    menuSecondHalf.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                    menuSecondHalf.append(ctx.getPageURL(topMenu.getMainPageId()));
                    menuSecondHalf.append("'><b><font color='#111111'>");
                    menuSecondHalf.append(pageName);
                    menuSecondHalf.append("</font></b></a></td>");
                    menuSecondHalf.append("<td valign='middle'>" + cs.getSeparatorImgTag() + "</td>");
                    menuSecondHalf.append(temp);
                }
                // The breadcrumb is finished with the closing row and table tags and then written
                // into the parent window's path_of_active_page element.
                menuFirstHalf.append(menuSecondHalf);
                menuFirstHalf.append("</tr></table>");

                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");


                // Only pages flagged as addable or bookmarkable register a link with the left
                // frame's LastVisitedModule.
                if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {

                    StringBuffer buffer = new StringBuffer();
                    buffer.append("<a class=popupMenu target=rightframe href=\"");
                    buffer.append(ctx.getPageURL(subMenu));

                    // Every request parameter is copied into the link, with key and value
                    // URL-encoded as UTF-8 and pairs joined by "&amp;". A missing value becomes an
                    // empty string, so ?a=1&b=x gives ?a=1&amp;b=x.
                    Enumeration paramNames = request.getParameterNames();
                    if (paramNames.hasMoreElements()) {
                        buffer.append("?");
                        String key = (String) paramNames.nextElement();
                        buffer.append(URLEncoder.encode(key, "UTF-8"));
                        buffer.append("=");
                        buffer.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(key), ""), "UTF-8"));

                        while (paramNames.hasMoreElements()) {
                            buffer.append("&amp;");
                            key = (String) paramNames.nextElement();
                            buffer.append(URLEncoder.encode(key, "UTF-8"));
                            buffer.append("=");
                            buffer.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(key), ""), "UTF-8"));
                        }
                    }
                    buffer.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
                    buffer.append(ctx.getPageTitle(subMenu));
                    buffer.append("</td></a>");

                    String descr = buffer.toString();

                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(ctx.getPageId(subMenu));
                    // The script walks top.frames[0].frames[0].frames[0] and calls addLink only
                    // when each frame and LastVisitedModule.instance exist, so pages outside that
                    // frame layout skip it silently.
                    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    // The anchor markup holds double quotes and attribute text, so it is escaped
                    // for a single-quoted JavaScript string.
                    out.print(StringUtils.escapeForJS(descr));
                    out.write("');\n           }\n        }\n    }\n");

                }


                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(menuFirstHalf.toString());
                out.write("\";\n    }\n}\n\n</script>\n\n");
                // Hidden fields expose the numeric subMenu and its page id string to scripts on
                // the page.
                out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");


// timing
                ThreadResource.getResourceForCurrentThread ().getPerfLog ().end ("Page::Header::" + ctx.getPageURL(subMenu)) ;
                // The header section ends right before this, so the body timing covers only the
                // warning or the content below.
                ThreadResource.getResourceForCurrentThread ().getPerfLog ().begin ("Page::Body::" + ctx.getPageURL(subMenu));

                // An invalid context gets only the warning paragraph; setValid(true) then resets
                // the flag so later work in this context is not treated as refused.
                if (!ctx.isValid()) {
                    out.println(
                            ctx.getGUIContext().getLook().startParagraph(
                                    subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
                    out.println (ctx.getMessage (ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");

                    out.println(
                            ctx.getGUIContext().getLook().endParagraph());
                    ctx.setValid (true);
                } else {
                    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                    out.print(ctx.getJavaScriptMessage(1974));
                    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                    out.print(ctx.getJavaScriptMessage(9678));
                    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                    out.print((LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) ? ("true") : ("false"));
                    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                    // ignoreLengthCheck is true only when the default locale is ja_JP, which turns
                    // off the client-side length check.
                    out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
                    out.write(";\n\n</script>\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    // Created before the sections so the back table rendered at the end reflects
                    // this request.
                    final BackLink backLink = new BackLink(request);

                    out.write("\n");


                    // Each section is shown only with its own view privilege, independent of the
                    // page check above, so a user may see both, one or neither before the back
                    // link.
                    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SCRIPTS_CONSOLE__view)) {

                        out.write("\n");
                        // The section is keyed by page 95, using its title and description as the
                        // paragraph body.
                        out.print(ctx.getGUIContext().getLook().startParagraph(95, ctx.getPageTitle(95), 95, request));
                        out.print(ctx.getPageDescription(95));
                        out.write("\n");
                        out.print(ctx.getGUIContext().getLook().endParagraph());
                        out.write("\n");

                    }


                    out.write("\n");


                    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_SCRIPT_SANDBOX__view)) {

                        out.write("\n");
                        // Same layout as the section above, for page 201.
                        out.print(ctx.getGUIContext().getLook().startParagraph(201, ctx.getPageTitle(201), 201, request));
                        out.print(ctx.getPageDescription(201));
                        out.write("\n");
                        out.print(ctx.getGUIContext().getLook().endParagraph());
                        out.write("\n");

                    }


                    out.write("\n");

                    out.print(backLink.displayBackTable());



                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n<!-- start footer -->\n\n");
                }

                // Ends the body section on both the warning path and the content path.
                ThreadResource.getResourceForCurrentThread ().getPerfLog ().end ("Page::Body::" + ctx.getPageURL(subMenu));

                out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
                // Timing failures are only printed so that they never replace the page output with
                // the error redirect below.
                try {
                    timer.stop();
                    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
                    AustinPerformance.update(subMenu, timer.getDiff());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                out.write("\n// alert(sPerformance);\n</script>\n\n");
                out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));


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
            } catch (Throwable t) {
                // Falls back to an empty locale when the user has no locale setting.
                String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                //Pass in the default locale to overwrite the previous locale.
                String errorMsg = "<script language=\"JavaScript\">\n" +
                        "top.document.location.href = \"" + com.ibm.ccd.common.menu.Tools.getURL(71) + "?" + "locale" + "=" + userLocale + "\"\n" +
                        "</script>\n";
                try {
                    // AustinException instances are not logged here; every other Throwable is
                    // logged with its stack trace.
                    if (!(t instanceof AustinException)){
                        Logger logger = Logger.getLogger ("jsp.footer");
                        logger.error (ctx.getErrorMessage (ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                new Object[]{"Not an AustinException"}), t);
                    }
                    // check for misc preferences to see if we should print it or not.
                    if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()){
                        CharArrayWriter caw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(caw);
                        t.printStackTrace(pw);
                        errorMsg = UtilBean.showError(caw.toString());
                        pw.close();
                    }
                } catch (Throwable ignored) {
                    // ignore
                }finally{
                        // Printed in a finally block so the user gets either the redirect or the
                        // stack trace even if logging itself throws.
                        out.println(errorMsg);
                }
            } finally {
                try {
                    // The DB context is cleaned before useTransaction opens a fresh transaction
                    // for the perf log dump, which is then committed, or rolled back on failure.
                    ThreadResource.getResourceForCurrentThread ().getDBContext ().cleanUp ();
                    ThreadResource.getResourceForCurrentThread ().getPerfLog ().end ("Page::" + ctx.getPageURL(subMenu));
                    ThreadResource.getResourceForCurrentThread ().getDBContext ().useTransaction ();

                    // dump returns the id of the stored profile, used in the profile link when the
                    // session holds PERF_POPUP.
                    int perfLogid = ThreadResource.getResourceForCurrentThread ().getPerfLog ().dump ();

                    try {
                        // A failure to show the profile link is only logged, so the commit below
                        // still runs.
                        if ((null != ctx.getSessionContext().getFromSession("PERF_POPUP")) && logPerf){
                            String s = com.ibm.ccd.common.menu.Tools.getURL(227) + "?profile_id=" + perfLogid;
                            s = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + s + "'); return false;\"", false, null);
                            out.println(UtilBean.showResult("Profile info for " + perfLogid + " ready at " + s));
                        }
                    } catch (Throwable t) {
                        Logger logger = Logger.getLogger ("jsp.footer");
                        logger.error (ctx.getErrorMessage (ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                new Object[]{"Could not display popup"}), t);
                    }

                    ThreadResource.getResourceForCurrentThread ().getDBContext ().commit ();
                } catch (Throwable t) {
                    ThreadResource.getResourceForCurrentThread ().getDBContext ().rollback ();
                    t.printStackTrace ();
                    Logger logger = Logger.getLogger ("jsp.footer");
                    logger.error (ctx.getErrorMessage (ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                            new Object[]{"Performance: rollback"}), t);
                } finally {
                    // Cleanup runs whether the commit succeeded or the rollback path was taken.
                    ThreadResource.getResourceForCurrentThread ().getDBContext ().cleanUp ();
                }
                FuzaoThread.unregisterThread ();
            }

            // A forward URL set on the GUI context during rendering is followed after the whole
            // page and its cleanup have run, with the buffer cleared first.
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
                StringBuffer getStringParams = new StringBuffer("");
                HashMap forwardParamHash = ctx.getGUIContext().getJSPForwardParams();
                if (null != forwardParamHash && forwardParamHash.size() > 0) {
                    Iterator entries = forwardParamHash.entrySet().iterator();
                    Map.Entry entry = null;
                    // count tells the first pair apart, which takes "?" while later pairs take
                    // "&", so {a=1, b=2} appends "?a=1&b=2" in the map's iteration order; keys and
                    // values are added as they are, without encoding.
                    int count = 0;
                    while (entries.hasNext()) {
                        entry = (Map.Entry) entries.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (count == 0) {
                            getStringParams.append("?" + key + "=" + value + "");
                        } else {
                            getStringParams.append("&" + key + "=" + value + "");
                        }
                        count++;
                    }
                }
                // Each UTF-8 byte of the parameter text becomes one ISO8859-1 character, so a
                // two-byte character such as "é" becomes two characters in the URL string.
                String forwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(getStringParams.toString().getBytes("UTF-8"), "ISO8859-1");
                // Cleared before forwarding so that the target page does not forward again with
                // the same URL.
                ctx.getGUIContext().setJSPForwardURL(null);
                out.clear();
                pageContext.forward(forwardURL);
            } else {
                out.write("\n");
                out.write("\n");
                out.write("\n");
            }
        } catch (Throwable t) {
            // Drops any buffered partial page so the error page is not mixed with it.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            while (!partialFilterStack.empty()) {
                ((Tag) partialFilterStack.pop()).release();
            }
            // The page context is returned to the factory even when the page forwarded or failed.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
