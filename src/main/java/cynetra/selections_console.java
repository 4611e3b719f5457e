/*
 * Renders the selection console page for page id 142. It first checks login and page access, then
 * writes the shared page header, the session-timeout scripts and the breadcrumb path. An item
 * selection console then draws the table of selections, along with the forms and buttons for
 * creating, previewing, editing and deleting them. Control runs through one request method: a
 * login check with a possible forward, then an inner try that renders the page, a catch that
 * writes a redirect or error script, and a finally that commits or rolls back the thread's
 * database context and dumps the performance log. All state comes from the current AustinContext
 * and the per-thread ThreadResource. A forward stored in the GUI context is honored only after
 * that cleanup.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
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
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webactions.gen.DynamicSelectionEditForWorkflowStepWA;
import com.ibm.ccd.common.web.webactions.gen.EditObjectGroupWA;
import com.ibm.ccd.common.web.webactions.gen.EditSelectionItemsWA;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.console.interfaces.IConsole;
import com.ibm.ccd.console.item.ItemSelectionConsole;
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
 * The instance holds no per-request fields. Each request is built from locals in _jspService, and
 * the static page id drives every page-specific lookup.
 */
public class selections_console extends HttpJspBase {

    /**
     * This page's id. It keys the access check, title, URL, menu, breadcrumb, activity log row and
     * performance timing below. At 142 it matches none of the exempt ids in the access test.
     */
    static int subMenu = 142;

    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/cynetra/selections_console.jsp#1 $";

    static final String cvsTagName = "$Name$";

