/*
 * Renders an administration menu page for the page id held in subMenu. It binds the request to the
 * current AustinContext and forwards requests whose security context is not valid. Otherwise it
 * checks view access and Austin-only exposure, then writes the head, the session-timeout script, a
 * breadcrumb trail and a last-visited link. The body shows up to four sections, each gated by its
 * own access right, or a privilege warning when the earlier checks cleared the context's valid
 * flag. Perf-log spans, a server timer and a per-thread registration wrap this work, and the inner
 * finally block commits perf data in its own transaction. A forward URL set on the GUI context is
 * honored only after that cleanup.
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
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Servlet page whose only per-class state is the static subMenu id and the init flag; everything
 * else lives in locals of one request.
 */
public class access_parent extends HttpJspBase {


    /**
     * Page id passed to every context lookup below: URL, page id, menu, flags and activity log. It
     * also decides the special cases in the login and access checks, and 359 matches none of the
     * ids listed there.
     */
    static int subMenu = 359;

 /**
  * Shared by all requests; it turns true once the empty init hook has run.
  */
 private static boolean _jspx_inited = false;
 public final void _jspx_init() throws org.apache.jasper.runtime.JspException {}
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws java.io.IOException, ServletException {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        
      Stack _jspx_tagStack = new Stack();
        try {
            // The flag is tested again inside the lock so that a thread that waited does not
            // repeat the init after another thread has finished it.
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
            // The arguments give no error page URL, take part in the session, use an 8192-char
            // output buffer and turn autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
 
 
 
       out.write("<!---- Example Confidential\n");
 out.write("-- OCO Source Materials\n");
 out.write("-- 5724-I68.\n");
 // Header comment text is copied into the output as it stands.
 out.write("-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Example Corp. 2000, 2007 - All Rights Reserved.\n");
 out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n ");
 out.write("-- restricted by GSA ADP Schedule Contract with Example Corp.\n");
 out.write("-->\n\n");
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
	out.write("\n\n");

	// Replaces the content type set at page start with the configured charset. Only comments and
	// blank lines have been buffered before this, well under the 8192-char buffer, so nothing has
	// been flushed yet.
	response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

	out.write("\n\n");
	out.write("\n\n");
	
	// Binds this request to the current context before that context is read on the next line.
	HTTPUtils.setRequestCtxToCurrent(request);
	
	AustinContext acontext = AustinContext.getCurrentContext();

	out.write("\n\n<html ");
	// Right-to-left locales get dir=RTL on the html element.
	if(LocaleUtils.isBidiRegion(acontext.getLocaleContext().getLocale()))
		out.write(" dir=\"RTL\" ");
	out.write(">\n");

    boolean displayProfile = true;

	// if looks like a login again request.
	String login = StringUtils.checkString(request.getParameter("trigo_login"), null);
	// When trigo_login is present, the context is rebuilt from this request before its security
	// state is checked.
	if(null != login) {
		acontext.initializeContextFromRequest(request);
	}

	// not logged in: remember where to return to and forward to the login page
	if (!acontext.getSecurityContext().isValid())
	{
		String url = null;
		// Because subMenu is 359, the return URL, including the query string, is recorded only
		// when trigo_login was sent. Otherwise a null forward URL is stored.
		if (subMenu == 307 || null != login) {
			url = request.getRequestURI()+"?"+request.getQueryString();
		}
		acontext.getGUIContext().setJSPForwardURL(url);
		
		out.write("\n");
// Buffered output is discarded so the forward starts clean. The return stops all further writing,
// but the outer finally still releases the page context.
out.clear();
        pageContext.forward(Tools.getURL(271) + "" );

		return;
	}
	// Its finally block runs DB cleanup, closes the perf span and unregisters the thread, whether
	// the page renders, fails or is about to forward.
	try {
			// Paired with FuzaoThread.unregisterThread in the finally block below. The perf log is
			// reset so that this page's spans start from an empty log.
			FuzaoThread.registerJSP( acontext.getPageURL( subMenu ) );
			ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
			ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+acontext.getPageURL(subMenu));
		
		// The view right is looked up by the page id plus "__view". For example, a page id P
		// yields the action named "P__view".
		int nType = ObjectActionInfo.getObjectActionId(	acontext.getPageId( subMenu )+ "__view" );
		
		boolean bAllowed = acontext.getSecurityContext().hasAccess( nType );
		// enterprise, pane and server pages are always viewable
		if (ObjectActionInfo.getObjectActionName(nType).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
			ObjectActionInfo.getObjectActionName(nType).endsWith("PANE__view") ||
			ObjectActionInfo.getObjectActionName(nType).endsWith("SERVER__view")
		) {
			bAllowed = true;
		}
		
		// Apart from the listed page ids, which are never blocked here, this reduces to !bAllowed,
		// and subMenu 359 is not among them.
		boolean bNoAccess = subMenu != 87
				&& subMenu	!= 272
				&& !bAllowed
				&& subMenu != 222
				&& subMenu != 332
				&& subMenu != 287
				&& subMenu != 272;
				
		// Blocks pages flagged Austin-only for users whose context is not Austin.
		boolean bNoExposure = acontext.getPageAustinOnlyFlag(subMenu) && !acontext.isAustin();
		
		// Page ids starting with HELP_ (indexOf is 0) are never invalidated. Other blocked pages
		// are not stopped here; they get the warning body further down.
		if((bNoAccess || bNoExposure) 
				//help topics will be preceded with HELP_
				&& acontext.getPageId( subMenu ).indexOf("HELP_") != 0) {
			acontext.setValid(false);
		}
		
		acontext.getGUIContext().setCurrentSubMenu(subMenu);
		
		int company_id = acontext.getCompanyId();

			out.write("\n\n");
 out.write("\n");
 out.write("\n");
 out.write("<!--\n");
 out.write("-- Example Confidential\n");
 out.write("-- OCO Source Materials\n");
 out.write("-- 5724-I68.\n");
 out.write("-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n");
 out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
 out.write("-- restricted by GSA ADP Schedule Contract with Example Corp.\n");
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


			String fontGB18030CQ8113 = "";
			// Only the value "on" enables the font style; a missing setting defaults to "off". The
			// style is injected into the popup cell markup of the show script.
			if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
			{
				fontGB18030CQ8113 = "style=\"font-family:\u5b8b\u4f53-18030\"";
			}
	//added for enabling popup showing help when the mouse is moving over the text box or the pull-down menu
	
	out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
	out.write("\n<script language=\"JavaScript\">\n");
	out.write("var pagectx = new Object();\n");
	out.write("var oPopup = window.createPopup();\n");
	out.write("\n");
	out.write("function show(obj)\n");
	out.write("{   \n");
	out.write("    \n");
	out.write("    var display='<table><tr><td nowrap ");
	out.print(fontGB18030CQ8113);
	out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n");
	out.write("\n");
	out.write("    var selectedIndex = obj.selectedIndex;\n");
	out.write("\n");
	out.write("    // If nothing is selected the index will be -1\n");
	out.write("    // which we don't want to attempt to retrieve the text for...\n");
	out.write("    if (selectedIndex >= 0)\n");
	out.write("    {\n");
	out.write("        display+=obj.options[obj.selectedIndex].text;\n");
	out.write("    }\n");
	out.write("\n");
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
	out.write("    oPopup.hide(); \n");
	out.write("    \n");
	out.write("    var lefter2 = event.offsetY+0;\n");
	out.write("    var topper2 = event.offsetX+0; \n");
	out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
	out.write("}\n");
	out.write("</script>\n");
	out.write("\n");
	out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
	out.write("");

		// Stopped near the end of the page, and its difference is reported as server time in
		// milliseconds.
		AustinTimer timer = new AustinTimer();

		// optional locale override given as language_country_variant
		String locExt = request.getParameter("locale");
		// Empty, missing and literal "null" values leave the locale alone. For example, "fr_CA"
		// gives language "fr", country "CA" and variant "", and a bare "de" leaves country and
		// variant empty.
		if(null != locExt && !locExt.equals("") && !locExt.equals("null")) {
			String country = "";
			String language = "";
			String variant = "";
			StringTokenizer tok = new StringTokenizer(locExt, "_");
			if(tok.hasMoreTokens()) {
				language = tok.nextToken();
				if(tok.hasMoreTokens()) {
					country = tok.nextToken();
					if(tok.hasMoreTokens()) {
						variant = tok.nextToken();
					}
				}
			}
			Locale locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
			// A null closest match keeps the current locale.
			if(locale != null) {
				acontext.getLocaleContext().setLocale(locale);
			}
		}
	
		//Log User activity
		if((1 &
		acontext.getSecurityContext().getLogFlag()) == 1)
		{
			int activityUserId = acontext.getSecurityContext().getUserId();
			// Austin users are logged against the context's company id; other users are logged
			// against their security context's company.
			int activityCompanyId = acontext.isAustin() ? company_id : acontext.getSecurityContext().getCompanyId();
			GenSecLogUseractivityTable.insert(
				ThreadResource.getResourceForCurrentThread().getDBContext(),
				new GenSecLogUseractivity(activityUserId, activityCompanyId, subMenu, new java.util.Date()) );
		}

		acontext.getLocalContext().setPage(subMenu);
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+acontext.getPageURL(subMenu));
		
		// The look is rebuilt before its stylesheet is printed further down, so a requested
		// display_look takes effect on this same page.
		if (null != request.getParameter("display_look"))
		{
			acontext.getGUIContext().buildLook(request.getParameter("display_look"));
		}

	
	out.write("\n\n<html ");
	if(LocaleUtils.isBidiRegion(acontext.getLocaleContext().getLocale()))
		out.write(" dir=\"RTL\" ");
	out.write(">\n");
	out.write("<head>\n");
	out.write("<title>");
	// The title comes from the page id, not from the request.
	out.print(Tools.displayTitle(subMenu));
	out.write("</title>\n");
	out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
	out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
	out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
	out.print(Const.CHARSET_VALUE);
	out.write("\">\n");
	out.write("\n");
	out.print( UtilBean.getHeadFont() );
	out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

	out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
	out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
	out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
	out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
	out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
	out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
	out.write("\n");
	out.write("<script>\n");
	out.write("function nyi() { alert('not yet implemented');}\n");
	out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
	out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
	out.write("Menu.prototype.showTimeout = 250;\n");
	out.write("Menu.prototype.closeTimeout = 250;\n");
	out.write(" \n");
	// The script wraps the client menu's destroy so that errors thrown during menu teardown are
	// swallowed instead of stopping the page script.
	out.write("Menu.prototype.__original_destroy = Menu.prototype.destroy;\n");
	out.write("\n");
	out.write("Menu.prototype.destroy = function () {\n");
	out.write("     try {\n");
	out.write("      this.__original_destroy();\n");
	out.write("     } catch(e) { // ignore any exception that might be");
	out.write("thrown\n");
	out.write("     }\n");
	out.write(" };\n");
	out.write("</script>\n");
	out.write("\n\n");

	out.write("\n\n");
	out.print( acontext.getGUIContext().getLook().getStyleSheet() );
	out.write("\n\n");
	out.print( UtilBean.getAppFont() );
	out.write("\n\n");
	out.write("");

// The setting is in seconds, with 1800 as the fallback argument. With 1800, warnTime is 300, so
// the timers fire at (1800-300)*1000 = 1500000 ms, and the message receives 300/60 = 5.
int timeOut = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);//In seconds
int warnTime = timeOut/6;//In seconds

