/*
 * Renders the page for menu entry 354. After the login and access checks it shows paragraphs that
 * describe pages 121 and 91, each only for users holding the matching view permission, and then a
 * back-link table. _jspService does all the work. It binds the request to the current context,
 * forwards away when the security context is invalid, and wraps the header and body output in
 * per-thread performance-log sections. An error inside the page body becomes a script that moves
 * the top window to another page. The inner finally then releases, commits or rolls back the
 * thread's database context, and only after that does a forward URL stored in the GUI context take
 * effect.
 */
package dalvetix;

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

public class data_src_parent extends HttpJspBase {

	/**
	 * Identifies this page to every context lookup: URL, page id, title, menu, access flags and
	 * the usage log. It is static, so all requests read the same value.
	 */
	static int subMenu = 354;

public data_src_parent( ) {
}

/**
 * Set to true under the lock in _jspService once _jspx_init has run, so later requests skip the
 * synchronized block.
 */
private static boolean _jspx_inited = false;

/**
 * Empty initialisation hook, run once before the first request is served.
 */
public final void _jspx_init() throws JspException {
}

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


		// Popped and released in the outer finally; nothing in this method pushes onto it, so that
		// loop finds it empty.
		Stack _jspx_iCountStack = new Stack();
  try {
		if (!_jspx_inited) {
			synchronized (this) {
				// Checked again inside the lock so a thread that waited on the lock does not run
				// _jspx_init a second time.
				if (!_jspx_inited) {
					_jspx_init();
					_jspx_inited = true;
				}
			}
		}
		_jspxFactory = JspFactory.getDefaultFactory();
		response.setContentType("text/html;charset=ISO-8859-1");
		// Creates a page context with a session, an 8192-character buffer and autoflush. The
		// buffer is what lets out.clear() discard markup written so far before the forwards
		// further down.
		pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
		application = pageContext.getServletContext();
		config = pageContext.getServletConfig();
		session = pageContext.getSession();
		out = pageContext.getOut();
		_jspx_out = out;
      // Fixed markup ahead of the html tag; none of it depends on the request.
      out.write("<!---- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- Ã¯Â¿Â½ Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n\n");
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
// Replaces the ISO-8859-1 content type set above with the charset in Const.CHARSET_VALUE, which
// the meta tag in the head also repeats.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
      out.write("\n\n");
      out.write("\n\n");
// The request must be bound to the current thread's context before getCurrentContext is read, so
// that m_ctx describes this request.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext m_ctx = AustinContext.getCurrentContext();
      out.write("\n\n<html ");
// Bidi locales get a right-to-left document direction; the same test is repeated for the second
// html tag and for the isBidiUser script variable.
if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(m_ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
}
      out.write(">\n");


// Together with the PERF_POPUP session attribute, a non-zero value lets the footer show a link to
// the page profile.
int showPerf = 1;

// re-initialize the context when the login parameter is present
String s_sLocale = StringUtils.checkString(request.getParameter("trigo_login"), null);
// Any non-null value of trigo_login reloads the context from the request. The value is also tested
// before the login redirect but is otherwise unused.
if (null != s_sLocale) m_ctx.initializeContextFromRequest(request);

// Without a valid security context nothing of the page is rendered; the request is forwarded to
// Tools.getURL(271).
if (!m_ctx.getSecurityContext().isValid())
{
   String urlOnLogin = null;
   
   // remember the requested url so the user does not have to re-enter it after login
   if (subMenu == 307 || null != s_sLocale)
   {
      urlOnLogin = request.getRequestURI() + "?" + request.getQueryString();
   }
   // When the condition above fails this passes null, clearing any forward URL stored earlier.
   m_ctx.getGUIContext().setJSPForwardURL(urlOnLogin);      
   
   out.write("\n");
   // The buffer is cleared so the forward starts from empty output. The return still runs the
   // outer finally, but it skips the inner one, so no performance logging or database cleanup
   // happens on this path.
   out.clear();
   pageContext.forward(Tools.getURL(271) + "");
   return;
}  


// The inner try covers the header, body and footer. Its catch replaces the page with a redirect
// script, and its finally settles the database context and the performance log.
try {

// Paired with FuzaoThread.unregisterThread after the inner finally.
FuzaoThread.registerJSP(m_ctx.getPageURL(subMenu));

  // reset and begin profiling
  ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
  // Opens the outermost "Page::" section on a freshly reset log; it is ended in the inner finally
  // just before the log is dumped.
  ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + m_ctx.getPageURL(subMenu));


// determine if we should check security for this page
int secureObjId = ObjectActionInfo.getObjectActionId( m_ctx.getPageId(subMenu)+"__view" );
// The view right is looked up by the page id plus the suffix "__view".
boolean hasAccess = m_ctx.getSecurityContext().hasAccess(secureObjId);
// allow anyone to view trigo enterprise panes
if (ObjectActionInfo.getObjectActionName(secureObjId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
    ObjectActionInfo.getObjectActionName(secureObjId).endsWith("PANE__view") ||
    ObjectActionInfo.getObjectActionName(secureObjId).endsWith("SERVER__view"))
{
   // Access is granted regardless of the security context for these object names; for example, a
   // name ending in "PANE__view" always passes.
   hasAccess = true;
}
// these pages are reachable without view permission
boolean authorize =
       subMenu != 87 &&
       subMenu != 272 &&
       !hasAccess &&
       subMenu != 222 &&
       subMenu != 332 &&
       subMenu != 287 &&
       subMenu != 272;

// The page is invalidated when access is denied, or when the page is flagged Austin-only and the
// context is not Austin. Page ids that begin with "HELP_" are exempt; indexOf equals 0 only for
// that prefix, so "X_HELP_" is not exempt.
if (
      (
       authorize || (m_ctx.getPageAustinOnlyFlag(subMenu) && (!m_ctx.isAustin()))
      ) && (
      m_ctx.getPageId(subMenu).indexOf("HELP_") != 0)
     )
{
  // This is the context's own validity flag, separate from the security context. The body section
  // tests it to replace the page content with a warning.
  m_ctx.setValid(false);
}

m_ctx.getGUIContext().setCurrentSubMenu(subMenu);


// Used as the logged company only when the context is Austin.
int nCoID = m_ctx.getCompanyId();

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
String trigo_change_font = "";

// Only the exact value "on" enables the extra font style, and the default is "off". The style is
// printed into the tooltip cell markup of the show() script.
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
	trigo_change_font = "style=\"font-family:宋体-18030\"";
}
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // show() fills a popup with the selected option's text. It first shows the popup at zero
      // width to measure scrollWidth, then shows it again at that width.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(trigo_change_font);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// set timer
AustinTimer timer = new AustinTimer();

// set the appropriate locale
String locale   = request.getParameter("locale");
// Empty strings and the literal "null" are ignored as well as a missing parameter.
if (null != locale && (!locale.equals("")) && !locale.equals("null"))
{
   String new_language = "";
   String new_country = "";
   String new_variant = "";
   // Splits on underscores into language, country and variant. "fr_CA" gives fr, CA and "".
   // StringTokenizer skips empty tokens, so "_US" yields language "US".
   StringTokenizer st = new StringTokenizer(locale, "_");
   if (st.hasMoreTokens())
   {
      new_language = st.nextToken();
      if (st.hasMoreTokens())
      {
         new_country = st.nextToken();
         if (st.hasMoreTokens())
         {
            new_variant = st.nextToken();
         }
      }
   }      
   Locale new_locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(new_language, new_country, new_variant);               
   // The locale changes only when a closest match exists; otherwise the current locale stays.
   if (null != new_locale) m_ctx.getLocaleContext().setLocale(new_locale);
}

// log usage
if( (1 & m_ctx.getSecurityContext().getLogFlag()) == 1 )
{
   int pageUserId = m_ctx.getSecurityContext ().getUserId();
   int pageCompanyId;
   // An Austin context logs the company from m_ctx; other users log the company of their own
   // security context.
   if( m_ctx.isAustin() )
   {
      pageCompanyId = nCoID;
   }
   else
   {
      pageCompanyId = m_ctx.getSecurityContext ().getCompanyId();
   }
   // Writes one row per page view with the user, company, page number and current time.
   GenSecLogUseractivityTable.insert(
            ThreadResource.getResourceForCurrentThread().getDBContext (),
            new GenSecLogUseractivity( pageUserId,
                                       pageCompanyId,
                                       subMenu,
                                       new Date() ));
}

m_ctx.getLocalContext().setPage(subMenu);

// The header section is ended at the close of the header, right before the body section begins.
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + m_ctx.getPageURL(subMenu));

// switch to a different look and feel if requested
String lookToDisplay = request.getParameter("display_look");
// The look must be rebuilt before its stylesheet is printed into the head below, or the old look's
// styles would be used.
if (null != lookToDisplay)
{
  m_ctx.getGUIContext().buildLook(lookToDisplay);
}

