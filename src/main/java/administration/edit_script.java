/*
 * Renders an administration page for editing scripts, identified by the fixed page number in
 * subMenu. A request without a valid security context is forwarded away at once. Otherwise the
 * page checks access, writes a shared header (session-timeout scripts, breadcrumb path, bookmark
 * link) and, when access passes, lets EditScriptHelper write the body. Per-request state lives in
 * the thread's AustinContext and ThreadResource, and its performance-log segments are begun and
 * ended in nested order. Failures become a client-side redirect script. A final block commits or
 * rolls back the thread's database context, and any forward URL stored during the request then
 * causes a server-side forward.
 */
package administration;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.EditScriptHelper;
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
 * Servlet whose single request method writes the whole page; every page lookup, permission check
 * and log entry is keyed by subMenu.
 */
public class edit_script extends HttpJspBase {

    /**
     * Page number passed to every context lookup below. With 197, each comparison against the
     * other literal page numbers in the access checks comes out as "not equal".
     */
    static int subMenu = 197;

    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/edit_script.jsp#1 $";
    static final String cvsTagName = "$Name:  $";

    /**
     * Makes _jspx_init run before the flag is set; it is tested both outside and inside the lock,
     * so concurrent first requests skip the call once it is true.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty; it is reached only through the one-time guard at the start of each request.
     */
    public final void _jspx_init() throws JspException {
    }

