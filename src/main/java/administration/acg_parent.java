/*
 * Renders an administration page that lists up to four linked sections (pages 216, 215, 213 and
 * 214), each shown only when the current user holds that section's own view action. A single
 * _jspService method runs the whole request. It ties the request to the current context and
 * forwards away when the security context is not valid. It then writes a common header with
 * session-timeout scripts, a breadcrumb path and bookmark link, then the permission-gated body,
 * then a timing footer. Per-thread resources (the performance log, the database context and the
 * FuzaoThread registration) are started before the header and closed in finally blocks, so later
 * failures still end the log, settle the transaction and unregister the thread. A forward URL left
 * on the GUI context is followed after the page has been written.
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
import java.io.UnsupportedEncodingException;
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
 * Access control group parent page: lists the access control pages
 * the current user is allowed to view.
 */
public class acg_parent extends HttpJspBase {
  /**
   * Page number of this page; it keys every lookup of menu, page URL, page ID, title, flags,
   * activity log row and timing record below, so changing it makes the page act as another page.
   */
  static int subMenu = 358;

  /**
   * Set once after the first request has run _jspx_init; the flag is tested outside and again
   * inside the synchronized block so concurrent first requests run the init step only once.
   */
  private static boolean _jspx_inited = false;
  /**
   * Empty, so the one-time init step amounts to setting the flag.
   */
  public final void _jspx_init()  throws JspException {
  }

  /**
   * String.valueOf turns a null into the text "null" instead of throwing, so a missing value is
   * encoded as that text; with a charset such as UTF-8, "a b&c" becomes "a+b%26c".
   */
  private static String encodeQueryPart(String s) throws UnsupportedEncodingException {
    return URLEncoder.encode(String.valueOf(s), Const.CHARSET_VALUE);
  }