      out.write("\n\n<html ");
if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(m_ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
}
      out.write(">\n<head>\n<title>");
      // Title text for this page number.
      out.print( Tools.displayTitle(subMenu) );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write("\n\n");
      out.print( m_ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print(UtilBean.getAppFont());
      out.write("\n\n");

   // set the time (in secs) at which we prompt the user to keep session alive
   int defMaxInactiveInterv = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 1800);
   // With 1800 the prompt time is 300 s, so the scripts wait (1800-300)*1000 = 1500000 ms and the
   // message shows 300/60 = 5 minutes. With 1000 they are 166 s, 834000 ms and 2 minutes.
   int defTimeToPrompt = defMaxInactiveInterv / 6;
   
      // Each check measures the time since the last post. Past the threshold it asks the user and
      // submits a reset form, otherwise it re-arms itself for the remaining time. The parent and
      // opener windows get their post time refreshed too, so their timers do not fire early.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (defMaxInactiveInterv - defTimeToPrompt) * 1000 );
      out.write(")\n        {\n            if (window.confirm(\"");
      // The message receives the lead time in whole minutes as its argument.
      out.print( m_ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {defTimeToPrompt/60 + ""}) );
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (defMaxInactiveInterv - defTimeToPrompt) * 1000 );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (defMaxInactiveInterv - defTimeToPrompt) * 1000 );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (defMaxInactiveInterv - defTimeToPrompt) * 1000 );
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( m_ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {defTimeToPrompt/60 + ""}) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (defMaxInactiveInterv - defTimeToPrompt)*1000 );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (defMaxInactiveInterv - defTimeToPrompt) * 1000 );
      // IE4 submits the reset form into a hidden iframe; other browsers write the confirmation
      // into a small popup window that submits its own form and re-arms the opener's timer.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (defMaxInactiveInterv - defTimeToPrompt) * 1000 );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (defMaxInactiveInterv - defTimeToPrompt) * 1000 );
      out.write(");\n    }\n</script>\n\n");
      out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(UtilBean.getToolbarPos());
      out.write("\n\n");
      out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Builds the breadcrumb trail. The current page starts as a plain bold cell, and each ancestor