	/**
	 * Control runs top to bottom. An early forward handles an invalid session, the page and footer
	 * are written inside a try, and a catch turns failures into a redirect script. A finally
	 * commits the database work and unregisters the thread, and a forward stored on the GUI
	 * context may replace the written output at the very end.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

       PageContext pageContext = null;
       JspFactory factory = null;
        JspWriter out = null;
        // Any tags left on this stack are released in the outermost finally block.
        Stack tagStack = new Stack();

        try {
          if (!_jspx_inited) {
            synchronized (this) {
              if (!_jspx_inited) {
                _jspx_init();
                _jspx_inited = true;
              }
            }
          }
          factory = JspFactory.getDefaultFactory();
          response.setContentType("text/html;charset=ISO-8859-1");
          // The 8192-character buffer lets out.clear() before a forward discard what was already
          // written, as long as the buffer has not yet been flushed.
          pageContext = factory.getPageContext(this, request, response, "", true, 8192, true);
          pageContext.getServletContext();
          pageContext.getServletConfig();
          pageContext.getSession();
          out = pageContext.getOut();

    out.write("\n\n\n\n\n\n\n");
    out.write("\n");
    out.write("\n\n");
    out.write("\n\n");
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

    // Replaces the ISO-8859-1 content type set above; this takes effect because output is still
    // buffered and the response is not committed.
    response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
    
out.write("\n\n");
out.write("\n\n");

// Binds this request to the current thread, so the context fetched next reflects it; the order of
// these two calls matters.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext context = AustinContext.getCurrentContext();

out.write("\n\n<html ");

// Bidi locales get a right-to-left html element; the check uses the locale before any locale
// request parameter is applied further down.
if ( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ) {

out.write(" dir=\"RTL\" ");

}

out.write(">\n");
 
    boolean measuring = true;

    // A trigo_login parameter makes the context rebuild itself from this request before the
    // validity check below.
    String pName = StringUtils.checkString(request.getParameter("trigo_login"), null);
    if (null != pName)
    {
        context.initializeContextFromRequest(request);
    }
 
    if (!context.getSecurityContext().isValid())
    {
        // With subMenu 197 the second test is always true, so this reduces to pName == null. The
        // stored forward URL is null unless trigo_login was sent, in which case the current URI
        // plus query string is stored.
        String u = pName == null && subMenu != 307 ? null : (request.getRequestURI()+"?"+request.getQueryString());
			context.getGUIContext().setJSPForwardURL(u);

        
out.write("\n");

// Buffered output is discarded before forwarding. The return skips the database cleanup and
// performance dump in the inner finally, but the outer finally still releases the page context.
out.clear();
pageContext.forward(Tools.getURL(271) + "");

        return;
    }
    
    try
    {
    	
    	// Registers the thread under this page's URL; FuzaoThread.unregisterThread in the inner
    	// finally undoes this.
    	FuzaoThread.registerJSP( context.getPageURL( subMenu ) );
    	// The log is reset, then the whole-page segment is opened; that segment is closed in the
    	// inner finally just before the log is dumped.
    	ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(subMenu));

        boolean hasAccess = false;
        
        // Looks up the view permission by appending "__view" to the page id.
        int objId = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
	
	if (context.getSecurityContext().hasAccess(objId) )
	{
	   hasAccess = true;
	}

	String objActionName = ObjectActionInfo.getObjectActionName( objId );

	// Enterprise, pane and server view actions grant access whatever hasAccess held.
	if ( objActionName.equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
	     objActionName.endsWith("PANE__view") || 
             objActionName.endsWith("SERVER__view"))
	{
	    hasAccess = true;
	}
    
        // Worked through with subMenu 197: every != test is true, so the whole expression equals
        // !hasAccess.
        boolean pageAccessDenied =
            (subMenu != 87 && subMenu != 272 && !hasAccess && subMenu != 222 &&
		subMenu != 332 ) && subMenu != 287 && subMenu != 272;
        // Pages flagged as Austin-only are denied to any context where isAustin() is false.
        boolean pageDenied =  context.getPageAustinOnlyFlag(subMenu) && !context.isAustin();
        
        // Page ids starting with "HELP_" are never marked invalid. An invalid context does not
        // redirect; it makes the body show a warning paragraph instead of the editor.
        if ((pageAccessDenied || pageDenied) && context.getPageId(subMenu).indexOf("HELP_") != 0)
        {
            context.setValid(false);
        }
    
        context.getGUIContext().setCurrentSubMenu(subMenu);
        
        // Kept for the activity log, where it is used only when the context isAustin.
        int companyId = context.getCompanyId();
		
		
		
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!--\n-- Example Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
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

//for GB18030 stuff
String sGB18030 = "";
// When the GB18030_enabled setting is exactly "on", a font-family style is inserted into the popup
// cell built by the show() script.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")){
	sGB18030 = "style=\"font-family:宋体-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// show(obj) displays the selected option's text in a popup, first sizing it with a hidden show to
// read scrollWidth.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(sGB18030);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
// Server-side timer for this request; it is stopped after the body, and its difference is printed
// and passed to AustinPerformance.update.
AustinTimer timer = new AustinTimer();

/*
 * For testing i18n, set the locale by passing the following parameter
 * to the servlet: locale=fr_CA.
 */

String localeName = request.getParameter("locale");
// The literal string "null" is rejected along with null and the empty string.
if (null != localeName && !localeName.equals("") && !localeName.equals("null")) {
    String language = "";
    String country = "";
    String variant = "";
    // Splits on underscores. For example, "de_DE_EURO" gives language de, country DE and variant
    // EURO, and "de" leaves country and variant empty.
    StringTokenizer localeElement = new StringTokenizer(localeName, "_");

    if (localeElement.hasMoreTokens()) {
        language = localeElement.nextToken();

        if (localeElement.hasMoreTokens()) {
            country = localeElement.nextToken();

            if (localeElement.hasMoreTokens()) {
                variant = localeElement.nextToken();
            }
        }
    }

    Locale newLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language,
            country, variant);

    // When no matching locale is found, the current locale is left unchanged.
    if (null != newLocale) {
        context.getLocaleContext().setLocale(newLocale);
    }
}

/*
 * log the page view when the user's page log flag is set
 */

if ( (context.getSecurityContext().getLogFlag() & 1) == 1)
{

    // Only the lowest bit of the log flag is tested: a flag of 3 logs the view and a flag of 2
    // does not.
    int loggingUserId = context.getSecurityContext().getUserId();
    // Austin contexts log against the context's company id; others log against the security
    // context's own company.
    int loggingCompanyId = context.isAustin() ? companyId : context.getSecurityContext().getCompanyId();
    
    GenSecLogUseractivity logUA = new GenSecLogUseractivity(loggingUserId, loggingCompanyId, subMenu, new Date());
    // The row is written through the thread's database context; it is committed or rolled back in
    // the inner finally.
    GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), logUA);
    
}

