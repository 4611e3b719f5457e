/*
 * Renders the profiler administration page: it checks the session and page access, writes a header
 * with session-timeout scripts, a breadcrumb path and a bookmark link, and then a body. The body
 * either explains how to set up profiling or shows service tabs and includes a page specific to
 * the profiler in use. Control runs from the validity check, which forwards elsewhere when the
 * security context is invalid, through access checks that only mark the context invalid, and on to
 * header, body and footer. Performance-log sections for the page, header and body are opened and
 * closed in nested order; the page section is ended and dumped in the final block. Rendering
 * failures become a redirect script, the thread's database context is cleaned up in every case,
 * and any forward requested through the GUI context runs last.
 */
package torvedex;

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
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.profiler.ProfilerUtils;
import com.ibm.ccd.profiler.client.ProfilerClient;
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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class torvedex_main extends HttpJspBase {


     /**
      * Page key passed to every context lookup in this class (page URL, page id, title, menu,
      * flags, access). It is never reassigned here, so every request is handled as page 372.
      */
     static int subMenu = 372;

     /**
      * Locals with the same name in the profiler section hide this field inside that block, so the
      * field itself is not read there.
      */
     static String message = "" ;

     /**
      * Hidden by the local ProfilerClient declared in the profiler section. That local is the one
      * stored as a request attribute.
      */
     ProfilerClient profClient = null;

      public final void _jspx_init() throws JspException {
      }
      /**
       * Set once by the first request, under the instance lock, so later requests skip the
       * synchronized block.
       */
      private static boolean _jspx_inited = false;

    /** Escapes the HTML special characters of a request value written into the page. */
    private static String escapeHtml(String value) {
        // A null value stays null. Printing that result through the JSP writer yields the text
        // "null", which the parameter checks further down treat as absent.
        if (value == null) {
            return null;
        }
        // Each of the five HTML-significant characters becomes an entity and every other character
        // is copied as is. For example, a"<b becomes a&quot;&lt;b, which can sit inside a
        // double-quoted attribute.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Stack _jspx_TagStack = new Stack();


        try {
            // Double-checked so _jspx_init runs once per servlet instance even when several
            // requests arrive together. The inner test stops a second thread that waited on the
            // lock from running it again.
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
            // Arguments: no error page, a session is required, an 8192-character buffer and
            // auto-flush. The buffer size matters because out.clear() before a forward only works
            // while nothing has been flushed yet.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            out.write("<!--\n");
            out.write("\n\n\n\n\n\n-->\n\n");

            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");

//variables for performance profiling.
int perfPopupFlag = 1; //see the value checked at the footer

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n");
out.write("\n\n");
// switchTab writes the chosen service type into TabForm, blanks the service name and posts the
// form back to this page. The server then re-renders the page for that service.
out.write("\n\n<script>\n\n  function switchTab(serviceType){\n    var form = document.forms['TabForm'];\n    form.elements['service_type'].value = serviceType;\n    form.elements['service_name'].value = null;\n    form.submit();\n   \treturn false;   \n  }  \n\n</script>\n\n");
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
 // Replaces the ISO-8859-1 content type set earlier with the configured charset, so the page is
 // declared in the application's encoding.
 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE ); 
out.write("\n\n");
out.write("\n\n");
 // Binds this request to the thread's context before the context is fetched, so later ctx calls
 // see this request's session and locale.
 HTTPUtils.setRequestCtxToCurrent(request); 
            AustinContext ctx = AustinContext.getCurrentContext();
out.write("\n\n<html ");
 // Bidi locales get dir="RTL" on the html element, so the page lays out right to left.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
 }
out.write(">\n");
 
    //After the user logs in, the UI passes in a special flag "trigo_login".
    String reflect = StringUtils.checkString(request.getParameter("trigo_login"),null);
    // Only the request carrying the login flag re-reads the context from the request. Other
    // requests keep the context that already exists.
    if (null != reflect) {
      //re-init context with the new HTTP session.
      ctx.initializeContextFromRequest(request);
    }

    //Check for validity of user.
    if (!ctx.getSecurityContext().isValid())
    {   
        String jspForwardUrl = null;
        // The current URI plus query is kept as the forward target only for page 307 or a fresh
        // login. Otherwise null is stored, which clears any earlier target.
        if (subMenu == 307 || null != reflect) {
          jspForwardUrl = request.getRequestURI() + "?" + request.getQueryString();
        }
        ctx.getGUIContext().setJSPForwardURL(jspForwardUrl);

out.write("\n");
// Buffered output is discarded before the forward, because a forward needs a response that has not
// been committed. Returning right away skips the main try block, so its final cleanup does not run
// for this path.
out.clear();
pageContext.forward(Tools.getURL(271)+"");
return;
}

try
{

// Pairs with FuzaoThread.unregisterThread in the final block, which always runs once this try is
// entered.
FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

//init perf info.
ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
// Opens the page-level perf section. It is closed in the final block, after the header and body
// sections have both been closed, so the sections nest.
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));


