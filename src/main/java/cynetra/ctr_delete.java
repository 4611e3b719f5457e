/*
 * Serves a page that lets a user pick a category hierarchy and schedule its deletion as a
 * background job. Each request first checks the thread's security context and forwards to a logon
 * page if it is not valid. Otherwise it writes a shared header (locale, look and feel, a
 * session-timeout script, the navigation path) and then a body that runs in steps: choosing a
 * tree, showing a caution with a Delete button, and, on the posted step, scheduling an immediate
 * CTR_DELETE job. A catch-all turns failures into a redirect script, and the finally block cleans
 * up, commits or rolls back the thread's database context and closes the performance log. A
 * forward URL left on the GUI context is followed only after that cleanup.
 */
package cynetra;

import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.UniqueBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.ExecutableEnum;
import com.ibm.ccd.common.enums.gen.ScheduleTypeEnum;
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
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCategoryTree;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.common.Attributes;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.scheduler.common.Job;
import com.ibm.ccd.scheduler.common.Schedule;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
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

/**
 * Servlet page class whose whole request handling lives in _jspService; the selected tree carries
 * between requests through the session's category-tree bean, not through fields here.
 */
public class ctr_delete extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
{

    /**
     * Empty hook, run once through the _jspx_inited guard at the top of _jspService.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException
    {
    }

    /**
     * Page id used to look up this page's URL, title, id string, permissions and perf-log keys.
     * Because it is fixed at 119, the comparisons with other ids below always resolve the same
     * way.
     */
    static int		subMenu	=	119;

    static Logger logger = Logger.getLogger("jsp.ctr_delete");