  /**
   * Phases run in a fixed order: context setup and login check, permission check, header, body,
   * footer, resource cleanup, then an optional forward; any throwable not handled inside reaches
   * the outer catch.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {

    // Declared before the try with null values so the outer catch and finally can test what was
    // created before a failure.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out_writer = null;
    Stack tagStack = new Stack();

    try {
      // Checked again inside synchronized(this) so a second thread that waited for the lock does
      // not run the init step twice.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Replaced by the configured charset once the common variables start; the later call only
      // takes effect while the response is not yet committed.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: no error page URL, a session is needed, an 8192-byte output buffer, and
      // auto-flush on; the buffer is what lets clear() drop output before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
           "",  true, 8192, true);
      // Return values are discarded; nothing below reads them.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out_writer = pageContext.getOut();
      out_writer.write("<!---- Example Corp Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright Example Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n\n");
      // Matches the charset in the meta tag and the one used by encodeQueryPart, so the header,
      // the markup and encoded links agree.
      response.setContentType("text/html; charset="+Const.CHARSET_VALUE);
      out_writer.write("\n\n");
//start additional common variables

      out_writer.write("\n\n");
      // establish request handle
	  HTTPUtils.setRequestCtxToCurrent(request);
      AustinContext pagectx_common = AustinContext.getCurrentContext();
      out_writer.write("\n\n<html ");
// The html tag is opened again in the header, each time with dir="RTL" only for a bidi locale.
if (LocaleUtils.isBidiRegion(pagectx_common.getLocaleContext().getLocale())) { out_writer.write(" dir=\"RTL\" "); }out_writer.write(">\n");

      // Never changed below, so only the PERF_POPUP session value decides whether the profile link
      // appears.
      boolean showPerfPopup = true;

      // check param login first.
      String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
      if (null != trigo_login) {
        pagectx_common.initializeContextFromRequest(request);
      }
      
      // Authenticate/authorise user
      if (!pagectx_common.getSecurityContext().isValid()) {
        // Stores a return URL only when the page number is 307 or a login was sent; for page 358
        // only the login case stores URI plus query string, e.g. "/p.jsp?trigo_login=x", and
        // otherwise null clears any stored URL.
        String param = (subMenu == 307 ||
                        null != trigo_login) ? (request.getRequestURI() + "?" + request.getQueryString())
                      : null;
        pagectx_common.getGUIContext().setJSPForwardURL(param);
        out_writer.write("\n");
        // Buffered output is dropped so the forward starts clean; returning here skips the inner
        // try, so no performance span was begun and no thread was registered that would need
        // closing.
        pageContext.getOut().clear();
        pageContext.forward(Tools.getURL(271) + "");
        return;
      }
        
    // Performance tracking
    try {
      // Paired with unregisterThread in the inner finally, which runs however the page ends after
      // this point.
      FuzaoThread.registerJSP(pagectx_common.getPageURL(subMenu));

      // The log is reset before the whole-page span begins, so the dump in the finally block holds
      // only this request's spans.
      ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + pagectx_common.getPageURL(subMenu));

      // Builds the action name from the page ID plus "__view"; a page ID "X" gives "X__view",
      // whose numeric ID is then tested against the user's rights.
      int aoCode = ObjectActionInfo.getObjectActionId(pagectx_common.getPageId(subMenu) + "__view");
      boolean aoCheckOK = pagectx_common.getSecurityContext().hasAccess(aoCode);

      // DO NOT perform AO check on some "dummy" focus pages
      if (ObjectActionInfo.getObjectActionName(aoCode).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) {
        aoCheckOK = true;
      }
      if (ObjectActionInfo.getObjectActionName(aoCode).endsWith("PANE__view")) {
        aoCheckOK = true;
      }
      if (ObjectActionInfo.getObjectActionName(aoCode).endsWith("SERVER__view")) {
        aoCheckOK = true;
      }
     
      boolean AOviolation = false;
      // Page numbers in this list are exempt from the view check; page 358 is not among them, so
      // here AOviolation equals the negation of aoCheckOK.
      if (subMenu != 87 &&
          subMenu != 272 &&
          aoCheckOK != true &&
          subMenu != 222 &&
          subMenu != 332 &&
          subMenu != 287 &&
          subMenu != 272) {
        AOviolation = true;
      }

      // True only when the page is flagged for internal users and the context's isAustin test
      // fails.
      boolean internalOnlyViolation =
        (pagectx_common.getPageAustinOnlyFlag(subMenu) == true &&
         pagectx_common.isAustin() == false);

      // Pages whose ID starts with "HELP_" are never marked invalid. Marking invalid does not stop
      // rendering: the body shows a warning in place of its sections.
      if ((AOviolation || internalOnlyViolation) &&
          !(pagectx_common.getPageId(subMenu).indexOf("HELP_") == 0)) {
        pagectx_common.setValid(false);
      }

      // Recorded before the header is built so menu and GUI code reading the current sub menu sees
      // this page.
      pagectx_common.getGUIContext().setCurrentSubMenu(subMenu);      
  
      // Used only as the company in the activity log row when isAustin is true.
      int userCompanyId = pagectx_common.getCompanyId();
    
    out_writer.write("\n\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("<!--\n-- Example Corp Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
    out_writer.write("\n");
    out_writer.write("\n");

    // The extra font style is empty unless GB18030_enabled is "on"; it is inserted into the
    // select-option tooltip script.
    String chinese_css_style = "" ;
    if(Configuration.getValue("GB18030_enabled","off").equals("on"))
    {
        chinese_css_style = "style=\"font-family:\u5b8b\u4f53-18030\""  ;
    }
    
    out_writer.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    // show(obj) renders the selected option's text in a window.createPopup popup, first at zero
    // size to measure scrollWidth, then at that width near the mouse event offset.
    out_writer.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
    out_writer.print(chinese_css_style);
    out_writer.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // Stopped in the footer, where its difference is printed as server time and passed to
    // AustinPerformance.update.
    AustinTimer pageTimer = new AustinTimer();
    // Empty, missing or "null" values leave the locale unchanged. Tokens are split on "_": "fr_CA"
    // gives language fr, country CA and an empty variant. StringTokenizer skips empty tokens, so
    // "en__X" gives country X, and tokens after the third are ignored.
    String passedLocale = request.getParameter("locale");
    if (null != passedLocale && !passedLocale.equals("") && !passedLocale.equals("null")) {
      String varLang = "";
      String varCToken = "";
      String varVariant = "";
      StringTokenizer localeTokenizer = new StringTokenizer(passedLocale, "_");

      if (localeTokenizer.hasMoreTokens()) {
        varLang = localeTokenizer.nextToken();
        if (localeTokenizer.hasMoreTokens()) {
          varCToken = localeTokenizer.nextToken();
          if (localeTokenizer.hasMoreTokens()) {
            varVariant = localeTokenizer.nextToken();
          }
        }
      }
      Locale newLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(varLang, varCToken, varVariant);
      // A null match leaves the current locale in place.
      if (newLocale != null) {
        pagectx_common.getLocaleContext().setLocale(newLocale);
      }
    }

    // Only bit 0 of the log flag enables activity logging: a flag of 3 gives 3&1=1 and logs, while
    // 2 gives 0 and skips.
    if ((1 & pagectx_common.getSecurityContext().getLogFlag()) ==  1)
    {
      int userId = pagectx_common.getSecurityContext().getUserId();
      // An isAustin context logs the page context's company; any other user logs the security
      // context's own company.
      int logCompanyId = pagectx_common.isAustin() ? userCompanyId
                         : pagectx_common.getSecurityContext().getCompanyId();
      GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
    }

      pagectx_common.getLocalContext().setPage(subMenu);
    // This header span ends just before the body span begins.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + pagectx_common.getPageURL(subMenu));        

    // Must run before the look's stylesheet is written below, so a look requested by parameter
    // already applies to this response.
    if (null != request.getParameter("display_look")) {
      pagectx_common.getGUIContext().buildLook(request.getParameter("display_look"));
    }
    
    out_writer.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(pagectx_common.getLocaleContext().getLocale())) { out_writer.write(" dir=\"RTL\" "); }out_writer.write(">\n<head>\n<title>");
    out_writer.print(Tools.displayTitle(subMenu));
    out_writer.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
    out_writer.print(Const.CHARSET_VALUE);
    out_writer.write("\">\n\n");
    out_writer.print(UtilBean.getHeadFont());
    out_writer.write("\n<script src=\"/js/tools.js\"></script>\n\n");
    out_writer.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
    out_writer.write("\n\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().getStyleSheet());
    out_writer.write("\n\n");
    out_writer.print(UtilBean.getAppFont());
    out_writer.write("\n\n");
// Timeout in seconds, 1800 by default; the reminder fires one sixth before expiry. For 1800,
// sec_remain is 300, the check delay is (1800-300)*1000 = 1500000 ms, and the message says 300/60
// = 5. Integer division makes 100 give 16, 84000 ms and a minute count of 0.
int maxinactive = StringUtils.checkInt(Configuration.getValue("max_inactive_interval" ), 1800 );
int sec_remain = maxinactive / 6; // seconds before the timeout at which the reminder pops up
    // The IE4 branch submits a hidden-iframe form to keep the session alive; other browsers get a
    // small popup that asks and submits. When the delay has not yet passed since the last post,
    // both timers reschedule for the remaining time.
    out_writer.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out_writer.print((maxinactive-sec_remain) * 1000);
    out_writer.write(")\n        {\n            if (window.confirm(\"");
    // The minute count from sec_remain/60 is inserted as the message's argument.
    out_writer.print(pagectx_common.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (sec_remain/60)+"" }));
    out_writer.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out_writer.print((maxinactive-sec_remain) * 1000);
    out_writer.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out_writer.print((maxinactive-sec_remain) * 1000);
    out_writer.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out_writer.print((maxinactive-sec_remain) * 1000);
    out_writer.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out_writer.print(pagectx_common.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (sec_remain/60)+"" }));
    out_writer.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out_writer.print((maxinactive-sec_remain) * 1000);
    out_writer.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out_writer.print((maxinactive-sec_remain) * 1000);
    out_writer.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out_writer.print((maxinactive-sec_remain) * 1000);
    out_writer.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out_writer.print((maxinactive-sec_remain) * 1000);
    out_writer.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out_writer.print(UtilBean.getToolbarPos());
    out_writer.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
    /*******************************************************************
    This is so the 'Dockbar' commands know what a page is.
    *******************************************************************/
    StringBuffer path_binary = new StringBuffer();
    // The breadcrumb starts as the current page's bold, unlinked cell; each parent is then
    // prepended as a link and separator.
    StringBuffer path_top = new StringBuffer();
    TopMenu2 currMenu = pagectx_common.getMenu(subMenu);
    // Taken once from the starting menu, so every separator uses this page's colour scheme even as
    // the loop climbs to parents.
    IColorScheme colorScheme = pagectx_common.getGUIContext().getColorScheme(currMenu.getColorSchemeName());
    path_binary.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    /*******************************************************************************
    Hard-coded colours here override the colour scheme of the page.
    *******************************************************************************/
    path_top.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    path_top.append("<b><font color='#111111'>");
    path_top.append(currMenu.getMainPageName());
    path_top.append("</font></b></td>");
    // For a chain A above B above the current page C, the result reads A, separator, B, separator,
    // C. The topmost menu shows getName, and the others show getMainPageName.
    while (currMenu.getParentMenu() != null)
    {
      currMenu = currMenu.getParentMenu();
      String str = null == currMenu.getParentMenu() ? currMenu.getName(): currMenu.getMainPageName();

      // Prepending works by starting a new buffer with the parent's cell and then appending the
      // old buffer after it.
      StringBuffer savebuf = path_top;
      path_top = new StringBuffer();
      path_top.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
      path_top.append(pagectx_common.getPageURL(currMenu.getMainPageId()));
      path_top.append("'><b><font color='#111111'>");
      path_top.append(str);
      path_top.append("</font></b></a></td>");
      path_top.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");

      path_top.append(savebuf);
    }