//Check if current user has access to this page.
int pageObjId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view" );
boolean hasAccess = ctx.getSecurityContext().hasAccess(pageObjId);

//These object actions are always accessible.
if ( ObjectActionInfo.getObjectActionName(pageObjId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") 
    || ObjectActionInfo.getObjectActionName(pageObjId).endsWith("PANE__view") ||
    ObjectActionInfo.getObjectActionName(pageObjId).endsWith("SERVER__view")) {
  // Actions for the enterprise page and for any name ending in PANE__view or SERVER__view are
  // granted whatever hasAccess returned.
  hasAccess = true;
}

boolean notAllowed = false;

//Some pages are always allowed; all others need view access.
    if (subMenu != 87 && subMenu != 272 && !hasAccess && subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272)
        notAllowed = true;
  
//otherwise, check whether the page is austin only 
boolean bAustinOnly = ctx.getPageAustinOnlyFlag(subMenu);
//allow authorized user or any http request to access help
if ((notAllowed || (bAustinOnly && !ctx.isAustin())) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0))
{
	ctx.setValid(false);
}


//Record the current page in the GUI context.
ctx.getGUIContext().setCurrentSubMenu(subMenu);

// Kept for the activity log, where it is used instead of the security context's company when
// ctx.isAustin() is true.
int companyId = ctx.getCompanyId();


out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!--\n-- Examplesoft Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Examplesoft Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n-->\n");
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
String fontStyle = ""; // For GB18030 character set.
if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
	// When GB18030 support is on, this inline style is printed into the popup cell that the show()
	// script builds.
	fontStyle="style=\"font-family:宋体-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(fontStyle);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

//For performance tracking.
AustinTimer timer = new AustinTimer();

String locale = request.getParameter("locale");
// An empty value or the text "null" leaves the locale unchanged.
if (null != locale && !locale.equals("") && !locale.equals("null")) {
  String language1 = "", country1= "", variant1 = "";
  // Splits on underscores into up to three parts. For example, fr_CA_x gives language fr, country
  // CA, variant x; de gives de with an empty country and variant. Any parts after the third are
  // ignored.
  StringTokenizer tokenizer = new StringTokenizer(locale, "_");
  if (tokenizer.hasMoreTokens()) {
    language1 = tokenizer.nextToken();
    if (tokenizer.hasMoreTokens()) {
      country1 = tokenizer.nextToken();
      if (tokenizer.hasMoreTokens())
        variant1 = tokenizer.nextToken();
    }
  }
  Locale loc1 = com.ibm.ccd.common.util.LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language1, country1, variant1); 
  // When no matching UI locale is found, null comes back and the current locale is kept.
  if (loc1 != null) {
    ctx.getLocaleContext().setLocale(loc1);
  }
}

