/*
 * Renders one menu page of a web application as HTML. It checks the login and the user's right to
 * view the page, then writes a head with styles, menu scripts and a session-timeout warning, a
 * breadcrumb path and an optional bookmark link. The body lists one titled paragraph with a
 * description for each related page the user may view. Every lookup goes through the thread's
 * AustinContext, keyed by the static page number subMenu, while ThreadResource supplies the
 * per-thread performance log and database context that the closing steps dump, commit and clean
 * up. A failure while rendering becomes a script that sends the top window elsewhere, and after
 * rendering any forward target left in the GUI context is followed with its saved parameters
 * appended.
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
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * Page servlet whose _jspService writes the whole response; the only state kept across requests is
 * held in the two static fields below.
 */
public class cat_parent extends HttpJspBase {

	/**
	 * Number of this page, used as the key for the page URL, page id, title, menu, flags, activity
	 * log and timing statistics. The access exceptions and the login return target compare it
	 * against other fixed numbers, and with 349 none of those comparisons match.
	 */
	static int subMenu = 349;

	/**
	 * Set once _jspx_init has run; static, so it is shared by every instance of this class.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * One-time setup hook with an empty body, so the guarded call in _jspService only ends up
	 * setting the flag.
	 */
	public final void _jspx_init() throws JspException {
	}

	/**
	 * Handles one request from start to finish. It sets up the page context and bails out to the
	 * login page when the security context is not valid. It renders the header and body inside a
	 * try whose finally closes the performance and database work, then follows any pending
	 * forward. Errors that escape all of this go to the page context's error handling.
	 */
	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		JspWriter out = null;

		// Tag handlers to release at the end; nothing is pushed onto it in this method, so the
		// release loop normally finds it empty.
		Stack _jspx_tags = new Stack();