	/**
	 * Set under a lock on the first request so that _jspx_init runs before any output is produced.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * The outer try/finally makes sure the page context is released even after the early returns
	 * used for forwards.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException
	{

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
	  // Nothing is pushed onto this stack in this page, so the release loop in the final finally
	  // finds it empty.
	  Stack _jspx_tagStack = new Stack();
		com.ibm.ccd.perf.common.AustinTimer timer;
		com.ibm.ccd.common.austinBeans.CategoryTreeBean catTree;
		com.ibm.ccd.common.austinBeans.UniqueBean uniqueTree;
		com.ibm.ccd.content.interfaces.ICategoryTree selectedTree;
		int ctr_id;
		com.ibm.ccd.common.selectBeans.BackLink back;
		com.ibm.ccd.common.selectBeans.ISelectBean beans[];
		boolean beansOK;
		com.ibm.ccd.common.selectBeans.SelectBeanManager manager;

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
			// Asks for a session, an 8192-character buffer and auto-flush. The out.clear() calls
			// before each forward only work while that buffer has not yet been flushed to the
			// client.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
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
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n\n\n");
		out.write("\n\n");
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
		// Replaces the ISO-8859-1 content type set above with the configured charset before any
		// body bytes are committed.
		response.setContentType("text/html; charset="+com.ibm.ccd.common.util.Const.CHARSET_VALUE);
		out.write("\n\n");
		out.write("\n\n");

	AustinContext context;

	// Binds this request to the current thread's context; the getCurrentContext call on the next
	// line depends on it.
	HTTPUtils.setRequestCtxToCurrent(request);
	context = AustinContext.getCurrentContext();

		out.write("\n\n<html ");

	// A bidi locale makes the page render right to left.
	if(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {
		out.write(" dir=\"RTL\" ");}

		out.write(">\n");

	boolean showProfile = true;

	String trigoLogin = null;
	// A non-null trigo_login parameter makes the context re-initialise itself from the request
	// before the validity check.
	trigoLogin = com.ibm.ccd.common.util.StringUtils.checkString
		(request.getParameter("trigo_login"), null);
	if (null != trigoLogin)
	{
		context.initializeContextFromRequest(request);
	}

	// Make sure the user is valid
	if (!context.getSecurityContext().isValid())
	{
		// Remember the requested URL only for logon requests and the enterprise page
		String user = null;
		// With subMenu at 119 the first test is false, so the requested URL is remembered only for
		// trigo_login requests. In every other case null is stored, which clears any earlier
		// forward URL.
		if ( subMenu == 307 || null != trigoLogin )
		{
			user = request.getRequestURI() + "?" + request.getQueryString();
		}
		context.getGUIContext().setJSPForwardURL(user);

		out.write("\n");
		// Buffered output is discarded so that only the logon page reaches the client. The return
		// skips the main try, but the outer finally still releases the page context.
		out.clear();
		pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271)+"");
		return;
	}
	// CATCH ALL BACK TO HANDLE Logging and Errors
	try
	{
		// PERF LOGGING - Attach JSP To Performance Log
		FuzaoThread.registerJSP(context.getPageURL(subMenu));
		// PERF LOGGING - Begin Performance Logging
		ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::"+context.getPageURL(subMenu) );

		// Check Permissions
		int pageObjAct = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__" + "view");
		boolean grantAccess = context.getSecurityContext().hasAccess(pageObjAct);

		// always allow access to profile page of enterprise
		if(ObjectActionInfo.getObjectActionName(pageObjAct).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
			|| ObjectActionInfo.getObjectActionName(pageObjAct).endsWith("PANE__view")
			|| ObjectActionInfo.getObjectActionName(pageObjAct).endsWith("SERVER__view") )
			grantAccess = true;
		// Since 119 differs from every id listed, each inequality holds and permError reduces to
		// !grantAccess.
		boolean permError = subMenu != 87 && subMenu != 272 && !grantAccess && subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272;
		boolean trialError = context.getPageAustinOnlyFlag(subMenu) && !context.isAustin();
		// Pages whose id starts with HELP_ are never blocked. Blocking only marks the context
		// invalid; the body later shows a warning instead of the page and resets the flag.
		if (	   (permError || trialError)
			   && context.getPageId(subMenu).indexOf("HELP_") != 0
			)
		{
			context.setValid(false);
		}
		context.getGUIContext().setCurrentSubMenu(subMenu);

		int compId;
		// Set the CompId
		compId = context.getCompanyId();

		out.write("\n\n");
		out.write("\n");
		out.write("\n");
		out.write("<!--\n");
		out.write("-- IBM Confidential\n");
		out.write("-- OCO Source Materials\n");
		out.write("-- 5724-I68.\n");
		out.write("-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n");
		out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
		out.write("-- restricted by GSA ADP Schedule Contract with IBM Corp.\n");
		out.write("-->\n");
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
		// Optional font style used by the selection popup when GB18030 is enabled
		String portletFontTag = "";
			// When the GB18030 setting is "on", a font style is put into the popup markup written
			// by show() below; otherwise the tag stays empty.
			if (com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
	portletFontTag = "style=\"font-family:宋体-18030\"";
}

		out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
		// Client script for show(obj): it sizes a popup from the selected option's text. It shows
		// the popup once off-screen to read scrollWidth, hides it, then shows it at the event
		// offset with that width and a height of 25.
		out.write("\n<script language=\"JavaScript\">\n");
		out.write("var pagectx = new Object();\n");
		out.write("var oPopup = window.createPopup();\n\n");
		out.write("function show(obj)\n");
		out.write("{   \n");
		out.write("    \n");
		out.write("    var display='<table><tr><td nowrap ");
out.print(portletFontTag); 
		out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n");
		out.write("    var selectedIndex = obj.selectedIndex;\n\n");
		out.write("    // If nothing is selected the index will be -1\n");
		out.write("    // which we don't want to attempt to retrieve the text for...\n");
		out.write("    if (selectedIndex >= 0)\n");
		out.write("    {\n");
		out.write("        display+=obj.options[obj.selectedIndex].text;\n");
		out.write("    }\n\n");
		out.write("    display+='</td></tr></table>';\n");
		out.write("    oPopup.document.body.innerHTML =display; \n");
		out.write("    var popupBody = oPopup.document.body; \n");
		out.write("    // The following popup object is used only to detect what height the\n");
		out.write("    // displayed popup object should be using the scrollHeight property.\n");
		out.write("    // This is important because the size of the popup object varies\n");
		out.write("    // depending on the length of the definition text. This first\n");
		out.write("    // popup object is not seen by the user.\n");
		out.write("    oPopup.show(0, 0, 0, 25); \n");
		out.write("    var realWidth= popupBody.scrollWidth;\n");
		out.write("    // Hides the dimension detector popup object.\n");
		out.write("    oPopup.hide(); \n    \n");
		out.write("    var lefter2 = event.offsetY+0;\n");
		out.write("    var topper2 = event.offsetX+0; \n");
		out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
		out.write("}\n");
		out.write("</script>\n\n");
		out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

		// Create a page level timer.
		timer = new com.ibm.ccd.perf.common.AustinTimer();

		// Before we set the look and feel we will set the current locale
		// to the one passed in as a query parameter. This way we'll be able
		// to override the user default locale at run time and obtain the corresponding
		// page look and strings.
		String userLocaleStr = request.getParameter("locale"); // user passed in query param
		// An absent parameter, an empty value and the literal "null" all leave the user's locale
		// unchanged.
		if (null != userLocaleStr && !userLocaleStr.equals("") && !userLocaleStr.equals("null"))
		{
			// user passed in the locale selected to be
			// set as current page locale
			String language	 = "";
			String country = "";
			String variant = "";

			// parse the language
			StringTokenizer st = new StringTokenizer(userLocaleStr, "_");
			if (st.hasMoreTokens()) 
			{
				language = st.nextToken();
			}

			// parse the country
			if (st.hasMoreTokens()) 
			{
				country = st.nextToken();
			}

			// the the variant
			if (st.hasMoreTokens()) 
			{
				variant = st.nextToken();
			}

			// get the closest matching locale for the user interface
			// display from the resource bundle base name specified.
			java.util.Locale closestLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);

			// now set as current locale for the context
			if (null != closestLocale)
			{
				// set the locale
				context.getLocaleContext().setLocale(closestLocale);
			}
		}  // end if request has 'locale' param

		// Make sure user activity can/should be loged
		if( ( 1 & context.getSecurityContext().getLogFlag() ) == 1 )
		{
			int userId = context.getSecurityContext().getUserId();
			// For the isAustin case the context's company id is recorded; in every other case the
			// company id from the security context is used.
			int translatedcmpId = (context.isAustin() ? compId : context.getSecurityContext().getCompanyId());
			GenSecLogUseractivityTable.insert( ThreadResource.getResourceForCurrentThread().getDBContext( ),
			new GenSecLogUseractivity( userId, translatedcmpId, subMenu, new Date() ) );
		}

		// Insert the page into session
		context.getLocalContext().setPage(subMenu);

		// Opens the header section of the perf log; it is closed once the hidden pageId inputs
		// have been written.
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::Header::"+context.getPageURL(subMenu));
		// Look and Feel. Change look&feel if that is the purpose of this request
		if(null != request.getParameter("display_look"))
		context.getGUIContext().buildLook(request.getParameter("display_look"));

		out.write("\n\n<html ");

	if(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {
		out.write(" dir=\"RTL\" ");}

		out.write(">\n");
		out.write("<head>\n");
		out.write("<title>");
out.print(Tools.displayTitle(subMenu)); 
		out.write("</title>\n");
		out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
		out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
		out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE); 
		out.write("\">\n\n");
out.print( UtilBean.getHeadFont() ); 
		out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
		out.write("\n");
		out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
		out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
		out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
		out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
		out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
		out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n");
		out.write("<script>\n");
		out.write("function nyi() { alert('not yet implemented');}\n");
		out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
		out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
		out.write("Menu.prototype.showTimeout = 250;\n");
		out.write("Menu.prototype.closeTimeout = 250;\n ");
		out.write("\n");
		out.write("Menu.prototype.__original_destroy = Menu.prototype.destroy;\n");
		out.write("\n");
		out.write("Menu.prototype.destroy = function () {\n");
		out.write("     try {\n");
		out.write("      this.__original_destroy();\n");
		out.write("     } catch(e) { // ignore any exception that might bethrown");
		out.write("\n");
		out.write("     }\n");
		out.write(" };\n");
		out.write("</script>\n\n\n");
		out.write("\n\n");
out.print( context.getGUIContext().getLook().getStyleSheet() ); 
		out.write("\n\n");
out.print( UtilBean.getAppFont() ); 
		out.write("\n\n");
		// Warn the user a sixth of the session timeout before the session expires
		int max_inactive_interval = com.ibm.ccd.common.util.StringUtils.checkInt(com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);
		int warn_interval = max_inactive_interval / 6;
		out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n");
		out.write("    \n");
		out.write("    if (parent){\n");
		out.write("            parent.top.lastPostTime = (new Date()).valueOf();\n");
		out.write("        }//This will take care of any child and parent frame timer issues.\n");
		out.write("    if (opener){\n");
		out.write("            opener.top.lastPostTime = (new Date()).valueOf();\n");
		out.write("        }// This will take care of the scenario where current window is opened as a popup \n");
		out.write("    \n");
		out.write("    function resetTrigoSessionIE4()\n    {\n");
		// Elapsed time is measured from the last post time shared with parent and opener frames,
		// so activity in any of them pushes the prompt back.
		out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
		out.write("        if (timeSinceLastPost >= ");
out.print( (max_inactive_interval - warn_interval) * 1000 ); 
		out.write(")\n");
		out.write("        {\n");
		out.write("            if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{warn_interval / 60 + ""})); 
		out.write("\"))\n");
		out.write("            {\n");
		out.write("                var f = document.reset_session_form;\n");
		out.write("                f.submit();\n");
		// After the user confirms, the hidden form refreshes the session and the check is re-armed
		// for a full interval.
		out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (max_inactive_interval - warn_interval) * 1000 ); 
		out.write(");\n");
		out.write("            }\n");
		out.write("        }\n");
		out.write("        else\n");
		out.write("        {\n");
		out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (max_inactive_interval - warn_interval) * 1000 ); 
		// When the threshold has not yet been reached, the check is rescheduled for only the
		// remaining part of the interval.
		out.write("-timeSinceLastPost);\n");
		out.write("        }\n");
		out.write("    }\n\n");
		out.write("    function resetTrigoSessionPopup(a) {\n");
		out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
		out.write("        if (timeSinceLastPost >= ");
out.print( (max_inactive_interval - warn_interval) * 1000 ); 
		out.write(")\n");
		out.write("        {\n");
		out.write("            h = 100;\n");
		out.write("            w = 100;\n");
		out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
		out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
		out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n");
		// Without IE4, the confirm dialog runs in a small centred popup that submits its own reset
		// form and re-arms the timer on its opener.
		out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
		out.write("            reset_session_window.document.writeln('<html><body>');\n");
		out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
		out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
		out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{warn_interval / 60 + ""})); 
		out.write("\"))');\n");
		out.write("            reset_session_window.document.writeln('    {');\n");
		out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
		out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (max_inactive_interval - warn_interval) * 1000 ); 
		out.write(");');\n");
		out.write("            reset_session_window.document.writeln('    }');\n");
		out.write("            reset_session_window.document.writeln('<\\/script>');\n");
		out.write("            reset_session_window.document.writeln('</body></html>');\n");
		out.write("            reset_session_window.close();\n");
		out.write("        }\n");
		out.write("        else\n");
		out.write("        {\n");
		out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (max_inactive_interval - warn_interval) * 1000 ); 
		out.write("-timeSinceLastPost);\n");
		out.write("        }\n");
		out.write("    }\n\n");
		out.write("    if (IE4)\n");
		out.write("    {\n");
		// The IE4 path writes a hidden iframe and a form targeted at it, so a reset submit does
		// not navigate the page.
		out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
		out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
		out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
		out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (max_inactive_interval - warn_interval) * 1000 ); 
		out.write(");\n");
		out.write("    }\n");
		out.write("    else\n");
		out.write("    {\n");
		out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (max_inactive_interval - warn_interval) * 1000 ); 
		out.write(");\n");
		out.write("    }\n");
		out.write("</script>\n\n");
		out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos()); 
		out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
		out.write("<style type=\"text/css\">\n");
		out.write(".coolButton {width: 20; height: 20; margin: 1px;}\n");
		out.write("</style>\n\n");
		out.write("</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	// Build the path to the current page (from the page up through its parent
	// menus); it is handed to the parent frame by the script below.
	StringBuffer table, path;
	String name;
	IColorScheme color;
	TopMenu2 menu2;

	// Builds the breadcrumb from this page up to the root menu. For a chain page -> parent ->
	// root, each step prepends a link and a separator, giving root link | separator | parent link
	// | separator | bold current page.
	table = new StringBuffer();
	path =  new StringBuffer();
	menu2 = context.getMenu(subMenu);

	// Color scheme supplies the separator image between path entries.
	color = context.getGUIContext().getColorScheme(menu2.getColorSchemeName());
    table.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	path.append("<td valign='middle' " + "nowrap style='font-size:7pt' width='100%'>");
	path.append( "<b>" + "<font color='#111111'>" + menu2.getMainPageName() + "</font></b></td>");
	while (menu2.getParentMenu() != null)
	{
		menu2 = menu2.getParentMenu();
		// The topmost menu is labelled with its own name; each intermediate menu is labelled with
		// its main page's name.
		if (menu2.getParentMenu() == null)
			name = menu2.getName();
		else
			name = menu2.getMainPageName();
		// Hyperlinks require access to higher level menu pages in the system
		String tmpPath = path.toString();
		// A fresh buffer is filled with the parent's cell and separator, and the earlier path is
		// appended, so every iteration places the parent in front.
		path = new StringBuffer();
		path.append("<td valign='middle' " + "nowrap style='font-size:7pt'>"
				  +  "<a target=rightframe href='"
				  +  context.getPageURL(menu2.getMainPageId()) + "'>" + "<b>"
				  +  "<font color='#111111'>" + name + "</font></b></a></td>");
		path.append("<td valign='middle'>"+ color.getSeparatorImgTag() +"</td>");
		path.append(tmpPath);
	}
	table.append(path);
    table.append("</tr></table>");

		out.write("\n\n");
		out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
		out.write("<script language='JavaScript'>\n\n");
		out.write("var page_bookmark_mylinks_extra = '';\n");
		out.write("var page_bookmark_mylinks_title = '';\n");
		out.write("var page_bookmark_mylinks_submenu_id = '';\n");
		out.write("var page_bookmark_mylinks_groupid = '';\n");

		// Pages that are addable or bookmarkable register a link to themselves, carrying the
		// current request parameters, in the left frame's last-visited list.
		if(context.getPageAddFlag(subMenu)  || context.getPageBookmarkableFlag(subMenu))
		{
			// Link to this page with the current request parameters, for the last visited list
			StringBuffer bb = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
			bb.append(context.getPageURL(subMenu));
			
			// Each parameter name and value is URL-encoded as UTF-8, the first after "?" and the
			// rest after "&"; getParameter supplies only the first value of a multi-valued
			// parameter.
			Enumeration<String> params = request.getParameterNames();
				if(params.hasMoreElements())
				{
					bb.append("?");
					String name1 = params.nextElement();
					bb.append(URLEncoder.encode(name1, "UTF-8"));
					bb.append("=");
					bb.append(URLEncoder.encode(request.getParameter(name1), "UTF-8"));
					while(params.hasMoreElements())
					{
						bb.append("&");
						String name2 = params.nextElement();
						bb.append(URLEncoder.encode(name2, "UTF-8"));
						bb.append("=");
						bb.append(URLEncoder.encode(request.getParameter(name2), "UTF-8"));
					}
				}
	
			bb.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
			String temp = context.getPageTitle(subMenu) ;
			bb.append(temp);
			bb.append("</td></a>");
			String bookmarkLink = bb.toString();

			out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( context.getPageId(subMenu)); 
			out.write("';\n");
			out.write("   var trigoframe = top.frames[0];\n");
			out.write("    if (trigoframe != null)\n");
			out.write("    {\n");
			out.write("        var contentframe = trigoframe.frames[0];\n");
			out.write("        if (contentframe != null)\n");
			out.write("        {\n");
			out.write("           var leftfrm = contentframe.frames[0];\n");
			out.write("           if (leftfrm != null\n");
			out.write("               && leftfrm.LastVisitedModule != null\n");
			out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
			out.write("           {\n");
			out.write("               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu ); 
			out.write("', '");
// The link is escaped for JavaScript because it is placed inside a single-quoted string literal.
out.print( StringUtils.escapeForJS(bookmarkLink) ); 
			out.write("');\n");
			out.write("           }\n");
			out.write("        }\n");
			out.write("    }\n");
		}

		out.write("\n\n");
		out.write("if (window.parent)\n");
		out.write("{\n");
		out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
		out.write("    {\n");
		out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb table is put into the parent frame's path_of_active_page element, if that element
// exists.
out.print(table.toString()); 
		out.write("\";\n");
		out.write("    }\n");
		out.write("}\n\n");
		out.write("</script>\n\n");

	// Set the pageId for ease of access.
	out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
	out.println("<input type=hidden name=pageStr value='" + context.getPageId(subMenu) + "'>");

	// End header here.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::Header::"+context.getPageURL(subMenu));

	// Start the body here.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::Body::"+context.getPageURL(subMenu));

	// Warn instead of showing the page when the user may not access it
	if ( context.isValid() == false )
	{
		out.println(context.getGUIContext().getLook().startParagraph(subMenu, context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
		out.println( context.getMessage( ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS ) + "<br>" );
		out.println(context.getGUIContext().getLook().endParagraph());
		// Validity is restored so that the flag does not carry over to later requests that share
		// this context.
		context.setValid(true);
	}
	else
	{

		out.write("\n\n");
		out.write("<script>\n");
		out.write("function smartrenderer()\n");
		out.write("{\n");
		out.write("  this.SYNC_FAIL_JS = \"");
out.print(context.getJavaScriptMessage(1974)); 
		out.write("\";\n");
		out.write("  this.ITEM_MODIFIED_JS = \"");
out.print(context.getJavaScriptMessage(9678)); 
		out.write("\";\n");
		out.write("  return this;\n");
		out.write("}\n\n");
		out.write("var  SMARTRENDERER = smartrenderer();\n\n");
		out.write("//to indicate if current user is in bidi region. \n");
		out.write("var isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false"); 
		out.write(";\n\n");
		out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
		out.write("//input more chars and then convert them to the final string.\n");
		out.write("var ignoreLengthCheck = ");
out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false"); 
		out.write(";\n\n");
		out.write("</script>\n");

	// Now write the HTML for paragraph 1

		out.write("\n\n\n<script language=\"JavaScript\">\n\n");
		// Puts a schedule id into schedule_information_form and posts it to the page for id 303.
		out.write("function submit_schedule_information_form(id)\n");
		out.write("{\n");
		out.write("    var f = document.schedule_information_form;\n");
		out.write("    f.sch_id.value = id;\n");
		out.write("    f.submit();\n");
		out.write("    return true;\n");
		out.write("}\n\n\n");
		// Posts delete_ctr_form only after the user confirms; a cancel shows a message and posts
		// nothing.
		out.write("function submit_delete_ctr_form()\n{\n");
		out.write("    var f = document.delete_ctr_form;\n\n\t");
		out.write("var msg = '"); 
out.print(context.getJavaScriptMessage(ResourceList.CONTENT_INFO_DELETE_SELECTED_HIERARCHY));
		out.write("';\n");
		out.write("    if (confirm(msg))\n");
		out.write("    {\n");
		out.write("        f.submit();\n");
		out.write("    }\n");
		out.write("    else\n");
		out.write("    {\n\n\t\talert('");
out.print(context.getJavaScriptMessage(ResourceList.CONTENT_INFO_CATEGORY_DELETE_OPERATION_CANCELLED)); 
		out.write("');\n    }\n");
		out.write("}\n\n");
		out.write("</script>\n\n");

	// The session's tree bean keeps the tree chosen on an earlier request, so the steps of this
	// page share it.
	catTree = (CategoryTreeBean) SessionBeanBasket.getCatTree();
    // when this page is called again, we need to remember what tree was last selected
    selectedTree = (ICategoryTree)catTree.getBean();
	uniqueTree   = new UniqueBean(selectedTree);
	// ctr_id comes from the request; only an id that passes isCategoryTreeIdValid is loaded below.
	ctr_id = Checks.checkCategoryTreeId(request.getParameter("ctr_id"));
	back = new BackLink(request);
	ButtonList btns = new ButtonList();
    // Back link to this page, written into schedule_information_form so the schedule page can
    // return here.
    BackLink deleteBack = back.addNewLink(com.ibm.ccd.common.menu.Tools.getURL(subMenu), context.getMessage(ResourceList.CONTENT_INFO_HIERARCHY_DELETE), "");

	// Now write the ID selector.
	ISelectBean viewSelect;
	// The single selector lists trees through a security object built for Hierarchy__delete.
	viewSelect = new SelectCategoryTree(catTree,context.getSecurityContext().getSelectBeanSecurityObject(ObjectActionInfo.Hierarchy__delete));
	beans = new ISelectBean[1];
	beans[0] = viewSelect;
	beansOK = true;
	manager = null;
	try
	{
		// Any AustinException here is caught below, and the error path renders neither the
		// selector nor the forms.
		manager = new SelectBeanManager(request, subMenu," "+ context.getMessage(ResourceList.CONTENT_INFO_HIERARCHY_DELETE), "",
				false/*record*/, beans);
		btns.addButton(back);

		// A valid ctr_id loads that tree, stores it in both beans and moves the manager to
		// sequence 2, the confirmation step.
		if ( Checks.isCategoryTreeIdValid(ctr_id) )
		{
			ICategoryTree tree = context.getCatalogMgr().getCategoryTreeById(ctr_id);
            catTree.setBean(tree);
			uniqueTree.setBean(tree);
			manager.setSequence(2);
		}
	}
	catch(AustinException ex)
	{
		beansOK = false;
		// The tree id is logged with the exception, and the user sees only a message that the
		// hierarchy no longer exists.
		logger.error(context.getErrorMessage(ResourceList.CONTENT_ERROR_WHEN_DELETING_CATEGORY, new Object[]{new Integer(ctr_id)}), ex);
		out.println( context.getMessage( ResourceList.CONTENT_INFO_HIERARCHY_NO_LONGER_EXISTS ) );
	}
    // Read again so that a tree loaded from ctr_id just above is the one checked and deleted
    // below.
    selectedTree = (ICategoryTree)catTree.getBean();

	if (beansOK)
	{
	out.write("\n\n");
	out.print( manager.render( subMenu, context.getMessage( ResourceList.CONTENT_INFO_CHOOSE_HIERARCHY_TO_DELETE ), "" ) ); 
	out.write("\n\n");
	// Sequence 2 shows the caution and the Delete button, but only if the user may delete in the
	// tree's object group.
	if ( manager.getSequence() == 2 )
	{
		if (!context.getSecurityContext().hasAccess(ObjectActionInfo.Hierarchy__delete, selectedTree.getObjectGroupId())){ // user doesnt have perms to open the object.
			out.println(UtilBean.showError(context.getJavaScriptMessage(ResourceList.CONTENT_INFO_OPERATION_NOT_PERMITTED)));}
		else
		{
		// A non-null string from checkIfCanDelete(1) is shown as a warning, and the Delete button
		// is then left out.
		String warning = selectedTree.checkIfCanDelete(1);
		if ( warning != null )
		{
			out.println( UtilBean.displayHTMLWarningWithIcon( warning ) );
		}
		else
		{
			out.println( UtilBean.displayHTMLWarningWithIcon( context.getMessage( ResourceList.CONTENT_INFO_CAUTION_NOTE_FOR_DELETE, new Object[]{ selectedTree.getName() } ) ) );
			// The button's onClick runs submit_delete_ctr_form, so the posted step is reached only
			// through the confirm dialog.
			btns.addButton( UtilBean.getSubmitButtonJS(context.getImage( 1582 ),
					"onClick='submit_delete_ctr_form(); return false'",true, context.getMessage(ResourceList.CONTENT_INFO_BUTTON_STRING_DELETE) ));
		}
	 } }
	else if ( manager.getSequence() == 5 && !context.getSecurityContext().hasAccess(ObjectActionInfo.Hierarchy__delete, selectedTree.getObjectGroupId()) )
	{
		out.println(UtilBean.showError(context.getJavaScriptMessage(ResourceList.CONTENT_INFO_OPERATION_NOT_PERMITTED)));
	}
	else if ( manager.getSequence() == 5 )
	{
		// The same checkIfCanDelete(1) gate runs again before scheduling, so a tree that cannot be
		// deleted is never queued.
		String warning = selectedTree.checkIfCanDelete(1);
		if ( warning != null )
		{
			out.println( UtilBean.displayHTMLWarningWithIcon( warning ) );
		}
		else
		{
			try
			{
				int userId = context.getSecurityContext().getUserId();
				ExecutableEnum job = ExecutableEnum.CTR_DELETE_ENUM;
				Attributes sn = new Attributes();
				// The job identifies its tree only by the ctr_id attribute.
				sn.addToValues("ctr_id", selectedTree.getId());
				Job jb = new Job(job, context.getMessage(ResourceList.CONTENT_INFO_CATEGORY_DELETING) + " <b>" + selectedTree.getName(), userId, context.getSecurityContext().getEffCmpId(), sn, 'N' );
				// A schedule of type IMMEDIATE is built with -1 as its id; its id is read only
				// after insertToDb has stored the job.
				Schedule schedule = new Schedule( -1,
									context.getMessage(ResourceList.CONTENT_INFO_HIERARCHY_DELETE), // description
									ScheduleTypeEnum.IMMEDIATE_ENUM );
 				jb.addSchedule( schedule );
 				jb.insertToDb();
 				String sch_id = schedule.getScheduleId() + "";
	 	        // The view button sends the parent window to the page for id 303, with the new
	 	        // schedule id in the query string.
	 	        String viewButton = UtilBean.getSubmitButtonJS(
	 	            context.getImage(1596),
	 	            "onClick=\"parent.location='" + com.ibm.ccd.common.menu.Tools.getURL(303) + "?sch_id="+sch_id+"'; return false;\"",
	 	            true,
	 	            null );

				out.println( UtilBean.showResult( context.getMessage( ResourceList.CONTENT_INFO_HIERARCHY_DELETE_HAS_BEEN_SCHEDULED, new Object[]{viewButton} ) ) );
			}
			catch (AustinException ex) // DO NOT WRITE BACK THIS EXCEPTION
			{
				// On failure only a generic message is shown; the exception itself is neither
				// printed nor logged here.
				out.println( UtilBean.showError( context.getJavaScriptMessage(ResourceList.CONTENT_INFO_FAILED_TO_SCHEDULE_HIERARCHY_DELETE) ) );
			}

		}
	}

	// Posting this form with sequence 5 and the back-link state starts the scheduling branch
	// above.
	out.write("\n<form method='post' name='delete_ctr_form' action=\"");
out.print( com.ibm.ccd.common.menu.Tools.getURL(subMenu) ); 
		out.write("\">\n");
		out.write("<input type='hidden' name='sequence' value='5'>\n");
out.print( back.getIntoForm() ); 
		out.write("\n</form>\n\n\n");
		out.write("<form method=post name=schedule_information_form action='");
out.print( com.ibm.ccd.common.menu.Tools.getURL(303) ); 
		out.write(" '>\n");
		out.write("<input type=hidden name=sch_id>\n");
out.print(deleteBack.getIntoForm()); 
		out.write("\n</form>\n\n");
	}

	// End the table for this section.
	// END WRITING THE TABLE
	out.println(context.getGUIContext().getLook().getScroller( subMenu, btns ));

		out.write("\n\n");
