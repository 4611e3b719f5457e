/*
 * Renders an administration page that shows the statistics and contents of one server-side object
 * cache, chosen by the cache_type request parameter, and flushes that cache first when the posted
 * doit value is flush_cache. _jspService handles the whole request in order: it binds the request
 * to the thread's context and forwards away at once if the security context is invalid. It then
 * checks page access and writes the header, with session-timeout script and breadcrumb, followed
 * by the body with counters, a paged table of cached objects and buttons, and then the footer with
 * timings. A nested finally commits or rolls back the thread's DB context and dumps the
 * performance log, and a forward URL left in the GUI context is followed once the page is built.
 * The perf log, DB context and request context are all reached through ThreadResource or the
 * current context, so each begin must be matched by its end on the same thread.
 */
package pelbedex;

import com.ibm.ccd.common.cache.WorkflowQueryCacheManager;
import com.ibm.ccd.common.enums.gen.ObjectCacheType;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.interpreter.engine.ScriptCache;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
import com.ibm.ccd.content.common.LookupTableCache;
import com.ibm.ccd.element.common.AttrGroupCache;
import com.ibm.ccd.element.common.SpecLoader;
import com.ibm.ccd.element.interfaces.ICache;
import com.ibm.ccd.element.interfaces.ICacheable;
import com.ibm.ccd.element.interfaces.IVersioned;
import com.ibm.ccd.soap.common.WSDLCache;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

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

/**
 * Servlet whose single service method writes the entire response; the fields hold no per-request
 * data.
 */
public class spec_cache extends HttpJspBase {

  /**
   * Page id given to every context lookup below: page URL, page id string, menu, title, access
   * flags, activity log and performance record. The form action uses the literal 101, the same
   * number.
   */
  static int subMenu = 101;
  /**
   * Instance logger; the error paths below call Logger.getLogger("jsp.footer") directly and do not
   * use it.
   */
  Logger logger = Logger.getLogger("jsp.subspec_popup");
  /**
   * Static, so it is shared by every instance of the page; it is set once, inside the synchronized
   * block at the start of _jspService.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init()
    throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Builds the response top to bottom, writing directly to the buffered JspWriter. Errors inside
   * the page body are turned into a script redirect. Errors outside it go to
   * pageContext.handlePageException after the buffer is cleared.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    Stack _jspx_iFactoryTags = new Stack();


    try {
      // The outer test avoids taking the lock once init has run. The inner test stops a thread
      // that waited on the lock from running _jspx_init a second time.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Session is requested, with an 8192-char buffer and autoflush. The buffering lets
      // out.clear() drop the HTML written so far before each pageContext.forward below.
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
      // Replaces the ISO-8859-1 content type set above with the configured charset; this works
      // only because no output has been committed yet.
      response.setContentType("text/html; charset=" + com.ibm.ccd.common.util.Const.CHARSET_VALUE);
      out.write("\n\n");
      out.write("\n\n");

    // set up context
    com.ibm.ccd.connectivity.common.HTTPUtils.setRequestCtxToCurrent(request);
    // Must come after setRequestCtxToCurrent, which binds this request so that getCurrentContext
    // returns the matching context.
    com.ibm.ccd.common.context.AustinContext context = com.ibm.ccd.common.context.AustinContext.getCurrentContext();

      out.write("\n\n<html ");

    // Bidi locales get dir="RTL" on the html tag; the same test is repeated for the second html
    // tag in the header.
    if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {

      out.write(" dir=\"RTL\" ");

    }

      out.write(">\n");


/*
    Enables the page profile link in the footer
*/
    boolean forward_url_flag = true;


