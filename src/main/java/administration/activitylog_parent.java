/*
 * Renders an administration page. It first binds the request to the current AustinContext and
 * sends users without a valid security context to the login page. It then checks view access for
 * its own page and records the page hit. Next it writes a header with session-timeout scripts and
 * a breadcrumb path, followed by links to up to three pages, each shown only when the user may
 * view it. A per-thread performance log is opened and closed in nested begin/end pairs, and the
 * thread's database context is committed or rolled back in a final cleanup. A forward URL queued
 * on the GUI context while rendering replaces the page output at the end.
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
 * Page servlet whose whole behaviour lives in _jspService; the only state outside a request is the
 * static page id and the one-time init flag.
 */
public class activitylog_parent extends HttpJspBase {
  /**
   * Page id passed to every context lookup here: page URL, page id string, title, access action,
   * activity-log row, menu and performance record.
   */
  static int subMenu = 360;

  /**
   * Set once _jspx_init has run; it is tested again inside the lock so that concurrent first
   * requests run the init only once.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty; it runs once, before the first request is served.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Writes the page into a buffered JspWriter, so any step that forwards can still discard what
   * was written before it.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException 
  {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    // Tag handlers popped and released in the outer finally; nothing in this method pushes onto
    // it, so that loop finds it empty.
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

      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a session, an 8192-character buffer and autoflush; the later out.clear() calls
      // before a forward only work while the output still fits in this buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!---- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n\n");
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

// Replaces the ISO-8859-1 content type set above; the meta tag written in the head prints the same
// Const.CHARSET_VALUE, so the header and the markup agree.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
out.write("\n\n");
out.write("\n\n");

//---- ensure that I am in the correct userState  -----
// the setRequestCtxToCurrent method must be called before calling getCurrentContext().
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext ctx = AustinContext.getCurrentContext();

//Setting the page direction attribute in the html tag.
out.write("\n\n<html ");
// For a bidi locale the html element is marked right-to-left; the same test is repeated on the
// second html tag written with the head below.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}
out.write(">\n");
	
	//make a page profile entry for this page if requested
	boolean profileAllowed = true;
	
	String trigoLogin = request.getParameter ("trigo_login");
	// Normalised with null as the fallback, so the null tests below decide whether the trigo_login
	// path applies.
	trigoLogin = StringUtils.checkString (trigoLogin, null);
	
	// If no security context yet and trigo_login parameter present...
	if (null != trigoLogin) 
	{
		// Initialize security context given trigo_login parm, etc.
		ctx.initializeContextFromRequest(request);
	}	
	
	// If current security context is not valid (or no security context yet)...
	if (!ctx.getSecurityContext().isValid())
	{

		String oldurl = null;
		// With subMenu at its initial 360, only a trigo_login parameter saves the URL; otherwise
		// oldurl stays null and the stored forward URL is cleared. Example: a request to
		// /p.jsp?trigo_login=x saves "/p.jsp?trigo_login=x".
		if (subMenu == 307 ||
			null != trigoLogin)                                   // trigo_login parm passed (on a deep dive)
		{
			// Save current URL so we can redirect back to it after successful login
			oldurl = request.getRequestURI() + "?" + request.getQueryString();	
		}				
		
        // Save url
        ctx.getGUIContext().setJSPForwardURL(oldurl);
			
		out.write("\n");
		// Drops the buffered output so that only the login page reaches the client; the return
		// comes before FuzaoThread registration and the database cleanup block, so neither needs
		// undoing.
		out.clear();
		pageContext.forward(Tools.getURL(271) + "");
		return;
	}
	
	try {
		// registering the current JSP with FuzaoThread
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		// Reset before begin so the profile dumped in the finally block holds only this request;
		// this "Page::" entry is closed there.
		ThreadResource.getResourceForCurrentThread().getPerfLog().reset(); // clear perfLog for the current request
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

		
		// The view action for this page is named after its page id plus "__view"; hasAccess is
		// then asked about that action id.
		int objectActionId = ObjectActionInfo.getObjectActionId (ctx.getPageId(subMenu) + "__view");
		boolean sc_response = ctx.getSecurityContext().hasAccess(objectActionId);

		// the enterprise page and pane or server pages are always accessible
		if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
            ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") ||
            ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view") )
        {
            // Actions named for the enterprise page, or ending in PANE__view or SERVER__view, pass
            // whatever hasAccess returned.
            sc_response = true;
        }
	
		// The listed ids pass without an access check; with subMenu at 360 the result equals
		// sc_response.
		boolean validPage_check = (subMenu == 87
									|| subMenu == 272
									|| sc_response
									|| subMenu == 222
									||subMenu == 332
									||subMenu == 287
									||subMenu == 272
									);
		
		// True only when the page is flagged for Austin use and the current context is not Austin.
		boolean isAustinOnly = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
		
		// if the current page doesn't pass the hasAccess test & isAustinOnly test and
		// it is not a help page then invalidate the current context
		if ((!validPage_check || isAustinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
		{
			ctx.setValid(false);
		}
		
		// pass the "subMenu" to the GUIContext
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		// Used as the page company in the activity row when the context is Austin.
		int companyId=ctx.getCompanyId();	
		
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

String fontStyle = ""; // for correct display of GB18030 font
// The style is printed into the popup cell markup of the show() script below, so the popup text
// uses the GB18030 font when that setting is "on".
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
    fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// show() fills a popup with the text of the select's chosen option. It first shows the popup at
// zero width to read the scrollWidth the text needs, hides it, then reopens it at that width next
// to the mouse position.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(fontStyle);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
	// Started here and stopped in the footer, so the server time printed and recorded covers the
	// rest of the page, not the login and access checks.
	AustinTimer timer = new AustinTimer();

	String locale = request.getParameter("locale");
	// Empty values and the literal "null" leave the locale unchanged. Example: "en_US" gives
	// language "en", country "US", variant ""; "fr" gives only language "fr". When no close match
	// is found the current locale is kept.
	if (null != locale && !locale.equals("") && !locale.equals("null"))
	{
		String country = "";
		String language = "";
		String variant = "";

		StringTokenizer st = new StringTokenizer (locale, "_");
		if (st.hasMoreTokens()) 
		{
			language = st.nextToken();
			if (st.hasMoreTokens()) 
			{
				country = st.nextToken();
				if (st.hasMoreTokens())
				{
					variant = st.nextToken();
				}
			}
		}	
		Locale newlocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
		if (newlocale != null)
		{
			ctx.getLocaleContext().setLocale(newlocale);
		}
	}

	// Log page accesses in GENSEC.LOG_USERACTIVITY table
	if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
	{
		int userId = ctx.getSecurityContext().getUserId();
		int pageCompanyId = 0;
		if (ctx.isAustin())
		{
			pageCompanyId = companyId;
		}
		else
		{
			pageCompanyId = ctx.getSecurityContext().getCompanyId();
		}
		// The row goes through the thread's database context, so it is committed or rolled back
		// together with the performance dump in the finally block.
		GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, pageCompanyId, subMenu, new Date()));
	}
	ctx.getLocalContext().setPage(subMenu);
	// End log user page hits
	
	ThreadResource.getResourceForCurrentThread().getPerfLog().
                    begin("Page::Header::"+ctx.getPageURL(subMenu));
	// The look is rebuilt before its style sheet is printed in the head, so a display_look
	// parameter changes this very response.
	if (null != request.getParameter("display_look"))
	{
		ctx.getGUIContext().buildLook(request.getParameter("display_look"));
	}		

out.write("\n\n");
out.write("<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}
out.write(">\n<head>\n<title>");
out.print(Tools.displayTitle(subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print(UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
				// Menu 4 includes needed for top-right menu stuff below...
			out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
out.write("\n\n");
out.print(ctx.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print(UtilBean.getAppFont());
out.write("\n\n");
// Seconds of allowed inactivity, falling back to 30*60 = 1800 when the setting cannot be read as
// an int.
int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60);
int warnTime = maxInactiveInterval/6; // warning period in seconds, a sixth of the inactivity interval
// With 1800 seconds, warnTime is 300, the timers below fire after (1800 - 300) * 1000 = 1,500,000
// ms, and the message shows 300/60 = 5 minutes. The integer division gives 0 minutes for intervals
// under 360 seconds.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - warnTime) * 1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(warnTime/60)+""}));
// Confirming submits the hidden reset form to /blank.jsp and starts a new full wait; a call made
// too early instead waits only for the time still remaining.
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - warnTime) * 1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - warnTime) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - warnTime) * 1000);
// The non-IE4 path writes a small window that asks the same question, submits its own reset form
// and re-arms the timer through opener.
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(warnTime/60)+""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - warnTime) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - warnTime) * 1000);
// IE4 gets a hidden iframe and a form aimed at it, so the session reset happens without leaving
// the page; other browsers use the popup function.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - warnTime) * 1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - warnTime) * 1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos());
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
			// Get html for path of currently active page
			// NOTE: This code creates a navigation path if your menu is set up properly.
			StringBuffer path_html = new StringBuffer();
			
			// The breadcrumb is built leaf first: each parent found wraps the cells built so far
			// behind its own link and a separator.
			StringBuffer sb = new StringBuffer();
			
			TopMenu2 menu = ctx.getMenu(subMenu);
			
			IColorScheme scheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());
			
			path_html.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
			sb.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
			sb.append("<b><font color='#111111'>");
			sb.append(menu.getMainPageName());
			sb.append("</font></b></td>");
	
			// Example for page C under B under root A: start with bold "C"; B has a parent, so its
			// main page name is used, giving B > C; A has none, so its plain name is used, giving
			// A > B > C. Only the current page's cell has no link.
			while (menu.getParentMenu() != null) 
			{
				menu = menu.getParentMenu();
				
				String mainpage_name = null == menu.getParentMenu() ? menu.getName() : menu.getMainPageName();
				
				StringBuffer temp = sb;
				sb = new StringBuffer();
				sb.append("<td valign='middle' nowrap style='font-size:7pt'>");
				sb.append("<a target=rightframe href='");
				sb.append(ctx.getPageURL(menu.getMainPageId()));
				sb.append("'><b><font color='#111111'>");
				sb.append(mainpage_name);
				sb.append("</font></b></a></td>");
				sb.append("<td valign='middle'>" + scheme.getSeparatorImgTag() +"</td>");					
				sb.append(temp);
			}  
			path_html.append(sb);
			path_html.append("</tr></table>");
			
				
out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

  // Pages that may be added or bookmarked hand a link to the left frame's LastVisitedModule.
  if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
  {

	StringBuffer sb_bookmark = new StringBuffer();
	sb_bookmark.append("<a class=popupMenu target=rightframe href=\"");
	sb_bookmark.append(ctx.getPageURL(subMenu));

	// Rebuilds the query string from every request parameter, URL-encoded in UTF-8 and in
	// enumeration order. Only the first value of each name is kept, and a missing value becomes
	// "null" through String.valueOf. Example: a=1 and b="x y" give "?a=1&b=x+y".
	Enumeration params = request.getParameterNames();
	if (params.hasMoreElements())
	{
		sb_bookmark.append("?");
		String currentParam = (String)params.nextElement();
		sb_bookmark.append(URLEncoder.encode(currentParam, "UTF-8"));
		sb_bookmark.append("=");
		sb_bookmark.append(URLEncoder.encode(String.valueOf(request.getParameter(currentParam)), "UTF-8"));

		while (params.hasMoreElements())
		{
			sb_bookmark.append("&");
			currentParam = (String)params.nextElement();
			sb_bookmark.append(URLEncoder.encode(currentParam, "UTF-8"));
			sb_bookmark.append("=");
			sb_bookmark.append(URLEncoder.encode(String.valueOf(request.getParameter(currentParam)), "UTF-8"));
		}
		

	}
	
	sb_bookmark.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	sb_bookmark.append(ctx.getPageTitle(subMenu));
	sb_bookmark.append("</td></a>");

  // Escaped for JavaScript where it is printed, since it goes into a single-quoted argument of
  // addLink.
  String htmlContent = sb_bookmark.toString();	
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
// Each frame level is tested for null before it is used, so the page works outside the usual
// frameset and simply adds no link.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print(StringUtils.escapeForJS(htmlContent));
out.write("');\n           }\n        }\n    }\n");

  }
  
// The path markup is printed unescaped into a double-quoted script string; the fixed markup built
// above uses only single quotes for attribute values.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(path_html.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");

out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
		// Closes the header timing and opens the body timing; the body entry is closed after the
		// valid or invalid branch below.
		ThreadResource.getResourceForCurrentThread().getPerfLog().
						end("Page::Header::"+ctx.getPageURL(subMenu));
ThreadResource.getResourceForCurrentThread().getPerfLog().
                	begin("Page::Body::"+ctx.getPageURL(subMenu));

		// ctx.isValid() reflects the access and Austin-only check above as well as any earlier
		// state of the context.
		if (ctx.isValid()) 
		{
		
// The two script messages are looked up by number and printed into the page, ready for client
// scripts to read through SMARTRENDERER.
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(ctx.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(ctx.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
out.write(";\n\n</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
// Built from the current request and rendered after the paragraphs, so the back table closes the
// page content.
BackLink backLink = new BackLink(request);
out.write("\n");
 // Each of the three paragraphs is shown only when the user has that page's own view action. It
 // takes its title and description from page ids 219, 220 and 221, so a user may see none, some or
 // all of them.
 if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_ALG_MAIN__view)) { 
out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(219, ctx.getPageTitle(219), 219, request));
out.print(ctx.getPageDescription(219));
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
 } 
out.write("\n");
 if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_ALG_VIEWLOG__view)) { 
out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(220, ctx.getPageTitle(220), 220, request));
out.print(ctx.getPageDescription(220));
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
 } 
out.write("\n");
 if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW__view)) { 
out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(221, ctx.getPageTitle(221), 221, request));
out.print(ctx.getPageDescription(221));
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
} else {
		// no access to this page: show a warning instead of the body
		out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
		out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
		out.println(ctx.getGUIContext().getLook().endParagraph());
		// The valid flag is restored after the warning so it does not stay false after this page.
		ctx.setValid(true);
	}
	ThreadResource.getResourceForCurrentThread().getPerfLog().
					end("Page::Body::"+ctx.getPageURL(subMenu));
	
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    // Timing failures are only printed, so the rest of the footer script and the bottom row are
    // still written.
    try {
        timer.stop();
        // Written as a script statement that appends the server milliseconds to sPerformance, the
        // string started above from the client-side initialTime.
        out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
        AustinPerformance.update(subMenu, timer.getDiff());
    } catch (Throwable ex) {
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

	} 
	catch (Throwable ex)
	{
		// Any failure in the page body lands here. The fallback output is a script sending the
		// whole window to page 71 with the user's stored locale, or an empty locale when none is
		// stored.
		String localeValue = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");		
		
		String temp = "<script language=\"JavaScript\">\n" +
			"top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + localeValue + "\"\n" +
			"</script>\n";
			
		try 
		{
			// AustinException is not logged here; every other Throwable is logged with a generic
			// message before the output is chosen.
			if (!(ex instanceof AustinException))
			{
				Logger logger = Logger.getLogger("jsp.footer");
				logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), ex);
			}
			
			// Only when exception_visible is "true" and the context is Austin is the redirect
			// replaced by the printed stack trace.
			if ("true".equals(Configuration.getValue("exception_visible", ""))
				&& ctx.isAustin())
			{
				CharArrayWriter cw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(cw);
				
				ex.printStackTrace(pw);
				
				temp = UtilBean.showError ( cw.toString ());
				pw.close();
			}
		} 
		catch (Throwable ex1)
		{ 
		} 
		finally
		{
			// Runs even when logging or trace formatting fails, so the client always gets either
			// the redirect script or the error display.
			out.println(temp);
		}
	}
	finally
	{
		// Runs after every request that passed the login check, whether or not the body failed. It
		// closes the outer page timing, writes the profile and commits, and rolls back if any step
		// throws.
		try
		{
			// Clean up the database object
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
			// end the performance counting for the page
			ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));

			// useTransaction comes before dump() so that the profile rows are written in one
			// transaction, which is then committed below or rolled back in the catch.
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

			int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
			try
			{
				// The profile link is shown only while the session holds PERF_POPUP;
				// profileAllowed is never changed from true in this method.
				if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null
					&& profileAllowed)
				{
					String profileURL = Tools.getURL(227) + "?profile_id=" + profile_id;
					String onClick = "onClick=\"openTrigoPopupWin('" + profileURL + "'); return false;\"";											
					String profileLink = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", onClick, false, null);
				
					String msg = "Profile info for " + profile_id + " ready at " + profileLink;			
					out.println(UtilBean.showResult(msg));
				}
			} 
			catch (Throwable ex)
			{
				Logger logger = Logger.getLogger("jsp.footer");
				logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), ex);
			}
			
			// Commits the activity-log row and the profile together; any earlier throw skips this
			// and reaches the rollback.
			ThreadResource.getResourceForCurrentThread().getDBContext().commit();
			
		}
		catch (Throwable ex1)
		{
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			
			ex1.printStackTrace();
			Logger logger = Logger.getLogger("jsp.footer");
			logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), ex1);
		}
		finally
		{
			// cleanUp runs again here so the database context is released even when commit or
			// rollback throws.
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
		// unregisterthread with FuzaoThread - jsp request is done
		FuzaoThread.unregisterThread();
	}

	// Something called while rendering may have queued a forward URL on the GUI context; if so,
	// the page output is thrown away and the request goes there instead.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
	{
	    StringBuffer sb_params = new StringBuffer("");
	    HashMap params = ctx.getGUIContext().getJSPForwardParams();

	    if (null != params && params.size()>0)
	    {
			int loop=0;
			// Parameters are joined unencoded, the first with "?" and the rest with "&", in
			// HashMap order, which is not fixed: {a=1, b=2} may give "?a=1&b=2" or "?b=2&a=1".
			for (Iterator i = params.entrySet().iterator(); i.hasNext(); ) 
			{
				Map.Entry e = (Map.Entry) i.next();
				String name = (String) e.getKey();
				String value = (String) e.getValue();
				if (loop == 0)
				{
					sb_params.append("?" + name + "=" +  value + "");
				}
				else
				{
					sb_params.append("&" + name + "=" +  value + "");
				}
				loop++;
			}
	    }	

	    // The UTF-8 bytes are read back as ISO8859-1, one character per byte, so ASCII stays the
	    // same and each other character becomes two to four characters.
	    String forwardedURL = ctx.getGUIContext().getJSPForwardURL() + 
			new String(sb_params.toString().getBytes(("UTF-8")), "ISO8859-1");
	    // Cleared before forwarding so that a later request on the same context does not forward
	    // again.
	    ctx.getGUIContext().setJSPForwardURL(null);
		
		// JspWriter.clear() throws an IOException once any output has been flushed, which can
		// happen after more than 8192 characters with autoflush on; the outer catch then takes
		// over.
		out.clear();
		pageContext.forward(forwardedURL);
		return;
	}
out.write("\n");
out.write("\n");
out.write("\n");
    } catch ( Throwable ex ) {
      // Output written before the failure is dropped when buffered, and handlePageException then
      // passes the error to the container's page error handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(ex);
    } finally {
      while (! tagStack.empty())
        ((Tag) tagStack.pop()).release();
      // The page context is released on every path, including the early returns after the two
      // forwards.
      if (_jspxFactory != null)
        _jspxFactory.releasePageContext(pageContext);
    }
  }
}