		try {
			// The flag is tested again inside the lock so that a thread which was waiting for the
			// lock does not repeat the setup.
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
			// Requests a session, an 8192-character buffer and auto-flush. The out.clear() calls
			// made before each forward only work while nothing has been flushed yet, that is while
			// the buffered output is still below the buffer size.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();

			out
					.write("<!---- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Acme Ltd. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n\n");
			out.write("\n");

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
			// Overrides the ISO-8859-1 type set above; Const.CHARSET_VALUE is also the charset
			// written into the meta tag and the one used to URL-encode the bookmark link
			// parameters.
			response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

			out.write("\n\n");

			out.write("\n\n");

			// Must run before the current AustinContext is fetched, since every later step reads
			// user, locale, menu and page data from that context.
			HTTPUtils.setRequestCtxToCurrent(request);

			AustinContext austinContext = AustinContext.getCurrentContext();

			out.write("\n\n<html ");

			// Right-to-left layout for bidi locales; the same test is repeated for the second html
			// tag and for the isBidiUser script variable.
			if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext()
					.getLocale())) {
				out.write(" dir=\"RTL\" ");
			}

			out.write(">\n");

			// Never reassigned, so whether the page-profile link in the final block appears
			// depends only on the PERF_POPUP session entry.
			boolean UPDATE_LAST_ACCESSED_FLAG = true;

			String trigo_login = StringUtils.checkString(request
					.getParameter("trigo_login"), null);
			// A trigo_login parameter makes the context reinitialize itself from this request
			// before its validity is checked below.
			if (null != trigo_login)
				austinContext.initializeContextFromRequest(request);
			if (!austinContext.getSecurityContext().isValid()) {
				// go to the login page and, after successful login, be
				// forwarded to the page requested in the first place
				String JSPForwardURL = null;
				// The return target is kept only for page 307 or when trigo_login was sent;
				// otherwise null is stored, replacing any earlier target. Example: with
				// trigo_login present, a request for /a/b.jsp?x=1 stores /a/b.jsp?x=1.
				if (subMenu == 307 || null != trigo_login) {
					JSPForwardURL = request.getRequestURI() + "?"
							+ request.getQueryString();
				}
				austinContext.getGUIContext().setJSPForwardURL(JSPForwardURL);

				out.write("\n");
				// Discards what was buffered so far so the forwarded page starts with an empty
				// response. Returning here skips the try below, so the thread is never registered
				// and no performance-log or database cleanup runs for this request; only the
				// outermost finally still releases the page context.
				out.clear();
				pageContext.forward(Tools.getURL(271) + "");
				return;

			}

			try {
				// Registration is undone by FuzaoThread.unregisterThread at the end of the finally
				// block. The performance log is reset and the outer Page:: section opened here;
				// the Header and Body sections nest inside it, and the finally block closes it
				// before dumping the log.
				FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
				ThreadResource.getResourceForCurrentThread().getPerfLog()
						.reset();
				ThreadResource.getResourceForCurrentThread().getPerfLog()
						.begin("Page::" + austinContext.getPageURL(subMenu));

				// The view action is looked up by name: the page id with __view appended, so a
				// page id PAGE_OBJ_X maps to the action PAGE_OBJ_X__view.
				int subMenuId = ObjectActionInfo
						.getObjectActionId(austinContext.getPageId(subMenu)
								+ "__view");

				boolean is_valid_object_action = austinContext
						.getSecurityContext().hasAccess(subMenuId);
				// enterprise, pane and server pages are always viewable
				if (ObjectActionInfo.getObjectActionName(subMenuId).equals(
						"PAGE_OBJ_TRIGO_ENTERPRISE__view")
						|| ObjectActionInfo.getObjectActionName(subMenuId)
								.endsWith("PANE__view")
						|| ObjectActionInfo.getObjectActionName(subMenuId)
								.endsWith("SERVER__view")) {
					is_valid_object_action = true;
				}
				// True only when the user lacks the view right and the page is none of the listed
				// exempt numbers; for page 349 it therefore equals !is_valid_object_action.
				// filterFlag2 adds pages flagged Austin-only when the current context is not
				// Austin.
				boolean filterFlag = ((subMenu != 87)
						&& (subMenu != 272)
						&& (!is_valid_object_action)
						&& (subMenu != 222))
						&& (subMenu != 332)
						&& (subMenu != 287)
						&& (subMenu != 272);
				boolean filterFlag2 = austinContext
						.getPageAustinOnlyFlag(subMenu)
						&& !austinContext.isAustin();
				// Page ids starting with HELP_ are never marked invalid. Marking a page invalid
				// does not stop rendering: the body branch below prints a warning instead of the
				// page content and then resets the flag.
				if ((filterFlag || filterFlag2)
						&& austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
					austinContext.setValid(false);
				}
				austinContext.getGUIContext().setCurrentSubMenu(subMenu);

				// Used only for the activity log, and only when the context is Austin.
				int companyId = austinContext.getCompanyId();
				String fontString = "";

				out.write("\n\n");

				out
						.write("\n");

				out
						.write("\n");

				out
						.write("<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n");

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
				out.write('\n');
				out.write('\n');

				out
						.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");

				out.write("\n");
				out.write("\n");

				fontString = "";
				// With GB18030_enabled set to on, the popup cell built by show() gets a GB18030
				// font; the default value off leaves the style empty.
				if (Configuration.getValue("GB18030_enabled", "off").equals(
						"on"))
					fontString = "style=\"font-family:宋体-18030\"";

				// Client start time. The second copy written a little later resets it, and the
				// footer script subtracts it from the current time to report client milliseconds.
				out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

				// show(obj) first displays a zero-sized popup to measure the text width, hides it,
				// then reopens it at the mouse offsets with that width and a height of 25.
				out
						.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
				out.print(fontString);
				out
						.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

				// Server-side timer for this page; it is stopped in the footer, where its
				// difference is printed and recorded.
				AustinTimer at = new AustinTimer();

				// A locale parameter such as en_US is split on underscores into language, country
				// and variant: en_US gives en, US and an empty variant, and any tokens after the
				// third are ignored. Empty and literal null values are skipped, and when no close
				// match is returned the context keeps its current locale.
				String tempLocale = request.getParameter("locale");
				if (null != tempLocale && (!tempLocale.equals(""))
						&& (!tempLocale.equals("null"))) {
					String lang_locale = "";
					String country = "";
					String variant = "";
					StringTokenizer st = new StringTokenizer(tempLocale, "_");
					if (st.hasMoreTokens()) {
						lang_locale = st.nextToken();
						if (st.hasMoreTokens()) {
							country = st.nextToken();
							if (st.hasMoreTokens()) {
								variant = st.nextToken();
							}
						}
					}
					Locale selectedLocale = LocaleUtils
							.getClosestMatchingLocaleForUserInterfaceDisplay(
									lang_locale, country, variant);
					if (selectedLocale != null) {
						austinContext.getLocaleContext().setLocale(
								selectedLocale);
					}
				}
				// Bit 0 of the log flag turns on activity logging: a flag of 3 logs (3 & 1 is 1),
				// a flag of 2 does not. The row holds the user, a company id, this page number and
				// the current time. When isAustin is true the company comes from the context
				// itself, otherwise from the security context, and the insert uses the thread's
				// database context that the finally block commits.
				if ((1 & austinContext.getSecurityContext()
						.getLogFlag()) == 1) {
					int ID_USER = austinContext.getSecurityContext()
							.getUserId();
					int BO = austinContext.isAustin() ? companyId : austinContext
							.getSecurityContext().getCompanyId();

					GenSecLogUseractivityTable.insert(
							ThreadResource.getResourceForCurrentThread()
									.getDBContext(),
							new GenSecLogUseractivity(ID_USER, BO, subMenu,
									new java.util.Date()));
				}

				austinContext.getLocalContext().setPage(subMenu);

				ThreadResource.getResourceForCurrentThread().getPerfLog()
						.begin(
								"Page::Header::"
										+ austinContext.getPageURL(subMenu));
				// A display_look parameter rebuilds the look before its style sheet, paragraphs
				// and bottom row are written further down, so this call must stay ahead of those.
				if (null != request.getParameter("display_look")) {
					austinContext.getGUIContext().buildLook(
							request.getParameter("display_look"));
				}

				out.write("\n\n<html ");

				if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext()
						.getLocale())) {
					out.write(" dir=\"RTL\" ");
				}

				out
						.write(">\n<head>\n<title>");
				out.print(Tools.displayTitle(subMenu));
				out
						.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
				out.print(Const.CHARSET_VALUE);
				out.write("\">\n\n");
				out.print(UtilBean.getHeadFont());
				out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

				// import menu library routines
				out
						.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");

				out.write("\n\n");
				out.print(austinContext.getGUIContext().getLook()
						.getStyleSheet());
				out.write("\n\n");
				out.print(UtilBean.getAppFont());
				out.write("\n\n");

				// Session timing in seconds: max_inactive_interval, with 1800 as the fallback, and
				// one sixth of it as the warning lead. With 1800 the lead is 300, the check delay
				// is (1800 - 300) * 1000 = 1500000 ms, and the message argument is 300 / 60 = 5.
				// Integer division truncates, so 1000 gives a lead of 166 and a message argument
				// of 2.
				int txMaxInactiveInterval = StringUtils.checkInt(
						Configuration.getValue("max_inactive_interval"), 1800);
				int txMaxInactiveIntervalInit = txMaxInactiveInterval / 6;

				// The script stamps lastPostTime on this window, on parent.top and on opener.top,
				// then schedules a check. Each check compares the time since the last post with
				// the delay. Once the delay is reached the user is asked to confirm and a form is
				// submitted to /blank.jsp; otherwise the check is rescheduled for the time still
				// remaining.
				out
						.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
				out.print(
						(txMaxInactiveInterval - txMaxInactiveIntervalInit)
								* 1000);
				out
						.write(")\n        {\n            if (window.confirm(\"");
				out.print(austinContext.getMessage(
						ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { txMaxInactiveIntervalInit / 60 + "" }));
				out
						.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print(
						(txMaxInactiveInterval - txMaxInactiveIntervalInit)
								* 1000);
				out
						.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print(
						(txMaxInactiveInterval - txMaxInactiveIntervalInit)
								* 1000);
				out
						.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
				out.print(
						(txMaxInactiveInterval - txMaxInactiveIntervalInit)
								* 1000);
				// The popup variant opens a small window, writes the confirm prompt and form into
				// it and closes it again; the form submission and the next check are started from
				// that window's script through its opener.
				out
						.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
				out.print(austinContext.getMessage(
						ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { txMaxInactiveIntervalInit / 60 + "" }));
				out
						.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print(
						(txMaxInactiveInterval - txMaxInactiveIntervalInit)
								* 1000);
				out
						.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print(
						(txMaxInactiveInterval - txMaxInactiveIntervalInit)
								* 1000);
				// IE4 browsers get a hidden iframe and a form that targets it, so the reset
				// request does not replace the page; other browsers use the popup variant.
				out
						.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print(
						(txMaxInactiveInterval - txMaxInactiveIntervalInit)
								* 1000);
				out
						.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print(
						(txMaxInactiveInterval - txMaxInactiveIntervalInit)
								* 1000);
				out
						.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
				out.print(UtilBean.getToolbarPos());
				out
						.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

				// SB_GUI wraps the breadcrumb row in a table, while SB_PATH holds its cells and is
				// rebuilt as the loop climbs the menu tree.
				StringBuffer SB_GUI = new StringBuffer();
				StringBuffer SB_PATH = new StringBuffer();

				TopMenu2 menu = austinContext.getMenu(subMenu);
				// The color scheme is taken from the starting menu before the loop replaces menu
				// with its ancestors; it supplies the separator image placed between cells.
				IColorScheme scheme = (austinContext.getGUIContext()
						.getColorScheme(menu.getColorSchemeName()));

				SB_GUI.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
				SB_PATH.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
				SB_PATH.append("<b><font color='#111111'>");
				SB_PATH.append(menu.getMainPageName());
				SB_PATH.append("</font></b></td>");

				// Each step puts a linked cell for the parent and a separator in front of the path
				// built so far, so ancestors end up on the left. For C under B under A: start with
				// plain C, then B link, separator, C, then A link, separator, B link, separator,
				// C. The topmost menu shows getName(), the others their main page name.
				while (menu.getParentMenu() != null) {

					menu = menu.getParentMenu();
					String temp = null == menu.getParentMenu() ? menu.getName()
							: menu.getMainPageName();

					// Keeps the path built so far so the new cells can be placed before it.
					StringBuffer path_copy = SB_PATH;
					SB_PATH = new StringBuffer();
					SB_PATH
							.append("<td valign='middle' nowrap style='font-size:7pt'>");

					SB_PATH
							.append("<a target=rightframe href='" + austinContext.getPageURL(menu.getMainPageId()) + "'>");
					SB_PATH.append("<b><font color='#111111'>");
					SB_PATH.append(temp);
					SB_PATH.append("</font></b></a></td>");
					SB_PATH.append("<td valign='middle'>"
							+ scheme.getSeparatorImgTag() + "</td>");
					SB_PATH.append(path_copy);

				}// while
				SB_GUI.append(SB_PATH);
				SB_GUI.append("</tr></table>");

				// Declares the bookmark variables as empty strings; of these only the submenu id
				// is filled in below.
				out
						.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
				// Addable or bookmarkable pages get a link back to this page carrying every
				// request parameter, name and value URL-encoded in the page charset. Parameters
				// a=1 and b=x y give ?a=1&b=x+y, and without parameters no question mark is added.
				// Only the first value of a repeated parameter is kept, since getParameter returns
				// one value.
				if (austinContext.getPageAddFlag(subMenu)
						|| austinContext.getPageBookmarkableFlag(subMenu)) {
					StringBuffer href = new StringBuffer();
					href.append("<a class=popupMenu target=rightframe href=\"");
					href.append(austinContext.getPageURL(subMenu));

					Enumeration enu = request.getParameterNames();
					if (enu.hasMoreElements()) {
						href.append("?");
						String name = (String) enu.nextElement();
						href.append(URLEncoder.encode(name, Const.CHARSET_VALUE));
						href.append("=");
						href.append(URLEncoder.encode(request.getParameter(name),
								Const.CHARSET_VALUE));
						while (enu.hasMoreElements()) {
							href.append("&");
							name = (String) enu.nextElement();
							href.append(URLEncoder.encode(name, Const.CHARSET_VALUE));
							href.append("=");
							href.append(URLEncoder.encode(request.getParameter(name),
									Const.CHARSET_VALUE));
						}
					}
					href
							.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
					href.append(austinContext.getPageTitle(subMenu));
					href.append("</td></a>");

					String page_bookmark_mylinks_extra = href.toString();

					out.write("\n   page_bookmark_mylinks_submenu_id = '");
					out.print(austinContext.getPageId(subMenu));
					// Walks from top.frames[0] to its first frame and then to that frame's first
					// frame, calling addLink only when each level and LastVisitedModule.instance
					// exist. The link markup is escaped for JavaScript because it sits inside
					// single quotes.
					out
							.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
					out.print(subMenu);
					out.write("', '");
					out
							.print(StringUtils
									.escapeForJS(page_bookmark_mylinks_extra));
					out
							.write("');\n           }\n        }\n    }\n");

				}
				// The breadcrumb markup uses single-quoted attributes so it can sit inside this
				// double-quoted string; it replaces the content of path_of_active_page in the
				// parent document only when that element exists.
				out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
				out.print(SB_GUI.toString());
				out.write("\";\n    }\n}\n\n</script>\n\n");

				// Page number and page id are written as hidden inputs.
				out.println("<input type=hidden name=pageId value='" + subMenu
						+ "'>");
				out.println("<input type=hidden name=pageStr value='"
						+ austinContext.getPageId(subMenu) + "'>");

				// Closes the Header section and opens the Body section of the performance log.
				ThreadResource.getResourceForCurrentThread().getPerfLog()
						.end(
								"Page::Header::"
										+ austinContext.getPageURL(subMenu));
				ThreadResource.getResourceForCurrentThread().getPerfLog()
						.begin(
								"Page::Body::"
										+ austinContext.getPageURL(subMenu));

				// When the page was marked invalid above, only a warning paragraph with the
				// no-privilege message is shown, and the flag is then set back to true.
				if (!austinContext.isValid()) {
					out.println(austinContext.getGUIContext().getLook()
							.startParagraph(
									subMenu,
									austinContext
											.getMessage(ResourceList.ADMIN_INFO_WARNING),
									(-1)));
					out.println(austinContext
							.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)
							+ "<br>");
					out.println(austinContext.getGUIContext().getLook()
							.endParagraph());
					austinContext.setValid(true);
				} else {

					// Exposes two messages, looked up by number, to client scripts through the
					// SMARTRENDERER object.
					out
							.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
					out
							.print(austinContext
									.getJavaScriptMessage(1974));
					out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
					out
							.print(austinContext
									.getJavaScriptMessage(9678));
					out
							.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
					out
							.print(LocaleUtils
									.isBidiRegion(austinContext
											.getLocaleContext().getLocale()) ? "true"
									: "false");
					out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
					// ignoreLengthCheck depends on the default locale being exactly ja_JP, not on
					// the locale of the current user.
					out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
					out.write(";\n\n</script>\n");

					out.write('\n');

					out.write('\n');

					out.write('\n');
					out.write('\n');
					out.write('\n');
					out.write('\n');

					// Built from the request; its back table is printed after the list of pages.
					BackLink back = new BackLink(request);

					out.write('\n');
					// Each block below has the same form: when the user holds the view right for a
					// page, a paragraph with that page's title and description is written. The
					// page number appears in the title, the description and the startParagraph
					// call, and must match the access constant being checked, so adding or moving
					// an entry means changing all of these together.
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CTG_CONSOLE__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										115, austinContext
										.getPageTitle(
												115),
										115, request));
						out
								.print(austinContext
										.getPageDescription(
												115));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_CREATE__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										88, austinContext
										.getPageTitle(
												88),
										88, request));
						out
								.print(austinContext
										.getPageDescription(
												88));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext
							.getSecurityContext()
							.hasAccess(
									ObjectActionInfo.PAGE_OBJ_ITEM_LOCATION_ATTRIBUTES__view)) {

						out.write('\n');
						out
								.print(austinContext
										.getGUIContext()
										.getLook()
										.startParagraph(
												89,
												austinContext
														.getPageTitle(89),
												89,
												request));
						out
								.print(austinContext
										.getPageDescription(
												89));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_RELATION_CTG_CREATE__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										90, austinContext
										.getPageTitle(
												90),
										90, request));
						out
								.print(austinContext
										.getPageDescription(
												90));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CTG_TAB_VIEW__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										68, austinContext
										.getPageTitle(
												68),
										68, request));
						out
								.print(austinContext
										.getPageDescription(
												68));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_ROLLBACK__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										116, austinContext
										.getPageTitle(
												116),
										116, request));
						out
								.print(austinContext
										.getPageDescription(
												116));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CTG_VIEW__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										65, austinContext
										.getPageTitle(
												65),
										65, request));
						out
								.print(austinContext
										.getPageDescription(
												65));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_VIEW__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										66, austinContext
										.getPageTitle(
												66),
										66, request));
						out
								.print(austinContext
										.getPageDescription(
												66));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CATALOG_DETAIL__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										111, austinContext
										.getPageTitle(
												111),
										111, request));
						out
								.print(austinContext
										.getPageDescription(
												111));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_DIFFERENCES__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										160, austinContext
										.getPageTitle(
												160),
										160, request));
						out
								.print(austinContext
										.getPageDescription(
												160));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_DELETE__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										165, austinContext
										.getPageTitle(
												165),
										165, request));
						out
								.print(austinContext
										.getPageDescription(
												165));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_USER_DEFINED_LOGS__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										161, austinContext
										.getPageTitle(
												161),
										161, request));
						out
								.print(austinContext
										.getPageDescription(
												161));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_RUN_PREVIEW_SCRIPT__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										120, austinContext
										.getPageTitle(
												120),
										120, request));
						out
								.print(austinContext
										.getPageDescription(
												120));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					if (austinContext.getSecurityContext()
							.hasAccess(ObjectActionInfo.PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_MAIN__view)) {

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.startParagraph(
										183, austinContext
										.getPageTitle(
												183),
										183, request));
						out
								.print(austinContext
										.getPageDescription(
												183));

						out.write('\n');
						out.print(austinContext.getGUIContext().getLook()
								.endParagraph());

						out.write('\n');

					}

					out.write('\n');
					// Back-navigation table, written after all the permitted page paragraphs.
					out.print(back.displayBackTable());
					out.write('\n');

					out.write('\n');

					out.write('\n');
					out.write('\n');

					out.write("\n<!-- start footer -->\n\n");

				}

				// Closes the Body section; the outer Page:: section is closed in the finally
				// block.
				ThreadResource.getResourceForCurrentThread().getPerfLog().end(
						"Page::Body::" + austinContext.getPageURL(subMenu));

				out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

				// Stops the server timer, appends its milliseconds to sPerformance and records
				// them for this page number. A failure here is only printed, so the footer and
				// bottom row are still written.
				try {
					at.stop();
					out
							.println("sPerformance += \"[Server (ms): "
									+ at.getDiff() + "]\";");
					AustinPerformance.update(subMenu, at.getDiff());
				} catch (Throwable t) {
					t.printStackTrace();
				}

				out.write("\n// alert(sPerformance);\n</script>\n\n");

				// Bottom row of the page, taken from the current look.
				out.println(austinContext.getGUIContext().getLook()
						.displayBottomRow(subMenu));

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
			} catch (Throwable t) {

				// Fallback output: a script that sends the top window to the URL from
				// Tools.getURL(71), with the user's stored locale setting passed as the locale
				// parameter.
				String locale = StringUtils.checkString(austinContext
						.getSecurityContext().getUserSettingValue(
								UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
				String UrlToRedirect = new StringBuilder().append(
						"<script language=\"JavaScript\">\ntop.document.location.href = \"")
						.append(Tools.getURL(71)).append("?locale=")
						.append(locale).append("\"\n")
						.append("</script>\n").toString();

				try {

					// Only exceptions that are not AustinException are logged here.
					boolean notAnAustinException = !(t instanceof AustinException);
					if (notAnAustinException)
						Logger.getLogger("jsp.footer").error(
								austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
										new Object[] {"Not an AustinException"}), t);
					// When exception_visible is exactly true and the context is Austin, the
					// redirect script is replaced by the stack trace shown as an error; otherwise
					// the user only gets the redirect.
					boolean isExceptionVisible = "true".equals(Configuration
							.getValue("exception_visible", ""));

					if (isExceptionVisible && austinContext.isAustin()) {
						// The stack trace is printed into an in-memory writer, where 1000 is only
						// the starting capacity.
						final CharArrayWriter caw = new CharArrayWriter(1000);
						final PrintWriter pw = new PrintWriter(caw);
						t.printStackTrace(pw);
						UrlToRedirect = UtilBean.showError(caw.toString());
						pw.close();
					}
				} catch (Throwable t2) {
					// ignored; the redirect script is still written below
				} finally {
					// Written in finally so the user gets either the redirect or the trace even
					// when logging itself fails.
					out.println(UrlToRedirect);
				}
			} finally {
				// Closing steps, in order: clean up the database context, close the Page::
				// section, start a transaction, dump the performance log, optionally show the
				// profile link, then commit. Any failure rolls back, and the database context is
				// cleaned up again either way before the thread is unregistered.
				try {
					ThreadResource.getResourceForCurrentThread().getDBContext()
							.cleanUp();
					ThreadResource.getResourceForCurrentThread().getPerfLog()
							.end("Page::" + austinContext.getPageURL(subMenu));

					ThreadResource.getResourceForCurrentThread().getDBContext()
							.useTransaction();
					// dump returns the id that the profile link below points to.
					int id = ThreadResource.getResourceForCurrentThread()
							.getPerfLog().dump();
					try {
						Object context = austinContext.getSessionContext()
								.getFromSession("PERF_POPUP");
						// Any non-null PERF_POPUP session entry turns on the profile link. Its URL
						// is the one from Tools.getURL(227) plus a profile_id, for example
						// ?profile_id=42, and it is opened in a popup window.
						if (context != null) {
							if (UPDATE_LAST_ACCESSED_FLAG) {
								String profileURL = Tools
										.getURL(227)
										+ "?profile_id=" + id;
								String profileLinkText = UtilBean
										.getSubmitButtonJS("<b><u> Page Profile </u></b>",
												"onClick=\"openTrigoPopupWin('"
														+ profileURL
														+ "'); return false;\"",
												false, null);
								out
										.println(UtilBean.showResult(
												"Profile info for " + id
														+ " ready at "
														+ profileLinkText));
							}
						}
					} catch (Throwable t1) {
						// A failure while showing the link is logged and does not prevent the
						// commit.
						Logger.getLogger("jsp.footer").error(
								austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
										new Object[] {"Could not display popup"}), t1);
					}
					ThreadResource.getResourceForCurrentThread().getDBContext()
							.commit();
				} catch (Throwable e) {
					ThreadResource.getResourceForCurrentThread().getDBContext()
							.rollback();
					e.printStackTrace();
					Logger.getLogger("jsp.footer").error(
							austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
									new Object[] {"Performance: rollback"}), e);
				} finally {
					ThreadResource.getResourceForCurrentThread().getDBContext()
							.cleanUp();
				}

				FuzaoThread.unregisterThread();
			}

			// A forward target still set in the GUI context is followed only after the page has
			// been rendered and the closing steps have run.
			if (null != austinContext && null != austinContext.getGUIContext()
					&& austinContext.getGUIContext().isJSPForwardSet()) {

				StringBuffer JSPForwardParams = new StringBuffer("");
				HashMap hmJSPForwardParams = austinContext.getGUIContext()
						.getJSPForwardParams();
				// Saved parameters are joined into a query string, the first with ? and the rest
				// with &, in the HashMap's iteration order, which is not defined. {a=1, b=2} gives
				// ?a=1&b=2 or ?b=2&a=1.
				if (null != hmJSPForwardParams && hmJSPForwardParams.size() > 0) {
					int i = 0;
					for (Iterator iter = hmJSPForwardParams.entrySet()
							.iterator(); iter.hasNext();) {
						Map.Entry element = (Map.Entry) iter.next();
						String key = (String) element.getKey();
						String value = (String) element.getValue();
						if (i == 0) {
							JSPForwardParams.append("?" + key + "=" + value
									+ "");
						} else {
							JSPForwardParams.append("&" + key + "=" + value
									+ "");
						}
						i++;
					}
				}

				// The query string is encoded to UTF-8 bytes and read back as ISO8859-1, so each
				// byte becomes one char: ASCII is unchanged, while é, two bytes in UTF-8, becomes
				// two chars.
				String forwardURL = austinContext.getGUIContext()
						.getJSPForwardURL()
						+ new String(JSPForwardParams.toString().getBytes(
								"UTF-8"), "ISO8859-1");
				// Cleared before forwarding so the target is followed only once.
				austinContext.getGUIContext().setJSPForwardURL(null);

				// Buffered output is discarded so the forwarded page replaces this one; this works
				// only while the buffer has not been flushed yet.
				out.clear();
				pageContext.forward(forwardURL);
				return;

			}

			out.write('\n');

			out.write('\n');

			out.write('\n');
		} catch (Throwable t) {
			// Unflushed output is dropped before the page context's error handling runs.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {

			// Releases any tag handlers and returns the page context to the factory, even after a
			// forward or an error.
			while (!_jspx_tags.empty())
				((Tag) _jspx_tags.pop()).release();
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
