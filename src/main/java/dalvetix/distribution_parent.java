/*
 * Renders the distribution parent page as HTML through _jspService. It first requires a valid
 * session, forwarding to the login page otherwise, and checks the user's view right on this page.
 * It may switch the locale, records an audit row, then writes a head with session-timeout scripts,
 * a breadcrumb path, a bookmark link, and up to three ACL-guarded paragraphs for distribution
 * sub-pages. State is shared through the request's AustinContext and the per-thread
 * ThreadResource. Once the session is valid, a finally block ends perf logging, commits or rolls
 * back the thread's DB context and unregisters the thread; a forward URL left in the GUI context
 * then replaces the output.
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
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class distribution_parent
  extends HttpJspBase {

  /**
   * Menu id that drives every page lookup here: URL, page id, title, flags, menu tree and audit
   * row. The special ids tested below (307, 87, 272, 222, 332, 287) never equal 355, so those
   * branches reduce to their other terms.
   */
  static int subMenu = 355; // menu id of this page

  /**
   * Static flag tested twice around a lock on this instance, so the empty _jspx_init hook runs on
   * the first request only.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;


    try {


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
      // The writer buffers 8192 characters and autoflushes; the out.clear() calls before each
      // forward below only discard output while nothing has been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                                                "", true, 8192, true);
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
      
        // Replaces the ISO-8859-1 content type set above with the configured charset, before any
        // body output is flushed.
        response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
        
      out.write("\n\n");
      out.write("\n\n");
      
  // Binds this request to the current thread so that getCurrentContext returns the context for
  // this request.
  HTTPUtils.setRequestCtxToCurrent(request);
  AustinContext austinContext = AustinContext.getCurrentContext();

      out.write("\n\n<html ");
      if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
	out.write(" dir=\"RTL\" ");
}
      out.write(">\n");

  boolean profile = true;

  // A trigo_login parameter marks a login submission; the context is filled from the request
  // before the validity check, so that submission can make the session valid here.
  String sAction = StringUtils.checkString(request.getParameter("trigo_login"), null);
  if (null != sAction)
    {
      austinContext.initializeContextFromRequest(request);
    }
  if (!austinContext.getSecurityContext().isValid()) {
    String url=null;
    // For page 307 or a login request, come back to the same URL after logging in.
    if(subMenu == 307 || sAction != null)
      url = request.getRequestURI() + "?" + request.getQueryString();
    
    // For this page (355) without trigo_login, url stays null and null is stored as the return
    // URL.
    austinContext.getGUIContext().setJSPForwardURL(url);

          out.write("\n");

          // Drops the HTML written so far so the forward to menu 271 starts from an empty
          // response; the return skips the cleanup finally further down, whose try has not been
          // entered yet.
          out.clear();
          pageContext.forward(Tools.getURL(271) + "");

    
    return;
  }

  try {
  // Paired with FuzaoThread.unregisterThread in the cleanup finally, which runs for every path
  // past this point.
  FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
  
  // Clears old perf entries before opening the "Page::" section that the cleanup finally closes.
  ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
  ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));
  
  // The view right is looked up by the page id plus "__view"; the three name patterns below grant
  // access regardless of the user's rights.
  int objActionId = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) +"__view");
  boolean hasAccess = austinContext.getSecurityContext().hasAccess(objActionId);
  if (ObjectActionInfo.getObjectActionName(objActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
		  ObjectActionInfo.getObjectActionName(objActionId).endsWith("PANE__view") ||
		  ObjectActionInfo.getObjectActionName(objActionId).endsWith("SERVER__view"))
	  hasAccess = true;

  // With subMenu 355 every id comparison is true, so noAccess is simply !hasAccess.
  boolean noAccess = (subMenu != 87) && (subMenu != 272) && (!hasAccess)
		  && (subMenu != 222) &&
		  (subMenu != 332) &&
		  (subMenu != 287) &&
		  (subMenu != 272);
  // True only when the page is flagged AusTIN-only and the current user is not AusTIN.
  boolean austinOnly = (austinContext.getPageAustinOnlyFlag(subMenu)) && (!austinContext.isAustin());
  // Help pages stay viewable.
  if ((noAccess || austinOnly) && austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
      austinContext.setValid(false);
  }
  
  austinContext.getGUIContext().setCurrentSubMenu(subMenu);
  // Used for the audit row; non-AusTIN users get the security context's company id instead.
  int iCompanyId = austinContext.getCompanyId();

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

    String stylePara = "";
    // When the GB18030_enabled setting is "on", the popup cell in the script below gets an
    // explicit font-family style; otherwise stylePara is empty and adds nothing.
    if(Configuration.getValue("GB18030_enabled","off").equals("on")){
      stylePara = "style=\"font-family:\u5b8b\u4f53-18030\"";
      
    }

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(  stylePara );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
      
  StringTokenizer strToken;
  AustinTimer austinTimer = new AustinTimer();

  
  // Values such as "fr_CA" split on "_" into language "fr", country "CA" and variant ""; "en"
  // leaves country and variant empty, and tokens after the third are ignored. Null, empty and
  // "null" leave the locale as it is.
  String sLocaleName = request.getParameter("locale");
  if ((null!=sLocaleName)&& (!sLocaleName.equals(""))&& !sLocaleName.equals("null"))
  {
    Locale loc;
    String sLang= "";
    String sCountry= "";
    String sVariant= "";


    strToken = new StringTokenizer(sLocaleName, "_");
    if (strToken.hasMoreTokens())
    {
      sLang = strToken.nextToken();
      if (strToken.hasMoreTokens())
      {
        sCountry = strToken.nextToken();
        if (strToken.hasMoreTokens())
          sVariant = strToken.nextToken();
      }
    }

    // When no match is returned (null), the current locale is kept.
    loc = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(sLang,sCountry,sVariant);

      if (loc != null)
      {
      	austinContext.getLocaleContext().setLocale(loc);
      }

  }

  // Audit trail: when the user's log flag has bit 0x01 set, record the page access in SEC_LOG_USERACTIVITY.
  if ((austinContext.getSecurityContext().getLogFlag() & 0x01) == 0x01){      
    int userid = austinContext.getSecurityContext().getUserId();
    if (!austinContext.isAustin())
      iCompanyId = austinContext.getSecurityContext().getCompanyId();
    GenSecLogUseractivityTable.insert(
      ThreadResource.getResourceForCurrentThread().getDBContext(), 
      new GenSecLogUseractivity(userid, iCompanyId, 
        subMenu, 
        new Date()));  
  }

  

  austinContext.getLocalContext().setPage(subMenu);

  
          ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + austinContext.getPageURL(subMenu));
  
           if (null != request.getParameter("display_look"))
	{ String lf = request.getParameter("display_look");
	  austinContext.getGUIContext().buildLook(lf);
	}
      out.write("\n\n<html ");
      if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
	out.write(" dir=\"RTL\" ");
}
      out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle(subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write("\n\n");
      out.print( austinContext.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( UtilBean.getAppFont() );
      out.write("\n\n");
      // Session length in seconds; 1800 is the fallback when the setting cannot be read as an int.
      int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),
										     1800);
      // Example: 1800 gives 300, so the script warns after (1800 - 300) * 1000 = 1500000 ms and
      // the message shows 300 / 60 = 5 minutes. Integer division truncates: 100 gives 16, shown as
      // 0 minutes.
      int maxWarningTime = maxInactiveInterval / 6; // 1/6 of max inactive time
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      // Warning threshold in milliseconds, compared with the time since the last post recorded on
      // the client.
      out.print(  (maxInactiveInterval - maxWarningTime)*1000 );
      out.write(")\n        {\n            if (window.confirm(\"");
      // Message argument is the warning time in whole minutes, as text.
      out.print( austinContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { maxWarningTime/60 + "" }) );
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - maxWarningTime)*1000 );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - maxWarningTime)*1000 );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print(  (maxInactiveInterval - maxWarningTime)*1000 );
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( austinContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { maxWarningTime/60 + "" }) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - maxWarningTime)*1000 );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - maxWarningTime)*1000 );
      // IE4 browsers confirm in place and submit a hidden form into a hidden iframe; other
      // browsers get the same confirm inside a small popup window that submits and then closes.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - maxWarningTime)*1000 );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - maxWarningTime)*1000 );
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos() );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

      // path holds the finished breadcrumb table; str_path holds its cells as they are built from
      // the current page up to the root.
      StringBuffer path = new StringBuffer();  
      StringBuffer str_path = new StringBuffer();
  TopMenu2 current = austinContext.getMenu(subMenu);
  // The separator image used between breadcrumb cells comes from the menu's color scheme.
  IColorScheme colorScheme = austinContext.getGUIContext().getColorScheme(current.getColorSchemeName());

  path.append( "<table cellspacing=0 cellpadding=1 border=0> <tr> " );
                        
  // The current page is the last cell, bold and without a link.
  str_path.append( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>" ).append(
  "<b><font color='#111111'>").append(current.getMainPageName()).append("</font></b></td>" );

  // Prepend a link for each parent menu to build the breadcrumb path.
  while ( current.getParentMenu() != null)  {
    current = current.getParentMenu();
    // The top-level menu is shown by its name, every lower parent by its main page name.
    String sPageName = (null == current.getParentMenu()) ? current.getName() : current.getMainPageName(); 

    // Each pass builds a new buffer holding the parent's link cell, then a separator, then the old
    // cells. Example: current C under P under root R gives "P > C" after one pass and "R > P > C"
    // after two.
    StringBuffer sTempPath = str_path;
    
    str_path = new StringBuffer();

  str_path.append( "<td valign='middle' nowrap style='font-size:7pt'><a" ).append(   " target=rightframe" ).append(
  " href='").append(  austinContext.getPageURL(current.getMainPageId())).append( "'><b>" ).append(  
  "<font color='#111111'>").append(  sPageName ).append(  
  "</font></b></a></td>" );

str_path.append( "<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>" ).append(  
   sTempPath);

          }
          path.append(str_path);
          path.append("</tr></table>");
      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
// The bookmark link is built only when the page is flagged addable or bookmarkable.
if (austinContext.getPageAddFlag(subMenu)||austinContext.getPageBookmarkableFlag(subMenu))
  {
    StringBuffer tmp = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
    tmp.append( austinContext.getPageURL(subMenu));
    // Rebuilds the query string from every request parameter in enumeration order, each name and
    // value URL-encoded as UTF-8, with "?" before the first pair and "&" before the rest. Example:
    // a=1 and b="x y" give "?a=1&b=x+y". getParameter returns only the first value of a repeated
    // name.
    Enumeration e = request.getParameterNames();
    if ( e.hasMoreElements() ) 
    {
      tmp.append("?");
      String param = (String) e.nextElement();
      tmp.append(URLEncoder.encode(param, "UTF-8")).append("=").append(URLEncoder.encode(request.getParameter(param), "UTF-8"));

      while(e.hasMoreElements())
      {
        tmp.append("&");
        param = (String) e.nextElement();
        tmp.append(URLEncoder.encode(param, "UTF-8")).append("=").append(URLEncoder.encode(request.getParameter(param), "UTF-8"));
      }	
    }
    tmp.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
    tmp.append(austinContext.getPageTitle(subMenu)).append("</td></a>");
    String currUrl = tmp.toString();
    

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( austinContext.getPageId(subMenu) );
      // Walks the nested frames top.frames[0].frames[0].frames[0] and adds the link only if that
      // left frame's LastVisitedModule instance exists.
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( subMenu );
      out.write("', '");
      // Escaped because the link HTML is placed inside a single-quoted JavaScript string.
      out.print( StringUtils.escapeForJS(currUrl));
      out.write("');\n           }\n        }\n    }\n");

  }
      // Puts the breadcrumb HTML into the parent window's path_of_active_page element, when the
      // parent has one.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(path.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");

          // Hidden inputs carry the numeric menu id and the page id string for client-side
          // scripts.
          out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
          out.println("<input type=hidden name=pageStr value='" + austinContext.getPageId(subMenu) + "'>");
              
        
          ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + austinContext.getPageURL(subMenu));         
          ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + austinContext.getPageURL(subMenu));         
        
  if (!austinContext.isValid())
  {
     out.println(austinContext.getGUIContext().getLook().startParagraph(subMenu, austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
     out.println( austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
     out.println( austinContext.getGUIContext().getLook().endParagraph() );
     austinContext.setValid(true);
  }
  else
  {
	
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(austinContext.getJavaScriptMessage(1974));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(austinContext.getJavaScriptMessage(9678));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // ignoreLengthCheck is true only when the default locale is ja_JP.
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false");
      out.write(";\n\n</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");


    BackLink backLink= new BackLink(request);
      out.write("\n");
  // Each of the three paragraphs (menu ids 79, 126 and 80) shows its title and description only
  // when the user holds that page's view right. A user holding none sees only the back table.
  if (austinContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_DISTRIBUTION_TABLE__view))
  {
      out.write("\n");
            out.print(  austinContext.getGUIContext().getLook().startParagraph(79, austinContext.getPageTitle(79), 79, request)  );
      out.print(     austinContext.getPageDescription(79) );
      out.write("\n");
      out.print(austinContext.getGUIContext().getLook().endParagraph());
      out.write("\n");
      } // end if ACL
      out.write("\n");
  if (austinContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_DISTRIBUTION__view))
  {
      out.write("\n");
            out.print(  austinContext.getGUIContext().getLook().startParagraph(126, austinContext.getPageTitle(126), 126, request)  );
      out.print(     austinContext.getPageDescription(126) );
      out.write("\n");
      out.print(austinContext.getGUIContext().getLook().endParagraph());
      out.write("\n");
      } // end if ACL
      out.write("\n");
  if (austinContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_DISTRIBUTION_GROUP__view))
  {
      out.write("\n");
            out.print(  austinContext.getGUIContext().getLook().startParagraph(80, austinContext.getPageTitle(80), 80, request)  );
      out.print(     austinContext.getPageDescription(80) );
      out.write("\n");
      out.print(austinContext.getGUIContext().getLook().endParagraph());
      out.write("\n");
      } // end if ACL
      out.write("\n");
      out.print(backLink.displayBackTable());
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n\n");

  }
          ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + austinContext.getPageURL(subMenu));
          
      // Client time is measured from the initialTime variable set in the first script block to the
      // moment this script runs.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    // Timer or performance failures are printed and swallowed so the page still reaches its bottom
    // row.
    try
    {
      austinTimer.stop();

      out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");

      AustinPerformance.update(subMenu, austinTimer.getDiff());
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
    }

      out.write("\n// alert(sPerformance);\n</script>\n\n");

       // Bottom row of the page frame, drawn by the current look for this menu id.
       out.println(austinContext.getGUIContext().getLook().displayBottomRow(subMenu));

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
   } catch (Throwable e) {
  // The fallback sends the top window to menu 71, passing the user's stored locale setting, or ""
  // when none is stored.
  String sLocale = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
  String sFailScript = "<script language=\"JavaScript\">\ntop.document.location.href = \""+Tools.getURL(71)+"?locale=" + sLocale + "\"\n"
  	+ "</script>\n";

  try
  {
    // Do not show generic errors for AusTIN Exceptions
    if ((e instanceof AustinException) == false)
    {
      Logger l = Logger.getLogger("jsp.footer");
      l.error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" }), e);
    }
    
    // A stack trace replaces the redirect only when exception_visible is "true" and the user is
    // AusTIN.
    if ("true".equals(Configuration.getValue("exception_visible","")) 
        && austinContext.isAustin())
      {
	CharArrayWriter buf = new CharArrayWriter(1000);
	PrintWriter        pw = new PrintWriter(buf);
	e.printStackTrace(pw);
	String stack = buf.toString();
	sFailScript = UtilBean.showError(stack);
	pw.close();
      }
  }
  catch (Throwable e2)
  {

  }
  finally
  {
  out.println(sFailScript);
  }
  }
  finally
  {
	try{	
		// Successful or failure, clean up and metrics!
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		int perf_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
	
		// Show up the profiler information.
		try
		{
		  // The profile link appears only when the session holds PERF_POPUP; profile is set true
		  // earlier and never changed.
		  if ((austinContext.getSessionContext().getFromSession("PERF_POPUP")) != null && profile)
          {
            // The profile page (menu 227) is opened in a popup with the dump id as profile_id.
            String urlProfile = Tools.getURL(227) + "?profile_id=" + perf_id;
            String profileHTML = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + urlProfile + "'); return false;\"", false, null);
            out.println(UtilBean.showResult("Profile info for " + perf_id + " ready at " + profileHTML));
	      }
		}
		catch (Throwable et)
		{
		  Logger l = Logger.getLogger("jsp.footer");
		  l.error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" }), et);
		}

		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	}
	catch (Throwable e)
	{
            // Any failure in the cleanup steps rolls back the thread's transaction and is logged;
            // the DB context is still cleaned in the finally.
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            e.printStackTrace();
	    Logger l = Logger.getLogger("jsp.footer");
	    l.error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" }), e);
	}
		finally
		{
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
	FuzaoThread.unregisterThread();
  }

  // A forward URL set in the GUI context during this request sends the user elsewhere after
  // cleanup, replacing the rendered page.
  if (null!=austinContext && null!=austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {
    StringBuffer query=new StringBuffer("");
    HashMap parameters=austinContext.getGUIContext().getJSPForwardParams();
    // Parameters are joined as key=value without URL encoding; "?" comes before the first pair.
    // HashMap order is not fixed, so {a=1, b=2} can give "?a=1&b=2" or "?b=2&a=1".
    if (null!=parameters && parameters.size()>0){
      int i=0;
      Iterator iter=((Set)parameters.entrySet()).iterator();
      while (iter.hasNext()){
        Map.Entry entry=(Map.Entry)iter.next();
        String key=(String)entry.getKey();
        String value=(String)entry.getValue();
        if (i==0)
          query.append("?"+key+"="+value+"");
        else
          query.append("&"+key+"="+value+"");
        i++;
      }
    }
    String url = austinContext.getGUIContext().getJSPForwardURL();
    // Re-read the query's UTF-8 bytes as ISO-8859-1 characters.
    url = url+new String(query.toString().getBytes("UTF-8"), "ISO8859-1");
    // Cleared so the stored forward is not applied again on a later request.
    austinContext.getGUIContext().setJSPForwardURL(null);
    
          // JspWriter.clear throws IOException if the buffer was already flushed; that lands in
          // the outer catch instead of forwarding.
          out.clear();
          pageContext.forward(url);

          return;
  }

      out.write("\n");
      out.write("\n");
      out.write("\n");
  
  } catch (Throwable t) {
    // Unbuffered writers report a buffer size of 0, so only a buffered writer is cleared before
    // the error is handed to the container.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // The page context is released on every path, including both early returns after a forward.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