// menu is then prepended as a link followed by a separator.
StringBuffer topLevelStr = new StringBuffer();
StringBuffer parentLevelStr = new StringBuffer();

TopMenu2 pageMenu = m_ctx.getMenu(subMenu);
// The color scheme supplies the separator image placed between trail entries.
IColorScheme colorScheme = m_ctx.getGUIContext().getColorScheme( pageMenu.getColorSchemeName() );

topLevelStr.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
// Attributes use single quotes because the finished trail is printed inside a double-quoted
// JavaScript string.
parentLevelStr.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
parentLevelStr.append("<b><font color='#111111'>");
parentLevelStr.append(pageMenu.getMainPageName());
parentLevelStr.append("</font></b>");
parentLevelStr.append("</td>");

// For a chain A > B > current, the first pass gives [B][sep][current] and the second gives
// [A][sep][B][sep][current].
while (pageMenu.getParentMenu() != null)
{
   pageMenu = pageMenu.getParentMenu();
   // The topmost menu is labelled with its own name; intermediate menus use their main page name.
   String topLevelTitle = null == pageMenu.getParentMenu() ? pageMenu.getName() : pageMenu.getMainPageName();
   
   // a temp String used to hold the trail assembled so far
   String itemName = parentLevelStr.toString();
   
   // add the parent menu item
   parentLevelStr = new StringBuffer();
   
   parentLevelStr.append("<td valign='middle' nowrap style='font-size:7pt'>");
   parentLevelStr.append("<a target=rightframe ");
   parentLevelStr.append("href='");
   parentLevelStr.append(m_ctx.getPageURL(pageMenu.getMainPageId()));
   parentLevelStr.append("'>");
   parentLevelStr.append("<b><font color='#111111'>");
   parentLevelStr.append(topLevelTitle);
   parentLevelStr.append("</font></b></a></td>");
   parentLevelStr.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");
   
   parentLevelStr.append(itemName);
}

