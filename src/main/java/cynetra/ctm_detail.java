/*
 * Renders an HTML page that shows one categorization map, scoped to the current company, and lets
 * the user maintain it and its mapping rules. A request first passes the login check, then the
 * page-access check, then an optional locale switch and activity log entry. It then writes the
 * header, which holds the session keep-alive script and the breadcrumb, and then the body. The
 * body acts on the doit parameter, either saving the map header or deleting one rule, each in its
 * own transaction. It then reads the map and its rules back and draws them as tables with buttons
 * and hidden forms. All state lives in the thread's AustinContext and ThreadResource, which hold
 * the database context and the performance log. The finally block cleans up the database context,
 * dumps performance data and unregisters the thread, and then any forward URL left on the GUI
 * context is followed.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.SpecTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgCmcCategmapCategories;
import com.ibm.ccd.common.gendb.GenCtgCmcCategmapCategoriesTable;
import com.ibm.ccd.common.gendb.GenCtgCmdCategmapDetail;
import com.ibm.ccd.common.gendb.GenCtgCmdCategmapDetailTable;
import com.ibm.ccd.common.gendb.GenCtgCtmCategorizationMap;
import com.ibm.ccd.common.gendb.GenCtgCtmCategorizationMapTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.controls.CatalogCtrls;
import com.ibm.ccd.content.controls.SpecsCtrl;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.element.interfaces.ISpec;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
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

/**
 * Page servlet whose work all happens in _jspService; the static fields hold this page's menu
 * number and the rule-action codes shared with the client script.
 */
public class ctm_detail extends HttpJspBase
{
 /**
  * Page number used for the menu, security, URL, title and activity-log lookups; the client delete
  * action posts to Tools.getURL(190), the same URL as Tools.getURL(subMenu), so deletes come back
  * to this page.
  */
 static int subMenu = 190;
 
  static final String cvsHeader  = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/cynetra/ctm_detail.jsp#1 $";
  static final String cvsTagName = "$Name$";

  /**
   * Action codes written into the doit hidden field; rDELE is handled by this page, while rEDIT
   * and rINSE are sent to the page at Tools.getURL(191).
   */
  static String rEDIT = "edit_cmd"; 
  static String rDELE = "dele_cmd"; 
  static String rINSE = "inse_cmd"; 

  
/**
 * Empty hook that the double-checked block in _jspService runs before the first request is served.
 */
public final void _jspx_init() throws JspException
  {
  }


    /**
     * Set once _jspx_init has run; it is re-checked inside the synchronized block so that two
     * concurrent first requests do not both run the init.
     */
    private static boolean _jspx_inited = false;

  /**
   * Writes the whole page for one request; output is buffered so that the login and JSP forwards
   * can discard what was written before them.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Object page = this;
        Stack _jspx_iter = new Stack();


    try
    {
      if (!_jspx_inited) {
      	  synchronized(this) {
      		if (!_jspx_inited) {
      			_jspx_init();
      			_jspx_inited = true;
      		}
		}
      }

      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The session is enabled and the 8192-char buffer is what lets out.clear() drop earlier
      // markup before pageContext.forward, provided the buffer has not been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

      out.write("\n\n\n\n\n\n\n");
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
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n\n");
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
      // Replaces the ISO-8859-1 content type set above; the meta tag in the head prints the same
      // Const.CHARSET_VALUE, so header and markup agree.
      response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
      out.write("\n\n");
      out.write("\n\n");
 
// Must run before getCurrentContext on the next line, which is expected to return the context for
// this request.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext austinContext = AustinContext.getCurrentContext();

      out.write("\n\n<html ");
 // Right-to-left documents are marked on the root element only when the user's locale is in a bidi
 // region.
 if(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())){
      out.write(" dir=\"RTL\" ");
 }
      out.write(">\n");
 
    /**
     * If the user came in through the portal, the context is initialized
     * from the request; then the login is checked.
     */

    boolean checkValidLoginFlag = true;
    String trigoLogin = null;
    String redirectUrl = null;

    // Null unless the trigo_login parameter is given; a non-null value makes the context load
    // itself from the request and decides whether the return URL is kept below.
    trigoLogin = StringUtils.checkString( request.getParameter( "trigo_login" ), null );

    if( trigoLogin != null ){ //coming through Trigo Portal
      austinContext.initializeContextFromRequest( request );      
    }