//record logging activity
if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
{
    // Only bit 1 of the log flag enables activity logging. For example, a flag of 3 logs and a
    // flag of 2 does not. One row is written per page view.
    int userId = ctx.getSecurityContext().getUserId();
    // A user for whom isAustin() is true is logged under the context's company id; every other
    // user is logged under their own security-context company.
    int curCompId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
    GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, curCompId, subMenu, new Date()));
}

// Records this page in the local context before the header is built.
ctx.getLocalContext().setPage(subMenu);

ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));


//Change look based on the given look identifier.
if ( null != request.getParameter("display_look") ) {
  // Rebuilds the look from the display_look parameter before the style sheet and paragraph markup
  // below are taken from it.
  ctx.getGUIContext().buildLook(request.getParameter("display_look"));
}

out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
 }
out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle( subMenu) );
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print( UtilBean.getHeadFont() );
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
// The menu script wraps Menu.destroy so any exception thrown while tearing a menu down is
// swallowed rather than breaking the page.
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
out.write("\n\n");
 out.print(ctx.getGUIContext().getLook().getStyleSheet()); 
out.write("\n\n");
 out.print(UtilBean.getAppFont()); 
out.write("\n\n");
  //time out for session
    int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30 * 60); // 30 mins
    // With the default of 1800, the offset is 300 s. The warning therefore fires at
    // (1800-300)*1000 = 1,500,000 ms of client inactivity, and the message says 5 minutes. Integer
    // division can round down: 100 s gives an offset of 16 and a message of 0 minutes.
    int timer_offset = max_inactive_interval / 6; // 5 mins