	out.write("\n");
	out.write("<script language=\"JavaScript\">\n");
	out.write("\n");
	out.write("\n");
	out.write("    setLastPostTime();\n");
	out.write("    \n");
	out.write("    if (parent){\n");
	out.write("            parent.top.lastPostTime = (new Date()).valueOf();\n");
	out.write("        }//This will take care of any child and parent frame timer issues.\n");
	out.write("    if (opener){\n");
	out.write("            opener.top.lastPostTime = (new Date()).valueOf();\n");
	out.write("        }// This will take care of the scenario where current window is opened as a popup \n");
	out.write("    \n");
	out.write("    function resetTrigoSessionIE4()\n");
	out.write("    {\n");
	// The client check compares time since the last post with the warning threshold. At or past
	// it, the user is asked to confirm, a hidden form is submitted to keep the session and the
	// check is re-armed. Before it, the check is rescheduled for only the remaining milliseconds.
	out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
	out.write("        if (timeSinceLastPost >= ");
	out.print((timeOut-warnTime)*1000);
	out.write(")\n");
	out.write("        {\n");
	out.write("            if (window.confirm(\"");
	out.print( acontext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {warnTime/60 + ""}) );
	out.write("\"))\n");
	out.write("            {\n");
	out.write("                var f = document.reset_session_form;\n");
	out.write("                f.submit();\n");
	out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((timeOut-warnTime)*1000);
	out.write(");\n");
	out.write("            }\n");
	out.write("        }\n");
	out.write("        else\n");
	out.write("        {\n");
	out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((timeOut-warnTime)*1000);
	out.write("-timeSinceLastPost);\n");
	out.write("        }\n");
	out.write("    }\n");
	out.write("\n");
	// Browsers other than IE4 open a small centered popup that writes its own confirm script and
	// form, then closes it.
	out.write("    function resetTrigoSessionPopup(a) {\n");
	out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
	out.write("        if (timeSinceLastPost >= ");
	out.print((timeOut-warnTime)*1000);
	out.write(")\n");
	out.write("        {\n");
	out.write("            h = 100;\n");
	out.write("            w = 100;\n");
	out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
	out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
	out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
	out.write("\n");
	out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
	out.write("            reset_session_window.document.writeln('<html><body>');\n");
	out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
	out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
	out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
	out.print( acontext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {warnTime/60 + ""}) );
	out.write("\"))');\n");
	out.write("            reset_session_window.document.writeln('    {');\n");
	out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
	out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((timeOut-warnTime)*1000);
	out.write(");');\n");
	out.write("            reset_session_window.document.writeln('    }');\n");
	out.write("            reset_session_window.document.writeln('<\\/script>');\n");
	out.write("            reset_session_window.document.writeln('</body></html>');\n");
	out.write("            reset_session_window.close();\n");
	out.write("        }\n");
	out.write("        else\n");
	out.write("        {\n");
	out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((timeOut-warnTime)*1000);
	out.write("-timeSinceLastPost);\n");
	out.write("        }\n");
	out.write("    }\n");
	out.write("\n");
	out.write("    if (IE4)\n");
	out.write("    {\n");
	out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
	out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
	out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
	out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((timeOut-warnTime)*1000);
	out.write(");\n");
	out.write("    }\n");
	out.write("    else\n");
	out.write("    {\n");
	out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((timeOut-warnTime)*1000);
	out.write(");\n");
	out.write("    }\n");
	out.write("</script>\n");
	out.write("\n");
	out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
	out.write("\n");
	out.print(UtilBean.getToolbarPos());
	out.write("\n\n");
	out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
	
	out.write("<style type=\"text/css\">\n");
	out.write(".coolButton {width: 20; height: 20; margin: 1px;}\n");
	out.write("</style>\n\n");
	out.write("</head>\n");
	out.write("\n");
	out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
				// The breadcrumb cells are built in id and wrapped in a one-row table in html. The
				// result is later written into a script string.
				StringBuffer html = new StringBuffer();
				StringBuffer id = new StringBuffer();
				TopMenu2 tmp = acontext.getMenu(subMenu);
				IColorScheme scheme = acontext.getGUIContext().getColorScheme(tmp.getColorSchemeName());
				html.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	// Breadcrumb trail: the current page is marked up with its main page name,
	// each parent menu is prepended as a link followed by a separator.
	id.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	id.append("<b><font color='#111111'>");
	id.append(tmp.getMainPageName());
	id.append("</font></b></td>");
	

				// Each step moves up one parent and puts that parent's link and a separator in
				// front of the cells built so far. For a chain C, B, A with A at the top, the
				// result reads A link, separator, B link, separator, C.
				while (tmp.getParentMenu() != null)
				{
					tmp = tmp.getParentMenu();
					String label = "";

					// Only a menu with no parent uses getName; intermediate menus use their main
					// page name.
					if (null == tmp.getParentMenu())
					{
					//This is any toplevel paths.
					//use TopMenu2.getName() for multilingual support
					label = tmp.getName();
					}
					else //this is not toplevel paths.
					{
					label = tmp.getMainPageName();
					}

					StringBuffer crumb = new StringBuffer();
					crumb.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
					crumb.append(acontext.getPageURL(tmp.getMainPageId()));
					crumb.append("'><b><font color='#111111'>");
					crumb.append(label);
					crumb.append("</font></b></a></td>");
					crumb.append("<td valign='middle'>" + scheme.getSeparatorImgTag() + "</td>");
					crumb.append(id);
					id = crumb;
				}
				html.append(id);
				html.append("</tr></table>");


	out.write("\n\n");
	out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n");
	out.write("\n");
	out.write("<script language='JavaScript'>\n");
	out.write("\n");
	out.write("var page_bookmark_mylinks_extra = '';\n");
	out.write("var page_bookmark_mylinks_title = '';\n");
	out.write("var page_bookmark_mylinks_submenu_id = '';\n");
	out.write("var page_bookmark_mylinks_groupid = '';\n");
	// register the page (with its request parameters) as a last visited link
	if(acontext.getPageAddFlag(subMenu) || 
			acontext.getPageBookmarkableFlag(subMenu)) {
		StringBuffer url = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
		url.append(acontext.getPageURL(subMenu));
		Enumeration enu = request.getParameterNames();
		// Names and values are UTF-8 URL-encoded, in the order the request enumerates them. For
		// example, a=1 and b="x y" become ?a=1&b=x+y. Only the first value of a multi-valued
		// parameter is kept.
		if(enu.hasMoreElements()) {
			url.append("?");
			String key = (String)enu.nextElement();
			url.append(URLEncoder.encode(key, "UTF-8"));
			url.append("=");
			// String.valueOf turns a null value into the text "null" instead of throwing.
			url.append(URLEncoder.encode(String.valueOf(request.getParameter(key)), "UTF-8"));
			while(enu.hasMoreElements()) {
				url.append("&");
				key = (String)enu.nextElement();
				url.append(URLEncoder.encode(key, "UTF-8"));
				url.append("=");
				url.append(URLEncoder.encode(String.valueOf(request.getParameter(key)), "UTF-8"));
			}
		}
		url.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
		url.append(acontext.getPageTitle(subMenu));
		url.append("</td></a>");
		String link = url.toString();
		
	out.write("\n   page_bookmark_mylinks_submenu_id = '");
	out.print(acontext.getPageId(subMenu));
	out.write("';\n");
	// The script walks three frame levels from the top window and calls addLink only when each
	// frame and the LastVisitedModule instance exist. Pages shown outside that frame layout skip
	// it silently.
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
	out.print(subMenu);
	out.write("', '");
	// The link markup contains quotes, so it is escaped for the single-quoted script string.
	out.print(StringUtils.escapeForJS(link));
	out.write("');\n");
	out.write("           }\n");
	out.write("        }\n");
	out.write("    }\n");
	out.write("");
	}
	
	out.write("\n\n");
	out.write("if (window.parent)\n");
	out.write("{\n");
	out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
	out.write("    {\n");
	// The breadcrumb markup uses only single-quoted attributes, which lets it sit inside this
	// double-quoted script string.
	out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
	out.print(html.toString());
	out.write("\";\n");
	out.write("    }\n");
	out.write("}\n");
	out.write("\n");
	out.write("</script>\n");
	out.write("\n");

		// Hidden fields expose both the numeric page id and its string id to client scripts.
		out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
		out.println("<input type=hidden name=pageStr value='"+acontext.getPageId( subMenu)+"'>");
		// Closes the header span begun before the head was written and opens the body span, which
		// is closed after the body branch.
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+acontext.getPageURL(subMenu));
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+acontext.getPageURL(subMenu));
		// A false flag here means the access or exposure check failed. The warning replaces the
		// body, and the flag is set back to true so the invalid state is not carried by the
		// context past this page.
		if ( !acontext.isValid())
		{
			out.println( acontext.getGUIContext().getLook().startParagraph(subMenu, acontext.getMessage( ResourceList.ADMIN_INFO_WARNING), -1));
			out.println(acontext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
			out.println( acontext.getGUIContext().getLook().endParagraph());
			  acontext.setValid(true);
		}
		else
		{
	out.write("\n\n");
	out.write("<script>\n");
	out.write("function smartrenderer()\n");
	out.write("{\n");
	out.write("  this.SYNC_FAIL_JS = \"");
	out.print( acontext.getJavaScriptMessage(1974));
	out.write("\";\n");
	out.write("  this.ITEM_MODIFIED_JS = \"");
	out.print( acontext.getJavaScriptMessage(9678));
	out.write("\";\n");
	out.write("  return this;\n");
	out.write("}\n");
	out.write("\n");
	out.write("var  SMARTRENDERER = smartrenderer();\n");
	out.write("\n");
	out.write("//to indicate if current user is in bidi region. \n");
	out.write("var isBidiUser = ");
	// This is the same bidi test used for the html dir attribute, exposed to client scripts.
	out.print(LocaleUtils.isBidiRegion(acontext.getLocaleContext().getLocale()) ? "true" : "false");
	out.write(";\n");
	out.write("\n");
	out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
	out.write("//input more chars and then convert them to the final string.\n");
	out.write("var ignoreLengthCheck = ");
	// The flag depends only on the configured default locale string equaling "ja_JP", not on the
	// user's locale.
	out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");

	out.write(";\n");
	out.write("\n");
	out.write("</script>\n");

	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	
	// Built from the request and printed after the sections as the back table.
	BackLink helpHomePage = new BackLink(request);
	
	out.write("\n");
	
	//access console
	if (acontext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTG_ACCESS_CONSOLE__view)) {
	
	out.write("\n");
	out.print(acontext.getGUIContext().getLook().startParagraph(69, acontext.getPageTitle(69),69, request));
	out.print(acontext.getPageDescription(69));
	out.write("\n");
	out.print(acontext.getGUIContext().getLook().endParagraph());
	out.write("\n");
	
	}
	
	out.write("\n");
	
	//privilege viewer
	if (acontext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTG_ACCESS_PRV__view)) {
	
	out.write("\n");
	out.print(acontext.getGUIContext().getLook().startParagraph(62, acontext.getPageTitle(62),62, request));
	out.print(acontext.getPageDescription(62));
	out.write("\n");
	out.print(acontext.getGUIContext().getLook().endParagraph());
	out.write("\n");
	}
	
	out.write("\n");
	
	//access console
	if (acontext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_ACCESS_CONSOLE__view)) {
	
	out.write("\n");
	out.print(acontext.getGUIContext().getLook().startParagraph(70, acontext.getPageTitle(70),70, request));
	out.print(acontext.getPageDescription(70));
	out.write("\n");
	out.print(acontext.getGUIContext().getLook().endParagraph());
	out.write("\n");
	
	}
	
	out.write("\n");
	
	//privilege viewer
	if (acontext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_ACCESS_PRV__view)) {
	
	out.write("\n");
	out.print(acontext.getGUIContext().getLook().startParagraph(63, acontext.getPageTitle(63),63, request));
	out.print(acontext.getPageDescription(63));
	out.write("\n");
	out.print(acontext.getGUIContext().getLook().endParagraph());
	out.write("\n");
	}
	
	out.write("\n");
	out.print(helpHomePage.displayBackTable());
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n<!-- start footer -->\n\n");
			
		}
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+acontext.getPageURL(subMenu));
	out.write("\n\n<script>\n");
	out.write("if (null != initialTime)\n");
	out.write("{\n");
	out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
	out.write("}\n");
	
		// Timing errors are printed and swallowed so they cannot replace the finished page with
		// the error redirect. The same difference is also recorded per page id in
		// AustinPerformance.
		try {
			timer.stop();
			out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

			AustinPerformance.update(subMenu, timer.getDiff());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	
	out.write("\n");
	out.write("// alert(sPerformance);\n");
	out.write("</script>\n\n");

		// The bottom row is written after the client and server timing script and before the body
		// closes.
		out.println(acontext.getGUIContext().getLook().displayBottomRow(subMenu));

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

} catch(Throwable e) {

	// The default error output is a script that sends the top window to a fixed URL, passing the
	// user's locale setting, or an empty value when that setting is absent.
	String redirectErrorMsg = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71)+ "?locale=" + 
	StringUtils.checkString(acontext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),
		"") + "\"\n" +
	"</script>\n";

	try{
		// AustinExceptions are not logged here; every other throwable is logged with its stack
		// trace.
		if( !(e instanceof AustinException)){
			Logger.getLogger("jsp.footer").error(acontext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), e);	
		}
		//user can only see exception in jsp when the value of "exception_visible" property is "true" AND he
		//is from austin.

		if("true".equals(Configuration.getValue("exception_visible", ""))&& acontext.isAustin()){
			CharArrayWriter cw = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(cw);
			e.printStackTrace(pw);		
			redirectErrorMsg = UtilBean.showError(cw.toString());
			pw.close();
		}
	}
	catch(Throwable t){
	}finally{
		out.println(redirectErrorMsg);
	}

} finally {
	try {
		// The request's DB work is cleaned up before perf data is written, so that the perf dump
		// and commit run in a separate transaction.
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+acontext.getPageURL(subMenu));
		
	// perf data is committed in its own transaction
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		
		// The dump returns the id that the profile link uses to fetch this run's data.
		int id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
		try {
			boolean displaypopup = displayProfile;
			// The profile button appears only when the session holds a PERF_POPUP entry;
			// displayProfile is true throughout this page.
			if(acontext.getSessionContext().getFromSession("PERF_POPUP") != null && displaypopup )
			{
				String perfURL = Tools.getURL(227);
				perfURL += "?profile_id=" + id;
				String perfHTML = UtilBean.getSubmitButtonJS(
						"<b><u> Page Profile </u></b>", 
						"onClick=\"openTrigoPopupWin('" + perfURL + "'); return false;\"", 
						false, // Ajax disabled
						null);	// No Ajax callback
				out.println(UtilBean.showResult("Profile info for " + id + " ready at " + perfHTML));
			}
		} catch (Throwable e){
			Logger.getLogger("jsp.footer").error(acontext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), e);	
		}
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	} catch (Throwable e) {
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		e.printStackTrace();
		Logger.getLogger("jsp.footer").error(acontext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), e);	
	} finally {
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}

	// Releases the registration made when the page began, after all DB work is finished.
	FuzaoThread.unregisterThread();
}
			// Runs after the inner cleanup, so a forward requested during rendering replaces the
			// page only once perf data is committed.
			if (null != acontext && null != acontext.getGUIContext() && acontext.getGUIContext().isJSPForwardSet())
			{
				StringBuffer urlParams = new StringBuffer("");
				HashMap paramList = acontext.getGUIContext().getJSPForwardParams();
				
				// Entries are joined in HashMap order, with "?" before the first and "&" before
				// the rest. For example, a=1 and b=2 give ?a=1&b=2 or ?b=2&a=1. Keys and values
				// are appended without encoding.
				if (null != paramList && paramList.size() > 0)
				{
					int indx = 0;
					for (Iterator iter = paramList.entrySet().iterator(); iter.hasNext(); )
					{
						Map.Entry mapEntry = (Map.Entry)iter.next();
						String key = (String)mapEntry.getKey();
						String value = (String)mapEntry.getValue();
					
						if (indx == 0)
						{
							urlParams.append("?" + key + "=" + value + "");
						}
						else
						{
							urlParams.append("&" + key + "=" + value + "");
						}
						indx++;
					}
				}
				
				// The UTF-8 bytes of the query string are reread as ISO8859-1, so each non-ASCII
				// character becomes one char per byte. For example, é becomes two chars, while
				// ASCII text is unchanged.
				String rURL = acontext.getGUIContext().getJSPForwardURL() + new String(urlParams.toString().getBytes("UTF-8"), "ISO8859-1");
				// The forward URL is cleared before forwarding, so later pages sharing this GUI
				// context do not forward again.
				acontext.getGUIContext().setJSPForwardURL(null);
				out.clear();
                            pageContext.forward(rURL);
				return;
			}
            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
        // Output already buffered is dropped so the error page handling starts with an empty
        // buffer.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Tags still on the stack are released, and the page context is returned to the factory
        // even when the page forwarded or failed.
        while (!_jspx_tagStack.empty()) {
            ((Tag) _jspx_tagStack.pop()).release();
        }
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
    }
    
}