    // For a user who is not logged in, the page goes no further than this block.
    if ( !austinContext.getSecurityContext().isValid() )
    {
    	// This page is 190, so only a trigo_login request keeps a return URL, for example
    	// "/page.jsp?ctm_id=5"; otherwise null is stored, clearing any earlier forward URL.
    	if ( subMenu == 307 || trigoLogin != null )
    	{
    		redirectUrl = request.getRequestURI() + "?" + request.getQueryString();
    	}
    	austinContext.getGUIContext().setJSPForwardURL( redirectUrl ) ;
      
      out.write("\n");
	  // Discards buffered markup so the target of the forward starts a fresh response; the return
	  // ends the request with none of the page body run.
	  out.clear();
      pageContext.forward( Tools.getURL( 271 ) + "" );
      return;
    }
  
     	
// Any failure from here on reaches the catch below, which writes a redirect script instead of the
// page; the finally always releases the database and performance resources.
try {  

 // Registration is paired with FuzaoThread.unregisterThread in the finally; the "Page::" timer
 // begun here is ended there as well.
 FuzaoThread.registerJSP( austinContext.getPageURL( subMenu ) );
 ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
 ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::" + austinContext.getPageURL( subMenu ) );

  boolean page_id_valid;
  // Access is checked against an object action named after the page id with "__view" appended.
  int subMenuObjectActionId = ObjectActionInfo.getObjectActionId( austinContext.getPageId( subMenu )+ "__view" );
  page_id_valid = austinContext.getSecurityContext().hasAccess( subMenuObjectActionId );
  
  // the enterprise object and pane/server pages are always viewable
  if ( 
          ObjectActionInfo.getObjectActionName(subMenuObjectActionId).equals( "PAGE_OBJ_TRIGO_ENTERPRISE__view" ) 
          || ObjectActionInfo.getObjectActionName(subMenuObjectActionId).endsWith( "PANE__view" ) 
          || ObjectActionInfo.getObjectActionName(subMenuObjectActionId).endsWith( "SERVER__view" )
     )
  { 
     page_id_valid = true; 
  }
  
  // a few utility pages are always valid
  if (
     subMenu == 87 
     || subMenu == 272
     || page_id_valid
     || subMenu == 222
     || subMenu == 332
     || subMenu == 287
     || subMenu == 272
  )
  { 
     page_id_valid = true; 
  }
  
  // Because && binds tighter than ||, the context is marked invalid when access is denied, or when
  // the page is flagged austin-only and the user is not austin; pages whose id starts with "HELP_"
  // are never marked. The flag is read where the body starts.
  if(
          (!page_id_valid || austinContext.getPageAustinOnlyFlag(subMenu)&& !austinContext.isAustin())
          && austinContext.getPageId(subMenu).indexOf("HELP_") != 0
   )
  {
   austinContext.setValid( false );
  }

 austinContext.getGUIContext().setCurrentSubMenu(subMenu);
 
 // Kept for the activity log, where it is the cost center for austin users.
 int companyIdv= austinContext.getCompanyId();



      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!--\n");
      out.write("-- Acme Confidential\n");
      out.write("-- OCO Source Materials\n");
      out.write("-- 5724-I68.\n");
      out.write("-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n");
      out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
      out.write("-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n");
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

// With GB18030_enabled set to "on", the popup cell written by show() gets a GB18030 font;
// otherwise fontStyle stays empty and nothing is inserted.
String fontStyle = "";
if(Configuration.getValue("GB18030_enabled","off").equals("on")) {
	fontStyle = "style=\"font-family:宋体-18030\"";
}

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( fontStyle );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// set context to display strings in different locale
AustinTimer timer = new AustinTimer();
{
        // Splits a locale parameter on "_": "fr_CA" gives language fr, country CA and an empty
        // variant, and "en" gives only a language. Empty values and the literal "null" are
        // ignored, and a null closest match leaves the locale unchanged.
        String localeUpdate = request.getParameter("locale");
        if( (null!=localeUpdate) && !localeUpdate.equals("") && !localeUpdate.equals("null") )
        {
                String language="";
                String country="";
                String variant="";
                StringTokenizer st = new StringTokenizer(localeUpdate,"_");
                if (st.hasMoreTokens()){        
                  language = st.nextToken();
                  if (st.hasMoreTokens()){        
                    country = st.nextToken();
                    if (st.hasMoreTokens()){        
                      variant = st.nextToken();
                    }
                  }
                }
                Locale newLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
                if (newLocale != null) {
                  austinContext.getLocaleContext().setLocale(newLocale);
                }
        }
}

// Only bit 0 of the log flag matters: a flag of 3 gives 3&1=1 and logs the visit, while 2 gives 0
// and skips it.
if( (0x01 & austinContext.getSecurityContext().getLogFlag()) == 1)
{
 int userId = austinContext.getSecurityContext().getUserId();
 int costCenterId;
 // Austin users are logged against the context's current company; other users are logged against
 // their own company from the security context.
 if( austinContext.isAustin()){
  costCenterId = companyIdv;
 }else{
  costCenterId = austinContext.getSecurityContext().getCompanyId();
 }

 // One row per page view, holding the user, the cost center, this page number and the current
 // time.
 GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, costCenterId, subMenu, new Date()) );
}


austinContext.getLocalContext().setPage(subMenu);
// Header timer, ended just before the body begins.
ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::Header::" + austinContext.getPageURL( subMenu ) );