  // trigoLogin is non-null only when checkString yields a value for the trigo_login parameter. In
  // that case the session context is first filled from the request, so the validity check below
  // sees those settings.
  String trigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter("trigo_login"), null);
  if (null != trigoLogin)
  {
      // We are logging on from the trigoportal, so make sure that we get our information configured for the session...
      context.initializeContextFromRequest(request);
   }

  // With an invalid security context none of the page is rendered: a forward URL is stored, the
  // buffer is cleared and the request is forwarded to Tools.getURL(271). The return skips the
  // inner try/finally, so only the outer finally runs.
  if(!context.getSecurityContext().isValid())
  {
     String forwardURL;

     // subMenu is 101 here, so only a trigo_login request keeps its own URL. For example,
     // /p?trigo_login=1 is stored as "/p?trigo_login=1". Otherwise the stored URL is reset to
     // null.
     if(subMenu==307 || null != trigoLogin) {

	  forwardURL = request.getRequestURI() + "?" + request.getQueryString();
      }
     else
         forwardURL = null;

      context.getGUIContext().setJSPForwardURL(forwardURL);

   out.write("\n");
 // Drops the buffered html prefix so the forwarded page starts with an empty response body.
 out.clear();
      
       pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271) + "");
       return;

   }
  else
 {

    try
    {
      // Registers the thread for this page; it is paired with FuzaoThread.unregisterThread in the
      // finally block near the end.
      com.ibm.ccd.common.util.FuzaoThread.registerJSP(context.getPageURL(subMenu));

      // The perf log is reset, then the outer "Page::" section is opened; it is closed in the
      // finally block just before dump().
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(subMenu));

      // The view action is looked up by the page id plus "__view", and hasAccess checks it against
      // the user's security context.
      int actionId = com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
      boolean isAllAction = context.getSecurityContext().hasAccess(actionId);
        // Actions named exactly PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
        // SERVER__view, count as accessible whatever hasAccess returned.
        if(com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(actionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
            com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(actionId).endsWith("PANE__view") ||
            com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(actionId).endsWith("SERVER__view")) 
        {
            isAllAction = true;
        }
      // the page is accessible with view access or when it is one of these pages
      boolean validl = ((subMenu == 87) ||
                                (subMenu == 272) ||
                                isAllAction ||
                                (subMenu == 222) ||
                                (subMenu == 332) ||
                                (subMenu == 287) ||
                                (subMenu == 272));

      // Because && binds tighter than ||, access is refused when the user lacks view access, or
      // when the page is Austin-only and the user is not Austin. Either case applies only if the
      // page id does not start with "HELP_"; indexOf returns 0 only for that prefix.
      if((!validl || context.getPageAustinOnlyFlag(subMenu) && !context.isAustin()) &&
                  context.getPageId(subMenu).indexOf("HELP_") != 0)
      {
          // Clearing the valid flag makes the body branch below print a privilege warning instead
          // of the cache page.
          context.setValid(false);
      }

      // set the current sub menu item
      context.getGUIContext().setCurrentSubMenu(subMenu);

      // Used as the company for the activity log when the user isAustin; the security context's
      // own company id is used otherwise.
      int companyIdCtx = context.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!--\n-- Example Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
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

// GB18030_enabled defaults to "off". Only the exact value "on" adds a font-family style to the
// popup cell built below.
String gb18030 = com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off");
String GBstyle = "";
if (gb18030.equals("on"))
{
    GBstyle = "style=\"font-family:宋体-18030\"";
}

      // initialTime is set here and set again at the end of the next script block. The footer
      // script measures client time from whichever assignment ran last.
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // show(obj) puts the selected option's text in a popup. It first shows the popup at 0,0 with
      // width 0 to read scrollWidth, hides it, then shows it at the event offset with that width.
      // When selectedIndex is -1 the cell stays empty.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( GBstyle );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    com.ibm.ccd.perf.common.AustinTimer mytimer = new com.ibm.ccd.perf.common.AustinTimer();

  // check if the user passed in a locale for the locale parameter. If so, see if we can load it and display that ...
  //  e.g. a=p&locale=cs_CZ&pg=78
  String locale = request.getParameter("locale");
  // An empty value and the literal string "null" are treated the same as a missing parameter.
  if (null != locale && !"".equals(locale) && !"null".equals(locale))
  {
   String lLang = "";
   String lCount = "";
   String lVar = "";
   // Splits on underscores: "cs_CZ" gives lLang "cs", lCount "CZ" and lVar "". StringTokenizer
   // skips empty tokens, so "en__X" yields country "X" rather than variant "X". Tokens past the
   // third are ignored.
   java.util.StringTokenizer localeTokens = new java.util.StringTokenizer(locale, "_");
      if (localeTokens.hasMoreTokens())
      {
          lLang = localeTokens.nextToken();
          if (localeTokens.hasMoreTokens())
           {
              lCount = localeTokens.nextToken();
              if (localeTokens.hasMoreTokens())
                 lVar = localeTokens.nextToken();
             }
      }


	// The closest supported UI locale replaces the context locale only when one is found;
	// otherwise the session locale is left as it was.
	java.util.Locale l = com.ibm.ccd.common.util.LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lLang, lCount, lVar);
      if ( l != null )
	  context.getLocaleContext().setLocale(l);
	}

 // if need to log activity for this page item do so (bit 1 of the log flag)
  if ((1 & context.getSecurityContext().getLogFlag()) == 1)
{
    // The check above tests only bit 1 of the log flag: a flag of 3 gives 3 & 1 = 1 and the visit
    // is logged, while 2 gives 0 and nothing is written. Each logged visit inserts one row with
    // user, company, page id and the current time.
    int tempUserId = context.getSecurityContext().getUserId();
    int tempCompanyId = context.isAustin() ? companyIdCtx : context.getSecurityContext().getCompanyId();
    com.ibm.ccd.common.gendb.GenSecLogUseractivityTable.insert(
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(),
      new com.ibm.ccd.common.gendb.GenSecLogUseractivity(tempUserId, tempCompanyId, subMenu, new java.util.Date()));
}


    // set page context
    context.getLocalContext().setPage(subMenu);

      // Opens the "Page::Header::" perf section, closed after the hidden inputs once the header
      // has been written.
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(subMenu));

  // The look is rebuilt from display_look before getLook() is used for the stylesheet and the
  // paragraphs below.
  if ( null != request.getParameter("display_look"))
   context.getGUIContext().buildLook(request.getParameter("display_look"));

      out.write("\n\n<html ");

    if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {

      out.write(" dir=\"RTL\" ");

    }

      out.write(">\n<head>\n<title>");
      out.print( com.ibm.ccd.common.menu.Tools.displayTitle(subMenu) );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( com.ibm.ccd.common.util.Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print( com.ibm.ccd.common.jspTools.UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write("\n\n");
      out.print( context.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( com.ibm.ccd.common.jspTools.UtilBean.getAppFont() );
      out.write("\n\n");

// The session length in seconds comes from max_inactive_interval, with 1800 as the fallback given
// to checkInt.
int maxInactiveInterval
    = com.ibm.ccd.common.util.StringUtils.checkInt(com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);
// One sixth of the session is kept as warning lead time. With 1800, refreshTimeInSeconds is 300,
// timers fire at (1800 - 300) * 1000 = 1500000 ms, and the message is given 300 / 60 = 5 minutes.
int refreshTimeInSeconds = maxInactiveInterval / 6;

      // Each reset function compares time since the last post with the threshold. At or past it,
      // the user is asked to confirm and the reset form is submitted. Before it, the function
      // schedules itself again for the remaining time.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveInterval - refreshTimeInSeconds) * 1000 );
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print( context.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(refreshTimeInSeconds / 60) + ""}) );
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - refreshTimeInSeconds) * 1000 );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - refreshTimeInSeconds) * 1000 );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveInterval - refreshTimeInSeconds) * 1000 );
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( context.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(refreshTimeInSeconds / 60) + ""}) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - refreshTimeInSeconds) * 1000 );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - refreshTimeInSeconds) * 1000 );
      // The IE4 path writes a hidden iframe and a GET form targeting it, so the reset never leaves
      // the page. Other browsers write the confirm and form into a small popup window and close it
      // afterwards.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - refreshTimeInSeconds) * 1000 );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - refreshTimeInSeconds) * 1000 );
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( com.ibm.ccd.common.jspTools.UtilBean.getToolbarPos() );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    //Generate Path_of_active_page
    StringBuffer pagePath= new StringBuffer();
    // Holds the cells of the current menu and of each ancestor added so far; each loop pass wraps
    // it in a new buffer.
    StringBuffer subMenuTitleB=new StringBuffer();
    String title;
    com.ibm.ccd.common.menu.TopMenu2 tmpMenu=context.getMenu(subMenu);
    // The color scheme named by the page's own menu supplies the separator image placed between
    // breadcrumb cells.
    com.ibm.ccd.common.menu.interfaces.IColorScheme sch = context.getGUIContext().getColorScheme(tmpMenu.getColorSchemeName());
    pagePath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    subMenuTitleB.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    subMenuTitleB.append("<b><font color='#111111'>");
    subMenuTitleB.append(tmpMenu.getMainPageName());
    subMenuTitleB.append("</font></b></td>");
    StringBuffer subMenuTitleTemp;
    // Walks up the parent chain. Each ancestor's cell and a separator are put in front of what was
    // built so far, so the result reads root first and ends with the current page in bold without
    // a link.
    while(tmpMenu.getParentMenu()!=null )
    {
      tmpMenu=tmpMenu.getParentMenu();
     // The root menu, which has no parent, is labelled with its name; intermediate menus use their
     // main page name. Every ancestor links to its main page in the rightframe target.
     title=(null==tmpMenu.getParentMenu()?tmpMenu.getName():tmpMenu.getMainPageName());
     subMenuTitleTemp=subMenuTitleB;
     subMenuTitleB=new StringBuffer();
     subMenuTitleB.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
     subMenuTitleB.append(context.getPageURL(tmpMenu.getMainPageId()));
     subMenuTitleB.append("'><b><font color='#111111'>");
     subMenuTitleB.append(title);
     subMenuTitleB.append("</font></b></a></td>");

     subMenuTitleB.append("<td valign='middle'>"+sch.getSeparatorImgTag()+"</td>");

        subMenuTitleB.append(subMenuTitleTemp);

    }

    pagePath.append(subMenuTitleB);
    pagePath.append("</tr></table>");


      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // check for page add page to mylinks
    if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu))
    {
        // Builds a link back to this page carrying the current request parameters, for the
        // last-visited list. It is only built when the page is addable or bookmarkable.
        StringBuffer contentpageURL = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
        contentpageURL.append(context.getPageURL(subMenu));
        Enumeration paramsenum =request.getParameterNames();
        // The first parameter is preceded by "?" and the rest by "&"; both names and values pass
        // through escapeForHTMLNoPreserve. For example, a=p and pg=78 give "?a=p&pg=78". Parameter
        // order follows getParameterNames.
        if (paramsenum.hasMoreElements())
        {
            contentpageURL.append("?");
            String name = (String)paramsenum.nextElement();
            contentpageURL.append(StringUtils.escapeForHTMLNoPreserve(name));
            contentpageURL.append("=");
            contentpageURL.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(name)));
            while (paramsenum.hasMoreElements())
            {
                contentpageURL.append("&");
                name = (String)paramsenum.nextElement();
                contentpageURL.append(StringUtils.escapeForHTMLNoPreserve(name));
                contentpageURL.append("=");
                contentpageURL.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(name)));
            }
        }
        // The table cell sits inside the anchor and changes its background on mouse-over. The page
        // title is the link text.
        contentpageURL.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        contentpageURL.append(context.getPageTitle(subMenu));
        contentpageURL.append("</td></a>");

        String contentpageurlStr = contentpageURL.toString();

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( context.getPageId(subMenu) );
      // The link is handed to LastVisitedModule in the left frame only when
      // top.frames[0].frames[0].frames[0] exists and the module instance is present. Otherwise
      // nothing happens.
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      // escapeForJS is needed because the link HTML is placed inside a single-quoted JavaScript
      // string argument.
      out.print( com.ibm.ccd.common.util.StringUtils.escapeForJS(contentpageurlStr) );
      out.write("');\n           }\n        }\n    }\n");

    }

      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      // The breadcrumb HTML built above goes into the parent window's path_of_active_page element,
      // when the parent has one.
      out.print(pagePath.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");

      // Hidden inputs expose the numeric page id and the page id string to client scripts.
      out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
      out.println("<input type=hidden name=pageStr value='" + context.getPageId(subMenu) + "'>");

      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(subMenu));
      // The body section opened here is ended after the else branch, so it covers both the warning
      // and the cache view.
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(subMenu));

