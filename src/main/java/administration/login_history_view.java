/*
 * Serves an HTML page that lists the current user's login history for the application-server
 * services. _jspService runs one request through these steps in order: it sets up the context and
 * checks access, writes the page head with session-timeout scripts and the menu breadcrumb, then
 * queries tsec_lot_login_times and renders one table row per session. Nested finally blocks end
 * the performance log, commit or roll back the database work, and release the page context. The
 * static subMenu drives every page, menu and title lookup. The static _jspx_inited flag makes
 * _jspx_init run once per class.
 */
package administration;

import com.ibm.ccd.admin.util.RMIUtils;
import com.ibm.ccd.admin.util.SvcProxy;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.AdminSvcTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecLotLoginTimes;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.DelimitedStringTools;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.net.URLEncoder;
import java.util.ArrayList;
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

/**
 *  view all services log information
 */
public class login_history_view extends HttpJspBase {
    /**
     * Page id passed to every ctx and Tools lookup for titles, URLs, menus, access checks,
     * activity logging and performance records; changing it makes the page act as a different menu
     * entry.
     */
    static int subMenu = 221;
    /* CVS Stuff */
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/login_history_view.jsp#1 $";
    static final String cvsTagName = "$Name$";

  /**
   * Handles one request. It returns early by forwarding when the security context is invalid or
   * when a JSP forward URL was queued during rendering; otherwise it writes the full HTML page to
   * out.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Stack bodies = new Stack();

    try {
      // The flag is read once outside and again inside the lock on this, so concurrent first
      // requests run _jspx_init only once.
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
      // Takes a page context with a session, an 8192-character buffer and auto-flush. Because
      // output is buffered, the clear() and forward() calls further down can still discard what
      // was already written.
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

    out.write("\n\n");

    out.write("\n\n");

    out.write("\n\n");

    out.write("\n");

    out.write("\n\n\n\n");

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

    // Replaces the ISO-8859-1 content type set above with the configured charset; this works only
    // while the response is not yet committed, which the buffer ensures at this point.
    response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

    out.write("\n\n");

    out.write("\n\n");

  // Binds this request to the current AustinContext. It must run before
  // AustinContext.getCurrentContext() below, which reads that context.
  HTTPUtils.setRequestCtxToCurrent(request); // Set Request to the Austin Context

    // Function:
    //        Point retriever of <html> tag
    //        Authorized user check
    //        Page access checking
    //        Performance information

    /*
        Needs:
            request : to get the parameter
            response : to set jsp return
    */

    AustinContext ctx = AustinContext.getCurrentContext();

    out.write("\n\n<html ");

