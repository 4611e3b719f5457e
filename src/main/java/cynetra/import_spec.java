/*
 * Serves a page that takes uploaded files through a multipart form and, when the "doit" field is
 * "import", stores each file in the database through XMLDBBridgeFactory. A request without a valid
 * security context is forwarded to a login page and goes no further. Otherwise the page checks
 * view access, writes a header with a session keep-alive script and a breadcrumb, and then either
 * writes a warning or runs the import body and a timing footer. All steps share the request's
 * AustinContext and the per-thread ThreadResource, whose database context and perf log sections
 * are opened and closed in a fixed order. A catch-all writes a redirect script, and the closing
 * finally dumps the perf log and may forward to a pending URL.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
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
import com.ibm.ccd.common.util.FileUtils;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.MultipartRequest;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.impexp.XMLDBBridgeFactory;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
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

public class import_spec extends HttpJspBase {

	/**
	 * Page id used for every per-page lookup: URL, page id string, access check, activity log,
	 * perf sections and timing. Because it is 275, the comparisons with 307, 87, 272 and the other
	 * literals below are all false.
	 */
	static int subMenu  = 275;
    /**
     * Used only for import failures; the catch-all and the finally blocks log through a separate
     * "jsp.footer" logger.
     */
    static Logger logger = com.ibm.ccd.common.logger.Logger.getLogger("jsp.import_spec");

	static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/cynetra/import_spec.jsp#1 $";

	static final String cvsTagName = "$Name:  $";

	/**
	 * Set once by the double-checked block at the start of _jspService, so _jspx_init runs a
	 * single time per class.
	 */
	static private boolean _jspx_inited = false;

	/**
	 * Escapes the five characters that could end or break a double-quoted HTML attribute, so
	 * request parameter names and values can sit inside the bookmark link's href. One pass copies
	 * every other character unchanged; the buffer is presized to the input length and grows as
	 * entities are added. Example: a&b"c gives a&amp;b&quot;c. A null input returns the
	 * four-letter text "null", the same text string concatenation would produce.
	 */
	private static String escapeHtmlAttribute(String s) {
		if (s == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Empty hook, run once under the _jspx_inited guard.
	 */
	public final void _jspx_init() throws JspException {
	}
	/**
	 * Renders the whole page. Output goes through a buffered writer, so the clear() calls before
	 * each forward discard text written so far. A forward works only while that buffer has not yet
	 * been flushed to the client.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		// Tags pushed here are released one by one in the outermost finally.
		Stack _jspx_resourceInjectionStack = new Stack();

		try {
			// Checked again inside the lock so that two threads that both saw false do not both
			// run the init hook.
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// The charset set here is replaced a few statements later by Const.CHARSET_VALUE. That
			// works because output is still buffered at that point.
			response.setContentType("text/html;charset=ISO-8859-1");
			// No error page URL, a session is required, an 8192-character buffer, and auto-flush
			// when the buffer fills.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			out.write("\n\n\n\n\n\n\n");

	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n\n");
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

// ++
// ++ Set up the content-type and character set of the outgoing stream
// ++

			response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

	out.write("\n\n");

//-------------------------------------------------------------------------------------------------
//-- Obtain the austin context for the current request.
//-------------------------------------------------------------------------------------------------

	out.write("\n\n");

// Binds this request to the current thread, so getCurrentContext below returns the context for
// this request.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext austinCtx = AustinContext.getCurrentContext();

	out.write("\n\n<html ");

// Adds right-to-left direction to the html tag for locales in a bidi region; the second html tag
// below repeats the same check.
if (LocaleUtils.isBidiRegion(((AustinContext)austinCtx).getLocaleContext().getLocale()) )
{

	out.write(" dir=\"RTL\" ");

}

	out.write(">\n");


// Always true; it gates the page-profile button in the closing finally together with the
// PERF_POPUP session attribute.
boolean perfLog = true;

// Null when the parameter is absent, because null is passed as checkString's fallback. A non-null
// value makes the context initialize itself from the request and also keeps the return URL below.
String trigoLoginFlag = StringUtils.checkString(request.getParameter("trigo_login"), null);
// If the request carries the trigo_login flag.
 if (null != trigoLoginFlag)
{
	// Initialize the context from the request.
	austinCtx.initializeContextFromRequest(request);
}

// Without a valid security context, the page stores a return URL and forwards to the login page.
// The return skips the whole try below, so no perf section, activity log row or thread
// registration happens for this request.
if (!austinCtx.getSecurityContext().isValid()) {

	String path = null;
    // With subMenu at 275 the first test is false, so the path is kept only when trigo_login was
    // sent. Example: /import_spec.jsp?trigo_login=1 stores "/import_spec.jsp?trigo_login=1";
    // otherwise null is stored, which clears any earlier return URL.
    if (subMenu == 307 || null != trigoLoginFlag) {
		path = request.getRequestURI() + "?" + request.getQueryString();
    }
	austinCtx.getGUIContext().setJSPForwardURL(path);

	out.write("\n");
// Discards the newlines and the partial html tag already buffered, so the login page's output is
// not mixed with them.
pageContext.getOut().clear();
pageContext.forward(Tools.getURL(271)+ "");

	return;
	// Redirect the user to a login page.
}

// The catch below turns any failure into a redirect script. Its finally always closes the database
// context and the perf log, and unregisters the thread.
try {


//**********************************************************************************************************************************************************************
// **** Provide an object action id for every page or function and test for access.
// **** Page object action ids are composed of the pageId and an action
// ****		e.g. ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu) + "__view");
// **** Functions provide one or more object actions that restrict access to some part of a page
// **** Page names have a page_ prefix, functions are named with the component name and action, separated by two underscores
// ****		e.g. ContentComponent__addToCart
//**********************************************************************************************************************************************************************
		FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));
		// Reset before the outermost section starts; that section is ended in the finally and then
		// dumped.
		ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ austinCtx.getPageURL(subMenu));
		boolean userHasAccess = false;
		// Page view permissions are looked up by the page id plus "__view".
		int objectActionIdToView = ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu) + "__view");
		userHasAccess = austinCtx.getSecurityContext().hasAccess(objectActionIdToView);
		// Grants access without the security check when the action name is exactly
		// PAGE_OBJ_TRIGO_ENTERPRISE__view or ends in PANE__view or SERVER__view.
		if ((ObjectActionInfo.getObjectActionName(objectActionIdToView).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) ||
				(ObjectActionInfo.getObjectActionName(objectActionIdToView).endsWith("PANE__view")) ||
				(ObjectActionInfo.getObjectActionName(objectActionIdToView).endsWith("SERVER__view"))) {
			userHasAccess = true;
		}
		// Marks the context invalid when the user lacks access, unless the page id is in the
		// listed set or starts with "HELP_" (indexOf equal to 0). Since 275 is not listed, the
		// result here depends only on userHasAccess and the HELP_ prefix.
		if (subMenu !=  87 && subMenu !=  272 && !userHasAccess && subMenu != 222
						 && subMenu != 332 && subMenu != 287 && subMenu != 272
						 && austinCtx.getPageId(subMenu).indexOf("HELP_") != 0) {
			// Processing continues with an invalid context: the header is still written, and the
			// body is replaced by a warning further down.
			austinCtx.setValid(false);
		}
		// Pages flagged for one type of user only are refused to other users, except help pages.
		if ((austinCtx.getPageAustinOnlyFlag(subMenu) && (!austinCtx.isAustin()))
				&& austinCtx.getPageId(subMenu).indexOf("HELP_") != 0) {
			austinCtx.setValid(false);
		}
		austinCtx.getGUIContext().setCurrentSubMenu(subMenu);

		// Read before the locale and log handling so the activity row can use the context company.
		int contextCompanyId = austinCtx.getCompanyId();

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

    // Empty unless the GB18030_enabled setting is "on" (default "off"). When set, it adds a
    // font-family to the popup cell written by show() below.
    String selectFontStyle = "";

	if ((Configuration.getValue("GB18030_enabled", "off")).equals("on")) {
	    selectFontStyle = "style=\"font-family:\u5B8B\u4F53-18030\"";
	}

	out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
	// Writes a client function that shows the selected option's text in a popup. The popup is
	// shown once at zero size to measure scrollWidth, then shown again at that width near the
	// mouse.
	out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
	out.print(selectFontStyle);
	out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Always created, since the condition is the constant true; it is stopped in the footer to report
// server time.
AustinTimer timer = null;
if (true)
{
	timer = new AustinTimer();
}

// The locale parameter is split on underscores into at most language, country and variant.
// Example: "en_US_POSIX" gives en, US and POSIX, while "fr" gives fr with empty country and
// variant. Empty input and the text "null" are skipped.
String localeString = request.getParameter("locale");

if (localeString != null && !localeString.equals("") && !localeString.equals("null"))
{
	String newLanguage = "";
	String newCountry = "";
	String newVariant = "";

	StringTokenizer localeTok = new StringTokenizer(localeString, "_");
	if (localeTok.hasMoreTokens())
	{
		newLanguage = localeTok.nextToken();
		if (localeTok.hasMoreTokens())
		{
			newCountry = localeTok.nextToken();
			if (localeTok.hasMoreTokens())
			{
				newVariant = localeTok.nextToken();
			}
		}
	}

	Locale l = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(newLanguage, newCountry, newVariant);

	// The context locale changes only when a closest supported match exists; otherwise the current
	// locale stays.
	if( l != null )
	{
		austinCtx.getLocaleContext().setLocale(l);
	}
}

// Bit 0 of the log flag turns on activity logging. Each view inserts a row with user, company,
// page id and the current time.
if ((1 & austinCtx.getSecurityContext().getLogFlag()) == 1)
{
	// Users for whom isAustin is true are logged under the context company read earlier. All
	// others are logged under their security context company.
	int loggedCompanyId = (austinCtx.isAustin() ? contextCompanyId :  austinCtx.getSecurityContext().getCompanyId());
	GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(austinCtx.getSecurityContext().getUserId(),
			loggedCompanyId, subMenu, new Date()));
}

	// now the correct locale is used for the current user
austinCtx.getLocalContext().setPage(subMenu);
// Header section; it is ended just before the body section starts, whether or not the context is
// valid.
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+ austinCtx.getPageURL(subMenu));
//-----------------------------------------------------------------------------
// Obtain GUI Information and display first part of the html page
//-----------------------------------------------------------------------------

String paramDisplayLook = request.getParameter("display_look");
// A display_look parameter rebuilds the look. That changes the stylesheet written in the head and
// the paragraph and bottom-row markup used later.
if (null != paramDisplayLook)
{
	austinCtx.getGUIContext().buildLook(paramDisplayLook);
}

	out.write("\n\n<html ");

if (LocaleUtils.isBidiRegion(((AustinContext)austinCtx).getLocaleContext().getLocale()) )
{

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
	out.print(austinCtx.getGUIContext().getLook().getStyleSheet());
	out.write("\n\n");
	out.print(UtilBean.getAppFont());
	out.write("\n\n");

		// Session length in seconds; 30*60 = 1800 is used when max_inactive_interval is missing,
		// because it is checkInt's fallback.
		final int DEFAULT_TIME_OUT_PERIOD = 30*60; 
		final String SERVER_TIME_OUT_PERIOD = Configuration.getValue("max_inactive_interval");
		final int intServerTimeOut = StringUtils.checkInt(SERVER_TIME_OUT_PERIOD, DEFAULT_TIME_OUT_PERIOD);

        // Divides the session length into six parts. With the 1800 s default, halfTimeOut is 300
        // s, so the warning delay is (1800 - 300) * 1000 = 1,500,000 ms. The message then states
        // 300 / 60 = 5 minutes left.
        final int frequencyOfReset = 6;        
    	final int halfTimeOut = intServerTimeOut / frequencyOfReset;

	// Both client functions measure the time since the last post. Past the delay, they ask the
	// user and submit a small form to keep the session alive, then schedule themselves again.
	// Before that point they reschedule for the remaining time. IE4 submits through a hidden
	// iframe; other browsers open a small popup that holds the form.
	out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
	out.print((intServerTimeOut-halfTimeOut)*1000);
	out.write(")\n        {\n            if (window.confirm(\"");
	out.print(((AustinContext)austinCtx).getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,new Object[] {(halfTimeOut/60) + ""}));
	out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((intServerTimeOut-halfTimeOut)*1000);
	out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((intServerTimeOut-halfTimeOut)*1000);
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
	out.print((intServerTimeOut-halfTimeOut)*1000);
	out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
	out.print(((AustinContext)austinCtx).getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,new Object[] {(halfTimeOut/60) + ""}));
	out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((intServerTimeOut-halfTimeOut)*1000);
	out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((intServerTimeOut-halfTimeOut)*1000);
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((intServerTimeOut-halfTimeOut)*1000);
	out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((intServerTimeOut-halfTimeOut)*1000);
	out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
	out.print(UtilBean.getToolbarPos());
	out.write("\n\n");
	out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
	out.write("<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Builds the breadcrumb from the current menu up through its parents. Each parent's link and a
// separator image go in front of the path built so far. Example: with parents B and then A above
// page C, the result is A link, separator, B link, separator, then C as plain bold text.
StringBuffer bufferBread = new StringBuffer();
StringBuffer bufferPath = new StringBuffer();

TopMenu2 menu = austinCtx.getMenu(subMenu);
IColorScheme mainColorScheme = austinCtx.getGUIContext().getColorScheme(menu.getColorSchemeName());

bufferBread.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
bufferPath.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
bufferPath.append("<b><font color='#111111'>");
bufferPath.append( menu.getMainPageName() );
bufferPath.append("</font></b></td>" );

while (menu.getParentMenu() != null)
{
	menu = menu.getParentMenu();

	// The topmost menu is shown by its name; menus between it and the page are shown by their main
	// page name.
	String breadCrumbTitle = ( null == menu.getParentMenu() ) ? menu.getName() : menu.getMainPageName();

	StringBuffer old = bufferPath;
	bufferPath = new StringBuffer();

	bufferPath.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    bufferPath.append(austinCtx.getPageURL(menu.getMainPageId()));
 	bufferPath.append("'><b><font color='#111111'>");
	bufferPath.append( breadCrumbTitle );
	bufferPath.append("</font></b></a></td>");
  	bufferPath.append("<td valign='middle'>"+ mainColorScheme.getSeparatorImgTag()+"</td>" );
	bufferPath.append( old );
}
bufferBread.append(bufferPath);
bufferBread.append("</tr></table>");

	out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// Pages that can be added or bookmarked rebuild their URL from every request parameter, the first
// after "?" and the rest after "&". Names and values are escaped for the href attribute. The link
// is then escaped for JavaScript and handed to the left frame's LastVisitedModule, but only when
// that frame chain exists on the client.
if ( austinCtx.getPageAddFlag(subMenu)
		|| austinCtx.getPageBookmarkableFlag(subMenu) ) {

	StringBuffer bookmarkBuffer = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
	bookmarkBuffer.append( austinCtx.getPageURL(subMenu) );

	Enumeration paramNames =  request.getParameterNames();

	if ( paramNames.hasMoreElements() ) {
		bookmarkBuffer.append( "?" );
		String setpMenuParam = (String) paramNames.nextElement();
		bookmarkBuffer.append( escapeHtmlAttribute(setpMenuParam) ).append( "=" ).append( escapeHtmlAttribute(request.getParameter(setpMenuParam )) );
		while (paramNames.hasMoreElements()) {
			bookmarkBuffer.append( "&" );
			setpMenuParam = (String) paramNames.nextElement();
			bookmarkBuffer.append( escapeHtmlAttribute(setpMenuParam) ).append( "=" ).append( escapeHtmlAttribute(request.getParameter(setpMenuParam )) );
		}
	}
	bookmarkBuffer.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	bookmarkBuffer.append( austinCtx.getPageTitle(subMenu) );
	bookmarkBuffer.append("</td></a>");
	String bookmarkLink = bookmarkBuffer.toString();

	out.write("\n   page_bookmark_mylinks_submenu_id = '");
	out.print(austinCtx.getPageId(subMenu));
	out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
	out.print(subMenu);
	out.write("', '");
	out.print(StringUtils.escapeForJS(bookmarkLink));
	out.write("');\n           }\n        }\n    }\n");

}

	// Puts the breadcrumb HTML into the parent document's path_of_active_page element, if the
	// parent has one.
	out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
	out.print(bufferBread.toString());
	out.write("\";\n    }\n}\n\n</script>\n\n");
	 
	// Writes both the numeric page id and its string id as hidden fields.
	out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
	out.println("<input type=hidden name=pageStr value='" + austinCtx.getPageId(subMenu) + "'>");
	
	
	// Closes the header section and opens the body section, which is ended after the footer
	// timing.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+ austinCtx.getPageURL(subMenu));
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+ austinCtx.getPageURL(subMenu));
	// An invalid context, from the access checks above, gets a warning instead of the import form
	// and body. The valid flag is then set back so later pages start clean.
	if (!austinCtx.isValid())
	{
		// the user may not view this page - show a warning instead of the body
		out.println( austinCtx.getGUIContext().getLook().startParagraph(subMenu, austinCtx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1) );
		out.println( austinCtx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>" );
		out.println( austinCtx.getGUIContext().getLook().endParagraph() );
		// reset the valid flag for pages viewed later in the same session
		austinCtx.setValid(true);
	}
	else
	{

	


	// Client constants for sync and modification messages, the bidi flag, and ignoreLengthCheck.
	// ignoreLengthCheck is true only when the default locale is ja_JP.
	out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
	out.print(austinCtx.getJavaScriptMessage(1974)); 
	out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
	out.print(austinCtx.getJavaScriptMessage(9678)); 
	out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
	out.print(LocaleUtils.isBidiRegion(((AustinContext)austinCtx).getLocaleContext().getLocale())? "true":"false");
	out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
	out.print((Const.DEFAULT_LOCALE.equals("ja_JP"))?"true":"false");
	out.write(";\n\n</script>\n");


	out.write("\n\n");

// Uploads are written to a temporary directory under the effective company's supplier base
// directory.
String specFileStorageLocation = FileUtils.getDirOffSupplierBase(austinCtx.getSecurityContext().getEffCmpId(), DirectoriesEnum.TMP_DIR_ENUM.str);

// Parsing the multipart body here means every form field must be read from multiPartRequest; plain
// request parameters do not carry them.
MultipartRequest multiPartRequest = new MultipartRequest(request, specFileStorageLocation);
// Defaults to "-1" when doit is missing, so a plain view only shows the titled empty paragraph.
String action = StringUtils.checkString(multiPartRequest.getParameter("doit"), "-1");

out.println( austinCtx.getGUIContext().getLook().startParagraph(subMenu, austinCtx.getMessage(ResourceList.CONNECTIVITY_INFO_UPLOAD_OF_A_SPEC_XML_XSD), -1) );

if ("import".equals(action)) {
    Enumeration e = multiPartRequest.getFileNames();
    // Import every uploaded file
    while (e.hasMoreElements())
    {
        String fileTag         = (String)e.nextElement();
        multiPartRequest.getFilesystemName(fileTag);
        multiPartRequest.getContentType(fileTag);
        File   file            =  multiPartRequest.getFile(fileTag);
        // A file field that was left empty gives no file, and that field is skipped.
        if ( file != null ) {
            // Each file gets its own transaction: commit on success, rollback on any exception,
            // and cleanUp in the finally. A failing file therefore does not undo the files stored
            // before it, and the loop moves on to the next one.
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            String urlOfTmpFileOnServer = file.getPath();
            try {
                // Builds a bridge from the temporary file path and the posted form fields, which
                // are null when not sent, and writes it to the database with toDB.
                XMLDBBridgeFactory.getBridge(urlOfTmpFileOnServer,
                                             multiPartRequest.getParameter("filetype"),
                                             multiPartRequest.getParameter("specname"),
                                             multiPartRequest.getParameter("spectype"),
                                             multiPartRequest.getParameter("primary_key_path"),
                                             multiPartRequest.getParameter("maxancestors"),
                                             multiPartRequest.getParameter("toplevelnamespace"),
                                             multiPartRequest.getParameter("toplevelname"),
                                             multiPartRequest.getParameter("archived_filename")).toDB();
                ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                // The success message shows the file's path on the server.
                out.println(UtilBean.showResult( austinCtx.getMessage(ResourceList.CONNECTIVITY_INFO_SPEC_WAS_UPLOADED_FROM_FILE) + " " + urlOfTmpFileOnServer + "<br>") );
            } catch (AustinException ax) {
                logger.error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION), ax);
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                out.println(UtilBean.showError( austinCtx.getMessage(ResourceList.CONNECTIVITY_ERROR_ERROR_UPLOADING_THE_SPEC) ) );
            } catch (Exception ex) {
                logger.error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION), ex);
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                out.println(UtilBean.showError( austinCtx.getMessage(ResourceList.CONNECTIVITY_ERROR_ERROR_UPLOADING_THE_SPEC) ) );
            } finally {
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            }
        }
   }
}
out.println( austinCtx.getGUIContext().getLook().endParagraph() );

	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n<!-- start footer -->\n\n");


	}

// Ends the body section for both the warning and the import case.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+ austinCtx.getPageURL(subMenu));

	// Client time is measured from initialTime, set in the head script, to the point where this
	// footer script runs.
	out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Reports the server time to the page and records it per page in AustinPerformance. A failure here
// is only printed, so the rest of the footer is still written.
if (timer != null)
{
	try
	{
		timer.stop();
		out.println("sPerformance += \"[Server (ms): "+ timer.getDiff() +"]\";");
		AustinPerformance.update( subMenu, timer.getDiff() );
	} catch (Throwable exc ) {
		exc.printStackTrace();
	}
}

	out.write("\n// alert(sPerformance);\n</script>\n\n");
	out.println( austinCtx.getGUIContext().getLook().displayBottomRow(subMenu) );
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
catch (Throwable exception)
{
	// The default error output is a script that sends the top window to page 71 with the user's
	// locale setting. The stack trace is shown instead only when exception_visible is "true" and
	// isAustin holds. Any failure while building that message is swallowed, and the finally still
	// prints errMsg.
	String trigoLoginUrl = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) +  "?locale=" + (StringUtils.checkString(austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"")) + "\"\n" +
							  "</script>\n";

	String errMsg = trigoLoginUrl;
	try
	{
		Logger myLogger = Logger.getLogger("jsp.footer");

		if (!(exception instanceof AustinException))
		{
			// Only exceptions that are not AustinException are logged here.
			myLogger.error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" }), exception);
		}

		if ("true".equals(Configuration.getValue("exception_visible", "")) && austinCtx.isAustin())
		{
			CharArrayWriter caw = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(caw);
			exception.printStackTrace(pw);
			errMsg = UtilBean.showError(caw.toString());
			pw.close();
		}
	}
	catch (Throwable throwable) 
	{
	}
	finally
	{
		out.println(errMsg);
	}
}
finally
{
	try
	{
		// Closes any database work left from the page, ends the outermost perf section, and opens
		// a transaction for dump. dump returns the profile number. The transaction is committed
		// after the popup check, or rolled back if any step throws, and cleanUp runs in every
		// case.
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ austinCtx.getPageURL(subMenu));
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		int profNum = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

		try
		{
			// With the PERF_POPUP session attribute set, a button links to page 227 with the
			// profile number, for example ?profile_id=42. Failures are logged and do not stop the
			// commit.
			if ((austinCtx.getSessionContext().getFromSession("PERF_POPUP") != null) && perfLog )
			{
				String url = Tools.getURL(227)+"?profile_id="+profNum;
				String btn = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+url+"'); return false;\"", false, null);
		   		out.println(UtilBean.showResult("Profile info for "+profNum+" ready at "+btn));
			}
		}
		catch (Throwable thrw)
		{
			Logger myLogger = Logger.getLogger("jsp.footer");
			myLogger.error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" }), thrw);
		}

		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	}
	catch (Throwable throwable)
	{
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		throwable.printStackTrace();
		Logger myLogger = Logger.getLogger("jsp.footer");
		myLogger.error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance" + ": " + "rollback" }), throwable);
	}
	finally
	{
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    }
	// Pairs with the registerJSP call at the start of the try and runs even after an exception.
	FuzaoThread.unregisterThread();
}

//**********************************************************************************************************************************************************************
// If the JspForward is set, then we need to do a jspForward to the specified url. At this point most of the page contents would
// have been written to the output stream, so clear them, to carry out the forward.
//**********************************************************************************************************************************************************************
if (null != austinCtx && null != austinCtx.getGUIContext() && austinCtx.getGUIContext().isJSPForwardSet())
{

	   // A pending forward URL gets a query string built from its parameters in HashMap iteration
	   // order. Example: {a=1, b=2} can give "?a=1&b=2"; cntr makes the first pair start with "?"
	   // and every later pair with "&".
	   StringBuffer appQueryStr = new StringBuffer("");
	   // check if the url needs to be appended with query string or not.
	   if ((null != austinCtx.getGUIContext().getJSPForwardParams()) &&
		   (austinCtx.getGUIContext().getJSPForwardParams().size() > 0))
	   {
		   // Append the parameter to the query string
		   HashMap jspForwardParams = austinCtx.getGUIContext().getJSPForwardParams();
		   int cntr = 0;
		   for (Iterator iter = jspForwardParams.entrySet().iterator(); iter.hasNext();)
		   {
			  Map.Entry paramValuePair = (Map.Entry)iter.next();
			  String param = (String)paramValuePair.getKey();
			  String value = (String)paramValuePair.getValue();
			  if (cntr == 0)
				  appQueryStr.append("?" + param + "=" + value + "");
			  else
				  appQueryStr.append("&" + param + "=" + value + "");
			  cntr++;
		   }
	   }

	   // The query string is re-read from its UTF-8 bytes as ISO8859-1 before forwarding.
	   String sForward = austinCtx.getGUIContext().getJSPForwardURL() + new String(appQueryStr.toString().getBytes("UTF-8"), "ISO8859-1");

	   // Clears the pending URL so the next page in this session does not forward again. The
	   // clear() after it drops the page output already buffered.
	   austinCtx.getGUIContext().setJSPForwardURL(null);
	pageContext.getOut().clear();
pageContext.forward(sForward);

	   return;
}

	out.write("\n");
	out.write("\n");
	out.write("\n");
} catch (Throwable t) {
	// Drops any buffered output and hands the failure to the page context's error handling.
	if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
} finally {
	// Runs on every path: tags are released and the page context is returned to the factory.
	while (!_jspx_resourceInjectionStack.empty())
		((Tag)_jspx_resourceInjectionStack.pop()).release();
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}
}
