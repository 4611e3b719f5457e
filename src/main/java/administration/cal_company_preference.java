/*
 * Serves a page, fixed to submenu 314, that shows the company's calendar event preference as
 * grouped checkboxes and stores a new selection when the form is posted. The one service method
 * first checks the security context and forwards to another page if it is not valid. Otherwise it
 * checks page access, logs user activity, writes the header with its session-timeout and
 * breadcrumb scripts, and then shows either an access warning or the save result followed by the
 * form. The save runs before the stored preference is read back, so the checkboxes reflect what
 * was just stored. A finally block records performance data in its own transaction and unregisters
 * the thread, and a pending forward URL on the GUI context is followed last.
 */
package administration;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.EventXML;
import com.ibm.ccd.common.event.EventsCalendar;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.ButtonList;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * Its only work happens per request in the service method; the static fields are shared by every
 * request this instance handles.
 */
public class cal_company_preference extends HttpJspBase {


/**
 * Page number passed to every context lookup on this page: menu, title, page id, URL, access
 * check, activity log, performance log and the form action.
 */
static int subMenu = 314;

    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/cal_company_preference.jsp#1 $";
    static final String cvsTagName = "$Name:  $";
    /**
     * Static flag read under double-checked locking, so the init step runs once even if requests
     * arrive at the same time.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the one-time initialisation only sets the flag.
     */
    public final void _jspx_init()
        throws JspException {
    }

