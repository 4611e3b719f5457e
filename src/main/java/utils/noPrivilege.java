/*
 * Renders an HTML page telling the user that they have no privilege to view a page, built as a
 * servlet on a JSP runtime base class. _jspService binds the request to the current AustinContext
 * and forwards sessions whose security context is invalid. It then checks view access for page
 * subMenu and writes the head, session-timeout scripts, breadcrumb trail and bookmark link. After
 * that it writes the warning body and a footer with client and server timings. Per-thread state
 * from ThreadResource (performance log, DB context) is started early and closed in a finally
 * block. Any forward left pending in the GUI context is carried out only after that cleanup.
 */
package utils;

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

/**
 * Every lookup in the page (URL, page id, title, menu, access flags, activity log row) is keyed by
 * the static subMenu.
 */
public class noPrivilege extends HttpJspBase {

/**
 * Page number passed to every ctx and Tools lookup in this class; it is package-visible and not
 * final.
 */
static int subMenu = 87;

static final String cvsHeader =
"$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/utils/noPrivilege.jsp#1 $";
static final String cvsTagName  = "$Name$";

  /**
   * Static flag, but the double check in _jspService locks on the instance, so each instance's
   * first request may run _jspx_init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty body; it is called at most once per flag reset, before the first request renders.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Request entry point: everything it writes goes to a page context buffered at 8192 characters,
   * which lets out.clear() drop output before a forward while nothing has been flushed.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory  _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    JspWriter out = null;
    Object page = this;

// Tags pushed here are popped and released in the outer finally, last pushed first released.
Stack _jspx_resourceStack = new Stack();
    try {
      // Checked again inside the lock so two racing first requests do not both run _jspx_init.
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

  
  // Arguments: no error page URL, a session is required, an 8192-character buffer, and autoflush
  // on.
  pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
  pageContext.getServletContext();
  pageContext.getServletConfig();
  pageContext.getSession();
  out = pageContext.getOut();

out.write("\n\n\n\n\n\n\n");
out.write("\n");
out.write("\n\n");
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
// Sets the charset actually used for the page from Const.CHARSET_VALUE, overriding the ISO-8859-1
// set above.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
out.write("\n\n");
out.write("\n\n");

    // Must run before getCurrentContext, whose context every later step reads and writes.
    HTTPUtils.setRequestCtxToCurrent(request);
    final AustinContext ctx = AustinContext.getCurrentContext();

out.write("\n\n<html ");
      // Right-to-left direction is emitted only for locales that LocaleUtils reports as bidi.
      if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}
out.write(">\n");

    // Nonzero value lets the finally block offer the page-profile popup when the session asks for
    // it.
    int showProfile = 1;
    // StringUtils.checkString yields the parameter or the null default, so guest_home is null when
    // trigo_login is not usable.
    String guest_home = StringUtils.checkString(request.getParameter("trigo_login"), null);
    
    //Create context based on guest home
    if(null != guest_home)
    {
        // Guest logins build the context from this request before the validity check below reads
        // it.
        ctx.initializeContextFromRequest(request);
    }
    boolean authorized;

    // With no valid security context the page forwards at once, before any thread registration or
    // perf logging that the finally blocks would undo.
    if(!ctx.getSecurityContext().isValid())
    {
        String returnUrl = null;
                // A return URL is kept only for page 307 or guest logins; otherwise null is
                // stored, clearing any earlier forward URL.
                if((subMenu == 307) || (null!=guest_home))
                    returnUrl = request.getRequestURI() + "?" + request.getQueryString();
                
                ctx.getGUIContext().setJSPForwardURL(returnUrl);
        
out.write("\n");
 // Drops the newlines already buffered; forward needs an uncommitted response.
 out.clear();
pageContext.forward(Tools.getURL(271)+""); 
        // Leaves through the outer finally only, which releases the page context; the inner
        // finally at the end is not entered.
        return;
    }

    try
    {
        // Paired with FuzaoThread.unregisterThread in the finally below.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        
        // Reset first so the log holds only this request; the "Page::" section opened here is
        // closed in the finally before dump().
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
        
        // The view action is named from the page id plus "__view"; its id drives hasAccess and the
        // name checks below.
        int actionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
        authorized = ctx.getSecurityContext().hasAccess(actionId);
        // Enterprise, pane and server pages are always viewable
        if (ObjectActionInfo.getObjectActionName(actionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
                ObjectActionInfo.getObjectActionName(actionId).endsWith("PANE__view") ||
                ObjectActionInfo.getObjectActionName(actionId).endsWith("SERVER__view"))
            authorized = true;

        // Pages that everyone may reach regardless of privilege
        boolean accessAvailToAll = (subMenu == 87) || (subMenu == 272) ||  authorized ||  (subMenu == 222)  || (subMenu == 332)  || (subMenu == 287)  || (subMenu == 272);
        
        // While subMenu is 87 the first term of accessAvailToAll is true, so invalid1 is false and
        // only invalid2 can mark the context invalid.
        boolean invalid1 = !accessAvailToAll;
        // True when the page is flagged for Austin only and the current user is not Austin.
        boolean invalid2 = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
        // indexOf equal to 0 means the page id starts with HELP_; such pages are never marked
        // invalid here.
        if ((invalid1 || invalid2) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0))
        {
            // This flag is read when the body is chosen and set back to true there.
            ctx.setValid(false);
        }
        
        // Set the current sub menu in the gui context.
        ctx.getGUIContext().setCurrentSubMenu(subMenu);
        // Used as the logged company only for Austin users.
        int companyId = ctx.getCompanyId();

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
 
// Stays empty unless GB18030_enabled is "on"; the value is spliced into the popup table cell tag
// below.
String selboxStyle = "";
if (Configuration.getValue("GB18030_enabled","off").equals("on")) {    
    selboxStyle ="style=\"font-family:宋体-18030\"";
}

// Client start time; the footer script subtracts it to report client milliseconds.
out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(selboxStyle);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // Server timer for this render; stopped in the footer and reported as "Server (ms)".
    AustinTimer at = new AustinTimer();
    //added for locale
    
    String thisLocale = request.getParameter("locale");
    // Ignores a missing, empty or literal "null" parameter; otherwise tokens split on "_" fill
    // language, country, variant in that order.
    if ((null != thisLocale) && !thisLocale.equals("") && !thisLocale.equals("null")) {
	    String country = "";
	    String language = "";
	    String variant = "";
	    // StringTokenizer skips empty tokens: "fr_CA" gives fr and CA, while "_US" gives language
	    // US and empty country.
	    StringTokenizer tokens = new StringTokenizer(thisLocale, "_");
	    if (tokens.hasMoreTokens()) {
	        language = tokens.nextToken();
	        if (tokens.hasMoreTokens()) {
			    country = tokens.nextToken();
			    if (tokens.hasMoreTokens()) {
				    variant = tokens.nextToken();
			    }
		    }
	    }
	    // Asks for the closest supported UI locale rather than the exact one.
	    Locale l = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
	    // A null match leaves the context locale unchanged.
	    if (l != null) ctx.getLocaleContext().setLocale(l);
    }
    
    // Log this pageview if need be
    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
    {
        // Reached only when bit 0 of the log flag is set, e.g. flag 3 logs and flag 2 does not.
        final int thisUserId = ctx.getSecurityContext().getUserId();
	
        // Austin users are logged under the context's company id, other users under their own
        // security company id.
        int thisCompanyId = (ctx.isAustin()) ? companyId : ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivity thisAccess = new GenSecLogUseractivity(thisUserId,
                                                                     thisCompanyId,
                                                                     subMenu,
                                                                     new java.util.Date());
        // Written through the thread's DB context, so it is committed or rolled back with the rest
        // of the request in the finally below.
        GenSecLogUseractivityTable.insert( ThreadResource.getResourceForCurrentThread().getDBContext(),
                                           thisAccess );
    }
    
    // Construct a local context
    
    ctx.getLocalContext().setPage(subMenu);
    
    // Header section of the perf log; it is ended after the hidden page-id inputs are written.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    // Create a page look
    if(null != request.getParameter("display_look"))
        ctx.getGUIContext().buildLook((request.getParameter("display_look")));
    
// A display_look parameter, if present, has already rebuilt the look whose stylesheet is printed
// further down.
out.write("\n\n<html ");
      if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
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

    // Session length in seconds, defaulting to 1800 when the setting is not a usable integer.
    int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    // Warn a sixth of the session before expiry: 1800 gives 300 seconds, so the prompt fires after
    // (1800-300)*1000 = 1500000 ms and names 300/60 = 5 minutes.
    int warnSeconds = maxInactiveInterval/6;
            
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// Threshold in milliseconds compared with the time since the last post.
out.print((maxInactiveInterval-warnSeconds)*1000);
out.write(")\n        {\n            if (window.confirm(\"");
// Integer division: an interval of 100 gives warnSeconds 16 and a message of 0 minutes.
out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(warnSeconds/60) + ""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval-warnSeconds)*1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval-warnSeconds)*1000);
// Printed number followed by "-timeSinceLastPost" reschedules the check for only the time still
// left.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval-warnSeconds)*1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(warnSeconds/60) + ""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval-warnSeconds)*1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval-warnSeconds)*1000);
// IE4 submits the keep-alive form into a hidden iframe; other browsers confirm through a small
// popup that submits its own form.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval-warnSeconds)*1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval-warnSeconds)*1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
// Toolbar position markup comes from UtilBean.
out.print(UtilBean.getToolbarPos());
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // Build the breadcrum trail
    StringBuffer previousdiv = new StringBuffer();
    // div holds the trail cells built so far; previousdiv wraps it in a one-row table.
    StringBuffer div = new StringBuffer();

    /* The trail is built backwards, from the current page up to the
        topmost menu */
    TopMenu2 top = ctx.getMenu(subMenu);
    