//   the valid flag is cleared above when the user may not access this page
        if(!context.isValid())
      {
        // Shown when the access checks above cleared the valid flag.
        out.println(context.getGUIContext().getLook().startParagraph(subMenu, context.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_WARNING), -1));
        out.println(context.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
        out.println(context.getGUIContext().getLook().endParagraph());
        // The flag is set back to true once the warning is written, so a cleared flag does not
        // carry over in the context to later pages.
        context.setValid(true);
      }
      else
      {

      // Exposes two localized JavaScript messages on a global SMARTRENDERER object for client
      // scripts.
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( context.getJavaScriptMessage(1974) );
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( context.getJavaScriptMessage(9678) );
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // Client-side length checks are skipped only when the configured default locale is exactly
      // ja_JP.
      out.print( (com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false") );
      out.write(";\n\n</script>\n");
      // The single form posts doit and cache_type back to Tools.getURL(101). flushCache,
      // refreshDisplay and displayCache each set doit, and displayCache also sets the cache type,
      // before submitting.
      out.write("\n<form method=post name=spec_cache_form action='");
      out.print( com.ibm.ccd.common.menu.Tools.getURL(101) );
      out.write("'>\n    <input type=hidden name=doit value=''>\n    <input type=hidden name=cache_type value='");
      // The cache type is escaped for a single-quoted attribute. & is replaced first so that the
      // entities added for <, >, " and ' are not escaped a second time. A missing parameter
      // becomes the string "null" through String.valueOf.
      out.print( String.valueOf(request.getParameter("cache_type")).replace("&", "&amp;").replace("<", "&lt;")
              .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;") );
      out.write("'>\n</form>\n\n\n<script language=\"JavaScript\">\n    function flushCache()\n    {\n        var formObj = document.spec_cache_form;\n        formObj.doit.value = 'flush_cache';\n        formObj.submit();\n        return true;\n    }\n\n    function refreshDisplay()\n    {\n        var formObj = document.spec_cache_form;\n        formObj.doit.value = '';\n        formObj.submit();\n        return true;\n    }\n\nfunction displayCache(val)\n{\n    var formObj = document.spec_cache_form;\n    formObj.doit.value = '';\n    formObj.cache_type.value = val;\n    formObj.submit();\n    return true;\n}\n\n</script>\n\n\n");
      out.write("\n\n");

    ICache cache = null;
    // get the requested action and cache type
    String doit = request.getParameter("doit");
    // The cache is chosen by its db name; when getEnumFromDbName returns null, the spec cache is
    // shown.
    ObjectCacheType cacheType =
        ObjectCacheType.getEnumFromDbName(request.getParameter("cache_type"));
    if (cacheType == null)
        cacheType = ObjectCacheType.SPEC_ENUM;
    String cache_desc = null;

// The three switches run in sequence and later ones overwrite earlier ones. Overall, num 0 to 4
// select the spec, lookup table, role, access and attribute collection caches; 5 keeps the WSDL
// cache from the second switch, since the third has no case 5; 6 selects workflow queries and 7
// scripts. Any other num leaves cache null.
switch(cacheType.num) {
    case 0:
        cache = SpecLoader.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_SPEC_CACHE);
        break;
    case 1:
        cache = LookupTableCache.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_LOOKUP_TABLE_CACHE);
        break;
    case 2:
        // The role and access caches come from the current security context, not from a static
        // getInstance().
        cache = context.getSecurityContext().getRoleCache();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ROLE_CACHE);
        break;
    case 3:
        cache = context.getSecurityContext().getAccessCache();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ACCESS_CACHE);
        break;
    case 4:
        cache = AttrGroupCache.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ATTRIBUTE_COLLECTIONS_CACHE);
        break;
}

