/*
 * Renders the data source console page: it checks that the session is valid and that the user may
 * view the page, then writes the page header (scripts, session-timeout warnings and a breadcrumb
 * path). In the body it can delete a data source and its feeds when posted with
 * doit=delete_data_src. It then lists the company's data sources in a sortable table, with edit
 * and delete buttons that fill in and submit hidden forms. All steps share the thread's
 * AustinContext and ThreadResource (DB context, performance log). A closing finally commits or
 * rolls back the DB work and dumps the performance log, and any pending forward URL set on the GUI
 * context is honored afterwards.
 */
package dalvetix;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.DataSourceTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgDsoDataSource;
import com.ibm.ccd.common.gendb.GenCtgDsoDataSourceTable;
import com.ibm.ccd.common.gendb.GenCtgFeeFeed;
import com.ibm.ccd.common.gendb.GenCtgFeeFeedTable;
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
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Feed;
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
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class data_src_console extends HttpJspBase 
{

    /**
     * Identifies this page in every context lookup below: URL, page id, title, menu, access check,
     * activity log and timing. None of the page numbers compared against it in the access checks
     * equal it, so those exemptions never apply here.
     */
    static int subMenu = 121;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/dalvetix/data_src_console.jsp#1 $";
    static final String cvsTagName = "$Name:  $";

    /**
     * Set once after _jspx_init runs; it is tested outside and again inside the lock, so only the
     * first requests ever synchronize.
     */
    private static boolean _jspx_inited = false;


    /**
     * Does nothing, so the one-time block in _jspService only flips the flag.
     */
    public final void _jspx_init() throws JspException 
{
    }

    /**
     * Builds the whole response on the page context's buffered writer. Because the writer is
     * buffered, both forwards (to the login page and to a pending forward URL) can first discard
     * what was written. The nested try blocks order the cleanup: the inner finally handles DB and
     * perf work, the pending forward follows, and the outermost finally releases tags and the page
     * context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) 
            throws IOException, ServletException 
{
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        Object _jspx_page = null;
        // Any Tag still on this stack is popped and released in the outermost finally.
        Stack _jspx_pageTagNestingStack = new Stack();

        try {
            if (!_jspx_inited) 
{
                synchronized (this) 
{
                    if (!_jspx_inited) 
{
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a session and an 8192-byte auto-flushing buffer; out.clear() before a
            // forward works only while nothing has been flushed, that is while the output so far
            // fits in this buffer.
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
            out.write("\n\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n\n\n");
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
            // Replaces the ISO-8859-1 content type set earlier with the configured charset, the
            // same value the meta tag in the head reports.
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");
            // Runs before AustinContext.getCurrentContext(), which every later step reads from.
            HTTPUtils.setRequestCtxToCurrent(request);
            AustinContext austinCtx = AustinContext.getCurrentContext();

            out.write("\n\n<html ");
            // Right-to-left direction is added only for bidi locales; the same test is repeated
            // for the second html tag written in the header.
            if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())) 
{
              out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

  // Enables the page profile link in the footer
  int showProfile = 1;

  // Check if the user has been validated
  String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
  // Only when trigo_login is present is the context initialized from the request, and this happens
  // before the validity test, so that test sees the state it sets.
  if (null != trigo_login)
    // Initialize the AustinContext from request first
    austinCtx.initializeContextFromRequest(request);

  // Check if the user is valid
  if (! austinCtx.getSecurityContext().isValid()) 
{
    String jspForwardUrl = null;
    // With this page's number the first test is false, so a return URL (request URI plus query
    // string) is kept only when trigo_login was sent; otherwise null is stored.
    if (subMenu == 307 || null != trigo_login)
      jspForwardUrl = request.getRequestURI() + "?" + request.getQueryString();
    austinCtx.getGUIContext().setJSPForwardURL(jspForwardUrl);
    out.write("\n");
            
    {
        // Drops the buffered blank lines so the forward to the page from Tools.getURL(271) starts
        // with an empty response.
        out.clear();
        pageContext.forward( Tools.getURL(271) + "" + "" );
    }
  
    // Returns before the try whose finally commits and cleans up the DB context, so none of that
    // runs for an invalid session; only the outermost finally, which releases the page context,
    // still runs.
    if (true) {
      return;
    }
  
}

  try 
{

    // Paired with FuzaoThread.unregisterThread() in the finally below, which runs whether the page
    // succeeds or fails.
    FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));

    // The log is reset before the outer Page segment begins; the Header and Body segments nest
    // inside it, and the finally ends Page before dump() is called.
    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + austinCtx.getPageURL(subMenu));

    /***  Begin - Start tag check   ***/
    final int obj_id = ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu)+"__"+"view" );
    // The access result comes from the security context and can then be widened by the action-name
    // rules that follow; the rules never narrow it.
    boolean start_tag_access = austinCtx.getSecurityContext().hasAccess(obj_id);
    if (ObjectActionInfo.getObjectActionName(obj_id).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view"))
{ 
      // The enterprise page is always accessible
      start_tag_access = true;
    } 
    else if (ObjectActionInfo.getObjectActionName(obj_id).endsWith("PANE__view") ||
             ObjectActionInfo.getObjectActionName(obj_id).endsWith("SERVER__view")) {
      // Pane and server pages are not restricted
      start_tag_access = true;
    }
    
    // The flag is true only when access was denied and the page is not one of the listed exempt
    // numbers. For this page, none match, so it equals !start_tag_access.
    boolean page_security_flag = (87 != subMenu && 272 != subMenu && !start_tag_access && 222 != subMenu && 332 != subMenu && 287 != subMenu && 272 != subMenu);
    
    // Set only when the page is marked for Austin users and the current user is not one.
    boolean austin_only_page = austinCtx.getPageAustinOnlyFlag(subMenu) && !austinCtx.isAustin();
    // A page id starting with HELP_ gives indexOf 0 and is never invalidated. Marking the context
    // invalid does not stop the page: the body later writes a no-privilege warning instead of the
    // console.
    if ((page_security_flag  || austin_only_page) && austinCtx.getPageId(subMenu).indexOf("HELP_") !=0)
        austinCtx.setValid(false);

    austinCtx.getGUIContext().setCurrentSubMenu(subMenu);
    int companyId = austinCtx.getCompanyId();

    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    out.write("<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n");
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

//  The macros from tools_js_include.jsp are needed by the rest of this page.

    out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
    out.write("\n");
    out.write("\n");

//Adds the code below is for Popup feature on Select and Text boxes
String popup_code_select_and_text = "";

// Indicates if the page is gb18030 enabled
if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
    popup_code_select_and_text = "style=\"font-family:宋体-18030\"";

    // initialTime is read by the footer script to report client-side elapsed time.
    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    // The popup is first shown at zero width only to measure the text's scrollWidth, then shown
    // again at that width next to the pointer.
    out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
    out.print(popup_code_select_and_text);
    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // Server time is measured from here until austinTimer.stop() in the footer, so the login
    // forward and the access checks above are not included.
    AustinTimer austinTimer = new AustinTimer();

    /* 
     * Get locale from request and initialize locale context
     * If nothing from request it will keep it as the default
     * locale for the system.
     */
    String pageLocale = request.getParameter("locale");
    // Ignores a missing locale, an empty one and the literal text "null"; in those cases the
    // context keeps its current locale.
    if ( (null != pageLocale) && (!pageLocale.equals("")) && (!pageLocale.equals("null")) ) {

      String localecnt = "";
      String language = "";
      String variant = "";
      // Splits on underscores: "fr_CA_X" gives language fr, country CA and variant X, and "de"
      // gives only language de. Any tokens after the third are ignored.
      StringTokenizer st = new StringTokenizer(pageLocale, "_");
      if (st.hasMoreTokens()) {
        language = st.nextToken();
          if (st.hasMoreTokens()) {
        localecnt = st.nextToken();
          if (st.hasMoreTokens())
            variant = st.nextToken();
          }
      }

      /* update (to user) locale with the closest match
       * ie. if explicit user locale not specified then it will
       * keep the current user locale.
       */
      Locale matchLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, localecnt, variant);
      // When no locale matches closely enough, the current user locale stays in place.
      if (null != matchLocale)
        austinCtx.getLocaleContext().setLocale(matchLocale);
    }

    int securityLogFlag = austinCtx.getSecurityContext().getLogFlag();
    // check to see if we need to log access in redbox log
    if ((securityLogFlag & 1) == 1) {
      int user_id = austinCtx.getSecurityContext().getUserId();
      // Austin users are logged under the context's current company id, and all other users under
      // their own security company id.
      int security_company_id = austinCtx.isAustin() ? companyId : austinCtx.getSecurityContext().getCompanyId();
      GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(user_id, security_company_id, subMenu, new Date()));
    }

    austinCtx.getLocalContext().setPage(subMenu);

    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + austinCtx.getPageURL(subMenu));

    // Rebuilding the look here, before the head is written, makes the stylesheet and paragraph
    // markup below use the requested look.
    if(null != request.getParameter("display_look")){
        austinCtx.getGUIContext().buildLook(request.getParameter("display_look"));
    }

    out.write("\n\n<html ");
    if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())) 
{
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
    out.print( austinCtx.getGUIContext().getLook().getStyleSheet() );
    out.write("\n\n");
    out.print( UtilBean.getAppFont() );
    out.write("\n\n");

  // Timeout is in seconds, 1800 when unset or unparsable, and the warning comes one sixth of it
  // early. For 1800 the timers fire after (1800-300)*1000 = 1,500,000 ms and the message says 5
  // minutes. For 100 the warning is 16 seconds, and 16/60 shows as 0 minutes.
  int checkInt = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60);
  int warnInterval = checkInt/6;

    // Both timer functions re-arm themselves. The IE4 branch submits a form into a hidden iframe,
    // and the other opens a small popup that submits its own form to /blank.jsp after the user
    // confirms.
    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print( (checkInt-warnInterval)*1000 );
    out.write(")\n        {\n            if (window.confirm(\"");
    out.print( austinCtx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(warnInterval/60)+""}) );
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (checkInt-warnInterval)*1000 );
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (checkInt-warnInterval)*1000 );
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print( (checkInt-warnInterval)*1000 );
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print( austinCtx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(warnInterval/60)+""}) );
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (checkInt-warnInterval)*1000 );
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (checkInt-warnInterval)*1000 );
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (checkInt-warnInterval)*1000 );
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (checkInt-warnInterval)*1000 );
    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print( UtilBean.getToolbarPos() );
    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


  // This is used by the menu tab.
    StringBuffer pathCode = new StringBuffer();
    
    // Used as a temporary buffer.
    StringBuffer htmlCode = new StringBuffer();
  
    // The menu found for this page supplies both the color scheme, whose separator image goes
    // between breadcrumbs, and the parent chain walked below.
    TopMenu2 ctxMenu = austinCtx.getMenu(subMenu);
    IColorScheme cs = austinCtx.getGUIContext().getColorScheme( ctxMenu.getColorSchemeName() );

    pathCode.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    // The current page's cell is plain bold text without a link and takes the remaining width.
    htmlCode.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    htmlCode.append("<b><font color='#111111'>");
    htmlCode.append(ctxMenu.getMainPageName());
    htmlCode.append("</font></b></td>");

    // Each parent is prepended, so the path reads from root to current page. For C under B under
    // A, the first pass gives B, separator, C and the second gives A, separator, B, separator, C.
    // Only the top-level menu shows its own name.
    while (ctxMenu.getParentMenu() != null) {
      ctxMenu = ctxMenu.getParentMenu(); 

      // The top-level menu shows its own name, the others their main page name.
      String mainPageName = null == ctxMenu.getParentMenu() ? ctxMenu.getName(): ctxMenu.getMainPageName();

      // Holds the crumbs built so far, so they can be appended after the new parent crumb, which
      // is how prepending is done.
      StringBuffer backups = htmlCode;
      htmlCode = new StringBuffer(); 

      // Append each breadcrumb.
      htmlCode.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
      htmlCode.append(austinCtx.getPageURL(ctxMenu.getMainPageId()));
      htmlCode.append("'><b><font color='#111111'>");
      htmlCode.append(mainPageName);
      htmlCode.append("</font></b></a></td>");
      htmlCode.append("<td valign='middle'>" + cs.getSeparatorImgTag() + "</td>");
      htmlCode.append(backups);
    }

    pathCode.append(htmlCode);
    pathCode.append("</tr></table>");
    
    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // Personal links: bookmark the submenu id and add the page to the last visited links
    if (austinCtx.getPageAddFlag(subMenu) || austinCtx.getPageBookmarkableFlag(subMenu) ) { 
        StringBuffer sbAnchorTag = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
        sbAnchorTag.append(austinCtx.getPageURL(subMenu));
        Enumeration extraParams = request.getParameterNames();
        if(extraParams.hasMoreElements()){
            sbAnchorTag.append("?");
            String extraParamName = (String)extraParams.nextElement();
            sbAnchorTag.append(StringUtils.escapeForHTMLNoPreserve(extraParamName));
            sbAnchorTag.append("=");
            sbAnchorTag.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(extraParamName)));
            while(extraParams.hasMoreElements()){
                sbAnchorTag.append("&");
                extraParamName = (String)extraParams.nextElement();
                sbAnchorTag.append(StringUtils.escapeForHTMLNoPreserve(extraParamName));
                sbAnchorTag.append("=");
                sbAnchorTag.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(extraParamName)));
            }
        }
        sbAnchorTag.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        sbAnchorTag.append(austinCtx.getPageTitle(subMenu));
        sbAnchorTag.append("</td></a>");  
        String ptpHTML = sbAnchorTag.toString();
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
            out.print( austinCtx.getPageId(subMenu) );
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
            out.print( subMenu );
            out.write("', '");
            out.print( StringUtils.escapeForJS(ptpHTML) );
            out.write("');\n           }\n        }\n    }\n");
    } 

    // The literal markup around the breadcrumb uses single-quoted attributes, so it does not end
    // the double-quoted script string it is printed into.
    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print( pathCode.toString() );
    out.write("\";\n    }\n}\n\n</script>\n\n");

  // These hidden inputs are written outside any form on the page.
  out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
  out.println("<input type=hidden name=pageStr value='" + austinCtx.getPageId(subMenu) + "'>");

  ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + austinCtx.getPageURL(subMenu));

  ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + austinCtx.getPageURL(subMenu));

  // An invalid context, from the access checks above, shows only the warning paragraph and skips
  // all console content; the flag is then set back to true.
  if (!austinCtx.isValid()) 
{
    out.println(austinCtx.getGUIContext().getLook().startParagraph(
        subMenu,
        austinCtx.getMessage(ResourceList.ADMIN_INFO_WARNING),
        -1));
    out.println(austinCtx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
    out.println(austinCtx.getGUIContext().getLook().endParagraph());
    austinCtx.setValid(true);
  } 
  else 
{
    // Messages are fetched by number from the context and placed in a client-side object other
    // page scripts can read.
    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    out.print( austinCtx.getJavaScriptMessage(1974) );
    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out.print( austinCtx.getJavaScriptMessage(9678) );
    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out.print( LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale()) ? "true" : "false");
    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    // True only when the default locale is exactly ja_JP.
    out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
    out.write(";\n\n</script>\n");
    // Each handler copies its arguments into the matching hidden form and submits it; delete first
    // asks for confirmation with the source name passed as the message argument.
    out.write("\n\n\n\n<script language=\"JavaScript\">\n\nfunction delete_data_src(data_src_id, data_src_name)\n{\n    var f = document.delete_data_src_form;\n    f.data_src_id.value = data_src_id;\n    f.data_src_name.value = data_src_name;\n\n    /*fixMock P16239_comment_out by jdoe 2004-12-22\n    var msg = \"");
    out.print( austinCtx.getMessage( ResourceList.CONNECTIVITY_INFO_SURE_DELETE_DATASOURCE) );
    out.write("\" +\" '\" + data_src_name + \"'?\";\n    */\n    //fixMock P16239_begin by jdoe 2004-12-22 \n    var args=new Array();\n    args[0]=data_src_name;\n    var msg = formatMessage(\"");
    out.print( austinCtx.getMessage( ResourceList.CONNECTIVITY_INFO_SURE_DELETE_DATASOURCE) );
    out.write("\",args);\n    //fixMock_end\n\n    if (confirm(msg))\n        f.submit();\n\n    return true;\n}\n\nfunction edit_data_src(data_src_id)\n{\n    var f = document.edit_data_src_form;\n    f.source_id.value= data_src_id;\n    f.submit();\n    return true;\n}\n\n</script>\n\n\n\n\n");

      ButtonList buttonList = new ButtonList();
      String linkPageId = Tools.getURL(subMenu);
      // The back link is added to each form below through getIntoForm(), so the page reached next
      // can return to this console.
      BackLink bl = new BackLink(request).addNewLink(linkPageId, " " + austinCtx.getMessage(ResourceList.CONNECTIVITY_INFO_DATA_SOURCE_CONSOLE), "");
  
      String doit = request.getParameter("doit");
      doit = StringUtils.checkString(doit, "");

      // data_src_id is the data source's id which is generated by the DB system
      String data_src_id_str = request.getParameter("data_src_id");
      // The parsed id is used only by the delete branch; the listing below does not depend on it.
      int data_src_id = Checks.checkDataSourceId(data_src_id_str);

      String data_src_name = request.getParameter("data_src_name");
      data_src_name = StringUtils.checkString(data_src_name,"");
      // Feeds of this company that use the source are deleted one by one before the source row
      // itself. If any step throws, the branch ends without a message, the page goes on to list
      // the sources, and any deletes already done are committed in the finally below.
      if(doit.equals("delete_data_src")){
        // delete feeds which use this source
        try {
            GenCtgFeeFeed[] feeds = GenCtgFeeFeedTable.getByDataSrcId(ThreadResource.getResourceForCurrentThread().getDBContext(), austinCtx.getCompanyId(), data_src_id); 
            for (int i=0;i<feeds.length;i++)
                Feed.deleteById(feeds[i].getFeedId());
            GenCtgDsoDataSourceTable.delById(ThreadResource.getResourceForCurrentThread().getDBContext(), data_src_id);

            Object[] args=new Object[1];
            args[0]=data_src_name;
            // The source name posted from the delete form fills the message's single argument.
            String result=austinCtx.getMessage(ResourceList.CONNECTIVITY_INFO_DATA_SOURCE_DELETED,args).toString();

            out.println(UtilBean.showResult(result));
        } catch (Exception ex) 
{
        }
      }  

      GenCtgDsoDataSource[] dataSources = GenCtgDsoDataSourceTable.getDataSourcesList(ThreadResource.getResourceForCurrentThread().getDBContext(), austinCtx.getCompanyId());

      // With no sources, a one-column table shows only the empty-list message.
      if (dataSources.length != 0) {

        // The header array is then reused as the row buffer, with each slot overwritten for every
        // source before addRow.
        String[] columns = {austinCtx.getMessage(ResourceList.CONSOLE_INFO_NAME), austinCtx.getMessage(ResourceList.COMMON_INFO_TYPE), austinCtx.getMessage(ResourceList.CONNECTIVITY_INFO_USED_BY), austinCtx.getMessage(ResourceList.CONTENT_INFO_CATALOG_ACTION) };
        TableBean tb = new TableBean(request, subMenu, austinCtx.getMessage(ResourceList.CONNECTIVITY_INFO_DATE_SOURCE_CONSOLE), columns.length, columns, null,"" );
        // Sort flags are given only for the first two columns, name and type, and rows sort by
        // name by default.
        boolean[] sortColumns = {true,true};
        tb.setSortColumns(sortColumns);
        tb.setConfigurable(true);
        tb.setDefaultSortColumn(0);
        
        for (int i = 0; i < dataSources.length; i++) 
{

          // Staging area sources are matched by protocol id; they get no edit link and no buttons.
          boolean isStagingAreaDataSource = DataSourceTypeEnum.STAGING_AREA_ENUM.db.equals(dataSources[i].getProtocolId());

          String onClick = "onClick='edit_data_src(" + dataSources[i].getId() + ");return false;'";
          // The name is JS-escaped and then HTML-escaped, because it sits in a double-quoted JS
          // string inside a single-quoted HTML attribute.
          String jsDataSourceIdAndName = "onClick='delete_data_src(" + dataSources[i].getId() + ", \"" + StringUtils.escapeForHTMLNoPreserve(StringUtils.escapeForJS(dataSources[i].getName())) + "\");return false;'";


          if(isStagingAreaDataSource) {
            columns[0] = StringUtils.escapeForHTML(dataSources[i].getName()) ;
          } else {
            columns[0] = "<a href=\"javascript:edit_data_src(" + dataSources[i].getId() + ")\">" + StringUtils.escapeForHTML(dataSources[i].getName()) + "</a>";
          }

          // The type cell shows the enum looked up by the source's protocol id.
          columns[1] = DataSourceTypeEnum.getEnumFromDbName(dataSources[i].getProtocolId()).toString();
          // Only the first field of each row is shown, one per line. Two feeds A and B give
          // "A<br>B<br>", and no feeds give an empty cell.
          String feedsByDataSrc[][] = QueryExec.getFeedsUsingDataSrc(ThreadResource.getResourceForCurrentThread().getDBContext(), austinCtx.getCompanyId(), dataSources[i].getId());

          StringBuffer sb2 = new StringBuffer(64);
          for(int j=0; j < feedsByDataSrc.length; j++){
            sb2.append(StringUtils.escapeForHTML(feedsByDataSrc[j][0].toString()) + "<br>");
          }
          columns[2] = sb2.toString();
          // Staging area data sources get no edit or delete buttons
          columns[columns.length - 1] = "<table><tr>" + ((isStagingAreaDataSource) ? "" : ("<td>" + UtilBean.getSubmitButtonJS(austinCtx.getImage(1586), onClick, true, null) + "</td>" + 
            "<td>" + UtilBean.getSubmitButtonJS(austinCtx.getImage(1581), jsDataSourceIdAndName, true, null) + "</td>")) + "</tr></table>";

          tb.addRow(columns);
          
        }
        
        out.println(tb.displayTable()+"<p>");
      } else {
        TableBean tb = new TableBean(null, subMenu, austinCtx.getMessage(ResourceList.CONNECTIVITY_INFO_DATA_SOURCES_CONSOLE), 1, null, null);
        tb.setMsgIfEmpty(austinCtx.getMessage(ResourceList.CONNECTIVITY_INFO_NO_DATA_SOURCES));
        out.println(tb.displayTable()+"<p>");
      }
      out.write("\n\n");

      //----- Create button list
      buttonList.addButton(UtilBean.getSubmitButton(austinCtx.getImage(1610), 
                           austinCtx.getMessage(ResourceList.CONTENT_INFO_CREATE_NEW_DATA_SOURCE), 
                           "add_new_data_source", 
                           true, 
                           austinCtx.getMessage(ResourceList.CONTENT_INFO_BUTTON_STRING_NEW)));
      out.write("\n\n");
      out.println(austinCtx.getGUIContext().getLook().getScroller(subMenu, buttonList));
      out.write("\n\n");
      out.print(buttonList);
      // The new and edit forms both post to Tools.getURL(91) and differ only in doit and
      // source_id. The delete form posts back to this page, which triggers the delete branch
      // above.
      out.write("\n\n                    <form method=\"post\" name=add_new_data_source action=\"");
      out.print( Tools.getURL(91));
      out.write("\" onsubmit='return true'>\n                    <input type=hidden name=doit value='new_source'>\n                    ");
      out.print( bl.getIntoForm() );
      out.write("\n                    </form>\n\n\n                    <form method=post name=delete_data_src_form action='");
      out.print( Tools.getURL( subMenu ));
      out.write("'>\n                    <input type=hidden name=doit value='delete_data_src' >\n                    <input type=hidden name=data_src_id>\n                    <input type=hidden name=data_src_name>\n                    ");
      out.print( bl.getIntoForm() );
      out.write("\n                    </form>\n\n                    <form method=post name=edit_data_src_form action=\"");
      out.print( Tools.getURL(91));
      out.write("\" onsubmit='return true'>\n                    <input type=hidden name=doit value='edit_source' >\n                    <input type=hidden name=source_id>\n                    ");
      out.print( bl.getIntoForm() );
      out.write("\n                    </form>\n\n                    ");
      // Written after the page's own forms.
      out.print( TableBean.displayForm(request,subMenu) );
      out.write("\n\n                    ");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n\n");
     
}

   // Ends the body segment on both the normal and the invalid path; the Page segment is ended in
   // the finally.
   ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + austinCtx.getPageURL(subMenu));


    // sPerformance starts with the client time measured since initialTime was set in the head.
    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

  // A failure here is only printed, so timing cannot abort the page footer.
  try 
{
    // stop the page timer and report the server time
    austinTimer.stop();
    out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");
    // update AustinPerformance for this jsp page
    AustinPerformance.update(subMenu, austinTimer.getDiff());
  } 
  catch (Throwable t) 
{
      t.printStackTrace();
    }

    out.write("\n// alert(sPerformance);\n</script>\n\n");

  out.println(austinCtx.getGUIContext().getLook().displayBottomRow(subMenu));

    out.write("\n\n</body>\n</html>\n");
    out.write("\n");
    out.write("\n                    ");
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
catch (Throwable e1) 
{
    // Only a redirect to the error page is shown unless exception details are enabled.
    String redirectMsg = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + 
             StringUtils.checkString(austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "") + "\"\n" +
             "</script>\n";
    // Any error while logging or formatting is dropped, and the finally still writes whichever
    // message was built.
    try 
{
/* Log anything that is not an AustinException */ 
if (!(e1 instanceof AustinException)) 
{
        // AustinException instances are not logged here; all other throwables are.
        Logger logger = Logger.getLogger("jsp.footer");
        logger.error( austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
        new Object[]{"Not an AustinException"}), e1);
    } 


    if ("true".equals(Configuration.getValue("exception_visible",""))) 
{
        // If austin, then show details of the error message
        if (austinCtx.isAustin()) 
{
            // The stack trace goes into memory and is shown through UtilBean.showError in place of
            // the redirect.
            CharArrayWriter caw = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(caw);
            e1.printStackTrace(pw);
            redirectMsg = UtilBean.showError(caw.toString());
            pw.close();
        }
    }
    } catch (Throwable te) 
{
     } 