    // Assume we use the main menus color scheme
    IColorScheme cs = ctx.getGUIContext().getColorScheme( top.getColorSchemeName() );
    // Label for the ancestor menu being added on each pass.
    String temp = null;
        
    // Beginning of the div stack
    previousdiv.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    
    // Dealing with the top item as a special case
    div.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    div.append("<b><font color='#111111'>");
    // The current page is plain bold text with no link.
    div.append(top.getMainPageName());
    div.append("</font></b></td>");
        
    // Build the div stack
    while (top.getParentMenu() != null)
    {
        // The topmost ancestor is shown by getName, every other ancestor by getMainPageName.
        top = top.getParentMenu();        
        if( top.getParentMenu() == null )
        {
            temp = top.getName();            // Always use the name of topmost 1
        }
        else
        {
            temp = top.getMainPageName();
        }

        // Prepends: the new div is ancestor link, separator, then the old div. For A > B > current
        // C, after B div is [B][sep][C], after A it is [A][sep][B][sep][C].
        StringBuffer innerdiv = div;
        div = new StringBuffer();
                    
        div.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        div.append(ctx.getPageURL(top.getMainPageId()));
        div.append("'>");
        div.append("<b><font color='#111111'>");
        div.append( temp );
        div.append("</font></b></a>");
        div.append("</td>");
            
        // Separator image comes from the color scheme of the starting menu, fetched once before
        // the loop.
        div.append("<td valign='middle'>" + cs.getSeparatorImgTag() + "</td>");
    
        div.append(innerdiv);
    }
    
