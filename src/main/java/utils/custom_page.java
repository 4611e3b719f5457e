/*
 * Serves one HTTP request for a script-driven page. It binds the request to the thread's context
 * and forwards callers without a valid security context to another page. Otherwise it checks view
 * access, writes the header markup (session-timeout script, menu scripts, breadcrumb, bookmark
 * link), then runs a docstore script chosen by request parameter, passing it the request data and
 * the page writer. It then writes the timing footer. The inner finally cleans up the DB context,
 * dumps and commits the perf log and unregisters the thread. A forward requested through the GUI
 * context is carried out last, after the buffered output is cleared. The static subMenu is the key
 * for every page lookup: URL, id, title, menu, flags, activity log and timing.
 */
package utils;

import com.ibm.ccd.api.extensionpoints.CustomToolsFunctionArgumentsImpl;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.ScriptContextEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.interpreter.engine.Script;
import com.ibm.ccd.common.interpreter.util.ScriptUtils;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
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

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class custom_page extends HttpJspBase {
    /**
     * Page key passed to ctx for the page URL, id, title, menu and flags, and also written to the
     * activity log and timing stats, so changing it moves all of those together.
     */
    static int subMenu = 75;
    /**
     * Used only for script rendering errors; the error and cleanup blocks fetch a separate
     * "jsp.footer" logger.
     */
    static  Logger logger = Logger.getLogger("jsp.custom_page");
    /**
     * Private variables
     */
    private static boolean _jspx_inited  = false  ;

    /**
     * Handles jsp init.
     */
    public final void _jspx_init() throws JspException {}

     /**
     * Handles jsp service.
     * @param request http request
     * @param response http response
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

              // Declared null outside the try so the outer catch and finally can tell how far
              // setup got; for example, releasePageContext is skipped when the factory was never
              // obtained.
              JspFactory _jspxFactory = null  ;
              PageContext pageContext = null  ;
              HttpSession session     = null  ;
              ServletContext application = null  ;
              ServletConfig config  = null  ;
              JspWriter out         = null  ;
              Object page      = this  ;
              Object pageObj   = null  ;
// Tag handlers still on this stack are released in the outer finally.
Stack _tagStack = new Stack();

                  try  {
    // Double-checked lock: the unsynchronized test skips the lock on later requests, and the inner
    // test stops two racing first requests from both running init.
    if ( !_jspx_inited ) {
       synchronized ( this ) {
      if ( !_jspx_inited ) {
    _jspx_init();
    _jspx_inited = true  ;
  }
       }
    }
   _jspxFactory = JspFactory.getDefaultFactory();
   response.setContentType("text/html;charset=UTF-8");
   // The page context is made with a session, an 8192-char buffer and autoflush on. The
   // out.clear() calls before each forward depend on that buffer not having been flushed yet.
   pageContext = _jspxFactory.getPageContext(this, request, response, "", true  , 8192 , true  );
   application = pageContext.getServletContext();
   config = pageContext.getServletConfig();
   session = pageContext.getSession();
   out = pageContext.getOut();
   
	      out.write("\n\n\n\n\n\n\n\n");
	      out.write("\n");
	      out.write("\n");
	      out.write("\n");
	      out.write("\n");
	      out.write("\n");
	      out.write("\n\n");
	      out.write("\n");
	      out.write("\n\n");
	      out.write("\n\n");
	      out.write("\n\n");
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

	// Overrides the content type set above with the configured charset; this works because nothing
	// has been committed yet.
	response.setContentType("text/html; charset=" +  Const.CHARSET_VALUE);

	      out.write("\n\n");
	      out.write("\n\n");
	
	// Binds this request to the thread first, so the context fetched next, and used everywhere
	// below, reflects this request.
	HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext ctx = AustinContext.getCurrentContext();

	      out.write("\n\n<html ");
// Bidi locales get dir="RTL" on the opening html tag; the same test is repeated for the second
// html tag written in the header.
if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
	      out.write(" dir=\"RTL\" ");
}
	      out.write(">\n");
	
	// Always true; together with the session's PERF_POPUP entry it gates the profile link written
	// during cleanup.
	boolean perfFlag = true  ;

	// checkString maps a missing parameter to null. When trigo_login is present, the context is
	// rebuilt from the request before the security check.
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null); 
	if(null != trigoLogin)
		ctx.initializeContextFromRequest(request);

	// With no valid security context the page is not rendered. A return URL (this URI plus its
	// query) is stored only when subMenu is 307 or trigo_login was sent; with subMenu 75 and no
	// trigo_login it stays null. The buffer is then cleared and the request is forwarded.
	if (!ctx.getSecurityContext().isValid()) {
		String pageURL = custom_page.subMenu== 307 || null != trigoLogin ? request.getRequestURI() + "?" + request.getQueryString() : null;
		ctx.getGUIContext().setJSPForwardURL(pageURL);

	      out.write("\n");
	
			out.clear();
			pageContext.forward(Tools.getURL(271) +"");
		
	} else {
		try {
			// Registered here and unregistered at the end of the inner finally. The perf log is
			// reset, and the "Page::" span opened here is closed in that finally.
			FuzaoThread.registerJSP(ctx.getPageURL(custom_page.subMenu));
			ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
			ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(custom_page.subMenu));		
			boolean isValid = false  ;
	 	    // View access uses the object action named after the page id plus "__view". The checks
	 	    // below can each set isValid, so any one passing is enough.
	 	    int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(custom_page.subMenu) + "__view");     
			
        	if (ctx.getSecurityContext().hasAccess(objectActionId))
              isValid = true  ;
			
        	// PAGE_OBJ_TRIGO_ENTERPRISE is sham thing that needs to be taken care special
        	if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view"))
              isValid = true  ;
			
        	// Actions whose names end in "PANE__view" or "SERVER__view" pass even without the
        	// access right.
        	if (ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view"))
              isValid = true  ;

        	if (ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
              isValid = true  ;

              
            // True only when access failed and subMenu is not in the exempt list. For subMenu 75
            // with no access this is true.
            boolean isValid1 = custom_page.subMenu != 87 
									&& custom_page.subMenu != 272 
									&& !isValid 
									&& custom_page.subMenu != 222
									&& custom_page.subMenu != 332
									&& custom_page.subMenu != 287
									&& custom_page.subMenu != 272;

			// Second way to fail: the page is flagged Austin-only and the current context is not
			// Austin.
			boolean isValid2 = ctx.getPageAustinOnlyFlag(custom_page.subMenu) && !ctx.isAustin();
 			// Pages whose id starts with "HELP_" are never marked invalid. An invalid ctx makes
 			// the body print a privilege warning instead of running the script.
 			if ((isValid1 == true || isValid2 == true) && ctx.getPageId(custom_page.subMenu).indexOf("HELP_")!=0)
				ctx.setValid(false);

			ctx.getGUIContext().setCurrentSubMenu(custom_page.subMenu);
			// Captured before the header work; the activity log uses it as the company when
			// ctx.isAustin() is true.
			int scheduledCmpyId = ctx.getCompanyId();

	      out.write("\n\n");

/////////////////////////////////////////////////////////////////
// Header
/////////////////////////////////////////////////////////////////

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
	
	
	// for the GB user
	// if the userid login is not GB user, we use the default local dile.
	// so these code only works for GB user
	// for GB user, he can choose whether to use GB18030 locale file. 
	String s_gb18030_style = "";
	// With the configuration value "on" (default "off"), an inline font style is injected into the
	// tooltip cell that show() builds below.
	if( Configuration.getValue("GB18030_enabled", "off").equals("on")) {
        s_gb18030_style = "style=\"font-family:\u5b8b\u4f53-18030\"";
	}
	
	      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
	      // show() fills a popup with the selected option's text, shows it once at zero size to
	      // read its scrollWidth, hides it, then shows it again at the event offset with that
	      // width and a height of 25.
	      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( s_gb18030_style );
	      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// server-side timer for the performance line written at the end of the page
AustinTimer timer = new AustinTimer();

// A locale parameter of null, empty or the literal "null" is ignored. Otherwise it is split on
// "_": "fr_CA" gives language "fr", country "CA" and variant "". Tokens past the third are
// dropped, and StringTokenizer skips empty tokens, so "_CA" yields language "CA".
String localeStr = request.getParameter("locale");
if(null != localeStr && !localeStr.equals("") && !localeStr.equals("null"))
{
	/////////////////////////////////////////////////////
	// create Locale object 
	String language = "";
	String country  = "";
	String variant  = "";

	StringTokenizer st = new StringTokenizer(localeStr, "_");
	if(st.hasMoreTokens()){
		language = st.nextToken();
		if(st.hasMoreTokens()){
			country = st.nextToken();
			if(st.hasMoreTokens()){
				variant = st.nextToken();
			}
		}
	}

	// When no close match is found, null comes back and the current locale is kept.
	Locale language_pick = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
	if(null != language_pick)
	    ctx.getLocaleContext().setLocale( language_pick ); 
}

/////////////////////////////////////////////////////////////////
if ((ctx.getSecurityContext().getLogFlag() & 1) == 1)	
 {
    // Runs only when bit 1 of the log flag is set. One activity row is inserted per page view,
    // with the user, the company, subMenu and the current time.
    int userId = ctx.getSecurityContext().getUserId();
	int companyId = ctx.isAustin() ? scheduledCmpyId : ctx.getSecurityContext().getCompanyId();
	GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, companyId, subMenu, new Date()));
 }	
	
	// The "Page::Header::" span opened here is closed just before the body starts.
	ctx.getLocalContext().setPage(custom_page.subMenu);
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(custom_page.subMenu));


	// A display_look parameter rebuilds the look before its stylesheet is printed a few lines
	// down.
	if( null != request.getParameter("display_look"))
		ctx.getGUIContext().buildLook(request.getParameter("display_look"));

	      out.write("\n\n<html ");
if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
	      out.write(" dir=\"RTL\" ");
}
	      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle(custom_page.subMenu) );
	      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE);
	      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont());
	      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
	      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
	      out.write("\n\n");
      out.print( ctx.getGUIContext().getLook().getStyleSheet() );
	      out.write("\n\n");
      out.print( UtilBean.getAppFont() );
	      out.write("\n\n");

	// maxInactiveInterval is in seconds (default 1800); the warning comes 1/6 of it before expiry.
	// Example: 1800 / 6 = 300, so the browser timer is 1800000 - 300000 = 1500000 ms and the
	// message shows 300/60 = 5. Integer division makes warnAtInterval 0 when the interval is below
	// 6.
	int warningFactor = 6;
	int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
	// we want to show session expired warning 1/6th of idle timeout
	int warnAtInterval = maxInactiveInterval / warningFactor;			

	      // Both reset functions compare time since the last post against the warning point. When
	      // it is reached they ask for confirmation and submit a reset form (IE4 through a hidden
	      // iframe, others through a small popup window). Otherwise they re-arm the timer for the
	      // remaining time.
	      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveInterval*1000) - (warnAtInterval*1000) );
	      out.write(")\n        {\n            if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { warnAtInterval/60 + "" }) );
	      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval*1000)-(warnAtInterval*1000) );
	      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval*1000)-(warnAtInterval*1000) );
	      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveInterval*1000)-(warnAtInterval*1000) );
	      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { warnAtInterval/60 + "" }) );
	      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval*1000)-(warnAtInterval*1000) );
	      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval*1000)-(warnAtInterval*1000) );
	      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval*1000)-(warnAtInterval*1000) );
	      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval*1000)-(warnAtInterval*1000) );
	      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos() );
	      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

			// build the breadcrumb path of the current page
			StringBuffer bc = new StringBuffer();
			// Breadcrumb: thisPage starts as the bold current-page cell. Each loop step moves to
			// the parent menu and builds a linked cell plus separator, then appends the earlier
			// cells after it, so ancestors end up on the left. Only the top menu (no parent) shows
			// getName; the others show getMainPageName. Example: root A, then B, then current C
			// gives "A > B > C".
			StringBuffer thisPage = new StringBuffer();
			TopMenu2 menu = ctx.getMenu(custom_page.subMenu);
			// The separator colors come from the starting menu's scheme, before the loop walks
			// upward.
			IColorScheme colors = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());

			bc.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
			thisPage.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
			thisPage.append("<b><font color='#111111'>");
			thisPage.append(menu.getMainPageName());
			thisPage.append("</font></b></td>");
			while (menu.getParentMenu() != null)
			{
					menu = menu.getParentMenu();
					String pageName = ( null == menu.getParentMenu() ) ? menu.getName() : menu.getMainPageName();
	
					StringBuffer previousItems = thisPage;
					thisPage = new StringBuffer();
					thisPage.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
					thisPage.append(ctx.getPageURL(menu.getMainPageId()));
					thisPage.append("'><b><font color='#111111'>");
					thisPage.append(pageName);
					thisPage.append("</font></b></a></td>");
	
					thisPage.append("<td valign='middle'>" +  colors.getSeparatorImgTag() + "</td>");
					thisPage.append(previousItems);
			}
			bc.append(thisPage);
			bc.append("</tr></table>");

	      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
// Only pages flagged addable or bookmarkable get a link. It rebuilds this page's URL with every
// parameter name and only its first value, UTF-8 URL-encoded; for example a=1 and b="x y" give
// "?a=1&b=x+y". The link is JS-escaped and handed to the left frame's LastVisitedModule when that
// frame chain exists.
if( ctx.getPageAddFlag(custom_page.subMenu) || ctx.getPageBookmarkableFlag(custom_page.subMenu))
{
	StringBuffer htmlBuf = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
	htmlBuf.append(ctx.getPageURL(custom_page.subMenu)); 
	Enumeration e = request.getParameterNames();
	if(e.hasMoreElements()) 
	{
		htmlBuf.append("?");
		String first = (String)e.nextElement();
		htmlBuf.append(URLEncoder.encode(first, "UTF-8"));
		htmlBuf.append("=");
		htmlBuf.append(URLEncoder.encode(request.getParameter(first), "UTF-8"));
		while(e.hasMoreElements()) 
		{
			htmlBuf.append("&");
			String sub = (String)e.nextElement();
			htmlBuf.append(URLEncoder.encode(sub, "UTF-8"));
			htmlBuf.append("=");
			htmlBuf.append(URLEncoder.encode(request.getParameter(sub), "UTF-8"));	
		}
	}
	htmlBuf.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	htmlBuf.append(ctx.getPageTitle(custom_page.subMenu));
	htmlBuf.append("</td></a>");
	
	String link = htmlBuf.toString();

	      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( ctx.getPageId(custom_page.subMenu) );
	      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( custom_page.subMenu );
	      out.write("', '");
      out.print( StringUtils.escapeForJS(link) );
	      out.write("');\n           }\n        }\n    }\n");
}
	      // The breadcrumb HTML is printed inside a double-quoted JS string. The markup built
	      // above uses only single-quoted attributes, which keeps that string intact.
	      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print( bc.toString() );
	      out.write("\";\n    }\n}\n\n</script>\n\n");
      out.println("<input type=hidden name=pageId value='" + custom_page.subMenu + "'>");
      out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(custom_page.subMenu) + "'>");
	
			// Closes the header span and opens the body span, which is closed after the body or
			// the warning.
			ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(custom_page.subMenu));
			ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(custom_page.subMenu));

			// Invalid access shows a warning paragraph instead of the script. The flag is then set
			// back to true, so the invalid state set above applies only to this render.
			if (!ctx.isValid()) {
	      out.println(ctx.getGUIContext().getLook().startParagraph(custom_page.subMenu,ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1)); 
	      out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
	      out.println(ctx.getGUIContext().getLook().endParagraph());
		
			ctx.setValid(true);
		} else {

	      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( ctx.getJavaScriptMessage(1974) );
	      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( ctx.getJavaScriptMessage(9678) );
	      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false");
	      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
	      out.write(";\n\n</script>\n");
	      out.write("\n\n");

			// Script selection: a non-empty script_id (parameter first, then request attribute)
			// wins. script_name is used only when the id is missing or empty; both missing leads
			// to the missing-info message below.
			String scriptName = StringUtils.checkString(request.getParameter("script_name"), null);
			String scriptId = StringUtils.checkString(request.getParameter("script_id"), null);
			if (scriptId == null) {
				scriptId = StringUtils.checkString(request.getAttribute("script_id"), null);
			}

			String scriptPath = null;
			if ((scriptId == null || "".equals(scriptId)) && scriptName != null) {
				scriptPath = DirectoriesEnum.TRIGO_APP_SCRIPTS_DIR_ENUM.str + scriptName;
			} else if (scriptId != null && !"".equals(scriptId)) {
				// Uses the first column of the first result row. A non-numeric id or an empty
				// result throws here, outside the script try, so the outer catch writes its
				// redirect instead.
				scriptPath = ((String[][]) QueryExec.getScriptNameFromIdQ(ThreadResource.getResourceForCurrentThread().getDBContext(), new Integer(scriptId)).execute())[0][0];
			}

			if (scriptPath != null) {
				try {
					// A null script writes nothing and no message.
					Script script = Script.getScriptFromDocstore(null, scriptPath, true  );
					if (script != null) {
						// The script's out wraps the page writer with autoflush, so its output
						// lands in the same buffer, in order with the page markup. Errors and
						// warnings go to a separate buffer.
						HashMap context = new HashMap();
						context.put(ScriptContextEnum.HTTP_REQUEST_ENUM.db, request);
						context.put(ScriptContextEnum.CTX_ENUM.db, ctx);
						context.put(ScriptContextEnum.OUT_ENUM.db, new PrintWriter(out, true  ));

						StringBuffer sbOut = new StringBuffer();
						PrintWriter pw = ScriptUtils.getPrintWriter(sbOut, "Custom Page", "Name of page");
						context.put(ScriptContextEnum.ERR_ENUM.db, pw);
						context.put(ScriptContextEnum.WRN_ENUM.db, pw);
									
						context.put("remote_addr", request.getRemoteAddr());
						context.put("remote_host", request.getRemoteAddr());
						context.put("scheme", request.getScheme());
						context.put("protocol", request.getProtocol());
						context.put("is_secure", request.isSecure()?Boolean.TRUE:Boolean.FALSE);

						// A single-valued parameter is stored as a String; repeated values go
						// through buildHashMapFromArray. Each one also goes straight into the
						// context, so a parameter named like a key set earlier replaces it. The
						// response, request map and HTTP request are put after this loop, so those
						// three keep their real values.
						HashMap params = new HashMap();
						Enumeration paramNames = request.getParameterNames();
						while (paramNames.hasMoreElements()) {
							String paramName = (String)paramNames.nextElement(); 
							String[] values = request.getParameterValues(paramName);
							Object value = values.length == 1 ? values[0] : ScriptUtils.buildHashMapFromArray(values);
							// add to params
							params.put(paramName, value);
							// add to context as well
							context.put(paramName, value);
						}
						context.put(ScriptContextEnum.HTTP_RESPONSE_ENUM.db, response);
						context.put(ScriptContextEnum.REQUEST_ENUM.db, params);
						context.put(ScriptContextEnum.HTTP_REQUEST_ENUM.db, request);
						// The exit point is set before run, and run executes the script with the
						// assembled context.
						script.setExitPoint(context,	new CustomToolsFunctionArgumentsImpl());
						script.run ("Custom Page Script", context);
					}
				}

				catch (Exception exc) {
					// Any failure in loading or running the script is logged, and a generic
					// render-error message replaces the script output; the footer is still
					// written.
					logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Error in rendering the custom page"}), exc);
					out.println(UtilBean.showResult(ctx.getMessage(ResourceList.CUSTOMIZATION_INFO_ERROR_RENDER_CUSTOM_PAGE)));
				}
			} else
				out.println(UtilBean.showResult(ctx.getMessage(ResourceList.CUSTOMIZATION_INFO_MISSING_INFO_FOR_CUSTOM_PAGE)));

	      out.write("\n\n");
	      out.write("\n");
	      out.write("\n");
	      out.write("\n");
	      out.write("\n<!-- start footer -->\n\n");
	
		}

	// Closes the body span opened after the header.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(custom_page.subMenu));	
	
	      // Client time is measured from initialTime, which the header script set when the page
	      // began to load.
	      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Server time from the header timer is appended to sPerformance and recorded per subMenu.
// Throwable is caught so a timing failure cannot stop the footer.
try{
  timer.stop();

  // Get the time and display it
  // The variable sPerformance is used to make this reusable
  // in the case there is a 2nd timer not reported here, it
  // could be filled with more stuff above before being displayed
  // with a single alert.
  out.println( "sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

  AustinPerformance.update(custom_page.subMenu, timer.getDiff()); 
}
catch (Throwable T){
 T.printStackTrace();        
}
	      out.write("\n// alert(sPerformance);\n</script>\n\n");
      // Bottom row and closing tags end the normal page.
      out.println(ctx.getGUIContext().getLook().displayBottomRow(custom_page.subMenu)); 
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
		// Any Throwable from the page body lands here. The default output is a script that sends
		// the top window to the page for URL 71, carrying the user's locale setting (or "" when
		// none is set).
		String errorMsg = null  ;
		
		String language = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
		
		String returnData = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + language + "\"\n</script>\n";
		try {
			// Errors that are not AustinException are logged. The stack trace is shown instead of
			// the redirect only when exception_visible is "true" and ctx.isAustin(); failures
			// while preparing that are swallowed, and the finally always prints returnData.
			if (t instanceof AustinException == false)
			{
				Logger logger = Logger.getLogger("jsp.footer");
				logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), t);
			}

			// Only Austin guys may trace the detailed exception information
			if (Configuration.getValue("exception_visible", "").equals("true") && ctx.isAustin()) 
			{ 
				CharArrayWriter cw = new CharArrayWriter(1000);
				PrintWriter pw     = new PrintWriter(cw);
				t.printStackTrace(pw);
				errorMsg   = cw.toString();
				returnData = UtilBean.showError(errorMsg);
				pw.close();
			}
	    }
		catch(Throwable tt)
		{
			// there is no need to display the exception.
		}
		finally 
		{
	      out.println(returnData);
		}
    
    } finally {
	// Clean up
	try {
			// Cleanup order: clean the DB context, close the "Page::" span, start a transaction
			// and dump the perf log (which returns the profile id), then commit. Any failure rolls
			// back and is logged, and the DB context is cleaned up again in every case.
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
			ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(custom_page.subMenu));
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
									
			try 
			{	
				// The profile link appears only when the session holds PERF_POPUP and perfFlag is
				// set; a failure here is logged without undoing the commit below.
				if(null != ctx.getSessionContext().getFromSession("PERF_POPUP") && perfFlag) {
					String profile_url = Tools.getURL(227) + "?profile_id=" + profile_id; 
					String profile_link =   UtilBean.getSubmitButtonJS("<b><u>" + " Page Profile " + "</u></b>",  "onClick=\"openTrigoPopupWin('" + profile_url + "'); return false;\"",false,null);
					out.println(UtilBean.showResult("Profile info for " + profile_id + " ready at " +  profile_link));
				} 
			}
			catch(Throwable t)
			{
				Logger logger = Logger.getLogger("jsp.footer");
				logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), t);
			}

			ThreadResource.getResourceForCurrentThread().getDBContext().commit(); 
		} catch (Throwable t) {
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback(); 
			t.printStackTrace();
			Logger logger = Logger.getLogger("jsp.footer");
			logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), t);
		} finally {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
		// Pairs with registerJSP above and runs after the inner try, whether it succeeded or
		// failed.
		FuzaoThread.unregisterThread();
    }
	
	// need to do "forward" here
  	// to avoid the issue of IllegalStateException (Stream or Writer is already open)
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
		
	    // The query is built from the forward parameters: "?" before the first pair and "&" before
	    // the rest. HashMap order is unspecified, so {a=1, b=2} may give "?a=1&b=2" or "?b=2&a=1".
	    StringBuffer paramString = new StringBuffer("");
		HashMap map = ctx.getGUIContext().getJSPForwardParams();

		if(null != map && map.size() > 0){
			int index = 0;
			Iterator it = map.entrySet().iterator();

			while (it.hasNext()){
				Map.Entry pairs = (Map.Entry)it.next();
				String key = (String)pairs.getKey();
				String value = (String)pairs.getValue();
				
				if(0 == index)
					paramString.append("?" + key + "=" + value +"");
				else
					paramString.append("&" + key + "=" + value +"");

				index++;
			}
		}	
		
		
		// The UTF-8 bytes of the query are read back as ISO8859-1, one char per byte; "é" becomes
		// two chars.
		String url = ctx.getGUIContext().getJSPForwardURL() + new String(paramString.toString().getBytes("UTF-8"),"ISO8859-1");
	    // The stored URL is cleared before forwarding so it is not reused. out.clear() throws if
	    // the 8192-char buffer has already been flushed, and the outer catch then handles that.
	    ctx.getGUIContext().setJSPForwardURL(null);
			out.clear();
			pageContext.forward(url);
	} else {
	      out.write("\n");
	      out.write("\n");
	      out.write("\n");
}
	}

                  } catch( Throwable t) {
                      // Buffered output is dropped before the page exception handler runs, so a
                      // partial page is not mixed with its response.
                      if ( out != null && out.getBufferSize() != 0)
                        out.clearBuffer();
                      if ( pageContext != null) pageContext.handlePageException(t);
                  } finally {
while(!_tagStack.empty()) ((Tag)_tagStack.pop()).release();
                      // Runs on every path and returns the page context to the factory once one
                      // was obtained.
                      if ( _jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
                  }
   }
}
