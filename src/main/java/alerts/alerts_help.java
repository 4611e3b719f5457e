/*
 * Serves the alerts help page. It sets up the request context and forwards to a login page when no
 * one is logged in. Otherwise it checks page access and writes an HTML page with session-timeout
 * scripts, a breadcrumb for the parent frame, and up to three paragraphs about alert pages the
 * user may view. A nested finally closes the performance log and commits or rolls back the
 * thread's database context. If the GUI context holds a forward URL afterwards, the written output
 * is dropped and the request is forwarded there.
 */
package alerts;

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
import java.io.UnsupportedEncodingException;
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

public class alerts_help extends HttpJspBase {

	/**
	 * Page number used as the key for this page's id, URL, title, access flags, bookkeeping row
	 * and performance figures. The access check also compares it with a fixed list of numbers that
	 * pass without rights.
	 */
	static int subMenu = 263;

	/**
	 * Static, so every instance shares it. It is checked again inside the synchronized block so
	 * that two simultaneous first requests run _jspx_init once.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	
	}

	/**
	 * Encodes one parameter name or value as UTF-8 form data, so a space becomes + and & or =
	 * become percent escapes. For example, "a b&c" gives "a+b%26c". String.valueOf turns a null
	 * argument into the text null instead of throwing.
	 */
	private static String encodeQueryPart(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(s), "UTF-8");
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		Stack tc = new Stack();

		try {
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
		
			jspxFactory = JspFactory.getDefaultFactory();

			response.setContentType( "text/html;charset=ISO-8859-1" );
			// The arguments are no error page, a session, an 8192-char buffer and autoflush. The
			// buffer lets the later out.clear calls drop markup already written before a forward.
			pageContext = jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();

			// Writes a fixed HTML comment block ahead of the page markup; the browser receives it
			// but does not display it.
			out.write("<!---- Examplesoft Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- "
				+ "\u00c3\u00AF\u00c2\u00BF\u00c2\u00BD Copyright"
				+ " Examplesoft Inc. 2000, 2007 - All Rights Reserved.\n-- US "
				+ "Government Users Restricted Rights - Use, duplication "
				+ "or disclosure\n -- restricted by GSA ADP Schedule Contract"
				+ " with Examplesoft Inc.\n-->\n\n"); 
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
		
				// Replaces the ISO-8859-1 content type set earlier with the configured charset. It
				// must run before the response is committed, or the servlet container ignores it.
				response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
				out.write("\n\n");
				out.write("\n\n");
				// Runs before the current context is fetched on the next line; every later ctx
				// call depends on that context.
				HTTPUtils.setRequestCtxToCurrent(request);
				AustinContext ctx = AustinContext.getCurrentContext();
				out.write("\n"); 
				out.write("\n"); 

				
					out.write("<html ");
					// Emits right-to-left direction for bidi locales. This first html tag uses the
					// locale held before any locale request parameter is applied below.
					if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
						out.write(" dir=\"RTL\" ");
					}
					out.write(">\n");

				// Gates the page-profile link in the inner finally; nothing in this method sets it
				// to false.
				boolean display_perf = true;
				
				// A trigo_login parameter re-reads the context from this request. If the user is
				// still not logged in, it also keeps this page's URL for the login forward.
				String newlogin = StringUtils.checkString(request.getParameter("trigo_login"), null);

				if (null != newlogin) {
					ctx.initializeContextFromRequest(request);
				}