// Set the look class if one has been passed in
if (null != request.getParameter("display_look")) {
 austinContext.getGUIContext().buildLook(request.getParameter("display_look"));
}

      out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())){
      out.write(" dir=\"RTL\" ");
}
      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle(subMenu) );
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
             // calculate time out param
       int maxInactiveInterval = StringUtils.checkInt( Configuration.getValue( "max_inactive_interval" ),1800 );
       int warnBeforeSeconds = maxInactiveInterval / 6;
       
      // The script records the post time in this window, its parent and its opener. When the timer
      // fires after enough idle time, it asks the user to confirm and then submits a form to
      // /blank.jsp to keep the session alive and re-arms itself. Otherwise it waits again for the
      // remaining time.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveInterval - warnBeforeSeconds) * 1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print( austinContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(warnBeforeSeconds/60) + "" }) );
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - warnBeforeSeconds) * 1000 );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - warnBeforeSeconds) * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveInterval - warnBeforeSeconds) * 1000);
      // The popup variant writes the confirm dialog and the reset form into a small centred
      // window, which re-arms the timer on its opener after submitting.
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( austinContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(warnBeforeSeconds/60) + "" }) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - warnBeforeSeconds) * 1000 );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - warnBeforeSeconds) * 1000);
      // When the page's IE4 flag is set, a hidden iframe is the target of the reset form;
      // otherwise the popup variant is scheduled.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval - warnBeforeSeconds) * 1000 );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval - warnBeforeSeconds) * 1000 );
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos() );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Create path of active page html
StringBuffer path = new StringBuffer();
// Holds the breadcrumb cells built so far; each ancestor is put in front of it, so the row reads
// from the top menu down to this page.
StringBuffer sbTemp = new StringBuffer();


TopMenu2 menu = austinContext.getMenu(subMenu);
IColorScheme cs = austinContext.getGUIContext().getColorScheme(menu.getColorSchemeName());
path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
// The current page's own cell is not a link and takes the remaining width.
sbTemp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
sbTemp.append("<b><font color='#111111'>");
sbTemp.append(menu.getMainPageName());
sbTemp.append("</font></b></td>");
// With page C under menu B under menu A, sbTemp starts as [C]. The first pass (B) gives [B
// link][separator][C]. The second pass (A, which has no parent, so its full name is used) gives [A
// link][separator][B link][separator][C].
while (menu.getParentMenu() != null)
{
	menu = menu.getParentMenu();
	String name;
	if (null == menu.getParentMenu()) {
		// Use the full name for the top-level menu.
		name = menu.getName();
	} else {
		name = menu.getMainPageName();
	}
	// Keeps the cells built so far so they can be appended after the new ancestor cell.
	StringBuffer sbTemp2 = sbTemp;
	sbTemp = new StringBuffer();
	sbTemp.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
	sbTemp.append(austinContext.getPageURL(menu.getMainPageId()));
	sbTemp.append("'><b><font color='#111111'>");
	sbTemp.append(name);
	sbTemp.append("</font></b></a></td>");
	// The separator image comes from the color scheme of this page's menu.
	sbTemp.append("<td valign='middle'>" + cs.getSeparatorImgTag() + "</td>");
	sbTemp.append(sbTemp2);
}
path.append(sbTemp);
path.append("</tr></table>");

 
      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 
 // Update the My Links page with bookmarks
if (austinContext.getPageAddFlag(subMenu) ||
    austinContext.getPageBookmarkableFlag(subMenu))
{
    StringBuffer url = new StringBuffer( "<a class=popupMenu target=rightframe href=\"" );
    url.append( austinContext.getPageURL( subMenu ) );
    
    // Each name and its first value are HTML-escaped and joined as "?a=1&b=2", in the order the
    // request enumerates them; with no parameters the bare page URL is used.
    Enumeration paramNamesEnum = request.getParameterNames();
    // Add all request parameters to the URL.
    if ( paramNamesEnum.hasMoreElements() )
    {
      url.append( "?" );
      String param = (String)paramNamesEnum.nextElement();
      url.append( StringUtils.escapeForHTMLNoPreserve( param ) );
      url.append( "=" );
      url.append( StringUtils.escapeForHTMLNoPreserve( request.getParameter( param ) ) );
      while ( paramNamesEnum.hasMoreElements() )
      {
      url.append( "&" );
      param = (String)paramNamesEnum.nextElement();
      url.append( StringUtils.escapeForHTMLNoPreserve( param ) );
      url.append( "=" );
      url.append( StringUtils.escapeForHTMLNoPreserve( request.getParameter( param ) ) );
      }
    }
    url.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
    url.append( austinContext.getPageTitle(subMenu) );
    url.append("</td></a>");
    String sUrl = url.toString();

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( austinContext.getPageId(subMenu) );
      // Walks top.frames[0].frames[0].frames[0] and calls addLink only when every frame and the
      // LastVisitedModule instance exist, so the page also works outside that frameset.
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      out.print( StringUtils.escapeForJS(sUrl) );
      out.write("');\n           }\n        }\n    }\n");

}

      // Fills the parent document's path_of_active_page element, when it exists, with the
      // breadcrumb row built above.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print( path.toString() );
      out.write("\";\n    }\n}\n\n</script>\n\n");
 