// All the timer values below are printed from the same expression, so the check threshold and the
// rescheduling delays always match.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((max_inactive_interval - timer_offset) * 1000 );
out.write(")\n        {\n            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(timer_offset / 60) + ""} ));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - timer_offset) * 1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - timer_offset) * 1000);
// When the threshold is not yet reached, the next check is scheduled for threshold minus time
// since the last post, so it lands exactly when the threshold would be crossed.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((max_inactive_interval - timer_offset) * 1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(timer_offset / 60) + ""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - timer_offset) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - timer_offset) * 1000);
// The IE4 branch posts the reset form into a hidden iframe; other browsers open a small popup
// window that asks the user and posts the reset from there.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - timer_offset) * 1000 );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - timer_offset) * 1000 );
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
 out.print(UtilBean.getToolbarPos()); 
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // Holds the breadcrumb table, which is written into the parent document's path_of_active_page
    // element by the script further down.
    StringBuffer buff = new StringBuffer();
    {            
// Calculate the path usage
//we will display the path at the top no matter what character set!
{
	
	StringBuffer tmpbuf = new StringBuffer();
	//here we are showing path of selected page
	TopMenu2 mnu = ctx.getMenu(subMenu);

	// The separator image comes from the color scheme of the current page's menu.
	IColorScheme pc = ctx.getGUIContext().getColorScheme(mnu.getColorSchemeName());
	
	buff.append( "<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	tmpbuf.append( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	tmpbuf.append("<b><font color='#111111'>");
	tmpbuf.append( mnu.getMainPageName());
	tmpbuf.append("</font></b></td>");



	// Walks up the menu chain and prepends each ancestor, so the path reads from the top down. For
	// a page under P under top-level T, the result is link(T) sep link(P) sep current. T shows its
	// menu name because it has no parent; P shows its main page name.
	while (mnu.getParentMenu() != null)
	{
		mnu = mnu.getParentMenu();
		String mainPageName = null;
		if (null == mnu.getParentMenu()) //in first level menu
		{
			mainPageName = mnu.getName();
		}
		else
		{
			mainPageName = mnu.getMainPageName();
		}
		
		// Keeps the cells built so far so they can be appended after the new ancestor's cell and
		// separator.
		StringBuffer mtj = tmpbuf;
		tmpbuf = new StringBuffer();
		tmpbuf.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		tmpbuf.append( ctx.getPageURL(mnu.getMainPageId()));

		tmpbuf.append("'><b><font color='#111111'>");
		tmpbuf.append( mainPageName );
		tmpbuf.append("</font></b></a></td>");
		tmpbuf.append("<td valign='middle'>"+pc.getSeparatorImgTag()+"</td>");         
		tmpbuf.append(mtj);
	}



	buff.append(tmpbuf);
	buff.append( "</tr></table>");
	
}

    }

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

{
    // The bookmark link is built only for pages flagged as addable or bookmarkable.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
    {
    	StringBuffer anchor = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
  		anchor.append(ctx.getPageURL(subMenu));
  		// Rebuilds the current query: the first pair gets ? and the rest get &. For example, a=1
  		// and b=2 give ?a=1&b=2. Only the first value of a repeated parameter is kept, and names
  		// and values are entity-escaped for the href attribute.
  		Enumeration params = request.getParameterNames();
  		if (params.hasMoreElements())
  		{
  			anchor.append("?");
      	String p = (String) params.nextElement();
  			anchor.append(escapeHtml(p));
  			anchor.append("=");
  			anchor.append(escapeHtml(request.getParameter(p)));
  			while (params.hasMoreElements())
  			{
  				anchor.append("&");
      		p = (String) params.nextElement();
  				anchor.append(escapeHtml(p));
  				anchor.append("=");
  				anchor.append(escapeHtml(request.getParameter(p))); 				
  			}
  		}
      anchor.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");      
      anchor.append(ctx.getPageTitle(subMenu));
  		anchor.append("</td></a>");
  		String myLink = anchor.toString();
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
// The link is handed to LastVisitedModule in the first frame of the nested frame chain only if
// every frame and object along the way exists.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
// The anchor HTML is escaped for JavaScript because it is placed inside a single-quoted script
// string.
out.print(StringUtils.escapeForJS(myLink));
out.write("');\n           }\n        }\n    }\n");
}
}

out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb HTML goes inside a double-quoted JavaScript string, and is written into the
// parent only when that element exists.
out.print(buff.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
// The header section closes here and the body section opens, inside the still-open page section.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));
//invalid user request and inform user.
if ( !ctx.isValid() ) {
    // An invalid context shows only the privilege warning in place of the profiler content.
    out.println( ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1) );
    out.println(  ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
    out.println( ctx.getGUIContext().getLook().endParagraph() );

	//reset to valid in order to let help page be displayed
	ctx.setValid(true);
}
else
{

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(ctx.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(ctx.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// The flag is printed as a JavaScript boolean literal from the default locale setting.
out.print(Const.DEFAULT_LOCALE.equals( "ja_JP" ) ? "true" : "false" );
out.write(";\n\n</script>\n");
out.write("\n\n\n");

//Page operation code
try
{

out.write("\n");
// Opens the look's paragraph; it is closed after the profiler content. If the page code throws
// before that point, the catch below skips the close.
out.print( ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getInfoMessage(ResourceList.PROFILER_INFO_WPC_PROFILER).toString(), -1) );
out.write("\n\n");
out.write("\n");

    // each flag is set when the profiler library is missing
    boolean yourkit = false;
    boolean jprofiler = false;

    try {
        // Class.forName throws ClassNotFoundException when a library is absent, which sets the
        // matching flag.
        Class.forName("com.yourkit.api.Controller");
    }
    catch (ClassNotFoundException e) {
        yourkit = true;
    }

    try {
        Class.forName("com.jprofiler.api.agent.Controller");
    }
    catch (ClassNotFoundException e) {
        jprofiler = true;
    }

    // A single available profiler library is enough to show the tabs.
    if (yourkit && jprofiler)
    {
    // if both yourkit and jprofile are not installed, the info messge and the next steps (to set up profiling) will be displayed
    {
out.write("\n ");
 out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_PROFILER_LIBRARIES_MISSING_NEXT_STEPS_SH).toString()); 
out.write(" \n");
}
    }
    else
    {
        //a profiler library is available, show the service tabs and the profiler page


        {//start else

out.write("\n<!-- Begin tab  -->\n<form name=\"TabForm\" action=\"/torvedex/torvedex_main.jsp\" method=\"post\">\n");

			// A missing, blank or "null" service type becomes "none", which selects the prompt
			// view below.
			String service_type = request.getParameter("service_type");
			if(service_type == null || service_type.trim().length() == 0 || service_type.trim().equals("null"))
			{
				service_type = "none";
			}

			String service_name = request.getParameter("service_name");
			// Blank or "null" names become null. The "null" check also covers the hidden field
			// below, which prints the text "null" when the name is null.
			if(service_name == null || service_name.trim().length() == 0 || service_name.trim().equals("null"))
			{
				service_name = null;
			}

			ProfilerClient profClient = null;
			String message = "";
			// Places the context on the request, where the included profiler page can read it.
			request.setAttribute("ctx", ctx);
			
out.write("\n<input type=\"hidden\" name=\"service_type\" value=\"");
out.print(escapeHtml(service_type));
out.write("\"/>\n<input type=\"hidden\" name=\"service_name\" value=\"");
out.print(escapeHtml(service_name));
out.write("\"/>\n\n");

			// profClient stays null when the type is "none" or when anything in this block throws.
			// A null client selects the enable instructions below.
			try {
				if (!service_type.equals("none")) {
					if ((service_name == null) ||
						( service_name.trim().length() == 0 ) ||
						( service_name.equals("null")) ) {
						String[] services = null;
						// With no name given, the first enabled service of the type is used. A
						// null result leaves the name null. An empty array makes services[0]
						// throw, and the catch below then sets the error message.
						services = ProfilerUtils.findProfilerEnabledSvcNamesByType(service_type);
						if ( services != null) {
							service_name = services[0];
						}
					}

					// Created only for a concrete service type. The client and the enabled flag
					// are published for the included page.
					profClient = new ProfilerClient(service_type, service_name);
					
					request.setAttribute("profiler_client", profClient);
					request.setAttribute("profiler_enabled", "true");
					message = "";
				}
			}
			catch (Throwable e) {
				e.printStackTrace();

				// The error text plus the exception message, shown in red and passed to the
				// included page through its query string.
				message = ctx.getErrorMessage(ResourceList.PROFILER_ERROR_WITH_PROFILING).toString() + ": " + e.getMessage();
				message = "<font color='red'>" + message + "</font>";
				request.setAttribute("profiler_enabled", "false");
			}

		
out.write("\n\n");


    // Each button posts TabForm through switchTab with one service type: admin, event,
    // queuemanager, scheduler, workflow or appsvr.
    ButtonList bl = new ButtonList();

bl.addButton( UtilBean.getSubmitButtonJS(ctx.getImage(1503), 
"onclick='return switchTab(\"admin\")'",
true,
ctx.getMessage(ResourceList.PROFILER_INFO_ADMIN)));

bl.addButton( UtilBean.getSubmitButtonJS(ctx.getImage(1492), 
"onclick='return switchTab(\"event\")'",
true,
ctx.getMessage(ResourceList.PROFILER_INFO_EVENT)));

bl.addButton( UtilBean.getSubmitButtonJS(ctx.getImage(1501), 
"onclick='return switchTab(\"queuemanager\")'",
true,
ctx.getMessage(ResourceList.PROFILER_INFO_QUEUE_MANAGER)));

bl.addButton( UtilBean.getSubmitButtonJS(ctx.getImage(1493), 
"onclick='return switchTab(\"scheduler\")'",
true,
ctx.getMessage(ResourceList.PROFILER_INFO_SCHEDULER)));

bl.addButton( UtilBean.getSubmitButtonJS(ctx.getImage(1504), 
"onclick='return switchTab(\"workflow\")'",
true,
ctx.getMessage(ResourceList.PROFILER_INFO_WORKFLOW)));

bl.addButton( UtilBean.getSubmitButtonJS(ctx.getImage(1502), 
"onclick='return switchTab(\"appsvr\")'",
true,
ctx.getMessage(ResourceList.PROFILER_INFO_APPSERVER)));

out.println(bl);

out.write("\n\n\n</form>\n<!-- End tab -->\n\n");


	// Three outcomes: no tab chosen shows a prompt, a missing client shows enable instructions,
	// and an existing client includes the profiler page.
	if ("none".equals(service_type)) {
		
out.write("\n\n\t");
out.print( ctx.getInfoMessage(ResourceList.PROFILER_INFO_SELECT_FROM_ABOVE).toString() );
out.write("<br/><br/>\n");
} else {
	if (profClient == null) {
	
out.write("\n\t \t\t");
out.print( ctx.getInfoMessage(ResourceList.PROFILER_INFO_TO_ENABLE_PROFILING).toString() );
out.write(" <br/>\n\t\t\t");
out.print( ctx.getInfoMessage(ResourceList.PROFILER_INFO_RESTART_SERVICE).toString() );
out.write("<br/><br/>\n\t\t\t");

			/* the queue manager runs as service type "queuemgr" */
                        	if("queuemanager".equals(service_type)) service_type = "queuemgr";


out.write("\n\t\t\t<code>. $TOP/bin/pimprof.sh --enable --serviceType=");
out.print(escapeHtml(service_type));
out.write(" --profilerName=&lt;profilerName&gt; --serviceName=&lt;serviceName&gt;</code><br/><br/>\n\t\n\n");
 

	} else {
		// The profiler name is compared case-insensitively. Any other value renders nothing
		// between the tabs and the paragraph end.
		String profilerName =
			profClient.getParameter("PROFILER_NAME");

		if ("yourkit".equalsIgnoreCase(profilerName)) {

out.write("\n\t\t\t\t");
 String url = "";
				// Builds the query string for the include. A null service_name is concatenated as
				// the text "null", which the included page may read as absent.
				url += "?message=" + message;
				url += "&service_name=" + service_name;
				url += "&service_type=" + service_type;

// Included without flushing. If the included page set the forward-seen attribute, this page
// returns at once; the final block still runs, but the later forward check does not.
JspRuntimeLibrary.include(request, response, "/torvedex/yourkit.jsp" + url, out, false);
if("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;

out.write("\n\n");

		} else if ("jprofiler".equalsIgnoreCase(profilerName)) {

out.write("\n\t\t\t\t");
 String url = "";
				url += "?message=" + message;
				url += "&service_name=" + service_name;
				url += "&service_type=" + service_type;

JspRuntimeLibrary.include(request, response, "/torvedex/jprofiler.jsp" + url, out, false);
if("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;

out.write("\n\n");
 
		}
	}
}

		}//end else
    }
out.write("\n\t\n\n\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");

    } catch (Throwable e) {
        e.printStackTrace();
    }

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n<!-- start footer -->\n\n");

}//if ctx.isValid() 

// The body section is closed on both the invalid and the valid branch.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

// sPerformance starts with the client time elapsed since initialTime, which was set near the top
// of the page.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

//For performance tracking and logging. 
try
{
	// The server time is appended and recorded per page. A failure here is only printed, so the
	// footer continues.
	timer.stop();
	out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
	//registers how long a page takes.
        AustinPerformance.update(subMenu,timer.getDiff()); 
}
catch (Throwable t2)
{
	t2.printStackTrace();
}

out.write("\n// alert(sPerformance);\n</script>\n\n");
// The look's bottom row follows the performance script and ends the visible page.
out.println( ctx.getGUIContext().getLook().displayBottomRow(subMenu ) );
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
catch(Throwable e1) {
    // Any uncaught error in the page replaces the footer with a script that sends the top window
    // to URL 71. The user's LOCALE setting is passed along, or an empty value when it is not set.
    String footerScript = "";   
    String loc = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
            "DEFAULT_INSTANCE"), "");
    footerScript = "<script language=\"JavaScript\">\n"
                 + "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + loc + "\"\n"
                 + "</script>\n";
    try{
      //only log generic exception.
      if (!(e1 instanceof AustinException))
      {
		Logger logger = Logger.getLogger("jsp.footer");
		logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
			 new Object[] {  "Not an AustinException" }), e1);
      }

	  // The stack trace is shown instead of the redirect only when exception_visible is "true" and
	  // ctx.isAustin() is true.
	  if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
	  {
		CharArrayWriter cw = new CharArrayWriter(1000);
		PrintWriter pw = new PrintWriter(cw);
		e1.printStackTrace(pw);		
		footerScript = com.ibm.ccd.common.jspTools.UtilBean.showError(cw.toString());
		pw.close();		
      }
    }catch (Throwable t2){
		// Failures while logging or formatting are ignored, so the finally block still prints
		// whichever footer script was chosen.
		;// catch everything is safer
    }finally{
    	out.println(footerScript);
    }

} finally {
        // Runs after both normal and failed rendering: release resources, close the page perf
        // section, then dump and commit the perf data in a transaction.
        try {
            //release any used web db and ecs
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));

            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            // The dump returns a profile id, which the popup link below uses.
            int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
            try {
                //check if popup flag is turned on and popup site is addressable
                if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && perfPopupFlag != 0) {
                    String url = Tools.getURL(227) + "?profile_id=" + profileId;
                    String anchor = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
                    out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + anchor));

                }
            }
			catch (Throwable t3)
			{
            	Logger logger = Logger.getLogger("jsp.footer");
				logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
				new Object[] {  "Could not display popup" }), t3);
			}
            //commit the performance data written in the transaction.
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();

        } catch (Throwable e2) {

            //to ensure other dbconnections are closed even this is not so important
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();

            e2.printStackTrace();
            
            Logger logger = Logger.getLogger("jsp.footer");
            logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
		 		new Object[] { "Performance: rollback" }), e2);
		 		
        } finally {
            //force cleanup here for people who are really serious about not caching db connection.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }
        //turn off call stack
        FuzaoThread.unregisterThread();
      }

