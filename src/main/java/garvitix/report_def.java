/*
 * Serves a page that walks the user through creating a report, then stores the new report in the
 * database. It first binds the request to the current AustinContext. It forwards away when the
 * security context is invalid, and marks the context invalid when the page's view right or
 * Austin-only flag denies access. It then writes the HTML head, session-timeout scripts, a
 * breadcrumb and an optional bookmark link. In the body, a SelectBeanManager runs three steps:
 * report type script, report name and distribution. When all steps are done, a
 * GenRptRpiReportInstance is built and inserted inside a transaction. Cleanup finally blocks close
 * the performance log, release DB resources and may forward to a URL stored in the GUI context.
 */
package garvitix;

import com.ibm.ccd.common.austinBeans.InputParamsDocBean;
import com.ibm.ccd.common.austinBeans.ScriptBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenRptRpiReportInstance;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectDistribution;
import com.ibm.ccd.common.selectBeans.SelectScript;
import com.ibm.ccd.common.selectBeans.SelectTextFieldBean;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Distribution;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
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
 * Page servlet bound to menu entry subMenu; all per-request work is in _jspService, and the static
 * fields hold page identity and a one-time init flag.
 */
public class report_def
    extends HttpJspBase
{
    /**
     * Page number used for every context lookup on this page: its URL, page id, access right,
     * Austin-only flag, activity log row, perf log labels and the stored menu. Being static, it is
     * shared by all instances.
     */
    static int subMenu = 309;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/garvitix/report_def.jsp#1 $";
    static final String cvsTagName = "$Name:  $";
    /**
     * Set to true after the first request has run _jspx_init, so later requests skip the
     * synchronized block.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty, so the init guard in _jspService only records that the first call happened.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    public report_def()
    {
    }

    /**
     * Handles one request. Output is buffered, which lets the two forward paths call out.clear()
     * and drop what was already written.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        report_def _jspx_page = this;
        PageContext _jspx_page_context = null;

        Stack _jspx_dependants = new Stack();
        try
        {
            // Double-checked test: the outer check avoids locking on every request, and the inner
            // check stops two first requests from both running the init.
            if (_jspx_inited == false)
            {
                synchronized (this)
                {
                    if (_jspx_inited == false)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Only a first value; the content type is set again further down with
            // Const.CHARSET_VALUE, and that later call wins because nothing has been committed
            // yet.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are: no error page URL, a session is required, an 8192-byte buffer and
            // auto flush. The forward calls need that buffer not to have been flushed yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();


            // Writes like this one only emit whitespace between markup sections and do not change
            // the page's structure.
            out.write("\n\n\n\n\n\n\n");
            out.write("\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n");
            out.write("\n\n\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n\n\n");
            out.write("\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n");
            response.setContentType("text/html; charset=" +
                Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");

	// The request must be bound first so that getCurrentContext returns the context for this
	// request.
	HTTPUtils.setRequestCtxToCurrent(request);
    AustinContext ctx = AustinContext.getCurrentContext();
	
            out.write("\n\n<html ");

	// Right-to-left locales get dir="RTL" on the html element; the same test is repeated for the
	// second html tag and for isBidiUser in the script.
	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
	{
            out.write(" dir=\"RTL\" ");

	}
	
            out.write(">\n");


	// Always true here; it gates the page-profile link written in the cleanup finally block,
	// together with the PERF_POPUP session entry.
	boolean showProfile = true;
	
        // A trigo_login parameter makes the context initialize itself from the request before
        // validity is tested. As a result, a login request can produce a valid security context
        // during this same call.
        String trigologgedIn = StringUtils.checkString(request.getParameter("trigo_login"), null);
        if (null != trigologgedIn)
        {
			// Before validating the context, Initialize the context from request parameters...
			ctx.initializeContextFromRequest(request);
        }

        // With an invalid security context the page forwards away at once, and none of the access,
        // logging or body code runs.
        if (!ctx.getSecurityContext().isValid())
        {
                String protectedTrigoUrl = null;
                // The return URL is stored only when subMenu is 307 or a trigo_login parameter
                // came in. With subMenu 309 this means only login requests. For example, URI
                // /garvitix/report_def.jsp with query trigo_login=1 stores
                // "/garvitix/report_def.jsp?trigo_login=1"; otherwise null is stored, which clears
                // any earlier forward URL.
                if ( (subMenu == 307 ) || (null != trigologgedIn) )
                {
                        protectedTrigoUrl = request.getRequestURI() + "?" + request.getQueryString() ;
                }

                ctx.getGUIContext().setJSPForwardURL( protectedTrigoUrl);
            out.write("\n");
  // Clearing the buffer drops the markup written so far, so the forwarded page starts with an
  // empty response body.
  out.clear(); _jspx_page_context.forward(Tools.getURL(271) + ""); 
        }
        else
        {
                try
                {
            // Registers this page for the current thread (unregistered in the last finally block)
            // and restarts the perf log. The "Page::" section begun here is ended in the cleanup
            // finally block.
            FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
            ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

                    // The view right is looked up by name, made from the page id plus "__view".
                    int objectActionId = ObjectActionInfo.getObjectActionId( ctx.getPageId(subMenu) + "__view");
                    boolean hasAccess = ctx.getSecurityContext().hasAccess(objectActionId);
                    
                    // enterprise, pane and server pages are always viewable
                    if(  ( ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ) ||  
                               ( (ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")) ) || 
                         ( (ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")) ))
                    {
                        hasAccess = true;                        
                    }
                    
                    // Besides the listed page numbers, only a missing view right counts. For
                    // subMenu 309 this reduces to !hasAccess.
                    boolean noAccess =  ( (subMenu != 87) &&
                                          (subMenu != 272) &&
                                          !hasAccess &&
                                          (subMenu != 222) &&
                                          (subMenu != 332) &&
                                          (subMenu != 287) &&
                                          (subMenu != 272) );
                    
                    
                    // True only when the page is flagged Austin-only and the current user is not
                    // an Austin user.
                    boolean pageAustinOnly = ((ctx.getPageAustinOnlyFlag(subMenu)) && 
                                        (!ctx.isAustin()));
                    
                    // Pages whose id starts with "HELP_" are never blocked. Blocked pages are
                    // marked invalid here, and the body test further down then prints a warning
                    // instead of the wizard.
                    if ( ( noAccess || pageAustinOnly) &&
                        (ctx.getPageId(subMenu).indexOf("HELP_") != 0) )
                    {
                        ctx.setValid(false);
                    }
                    
                    ctx.getGUIContext().setCurrentSubMenu(subMenu);
                    
                    // Taken before any locale or look changes. When an Austin user's activity is
                    // logged, this company id is used.
                    int pageCompanyId = ctx.getCompanyId();
                    
            out.write("\n\n");
            out.write("\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
            out.write("\n");
            out.write("\n");

	// Stays empty unless the GB18030_enabled setting is "on" (default "off"). When set, it adds a
	// font-family style to the tooltip cell that show() builds.
	String fontBidi = "";
	if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
		fontBidi = "style=\"font-family:"+ "宋体-18030\"";
	}

            out.write("\n\n");
            out.write("<script>var initialTime = (new Date()).valueOf();</script>");
            out.write("\n\n");
            // show() displays the selected option's text in an IE popup. It first shows the popup
            // off-screen at size zero to measure scrollWidth, then shows it again at that width
            // near the mouse.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
  out.print(fontBidi);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n");
            out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                // Measures server time for the page. It is stopped in the footer script, where the
                // elapsed milliseconds go into sPerformance and AustinPerformance.
                AustinTimer timer = new AustinTimer();

        // The locale parameter is split on underscores into language, country and variant. For
        // example, "fr_CA" gives l="fr", c="CA", v="", and "a_b_c_d" drops "d". Missing, empty or
        // literal "null" values leave the locale alone.
        String newlocale = request.getParameter("locale");
        if ( (null != newlocale) && 
             (!newlocale.equals("")) &&
             (!newlocale.equals("null")) )
        {
             StringTokenizer tk = new StringTokenizer(newlocale,"_");
             String l = "";
             String c = "";
             String v = "";
             if (tk.hasMoreTokens())
             {
                 l = tk.nextToken();
                 if (tk.hasMoreTokens())
                 {
                     c = tk.nextToken();
                     if (tk.hasMoreTokens())
                     {
                        v = tk.nextToken();
                     }
                 }
             }
             
             // When no close match is found (null), the current locale is kept.
             Locale locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(l,c,v);
             if (locale != null)
             {
                 ctx.getLocaleContext().setLocale(locale);
             }
        }
    
        // Only bit 0 of the log flag turns on activity logging. For example, flag 3 gives 3 & 1 =
        // 1 and logs, while flag 2 gives 0 and does not.
        if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
        {
                // Log activity
                int userId = ctx.getSecurityContext().getUserId();
                int act_companyId = 0;
    
                // Austin users are logged against the page's company, and other users against the
                // company in their security context.
                if (ctx.isAustin())
                    act_companyId = pageCompanyId;
                else
                    act_companyId = ctx.getSecurityContext().getCompanyId();
    
                GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),
                    new GenSecLogUseractivity(userId, act_companyId, subMenu, new Date()));
        }
    
    // The "Page::Header::" section begun below is ended just before the body starts.
    ctx.getLocalContext().setPage(subMenu);
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
    

	// The look must be rebuilt before its stylesheet is printed into the head below.
	if (null!=request.getParameter("display_look"))
		ctx.getGUIContext().buildLook(request.getParameter("display_look"));
    
            out.write("\n\n<html ");

	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
	{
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


// The session length is in seconds (default 1800), and the warning window is one sixth of it. With
// 1800 the window is 300, timers fire at (1800 - 300) * 1000 = 1500000 ms, and the message shows
// 300 / 60 = 5 minutes. Integer division makes a 100-second session show 16 / 60 = 0 minutes.
int  max_inactive_int = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 1800);
int timeoutWarning    = max_inactive_int/6;

            // Both timer functions reschedule themselves for the time left since the last post. If
            // the user confirms, they submit reset_session_form to keep the session alive. IE4
            // posts through a hidden iframe, while other browsers use a small popup window.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
  out.print( (max_inactive_int-timeoutWarning) * 1000);
            out.write(")\n        {\n            if (window.confirm(\"");
  out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (timeoutWarning/60) + "" }));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print( (max_inactive_int-timeoutWarning) * 1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print( (max_inactive_int-timeoutWarning) * 1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
  out.print( (max_inactive_int-timeoutWarning) * 1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
  out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (timeoutWarning/60) + "" }));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print( (max_inactive_int-timeoutWarning) * 1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print( (max_inactive_int-timeoutWarning) * 1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print( (max_inactive_int-timeoutWarning) * 1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print( (max_inactive_int-timeoutWarning) * 1000);
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
  out.print(UtilBean.getToolbarPos());
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Breadcrumb path of the active page
java.lang.StringBuffer buf = new java.lang.StringBuffer();
java.lang.StringBuffer linkBuffer = new java.lang.StringBuffer();
TopMenu2 activeMenu = ctx.getMenu(subMenu);
IColorScheme scheme = ctx.getGUIContext().getColorScheme(activeMenu.getColorSchemeName());
buf.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
linkBuffer.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
linkBuffer.append("<b><font color='#111111'>");
linkBuffer.append(activeMenu.getMainPageName());
linkBuffer.append("</font></b></td>");

while (null != activeMenu.getParentMenu())
{
    TopMenu2 parent = activeMenu.getParentMenu();

    // A top-level menu shows its own name; any other ancestor shows its main page name.
    String parentName =
        (null == parent.getParentMenu()) ?  parent.getName() :  parent.getMainPageName();

    // Prepending is done by starting a new buffer and appending the old one after it. For menus A
    // > B > C with C active, the result is A, separator, B, separator, C.
    java.lang.StringBuffer oldLink = linkBuffer;
    linkBuffer = new java.lang.StringBuffer();

    String url = ctx.getPageURL(parent.getMainPageId());
    linkBuffer.append("<td valign='middle' nowrap style='font-size:7pt'>" + "<a target=rightframe href='").append(url).append("'>" +
                                                                                                                      "<b><font color='#111111'>").append(parentName).append("</font></b></a></td>");
    linkBuffer.append("<td valign='middle'>" + scheme.getSeparatorImgTag() + "</td>");
    linkBuffer.append(oldLink);
    activeMenu = parent;
};

buf.append(linkBuffer);
buf.append("</tr></table>");

// -------- Favorites/Bookmarks link ---------------

            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");


// Pages with the add or bookmarkable flag get a link with all current request parameters. Only the
// first value of each parameter is used, and names and values are HTML-escaped. For example,
// parameters doit=new_report and x=1 give "...?doit=new_report&x=1".
if (  (ctx.getPageAddFlag(subMenu)) || (ctx.getPageBookmarkableFlag(subMenu)))
{                       
	StringBuffer docNameBuffer = new StringBuffer ("<a class=popupMenu target=rightframe href=\"");
	docNameBuffer.append( ctx.getPageURL(subMenu));
	Enumeration enm = request.getParameterNames();
	// The first parameter is preceded by "?", and each later one by "&" in the loop below.
	if  (enm.hasMoreElements() ){
		docNameBuffer.append("?");
		String name =(String)enm.nextElement();
		docNameBuffer.append(StringUtils.escapeForHTMLNoPreserve(name));
		docNameBuffer.append( "=");
		docNameBuffer.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(name)));
	}
	while (enm.hasMoreElements() )
	{
		docNameBuffer.append("&");
		String name =(String)enm.nextElement();
		docNameBuffer.append(StringUtils.escapeForHTMLNoPreserve(name));
		docNameBuffer.append( "=");
		docNameBuffer.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(name)));
	};
	docNameBuffer.append("\">");
	docNameBuffer.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	docNameBuffer.append( ctx.getPageTitle(subMenu));
	docNameBuffer.append( "</td></a>");

	String docName = docNameBuffer.toString();

            // The anchor is JS-escaped and passed to addLink on the left frame's
            // LastVisitedModule. It is sent only when each nested frame and the module instance
            // exist.
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
  out.print(ctx.getPageId(subMenu));
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
  out.print(subMenu);
            out.write("', '");
  out.print(StringUtils.escapeForJS(docName));
            out.write("');\n           }\n        }\n    }\n");
     }            
            // The breadcrumb HTML is written into the parent window's path_of_active_page element,
            // when that element exists.
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
  out.print(buf.toString());
            out.write("\";\n    }\n}\n\n</script>\n\n");
  out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
  out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
  ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu)); 
  ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu)); 
                    
                    // An invalid context here means the access checks above blocked the page. The
                    // warning replaces the whole wizard, and the flag is reset so later pages
                    // start out valid.
                    if (!ctx.isValid())
                    {
                    	out.println( ctx.getGUIContext().getLook().startParagraph(subMenu,
                        	ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1 ));
                        out.println( ctx.getMessage( ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS ) + "<br>");
                        out.println(ctx.getGUIContext().getLook().endParagraph() );
                        // Set this back to true so the rest of the
                        // pages can work correctly...
                        ctx.setValid(true);
                    }
            else
            {
                    
            // Only the else branch renders the report wizard; SMARTRENDERER carries two localized
            // JavaScript messages.
            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
  out.print(ctx.getJavaScriptMessage(1974));
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
  out.print(ctx.getJavaScriptMessage(9678));
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
  out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
  // ignoreLengthCheck is true only when the default locale is ja_JP.
  out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
            out.write(";\n\n</script>\n");
            out.write("\n\n");


		// The doit parameter defaults to "edit_report". Only "new_report" changes anything, and it
		// clears the stored report name further down.
		String tab = StringUtils.checkString(request.getParameter("doit"), "edit_report");

		BackLink backLink = new BackLink(request);
		backLink.addNewLink(Tools.getURL(subMenu),
                                    ctx.getMessage(ResourceList.REPORT_INFO_CREATE_REPORT),
                                    "");
		// The three beans hold the wizard's values: the report type script, the input-parameter
		// document that supplies the report name, and the distribution.
		ScriptBean script = SessionBeanBasket.getScriptBean(17);
		InputParamsDocBean doc = SessionBeanBasket.getInputParamsDocBean();
		Distribution dist = SessionBeanBasket.getDistribution();
		
		SelectScript select1 = new SelectScript(script, 1);
		SelectTextFieldBean select2 = new SelectTextFieldBean(doc, "sel_params_doc_name", "'\"<>/");
		SelectDistribution select3 = new SelectDistribution(dist);
		// Types are set and the document is tied to the script before the manager reads the
		// request. The name step therefore works against the chosen report type.
		script.setType(AvailableBeanTypes.TYPE_REPORT_TYPE);
		doc.setType(AvailableBeanTypes.TYPE_REPORT_NAME);
		doc.setForScript(script);
	
		// The array order is the step order. Step 2, used by setSequence below, is select2, the
		// report name.
		ISelectBean[] beans = new ISelectBean[3];
		beans[0] = select1;
		beans[1] = select2;
		beans[2] = select3;
		SelectBeanManager manager =
			 new SelectBeanManager(request, subMenu, 
                            ctx.getMessage(ResourceList.REPORT_INFO_CREATE_REPORT),
                            "",false, beans);
		
		if (("new_report").equals(tab))
		{
			doc.setName("");
		}

		// Slashes are stripped from the typed name before the duplicate check. For example,
		// "Q1/Sales" is checked and stored as "Q1Sales".
		if( manager.isBeanSelected(select2) )
		{
			String tempInputParamsDocName = StringUtils.replaceString(select2.getElementValue(), "/", "");
			
			//check whether a report with this name already exists
			if( ctx.getReportMgr().getReportByName(tempInputParamsDocName) != null )
			{
				// set sequence of beans
				manager.setSequence(2);//we want user keep stay in step 2
				// output the message
				out.println(UtilBean.showError(ctx.getMessage(ResourceList.REPORTS_ERROR_REPORT_NAME_ALREADY_EXISTS)));
			}
			else
			{
				// Only a new name is stored, together with the input spec id taken from the chosen
				// script.
				doc.setName(StringUtils.replaceString(select2.getElementValue(), "/", ""));
				doc.setInputSpecId(script.getInputSpecId());
			}
		}

		// When every step is done, the report row is written inside its own transaction, using the
		// company, script name, document name and distribution id.
		if( manager.isComplete() == true )
		{
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

		        try
			{
		        	GenRptRpiReportInstance rpi = 
		        		new GenRptRpiReportInstance(ctx.getCompanyId(),
		        									-1,
		        									script.getName(),
		        									doc.getName(),
		        									dist.getDistributionId(),
		        									-1);
		        	              		
					// The commit runs only after buildReport and insert both succeed. Any
					// exception instead rolls back, logs and shows the failure message.
					ctx.getReportMgr().buildReport(rpi).insert();
		        	ThreadResource.getResourceForCurrentThread().getDBContext().commit();		
	
					out.println(
					    UtilBean.showResult(
						ctx.getMessage(ResourceList.REPORT_INFO_REPORT_CREATED)));		        	
	
			}
			catch( Exception ex )
			{
				ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
				Logger.getLogger("jsp.report_def").error(ctx.getErrorMessage(
            	ResourceList.REPORTS_ERROR_FAILED_CREATING_REPORT), ex);
            		
            	out.println(
                	UtilBean.showResult(
                    	ctx.getMessage(ResourceList.REPORTS_ERROR_FAILED_CREATING_REPORT)));
			}
		}

            out.write("\n\n");
  // The manager renders after the request has been processed, so it shows the step chosen above,
  // including the forced return to step 2.
  out.print(manager.render(subMenu, ctx.getMessage(ResourceList.REPORT_INFO_CREATE_REPORT), ""));
            out.write("\n\n");
  out.print(backLink.displayBackTable());
            out.write("\n<p>\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n<!-- start footer -->\n\n");
  }
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu)); 
                                    
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
 // Problems while stopping the timer or recording the time are only printed, so the footer is
 // still written.
 try {timer.stop(); out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");AustinPerformance.update(subMenu,timer.getDiff() );}catch (java.lang.Throwable t){t.printStackTrace();} 
            out.write("\n// alert(sPerformance);\n</script>\n\n");
  out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu ) );
            out.write("\n\n</body>\n</html>\n");
            out.write("\n");
            out.write("\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n");
            out.write('\n');
        }
        catch( Throwable th )
        {
  // On any error inside the page, the browser is sent to URL 71 with the user's locale setting.
  // For example, de_DE gives "...?locale=de_DE"; with no setting the value is empty.
  final String TRIGODEFAULTLOCALE = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(
                                                                  UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
  String errorOutput =
            "<script language=\"JavaScript\">\n" +
            "top.document.location.href = \"" + Tools.getURL(71) +
            "?locale=" + TRIGODEFAULTLOCALE + "\"\n" +
            "</script>\n";
  try
  {
      // AustinException errors are not logged here; all other throwables are logged under
      // "jsp.footer".
      if (!(th instanceof AustinException))
      {
          Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(
              ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), th);
      }
      // Only when exception_visible is "true" and the user is an Austin user is the redirect
      // replaced by the stack trace as an error box.
      if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
      {
          CharArrayWriter stackTrace = new CharArrayWriter(1000);
          PrintWriter stackWriter = new PrintWriter(stackTrace);
          th.printStackTrace(stackWriter);
          errorOutput = UtilBean.showError(stackTrace.toString());
          stackWriter.close();
      }
  }
  catch (Throwable ignored)
  {
      // the error output is written in any case
  }
  finally
  {
      out.println(errorOutput);
  }
        }
        finally
        {
            // The page's DB context is cleaned up first. The perf log is then dumped in a fresh
            // transaction, and the dump returns the profile id used in the link below.
            try
            {
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

                ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

                int pageProfileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

                try
                {
                        // The profile link appears only when the session holds PERF_POPUP. A
                        // failure while building it is logged and does not stop the commit.
                        if (
                            (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) &&
                            (showProfile)
                           )
                        {
                                String strProfileId = "<b><u> Page Profile </u></b>";
                                String profileUrl = Tools.getURL(227) + "?profile_id=" + pageProfileId;
                                String onClick="onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"";
                                
                                out.println(UtilBean.showResult("Profile info for " + pageProfileId + " ready at " +
                                      UtilBean.getSubmitButtonJS(strProfileId,onClick,false, null)));
                        }
                }
                catch(Throwable t)
                {
                        Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(
                            ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), t);
                }
                ThreadResource.getResourceForCurrentThread().getDBContext().commit();

             }
             catch (Throwable t )
             {
                // If the perf dump fails, that transaction is rolled back and logged, and cleanUp
                // in the finally block still runs.
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                 t.printStackTrace();
                  Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(
            		ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), t);
             }
             finally
             {
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
             }

             // Pairs with registerJSP at the start of the page body and runs on success and on
             // error alike.
             FuzaoThread.unregisterThread();
        }
        
        // forward to the URL requested through the GUI context, if any
	if( ctx != null && ctx.getGUIContext() != null && (ctx.getGUIContext()).isJSPForwardSet())
	{
		String Key, Value, ForwardURL;
		HashMap jspForwardParams;
		StringBuffer sForwardQueryParams = new StringBuffer("");
		jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
		// Forward parameters are joined as "?k1=v1&k2=v2", in the HashMap's iteration order. Keys
		// and values are not encoded.
		if (jspForwardParams != null && jspForwardParams.size() > 0)
		{
			Set s=jspForwardParams.entrySet();
			Iterator it=s.iterator();
			int nuParams = 0;
			while(it.hasNext())
			{
				Map.Entry m =(Map.Entry)it.next();
				Key = (String)m.getKey();
				Value = (String)m.getValue();
				if(nuParams++ == 0)
					sForwardQueryParams.append("?"+Key+"="+Value+"");
				else
					sForwardQueryParams.append("&"+Key+"="+Value+"");
			}
		}
		// The query string's UTF-8 bytes are read back as ISO8859-1, one char per byte. For
		// example, "é" (bytes C3 A9) becomes the two chars "Ã©".
		ForwardURL = (ctx.getGUIContext()).getJSPForwardURL() + (new String((sForwardQueryParams.toString()).getBytes("UTF-8"), "ISO8859-1"));
		// Cleared before forwarding, so later requests on this context do not forward again.
		ctx.getGUIContext().setJSPForwardURL(null);
	  out.clear(); _jspx_page_context.forward(ForwardURL); 

	}
	else{
	
            out.write('\n');
            out.write('\n');
            out.write('\n');
        }
        }

        } catch( Throwable t )
        {
            // On a failure outside the inner handlers, buffered output is dropped before the page
            // context handles the exception.
            if ( out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(t);
        } finally
        {
            // Releases any tags pushed on the stack, then returns the page context to the factory,
            // whether or not the request failed.
            while ( !_jspx_dependants.empty() )
                ( ( Tag )
                    _jspx_dependants.pop() ).release();
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

}