switch(cacheType.num) {
    case 0:
        cache = SpecLoader.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_SPEC_CACHE);
        break;
    case 1:
        cache = LookupTableCache.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_LOOKUP_TABLE_CACHE);
        break;
    case 2:
        cache = context.getSecurityContext().getRoleCache();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ROLE_CACHE);
        break;
    case 3:
        cache = context.getSecurityContext().getAccessCache();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ACCESS_CACHE);
        break;
    case 4:
        cache = AttrGroupCache.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ATTRIBUTE_COLLECTIONS_CACHE);
        break;
    case 5:
        cache = WSDLCache.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_WSDL_CACHE);
        break;

}

switch(cacheType.num) {
    case 0:
        cache = SpecLoader.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_SPEC_CACHE);
        break;
    case 1:
        cache = LookupTableCache.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_LOOKUP_TABLE_CACHE);
        break;
    case 2:
        cache = context.getSecurityContext().getRoleCache();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ROLE_CACHE);
        break;
    case 3:
        cache = context.getSecurityContext().getAccessCache();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ACCESS_CACHE);
        break;
    case 4:
        cache = AttrGroupCache.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_ATTRIBUTE_COLLECTIONS_CACHE);
        break;
    case 6:
        cache = WorkflowQueryCacheManager.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_WORKFLOW_DEFINITION_CACHE);
        break;
    case 7:
        cache = ScriptCache.getInstance();
        cache_desc = context.getMessage(ResourceList.ELEMENT_INFO_SCRIPT_CACHE);
        break;

}

    // Flushing happens before the statistics are read, so the counters and table shown already
    // reflect the flush.
    if ("flush_cache".equals(doit)){
        cache.flushCache();
    }
    ButtonList blist = new ButtonList();

    int maxSize = cache.getCacheSize();
    int actualObj = cache.getCachedObjectCount();
    long hits = cache.getCacheHits();
    long reqs = cache.getCacheRequests();
    // The hit rate is rounded to a whole percent. For example, 45 hits out of 60 requests gives
    // 4500 / 60.0 = 75.0, shown as 75. With no hits and no requests, 0 / 0.0 is NaN and Math.round
    // returns 0.
    long hitpercent = Math.round((double)(hits * 100)/reqs);

      out.write("\n<br>\n");
      out.print( context.getMessage(ResourceList.ELEMENT_INFO_RECENT_OBJ_TOP_LIST ));
      out.write("<br>\n");
      out.print( context.getMessage(ResourceList.ELEMENT_INFO_OBJ_CACHE ));
      out.write("<b>");
      out.print( actualObj );
      out.write("</b><br>\n");
      out.print( context.getMessage(ResourceList.ELEMENT_INFO_MAX_CACHE ));
      out.write("<b>");
      out.print( maxSize );
      out.write("</b><br>\n");
      out.print( context.getMessage(ResourceList.ELEMENT_INFO_CACHE_HITS ));
      out.write("<b>");
      out.print( hits );
      out.write("</b><br>\n");
      out.print( context.getMessage(ResourceList.ELEMENT_INFO_CACHE_REQ ));
      out.write("<b>");
      out.print( reqs );
      out.write("</b><br>\n");
      out.print( context.getMessage(ResourceList.ELEMENT_INFO_CACHE_HIT_PERCENTAGE ));
      out.write("\n<b>");
      out.print( hitpercent );
      out.write("%</b><br><br>\n<hr>\n\n");
 // An exception while listing objects prints a localized error with the cache type and the
 // exception text instead of the table. The buttons below are still rendered.
 try {
    ICacheable[] obj =  cache.getCachedObjects();
    String[] ALLHEADS = { "   ",
                          context.getMessage(ResourceList.COMMON_INFO_ACG_NAME),
                          context.getMessage(ResourceList.COMMON_INFO_VERSION) };
    String[] ALLWIDTH = { "40", null, null};
    com.ibm.ccd.common.jspTools.TableBean tbl =
      new com.ibm.ccd.common.jspTools.TableBean(request, subMenu, cache_desc, ALLHEADS.length, ALLHEADS, ALLWIDTH, "");
    // A null array shows the content-not-available message; a non-null but empty array shows the
    // cache-empty message.
    if (null != obj)
      tbl.setMsgIfEmpty(context.getMessage(ResourceList.ELEMENT_INFO_CACHE_EMPTY));
    else
      tbl.setMsgIfEmpty(context.getMessage(ResourceList.ELEMENT_INFO_CONTENT_NOT_AVLBL));
    // Rows are paged 25 at a time; displayForm below writes the form that TableBean uses for
    // paging.
    tbl.setPageSize(25);

    // The array is walked from the last element to the first, and the header array is reused as
    // the row buffer for each addRow.
    if (null != obj)
        for (int i = obj.length - 1; i >= 0; i--) {
            ICacheable curobj = obj[i];
            // Rows are numbered from the end: with 3 objects, i = 2 gives "1" and i = 0 gives "3".
            ALLHEADS[0] = obj.length - i  + "";
            ALLHEADS[1] = curobj.getName();
            // Only IVersioned objects show a version id; the column is left blank for all others.
            ALLHEADS[2] = (curobj instanceof IVersioned) ? ((IVersioned)curobj).getVersionId() + "" : "";
            tbl.addRow(ALLHEADS);
    }
    out.println(tbl.displayTable());
    out.println(com.ibm.ccd.common.jspTools.TableBean.displayForm(request, subMenu, true));

} catch (Exception e){
    e.printStackTrace();
    out.println(context.getMessage(ResourceList.ELEMENT_ERROR_ERROR_CACHE_INFO,
                                   new Object[] {cacheType.toString(), e.toString()}).toString());

}