    /**
     * Wraps the whole page in an outer catch that hands any Throwable to the page context's
     * exception handling, and a finally that releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

  JspFactory _jspxFactory = null;
  PageContext pc = null;
  JspWriter out = null;

  try {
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
    // Standard page-context setup: no error page, session required, an 8192-character output
    // buffer and autoflush on.
    pc = _jspxFactory.getPageContext(this, request, response,
                      "", true, 8192, true);
    pc.getServletContext();
    pc.getServletConfig();
    pc.getSession();
    out = pc.getOut();

    out.write("\n\n\n\n\n\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n");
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

  // Replaces the content type set above with the charset from Const.CHARSET_VALUE, the same value
  // used in the meta tag and in URL encoding further down.
  response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

    out.write("\n\n");
out.write("\n\n");

  // Runs before the context is fetched, so the context read on the next line belongs to this
  // request.
  HTTPUtils.setRequestCtxToCurrent((HttpServletRequest)request);
  AustinContext context = AustinContext.getCurrentContext();

    out.write("\n\n");
out.write("<html ");

		// For bidi locales the html element gets dir="RTL", so the page lays out right to left.
		if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()))
		{
    out.write(" dir=\"RTL\" ");
		}

    out.write(">\n");

// Local switch that the finally block checks before it offers the performance popup; set to 1
// here, so only the session's PERF_POPUP value decides.
int		enable_performance	= 1;

 // When trigo_login is present, the context is rebuilt from this request before validity is
 // tested.
 String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
    if (null != trigo_login)
    {	
		context.initializeContextFromRequest((HttpServletRequest)request);
	}
    
    if (!context.getSecurityContext().isValid())
    {
      // Because subMenu is 314 and not 307, the current URI and query string are kept for later
      // only when trigo_login was given; otherwise the stored forward URL is null.
      String jspForwardURL = (subMenu == 307 ||
                              trigo_login != null ? request.getRequestURI() +
                              "?" + request.getQueryString() : null);
      context.getGUIContext().setJSPForwardURL(jspForwardURL);
      
    out.write("\n");

        // Buffered output is dropped so the forward starts from an empty response.
        out.clear();
        pc.forward(Tools.getURL(271) + "");
    }
    else
    {
      try
      {
        // Pairs with unregisterThread in the finally block, which runs whether the page succeeds
        // or fails.
        FuzaoThread.registerJSP(context.getPageURL(subMenu));
        // The performance log is reset and a "Page::" span is opened; the finally block closes
        // that span and dumps the log.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(subMenu));
      
        // The view action id is built from the page id plus "__view", and access is checked
        // against that id.
        int obj_act_id = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
        boolean pageHavePriviledge = context.getSecurityContext().hasAccess(obj_act_id);
        // Actions named PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or SERVER__view,
        // count as granted whatever hasAccess returned.
        if ((ObjectActionInfo.getObjectActionName(obj_act_id)).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
			|| (ObjectActionInfo.getObjectActionName(obj_act_id)).endsWith("PANE__view")
			|| (ObjectActionInfo.getObjectActionName(obj_act_id)).endsWith("SERVER__view"))
		{
			pageHavePriviledge = true; 
        }
      
        // Access is denied only when subMenu is none of the listed numbers and privilege is
        // missing; with subMenu fixed at 314 no number matches, so this equals
        // !pageHavePriviledge.
        boolean accessDenied = (subMenu != 87 &&
                                subMenu != 272 &&
                                !pageHavePriviledge &&
                                subMenu != 222 &&
                                subMenu != 332 &&
                                subMenu != 287 &&
                                subMenu != 272);
       
        // Set when the page is flagged Austin-only and the current context is not Austin.
        boolean austinOnly = (context.getPageAustinOnlyFlag(subMenu) && !context.isAustin());
        
        // Mark the context invalid when access is denied,
        // unless a help page is requested.
        if (
        (accessDenied || austinOnly) &&
        context.getPageId(subMenu).indexOf("HELP_") != 0) { 
          // Nothing stops here; the body later sees the invalid flag and writes a warning in place
          // of the form.
          context.setValid(false);
        }
      
        context.getGUIContext().setCurrentSubMenu(subMenu);
        // Used below as the company id for the activity log when the context is Austin.
        int companyId = context.getCompanyId();
      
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
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
out.write("\n");
out.write("\n");

//initialize variables START
String fontStyle = "";
//initialize variables END

	if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
    	fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"" ;
	}

    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// The show() script writes the selected option's text into a popup. It measures the text width
// with a hidden first popup, then shows a second popup at the event offset; with no selection
// (index -1) the popup holds an empty cell.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
 out.print(fontStyle); 
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    Locale selectedLocale;
    // Read after stop() near the end of the body, where its getDiff value is printed as the server
    // time and passed to AustinPerformance.
    AustinTimer perTimer = new AustinTimer();
    // The locale parameter is ignored when missing, empty or the literal "null".
    String locale = (String) request.getParameter("locale");
    // if a locale is passed, switch the display locale to the closest match
    if(null != locale && !locale.equals("") && !locale.equals("null"))
    {
      
      String country = "";
      String language = "";
      String variant = "";
      // Splits on underscores into at most language, country and variant; for example "en_US"
      // gives language "en", country "US" and variant "", and any fourth token is ignored.
      StringTokenizer stk = new StringTokenizer(locale, "_");
      if(stk.hasMoreTokens()) {
        language = (String) stk.nextToken();
        if(stk.hasMoreTokens()) {
          country = (String) stk.nextToken();
          if (stk.hasMoreTokens()) {
            variant = (String) stk.nextToken();
          }
        } //end of if(stk.hasMoreTokens())
      } //end of if(stk.hasMoreTokens())

      // Only a non-null match changes the context locale; an unmatched value keeps the current
      // locale.
      selectedLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay (language, country, variant);
      
    	if(selectedLocale != null) {
           context.getLocaleContext().setLocale(selectedLocale);
        }
    } //end of if(null != locale && !locale.equals(""))

    // Bit 0 of the log flag enables activity logging: a flag of 3 gives 3 & 1 = 1 and logs, a flag
    // of 2 gives 0 and does not.
    if ((1 & context.getSecurityContext().getLogFlag()) == 1) {
      int userId = context.getSecurityContext().getUserId();
      // Austin users are logged under the context's company id; all others under the security
      // context's company id.
      int company_id = context.isAustin()?companyId:context.getSecurityContext().getCompanyId();

      GenSecLogUseractivityTable.insert(
        ThreadResource.getResourceForCurrentThread().getDBContext(),
        new GenSecLogUseractivity(userId, company_id,
                                  subMenu, new Date()));
    }

    context.getLocalContext().setPage(subMenu);
    // Opens the header span of the performance log; it is closed just before the body span opens.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(subMenu));

    if ((request.getParameter("display_look")) != null)
    {
      // A display_look parameter rebuilds the GUI look before the header styles are printed from
      // it.
      context.getGUIContext().buildLook(request.getParameter("display_look"));
    }

    out.write("\n\n");
out.write("<html ");

		if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()))
		{
    out.write(" dir=\"RTL\" ");
		}

    out.write(">\n");
out.write("<head>\n");
out.write("<title>");
out.print(Tools.displayTitle(subMenu));
out.write("</title>\n");
out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE );
out.write("\">\n\n");
out.print(UtilBean.getHeadFont());
out.write("\n");
out.write("<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n");
out.write("<script>\n");
out.write("function nyi() { alert('not yet implemented');}\n");
out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
out.write("Menu.prototype.showTimeout = 250;\n");
out.write("Menu.prototype.closeTimeout = 250;\n ");
out.write("\n");
out.write("Menu.prototype.__original_destroy = Menu.prototype.destroy;\n");
out.write("\n");
out.write("Menu.prototype.destroy = function () {\n");
out.write("     try {\n");
out.write("      this.__original_destroy();\n");
out.write("     } catch(e) { // ignore any exception that might bethrown\n");
out.write("     }\n");
out.write(" };\n");
out.write("</script>\n");
out.write("\n\n");
out.write("\n");
out.write("\n");
out.print(context.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print(UtilBean.getAppFont());
out.write("\n\n");

// Session length in seconds, defaulting to 1800 when the configuration value is missing or not a
// number.
int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
// Warning lead time of one sixth of the session; with the default 1800 this is 300 seconds, so the
// script timers below fire at (1800 - 300) * 1000 = 1500000 ms and the message gets 300 / 60 = 5.
int warnInterval = maxInactiveInterval / 6;

    out.write("\n");
out.write("<script language=\"JavaScript\">\n");
out.write("\n");
out.write("\n");
out.write("    setLastPostTime();\n");
out.write("    \n");
out.write("    if (parent){\n");
out.write("            parent.top.lastPostTime = (new Date()).valueOf();\n");
out.write("        }//This will take care of any child and parent frame timer issues.\n");
out.write("    if (opener){\n");
out.write("            opener.top.lastPostTime = (new Date()).valueOf();\n");
out.write("        }// This will take care of the scenario where current window is opened as a popup \n");
out.write("    \n");
out.write("    function resetTrigoSessionIE4()\n");
out.write("    {\n");
// The client checks how long ago the last post was; if the threshold is reached it asks the user
// and submits the hidden reset form, otherwise it re-arms the timer for the remaining time.
out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
out.write("        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - warnInterval) * 1000);
out.write(")\n");
out.write("        {\n");
out.write("            if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(warnInterval/60)+""} ));
out.write("\"))\n");
out.write("            {\n");
out.write("                var f = document.reset_session_form;\n");
out.write("                f.submit();\n");
out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - warnInterval) * 1000);
out.write(");\n");
out.write("            }\n");
out.write("        }\n");
out.write("        else\n");
out.write("        {\n");
out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - warnInterval) * 1000);
out.write("-timeSinceLastPost);\n");
out.write("        }\n");
out.write("    }\n");
out.write("\n");
// For non-IE4 browsers the confirm runs inside a small popup window that holds its own reset form
// and re-arms the opener's timer after submitting.
out.write("    function resetTrigoSessionPopup(a) {\n");
out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
out.write("        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - warnInterval) * 1000);
out.write(")\n");
out.write("        {\n");
out.write("            h = 100;\n");
out.write("            w = 100;\n");
out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
out.write("\n");
out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
out.write("            reset_session_window.document.writeln('<html><body>');\n");
out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(warnInterval/60)+""} ));
out.write("\"))');\n");
out.write("            reset_session_window.document.writeln('    {');\n");
out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - warnInterval) * 1000);
out.write(");');\n");
out.write("            reset_session_window.document.writeln('    }');\n");
out.write("            reset_session_window.document.writeln('<\\/script>');\n");
out.write("            reset_session_window.document.writeln('</body></html>');\n");
out.write("            reset_session_window.close();\n");
out.write("        }\n");
out.write("        else\n");
out.write("        {\n");
out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - warnInterval) * 1000);
out.write("-timeSinceLastPost);\n");
out.write("        }\n");
out.write("    }\n");
out.write("\n");
// IE4 gets a hidden iframe as the reset form's target, so submitting it does not replace the page.
out.write("    if (IE4)\n");
out.write("    {\n");
out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - warnInterval) * 1000);
out.write(");\n");
out.write("    }\n");
out.write("    else\n");
out.write("    {\n");
out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - warnInterval) * 1000);
out.write(");\n");
out.write("    }\n");
out.write("</script>\n");
out.write("\n");
out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
out.write("\n");
out.print(UtilBean.getToolbarPos());
out.write("\n\n");
out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
out.write("<style type=\"text/css\">\n");
out.write(".coolButton {width: 20; height: 20; margin: 1px;}\n");
out.write("</style>\n");
out.write("\n");
out.write("</head>\n");
out.write("\n");
out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

StringBuffer html = new StringBuffer();
StringBuffer li = new StringBuffer();
// The menu node for this page is the start of the breadcrumb walk below; its color scheme supplies
// the separator image.
TopMenu2 mi2 = context.getMenu(subMenu);
IColorScheme is = context.getGUIContext().getColorScheme(mi2.getColorSchemeName());
html.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
// The current page's own cell is plain bold text, not a link, and takes the remaining width.
li.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
li.append("<b><font color='#111111'>");
li.append(mi2.getMainPageName());
li.append("</font></b></td>");
// Prepend one breadcrumb cell per parent menu
while (mi2.getParentMenu() != null) {
    mi2 = mi2.getParentMenu();
    String text = (mi2.getParentMenu() == null) ? mi2.getName() : mi2.getMainPageName();
    StringBuffer prevLi = li;
    li = new StringBuffer();
    li.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    li.append(context.getPageURL(mi2.getMainPageId()));
    li.append("'><b><font color='#111111'>");
    li.append(text);
    li.append("</font></b></a></td>");
    li.append("<td valign='middle'>" + is.getSeparatorImgTag() + "</td>");
    li.append(prevLi);
}
html.append(li);
html.append("</tr></table>");

    // Every later body element is written into this content div.
    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
    out.write("<script language='JavaScript'>\n");
    out.write("\nvar page_bookmark_mylinks_extra = '';\n");
    out.write("var page_bookmark_mylinks_title = '';\n");
    out.write("var page_bookmark_mylinks_submenu_id = '';\n");
    out.write("var page_bookmark_mylinks_groupid = '';\n");

    // The bookmark link is built only when the page is flagged addable or bookmarkable; otherwise
    // the bookmark variables stay empty strings.
    if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu))
    {
      StringBuffer bookmarklink = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
      bookmarklink.append(context.getPageURL(subMenu));
      boolean first = true;
      // The current request's parameters are appended URL-encoded; with a=1 and b=2 the first gets
      // "?", then "&" separates them, giving "?a=1&b=2". A null parameter value is encoded as an
      // empty string.
      for (Enumeration paramNames = request.getParameterNames(); paramNames.hasMoreElements();)
      {
        if (first)
        {
          bookmarklink.append("?");
          first = false;
        }
        String paramName = (String) paramNames.nextElement();
        bookmarklink.append(URLEncoder.encode(paramName, Const.CHARSET_VALUE));
        bookmarklink.append("=");
        bookmarklink.append(URLEncoder.encode(StringUtils.checkString(request.getParameter(paramName), ""), Const.CHARSET_VALUE));
        if (paramNames.hasMoreElements())
          bookmarklink.append("&");
      }
      
      bookmarklink.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
      bookmarklink.append(context.getPageTitle(subMenu));
      bookmarklink.append("</td></a>");
      
      String bookmarlinkStr = bookmarklink.toString();
      
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(context.getPageId(subMenu));
      out.write("';\n");
      // The script walks three levels of frames, checking each for null, so a page shown outside
      // the expected frameset simply skips adding the link.
      out.write("   var trigoframe = top.frames[0];\n");
      out.write("    if (trigoframe != null)\n");
      out.write("    {\n");
      out.write("        var contentframe = trigoframe.frames[0];\n");
      out.write("        if (contentframe != null)\n");
      out.write("        {\n");
      out.write("           var leftfrm = contentframe.frames[0];\n");
      out.write("           if (leftfrm != null\n");
      out.write("               && leftfrm.LastVisitedModule != null\n");
      out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
      out.write("           {\n");
      out.write("               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      // The link markup is escaped for JavaScript because it is placed inside a single-quoted
      // script string.
      out.print(StringUtils.escapeForJS(bookmarlinkStr));
      out.write("');\n");
      out.write("           }\n");
      out.write("        }\n");
      out.write("    }\n");

    }

    out.write("\n");
    out.write("\nif (window.parent)\n");
    out.write("{\n");
    out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
    out.write("    {\n");
    // The breadcrumb table is written into the parent window's path_of_active_page element, when
    // that element exists.
    out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print(html.toString());
    out.write("\";\n");
    out.write("    }\n");
    out.write("}\n");
    out.write("\n");
    out.write("</script>\n\n");

    // These hidden inputs come before the form and carry the numeric page id and the page id
    // string.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
   	out.println("<input type=hidden name=pageStr value='" + context.getPageId(subMenu) + "'>");

    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(subMenu));
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(subMenu));
 
    // The access checks above set this flag. A denied request sees a warning in place of the form,
    // and the flag is set back to valid after the warning is written.
    if (!context.isValid())
    {
      out.println(context.getGUIContext().getLook().startParagraph(subMenu,context.getMessage(ResourceList.ADMIN_INFO_WARNING),-1));
      out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
      out.println(context.getGUIContext().getLook().endParagraph());
      context.setValid(true);
    }
    else
    {
    // Client-side messages and flags used by shared scripts: two message texts, whether the user
    // is in a bidi region, and whether length checks are skipped when the default locale is ja_JP.
    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    out.print(context.getJavaScriptMessage(1974));
    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out.print(context.getJavaScriptMessage(9678));
    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())?"true":"false");
    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
    out.write(";\n\n</script>\n");
// The submit button further down calls submitSelection, which posts the form to this same page.
out.write("\n\n<script language='JavaScript'>\n    function submitSelection() {\n\n        var f = document.calendar_cmp_pref_form;\n        f.submit();\n\n    }\n\n</script>\n\n");

      // The hidden doit field in the form below always posts "submit_pref", so every form
      // submission saves, while the first visit only renders.
      if ("submit_pref".equals(StringUtils.checkString(request.getParameter("doit"))))
      {
        ArrayList submittedEvents = new ArrayList();

        // Each group's checkboxes are named by its abbreviation plus "_events", matching the names
        // the render loop writes, so checked values from all groups end up in one list.
        for (int i=0; i < EventXML.groups.length; i++)
        {
          String[] events = request.getParameterValues(EventXML.groupsAbbr[i] + "_events");
          if (events != null)
          {
            for (int j=0; j < events.length; j++)
            {
              submittedEvents.add(events[j]);
            }
          }
        }

        // Copied into a String array because setCompanyPreference takes an array; when nothing is
        // checked the array is empty.
        String[] selectedEvents = new String[submittedEvents.size()];
        for (int i=0; i < submittedEvents.size(); i++)
        {
          selectedEvents[i] = (String) submittedEvents.get(i);
        }
        try
        {
          // The save runs in a transaction: it is committed on success, and on an AustinException
          // it is rolled back and an error message is shown in place of the success message.
          ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
          EventsCalendar evModel = new EventsCalendar(subMenu);
          evModel.setCompanyPreference(selectedEvents);
          ThreadResource.getResourceForCurrentThread().getDBContext().commit();
          out.println(UtilBean.showResult(context.getMessage(ResourceList.COMMON_INFO_EVENTS_SELECTION_SAVED)));
        }
        catch(AustinException e)
        {
          ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
          out.println(UtilBean.showError(context.getMessage(ResourceList.COMMON_ERROR_PROBLEM_SELECTING_EVENTS)));
        }
      }
    
      out.write("\n\n<form method=post name=calendar_cmp_pref_form action=\"");
      out.print(Tools.getURL(subMenu));
      out.write("\">\n");
      out.print(context.getGUIContext().getLook().startParagraph(subMenu,context.getMessage(ResourceList.COMMON_INFO_SELECT_EVENT_TYPES),-1));
      out.write("\n\n");

      // Read after any save above, so the rendered state matches what was just stored.
      EventsCalendar evModel = new EventsCalendar(subMenu);
      ArrayList company_pref_events = evModel.getCompanyPreference();
      // The stored event names go into a set so each event's checked state is a single lookup.
      HashSet companyPrefSet = new HashSet();
      for (int i=0; i < company_pref_events.size(); i++)
      {
        companyPrefSet.add(company_pref_events.get(i));
      }

      for (int i=0; i < EventXML.groups.length; i++)
      {
        // start stays true until the first shown event of the group, so a group with no shown
        // events writes no header, table or closing tag.
        boolean start = true;
        int cnt = 0;

        for(int c=0; c < EventXML.eventGroup.length; c++)
        {
          // An event is shown when it belongs to this group and is not in
          // EventsCalendar.non_fired_events.
          if (EventXML.eventGroup[c].equals(EventXML.groups[i]) &&
              (!EventsCalendar.non_fired_events.contains(EventXML.eventName[c])) &&
              EventXML.groups[i] != context.getMessage(ResourceList.WORKFLOW_INFO_WORKFLOW))
          {

            if (start)
            {
              // A select-all checkbox named after the group's "_events" field is written only for
              // the five group indexes tested here; any other group gets its table without one.
              if ("EVENT_GROUP_INFO_IMPORT".equals(EventXML.groupsIndex[i]))
                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + context.getMessage(ResourceList.COMMON_INFO_SELECT_ALL_IMPORT_EVENTS) + "</b>",
                			EventXML.groupsAbbr[i] + "_events"));
              else if ("EVENT_GROUP_INFO_EXPORT".equals(EventXML.groupsIndex[i]))
                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + context.getMessage(ResourceList.COMMON_INFO_SELECT_ALL_EXPORT_EVENTS) + "</b>",
                			EventXML.groupsAbbr[i] + "_events"));
              else if ("EVENT_GROUP_INFO_PRODUCT_MANAGER".equals(EventXML.groupsIndex[i]))
                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + context.getMessage(ResourceList.COMMON_INFO_SELECT_ALL_PRODUCT_MANAGER_EVENTS) + "</b>",
                			EventXML.groupsAbbr[i] + "_events"));
              else if ("EVENT_GROUP_INFO_WORKFLOW".equals(EventXML.groupsIndex[i]))
                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + context.getMessage(ResourceList.COMMON_INFO_SELECT_ALL_WORKFLOW_EVENTS) + "</b>",
                			EventXML.groupsAbbr[i] + "_events"));
              else if ("EVENT_GROUP_INFO_UTIL".equals(EventXML.groupsIndex[i]))
                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + context.getMessage(ResourceList.COMMON_INFO_SELECT_ALL_UTIL_EVENTS) + "</b>",
                			EventXML.groupsAbbr[i] + "_events"));

              out.println("<br>");
              out.println("<table cellpadding=0 cellspacing=0 border=0><tr><td colspan='4'><hr></td></tr>");
              start = false;
            }
            // Two checkboxes per row: an even count opens a <tr> and an odd count closes it, so
            // events 0 and 1 share a row, and 2 and 3 the next.
            if ((cnt % 2) == 0)
              out.println("<tr>");

            // Events in the stored preference are written pre-checked; each description comes from
            // the message whose id is looked up from the event's description key.
            if (companyPrefSet.contains(EventXML.eventName[c]))
            {
              out.println("<td bgcolor='#c4c4c4'><input type=checkbox name=" + EventXML.groupsAbbr[i] + "_events value=" + EventXML.eventName[c] + " checked></td><td bgcolor='#c4c4c4' width=240>&nbsp;" + context.getMessage(ResourceList.getId(EventXML.eventDesc[c])) + "</td>");
            }
            else
            {
              out.println("<td bgcolor='#c4c4c4'><input type=checkbox name=" + EventXML.groupsAbbr[i] + "_events value=" + EventXML.eventName[c] + "></td><td bgcolor='#c4c4c4' width=240>&nbsp;" + context.getMessage(ResourceList.getId(EventXML.eventDesc[c])) + "</td>");
            }

            if ((cnt % 2) == 1)
              out.println("</tr>");
            cnt++;
          }
        }

        // Closes the table only for groups that opened one.
        if (!start)
        {
          out.println("</table><br>");
        }
      }

    out.write("\n<input type=hidden name=doit value='submit_pref'>\n");

      out.print(context.getGUIContext().getLook().endParagraph());
    
    out.write("\n<br>\n\n");
ButtonList scrollButtonList = new ButtonList();

// The submit button runs submitSelection and returns false, so the script posts the form and the
// button's default action does not also run.
scrollButtonList.addButton(UtilBean.getSubmitButtonJS(context.getImage(1591), "onclick='submitSelection();return false'", true, null));
       
out.println(context.getGUIContext().getLook().getScroller(subMenu,scrollButtonList));

out.println(scrollButtonList.toString());
    out.write("\n\n");out.write("\n");out.write("\n");out.write("\n");out.write("\n<!-- start footer -->\n\n");
    }

    // Closes the body span opened after the header, on both the warning and the form path.
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(subMenu));

    // The client time is measured from initialTime, set in a script near the top of the page.
    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

  try
  {
   	// Any Throwable from timing or the performance update is printed and swallowed, so the rest of
   	// the page is still written.
   	perTimer.stop();
    out.println("sPerformance += \"[Server (ms): " + perTimer.getDiff() + "]\";");
	AustinPerformance.update(subMenu, perTimer.getDiff());
  } catch (Throwable e) {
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
out.write("\n");
out.write("\n\n");
out.write("\n");

      }
      catch (Throwable ex1) 
      {
          // retrieve the default_instance from user preference
          String default_instance = StringUtils.checkString((context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE")), "");        
          String url = "<script language=\"JavaScript\">\n"
              + "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + default_instance + "\"\n"
              + "</script>\n";
 
          try
          {
              // Initialize logger
              Logger logger = Logger.getLogger("jsp.footer");
              
              // Only non-AustinException failures are logged here.
              if (!(ex1 instanceof AustinException))
              {
                  // Log the exception
                  logger.error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), ex1);
              }

              // If exceptions are visible for Austin users, display the stack trace
              if ("true".equals(Configuration.getValue("exception_visible","")) && context.isAustin()) 
              {
                  CharArrayWriter debugWriter = new CharArrayWriter(1000);                      
                  PrintWriter pw = new PrintWriter(debugWriter);
                  ex1.printStackTrace(pw);                      
                  url = UtilBean.showError(debugWriter.toString());
                  pw.close();
              }            
          }
          catch(Throwable t)
          {          
          }
          finally
          {
              out.println(url);  
          }
      }
      finally
      {
                        try
                        {

                          // The page's DB context is cleaned up and the "Page::" span closed
                          // before the performance log is dumped.
                          ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                          ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));
                          
                          
                          // The dump runs in its own transaction; dump returns the profile id used
                          // in the popup link.
                          ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                          int perf_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                          try {
                            // A profile link is shown only when the session has PERF_POPUP and
                            // enable_performance is 1; a failure here is logged and does not stop
                            // the commit.
                            if (context.getSessionContext().getFromSession("PERF_POPUP") != null && enable_performance == 1)
                            {
                              String profile_url = Tools.getURL(227) + "?profile_id=" + perf_id;
                              String popupwin = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profile_url + "'); return false;\"", false, null);
                              out.println(UtilBean.showResult("Profile info for " + perf_id + " ready at " + popupwin));
                            }
                          } catch (Throwable e) {
                              Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), e);                            
                          }
                          
                          ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                        }
                        catch(Throwable ex)
                        {
                          // A failure anywhere in the performance step rolls back its transaction,
                          // and cleanUp then runs in every case.
                          ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                            ex.printStackTrace();                    
                          Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), ex);                            
                        }
                        finally
                        {
                          ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                        }
        
        // Runs after the cleanup on every path through the try, matching the registerJSP call at
        // the start.
        FuzaoThread.unregisterThread();
      }
        // A forward URL set on the GUI context during the page is followed here, after cleanup,
        // using its stored parameters.
        String jspForwardUrl = null;
        if (context!=null && context.getGUIContext()!=null && context.getGUIContext().isJSPForwardSet()) {
            jspForwardUrl = context.getGUIContext().getJSPForwardURL();

            StringBuffer queryString = new StringBuffer("");            
            HashMap params = context.getGUIContext().getJSPForwardParams();
            
            // num tracks position, so the first pair gets "?" and later pairs "&"; with x=1 and
            // y=2 this gives "?x=1&y=2", in the map's iteration order.
            int num = 0;
            if ( null != params && params.size() > 0 )
            {
              for (Iterator ite = params.entrySet().iterator(); ite.hasNext();)
              {
	            Map.Entry e =(Map.Entry) ite.next();
	            String key = (String) e.getKey();
	          	String val = (String)e.getValue();	          	
	          	
	            if ( num == 0){ 
		            queryString.append ("?"+key+"="+ val+"");
	            }
	            else{ 
		            queryString.append("&"+ key + "="+ val+"");
	            }
	            num+=1;
	          }//end of loop()

            }//end of "if (null != param && param.size() > 0)"

            
            // The query is appended only when it has content. Its UTF-8 bytes are turned into one
            // char per byte, so a two-byte UTF-8 character becomes two chars in the forward URL.
            if (queryString.toString().getBytes("UTF-8") != null && queryString.toString().getBytes("UTF-8").length > 0) 
              jspForwardUrl = jspForwardUrl + new String(queryString.toString().getBytes("UTF-8"), "ISO8859-1");
            
            // The forward URL is cleared on the context before forwarding, so it is not followed
            // again.
            context.getGUIContext().setJSPForwardURL(null);

            out.clear();
            pc.forward(jspForwardUrl);
        } else {
    out.write("\n");
out.write("\n");
out.write("\n");
        }
    }
   } catch (Throwable t) {
     // Buffered output is discarded before the page context handles the exception.
     if (out != null && out.getBufferSize() != 0) {
       out.clearBuffer();
     }
     if (pc != null) {
       pc.handlePageException(t);
     }
   }
  } finally {
    // The page context is released on every exit, but only when the factory was obtained.
    if (_jspxFactory != null) {
      _jspxFactory.releasePageContext(pc);
    }
  }
}
}