context.getLocalContext().setPage(subMenu);

ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(subMenu));

// The look is rebuilt before its stylesheet is printed further down, so a display_look parameter
// affects this very page.
if (null != request.getParameter("display_look")) {
	context.getGUIContext().buildLook(request.getParameter("display_look"));
}


out.write("\n\n<html ");

if ( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ) {

out.write(" dir=\"RTL\" ");

}

out.write(">\n<head>\n<title>");
out.print(Tools.displayTitle(subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print(UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
out.write("\n\n");
out.print(context.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print(UtilBean.getAppFont());
out.write("\n\n");
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");

// The interval is in seconds, with 1800 as the default; the warning comes one sixth of the
// interval before expiry. For 1800: warning time 300, timer delay (1800 - 300) * 1000 = 1500000
// ms, and the message says 300 / 60 = 5. Integer division means an interval of 100 gives a warning
// time of 16 and a message of 0.
int max_inactive_period   = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int inactive_warning_time = (int) (max_inactive_period / 6);

// The same delay in milliseconds is written into every timer and comparison below. If less time
// than that has passed since the last post, the timer is rescheduled for only the remaining time.
out.print((max_inactive_period - inactive_warning_time) * 1000 );
out.write(")\n        {\n            if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{inactive_warning_time / 60 + ""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_period - inactive_warning_time) * 1000 );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_period - inactive_warning_time) * 1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((max_inactive_period - inactive_warning_time) * 1000 );
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{inactive_warning_time / 60 + ""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_period - inactive_warning_time) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_period - inactive_warning_time) * 1000 );
// IE4 browsers submit the reset form through a hidden iframe; other browsers get a small popup
// window that asks for confirmation and submits.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_period - inactive_warning_time) * 1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_period - inactive_warning_time) * 1000  );
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos());
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
 
	// Display the menu path at the top of the Content Frame

	StringBuffer secRowHTML = new StringBuffer();
    // The breadcrumb is built from right to left. The cell for the current page comes first, and
    // each parent's cells are then put in front of it.
    StringBuffer htmlTD = new StringBuffer();
    
    TopMenu2 depMenu2 = context.getMenu(subMenu);

    IColorScheme cs = context.getGUIContext().getColorScheme(depMenu2.getColorSchemeName());

	secRowHTML.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	// Display current page name
	htmlTD.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	htmlTD.append("<b><font color='#111111'>");
	htmlTD.append(depMenu2.getMainPageName());
	htmlTD.append("</font></b></td>");
	
	// Display the names of all parent menus in front of it
    
    while (depMenu2.getParentMenu() != null){
    
    	// For page P under menu M under root R, the result is cells for R, a separator, M, a
    	// separator and then P. Only the topmost menu shows getName(); the others show
    	// getMainPageName().
    	depMenu2 = depMenu2.getParentMenu();
        
        // Keeps the cells built so far, so the new parent cells are placed before them.
        StringBuffer tmpHTML = htmlTD;
        htmlTD = new StringBuffer();
        String displayName = "";
        if (depMenu2.getParentMenu() == null){
        	displayName = depMenu2.getName();
        }else{
        	displayName = depMenu2.getMainPageName();
        }
        htmlTD.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        htmlTD.append(context.getPageURL(depMenu2.getMainPageId()));
        htmlTD.append("'>");
        htmlTD.append("<b><font color='#111111'>");
        htmlTD.append(displayName);
        htmlTD.append("</font></b></a></td>");
        // Each parent cell is followed by the color scheme's separator image, taken from the color
        // scheme of the page's own menu.
        htmlTD.append("<td valign='middle'>"+cs.getSeparatorImgTag()+"</td>");
		htmlTD.append(tmpHTML);
    }
    
    secRowHTML.append(htmlTD);
    secRowHTML.append("</tr></table>");


// Globals are declared empty so later scripts can read them even when no bookmark link is written.
out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // A bookmark link is offered only when the page is addable or bookmarkable.
    if (context.getPageAddFlag( subMenu ) || context.getPageBookmarkableFlag(subMenu))
    {
        StringBuffer href = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
    
        href.append(context.getPageURL( subMenu ));
    
        // Rebuilds the query string from the request. Each name and value is URL-encoded as UTF-8,
        // the first pair follows "?" and the rest follow "&". Only the first value of a repeated
        // parameter is kept, and a null value becomes an empty string.
        Enumeration e = request.getParameterNames();

        if (e.hasMoreElements())
        {
            href.append("?");

            String p = (String)e.nextElement();
            href.append(URLEncoder.encode(p, "UTF-8"));
            href.append("=");
            href.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(p), ""), "UTF-8"));

            while (e.hasMoreElements())
            {
                href.append("&");
            
                p = (String)e.nextElement();
                href.append(URLEncoder.encode(p, "UTF-8"));
                href.append("=");
                href.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(p), ""), "UTF-8"));
            }
        }
    
        href.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        href.append(context.getPageTitle(subMenu));
        href.append("</td></a>");
    
        String link = href.toString();


