/*
 * Renders one menu page as HTML: it binds the request to the current AustinContext, forwards users
 * whose security context is not valid to a login URL, decides page access, applies a requested
 * locale, logs user activity, and writes a head with session-timeout scripts and a breadcrumb of
 * parent menus. The body is either an access warning or up to four paragraphs, each shown only
 * when the user holds that page's view access. A per-thread performance log brackets the whole
 * page and its header and body parts. The thread's DB context is committed in a finally block, or
 * rolled back if that block fails. If a forward URL was set in the GUI context during the request,
 * the request is then forwarded to it with its parameters.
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
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

public class lkp_parent extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {
	/**
	 * Static and not final; every lookup of URL, page id, title, menu, access flags, activity log
	 * and timing is keyed by this one value.
	 */
	static int subMenu = 353;


	/**
	 * Empty; _jspService calls it once, guarded by _jspx_inited.
	 */
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}
	/**
	 * Set after the first _jspx_init call so that later requests skip it.
	 */
	static private boolean _jspx_inited = false;
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		JspWriter out = null;
		// Any tags still on this stack are released in the outermost finally.
		Stack tagStack =  new Stack();
		try {
			// The flag is tested twice: first without the lock, so that later requests avoid
			// synchronizing, then again under the lock, so that two first requests cannot both run
			// init.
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
			// The page context uses the session, an 8192-byte buffer and autoflush; the later
			// out.clear calls only discard output still held in that buffer.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
				
			out.write("<!---- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Acme Ltd. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n\n");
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

		// Set content type
		response.setContentType("text/html; charset="+Const.CHARSET_VALUE);

out.write("\n\n");
out.write("\n\n");

	// Bind the request to the current context
	HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext context = AustinContext.getCurrentContext();
	
out.write("\n\n<html ");
    // Bidi-Hebrew
    if(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())){
		out.write(" dir=\"RTL\" ");
	}
	
out.write(">\n");

	// Offer the page profile popup when it is enabled in the session
	boolean perfProfile = true;
	
	// In case of trigo login, initialize the context, so that the next
	// check of Valid flag picks up the new value...
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
	if (null != trigoLogin) {
		context.initializeContextFromRequest(request);
	}

	// An invalid security context ends the request here with a forward. This return is inside the
	// outer try, so only the outermost finally (tag and page-context release) runs, not the DB and
	// performance cleanup below.
	if (! context.getSecurityContext().isValid()) {
		// Remember the requested URL for after the login, only for the
		// enterprise page or a trigo login
		String lastRequest = null;
		// With subMenu at 353, only a trigo login stores the URL; in every other case null is
		// stored, which replaces any earlier forward URL.
		if (307 == subMenu || null != trigoLogin) {
			lastRequest = request.getRequestURI() + "?"
				+ request.getQueryString();
		}

		// Set this last request accessed, before you forward... 
		context.getGUIContext().setJSPForwardURL(lastRequest);
		out.write("\n");
		// Buffered output must be discarded before forwarding; clear throws if the buffer has
		// already been flushed.
		out.clear();
    	pageContext.forward(Tools.getURL(271) + "");
    	return;
	}

	// Its catch replaces the page with a login redirect script, and its finally closes the
	// performance log and the thread's DB transaction.
	try {
		// Start Page Level Performance Profiling
		FuzaoThread.registerJSP(context.getPageURL(subMenu));
		// The log is reset so that it holds only this page's entries; the "Page::" entry begun
		// here is ended in the finally block before the log is dumped.
		ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(subMenu));

		// The action name is the page id with "__view" appended, so a page id P is checked as the
		// action P__view; the enterprise page and any action ending in PANE__view or SERVER__view
		// are then allowed whatever the user's rights are.
		int myObjectActionId = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
		boolean isValid = context.getSecurityContext().hasAccess(myObjectActionId);
		if (ObjectActionInfo.getObjectActionName(myObjectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
			|| ObjectActionInfo.getObjectActionName(myObjectActionId).endsWith("PANE__view")
			|| ObjectActionInfo.getObjectActionName(myObjectActionId).endsWith("SERVER__view")) {
			isValid = true;
		}

		// Some pages are accessible regardless of the access rights
		if (87 == subMenu || 272 == subMenu
			|| (!isValid && (222 == subMenu)
			|| 332 == subMenu
                        || 287 == subMenu
                        || 272 == subMenu)) {
			isValid = true;
		}

		// Austin only pages are denied to other users; help pages are never denied
		boolean austinOnlyDenied = context.getPageAustinOnlyFlag(subMenu) && !context.isAustin();
		if ((!isValid || austinOnlyDenied) && context.getPageId(subMenu).indexOf("HELP_") != 0) {
			context.setValid(false);
		}
		context.getGUIContext().setCurrentSubMenu(subMenu);

		// Used only for the activity log, and only for Austin users.
		int compId = context.getCompanyId();



out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n");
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

   // Font for the option popup when GB18030 is enabled
   String cpAttr = "";
   // Only the exact configured value "on" adds a font-family style to the popup cell; a missing
   // setting falls back to "off".
   if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
      cpAttr = "style=\"font-family:\u5b8b\u4f53-18030\"";
   }
   