finally 
{
        out.println(redirectMsg);
    }

    } 
finally 
{ // This should be going for all errors, even linkages

    // Flush all pending DB activities
    // NOTE: Since we're committing changes which might or might not go through
    // Please take the necessary precautions to prevent dependency to later stages...
    
        try 
{

            // Flush/commit any pending Database activities at any Page
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            // The Page segment must end before dump() so the dumped profile includes it.
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + austinCtx.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            
        // Dump the performance information only on same thread
            int id_profile = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
    
        try 
{
            // showProfile is always 1 here, so only the PERF_POPUP session entry decides whether
            // the profile link is shown.
            if (austinCtx.getSessionContext().getFromSession("PERF_POPUP") != null && showProfile != 0) 
{
                    String perfUrl = Tools.getURL(227) + "?" + "profile_id" + "=" + id_profile;
            String testtext = "<b><u> Page Profile </u></b>";
            String javascriptstuff = "onClick=\"openTrigoPopupWin('" + perfUrl + "'); return false;\"";     
            String performance = UtilBean.getSubmitButtonJS(testtext, javascriptstuff, false, null);
            
                    // Written after the closing html tag, since the footer has already been
                    // printed.
                    out.println(UtilBean.showResult("Profile info for " + id_profile + " ready at " + performance));
                }
            } 
catch (Throwable te) 
{
                Logger logger = Logger.getLogger("jsp.footer");
                logger.error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
                   new Object[]{"Could not display popup"}), te);
            }


            // Commits whatever this request changed, including the deletes above.
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();

        } catch (Throwable t1) 
{

            // Any throwable from cleanup, the dump or the commit rolls back the transaction, then
            // is printed and logged.
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            t1.printStackTrace();
            Logger logger = Logger.getLogger("jsp.footer");
            logger.error(austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
                new Object[]{"Performance: rollback"}), t1);
        } finally {
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }

        // Runs after the DB try and its finally, so a failure there does not skip unregistering
        // the thread.
        FuzaoThread.unregisterThread();
    }

    // See if we need to place a redirect
    if (null != austinCtx && null != austinCtx.getGUIContext() && austinCtx.getGUIContext().isJSPForwardSet()) 
{
        StringBuffer sbJspForwardUrlParams = new StringBuffer("");
        HashMap jspForwardParams = austinCtx.getGUIContext().getJSPForwardParams();
        // The first parameter gets "?" and the rest "&", so {a=1, b=2} gives "?a=1&b=2"; HashMap
        // order decides which pair comes first. Keys and values are added as they are.
        if (null != jspForwardParams && jspForwardParams.size() > 0) {
            // the first parameter is appended with ?, subsequent parameters with &
            int i=0;
            Iterator iter = jspForwardParams.entrySet().iterator();
            while (iter.hasNext()) 
{
                Map.Entry mapEntry = (Map.Entry)iter.next();
                String key = (String)mapEntry.getKey();
                String value = (String)mapEntry.getValue();
                if (i==0) 
{
                    sbJspForwardUrlParams.append("?" + key + "=" + value + "");
                } else 
{
                    sbJspForwardUrlParams.append("&" + key + "=" + value + "");
                }
                i++;
            }
            
        }
        String jspForwardUrl = austinCtx.getGUIContext().getJSPForwardURL();
        // Each UTF-8 byte of the parameter string becomes one ISO8859-1 character; for example é,
        // two bytes in UTF-8, becomes two characters.
        jspForwardUrl += new String(sbJspForwardUrlParams.toString().getBytes("UTF-8"), "ISO8859-1");
        // Cleared before forwarding, so the same forward is not applied again.
        austinCtx.getGUIContext().setJSPForwardURL(null);

            // If more than the 8192-byte buffer has already been flushed, clear() throws, and the
            // outer catch passes that to handlePageException.
            out.clear();
            pageContext.forward( jspForwardUrl + "" );
        
      
        return;
    }

    out.write("\n");
    out.write("\n");
    out.write("\n\n");
    } catch (Throwable t) {
      // Buffered output is discarded before the page context handles the exception.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every path, including both returns after a forward.
      while (!_jspx_pageTagNestingStack.empty()) {
        ((Tag)_jspx_pageTagNestingStack.pop()).release();
      }
      // Releases the page context obtained at the start, even when an exception escaped.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}


}
