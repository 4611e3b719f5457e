/*
 * Renders an HTML index page for menu entry 110. For each category-related page the user may view,
 * it lists a titled paragraph with that page's description, followed by a back-link table. The
 * request handler makes the request context current and forwards logged-out users away. It then
 * checks view access, logs activity when asked, and writes a header with session-timeout scripts
 * and a breadcrumb built from the menu's parent chain. After the body it reports server time. A
 * finally block cleans up, commits or rolls back the thread's database context, and dumps the
 * performance log. Any JSP forward stored on the GUI context is followed last.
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

/**
 * Page servlet whose whole output comes from _jspService. The static subMenu value selects the
 * menu entry whose id, URL, title and access rules drive every context lookup.
 */
public class cat_content extends HttpJspBase
{
    // a user defined variable

    static int subMenu = 110;

    /**
     * Guards the one-time call to _jspx_init. It is static, so the call happens once per loaded
     * class rather than once per instance.
     */
    private static  boolean _jspx_inited = false;

    /**
     * Empty initialiser, run once before the first request is served.
     */
    public final void _jspx_init() throws JspException
    {
    }

    /**
     * Serves every request. The outer catch clears unflushed output and passes any Throwable to
     * handlePageException. The outer finally releases pushed tags and returns the page context to
     * the factory.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        // These start as null so the outer catch and finally can tell whether setup got far enough
        // to need cleanup.
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

        // Tags pushed here are popped and released in the outer finally, last pushed first.
        Stack _jspx_resourceInjector = new Stack();

        try {
            // Double-checked so that only the first request to arrive pays for the synchronized
            // block. Later requests skip it once the flag is set.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This first content type is replaced once Const.CHARSET_VALUE is set below. That is
            // still allowed because nothing has been committed from the buffer yet.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a session, an 8192-character buffer and autoflush. The later out.clear()
            // before a forward only works while nothing has been flushed. Once more than 8192
            // characters have been written, the buffer has already been sent and clear() throws
            // IOException, which the outer catch handles.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

out.write("<!---- Acme Inc. Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Acme Inc. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Inc.\n-->\n\n");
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
// Overrides the ISO-8859-1 type with the configured charset. The meta tag written in the head
// repeats the same value.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
out.write("\n\n");
out.write("\n\n");

	// Must run before getCurrentContext so the returned context reflects this request rather than
	// whatever the thread last held.
	HTTPUtils.setRequestCtxToCurrent(request);
    AustinContext context = AustinContext.getCurrentContext();

out.write("\n\n<html ");

	// Users in a bidirectional-script region get right-to-left layout on the html element.
	if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()))
	{
		out.write(" dir=\"RTL\" ");
	}

out.write(">\n");

	boolean noSecurity    = false;
	boolean profile       = true;

	// null is the fallback given to checkString, so TRIGO_LOGIN is non-null only when the
	// trigo_login parameter yields a value.
	String TRIGO_LOGIN = StringUtils.checkString(request.getParameter("trigo_login"), null);

	if (null != TRIGO_LOGIN)
	{
	    // if trigo_login is set, that means, we just logged in.

	    // initialize the context.
	    context.initializeContextFromRequest(request);
	}

	// Logged out condition
	if (!context.getSecurityContext().isValid())
	{
		String originalURL = null;
		// Since subMenu is never 307, the original URL is kept only right after a login. In every
		// other case the forward URL is set to null, which clears any earlier target.
		if((subMenu == 307) || (TRIGO_LOGIN != null))
		{
			originalURL = request.getRequestURI() + "?" + request.getQueryString();
		}

		context.getGUIContext().setJSPForwardURL(originalURL);

out.write("\n");
 // The return skips the inner try entirely, so its DB cleanup and thread unregistering do not run
 // on this path. The outer finally still releases the page context.
 out.clear(); pageContext.forward(Tools.getURL(271) + ""); return; 
	}

    try
    {
        // Pairs with FuzaoThread.unregisterThread in the finally block below, which runs however
        // the body ends.
        FuzaoThread.registerJSP(context.getPageURL(subMenu));

        String securityPageId;

        // reset performance timer.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        // The "Page::" timer opened here is closed in the finally block, after the DB context is
        // cleaned up.
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(subMenu));

        securityPageId = context.getPageId(subMenu);

        // The page's view action is looked up by appending "__view" to its page id.
        int objectActionId = ObjectActionInfo.getObjectActionId(securityPageId + "__view");

        boolean hasAccess = context.getSecurityContext().hasAccess(objectActionId);

        // Grants access regardless of the security context for the enterprise page and for any
        // action whose name ends in PANE__view or SERVER__view.
        if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
        || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
        || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
        {
            hasAccess = true;
        }

        // These pages are accessible regardless of the page access rights.
        if (subMenu != 87 && subMenu != 272
            && !hasAccess && subMenu != 222 && subMenu != 332 && subMenu != 287
            && subMenu != 272)
        {
                noSecurity=true;
        }

        // Pages flagged for one kind of user are denied to others even when the view action allows
        // them.
        if (context.getPageAustinOnlyFlag(subMenu) && !context.isAustin())
        {
                noSecurity=true;
        }

        // Without access the context is marked invalid, except for help pages.
        if (noSecurity && context.getPageId(subMenu).indexOf("HELP_")!=0)
        {
              // An invalid context makes the body print a privilege warning instead of the page
              // content. The flag is set back to true right after that warning.
              context.setValid(false);
        }

        // Set the current menu.
        context.getGUIContext().setCurrentSubMenu(subMenu);

        // Captured here and used as the company for activity logging when context.isAustin() is
        // true.
        int companyIDPar = context.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!--\n");
out.write("-- Acme Inc. Confidential\n");
out.write("-- OCO Source Materials\n");
out.write("-- 5724-I68.\n");
out.write("-- (C) Copyright Acme Inc. 2000, 2004 - All Rights Reserved.\n");
out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
out.write("-- restricted by GSA ADP Schedule Contract with Acme Inc.\n");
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

    // Stays empty unless the GB18030_enabled setting is exactly "on"; a missing setting counts as
    // "off". When enabled, a font family is added to the popup cell's markup.
    String datafontStyle = "";
    if (Configuration.getValue("GB18030_enabled","off").equals("on"))
    {
        datafontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
    }

out.write("\n\n");
// Starts the client-side clock. It is reassigned a few lines later, and the footer script measures
// client time from that later value.
out.write("<script>var initialTime = (new Date()).valueOf();</script>\n\n");
out.write("\n");
out.write("<script language=\"JavaScript\">\n");
out.write("var pagectx = new Object();\n");
// createPopup is an Internet Explorer window API. show() first draws the popup at zero width to
// read its scrollWidth, then reopens it at that width beside the pointer.
out.write("var oPopup = window.createPopup();\n");
out.write("\n");
out.write("function show(obj)\n");
out.write("{   \n");
out.write("    \n");
out.write("    var display='<table><tr><td nowrap ");
out.print( datafontStyle );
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

    // getDiff on this timer gives the "Server (ms)" figure and the value passed to
    // AustinPerformance after the body. It is created after the login and access checks.
    AustinTimer metricsTimer = new AustinTimer();

    // The empty string and the literal "null" are treated as no locale at all.
    String sessionLocale = request.getParameter("locale");
    if (null != sessionLocale &&
        !sessionLocale.equals("") &&
        !sessionLocale.equals("null"))
    {
        String language = "";
        String country = "";
        String variant = "";

        // StringTokenizer skips empty tokens. "en_US_POSIX" gives en, US and POSIX, and "fr" gives
        // fr with empty country and variant. "_US" gives language "US", because the leading
        // underscore produces no token.
        StringTokenizer st = new StringTokenizer(sessionLocale, "_");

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

        //
        // Get the closest locale that matches the locale values passed in.
        //
        Locale closestMatch = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);

        // If a match was found, then set the locale.
        if (closestMatch != null)
        {
            // Without a close match the session locale is left unchanged. A change here affects
            // messages written from this point on; the first html tag's direction has already been
            // written.
            context.getLocaleContext().setLocale(closestMatch);
        }
    }

    // Only bit 0 of the log flag matters. A flag of 3 logs the visit, while 2 does not.
    int uaFlag = context.getSecurityContext().getLogFlag();
    if ((1 & uaFlag) == 1)
    {
        // Log user activity.
        int userId = context.getSecurityContext().getUserId();
        int tempCompanyId;

        // Users for whom isAustin() is true are logged under the context's company id. Everyone
        // else is logged under the company of their own security context.
        if (context.isAustin())
        {
            tempCompanyId = companyIDPar;
        }
        else
        {
            tempCompanyId = context.getSecurityContext().getCompanyId();
        }

        // The row goes through the thread's DB context, so it is committed or rolled back together
        // with everything else in the finally block.
        GenSecLogUseractivityTable.insert(
            ThreadResource.getResourceForCurrentThread().getDBContext(),
            new GenSecLogUseractivity(userId, tempCompanyId, subMenu, new java.util.Date()));
    }

    // set the context.
    context.getLocalContext().setPage(subMenu);

    // The header timer is closed right after the breadcrumb and hidden inputs, before the body
    // timer starts.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(subMenu));

    // A display_look parameter rebuilds the GUI look before its style sheet is printed into the
    // head.
    if(null != request.getParameter("display_look"))
    {
        String new_look = request.getParameter("display_look");
        // build the new look.
        context.getGUIContext().buildLook(new_look);
    }

out.write("\n\n");
out.write("<html ");

	if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()))
	{
		out.write(" dir=\"RTL\" ");
	}

out.write(">\n");
out.write("<head>\n");
out.write("<title>");
// The title text comes from Tools.displayTitle for this page id.
out.print( Tools.displayTitle(subMenu));
out.write("</title>\n");
out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n");
out.write("\n");
out.print( UtilBean.getHeadFont() );
out.write("\n");
out.write("<script src=\"/js/tools.js\"></script>\n");
out.write("\n");
out.write("\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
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
out.write("Menu.prototype.__original_destroy = Menu.prototype.destroy;\n");
out.write("\n");
out.write("Menu.prototype.destroy = function () {\n");
out.write("     try {\n");
out.write("      this.__original_destroy();\n");
out.write("     } catch(e) { // ignore any exception that might bethrown\n");
out.write("     }\n");
out.write(" };\n");
out.write("</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.print( context.getGUIContext().getLook().getStyleSheet());
out.write("\n");
out.write("\n");
out.print( UtilBean.getAppFont() );
out.write("\n");
out.write("\n");

    // A missing or non-numeric setting gives 1800 seconds. Integer division then gives a warning
    // of 300 seconds, so the timers below are set to (1800-300)*1000 = 1500000 ms and the message
    // shows 300/60 = 5 minutes. With 100 seconds, the warning is 16 seconds and the message shows
    // 0 minutes.
    int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval" ), 1800);
    int warning_duration = max_inactive_interval/6; //the warning is shown this many seconds before session timeout.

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
out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
out.write("        if (timeSinceLastPost >= ");
out.print( (max_inactive_interval-warning_duration)*1000 );
out.write(")\n");
out.write("        {\n");
out.write("            if (window.confirm(\"");
// The warning is inserted into a double-quoted JavaScript string as returned by getMessage.
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(warning_duration / 60) + ""}));
out.write("\"))\n");
out.write("            {\n");
out.write("                var f = document.reset_session_form;\n");
out.write("                f.submit();\n");
// When the user confirms, the hidden form is submitted to /blank.jsp and the check is armed again
// for the full interval. Otherwise it is re-armed only for the time left since the last post.
out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (max_inactive_interval-warning_duration)*1000 );
out.write(");\n");
out.write("            }\n");
out.write("        }\n");
out.write("        else\n");
out.write("        {\n");
out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (max_inactive_interval-warning_duration)*1000 );
out.write("-timeSinceLastPost);\n");
out.write("        }\n");
out.write("    }\n");
out.write("\n");
out.write("    function resetTrigoSessionPopup(a) {\n");
out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
out.write("        if (timeSinceLastPost >= ");
out.print( (max_inactive_interval-warning_duration)*1000 );
out.write(")\n");
out.write("        {\n");
out.write("            h = 100;\n");
out.write("            w = 100;\n");
out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
out.write("\n");
// For browsers not marked as IE4, a small window centred on the screen carries the confirm script
// and the reset form. That window's script reschedules the check on its opener.
out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
out.write("            reset_session_window.document.writeln('<html><body>');\n");
out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(warning_duration / 60) + ""}));
out.write("\"))');\n");
out.write("            reset_session_window.document.writeln('    {');\n");
out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (max_inactive_interval-warning_duration)*1000 );
out.write(");');\n");
out.write("            reset_session_window.document.writeln('    }');\n");
out.write("            reset_session_window.document.writeln('<\\/script>');\n");
out.write("            reset_session_window.document.writeln('</body></html>');\n");
out.write("            reset_session_window.close();\n");
out.write("        }\n");
out.write("        else\n");
out.write("        {\n");
out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (max_inactive_interval-warning_duration)*1000 );
out.write("-timeSinceLastPost);\n");
out.write("        }\n");
out.write("    }\n");
out.write("\n");
// The IE4 branch writes a zero-size iframe and a form aimed at it, so confirming does not reload
// this page.
out.write("    if (IE4)\n");
out.write("    {\n");
out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (max_inactive_interval-warning_duration)*1000 );
out.write(");\n");
out.write("    }\n");
out.write("    else\n");
out.write("    {\n");
out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (max_inactive_interval-warning_duration)*1000 );
out.write(");\n");
out.write("    }\n");
out.write("</script>\n");
out.write("\n");
out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
out.write("\n");
out.print( UtilBean.getToolbarPos());
out.write("\n");
out.write("\n");
out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
out.write("\n");
out.write("<style type=\"text/css\">\n");
out.write(".coolButton {width: 20; height: 20; margin: 1px;}\n");
out.write("</style>\n");
out.write("\n");
out.write("</head>\n");
out.write("\n");
out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    StringBuffer jspLocation = new StringBuffer();
    StringBuffer separator = new StringBuffer();

    // The breadcrumb starts from this page's menu. The colour scheme is resolved once from that
    // menu and supplies the separator image for every level.
    TopMenu2 menuX = context.getMenu(subMenu);
    IColorScheme colorScheme = context.getGUIContext().getColorScheme(menuX.getColorSchemeName());

    jspLocation.append( "<table cellspacing=0 cellpadding=1 border=0> <tr> ");

    // The current page is the last cell: unlinked and stretched to 100% width.
    separator.append( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    separator.append( "<b><font color='#111111'>" );
    separator.append( menuX.getMainPageName() );
    separator.append( "</font></b></td>" );

    // Each pass climbs one level and puts a linked cell plus a separator in front of everything
    // built so far. For root A, parent B and current C, the result is A | B | C. A is shown by
    // getName, because only the root has no parent; B and C use their main page names.
    while (menuX.getParentMenu() != null)
    {
        menuX = menuX.getParentMenu();
        String menuName = menuX.getName();

        if (menuX.getParentMenu() != null)
        {
            // menus below the root show their main page name
            menuName = menuX.getMainPageName();
        }
        // preseperator keeps the cells built so far, so the new parent cell can be placed in front
        // of them.
        StringBuffer preseperator = separator;
        separator = new StringBuffer();
        separator.append( "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" );
        separator.append( context.getPageURL(menuX.getMainPageId()) );
        separator.append( "'><b><font color='#111111'>" );
        separator.append( menuName );
        separator.append( "</font></b></a></td>" );
        separator.append("<td valign='middle'>"+ colorScheme.getSeparatorImgTag() +"</td>");
        separator.append( preseperator );
    }

    jspLocation.append(separator);
    jspLocation.append("</tr></table>");

out.write("\n\n");
out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
out.write("<script language='JavaScript'>\n");
out.write("\n");
out.write("var page_bookmark_mylinks_extra = '';\n");
out.write("var page_bookmark_mylinks_title = '';\n");
out.write("var page_bookmark_mylinks_submenu_id = '';\n");
out.write("var page_bookmark_mylinks_groupid = '';\n");
// The link to this page is offered to the left frame only when the page is addable or
// bookmarkable.
if ( (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu)) ) {
StringBuffer myURL = new StringBuffer( "<a class=popupMenu target=rightframe href=\"" );
myURL.append( context.getPageURL(subMenu) );

// All request parameters are copied into the link, with names and values URL-encoded as UTF-8 and
// null values written as empty. For a=1 and b="x y", this gives ?a=1&b=x+y. Only the first value
// of a repeated parameter is kept, and the order is whatever the container enumerates.
Enumeration e = request.getParameterNames();
if (e.hasMoreElements())
{
    myURL.append( "?" );
    String sParameter = (String) e.nextElement();
    myURL.append( URLEncoder.encode(sParameter, "UTF-8") );
    myURL.append( "=" );
    myURL.append( URLEncoder.encode(StringUtils.checkString(request.getParameter(sParameter), ""), "UTF-8") );
    while (e.hasMoreElements())
    {
        myURL.append( "&" );
        sParameter = (String) e.nextElement();
        myURL.append( URLEncoder.encode(sParameter, "UTF-8") );
        myURL.append( "=" );
        myURL.append( URLEncoder.encode(StringUtils.checkString(request.getParameter(sParameter), ""), "UTF-8") );
    }
}

myURL.append( "\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" );
myURL.append( context.getPageTitle(subMenu) );
myURL.append( "</td></a>" );

    String addLink = myURL.toString();

out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(context.getPageId(subMenu));
// The nested frames are checked level by level, so the call is skipped silently when any frame or
// the LastVisitedModule instance is absent. escapeForJS keeps quotes in the link from ending the
// single-quoted argument.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print( StringUtils.escapeForJS(addLink) );
out.write("');\n           }\n        }\n    }\n");
}
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb markup uses single-quoted attributes. That keeps it from closing the
// double-quoted JavaScript string it is placed in.
out.print( jspLocation.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");
// Both the numeric page id and its string id are posted with any form on the page.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");out.println("<input type=hidden name=pageStr value='" + context.getPageId(subMenu) + "'>");
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(subMenu));
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(subMenu));

    // Without access only a warning is shown instead of the page body.
    if (!context.isValid())
    {
    // Shown instead of the body when the access checks cleared the context's valid flag.
    out.println(context.getGUIContext().getLook().startParagraph(
      subMenu, context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1) );
    out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
    out.println(context.getGUIContext().getLook().endParagraph());
    
    // Restores the flag the access check cleared, so it does not stay false after this page.
    context.setValid(true);

 } else { 
out.write("\n\n<script>\n");
out.write("function smartrenderer()\n");
out.write("{\n");
out.write("  this.SYNC_FAIL_JS = \"");
// Messages 1974 and 9678 are fetched already escaped for JavaScript and stored on the
// SMARTRENDERER object.
out.print( context.getJavaScriptMessage(1974) );
out.write("\";\n");
out.write("  this.ITEM_MODIFIED_JS = \"");
out.print( context.getJavaScriptMessage(9678) );
out.write("\";\n");
out.write("  return this;\n");
out.write("}\n");
out.write("\n");
out.write("var  SMARTRENDERER = smartrenderer();\n");
out.write("\n");
out.write("//to indicate if current user is in bidi region. \n");
out.write("var isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false" );
out.write(";\n");
out.write("\n");
out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
out.write("//input more chars and then convert them to the final string.\n");
out.write("var ignoreLengthCheck = ");
// This follows the server's default locale, not the user's, so every user gets the same value.
out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
out.write(";\n");
out.write("\n");
out.write("</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

        // Built from the request before the paragraphs. Its table is printed after them.
        BackLink back = new BackLink(request);

        
out.write("\n");
   // Each of the eight blocks below follows the same pattern: if the user may view the linked
   // page, print a paragraph headed by that page's title and linked by its id, containing its
   // description. Pages the user cannot view leave no trace.
   if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CATEGORY_TREE_CONSOLE__view)) {
out.write("\n");
out.print( context.getGUIContext().getLook().startParagraph(123, context.getPageTitle(123), 123, request) );
out.print( context.getPageDescription(123) );
out.write("\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n");
     }
out.write("\n");
   if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_CREATE__view)) {
out.write("\n");
out.print( context.getGUIContext().getLook().startParagraph(122, context.getPageTitle(122), 122, request) );
out.print( context.getPageDescription(122) );
out.write("\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n");
     }
out.write("\n");
   if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_ROLLBACK__view)) {
out.write("\n");
out.print( context.getGUIContext().getLook().startParagraph(118, context.getPageTitle(118), 118, request) );
out.print( context.getPageDescription(118) );
out.write("\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n");
     }
out.write("\n");
   if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_DELETE__view)) {
out.write("\n");
out.print( context.getGUIContext().getLook().startParagraph(119, context.getPageTitle(119), 119, request) );
out.print( context.getPageDescription(119) );
out.write("\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n");
     }
out.write("\n");
   if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CATEGORY_TREE_DETAIL__view)) {
out.write("\n");
out.print( context.getGUIContext().getLook().startParagraph(113, context.getPageTitle(113), 113, request) );
out.print( context.getPageDescription(113) );
out.write("\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n");
     }
out.write("\n");
   if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SELECT_MKT_CATEGORY__view)) {
out.write("\n");
out.print( context.getGUIContext().getLook().startParagraph(107, context.getPageTitle(107), 107, request) );
out.print( context.getPageDescription(107) );
out.write("\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n");
     }
out.write("\n");
   if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SELECT_SPEC_ATTRIB__view)) {
out.write("\n");
out.print( context.getGUIContext().getLook().startParagraph(108, context.getPageTitle(108), 108, request) );
out.print( context.getPageDescription(108) );
out.write("\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n");
     }
out.write("\n");
   if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT__view)) {
out.write("\n");
out.print( context.getGUIContext().getLook().startParagraph(352, context.getPageTitle(352), 352, request) );
out.print( context.getPageDescription(352) );
out.write("\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n");
     }
out.write("\n");
// Printed whether or not any paragraph above was shown.
out.print( back.displayBackTable() );
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("<!-- start footer -->\n");
out.write("\n");
 } 
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(subMenu));
// sPerformance is only assigned when initialTime is non-null. The server figure is then appended
// to it.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	try
	{
		// Any failure while timing or recording is printed and ignored, so the bottom row and the
		// closing tags are still written.
		metricsTimer.stop();
		out.println("sPerformance += \"[Server (ms): " + metricsTimer.getDiff() + "]\";");
		AustinPerformance.update(subMenu, metricsTimer.getDiff());
	}
	catch (Throwable t) { t.printStackTrace(); }

out.write("\n// alert(sPerformance);\n");
out.write("</script>\n\n");

    // Printed on both the warning path and the normal path.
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
    catch (Throwable t)
    {
        // Redirect the browser from a script.

        String redirectUrl = StringUtils.checkString(
            context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),
            "");

        // The default reply is a script that sends the top window to the page for URL id 71, with
        // the user's locale setting as a parameter. "DEFAULT_INSTANCE" is passed as the setting's
        // fallback, and checkString turns a null result into an empty string.
        redirectUrl = "<script language=\"JavaScript\">\n"                   +
                          "top.document.location.href = \""
                          + Tools.getURL(71) + "?" + "locale=" + redirectUrl + "\"\n"   +
                      "</script>\n";

        try
        {
            // Exceptions of other types are logged with a generic message before the reply is
            // chosen.
            if (!(t instanceof AustinException))
            {
                String errorString = "Not an AustinException";
                Logger.getLogger("jsp.footer").error(context.getErrorMessage(
                    ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {errorString}), t);
            }

            String exceptionVisible = Configuration.getValue("exception_visible", "");
            // Only when exception_visible is exactly "true" and context.isAustin() holds does the
            // stack trace, formatted by UtilBean.showError, replace the redirect script.
            if ("true".equals(exceptionVisible) && context.isAustin())
            {
                CharArrayWriter caw;
                caw = new CharArrayWriter(1000);
                PrintWriter error_pw = new PrintWriter(caw);
                t.printStackTrace(error_pw);
                redirectUrl = caw.toString();
                redirectUrl = UtilBean.showError(redirectUrl);
                error_pw.close();
            }
        }
        catch (Throwable fff)
        {
        }
        finally
        {
            // Whatever redirectUrl holds at this point is printed, even if logging or formatting
            // failed and was swallowed above.
            out.println(redirectUrl);
        }
    }
    finally
    {
        // Cleanup runs after both normal and failed rendering. The order is: release connections,
        // end the page timer, switch to transactions, dump the log, show the profile link, then
        // commit. Any failure rolls back and logs instead of committing.
        try
        {
            // no more activity for this thread.
            // clean up the connections etc.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

            // Closes the timer begun before the access checks.
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));

            // ensure that all commands use a Transaction.
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

            // Dump the performance log.
            int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

            // A failure to show the profile link is logged here so it does not prevent the commit
            // below.
            try
            {
                // show a link to the profile information if required.
                if (context.getSessionContext().getFromSession("PERF_POPUP") != null && profile)
                {
                    // The link opens the page for URL id 227 with the dumped profile id, in a
                    // popup.
                    String target = "";

                    target = Tools.getURL(227) + "?profile_id=" + profile_id;
                    target = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + target + "'); return false;\"", false, null);

                    out.println(UtilBean.showResult("Profile info for " + profile_id + " ready at " + target));
                }
            }
            catch (Throwable t)
            {
                Logger.getLogger("jsp.footer").error(
                    context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                        new Object[] {"Could not display popup"}),
                    t);
            }

            // Commits the activity row and any other work done through the thread's DB context.
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        }
        catch (Throwable ttt)
        {
            // Rolls back when cleanup, dumping or committing throws.
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            ttt.printStackTrace();
            Logger.getLogger("jsp.footer").error(
                context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                    new Object[] {"Performance: rollback"}),
                ttt);
        }
        finally
        {
            // Runs whether the commit succeeded or not, so connections are released before the
            // thread is unregistered.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }

        // Pairs with registerJSP at the start of the inner try.
        FuzaoThread.unregisterThread();
   }

   // handle the JSP forward
   String targetJSP = null;

   // Runs after the DB work is committed. A forward URL set by code called during this request is
   // followed here instead of sending the rendered page.
   if (null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet())
   {
       StringBuffer paramStr = new StringBuffer("");

       // Append the forward parameters to the forward url.
       HashMap params = context.getGUIContext().getJSPForwardParams();
       // Parameters are joined as ?k1=v1&k2=v2 without URL encoding, in the map's iteration order.
       // The first entry gets "?" and the rest get "&".
       if (null != params && params.size() > 0)
       {
           int count = 0;
           Iterator iterator = params.entrySet().iterator();
           while (iterator.hasNext())
           {
               Map.Entry entry = (Map.Entry) iterator.next();
               String key = (String)entry.getKey();
               String value = (String)entry.getValue();

               if (count == 0)
               {
                   paramStr.append("?" + key +"=" + value + "");
               }
               else
               {
                   paramStr.append("&" + key +"=" + value + "");
               }

               count++;
           }
       }

       // The parameter text is encoded as UTF-8 and each byte is read back as one ISO8859-1
       // character. A two-byte UTF-8 character therefore becomes two characters in the URL.
       String forwardURL =
           context.getGUIContext().getJSPForwardURL() + new String(paramStr.toString().getBytes("UTF-8"), "ISO8859-1");

       // Cleared before forwarding so the same target is not followed again.
       context.getGUIContext().setJSPForwardURL(null);
       targetJSP = forwardURL;

 // Discards the rendered page before forwarding. The return skips the trailing output.
 out.clear(); pageContext.forward(targetJSP + ""); return; 
   }


out.write("\n");
out.write("\n");
out.write("\n");

    } catch (Throwable t) {
        // Unflushed output is dropped so the error page does not follow a half-written page in the
        // same buffer.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        // handlePageException is called only when the page context was created; failures before
        // that have no context to report through.
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Each tag on the stack is released, most recent first, before the page context goes back
        // to the factory.
        while (!_jspx_resourceInjector.empty()) {
            ((Tag) _jspx_resourceInjector.pop()).release();
        }
        // The page context is returned to the factory only if both were obtained.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }

}

}
