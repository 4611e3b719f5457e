/*
 * Serves a page with a form for uploading a ZIP file, which is posted as multipart data to
 * import_obj_types.jsp, after it checks that the caller is logged on and may view the page. Each
 * request binds itself to the current AustinContext. A caller without a valid security context is
 * forwarded to the log-on page. Otherwise an inner try writes the header (session-timeout script
 * and breadcrumb), then either an access warning or the upload form, then a timing footer. Its
 * catch writes an error script, and its finally commits or rolls back the per-thread DB context
 * and dumps the perf log. Last, any forward URL stored in the GUI context is followed.
 */
package fendefen;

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
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

public class import_file_upload extends HttpJspBase
{
  /**
   * Guards the one-time call to _jspx_init at the start of _jspService; it is checked again inside
   * the synchronized block so two first requests on this instance do not both run the init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Page number passed to every austinContext lookup (URL, id, menu, title, audit row, perf
   * stats). With 56 it matches none of the fixed values tested below (307, 87, 272, 222, 332,
   * 287), so a logged-out URL is kept only when trigo_login is sent, and access comes down to
   * accessAllowed.
   */
  static int subMenu = 56;

  /**
   * Empty init hook, run once through the _jspx_inited check.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException
  {
  }

  /**
   * Handles each request. Output goes to a buffered JspWriter, so the forwards below call
   * out.clear() to drop markup already written; this relies on the buffer not having been flushed
   * yet.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    JspWriter out = null;
    Object page = this;


    // Any Throwable that escapes the page body ends in the catch at the bottom, which clears the
    // buffer and hands the error to handlePageException.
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
      response.setContentType("text/html; charset=UTF-8");
      // Session enabled, an 8192-byte buffer and autoflush on; the buffer size bounds how much can
      // be written before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

      out.write("\n\n\n\n\n\n");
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
      out.write("\n\n");

	// Replaces the UTF-8 content type set before the page context was created with the configured
	// charset value.
	response.setContentType("text/html; charset=" + com.ibm.ccd.common.util.Const.CHARSET_VALUE );
	
      out.write("\n\n");
      out.write("\n\n");

	    // Runs before getCurrentContext so that the context read next is tied to this request.
	    com.ibm.ccd.connectivity.common.HTTPUtils.setRequestCtxToCurrent(request);
	    com.ibm.ccd.common.context.AustinContext austinContext
		= com.ibm.ccd.common.context.AustinContext.getCurrentContext();

	
      out.write("\n\n<html ");

   // Bidi locales get dir="RTL" on the html element; the same test is repeated for the second html
   // tag in the header.
   if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()))
   {

      out.write(" dir=\"RTL\" ");

   }

      out.write(">\n");

   // Stays true for the whole request; it is one of the two conditions for showing the profile
   // popup link during cleanup.
   boolean enableforward = true;
   // Non-null only when checkString yields a value for trigo_login; that value both triggers
   // context initialisation and makes the logged-out branch keep the requested URL.
   String userTriggerId = StringUtils.checkString( request.getParameter( "trigo_login" ), null );

   // if trigo_login is defined, initialize the context from the request
   if ( null != userTriggerId )
   {
      austinContext.initializeContextFromRequest(request);
   }

   // not logged in: remember the requested URL and forward to the log-on page
   if ( !austinContext.getSecurityContext().isValid() )
   {
      String oldUrl = null;

      // With subMenu 56 this holds only when trigo_login was sent; otherwise oldUrl stays null and
      // any stored forward URL is cleared.
      if( subMenu == 307 || null != userTriggerId )
         oldUrl = request.getRequestURI()+"?"+request.getQueryString() ;

      austinContext.getGUIContext().setJSPForwardURL( oldUrl );
      
      
      
      out.write("\n");
		  out.clear();
		  // Forwards to the log-on page from Tools.getURL(271). Returning here skips the inner
		  // try, so no thread registration or perf segment has been started that would need
		  // undoing; the outer finally still releases the page context.
		  pageContext.forward( Tools.getURL( 271 ) +"");
      return ;
   }

   // Everything from here to the footer runs inside this try, so the error script and the DB and
   // perf cleanup in its catch and finally run whether or not rendering fails.
   try
   {

      // Registration and the perf segment begun here are closed in the finally below by
      // getPerfLog().end and FuzaoThread.unregisterThread.
      FuzaoThread.registerJSP( austinContext.getPageURL( subMenu ) );
      ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

      boolean accessAllowed = false;

      // The view action is looked up as the page id plus "__view".
      int objectActionId = ObjectActionInfo.getObjectActionId( austinContext.getPageId( subMenu ) + "__view" );
      accessAllowed = austinContext.getSecurityContext().hasAccess( objectActionId );
      // Access is granted regardless of hasAccess when the action name is exactly
      // PAGE_OBJ_TRIGO_ENTERPRISE__view or ends in PANE__view or SERVER__view.
      if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
    	      ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") ||
    	      ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
	     {
    	    	  accessAllowed = true;
	     }

      // For subMenu 56 every subMenu comparison is true, so accessDenied equals !accessAllowed.
      boolean accessDenied = subMenu != 87
                        && subMenu != 272 && ! accessAllowed
                        && subMenu != 222 && subMenu != 332 && subMenu != 287
                        && subMenu != 272;

      // Marks the context invalid when access is denied, or when the page is Austin-only and the
      // user is not Austin. Pages whose id starts with "HELP_" (indexOf == 0) are exempt.
      // Rendering continues; the invalid flag only switches the body to a warning.
      if ( ( accessDenied ||
             ( austinContext.getPageAustinOnlyFlag( subMenu )
               && ! austinContext.isAustin() ) ) &&
            austinContext.getPageId( subMenu ).indexOf("HELP_") != 0 )
      {
         austinContext.setValid( false );
      }

      austinContext.getGUIContext().setCurrentSubMenu( subMenu );

      // Used as the audit row's company when the user isAustin.
      int companyId = austinContext.getCompanyId();

      
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Corp.\n-->\n");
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
      out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
      out.write("\n");
      out.write("\n");

         String myStyle = "";
         // When the GB18030_enabled setting is "on", a font style is inserted into the table cell
         // of the selection popup script written next.
         if (Configuration.getValue("GB18030_enabled", "off").equals ("on"))
	 {
             myStyle = "style=\"font-family:宋体-18030\"";
         }
         
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(myStyle);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

  // Started after the access checks, so the server time reported in the footer covers locale
  // handling, audit, header, body and footer rendering.
  AustinTimer austinTimer = new AustinTimer();

  String special = request.getParameter("locale");
  // An empty value or the literal string "null" leaves the locale unchanged.
  if (null != special && !special.equals("") && !special.equals("null"))
  {
    String country = "";
    String var= "";
    String lang= "";
    // Splits on "_" into at most three parts: "fr_CA" gives lang "fr", country "CA", var ""; "de"
    // gives only lang; tokens after the third are ignored.
    StringTokenizer tk =new StringTokenizer(special, "_");
    if (tk.hasMoreTokens())
    {
      lang=tk.nextToken();
      if (tk.hasMoreTokens())
      {
        country=tk.nextToken();
        if (tk.hasMoreTokens())
        {
          var=tk.nextToken();
        }
      }
    }
    // A null match keeps the current locale.
    Locale defLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lang, country, var);
    if (defLocale!=null)
    {
      austinContext.getLocaleContext().setLocale(defLocale);
    }

  }

  // Only bit 0 of the log flag enables the audit row: a flag of 5 (binary 101) logs, 4 does not.
  if ((1 & austinContext.getSecurityContext().getLogFlag()) == 1)
  {
    int auparam2= austinContext.getSecurityContext().getUserId();
    // Austin users are recorded under the context's company id, other users under their own
    // security-context company.
    int auparam3= (austinContext.isAustin()?companyId:austinContext.getSecurityContext().getCompanyId());
    GenSecLogUseractivityTable.insert( ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(
      auparam2,
      auparam3,
      subMenu,
      new java.util.Date()
    ));

  }
  int mypage=subMenu;
  austinContext.getLocalContext().setPage(mypage);


      // Header perf segment; it is closed just before the body segment starts.
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + austinContext.getPageURL(subMenu));

      // Applied before the look's stylesheet is printed, so a display_look parameter already
      // affects this page.
      if ( request.getParameter( "display_look" ) != null )
         austinContext.getGUIContext().buildLook( request.getParameter( "display_look" ) );

      
      out.write("\n\n<html ");

   if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()))
   {

      out.write(" dir=\"RTL\" ");

   }

      out.write(">\n<head>\n<title>");
      out.print( com.ibm.ccd.common.menu.Tools.displayTitle( subMenu ) );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( com.ibm.ccd.common.util.Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write("\n\n");
      out.print( austinContext.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( UtilBean.getAppFont() );
      out.write("\n\n");

   // Seconds of allowed inactivity, 1800 when checkInt cannot use the setting. With 1800,
   // logout_time is 300, the warning fires at (1800-300)*1000 = 1500000 ms, and the message shows
   // 300/60 = 5 minutes. Integer division means 100 gives logout_time 16, a warning at 84000 ms
   // and "0" minutes.
   int max_inactive_interval = StringUtils.checkInt( Configuration.getValue( "max_inactive_interval" ), 30*60);
   int logout_time = max_inactive_interval/6; // the session warning is shown this long before the timeout
      // Both timer functions reschedule themselves: after the threshold they ask the user and
      // submit reset_session_form to /blank.jsp, otherwise they wait the remaining threshold minus
      // timeSinceLastPost. IE4 uses a hidden iframe form; other browsers use a small popup window.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval-logout_time)*1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print(austinContext.getMessage( ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { ((logout_time/60)+"") } ));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-logout_time)*1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-logout_time)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval-logout_time)*1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(austinContext.getMessage( ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { ((logout_time/60)+"") } ));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-logout_time)*1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-logout_time)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-logout_time)*1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-logout_time)*1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos() );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

   // Builds the breadcrumb. lineSeparator1 starts with the current page's unlinked name, and each
   // loop step prepends a linked cell and a separator for the next parent up. For page P under B
   // under root R: first [B][sep][P], then [R][sep][B][sep][P].
   StringBuffer pathBuffer1 = new StringBuffer();
   StringBuffer lineSeparator1 = new StringBuffer();


   TopMenu2 tmpMenu1 = austinContext.getMenu(subMenu);
   // The color scheme named by the page's menu supplies the separator image tag placed between
   // crumbs.
   com.ibm.ccd.common.menu.interfaces.IColorScheme colorScheme = austinContext.getGUIContext().getColorScheme(tmpMenu1.getColorSchemeName());

   pathBuffer1.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
   lineSeparator1.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
   lineSeparator1.append("<b><font color='#111111'>");
   lineSeparator1.append(tmpMenu1.getMainPageName());
   lineSeparator1.append("</font></b></td>");




   StringBuffer bookmarkStr1 = null;

   // build the breadcrumb path by prepending each parent menu
   while (tmpMenu1.getParentMenu() != null)
   {
     tmpMenu1 = tmpMenu1.getParentMenu();

     // The topmost menu (no parent) is shown by its name; intermediate menus by their main page
     // name.
     String tmpVal = null == tmpMenu1.getParentMenu() ? tmpMenu1.getName() : tmpMenu1.getMainPageName();



     // Keeps the crumbs built so far, so they can be appended after the new cell and end up to its
     // right.
     bookmarkStr1 = lineSeparator1;
     lineSeparator1 = new StringBuffer();




     lineSeparator1.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");

       lineSeparator1.append(austinContext.getPageURL(tmpMenu1.getMainPageId()));

     lineSeparator1.append("'><b><font color='#111111'>");
     lineSeparator1.append(tmpVal);
     lineSeparator1.append("</font></b></a></td>");


     lineSeparator1.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");

     lineSeparator1.append(bookmarkStr1);


   }

   pathBuffer1.append(lineSeparator1);

   pathBuffer1.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

   // A bookmark link is registered only for pages flagged as addable or bookmarkable.
   if ( austinContext.getPageAddFlag( subMenu ) ||
        austinContext.getPageBookmarkableFlag( subMenu ) )
   {

      StringBuffer bookmarkBuffer = new StringBuffer();
      bookmarkBuffer.append("<a class=popupMenu target=rightframe href=\"");
      bookmarkBuffer.append( austinContext.getPageURL(subMenu) );
      // Rebuilds the query string from every request parameter, URL-encoded, taking only the first
      // value of each name and "" for a missing one. Parameters a=1 and b="x y" give ?a=1&b=x+y,
      // in enumeration order.
      Enumeration parameterNames = request.getParameterNames();
      if( parameterNames.hasMoreElements() )
      {
        bookmarkBuffer.append("?");
        String curParamName = (String)parameterNames.nextElement();
        bookmarkBuffer.append( URLEncoder.encode( curParamName, "UTF-8" ) );
        bookmarkBuffer.append("=");
        bookmarkBuffer.append( URLEncoder.encode( StringUtils.checkString( request.getParameter( curParamName ), "" ), "UTF-8" ) );

        while( parameterNames.hasMoreElements() )
        {
          bookmarkBuffer.append("&");
          curParamName = (String)parameterNames.nextElement();
          bookmarkBuffer.append( URLEncoder.encode( curParamName, "UTF-8" ) );
          bookmarkBuffer.append("=");
          bookmarkBuffer.append( URLEncoder.encode( StringUtils.checkString( request.getParameter( curParamName ), "" ), "UTF-8" ) );
        }
      }
      bookmarkBuffer.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
      bookmarkBuffer.append( austinContext.getPageTitle( subMenu ) );
      bookmarkBuffer.append( "</td></a>" );

      String bookmarkStr2 = bookmarkBuffer.toString();



      
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( austinContext.getPageId( subMenu ) );
      // Each frame level is null-checked, so the link is added only when the left frame exposes
      // LastVisitedModule.instance; the link HTML goes through escapeForJS to fit inside the
      // quoted JavaScript argument.
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( subMenu );
      out.write("', '");
      out.print( StringUtils.escapeForJS( bookmarkStr2 ) );
      out.write("');\n           }\n        }\n    }\n");

   }

      // Puts the breadcrumb HTML into the parent window's path_of_active_page element, if that
      // element exists.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(pathBuffer1.toString() );
      out.write("\";\n    }\n}\n\n</script>\n\n");
      out.println( "<input type=hidden name=pageId value='" + subMenu + "'>");
      out.println( "<input type=hidden name=pageStr value='" + austinContext.getPageId(subMenu) + "'>");


      // Ends the header segment; the body segment begins next and ends after the upload form or
      // the warning.
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + austinContext.getPageURL(subMenu));

      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + austinContext.getPageURL(subMenu));

      // The invalid flag comes from the access check above. The warning replaces the form, and
      // setValid(true) resets the flag so later use of the context does not still see it as
      // invalid.
      if ( ! austinContext.isValid() )
      {
         out.println( austinContext.getGUIContext().getLook().startParagraph( subMenu, austinContext.getMessage( ResourceList.ADMIN_INFO_WARNING ), - 1 ) );
         out.println( austinContext.getMessage( ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS ) + "<br>" );
         out.println( austinContext.getGUIContext().getLook().endParagraph() );
         austinContext.setValid( true );
      }
      else
      {
        
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( austinContext.getJavaScriptMessage(1974) );
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( austinContext.getJavaScriptMessage(9678) );
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      // Tells client scripts whether the user's locale is in a bidi region.
      out.print(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())?"true":"false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
      out.write(";\n\n</script>\n");
      out.write("\n");
      out.write("\n<html>\n<head>\n<title>");
      out.print(austinContext.getInfoMessage(ResourceList.ENVEXPIMP_INFO_SELECTIVE_IMPORT_UPLOAD_FILE_TITLE));
      // check_upload_file rejects an empty field or a name whose last four characters,
      // lower-cased, are not ".zip": "data.ZIP" passes, "data.zip.txt" fails. It also returns
      // false when there is no fileName element.
      out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n<link rel=stylesheet href=\"/css/imp_exp_style.css\" type=\"text/css\">\n<script>\nfunction check_upload_file() {\n\tif(document.getElementById('fileName')){\n\t\tif(document.getElementById('fileName').value == \"\" ){\n\t\t\t\tshowFormError('");
      out.print(austinContext.getMessage(ResourceList.CONTENT_ERROR_ZIP_FILE));
      out.write("');\n\t\t\t\treturn false;\n\t\t} else {\n\t\t\tvar fileName = document.getElementById('fileName').value;\n\t\t\tvar name = fileName.substring(fileName.length-4).toLowerCase();\n\t\t\tif(name == \".zip\"){\n\t\t\t\treturn true\n\t\t\t} else {\n\t\t\t\tshowFormError('");
      out.print(austinContext.getMessage(ResourceList.CONTENT_ERROR_ZIP_FILE));
      // Posts the chosen file as multipart/form-data to import_obj_types.jsp; onsubmit blocks the
      // post when check_upload_file returns false.
      out.write("');\n\t\t\t\treturn false;\n\t\t\t}\n\t\t}\n\t}\n\treturn false;\n}\n</script>\n</head>\n<body>\n<form method=post name=\"myform\" action=\"import_obj_types.jsp\" enctype='multipart/form-data'\nonsubmit='return check_upload_file()'>\n<input type=hidden name=\"ACTION\" value=\"\">\n<input type=hidden name=\"ACTION\" value=\"\">\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"borderbox\">\n  <tr>\n    <td class=\"table_title\"><span class=\"table_title_icon\">&nbsp;</span>&nbsp;");
      out.print(austinContext.getInfoMessage(ResourceList.ENVEXPIMP_INFO_IMPORT_FILE));
      out.write("</td>\n  </tr>\n   <tr>\n    <td class=\"table_toolbar\">\n\t ");
      out.print(UtilBean.getSubmitButton (austinContext.getMap(9323), "myform", true));
      out.write("\n\t</td>\n  </tr>\n  <tr>\n\t    <td class=\"tablecontent_padded\">&nbsp;<em>");
      out.print(austinContext.getInfoMessage(ResourceList.ENVEXPIMP_INFO_SELECT_FILE_TO_UPLOAD_TO_DOCSTORE));
      out.write("</em>&nbsp;<input id=\"fileName\" type=\"file\" name=\"fileName\" class=\"form\" size=\"40\"></td>\n  </tr>\n\n</table>\n</form>\n</body>\n<html>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n\n");
 

      }


  // Closes the body segment on both the warning and the form path.
  ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + austinContext.getPageURL(subMenu));

      
      // Client time is measured from initialTime, which the page's early scripts set when they
      // run.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
 
// Timing failures are only printed, so the bottom row and closing tags are still written.
try
{
  austinTimer.stop();
  // The same elapsed time goes into the page's sPerformance string and into AustinPerformance
  // under this page number.
  out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");
  com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, austinTimer.getDiff());
}
catch (Throwable t)
{
  t.printStackTrace();
}

      
      out.write("\n// alert(sPerformance);\n</script>\n\n");

   out.println(austinContext.getGUIContext().getLook().displayBottomRow( subMenu ));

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
  catch( Throwable ex )
  {
    // The default error output is a script that sends the top window to Tools.getURL(71) with the
    // user's locale setting appended, or an empty locale when none is set.
    String msg = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ), "" );
    msg = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL( 71 ) + "?locale=" + msg + "\"\n</script>\n";

    try
    {
      // catch all errors and change the message
      if( ! ( ex instanceof AustinException ) )
      {
        // Exceptions other than AustinException are logged under jsp.footer with their stack
        // trace.
        Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {  "Not an AustinException"} ), ex);
      }

      // The stack trace replaces the redirect only when exception_visible is "true" and the user
      // isAustin.
      if ("true".equals( Configuration.getValue("exception_visible", "") )
         && austinContext.isAustin() )
      {
        // The 1000-char initial size only sets starting capacity; a longer trace grows the writer.
        CharArrayWriter tmpWriter = new CharArrayWriter( 1000 );
        PrintWriter writer = new PrintWriter( tmpWriter );

        ex.printStackTrace( writer );
        msg = UtilBean.showError( tmpWriter.toString() );

        writer.close();
      }
    }
    catch( Throwable x )
    {
    }
    finally
    {
      // attempt to display the new message or if the try failed,
      // output the old one to give the user some sort of feedback
      out.println( msg );
    }



  }
  finally
  {
    // Cleanup order: clean up the DB context, end the page perf segment, open a transaction, dump
    // the perf log (which returns a profile id), then commit. Any failure rolls back, and the
    // inner finally cleans up the DB context again.
    try
    {

      ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
      ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      int id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

      try
      {
        // The profile link is shown only when the session holds PERF_POPUP and enableforward is
        // set; it opens Tools.getURL(227) with profile_id set to the dumped id.
        if ( austinContext.getSessionContext().getFromSession("PERF_POPUP") != null
             && enableforward)
        {
          String url = Tools.getURL(227);
          url += "?profile_id="+id;
          String msg = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
          out.println(UtilBean.showResult("Profile info for " + id + " ready at " + msg) );
        }
      }
      catch( Throwable x )
      {
        Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {  "Could not display popup"} ), x);
      }

      ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    }
    catch( Throwable cleanup )
    {
        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
        cleanup.printStackTrace();
        Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {  "Performance: rollback"} ), cleanup);
    }
    finally
    {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    }

    // Pairs with registerJSP at the start of the inner try; it runs after the DB cleanup whether
    // or not that cleanup failed.
    FuzaoThread.unregisterThread();

  }
   

   // A forward stored in the GUI context during rendering is followed after cleanup. Its
   // parameters are joined unencoded, "?" before the first and "&" before the rest, in HashMap
   // iteration order.
   if ( null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet() )
   {
      StringBuffer paramBuffer = new StringBuffer("");

      java.util.HashMap params = austinContext.getGUIContext().getJSPForwardParams();

      if ( (null != params) && (params.size() > 0) )
      {
         String key = null, value = null;
         java.util.Iterator itr = params.entrySet().iterator();
         java.util.Map.Entry d = null;;
         int param_count = 0;
         while ( itr.hasNext() )
         {
            d = (java.util.Map.Entry)itr.next();
            key = (String) d.getKey();
            value = (String)d.getValue();
            if ( param_count == 0)
               paramBuffer.append("?"+key+"="+value+"");
            else
               paramBuffer.append("&"+key+"="+value+"");
            param_count++;
         }
      }

      // Re-reads the UTF-8 bytes of the parameter string as ISO8859-1, so each byte becomes one
      // char: a two-byte character turns into two chars in the URL.
      String jspFwdURL = austinContext.getGUIContext().getJSPForwardURL()+
                         new String((paramBuffer.toString()).getBytes("UTF-8"), "ISO8859-1");

      // release resource
      austinContext.getGUIContext().setJSPForwardURL( null );
      
      
      
		  out.clear();
		  // Drops the page markup still in the buffer before forwarding; the return skips the
		  // trailing newlines.
		  pageContext.forward( jspFwdURL );
      return ;
   }
   
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Clears unflushed output so the error page is not mixed with partial markup.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs after normal completion, either forward or an exception, so the page context is
      // released on every path.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