out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// The script's show(obj) places the selected option's text in a one-cell table. It first shows the
// popup at zero width only to read the text's scrollWidth, then shows it at that width next to the
// mouse offsets. An index of -1 leaves the cell empty.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(cpAttr);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

	// Stopped after the body; its difference is sent to the client script and to
	// AustinPerformance.
	AustinTimer at = new AustinTimer();

	// An empty value and the literal text "null" are ignored. StringTokenizer skips empty tokens
	// and anything past the third token is dropped, so "pt_BR" gives language "pt" and country
	// "BR", while "_BR" gives language "BR". If no close match is found (null), the locale stays
	// unchanged.
	String requested_locale = request.getParameter("locale");
	if (  (requested_locale != null)
	&&  (!requested_locale.equals("") )
	&&  (!requested_locale.equals("null"))
	)
	{
		String language = "";
		String country = "";
		String variant = "";
		StringTokenizer tok = new StringTokenizer(requested_locale, "_");
		if (tok.hasMoreTokens())
		{
			language = tok.nextToken();
			if (tok.hasMoreTokens())
			{
				country = tok.nextToken();
				if (tok.hasMoreTokens())
				{
					variant = tok.nextToken();
				}
			}
		}

		java.util.Locale closestLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
		if (closestLocale != null) 
		{
			// update locale in local context
			context.getLocaleContext().setLocale(closestLocale);
		}
	}

	// Log the user activity when enabled
	if ( (1 & context.getSecurityContext().getLogFlag()) == 1)
	{
		GenSecLogUseractivity activity = new GenSecLogUseractivity(
				context.getSecurityContext().getUserId(),
				( context.isAustin() ? compId : context.getSecurityContext().getCompanyId() ),
				subMenu,
				new Date()
				);
		GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), activity);
	}

	context.getLocalContext().setPage( subMenu );

	// The header section is ended just before the body section begins.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(subMenu));

   // This must run before the look's stylesheet and paragraphs are written, since they read the
   // look built here.
   if ( null != request.getParameter("display_look") ){
      context.getGUIContext().buildLook(
              request.getParameter("display_look"));
   }
   
