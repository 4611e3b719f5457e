/*
 * Serves an administration page where a signed-in user changes the effective company by posting a
 * company code back to the same page. Each request binds itself to the current AustinContext and
 * forwards away if the security context is not valid. It then checks page access, applies a posted
 * change with setEffCmpUsingCode, logs user activity, and renders a header with breadcrumb and
 * session-timeout scripts, then a body with either a warning or the selector form, then a timing
 * footer. The per-thread database context and perf log are opened around this work and always
 * cleaned up, committed or rolled back afterwards. A forward URL stored in the GUI context during
 * the request replaces the rendered output at the very end.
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
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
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

public class adm_eff_company
    extends HttpJspBase
{
    /**
     * Page id used for the menu, page URL, permission lookup, activity log and perf statistics;
     * the form posts to Tools.getURL(222), so this same value makes the page handle its own
     * submission. It is static and not final, so every instance shares it.
     */
    static int       subMenu                           = 222;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/adm_eff_company.jsp#1 $";
    static final String cvsTagName = "$Name:  $";

    /**
     * Static flag checked before and inside the synchronized block, so _jspx_init runs on the
     * first request only and later requests skip the lock.
     */
    static private boolean _jspx_inited = false;


    /**
     * Empty initialisation hook, run once through the _jspx_inited check before the first request
     * is served.
     */
    public final void _jspx_init()
    
    throws JspException
    {
    }

    /**
     * Per-request entry point; every exception ends in the outer catch, and the outer finally
     * always returns the page context to the factory.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        // Tag handlers left on this stack are released in the outer finally before the page
        // context is returned.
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
            // Output is buffered in 8192 characters with auto-flush, which is what lets
            // out.clear() discard earlier output before a forward, as long as the buffer has not
            // yet been flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("\n\n\n\n\n\n\n");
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
out.write("\n");
out.write("\n\n");

// Overrides the ISO-8859-1 content type set above with the configured charset; it only takes
// effect while the response is still uncommitted.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

out.write("\n\n");
out.write("\n\n");

    // bind the request to the current context
    HTTPUtils.setRequestCtxToCurrent(request);
    
    // Read after the request is bound, so locale, security and GUI state below all belong to this
    // request.
    AustinContext context = AustinContext.getCurrentContext();
    
    
out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) { 
out.write(" dir=\"RTL\" ");
 } 
out.write(">\n");

    // Enables performance monitoring
    int enablePerfStats = 1;
    
    String doPersist = null;
    // A non-null result means a trigo_login value was supplied, and the context is then
    // initialised from the request before validity is checked.
    if ( (doPersist=StringUtils.checkString(request.getParameter("trigo_login"),null)) != null)
    {
        // only percolate if the caller is Trigo
        context.initializeContextFromRequest(request);
    }
    if (!context.getSecurityContext().isValid())
    {
        // With subMenu at 222, a return URL is kept only when trigo_login was present, for example
        // /page?trigo_login=1 stays as URI plus query; otherwise null clears any stored forward
        // URL.
        String forwardUrl = (subMenu == 307 || 
            null != doPersist)?request.getRequestURI()+"?"+request.getQueryString():null;
        context.getGUIContext().setJSPForwardURL(forwardUrl);

out.write("\n");
 // This return happens before the inner try, so the database cleanup, perf dump and
 // FuzaoThread.unregisterThread in its finally do not run on this path; only the outer finally
 // does.
 out.clear();
    pageContext.forward(Tools.getURL(271)+""); return;
    }
    try
    {
        // Paired with FuzaoThread.unregisterThread in the inner finally, which runs whether or not
        // rendering fails.
        FuzaoThread.registerJSP(context.getPageURL(subMenu));
        
        // Reset clears earlier entries for this thread; the "Page::" section begun here ends in
        // the inner finally, with Header and Body sections nested inside it.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+context.getPageURL(subMenu));

        // The view permission is looked up by the page id plus "__view", and hasAccess checks that
        // object action against the current user.
        int pageObjAct  = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu)+"__view");
       
        boolean isPageAuthorized = context.getSecurityContext().hasAccess(pageObjAct);
        
        // let Enterprise, panes and servers through
        if (ObjectActionInfo.getObjectActionName(pageObjAct).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
            || ObjectActionInfo.getObjectActionName(pageObjAct).endsWith("PANE__view")
            || ObjectActionInfo.getObjectActionName(pageObjAct).endsWith("SERVER__view"))
        {
            isPageAuthorized = true;
        }

        // unauthorized pages are denied, except a few that are always reachable
        boolean isPageDenied = subMenu != 87 && subMenu != 272 && !isPageAuthorized &&
            subMenu != 222 &&
			subMenu != 332 &&
			subMenu != 287 &&
            subMenu != 272;
        
        // True when the page is flagged Austin-only and the current user is not an Austin user.
        boolean isAustinOnly = (context.getPageAustinOnlyFlag(subMenu) && !context.isAustin());
        
        if (isPageDenied ||
            isAustinOnly)
        {
            // page cannot be accessed by user, help pages stay accessible
            if (context.getPageId(subMenu).indexOf("HELP_") != 0)
            {
                context.setValid(false); 
            }
        }

        context.getGUIContext().setCurrentSubMenu(subMenu);
        
	    // Starts as the context's company id and is replaced only after a successful change, so
	    // the activity log for Austin users records the company in force after this request.
	    int effectiveCompanyId = context.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");

boolean effCmpSet = false;
// A missing doit becomes "-1", which never equals "chg_eff", so a plain page view skips the
// change.
String doit = StringUtils.checkString(request.getParameter("doit"), "-1");
if (doit.equals("chg_eff"))
{
    // A missing code is sent as "-1". Only when setEffCmpUsingCode returns true is the context
    // cleaned for the new company and the new id read back; effCmpSet then selects the success
    // alert in the body.
    String effCmpCode = StringUtils.checkString(request.getParameter("req_eff_company_code"), "-1");
    if (context.getSecurityContext().setEffCmpUsingCode(effCmpCode))
    {
        context.cleanContextForNewUser();
        effectiveCompanyId = context.getSecurityContext().getEffCmpId();
        effCmpSet = true;
    }
}

out.write("\n\n");
out.write("<!--\n-- Acme Software Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Software 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Software.\n-->\n");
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

String fontStyle = "";
// GB18030_enabled defaults to "off"; only the value "on" adds the font-family style to the popup
// cell written below.
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
    fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// The client-side show(obj) writes the selected option's text into a popup, shows it once at zero
// size to measure scrollWidth, hides it, then shows it again at the mouse offset with that width.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(fontStyle);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Measures server time for this page; it is stopped in the footer and its difference is both
// printed and passed to AustinPerformance.update.
AustinTimer at = new AustinTimer();

String loc = null;

// see if locale has been passed, and set the localeContext accordingly
if ((loc = request.getParameter("locale")) != null && !loc.equals("") && !loc.equals("null"))
{
    StringTokenizer st = new StringTokenizer (loc, "_");
    String lang = "", country = "", variant = "";
    if (st.hasMoreTokens())
    {
        lang = st.nextToken();
        if (st.hasMoreTokens())
        {
            country = st.nextToken();
            if (st.hasMoreTokens())
                variant = st.nextToken();
        }
    }

    // A null match leaves the current locale unchanged; a match affects the messages and the dir
    // attribute written after this point.
    Locale rLoc = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay (lang, country, variant);
    if (rLoc != null)
    {
        context.getLocaleContext().setLocale(rLoc);
        
    }
    
}

// user activity logs
if ((1 & context.getSecurityContext().getLogFlag()) == 1 )
{
    int userId = context.getSecurityContext().getUserId();
    
    //for austin users, we allow display effective comany in the log   
    int logCoId = (context.isAustin()) ?  effectiveCompanyId : context.getSecurityContext().getCompanyId();

    // Each logged view inserts one row of user id, company id, page id and the current time
    // through the thread's database context.
    GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),
        new GenSecLogUseractivity(userId,logCoId,subMenu,new Date()));
}                                                               

context.getLocalContext().setPage(subMenu);

// Header timing section, ended right after the hidden page inputs are written.
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+context.getPageURL(subMenu));



// The look is rebuilt before its stylesheet is printed into the head, so the requested look
// applies to this response.
if (null != request.getParameter("display_look"))
    context.getGUIContext().buildLook(request.getParameter("display_look"));

out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) { 
out.write(" dir=\"RTL\" ");
 } 
out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(subMenu) );
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print( UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
out.write("\n\n");
out.print(context.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print( UtilBean.getAppFont());
out.write("\n\n");
    //set a things for session timer.
    //the default is 30 minutes if the value is not set in the initialConfig.
    int sessioTimeoutInSec = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    int timeWarnSeconds = sessioTimeoutInSec / 6;   // warn when 5 of 6 (5 = 30 * 5/6) minutes has elasped

// When less than the threshold has passed since the last post, each script function reschedules
// itself for the remaining time, threshold minus timeSinceLastPost, instead of warning.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((sessioTimeoutInSec-timeWarnSeconds)*1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {""+(timeWarnSeconds/60)}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((sessioTimeoutInSec-timeWarnSeconds)*1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((sessioTimeoutInSec-timeWarnSeconds)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((sessioTimeoutInSec-timeWarnSeconds)*1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {""+(timeWarnSeconds/60)}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((sessioTimeoutInSec-timeWarnSeconds)*1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((sessioTimeoutInSec-timeWarnSeconds)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((sessioTimeoutInSec-timeWarnSeconds)*1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((sessioTimeoutInSec-timeWarnSeconds)*1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos());
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


	StringBuffer buffer = new StringBuffer();
	StringBuffer crumbs = new StringBuffer();
	
	// The colour scheme is taken from the current page's menu before the loop walks upward, so
	// every separator uses this page's scheme.
	TopMenu2 menu = context.getMenu(subMenu);
	IColorScheme cs = context.getGUIContext().getColorScheme(menu.getColorSchemeName());
	
	// begin: file path of active page part
	buffer.append("<table cellspacing=0 cellpadding=1 border=0> ");
	buffer.append("<tr> ");
	
	// The current page's cell is bold and has no link; only ancestor cells link into rightframe.
	crumbs.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	
	crumbs.append("<b><font color='#111111'>"); 
	
	crumbs.append(menu.getMainPageName());
	crumbs.append("</font></b></td>");
	
	
	
	// Breadcrumbs are built by prepending. For a page P under menu M under root R, the first pass
	// gives M, separator, P, using M's main page name, and the second gives R, separator, M,
	// separator, P, using R.getName() because R has no parent.
	while(menu.getParentMenu()!=null)
	{
		menu = menu.getParentMenu();
		
		String cDisplayName = (menu.getParentMenu()==null?menu.getName():menu.getMainPageName());
		StringBuffer tmp = crumbs;
		crumbs = new StringBuffer();
		crumbs.append(
			"<td valign='middle' nowrap style='font-size:7pt'>"+
			"<a target=rightframe href='"+context.getPageURL(menu.getMainPageId())+"'>"+
			"<b><font color='#111111'>"+cDisplayName+"</font></b>"+
			"</a>"+
			"</td>");
		crumbs.append("<td valign='middle'>"+cs.getSeparatorImgTag()+"</td>");
		crumbs.append(tmp);
		
	}
	// The markup uses single-quoted attributes because it is later placed inside a double-quoted
	// JavaScript string that fills path_of_active_page in the parent frame.
	buffer.append(crumbs);
	buffer.append("</tr></table>");
	// end
    
out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 // The bookmark link is built only for pages with the add or bookmarkable flag. It repeats every
 // request parameter, HTML-escaped, with "?" before the first and "&" before the rest, and
 // getParameter adds only the first value of a repeated name.
 if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu)) {
    StringBuffer b = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
    b.append(context.getPageURL(subMenu));
    //put the page parameters into page link:
    Enumeration params = request.getParameterNames();
    if (params.hasMoreElements()) {
      b.append("?");
      String paramName = (String)params.nextElement();
      b.append(StringUtils.escapeForHTMLNoPreserve(paramName));
      b.append("=");
      b.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(paramName)));
      while (params.hasMoreElements()) {
        b.append("&");
        String paramName2 = (String)params.nextElement();
        b.append(StringUtils.escapeForHTMLNoPreserve(paramName2));
        b.append("=");
        b.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(paramName2)));
      }
    }
    b.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
    b.append(context.getPageTitle(subMenu));
    b.append("</td></a>");
    // The finished anchor is escaped for JavaScript before being placed inside the single-quoted
    // addLink argument.
    String linkArg = b.toString();
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(context.getPageId(subMenu));
// Each level of top.frames[0].frames[0].frames[0] is null-checked, so the link is added only when
// that frame and its LastVisitedModule.instance exist.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print(StringUtils.escapeForJS(linkArg));
out.write("');\n           }\n        }\n    }\n");

 }
 // if the variable window.parent exists, i.e. this page is called
// as a frame, the position variables should be used. Otherwise just leave
// them alone. 
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(buffer.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");

// Page id and page string are written as hidden inputs for scripts on the page to read.
out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
out.println("<input type=hidden name=pageStr value='"+context.getPageId(subMenu)+"'>");

// Closes the header timing; the body timing begun next is closed after the body block, before the
// footer.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+context.getPageURL(subMenu));

ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+context.getPageURL(subMenu));

{ 
    
    // An invalid context shows only the warning paragraph, and the flag is set back to true after
    // the warning is written.
    if (!context.isValid()) {
        out.println(context.getGUIContext().getLook().startParagraph(subMenu,context.getMessage(ResourceList.ADMIN_INFO_WARNING),-1));
        out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+"<br>");
        out.println(context.getGUIContext().getLook().endParagraph());
        context.setValid(true);
    }
    else
    {

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(context.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(context.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
out.write(";\n\n</script>\n");
out.write("\n\n");

    
// The result is reported only on a change request. Success alerts the new effective company name
// and calls trigoReload on the first top frame; failure prints the not-set error.
if (doit.equals("chg_eff"))
{
    if (effCmpSet)
    {   
        out.println("<script>");
        out.println("alert(\""+context.getMessage( ResourceList.ADMIN_INFO_EFFECTIVE_COMPANY_SET_CORRECTLY, 
            new Object[] {context.getSecurityContext().getEffCmpName()}).toString()+"\");");
        out.println("top.frames[0].trigoReload();");
        out.println("</script>");
    }
    else
    {
        out.println(UtilBean.showError(context.getMessage(ResourceList.ADMIN_INFO_EFFECTIVE_COMPANY_NOT_SET_CORRECTLY)));
    }
}

out.write("\n\n");
out.print(context.getGUIContext().getLook().startParagraph(subMenu,context.getMessage(ResourceList.ADMIN_INFO_EFFECTIVE_ORGANIZATION_SELECTOR),-1) );

out.write("\n\n");
out.print(context.getMessage(ResourceList.ADMIN_INFO_SET_EFFECTIVE_ORGANIZATION_HERE));
out.write("\n");
// Posts to page 222 with doit fixed to chg_eff, so submitting returns here and takes the change
// branch; the code field is a password input, so it is masked while typed.
out.write("\n<form method=post name=\"chg_eff_form\" action=\"");
out.print(Tools.getURL(222));
out.write("\" onsubmit='return true'>\n<input type=hidden name=doit value=chg_eff>\n<table border=0><tr>\n<td>");
out.print(context.getMessage(ResourceList.ADMIN_INFO_SET_ORGANIZATION_TO));
out.write(":&nbsp;</td>\n<td><input type=password name=req_eff_company_code size=20></td>\n<td><center> ");
out.print(UtilBean.getSubmitButton(context.getMap( 2110 ),"chg_eff_form",true));
out.write("</center></td>\n</tr></table>\n</form>\n\n");
out.print(context.getGUIContext().getLook().endParagraph() );
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n<!-- start footer -->\n\n");

    }
}

// The body section ends here even when the warning replaced the form, since both branches sit in
// the same block.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+context.getPageURL(subMenu));

// Client time is the gap since initialTime was set near the top of the page, and server time is
// appended to the same sPerformance string.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	// Failures while stopping or reporting the timer are printed and ignored, so the bottom row
	// and closing tags are still written.
	try
	{
		at.stop();
		out.println("sPerformance += \"[Server (ms): "+at.getDiff()+"]\";");
		AustinPerformance.update(subMenu, at.getDiff());
	}
	catch (Throwable t)
	{
		// eating this one
		t.printStackTrace();
	}

out.write("\n// alert(sPerformance);\n</script>\n\n");

out.println(context.getGUIContext().getLook().displayBottomRow(subMenu));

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
catch (Throwable t)
{
	// Handle/log errors that might be thrown by the footer or whatever
    	String tmpLoc = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
    	String errorHandler = 
                "<script language=\"JavaScript\">\n"+
                "top.document.location.href = \""+Tools.getURL(71)+
                "?locale="+tmpLoc+"\"\n"+
                "</script>\n";

    	try
    	{
            // Only exceptions that are not AustinException are logged here.
            if (!(t instanceof AustinException))
            {
            	Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), t);
            }
            
            // Only when exception_visible is "true" and the user is an Austin user is the redirect
            // replaced by the stack trace shown as an error.
            if (
                "true".equals(Configuration.getValue("exception_visible","")) &&
                context.isAustin())
            {
                CharArrayWriter cw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(cw);
                t.printStackTrace(pw);
                errorHandler = UtilBean.showError(cw.toString());
                pw.close();
		
            }
    	}
    	catch (Throwable t2)
    	{
    	}
    	finally
    	{
            // Printed from finally, so the redirect or trace is written even if logging or trace
            // capture throws.
            out.println(errorHandler);
    	}
	
}
finally
{
	try
	{
            // Cleanup runs first, then the page timing ends and a transaction starts; any database
            // work done by dump falls inside that transaction, so it is committed below or rolled
            // back in the catch.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+context.getPageURL(subMenu));
            
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();            
            int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
            try
            {
                // The profile link appears only when PERF_POPUP is in the session and
                // enablePerfStats, set to 1 at the top, is not zero; it opens page 227 with the
                // dumped profile id.
                if (context.getSessionContext().getFromSession("PERF_POPUP") != null && enablePerfStats != 0)
                {
                    String profileLink = Tools.getURL(227)
                        +"?profile_id="+profileId;
                    String link = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>",
                        "onClick=\"openTrigoPopupWin('"+profileLink+"'); return false;\"",false,null);
                
                    out.println(UtilBean.showResult("Profile info for "+profileId+" ready at "+link));
                }
            }
            catch (Throwable t)
            {
            	Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), t);

            }
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        }
	catch (Throwable t)
	{
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            
            t.printStackTrace();
            Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), t);
	}
    finally
    {
        // Runs after commit or rollback, so the database context is cleaned on both paths.
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    }

	FuzaoThread.unregisterThread();
}

// forward to a page requested during processing, with its parameters
if (null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet())
{
    StringBuffer forwardParamStr = new StringBuffer("");
    HashMap forwardParams = context.getGUIContext().getJSPForwardParams();
    if (null != forwardParams && forwardParams.size() > 0)
    {
        int paramCount = 0;
        // Parameters are joined in map iteration order with "?" before the first and "&" before
        // the rest; keys and values are added without URL encoding.
        for (Map.Entry entry : (Set<Map.Entry>) forwardParams.entrySet())
        {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (paramCount == 0)
                forwardParamStr.append("?"+key+"="+value+"");
            else
                forwardParamStr.append("&"+key+"="+value+"");
            paramCount++;
        }
    }
    // The query is encoded as UTF-8 and the bytes read back as ISO8859-1, so each byte becomes one
    // character; a two-byte UTF-8 letter becomes two characters.
    String forwardUrl = context.getGUIContext().getJSPForwardURL()
        + new String(forwardParamStr.toString().getBytes("UTF-8"), "ISO8859-1");
    // The stored URL is cleared before forwarding so a later request does not forward again, and
    // out.clear() then drops the rendered page; it throws an IOException if the 8192-character
    // buffer has already been flushed.
    context.getGUIContext().setJSPForwardURL(null);
    out.clear();
    pageContext.forward(forwardUrl);
    return;
}

out.write("\n");
out.write("\n");
out.write("\n");

}
catch (Throwable t)
{
    // Buffered output is discarded only when the writer is buffered, and the page context's
    // exception handling then takes over the response.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (pageContext != null)
        pageContext.handlePageException(t);
}
finally
{
    // Begin: pooling part
    while (!_jspx_tags.empty()) {
    ((Tag)_jspx_tags.pop()).release();
}    if( _jspxFactory != null )
        _jspxFactory.releasePageContext( pageContext);
    
    // End: pooling part
}
    }
}
