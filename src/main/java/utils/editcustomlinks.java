/*
 * Serves an HTML page for editing a user's quick links, after session and page-access checks. When
 * the current security context is not valid, the request is forwarded at once to the URL of page
 * 271. Otherwise the page records timing and, if the log flag asks for it, a user-activity row. It
 * then writes a header with a breadcrumb path and session-timeout scripts, followed by either a
 * no-privilege warning or the edit form, whose script loads the links as JSON from /QuickLinks.wpc
 * and posts both lists to QuickLinksModify.wpc. A finally block closes the database work and the
 * perf log and unregisters the thread; a pending forward URL in the GUI context then replaces the
 * page, with the current thread's AustinContext carrying the state shared by every step.
 */
package utils;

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
 * Handles every request in _jspService; the class keeps no per-request fields, only the static
 * page number and the one-time init flag, so concurrent requests share nothing else of its own.
 */
public class editcustomlinks extends HttpJspBase {
    /**
     * Key for the page URL, id, title, menu, flags, perf labels and the activity log row. With the
     * value 366, each fixed comparison below (307, 87, 272, 222, 332, 287) is false, so access
     * rests on the security check alone, and no return URL is kept unless trigo_login was sent.
     */
    static int subMenu = 366; // main page for this page

    /**
     * Starts false when the class loads and is set once after _jspx_init has run, so later
     * requests skip the synchronized block in _jspService.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty, so the one-time setup in _jspService amounts to setting _jspx_inited.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Runs the whole page for one request; every path ends in the outer finally that releases the
     * page context, including the early returns after a forward.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
                throws IOException, ServletException {

        JspFactory factory = null;
        PageContext pageContext = null;
        JspWriter out = null;


        try {
            // The flag is tested outside the lock and again inside it, so when two first requests
            // race, only one of them calls _jspx_init.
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
            // No error page, a session is required, and output goes to an 8192-character buffer
            // with autoflush; that buffer is what lets out.clear() drop the written text before a
            // forward.
            pageContext = factory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("\n\n\n\n\n\n ");
            out.write("\r\n ");
            out.write("\r\n");
            out.write("\r\n");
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
            // Replaces the ISO-8859-1 content type set above; only newlines have been written so
            // far and they are still buffered, so the response is not committed and the new
            // charset still applies.
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");

	
	HTTPUtils.setRequestCtxToCurrent(request);
	
AustinContext currentContext = AustinContext.getCurrentContext();

            out.write("\n\n<html ");

// A right-to-left locale adds dir="RTL" to the html tag; the same test is repeated for the second
// html tag and for the isBidiUser script variable.
if(LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale()))
{

            out.write(" dir=\"RTL\" ");

}

            out.write(">\n");


// Assigned only here, so the profile link in the footer depends only on the PERF_POPUP session
// value.
boolean showProfile = true;

// Null default: with no trigo_login parameter tLogin is null, which both skips the
// re-initialisation below and decides whether a return URL is kept.
String tLogin = StringUtils.checkString( request.getParameter("trigo_login"), null);

if (null != tLogin)
{
	// if there is a trigo_login param in the request, always 
	// initialize the context
	currentContext.initializeContextFromRequest(request);
}

// An invalid security context stops the page here: it stores where to come back to, clears its
// buffered output and forwards to the URL of page 271, and nothing below runs. For example, with
// subMenu 366 and a request without trigo_login, tOrigURL stays null, so the forward URL in the
// GUI context is set to null.
if (!currentContext.getSecurityContext().isValid())
{
        String tOrigURL = null;
	    if ((subMenu != 307) && (null == tLogin))
	    {
		    // no original URL to return to after the login
	    } else {
		    // Request URI plus the raw query string, e.g. /x.jsp with the query a=1 gives
		    // /x.jsp?a=1.
		    tOrigURL = request.getRequestURI()+"?"+request.getQueryString();
	    }
    
     
    currentContext.getGUIContext().setJSPForwardURL(tOrigURL);

            out.write("\n");
            // Drops the newline just written and anything else still buffered, since a forward
            // needs an uncommitted buffer and only the target's output should reach the client.
            out.clear();
            // The return ends this request's work here; the outer finally still releases the page
            // context.
            pageContext.forward( Tools.getURL( 271)  + "" );
            return;
} else {
        try {
		// This registration pairs with FuzaoThread.unregisterThread at the end of this branch; the
		// perf log is reset and a Page:: section opened whose end is in this branch's finally
		// block.
		FuzaoThread.registerJSP( currentContext.getPageURL(subMenu) );
		ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+currentContext.getPageURL(subMenu));


		// security check
		int oaId = ObjectActionInfo.getObjectActionId( currentContext.getPageId(subMenu) + "__view" );
		// The view permission is looked up by name: the page id with __view appended, so a page id
		// X is checked as the action X__view.
		boolean hasAccess = currentContext.getSecurityContext().hasAccess(oaId);

		// enterprise, pane and server pages are always viewable
		if ( ObjectActionInfo.getObjectActionName(oaId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
		     ObjectActionInfo.getObjectActionName(oaId).endsWith("PANE__view") ||
		     ObjectActionInfo.getObjectActionName(oaId).endsWith("SERVER__view") )
		{
			// Action names matching these patterns grant access whatever hasAccess said; the test
			// uses the name found for the action id, not the page id itself.
			hasAccess = true;
		}
	
		// True when the user may view the page or subMenu is one of the listed page numbers; for
		// 366 only hasAccess counts.
		boolean noSecurity = (
			(subMenu == 87) ||
			(subMenu == 272) || 
			(hasAccess == true) ||
			(subMenu == 222) ||
			(subMenu == 332) ||
			(subMenu == 287) ||
			(subMenu == 272)
			);
		
		// pages restricted to Austin users
		boolean austinOnly = currentContext.getPageAustinOnlyFlag( subMenu ) && ( currentContext.isAustin() == false);

		// another special case for the help ...
		if ((!noSecurity || austinOnly) && (currentContext.getPageId(subMenu).indexOf("HELP_") != 0) )
		{
			currentContext.setValid (false);
		}
		
		currentContext.getGUIContext().setCurrentSubMenu( subMenu );

		// Despite its name it holds the context's company id; the activity log uses it for Austin
		// users and replaces it with the security context's company id for other users.
		int COMPANY_TYPE = currentContext.getCompanyId();

            out.write("\n\n");
            out.write("\n");
            out.write("\r\n");
            out.write("<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Inc. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Inc.\n-->\n");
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

	// Stays empty unless the GB18030_enabled setting is exactly on, with a missing setting read as
	// off; the style text is printed into the table cell built by the show() script below.
	String tFontStyle = "";
	if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
	{
	    tFontStyle = "style=\"font-family:宋体-18030\"";
	}

            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // show(obj) puts the selected option's text in a popup: the popup is first shown at
            // zero width to read the text's scrollWidth, then hidden and shown again at that width
            // and 25 pixels high near the mouse. An empty selection gives index -1 and an empty
            // popup.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            out.print(tFontStyle);
            // initialTime is set again at the end of this script, so this later value is the one
            // the footer's client-time figure starts from.
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");


// Its stop() and getDiff() are called in the footer, where the difference is printed as the server
// time and passed to AustinPerformance.
AustinTimer austinTimer = new AustinTimer();

// Override the locale of the locale context if one is provided as request parameter
{
   // A locale parameter that is missing, empty or the text null leaves the context's locale as it
   // is. Otherwise it is split on underscores into language, country and variant: fr_CA gives fr,
   // CA and an empty variant, de gives only the language, and tokens after the third are ignored.
   // StringTokenizer skips empty tokens, so _CA yields CA as the language.
   String requestLocale = request.getParameter("locale"); // try get locale from parameter
   if (null != requestLocale && !requestLocale.equals("") && !requestLocale.equals("null"))
   {
	    String country = "";
	    String language = "";
	    String variant = "";
	    
	    StringTokenizer tokens = new StringTokenizer(requestLocale,"_");
	    if (tokens.hasMoreTokens())
	    {
		    language = tokens.nextToken();

		    if (tokens.hasMoreTokens())
		    {
			    country = tokens.nextToken();
			    if (tokens.hasMoreTokens())
			    {
				    variant = tokens.nextToken();
			    }
		    }
        }
        
        Locale matchingLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
         // When no supported locale matches, null comes back and the context keeps its current
         // locale.
         if(matchingLocale != null)
             currentContext.getLocaleContext().setLocale( matchingLocale );
    }    
}
    
	// Only bit 0 of the log flag matters: a flag of 3 logs because 3 & 1 = 1, a flag of 2 does
	// not. The row records the user, the company, this page number and the current time.
	if ((1 & currentContext.getSecurityContext().getLogFlag()) == 1)
	{
		int userId = currentContext.getSecurityContext().getUserId(), companyId = COMPANY_TYPE;

		// Non-Austin users are logged under the company of their security context instead of the
		// context's company id.
		if (!currentContext.isAustin())
		{
			companyId = currentContext.getSecurityContext().getCompanyId();
		}
    
 		GenSecLogUseractivityTable.insert( ThreadResource.getResourceForCurrentThread().getDBContext(),
			new GenSecLogUseractivity(
					userId,
					companyId,
					subMenu,
					new Date()
					)
			);
	}

	currentContext.getLocalContext().setPage( subMenu );

// Opens the Page::Header section, which is closed after the hidden inputs and before the body
// section starts.
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+currentContext.getPageURL(subMenu));


	if ( null != request.getParameter("display_look"))
	{
		// Must run before the look's stylesheet is printed further down, so a display_look value
		// already affects this same response.
		currentContext.getGUIContext().buildLook(request.getParameter("display_look"));
	}

            out.write("\n\n<html ");

if(LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale()))
{

            out.write(" dir=\"RTL\" ");

}

            out.write(">\n<head>\n<title>");
            out.print( Tools.displayTitle(subMenu) );
            out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print( Const.CHARSET_VALUE );
            out.write("\">\n\n");
            out.print(UtilBean.getHeadFont());
            out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
            out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
            out.write("\n\n");
            out.print(currentContext.getGUIContext().getLook().getStyleSheet());
            out.write("\n\n");
            out.print(UtilBean.getAppFont());
            out.write("\n\n");

   // max_inactive_interval is read as seconds, with 1800 when missing or not an integer. The
   // warning is scheduled one sixth before expiry: for 1800, timeDifference is 300, the delay
   // printed into the script is (1800 - 300) * 1000 = 1500000 ms, and the message shows 300 / 60 =
   // 5. Integer division rounds down, so 1000 gives 166 and a message of 2.
   int sessTimeout = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 1800 ); 
   int timeDifference = sessTimeout / 6;

            // The timer functions compare the time since the last post with the printed delay.
            // Past it, the user is asked to confirm, and the reset form is submitted to
            // /blank.jsp; before it, the check is rescheduled for the remaining time. The IE4 path
            // submits through a hidden iframe, the other through a small popup window that writes
            // its own form and script.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print((sessTimeout-timeDifference)*1000);
            out.write(")\n        {\n            if (window.confirm(\"");
            out.print(currentContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{timeDifference/60 + ""}));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((sessTimeout-timeDifference)*1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((sessTimeout-timeDifference)*1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print((sessTimeout-timeDifference)*1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print(currentContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{timeDifference/60 + ""}));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((sessTimeout-timeDifference)*1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((sessTimeout-timeDifference)*1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((sessTimeout-timeDifference)*1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((sessTimeout-timeDifference)*1000);
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            out.print(UtilBean.getToolbarPos());
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Builds the breadcrumb shown in the parent frame: the current page's main page name comes first
// as plain bold text filling the row, and each parent menu is then put in front of it as a link
// followed by a separator image.
StringBuffer pathofActivePage = new StringBuffer();
StringBuffer backwardPathofActivePage = new StringBuffer();
TopMenu2 tMenu = currentContext.getMenu( subMenu );
// The colour scheme named by the page's menu supplies the separator image placed between
// breadcrumb levels.
IColorScheme tScheme = currentContext.getGUIContext().getColorScheme(tMenu.getColorSchemeName());

pathofActivePage.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

backwardPathofActivePage.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>"); 
backwardPathofActivePage.append("<b><font color='#111111'>"); 
backwardPathofActivePage.append(tMenu.getMainPageName());
backwardPathofActivePage.append("</font></b></td>");

// prepend each parent menu to the path of the active page
while (tMenu.getParentMenu() != null)
{
	// Walks up one level per pass until a menu has no parent. The top menu shows its own name, the
	// others their main page name; for menus A > B > current page C the row reads A, separator, B,
	// separator, C, with A and B linked to their main pages in rightframe.
	tMenu = tMenu.getParentMenu();

	String menuName;
	if (tMenu.getParentMenu() == null)
	{
		menuName = tMenu.getName();
	}
	else
	{
		menuName=tMenu.getMainPageName();
	}

	// Keeping the old buffer and appending it after the new cell is what puts each parent before
	// the levels already built.
	StringBuffer pathofActivePageTemp = backwardPathofActivePage;
	backwardPathofActivePage = new StringBuffer();
	
	backwardPathofActivePage.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
	backwardPathofActivePage.append(currentContext.getPageURL(tMenu.getMainPageId()) ); 
	backwardPathofActivePage.append("'><b><font color='#111111'>"); 
	backwardPathofActivePage.append(menuName);
	backwardPathofActivePage.append("</font></b></a></td>");
	backwardPathofActivePage.append( "<td valign='middle'>" + tScheme.getSeparatorImgTag() + "</td>" );

	backwardPathofActivePage.append(pathofActivePageTemp);
}

pathofActivePage.append(backwardPathofActivePage);  
pathofActivePage.append("</tr></table>");

            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

   // The bookmark link is offered only to pages flagged addable or bookmarkable. It points to this
   // page's URL with every request parameter re-encoded as UTF-8, the first after ? and the rest
   // after &, so a=1 and b=x y give ?a=1&b=x+y. Only the first value of a repeated parameter is
   // kept, in the order getParameterNames returns.
   if (currentContext.getPageAddFlag(subMenu) || currentContext.getPageBookmarkableFlag(subMenu))
   {
      StringBuffer buf = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
      buf.append(currentContext.getPageURL(subMenu));


      String key;
      Enumeration parmList = request.getParameterNames();
      if (parmList.hasMoreElements())
      {
         buf.append("?");
         key = (String)parmList.nextElement();
         buf.append(URLEncoder.encode(key, "UTF-8"));
         buf.append("=");
         buf.append(URLEncoder.encode(String.valueOf(request.getParameter(key)), "UTF-8"));

         while (parmList.hasMoreElements())
         {
            buf.append("&");
            key = (String)parmList.nextElement();
            buf.append(URLEncoder.encode(key, "UTF-8"));
            buf.append("=");
            buf.append(URLEncoder.encode(String.valueOf(request.getParameter(key)), "UTF-8"));
         }
      }
      
      buf.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
      buf.append( currentContext.getPageTitle(subMenu) );
      buf.append("</td></a>");

	// The script looks for LastVisitedModule three frames down from the top window and checks each
	// level for null, so the call is skipped when the page is not inside that frame layout. The
	// anchor HTML goes through escapeForJS because it is printed inside a single-quoted script
	// string.
	out.write("\n   page_bookmark_mylinks_submenu_id = '");
	out.print( currentContext.getPageId(subMenu) );
	out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
	out.print( subMenu );
	out.write("', '");
	out.print( StringUtils.escapeForJS(buf.toString()) );
	out.write("');\n           }\n        }\n    }\n");


   }

            // The breadcrumb HTML is printed inside a double-quoted script string; its attributes
            // use single quotes so they do not end that string.
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
            out.print( pathofActivePage.toString() );
            out.write("\";\n    }\n}\n\n</script>\n\n");


	// These hidden inputs are printed before and outside quicklinksform, so they are not part of
	// what Save posts.
	out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
	out.println("<input type=hidden name=pageStr value='"+currentContext.getPageId(subMenu)+"'>");

	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+currentContext.getPageURL(subMenu));

	// The Page::Body section covers both the warning and the form branch and is closed once after
	// them.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+currentContext.getPageURL(subMenu));

	// This is the context-level flag set by the access checks above, not the security context's
	// flag tested at the top. It is set back to true after the warning so the next use of the
	// context starts out valid.
	if (currentContext.isValid() == false)
	{
		out.println( currentContext.getGUIContext().getLook().startParagraph(subMenu, currentContext.getMessage(ResourceList.ADMIN_INFO_WARNING), -1) );
		out.println( currentContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>" );
		out.println( currentContext.getGUIContext().getLook().endParagraph() );
		currentContext.setValid(true);
	}
	else
	{

// Add variables to handle ajax operation or client side sync..

            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
            // The two messages are looked up by number and exposed to client scripts through the
            // SMARTRENDERER object.
            out.print( currentContext.getJavaScriptMessage(1974) );
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
            out.print( currentContext.getJavaScriptMessage(9678) );
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
            out.print( LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale()) ? "true": "false" );
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
            // True only when the default locale string is exactly ja_JP; the user's own locale
            // does not affect it.
            out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true": "false" );
            out.write(";\n\n</script>\n");
            // init runs on page load and calls getQuickLinks, which fetches /QuickLinks.wpc as
            // JSON with a 5-second timeout. paintQuickLinks puts each QuickLinksTools entry whose
            // qLActive is N into the source list of available links and every other entry into the
            // target list of quick links, escaping name and value first. An empty array paints two
            // empty lists; on a request error only the HTTP status goes to the console and the
            // spans stay empty.
            out.write("\r\n <!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n    <head>\r\n        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">\r\n        <title>Insert title here</title>\r\n        <style type=\"text/css\">\r\n            @import \"/js/dojo_toolkit/dijit/themes/tundra/tundra.css\";\r\n            @import \"/js/dojo_toolkit/dojo/resources/dojo.css\";\r\n            @import \"/css/pim_new_style.css\";\r\n        </style>\r\n        <script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojo/dojo.js\" djConfig=\"parseOnLoad: true\">\r\n        </script>\r\n        <script type=\"text/javascript\" src=\"/js/dojo_toolkit/dijit/dijit.js\" djConfig=\"parseOnLoad: true\">\r\n        </script>\r\n        <script type=\"text/javascript\" src=\"/js/ui/selectoption.js\">\r\n        </script>\r\n        <script type=\"text/javascript\">\r\n            \r\n            dojo.require(\"dijit.dijit\");\r\n            dojo.require(\"dojo.parser\");\r\n            dojo.require(\"dijit.form.TextBox\");\r\n            dojo.require(\"dijit.form.Button\");\r\n            function getQuickLinks(){\r\n                // alert(\"testing ajax called\");\r\n                dojo.xhrGet({\r\n                    // The following URL must match that used to test the server.\r\n                    url: \"/QuickLinks.wpc\",\r\n                    handleAs: \"json\",\r\n                  \r\n                    timeout: 5000, // Time in milliseconds\r\n                    // The LOAD function will be called on a successful response.\r\n                    load: function(response, ioArgs){\r\n                    \r\n                        paintQuickLinks(response);\r\n                        return response;\r\n                        \r\n                    },\r\n                    \r\n                    // The ERROR function will be called in an error case.\r\n                    error: function(response, ioArgs){\r\n                        console.error(\"HTTP status code: \", ioArgs.xhr.status);\r\n                        return response;\r\n                    }\r\n                });\r\n                \r\n                return true;\r\n            }\r\n            \r\n\t\r\n            \r\n            function paintQuickLinks(quicklinksjson){\r\n            \r\n                var responseHTMLSource = \"<select name=\\\"source\\\" id=\\\"sourceLinks\\\" multiple=\\\"multiple\\\" size=\\\"15\\\" class=\\\"form\\\" style=\\\"width:200px;\\\">\";\r\n                var responseHTMLTarget = \"<select name=\\\"target\\\" id=\\\"TargetLinks\\\" multiple=\\\"multiple\\\" size=\\\"15\\\" class=\\\"form\\\" style=\\\"width:200px;\\\">\";\r\n                if (quicklinksjson.QuickLinksTools.length > 0) {\r\n                    for (i = 0; i < quicklinksjson.QuickLinksTools.length; i++) {\r\n                        if (quicklinksjson.QuickLinksTools[i].qLActive ==\"N\") {\r\n                            responseHTMLSource = responseHTMLSource + \"<option value=\\\"\" + escapeHTML(quicklinksjson.QuickLinksTools[i].qLValue) + \"\\\">\" + escapeHTML(quicklinksjson.QuickLinksTools[i].qLName) + \"</option>\";\r\n                        }\r\n\t\t\t\t\r\n                        else {\r\n                            responseHTMLTarget = responseHTMLTarget + \"<option value=\\\"\" + escapeHTML(quicklinksjson.QuickLinksTools[i].qLValue) + \"\\\">\" + escapeHTML(quicklinksjson.QuickLinksTools[i].qLName) + \"</option>\";\r\n                        }\r\n                    }\r\n\t\t\t\t\t\r\n                    \r\n                    dojo.byId(\"quicklinkssource\").innerHTML = responseHTMLSource + \"</select>\";\r\n                    dojo.byId(\"quicklinkstarget\").innerHTML = responseHTMLTarget + \"</select>\";\r\n                }\r\n                else {\r\n                \r\n                    dojo.byId(\"quicklinkssource\").innerHTML = responseHTMLSource+\"</select>\";\r\n                    dojo.byId(\"quicklinkstarget\").innerHTML = responseHTMLTarget+\"</select>\";\r\n                }\r\n            }\r\n\r\n\r\n            // a link's name and URL are text: escaped before they go into the lists' HTML\r\n            function escapeHTML(text){\r\n                return String(text).replace(/&/g, \"&amp;\").replace(/</g, \"&lt;\").replace(/>/g, \"&gt;\").replace(/\"/g, \"&quot;\").replace(/'/g, \"&#39;\");\r\n            }\r\n\t\t\tfunction paintCustomTools(quicklinksjson){\r\n\t\t\t\r\n\t\t\t\r\n            }\r\n            function init(){\r\n                getQuickLinks();\r\n\t\t\t\t//getCustomLinks();\r\n\t\t\t\t\r\n            }\r\n            \r\n            dojo.addOnLoad(init);\r\n        </script>\r\n                <script>\r\n            \r\n            function addLink(name, url){\r\n                var a = document.forms['quicklinksform'].source.options.length;\r\n                var b = document.forms['quicklinksform'].target.options.length;\r\n               \r\n                if( document.forms['quicklinksform'].addCustomLinkName.value == \"\" || document.forms['quicklinksform'].addCustomLinkValue.value == \"\" || document.forms['quicklinksform'].addCustomLinkValue.length == 0 || document.forms['quicklinksform'].addCustomLinkName.value.length == 0){\r\n                alert(\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME_OR_URL) );
            // addLink first rejects an empty name or URL with an alert; a name holding any
            // character from the iChars set is then rejected, the name field cleared and focused,
            // and nothing is added.
            out.write("\");                \r\n              \r\n                }\r\n              else{\r\n                var count = 0;\r\n                // if no items on source then check with target\r\n               \r\n               \r\n                if(name.length>0){\r\n                var iChars = new String('~!@#$%^&*()_+`-={}|[]\\:\";<>?,./');\r\n                for (var i = 0; i < document.forms['quicklinksform'].addCustomLinkName.value.length; i++) {\r\n                if (iChars.indexOf(document.forms['quicklinksform'].addCustomLinkName.value.charAt(i)) != -1){\r\n              \t\t//alert (\"");
            out.print( currentContext.getMessage(ResourceList.ELEMENT_INFO_INVALID_VALUE_WITH_SPECIAL_CHARACTERS) );
            out.write("\");\r\n              \t\talert(\"");
            out.print( currentContext.getMessage(ResourceList.ELEMENT_INFO_NAME_CANNOT_CONTAIN_CHARACTER, new Object[]{"!@$%^&()=+"}) );
            // Duplicates are judged by option text only; url is passed to checkSourceLink and
            // checkTargetLink but never compared. Which lists are searched depends on which are
            // empty; a name that passes is added as a new option at the end of the source list,
            // and both input fields are cleared. With both lists empty the link goes straight in
            // at index 0.
            out.write("\");\r\n\t\t\t\t\tdocument.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n\t\t\t\t\tdocument.forms['quicklinksform'].addCustomLinkName.focus();\r\n\t\t\t\t\treturn false;\r\n\t\t\t\t\t}\r\n\t\t\t\t } // close for if chars\r\n                } // close for if(name.length>0)\r\n                \r\n                if ((a == 0) && (b > 0)) {\r\n                    for (i = 0; i < b; i++) {\r\n                        var tSuccess = checkTargetLink(i, name, url);\r\n                        if (tSuccess > 0) {\r\n                            alert(\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME_EXITS) );
            out.write("\");\r\n                            document.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n                            document.forms['quicklinksform'].addCustomLinkName.focus();\r\n                            break;\r\n                        } // close for if (tSuccess > 0)\r\n                    } // close for  for (i = 0; i < b; i++)\r\n                    \r\n                    if (tSuccess == 0) {\r\n                        document.forms['quicklinksform'].source.options[a] = new Option(name, url);\r\n                        document.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n                        document.forms['quicklinksform'].addCustomLinkValue.value = \"\";\r\n                    } // close for if (tSuccess == 0)\r\n                    \r\n                } // close for if ((a == 0) && (b > 0))\r\n                if ((a > 0) && (b > 0)) {\r\n                    for (i = 0; i < a; i++) {\r\n                        //var tSuccess = checkTargetLink(i, name, url);\r\n                        var sSuccess = checkSourceLink(i, name, url)\r\n                        if (sSuccess > 0) {\r\n                            alert(\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME_EXITS) );
            out.write("\");\r\n                            document.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n                            document.forms['quicklinksform'].addCustomLinkName.focus();\r\n                            break;\r\n                        }\r\n                    }\r\n                    for (i = 0; i < b; i++) {\r\n\r\n                        var tSuccess = checkTargetLink(i, name, url);\r\n                        //var sSuccess = checkSourceLink(i, name, url)\r\n                        if (tSuccess > 0) {\r\n                            alert(\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME_EXITS) );
            out.write("\");\r\n                            document.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n                            document.forms['quicklinksform'].addCustomLinkName.focus();\r\n                            break;\r\n                        }\r\n                    }\r\n                    \r\n                    if (sSuccess == 0 && tSuccess == 0) {\r\n                        document.forms['quicklinksform'].source.options[a] = new Option(name, url);\r\n                        document.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n                        document.forms['quicklinksform'].addCustomLinkValue.value = \"\";\r\n                    }\r\n                }\r\n\t\t\t\tif (a == 0 && b == 0) {\r\n                        document.forms['quicklinksform'].source.options[0] = new Option(name, url);\r\n                        document.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n                        document.forms['quicklinksform'].addCustomLinkValue.value = \"\";\r\n                    } // close for if (a == 0 && b == 0)\r\n                if(a > 0 && b==0){\r\n                \r\n              \r\n                     for (i = 0; i < a; i++) {\r\n                        //var tSuccess = checkTargetLink(i, name, url);\r\n                        var sSuccess = checkSourceLink(i, name, url)\r\n                        if (sSuccess > 0) {\r\n                            alert(\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME_EXITS) );
            // checkTargetLink and checkSourceLink return 1 when the option at index has exactly
            // the given text, else 0. submitForm copies each list's option texts into the hidden
            // sourceName and targetName fields and selects every option so both selects post all
            // their values; it then submits and closes the window. Assigning an array to a field
            // value joins it with commas, so Home and Reports become Home,Reports.
            out.write("\");\r\n                            document.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n                            document.forms['quicklinksform'].addCustomLinkName.focus();\r\n                            break;\r\n                        } //close braces for  if (sSuccess > 0) \r\n                    } //close braces for  for (i = 0; i < a; i++) \r\n                    if (sSuccess == 0) {\r\n                        document.forms['quicklinksform'].source.options[a] = new Option(name, url);\r\n                        document.forms['quicklinksform'].addCustomLinkName.value = \"\";\r\n                        document.forms['quicklinksform'].addCustomLinkValue.value = \"\";\r\n                    } // close braces for if (sSuccess == 0) \r\n                    \r\n                }// close for  if(a > 0 && b==0)\r\n                } // close for else\r\n            } // close braces for main function \r\n          \r\n            function checkTargetLink(index, name, url){\r\n                var tCount = 0;\r\n                if ((document.forms['quicklinksform'].target.options[index].text) == name) {\r\n                    tCount = tCount + 1;\r\n                    \r\n                    return tCount;\r\n                }\r\n                else {\r\n                    return tCount;\r\n                }\r\n            }\r\n            \r\n            \r\n            function checkSourceLink(index, name, url){\r\n                var sCount = 0;\r\n                if ((document.forms['quicklinksform'].source.options[index].text) == name) {\r\n                    sCount = sCount + 1;\r\n                    return sCount;\r\n                }\r\n                else {\r\n                    return sCount;\r\n                }\r\n                \r\n            }\r\n\t\t\t</script>\r\n<script language=\"JavaScript\">\r\n            \r\n            function submitForm(){\r\n            \t\r\n                SelectAllName();\r\n                selectAll();              \r\n       \r\n               document.forms['quicklinksform'].submit();\r\n\t\t\t  \r\n\t\t  // getHomePageQuickLinks();\r\n\t\t\t\t//paintHomePageQuickLinks();\r\n\t\t\t   window.close();\r\n           }\r\n            \r\n            function selectAll(){\r\n            \r\n                for (var i = 0; i < document.forms['quicklinksform'].source.length; i++) {\r\n                    document.forms['quicklinksform'].source.options[i].selected = true;\r\n                }\r\n                for (var i = 0; i < document.forms['quicklinksform'].target.length; i++) {\r\n                    document.forms['quicklinksform'].target.options[i].selected = true;\r\n                }\r\n            }\r\n            \r\n            function SelectAllName(){\r\n            \r\n                var sourceName = new Array();\r\n                var targetName = new Array();\r\n                if(document.forms['quicklinksform'].source.length!=0){\r\n                for (var i = 0; i < document.forms['quicklinksform'].source.length; i++) {\r\n                \r\n                    sourceName[i] = (document.forms['quicklinksform'].source.options[i].text);\r\n                    \r\n                    \r\n                }\r\n                }\r\n                updateSourceHidden(sourceName);\r\n                \r\n                document.forms['quicklinksform'].sourceName.value = sourceName;\r\n                for (var i = 0; i < document.forms['quicklinksform'].target.length; i++) {\r\n                    targetName[i] = document.forms['quicklinksform'].target.options[i].text;\r\n                }\r\n                updateTargetHidden(targetName);\r\n            }\r\n            \r\n            function updateSourceHidden(fieldName){\r\n                document.forms['quicklinksform'].sourceName.value = fieldName;\r\n                \r\n                \r\n            }\r\n            \r\n            function updateTargetHidden(fieldName){\r\n                document.forms['quicklinksform'].targetName.value = fieldName;\r\n                \r\n                \r\n            }\r\n            \r\n        </script>\r\n");

 
	// The fixed buttons get the longer label's length plus 5, in em. With labels of 7 and 9
	// characters, width is 9, and width+5 + "em" adds the numbers before joining the text, giving
	// 14em. On equal lengths the move-down length is used, and the initial 10 is always
	// overwritten.
	int moveup_length = currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_MOVE_UP).length();
	int movedown_length = currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_MOVE_DOWN).length();
	int width = 10;
	
	// the fixed buttons are as wide as the longer of the two labels
	if(moveup_length > movedown_length)
	{
		width = moveup_length;
	}
	else
	{
		width = movedown_length;
	}
	

            out.write("\r\n\t<style>\r\n\t.form_button_fixed {\r\n    width: ");
            out.print( width+5 + "em");
            // The two span ids are where paintQuickLinks writes the select lists; the hidden
            // fields stay empty until submitForm fills them just before the post.
            out.write("\r\n  }\r\n\t</style>\r\n    </head>\t\r\n\r\n    <form name=\"quicklinksform\" method=\"post\" action=\"QuickLinksModify.wpc\">\r\n\t <input type=\"hidden\" name=\"sourceName\" id=\"hiddenSourceName\" value=\"\"><input type=\"hidden\" id=\"hiddenTargetName\" name=\"targetName\" value=\"\">\r\n        <table width=\"500\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"100%\">\r\n            <tr height=\"100%\">\r\n                <td valign=\"top\">\r\n                    <table border=\"0\" cellspacing=\"0\" cellpadding=\"3\">\r\n                        <tr>\r\n                            <td width=\"50%\" class=\"tableheader\" colspan=\"2\">\r\n                                ");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_AVAILABLE_LINKS) );
            out.write("\r\n                            </td>\r\n                            <td width=\"50%\" class=\"tableheader\" colspan=\"2\">\r\n                                ");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_QUICK_LINKS) );
            // Add buttons move options from source to target and remove buttons move them back;
            // the third argument is true for the all buttons and false for the selected buttons.
            // Move up and move down act on the target list only, so only the order of quick links
            // can be changed.
            out.write("\r\n                            </td>\r\n                        </tr>\r\n                        <tr>\r\n                            <td width=\"40%\" valign=\"top\" align=\"center\">\r\n                                <span id=\"quicklinkssource\"></span>\r\n                            </td>\r\n                            <td width=\"10%\" align=\"center\">\r\n                                <input name=\"addall\" type=\"button\" id=\"qLAddAll\" value=\"&raquo;\" class=\"form_button_pager\" title=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_ADD_ALL) );
            out.write("\" onclick=\"moveOptions(this.form.source,this.form.target,true)\"/>\r\n                                <br/>\r\n                                <input name=\"addone\" type=\"button\" id=\"qLAddOne\" value=\"&rsaquo;\" class=\"form_button_pager\" title=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_ADD_SELECTED) );
            out.write("\" onclick=\"moveOptions(this.form.source,this.form.target,false)\"/>\r\n                                <br/>\r\n                                <input name=\"removeone\" type=\"button\" id=\"qLRemoveOne\" value=\"&lsaquo;\" class=\"form_button_pager\" title=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_REMOVE_SELECTED) );
            out.write("\" onclick=\"moveOptions(this.form.target,this.form.source,false)\"/>\r\n                                <br/>\r\n                                <input name=\"removeall\" type=\"button\" id=\"qLRemoveAll\" value=\"&laquo;\" class=\"form_button_pager\" title=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_REMOVE_ALL) );
            out.write("\" onclick=\"moveOptions(this.form.target,this.form.source,true)\"/>\r\n                                <br/>\r\n                            </td>\r\n                            <td width=\"40%\" valign=\"top\" align=\"center\">\r\n                            <span id=\"quicklinkstarget\"></span>\r\n                            </select>\r\n                        </td>\r\n                        <td width=\"10%\" valign=\"top\" align=\"center\">\r\n                            <input name=\"moveup\" type=\"button\" id=\"qLMoveUp\" value=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_MOVE_UP) );
            out.write("\" class=\"form_button_fixed\" title=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_MOVE_UP) );
            out.write("\" onClick=\"javascript:moveOptionsUp(this.form.target);\"/>\r\n                            <br/>\r\n                            <input name=\"movedown\" type=\"button\" id=\"qLMoveDown\" value=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_MOVE_DOWN) );
            out.write("\" class=\"form_button_fixed\" title=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_MOVE_DOWN) );
            out.write("\" onClick=\"javascript:moveOptionsDown(this.form.target);\"/>\r\n                        </td>\r\n                        </tr>\r\n                        <tr>\r\n                            <td>\r\n                                 ");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME) );
            out.write("<input type=\"text\" name=\"addCustomLinkName\" id=\"addCustomLinkName\" />\r\n                            </td>\r\n                            <td>\r\n                            </td>\r\n                            <td>\r\n                                 ");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_VALUE) );
            out.write("<input type=\"text\" name=\"addCustomLinkValue\" id=\"addCustomLinkValue\"/>\r\n                            </td>\r\n                            <td>\r\n                                <input name=\"addNewLink\" id=\"qLAddNewLink\" type=\"button\" value=\" ");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_ADD_NEW_LINK) );
            out.write("\" title=\" ");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_ADD_NEW_LINK) );
            // Add new link passes the current name and value fields to addLink; Save runs
            // submitForm, while Cancel closes the window without posting.
            out.write("\" class=\"form_button\" onclick=\"javascript:addLink(document.forms['quicklinksform'].addCustomLinkName.value,document.forms['quicklinksform'].addCustomLinkValue.value);\"/>\r\n                            </td>\r\n                        </tr>\r\n                        <tr>\r\n                            <td colspan=\"4\" class=\"table_toolbar\" style=\"text-align:right;\">\r\n                                <input name=\"save\" id=\"qLSave\" type=\"button\" value=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_OK) );
            out.write("\" class=\"form_button\" title=\"");
            out.print( currentContext.getMessage(ResourceList.CONTENT_INFO_BUTTON_STRING_SAVE_AS_SELECTION) );
            out.write("\" onclick=\"javascript:submitForm();\" /><input name=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_CANCEL) );
            out.write("\" id=\"cancel\" type=\"button\" value=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_CANCEL) );
            out.write("\" class=\"form_button\" title=\"");
            out.print( currentContext.getMessage(ResourceList.COMMON_INFO_NEWUI_CANCEL) );
            out.write("\" onclick=\"window.close();\"/>\r\n                            </td>\r\n                        </tr>\r\n                    </table>\r\n                </td>\r\n            </tr>\r\n        </table>\r\n    </form>\r\n\r\n\t");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n<!-- start footer -->\n\n");
	
	}

    // Closes the body section on both the warning path and the form path.
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+currentContext.getPageURL(subMenu));	

    

            // Client time runs from the last initialTime set in the header scripts to the moment
            // this script runs.
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");


// Performance test
try
{
    // Errors here are printed and dropped, so a timer failure does not stop the bottom row and
    // closing tags from being written. The server time is appended to sPerformance and also stored
    // per page number through AustinPerformance.
    austinTimer.stop();
    out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");
    
    AustinPerformance.update(subMenu, austinTimer.getDiff());
}
catch(Throwable ignore){ ignore.printStackTrace();}

            out.write("\n// alert(sPerformance);\n</script>\n\n");
            out.println( currentContext.getGUIContext().getLook().displayBottomRow(subMenu) );
            out.write("\n\n</body>\n</html>\n");
            out.write("\n");
            out.write("\r\n    ");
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

        } catch (Throwable afe) {
            // Any failure in the page body lands here. The default output is a script that sends
            // the top window to the URL of page 71 with the user's stored locale setting, which is
            // empty when none is stored.
            String itgJavascriptForReLogin = "";
            String initialLocale = StringUtils.checkString( currentContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            itgJavascriptForReLogin = "<script language=\"JavaScript\">\n" +
	            "top.document.location.href = \"" + Tools.getURL(71) + "?locale="+initialLocale+"\"\n" +
	            "</script>\n";
	        try
	        {
                // Only throwables that are not an AustinException are logged here.
                if (!(afe instanceof AustinException))
                {
    		        Logger.getLogger("jsp.footer").error(currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), afe);
		        }
			    
	        	// With exception_visible set to true and an Austin user, the relogin script is
	        	// replaced by the stack trace shown through UtilBean.showError.
	        	if ("true".equals(Configuration.getValue( "exception_visible", ""))
	        		&& currentContext.isAustin())
	        	{
			        CharArrayWriter charArray = new CharArrayWriter(1000);
			        PrintWriter pw = new PrintWriter(charArray);
			        
			        afe.printStackTrace(pw);
			        
			        itgJavascriptForReLogin = UtilBean.showError( charArray.toString());
			        
			        pw.close();
	        	}
	        }
	        catch(Throwable a){;}
	        finally
	        {
		        // Printed whether or not logging or formatting the trace failed, because errors
		        // there are swallowed by the empty catch.
		        out.println(itgJavascriptForReLogin);
		    }
    	}
	finally
	{
    
	// Runs after both the success and failure paths of the page body. The perf log is closed and
	// dumped between useTransaction and commit, so a failure in this block rolls that work back
	// and is logged; the closing cleanUp runs either way.
	try {
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+currentContext.getPageURL(subMenu));

		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		
		// The id returned by dump identifies this request's profile in the link offered below.
		int perfId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
			
		try
		{
			// The profile link appears only when the session holds a PERF_POPUP value; it opens
			// the URL of page 227 with the dump's id. A failure here is logged and does not
			// prevent the commit.
			if ((currentContext.getSessionContext().getFromSession("PERF_POPUP") != null) &&
				(showProfile == true))
				{
					String perfLabel = "<b><u> Page Profile </u></b>";
					String perfURL = Tools.getURL( 227 ) + "?profile_id=" +perfId;
					perfURL = "onClick=\"openTrigoPopupWin('"+perfURL+"'); return false;\""; 
					perfURL = UtilBean.getSubmitButtonJS( perfLabel, perfURL, false, null);
					
					out.println( 
						UtilBean.showResult( "Profile info for " + perfId + " ready at " + perfURL) );							
				}
		}
		catch( Throwable e )
		{
			Logger.getLogger("jsp.footer").error(
				currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}),
				e);
		}				
	
		// committing any open transaction
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();

	} catch (Throwable candup) {
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		
		candup.printStackTrace();
		Logger.getLogger("jsp.footer").error(
			currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}),
			candup);

	} finally {
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}

	// Pairs with registerJSP above; both happen only on the valid-session path, since the invalid
	// path returns before either.
	FuzaoThread.unregisterThread();

	}

}
	
	// Runs after the page has been written; when a forward URL was set in the GUI context during
	// the request, the written output is cleared and the request forwarded there instead.
	if ((null != currentContext) && (null != currentContext.getGUIContext()))
	{
		if (currentContext.getGUIContext().isJSPForwardSet())
		{
			// Parameters are joined without URL-encoding, the first after ? and the rest after &,
			// in the HashMap's iteration order, which is unspecified. For a forward URL /x.jsp and
			// the single pair tab=2, the target is /x.jsp?tab=2.
			StringBuffer tParameters = new StringBuffer("");
			
			HashMap jspForwardParams = currentContext.getGUIContext().getJSPForwardParams();

			if ((null != jspForwardParams) &&
				(jspForwardParams.size() > 0))
			{
				int i = 0;
				
				Map.Entry lEntry;
				
				String key;
				String value;
				
				Iterator entrySetIterator = jspForwardParams.entrySet().iterator();
				while(entrySetIterator.hasNext())
				{   
			            lEntry = (Map.Entry) entrySetIterator.next();
			            
			            key = (String) lEntry.getKey();
			            value = (String) lEntry.getValue();
			            
				    if (i== 0)
				    {
					    tParameters.append("?" + key + "=" + value + "");
				    }
				    else
				    {
					    tParameters.append("&" + key + "=" + value + "");
				    }
				    i++;
				}
			}
			
			// the UTF-8 bytes of the parameters are passed on as ISO8859-1 characters
			String tOrigURLSSOForward = currentContext.getGUIContext().getJSPForwardURL() +
						    new String(tParameters.toString().getBytes("UTF-8"),"ISO8859-1");
		
			// forward only once
			currentContext.getGUIContext().setJSPForwardURL(null);
			
			out.clear();						
			pageContext.forward( tOrigURLSSOForward );
			return;
		}
	}

            out.write("\n");
            out.write("\n");
            out.write("\r\n</html>");
        } catch (Throwable t) {
            // An error outside the inner handlers, including one raised by a forward, discards the
            // buffered output and goes to the container's page exception handling.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases the page context on every path, including the returns after a forward.
            if (factory != null) factory.releasePageContext(pageContext);
        }
    }

}
