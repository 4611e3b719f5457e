/*
 * Renders an HTML menu page whose body lists up to six related pages (title paragraph plus
 * description), each shown only when the user holds that page's view permission. The request
 * thread's AustinContext and ThreadResource are shared by every step. A context whose security
 * check fails is forwarded away before any markup is sent. A valid request runs the access check,
 * the optional audit row and the head (scripts, breadcrumb, bookmark registration), then the body,
 * timed inside nested Page, Header and Body performance sections. The finally block dumps the
 * performance log inside a transaction and unregisters the thread, and a forward URL left in the
 * GUI context is followed last.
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

public class selections_parent extends HttpJspBase {

	/**
	 * Page number for this page. Every ctx.getPage* lookup, the menu, the audit row and the
	 * performance entry are keyed on it.
	 */
	static int subMenu = 350;

	/**
	 * Guards the one-time call to _jspx_init, which has an empty body here. It is tested both
	 * before and inside the synchronized block, so concurrent first requests on one instance don't
	 * both run it.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException 
	{

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		Stack _jspx_iHandlerStack = new Stack();


		try 
		{
			if (!_jspx_inited) 
			{
				synchronized (this) 
				{
					if (!_jspx_inited) 
					{
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Asks for an 8192-character buffer with autoflush on. The later out.clear() calls
			// before a forward can only discard output that is still in this buffer, and
			// JspWriter.clear throws once the buffer has been flushed.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();

			// Writes a fixed HTML comment banner to the page.
			out.write("<!---- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00C3\u00AF\u00C2\u00BF\u00C2\u00BD Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n\n");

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
		out.write("\n\n");

		// Sets the content type again, this time with the configured Const.CHARSET_VALUE charset.
		response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);


		out.write('\n');
		out.write('\n');
		out.write('\n');
		out.write('\n');

	// initialize the austin context
	AustinContext ctx = null;
	// update the context for current thread
	HTTPUtils.setRequestCtxToCurrent(request);
	// get the Austin context
	ctx = AustinContext.getCurrentContext();

		// Opens the html element and adds dir="RTL" when the context locale is in a bidi region.
		out.write("\n\n<html ");
	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
			out.write(" dir=\"RTL\" ");
		out.write(">\n");

	// Always true here, so only the PERF_POPUP session entry decides whether the profile link is
	// shown.
	boolean profile_switch_enabled = true;

	// restore security context if trigo_login is present on the request
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null );
	// A non-null trigo_login parameter makes the context reinitialize from the request before
	// validity is tested, so such a request can restore a security context that would otherwise be
	// invalid.
	if( null != trigoLogin )
	{
		// initialize the context from the request
		ctx.initializeContextFromRequest(request);
	}

	boolean isValid = ctx.getSecurityContext().isValid();

	// An invalid security context gets no page. The return URL is stored and the request is
	// forwarded to Tools.getURL(271).
	if( !isValid )
	{
		// remember the page to return to after login
		String jspForwardUrl = null;
		// subMenu is 350, so only a trigo_login request stores its own URL and query. Otherwise
		// null is passed, replacing any earlier forward URL.
		if( subMenu == 307 || null != trigoLogin )
		{
			jspForwardUrl = request.getRequestURI() + "?" + request.getQueryString();
		}
		ctx.getGUIContext().setJSPForwardURL(jspForwardUrl);

		out.write('\n');
 // Clearing the buffer drops the markup written so far, so the forwarded page starts clean. The
 // return skips the whole valid branch, including its finally block.
 out.clear(); pageContext.forward( Tools.getURL(271) + "");
 return;

	}
	else
	{
	// Everything from the access check through the footer runs here. Any failure becomes a
	// redirect script written by the catch, and the finally always finishes the performance log,
	// DB work and thread registration.
	try
	{


		// register the page with the request thread
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		// resets the log measurements
		ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
		// record the start time for the whole page
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

		// do the access control check
		String 	pageId 		= ctx.getPageId(subMenu);
		// The permission is looked up by page id plus "__view"; for example, id "X" gives action
		// "X__view".
		int 	objectId 	= ObjectActionInfo.getObjectActionId(pageId + "__view");
		boolean accessOk 	= ctx.getSecurityContext().hasAccess( objectId);
		String objActionName = ObjectActionInfo.getObjectActionName( objectId);

		// these pages are always accessible
		if (objActionName.equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")||(objActionName.endsWith("PANE__view"))||(objActionName.endsWith("SERVER__view")))
			accessOk = true;


		// skip true means access is allowed. The name does not mean that anything is skipped.
		boolean skip = false;

		// Apart from accessOk, only fixed page numbers pass. With subMenu at 350, accessOk alone
		// decides.
		if(subMenu == 87 || subMenu == 272
			|| accessOk || subMenu == 222
			|| subMenu == 332 || subMenu == 287
			|| subMenu == 272)
			{
				skip = true;
			}

		boolean austinOnly = false;
		// A page flagged Austin-only is denied to a non-Austin context even when access passed.
		if( ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin() ) austinOnly = true;

		// Denial does not stop rendering. It only marks the context invalid, and the body then
		// shows a warning instead of the sections. Page ids that start with "HELP_" (indexOf
		// returns 0) are never marked.
		if( ( !skip || austinOnly ) && ctx.getPageId(subMenu).indexOf("HELP_",0) != 0  )
		{
			ctx.setValid(false);
		}

		ctx.getGUIContext().setCurrentSubMenu(subMenu);

		// Read once here. The audit row uses it only for an Austin context.
		int companyId = ctx.getCompanyId();

      		out.write('\n');
      		out.write('\n');
      		out.write('\n');
      		out.write('\n');
      		out.write("<!--\n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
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
      		out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
      		out.write('\n');
      		out.write('\n');

String where_am_i = "";
// With GB18030_enabled set to "on", where_am_i holds a font-family style attribute that is printed
// into the popup cell built by show(). The default "off" leaves it empty.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")){
  where_am_i="style=\"font-family:宋体-18030\"";
}

      		out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      		// show(obj) puts the selected option's text into a popup. It first shows the popup at
      		// zero size to measure scrollWidth, then reopens it at the event offsets with that
      		// width. An index of -1 (nothing selected) adds no text.
      		out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(where_am_i);
      		out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n");
      		out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");

		// Starts the server-side timer. It is stopped near the footer, and its difference is
		// reported to the client script and to AustinPerformance.
		AustinTimer timer = new AustinTimer();

		// An optional locale parameter overrides the context locale. A missing value, an empty
		// value or the literal "null" leaves it unchanged.
		String locale = request.getParameter("locale");
		if( null != locale && !locale.equals("") && !locale.equals("null") )
		{
			String language	= "";
			String country	= "";
			String variant	= "";
			// Splits on underscores. For example, "fr_CA" gives language "fr", country "CA" and
			// variant "", while "de" sets only the language. StringTokenizer skips empty tokens,
			// so "_US" gives language "US".
			StringTokenizer st = new StringTokenizer(locale, "_");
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

			Locale loc = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);

			// When no close match exists, the method returns null and the current locale stays.
			if( loc != null )
			{
				ctx.getLocaleContext().setLocale(loc);
			}
		}

		 // if the page view audit flag is on, then write to db
		if ( (1 & ctx.getSecurityContext().getLogFlag()) == 1)
		{
			// Reached only when bit 0 of the log flag is set. A flag of 3 writes the row; a flag
			// of 2 does not.
			int userId = ctx.getSecurityContext().getUserId();
			int tmpCompanyId = ctx.isAustin() ?  companyId : ctx.getSecurityContext().getCompanyId();
			// Writes a user-activity row (user, company, page number, current time) through the
			// thread's DB context, which is committed or rolled back in the finally block below.
			GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),new GenSecLogUseractivity(  userId, tmpCompanyId, subMenu, new Date() ));
		}

			ctx.getLocalContext().setPage( subMenu );

			// start timing the header; ended below
			ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

			// The display_look parameter rebuilds the look before its style sheet is printed
			// further down.
			if( null != request.getParameter("display_look") )
			{
				ctx.getGUIContext().buildLook( request.getParameter("display_look") );
			}

			// Starts the page proper: html with the same bidi rule, then head with the title,
			// charset meta, fonts and script includes.
			out.write("\n\n<html ");
	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
			out.write(" dir=\"RTL\" ");
		out.write(">\n<head>\n<title>");
			out.print( Tools.displayTitle(subMenu) );
			out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
			out.print(Const.CHARSET_VALUE);
			out.write("\">\n\n");
			out.print(UtilBean.getHeadFont());
			out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

			// Sets up the menu script. Menu.destroy is wrapped so that any error it throws is
			// swallowed in the browser.
			out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
			out.write("\n\n");
			out.print( ctx.getGUIContext().getLook().getStyleSheet() );
			out.write("\n\n");
			out.print(UtilBean.getAppFont());
			out.write("\n\n");

		// Session length is in seconds: max_inactive_interval, or 30*60 = 1800 as the default. The
		// warning comes a sixth of it before expiry; for 1800 that is 300 seconds.
		int reset_allowed = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 30*60 );
		int warning_time = reset_allowed / 6; // warn this many seconds before the session expires

			// The generated timer fires (reset_allowed - warning_time) * 1000 ms after the last
			// post, which is 1500000 ms (25 minutes) for the default. If that much time has
			// passed, it asks the user and submits reset_session_form to /blank.jsp. Otherwise it
			// reschedules for the remaining time.
			out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
			out.print( (reset_allowed - warning_time) * 1000 );
			out.write(")\n        {\n            if (window.confirm(\"");
			// The message gets the warning in whole minutes by integer division, so 300 seconds
			// gives 5 and 83 seconds gives 1.
			out.print( ctx.getMessage( ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (warning_time/60) + "" } ) );
			out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print( (reset_allowed - warning_time) * 1000 );
			out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print( (reset_allowed - warning_time) * 1000 );
			out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
			out.print( (reset_allowed - warning_time) * 1000 );
			// The non-IE4 path writes a confirm script and a reset form into a small centered
			// popup window, which reschedules its opener after submitting.
			out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
			out.print( ctx.getMessage( ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (warning_time/60) + "" } ) );
			out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print( (reset_allowed - warning_time) * 1000 );
			out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print( (reset_allowed - warning_time) * 1000 );
			// The IE4 path writes a hidden iframe and a form that targets it into this page, so
			// the reset request does not replace the page.
			out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print( (reset_allowed - warning_time) * 1000 );
			out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print( (reset_allowed - warning_time) * 1000 );
			out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
			out.print(UtilBean.getToolbarPos());
			out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

		// Builds the breadcrumb. sbTmp holds the cells from the current level down, and each
		// parent's cells are put in front of it.
		StringBuffer sbHdr = new StringBuffer();
		StringBuffer sbTmp = new StringBuffer();

		TopMenu2 menu = ctx.getMenu(subMenu);
		// The color scheme is chosen by the menu's own scheme name and supplies the separator
		// image placed between levels.
		IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());

		sbHdr.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

		// The current page's cell has no link and takes the remaining width.
		sbTmp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
		sbTmp.append("<b><font color='#111111'>");
		sbTmp.append( menu.getMainPageName() );
		sbTmp.append("</font></b></td>");

		// Example: for a chain Root > Mid > Leaf, the loop starts with the Leaf cell, prepends a
		// Mid link plus a separator, then a Root link plus a separator. The result reads Root,
		// Mid, Leaf.
		while( menu.getParentMenu() != null )
		{
			menu = menu.getParentMenu();
			// The top menu (no parent) is labeled by getName, and every other level by its main
			// page name.
			String menuName = null == menu.getParentMenu() ?  menu.getName() : menu.getMainPageName();

			// Saves the cells built so far, starts a new buffer with this level's link and
			// separator, then appends the saved cells after them.
			StringBuffer sbTmp2 = sbTmp;
			sbTmp = new StringBuffer();
			sbTmp.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
			sbTmp.append( ctx.getPageURL(menu.getMainPageId()) );
			sbTmp.append("'><b><font color='#111111'>");
			sbTmp.append(menuName);
			sbTmp.append("</font></b></a></td>");

			sbTmp.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");

			sbTmp.append(sbTmp2);
		}

		sbHdr.append(sbTmp);
		sbHdr.append("</tr></table>");

			out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

		// The bookmark link is registered only for pages flagged as addable or bookmarkable.
		if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
		{

	StringBuffer link = new StringBuffer(
		"<a class=popupMenu target=rightframe href=\"");

	link.append(ctx.getPageURL(subMenu));


	// adding query string parameters to the link
	Enumeration parametersEnum = request.getParameterNames();
	// Rebuilds the current request's parameters as a query, URL-encoded in UTF-8 and joined with
	// "&amp;". Only the first value of each name is kept; for example, a=1 and b="x y" give
	// "?a=1&amp;b=x+y".
	if (parametersEnum.hasMoreElements())
	{
		link.append("?");
		String nextParam = (String) parametersEnum.nextElement();
		link.append(URLEncoder.encode(nextParam, "UTF-8"));
		link.append("=");
		link.append(URLEncoder.encode(request.getParameter(nextParam), "UTF-8"));
		while (parametersEnum.hasMoreElements())
		{
			link.append("&amp;");
			nextParam = (String) parametersEnum.nextElement();
			link.append(URLEncoder.encode(nextParam, "UTF-8"));
			link.append("=");
			link.append(URLEncoder.encode(request.getParameter(nextParam), "UTF-8"));
		}
	}

	// The link wraps a cell that changes background while the pointer is over it.
	link.append( "\"><td" + " onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"" + "\"" + ">");
	link.append(ctx.getPageTitle(subMenu));
	link.append( "</td>" );
	link.append( "</a>" );

	String temp_bookmark = link.toString();

			// The escaped link is handed to addLink on the left frame's LastVisitedModule, reached
			// as top.frames[0].frames[0].frames[0]. Each step is checked first, so a missing frame
			// simply skips the call.
			out.write("\n   page_bookmark_mylinks_submenu_id = '");
			out.print( ctx.getPageId(subMenu) );
			out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
			out.print(subMenu);
			out.write("', '");
			out.print(StringUtils.escapeForJS(temp_bookmark));
			out.write("');\n           }\n        }\n    }\n");

		}

		
			// Writes the breadcrumb into the parent window's path_of_active_page element when it
			// exists. The breadcrumb is inside a double-quoted JavaScript string, and its own
			// attributes use single quotes.
			out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
			out.print( sbHdr.toString() );
			out.write("\";\n    }\n}\n\n</script>\n\n");
			// Hidden inputs expose the page number and the page id to client scripts.
			out.println( "<input type=hidden name=pageId value='" + subMenu + "'>" );
			out.println( "<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>" );

			// stop timing the header
			ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

			// start timing the body; ended below
			ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

			// The context was marked invalid during the access check. The warning replaces the
			// body, and the flag is then set back to valid.
			if( !ctx.isValid() )
			{
				out.println( ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage( ResourceList.ADMIN_INFO_WARNING) , -1 ) );
				out.println(ctx.getMessage( ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
				out.println(ctx.getGUIContext().getLook().endParagraph());

				ctx.setValid(true);
			}
            else
			{
				 

		// Client-side message strings are looked up by numeric id.
		out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
		out.print(ctx.getJavaScriptMessage( 1974 ));
		out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
		out.print(ctx.getJavaScriptMessage( 9678 ));
		out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
		out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
		// Client length checks are skipped only when Const.DEFAULT_LOCALE is "ja_JP".
		out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
		out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false");
		out.write(";\n\n</script>\n");
		out.write('\n');
		out.write('\n');
		out.write('\n');
		out.write('\n');
		out.write('\n');
		out.write('\n');

// Built from the request. Its back table is printed after the sections.
BackLink backlink = new BackLink(request);

		out.write('\n');

	// Each of the six sections follows one pattern. A view permission gates it, and the page
	// number is passed as both the paragraph id and the title and description key.
	if ( ctx.getSecurityContext().hasAccess( ObjectActionInfo.PAGE_OBJ_SELECTIONS_CONSOLE__view ))
	{

		out.write('\n');
 out.print( ctx.getGUIContext().getLook().startParagraph(142, ctx.getPageTitle(142), 142, request));
 out.print( ctx.getPageDescription(142) );
		out.write('\n');
 out.print( ctx.getGUIContext().getLook().endParagraph());
		out.write('\n');

	}

		out.write('\n');

	if ( ctx.getSecurityContext().hasAccess( ObjectActionInfo.PAGE_OBJ_CAT_PREVIEW_SELECT__view ))
	{

		out.write('\n');
 out.print( ctx.getGUIContext().getLook().startParagraph(143, ctx.getPageTitle(143), 143, request));
 out.print( ctx.getPageDescription(143) );
		out.write('\n');
 out.print( ctx.getGUIContext().getLook().endParagraph());
		out.write('\n');

	}

		out.write('\n');

	if ( ctx.getSecurityContext().hasAccess( ObjectActionInfo.PAGE_OBJ_CAT_BROWSE_SELECT__view ))
	{

		out.write('\n');
 out.print( ctx.getGUIContext().getLook().startParagraph(144, ctx.getPageTitle(144), 144, request));
 out.print( ctx.getPageDescription(144) );
		out.write('\n');
 out.print( ctx.getGUIContext().getLook().endParagraph());
		out.write('\n');

	}

		out.write('\n');

	if ( ctx.getSecurityContext().hasAccess( ObjectActionInfo.PAGE_OBJ_CAT_ITEM_SEL_DYNAMIC__view ))
	{

		out.write('\n');
 out.print( ctx.getGUIContext().getLook().startParagraph(166, ctx.getPageTitle(166), 166, request));
 out.print( ctx.getPageDescription(166) );
		out.write('\n');
 out.print( ctx.getGUIContext().getLook().endParagraph());
		out.write('\n');

	}

		out.write('\n');

	if ( ctx.getSecurityContext().hasAccess( ObjectActionInfo.PAGE_OBJ_EXPRESSION_EDITOR__view ))
	{

		out.write('\n');
 out.print( ctx.getGUIContext().getLook().startParagraph(177, ctx.getPageTitle(177), 177, request));
 out.print( ctx.getPageDescription(177) );
		out.write('\n');
 out.print( ctx.getGUIContext().getLook().endParagraph());
		out.write('\n');

	}

		out.write('\n');

	if ( ctx.getSecurityContext().hasAccess( ObjectActionInfo.PAGE_OBJ_VALIDATION_RULE_EDITOR__view ))
	{

		out.write('\n');
 out.print( ctx.getGUIContext().getLook().startParagraph(178, ctx.getPageTitle(178), 178, request));
 out.print( ctx.getPageDescription(178) );
		out.write('\n');
 out.print( ctx.getGUIContext().getLook().endParagraph());
		out.write('\n');

	}

		out.write('\n');
 // Back-navigation table printed after all sections, whether or not any section was shown.
 out.print( backlink.displayBackTable() );
		out.write("\n\n\n\n\n<!-- start footer -->\n\n");

				
			}

		// Ends the body timer in both branches, the warning and the sections.
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

		out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

		// Stopping the timer and updating the statistics are guarded, so a failure only prints a
		// trace and the footer is still written.
		try
		{
			timer.stop();
			// Appends the server time to the client's sPerformance string.
			out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
			AustinPerformance.update(subMenu, timer.getDiff());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		out.write("\n// alert(sPerformance);\n</script>\n\n");
 out.println( ctx.getGUIContext().getLook().displayBottomRow(subMenu) );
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

	}
	catch( Throwable e )
	{
		// On any failure, the response becomes a script that sends the top window to
		// Tools.getURL(71), carrying the user's stored locale setting ("" when none).
		String lgn_err = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=";
		String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(
			UserSettingEnum.LOCALE_ENUM.db,
			"DEFAULT_INSTANCE"), "");
		lgn_err = lgn_err + locale + "\"\n"+ "</script>\n";

		try
		{
			// Log the unknown errors only
			if( !(e instanceof AustinException) )
			{
				// Only failures that are not AustinException are logged.
				String msg = ctx.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" } );

				Logger.getLogger("jsp.footer").error(msg, e );
			}

			// When exception_visible is "true" and the context is Austin, the stack trace is shown
			// through UtilBean.showError instead of the redirect.
			if( "true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin() )
			{
				CharArrayWriter c = new CharArrayWriter( 1000 );
				PrintWriter p = new PrintWriter( c);
				e.printStackTrace( p );
				String sTmp = UtilBean.showError( c.toString() );
				p.close();
				lgn_err = sTmp;
			}
		}
		catch( Throwable  tmp_e)
		{
		
		}
		finally
		{
			// Runs even if logging or formatting failed, because the catch above swallows those
			// errors, so some response text is always written.
			out.println( lgn_err);
		}

	}
	finally
	{
		try
		{
			// Cleans up the DB context before the performance log is ended and dumped in a
			// transaction.
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();


			// record the total time spent on the page
			ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

			// Makes the DB context transactional, so the dump below is committed or rolled back as
			// one unit.
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			// dump the performance log; returns its id
			int measurement_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

			try
			{
				// show a link to the page profile if requested in the session
				if( ctx.getSessionContext().getFromSession("PERF_POPUP") != null
					&& profile_switch_enabled )
				{
					// The link opens Tools.getURL(227) for the id the dump returned.
					String s_profile_link = Tools.getURL(227) + "?profile_id=" + measurement_id;

					String link = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + s_profile_link + "'); return false;\"", false,null);

					out.println( UtilBean.showResult(
						"Profile info for " + measurement_id + " ready at " + link) );
				}
			}
			catch( Throwable e )
			{
				// A failure to show the link is logged, and the commit below still runs.
				String msg = ctx.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" } );
				Logger.getLogger("jsp.footer").error(msg, e );
			}

			ThreadResource.getResourceForCurrentThread().getDBContext().commit();

		}
		catch( Throwable e )
		{
			// Any failure in ending, dumping or committing rolls the transaction back. The cleanUp
			// in the finally and the thread unregistration still run.
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			e.printStackTrace();
			String msg = ctx.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" } );
			Logger.getLogger("jsp.footer").error(msg, e );
		}
		finally
		{
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}

		// unregister the request thread
		FuzaoThread.unregisterThread();


	}
	}	// end else

	// A forward URL left in the GUI context during the page is followed here. Only the valid
	// branch reaches this point, because the invalid branch returns earlier.
	if( null != ctx
		&& null != ctx.getGUIContext()
		&& ctx.getGUIContext().isJSPForwardSet() )
	{

		StringBuffer parameters = new StringBuffer("");

		HashMap params = ctx.getGUIContext().getJSPForwardParams();

		// Joins the stored parameters without encoding. For example, {x=1, y=2} gives "?x=1&y=2"
		// in the map's iteration order, which a HashMap does not fix.
		if( null != params && params.size() > 0 )
		{
			int i = 0;
			for( Iterator itr = params.entrySet().iterator(); itr.hasNext(); )
			{
				Map.Entry te = (Map.Entry) itr.next();

				String key = (String) te.getKey();
				String val = (String) te.getValue();

				if( i == 0 ) parameters.append("?" +  key + "=" + val + "");
				else		 parameters.append("&" + key + "=" + val + "");

				i++;
			}
		}

		// Re-reads the UTF-8 bytes of the query as ISO8859-1. ASCII is unchanged, but "é" (two
		// UTF-8 bytes) becomes two characters.
		String sTmp = ctx.getGUIContext().getJSPForwardURL() +
			new String(parameters.toString().getBytes("UTF-8"),"ISO8859-1");

		// Clearing the URL stops a later request from repeating this forward.
		ctx.getGUIContext().setJSPForwardURL(null);

		out.clear();
		pageContext.forward( sTmp );
		return;
	}




		out.write('\n');
		out.write('\n');
		out.write('\n');

	} 
		catch (Throwable t) 
		{
			// Drops unsent output and passes the failure to the container's page error handling.
			if (out != null && out.getBufferSize() != 0) 
			{
				out.clearBuffer();
			}
			if (pageContext != null) 
			{
				pageContext.handlePageException(t);
			}
		} 
		finally 
		{
			// Releases any tags left on the stack, then always returns the page context to the
			// factory.
			while (!_jspx_iHandlerStack.empty()) 
			{
				Tag t = (Tag) _jspx_iHandlerStack.pop();
				t.release();
			}
			if (_jspxFactory != null) {_jspxFactory.releasePageContext(pageContext);}
		}
	}
}