    // The finished row is written into the parent frame's path_of_active_page element by the
    // script that follows, when that element exists.
    path_binary.append(path_top);
    path_binary.append("</tr></table>");

    out_writer.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 // The bookmark link is built only for pages flagged as addable or bookmarkable; otherwise the
 // page_bookmark variables keep their empty values.
 if (pagectx_common.getPageAddFlag(subMenu) || 
       pagectx_common.getPageBookmarkableFlag(subMenu)) { 
        StringBuffer buf = new StringBuffer();
        buf.append("<a class=popupMenu target=rightframe href=\"");

        buf.append(pagectx_common.getPageURL(subMenu));

        // add the parameters of the request, if any..
        Enumeration e = request.getParameterNames();
        if (e.hasMoreElements()) {
  	  buf.append("?");
	
  	  // first parameter gets special delimiter into paramter
	  String strParameter = (String) e.nextElement();
	      buf.append(encodeQueryPart(strParameter));
          buf.append("=");
          buf.append(encodeQueryPart(request.getParameter(strParameter)));
          
  	  while( e.hasMoreElements() ) {
  	    buf.append("&");
  	    strParameter = (String) e.nextElement();
  	    buf.append(encodeQueryPart(strParameter));
  	    buf.append("=");
  	    buf.append(encodeQueryPart(request.getParameter(strParameter)));
  	  }
        }

        buf.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        buf.append(pagectx_common.getPageTitle(subMenu));
        buf.append("</td></a>");
        String popupStr = buf.toString(); 
      
    out_writer.write("\n   page_bookmark_mylinks_submenu_id = '");
    out_writer.print(pagectx_common.getPageId(subMenu));
    // The script walks top.frames[0].frames[0].frames[0] and calls addLink only if each frame and
    // LastVisitedModule.instance exist; otherwise nothing happens.
    out_writer.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out_writer.print(subMenu);
    out_writer.write("', '");
    // Escaped because the link markup is placed inside a single-quoted JavaScript string.
    out_writer.print(StringUtils.escapeForJS(popupStr));
    out_writer.write("');\n           }\n        }\n    }\n");
 } 
    out_writer.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out_writer.print(path_binary.toString());
    out_writer.write("\";\n    }\n}\n\n</script>\n\n");
//-- end additional common variables                                        