out.write("\n\n<html ");
    // Bidi-Hebrew
    if(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())){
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

// Session timeout in seconds; the warning is shown a sixth of it before expiry
int timeoutTime = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int warningTime = timeoutTime / 6;

// Each reset function compares the time since the last post with the threshold. Past it, the
// function asks the user to confirm, submits an empty form to /blank.jsp to keep the session
// alive, and reschedules itself. Otherwise it reschedules itself for the remaining time, which is
// why "-timeSinceLastPost" follows the printed number and forms a JavaScript subtraction.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((timeoutTime- warningTime) * 1000 );
out.write(")\n        {\n            if (window.confirm(\"");
out.print(context.getMessage( ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { warningTime/60 +""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeoutTime- warningTime) * 1000 );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeoutTime- warningTime) * 1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((timeoutTime- warningTime) * 1000 );
// Outside IE4, the confirm runs in a small generated popup window that submits its own form and
// reschedules the check through opener.
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(context.getMessage( ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { warningTime/60 +""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeoutTime- warningTime) * 1000 );
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeoutTime- warningTime) * 1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeoutTime- warningTime) * 1000 );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeoutTime- warningTime) * 1000 );
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos());
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


	// The breadcrumb starts with the current page's name, which is not a link, and each pass of
	// the loop below prepends a link and a separator for the next parent up. For C under B under
	// root A, this gives "C", then "B > C", then "A > B > C". The root shows its menu name, and
	// the other parents show their main page name.
	StringBuffer navbar = new StringBuffer();
	StringBuffer submenus = new StringBuffer();
	
	TopMenu2 tempMenu = context.getMenu(subMenu);
	// The color scheme supplies the separator image placed between the breadcrumb items.
	IColorScheme cs = context.getGUIContext().getColorScheme(tempMenu.getColorSchemeName());
	
	navbar.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	submenus.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	submenus.append("<b><font color='#111111'>");
	submenus.append(tempMenu.getMainPageName());
	submenus.append("</font></b></td>");
	// Prepend a link for each parent menu up to the root
	while (tempMenu.getParentMenu() != null)
	{
		tempMenu = tempMenu.getParentMenu();
		String menu_name = tempMenu.getParentMenu() == null ? tempMenu.getName() : tempMenu.getMainPageName();
		StringBuffer root = submenus;
		submenus = new StringBuffer();
		submenus.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		submenus.append(context.getPageURL( tempMenu.getMainPageId()));
		submenus.append("'><b><font color='#111111'>");
		submenus.append(menu_name);
		submenus.append("</font></b></a></td>");
		submenus.append("<td valign='middle'>" + cs.getSeparatorImgTag() + "</td>");
		submenus.append(root);
	}
	navbar.append(submenus);

	navbar.append("</tr></table>");
	