out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(context.getPageId(subMenu));
// Walks the frame chain to the left frame and registers the link there; each step is null-checked,
// so pages outside the frame set add nothing.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
// Escaped because the link is placed inside a single-quoted JavaScript string.
out.print(StringUtils.escapeForJS(link));
out.write("');\n           }\n        }\n    }\n");
 }
// Puts the breadcrumb HTML into the parent window's path_of_active_page element, if that element
// exists.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(secRowHTML.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
// Hidden fields carry both the numeric page and its string id.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + context.getPageId(subMenu) + "'>");


            // The header segment closes and the body segment opens; the body segment is closed
            // whether the warning or the editor is shown.
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(subMenu));
        
            // An invalid context gets a warning paragraph, and the flag is then set back to valid
            // so the denial does not stay in the context.
            if (!context.isValid())
            {
                // display error
                out.println(context.getGUIContext().getLook().startParagraph(subMenu, context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
                out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
                out.println(context.getGUIContext().getLook().endParagraph());
                context.setValid(true);
            }
            else  // Page could be accessed.
            {


    

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
// Two localized messages are exposed to client scripts through the SMARTRENDERER object.
out.print(context.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(context.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// The flag depends only on the configured default locale, not on the user's locale.
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
out.write(";\n\n</script>\n");
out.write("\n\n\n");
 // Writes the editing body straight to the same out writer, using the request parameters and the
 // page number.
 EditScriptHelper escriptHelper = new EditScriptHelper( request, out, subMenu );
				  escriptHelper.display();
			
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n<!-- start footer -->\n\n");

		}

		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(subMenu));
			    


// Client time is measured from initialTime, set by a script near the top of the page.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
 
		// A timing failure is only printed, so the footer and the closing tags are still written.
		try
		{
			timer.stop();
			out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
			AustinPerformance.update(subMenu, timer.getDiff());
		}
		catch (Throwable t1)
		{
			t1.printStackTrace();
		}
	  
out.write("\n// alert(sPerformance);\n</script>\n\n");

// The footer row comes from the current look, which any display_look parameter above may have
// rebuilt.
out.println(context.getGUIContext().getLook().displayBottomRow( subMenu ));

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
    catch (Throwable e)
    {
		// Send the browser to the start page with the user's locale
		
    	String locale = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    	// By default a failing page sends the top window to page 71, passing the user's locale
    	// setting, or an empty string when it has none.
    	String link = "<script language=\"JavaScript\">\n" +
    	"top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + locale + "\"\n" +
    	"</script>\n";

		try
		{
            // Only exceptions other than AustinException are logged here.
            if (!(e instanceof AustinException))
            {
                Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
                    new Object[]{"Not an AustinException"}), e);
            }
            // Only when exception_visible is "true" and the context isAustin is the redirect
            // replaced by the stack trace shown in the page.
            if("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin()){
				CharArrayWriter buffer = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(buffer);  
				e.printStackTrace(pw);    	
    	
    	
				link = UtilBean.showError(buffer.toString());
				pw.close();
    		} 
    	}
    	catch (Throwable t3)
    	{
    	}
        finally{
        	// Printed in a finally, so the redirect or trace is still written when logging or
        	// trace formatting itself fails.
        	out.println(link);
        }
    }
    finally
    {
        try
        {
            // Cleans up before the page segment is closed, then switches to a transaction so the
            // performance dump and the activity-log row are committed together below.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            // The returned profile id is shown in the optional profile link.
            int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

            try
            {
                // A PERF_POPUP entry in the session adds a link to page 227 for this profile id;
                // measuring is set to true above and not changed afterwards.
                Object showPerfPopup = context.getSessionContext().getFromSession("PERF_POPUP");
                if (showPerfPopup != null && measuring)
                {
                    String url = Tools.getURL(227) + "?profile_id=" + profile_id;
                    StringBuffer link = new StringBuffer("<b><u> Page Profile </u></b>");
                    link = new StringBuffer(UtilBean.getSubmitButtonJS(link.toString(), "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null));
                    link.insert(0, "Profile info for " + profile_id + " ready at ");

                    out.println(UtilBean.showResult(link.toString()));
                }
            }
            catch (Throwable t2)
            {
                // could not display profile info;
                Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), t2);
            }
            
            // Commits the activity-log insert and the performance data; any failure in this block
            // rolls back instead.
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        }
        catch (Throwable t)
        {
            // Rolls back whatever the dump or the insert left pending; cleanUp runs again in the
            // finally either way.
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            t.printStackTrace();
            Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), t);
        }
        finally
        {
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }
        
    	// Matches the registerJSP call made when the page began.
    	FuzaoThread.unregisterThread();

    }
    


    // Runs after all cleanup, so any forward stored during the request replaces the page written
    // so far.
    if ( null != context
		 && null != context.getGUIContext()
		 && context.getGUIContext().isJSPForwardSet() )
    {
        /**
         *   If a forward has been set, we do the forward
         */

        StringBuffer strParamList = new StringBuffer( "" );
        HashMap mapForwardParams = context.getGUIContext().getJSPForwardParams();
        String u = null;

		// Parameters are appended without URL-encoding. For {a=1, b=2} the result is "?a=1&b=2",
		// in HashMap iteration order rather than insertion order.
		if( null != mapForwardParams && mapForwardParams.size() > 0 ) 
		{
            Set es = mapForwardParams.entrySet();
			int i = 0;
            Iterator iter = es.iterator();
            Map.Entry entry = null;
            while( iter.hasNext() ) 
			{
                entry = (Map.Entry)iter.next();
                String param = (String)entry.getKey();
                String value = (String)entry.getValue();

                if ( i == 0 )
                {
                    strParamList.append( "?" + param + "=" + value + "" );
                }
                else
                {
                    strParamList.append( "&" + param + "=" + value + "" );
                }

                i++;
            }
        }

		// The UTF-8 bytes of the parameter list are turned into one character per byte. For
		// example, é (two bytes in UTF-8) becomes two characters.
		u = context.getGUIContext().getJSPForwardURL() + new String( strParamList.toString().getBytes( "UTF-8" ), "ISO8859-1" );
					
		// Cleared so that a later request in the same context does not forward again.
		context.getGUIContext().setJSPForwardURL( null );

		
// Discards the page already written; this works only while the buffer has not been flushed.
out.clear();
pageContext.forward( u );

		return;
    }

	
out.write("\n");
out.write("\n");
out.write("\n");
} catch (Throwable t) {
// An unhandled error clears any buffered output before the container's error handling runs; the
// finally always releases the page context.
if (out != null && out.getBufferSize() != 0) out.clearBuffer();
if (pageContext != null) pageContext.handlePageException(t);
} finally {
//  Call the cleanup method for all the tags
while (!tagStack.empty())
((Tag) tagStack.pop()).release();
if (factory != null) factory.releasePageContext(pageContext);
}
}
}