    out_writer.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    out_writer.println("<input type=hidden name=pageStr value='" + pagectx_common.getPageId(subMenu) + "'>");
   

//start leading common code                  
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + pagectx_common.getPageURL(subMenu));                
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + pagectx_common.getPageURL(subMenu));                
    // handle security error
    if (!pagectx_common.isValid()) {
      
        out_writer.println(pagectx_common.getGUIContext().getLook().startParagraph(subMenu, pagectx_common.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
        out_writer.println(pagectx_common.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
        out_writer.println(pagectx_common.getGUIContext().getLook().endParagraph());

        pagectx_common.setValid(true);
    } else {
//end leading common code

    out_writer.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    // Localized messages are embedded as string fields of the SMARTRENDERER object for client
    // scripts.
    out_writer.print(pagectx_common.getJavaScriptMessage(1974));
    out_writer.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out_writer.print(pagectx_common.getJavaScriptMessage(9678)); 
    out_writer.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out_writer.print(LocaleUtils.isBidiRegion(pagectx_common.getLocaleContext().getLocale()) ?  "true" : "false" );
    out_writer.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    out_writer.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" :  "false" );
    out_writer.write(";\n\n</script>\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
 // Built from the request here and written as a back-link table after the sections.
 BackLink getBack = new BackLink(request); 
    out_writer.write("\n");

	// Each section is printed only if the user holds its own view action; the numbers passed are
	// page numbers whose title and description are looked up. A user with none of them sees only
	// the back table.
	if(pagectx_common.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP__view))
	{
     
    out_writer.write("\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().startParagraph(216, pagectx_common.getPageTitle(216), 216,request));
    out_writer.print(pagectx_common.getPageDescription(216));
    out_writer.write("\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().endParagraph());
    out_writer.write("\n");

	}
    out_writer.write("\n");

	if(pagectx_common.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE__view))
	{
     
    out_writer.write("\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().startParagraph(215, pagectx_common.getPageTitle(215), 215,request));
    out_writer.print(pagectx_common.getPageDescription(215));
    out_writer.write("\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().endParagraph());
    out_writer.write("\n");

	}
    out_writer.write("\n");

	if(pagectx_common.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP__view))
	{
     
    out_writer.write("\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().startParagraph(213, pagectx_common.getPageTitle(213), 213,request));
    out_writer.print(pagectx_common.getPageDescription(213));
    out_writer.write("\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().endParagraph());
    out_writer.write("\n");

	}
    out_writer.write("\n");

	if(pagectx_common.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS__view))
	{
     
    out_writer.write("\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().startParagraph(214, pagectx_common.getPageTitle(214), 214,request));
    out_writer.print(pagectx_common.getPageDescription(214));
    out_writer.write("\n");
    out_writer.print(pagectx_common.getGUIContext().getLook().endParagraph());
    out_writer.write("\n");

	}
    out_writer.write("\n");
    out_writer.print(getBack.displayBackTable());
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");



    out_writer.write("\n<!-- start footer -->\n\n");

  }  // end successful/unsuccesful access check
        
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + pagectx_common.getPageURL(subMenu));

    // Client time is measured from initialTime, set by the header scripts, to this script's run;
    // server time is appended next.
    out_writer.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
 // A failure while timing is printed and not rethrown, so the footer and bottom row are still
 // written.
 try {
      pageTimer.stop();
      out_writer.println("sPerformance += \"[Server (ms): " + pageTimer.getDiff() + "]\";");
      AustinPerformance.update(subMenu, pageTimer.getDiff());
    } catch (Throwable t) {
      t.printStackTrace();
    }
    out_writer.write("\n// alert(sPerformance);\n</script>\n\n");
    out_writer.println(pagectx_common.getGUIContext().getLook().displayBottomRow(subMenu));
    out_writer.write("\n\n</body>\n</html>\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n");
    out_writer.write("\n\n");
    out_writer.write("\n");
    } catch (Throwable t) {
      String uid = StringUtils.checkString(pagectx_common.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      String scriptString = "<script language=\"JavaScript\">\n" +
                       "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + uid + "\"\n" +
                       "</script>\n";
      try {
        if (!(t instanceof AustinException)) {
          Logger exceptionLogger = Logger.getLogger("jsp.footer");
          exceptionLogger.error(pagectx_common.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
          new Object[]{"Not an AustinException"}), t);
        }
        // When exception_visible is "true" and isAustin holds, the stack trace is shown in place
        // of the redirect script.
        if ("true".equals(Configuration.getValue("exception_visible", "")) &&
            pagectx_common.isAustin()) {
          CharArrayWriter out = new CharArrayWriter(1000);
          PrintWriter printWriter = new PrintWriter(out);
          t.printStackTrace(printWriter);
          scriptString = UtilBean.showError(out.toString());
          printWriter.close();
        }
      } catch (Throwable w) {
        /* eat any new exception from displaying the existing exception */
      } finally {
        // Runs even when building the error output failed, so either the redirect or the trace is
        // written.
        out_writer.println(scriptString);
      }
    } finally {
      // Order matters: clean up the database context, end the page span, open a transaction, dump
      // the log for its profile ID, then commit. Any failure rolls back, and cleanUp always runs
      // at the end.
      try {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + pagectx_common.getPageURL(subMenu));

        ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
        int perfID = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
        try {
          // The profile link appears only when the session holds a PERF_POPUP entry; a failure
          // here is logged without stopping the commit.
          if (pagectx_common.getSessionContext().getFromSession("PERF_POPUP") != null && showPerfPopup == true) {
            String profileLink = Tools.getURL(227);
            String link = profileLink + "?profile_id=" + perfID;
            String js = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>",
                                         "onClick=\"openTrigoPopupWin('" + link + "'); return false;\"",
                                         false, null);
            out_writer.println(
                UtilBean.showResult("Profile info for " + perfID + " ready at " +
                       js));
          }
        } catch (Throwable t) {
          Logger exceptionLogger = Logger.getLogger("jsp.footer");
          exceptionLogger.error(pagectx_common.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
          new Object[]{"Could not display popup"}), t);
        }
        ThreadResource.getResourceForCurrentThread().getDBContext().commit();
      } catch (Throwable t) {
        // rollback DB
        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
        t.printStackTrace();
        Logger exceptionLogger = Logger.getLogger("jsp.footer");
        exceptionLogger.error(pagectx_common.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
        new Object[]{"Performance: rollback"}), t);
      } finally {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      }
      // Balances registerJSP for every path that got past the login check.
      FuzaoThread.unregisterThread();
    }
    // A forward URL left on the GUI context is followed after the page has been written, and the
    // written output is discarded.
    if (null != pagectx_common && null != pagectx_common.getGUIContext() && pagectx_common.getGUIContext().isJSPForwardSet()) {
      StringBuffer paramString = new StringBuffer("");

      HashMap jspForwardParams = pagectx_common.getGUIContext().getJSPForwardParams();
      // Parameters are joined as "?k=v&k2=v2" without encoding, in the HashMap's iteration order,
      // which has no set sequence.
      if ((null != jspForwardParams) && (jspForwardParams.size() > 0)) {
        int kk = 0;
        for (Iterator i = jspForwardParams.entrySet().iterator(); i.hasNext();) {
          Map.Entry e = (Map.Entry)i.next();

          String key = (String)e.getKey();
          String val = (String)e.getValue();

          if (kk == 0) {
            paramString.append("?" + key + "=" + val + "");
          } else {
            paramString.append("&" + key + "=" + val + "");
          }
          kk++;
        }
      }
      // The UTF-8 bytes of the parameter string are read back as ISO-8859-1, one char per byte, so
      // a two-byte character such as "é" becomes two chars.
      String forwardPage = pagectx_common.getGUIContext().getJSPForwardURL() + new String(paramString.toString().getBytes("UTF-8"), "ISO8859-1");

      // reset forwardURL after use once for security
      pagectx_common.getGUIContext().setJSPForwardURL(null);

      // The URL was cleared just before, so a later request does not forward again; dropping
      // buffered output lets the forward replace this page.
      pageContext.getOut().clear();
      pageContext.forward(forwardPage);

    } else {
      out_writer.write("\n");
      out_writer.write("\n");
      out_writer.write("\n");
    }
    } catch (Throwable pagex) {
	// Buffered output is dropped before the container's exception handling; no page context exists
	// if the failure came before it was created.
	if (out_writer != null && out_writer.getBufferSize() != 0) {
		out_writer.clearBuffer();
	}
	if (pageContext != null) pageContext.handlePageException(pagex);
    } finally {
      // Tags are released, then the page context, even after an exception or the early return for
      // an invalid login.
      while (!tagStack.empty()) {
        ((Tag) tagStack.pop()).release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
