/*
 * Serves one fixed sub-menu page as HTML. It binds the request to the thread's AustinContext and
 * forwards to a login URL when the security context is invalid. Otherwise it checks page access
 * and writes the head scripts, a session-timeout warning and a breadcrumb trail pushed into the
 * parent frame. The body holds either a no-privilege warning or up to two access-gated page
 * descriptions plus a back link. That one context carries the locale, page ids, look and validity
 * flag through every step. Nested perf-log sections and a commit or rollback of the thread's DB
 * context close the request, and a JSP forward set during rendering can still replace all output.
 */
package pelbedex;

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


public class attribute_groups_parent extends HttpJspBase {


	/**
	 * Key for every page lookup below: URL, page id, title, menu, access check and bottom row. It
	 * is also the page number written to the activity log and to AustinPerformance, so changing it
	 * retargets all of them together.
	 */
	static int subMenu = 357;

	/**
	 * Runs once, on the first request, behind the double-checked flag below.
	 */
	public final void _jspx_init () throws JspException {
	}

	/**
	 * Becomes true after _jspx_init has run, so later requests skip the synchronized block; the
	 * second check inside the lock stops two first requests from both running init.
	 */
	static private boolean _jspx_inited = false;

	/**
	 * Writes the whole response into the buffered page writer. The inner try renders the page, its
	 * catch swaps the output for an error or redirect script, and its finally settles the thread's
	 * DB transaction. After that, a pending JSP forward may discard everything and forward
	 * instead.
	 */
	public void _jspService (HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		JspFactory tJSPFactory = null;
		PageContext tPageContext = null;

		JspWriter out = null;

		StringBuffer pathHtml = null;
		StringBuffer crumbHtml = null;

		// Tags pushed here are released last-in-first-out in the outer finally, whatever path the
		// request takes.
		Stack _jspx_iCallbacks = new Stack();

		try {

			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}

			tJSPFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Page context with a session, an 8192-character buffer and auto-flush. The
			// out.clear() calls before each forward discard only what is still in this buffer.
			tPageContext = tJSPFactory.getPageContext(this, request, response, "", true, 8192, true);

			tPageContext.getServletContext();
			tPageContext.getServletConfig();
			tPageContext.getSession();
			out = tPageContext.getOut();

			out
					.write("<!---- Acme Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Acme Vendor 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Vendor.\n-->\n\n");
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

			// Sets the content type again, this time with the configured charset instead of the
			// fixed ISO-8859-1 value above.
			response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

			out.write("\n\n");


			out.write("\n\n");

			
			// Must run before getCurrentContext so the context reflects this request's data.
			HTTPUtils.setRequestCtxToCurrent(request);
			AustinContext usCtx = AustinContext.getCurrentContext();

			out.write("\n\n<html ");
			if (LocaleUtils.isBidiRegion(usCtx.getLocaleContext().getLocale())) {
				out.write(" dir=\"RTL\" ");
			}
			out.write(">\n");

			boolean perfPopupAllowed = true;

			// Empty or missing trigo_login yields null; when present, the context is rebuilt from
			// the request before the validity check, so a login carried in the URL can make it
			// valid.
			String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
			if (null != trigoLogin) {
				usCtx.initializeContextFromRequest(request);
			}

			if (!usCtx.getSecurityContext().isValid()) {
				String jspForwardURL = null;
				// A return URL is kept only for sub-menu 307 or a trigo_login request; otherwise
				// null is stored, so no return URL is remembered for this page.
				if (subMenu == 307 || null != trigoLogin) {
					jspForwardURL = request.getRequestURI() + "?" + request.getQueryString();
				}
				usCtx.getGUIContext().setJSPForwardURL(jspForwardURL);

				out.write("\n");
				// Drops the markup buffered so far so the login page is sent alone; the return
				// skips rendering, while the outer finally still releases the page context.
				out.clear();
				tPageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271) + "");
				return;
			}

			try {

				com.ibm.ccd.common.util.FuzaoThread.registerJSP(usCtx.getPageURL(subMenu));
				ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
				ThreadResource.getResourceForCurrentThread().getPerfLog().begin(
						"Page::" + usCtx.getPageURL(subMenu));

				boolean valid = true;
				// The view action is looked up by the page id plus "__view", e.g. an id PAGE_X
				// maps to action PAGE_X__view.
				int objectActionId = ObjectActionInfo.getObjectActionId(usCtx.getPageId(subMenu)
						+ "__view");
				boolean hasAccess = usCtx.getSecurityContext().hasAccess(objectActionId);

				// Actions for the enterprise page, or any action named with the PANE or SERVER
				// view suffix, are treated as granted whatever hasAccess said.
				if (ObjectActionInfo.getObjectActionName(objectActionId).equals(
						"PAGE_OBJ_TRIGO_ENTERPRISE__view")
						|| (ObjectActionInfo.getObjectActionName(objectActionId).endsWith(
								"PANE__view"))
						|| (ObjectActionInfo.getObjectActionName(objectActionId).endsWith(
								"SERVER__view"))) {
					hasAccess = true;
				}

				// For this page's id, the listed exemptions never match, so this reduces to
				// marking the page invalid when access is missing.
				if (subMenu != 87 && subMenu != 272 && !hasAccess
						&& subMenu != 222 && subMenu != 332
						&& subMenu != 287 && subMenu != 272) {
					valid = false;
				}
				// Pages flagged Austin-only are also invalid for users outside Austin.
				if (usCtx.getPageAustinOnlyFlag(subMenu) && !usCtx.isAustin()) {
					valid = false;
				}
				// indexOf == 0 means the page id starts with HELP_; such pages are never flagged
				// invalid. The flag set here decides, in the body, whether the warning or the
				// content is shown.
				if (!valid && usCtx.getPageId(subMenu).indexOf("HELP_") != 0) {
					usCtx.setValid(false);
				}
				usCtx.getGUIContext().setCurrentSubMenu(subMenu);

				// Kept for the activity log, which uses this company for Austin users.
				int tmpCompanyId = usCtx.getCompanyId();
				

				out.write("\n\n");
				out.write("\n");
				out.write("\n");
				out.write("<!--\n-- Acme Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Vendor 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Vendor.\n-->\n");

												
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

				
				// Stays empty unless GB18030_enabled is "on", in which case an inline font-family
				// style is printed into the popup cell of show().
				String  _ccd_ENTITISE_ENCODESTART = "";
				if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
				{
					 _ccd_ENTITISE_ENCODESTART = "style=\"font-family:\u5b8b\u4f53-18030\"";
				}			
				
				
																
				out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
				// show() fills a popup with the selected option's text, opens it once at zero
				// width to read its real scroll width, hides it, then shows it at that width at
				// the mouse offset.
				out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
				out.print( _ccd_ENTITISE_ENCODESTART);
				out
						.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n");
				out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");

				// Server time is measured from here to the footer, so access checks and context
				// binding above are not counted.
				AustinTimer timer = new AustinTimer();
				// A locale such as "fr_CA" splits on underscores into language fr, country CA and
				// empty variant; "" and the literal "null" are ignored. A null closest match
				// leaves the current locale unchanged. The first html tag's bidi check already ran
				// with the old locale; the second one below uses the new one.
				String mylocale = request.getParameter("locale");
				if (null != mylocale && !mylocale.equals("") && !mylocale.equals("null")) {
					String myLanguage = "", myCountry = "", myVariant = "";
					StringTokenizer mytk = new StringTokenizer(mylocale, "_");
					if (mytk.hasMoreTokens()) {
						myLanguage = mytk.nextToken();
						if (mytk.hasMoreTokens()) {
							myCountry = mytk.nextToken();
							if (mytk.hasMoreTokens()) {
								myVariant = mytk.nextToken();
							}
						}
					}

					Locale validLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(myLanguage,
							myCountry, myVariant);
					if (validLocale != null) {
						usCtx.getLocaleContext().setLocale(validLocale);
					}
				}

				// Bit 0 of the user's log flag turns on activity logging: one row per page view
				// with user, company, this sub-menu and the current time. Austin users log the
				// context company read earlier, others their security context's company.
				if ((1 & usCtx.getSecurityContext().getLogFlag()) == 1) {
					int myUserId = usCtx.getSecurityContext().getUserId();
					int myCompanyId = usCtx.isAustin() ? tmpCompanyId : usCtx.getSecurityContext()
							.getCompanyId();
					GenSecLogUseractivity myActivity = new GenSecLogUseractivity(myUserId, myCompanyId,
							subMenu, new Date());

					GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),
							myActivity);
				}


				usCtx.getLocalContext().setPage(subMenu);

				// Header section of the perf log; it ends after the hidden page inputs, nested
				// inside the Page section begun above.
				ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + usCtx.getPageURL(subMenu));

				// Rebuilding the look here, before any look-dependent output, makes the style
				// sheet and paragraphs below use the requested look.
				if (null != request.getParameter("display_look")) {
					usCtx.getGUIContext().buildLook(request.getParameter("display_look"));
				}

				out.write("\n\n<html ");
				if (LocaleUtils.isBidiRegion(usCtx.getLocaleContext().getLocale())) {
					out.write(" dir=\"RTL\" ");
				}
				out.write(">\n");
				out.write("<head>\n");
				out.write("<title>");
				out.print(com.ibm.ccd.common.menu.Tools.displayTitle(subMenu));
				out.write("</title>\n");
				out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
				out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");

				out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
				out.print(Const.CHARSET_VALUE);
				out.write("\">\n\n");
				out.print(com.ibm.ccd.common.jspTools.UtilBean.getHeadFont());


				out.write("\n<script src=\"/js/tools.js\"></script>\n\n");



				out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");


				out.write("\n\n");
				out.print(usCtx.getGUIContext().getLook().getStyleSheet());
				out.write("\n\n");
				out.print(com.ibm.ccd.common.jspTools.UtilBean.getAppFont());
				out.write("\n\n");
	
				
				// The configured value is parsed as seconds by checkInt, with 1800 as the
				// fallback. With 1800, the check fires after 1800 - 300 = 1500 seconds and the
				// message announces 300/60 = 5 minutes left.
				int sessionTimeoutSeconds = 1800;
			    int betweenAlertIntervalInSeconds;
			    int checkIntervalInSeconds;

				// the session warning is shown one sixth of the timeout before it expires
				String sessionTimeoutMinutes = com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval");
				sessionTimeoutSeconds = com.ibm.ccd.common.util.StringUtils.checkInt(sessionTimeoutMinutes, sessionTimeoutSeconds);
				checkIntervalInSeconds = (sessionTimeoutSeconds - (sessionTimeoutSeconds/6));
				betweenAlertIntervalInSeconds = (sessionTimeoutSeconds/6);
				
				// Each timer callback compares idle time with the check interval in milliseconds.
				// Past it, a confirm dialog submits a small form to /blank.jsp to keep the session
				// alive and re-arms the timer. Otherwise it re-arms for the remaining time. IE4
				// submits through a hidden iframe; other browsers write the form into a small
				// popup window.
				out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
				out.print(checkIntervalInSeconds*1000);
				out.write(")\n        {\n            if (window.confirm(\"");
				// The minutes shown come from integer division, so a timeout of 300 seconds gives
				// 50/60 = "0".
				out.print(usCtx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(betweenAlertIntervalInSeconds/60)+""}));
				out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print(checkIntervalInSeconds*1000);
				out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print(checkIntervalInSeconds*1000);
				out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
				out.print(checkIntervalInSeconds*1000);
				out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
				out.print(usCtx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(betweenAlertIntervalInSeconds/60)+""}));
				out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print(checkIntervalInSeconds*1000);
				out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print(checkIntervalInSeconds*1000);
				out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print(checkIntervalInSeconds*1000);
				out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print(checkIntervalInSeconds*1000);
				out.write(");\n    }\n</script>\n\n");


				out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
				out.print(UtilBean.getToolbarPos());
				out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n");


				out.write("</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

				// The breadcrumb starts with the current menu's page name as plain bold text. Each
				// loop pass climbs one parent and puts a linked cell and a separator in front of
				// what was built. For menus A > B > C on page C, the result reads A, separator, B,
				// separator, C, root first.
				pathHtml = new StringBuffer();
				crumbHtml = new StringBuffer();

				TopMenu2 currentMenu = usCtx.getMenu(subMenu);
				IColorScheme scheme = usCtx.getGUIContext().getColorScheme(currentMenu.getColorSchemeName());
				pathHtml.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

				crumbHtml.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
				crumbHtml.append("<b><font color='#111111'>");
				crumbHtml.append(currentMenu.getMainPageName());
				crumbHtml.append("</font></b></td>");

				while (currentMenu.getParentMenu() != null) {
					currentMenu = currentMenu.getParentMenu();

					// Only the topmost ancestor shows its menu name; intermediate ones show their
					// main page name.
					String name = null == currentMenu.getParentMenu() ? currentMenu.getName() : currentMenu.getMainPageName();

					// Swapping in a fresh buffer and appending the old one afterwards is what
					// prepends the parent's cell.
					StringBuffer temp = crumbHtml;
					crumbHtml = new StringBuffer();

					crumbHtml.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
					crumbHtml.append(usCtx.getPageURL(currentMenu.getMainPageId()));
					crumbHtml.append("'><b><font color='#111111'>");
					crumbHtml.append(name);
					crumbHtml.append("</font></b></a></td>");

					crumbHtml.append("<td valign='middle'>" + scheme.getSeparatorImgTag() + "</td>");

					crumbHtml.append(temp);
				}
				pathHtml.append(crumbHtml);
				pathHtml.append("</tr></table>");


				out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

				// For addable or bookmarkable pages, the link repeats every request parameter.
				// Each name and value is URL-encoded in UTF-8, with "?" before the first and "&"
				// before the rest, e.g. a=1 and b="x y" give ?a=1&b=x+y. A missing value becomes
				// "", and only the first value of a repeated parameter is kept.
				if (usCtx.getPageAddFlag(subMenu) || usCtx.getPageBookmarkableFlag(subMenu)) {
					StringBuffer bufpage = new StringBuffer(
							"<a class=popupMenu target=rightframe href=\"");
					bufpage.append(usCtx.getPageURL(subMenu));

					Enumeration e = request.getParameterNames();
					if (e.hasMoreElements()) {
						bufpage.append("?");
						String param = (String)e.nextElement();
						bufpage.append(URLEncoder.encode(param, "UTF-8"));
						bufpage.append("=");
						bufpage.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(param), ""), "UTF-8"));

						while (e.hasMoreElements()) {
							bufpage.append("&");
							String p =(String)e.nextElement();
							bufpage.append(URLEncoder.encode(p, "UTF-8"));
							bufpage.append("=");
							bufpage.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(p), ""), "UTF-8"));
						}
					}

					bufpage
							.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
					bufpage.append(usCtx.getPageTitle(subMenu));
					bufpage.append("</td></a>");
					String page_link = bufpage.toString();

					out
							.write("\n   page_bookmark_mylinks_submenu_id = '");
					out.print(usCtx.getPageId(subMenu));
					// The link is added only when the frame chain
					// top.frames[0].frames[0].frames[0] exists and exposes a LastVisitedModule
					// instance; each hop is null-checked.
					out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
					out.print(subMenu);
					out.write("', '");
					// escapeForJS keeps the link's own quotes from ending the single-quoted JS
					// argument.
					out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(page_link));
					out.write("');\n           }\n        }\n    }\n");

				}

				out
						.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
				// The breadcrumb markup uses single-quoted attributes only, which lets it sit
				// inside this double-quoted JS string and replace the parent frame's path element.
				out.print(pathHtml.toString());
				out.write("\";\n    }\n}\n\n</script>\n\n");
				// Hidden fields expose the numeric sub-menu and its page id string to page
				// scripts.
				out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
				out.println("<input type=hidden name=pageStr value='" + usCtx.getPageId(subMenu)
						+ "'>");
				ThreadResource.getResourceForCurrentThread().getPerfLog().end(
						"Page::Header::" + usCtx.getPageURL(subMenu));
				ThreadResource.getResourceForCurrentThread().getPerfLog().begin(
						"Page::Body::" + usCtx.getPageURL(subMenu));

				// The invalid flag set during the access check chooses the warning. Resetting it
				// to true afterwards keeps the flag from carrying over to the next page rendered
				// with this context.
				if (!usCtx.isValid()) {

					out.println(usCtx.getGUIContext().getLook().startParagraph(subMenu,
							usCtx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
					out.println(usCtx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)
							+ "<br>");

					out.println(usCtx.getGUIContext().getLook().endParagraph());
					usCtx.setValid(true);
				} else {
					// The smartrenderer object carries two localized script messages.
					// ignoreLengthCheck is true only when the server's default locale is ja_JP.
					out
							.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
							out.print(usCtx.getJavaScriptMessage(1974));
							out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
							out.print(usCtx.getJavaScriptMessage(9678));
							out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
							out.print(LocaleUtils.isBidiRegion(usCtx.getLocaleContext().getLocale()) ? "true"
									: "false");
							out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
							out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
							out.write(";\n\n</script>\n");
					
					
					out.write("\n");
					out.write("\n");
					out.write("\n");
					out.write("\n");
					out.write("\n");
					out.write("\n");


					// Built from the request before the paragraphs and printed after them as the
					// page's back table.
					BackLink backLink = new BackLink(request);


					out.write("\n");
	// Each description paragraph appears only if the user holds view access to its page object.
	// The same page number supplies its title, description and paragraph link.
	if (usCtx.getSecurityContext().hasAccess(
			ObjectActionInfo.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE__view)) {
				out.write("\n");
out.print(usCtx.getGUIContext().getLook().startParagraph(348,
					usCtx.getPageTitle(348),
				348,request));
out.print(usCtx.getPageDescription(348));out.write("\n");
out.print(usCtx.getGUIContext().getLook().endParagraph());out.write("\n");
		}
					out.write("\n");
	if (usCtx.getSecurityContext().hasAccess(
					ObjectActionInfo.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP__view)) {
					out.write("\n");
out.print(usCtx.getGUIContext().getLook().startParagraph(346,
							usCtx.getPageTitle(346),
				346 ,request));
out.print(usCtx.getPageDescription(346));out.write("\n");
out.print(usCtx.getGUIContext().getLook().endParagraph());out.write("\n");
		}
					out.write("\n");
	out.print(backLink.displayBackTable());out.write("\n");
					out.write("\n");
					out.write("\n");
					out.write("\n");
					out.write("\n<!-- start footer -->\n\n");
				}


				ThreadResource.getResourceForCurrentThread().getPerfLog().end(
						"Page::Body::" + usCtx.getPageURL(subMenu));

				// Client time runs from initialTime, set in the head, to this script; the server
				// figure and the AustinPerformance update come from the timer. A failure here is
				// only printed, so the footer still renders.
				out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
				try {
					timer.stop();
					out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
					com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, timer.getDiff());

				} catch (Throwable e) {
					e.printStackTrace();
				}
				out.write("\n// alert(sPerformance);\n</script>\n\n");

		out.println(usCtx.getGUIContext().getLook().displayBottomRow(subMenu));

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
				String setTabToHome = com.ibm.ccd.common.util.StringUtils.checkString(usCtx
						.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
								"DEFAULT_INSTANCE"), "");
				String logoutScript = "<script language=\"JavaScript\">\ntop.document.location.href = \""
						+ Tools.getURL(71)
						+ "?locale="
						+ setTabToHome
						+ "\"\n"
						+ "</script>\n";

				try {
					// AustinExceptions are not logged here; every other throwable is logged under
					// jsp.footer.
					if (!(t instanceof AustinException)) {
						Logger l = Logger.getLogger("jsp.footer");
						l
								.error(
										usCtx
												.getErrorMessage(
														ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
														new Object[] { "Not an AustinException" }),
										t);
					}
					// Only when exception_visible is "true" and the user is Austin does the stack
					// trace, shown via showError, replace the redirect script.
					if ("true".equals(Configuration.getValue("exception_visible", "")) && usCtx.isAustin()) {
						CharArrayWriter cw;
						PrintWriter pw;
						cw = new CharArrayWriter(1000);
						pw = new PrintWriter(cw);
						t.printStackTrace(pw);
						logoutScript = UtilBean.showError(cw.toString());
						pw.close();
					}

				} catch (Throwable tt) {
				} finally {
					// Runs even if logging or stack-trace capture failed, whose errors the empty
					// catch drops.
					out.println(logoutScript);
				}
			} finally {
				// The steps run in order: close the Page perf section, switch to a transaction,
				// dump the perf log for its profile id, optionally offer the profile link, then
				// commit. Any failure rolls back and logs, and cleanUp always runs last.
				try {
					ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
					ThreadResource.getResourceForCurrentThread().getPerfLog().end(
							"Page::" + usCtx.getPageURL(subMenu));
					ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
					int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
					try {
						// The profile link is offered only when the session holds a PERF_POPUP
						// attribute; problems building it are logged without stopping the commit.
						if (usCtx.getSessionContext().getFromSession(
								"PERF_POPUP") != null && perfPopupAllowed) {
							String profileURL = com.ibm.ccd.common.menu.Tools
									.getURL(227)
									+ "?profile_id=" + profileId;
							String profileLink = UtilBean.getSubmitButtonJS(
									"<b><u> Page Profile </u></b>",
									"onClick=\"openTrigoPopupWin('" + profileURL
											+ "'); return false;\"", false, null);
							out.println(UtilBean.showResult("Profile info for " + profileId
									+ " ready at " + profileLink));
						}
					} catch (Throwable t) {
						Logger l = Logger.getLogger("jsp.footer");
						l
								.error(
										usCtx
												.getErrorMessage(
														ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
														new Object[] { "Could not display popup" }),
										t);
					}

					ThreadResource.getResourceForCurrentThread().getDBContext().commit();

				} catch (Throwable t) {
					ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
					t.printStackTrace();
					Logger l = Logger.getLogger("jsp.footer");
					l.error(usCtx.getErrorMessage(
							ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
							new Object[] { "Performance: rollback" }), t);
				} finally {
					ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
				}
				// Unregisters the thread registered via registerJSP at the start of rendering,
				// after the DB work is settled.
				FuzaoThread.unregisterThread();
			}

			// Some code during rendering may have asked for a forward. If so, the parameter map
			// becomes a query string in the map's iteration order: "?" before the first pair, "&"
			// before each later one, names and values unencoded. For example, a=1 and b=2 give
			// ?a=1&b=2 or ?b=2&a=1.
			if (null != usCtx
					&& null != usCtx.getGUIContext()
					&& usCtx.getGUIContext().isJSPForwardSet()) {
				StringBuffer jspForwardParams = new StringBuffer("");
				HashMap map = usCtx.getGUIContext().getJSPForwardParams();
				if (null != map && map.size() > 0) {
					int i = 0;
					for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); i++) {
						Map.Entry entry = (Map.Entry) iter.next();
						String paramName = (String) entry.getKey();
						String paramValue = (String) entry.getValue();
						if (i == 0) {
							jspForwardParams.append("?" + paramName + "=" + paramValue + "");
						} else {
							jspForwardParams.append("&" + paramName + "=" + paramValue + "");
						}
					}
				}

				// Re-reads the UTF-8 bytes as ISO8859-1, so each byte becomes one character; a
				// two-byte UTF-8 letter turns into two characters.
				jspForwardParams = new StringBuffer(new String(jspForwardParams.toString().getBytes(
						"UTF-8"), "ISO8859-1"));
				String urlTarget = usCtx.getGUIContext().getJSPForwardURL()
						+ jspForwardParams;

				// Cleared before forwarding so the target page does not forward again from the
				// same context.
				usCtx.getGUIContext().setJSPForwardURL(null);

				out.clear();
				tPageContext.forward(urlTarget);
				return;
			}

			out.write("\n");
			out.write("\n");
			out.write("\n");
		} catch (Throwable t) {
			// Buffered output is dropped before the container's error handling takes over; with an
			// unbuffered writer there is nothing to clear.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (tPageContext != null)
				tPageContext.handlePageException(t);
		} finally {
			while (!_jspx_iCallbacks.empty())
				((Tag) (_jspx_iCallbacks.pop())).release();

			// Always returns the page context to the factory, including after the login forward's
			// early return.
			if (tJSPFactory != null)
				tJSPFactory.releasePageContext(tPageContext);
		}

	}
}
