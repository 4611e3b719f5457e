/*
 * Renders an HTML menu page for the page id held in subMenu: after an access check it writes a
 * header with scripts, a session-timeout warning and a breadcrumb, then a body with one titled
 * paragraph and description for each of five linked pages the user may view, then a footer. State
 * flows through the thread's AustinContext, fetched once after HTTPUtils binds the request to it,
 * and through the thread's ThreadResource, whose performance log and database context are opened
 * in nested begin/end pairs and closed in the finally blocks. A failed access check does not stop
 * rendering; it marks the context invalid, so the body prints a warning instead of the links. A
 * throwable during rendering appends a script that moves the top window to another URL, or a stack
 * trace when configured, and a forward requested through the GUI context is carried out after the
 * buffered output is cleared.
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
 * One instance serves all requests, so only the static fields and the thread-bound context carry
 * state between calls; everything else is local to _jspService.
 */
public class cat_spec
    extends HttpJspBase
{
    /**
     * Page id passed to every page-level lookup below (URL, id, title, menu, flags, access list,
     * activity log); the comparisons against other ids later depend on this value.
     */
    static int subMenu = 93;

    /**
     * Set once after _jspx_init has run; read without a lock first, then rechecked inside the
     * lock.
     */
    private static boolean _jspx_inited = false;

    /**
     * JSP to call to initialize and set up.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    /**
     * JSP to call to process the request.
     * @param request HttpServletRequest object
     * @param response HttpServletResponse object
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

        Stack<Tag> _jspx_resources_stack = new Stack<Tag>();

        try
        {
            // Double check: the outer test skips the lock on most requests, and the inner test
            // stops a second thread that waited on the lock from running _jspx_init again.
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
            // Buffer of 8192 chars with autoflush on and a session required; the buffer is what
            // lets out.clear() drop written text before the forwards below.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

      
            out.write("<!---- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Acme Inc. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Inc.\n-->\n\n");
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

              // Replaces the content type with the configured charset; under the servlet API the
              // charset only takes effect if the response writer has not yet been obtained, which
              // the 8192-char buffer delays.
              response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

            out.write("\n\n");
            out.write("\n\n");

              // Must run before getCurrentContext so the returned context reflects this request;
              // every later helper call goes through JspHelperContext.
              HTTPUtils.setRequestCtxToCurrent(request);
              AustinContext JspHelperContext = AustinContext.getCurrentContext();                   

            out.write("\n\n<html ");
// Right-to-left direction is emitted only for locales LocaleUtils treats as bidi regions.
if (LocaleUtils.isBidiRegion(JspHelperContext.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
            out.write(">\n");

	// Fixed at 1 here; it only gates the profile popup in the final cleanup block, where 0 would
	// hide it.
	int showProfile = 1;
	
	// The null test below treats a null result as "no login request"; any value makes the context
	// reinitialize from the request parameters.
	String trigologin = StringUtils.checkString(request.getParameter("trigo_login"), null);
				
	// A login request initializes the context from its parameters.
	if(null != trigologin){
	 JspHelperContext.initializeContextFromRequest(request);
	}

 	// Runs after any login initialization so a fresh login can make the security context valid
 	// before this test.
 	if(!JspHelperContext.getSecurityContext().isValid())
    {
        // The return URL is kept only when the page id is 307 or a login was attempted; with
        // subMenu at 93 and no trigo_login parameter, caller is null and no return URL is stored.
        String caller = (subMenu != 307 && null == trigologin) ? null : 
				 request.getRequestURI() + "?" + request.getQueryString();
        JspHelperContext.getGUIContext().setJSPForwardURL(caller);
       
            out.write("\n");
              // Clears already buffered markup so the forward starts from an uncommitted response;
              // the return skips all rendering, while the outer finally still releases the page
              // context.
              out.clear();
              pageContext.forward(Tools.getURL(271) + "");
              return;
            
    }
            
	try 
	{
			// Registers the page with the thread before timing starts; unregisterThread in the
			// cleanup block undoes it.
			FuzaoThread.registerJSP(JspHelperContext.getPageURL(subMenu));
			// Resetting first discards entries from earlier use of this thread; the "Page::"
			// section begun next is ended in the cleanup finally block.
			ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
			ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + JspHelperContext.getPageURL(subMenu));
			// The view action is looked up by the page id plus "__view", so a page id "X" is
			// checked against action "X__view".
			int main_id_check_access = ObjectActionInfo.getObjectActionId(JspHelperContext.getPageId(subMenu) + "__view");
			boolean user_has_access = JspHelperContext.getSecurityContext().hasAccess(
																	 main_id_check_access);
			// enterprise, pane and server view pages are always accessible
			if (ObjectActionInfo.getObjectActionName(main_id_check_access).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || 
			    ObjectActionInfo.getObjectActionName(main_id_check_access).endsWith("PANE__view") || 
				ObjectActionInfo.getObjectActionName(main_id_check_access).endsWith("SERVER__view")) 
			{
			    user_has_access = true; 
			}
			boolean print_error = false;
            // Page ids 87, 272, 222, 332 and 287 never fail the access test; every other id fails
            // when user_has_access is false.
            if (((subMenu != 87) && (subMenu != 272) && (subMenu != 222) && (subMenu != 332) && (subMenu != 287)) && 
                (!user_has_access)) 
			{
				print_error = true;
			}
			// A page flagged for internal users fails for anyone else, even with access granted.
			if(JspHelperContext.getPageAustinOnlyFlag(subMenu) && !JspHelperContext.isAustin())
			{
					print_error = true;
			}
			
			// help pages stay accessible
			if(print_error == true && JspHelperContext.getPageId(subMenu).indexOf("HELP_")==0){
			    print_error = false;
			}
										
			if (print_error)
			{
				// Rendering continues; the body branch reads isValid, prints a warning instead of
				// the page links, then sets it back to true.
				JspHelperContext.setValid(false);
			}

			JspHelperContext.getGUIContext().setCurrentSubMenu(subMenu);
			// Read now for the activity log below, where it is used only for internal users.
			int companyId = JspHelperContext.getCompanyId();

            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Inc. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Inc.\n-->\n");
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
// Empty unless GB18030_enabled is "on"; the string is spliced into the popup cell markup of the
// show() script, so it must stay a valid attribute fragment.
var fontStyle =  "";

    if (Configuration.getValue("GB18030_enabled","off").equals("on"))	{ 
        fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";	
    }
            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // The emitted show() function renders the selected option text into a popup, shows it
            // once at size 0 to read scrollWidth, hides it, then reshows it at that width next to
            // the mouse.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(fontStyle);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Stopped at the footer; its difference is printed as the server time and passed to
// AustinPerformance.update for this page id.
AustinTimer timer = new AustinTimer();
String   urlLocale = request.getParameter("locale");
// The literal "null" is rejected along with null and empty, so a parameter carrying that text does
// not change the locale.
if( (null!=urlLocale) && !urlLocale.equals("") && !urlLocale.equals("null"))
{	
	// set the Locale for the current user session if user selected one
	String _language="";
	String _country="";
	String _variant="";
	// Splits on "_" into at most three parts: "en_US" gives language "en", country "US", variant
	// ""; "fr" gives only language "fr"; extra parts after the third are ignored.
	StringTokenizer locTokenizer = new StringTokenizer(urlLocale, "_");
	if (locTokenizer.hasMoreTokens()){
        _language = locTokenizer.nextToken();
		if (locTokenizer.hasMoreTokens()){
			_country = locTokenizer.nextToken();
			if (locTokenizer.hasMoreTokens()){
				_variant = locTokenizer.nextToken();
			}
		}
	}
	Locale newLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(_language,_country,_variant);
	// The session locale changes only when LocaleUtils finds a matching display locale; a null
	// match keeps the current one.
	if (newLocale != null) JspHelperContext.getLocaleContext().setLocale(newLocale);
}

    // log the page view when user activity logging is on
    if ((1 & JspHelperContext.getSecurityContext().getLogFlag()) == 1) {
        int authId = JspHelperContext.getSecurityContext().getUserId();
        // Internal users are logged under the context company id read above; others under the
        // company of their own security context.
        int authCompanyId = (JspHelperContext.isAustin()) ? companyId : JspHelperContext.getSecurityContext().getCompanyId();
        GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(authId, authCompanyId, subMenu, new Date()));
    }
    JspHelperContext.getLocalContext().setPage(subMenu);
	
	// Times the header separately; this section is ended right before the body section begins.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + JspHelperContext.getPageURL(subMenu));	
// A display_look parameter rebuilds the look before any look-dependent markup (style sheet,
// paragraphs, bottom row) is written.
if (null!=request.getParameter("display_look")) {JspHelperContext.getGUIContext().buildLook(request.getParameter("display_look"));}
            out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(JspHelperContext.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
            out.write(">\n<head>\n<title>");
out.print(Tools.displayTitle(subMenu));
            out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
            out.write("\">\n\n");
out.print(UtilBean.getHeadFont());
            out.write("\n");
            out.write("<script src=\"/js/tools.js\"></script>\n\n");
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
out.write("     } catch(e) { // ignore any exception that might be");
out.write("thrown\n");
out.write("     }\n");
out.write(" };\n");
out.write("</script>\n");
out.write("\n\n");
            out.write("\n\n");
out.print(JspHelperContext.getGUIContext().getLook().getStyleSheet());
            out.write("\n\n");
out.print(UtilBean.getAppFont());
            out.write("\n\n");
// Session length in seconds, 1800 when the setting is absent or not an int; the warning leads the
// expiry by one sixth, so 1800 gives 300.
int maxInactiveSecond = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int warnBeforeTimeoutSecond = maxInactiveSecond/6;		
            out.write("\n<script language=\"JavaScript\">\n\n");
            out.write("\n    setLastPostTime();\n    ");
            out.write("\n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// Warning delay in ms: (1800 - 300) * 1000 = 1500000, i.e. the prompt appears 25 minutes after the
// last post with default settings.
out.print((maxInactiveSecond-warnBeforeTimeoutSecond) * 1000);
            out.write(")\n        {\n            if (window.confirm(\"");
// Minutes shown in the message use integer division: 300 / 60 = 5, while a 1000-second session
// gives 166 / 60 = 2.
out.print(JspHelperContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{( warnBeforeTimeoutSecond/60 ) + ""}));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveSecond-warnBeforeTimeoutSecond) * 1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveSecond-warnBeforeTimeoutSecond) * 1000);
            // Each emitted reset function either prompts when the delay has passed or reschedules
            // itself for the remaining time (delay minus timeSinceLastPost), so the timer tracks
            // the latest post rather than page load.
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveSecond-warnBeforeTimeoutSecond) * 1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(JspHelperContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{( warnBeforeTimeoutSecond/60 ) + ""}));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveSecond-warnBeforeTimeoutSecond) * 1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveSecond-warnBeforeTimeoutSecond) * 1000);
            // On IE4 the reset form posts into a hidden iframe from this page; other browsers get
            // a small popup window that writes its own form, asks, submits and closes.
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveSecond-warnBeforeTimeoutSecond) * 1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveSecond-warnBeforeTimeoutSecond) * 1000);
            out.write(");\n    }\n</script>\n");
            out.write("\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos());
            out.write("\n");
            out.write("\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
            out.write("\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n");
            out.write("\n</head>\n");
            out.write("\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
// The breadcrumb is assembled innermost-first: tmpcrumb starts with the current page name, and
// each loop pass prepends a parent link plus a separator.
StringBuffer breadcrumb = new StringBuffer();        
StringBuffer tmpcrumb = new StringBuffer();
        TopMenu2 m = JspHelperContext.getMenu(subMenu);
        IColorScheme cs = JspHelperContext.getGUIContext().getColorScheme(m.getColorSchemeName());
		breadcrumb.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");        		
                tmpcrumb.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
        tmpcrumb.append("<b><font color='#111111'>");
        tmpcrumb.append(m.getMainPageName());
        tmpcrumb.append("</font></b></td>");
// For a chain Root > Mid > Page the loop yields "Root-link sep Mid-link sep Page", since each
// parent wraps the previous tmpcrumb.
while(m.getParentMenu() != null)
        {       m = m.getParentMenu();
                // The topmost menu (no parent) is shown by its own name; every other ancestor is
                // shown by its main page name.
                String pn = (null == m.getParentMenu()) ? m.getName() : m.getMainPageName();
                StringBuffer tmpcrumb2 = tmpcrumb;
                tmpcrumb = new StringBuffer();
                tmpcrumb.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                tmpcrumb.append(JspHelperContext.getPageURL(m.getMainPageId()));
                tmpcrumb.append("'><b><font color='#111111'>");
                tmpcrumb.append(pn);
                tmpcrumb.append("</font></b></a></td>");
                // The separator image comes from the colour scheme of the page's own menu, fetched
                // once before the loop, so all separators match that scheme.
                tmpcrumb.append("<td valign='middle'>" + cs.getSeparatorImgTag() + "</td>");
                tmpcrumb.append(tmpcrumb2);
        }
        breadcrumb.append(tmpcrumb);
        breadcrumb.append("</tr></table>");
            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
            out.write("<script language='JavaScript'>\n\n");
            out.write("var page_bookmark_mylinks_extra = '';\n");
            out.write("var page_bookmark_mylinks_title = '';\n");
            out.write("var page_bookmark_mylinks_submenu_id = '';\n");
            out.write("var page_bookmark_mylinks_groupid = '';\n");
// The page is offered to the last-visited list only when it is flagged as addable or bookmarkable.
if (JspHelperContext.getPageAddFlag(subMenu) || JspHelperContext.getPageBookmarkableFlag(subMenu))
        {
                StringBuffer link_expr = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
                link_expr.append(JspHelperContext.getPageURL(subMenu));
        
                // Rebuilds the current query from all request parameters with names and values
                // URL-encoded, joined by "&amp;" because the link sits in an HTML attribute: a=1
                // and b="x y" give "?a=1&amp;b=x+y".
                Enumeration pe = request.getParameterNames();
                if(pe.hasMoreElements())
                {
                        link_expr.append("?");
                        String param_name = (String)pe.nextElement();
                        link_expr.append(URLEncoder.encode(param_name, Const.CHARSET_VALUE));
                        link_expr.append("=");
                        // Only the first value of each parameter is kept; an absent value becomes
                        // "" through checkString.
                        link_expr.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(param_name), ""), Const.CHARSET_VALUE));
                        while(pe.hasMoreElements())
                        {
                                link_expr.append("&amp;");
                                param_name = (String)pe.nextElement();
                                link_expr.append(URLEncoder.encode(param_name, Const.CHARSET_VALUE));
                                link_expr.append("=");
                                link_expr.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(param_name), ""), Const.CHARSET_VALUE));
                        }
                }
                link_expr.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
                link_expr.append(JspHelperContext.getPageTitle(subMenu));
                link_expr.append("</td></a>");
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(JspHelperContext.getPageId(subMenu));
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
            // The emitted script walks top.frames[0].frames[0].frames[0] and adds the link only
            // when every frame and the LastVisitedModule instance exist, so standalone windows
            // skip it.
            out.write("               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
            out.write("', '");
// The link markup is escaped for a JavaScript string literal since it is emitted inside quotes in
// addLink.
out.print(StringUtils.escapeForJS(link_expr.toString()));
            out.write("');\n");
            out.write("           }\n");
            out.write("        }\n");
            out.write("    }\n");
}
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb is written into the parent window's path_of_active_page element, if that element
// exists.
out.print(breadcrumb.toString());
            out.write("\";\n    }\n}\n\n</script>\n\n");
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='"+JspHelperContext.getPageId(subMenu)+"'>");
// Closes the header timing and opens the body timing, which is ended after the body branch
// whichever way it went.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + JspHelperContext.getPageURL(subMenu));
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + JspHelperContext.getPageURL(subMenu));
// The warning branch replaces the whole page body; resetting valid to true keeps the flag from
// carrying over to the next use of this context.
if (!JspHelperContext.isValid())        {
			 out.println(JspHelperContext.getGUIContext().getLook().startParagraph(subMenu, 
                JspHelperContext.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
			 out.println(JspHelperContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+"<br>");
			 out.println(JspHelperContext.getGUIContext().getLook().endParagraph());
			 JspHelperContext.setValid(true); 
	} else {

            out.write("\n\n<script>\n");
            out.write("function smartrenderer()\n");
            out.write("{\n");
            out.write("  this.SYNC_FAIL_JS = \"");
// Message ids 1974 and 9678 are inserted as JavaScript-ready strings for the SMARTRENDERER object
// used by client scripts.
out.print(JspHelperContext.getJavaScriptMessage(1974));
            out.write("\";\n");
            out.write("  this.ITEM_MODIFIED_JS = \"");
out.print(JspHelperContext.getJavaScriptMessage(9678));
            out.write("\";\n");
            out.write("  return this;\n");
            out.write("}\n");
            out.write("\n");
            out.write("var  SMARTRENDERER = smartrenderer();\n");
            out.write("\n");
            out.write("//to indicate if current user is in bidi region. \n");
            out.write("var isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(JspHelperContext.getLocaleContext().getLocale()) ? "true" : "false" );
            out.write(";\n");
            out.write("\n");
            out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
            out.write("//input more chars and then convert them to the final string.\n");
            out.write("var ignoreLengthCheck = ");
// Client-side length checks are skipped only when the default locale is exactly "ja_JP".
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


// Built from the request and rendered as the back table after the page sections.
BackLink   backlink = new BackLink(request);
            out.write("\n");
            // Each of the five sections follows the same pattern (paragraph start with the page's
            // title, its description, paragraph end) and appears only if the user holds that
            // page's view action.
            if(JspHelperContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPECS_CONSOLE__view)){
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().startParagraph(94, JspHelperContext.getPageTitle(94), 94, request));
            out.print(JspHelperContext.getPageDescription(94));
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().endParagraph());
            out.write("\n");
            }
            out.write("\n");
            if(JspHelperContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPEC_TREE__view)){
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().startParagraph(98, JspHelperContext.getPageTitle(98), 98, request));
            out.print(JspHelperContext.getPageDescription(98));
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().endParagraph());
            out.write("\n");
            }
            out.write("\n");
            if(JspHelperContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_IMPORT_SPEC__view)){
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().startParagraph(275, JspHelperContext.getPageTitle(275), 275, request));
            out.print(JspHelperContext.getPageDescription(275));
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().endParagraph());
            out.write("\n");
            }
            out.write("\n");
            if(JspHelperContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_IMPEXP_SPEC__view)){
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().startParagraph(274, JspHelperContext.getPageTitle(274), 274, request));
            out.print(JspHelperContext.getPageDescription(274));
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().endParagraph());
            out.write("\n");
            }
            out.write("\n");
            if (JspHelperContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPEC_MAP_PARENT__view)) {
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().startParagraph(356, JspHelperContext.getPageTitle(356), 356, request));
            out.print(JspHelperContext.getPageDescription(356));
            out.write("\n");
            out.print(JspHelperContext.getGUIContext().getLook().endParagraph());
            out.write("\n");
            }
            out.write("\n");
            // Printed even when none of the five sections was shown, so the body is never empty of
            // navigation.
            out.print(backlink.displayBackTable());
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n<!-- start footer -->\n\n");

	}
	
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + JspHelperContext.getPageURL(subMenu));

            out.write("\n\n<script>\n");
            out.write("if (null != initialTime)\n");
            out.write("{\n");
            out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
            out.write("}\n");

	// Timing failures are only printed to the error stream, so they never trigger the error
	// redirect below.
	try
	{
		timer.stop();
		// Appends server time to the client time computed in the emitted script, e.g. "[Client
		// (ms): 120]" then "[Server (ms): 45]".
		out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
		AustinPerformance.update(subMenu, timer.getDiff());
	}
	catch (Throwable t)
	{
		t.printStackTrace();
	}

            out.write("\n");
            out.write("// alert(sPerformance);\n");
            out.write("</script>\n\n");
out.println(JspHelperContext.getGUIContext().getLook().displayBottomRow(subMenu));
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
				// The user's locale setting is carried to the error URL so that page can display
				// in the same language; a missing setting yields an empty value.
				String userLocale = StringUtils.checkString(JspHelperContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
				String errorOutput = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + userLocale + "\"\n" + "</script>\n";
				try {
					if (!(t instanceof AustinException)) {
						// Only throwables that are not AustinException are logged here.
						Logger.getLogger("jsp.footer").error(JspHelperContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), t);
					}
					// show the stack trace only when configured and only to internal users
					if ("true".equals(Configuration.getValue("exception_visible", "")) && JspHelperContext.isAustin()) {
						CharArrayWriter cw = new CharArrayWriter(1000);
						PrintWriter pw = new PrintWriter(cw);
						t.printStackTrace(pw);
						errorOutput = UtilBean.showError(cw.toString());
						pw.close();
					}
				} catch (Throwable ignored) {
				} finally {
					// In finally so that the redirect or trace is printed even if logging or trace
					// formatting throws.
					out.println(errorOutput);
				}
		} finally {
				try {
                                        // Order matters: the database context is cleaned, the page
                                        // timing closed, a transaction opened for dump() to store
                                        // the profile, and the commit follows; any failure rolls
                                        // back, and cleanUp runs in every case.
                                        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                                        ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + JspHelperContext.getPageURL(subMenu));
                                        ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                                        int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
					try 
					{
						// The profile link appears only when the session holds PERF_POPUP and
						// showProfile is nonzero; a failure here is logged and does not stop the
						// commit.
						if ((JspHelperContext.getSessionContext().getFromSession("PERF_POPUP")!=null) && (showProfile != 0))
						{
							String profilePopupURL=Tools.getURL(227)+ "?profile_id=" + profileId;
							String popupBtn = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+ profilePopupURL +"'); return false;\"", false, null);
							out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + popupBtn));
						}						
					}						
                                        catch (Throwable e) { Logger.getLogger("jsp.footer").error(JspHelperContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), e); }
                                        ThreadResource.getResourceForCurrentThread().getDBContext().commit();
				} catch (Throwable e) {
                                        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                                        e.printStackTrace();
                                        Logger.getLogger("jsp.footer").error(JspHelperContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), e);
				} finally {
                                        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
				}
				// Runs after the database work whether it committed or rolled back, pairing with
				// registerJSP at the start.
				FuzaoThread.unregisterThread();
		}

// A forward set through the GUI context during rendering is honoured here, after cleanup, so the
// page's own output is discarded in favour of the target.
if (null!=JspHelperContext && null!=JspHelperContext.getGUIContext() && JspHelperContext.getGUIContext().isJSPForwardSet()) {
        StringBuffer queryString = new StringBuffer("");
        Map<String, String> tempParamMap = null;
        tempParamMap = JspHelperContext.getGUIContext().getJSPForwardParams();
        if(null!=tempParamMap && tempParamMap.size()>0){
                int paramCount = 0;
                // Parameters are joined in the map's iteration order, the first after "?" and the
                // rest after "&": {id=5, mode=edit} gives "?id=5&mode=edit" when iterated in that
                // order.
                for(Map.Entry<String, String> mapPair : tempParamMap.entrySet())
                {
                         String tempkey = mapPair.getKey();
                         String tempvalue = mapPair.getValue();
                         if(paramCount==0){
                                 queryString.append("?");
                                 queryString.append(tempkey+"="+tempvalue+"");
                         }
                         else{
                                 queryString.append("&");
                                 queryString.append(tempkey+"="+tempvalue+"");
                         }
                        paramCount++;
                }  
        }
        // The query string is re-read as ISO8859-1 from its UTF-8 bytes, so each non-ASCII
        // character becomes one Latin-1 char per UTF-8 byte; ASCII text is unchanged.
        String url = (JspHelperContext.getGUIContext().getJSPForwardURL())+ new String(queryString.toString().getBytes("UTF-8"), "ISO8859-1");
        // Cleared before forwarding so the stored URL is not reused by a later request on this
        // context.
        JspHelperContext.getGUIContext().setJSPForwardURL(null); 
         out.clear();
        pageContext.forward(url);
return;
} 
            out.write("\n");
            out.write("\n");
            out.write("\n");
        }
        catch (Throwable t)
        {
            // Buffered text is dropped before handlePageException so partial markup is not mixed
            // into the error output.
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
            // Release any tags on the stack
            while (!_jspx_resources_stack.empty())
            {
                 ((Tag)_jspx_resources_stack.pop()).release();
            }
            // Returns the page context to the factory; without the null check a failure before
            // getPageContext would throw here.
            if (_jspxFactory != null)
            {
                 _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