out.println ("<input type=hidden name=pageId value='"+subMenu+"'>");
out.println ("<input type=hidden name=pageStr value='"+austinContext.getPageId(subMenu)+"'>"); 
// The header timer ends and the body timer begins; the body timer is ended after the body,
// whichever branch runs.
ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::Header::" + austinContext.getPageURL( subMenu ) );
ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::Body::" + austinContext.getPageURL( subMenu ) );

// check if athorization is required to access the page
if (!austinContext.isValid()){
out.println(austinContext.getGUIContext().getLook().startParagraph(subMenu,austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING),-1));
out.println(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+"<br>");
out.println(austinContext.getGUIContext().getLook().endParagraph());
austinContext.setValid(true);

}else{




      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( austinContext.getJavaScriptMessage( 1974 ) );
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( austinContext.getJavaScriptMessage( 9678 ) );
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? "true":"false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
      out.write(";\n\n</script>\n");




      out.write("\n\n\n");
 
// The -1 defaults mean "no map" or "no rule"; a ctm_id of -1 on submit makes a new map id.
String doit = StringUtils.checkString(request.getParameter("doit"), "");
int ctm_id  = StringUtils.checkInt   (request.getParameter("ctm_id"), -1);
int cmd_id  = StringUtils.checkInt   (request.getParameter("cmd_id"), -1);

int file_spec_id = StringUtils.checkInt    (request.getParameter("file_spec_id"), -1);
int cat_tree_id  = StringUtils.checkInt    (request.getParameter("cat_tree_id" ), -1);
String file_attr =StringUtils.checkString( request.getParameter("file_attribute"), "");
String ctm_name  = StringUtils.checkString(request.getParameter("ctm_map_name"),"");
                   

// The map header is saved as delete-then-insert in one transaction, so a failed insert rolls back
// and the old row survives. A new map takes its id from the sequence.
if ("submit_ctm".equals(doit)){
  ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
  try {
    if( ctm_id == -1)
      ctm_id = GenCtgCtmCategorizationMapTable.getSequence(ThreadResource.getResourceForCurrentThread().getDBContext());
    else
      // delete the existing map first
      GenCtgCtmCategorizationMapTable.delByCategoryMapId(ThreadResource.getResourceForCurrentThread().getDBContext(), austinContext.getCompanyId(), ctm_id);
    
    // Commas in the attribute list become "|": "3,7" is stored as "3|7", the separator the rule
    // table later splits on. The last argument is passed as 1.
    GenCtgCtmCategorizationMap ctm_pk = new GenCtgCtmCategorizationMap(austinContext.getCompanyId(), ctm_id, 
      ctm_name, file_spec_id, cat_tree_id, file_attr.replace(',','|'), 1);
    GenCtgCtmCategorizationMapTable.insertAll(ThreadResource.getResourceForCurrentThread().getDBContext(), ctm_pk);
    
    ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    out.println( UtilBean.showResult( austinContext.getMessage(ResourceList.CONTENT_INFO_CAT_MAP_SUCCESS_ADD_UPDATE ) ) );

    // On success the page redraws the saved map in edit mode with its buttons; on failure doit
    // stays "submit_ctm", so no rule buttons are shown.
    doit = "edit_ctm";
  }catch(Exception ex){
    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
    out.println(  UtilBean.showError(austinContext.getMessage(ResourceList.CONTENT_INFO_INSERT_UPDATE_FOR_CATEGORY_MAP_FAIL,  new Object[] { ctm_name }).toString(), ex)  );
  }
}

// Deleting a rule needs a rule id; its category rows are removed before the detail row, both in
// one transaction. Only AustinException is caught here, so any other failure goes to the page-wide
// catch.
if (rDELE.equals(doit) && cmd_id != -1) {
  ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
  try {
    // delete CategmapCategories
    GenCtgCmcCategmapCategoriesTable.delByDetailId(ThreadResource.getResourceForCurrentThread().getDBContext(), austinContext.getCompanyId(), cmd_id);
    // delete CategmapDetail
    GenCtgCmdCategmapDetailTable.delByDetailId(ThreadResource.getResourceForCurrentThread().getDBContext(), austinContext.getCompanyId(), cmd_id);
    ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    doit = "edit_ctm";
  }catch(AustinException ex){
    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
    out.println( UtilBean.showError(austinContext.getMessage( ResourceList.CONTENT_ERROR_COULD_NOT_DEL_CATEGORIZATION_DETAIL ), ex));  
  }  
}

// f1 is the back link built from this request; f2 adds a link back to this page in edit_ctm mode
// with the current ctm_id and cmd_id, and is handed to the rule page so its back button returns
// here.
BackLink f1 = new BackLink(request);  
ButtonList bl = new ButtonList();
bl.addButton(f1);

BackLink f2 = f1.addNewLink( Tools.getURL(subMenu),  austinContext.getMessage( ResourceList.CONTENT_INFO_CATEGORY_MAP_DETAIL ),  
  "<input type=hidden name=doit value=edit_ctm><input type=hidden name=ctm_id value="+ ctm_id + "><input type=hidden name=cmd_id value=" + cmd_id +">" );

// "edit_ctm" and "inse_ctm" show the rule buttons; "inse_ctm" also swaps the stored values for
// editable controls and hides the rule table.
boolean showButtons = "edit_ctm".equals(doit) || "inse_ctm".equals(doit);
boolean newCmd = "inse_ctm".equals(doit);
out.println("<form method=post name=cmd_sel_form action='"+Tools.getURL(subMenu)+"'>");
// Except when a map is being created, the stored map replaces the request's tree, spec, attribute
// and name values, so the hidden fields below carry what is in the database.
if (!newCmd) {
  GenCtgCtmCategorizationMap ctm = GenCtgCtmCategorizationMapTable.getByCategoryMapId(ThreadResource.getResourceForCurrentThread().getDBContext(), austinContext.getCompanyId(), ctm_id);
  cat_tree_id = ctm.getCattreeId();
  file_spec_id = ctm.getFilespecId();
  file_attr = StringUtils.checkString(ctm.getDeffileAttr(), "");
  ctm_name = ctm.getCategmapName();
}
TableBean tb = new TableBean(request,subMenu, austinContext.getMessage( ResourceList.CONTENT_INFO_CATEGORIZATION_MAP ), 2, null, null, "");
String []td = new String[2]; 
String []tc= new String[1];
                   
td[0] = "Map Name";
// In create mode each value cell is an input control, with the name HTML-escaped; otherwise it is
// the stored name or the looked-up display name.
td[1] = newCmd 
  ? "<input type='text' name='ctm_map_name' size=40 value='" + StringUtils.escapeForHTMLNoPreserve(ctm_name) + "'>" 
  : ctm_name;
tb.addRow(td);

td[0] = "File Specification";
td[1] = newCmd 
  ? new SpecsCtrl("file_spec_id", file_spec_id+"", SpecTypeEnum.FILE_SPEC_ENUM, false).toString()  // Specifications
  : austinContext.getCatalogMgr().getSpecNameById(file_spec_id);
tb.addRow(td);
          
td[0] = "Hierarchy";  
td[1] = newCmd 
  ? CatalogCtrls.newDropDownCategoryTrees("cat_tree_id", cat_tree_id).toString()
  : austinContext.getCatalogMgr().getCategoryTreeNameById(cat_tree_id);
tb.addRow(td);

// The save button runs update_ctm(), which refuses an empty name and posts doit=submit_ctm back to
// this page.
if (newCmd) {   
  tc[0] = "<center>"+UtilBean.getSubmitButtonJS(austinContext.getImage(1591), "onclick='update_ctm(); return false'", true, null)+"</center>";
  tb.addRow(tc, new String [] {"colspan=2"});     
}
out.println(tb.displayTable()+"<br><br>");
                
// Rules are read for ctm_id even in create mode, but are drawn only for an existing map;
// cmd.length also decides whether edit and delete buttons appear.
GenCtgCmdCategmapDetail[] cmd = GenCtgCmdCategmapDetailTable.getByMapId(ThreadResource.getResourceForCurrentThread().getDBContext(), austinContext.getCompanyId(), ctm_id);

if (!newCmd) {
  if (cmd.length < 1) {
    out.println("No mapping rules found.<br><br>");
  } else {
    String []row;
    int n=0;
    // The first branch builds a four-column rule table (selector, regular-expression flag,
    // expression, categories); the else branch adds a per-rule file attribute column.
    if(file_attr != "") {
      row = new String[4];
      row[n++]="";
      row[n++]="Regular Expression";
      row[n++]="Expression"; 
      row[n++]="Categories Mapped To";
      TableBean tb1 = new TableBean(request, subMenu, austinContext.getMessage( ResourceList.CONTENT_INFO_MAPPING_DETAILS ), row.length, row, null, "");

      for (int i=0; i<cmd.length; i++) {
        n=0;
        // The radio value is the rule's detail id, which submit_action_form reads to pick the rule
        // for edit or delete.
        row[n++] = "<input type=radio name=radio_cmd_id value='"+cmd[i].getDetailId()+"'>";
        row[n++] = cmd[i].getIsregexp();
        row[n++] = cmd[i].getExpression();
        GenCtgCmcCategmapCategories[] cmc = GenCtgCmcCategmapCategoriesTable.getByDetailId(ThreadResource.getResourceForCurrentThread().getDBContext(), austinContext.getCompanyId(), cmd[i].getDetailId());
        if (cmc.length < 1) {
          row[n] = austinContext.getMessage( ResourceList.COMMON_INFO_GENERAL_NONE_SELECTED );
        }else{
          // Each rule's categories are listed one per row in a nested one-column table, with names
          // resolved in the map's category tree.
          TableBean tb2 = new TableBean(null, subMenu, "", 1, null, null);
          tb2.setType(1);
          ICategoryTree ct = austinContext.getCatalogMgr().getCategoryTreeById(cat_tree_id);
          for (int j=0; j<cmc.length; j++) {
            int category_id = cmc[j].getCategoryId();
            String []tbr1 = new String[1];
            tbr1[0] = ct.getCategory(category_id).getName();
            tb2.addRow(tbr1);
          }  // end for j
          row[n] = tb2.displayTable();
        }  // end if
        tb1.addRow(row);
      } // end for i
      out.println(tb1.displayTable());
    } else {
        row = new String[5];
        row[n++]="";
        row[n++]= austinContext.getMessage(ResourceList.CONTENT_INFO_FILE_ATTRIBUTE);
        row[n++]= austinContext.getMessage(ResourceList.CONTENT_INFO_REGEXP);
        row[n++]= austinContext.getMessage(ResourceList.CONTENT_INFO_KEY_WORDS);
        row[n++]= austinContext.getMessage(ResourceList.CONTENT_INFO_CATEGORIES_MAPPED_TO);
        TableBean tb1 = new TableBean(request, subMenu, austinContext.getMessage( ResourceList.CONTENT_INFO_MAPPING_DETAILS ), row.length, row, null, "");
  
        for (int i=0; i<cmd.length; i++) {
          n=0;
          row[n++] = "<input type=radio name=radio_cmd_id value='"+cmd[i].getDetailId()+"'>";
          // The rule's stored attribute list is split on "|", and each token is parsed as an int
          // and resolved as a node of the map's file spec. For example, "12|15" lists the names of
          // nodes 12 and 15. An empty list shows the "none selected" text.
          StringTokenizer st = new StringTokenizer(cmd[i].getFileAttr(), "|");
          if( st.hasMoreTokens()) {
            TableBean tb2 = new TableBean(null, subMenu, "", 1, null, null);
            tb2.setType(1);
            ISpec s = austinContext.getCatalogMgr().getSpecById(file_spec_id);
            while( st.hasMoreTokens() ) {
              String []tbr2 = new String[1];
              tbr2[0] = s.getINode(Integer.parseInt(st.nextToken())).getName();
              tb2.addRow(tbr2);
            }
            row[n++] = tb2.displayTable();
          } else {
            row[n++] = austinContext.getMessage( ResourceList.COMMON_INFO_GENERAL_NONE_SELECTED );
          }
          row[n++] = cmd[i].getIsregexp();
          row[n++] = cmd[i].getExpression();

          GenCtgCmcCategmapCategories[] cmc = GenCtgCmcCategmapCategoriesTable.getByDetailId(ThreadResource.getResourceForCurrentThread().getDBContext(), austinContext.getCompanyId(), cmd[i].getDetailId());
          if (cmc.length < 1) {
            row[n] = austinContext.getMessage( ResourceList.COMMON_INFO_GENERAL_NONE_SELECTED );
          }else{
            TableBean tb2 = new TableBean(null, subMenu, "", 1, null, null);
            tb2.setType(1);
            ICategoryTree ct = austinContext.getCatalogMgr().getCategoryTreeById(cat_tree_id);
            for (int j=0; j<cmc.length; j++) {
              int category_id = cmc[j].getCategoryId();
              String []tbr1 = new String[1];
              tbr1[0] = ct.getCategory(category_id).getName();
              tb2.addRow(tbr1);
            }  // end for j
            row[n] = tb2.displayTable();
          }  // end if (else)
          tb1.addRow(row);
        } // end for i
        out.println(tb1.displayTable()+"<br><br>");
    } // end if (else)
  } // end if (else)

  // New rule submits the add_new_rule form; edit and delete appear only when rules exist, and they
  // go through submit_action_form, which requires a selected radio.
  if (showButtons) {
    bl.addButton(UtilBean.getSubmitButton(austinContext.getImage(1610), austinContext.getMessage( ResourceList.CONTENT_INFO_CREATE_NEW_RULE ), "add_new_rule", true, austinContext.getMessage( ResourceList.CONTENT_INFO_BUTTON_STRING_NEW)));
    if(cmd.length > 0) { 
      bl.addButton(UtilBean.getSubmitButtonJS(austinContext.getImage(1588), austinContext.getMessage( ResourceList.CONTENT_INFO_EDIT_SELECTED_RULE ), "onClick='submit_action_form(\""+rEDIT+"\"); return false'", true, austinContext.getMessage( ResourceList.CONTENT_INFO_BUTTON_STRING_EDIT))); 
      bl.addButton(UtilBean.getSubmitButtonJS(austinContext.getImage(1582), austinContext.getMessage( ResourceList.CONTENT_INFO_DELETE_SELECTED_RULE ), "onClick='submit_action_form(\""+rDELE+"\"); return false'", true, austinContext.getMessage( ResourceList.CONTENT_INFO_BUTTON_STRING_DELETE)));
    }
  } // end if

      // doit and cmd_id start empty and are filled by update_ctm or do_submit just before the
      // submit; the other fields send the map's state with the post.
      out.write("\n\n<input type=hidden name=doit>\n<input type=hidden name=cmd_id>\n<input type=hidden name=ctm_id value='");
      out.print( ctm_id );
      out.write("'>\n<input type=hidden name=cat_tree_id value='");
      out.print( cat_tree_id );
      out.write("'>\n<input type=hidden name=file_spec_id value='");
      out.print( file_spec_id );
      out.write("'>\n<input type=hidden name=file_attribute value='");
      out.print( StringUtils.escapeForHTMLNoPreserve( file_attr ) );
      out.write("'>\n");
      // Writes f1's back-link state into the form, which includes the sBackLink field that the
      // client script overwrites before submitting.
      out.print( f1.getIntoForm() );
      out.write("\n</form>\n");
      out.print( bl );
      out.write("\n");
  } // end if
      // Posts doit=inse_cmd with the map's tree, spec and attributes to the page at
      // Tools.getURL(191); f2 lets that page link back here in edit mode.
      out.write("\n\n<p>\n\n<form method=\"post\" name=add_new_rule action=\"");
      out.print( Tools.getURL(191) );
      out.write("\" onsubmit='return true'>\n<input type=hidden name=doit value='");
      out.print( rINSE );
      out.write("'>\n<input type=hidden name=ctm_id value='");
      out.print( ctm_id );
      out.write("'>\n<input type=hidden name=cat_tree_id value='");
      out.print( cat_tree_id );
      out.write("'>\n<input type=hidden name=file_spec_id value='");
      out.print( file_spec_id );
      out.write("'>\n<input type=hidden name=file_attribute value='");
      out.print( StringUtils.escapeForHTMLNoPreserve( file_attr ) );
      out.write("'>\n");
      out.print( f2.getIntoForm() );
      // A delete posts to this page with f1 as the back link after a confirm, while an edit goes
      // to the Tools.getURL(191) page with f2; any other type only raises an alert.
      out.write("\n</form>\n\n<script language=\"JavaScript\">\n// checkbox related stuff\nfunction submit_action_form(type)\n{\n    var f = document.cmd_sel_form;\n    var sel_radio = get_selected_radio(f.radio_cmd_id);\n    if (sel_radio == null)\n    {\n        showError('You must select a categorization mapping detail.');\n        return;\n    }\n    do_submit(type, sel_radio.value);\n}\n\nfunction update_ctm()\n{\n    var f = document.cmd_sel_form;\n    f.doit.value='submit_ctm';\n    f.sBackLink.value = '");
      out.print(StringUtils.escapeForJS(f1.getCurrent()));
      out.write("';\n    if (f.ctm_map_name.value == \"\")\n    {\n        showError('");
      out.print( austinContext.getMessage( ResourceList.CONTENT_ERROR_MUST_ENTER_NAME_FOR_CATEGORY_MAPPING ) );
      out.write("');\n        return;\n    }\n    f.submit();\n}\n\nfunction do_submit(type, cmd_id)\n{\n    var f = document.cmd_sel_form;\n    f.cmd_id.value = cmd_id;\n\n    if (type == '");
      out.print( rEDIT );
      out.write("')\n    {\n        f.doit.value ='");
      out.print( rEDIT   );
      out.write("';\n        f.sBackLink.value = '");
      out.print( StringUtils.escapeForJS(f2.getCurrent()) );
      out.write("';\n        f.action = '");
      out.print( Tools.getURL(191) );
      out.write("';\n    }\n    else if (type == '");
      out.print( rDELE );
      out.write("')\n    {\n        f.doit.value ='");
      out.print( rDELE   );
      out.write("';\n        f.action = '");
      out.print( Tools.getURL(190) );
      out.write("';\n        f.sBackLink.value = '");
      out.print(StringUtils.escapeForJS(f1.getCurrent()));
      out.write("';\n        if (!confirm('");
      out.print( austinContext.getMessage( ResourceList.CONTENT_INFO_SURE_WANT_TO_DELETE_SELECTED_RULE ) );
      out.write("'))\n            return;\n    }\n    else\n    {\n        alert (\"invalid type: \" + type);\n        return;\n    }\n    f.submit();\n}\n\n</script>\n\n");
      out.print( TableBean.displayForm( request, subMenu ) );
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n\n");
} // end if (else)