// Each handler returns false so the button does not also perform its default submit after the
// script's own submit.
String str_refresh = "onclick='refreshDisplay(); return false'";
String str_flush = "onclick='flushCache(); return false'";
String str_display = "displayCache(this.value); return false";

// The select lists every cache type by display string with db names as values. It is preset to the
// current type, and choosing another calls displayCache, which posts with an empty doit.
SelectInputCtrl spec_cacheCtrl = new SelectInputCtrl("selectCache", ObjectCacheType.getStrValues(),
                                                      ObjectCacheType.getDbNames(), true, false);
spec_cacheCtrl.setProperty("onchange", str_display);
spec_cacheCtrl.setValue(cacheType.db);

blist.addButton(UtilBean.getSubmitButtonJS(context.getImage(1649),
                                           context.getMessage(ResourceList.COMMON_INFO_REFRESH),
                                           str_refresh, true, null));

blist.addButton(UtilBean.getSubmitButtonJS(context.getMessage(ResourceList.ELEMENT_INFO_FLUSH_CACHE),
                                           str_flush, true, null));

// The select's HTML is passed as the message parameter, so it appears inside the localized
// "display cache" sentence.
blist.addButton(context.getMessage(ResourceList.ELEMENT_INFO_DISPLAY_CACHE,
                                   new Object[] {spec_cacheCtrl.toString()}).toString());

      out.write("\n\n");
      out.print( context.getGUIContext().getLook().getScroller(subMenu, blist) );
      out.write("\n");
      out.print( blist.display() );
      out.write("\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n\n");
       }

      // Closes the body perf section opened after the header, on both the warning path and the
      // cache path.
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(subMenu));

      // sPerformance is built in the browser: client time first, then the server time printed by
      // the block below.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Stops the server timer, prints its difference into the script and records it for this page id.