out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// The bookmark link repeats every request parameter, URL-encoded as UTF-8, with "?" before the
// first and "&" before each one after it. For example, a=1 and b="x y" give "?a=1&b=x+y". Only the
// first value of a parameter is used, and a missing value becomes "".
if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu))
{
	StringBuffer page_url = new StringBuffer();
	
	page_url.append("<a class=popupMenu target=rightframe href=\"").append(context.getPageURL(subMenu));
	
	// Append all request parameters
	Enumeration<String> enumparam = request.getParameterNames();
	String name;
	if (enumparam.hasMoreElements()) {
		page_url.append("?");
		name = enumparam.nextElement(); // get first element
		page_url.append(URLEncoder.encode(name, "UTF-8")).append("=").append(URLEncoder.encode(StringUtils.checkString(request.getParameter(name), ""), "UTF-8"));
		while (enumparam.hasMoreElements()) {
			page_url.append("&");
			name = enumparam.nextElement(); // get next param
			page_url.append(URLEncoder.encode(name, "UTF-8")).append("=").append(URLEncoder.encode(StringUtils.checkString(request.getParameter(name), ""), "UTF-8"));
		}
	}
	
	page_url.append("\"");
	page_url.append("><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	page_url.append(context.getPageTitle(subMenu));
	page_url.append("</td></a>");
	
	String href = page_url.toString();
	
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( context.getPageId( subMenu ));
// The script walks top.frames[0].frames[0].frames[0] and adds the link only if each frame and
// LastVisitedModule.instance exist; otherwise it does nothing.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu );
out.write("', '");
// The link is escaped for JavaScript because it is placed inside a single-quoted script string.
out.print( StringUtils.escapeForJS(href) );
out.write("');\n           }\n        }\n    }\n");

}

// The breadcrumb is placed inside a double-quoted JavaScript string; the markup built above uses
// only single-quoted attributes.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print( navbar.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");

   out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
   out.println("<input type=hidden name=pageStr value='"
   + context.getPageId( subMenu ) + "'>");

ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(subMenu));
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(subMenu));
// A denied page shows only the warning paragraph. The flag is then set back to true, so the denial
// recorded above is cleared once it has been shown.
if (context.isValid() == false) {
   out.println(context.getGUIContext().getLook().startParagraph(
     subMenu,
     context.getMessage(ResourceList.ADMIN_INFO_WARNING),
     -1));
   out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
   out.println(context.getGUIContext().getLook().endParagraph());
   context.setValid(true);
}
else {
	out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(context.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(context.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())?"true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
out.write(";\n\n</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");



// Built from the request before the paragraphs; its back table is written after them.
BackLink backLink = new BackLink(request);

out.write("\n");
// Each of the four paragraphs below is written only when the user holds its page's view action,
// and it shows that page's title and description; a user with none of these actions sees only the
// back table.
if (context.getSecurityContext().hasAccess(
	ObjectActionInfo.PAGE_OBJ_LKP_MAIN__view)) {
	
out.write("\n");
out.print(context.getGUIContext().getLook().startParagraph(315,
	context.getPageTitle(315), 315, request));
out.print(context.getPageDescription(315));
out.write("\n");
out.print(context.getGUIContext().getLook().endParagraph());
out.write("\n");
}
out.write("\n");
if (context.getSecurityContext().hasAccess(
	ObjectActionInfo.PAGE_OBJ_LKP_ADD__view)) {
	
out.write("\n");
out.print(context.getGUIContext().getLook().startParagraph(316,
			context.getPageTitle(316), 316, request));
out.print(context.getPageDescription(316));
out.write("\n");
out.print(context.getGUIContext().getLook().endParagraph());
out.write("\n");
}
out.write("\n");
if (context.getSecurityContext().hasAccess(
	ObjectActionInfo.PAGE_OBJ_LKP_TABLE_POPUP__view)) {
	
out.write("\n");
out.print(context.getGUIContext().getLook().startParagraph(320,
	context.getPageTitle(320), 320, request));
out.print(context.getPageDescription(320));
out.write("\n");
out.print(context.getGUIContext().getLook().endParagraph());
out.write("\n");
}
out.write("\n");
if (context.getSecurityContext().hasAccess(
	ObjectActionInfo.PAGE_OBJ_LKP_IMPORT_RES__view)) {
	
out.write("\n");
out.print(context.getGUIContext().getLook().startParagraph(318,
					context.getPageTitle(318), 318, request));
out.print(context.getPageDescription(318));
out.write("\n");
out.print(context.getGUIContext().getLook().endParagraph());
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

// Ends the body section begun after the header, on both the warning path and the paragraph path.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(subMenu));
	out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	// Any failure while stopping or recording the timer is printed and not rethrown, so the
	// closing script tag is still written.
	try
	{
		at.stop();
		out.println("sPerformance += \"[Server (ms): " + at.getDiff() + "]\";");
		AustinPerformance.update( subMenu, at.getDiff() );
	} catch ( Throwable t )
	{
		t.printStackTrace();
	}
	
out.write("\n// alert(sPerformance);\n</script>\n\n");

			     out.println( context.getGUIContext().getLook().displayBottomRow( subMenu ) );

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
		// Send the user back to the login page; Austin users may see the stack trace instead
		String userLocale = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		String err = null;
		String AustinLoginPage = 
		"<script language=\"JavaScript\">\n" +
		"top.document.location.href = \"" + Tools.getURL( 71 ) +"?locale=" +
		  userLocale + "\"\n" +
		"</script>\n" ;
		err = AustinLoginPage;

		try {
			if (!(e instanceof AustinException)) {
				Logger.getLogger("jsp.footer").error(
								context.getErrorMessage(
										ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
										new Object[]{"Not an AustinException"}
										), e);
			}
			if ("true".equals(Configuration.getValue("exception_visible", ""))
					&& context.isAustin()) {
				java.io.CharArrayWriter cw = new java.io.CharArrayWriter(1000);
				java.io.PrintWriter pw = new java.io.PrintWriter(cw);
				e.printStackTrace(pw);
				err = UtilBean.showError(cw.toString());
				pw.close();
			}
		} catch (Throwable t) {
			// failures while reporting the error are ignored
		} finally {
			// Written even if reporting the error failed, so the user still gets the redirect
			// script.
			out.println(err);
		}
	} finally {

		// The DB context is cleaned up, the page entry is ended, and the log is dumped, which
		// returns the id used by the profile link; the transaction is then committed. If any of
		// this throws, the transaction is rolled back and logged, and cleanUp runs in either case.
		try {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
			ThreadResource.getResourceForCurrentThread().getPerfLog().end(
					"Page::" + context.getPageURL(subMenu));
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			int perf_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

		  try {
			  // perfProfile is never changed, so the PERF_POPUP session entry alone decides
			  // whether the profile link is shown.
			  if (context.getSessionContext().getFromSession("PERF_POPUP") != null && perfProfile)
			  {
				String profileUrl = Tools.getURL(227) + "?profile_id=" + perf_id;
				String fs = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"",false, null);
				String perfForOurRequest = UtilBean.showResult("Profile info for " + perf_id + " ready at " + fs);
				out.println(perfForOurRequest);
			  }
		    } catch (Throwable t) {
		    	Logger.getLogger("jsp.footer").error(
		    			context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
								new Object[]{"Could not display popup"}), t);
			}

			ThreadResource.getResourceForCurrentThread().getDBContext().commit();
		} catch (Throwable t) {
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			t.printStackTrace();
			Logger.getLogger("jsp.footer").error(
					context.getErrorMessage(
						ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
						new Object[]{"Performance: rollback"}), t);
		} finally {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}

		// Pairs with registerJSP at the start of the page; it runs after the DB handling whether
		// the commit or the rollback path was taken.
		FuzaoThread.unregisterThread();
	}

	// Forward to a page requested during processing, with its parameters
	if (null != context && null != context.getGUIContext()
		&& context.getGUIContext().isJSPForwardSet()) {
		StringBuffer forwardParams = new StringBuffer("");
		HashMap forwardMap = context.getGUIContext().getJSPForwardParams();
		if (null != forwardMap && forwardMap.size() > 0) {
			int index = 0;
			for (Iterator i = forwardMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				index ++;
				String param = (String)entry.getKey();
				String value = (String)entry.getValue();
				if (index == 1) {
					forwardParams.append("?" + param + "=" + value + "");
				} else {
					forwardParams.append("&" + param + "=" + value + "");
				}
			}
		}
		// The parameter text is converted to UTF-8 bytes and read back as ISO8859-1, so each
		// non-ASCII character becomes one character per UTF-8 byte, for example two characters for
		// "é".
		String forwardTo = context.getGUIContext().getJSPForwardURL()
						+ new String(forwardParams.toString().getBytes("UTF-8"), "ISO8859-1");
		context.getGUIContext().setJSPForwardURL(null);
		// clear works only while the 8192-byte buffer is still unflushed; otherwise it throws, and
		// the outer catch handles the exception.
		out.clear();
		pageContext.forward(forwardTo);
		return;
	}
	out.write("\n");
	out.write("\n");
	out.write("\n");
	} catch (Throwable t) {
		// Buffered page output is discarded before the page exception is handled.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
	} finally {
		// Tags are released before the page context is returned to the factory, and this runs on
		// every path, including the early forwards.
		while ( ! tagStack.empty()) {
			( (javax.servlet.jsp.tagext.Tag) tagStack.pop()).release();
		}
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
}
}