// Ends the body timer begun after the header, for both the warning and the normal body.
ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::Body::" + austinContext.getPageURL( subMenu ) );




      // Client time is measured from initialTime, set near the top of the page, to the point where
      // this script runs; server time is appended below.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Failures while stopping the timer or updating statistics are only printed, so they cannot break
// the page footer.
try{
 timer.stop();
 out.println("sPerformance += \"[Server (ms): "+timer.getDiff()+"]\";");
 
 // Update timing statistics
 AustinPerformance.update(subMenu, timer.getDiff());
}catch(Throwable ex){
 ex.printStackTrace();
}

      out.write("\n// alert(sPerformance);\n</script>\n\n");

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

} catch (Throwable exception) {
  // The redirect passes the user's locale setting value to the page at Tools.getURL(71), or an
  // empty locale when there is none.
  String href = StringUtils.checkString( austinContext.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ),"");

  StringBuffer sb = new StringBuffer();
  sb.append( "<script language=\"JavaScript\">\n" );
  sb.append( "top.document.location.href = \"" + Tools.getURL( 71 ) + "?locale="+href+"\"\n");
  sb.append("</script>\n");
  String scriptBlock = sb.toString();
  try {
	  // Only failures that are not AustinException are logged here.
	  if ( !( exception instanceof AustinException ) ) {
		  Logger.getLogger("jsp.footer").error( austinContext.getErrorMessage( 
        ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
        new Object[]{ "Not an AustinException" } ), exception );
	  }
	  // When exception_visible is "true" and the user is austin, the stack trace is shown as an
	  // error instead of the redirect script.
	  if( "true".equals( Configuration.getValue( "exception_visible" , "") ) && austinContext.isAustin() ) {
			  CharArrayWriter buf = new CharArrayWriter( 1000 );
			  PrintWriter ps = new PrintWriter( buf );
			  exception.printStackTrace( ps );
        scriptBlock = UtilBean.showError( buf.toString() );
			  ps.close();
	  }
  }catch(Throwable ex1) { //ignore
  } finally {
    // Printed even if logging or stack-trace formatting threw, so the user always gets either the
    // redirect or the error.
    out.println( scriptBlock );
  }
} finally {

try {
 // The body's database work is cleaned up before a new transaction is opened for the performance
 // dump, so the dump commits or rolls back on its own.
 ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
 ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::" + austinContext.getPageURL( subMenu ) );
 ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

 // Writing the performance log returns a profile id; with PERF_POPUP in the session, a link to
 // Tools.getURL(227)?profile_id=<id> is shown.
 int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

 try {
    if(austinContext.getSessionContext().getFromSession("PERF_POPUP")!=null && checkValidLoginFlag) {
    	String profileUrl = Tools.getURL(227) + "?profile_id="+profileId;
	    String popupMsg = UtilBean.getSubmitButtonJS( "<b><u> Page Profile </u></b>", 
                "onClick=\"openTrigoPopupWin('"+profileUrl+"'); return false;\"" , false, null);	    	
    	out.println( UtilBean.showResult( "Profile info for "+profileId+" ready at "+popupMsg ) );
    }
 }catch(Throwable ex){
 // failing to show the profile link is only logged
 Logger.getLogger("jsp.footer").error( austinContext.getErrorMessage( 
    ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
     new Object[]{ "Could not display popup"}), ex ); 
 }
 
 ThreadResource.getResourceForCurrentThread().getDBContext().commit();

}catch(Throwable ex2){
// A failed dump is rolled back and logged, and the finally still cleans up the database context.
ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
ex2.printStackTrace();
  Logger.getLogger("jsp.footer").error( austinContext.getErrorMessage( 
    ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
     new Object[]{ "Performance: rollback"}), ex2 );
} finally {
  ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
}
  // Pairs with registerJSP near the start of the page and runs whether the page succeeded or
  // failed.
  FuzaoThread.unregisterThread();
} //end finally