    // Right-to-left locales get dir="RTL" on the html element; the same check is repeated for the
    // second html tag written further down.
    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
    }

    out.write(">\n");

	boolean  showPerf = true;
	boolean  canAccess = true;
	
	/* If the user is attempting to log in via the trigo logger page, then
	 * add the user to the context once they are authenticated.  After
	 * getting the user in the context, figure out what page they originally
	 * wanted and redirect them to it.
	 */
	String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
	// Only a request that carries trigo_login rebuilds the context from the request, so such a
	// request can become valid before the isValid check that follows.
	if(null != trigo_login) {
		ctx.initializeContextFromRequest(request);
	}

    // An invalid security context ends the request here with a forward. Because the try at the
    // next step has not begun yet, its finally with the database cleanup and performance
    // bookkeeping does not run on this path.
    if(!ctx.getSecurityContext().isValid())
    {
        // Forward to landing page
        // set the return url to JSP forward url only for the menu frame or a trigo login
        String returnURL = (subMenu != 307 && null == trigo_login)
                    ? null
                    : request.getRequestURI() + "?" + request.getQueryString();
        // With subMenu fixed at 221, the first operand is always true, so a return URL is stored
        // only when trigo_login was given; otherwise the forward URL is cleared to null.
        ctx.getGUIContext().setJSPForwardURL(returnURL);

        out.write("\n");

        // Discards the buffered output so the forward target starts with an empty response.
        out.clear();
        if (true) {
          pageContext.forward(Tools.getURL(271) + "");
          return;
        }
    }
    // Main body. A Throwable thrown here is turned into a redirect script by the catch below, and
    // the finally always ends the performance log and commits or rolls back.
    try {
	////////////////////////////////
        // Performance Start : Page
        ////////////////////////////////
        // Remember to close the AustinConnection before you do a jsp:forward
    	    
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // Resets the thread's performance log before opening the page-level section, which the
        // finally ends using the same "Page::" label.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
	    
	    
        // The view permission is looked up by the page id with "__view" appended, for example "X"
        // becomes "X__view".
        int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
        canAccess = ctx.getSecurityContext().hasAccess(objectActionId);
	    
        // Action names equal to PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
        // SERVER__view, are always granted, whatever hasAccess returned.
        if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
			|| ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") 
			|| ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")) {
			
		    canAccess = true;
        }
	    
	    
        // Because subMenu (221) is not one of the listed ids, deny reduces to !canAccess for this
        // page.
        boolean deny = (subMenu != 87) && (subMenu != 272) && (! canAccess) && (subMenu != 222) && (subMenu != 332) && (subMenu != 287) && (subMenu != 272);
        // A second denial applies to pages flagged as Austin-only when the context is not Austin.
        boolean deny2 = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
	    
	    
        // Pages whose id starts with "HELP_" are never denied. A denial does not stop rendering;
        // it only marks the context invalid so the body shows a warning instead of the table.
        if( (deny || deny2) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0) )
        {
            ctx.setValid(false);
	        
	        
        }

        ctx.getGUIContext().setCurrentSubMenu(subMenu);

        // Company id from the context. The activity log uses it only when ctx.isAustin() is true.
        int company_id = ctx.getCompanyId();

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

      String fontType = "";
      // When GB18030 support is configured "on", the popup cell script below gets an inline
      // font-family style; otherwise fontType stays empty and nothing is inserted.
      if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
      {
        fontType = "style=\"font-family:宋体-18030\"";
      }

        out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

        // Writes the client-side show(obj) helper, which displays the selected option's text of a
        // select element in a popup sized from its measured scrollWidth.
        out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
        out.print(fontType);
        out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    //Set the locale
	AustinTimer timer = new AustinTimer();
	
    String locale_str = request.getParameter("locale");
    // A locale parameter that is null, empty or the literal "null" is ignored and the context
    // locale stays unchanged.
    if (null != locale_str && !locale_str.equals("") && !locale_str.equals("null"))
    {
      String country_str = "";
      String language_str = "";
      String variant_str = "";

      //call this method to find the closest Locale on the fly
      StringTokenizer st = new StringTokenizer(locale_str, "_");
      if (st.hasMoreTokens())
      {
        language_str = st.nextToken();
        if (st.hasMoreTokens())
        {
          country_str = st.nextToken();
          if (st.hasMoreTokens())
          {
            variant_str = st.nextToken();
          }
        }
      }
      Locale locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language_str, country_str, variant_str);
      // If no close match is found (null), the current locale is kept.
      if(locale != null)
      {
        ctx.getLocaleContext().setLocale(locale);
      }
    }

    // Write into SEC_LOG_USERACTIVITY (user's activity log)
    if ((ctx.getSecurityContext().getLogFlag() & 0x1) == 1)
    {
      int userId = ctx.getSecurityContext().getUserId();
      int iCompanyId = 0;
      if (ctx.isAustin())
      {
        iCompanyId = company_id;
      }
      else
      {
        iCompanyId = ctx.getSecurityContext().getCompanyId();
      }
      // Inserts a user-activity row holding the user id, the chosen company id, this page id and
      // the current time.
      GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, iCompanyId, subMenu, new java.util.Date()));
    }

    //now get the page name
    ctx.getLocalContext().setPage(subMenu);
	
	
		
	
    // Opens the header performance section; it is closed after the hidden pageId and pageStr
    // inputs are written.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    String user_look = request.getParameter("display_look");
    // A display_look parameter rebuilds the GUI look before its style sheet is written into the
    // head below.
    if (null != user_look)
    {
      ctx.getGUIContext().buildLook(request.getParameter("display_look"));
    }


    out.write("\n\n<html ");

    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
    }

    out.write(">\n<head>\n<title>");
    out.print(Tools.displayTitle(subMenu));
    out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
    out.print(Const.CHARSET_VALUE);
    out.write("\">\n\n");
    out.print(UtilBean.getHeadFont());

    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");

    out.write("\n\n");
    out.print(ctx.getGUIContext().getLook().getStyleSheet());

    out.write("\n\n");
    out.print(UtilBean.getAppFont());

    out.write("\n\n");

       // Session length in seconds, defaulting to 1800 when the setting is missing or not an
       // integer.
       int timeOut = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);

       // display the warning message when the session is about to expire,
       // one sixth of the max_inactive_interval value before it does
       int wamSec = timeOut / 6;

    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print((timeOut - wamSec) * 1000);
    out.write(")\n        {\n            if (window.confirm(\"");
    out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,
      new Object[]{"" + (wamSec / 60)}));
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((timeOut - wamSec) * 1000);
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((timeOut - wamSec) * 1000);
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print((timeOut - wamSec) * 1000);
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,
      new Object[]{"" + (wamSec / 60)}));
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((timeOut - wamSec) * 1000);
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((timeOut - wamSec) * 1000);
    // IE4 browsers submit a hidden-frame form to keep the session alive; other browsers open a
    // small popup window that asks for confirmation and submits its own form. Both paths
    // reschedule the check using the same warning delay.
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((timeOut - wamSec) * 1000);
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((timeOut - wamSec) * 1000);
    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos());

    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