				// Is there a logged in user?
				if (!ctx.getSecurityContext().isValid()) {
					// Null clears any stored forward URL, so the login page gets no return target
					// unless the next condition holds.
					String postParams = null;
					// remember the requested page for page 307 or a new login
					if (subMenu == 307 || null != newlogin) {
						// Rebuilds the requested address from URI and raw query string; for
						// example, /x.jsp with a=1 gives /x.jsp?a=1.
						postParams = request.getRequestURI() + "?" + request.getQueryString();
					}
					ctx.getGUIContext().setJSPForwardURL(postParams);
					out.write("\n");
					// Drops the buffered markup so the forward starts from an empty response.
					out.clear();
					
						// Page 271 receives requests without a valid login; Tools.getURL maps the
						// number to its URL.
						pageContext.forward(Tools.getURL(271) + "");
	
				// Returns before the inner try. This request gets no thread registration,
				// performance log or database commit, but the outer finally still releases the
				// page context.
				return;
				}

				
				try {
					// Registers the thread for this page URL; the matching unregisterThread runs
					// in the inner finally for any exit past this point.
					FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
					// performance logging
					ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
					// reset discards entries from any earlier use of this thread's log. The Page::
					// span begun here is ended and dumped in the inner finally.
					ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
					// Is the user authorized to see this page?
					int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
					boolean authorized = ctx.getSecurityContext().hasAccess(objectActionId);
					// special objects like PAGE_OBJ_TRIGO_ENTERPRISE__view are always authorized
					if ((ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view"))
						|| (ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view"))
						|| (ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")))
						authorized = true;		
					// pages that are always valid regardless of access rights
					boolean always_valid = (false
								|| (subMenu == 87)
								|| (subMenu == 272)
								|| (authorized)
								|| subMenu == 222
								|| subMenu == 332
								|| subMenu == 287
								|| subMenu == 272
							);

					// The context is marked invalid when the page is neither authorized nor one of
					// the listed numbers, or is Austin-only while ctx.isAustin() is false. A page
					// id starting with HELP_ is exempt: HELP_ALERTS gives indexOf 0, so ctx stays
					// valid without access.
					if (!always_valid||
						(ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()))
					{
						// if not help page, then its an error
						if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
						{
							// The flag is read when the body is rendered, where a warning replaces
							// the alerts content.
							ctx.setValid(false);
						}
					}

					// save the current submenu
					ctx.getGUIContext().setCurrentSubMenu(subMenu);

					// Company of the context, recorded in the bookkeeping row when ctx.isAustin()
					// is true.
					int companyid = ctx.getCompanyId();

					out.write("\n\n");
					out.write("\n");
					out.write("\n");
					out.write("<!--\n-- Examplesoft Confidential\n-- OCO Source Materials\n--"
						+ " 5724-I68.\n-- (C) Copyright Examplesoft Inc. 2000, 2004 -"
						+ " All Rights Reserved.\n-- US Government Users Restricted"
						+ " Rights - Use, duplication or disclosure\n-- restricted"
						+ " by GSA ADP Schedule Contract with Examplesoft Inc.\n-->\n");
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

						String dynamicStyle = "";
				
						// When GB18030_enabled is on, the popup cell in the script below uses the
						// font family set here. Otherwise dynamicStyle stays empty and adds
						// nothing.
						if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {	
				
							dynamicStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
				
						}
				
					out.write("\n"); 
					out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
					// show writes the selected option's text into an IE popup. It first shows the
					// popup at zero size to read scrollWidth, hides it, then shows it at that
					// width beside the mouse event. An index of -1 leaves the cell empty.
					out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
						out.print(dynamicStyle);
						
					out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n");
					out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");

					// Started here so the server time printed in the footer covers header and body
					// rendering.
					AustinTimer timer = new AustinTimer();	

						String p_locale = request.getParameter("locale");

						Locale locale = null;
						// The locale parameter overrides the context locale only when it is
						// non-empty and not the text null.
						if ((null != p_locale)
							&& (!p_locale.equals(""))
							&& (!p_locale.equals("null"))) {
							//parse user setting, get country/language 
							//for execute locale happen on current servlet

							String lang = "";
							String country = "";
							String variant = "";
							// Splits on underscores into language, country and variant; missing
							// parts stay empty. For example, fr_CA gives fr, CA and an empty
							// variant, and de leaves country and variant empty.
							StringTokenizer tkn = new StringTokenizer(p_locale, "_");
							if (tkn.hasMoreTokens()) {
								lang = tkn.nextToken();
							}
							if (tkn.hasMoreTokens()) {
								country = tkn.nextToken();
							}
							if (tkn.hasMoreTokens()) {
								variant = tkn.nextToken();
							}
							// A null match leaves the context locale unchanged.
							locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lang, country, variant);
							if (null != locale) {
								//set the right locale, if specified parameter setup 
								ctx.getLocaleContext().setLocale(locale);
							}
						}

					// Do we do bookkeeping on this page for this user?
					if ((1
							& ctx
								.getSecurityContext()
								.getLogFlag())
							== 1) {
						// Only the lowest bit of the log flag enables the activity row: a flag of
						// 5 gives 5 & 1 = 1 and logs, while 4 gives 0 and skips.
						int userId = ctx.getSecurityContext().getUserId();
						// When ctx.isAustin() is true the context's company is recorded; otherwise
						// the user's own company is.
						int bookkeepingCompanyId = ctx.isAustin() ? companyid : ctx.getSecurityContext().getCompanyId();
						// Inserts one activity row (user, company, page number, current time) on
						// the thread's database context. It is committed with the rest of the work
						// in the inner finally.
						GenSecLogUseractivityTable.insert(
							ThreadResource.getResourceForCurrentThread().getDBContext(),		
							new GenSecLogUseractivity(
								userId,
								bookkeepingCompanyId,
								subMenu,
								new Date()));
						
					}

					ctx.getLocalContext().setPage(subMenu);
					

					// Header span, ended after the hidden page fields are written.
					ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

					// A display_look parameter rebuilds the look before its style sheet is printed
					// below.
					if (null != request.getParameter("display_look")) {
						ctx.getGUIContext().buildLook(request.getParameter("display_look"));
					}

					// Second html tag, written after the locale parameter was applied, so its
					// direction follows the possibly changed locale.
					out.write("\n\n<html ");
					if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
						out.write(" dir=\"RTL\" ");
					}
					out.write(">\n");
					out.write("<head>\n");
					out.write("<title>");
					out.print(Tools.displayTitle(subMenu));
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
					// Session length in seconds from max_inactive_interval, with 1800 passed to
					// checkInt as the fallback.
					int session_seconds = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
					// The warning comes one sixth of the session before expiry, using integer
					// division. For example, 1800 gives 300, so the scripts check at (1800 - 300)
					// * 1000 = 1500000 ms and the message shows 300 / 60 = 5 minutes.
					int warn_seconds = session_seconds / 6;
					// The script stamps the post time in this window, its parent and any opener,
					// then polls. Once the time since the last post reaches the threshold, it asks
					// the user and, on confirm, submits reset_session_form and rearms. Otherwise
					// it rearms for the remaining time.
					out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
					out.print((session_seconds - warn_seconds) * 1000);
					out.write(")\n        {\n            if (window.confirm(\"");
					out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object [] { (warn_seconds / 60) +"" }));
					out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((session_seconds - warn_seconds) * 1000);
					out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((session_seconds - warn_seconds) * 1000);
					out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
					out.print((session_seconds - warn_seconds) * 1000);
					// Outside IE4, a small popup is opened, a form and confirm script are written
					// into it, and that popup submits the form and rearms the timer in its opener.
					out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
					out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object [] { (warn_seconds / 60) +"" }));
					out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((session_seconds - warn_seconds) * 1000);
					out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((session_seconds - warn_seconds) * 1000);
					// IE4 gets a hidden iframe as the form target, so the reset request does not
					// replace this page.
					out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((session_seconds - warn_seconds) * 1000);
					out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((session_seconds - warn_seconds) * 1000);
					out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
					out.print(UtilBean.getToolbarPos());
					out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


					// generate path_of_active_page and pass to left nav 
					StringBuffer pagePath = new StringBuffer();
					StringBuffer tmpFullPath = new StringBuffer();
					// Breadcrumb: it starts with the current menu's main page name in plain bold,
					// then walks up the parent menus.
					TopMenu2 submenu = ctx.getMenu(subMenu);
					IColorScheme cs = ctx.getGUIContext().getColorScheme(submenu.getColorSchemeName());

					pagePath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
					tmpFullPath.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
					tmpFullPath.append("<b><font color='#111111'>");
					tmpFullPath.append(submenu.getMainPageName());
					tmpFullPath.append("</font></b></td>");
					// Each ancestor cell and a separator image go in front of the path built so
					// far, so the result reads from top menu to current page. For a chain Top,
					// Alerts, Help it yields Top link, separator, Alerts link, separator, Help.
					while (submenu.getParentMenu() != null)
					{
						submenu = submenu.getParentMenu();
						String pageName = submenu.getMainPageName();
						// The topmost menu shows its menu name; lower ancestors show their main
						// page name.
						if (null == submenu.getParentMenu())
						{
							// top level menu
							pageName = submenu.getName();
						}
				
						// Keeps the path built so far so it can be appended after the new ancestor
						// cell.
						StringBuffer tmp = tmpFullPath;
						tmpFullPath = new StringBuffer();
						tmpFullPath.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
						tmpFullPath.append(ctx.getPageURL(submenu.getMainPageId()));
						tmpFullPath.append("'><b><font color='#111111'>");
						tmpFullPath.append(pageName);
						tmpFullPath.append("</font></b></a></td>");
						tmpFullPath.append(
							"<td valign='middle'>"
								+ cs.getSeparatorImgTag()
								+ "</td>");
						tmpFullPath.append(tmp);
					}

					pagePath.append(tmpFullPath);
					pagePath.append("</tr></table>");

					out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
					// Addable or bookmarkable pages pass a link for this page to the left frame's
					// LastVisitedModule, when those frames and that module exist.
					if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
						StringBuffer pageURL = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
						pageURL.append(ctx.getPageURL(subMenu));
						// Rebuilds the query from every request parameter with names and values
						// encoded; getParameter yields only the first value of a repeated name.
						// For example, a=1 and b=x y give ?a=1&b=x+y.
						Enumeration paramNames = request.getParameterNames();
						if (paramNames.hasMoreElements()) {
							pageURL.append("?");
							String paramName = (String) paramNames.nextElement();
							pageURL.append(encodeQueryPart(paramName));
							pageURL.append("=");
							pageURL.append(encodeQueryPart(request.getParameter(paramName)));
							while (paramNames.hasMoreElements()) {
								pageURL.append("&");
								paramName = (String) paramNames.nextElement();
								pageURL.append(encodeQueryPart(paramName));
								pageURL.append("=");
								pageURL.append(encodeQueryPart(request.getParameter(paramName)));
							}
						}
						pageURL.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
						pageURL.append(ctx.getPageTitle(subMenu));
										pageURL.append("</td></a>");
						String link = pageURL.toString();
						
						
						out.write("\n   page_bookmark_mylinks_submenu_id = '");
						out.print(ctx.getPageId(subMenu));
						out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
						out.print(subMenu);
						out.write("', '");
						// Escaped for JavaScript because the link sits inside a single-quoted
						// string in the addLink call.
						out.print(StringUtils.escapeForJS(link));
						out.write("');\n           }\n        }\n    }\n");
						
					}
					// Puts the breadcrumb into the parent frame's path_of_active_page element when
					// that element exists.
					out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
					// The attributes built above use single quotes, which fit inside this
					// double-quoted JavaScript string.
					out.print(pagePath.toString());
					out.write("\";\n    }\n}\n\n</script>\n\n");
					// Hidden fields carry the page number and the page id string.
					out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
					out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
					
					ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
					
					ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

					// An invalid context gets a warning paragraph instead of the alerts content,
					// and the flag is then set back to true.
					if (!ctx.isValid()) {
						out.println(
							ctx.getGUIContext()
								.getLook()
								.startParagraph(
									subMenu,
									ctx.getMessage(ResourceList.ADMIN_INFO_WARNING),
									-1));
						out.println(
							ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)
								+ "<br>");
						out.println(
							ctx
								.getGUIContext()
								.getLook()
								.endParagraph());
						//To prevent this recursively being set false
						ctx.setValid(true);
					} else {
						
					// smartrenderer exposes two localized messages, fetched by message number, to
					// client scripts.
					out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
					out.print(ctx.getJavaScriptMessage(1974));
					out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
					out.print(ctx.getJavaScriptMessage(9678));
					out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
					out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())? "true":"false");
					out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
					// Follows the default locale constant, not the user's locale.
					out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
					out.write(";\n\n</script>\n"); 
					out.write("\n"); 
					out.write("\n"); 
					out.write("\n"); 
					out.write("\n"); 
					out.write("\n"); 
					out.write("\n"); 
						// Built from the request; it renders the back-link table after the
						// paragraphs.
						BackLink backLink = new BackLink(request);
					out.write('\n');

		// Each of the three paragraphs is written only if the user may view that page, giving its
		// title and description. This one is page 262; with none allowed, the body holds just the
		// back link.
		if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SHOW_ALERT_SUBS__view)) {
			
					out.write('\n');

			out.print(ctx.getGUIContext().getLook().startParagraph(262, ctx.getPageTitle(262), 262, request));
			out.print(ctx.getPageDescription(262));
			out.write('\n');
			out.print(ctx.getGUIContext().getLook().endParagraph());
			out.write('\n');
			
		} 
		out.write('\n');

		// Same pattern for page 261.
		if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SUBSCRIBE_ALERTS__view)) {
			
					out.write('\n');

			out.print(ctx.getGUIContext().getLook().startParagraph(261, ctx.getPageTitle(261), 261, request));
			out.print(ctx.getPageDescription(261));
			out.write('\n');
			out.print(ctx.getGUIContext().getLook().endParagraph());
			out.write('\n');
			
		} 
		out.write('\n');

		// Same pattern for page 264.
		if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ALERTS_DISPLAY__view)) {
			
					out.write('\n');

			out.print(ctx.getGUIContext().getLook().startParagraph(264, ctx.getPageTitle(264), 264, request));
			out.print(ctx.getPageDescription(264));
			out.write('\n');
			out.print(ctx.getGUIContext().getLook().endParagraph());
			out.write('\n');
			
		} 
		out.write('\n');
		out.print(backLink.displayBackTable());
		out.write('\n');
		out.write('\n');
		out.write('\n');
		out.write('\n');
		out.write("\n<!-- start footer -->\n\n");
					}
					// Ends the body span for both the warning and the normal body.
					ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
						
					out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
					// Any failure reading or recording the timer is printed and ignored, so the
					// footer and closing tags are still written.
					try {
						timer.stop();
						out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
						// Records this request's server time under the page number.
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
					out.write("\n"); 
					out.write("\n"); 
					out.write("\n"); 

				} catch (Throwable ex) {
					String p_locale;
					// On any rendering error, the top window is sent to page 71 with the user's
					// stored locale setting appended as the locale parameter.
					p_locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

					String generic_exception_script =
						"<script language=\"JavaScript\">\n"
						+ "top.document.location.href = \""
						+ Tools.getURL(71)
						+ "?locale="
						+ p_locale
						+ "\"\n"
						+ "</script>\n";
					try {
						// Exceptions other than AustinException are logged with a generic message.
						if (!(ex instanceof AustinException))
							Logger.getLogger("jsp.footer").error(
								ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), ex);
						// With exception_visible set to true and ctx.isAustin() true, the stack
						// trace is shown instead of the redirect script.
						if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
							CharArrayWriter cWriter = new CharArrayWriter(1000);
							PrintWriter pWriter = new PrintWriter(cWriter);
							ex.printStackTrace(pWriter);
							generic_exception_script = UtilBean.showError(cWriter.toString());
							pWriter.close();
						}
					} catch (Throwable tx) {
					} finally {
						// Errors raised while logging are swallowed, and this finally prints
						// whichever script is set, so the redirect is still written.
						out.println(generic_exception_script);
					}
				} finally {
					// This must always be last.
					try {
						// Order here: clean up the database context, close the page span, switch
						// to a transaction, dump the log, then commit. Any failure rolls back, and
						// the context is cleaned up again in the last finally.
						ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
						ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

						ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

						// The dump returns an id that the profile link passes to page 227.
						int id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

						try {
							// The profile link appears only when the session holds PERF_POPUP and
							// display_perf is true; failures are logged without stopping the
							// commit.
							if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && display_perf) {
								StringBuffer sb = new StringBuffer();
								sb.append(Tools.getURL(227) + "?profile_id=" + id);
								String profile = UtilBean.getSubmitButtonJS(
									"<b><u> Page Profile </u></b>",
									"onClick=\"openTrigoPopupWin('" + sb.toString() + "'); return false;\"",
									false,
									null);

								out.println(UtilBean.showResult("Profile info for " + id + " ready at " + profile));
							}
						} catch (Throwable perf) {
							Logger.getLogger("jsp.footer").error(
								ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), perf);
						}
						ThreadResource.getResourceForCurrentThread().getDBContext().commit();
					} catch (Throwable perf) {
						// Failures are logged, not rethrown, so the thread is still unregistered
						// and the forward check below still runs.
						ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
						perf.printStackTrace();
						Logger.getLogger("jsp.footer").error(
							ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), perf);

					} finally {
						ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
					}
					// Pairs with registerJSP above and runs even when commit failed.
					FuzaoThread.unregisterThread();

				
				}

				//forward and redirect
				if (null != ctx && 
					null != ctx.getGUIContext() &&
					ctx.getGUIContext().isJSPForwardSet())
				{
							
					// A forward URL set on the GUI context during rendering replaces this page.
					// Stored parameters become a query, and the buffered output is dropped.
					StringBuffer paramList = new StringBuffer("");
					HashMap paramMap = ctx.getGUIContext().getJSPForwardParams();
			
					if (null != paramMap && paramMap.size() > 0)
					{
						int param_idx = 0;
						Iterator it;
						Map.Entry entry;
			
						// The first entry gets ?, the rest &, in HashMap iteration order, with
						// names and values appended as stored. For example, {a=1, b=2} gives
						// ?a=1&b=2 or ?b=2&a=1.
						for( it = paramMap.entrySet().iterator(); it.hasNext(); ){
							entry = (Map.Entry)it.next();
			
							String name = (String)entry.getKey();
							String value = (String)entry.getValue();
			
							if (param_idx == 0){
								paramList.append("?" + name + "=" + value + "");
							}
							else{
								paramList.append("&" + name + "=" + value + "");
							}
			
							param_idx++;
						}
					}
			
					// The query's UTF-8 bytes are read back as ISO8859-1, one character per byte;
					// é, two bytes in UTF-8, becomes two characters.
					String targeturl = ctx.getGUIContext().getJSPForwardURL() + 
						new String(paramList.toString().getBytes("UTF-8"), "ISO8859-1");
					//clear flags, forward to other url right now.
					ctx.getGUIContext().setJSPForwardURL(null);
					// Drops everything written so far, so only the forward target's output is
					// sent.
					out.clear();
					pageContext.forward(targeturl);
				}
				else{
					out.write("\n");
					out.write("\n"); 
					out.write("\n"); 
				}
			

		} catch (Throwable t) {
			// An error that escapes everything above drops buffered output before the page context
			// handles the exception.
			if (out != null && out.getBufferSize() != 0) 
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Releases any tag handlers left on tc, last pushed first.
			while (!tc.empty()) {
				((Tag)tc.pop()).release();
			}
			// Returns the page context to the factory whether the request rendered, forwarded or
			// failed.
			if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
		}
	}
}