// Any failure is only printed, so the footer is still written.
try {
    mytimer.stop();
    out.println("sPerformance += \"[Server (ms): " + mytimer.getDiff() + "]\";");
    com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, mytimer.getDiff());
}
catch (Throwable e)
{
    e.printStackTrace();
}

      out.write("\n// alert(sPerformance);\n</script>\n\n");
      // The look writes the bottom row for this page before the closing body and html tags.
      out.println( context.getGUIContext().getLook().displayBottomRow(subMenu) );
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
            // On any error in the page body, the response ends with a script that sends the top
            // window to Tools.getURL(71), with the user's locale setting as a parameter (empty
            // when checkString yields nothing).
            String s = StringUtils.checkString(
                    context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            String jsCode =
                    "<script language=\"JavaScript\">\n" +
                            "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + s + "\"\n" +
                            "</script>\n";
            try
            {
                // Only exceptions that are not AustinException are logged here, with the generic
                // message.
                if (!(e instanceof AustinException))
                {
                    // exceptions other than AustinException are logged here
                    Logger.getLogger("jsp.footer").error(
                            context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                    new Object[] {"Not an AustinException"}), e);
                }
                // When exception_visible is "true" and the user isAustin, the stack trace is shown
                // in place of the redirect script. It is captured in a CharArrayWriter sized at
                // 1000 chars, which grows as needed.
                if ("true".equals(Configuration.getValue("exception_visible", "")) &&
                        context.isAustin())
                {
                    CharArrayWriter cw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(cw);
                    e.printStackTrace(pw);
                    jsCode = UtilBean.showError(cw.toString());

                    pw.close();
                }
            }
            catch (Throwable t)
            {
                // do nothing
            }
            finally
            {
                // Runs even when logging or trace capture fails, so the client always receives one
                // script: the redirect or the trace.
                out.println(jsCode);
            }
        }
        finally
        {
            try
            {
                // The DB context is cleaned up before useTransaction starts the transaction in
                // which the perf log is dumped. That transaction is committed below, or rolled
                // back if any step fails.
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                // dump() returns the profile id used in the optional Page Profile link.
                int profile_id = com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                boolean isInPerfPopup;
                try
                {
                    isInPerfPopup = context.getSessionContext().getFromSession("PERF_POPUP") != null;
                    // forward_url_flag is always true here, so the link is written whenever a
                    // PERF_POPUP attribute is present in the session. It opens Tools.getURL(227)
                    // with the profile id in a popup.
                    if (isInPerfPopup && forward_url_flag)
                    {
                        String profileURL = com.ibm.ccd.common.menu.Tools.getURL(227) + "?profile_id=" + profile_id;
                        String link = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileURL + "'); return false;\"", false, null);
                        out.println(UtilBean.showResult("Profile info for " + profile_id + " ready at " + link));
                    }
                }
                catch (Throwable e)
                {
                    Logger.getLogger("jsp.footer").error(
                            context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                    new Object[] {"Could not display popup"}), e);
                }
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().commit();
            }
            catch (Throwable e)
            {
                // Any failure in the cleanup, dump, link or commit steps rolls the transaction
                // back and is logged. The page output is left unchanged.
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                e.printStackTrace();
                Logger.getLogger("jsp.footer").error(
                    context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                        new Object[] {"Performance: rollback"}), e);
            }
            finally
            {
                // Cleans up the DB context on every path, including after a rollback.
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            }
            // Matches registerJSP at the start of the page body and runs whether the page ended
            // normally or with an error.
            com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
        }

    // After rendering, a forward URL left in the GUI context wins over the page just built. The
    // buffer is cleared and the request goes to that URL, with the stored parameters appended.
    if ((context != null) && (context.getGUIContext() != null) && (context.getGUIContext().isJSPForwardSet()))
    {
        StringBuffer params = new StringBuffer("");
        HashMap forwardParams = context.getGUIContext().getJSPForwardParams();
        if ((forwardParams != null) && (forwardParams.size() > 0))
        {
            int index = 0;

             for (Iterator iter = forwardParams.entrySet().iterator(); iter.hasNext();)
             {
                 Map.Entry entry = (Map.Entry)iter.next();
                 String key = (String)entry.getKey();
                 String value = (String)entry.getValue();

                 // The first entry gets "?" and the rest "&", without encoding. HashMap order is
                 // not defined, so {a=1, b=2} may give "?a=1&b=2" or "?b=2&a=1".
                 if(index==0)
                     params.append("?"+ key + "=" + value +"" );
                 else
                     params.append("&"+ key +   "=" + value + "" );
                 ++index;
             }



        }

        String queryString = params.toString();

        // The query string's UTF-8 bytes are read back as ISO8859-1, one char per byte. For
        // example, "é" (two UTF-8 bytes) becomes two characters in the URL.
        String location = context.getGUIContext().getJSPForwardURL() +
                          new String(queryString.getBytes("UTF-8"),"ISO8859-1");

          // The URL is cleared before forwarding, so the next request on this context does not
          // forward again.
          context.getGUIContext().setJSPForwardURL(null);

 out.clear();
	  
       pageContext.forward(location);
       return;
    
    }
}
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
    } catch (Throwable t) {
        // Any output written so far is discarded, then the throwable is passed to the container's
        // page exception handling.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Pops and releases any tag handlers left on the stack, then returns the page context to the
      // factory.
      while (!_jspx_iFactoryTags.empty())
        ((Tag) _jspx_iFactoryTags.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
