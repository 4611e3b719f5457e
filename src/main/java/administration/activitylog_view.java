/*
 * Renders an administration page that lists page visits for the user given by the user_id request
 * parameter: each logged visit with its date, or, when summary=1, hits per page with a
 * proportional red bar. Each request first binds itself to the current AustinContext. It forwards
 * elsewhere when the security context is invalid, and checks view access for page id subMenu;
 * failing that check marks the context invalid so the body shows a warning instead of a table.
 * Before the body it may switch the UI locale, log this visit, and write a header with
 * session-timeout scripts and a breadcrumb path. A finally block ends the perf-log sections,
 * commits the thread's DB context, and then runs any pending forward.
 */
package administration;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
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
import com.ibm.ccd.common.util.Checks;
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

/**
 * Serves one page through _jspService; the whole response, including the HTML, JavaScript and
 * tables, is built inline in that method.
 */
public class activitylog_view extends HttpJspBase {


    /**
     * Page id used for every lookup on this page: menu, URL, page id string, view action,
     * activity-log row and performance record.
     */
    static int subMenu = 220;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/activitylog_view.jsp#1 $";
    static final String cvsTagName = "$Name$";
    /**
     * Runs the whole request in a fixed order: context binding, login check, access check, locale
     * and logging, header, body, footer timing, DB cleanup, then an optional forward. Inner
     * failures become an error-page script; anything that escapes reaches handlePageException.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        Stack _jsp_tag_stack = new Stack();


        try {
            // Double-checked flag on the shared static _jspx_inited, so _jspx_init runs at most
            // once across concurrent first requests.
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
            // Page context with session enabled, an 8192-byte buffer and autoflush; forwarding
            // later needs this buffer to be cleared first.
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
     // Overrides the ISO-8859-1 content type set above with the configured charset, which matches
     // the meta tag written in the head.
     response.setContentType("text/html; charset="+ Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");
            
 // Must run before getCurrentContext so that the context returned belongs to this request.
 HTTPUtils.setRequestCtxToCurrent(request);
   AustinContext austinContext = AustinContext.getCurrentContext();
            out.write("\n\n<html ");

  // Bidi locales get dir="RTL" on the html element. The same test is repeated for the second html
  // tag in the header.
  if ( LocaleUtils.isBidiRegion( austinContext.getLocaleContext().getLocale() ) )
  {
    
            out.write(" dir=\"RTL\" ");

  }

    
            out.write(">\n");

 // handle LDAP transparent mode
 boolean profile = true;
 // A non-empty trigo_login parameter makes the context initialize itself from the request, which
 // covers the LDAP transparent login.
 String checkLoginaId = StringUtils.checkString(request.getParameter("trigo_login"), null);
 if ( null!=checkLoginaId )
     austinContext.initializeContextFromRequest(request);

 if ( !austinContext.getSecurityContext().isValid() )
 {
     //redirect to subMenu if in LDAP-transparent mode.
     String redirectURL = null;
     // subMenu is 220 here, so in practice only the trigo_login case keeps the current URI and
     // query as the URL to return to after login.
     if ( subMenu==307 || null!=checkLoginaId)
     {
        redirectURL = request.getRequestURI()+"?"+ request.getQueryString();
     }
	 austinContext.getGUIContext().setJSPForwardURL(redirectURL);//should be null in non login mode
 
     out.write("\n");

  // The buffered output has to be discarded before forward, or the forward would fail on a
  // committed response; the method returns right after.
  out.clear();
  pageContext.forward (Tools.getURL(271)+"");

     return;
 }

 try
 {

	 //mark down the currently invoked jsp
	 FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));

  // Resets the per-thread perf log and opens the outermost "Page::" section. The cleanup block
  // closes it after the nested Header and Body sections.
  ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
  ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+austinContext.getPageURL(subMenu));
  // The view action is named from the page id plus "__view"; whether the current user holds it
  // sets the initial access.
  int actionId = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu)+"__view");
  boolean access = austinContext.getSecurityContext().hasAccess(actionId);

  //
  // these pages are always viewable
  //
  if ((ObjectActionInfo.getObjectActionName(actionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) ||
      (ObjectActionInfo.getObjectActionName(actionId).endsWith("PANE__view")) ||
      (ObjectActionInfo.getObjectActionName(actionId).endsWith("SERVER__view"))){
    access = true;
  }

  // With subMenu fixed at 220, none of the listed page ids match, so this reduces to !access.
  boolean notAccessibleAdmin = (subMenu != 87 && subMenu != 272 && !access && subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272);//if not admin and no view page access
  boolean notAccessibleAustinPage = ( austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin() );
  // Pages whose id starts with "HELP_" are never blocked. Otherwise a failed check only marks the
  // context invalid, and the body branch then prints a warning instead of the activity table.
  if( (notAccessibleAdmin || notAccessibleAustinPage) && !(austinContext.getPageId(subMenu).indexOf("HELP_") == 0) ) {
   austinContext.setValid(false);
  }
  austinContext.getGUIContext().setCurrentSubMenu(subMenu);
  int companyId = austinContext.getCompanyId();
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

 // GB18030 font for the popup cell
 String fontStyle = "";
 // When GB18030_enabled is "on", the popup cell uses a GB18030 font; otherwise fontStyle stays
 // empty and adds nothing to the markup.
 if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
   fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
 }

            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // Client-side show(obj) draws the selected option's text in a popup. It first shows
            // the popup at zero size to measure scrollWidth, then reopens it at that width near
            // the mouse.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            out.print(fontStyle);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
            
 // Server-side timer. It is stopped in the footer, where the elapsed ms go to the page's script
 // and to AustinPerformance.
 AustinTimer timer = new AustinTimer();


   String pageLocale = request.getParameter("locale");
	// A locale parameter such as "en_US" splits on "_" into language "en", country "US" and
	// variant "". Missing parts stay empty, and the locale changes only if a closest UI match is
	// found.
	if(pageLocale!=null && !pageLocale.equals("") && !pageLocale.equals("null")){
   String language = "";
   String country = "";
   String variant = "";
   StringTokenizer localeTokens = new StringTokenizer(pageLocale,"_");
   language = localeTokens.hasMoreTokens() ? localeTokens.nextToken() : language;
   country = localeTokens.hasMoreTokens() ? localeTokens.nextToken() : country;
   variant = localeTokens.hasMoreTokens() ? localeTokens.nextToken() : variant;
   Locale validLocale = null;
   validLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language,country,variant);
    if(validLocale !=null ){
        austinContext.getLocaleContext().setLocale(validLocale);
    }
	}

  // Only bit 1 of the user's log flag enables activity logging. For example, a flag of 3 logs and
  // a flag of 2 does not.
  if ((1 & austinContext.getSecurityContext().getLogFlag()) == 1) {
    int userId = austinContext.getSecurityContext().getUserId();
    // Austin users are logged under the context's current company id; all other users under the
    // company id of their security context.
    int finalCompanyId = (austinContext.isAustin())? companyId : austinContext.getSecurityContext().getCompanyId();

    GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread()
    .getDBContext(), new GenSecLogUseractivity(
      userId, finalCompanyId, subMenu, new Date()));
  }
  // Records this page in the local context after the optional activity-log insert.
  austinContext.getLocalContext().setPage(subMenu);

  // Header timing section, closed after the hidden pageId and pageStr inputs are written.
  ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+austinContext.getPageURL(subMenu));

  // A display_look parameter rebuilds the GUI look before its stylesheet is written into the head
  // below.
  if (null != request.getParameter("display_look"))
   austinContext.getGUIContext().buildLook(request.getParameter("display_look"));

        
            out.write("\n\n<html ");

  if ( LocaleUtils.isBidiRegion( austinContext.getLocaleContext().getLocale() ) )
  {
    
            out.write(" dir=\"RTL\" ");

  }

    
            out.write(">\n<head>\n<title>");
            out.print(Tools.displayTitle(subMenu));
            out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print(Const.CHARSET_VALUE);
            out.write("\">\n\n");
            out.print( UtilBean.getHeadFont() );
            out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
            out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
            out.write("\n\n");
            out.print( austinContext.getGUIContext().getLook().getStyleSheet() );
            out.write("\n\n");
            out.print( UtilBean.getAppFont() );
            out.write("\n\n");

// Timeout defaults to 1800 s when max_inactive_interval is missing or not a number. The warning
// comes one sixth earlier: 1800/6 = 300 s, so scripts fire at (1800-300)*1000 = 1500000 ms, and
// the message shows 300/60 = 5 minutes.
int max_inactive_in_sec = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int warning_time = max_inactive_in_sec / 6;

            // On IE4 a hidden form in an iframe is submitted to keep the session alive. Other
            // browsers get a small popup window holding the same confirm and form. Either way the
            // check is rescheduled, for the remaining time when the threshold hasn't yet passed.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print(( max_inactive_in_sec - warning_time) * 1000 );
            out.write(")\n        {\n            if (window.confirm(\"");
            out.print( austinContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,new Object[]{(warning_time / 60) + ""}) );
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print(( max_inactive_in_sec - warning_time) * 1000 );
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print(( max_inactive_in_sec - warning_time) * 1000 );
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print(( max_inactive_in_sec - warning_time) * 1000 );
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print( austinContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,new Object[]{(warning_time / 60) + ""}) );
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print(( max_inactive_in_sec - warning_time) * 1000 );
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print(( max_inactive_in_sec - warning_time) * 1000 );
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print(( max_inactive_in_sec - warning_time) * 1000 );
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print(( max_inactive_in_sec - warning_time) * 1000 );
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            out.print( UtilBean.getToolbarPos() );
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

  // Breadcrumb table: one row of cells from the root menu down to this page.
  String path_buffer_string =
    "<table cellspacing=0 cellpadding=1 border=0> <tr> ";

  String path_cells_string =
    "<td valign='middle' nowrap style='font-size:7pt' width='100%'>";

  TopMenu2 menu = austinContext.getMenu(subMenu);

//the task list style and sub list style may vary by skin
IColorScheme scheme = austinContext.getGUIContext().getColorScheme(menu.getColorSchemeName());
   
 path_cells_string += "<b><font color='#111111'>";
 path_cells_string += menu.getMainPageName();
 path_cells_string += "</font></b></td>";
 
 // Walks up the menu parents and prepends each one as a link plus a separator image. For C under B
 // under A (the root), the result is A > B > C. The root is shown by getName and inner menus by
 // getMainPageName.
 while (menu.getParentMenu() != null){
   menu = menu.getParentMenu();
   String menu_name;
   
   if (menu.getParentMenu() == null)
         menu_name = menu.getName();
         else
         menu_name = menu.getMainPageName();
   // Kept so the parent's cell can be placed before everything gathered so far.
   String previous_cells_string = path_cells_string;
   path_cells_string = "";
       
       path_cells_string += "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" + austinContext.getPageURL(menu.getMainPageId()) + "'><b><font color='#111111'>" ;
   path_cells_string += menu_name;
   path_cells_string += "</font></b></a></td>";
   path_cells_string += "<td valign='middle'>" + scheme.getSeparatorImgTag() + "</td>";

   path_cells_string += previous_cells_string;
 }

 path_buffer_string += path_cells_string;


  path_buffer_string += "</tr></table>";
  
    
            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
            // Only pages flagged as addable or bookmarkable get an "Add to My Links" entry, linked
            // to this page's URL with the current request parameters.
            if((austinContext.getPageAddFlag(subMenu) || austinContext.getPageBookmarkableFlag(subMenu))){
            //show "Add to My Links" on supported pages
            StringBuffer parameter_buffer = new StringBuffer();

            parameter_buffer.append("<a class=popupMenu target=rightframe href=\"");
            parameter_buffer.append(austinContext.getPageURL(subMenu));
            Enumeration e = request.getParameterNames();

            // The first parameter opens the query with "?" and later ones use "&". Names and
            // values are URL-encoded as UTF-8, so "a b" becomes "a+b".
            if (e.hasMoreElements()){

              String param = (String) e.nextElement();
              parameter_buffer.append("?");
              parameter_buffer.append(URLEncoder.encode(param, "UTF-8"));
              parameter_buffer.append("=");
              parameter_buffer.append(URLEncoder.encode(request.getParameter(param), "UTF-8"));

              while (e.hasMoreElements()){

                parameter_buffer.append("&");
                param = (String) e.nextElement();
                parameter_buffer.append(URLEncoder.encode(param, "UTF-8"));
                parameter_buffer.append("=");
                parameter_buffer.append(URLEncoder.encode(request.getParameter(param), "UTF-8"));

              }
            }

            //onmouseout and onmoverover are for IE
            parameter_buffer.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
      parameter_buffer.append(austinContext.getPageTitle(subMenu));
            parameter_buffer.append("</td></a>");

            String parameter_string = parameter_buffer.toString();
            
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
            out.print( austinContext.getPageId(subMenu) );
            // Adds the link only when the nested frames top.frames[0].frames[0].frames[0] exist
            // and the left frame has a LastVisitedModule instance; otherwise nothing happens.
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
            out.print(subMenu);
            out.write("', '");
            // The anchor markup contains quotes, so it is escaped for a JavaScript string literal
            // before being passed to addLink.
            out.print( StringUtils.escapeForJS(parameter_string) );
            out.write("');\n           }\n        }\n    }\n");

} 

            // Puts the breadcrumb into the parent window's path_of_active_page element, if both
            // exist.
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
            out.print( path_buffer_string );
            out.write("\";\n    }\n}\n\n</script>\n\n");

 out.println("<input type=hidden name=pageId value='" + subMenu + "'>"    );
 out.println("<input type=hidden name=pageStr value='" + austinContext.getPageId(subMenu) + "'>"    );

 ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+austinContext.getPageURL(subMenu));
 ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+austinContext.getPageURL(subMenu));

 // Shows the no-privilege warning in place of the table, then sets the context back to valid so
 // the flag doesn't carry over past this request.
 if (!austinContext.isValid()) {
  out.println( austinContext.getGUIContext().getLook().startParagraph(subMenu,
           austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING),-1));
  out.println(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+"<br>");
  out.println(austinContext.getGUIContext().getLook().endParagraph());
  austinContext.setValid(true);
 }
 else {

            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
            out.print(austinContext.getJavaScriptMessage(1974) );
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
            out.print(austinContext.getJavaScriptMessage(9678) );
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
            out.print( LocaleUtils.isBidiRegion( austinContext.getLocaleContext().getLocale()) ? "true":"false" );
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
            // True only when the default locale is ja_JP; the client then skips its length checks.
            out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false" );
            out.write(";\n\n</script>\n");

   
            out.write("\n\n<p>\n");
int reqParm_summary = 0;
   int reqParm_user_id=0;
   // summary is 1 only for the value 1; anything else, including a missing or non-numeric value,
   // gives the detail list.
   reqParm_summary = StringUtils.checkInt(request.getParameter("summary"), 0)==1?1:0;
   reqParm_user_id = Checks.checkUserId(request.getParameter("user_id"));


   String[] columns;
   TableBean tableBean;
   String title;

// Detail mode: two columns (date, page), one row per log entry returned for the user.
if (reqParm_summary==0) {
   GenSecLogUseractivity[] logs = GenSecLogUseractivityTable.getByUser(ThreadResource.getResourceForCurrentThread().getDBContext(), reqParm_user_id);
    columns = new String[2];
    columns[0] = austinContext.getMessage(ResourceList.COMMON_INFO_AUSTINBEANS_DATE);
    columns[1] = austinContext.getMessage(ResourceList.PERFORMANCE_INFO_PG);

   title = austinContext
         .getMessage(ResourceList.COMMON_INFO_PAGES_VISITED_BY, new Object[] {UtilBean.displayUser(reqParm_user_id)}).toString();

   tableBean = new TableBean(request, subMenu, title, 2, columns, null, "");

   if (logs != null && logs.length > 0) {
    for (int i = 0; i < logs.length; i++) {
     int logPageId = logs[i].getPageId();
     // Page id -1 shows "?"; any other id shows its name followed by its URL in parentheses.
     String pageName = (logPageId == -1) ? "?": (austinContext.getPageName(logPageId) + " (" + austinContext.getPageURL(logPageId) + ")");
        // The same columns array holds the headers first and is then refilled for every row before
        // addRow.
        columns[0] = ThreadResource.getResourceForCurrentThread().getDateContext().formatDateAsUserSpecified(logs[i].getDate(), true);
     columns[1] = pageName;
     tableBean.addRow(columns);
    }
    
            out.println(tableBean.displayTable());
  
   } else {
    
            out.println(austinContext.getMessage(ResourceList.COMMON_INFO_NO_PAGES_IN_HISTORY));
  
   }

} else {
   int maxCount = 1;
   // Summary mode: each row from the query holds page id in column 0 and hit count in column 1,
   // both as strings.
   String[][] keywordsSummary = QueryExec.getLogActivitySumm(ThreadResource.getResourceForCurrentThread().getDBContext(), reqParm_user_id);

   columns = new String[3];
    columns[0] = austinContext.getMessage(ResourceList.PERFORMANCE_INFO_PG);
    columns[1] = austinContext.getMessage(ResourceList.PERFORMANCE_INFO_HITS);
    columns[2] = "";


   title = austinContext.getMessage(ResourceList.COMMON_INFO_SUMMARY_FOR,
                  new Object[] {UtilBean.displayUser(reqParm_user_id)}).toString();

   tableBean = new TableBean(request, subMenu, title, 3, columns, null, "");

   if (keywordsSummary != null && keywordsSummary.length > 0) {
    for (int i = 0; i < keywordsSummary.length; i++) {
     int logPageId = StringUtils.checkInt(keywordsSummary[i][0], -1);
     String pageName = (logPageId == -1) ? "?"
                   : (austinContext.getPageName(logPageId) + " (" + austinContext.getPageURL(logPageId) + ")");
     // A count that cannot be parsed is treated as 1.
     int count = StringUtils.checkInt(keywordsSummary[i][1], 1);
     // the first row carries the highest count and scales the bars
     if (i == 0) {
      maxCount = count;
     }
     columns[0] = pageName;
     columns[1] = "" + count;
     // Bar width is count*100/maxCount with integer division. With maxCount 120 and count 30 the
     // bar is 25 pixels; the first row's bar is always 100.
     columns[2] = "<table><tr valign=center><td bgcolor=red><img src='/images/newlook/spacer.gif' height=12 width=" + ((count * 100) / maxCount) + "></td><td></td></tr></table>";

     tableBean.addRow(columns);
    }
    
            out.println(tableBean.displayTable());
  
   } else {
    
            out.println(austinContext.getMessage(ResourceList.COMMON_INFO_NO_PAGES_IN_HISTORY));
  
   }
}

            out.write("\n</p>\n<p>\n</p>\n\n\n\n");
            // Written after the table in both modes; TableBean builds it from the request and page
            // id.
            out.print(TableBean.displayForm(request,subMenu));
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n<!-- start footer -->\n\n");

 }

 // Closes the body timing section whether the warning or the table was shown.
 ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+austinContext.getPageURL(subMenu));

            // Client time counts from initialTime, set at the top of the page, to this point in
            // the script.
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

 // A failure while timing is only printed, so it cannot replace the page with the error redirect.
 try {
 timer.stop();
 out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

 //record the page timing for the administrator
  AustinPerformance.update(subMenu, timer.getDiff());
} catch (Throwable e) {
 e.printStackTrace();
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

 }catch(Throwable ex) {
  // show an error page for any exception thrown while rendering

String errorPage = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"") + "\"\n" + "</script>\n";
  try {

   // AustinExceptions are not logged here; every other throwable is logged with its stack trace.
   if (!(ex instanceof AustinException)) {
          Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), ex);
   }

   CharArrayWriter logWriter = null;
 PrintWriter temp = null;
   // With exception_visible set to "true" and an Austin user, the redirect is replaced by the
   // stack trace shown through UtilBean.showError.
   if ("true".equals(Configuration.getValue("exception_visible", "")))
   {
         if (austinContext.isAustin())
         {
             logWriter = new CharArrayWriter(1000);
               temp = new PrintWriter(logWriter);
               ex.printStackTrace(temp);
               errorPage = UtilBean.showError(logWriter.toString());
               temp.close();
         }
   }
  }
  catch(Throwable ex1){}
        finally {
              // Printed from finally, so the redirect (or stack trace) is written even if building
              // the error details throws.
              out.println(errorPage);
        }
 } finally {
  //Cleanup connection and perform performance logging
  try {
   // Releases the DB context and closes the outer page timing before the perf log is dumped and
   // committed in a new transaction.
   ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
   ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+austinContext.getPageURL(subMenu));

   //update perflog table for current user session
   ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
   // dump returns the id of the stored profile, which the popup link below uses as profile_id.
   int id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

   //create the javascript code to show the performance log
   try {
    // profile is always true here, so the link depends only on PERF_POPUP being present in the
    // session.
    if ( austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && profile)
    {
     String url = Tools.getURL(227) +"?profile_id=" + id;
     
     String linkJS = "onClick=\"openTrigoPopupWin('"+url+"'); return false;\"";
     String appLink = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", linkJS, false, null);
            out.println(UtilBean.showResult("Profile info for " + id + " ready at " + appLink));
    }
   } catch (Throwable ex) {
          Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), ex);
   }

   // Commit happens only if the dump and popup steps didn't throw; any failure rolls back and is
   // logged. The finally block then always cleans up the DB context.
   ThreadResource.getResourceForCurrentThread().getDBContext().commit();
  } catch (Throwable e) {
   ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
   e.printStackTrace();
         Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), e);
  } finally {
   ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
  }
  FuzaoThread.unregisterThread();
 }


// Runs only after the page body and cleanup finish. A forward URL stored in the GUI context, for
// example by the login check above, sends the request on instead.
if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet() )
{
//get query string from hashmap in guicontext
StringBuffer forwardParmsBuffer = new StringBuffer("");
// Parameters are joined in map iteration order, "?" before the first and "&" before the rest,
// without any URL encoding.
HashMap parm_map = austinContext.getGUIContext().getJSPForwardParams();
if ( null != parm_map && parm_map.size()>0)
{
Set set = parm_map.entrySet();
Iterator parm_i = set.iterator();
int pcounter = 0;
while(parm_i.hasNext())
{
Map.Entry me = (Map.Entry)parm_i.next();
String parm_key = (String)me.getKey();
String parm_value = (String)me.getValue();
if ( pcounter == 0)
{
forwardParmsBuffer.append("?"+parm_key+"="+parm_value+"");
}
else
{
forwardParmsBuffer.append("&"+parm_key+"="+parm_value+"");
}
pcounter++;
}
}
// The query's UTF-8 bytes are reread as ISO-8859-1, one char per byte, before being appended to
// the forward URL.
String forwardingUrl = austinContext.getGUIContext().getJSPForwardURL() + new String((forwardParmsBuffer.toString()).getBytes("UTF-8"),"ISO8859-1");
// Cleared before forwarding so a later request on the same context doesn't forward again.
austinContext.getGUIContext().setJSPForwardURL(null);//reset immediately
 out.clear();
  pageContext.forward (forwardingUrl);

 return;
}
            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
            // Any content already buffered is discarded so handlePageException starts from an
            // empty buffer.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jsp_tag_stack.empty())
                ((Tag)_jsp_tag_stack.pop()).release();
            // Returns the page context to the factory even after a forward or an exception.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }


    /**
     * Static, so the one-time init is shared by all requests to this class.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has no body; the guarded call in _jspService does nothing beyond setting the flag.
     */
    public final void _jspx_init() throws JspException {
    }


}