topLevelStr.append(parentLevelStr);

topLevelStr.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// Pages that can be added or bookmarked register a link to themselves in the left frame's
// last-visited list.
if (m_ctx.getPageAddFlag(subMenu) || m_ctx.getPageBookmarkableFlag(subMenu)) {

   // build the page link from its URL, request parameters and title
   StringBuffer page_link = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
   page_link.append(m_ctx.getPageURL(subMenu));
   
   // add params if the request included params
   Enumeration params = request.getParameterNames();
   // Rebuilds the query from every request parameter, with names and values URL-encoded as UTF-8.
   // Only the first value of a repeated parameter is kept, and a missing value becomes "".
   // Parameters a=1 and b="x y" give "?a=1&b=x+y".
   if (params.hasMoreElements()){
      page_link.append("?");
      String param = (String) params.nextElement();
      page_link.append(URLEncoder.encode(param, "UTF-8"));
      page_link.append("=");
      page_link.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(param), ""), "UTF-8"));
      while (params.hasMoreElements()){
         page_link.append("&");
         param = (String) params.nextElement();
         page_link.append(URLEncoder.encode(param, "UTF-8"));
         page_link.append("=");
         page_link.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(param), ""), "UTF-8"));
      }
   }

   page_link.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
   page_link.append(m_ctx.getPageTitle(subMenu));
   page_link.append("</td></a>");
   
   // register the link with the last visited module of the left frame
   String page_name = page_link.toString();
   
   
      // The script reaches the left frame through top.frames[0].frames[0].frames[0] and adds the
      // link only when every frame and LastVisitedModule.instance exist.
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(m_ctx.getPageId(subMenu));
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      // Escaped because the link markup is placed inside a single-quoted JavaScript string.
      out.print( StringUtils.escapeForJS(page_name) );
      out.write("');\n           }\n        }\n    }\n");

}

      // The trail appears only when the parent window has an element with id path_of_active_page.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print( topLevelStr.toString() );
      out.write("\";\n    }\n}\n\n</script>\n\n");
// Page number and page id are emitted as hidden fields.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + m_ctx.getPageId(subMenu) + "'>");

// Closes the header section and opens the body section; the body is ended right after the
// valid/invalid branch.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + m_ctx.getPageURL(subMenu));
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + m_ctx.getPageURL(subMenu));

