/*
 * Renders the detail view of one alert as HTML. It first checks the caller's session and view
 * permission, logs the visit for audit when the user's log flag asks for it, and writes the page
 * header with its breadcrumb and session-timeout script. It then loads the alert named by the
 * alert_id parameter and prints its group, time, level icon, event description, conditions and
 * message in a TableBean. The single _jspService method does all of this in order, passing state
 * through the AustinContext of the current thread: its valid flag, locale and GUI forward URL are
 * set early and read later. The thread's perf log is begun at the top, then ended, dumped and
 * committed through the thread's database context in a finally block, and any forward URL left in
 * the GUI context is followed only after that cleanup.
 */
package alerts;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.Alerts;
import com.ibm.ccd.common.event.EventXML;
import com.ibm.ccd.common.gendb.GenEvtActActionables;
import com.ibm.ccd.common.gendb.GenEvtActActionablesTable;
import com.ibm.ccd.common.gendb.GenEvtAldAlertDescription;
import com.ibm.ccd.common.gendb.GenEvtAldAlertDescriptionTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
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

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class alert_detail
    extends HttpJspBase
    {

/**
 * Page number of this screen. It keys the page URL, view permission, menu, audit row, perf labels
 * and back link below, and is compared against fixed numbers in the access and forward checks.
 */
static int subMenu = 269;
static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/alerts/alert_detail.jsp#1 $";
static final String cvsTagName = "$Name$";
    public alert_detail( ) {
    }

    /**
     * Shared by all instances and tested twice around a lock on this instance, so _jspx_init runs
     * once, before the first request is served.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * One outer try wraps everything. Its catch clears buffered output and hands any escaping
     * Throwable to the page context, and its finally releases leftover tags and the page context.
     * Inside it, an inner try around the page work has its own catch, which prints a recovery
     * script, and its own finally, which closes the perf log and the database work.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
	Object page = this;
	JspWriter _jspx_out = null;


  Stack _jsptags_stack = new Stack();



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
            // Set before the page context exists; the later setContentType call replaces it with
            // the configured charset.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a session and an 8192-character buffer with auto flush. The buffer is what
            // lets the forwards below clear the output written so far before handing the request
            // on.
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
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
      out.write("\n\n");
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
      // Replaces the ISO-8859-1 type set above with Const.CHARSET_VALUE while only blank lines are
      // in the buffer.
      response.setContentType("text/html; charset=" + com.ibm.ccd.common.util.Const.CHARSET_VALUE);
      out.write("\n\n");
      out.write("\n\n");

        // Called first, so it comes before the AustinContext lookup and every use of that context
        // below.
        com.ibm.ccd.connectivity.common.HTTPUtils.setRequestCtxToCurrent(request);
        /* retrieve current context */
        AustinContext context = AustinContext.getCurrentContext();

      out.write("\n\n<html ");
// Right-to-left direction is written only for locales LocaleUtils treats as bidi; the same test is
// repeated for the later html tag and for the isBidiUser script flag.
if ( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ){
      out.write(" dir=\"RTL\" ");
}
      out.write(">\n");


        // Cleared when the user lacks view permission. Together with the page-only flag it decides
        // whether the context is marked invalid, which later replaces the alert body with a
        // privilege warning.
        boolean _v=true;
        boolean popupEnabled = true;

        //process Trigo login
        String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
        // A trigo_login parameter makes the context load itself from the request before the
        // validity check below. It also makes that check keep the current URL for a return
        // forward.
        if(null != trigo_login)
        {
            context.initializeContextFromRequest(request);
        }



        // Forwarding to logon screen if not authenticated
        if ( !context.getSecurityContext().isValid() )
        {
            //save current context

            String previousLinkURL = null;

            // The URI and query string are kept only for page 307 or a trigo_login request;
            // otherwise null is stored, which clears any forward URL set before. Example: /x.jsp
            // with query a=1 stores /x.jsp?a=1.
            if(subMenu == 307 || null != trigo_login)
            {
                previousLinkURL = request.getRequestURI() + "?" + request.getQueryString();
            }
            context.getGUIContext().setJSPForwardURL(previousLinkURL);

      out.write("\n");
 // The buffer is cleared so no markup written so far reaches the client. The request then goes to
 // the URL for page 271, and the method returns before the inner try, so neither its finally nor
 // the pending-forward step runs; only the outer finally does.
 out.clear();pageContext.forward(Tools.getURL( 271 ) + "" ); return; 
        }


        try
        {


          // Registers the page and starts a fresh perf log span. The matching unregisterThread and
          // end calls sit in the inner finally, so every path through the inner try closes them.
          FuzaoThread.registerJSP(context.getPageURL(subMenu));
          ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
          ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(subMenu));

          //check to see if users have access to the page
          String perm = context.getPageId(subMenu) + "__view";
          // The permission name is the page id plus __view, so page id P gives P__view; hasAccess
          // checks the numeric action id looked up for that name.
          int pid = com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(perm);
          boolean access = context.getSecurityContext().hasAccess(pid);
          // Access is forced on when the action name is exactly PAGE_OBJ_TRIGO_ENTERPRISE__view or
          // ends in PANE__view or SERVER__view, whatever hasAccess returned.
          if (com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(pid).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
              com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(pid).endsWith("PANE__view") ||
             com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(pid).endsWith("SERVER__view"))
          {
            access = true;    // hack for enterprise trigo -- disable access check
          }
          /* we don't check the access for below pages. */
          boolean ignoreCheck = ((subMenu == 87) || (subMenu == 272) ||
          	      (subMenu == 222) || (subMenu == 332) ||
          	      (subMenu == 287) || (subMenu == 272)
          	      );
          // Pages on the ignore list pass even without access; any other page without access
          // clears _v.
          if (!ignoreCheck && !access)
          {
            _v = false;
          }

          //check to see whether the current page is Austin only, i.e. should the current user not be allowed to access this page
         boolean austinOnly = ((context.getPageAustinOnlyFlag(subMenu)) && !context.isAustin());

          // Either failure marks the context invalid, except for a page whose id begins with HELP_
          // (indexOf returns 0). The flag is read again before the body and reset there after the
          // warning.
          if (!_v || austinOnly)
          {
            //no access: invalidate the context unless the page is a help page
            if (context.getPageId(subMenu).indexOf("HELP_") != 0)
            {
              context.setValid(false);
            }
          }

          //set to current submenu
          context.getGUIContext().setCurrentSubMenu(subMenu);
        // Read before the audit step, so a user for whom isAustin holds gets this company id in
        // the audit row instead of the user's own company.
        int currentTabId = context.getCompanyId();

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
    String fontStyle = ""; 
 // Only the exact value on changes the font. With the setting absent, the default off leaves
 // fontStyle empty and nothing is added to the popup cell.
 if (Configuration.getValue("GB18030_enabled", "off").equals("on")) { 
    fontStyle = "style=\"font-family:宋体-18030\""; 
 } 
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // The popup script shows the selected option's text in a zero-size hidden popup to measure
      // its scroll width. It then reopens the popup at the event offset with that width; fontStyle
      // is written into its table cell tag.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(fontStyle);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

      // Started here, so the server time reported in the footer script and passed to
      // AustinPerformance covers the work from this point to the footer.
      AustinTimer timer = new AustinTimer();

        String paramLocale = request.getParameter("locale");
        // Empty text and the literal string null both count as no locale, and the current locale
        // is left as it is.
        if (null != paramLocale && !paramLocale.equals("") &&
           !paramLocale.equals("null"))
        {
          String v = "";
          String c = "";
          String l = "";
          // Up to three underscore-separated parts fill v, c and l in order, and missing parts
          // stay empty. Example: en_US gives v=en, c=US and an empty l; a fourth part would be
          // ignored.
          StringTokenizer st = new StringTokenizer(paramLocale, "_");
          if (st.hasMoreTokens())
          {
            v = st.nextToken();
            if (st.hasMoreTokens())
            {
              c = st.nextToken();
              if (st.hasMoreTokens())
              {
                l = st.nextToken();
              }
            }
          }
          // When no close match is found the result is null and the locale stays unchanged.
          Locale loc = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(v, c, l);
          if (loc != null)
          {
            context.getLocaleContext().setLocale(loc);
          }
        }

        /* Log this transaction for audit purposes.
         */
        if ((1 & context.getSecurityContext().getLogFlag()) == 1)
        {
          // Reached only when bit 0 of the log flag is set: a flag of 3 logs, a flag of 2 does
          // not.
          int emplId = context.getSecurityContext().getUserId();
          int companyId;
          /*
            if the user is austin, he is in company context
            if the user is not austin, he is in his own company context
          */
          if (context.isAustin())
          {
            companyId = currentTabId;
          }
          else
          {
            companyId = context.getSecurityContext().getCompanyId();
          }
          // The audit row stores the page number as its action, together with the current time.
          int pageAction = subMenu;

          GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),
                                      new GenSecLogUseractivity(emplId, companyId, pageAction, new Date()));
        }

        /* set index in submenu to be the current index. Note that this information
         * belongs to the current context
         */
        context.getLocalContext().setPage(subMenu);

          // Opens the header span of the perf log. It is closed after the hidden inputs are
          // written, just before the body span starts.
          ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(subMenu));
          /* process the request for display_look */
          if (null != request.getParameter("display_look"))
          {
            // A display_look parameter rebuilds the look before its style sheet and the other
            // header parts are printed below.
            context.getGUIContext().buildLook(request.getParameter("display_look"));
          }

      out.write("\n\n<html ");
if ( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ){
      out.write(" dir=\"RTL\" ");
}
      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle(subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write("\n\n");
      out.print(context.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont());
      out.write("\n\n");

        /* determine the max inactive interval setting */
        int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
        // One sixth of the timeout is the warning window. With the default of 1800 seconds,
        // time_to_warning is 300, the scripts below fire after (1800-300)*1000 = 1500000 ms
        // without a post, and the message says 300/60 = 5 minutes.
        int time_to_warning = max_inactive_interval / 6;

      // When its timer fires, the client script measures the time since the last post. Past the
      // threshold it asks the user and, on confirm, submits reset_session_form; otherwise it
      // reschedules itself for the remaining milliseconds. IE4 uses a hidden iframe form, while
      // other browsers get a small popup window that writes its own form.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval - time_to_warning) * 1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {""+(time_to_warning/60)}) );
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval - time_to_warning) * 1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval - time_to_warning) * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval - time_to_warning) * 1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {""+(time_to_warning/60)}) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval - time_to_warning) * 1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval - time_to_warning) * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval - time_to_warning) * 1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval - time_to_warning) * 1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(UtilBean.getToolbarPos());
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


  StringBuffer buf1 = new StringBuffer();
  StringBuffer buf2 = new StringBuffer();

  // The breadcrumb is built from the current menu upward. buf2 starts with the current page name
  // in bold and unlinked, and each parent found is placed in front of it as a linked cell plus a
  // separator image.
  TopMenu2 menu = context.getMenu(subMenu);
  IColorScheme color_scheme = context.getGUIContext().getColorScheme(menu.getColorSchemeName() );
  buf1.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
  buf2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
  // generate end portion of links (current menu name)
  buf2.append("<b><font color='#111111'>");
  buf2.append(menu.getMainPageName() );
  buf2.append("</font></b></td>");
  // Example: page C under B under root A. In the first pass B has a parent, so its link text is
  // B's main page name. In the second pass A has none, so A's own name is used. buf2 ends as A,
  // separator, B, separator, C.
  while (menu.getParentMenu() != null)
  {
    menu = menu.getParentMenu();
    String menu_link = menu.getName();
    if( null != menu.getParentMenu() )
    {
        menu_link = menu.getMainPageName();
    }
    // Keeping the old buffer and appending it after the new cell is what puts each parent before
    // the names already collected.
    StringBuffer tmpbuf = buf2;
    buf2 = new StringBuffer();
    buf2.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    buf2.append(context.getPageURL(menu.getMainPageId() ) );
    buf2.append("'><b><font color='#111111'>");
    buf2.append(menu_link );
    buf2.append("</font></b></a></td>");
    buf2.append("<td valign='middle'>" + color_scheme.getSeparatorImgTag() + "</td>");
    buf2.append(tmpbuf);
  }
  buf1.append(buf2);
  buf1.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

      // if current page has mylinks, prepare link code for mylinks
      String strlink = null;
      // The bookmark link and the addLink call are written only for pages flagged as addable or
      // bookmarkable; otherwise strlink stays null and nothing goes to the left frame.
      if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu))
      {
        StringBuffer tmpstr = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
        tmpstr.append(context.getPageURL(subMenu));
        //get parameters   
        Enumeration request_params = request.getParameterNames();
        // Names and values are encoded with the request's character encoding, or with UTF-8 when
        // the request has none. Example: parameters a=1 and b=x y give ?a=1&b=x+y; with no
        // parameters the link has no query part.
        String paramEncoding = (null != request.getCharacterEncoding()) ? request.getCharacterEncoding() : "UTF-8";
        if (request_params.hasMoreElements())
        {
            tmpstr.append("?");
            String eName = (String)request_params.nextElement();
            tmpstr.append(URLEncoder.encode(eName, paramEncoding));
            tmpstr.append("=");
            tmpstr.append(URLEncoder.encode(request.getParameter(eName), paramEncoding) );
            while (request_params.hasMoreElements())
            {
              tmpstr.append("&");
              eName = (String)request_params.nextElement();
              tmpstr.append(URLEncoder.encode(eName, paramEncoding));
              tmpstr.append("=");
              tmpstr.append(URLEncoder.encode(request.getParameter(eName), paramEncoding) );
            }
        }
        tmpstr.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        tmpstr.append(context.getPageTitle(subMenu) );
        tmpstr.append("</td></a>");
        strlink = tmpstr.toString();

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(context.getPageId(subMenu));
      // The script walks top.frames[0].frames[0].frames[0] and calls addLink only when each frame
      // and the LastVisitedModule instance exist, so windows outside that frame layout skip it.
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( subMenu);
      out.write("', '");
      // escapeForJS lets the HTML link sit inside the single-quoted script string.
      out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(strlink));
      out.write("');\n           }\n        }\n    }\n");
 }

      // Puts the breadcrumb HTML into the parent window's path_of_active_page element when the
      // parent has one.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(buf1.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
 
         out.println("<input type=hidden name=pageId value='" +
            subMenu + "'>");
         out.println("<input type=hidden name=pageStr value='" +
            context.getPageId(subMenu) + "'>");

          ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(subMenu));
          ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(subMenu));

          // An invalid context shows only the privilege warning instead of the alert. Valid is
          // then set back to true, so the next check of the flag sees it set.
          if (!context.isValid() )
          {
            out.println(context.getGUIContext().getLook().startParagraph(subMenu, context.getMessage(ResourceList.ADMIN_INFO_WARNING) , -1) );
            out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
            out.println(context.getGUIContext().getLook().endParagraph() );
            context.setValid(true);
          }
          else {

      // The smartrenderer object carries two localized script messages. ignoreLengthCheck is true
      // only when the default locale is ja_JP.
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(context.getJavaScriptMessage(1974));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(context.getJavaScriptMessage(9678));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ) ? "true" : "false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      out.print( (Const.DEFAULT_LOCALE.equals("ja_JP") ) ? "true" : "false" );
      out.write(";\n\n</script>\n");
      out.write("\n\n\n");

    // Maps the database value of each alert level to an icon file name.
    HashMap iconLookup = new HashMap();
    iconLookup.put(com.ibm.ccd.common.enums.gen.AlertLevelEnum.ERROR_ENUM.db, "alert_error_icon.gif");
    iconLookup.put(com.ibm.ccd.common.enums.gen.AlertLevelEnum.INFORMATION_ENUM.db, "alert_info_icon.gif");
    iconLookup.put(com.ibm.ccd.common.enums.gen.AlertLevelEnum.SYSTEM_ENUM.db, "alert_system_icon.gif");
    iconLookup.put(com.ibm.ccd.common.enums.gen.AlertLevelEnum.WARNING_ENUM.db, "alert_warning_icon.gif");

    BackLink backback = new BackLink(request);
    // The parsed id is both the lookup key below and the hidden alert_id input carried by the back
    // link registered for this page.
    int alertId = Checks.checkActionableId(request.getParameter("alert_id"));
    BackLink detailLink = backback.addNewLink(Tools.getURL(subMenu),context.getMessage(ResourceList.COMMON_INFO_ALERT_DETAIL),
      "<input type=hidden name=alert_id value=" + alertId + ">");

    int compId = context.getSecurityContext().getEffCmpId();
    try
    {
      // The alert is fetched by the context's company id and the alert id. Its description record
      // comes from the alert's description sub id, and the event name in that record picks the
      // event description. An AustinException prints an error message in place of the table; any
      // other Throwable reaches the inner catch.
      GenEvtActActionables actEvt =
        GenEvtActActionablesTable.getById(ThreadResource.getResourceForCurrentThread().getDBContext(), context.getCompanyId(), alertId);
      GenEvtAldAlertDescription alrtd = GenEvtAldAlertDescriptionTable.getById( ThreadResource.getResourceForCurrentThread().getDBContext(), actEvt.getDescSubId() );
      int eventId = EventXML.getEventId(alrtd.getEventName());
      // getEventId gives -1 for an event name it does not know, which shows the none-available
      // message. Any other value indexes eventDesc to get the message key.
      String value = (eventId == -1) ? context.getMessage(ResourceList.COMMON_INFO_ALERTS_NONE_AVAILABLE) : context.getMessage(ResourceList.getId(EventXML.eventDesc[eventId]));

      // The title is the HTML-escaped alert description, or null when there is none, and the table
      // has two columns.
      TableBean table = new TableBean(request, subMenu, alrtd.getAlertDescription() == null ? null : StringUtils.escapeForHTMLNoPreserve(alrtd.getAlertDescription()),2, null, null, "");

      String group = actEvt.getEventGroupName();
      String dgroup = group;
      // A linear search maps the stored group name to a localized label through the parallel
      // groupsIndex array; with no match the raw name is shown. Example: if group equals
      // groups[2], the label is the message for groupsIndex[2].
      for ( int i = 0; i < EventXML.groups.length; i++ )
        if (group.equals(EventXML.groups[i]))
        {
          dgroup = context.getMessage(ResourceList.getId(EventXML.groupsIndex[i]));
          break;
        }

      // The first row pairs the group label with the alert time, formatted with the user's date
      // settings. The next row holds the captions for the level and description column.
      table.addRow(new String[]{"<b><font size=3>" + dgroup + "</font></b>",
        ThreadResource.getResourceForCurrentThread().getDateContext().formatDateAsUserSpecified(actEvt.getTimeStamp(), true) });

      table.addRow(new String[] {context.getMessage(ResourceList.COMMON_INFO_LEVEL),
        context.getMessage(ResourceList.COMMON_INFO_SYSTEM_DESCRIPTION)});

      String level = null;
      // The stored level is upper-cased before each comparison, so a lower-case level still
      // matches its enum value. Each match picks one image id for getImageString.
      if ( actEvt.getLevel().toUpperCase().equals( com.ibm.ccd.common.enums.gen.AlertLevelEnum.ERROR_ENUM.db ) )
      {
        level = context.getImageString(1547, "center", 0);
      }
      else if ( actEvt.getLevel().toUpperCase().equals( com.ibm.ccd.common.enums.gen.AlertLevelEnum.INFORMATION_ENUM.db ) )
      {
        level = context.getImageString(1548, "center", 0);
      }
      else if ( actEvt.getLevel().toUpperCase().equals( com.ibm.ccd.common.enums.gen.AlertLevelEnum.SYSTEM_ENUM.db ) )
      {
        level = context.getImageString(1543, "center", 0);
      }
      else if ( actEvt.getLevel().toUpperCase().equals( com.ibm.ccd.common.enums.gen.AlertLevelEnum.WARNING_ENUM.db ) )
      {
        level = context.getImageString(1545, "center", 0);
      }

      table.addRow(new String[] {"<center>" + level + "</center>","<b><font>" + value +"</font></b>"});
      // displayCondition renders the stored condition. The event text is HTML-escaped before it
      // goes into the table.
      table.addRow(new String[] {context.getMessage(ResourceList.COMMON_INFO_ALERT_CONDITIONS),
        Alerts.displayCondition(alrtd.getCondition()).toString()});
      table.addRow(new String[] {context.getMessage(ResourceList.COMMON_INFO_EVENT_MESSAGE),StringUtils.escapeForHTMLNoPreserve(actEvt.getText())});
      out.println(table.displayTable());
    }
    catch (com.ibm.ccd.common.error.AustinException ex)
    { out.println(UtilBean.showError(context.getMessage(ResourceList.COMMON_ERROR_RETRIEVING_ALERT), ex)); }

      out.write("\n\n");
      // The back-link table and TableBean's form follow the detail table. After them comes
      // sel_file_form, which posts to the URL for page 323 and carries this page's back link with
      // the alert id.
      out.print(backback.displayBackTable());
      out.write("\n");
      out.print(TableBean.displayForm(request, subMenu));
      out.write("\n\n<form method=post name=sel_file_form action='");
      out.print(Tools.getURL(323));
      out.write("' onsubmit='return true'>\n<input type=hidden name=docstore_selected_path>\n");
      out.print(detailLink.getIntoForm());
      out.write("\n</form>\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n\n");
 
          } // page is allowed
          // Closes the body span whether the alert or the warning was shown.
          ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(subMenu));

      // The footer script starts sPerformance with the client time since initialTime; the server
      // time measured by timer is appended next.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

            try
            {
              // Any error while timing or updating the stats is only printed, so the footer and
              // the closing tags are still written.
              timer.stop();
              out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
              com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, timer.getDiff());
            }
            catch (Throwable e)
            {
              e.printStackTrace();
            }

      out.write("\n// alert(sPerformance);\n</script>\n\n");
      out.println(context.getGUIContext().getLook().displayBottomRow(subMenu));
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
      out.write("\n\n");
      out.write("\n");
        }
        catch (Throwable ex)
        {
          // The default recovery output is a script that sends the top window to the URL for page
          // 71 with the user's locale setting appended. Example: a setting of en_US gives
          // ?locale=en_US; with no setting the value is empty.
          String andBackStr = " ";
          String code = StringUtils.checkString(context.getSecurityContext().getUserSettingValue
                                                (UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
          // "code" is added to the url, as the session has just expired
          andBackStr = "<script language=\"JavaScript\">\n" +
                       "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + code + "\"\n" +
            "</script>\n";

          try
          {
            // AustinExceptions are not written to the jsp.footer log; any other Throwable is
            // logged with a generic message and its stack trace.
            if (!(ex instanceof AustinException))
            {
              // for audit purposes we record it to the log
              Logger errLogger = Logger.getLogger("jsp.footer");
              String logmsg = context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                  new Object[] {"Not an AustinException"});
              errLogger.error(logmsg, ex);
            }

            // When exception_visible is exactly true and isAustin holds, the stack trace is shown
            // through showError instead of the redirect script.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin())
            {
              CharArrayWriter caw = new CharArrayWriter(1000);
              PrintWriter pw = new PrintWriter(caw);
              ex.printStackTrace(pw);
              String x = caw.toString();
              andBackStr = UtilBean.showError(x);
              pw.close();
            }
          }
          catch (Throwable myerr1)
          {
          }
          finally
          {
            out.println(andBackStr);
          }
        }
        finally
        {
          // The order matters. The database context is cleaned up, the page span is ended, a
          // transaction is started and the perf log is dumped, which returns the id used in the
          // profile link; only then is the work committed.
          try
          {
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction(); //make db calls happen in a transaction!
            int perfId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
            try
            {
              // The profile link appears only when the session holds PERF_POPUP. A failure here is
              // logged and does not stop the commit.
              if (context.getSessionContext().getFromSession("PERF_POPUP") != null && popupEnabled)
              {
                    String url = Tools.getURL(227) + "?profile_id=" + perfId;
                    String detail = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>",
                        "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
                    out.println(UtilBean.showResult("Profile info for " + perfId + " ready at " + detail) );
              }
            }
            catch (Throwable myerr3)
            {
	      Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
			new Object[] {"Could not display popup"}), myerr3);
            }
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
          }
          catch (Throwable myerr1)
          {
            // A failure in any step above rolls the transaction back and is logged; the cleanUp in
            // the finally runs either way.
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            myerr1.printStackTrace();
	    Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
			new Object[] {"Performance: rollback"}), myerr1);
         }
          finally
          {
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
          }
          // Runs after all database cleanup and ends the registration made at the start of the
          // page work.
          FuzaoThread.unregisterThread();
        }
        
        // A forward URL set in the GUI context is followed only here, after the commit and cleanup
        // above.
        if (null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet())
        {
          String previousLinkURL = null;
          
          StringBuffer valParamStr1 = new StringBuffer("");

          HashMap forwardParams =  context.getGUIContext().getJSPForwardParams();
          if (null != forwardParams && forwardParams.size() > 0 )
          { 
            // Keys and values are joined without encoding, with ? before the first pair and &
            // before the rest. Example: entries a=1 and b=2 give ?a=1&b=2, in the map's iteration
            // order.
            boolean isfirst = true;
            Set jspparameters = forwardParams.entrySet();
            for(Iterator iterator = jspparameters.iterator(); iterator.hasNext();) 
            {
              Map.Entry key_val = (Map.Entry)iterator.next(); 
              String key = (String)key_val.getKey();
              String val = (String)key_val.getValue();
              
              if(isfirst)
              {
                valParamStr1.append("?"+key+"="+val+"");
                isfirst = false;
              }
              else
              {
                valParamStr1.append("&"+key+"="+val+"");
              }
            }
          }
          
          // The query text is turned into UTF-8 bytes, and each byte is read back as one
          // ISO-8859-1 character before being added to the stored URL. With no forward parameters
          // the stored URL is used as it is.
          previousLinkURL = context.getGUIContext().getJSPForwardURL() + new String(valParamStr1.toString().getBytes("UTF-8"),"ISO8859-1");
          
          //clear forwarding
          context.getGUIContext().setJSPForwardURL(null);

 // The stored forward URL has just been cleared in the context. The buffered page output is
 // dropped, and the request goes to the URL built above.
 out.clear();pageContext.forward(previousLinkURL); return; 
        }

      out.write("\n");
      out.write("\n");
      out.write("\n");
        } catch ( Throwable t ) {
            // Buffered output is discarded so that error handling starts from an empty buffer;
            // output that has already been flushed cannot be taken back.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException((Throwable)t);
        } finally {

  while ( !_jsptags_stack.empty() ) ((Tag)_jsptags_stack.pop()).release();

            // Releases the page context obtained at the top on every exit, the early forwards
            // included.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