// path holds the whole breadcrumb table, while content collects the cells from the root down to
// the current page.
StringBuffer path = new StringBuffer();
StringBuffer content = new StringBuffer();

TopMenu2 current = ctx.getMenu(subMenu);
// The color scheme named by the current menu supplies the separator image placed between
// breadcrumb cells.
IColorScheme dc = ctx.getGUIContext().getColorScheme(current.getColorSchemeName());

path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

content.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
content.append( "<b><font color='#111111'>");
content.append(current.getMainPageName());
content.append("</font></b></td>");

// Walks up the parent menus and puts each ancestor's linked cell and a separator in front of what
// has been built so far. For a chain A > B > C, content grows from C to B|C to A|B|C. The topmost
// ancestor, which has no parent, is labelled by getName; the others are labelled by
// getMainPageName.
while (current.getParentMenu() != null)
{
  current = current.getParentMenu();
  String name;
  if (null == current.getParentMenu()) {
    name = current.getName();
  }
  else {
    name = current.getMainPageName();
  }
  
  StringBuffer currentContent = content;
  content = new StringBuffer();
  content.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
  content.append(ctx.getPageURL(current.getMainPageId()));
  content.append("'><b><font color='#111111'>");
  content.append(name);
  content.append("</font></b></a></td>");
  content.append("<td valign='middle'>" + dc.getSeparatorImgTag() + "</td>");
  content.append(currentContent);
}