// Let's check the validity flag to make sure we can continue
if (!m_ctx.isValid())
{
  // Reached when the check above invalidated the context: a warning replaces the body, and the
  // flag is then set back to true.
  out.println (m_ctx.getGUIContext().getLook().startParagraph(subMenu, m_ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
  out.println (m_ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
  out.println (m_ctx.getGUIContext().getLook().endParagraph());
  m_ctx.setValid(true);
}
else
{

   
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      // Exposes two localized JavaScript messages on SMARTRENDERER.
      out.print( m_ctx.getJavaScriptMessage(1974) );
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( m_ctx.getJavaScriptMessage(9678) );
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(m_ctx.getLocaleContext().getLocale()) ? "true" : "false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // Depends on the default locale, not the user's locale.
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
// Built from the request; its table is printed after the two paragraphs.
BackLink backLnk = new BackLink( request );
      out.write("\n");
 // Each paragraph, for page 121 and then page 91, shows only when the user has that page's view
 // right; with neither right, only the back table appears.
 if (m_ctx.getSecurityContext ().hasAccess(ObjectActionInfo.PAGE_OBJ_DATA_SRC_CONSOLE__view)) { 
      out.write("\n");
      out.print(m_ctx.getGUIContext().getLook().startParagraph(121, m_ctx.getPageTitle(121), 121, request));
      out.print( m_ctx.getPageDescription(121) );
      out.write("\n");
      out.print( m_ctx.getGUIContext().getLook().endParagraph() );
      out.write("\n");
}
      out.write("\n");
 if (m_ctx.getSecurityContext ().hasAccess(ObjectActionInfo.PAGE_OBJ_DATA_SOURCE_CREATE__view)) { 
      out.write("\n");
      out.print(m_ctx.getGUIContext().getLook().startParagraph(91, m_ctx.getPageTitle(91), 91, request));
      out.print( m_ctx.getPageDescription(91) );
      out.write("\n");
      out.print( m_ctx.getGUIContext().getLook().endParagraph() );
      out.write("\n");

} 
      out.write("\n");
      out.print(backLnk.displayBackTable());
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n\n");

}

// end the body profiling section
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + m_ctx.getPageURL(subMenu));

      // sPerformance is assigned only when initialTime was set in the head script.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

try {
   // Timing failures are only printed, so the footer still renders.
   timer.stop();
   out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

   // update the page perf component
   AustinPerformance.update(subMenu, timer.getDiff());

} catch (Throwable e) {
   e.printStackTrace();
}

      out.write("\n// alert(sPerformance);\n</script>\n\n");
// Bottom row for this page, followed by the closing body and html tags.
out.println( m_ctx.getGUIContext().getLook().displayBottomRow(subMenu) );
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
    // The user's locale setting, read with "DEFAULT_INSTANCE" as the default, becomes the locale
    // parameter of the redirect to Tools.getURL(71).
    String destination = StringUtils.checkString( m_ctx.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
    
    // outside of regular flow means something's wrong - redirect the top window
    String errorOutput = "<script language=\"JavaScript\">\n" 
       + "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + destination + "\"\n"
       + "</script>\n";
    
    try 
    {
       // Only errors other than AustinException are logged here.
       if (!(t instanceof AustinException))
       {
       Logger.getLogger("jsp.footer").error(m_ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), t);
   }
   
       // show the stack trace when exception output is enabled
    if ("true".equals(Configuration.getValue("exception_visible", "")) && m_ctx.isAustin()) 
       {
          final CharArrayWriter exception_array = new CharArrayWriter(1000);
          final PrintWriter exception_writer = new PrintWriter(exception_array);
          t.printStackTrace(exception_writer);         
          errorOutput = UtilBean.showError(exception_array.toString());
          exception_writer.close();
       }
    }
    catch (Throwable t2) 
    {
        // do nothing, show standard exception
    }
    finally 
    {
       // Prints the stack trace if one was set up above, and the redirect script otherwise,
       // including when building the trace fails.
       out.println(errorOutput);
    }    
}
finally
{
            
            try
            {
              // Database cleanup comes first; the "Page::" section is then closed and dumped, and
              // the dump returns the id used for the profile link.
              ThreadResource.getResourceForCurrentThread().getDBContext ().cleanUp();
              
              ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + m_ctx.getPageURL(subMenu));
              
              ThreadResource.getResourceForCurrentThread().getDBContext ().useTransaction ();
              
              int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
              
              // show a button linking to the page profile
              try
              {
                 // For profile id 42, the link opens Tools.getURL(227) + "?profile_id=42" in a
                 // popup.
                 if ( m_ctx.getSessionContext().getFromSession ("PERF_POPUP") != null  && showPerf != 0 )
                 {
                     String urlParams = "?profile_id=" + profileId;
                     String profileUrl = Tools.getURL(227) + urlParams;
                     String javaScriptStr = "onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"";
                     String buttonStr = "<b><u> Page Profile </u></b>";
                     String profileUrlStr = UtilBean.getSubmitButtonJS(buttonStr, javaScriptStr, false, null);
                    String showPerfTxt = "Profile info for " + profileId + " ready at " + profileUrlStr;
           
                    out.println(UtilBean.showResult(showPerfTxt));
                 }
              }
              catch (Throwable t)
              {
                 // Failing to show the profile link is logged but does not stop the commit that
                 // follows.
                 Logger.getLogger("jsp.footer").error(m_ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), t);
              }
              
              ThreadResource.getResourceForCurrentThread().getDBContext ().commit();              
           }
