/*
 * Renders an administration landing page for the current page id: it checks login and view access,
 * applies an optional locale change, logs user activity, and writes the HTML head with
 * session-timeout scripts and a breadcrumb built from the menu tree. The body then has one titled
 * paragraph for each linked admin page the user may view, or a warning when access was denied.
 * Per-thread state from ThreadResource (performance log, DB context) and the AustinContext are
 * shared across every stage. A finally block always commits or rolls back the performance dump and
 * releases the thread, and a pending JSP forward set during rendering is followed last.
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
 * Handles each request in _jspService; apart from the two static fields, all state lives in locals
 * or in the per-thread and per-request contexts, so concurrent requests share only subMenu and
 * jspInited.
 */
public class adm_org_user extends HttpJspBase {

  /**
   * Page id of this page, used as the key for the menu, page URL, page id string, permission
   * lookup, activity log, title and performance statistics; being static and non-final, it is
   * shared by every instance.
   */
  static int subMenu = 200;




  /**
   * Set to true after _jspx_init has run once, so later requests skip the synchronized block.
   */
  private static boolean jspInited = false;

  /**
   * Init hook with no body; _jspService calls it at most once per class through the jspInited
   * check.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Runs the whole request: login check and forward, access check, header, body, footer, then
   * cleanup in finally and an optional forward once cleanup is done.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    Object page = null;
    JspWriter out = null;
    adm_org_user _jspxThis = this;
    Object _jspxPage = null;
    // Tags left on this stack are popped and released in the outer finally.
    Stack _jspx_tagPool = new Stack();
          try {
            
            // Checked twice: once without the lock for speed, and again inside it so that two
            // threads arriving together run _jspx_init only once.
            if (!jspInited) {
                synchronized (this) {
                    if (!jspInited) {
                        _jspx_init();
                        jspInited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Initial content type; a second setContentType call further down replaces it with the
            // configured charset.
            response.setContentType("text/html;charset=ISO-8859-1");
            // No error page URL, a session is required, the output buffer holds 8192 characters,
            // and it autoflushes when full.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            
            
            
            out.write("<!---- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n\n");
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
            
            
            
            // Replaces the ISO-8859-1 content type with the charset from Const.CHARSET_VALUE; the
            // same value goes into the meta tag in the head.
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            
out.write("\n\n");
			
out.write("\n\n");

            
            // Binds this request to the current thread's context; this must come before
            // AustinContext.getCurrentContext so that the context it returns matches the request.
            HTTPUtils.setRequestCtxToCurrent(request);
            
            AustinContext ctx = AustinContext.getCurrentContext();
            
out.write("\n\n<html ");
            // Right-to-left pages get dir="RTL" when the user's locale is in a bidi region.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); }
out.write(">\n");

  // Allows the page-profile link to be written in the final cleanup; it must also be true for that
  // link, besides the PERF_POPUP session value.
  boolean profileThisPage = true;

  // When a trigo_login parameter is present, the context is initialized from the request's values
  // before validity is checked, so one request can both sign in and view the page.
  String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
  if ( null != trigoLogin ) {
      ctx.initializeContextFromRequest(request);
  }
  
  
  // An invalid security context sends the user to the login page instead of rendering this page.
  if (!ctx.getSecurityContext().isValid()) {
      final int PAGE_503 = 307;
      final int LOGIN_PAGE = 271;
      // The return address for after login is kept only when subMenu equals the constant named
      // PAGE_503 or trigo_login was sent; with subMenu at 200, only trigo_login counts here.
      // Example: /a/b.jsp?trigo_login=x is stored as "/a/b.jsp?trigo_login=x", otherwise null is
      // stored.
      String jspForwardURLAfterLogin = subMenu == PAGE_503 || 
              null != trigoLogin                            
                                                           ? (request.getRequestURI() + 
                                                             
                                                              "?" + 
                                                              request.getQueryString()     
                                                              )
                                                             : null;                       
      ctx.getGUIContext().setJSPForwardURL(jspForwardURLAfterLogin);
      
out.write("\n");
// out.clear discards everything buffered so far, because a forward needs a response that has not
// been committed.
out.clear();pageContext.forward(Tools.getURL(LOGIN_PAGE) + "");
                    
      // Ends the request here; the outer finally still releases the page context.
      return;
  }
  else {
      try {
          
          
          // Registers this thread under the page URL; FuzaoThread.unregisterThread in the inner
          // finally undoes it.
          FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
          
          // Resets the per-thread performance log so this page's timings start empty; the "Page::"
          // section begun here is ended in the inner finally.
          ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
          ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
          
          
          
          
          
          
          
          
          
          // The permission checked is the object action named after the page id plus "__view".
          int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
          
          boolean hasPermission = ctx.getSecurityContext().hasAccess(objectActionId);
          
          // Object actions named PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
          // SERVER__view, grant access whatever hasAccess returned.
          if ((ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) ||
          		ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") ||
          		ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")) {
          	  hasPermission = true;
              
            }
          
          
          // True only when the user lacks permission and subMenu is none of the exempt page ids;
          // for subMenu 200 it comes down to !hasPermission.
          boolean securityCheck = (subMenu != 87 &&  subMenu != 272 && !hasPermission && subMenu != 222 && subMenu != 332 && 
         		 subMenu != 287 && subMenu != 272);
         
          
          // Pages flagged Austin-only are denied to contexts for which isAustin is false.
          boolean pageAustinOnlyFlag = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
          
          // indexOf("HELP_") != 0 exempts page ids that start with HELP_. Setting valid to false
          // does not stop rendering: the header is still written, and the body is later replaced
          // by a warning.
          if ((securityCheck || pageAustinOnlyFlag) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {
              ctx.setValid(false);
	  }
          
          
          
          
          
          
          
          // Records this page as the current submenu in the GUI context.
          ctx.getGUIContext().setCurrentSubMenu(subMenu);
          
          // Read once here and used as the company id in the activity log when the context is
          // Austin.
          int companyId = ctx.getCompanyId();
          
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

	// Empty unless the GB18030_enabled setting is exactly "on"; when it is set, it adds a
	// font-family style to the tooltip table built by the show() script.
	String font = "";
	if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
		font = "style=\"font-family:宋体-18030\"";
	}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// show(obj) displays the selected option's text of a select element in a popup sized from its
// scrollWidth, with the optional font style placed inside the cell tag.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print( font );
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
// Server-side timing starts here and stops in the footer, so the time taken before this line is
// not counted.
AustinTimer timer = new AustinTimer();
          
          
          // A locale parameter such as "fr_CA_x" splits into language fr, country CA and variant
          // x, and "de" gives language de with empty country and variant. StringTokenizer skips
          // empty tokens, so "_CA" yields language CA. Empty or "null" values are ignored, and the
          // locale changes only when a closest match is found.
          String userLocalePUI = request.getParameter("locale");
          if ((null != userLocalePUI) && !userLocalePUI.equals("") && !userLocalePUI.equals("null")) {
              String language = "";
              String country = "";
              String variant = "";
              StringTokenizer stk = new StringTokenizer(userLocalePUI, "_");
              if (stk.hasMoreTokens()) {            
                  language = stk.nextToken();
                  if (stk.hasMoreTokens()) {            
                      country = stk.nextToken();
                      if (stk.hasMoreTokens()) {            
                          variant = stk.nextToken();
                      }
                  }
              }
              Locale newLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language,country,variant);
              if(newLocale != null) {
                  ctx.getLocaleContext().setLocale(newLocale);
              }
          }
          
          
          
          // Only bit 0 of the log flag matters: a flag of 3 gives 3 & 1 = 1 and logs the visit,
          // while 2 gives 0 and does not.
          if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
              GenSecLogUseractivityTable.insert(
                                                ThreadResource.getResourceForCurrentThread().getDBContext(),
                                                new GenSecLogUseractivity(ctx.getSecurityContext().getUserId(),
                                                                          ctx.isAustin() ? 
                                                                                         companyId : 
                                                                                           ctx.getSecurityContext().getCompanyId(),
                                                                                           subMenu,
                                                                                           new Date())
                                                                                           );
          }
          
          
          // Marks this page in the local context and opens the "Page::Header::" timing section,
          // which is closed after the hidden inputs.
          ctx.getLocalContext().setPage(subMenu);
	  ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
          
          
          
          
          // The look has to be rebuilt before its stylesheet is printed in the head, or the page
          // would use the old look.
          if (null != request.getParameter("display_look")) {
              ctx.getGUIContext().buildLook(request.getParameter("display_look"));
          }
          
          
out.write("\n\n<html ");
        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); }
out.write(">\n<head>\n<title>");
out.print(Tools.displayTitle(subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print( Const.CHARSET_VALUE );
out.write("\">\n\n");
out.print(UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");

out.write("\n\n");
out.print( ctx.getGUIContext().getLook().getStyleSheet() );
out.write("\n\n");
out.print(UtilBean.getAppFont());
out.write("\n\n");

// Falls back to 1800 seconds when max_inactive_interval is missing; the warning comes one sixth of
// the interval before expiry. Example: 1800 gives warnSeconds 300, the timers fire after (1800 -
// 300) * 1000 = 1,500,000 ms, and the message shows 300 / 60 = 5 minutes. With 1000 seconds the
// division truncates: 166 seconds, shown as 2 minutes.
int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int warnSeconds = (maxInactiveInterval / 6);

// The script stamps the last post time on this window and on its parent and opener, so a timer in
// any of those frames measures from this page load.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// Each timer check compares the elapsed time against the same millisecond threshold; when the
// threshold has not been reached, the script reschedules for the remaining time (threshold minus
// elapsed).
out.print( (maxInactiveInterval - warnSeconds) * 1000 );
out.write(")\n        {\n            if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,new Object[] {((warnSeconds / 60) + "")}) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval - warnSeconds) * 1000 );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval - warnSeconds) * 1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (maxInactiveInterval - warnSeconds) * 1000 );
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,new Object[] {((warnSeconds / 60) + "")}) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval - warnSeconds) * 1000 );
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval - warnSeconds) * 1000 );
// On IE4 the session is kept alive by submitting a form into a hidden iframe; other browsers get a
// small popup window that asks and then submits its own form.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval - warnSeconds) * 1000 );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval - warnSeconds) * 1000 );
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos() );
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");




// The begin buffer holds the table start, and the end buffer is rebuilt on each loop pass so that
// each parent's cell is prepended to the cells already built.
StringBuffer breadcrumbBegBuf = new StringBuffer();
StringBuffer breadcrumbEndBuf = new StringBuffer();




TopMenu2 tm = ctx.getMenu(subMenu);




// The color scheme comes from the starting menu and supplies the separator image between every
// pair of breadcrumb levels.
IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(tm.getColorSchemeName());


breadcrumbBegBuf.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
// The current page's cell comes last: bold and unlinked, with width 100% so that it takes the
// remaining space.
breadcrumbEndBuf.append( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
breadcrumbEndBuf.append( "<b><font color='#111111'>" );
breadcrumbEndBuf.append( tm.getMainPageName() );
breadcrumbEndBuf.append( "</font></b></td>" );


// Walk up the menu tree, prepending a link for each parent menu
while (tm.getParentMenu() != null) {
  
  // Moves one level up per pass until a menu without a parent has been added. Example: page C
  // under menu B under root A yields A, separator, B, separator, C.
  tm = tm.getParentMenu();
  
  
  
  
  
  // The root menu is labelled with its own name, and each intermediate menu with its main page's
  // name.
  String parentName = ( (null == tm.getParentMenu()) ? tm.getName() : tm.getMainPageName() );
  
  
  // Holds the cells built so far so that they can be appended after the new parent cell, which
  // prepends that parent.
  StringBuffer s = breadcrumbEndBuf;
 
  breadcrumbEndBuf = new StringBuffer();
  breadcrumbEndBuf.append( "<td valign='middle' nowrap style='font-size:7pt'>"
                           +
                           "<a target=rightframe href='"
                           );
  // Each parent cell links to that menu's main page, opened in rightframe.
  breadcrumbEndBuf.append( ctx.getPageURL ( tm.getMainPageId() ) );
  breadcrumbEndBuf.append( 
		                  "'>" +
                          "<b><font color='#111111'>" 
  		                  );
  breadcrumbEndBuf.append( parentName  );
  breadcrumbEndBuf.append( "</font></b></a></td>"); 
  breadcrumbEndBuf.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");
  breadcrumbEndBuf.append( s );

}

// Closes the breadcrumb by adding the accumulated cells after the table start.
breadcrumbBegBuf.append( breadcrumbEndBuf );
breadcrumbBegBuf.append("</tr></table>");
 

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // The my-links entry is built only for pages flagged as addable or bookmarkable.
    if(ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
   {
      StringBuffer sb = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
      sb.append(ctx.getPageURL(subMenu));
      // Rebuilds this page's URL from every request parameter, each name and value URL-encoded as
      // UTF-8; the first gets "?" and the rest "&". Example: a=1 and b="x y" give "?a=1&b=x+y".
      // Only the first value of a multi-valued parameter is kept, and a null value becomes "".
      Enumeration enumeration = request.getParameterNames();
      if (enumeration.hasMoreElements())
      {
          
          sb.append("?");
          String parameterName = (String) enumeration.nextElement();
          sb.append(URLEncoder.encode(parameterName, "UTF-8"));
          sb.append("=");
          sb.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(parameterName), ""), "UTF-8"));
          
          
          for ( ; enumeration.hasMoreElements(); ) {
              sb.append("&");
              parameterName = (String) enumeration.nextElement();
              sb.append(URLEncoder.encode(parameterName, "UTF-8"));
              sb.append("=");
              sb.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(parameterName), ""), "UTF-8"));
          }
      }
      
      sb.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
      sb.append( ctx.getPageTitle ( subMenu ) );
      sb.append("</td></a>");
      String addToMyLinks = sb.toString();
      
		
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( ctx.getPageId(subMenu) );
// Walks top.frames[0].frames[0].frames[0] and adds the link only if every frame and the
// LastVisitedModule instance exist, so a missing frame layout skips this without a script error.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu );
out.write("', '");
// escapeForJS is needed because the link HTML is placed inside a single-quoted JavaScript string.
out.print( StringUtils.escapeForJS( addToMyLinks ) );
out.write("');\n           }\n        }\n    }\n");
 }
// The breadcrumb HTML uses single-quoted attributes, so it can sit inside this double-quoted
// JavaScript string that replaces the parent's path_of_active_page content.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print( breadcrumbBegBuf.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");

// Hidden inputs carry the numeric page id and its string id.
out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");
      
      // Closes the header timing and opens the "Page::Body::" section, which is ended after the
      // body whichever branch runs.
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
      
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));      
      
      
      
      // When the access check invalidated the context, a warning paragraph replaces the body;
      // valid is then set back to true so the flag does not carry over to later use of the
      // context.
      if (!ctx.isValid()) {
          
          
          
          out.println(ctx.getGUIContext().getLook().startParagraph(
                                                                   subMenu,
                                                                   ctx.getMessage(ResourceList.ADMIN_INFO_WARNING),
                                                                   -1));
          out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
          out.println(ctx.getGUIContext().getLook().endParagraph());
          
          ctx.setValid(true);
      }
      else {
          
// smartrenderer exposes two localized JavaScript messages to client code as SMARTRENDERER.
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print( ctx.getJavaScriptMessage(1974) );
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print( ctx.getJavaScriptMessage(9678) );
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// ignoreLengthCheck is true only when the default locale is ja_JP.
out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
out.write(";\n\n</script>\n");




out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

// Built from the request here; its back-link table is written after the page paragraphs.
BackLink backLink = new BackLink(request);

out.write("\n");

// Each block writes a titled paragraph for one linked admin page, shown only when the user has
// view access to that page's object action; the same page id supplies the paragraph, title and
// description.
if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_DISPLAY_USERS__view)) 
{


out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(209, ctx.getPageTitle (209), 209, request));
out.print( ctx.getPageDescription ( 209 ) );
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
 
}

out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_SEC_ROLES__view)) {

out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(205, ctx.getPageTitle (205), 205, request));
out.print( ctx.getPageDescription ( 205 ) );
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
} 

out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES__view)) {

out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(202, ctx.getPageTitle (202), 202, request));
out.print( ctx.getPageDescription ( 202 ) );
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
} 

out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ACG_PARENT__view)) 
{

out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(358, ctx.getPageTitle (358), 358, request));
out.print( ctx.getPageDescription ( 358 ) );
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
}

out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ACCESS_PARENT__view)) 
{

out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(359, ctx.getPageTitle (359), 359, request));
out.print(ctx.getPageDescription (359));
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
}

out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_ALG_PARENT__view)) 
{

out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(360, ctx.getPageTitle (360), 360, request));
out.print(ctx.getPageDescription (360));
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
} 

out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CAL_COMPANY_PREFERENCE__view)) 
{

out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(314, ctx.getPageTitle (314), 314, request));
out.print(ctx.getPageDescription (314));
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
} 

out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SITE_MAP__view)) 
{

out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(86, ctx.getPageTitle (86), 86, request));
out.print(ctx.getPageDescription (86));
out.write("\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
}

out.write("\n");
// Back-link table, written whether or not any paragraph above was shown.
out.print(backLink.displayBackTable());
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

          
          

out.write("\n<!-- start footer -->\n\n");

      }
      // Ends the body timing for both the warning and the normal branch.
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
      
// The client time is the milliseconds since initialTime was set in the first script block.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

      
      
      // Stops the timer, adds its difference to the client-side sPerformance string and records it
      // for this page; any failure is only printed, so the footer is still written.
      try {
          timer.stop();
          out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
          AustinPerformance.update(subMenu,timer.getDiff());
      } 
      catch ( Throwable e ) {
          e.printStackTrace();
      }
out.write("\n// alert(sPerformance);\n</script>\n\n");
// Bottom row from the current look, before the closing body and html tags.
out.println( ctx.getGUIContext().getLook().displayBottomRow( subMenu ) );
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
          catch (Throwable e) {
              // By default an error sends the top window to a fixed page, passing the user's
              // locale setting for DEFAULT_INSTANCE, or an empty locale when that setting is
              // missing.
              String alertRedirect = "<script language=\"JavaScript\">\n"
                  + "top.document.location.href = \"" 
                  + Tools.getURL( 71 )
                  + "?locale="
                  + StringUtils.checkString( ctx.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ), "" )
                  + "\"\n"
                  + "</script>\n";
      
              try {
		  // AustinException is not logged here; any other throwable is logged under jsp.footer.
		  if (!(e instanceof AustinException)) {
                      Logger.getLogger("jsp.footer").error( 
                                                           ctx.getErrorMessage(
                                                                               ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                                               new Object[] { "Not an AustinException" } ), 
                                                                               e);
                  }
                  // Only when exception_visible is exactly "true" and the context is Austin does
                  // the stack trace replace the redirect script.
                  if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                      CharArrayWriter cis = new CharArrayWriter(1000);
                      PrintWriter pw = new PrintWriter(cis);
                      e.printStackTrace(pw);
                      alertRedirect = UtilBean.showError(cis.toString());
		      pw.close();
                  }
              }
              catch (Throwable t) {
              }
              finally {
                  // Runs even if logging or building the trace fails, so the client always
                  // receives either the redirect or the error display.
                  out.println( alertRedirect );
              }
          }
          finally {
              try {
                  // Cleans up the DB context before the performance work, so that the transaction
                  // opened for the dump starts fresh.
                  ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                  
                  
                  // Closes the "Page::" section opened at the start of the page, so that dump
                  // covers the whole request.
                  ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                  
                  
                  ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                  // dump returns the profile id that the optional Page Profile link points to.
                  int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                  try {          
                      
                      // The profile link is shown only when PERF_POPUP is in the session and
                      // profileThisPage is true; a failure here is logged and does not stop the
                      // commit.
                      if ( (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && profileThisPage ) {            
                          String url = Tools.getURL( 227 ) + "?profile_id=" + profileId;
                          String b="<b><u> Page Profile </u></b>";
                                String jsMethod="onClick=\"openTrigoPopupWin('" + url + "'); return false;\"";
                                String onclick = UtilBean.getSubmitButtonJS(b, jsMethod, 
                                                                  false, null);
                          out.println( UtilBean.showResult("Profile info for " + profileId + " ready at " + onclick) );
                      }
                  }
                  catch ( Throwable e ) {
                      Logger.getLogger("jsp.footer").error( 
                                                           ctx.getErrorMessage(
                                                                               ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                                               new Object[] { "Could not display popup" } ), 
                                                                               e);
                  }
                  // Commits the performance dump; any throwable in this block rolls it back, and
                  // cleanUp runs either way.
                  ThreadResource.getResourceForCurrentThread().getDBContext().commit();
              }
              catch ( Throwable e ) {
                  ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                  e.printStackTrace();
                  Logger.getLogger("jsp.footer").error( 
                                                       ctx.getErrorMessage(
                                                                           ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                                           new Object[] { "Performance: rollback" } ), 
                                                                           e);
              }
              finally {
                  ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
              }
              // Pairs with registerJSP; it runs after the DB cleanup on both the success and error
              // paths.
              FuzaoThread.unregisterThread();
          }
          
          
          
	  
          
          // A forward requested by code during rendering is carried out only now, after cleanup.
          // Its parameters are added unencoded in HashMap iteration order: {a=1, b=2} may give
          // "?a=1&b=2" or "?b=2&a=1".
          if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
              StringBuffer parameterString = new StringBuffer("");
              HashMap params = ctx.getGUIContext().getJSPForwardParams();
              if (null != params && params.size() > 0) {
                  int count = 0;
                  for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
                      Map.Entry pairs = (Map.Entry) it.next();
                      String parameterName = (String) pairs.getKey();
                      String parameterValue = (String) pairs.getValue();
                      if (count == 0) {
                          parameterString.append("?" + parameterName + "=" + parameterValue + "");
                      } else {
                          parameterString.append("&" + parameterName + "=" + parameterValue + "");
                      }
                      count++;
                  }
              }
              
              
              
              
              // The query string's UTF-8 bytes are read back as ISO-8859-1, one character per
              // byte: ASCII text is unchanged, while "é" becomes two characters.
              String finalForwardURL = ctx.getGUIContext().getJSPForwardURL()
              + new String(parameterString.toString().getBytes("UTF-8"), "ISO8859-1");
              
              // Clears the stored forward so that it is not followed again the next time this GUI
              // context is checked.
              ctx.getGUIContext().setJSPForwardURL(null);
              
// Drops the buffered page output so that the forward can proceed.
out.clear();pageContext.forward(finalForwardURL);
                        
              return;
          }
          
          
out.write("\n");
out.write("\n");
out.write("\n");
    
      }
          
        
    
        }
        catch (Throwable xx) {
            // Any throwable not handled above has its buffered output discarded and is passed to
            // the page context's exception handling.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(xx);
        }
        finally {
            // Always releases the tags left in the pool and the page context, even after a return
            // or forward.
            while (!_jspx_tagPool.empty())
                ((Tag) _jspx_tagPool.pop()).release();
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
  }  
}
