/*
 * Renders an HTML page for the page numbered by subMenu; after a login and page-permission check,
 * it writes a header with session-timeout scripts and a breadcrumb trail, then a paragraph for
 * each of pages 328 and 327 that the user may view, a back-link table and a footer. The request is
 * bound to the thread's AustinContext first, and that context carries login state, locale, GUI
 * look, the validity flag and any forward URL through every later step. Performance-log sections
 * for the page, header and body are opened and closed in pairs. The database context is committed
 * or rolled back and cleaned up at the end. A failure writes a redirect script or stack trace
 * instead of the body, and a forward set on the GUI context runs after output is cleared.
 */
package dalvetix;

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
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * JSP page servlet whose whole response is produced by _jspService; the class holds no per-request
 * state of its own.
 */
public class staging_area_parent extends HttpJspBase {

    /**
     * Set once, on the first request, after _jspx_init has run; the synchronized block in
     * _jspService guards the change.
     */
    private static boolean _jspx_inited = false;
    /**
     * Page number passed to nearly every context lookup (URL, id, title, flags, menu, audit log),
     * so changing it moves the permission check and logging to a different page.
     */
    static int subMenu = 361;

    /**
     * Has an empty body, so the first-request guard in _jspService only flips _jspx_inited.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Builds the page into the JspWriter; every path, including the early forward and error paths,
     * releases the page context in the outermost finally.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;

        try {
            // Checks the flag a second time inside the lock, so two threads arriving together on
            // the first request run _jspx_init only once.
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
            // Requests a session, an 8192-character buffer and autoflush; out.clear() before each
            // forward below works only while the written output still fits in this buffer.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!---- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- Ã¯Â¿Â½ Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n\n");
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
 // Replaces the ISO-8859-1 content type set above with the charset from Const.CHARSET_VALUE.
 response.setContentType("text/html; charset=" + com.ibm.ccd.common.util.Const.CHARSET_VALUE); 
            out.write("\n\n");
            out.write("\n\n");
 // Must come before getCurrentContext so that the context returned below belongs to this request.
 HTTPUtils.setRequestCtxToCurrent(request); 
            AustinContext ac = AustinContext.getCurrentContext();
            out.write("\n\n<html ");
    if (LocaleUtils.isBidiRegion(ac.getLocaleContext().getLocale())) {
            out.write(" dir=\"RTL\" ");
    }
            out.write(">\n");
     // Fixed at 1, so the profile popup in the finally block depends only on the PERF_POPUP
     // session entry.
     int perf_popup = 1; 

// Initialize the login from the request
String trigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter("trigo_login"), null);
// A trigo_login parameter makes the context read its login data from the request before the
// security check below.
if (null != trigoLogin)
{
    ac.initializeContextFromRequest(request);
}

// Security check:
if (!ac.getSecurityContext().isValid())
{
    // Stays null unless the login came from this request (or subMenu is 307), so a plain expired
    // session does not record a return URL; with subMenu at 361, only trigoLogin decides.
    String afterLoginUrl = null;
    if (subMenu == 307 || null != trigoLogin)
    {
        afterLoginUrl = request.getRequestURI() + "?" +request.getQueryString();
    }

    // The URL is stored on the GUI context before forwarding, which lets a later request read it
    // back.
    ac.getGUIContext().setJSPForwardURL(afterLoginUrl);
            out.write('\n');
    // Discards the buffered HTML so the forward can proceed; this return is reached before the try
    // below, so that try's cleanup and thread unregistering never run for it.
    out.clear();
    pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271) + "");
    return;
}



try { 
    // Registration here is paired with FuzaoThread.unregisterThread in the finally block below,
    // which runs even when the page fails.
    FuzaoThread.registerJSP(ac.getPageURL(subMenu));
    // Clearing the thread's perf log first keeps entries from an earlier request on this thread
    // out of this page's dump.
    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ac.getPageURL(subMenu)); 

// The view permission is looked up by the page id plus the suffix "__view".
int objActId = com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(
           ac.getPageId(subMenu)+"__view");
boolean hasAccess = ac.getSecurityContext().hasAccess(objActId); 
// Object actions named exactly PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
// SERVER__view, count as accessible whatever hasAccess returned.
if (com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objActId).equals(
        "PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
            com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objActId).endsWith(
                    "PANE__view") ||
            com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objActId).endsWith(
                    "SERVER__view")){
    hasAccess = true; 
}
// True only when the page is not one of the listed exempt numbers and access was denied; with
// subMenu at 361 no exemption matches, so it equals !hasAccess.
boolean invalidUser = (subMenu != 87 &&
                        subMenu != 272 &&
                        !hasAccess &&
                        subMenu != 222 &&
                        subMenu != 332 &&
                        subMenu != 287 &&
                        subMenu != 272
                        );
// Pages flagged Austin-only are also refused when the context is not Austin.
boolean invalid_location = (ac.getPageAustinOnlyFlag(subMenu) && !ac.isAustin());
// Pages whose id starts with "HELP_" are never marked invalid; an invalid context replaces the
// body with a warning further down.
if ((invalidUser || invalid_location) && ac.getPageId(subMenu).indexOf("HELP_") != 0)
{
    ac.setValid(false);
}
ac.getGUIContext().setCurrentSubMenu(subMenu);
// Read once here because the audit logging below uses it in place of the security context's
// company when the context is Austin.
int userCompanyId = ac.getCompanyId();
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("<!--\n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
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
            out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
            out.write("\n");
            out.write("\n");


// Empty unless GB18030_enabled is "on", in which case the popup table cell gets an extra
// font-family style attribute.
String style_string = "";
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
    style_string = "style=\"font-family:\u5b8b\u4f53-18030\"";
            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            out.print(style_string);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
 
  // Created here and stopped in the footer; its getDiff value is printed as the server time and
  // passed to AustinPerformance.update.
  AustinTimer timer = new AustinTimer(); 
  // Splits a value such as "fr_CA_X" on underscores into lang "fr", country "CA" and variant "X";
  // "de" gives only lang "de" with empty country and variant, and the empty string or "null" is
  // ignored.
  String locale = request.getParameter("locale"); 
  if ((null != locale) && !(locale.equals("")) && !(locale.equals("null"))) { 
    String lang = ""; 
    String country = ""; 
    String variant = ""; 
    StringTokenizer tokens = new StringTokenizer(locale, "_"); 
    if (tokens.hasMoreTokens()) { 
      lang = tokens.nextToken(); 
    if (tokens.hasMoreTokens()) { 
      country = tokens.nextToken(); 
    if (tokens.hasMoreTokens()) 
      variant = tokens.nextToken(); } 
    } Locale loc = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lang, country, variant); 
    // The session locale changes only when a closest matching UI locale is found; otherwise the
    // current one stays.
    if (loc != null) 
      ac.getLocaleContext().setLocale(loc); 
  } 
  // Only bit 0 of the log flag decides whether the visit is written to the user-activity table;
  // for example, flag 3 logs and flag 2 does not.
  if ((1 & ac.getSecurityContext().getLogFlag()) == 1) { 
    int userId = ac.getSecurityContext().getUserId(); 
    // The company recorded is the context's company for Austin contexts and the security context's
    // company for any other context.
    int companyId = 0; 
    if (ac.isAustin()) 
      companyId = userCompanyId; 
    else 
      companyId = ac.getSecurityContext().getCompanyId(); 
    GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),
      new GenSecLogUseractivity(userId, companyId, subMenu, new Date())); 
  } 
// Records the current page on the local context before the header is built.
ac.getLocalContext().setPage(subMenu); 
// Opens the header perf section, which is closed after the hidden page inputs are written.
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ac.getPageURL(subMenu));
    // A display_look parameter rebuilds the GUI look before its style sheet is printed a few lines
    // below.
    if (null != request.getParameter("display_look"))
    {
        ac.getGUIContext().buildLook(request.getParameter("display_look"));
    }
            out.write('\n');
            out.write('\n');
            out.write("<html ");
    if (LocaleUtils.isBidiRegion(ac.getLocaleContext().getLocale())) {
            out.write(" dir=\"RTL\" ");
    }
            out.write(">\n<head>\n<title>");
            out.print(com.ibm.ccd.common.menu.Tools.displayTitle(subMenu));
            out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
            out.write("\">\n\n");
            out.print(UtilBean.getHeadFont());
            out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
            out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
            out.write("\n\n");
            out.print(ac.getGUIContext().getLook().getStyleSheet());
            out.write("\n\n");
            out.print(UtilBean.getAppFont());
            out.write("\n\n");

// Session limit in seconds, falling back to 1800 when checkInt cannot use the configured value;
// the warning window is one sixth of it.
int timeout_interval = com.ibm.ccd.common.util.StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int WARNING_TIME = timeout_interval/6;
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            // With the default 1800 s, WARNING_TIME is 300, so the scripts wait (1800-300)*1000 =
            // 1500000 ms before asking, and the message shows 300/60 = 5 minutes.
            out.print((timeout_interval-WARNING_TIME)*1000);
            out.write(")\n        {\n            if (window.confirm(\"");
            out.print(ac.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(WARNING_TIME/60)+""}));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((timeout_interval-WARNING_TIME)*1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((timeout_interval-WARNING_TIME)*1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print((timeout_interval-WARNING_TIME)*1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print(ac.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(WARNING_TIME/60)+""}));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((timeout_interval-WARNING_TIME)*1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((timeout_interval-WARNING_TIME)*1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((timeout_interval-WARNING_TIME)*1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((timeout_interval-WARNING_TIME)*1000);
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            out.print(UtilBean.getToolbarPos());
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// sb wraps the breadcrumb table; sb1 collects its cells, and each parent menu is put in front of
// them.
StringBuffer sb = new StringBuffer();
StringBuffer sb1 =  new StringBuffer();
TopMenu2 menu = ac.getMenu(subMenu);
// The color scheme comes from the current page's menu and supplies the separator image placed
// between breadcrumb cells.
IColorScheme scheme = ac.getGUIContext().getColorScheme(menu.getColorSchemeName());
sb.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
sb1.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
sb1.append("<b><font color='#111111'>");
sb1.append(menu.getMainPageName());
sb1.append("</font></b></td>");
// For a chain A > B > C with C current, sb1 starts as C's bold, unlinked name, then becomes link B
// + separator + C, then link A + separator + B + separator + C; the root menu (no parent) shows
// getName(), the others getMainPageName().
while(menu.getParentMenu() != null){
    menu = menu.getParentMenu();
    String name = menu.getParentMenu() == null ? menu.getName() : menu.getMainPageName();
    StringBuffer sbTemp = sb1; 
    sb1 = new StringBuffer();
    sb1.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    sb1.append(ac.getPageURL(menu.getMainPageId()));
    sb1.append("'><b><font color='#111111'>");
    sb1.append(name);
    sb1.append("</font></b></a></td>");
    sb1.append("<td valign='middle'>" + scheme.getSeparatorImgTag() + "</td>");
    sb1.append(sbTemp);
}
// Appended only after the loop, once every parent has been put in front of the current page's
// cell.
sb.append(sb1);
sb.append("</tr></table>");
            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 

// Builds a link back to this page carrying every request parameter, only for pages flagged as
// addable or bookmarkable.
if (ac.getPageAddFlag(subMenu) || ac.getPageBookmarkableFlag(subMenu)) { 
   StringBuffer sbLink = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
   sbLink.append(ac.getPageURL(subMenu));
    // The first parameter is prefixed with "?" and each later one with "&"; names and values are
    // URL-encoded as UTF-8, and String.valueOf turns a null value into the text "null".
    Enumeration e = request.getParameterNames();
   if (e.hasMoreElements()) {
      sbLink.append("?");
      String name = (String) e.nextElement();
    sbLink.append(URLEncoder.encode(name, "UTF-8"));
    sbLink.append("=");
    sbLink.append(URLEncoder.encode(String.valueOf(request.getParameter(name)), "UTF-8"));

      while (e.hasMoreElements()) {
         sbLink.append("&");
         name = (String) e.nextElement();
    sbLink.append(URLEncoder.encode(name, "UTF-8"));
    sbLink.append("=");
    sbLink.append(URLEncoder.encode(String.valueOf(request.getParameter(name)), "UTF-8"));
      }
   }
   sbLink.append("\">");

   sbLink.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
   sbLink.append(ac.getPageTitle(subMenu));
   sbLink.append("</td>");

   sbLink.append("</a>");
   // The finished anchor wraps a table cell holding the page title.
   String link = sbLink.toString();
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
            out.print(ac.getPageId(subMenu));
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
            out.print(subMenu);
            out.write("', '");
            // Escaped because it goes into a single-quoted JavaScript string passed to addLink.
            out.print(StringUtils.escapeForJS(link));
            out.write("');\n           }\n        }\n    }\n");
}//link cannot have single quotes
            // Puts the breadcrumb HTML into the parent window's path_of_active_page element, if
            // that element exists.
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
            out.print(sb.toString());
            out.write("\";\n    }\n}\n\n</script>\n\n");

// Hidden inputs carry the page number and page id into the rendered page.
out.println( "<input type=hidden name=pageId value='" + subMenu + "'>");
out.println( "<input type=hidden name=pageStr value='" + ac.getPageId(subMenu) + "'>");
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ac.getPageURL(subMenu));
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ac.getPageURL(subMenu));

// An invalid context shows only a warning paragraph instead of the body, then validity is reset to
// true so it does not persist on the context.
if (!ac.isValid()){
    out.println (ac.getGUIContext().getLook().startParagraph(subMenu,
                                                             ac.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_WARNING), -1));
    out.println (ac.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
    out.println (ac.getGUIContext().getLook().endParagraph());
    ac.setValid(true);
}
else
{
            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
            // Message numbers 1974 and 9678 are fetched already prepared for JavaScript, since
            // they are written straight into double-quoted script strings.
            out.print(ac.getJavaScriptMessage(1974));
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
            out.print(ac.getJavaScriptMessage(9678));
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
            out.print(LocaleUtils.isBidiRegion(ac.getLocaleContext().getLocale()) ? "true" : "false");
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
            // The client skips its length check only when the default locale is exactly "ja_JP".
            out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
            out.write(";\n\n</script>\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
// Built from the request; its back table is printed after both paragraphs.
com.ibm.ccd.common.selectBeans.BackLink backlink = new com.ibm.ccd.common.selectBeans.BackLink(request);

            out.write('\n');
 // Paragraphs for pages 328 and 327 appear independently, each only when the user holds its view
 // permission, so the body can show both, either or neither.
 if (ac.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.PAGE_OBJ_STAGING_AREA_CONSOLE__view))
{
            out.write('\n');
            out.print(ac.getGUIContext().getLook().startParagraph(328, ac.getPageTitle(328), 328, request));
            out.print(ac.getPageDescription(328));
            out.write('\n');
            out.print(ac.getGUIContext().getLook().endParagraph());
            out.write('\n');
}
            out.write('\n');
 if (ac.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.PAGE_OBJ_STAGING_AREA_CREATE__view))
{
            out.write('\n');
            out.print(ac.getGUIContext().getLook().startParagraph(327, ac.getPageTitle(327), 327, request));
            out.print(ac.getPageDescription(327));
            out.write('\n');
            out.print(ac.getGUIContext().getLook().endParagraph());
            out.write('\n');
}
            out.write('\n');
            out.print(backlink.displayBackTable());
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n<!-- start footer -->\n\n");
}
// Closes the body perf section even when the warning branch ran instead of the body.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ac.getPageURL(subMenu));
            // The client adds its own load time to sPerformance; the server time is added just
            // after.
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
    // A failure while stopping the timer or updating page statistics is printed and does not stop
    // the footer.
    try { 
      timer.stop(); out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";"); 
      AustinPerformance.update(subMenu, timer.getDiff()); 
    } catch (Throwable t) { 
      t.printStackTrace(); 
    } 
            out.write("\n// alert(sPerformance);\n</script>\n\n");
out.println(ac.getGUIContext().getLook().displayBottomRow(subMenu));
            out.write("\n\n</body>\n</html>\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n");
            out.write('\n');
} catch (Throwable e) {
    // The user's LOCALE setting for DEFAULT_INSTANCE becomes the locale parameter of the redirect,
    // or the empty string when checkString does not return a value.
    String defaultLoc = com.ibm.ccd.common.util.StringUtils.checkString(
            ac.getSecurityContext().getUserSettingValue(
            UserSettingEnum.LOCALE_ENUM.db,
            "DEFAULT_INSTANCE"), "");
    // By default the error response is a script sending the top window to the URL numbered 71.
    StringBuilder sb = new StringBuilder();
    sb.append("<script language=\"JavaScript\">\n");
    sb.append("top.document.location.href = \"").append(Tools.getURL(71)).append("?locale=").append(defaultLoc).append("\"\n");
    sb.append("</script>\n");
    String rc = sb.toString();
    try {
        // Only failures that are not AustinException are logged here.
        if (!(e instanceof AustinException)) { 
        Logger.getLogger("jsp.footer").error(
        ac.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
        new Object[] {"Not an AustinException"}), e); 
      } 
      // With exception_visible set to "true" and an Austin context, the redirect is replaced by
      // the stack trace passed to UtilBean.showError.
      if ("true".equals(Configuration.getValue("exception_visible", "")) && ac.isAustin()) {
        CharArrayWriter cw = new CharArrayWriter(1000);
        PrintWriter pw = new PrintWriter(cw);
        e.printStackTrace(pw);
        rc = UtilBean.showError(cw.toString());
        pw.close();
      }
    } catch (Throwable t) {
      // errors while reporting the error are ignored
    } finally {
        // Runs even when logging or building the trace fails, so a redirect or trace is always
        // written.
        out.println(rc);
    }
} finally {
    try {
        // Cleans the DB context first, then switches to a transaction so the perf dump below is
        // saved in its own commit.
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
// Closes the "Page::" perf section opened at the start, so dump covers the whole request.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ac.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            // The id returned by dump is shown in the profile link when PERF_POPUP is in the
            // session.
            int profilePageID = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
            try 
            { 
                if (ac.getSessionContext().getFromSession("PERF_POPUP") != null && perf_popup !=0 )
                {
                    String tempURL = Tools.getURL(227) + "?profile_id=" + profilePageID;
                    out.println(UtilBean.showResult("Profile info for " + profilePageID +  " ready at " + 
                    UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + tempURL + "'); return false;\"", false, null)));
                }
            } 
            catch (Throwable tt) 
            {
              // A failure to show the profile popup is only logged, so the commit below still
              // runs.
              Logger.getLogger("jsp.footer").error(
              ac.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
              new Object[] {"Could not display popup"}), tt); 
            }  
          ThreadResource.getResourceForCurrentThread().getDBContext().commit();
      } catch (Throwable t) { 
        // Any failure in the cleanup, dump or commit steps rolls the transaction back; the DB
        // context is then cleaned up again in every case.
        ThreadResource.getResourceForCurrentThread().getDBContext().rollback(); 
        t.printStackTrace();
        Logger.getLogger("jsp.footer").error(
        ac.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
        new Object[] {"Performance: rollback"}), t); 
      } finally {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      }

    // Ends the registration made at the start of the page, whether rendering succeeded or failed.
    FuzaoThread.unregisterThread();
} 
// if a forward was requested, perform the forward redirection
if (null != ac && null != ac.getGUIContext() && ac.getGUIContext().isJSPForwardSet()){
    // Parameters are joined as ?k1=v1&k2=v2 in map iteration order, without URL encoding.
    StringBuffer pageParams = new StringBuffer("");
    HashMap jspForwardParams = ac.getGUIContext().getJSPForwardParams();
    if(null != jspForwardParams && jspForwardParams.size() > 0)
    {
        int loopcount = 0;
        Iterator it = jspForwardParams.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String)entry.getKey();
            String val = (String)entry.getValue();
            
            if(loopcount == 0)
                pageParams.append("?" + key + "=" + val + "");
            else
                pageParams.append("&" + key + "=" + val + "");
            loopcount++;    
        }
    }

    StringBuffer LoginPageURL = new StringBuffer(String.valueOf(ac.getGUIContext().getJSPForwardURL()));
    // Encodes the query text as UTF-8 and reads those bytes as ISO8859-1, so each UTF-8 byte
    // becomes one character of the forwarded URL.
    LoginPageURL.append( new String(pageParams.toString().getBytes("UTF-8"), "ISO8859-1")); 
    // Clears the forward URL so it is not taken again on a later request using this context.
    ac.getGUIContext().setJSPForwardURL(null);
    // The buffered page output is discarded before forwarding.
    out.clear();
    pageContext.forward(LoginPageURL.toString());
return;
}
            out.write('\n');
            out.write('\n');
            out.write('\n');
        } catch (Throwable t) {
            // Clears any buffered output before handlePageException, so a partly written page is
            // not sent ahead of the error handling.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases the page context on every path, including both early returns after a
            // forward.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