// Forward if a JSP forward URL has been set
if(null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {

 StringBuffer params = new StringBuffer(""); 
 HashMap nvp = austinContext.getGUIContext().getJSPForwardParams(); 
 if (null != nvp && nvp.size()>0){
 	int count = 0;
 	// Parameters are joined as "?k1=v1&k2=v2", in the HashMap's iteration order, so the order is
 	// not fixed.
 	for (Map.Entry me : (Set<Map.Entry>) nvp.entrySet()) {
 		String key = (String)me.getKey();
 		String value = (String)me.getValue();
 		if (count == 0) {
 			params.append("?" + key + "=" + value + "");
 		} else {
 			params.append("&" + key + "=" + value + "");
 		}
 		++count;
  }
 }
 
 // Convert url string to UTF8 String representation
 String forward_url = austinContext.getGUIContext().getJSPForwardURL() + (new String((params.toString()).getBytes("UTF-8"),"ISO8859-1"));
 // Cleared first so the same forward is not followed again on a later use of the context.
 austinContext.getGUIContext().setJSPForwardURL(null);
 out.clear();
 pageContext.forward( forward_url );
 return;
}

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Drops partial output, if the page is buffered, before the container's error handling
      // writes its response.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
			// Releases any tags on the stack and then the page context, whether the page succeeded
			// or failed.
			while (!_jspx_iter.empty()) {
				Tag tag = (Tag) _jspx_iter.pop();
				tag.release();
		}
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
  }
}