    // Build the stack
    previousdiv.append(div);
    // Closes the table so the whole trail is one HTML string for the parent frame.
    previousdiv.append( "</tr></table>" );
    

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // A bookmark link is built only when the page has its add or bookmarkable flag.
    if ((ctx.getPageAddFlag(subMenu))||(ctx.getPageBookmarkableFlag(subMenu)))
    {
        String bookmarkLink="";
        StringBuffer page_mylinks_snippet = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
        page_mylinks_snippet.append(ctx.getPageURL(subMenu));
                
        // Deal, if necessary with parameters
        Enumeration parmList = request.getParameterNames();
        
        // First parameter is prefixed with "?" and the rest with "&"; names and values are
        // URL-encoded, e.g. a=1 and b="x y" give "?a=1&b=x+y".
        if (parmList.hasMoreElements())
        {
            page_mylinks_snippet.append("?");
            String key = (String)parmList.nextElement();
            page_mylinks_snippet.append(URLEncoder.encode(key, Const.CHARSET_VALUE));
            page_mylinks_snippet.append("=");
            // getParameter returns only the first value of a repeated parameter.
            page_mylinks_snippet.append(URLEncoder.encode(request.getParameter(key), Const.CHARSET_VALUE));
        
            while (parmList.hasMoreElements())
            {
                page_mylinks_snippet.append("&");
                key = (String)parmList.nextElement();
                page_mylinks_snippet.append(URLEncoder.encode(key, Const.CHARSET_VALUE));
                page_mylinks_snippet.append("=");
                page_mylinks_snippet.append(URLEncoder.encode(request.getParameter(key), Const.CHARSET_VALUE));
            }
        }
        // The anchor wraps a table cell that highlights on hover.
        page_mylinks_snippet.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        page_mylinks_snippet.append(ctx.getPageTitle(subMenu));
        page_mylinks_snippet.append("</td></a>");
        
        bookmarkLink = page_mylinks_snippet.toString();
                
        
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
// The script walks top.frames[0].frames[0].frames[0] and adds the link only when every frame and
// LastVisitedModule.instance exist, doing nothing otherwise.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
// Escaped for JavaScript because the link is placed inside a single-quoted literal.
out.print(StringUtils.escapeForJS(bookmarkLink));
out.write("');\n           }\n        }\n    }\n");
 
    }
        
        
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb markup replaces the parent document's path_of_active_page element, if present.
out.print(previousdiv.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");

    // Hidden inputs expose both the numeric page number and the string page id.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
        
    // begin perf
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
    
    // An invalid context gets the localized warning and is then set valid again so the flag does
    // not carry into later use of the context.
    if(!ctx.isValid())
    {
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
    }
    else

{
// The valid branch writes client script settings and then a fixed English warning, so both
// branches end up showing a no-privilege message.
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(ctx.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(ctx.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// ignoreLengthCheck is true only when Const.DEFAULT_LOCALE equals "ja_JP".
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
out.write(";\n\n</script>\n");
out.write("\n");
out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, "Warning", -1));
out.write("\nYou do not have privilege to access this page.<br>\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
out.write("\n");
 

out.write("\n");
out.write("\n");
out.write("\n<!-- start footer -->\n\n");
}
        // Closes the body perf section opened before the branch.
        ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));


// Client milliseconds measured from initialTime set in the page head.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

try
{
  // Any failure in timing is only printed, so the page still finishes; AustinPerformance records
  // the time keyed by subMenu.
  at.stop();
  out.println("sPerformance += \"[Server (ms): " + at.getDiff() + "]\";");
  AustinPerformance.update(subMenu, at.getDiff());
}
catch(Throwable e)
{
  e.printStackTrace();
}

out.write("\n// alert(sPerformance);\n</script>\n\n");

