/*
 * Renders one menu page as HTML and answers each request to it. The method first binds the
 * request's context to the current thread and sends a user who is not logged in to a login page.
 * It then checks view rights for the page and writes the head: scripts, a session-timeout warning,
 * a breadcrumb trail placed into the parent frame and, for some pages, a recent-link entry. The
 * body holds up to three sections, one per view right, and is followed by a footer with timing
 * data. The per-thread performance log and DB context are opened, used and closed across the
 * method, so their begin/end calls must stay paired. Any failure is caught and becomes a redirect
 * script, and a forward URL stored in the GUI context can finally move the request elsewhere.
 */
package alretec;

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
 * Each request runs through _jspService below, while the static fields are shared by every
 * instance and thread.
 */
public class colltop extends HttpJspBase {
    /**
     * Page id used for every context lookup below: page URL, page id string, flags, title, menu,
     * statistics and performance records.
     */
    static int subMenu = 288;
    /**
     * Guarded by the double-checked lock at the start of _jspService, so _jspx_init runs once per
     * class load rather than once per request.
     */
    private static boolean initialized = false;
    public final void _jspx_init() throws JspException {
    }

  /**
   * Holds the servlet container's page context and output writer, released in the outermost
   * finally even on forward or error.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
  JspFactory JsfFactory = null;
  PageContext pageContext = null;
  JspWriter jspWriter = null;
  colltop page = this;
  Stack _tagStack = new Stack();
  // Failures in the page body are handled by the inner catch-all further down; this outer catch
  // only sees what escapes it, such as errors in the forward handling or in that catch-all itself.
  try {
      // Double-checked lock: the first test avoids synchronizing on every request, and the second
      // stops two racing threads from both running init.
      if (!initialized) {
        synchronized (this) {
          if (!initialized) {
            _jspx_init();
            initialized = true;
          }
        }
      }
      // Content type is set here and again further down; because output is buffered, the later
      // call can still replace the charset before anything is sent.
      JsfFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on.
      pageContext = JsfFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      jspWriter = pageContext.getOut();

      
      jspWriter.write("<!---- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Acme Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Corp.\n-->\n\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n\n");

// Replaces the charset set earlier with Const.CHARSET_VALUE; this only takes effect while the
// 8192-character buffer has not yet been flushed.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

      jspWriter.write("\n\n");
      jspWriter.write("\n\n");

AustinContext pgmCtx   = null;
// The request's context is first made current for this thread; only then does getCurrentContext
// return the context that the rest of the page reads and changes.
HTTPUtils.setRequestCtxToCurrent(request);
pgmCtx = AustinContext.getCurrentContext();

      jspWriter.write("\n\n<html ");
// Right-to-left direction is chosen from the context locale; the same test is repeated for the
// second html tag written later.
if(LocaleUtils.isBidiRegion(pgmCtx.getLocaleContext().getLocale())) 
{
		  
      jspWriter.write(" dir=\"RTL\" ");

}
      jspWriter.write(">\n");

	// Reads the trigo_login parameter through StringUtils.checkString with null as the fallback; a
	// non-null result makes the context rebuild itself from the request before the login check.
	String bookmark_can = StringUtils.checkString(request.getParameter("trigo_login"), null);
	if (null != bookmark_can)
	{
		pgmCtx.initializeContextFromRequest(request);
	}

	// Not logged in: forward to the login page, remembering this URL for page 307 or a login request
	if (!pgmCtx.getSecurityContext().isValid())
	{
		// With subMenu at 288 the 307 test is true, so the URL is remembered only when
		// bookmark_can is non-null; otherwise null is stored as the forward URL.
		String jspForwardLoginReqStr = (subMenu != 307 && null == bookmark_can)
									   ? null : request.getRequestURI() + "?" + request.getQueryString();
		pgmCtx.getGUIContext().setJSPForwardURL(jspForwardLoginReqStr);
		
      jspWriter.write("\n");
 // The buffer is cleared so no head output reaches the login page; returning here skips the inner
 // try, which is why no thread registration or performance entry needs closing.
 jspWriter.clear(); 
 pageContext.forward(Tools.getURL(271)+""); 
 return; }

	try { 
	// Paired with FuzaoThread.unregisterThread in the inner finally, which runs on both success
	// and failure.
	FuzaoThread.registerJSP(pgmCtx.getPageURL(subMenu));
	// The log is reset before the outer "Page::" entry begins; that entry is ended in the inner
	// finally just before the log is dumped.
	ThreadResource.getResourceForCurrentThread().getPerfLog().reset();

	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + pgmCtx.getPageURL(subMenu));
	//////////////////////////////////////////////////////////////////////////////
	// set effective security for requested page //////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	int securityAction = ObjectActionInfo.getObjectActionId(pgmCtx.getPageId(subMenu) + "__view");
	// The view right is looked up by the action id built from the page id plus "__view".
	boolean hasAccess = pgmCtx.getSecurityContext().hasAccess(securityAction);

	// Action names equal to PAGE_OBJ_TRIGO_ENTERPRISE__view or ending in PANE__view or
	// SERVER__view give access whatever hasAccess returned.
	if ( (ObjectActionInfo.getObjectActionName(securityAction).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) || 
         (ObjectActionInfo.getObjectActionName(securityAction).endsWith("PANE__view")) || 
         (ObjectActionInfo.getObjectActionName(securityAction).endsWith("SERVER__view")) )
      {
       hasAccess = true;
      }
	//////////////////////////////////////////////////////////////////////////////
	// Some pages are exempt from the access check ///////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	boolean pageNoAccess = 	((subMenu != 87) && (subMenu != 272) && !hasAccess && (subMenu != 222) 
				   && (subMenu != 332) && (subMenu != 287)
                   && (subMenu != 272)) ;

	/////////////////////////////////////////////////////////////////////////////
	// Check if page has austin only access and if so if it is ////////////////// 
	// used by austin user. If not mark the context as invalid. ///////////////// 
	/////////////////////////////////////////////////////////////////////////////
	boolean notAustinOnly = (pgmCtx.getPageAustinOnlyFlag(subMenu) && !pgmCtx.isAustin());

	// indexOf("HELP_") != 0 means the page id does not start with HELP_, so help pages are never
	// marked invalid; an invalid context makes the body show a warning instead of content.
	if ((pageNoAccess || notAustinOnly) && (pgmCtx.getPageId(subMenu).indexOf("HELP_") != 0)) {
		pgmCtx.setValid(false);
	}

	// Records this page as the GUI context's current sub-menu before any header markup that
	// depends on it is built.
	pgmCtx.getGUIContext().setCurrentSubMenu(subMenu);

	// Read here for the statistics record, which uses it only for users for whom isAustin is true.
	int company_id = pgmCtx.getCompanyId();

      jspWriter.write("\n\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Corp.\n-->\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
      jspWriter.write("\n");
      jspWriter.write("\n");

// Left empty unless the GB18030_enabled setting is exactly "on"; the value is printed into the
// popup cell markup of the script below.
String GB18030style = "";
if (Configuration.getValue("GB18030_enabled", "off").equals("on")) 
{
	GB18030style = "style=\"font-family:宋体-18030\"";
}

      jspWriter.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // The client-side show() draws the popup once at width 0 to read scrollWidth, hides it, then
      // shows it at that width at the mouse offset.
      jspWriter.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      jspWriter.print( GB18030style );
      jspWriter.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Server timing runs from here to timer.stop() in the footer; the difference is written into
// sPerformance and passed to AustinPerformance.update.
AustinTimer  timer = new AustinTimer();
String  slocale = request.getParameter ("locale");
String  scountry="";
String  slanguage="";
String  sVariant="";

// A missing or empty parameter, or the literal text "null", leaves the locale as it is.
if (null != slocale && !slocale.equals("") && !slocale.equals("null"))
    {
		// Splits on underscores into at most three parts; for example "en_US" gives language "en",
		// country "US" and an empty variant, and any fourth part is ignored.
		StringTokenizer tokenizer = new StringTokenizer(slocale, "_");

		if (tokenizer.hasMoreTokens())
		{
			slanguage = tokenizer.nextToken();
			if (tokenizer.hasMoreTokens())
			{
				scountry = tokenizer.nextToken();
				if (tokenizer.hasMoreTokens())
				{
					sVariant = tokenizer.nextToken();
				}
			}
		}

		// When no close match is found (null), the context keeps its current locale.
		Locale closestLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(slanguage,scountry,sVariant);

		if (closestLocale != null) {
			pgmCtx.getLocaleContext().setLocale(closestLocale); 
		}
	}

// Only bit 0 of the log flag matters: a flag of 3 gives 3 & 1 = 1 and a row is inserted, while a
// flag of 2 gives 0 and nothing is logged.
if ((1 & pgmCtx.getSecurityContext().getLogFlag()) == 1) // Check if our user entry statistics are kept.
{
	int user_id = pgmCtx.getSecurityContext().getUserId();
	int statcompany_id=0;

	// Users for whom isAustin is true are logged against the context company id read earlier, all
	// others against the company of their security context.
	if (pgmCtx.isAustin())
	{
		statcompany_id = company_id;
	}
	else
	{
		statcompany_id = pgmCtx.getSecurityContext().getCompanyId();
	}
	GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(user_id,statcompany_id,subMenu,new Date()));
}
// Stores this page in the local context before the header and body are built.
pgmCtx.getLocalContext().setPage(subMenu);

	// Opens the header timing entry, closed once the hidden page inputs have been written; both
	// entries sit inside the outer "Page::" entry.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + pgmCtx.getPageURL(subMenu));

	// When present, the display_look parameter rebuilds the look before its style sheet and
	// paragraph helpers are used below.
	if (null != request.getParameter("display_look"))
	{
		pgmCtx.getGUIContext().buildLook(request.getParameter("display_look"));	
	}

      jspWriter.write("\n\n<html ");
if(LocaleUtils.isBidiRegion(pgmCtx.getLocaleContext().getLocale())) 
{
		  
      jspWriter.write(" dir=\"RTL\" ");

}
      jspWriter.write(">\n<head>\n<title>");
      jspWriter.print(Tools.displayTitle( subMenu ));
      jspWriter.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      jspWriter.print(Const.CHARSET_VALUE);
      jspWriter.write("\">\n\n");
      jspWriter.print( UtilBean.getHeadFont() );
      jspWriter.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      jspWriter.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      jspWriter.write("\n\n");
      jspWriter.print(pgmCtx.getGUIContext().getLook().getStyleSheet() );
      jspWriter.write("\n\n");
      jspWriter.print(UtilBean.getAppFont() );
      jspWriter.write("\n\n");

    // Countdown warning should be at 5/6 time elapsed before session timeout.
	int activeSec = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    // With the default 1800 seconds, warnCountDown is 300, so the warning fires after (1800 - 300)
    // * 1000 = 1,500,000 ms and the message receives 300 / 60 = "5"; integer division drops any
    // remainder.
    int warnCountDown = activeSec / 6; 

      // Both client-side reset functions confirm with the user once the threshold has passed,
      // submit a form to /blank.jsp and schedule the check again; if the threshold has not passed,
      // they wait only the remaining time.
      jspWriter.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
       jspWriter.print((activeSec - warnCountDown) * 1000); 
      jspWriter.write(")\n        {\n            if (window.confirm(\"");
      jspWriter.print(pgmCtx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,   new Object[] {(warnCountDown/60)+""} ));
      jspWriter.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      jspWriter.print( (activeSec - warnCountDown) * 1000 );
      jspWriter.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      jspWriter.print( (activeSec - warnCountDown) * 1000 );
      jspWriter.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      jspWriter.print((activeSec - warnCountDown) * 1000);
      jspWriter.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      jspWriter.print( pgmCtx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,   new Object[] {(warnCountDown/60)+""} ));
      jspWriter.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      jspWriter.print( (activeSec - warnCountDown) * 1000 );
      jspWriter.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      jspWriter.print( (activeSec - warnCountDown) * 1000 );
      jspWriter.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      jspWriter.print( (activeSec - warnCountDown) * 1000 );
      jspWriter.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      jspWriter.print( (activeSec - warnCountDown) * 1000 );
      jspWriter.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      jspWriter.print(UtilBean.getToolbarPos() );
      jspWriter.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// htmlBuffer wraps the breadcrumb table, and htmlAux collects its cells from the current page
// outward.
StringBuffer htmlBuffer = new StringBuffer();
StringBuffer htmlAux = new StringBuffer();
TopMenu2 submenu = pgmCtx.getMenu(subMenu); 
// The separator image is taken from the colour scheme of this page's own menu and used at every
// level of the trail.
IColorScheme colorScheme = pgmCtx.getGUIContext().getColorScheme(submenu.getColorSchemeName());
htmlBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	// The current page name is shown without a link; its parents are linked
	htmlAux.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	htmlAux.append("<b><font color='#111111'>");
	htmlAux.append(submenu.getMainPageName());
	htmlAux.append("</font></b></td>");   

	// Each parent's cells are put in front of those built so far; for a chain root > B > current
	// the result is root, separator, B, separator, current, with only the current name unlinked.
	while (submenu.getParentMenu() != null) 
	{
		submenu = submenu.getParentMenu();

		// The top-most menu, which has no parent, is labelled with its own name; the levels
		// between use their main page name.
		String displayName = null == submenu.getParentMenu() ? (submenu.getName()) : (submenu.getMainPageName());

		// Keeps the cells built so far so they can be appended after the new parent link and its
		// separator.
		StringBuffer htmlAux2 = htmlAux;
		htmlAux = new StringBuffer();
		htmlAux.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		htmlAux.append(pgmCtx.getPageURL(submenu.getMainPageId()));
		htmlAux.append("'><b><font color='#111111'>");
		htmlAux.append(displayName);
		htmlAux.append("</font></b></a></td>");
		htmlAux.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");
		htmlAux.append(htmlAux2);
	}

// Attributes in the trail use single quotes, which lets the markup sit inside the double-quoted
// JavaScript string written later.
htmlBuffer.append(htmlAux);
htmlBuffer.append("</tr></table>");

      jspWriter.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// The recent-link entry is built only for pages whose add flag or bookmarkable flag is set.
if (pgmCtx.getPageAddFlag(subMenu) || pgmCtx.getPageBookmarkableFlag(subMenu))
{
StringBuffer sB = new StringBuffer();
sB.append("<a class=popupMenu target=rightframe href=\"");
sB.append(pgmCtx.getPageURL(subMenu));
// Copies every request parameter into the link, URL-encoded as UTF-8, with "?" before the first
// pair and "&" before the rest; for example x=1 and y=a b give "?x=1&y=a+b". getParameter returns
// only the first value of a repeated parameter.
Enumeration elem = request.getParameterNames();

if (elem.hasMoreElements()) 
{
	sB.append("?");
	String tempParam = (String)elem.nextElement();
	sB.append(URLEncoder.encode(tempParam, "UTF-8"));
	sB.append("=");
	sB.append(URLEncoder.encode(request.getParameter(tempParam), "UTF-8"));

	while (elem.hasMoreElements()) 
	{
		sB.append("&");
		tempParam = (String)elem.nextElement();
		sB.append(URLEncoder.encode(tempParam, "UTF-8"));
		sB.append("=");
		sB.append(URLEncoder.encode(request.getParameter(tempParam), "UTF-8"));
	}
}

sB.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
sB.append(pgmCtx.getPageTitle(subMenu));
sB.append("</td></a>");
String bookmarkStr = sB.toString(); 

      jspWriter.write("\n   page_bookmark_mylinks_submenu_id = '");
      jspWriter.print( pgmCtx.getPageId(subMenu) );
      jspWriter.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      jspWriter.print( subMenu );
      jspWriter.write("', '");
      // escapeForJS lets the link markup be placed inside the single-quoted argument of addLink in
      // the client script.
      jspWriter.print( StringUtils.escapeForJS(bookmarkStr) );
      jspWriter.write("');\n           }\n        }\n    }\n");

}

      // The client script puts the breadcrumb into the element path_of_active_page of the parent
      // document, and only when that element exists.
      jspWriter.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      jspWriter.print(htmlBuffer.toString());
      jspWriter.write("\";\n    }\n}\n\n</script>\n\n");

// Hidden inputs expose both the numeric page id and the page id string to client-side code.
jspWriter.println("<input type=hidden name=pageId value='"+subMenu+"'>");
jspWriter.println("<input type=hidden name=pageStr value='"+pgmCtx.getPageId(subMenu)+"'>");

	// Closes the header timing entry, and the body entry opens straight after.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + pgmCtx.getPageURL(subMenu));

	//Display page specific data (headers/links/tables etc)
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + pgmCtx.getPageURL(subMenu));

	// An invalid context gets only a warning and a no-privilege message; the flag is then set back
	// to true, so the mark from the access check above does not remain for later readers of the
	// context.
	if (!pgmCtx.isValid()) {
		jspWriter.println(pgmCtx.getGUIContext().getLook().startParagraph(subMenu, pgmCtx.getMessage(ResourceList.ADMIN_INFO_WARNING) , -1));
		jspWriter.println(pgmCtx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
		jspWriter.println(pgmCtx.getGUIContext().getLook().endParagraph());
		pgmCtx.setValid(true);
	} else {

      jspWriter.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      jspWriter.print( pgmCtx.getJavaScriptMessage(1974) );
      jspWriter.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      jspWriter.print(pgmCtx.getJavaScriptMessage(9678));
      // smartrenderer holds two localized JavaScript messages, and the flags that follow are read
      // by client scripts on the page.
      jspWriter.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      jspWriter.print(LocaleUtils.isBidiRegion(pgmCtx.getLocaleContext().getLocale()) ?  "true" : "false");
      jspWriter.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // Client-side length checks are turned off when the default locale is exactly "ja_JP".
      jspWriter.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      jspWriter.write(";\n\n</script>\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
// Built from the request and written after the sections as the back-link table.
BackLink back = new BackLink(request);

      jspWriter.write("\n");

// Each of the three sections appears only when the user has its own view right, so a user may see
// anywhere from none to all three; each section shows the page's title and description inside a
// paragraph of the current look.
if(pgmCtx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_COLLABORATION_CONSOLE__view))
{
	
      jspWriter.write("\n");
      jspWriter.print(pgmCtx.getGUIContext().getLook().startParagraph(289,pgmCtx.getPageTitle(289),289, request));
      jspWriter.print(pgmCtx.getPageDescription(289));
      jspWriter.write("\n");
      jspWriter.print(pgmCtx.getGUIContext().getLook().endParagraph());
      jspWriter.write("\n");

}
      jspWriter.write("\n");

if(pgmCtx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_COLLABORATION_AREA_SETUP__view))
{
	
      jspWriter.write("\n");
      jspWriter.print(pgmCtx.getGUIContext().getLook().startParagraph(290,pgmCtx.getPageTitle(290),290, request));
      jspWriter.print(pgmCtx.getPageDescription(290));
      jspWriter.write("\n");
      jspWriter.print(pgmCtx.getGUIContext().getLook().endParagraph());
      jspWriter.write("\n");

}
      jspWriter.write("\n");

if(pgmCtx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_VIEW_COLLABORATION_AREA_SETUP__view))
{
	
      jspWriter.write("\n");
      jspWriter.print(pgmCtx.getGUIContext().getLook().startParagraph(135,pgmCtx.getPageTitle(135),135, request));
      jspWriter.print(pgmCtx.getPageDescription(135));
      jspWriter.write("\n");
      jspWriter.print(pgmCtx.getGUIContext().getLook().endParagraph());
      jspWriter.write("\n");

}
      jspWriter.write("\n");
      jspWriter.print(back.displayBackTable());
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n<!-- start footer -->\n\n");

	////////////////////////////////////////////////////////////////////////////////////////
	// End the body data //////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	} // is valid
	// Closes the body entry on both the warning path and the content path.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + pgmCtx.getPageURL(subMenu));

///////////////////////////////////////////////////////////////////////////////////////////////////
// Perfomance Monitoring Output since we are done with the JSP body /////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////

      jspWriter.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
 
// Failures while stopping the timer or recording performance are printed and swallowed, so the
// bottom row and closing tags are still written.
try
{
	timer.stop();
	jspWriter.println("sPerformance += \"[Server (ms): "+timer.getDiff()+"]\";");
	AustinPerformance.update(subMenu,timer.getDiff());
}
catch(Throwable e)
{
   e.printStackTrace();
}

      jspWriter.write("\n// alert(sPerformance);\n</script>\n\n");

// The bottom row of the current look is written before the closing body and html tags.
jspWriter.println(pgmCtx.getGUIContext().getLook().displayBottomRow(subMenu));
      jspWriter.write("\n\n</body>\n</html>\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n\n");
      jspWriter.write("\n");

///////////////////////////////////////////////////////////////////////////////////////////////////

} catch (Throwable t) {// catch all

	// The user's locale setting, or an empty string if missing, is added to the redirect URL so
	// the target page opens in that locale.
	String userLocale = StringUtils.checkString(pgmCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	String redirect = "<script language=\"JavaScript\">" + 
 	"\ntop.document.location.href = \"" + Tools.getURL(71) + 
 	"?locale=" + userLocale + "\"\n" + 
	"</script>\n";

	try {
		// Errors of type AustinException are not logged here; every other error is logged with its
		// stack trace.
		if (!(t instanceof AustinException)) {
			Logger.getLogger("jsp.footer").error(pgmCtx.getErrorMessage(
				ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] { "Not an AustinException" }), t);
		}

		// A stack trace replaces the redirect only when exception_visible is "true" and isAustin
		// is true; in every other case the user is sent to the redirect target.
		boolean debug_on = "true".equals(Configuration.getValue("exception_visible", "")) && pgmCtx.isAustin();

		if (debug_on) {
			CharArrayWriter cw = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(cw);
			t.printStackTrace(pw);
			redirect = UtilBean.showError(cw.toString());				
			pw.close();
		}
	} catch (Throwable ignore) {} finally {
		jspWriter.println(redirect);
	}
} finally {
	try {
		// Clean up and end the outer "Page::" entry before a new transaction is started for the
		// performance dump.
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + pgmCtx.getPageURL(subMenu));
	
	   	ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
	   	// dump returns the id used in the profile link below; it runs inside the transaction
	   	// committed at the end of this block.
	   	int perfid = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

		// Always true, so only the PERF_POPUP session attribute decides whether the profile link
		// is shown.
		boolean profileDBSelection = true;
		try 
		{
			// A failure while building the profile link is logged and swallowed, so the commit
			// below still runs.
			if (null != pgmCtx.getSessionContext().getFromSession("PERF_POPUP") && profileDBSelection) 
			{
				String params = Tools.getURL(227) + "?profile_id=" + perfid;
				String buttonShowPagetProfile = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + params + "'); return false;\"",false, null);

	         	jspWriter.println(UtilBean.showResult("Profile info for " + perfid + " ready at " + buttonShowPagetProfile));
			}
		} catch (Throwable t) {
			Logger.getLogger("jsp.footer").error(pgmCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), t);
		}

		// On any failure in this block the transaction is rolled back and the error logged;
		// cleanUp runs in both cases.
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	} catch (Throwable t) {
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		t.printStackTrace(); 

		Logger.getLogger("jsp.footer").error(pgmCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" }), t);
	} finally {
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}

	// Runs after the cleanup block even when the cleanup failed, matching the registration made at
	// the start of the inner try.
	FuzaoThread.unregisterThread();
}

//////////////////////////////////////////////////
// Handle URL based context switching page flow //
//////////////////////////////////////////////////
if (null != pgmCtx && null != pgmCtx.getGUIContext() && pgmCtx.getGUIContext().isJSPForwardSet()) {
	StringBuffer query = new StringBuffer("");
	HashMap params = pgmCtx.getGUIContext().getJSPForwardParams();
	if (null != params && params.size() > 0) {
		int paramCount = 0;
		
		// Pairs are joined without URL encoding, in the map's iteration order; for example {a=1,
		// b=2} may give "?a=1&b=2".
		for(Iterator iter=params.entrySet().iterator(); iter.hasNext();) {
			Map.Entry elem = (Map.Entry)iter.next();
			String key = (String)elem.getKey();
			String value = (String)elem.getValue();
			if(paramCount == 0){                     
        		query.append("?" + key + "=" + value+"");
			}else{
				query.append("&" + key + "=" + value+"");
        	}
			paramCount++;
		}
	}
	// The query's UTF-8 bytes are read back as ISO-8859-1, one char per byte, so a non-ASCII
	// character such as "é" becomes two chars in the URL.
	String jspForwardURL = pgmCtx.getGUIContext().getJSPForwardURL() + new String(query.toString().getBytes("UTF-8"), "ISO8859-1");
	// Clearing the stored URL makes the forward happen only once, so isJSPForwardSet will not send
	// a later request along the same path.
	pgmCtx.getGUIContext().setJSPForwardURL(null);
	
 // Buffered page output is dropped so that only the forward target's output reaches the client.
 jspWriter.clear(); 
 pageContext.forward(jspForwardURL); 
 return; }

      jspWriter.write("\n");
      jspWriter.write("\n");
      jspWriter.write("\n");
    } catch (Throwable _ex) {
      // Only a buffered writer can be cleared; the error is then passed to the container's page
      // exception handling.
      if (jspWriter != null && jspWriter.getBufferSize() != 0) {
          jspWriter.clearBuffer();
      }
      if (pageContext != null)
          pageContext.handlePageException(_ex);
      } finally {
      while (!_tagStack.empty())
      ((Tag)_tagStack.pop()).release();
      // Runs on every path, including forwards and early returns, so each acquired page context is
      // returned to the factory.
      if (JsfFactory != null)
      JsfFactory.releasePageContext(pageContext);
  }
}
}