    /**
     * Builds the whole response through a buffered JspWriter. A Throwable that escapes the page's
     * own handling is passed to handlePageException after the buffer is cleared, and the page
     * context is released on every path.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;
		Stack _jspx_limitedTags = new Stack();// to enable nested Tag handling


		try {
			// The static flag is tested again inside the lock, so a thread that waited for the
			// lock does not run _jspx_init a second time.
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
			// The page context uses the session, an 8192-character buffer and autoflush. While the
			// output still fits in that buffer, the clear() calls before each forward can discard
			// it.
			pageContext = _jspxFactory.getPageContext(this, request, response,
						"", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

    out.write("\n\n\n\n\n\n\n");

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
    out.write("\n");
    out.write("\n\n\n");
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

	// set response type to support UTF stored data
	// we don't know if the data is utf8, in any case make sure
	// the correct encoding has been set.

	response.setContentType("text/html; charset="+Const.CHARSET_VALUE);

    out.write("\n\n");

	// Initialize Austin Context and resource management
	HTTPUtils.setRequestCtxToCurrent(request);

	// Obtained after the request is bound to the current context. Every later check, message and
	// render goes through this object.
	AustinContext austinContext = AustinContext.getCurrentContext();

    out.write("\n\n<html ");

	Locale desiredLocale = austinContext.getLocaleContext().getLocale();
	// Bidi locales get dir="RTL" on the html tag. The test is repeated for the second html tag,
	// which is written after a possible locale override and so may differ.
	if (LocaleUtils.isBidiRegion(desiredLocale)) {

    out.write(" dir=\"RTL\" ");

	}

    out.write(">\n");

	// page profile popup is allowed on this page
	boolean perfPopup = true;

	// check login into trigesma at this level
	String trigoLogin = request.getParameter("trigo_login");
	// The parameter is normalized with null as the fallback. Only a non-null result re-initializes
	// the context from the username and token carried on the request.
	trigoLogin = StringUtils.checkString(trigoLogin, null);
	if (trigoLogin != null)
		austinContext.initializeContextFromRequest(request);	// the username/token were passed on the request

	// Verify this user has Austin context (is logged in)
	if (!austinContext.getSecurityContext().isValid()){

		// Forward away, storing the requested URL to go back to later
		String jspForwardURL = null;
		// With subMenu at 142, the return URL is stored only when trigo_login was supplied.
		// Otherwise null is stored as the forward URL.
		if(	(307 == subMenu)
			|| trigoLogin != null ){
			jspForwardURL = request.getRequestURI()+"?"+request.getQueryString();
		}
		austinContext.getGUIContext().setJSPForwardURL(jspForwardURL);

        out.write("\n");
        // Discards the buffered output so the login page renders alone. The return exits before
        // the inner try, so no Fuzao registration, perf log span or database cleanup happens for
        // this request.
        _jspx_out.clear();
        pageContext.forward( Tools.getURL(271)  + "");
        return;

	}

  try {
	// register with Fuzao
	FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
	// reset the perf log
	ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	// Opens the outermost perf-log span. The finally block closes it, after the header and body
	// spans that nest inside it.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+austinContext.getPageURL(subMenu));
	// Check that the current user has access associated with this page.
	int pageObjectId = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu)+"__view");

	// The action id is looked up from the page id plus the suffix __view. hasAccess tells whether
	// the current user's security context holds that action.
	boolean hasAccess =austinContext.getSecurityContext().hasAccess(pageObjectId);

	// These page actions are always accessible
	if(	( ObjectActionInfo. getObjectActionName(pageObjectId) ).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
		|| ( ObjectActionInfo. getObjectActionName(pageObjectId) ).endsWith("PANE__view")
		|| ( ObjectActionInfo. getObjectActionName(pageObjectId) ).endsWith("SERVER__view")
	)
	{
		// Action names equal to PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
		// SERVER__view, are granted whatever the security result was.
		hasAccess = true;
	}

	// Access is denied only when the page id is not one of the exempt ids 87, 272, 222, 332 or 287
	// and the user lacks access. For 142 this reduces to !hasAccess.
	boolean denyAccess = (87 != subMenu)
						 && ( 272 != subMenu )
 						&& !hasAccess
						&&  ( 222 != subMenu )
	  					&&  ( 332 != subMenu )
						&&  ( 287 != subMenu )
						&&	( 272 != subMenu );

		// True when the page is flagged Austin-only and the current user is not Austin.
		boolean PageAustinOnlyFlagResult  = (austinContext.getPageAustinOnlyFlag ( subMenu )
							 && !austinContext.isAustin ());

		// HELP_ pages stay visible
 		if((denyAccess||PageAustinOnlyFlagResult) && (austinContext.getPageId(subMenu).indexOf("HELP_")!=0)){
			// Marks the context invalid instead of stopping here. The header still renders, and
			// the body branch below shows a privilege warning in place of the console. Page ids
			// that start with HELP_ (indexOf returns 0) are never blocked.
			austinContext.setValid ( false );
		}

	austinContext.getGUIContext().setCurrentSubMenu( subMenu );

	// Read here but used only for the activity log row, and only when the user is Austin.
	int companyId = austinContext.getCompanyId();

    out.write("\n\n");


IColorScheme colorScheme = null;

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
    out.write("\n");
    out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
    out.write("\n");
    out.write("\n");

  //Default
  String additionalAttributes = "";
  // The setting defaults to off. Only the exact string "on" adds a font-family style to the cell
  // of the option-text popup written below.
  if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
    //Give additional attributes for font display and name
    additionalAttributes = "style=\"font-family:\u5b8b\u4f53-18030\"";
  }

    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    // The client script shows a select's chosen option text in a popup. It shows the popup once at
    // zero width to read scrollWidth, hides it, then shows it again at the mouse offset with that
    // width. additionalAttributes is spliced into its td tag.
    out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
    out.print(additionalAttributes);
    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

	// Set timer to display how long it took to load the page
	AustinTimer at = new AustinTimer();

	// If there is a Locale that is passed in then override the current Locale.
	String queryLocale = request.getParameter("locale");
	// The literal text "null" is treated like a missing parameter, so the current locale stays in
	// place.
	if ( null !=  queryLocale && !queryLocale.equals ("") && !queryLocale.equals("null") ){
		// Try to get the right Locale.
		String  language    = "";
		String  country     = "";
		String  variant     = "";
		// Splits on underscores. "fr_CA" gives language fr, country CA and an empty variant.
		// StringTokenizer skips empty tokens, so "_CA" would give language CA.
		StringTokenizer st  = new StringTokenizer(queryLocale, "_");
		if (st.hasMoreTokens()){
			language = st.nextToken();
			if (st.hasMoreTokens()){
				country = st.nextToken();
				if (st.hasMoreTokens()){
					variant = st.nextToken();
				}
			}
		}
		// When no close match is found, the current locale is kept. A match is written into the
		// shared locale context, so it affects the messages and the second html tag rendered
		// below.
		Locale foundLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay ( language, country, variant );
		if ( null != foundLocale ){
			austinContext.getLocaleContext().setLocale ( foundLocale );
		}
	}

	// Record this activity in the log
	if ( 1 == (1 & austinContext.getSecurityContext().getLogFlag()) ){
		// Only bit 0 of the log flag enables this row: a flag of 3 logs, a flag of 2 does not.
		// Austin users are logged against the context's company id, and other users against their
		// security context's company.
		int currentUserId = austinContext.getSecurityContext().getUserId();
		int coId = 0;
		if ( austinContext.isAustin() ){
			coId = companyId ;
		}
		else{
			coId = austinContext.getSecurityContext().getCompanyId();
		}
		// Writes one row per page view holding the user, the company, page id 142 and the current
		// time.
		GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),
							new GenSecLogUseractivity( currentUserId, coId, subMenu, new Date()));
	}

	austinContext.getLocalContext().setPage(subMenu);

	// Header perf span. It closes after the hidden page inputs, just before the body span opens.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+austinContext.getPageURL(subMenu));
	// The look is rebuilt before getLook() supplies the stylesheet below, so a display_look
	// parameter takes effect on this same page.
	if ( null != request.getParameter ( "display_look")) {
		austinContext.getGUIContext().buildLook ( request.getParameter ( "display_look" ) );
	}

    out.write("\n\n<html ");

   Locale locale = austinContext.getLocaleContext().getLocale();

	if (LocaleUtils.isBidiRegion(locale)) {

    out.write(" dir=\"RTL\" ");

	}

    out.write(">\n<head>\n<title>");
    out.print(Tools.displayTitle(subMenu));
    out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
    out.print( Const.CHARSET_VALUE );
    out.write("\">\n\n");
    out.print (UtilBean.getHeadFont());
    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
    out.write("\n\n");
    out.print ( austinContext.getGUIContext().getLook().getStyleSheet());
    out.write("\n\n");
    out.print (  UtilBean.getAppFont());
    out.write("\n\n");

	// The session warning fires when five sixths of the inactivity interval have passed.
	int sessionIntervalSeconds = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800 );

	// With the default of 1800 seconds, warnTimeSeconds is 300. The client timers below then fire
	// after (1800 - 300) * 1000 = 1,500,000 ms.
	int warnTimeSeconds = sessionIntervalSeconds/6 ;

    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    // Every timer below uses this same delay. When a timer fires early, it re-arms for the delay
    // minus the time since the last post, so the prompt comes when that span has passed since the
    // last post rather than since page load.
    out.print((sessionIntervalSeconds-warnTimeSeconds)*1000);
    out.write(")\n        {\n            if (window.confirm(\"");
    // The message argument is in whole minutes: 300 / 60 gives "5". Integer division drops the
    // remainder, so any interval under 360 seconds shows 0.
    out.print(austinContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { warnTimeSeconds/60+""}));
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((sessionIntervalSeconds-warnTimeSeconds)*1000);
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((sessionIntervalSeconds-warnTimeSeconds)*1000);
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print((sessionIntervalSeconds-warnTimeSeconds)*1000);
    // When IE4 is false, a small popup window is opened. It writes its own confirm and reset form,
    // submits the form if the user agrees, and re-arms the check in the opener.
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print(austinContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { warnTimeSeconds/60+""}));
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((sessionIntervalSeconds-warnTimeSeconds)*1000);
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((sessionIntervalSeconds-warnTimeSeconds)*1000);
    // For IE4, a hidden iframe and a reset form that targets it are written, so the confirm can
    // submit the reset without leaving the page.
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((sessionIntervalSeconds-warnTimeSeconds)*1000);
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((sessionIntervalSeconds-warnTimeSeconds)*1000);
    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos());
    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	StringBuffer path_of_active_page = new StringBuffer();
	StringBuffer main_page_only_link = new StringBuffer();
	// The menu entry for this page. Its color scheme supplies the separator image placed between
	// breadcrumb cells.
	TopMenu2 currently_active_menu = austinContext.getMenu(subMenu);

 	colorScheme = austinContext.getGUIContext().getColorScheme(currently_active_menu.getColorSchemeName());
	path_of_active_page.append(  "<table cellspacing=0 cellpadding=1 border=0> <tr> " );
    //note that last item in the path is for current active menu and never links
    final String font_tag = "<font color='#111111'>";
    final String end_font_tag = "</font>";
    // The last breadcrumb cell holds the current menu's main page name, in bold and unlinked, and
    // takes the remaining width.
    main_page_only_link.append ( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>" );
    main_page_only_link.append ( "<b>" ).append(font_tag);
    main_page_only_link.append(currently_active_menu.getMainPageName());
    main_page_only_link.append(end_font_tag).append("</b></td>");

			// Walks up the parent chain, prepending one linked cell and a separator for each
			// ancestor. For menu C under B under root A, C is written first, then B is prepended,
			// then A, giving A > B > C.
			while (null != currently_active_menu.getParentMenu()){
                    currently_active_menu = currently_active_menu.getParentMenu();
                    // The root menu shows its own name. Every other ancestor shows its main page
                    // name.
                    String menuName =  ( null == currently_active_menu.getParentMenu() ) ? currently_active_menu.getName() : currently_active_menu.getMainPageName();
                    StringBuffer existing = main_page_only_link;
                    main_page_only_link = new StringBuffer();
                    main_page_only_link.append( "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" );
                    main_page_only_link.append( austinContext.getPageURL(currently_active_menu.getMainPageId()) );
                    main_page_only_link.append( "'><b>" ).append(font_tag);
                    main_page_only_link.append(menuName);
                    main_page_only_link.append( end_font_tag ).append("</b></a></td>");
                    // add the color coded separator between entries
                    main_page_only_link.append( "<td valign='middle'>"+colorScheme.getSeparatorImgTag()+"</td>" );
					// The earlier cells are appended after the new one, so the nearest ancestor
					// always ends up directly before the current page.
					main_page_only_link.append( existing );
			}
            path_of_active_page.append(main_page_only_link);

			path_of_active_page.append( "</tr></table>" );

  	// Publish the path of the active page to the parent frame

    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                                           		// A bookmark link is offered only when the page is
                                           		// flagged as addable or bookmarkable.
                                           		if((austinContext.getPageAddFlag(subMenu)
				                                     || austinContext.getPageBookmarkableFlag(subMenu))
												   ){

														   StringBuffer currPg = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
														   currPg.append(austinContext.getPageURL(subMenu));

														   // Then add the request parameters.
														   Enumeration servletParamsEm = request.getParameterNames();
														   // Rebuilds the current query with every name and
														   // value UTF-8 URL-encoded. Parameters a=1 and b=x y
														   // become ?a=1&b=x+y. getParameter returns only the
														   // first value of a repeated parameter.
														   if(servletParamsEm.hasMoreElements()){
																currPg.append("?");
																String nextpar = (String)servletParamsEm.nextElement();
																currPg.append(URLEncoder.encode(nextpar, "UTF-8"));
																currPg.append("=");
																currPg.append(URLEncoder.encode(request.getParameter(nextpar), "UTF-8"));
																while (servletParamsEm.hasMoreElements()){
																	currPg.append("&");
																	nextpar = (String)servletParamsEm.nextElement();
																	currPg.append(URLEncoder.encode(nextpar, "UTF-8"));
																	currPg.append("=");
																	currPg.append(URLEncoder.encode(request.getParameter(nextpar), "UTF-8"));
																}
													   }
									// The anchor wraps a table cell that highlights on hover and
									// shows the page title.
									currPg.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
									currPg.append(austinContext.getPageTitle ( subMenu ));
									currPg.append("</td></a>");

														    String jslink = currPg.toString();

    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print(austinContext.getPageId ( subMenu ));
    // The script walks top.frames[0].frames[0].frames[0]. It adds the link only when each frame
    // and LastVisitedModule.instance exist, keyed by page id.
    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out.print(subMenu);
    out.write("', '");
    // The link HTML is passed through StringUtils.escapeForJS because it is embedded in a
    // single-quoted JavaScript string.
    out.print(StringUtils.escapeForJS(jslink));
    out.write("');\n           }\n        }\n    }\n");

												   }

    // Pushes the breadcrumb HTML into the parent frame's path_of_active_page element, and only
    // when the parent has that element.
    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print(path_of_active_page.toString());
    out.write("\";\n    }\n}\n\n</script>\n\n");
 // Hidden inputs expose the numeric page id and its string id to client scripts.
 out.println("<input type=hidden name=pageId value='"+subMenu+"'>");	//we already have the constant - no need to hit DB
				out.println("<input type=hidden name=pageStr value='"+austinContext.getPageId(subMenu)+"'>");
	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+austinContext.getPageURL(subMenu));
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+austinContext.getPageURL(subMenu));

	// This branch is taken when the access checks above set the context invalid. The warning
	// replaces the whole console body.
	if (!austinContext.isValid()){
			out.println(austinContext.getGUIContext().getLook().startParagraph(subMenu, austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING),-1));

			out.println(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+"<br>");
			out.println(austinContext.getGUIContext().getLook().endParagraph());
			// Resets the flag set by the access check, after the warning has been written.
			austinContext.setValid(true);
	}
	else {

    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    // JavaScript-ready messages are stored on a global SMARTRENDERER object for client scripts to
    // read.
    out.print(austinContext.getJavaScriptMessage(1974));
    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out.print(austinContext.getJavaScriptMessage(9678));
    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out.print (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())?"true":"false");
    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    out.print (Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
    out.write(";\n\n</script>\n");
    // The client function picks the target by selection type: static selections post to URL 144
    // and dynamic selections to URL 166. Any other type returns false without submitting.
    out.write("\n\n<script language=JavaScript>\n    function submitSelectionsForm(doit, selectionType, selectionId, catalogId, versionId)\n    {\n        var formObj = document.selection_form;\n        formObj.doit.value = doit;\n        formObj.selection_id.value = selectionId;\n        formObj.ctg_id.value = catalogId;\n        formObj.ctg_version.value = versionId;\n        if (selectionType == '");
    out.print( SelectionTypeEnum.STATICSELECTION_ENUM.db);
    out.write("')\n        {\n            formObj.action = '");
    out.print(Tools.getURL(144));
    out.write("';\n        }\n\t\telse if (selectionType == '");
    out.print( SelectionTypeEnum.DYNAMICSELECTION_ENUM.db);
    out.write("')\n        {\n\t\t\t//jdoe.\n            formObj.action = '");
    out.print(Tools.getURL(166));
    out.write("';\n        }\n        else\n        {\n            return false;\n        }\n        formObj.submit();\n        return true;\n    }\n\n    function submitSelectionDelete(selectionId)\n    {\n        var formObj = document.sel_del_form;\n        formObj.selection_id.value = selectionId;\n        formObj.doit.value = 'del_sel';\n        formObj.submit();\n        return true;\n    }\n\n    function catPreviewForm(selectionId)\n    {\n        var formObj = document.cat_preview_form;\n        formObj.selection_id.value = selectionId;\n        formObj.submit();\n        return true;\n    }\n\n</script>\n\n");

					// The console writes straight to out. startTableForm, display and endTableForm
					// must run in this order, and display runs before getBackLinkParameters is
					// read below.
					IConsole console = new ItemSelectionConsole(request, out, subMenu) ;
 					console.startTableForm();
						console.display();
					console.endTableForm();

					/*
					* Get back link for an update for downstream edits
					*/
					BackLink kid = new BackLink(request);
					// Adds a back link to this page, carrying the console's parameters. Edit pages
					// reached from here receive it, so they can return to the same view.
					BackLink updateBackLink = kid.addNewLink(Tools.getURL(subMenu),
					austinContext.getMessage(ResourceList.CONTENT_INFO_SELECTION_CONSOLE),
					console.getBackLinkParameters());
					ButtonList extraButtons = new ButtonList();
					extraButtons.addButton(kid.displayBackButton());
					// Besides the back button, two buttons call submitSelectionsForm with doit
					// 'new' and empty ids: one for the static type and one for the dynamic type.
					extraButtons.addButton(
							UtilBean.getSubmitButtonJS(austinContext.getMap( 7896),
								"onclick=\"submitSelectionsForm('new', '" + SelectionTypeEnum.STATICSELECTION_ENUM.db+"','', '', ''); return false\"", true   )
						);
					extraButtons.addButton(
							UtilBean.getSubmitButtonJS(austinContext.getMap(  7895),
								"onclick=\"submitSelectionsForm('new', '" + SelectionTypeEnum.DYNAMICSELECTION_ENUM.db+"','','', '', ''); return false\"", true   )
						);
					// The scroller is rendered with the buttons, then the buttons are printed
					// again on their own.
					out.println(austinContext.getGUIContext().getLook().getScroller(subMenu, extraButtons));
					out.println(extraButtons.display());

