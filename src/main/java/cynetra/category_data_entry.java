/*
 * Renders the category data-entry page. It first checks that the session is still valid and that
 * the user may see the page. It then writes the HTML head, with session-timeout scripts and a
 * breadcrumb path, and lets a stand-alone widget of type content/CategoryDataEntryScreen write the
 * page body. Shared per-request state lives in the current AustinContext (security, locale, GUI,
 * session) and in the thread resource that holds the performance log and the database context. The
 * page body runs inside a try whose finally closes the performance log, commits or rolls back the
 * database context and unregisters the thread. Only after that is any pending forward stored in
 * the GUI context carried out.
 */
package cynetra;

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
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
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

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * One servlet instance serves every request for this page, so per-request values are kept in
 * locals and in the context, while the static fields are shared by all requests.
 */
public class category_data_entry extends HttpJspBase
{
    /**
     * Page number passed to every context lookup (page URL, page id, menu, title, add, bookmark
     * and Austin-only flags) and recorded in user activity and performance data. It is also
     * matched against fixed numbers in the expired-session branch and in the access check, so
     * changing it changes which rules apply.
     */
    static int subMenu = 130;
    Logger logger = Logger.getLogger("jsp.renderer");
    static int SEQ = 1000000;

    /**
     * Empty initializer. _jspService calls it at most once, behind the _jspx_inited check.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    /**
     * Builds the page context and writes the page in order: access checks, head, body and footer.
     * Every failure inside the inner try becomes a redirect script. Anything thrown outside it
     * goes to handlePageException, and the finally always releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        // The outer finally pops and releases each Tag still on this stack.
        Stack tagStack = new Stack();

        try {
            // The flag is read once without a lock and again under the instance lock, so two
            // requests arriving together do not both run _jspx_init.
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
            // Arguments: no error page, a session is required, the output buffer holds 8192
            // characters and flushes itself automatically when full.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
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
            out.write("\n\n\n");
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
            // Replaces the ISO-8859-1 type set above. The meta tag written later in the head
            // repeats the same Const.CHARSET_VALUE.
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");
            // This runs before the context is read on the next line.
            HTTPUtils.setRequestCtxToCurrent(request);
            
                                                                
            AustinContext ctx = AustinContext.getCurrentContext();
            
            out.write("\n\n<html ");
            
                        // Right-to-left direction is added only when the current locale is in a
                        // bidi region.
                        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                            out.write(" dir=\"RTL\" ");
                        }
                        
            out.write(">\n");
            
    // Checked together with the PERF_POPUP session entry in the final block.
    int nDisplayCalendar = 1;

    String sTrigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
    if (null != sTrigoLogin) {
        // executed only when trigo_login is passed
        ctx.initializeContextFromRequest(request);
    }
    
    if (!ctx.getSecurityContext().isValid()) { //session expired
        // The current URI and query string are kept as the forward target only when subMenu is 307
        // or trigo_login was sent. With subMenu 130 and no trigo_login the target is null.
        String sForwardURL = subMenu == 307 || sTrigoLogin != null ? request.getRequestURI() + "?" + request.getQueryString() :  null;
        ctx.getGUIContext().setJSPForwardURL(sForwardURL);
        out.write("\n");
        // The forward needs an empty buffer, so the html tag already written is dropped. The
        // return then skips the rest of the page, including the thread registration done in the
        // try below.
        out.clear();
        pageContext.forward(Tools.getURL(271) + "");
        return;
    }
            
    // Everything that runs here is wrapped so that the finally can end the Page performance
    // section, finish the database context and unregister the thread registered on the next line.
    try {
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    // The log is reset before the Page section begins, so the dump in the finally covers only this
    // request. The section opened here is ended in that finally.
    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

        boolean bInvalid = false;
        // Access is judged by the object action named after the page id plus "__view". Three name
        // patterns always count as access, whatever hasAccess says. For example, a page id of
        // X_PANE gives X_PANE__view, which ends with PANE__view, so bIsAdmin becomes true.
        int nPageObjActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
        boolean bIsAdmin = ctx.getSecurityContext().hasAccess(nPageObjActionId);
        if (ObjectActionInfo.getObjectActionName(nPageObjActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(nPageObjActionId).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(nPageObjActionId).endsWith("SERVER__view"))
            bIsAdmin = true;
        
        // Main menu page ?
        if(subMenu != 87 && subMenu != 272 &&
        	!bIsAdmin && subMenu != 222 &&
        	subMenu != 332 && subMenu != 287 &&
        	subMenu != 272) { 
            // A page is invalid when it is missing from the fixed list of numbers and the user
            // lacks view access. For subMenu 130 the access result alone decides.
            bInvalid = true;
        }    
        // is AUSTIN only page ?
        if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()) {
            bInvalid = true;
        }
        // indexOf(...) == 0 means the page id starts with HELP_. Such pages are never marked
        // invalid, even when bInvalid is true. The flag set here selects the warning branch
        // further down.
        if (bInvalid && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
            ctx.setValid(false);        
        ctx.getGUIContext().setCurrentSubMenu(subMenu);
// Used as the company in the activity log when the context is an Austin one.
int nCompanyId = ctx.getCompanyId();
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
String sFontStyleGB = "";
// Only the exact value "on" adds the font style. With the default "off", an empty string is
// inserted into the popup cell below.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
    sFontStyleGB = "style=\"font-family:宋体-18030\"";
}
            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            out.print( sFontStyleGB );
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
            
    // After stop() at the page foot, getDiff() gives the server time. That value is printed for
    // the client and recorded against subMenu.
    AustinTimer ooTimer = new AustinTimer();
    
    // optional locale override passed as language_country_variant
    String slangForce;
    
    // The locale parameter is split on "_" into language, country and variant. For example,
    // "fr_CA" gives fr, CA and an empty variant, and "de" gives only the language. An empty value
    // or the literal "null" is ignored. When no close match exists, the null result leaves the
    // locale unchanged. A change made here affects the second html tag and the messages below, but
    // not the html tag already written.
    slangForce  = request.getParameter("locale");
    if (null != slangForce && !slangForce.equals("") && !slangForce.equals("null")) {
        String country="";
        String language="";
        String variant="";
                        
        StringTokenizer t = new StringTokenizer(slangForce, "_");
        if (t.hasMoreTokens()) {
            language=t.nextToken();
            if (t.hasMoreTokens()) {
                country = t.nextToken();
                if (t.hasMoreTokens()) {
                    variant =  t.nextToken();                
                }
            }            
        }
                
        Locale locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
                        
        if (locale!=null) {                            
            ctx.getLocaleContext().setLocale(locale);
        }
    }
    
    // Only bit 1 of the log flag enables activity logging. For example, a flag of 3 logs (3 & 1 =
    // 1), while a flag of 2 does not.
    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
        int userId = ctx.getSecurityContext().getUserId();
        int cid = ctx.isAustin() ? nCompanyId : ctx.getSecurityContext().getCompanyId();
                    
        // insert user activity
        GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, cid, subMenu, new Date()) );
    }
    
    ctx.getLocalContext().setPage(subMenu);

    // This header section is ended once the breadcrumb and the hidden inputs are written.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
    
    // The look must be rebuilt before getLook() is used for the stylesheet below.
    if (null != request.getParameter("display_look")) {
        ctx.getGUIContext().buildLook(request.getParameter("display_look"));
    }
    
            out.write("\n\n<html ");
            
                    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                        out.write(" dir=\"RTL\" ");
                    }
                    
            out.write(">\n<head>\n<title>");
            out.print( Tools.displayTitle(subMenu) );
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
    // The warning time is one sixth of the timeout, using integer division. With the fallback of
    // 1800 seconds, the warning is 300 seconds, the client timer is armed at (1800 - 300) * 1000 =
    // 1,500,000 ms, and the message shows 300 / 60 = 5 minutes. A timeout of 1000 seconds gives a
    // warning of 166 seconds, which the message shows as 2 minutes.
    int nSessionTimeOut = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800); // in seconds
    int nWarnSessionTimeOut = nSessionTimeOut/6; // in seconds // 2nd warning session timeout
            // Both functions compare the time since the last post with the threshold. Below the
            // threshold they re-arm themselves for the remaining time. Otherwise they ask the user
            // and submit a form to /blank.jsp to keep the session alive: the IE4 version through a
            // hidden iframe, the other version through a small popup window.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print( (nSessionTimeOut - nWarnSessionTimeOut) * 1000 );
            out.write(")\n        {\n            if (window.confirm(\"");
            out.print( ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {nWarnSessionTimeOut/60 + ""}) );
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (nSessionTimeOut - nWarnSessionTimeOut) * 1000 );
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (nSessionTimeOut - nWarnSessionTimeOut) * 1000 );
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print( (nSessionTimeOut - nWarnSessionTimeOut) * 1000 );
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print( ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object [] {(nWarnSessionTimeOut/60) + ""}) );
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (nSessionTimeOut - nWarnSessionTimeOut) * 1000 );
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (nSessionTimeOut - nWarnSessionTimeOut) * 1000 );
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (nSessionTimeOut - nWarnSessionTimeOut) * 1000 );
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (nSessionTimeOut - nWarnSessionTimeOut) * 1000 );
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            out.print(UtilBean.getToolbarPos());
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
                // Builds the breadcrumb. The current page name comes first, in bold and without a
                // link. The loop then walks up the parent menus, putting each parent before the
                // text gathered so far as a link followed by a separator image. For a page C under
                // B under the root A, the result is A, separator, B, separator, C. Only the root
                // uses getName(); the other levels use their main page name.
                StringBuffer strBfrPath = new StringBuffer(); 
                StringBuffer strBfrPathPart = new StringBuffer();
                TopMenu2 targetMenu = ctx.getMenu(subMenu);
                // The color scheme is taken from the starting menu, so every separator uses that
                // menu's image, even when the loop moves to a parent.
                IColorScheme tmpColorScheme = ctx.getGUIContext().getColorScheme(targetMenu.getColorSchemeName());                
                strBfrPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                strBfrPathPart.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                strBfrPathPart.append("<b><font color='#111111'>");
                strBfrPathPart.append(targetMenu.getMainPageName());
                strBfrPathPart.append("</font></b>");
                strBfrPathPart.append("</td>");
                while (targetMenu.getParentMenu() != null) {
                    targetMenu = targetMenu.getParentMenu();
                    String sMainName = null == targetMenu.getParentMenu()? targetMenu.getName(): targetMenu.getMainPageName();
                    String tmp = strBfrPathPart.toString();
                    strBfrPathPart = new StringBuffer();
                    strBfrPathPart.append("<td valign='middle' nowrap style='font-size:7pt'>");
                    strBfrPathPart.append("<a target=rightframe href='");
                    strBfrPathPart.append(ctx.getPageURL(targetMenu.getMainPageId()));
                    strBfrPathPart.append("'><b><font color='#111111'>");
                    strBfrPathPart.append(sMainName);
                    strBfrPathPart.append("</font></b></a>");
                    strBfrPathPart.append("</td>");                                      
                    strBfrPathPart.append("<td valign='middle'>" + tmpColorScheme.getSeparatorImgTag() + "</td>");
                    strBfrPathPart.append(tmp);
                }
                strBfrPath.append(strBfrPathPart);
                strBfrPath.append("</tr></table>");
            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
        // The bookmark link keeps every request parameter, URL-encoded as UTF-8: the first is
        // joined with "?" and the rest with "&". For example, a parameter name=A B becomes
        // name=A+B. getParameter gives only the first value of a parameter that has several
        // values.
        if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
                StringBuffer sbHrefMylink = new StringBuffer("<a class=popupMenu target=rightframe ");
                sbHrefMylink.append("href=\"");
                sbHrefMylink.append(ctx.getPageURL(subMenu));

                Enumeration parEnum = request.getParameterNames();
                if (parEnum.hasMoreElements()) {
                        sbHrefMylink.append("?");
                        String sParam = (String)parEnum.nextElement();
                        sbHrefMylink.append(URLEncoder.encode(sParam, "UTF-8"));
                        sbHrefMylink.append("=");
                        sbHrefMylink.append(URLEncoder.encode(request.getParameter(sParam), "UTF-8"));
                        while (parEnum.hasMoreElements()) {
                                sbHrefMylink.append("&");
                                sParam = (String)parEnum.nextElement();
                                sbHrefMylink.append(URLEncoder.encode(sParam, "UTF-8"));
                                sbHrefMylink.append("=");
                                sbHrefMylink.append(URLEncoder.encode(request.getParameter(sParam), "UTF-8"));
                        }
                }
                sbHrefMylink.append("\"");
                sbHrefMylink.append("><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" );
                sbHrefMylink.append(ctx.getPageTitle(subMenu));    
                sbHrefMylink.append("</td></a>");
                // The link is escaped before it is placed inside a single-quoted script string.
                String tmp1 = StringUtils.escapeForJS(sbHrefMylink.toString());
                
        
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
            out.print(ctx.getPageId(subMenu));
            // The link is handed to addLink only when each frame level and
            // LastVisitedModule.instance exist. Otherwise nothing happens.
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
            out.print(subMenu);
            out.write("', '");
            out.print(tmp1);
            out.write("');\n           }\n        }\n    }\n");
                
        }
        
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
            // Fills the parent window's path element with the breadcrumb built above, if that
            // element exists.
            out.print(strBfrPath.toString());
            out.write("\";\n    }\n}\n\n</script>\n\n");
            
            out.println("<input type=hidden name=pageId value='" + subMenu + "'>"); 
            out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>"); 
            
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));


        // Set by the access checks above. The page shows only the warning, and the flag is reset
        // to true afterwards so it does not carry over to later use of the context.
        if ( ctx.isValid() == false) {
            out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
            out.println( ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+ "<br>");
            out.println(ctx.getGUIContext().getLook().endParagraph());            
            ctx.setValid(true);
        }
        else {
    
            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
            // Messages are fetched by number in a script-safe form.
            out.print(ctx.getJavaScriptMessage(1974));
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
            out.print(ctx.getJavaScriptMessage(9678));
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
            out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false");
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
            // Client-side length checks are turned off when the default locale is exactly ja_JP.
            out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
            out.write(";\n\n</script>\n");
            out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n<!--i18n_end                            -->\n");
            out.write("\n");
            out.write("\n<script src=\"/js/includefiles/cynetra/data_entry_exit_js_include.jsp\" ></script>\n<script src=\"/js/includefiles/dalvania/abstractbuttonwidget_js_include.jsp\"></script>\n<script src=\"/js/includefiles/cynetra/categorypicker_js_include.jsp\" ></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp\"></script>\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/toggleAttributeOptionsWidget.js\"></script>\n<script src=\"/js/toggleEndDateWidget.js\"></script>\n\n\n\n");
            out.write("\n");
            out.write("\n");
String key = "category_data_entry_top_widget_seq"; 
// alternates the default widget name between two values per session
int nSeq = StringUtils.checkInt((String)ctx.getSessionContext().getFromSession(key), 0);
// Starting with no session value, nSeq is 0, 1 is stored and the name is CATEGORY0. On the next
// request nSeq is 1, 0 is stored and the name is CATEGORY1. A name request parameter replaces the
// default, and concatPath joins it with "/".
ctx.getSessionContext().saveIntoSession(key, "" + (nSeq+1) % 2 );
String defaultName = "CATEGORY" + nSeq;
String widgetType = "content/CategoryDataEntryScreen";
String name = StringUtils.concatPath("/", StringUtils.checkString(request.getParameter("name"), defaultName));
// The widget is created for this page number and given the same writer, so its output follows the
// head already written.
IStandAloneWidget standAloneWidget = ctx.getRenderingMgr().getNewStandAloneWidget(widgetType, name, subMenu);
standAloneWidget.getRenderer().setDebug(false);
standAloneWidget.plug(request, out);
            out.write("\n<script>\npage_bookmark_mylinks_groupid = ");
            String sGroupId = request.getParameter("group_id");
            // The value is written into the script only if it matches an optional minus sign
            // followed by digits. For example, "42" and "-7" pass as number literals, while "abc"
            // or a missing value become null.
            out.print(sGroupId != null && sGroupId.matches("-?\\d+") ? sGroupId : "null");
            out.write(";\n</script>\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n<!-- start footer -->\n\n");
} // valid page
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

            // initialTime is set by the head script, so this value is the client time spent
            // loading the page.
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
    
  	// This has its own try, so a timer or recording failure is only printed and the footer is
  	// still written.
  	try { 	
	    ooTimer.stop();
	    out.println("sPerformance += \"[Server (ms): " + ooTimer.getDiff() + "]\";");
		
		AustinPerformance.update(subMenu,ooTimer.getDiff());
	} catch(Throwable ex) {
		ex.printStackTrace(); 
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

} catch (Throwable ex ) {
    // Builds a script that sends the top window to page 71. The query carries the user setting
    // read under LOCALE_ENUM.db, with "DEFAULT_INSTANCE" as its default.
    String logonPath = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    String redirectScript = "<script language=\"JavaScript\">\n" + 
    "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + logonPath + "\"\n" + 
    "</script>\n";
    try { 
        // Only exceptions that are not AustinException are logged here.
        if(!(ex instanceof AustinException)){
			Logger.getLogger("jsp.footer").error( ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), ex );
		}
                       
        // When exception_visible is exactly "true" in an Austin context, the stack trace is shown
        // through UtilBean.showError in place of the redirect.
        if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
            CharArrayWriter caby = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(caby);
			ex.printStackTrace(pw);
	    	redirectScript = UtilBean.showError(caby.toString());
            pw.close();
	    }
    } catch(Throwable exThrowable) { // a logging failure must not prevent writing the redirect
    } finally {
    	// Runs even if logging or the configuration lookup fails, so the client always gets either
    	// the redirect or the error view.
    	out.println(redirectScript);
    }
} finally {
    // The database context is cleaned up, and the Page section is ended before dump(), so the
    // dumped profile includes it. dump() and the profile link run between useTransaction and
    // commit, so a failure in dump leads to the rollback branch.
    try {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
        
        ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
        int iProfileTraceId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

        try {
            // A profile link is shown only when the session holds a PERF_POPUP entry. A failure
            // here is logged and does not stop the commit.
            if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && nDisplayCalendar != 0) {
                String sProfileURL= Tools.getURL(227) + "?profile_id=" + iProfileTraceId;
                String sHREF = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + sProfileURL + "'); return false;\"", false, null);
                out.println(UtilBean.showResult("Profile info for " + iProfileTraceId + " ready at " + sHREF));
            }
        } catch (Throwable tt) {
            Logger.getLogger("jsp.footer").error( ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), tt );
        }
        
        ThreadResource.getResourceForCurrentThread().getDBContext().commit();    
    } catch(Throwable ex) {
        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
        ex.printStackTrace(); 
        Logger.getLogger("jsp.footer").error( ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), ex );
    } finally {        
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}
    // This matches the registerJSP call and runs whenever the inner try was entered.
    FuzaoThread.unregisterThread();
}
// A forward stored in the GUI context is carried out here, after commit and cleanup. The query is
// built from the stored parameters: "?" before the first pair and "&" before the rest. HashMap
// order is not fixed, so {a=1, b=2} can become ?a=1&b=2 or ?b=2&a=1. Keys and values are appended
// as they are.
if( null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
    StringBuffer sbURL = new StringBuffer("");
        
    HashMap hmParams = ctx.getGUIContext().getJSPForwardParams();
        
    if( null != hmParams && hmParams.size() > 0) {            
        Set entrySet =  hmParams.entrySet();
        Iterator iterator = entrySet.iterator();
        int i=0;
        Map.Entry mEntry;
        String key;
        String value;
        
        while( iterator.hasNext() ) {
            mEntry = (Map.Entry)iterator.next();
            key = (String)mEntry.getKey();
            value = (String)mEntry.getValue();
            if( i == 0 ) {
                sbURL.append("?"+key+"="+value+"");
            } else {
                sbURL.append("&"+key+"="+value+"");
            }
            i++;
        }            
    }
    
    // The UTF-8 bytes are read back as ISO-8859-1, one character per byte. For example, é becomes
    // two characters.
    String sURL = ctx.getGUIContext().getJSPForwardURL() + new String(sbURL.toString().getBytes("UTF-8"),"ISO8859-1");
    // The stored URL is cleared so the same forward is not run again on a later request.
    ctx.getGUIContext().setJSPForwardURL( null);
    out.clear();
    pageContext.forward(sURL);
    return;            
}
            out.write("\n");
            out.write("\n");
            out.write("\n");

        } catch (Throwable t) {
            // Drops any buffered output before the container handles the exception.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!tagStack.empty()) {
                Tag t = (Tag) tagStack.pop();
                t.release();
            }
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
    /**
     * Shared by all requests and set once _jspx_init has run.
     */
    private static boolean _jspx_inited = false;
}