catch (Throwable t) 
{
              // Any failure in the block above rolls the database context back; cleanUp still runs
              // in the finally.
              ThreadResource.getResourceForCurrentThread().getDBContext ().rollback();
              t.printStackTrace();
              Logger.getLogger("jsp.footer").error(m_ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), t);
   
}
           finally 
           {    
                ThreadResource.getResourceForCurrentThread().getDBContext ().cleanUp();
           }

            // Ends the registration made with registerJSP at the start of the inner try.
            FuzaoThread.unregisterThread();

}

/* we need to do our forwards here, after .clear()'ing the writer */
if (null != m_ctx && null != m_ctx.getGUIContext() && m_ctx.getGUIContext().isJSPForwardSet())
{
   StringBuffer strForwardParam = new StringBuffer("");         
   HashMap hmForwardParam = m_ctx.getGUIContext().getJSPForwardParams();
   // Builds the query from the stored parameters in HashMap iteration order. {id=5, mode=edit} can
   // give "?id=5&mode=edit" or the same pairs in the other order.
   if (null != hmForwardParam && hmForwardParam.size()>0)
   {
      int nParamCount = 0;
      Set set = hmForwardParam.entrySet();
      // Get an iterator
      Iterator i = set.iterator();     
      // append each parameter to the query string
      while(i.hasNext())
      {
         Map.Entry me = (Map.Entry)i.next();         
         String nameParam = (String)me.getKey();
         String valParam = (String)me.getValue();
                   
         if (nParamCount == 0)
         {
            strForwardParam.append( "?" + nameParam + "=" + valParam + "");
         }
         else
         {
            strForwardParam.append( "&" + nameParam + "=" + valParam + "");
         }
         nParamCount = nParamCount + 1;                  
      }       
   }            
   
   // The UTF-8 bytes of the query are read back as ISO8859-1, so each byte becomes one character:
   // "é" becomes two characters.
   String strForward = m_ctx.getGUIContext().getJSPForwardURL() + new String( strForwardParam.toString().getBytes("UTF-8"),"ISO8859-1");
   // Cleared so the next page rendered with this context does not forward again.
   m_ctx.getGUIContext().setJSPForwardURL(null);                           
   
   // Clear the writer 
   out.clear();
   pageContext.forward( strForward );      
   return;
}

      out.write("\n");
      out.write("\n");
      out.write("\n");
  } catch (Throwable t) {
	// Any other failure discards buffered output and is handed to the page context's exception
	// handling.
	if (out != null && out.getBufferSize() != 0)
	  out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    while (!_jspx_iCountStack.empty()) {
      ((Tag)_jspx_iCountStack.pop()).release();
    }
	// Releases the page context obtained at the start, on every path that reached the outer try.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