    out.write("\n\n");
    // Each edit action gets its form and script built with updateBackLink, so its target can
    // return to this console.
    out.print (EditObjectGroupWA.getFormAndJS(updateBackLink));
    out.write("\n");
    out.print (EditSelectionItemsWA.getFormAndJS(updateBackLink));
    out.write("\n");
    out.print (DynamicSelectionEditForWorkflowStepWA.getFormAndJS(updateBackLink));
    out.write("\n<form method=post name=selection_form action=''>\n    <input type=hidden name=doit>\n    <input type=hidden name=selection_id>\n    <input type=hidden name=ctg_id>\n    <input type=hidden name=ctg_version>\n    ");
    // Both the edit form and the preview form carry the back-link fields, so the pages they post
    // to can link back here.
    out.print( updateBackLink.getIntoForm());
    out.write("\n</form>\n\n<form method=\"post\" action=\"");
    out.print( Tools.getURL(143));
    out.write("\" name=cat_preview_form >\n    <input type=hidden name=selection_id value=\"\">\n    ");
    out.print( updateBackLink.getIntoForm());
    out.write("\n</form>\n\n<form method=\"post\" action=\"");
    // The delete form posts back to URL 142, the same id as subMenu. submitSelectionDelete fills
    // selection_id and doit 'del_sel' before submitting.
    out.print( Tools.getURL(142));
    out.write("\" name=sel_del_form >\n    <input type=hidden name=selection_id value=\"\">\n    <input type=hidden name=doit value=\"\">\n</form>\n\n<p>\n\n");
    console.displayReloadForm();
    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n<!-- start footer -->\n\n");

	    }
	// Closes the body span. This is reached on both the warning and console branches.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+austinContext.getPageURL(subMenu));

    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	  	// Timer failures are caught and printed, so a timing error cannot stop the footer and
	  	// bottom row from rendering.
	  	try {  // trap any error for timer stop
			at.stop();
			// Appends the server time to the client-side sPerformance string and records it per
			// page id through AustinPerformance.update.
			out.println ( "sPerformance += \"[Server (ms): " + at.getDiff ( ) + "]\";");
			AustinPerformance.update(subMenu, at.getDiff ( ));
		}catch(Throwable t){
			t.printStackTrace();
		}

    out.write("\n// alert(sPerformance);\n</script>\n\n");
    // The look's bottom row closes the page layout before the body and html tags.
    out.println (austinContext.getGUIContext().getLook().displayBottomRow(subMenu));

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
  catch (Throwable t) {

				// By default the error output is a script that sends the top window to URL 71 with
				// the user's locale setting, or an empty locale when the setting is missing.
				String redirect_script = "";
				// redirect the top window on error
				String userLocale = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
				redirect_script = "<script language=\"JavaScript\">\n"
					+ "top.document.location.href = \""+Tools.getURL(71)+"?locale="+userLocale+"\"\n"
					+ "</script>\n";
				try {
					// log the error for later use
					if(!( t instanceof AustinException )){
						// Only throwables that are not AustinException are logged here.
						Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{ "Not an AustinException" }), t);
					}

					     // show the stack trace only when exception_visible is on and the user is Austin

					    if ( "true".equals(Configuration.getValue("exception_visible","")) &&
						    	(austinContext.isAustin()) ){

						    // When exception_visible is "true" and the user is Austin, the stack
						    // trace text replaces the redirect script, so the error is shown
						    // instead of leaving the page.
						    CharArrayWriter caw = new CharArrayWriter(1000);
						    PrintWriter pw = new PrintWriter (caw);
						    t.printStackTrace ( pw );
						    redirect_script = UtilBean.showError ( caw.toString() );
						    pw.close();
					     }
				} catch (Throwable t1){
				  // ignore
				}
				finally {
						// Printed in finally, so either the redirect or the error display is
						// written even if logging fails.
						out.println(redirect_script);
				}


			    }
			    finally {

				  // Cleans up connections, closes the page span, dumps the perf log inside a
				  // transaction and commits. Any failure rolls back, and the connections are
				  // cleaned up again either way.
				  try {
					// always clean up connections
					ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
					ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+austinContext.getPageURL(subMenu));

					ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
					// dump returns the id of the stored profile. The optional popup below links to
					// URL 227 with that id.
					int profileId =ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

		        		try{	// page profile, only shown when PERF_POPUP is set in the session
							// The popup appears only when the session holds PERF_POPUP and
							// perfPopup is true. A failure here is logged without blocking the
							// commit.
							if(!(null == austinContext.getSessionContext().getFromSession("PERF_POPUP")) && perfPopup){
								String url = Tools.getURL(227)
											+ "?profile_id=" + profileId;
								String mainnum = "<b><u> Page Profile </u></b>";
								String jsStr = "onClick=\"openTrigoPopupWin('"+url+"'); return false;\"";
								String removeStr = UtilBean.getSubmitButtonJS(mainnum, jsStr, false, null );
								out.println(UtilBean.showResult("Profile info for "+profileId +" ready at " + removeStr));
							}
						}catch (Throwable t){
							Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{ "Could not display popup" }), t);
						}

					ThreadResource.getResourceForCurrentThread().getDBContext().commit();
				  }
				  catch(Throwable t){
					// roll back on any failure
					ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
					t.printStackTrace();
					Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{ "Performance: rollback" }), t);
				  }
				  finally {
					ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
				  }
				  // Ends the Fuzao registration made at the start of the inner try. It runs
				  // whether the page rendered or failed.
				  FuzaoThread.unregisterThread();

			    }
					// Runs after cleanup and commit. A forward URL set in the GUI context during
					// rendering sends the user to that target instead of the rendered page.
					if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()){
						// The current user must be forwarded to a new area.
						// Save the forwarding URL and send this along.
						StringBuffer jspForwardUriParams = new StringBuffer( "" );


						 // Append the forward parameters (if any) as a query string.
									 HashMap paramHash = austinContext.getGUIContext().getJSPForwardParams();
						 // Keys and values are appended without encoding. A map {a=1, b=2} gives
						 // ?a=1&b=2, in the map's iteration order.
						 if (null != paramHash && paramHash.size() > 0 ){
					 int currDone = 0;
								Set es = paramHash.entrySet();
								Iterator it = es.iterator();
								 while( it.hasNext()) {
								     Map.Entry me = (Map.Entry)it.next();
					    String key = (String)me.getKey();
					    String val = (String)me.getValue();
					    if ( currDone == 0 ){
						    jspForwardUriParams.append("?"+key+"="+val+"");
						    currDone++;
					    }else {
						    jspForwardUriParams.append("&"+key+"="+val+"");
						    currDone++;
					    }
								}
					}

					// The UTF-8 bytes of the query string are re-read as ISO8859-1, so each byte
					// becomes one character in the forwarded URL.
					String jspForwardURL = austinContext.getGUIContext().getJSPForwardURL ( ) + new String( jspForwardUriParams.toString().getBytes("UTF-8"), "ISO8859-1");
								// Clear the forward URL in the context.
								austinContext.getGUIContext().setJSPForwardURL(null);
        // Discards the rendered page so only the forward target is sent. The forward URL was reset
        // to null first, so the stored target is used only once.
        out.clear();
        pageContext.forward( jspForwardURL );
        return;
    }

    out.write("\n");
    out.write("\n");
    out.write("\n");
  } catch( Throwable t ) {
    // Any buffered partial output is cleared before the container's error page takes over.
    if (out != null) {
      if (out.getBufferSize()!= 0) {
        out.clearBuffer();
      }
    }
    if (pageContext != null) {
      pageContext.handlePageException( t );
    }
  }
  finally {
    // Pops and releases any tag handlers left on the stack, then returns the page context to the
    // factory.
    while (!_jspx_limitedTags.empty()) {
      ((Tag)_jspx_limitedTags.pop()).release();
    }
    if (_jspxFactory != null) {
      _jspxFactory.releasePageContext(pageContext);
    }
  }
} // end of _jspService()

	/**
	 * Performs no setup. It is invoked through the flag check at the start of _jspService.
	 */
	public final void _jspx_init() throws JspException {}

	/**
	 * Static, so the init check is shared by every instance of this class.
	 */
	private static boolean _jspx_inited = false;
}