out.print( btns ); 
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n<!-- start footer -->\n\n");
		 }
		// Closes the body section of the perf log that was opened after the header.
		ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::Body::"+context.getPageURL(subMenu));

		// Client script that records load time in ms since initialTime; the server time is
		// appended to it after this.
		out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
		try
		{
			// Any failure while stopping or reporting the timer is only printed, so the footer is
			// still written.
			timer.stop();
			out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
			AustinPerformance.update(subMenu, timer.getDiff());
		}
		catch ( Throwable ex )
		{
			ex.printStackTrace();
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
	catch (Throwable e)
	{
		// Default response for any failure is a script that sends the top window to the page for
		// id 71, keeping the user's locale setting, or an empty value if none is set.
		String script = "<script language=\"JavaScript\">\n";
		String locale = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		script += "top.document.location.href = \"" + com.ibm.ccd.common.menu.Tools.getURL(71)+"?locale="+locale+"\"\n";
		script += "</script>\n";
		try
		{
			// Log anything that is not an AustinException
			if (!(e instanceof AustinException))
			{
				Logger l = com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer");
				l.error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), e);
			}

			// When exception_visible is "true" and the context is Austin, the stack trace is shown
			// instead of the redirect.
			if (("true".equals((String)com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) && context.isAustin()))
			{
				java.io.CharArrayWriter buffer = new java.io.CharArrayWriter(1000);
				java.io.PrintWriter pw = new java.io.PrintWriter(buffer);
				e.printStackTrace( pw );
				script = UtilBean.showError( buffer.toString() );
				pw.close();
			}
		}
		catch ( Throwable ex ){}
		finally
		{
			out.println( script );
		}
	}
	finally
	{
		try
		{
			// Close down database resources
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

			// End Performance Logging
			ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::"+context.getPageURL(subMenu));

			// Switch over to the Transaction using Activity
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

			// Dump the results to the database
			int id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

			try
			{
				// Write out the link to popup the performance result
				if ( context.getSessionContext().getFromSession("PERF_POPUP") != null )
				{
					if ( showProfile == true )
					{
						String ref = Tools.getURL(227) + "?profile_id="+id;
						String button = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+ref+"'); return false;\"",false,null);
						out.println( UtilBean.showResult( "Profile info for " + id + " ready at " + button ) );
					}
				}
			}
			catch ( Throwable ex )
			{
				Logger l = com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer");
				l.error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), ex);
			}

			// Commit any connection that has been setup
			ThreadResource.getResourceForCurrentThread().getDBContext().commit();

		}
		catch ( Throwable e )
		{
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			e.printStackTrace();
			Logger l = com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer");
			l.error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), e);
		}
		finally
		{
			// Clean up database resources one last time
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

			// PERF LOGGING - Unregister the JSP from the Fuzao Thread
			FuzaoThread.unregisterThread();
		}
	} // END CATCH ALL BACK TO HANDLE Logging and Errors

	// A forward URL set during the request is followed only after cleanup and commit have
	// finished.
	if (  null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet())
	{
		StringBuffer buf = new StringBuffer("");
		HashMap forwardParams = context.getGUIContext().getJSPForwardParams();
		if (  null != forwardParams && forwardParams.size() > 0 )
		{
			int index = 0;
			Set<Map.Entry> entries = forwardParams.entrySet();
			// Parameters are appended in HashMap iteration order, the first after "?" and the rest
			// after "&": {a=1, b=2} may give "?a=1&b=2". No values are URL-encoded.
			for(Map.Entry entry : entries)
			{
				String sParamType = (String)entry.getKey();
				String sParamValue = (String)entry.getValue();
				if(index == 0)
				{
					buf.append("?"+sParamType+"="+sParamValue+"");
				}
				else
				{
					buf.append("&"+sParamType+"="+sParamValue+"");
				}
				index++;
			}
		}
		String value = context.getGUIContext().getJSPForwardURL();
		// The UTF-8 bytes of the query are re-read as ISO8859-1, so each byte becomes one
		// character in the forwarded URL.
		String encodedString = new String(buf.toString().getBytes("UTF-8"), "ISO8859-1");
		value = value+encodedString;
		// Cleared before forwarding so that later requests on this context do not forward again.
		context.getGUIContext().setJSPForwardURL(null);
		out.clear();
		pageContext.forward(value);
		return;
	}

		out.write("\n");
		out.write("\n");
		out.write("\n");
	} catch (Throwable t) {
		// Buffered page output is dropped so that the error page is not mixed with partial HTML.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
	} finally {
		while (!_jspx_tagStack.empty()) ((javax.servlet.jsp.tagext.Tag)_jspx_tagStack.pop()).release();
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
}
}