//what if physical forwarding is required from a JSP page?
if (null != ctx) {
  // Runs after rendering and cleanup. Any page output so far is cleared and the request is
  // forwarded to the URL kept in the GUI context.
  if (null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
    StringBuffer futhersPar = new StringBuffer("");
    HashMap  futherPars = ctx.getGUIContext().getJSPForwardParams();
    //also alter the path which the new page is expecting.
    if (null != futherPars && futherPars.size() > 0) {
      //the first parameter is preceded by '?', the others by '&'
      int i = 0;
      // Builds the query from the forward parameters in the map's iteration order, which a HashMap
      // does not fix. For example, x=1 and y=2 may come out as ?x=1&y=2 or ?y=2&x=1. Keys and
      // values are not encoded.
      Iterator it = futherPars.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry pairs = (Map.Entry)it.next();
        String key = (String)pairs.getKey();
        String value = (String)pairs.getValue();
        if (0 == i) {
          futhersPar.append("?" + key + "=" + value + "");
        }
        else { 
          futhersPar.append("&" + key + "=" + value + "");
        }
        i++;
      }
    }
    // The parameters' UTF-8 bytes are reread as ISO8859-1, so each byte becomes one char; é
    // becomes two chars.
    String path = ctx.getGUIContext().getJSPForwardURL() + new String( futhersPar.toString().getBytes("UTF-8"), "ISO8859-1") ;
    // Clearing the stored URL keeps the same forward from running again on a later request that
    // reuses this GUI context.
    ctx.getGUIContext().setJSPForwardURL(null);
out.write("\n");
out.clear();
pageContext.forward(path);

    return;
  }
}

out.write("\n");
out.write("\n");
out.write("\n\n");
    } catch (Throwable t) {
        // Discards any buffered output before the container's page error handling runs.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        while (!_jspx_TagStack.empty())
        ((Tag) _jspx_TagStack.pop()).release();
        // Returns the page context to the factory even when the page threw or forwarded.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