    // Bottom row markup comes from the current look.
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

    } // try
    catch(Throwable t)
    {
        // Fallback script redirects the top window to Tools.getURL(71) with the user's stored
        // locale, or an empty locale when none is set.
        String guestLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String script = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + guestLocale + "\"\n" +
                        "</script>\n";
        // If Austin or it was an unanticipated error
        // we'll print good debugging info
        try
        {
            // Only errors that are not AustinException are logged with their stack trace.
            if ((!(t instanceof AustinException)))
            {
                Logger log = Logger.getLogger("jsp.footer");
                log.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), t);
            }
            
            // The redirect is replaced by a stack trace display only when exception_visible is
            // "true" and the user is Austin.
            if ("true".equals(Configuration.getValue("exception_visible","")) &&
                (ctx.isAustin()))
            {
                CharArrayWriter caw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(caw);
                t.printStackTrace(pw);
                
                script = UtilBean.showError(caw.toString());
                pw.close();
            }
        }
        catch(Throwable dud)
        {
        }
        finally
        {
            // Printed in finally so the redirect or error display goes out even if logging failed.
            out.println(script);
        }
    }
    finally
    {
            try
            {
                // Order matters: clean up, close the page perf section, start a transaction, dump
                // the perf log, then commit; any failure rolls back.
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                // The dump returns the id that the profile popup URL points at.
                int logId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                                
                try
                {
                    Object profileEnabled = ctx.getSessionContext().getFromSession("PERF_POPUP");
                    // Shown only when the session holds PERF_POPUP and showProfile is nonzero; a
                    // failure here is logged and does not stop the commit.
                    if ((null != profileEnabled) && (showProfile != 0))
                    {
                        String popupLocation = Tools.getURL(227) + "?profile_id=" + logId;
                        
                        String scriptButton = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>",
                                                                         "onClick=\"openTrigoPopupWin('" + popupLocation + "'); return false;\"",
                                                                         false,
                                                                         null);
                        out.println(UtilBean.showResult("Profile info for " + logId + " ready at " + scriptButton));
                    }
                }
                catch(Throwable t)
                {
                     Logger log = Logger.getLogger("jsp.footer");
                     log.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), t);
                }

                // Commits the work done since useTransaction, including the perf dump.
                ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        
            }
            catch(Throwable t)
            {
                // We couldn't log a profile log - so we'll rollback
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                // Rolls back first, then prints and logs, so a logging error cannot leave the
                // transaction open.
                t.printStackTrace();
                
                String logtext = ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"});
                Logger log = Logger.getLogger("jsp.footer");
                log.error(logtext, t);

            }
            finally
            {
                // Runs whether the commit or the rollback path was taken.
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            }
    
            // Ends the registration made before the perf log was reset; the early forward for
            // invalid sessions returns before that registration.
            FuzaoThread.unregisterThread();
    }

    // Any forward URL left in the GUI context is honored only after cleanup, so the page output is
    // discarded in favor of that target.
    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
    {
        StringBuffer pointTo = new StringBuffer("");
        HashMap params = ctx.getGUIContext().getJSPForwardParams();
        if (null != params && params.size() > 0)
        {
            // Builds a query string from the forward params in HashMap iteration order, first with
            // "?" and the rest with "&", without URL encoding, e.g. {id=5} gives "?id=5".
            int index = 0;
            Set set = params.entrySet();

            Iterator iterator = set.iterator();
            while (iterator.hasNext()){
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                String paramName = (String)mapEntry.getKey();
                String paramValue =(String)mapEntry.getValue();
                                if ( index == 0)
                                   pointTo.append("?" + paramName + "=" + paramValue + "");
                                else
                                   pointTo.append("&" + paramName + "=" + paramValue + "");

                                index++;
            }
        }
        // Rereads the UTF-8 bytes as ISO8859-1, one char per byte, so a two-byte character such as
        // é becomes two chars in the target.
        String targetForward = ctx.getGUIContext().getJSPForwardURL() + (new String(pointTo.toString().getBytes("UTF-8"),"ISO8859-1"));
        // Cleared so later use of the GUI context does not forward again.
        ctx.getGUIContext().setJSPForwardURL(null);
                
        // Clears the buffer because forwarding needs an uncommitted response.
        out.clear();
        pageContext.forward(targetForward);
        return;
    }

out.write("\n");
out.write("\n");
out.write("\n");
    } catch (Throwable t) {
      // Drops buffered output before the page context handles the error.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases any tags on the stack, most recent first, before the page context itself.
      while (!_jspx_resourceStack.empty())
        ((Tag)_jspx_resourceStack.pop()).release();
      // Returns the page context to the factory; skipped only when the factory was never obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