path.append(content);
path.append("</tr></table>");


    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // Only addable or bookmarkable pages build a link to this page, including its request
    // parameters, and pass it to the left frame's LastVisitedModule.addLink when that frame chain
    // exists.
    if ( ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu) ) {
         StringBuffer addstr =
  new StringBuffer("<a class=popupMenu target=rightframe href=\"");
      addstr.append(ctx.getPageURL(subMenu));
     
      // The for loop runs at most once. The first parameter gets "?", the inner while appends
      // every remaining parameter after "&", and break then leaves the loop, giving for example
      // page?a=1&b=2. With no parameters, only the bare page URL is used.
      for (Enumeration eNms = request.getParameterNames(); eNms.hasMoreElements(); ) {
        addstr.append("?");
        String _parmName = (String) eNms.nextElement();
        addstr.append(URLEncoder.encode(_parmName, Const.CHARSET_VALUE));
        addstr.append("=");
        addstr.append(URLEncoder.encode(request.getParameter(_parmName), Const.CHARSET_VALUE));
      
          while (eNms.hasMoreElements()) {
           addstr.append("&");
           _parmName = (String) eNms.nextElement();
           addstr.append(URLEncoder.encode(_parmName, Const.CHARSET_VALUE));
           addstr.append("=");
           addstr.append(URLEncoder.encode(request.getParameter(_parmName), Const.CHARSET_VALUE));
          }
          break;
        }  
    addstr.append(
"\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
    addstr.append(ctx.getPageTitle(subMenu));
    addstr.append("</td></a>");

    String addlinkHTML = addstr.toString();

    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print(ctx.getPageId(subMenu));
    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out.print(subMenu);
    out.write("', '");
    // The anchor HTML is escaped for JavaScript so it can be embedded in the single-quoted addLink
    // argument.
    out.print(StringUtils.escapeForJS(addlinkHTML));
    out.write("');\n           }\n        }\n    }\n");

    }

    // Puts the breadcrumb into the parent window's path_of_active_page element, if such an element
    // exists.
    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print(path.toString());
    out.write("\";\n    }\n}\n\n</script>\n\n");


// Hidden inputs that expose the numeric page id and the page id string to the page's scripts.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
	
    // A denial recorded above shows the no-privilege warning in place of the history table, then
    // sets the context back to valid so later requests start out valid.
    if (! ctx.isValid()) {
      out.println(ctx.getGUIContext().getLook().
             startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
      out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>"); 
      out.println(ctx.getGUIContext().getLook().endParagraph());
      ctx.setValid(true);
      
    }
    else {

      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(ctx.getJavaScriptMessage(1974));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(ctx.getJavaScriptMessage(9678));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // Tells client scripts to skip length checks when the default locale is ja_JP.
      out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n</script>\n");

      out.write("\n\n\n\n\n");

    // The history always belongs to the logged-in user, and the query below also restricts rows to
    // that user's company id.
    int target_user_id = ctx.getSecurityContext().getUserId();
        String target_company_code = ctx.getSecurityContext().getCompanyCode();

        String[] headers = {
          ctx.getMessage(ResourceList.COMMON_INFO_LOGIN_TIME),
          ctx.getMessage(ResourceList.COMMON_INFO_LOGOUT_TIME),
          ctx.getMessage(ResourceList.COMMON_INFO_LOGOUT_STATUS),
          ctx.getMessage(ResourceList.COMMON_INFO_SESSION_LENGTH),
          ctx.getMessage(ResourceList.COMMON_INFO_SERVICE_NAME)
        };
        // Table titled with the login-history message for the user and company code, with the five
        // header columns defined above.
        TableBean tb = new TableBean(null, subMenu, ctx.getMessage(ResourceList.COMMON_INFO_LOGIN_HISTORY_FOR, new Object[] {UtilBean.displayUser(target_user_id), target_company_code}).toString(),
          3, headers, null);
        /* filter the service names list for the app server services */
        ArrayList svc_list = RMIUtils.findSvcFullNames();
        ArrayList svc_ArrayList = new ArrayList(svc_list.size());

        // Keeps only services whose type matches the app-server enum string, each wrapped in
        // single quotes so the list can be joined into the SQL IN clause below.
        for(int i = 0; i < svc_list.size(); i++)
        {
          String svcfullname = (String) svc_list.get(i);
          SvcProxy svcproxy = new SvcProxy(svcfullname);

          if(AdminSvcTypeEnum.APPSVR_ENUM.getNonLocalizedString().equals(svcproxy.getType()))
          {
            String quoted_svcfullname = "'" + svcfullname + "'";
            svc_ArrayList.add(quoted_svcfullname);
          }
        }

        // generate the csv format of the srv_fullname list
        String svc_fullnames_str = DelimitedStringTools.buildCSV(svc_ArrayList);

        String sql_str =
          "\n" +
          "select lot_session_id,\n" +
          "       lot_user_id,\n" +
          "       lot_company_id,\n" +
          "       lot_login_time,\n" +
          "       lot_logout_time,\n" +
          "       lot_logout_method,\n" +
          "       lot_service_name\n" +
          "from tsec_lot_login_times\n" +
          "where lot_user_id = " + target_user_id + "\n" +
          "  and lot_company_id = " + ctx.getSecurityContext().getCompanyId() + "\n" +
          "  and lot_service_name in (" + svc_fullnames_str + ")";

        // Each result row is an array of strings whose positions follow the select list: session
        // id, user id, company id, login time, logout time, logout method and service name.
        String[][] result = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(sql_str);

        for(int i=0; i<result.length; i++)
        {
          // Ids that fail to parse become -1; the two time columns are converted with the thread's
          // date context.
          GenSecLotLoginTimes gsllt = new GenSecLotLoginTimes(StringUtils.checkInt(result[i][0], -1),
                                                              StringUtils.checkInt(result[i][1], -1),
                                                              StringUtils.checkInt(result[i][2], -1),
                                                              ThreadResource.getResourceForCurrentThread().getDateContext().dateFromDB(result[i][3]),
                                                              ThreadResource.getResourceForCurrentThread().getDateContext().dateFromDB(result[i][4]),
                                                              result[i][5],
                                                              result[i][6]);

          int cellNumber = 0;

          // the row cells are written into the header array, which is reused for every row
          java.util.Date login_time = gsllt.getLoginTime();
          headers[cellNumber++] = ThreadResource.getResourceForCurrentThread().getDateContext().formatDateAsUserSpecified(login_time, true);

          java.util.Date xlated_time = gsllt.getLogoutTime();
          // A null logout time means the session is still open; the cell shows a centered dash and
          // the status cell below says the user is still logged in.
          headers[cellNumber++] = (xlated_time == null) ? "<center>-</center>" : ThreadResource.getResourceForCurrentThread().getDateContext().formatDateAsUserSpecified(xlated_time, true);
          if (xlated_time == null)
          {
            headers[cellNumber++] = ctx.getMessage(ResourceList.COMMON_INFO_STILL_LOGGED_IN);
          }
          else
          {
            String method_code = gsllt.getLogoutMethod();
            // Logout method "T" is shown as a session timeout and "U" as a manual logout; any
            // other code is shown as a system error.
            if (method_code.equals("T")) headers[cellNumber++] = ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIMEOUT);
            else if (method_code.equals("U")) headers[cellNumber++] = ctx.getMessage(ResourceList.COMMON_INFO_MANUAL_USER_LOGOUT);
            else headers[cellNumber++] = ctx.getMessage(ResourceList.COMMON_INFO_SYSTEM_ERROR);
          }
          /* display time in minutes */
          if (xlated_time == null)
          {
            java.util.Date now = new java.util.Date();
            // For an open session the length runs until now and gets a "+" suffix, for example
            // 150,000 ms gives 150000 / 60000 = 2, shown as "2+". Integer division drops partial
            // minutes.
            long timeDiff = now.getTime() - login_time.getTime();
            headers[cellNumber++] = timeDiff/(1000*60) + "+";
          }
          else
          {
            long timeDiff = xlated_time.getTime() - login_time.getTime();
            headers[cellNumber++] = timeDiff/(1000*60) + "";
          }
          String svcfname = gsllt.getServiceName();
          headers[cellNumber++] = svcfname;

          // add table row to the table
          tb.addRow(headers);
        }

        // An empty result prints the empty-history message in place of the table.
        if(result.length > 0)
        {
          // display the table
          out.println(tb.displayTable());
        }
        else
        {
          out.println(ctx.getMessage(ResourceList.COMMON_INFO_LOGIN_HISTORY_EMPTY));
        }

        out.write("\n");

        out.write("\n");

        out.write("\n");

        out.write("\n");

        out.write("\n<!-- start footer -->\n\n");

    }

    // Closes the body performance section opened after the header.
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
	
    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    // Performance information
    try {
    // Timer failures are only printed, so they cannot trigger the page-level catch that replaces
    // the page with a redirect.
    timer.stop();
 
    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
    AustinPerformance.update(subMenu ,timer.getDiff() );
    }
    catch (Throwable exception) {
      exception.printStackTrace();
    }

    out.write("\n// alert(sPerformance);\n</script>\n\n");

    // Writes the look's bottom row for this page before the closing body and html tags.
    out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));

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

      //catch all exceptions and forward to the menu page if all else fails.
    }
    catch (Throwable ae) {
    	
      // Any Throwable from the main body is answered with a script that sends the top window to
      // the page for id 71, passing the user's stored locale setting (empty when it is not set).
      String forwardURL = "<script language=\"JavaScript\">\n"
                         + "top.document.location.href = \""
                         + com.ibm.ccd.common.menu.Tools.getURL(71) +
                  "?locale=" +
                  StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
                         "DEFAULT_INSTANCE"),"") + 
                  "\"\n" + "</script>\n";
      String errorStr = forwardURL;
      try{
        // AustinException instances are not logged here; any other Throwable is logged to
        // jsp.footer with the generic-exception message.
        if (!(ae instanceof AustinException))
        {
          Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), ae);
        }
        // Only when exception_visible is "true" and the context is Austin does the stack trace,
        // formatted by UtilBean.showError, replace the redirect script.
        if("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin())
        {
          java.io.CharArrayWriter charArray = new java.io.CharArrayWriter(1000);
          java.io.PrintWriter pr = new java.io.PrintWriter(charArray);
          ae.printStackTrace(pr);
          errorStr = UtilBean.showError(charArray.toString());
          pr.close();
        }
      }
      catch(Throwable t) //we ignore any exception that may occur here. 
      {

      }
      finally{
        // Runs even if the logging or formatting above failed, so either the redirect script or
        // the stack trace is always written.
        out.println(errorStr);
      }
    }
    finally {

    /*
        Needs:
            ctx.isValid() : to prompt the user authority

            ThreadResource.getResourceForCurrentThread().getPerfLog() : to get the performance information

    */

      try
      {
      // Cleans up the connection before the performance log is closed and dumped inside its own
      // transaction.
      ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

      ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      // Dumping the performance log returns the profile id that is used in the popup link below.
      int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
      try
      {
        Object pP = ctx.getSessionContext().getFromSession("PERF_POPUP");
        // A link to the page profile is shown only when a PERF_POPUP entry exists in the session
        // and showPerf is true, which it always is on this page.
        if (null != pP && showPerf)
        {
          String profile_url = Tools.getURL(227) + "?profile_id=" + profile_id;
          String profileHREF = "<b><u> Page Profile </u></b>";
          String attrs = "onClick=\"openTrigoPopupWin('" + profile_url + "'); return false;\"";
          String href = UtilBean.getSubmitButtonJS(profileHREF,attrs,false,null);
          out.println(UtilBean.showResult("Profile info for " + profile_id + " ready at " + href));
        }
      }
      catch (Throwable exception)
      {
        Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), exception);
      }
      // Commits the performance dump; a failure anywhere in this block rolls back instead, and the
      // connection is cleaned up again in either case.
      ThreadResource.getResourceForCurrentThread().getDBContext().commit();
      }
      catch (Throwable exception) {
        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
        exception.printStackTrace();
        Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), exception);
      }
      finally {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      }

      // Unregisters the thread that registerJSP recorded at the start of the main body.
      FuzaoThread.unregisterThread();
    }

    // A forward URL queued in the GUI context during rendering takes precedence over the page
    // already written: the buffer is cleared and the request is forwarded.
    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
      StringBuffer jspForwardParams = new StringBuffer("");
    
     HashMap params = ctx.getGUIContext().getJSPForwardParams();
      if (null != params && params.size() > 0)
      {
        Set paramSet = params.entrySet();
        Iterator paramsItr = paramSet.iterator();

        int count=0;
        // Each map entry becomes a query parameter, with the first prefixed by "?" and the rest by
        // "&", for example ?a=1&b=2. Entry order is whatever the HashMap iteration gives.
        while (paramsItr.hasNext()) {
          Map.Entry entry = (Map.Entry)paramsItr.next();
          String type = (String)entry.getKey();
          String key = (String)entry.getValue();
          if(count==0){
            jspForwardParams.append("?" + type + "=" + key +"");
          }
          else{
            jspForwardParams.append("&" + type + "=" + key +"");
          }
        
         count++;
        }
      }
      // The parameter string is encoded as UTF-8 bytes, and each byte is read back as one
      // ISO-8859-1 character; plain ASCII passes through unchanged.
      String jspForwardURL= ctx.getGUIContext().getJSPForwardURL() + new String(jspForwardParams.toString().getBytes("UTF-8"), "ISO8859-1");
    
      // Reset the forwardURL after use
      ctx.getGUIContext().setJSPForwardURL(null);
      out.clear();
     
      pageContext.forward(jspForwardURL);
      return;
    }

      out.write("\n");

      out.write("\n");

      out.write("\n");
    } catch( Throwable t ) {
      // On an unhandled Throwable, pending output is discarded before the container's error
      // handling writes its response.
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      
      if( pageContext != null ) pageContext.handlePageException( t );
    } finally {
      // Releases any tags left on the stack and returns the page context to the factory on every
      // path, including the early forwards.
      while ( !bodies.empty() )
        ((Tag) bodies.pop()).release();
        if ( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
  }
/**
 * Called only once, under the lock in _jspService; it currently does no work.
 */
public final void _jspx_init() throws JspException {
  }
/**
 * Set to true after the first _jspx_init call and shared by all requests to this class.
 */
private static boolean _jspx_inited = false;

}
