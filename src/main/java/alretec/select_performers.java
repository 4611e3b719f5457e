/*
 * Renders a page where the signed-in user picks users and roles of the current company from two
 * multi-select lists and sends the choice back to the window that opened it. The container calls
 * _jspService, which checks the security context and forwards to a login page when it is invalid.
 * Otherwise it records access, activity logging and timing, then writes the head, session-timeout
 * scripts and breadcrumb and bookmark scripts before the body. Preselection arrives in the "ids"
 * parameter as "*"-separated user_<id> and role_<id> tokens, and the page script returns that same
 * format through opener.postPerfRes, so a selection can round-trip. Per-thread resources such as
 * the perf log and DB context are opened on entry and closed in a finally block, and escapeHtml
 * encodes request text before output.
 */
package alretec;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.Form;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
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
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class select_performers extends HttpJspBase {

    public select_performers() {
    }

    /**
     * Static, so the one-time init below runs once per class load rather than per request; the
     * double-checked block in _jspService sets it.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Page number that every lookup keys on: page id, URL, title, menu, access flags, activity log
     * rows and performance stats all use 283.
     */
    static int subMenu=283;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/alretec/select_performers.jsp#1 $";
static final String cvsTagName = "$Name:  $";


    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;


        try {
            // Double-checked locking keeps concurrent first requests from running _jspx_init more
            // than once; _jspx_init currently does nothing.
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
            // Arguments are an empty error-page URL, session required, an 8192-character buffer
            // and auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      // Replaces the ISO-8859-1 content type set above, so the response declares
      // Const.CHARSET_VALUE.
      response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
      out.write("\n\n\n");
      out.write("\n");
      // Binds this request to the thread before getCurrentContext, so ctx reflects this request's
      // session.
      HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext ctx = AustinContext.getCurrentContext();

      out.write("\n\n<html ");

    // The dir attribute is chosen from the context locale before any "locale" parameter is applied
    // further down.
    if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
	
      out.write(" dir=\"RTL\" ");

   }
	
 
     
      out.write(">\n");

	boolean checkAccessEligibility = true;
	// A "trigo_login" parameter makes the context re-read its state from the request before the
	// validity check.
	String login = StringUtils.checkString(request.getParameter("trigo_login"),null);
	
	if(login!=null)
      {
              ctx.initializeContextFromRequest(request);
      }	

// Without a valid security context the page renders nothing and forwards to the login page.
if (!ctx.getSecurityContext().isValid()) {

	String loginUri = null;
	// A return URL is kept only for page 307 or an explicit login request; for this page, e.g.
	// ".../select_performers.jsp?ids=user_5&trigo_login=x" is stored so login can come back here
	// with the same query.
	if (subMenu == 307 || null != login)
	{
		loginUri = request.getRequestURI() + "?" + request.getQueryString();
	}


	ctx.getGUIContext().setJSPForwardURL( loginUri );
		
	out.write('\n');
	// Buffered output is discarded because forward needs an uncommitted response.
	out.clear();
	pageContext.forward(Tools.getURL(271) + "");
	return;

	}
	else {	

		try {			
			// The "Page::" timer begun here is ended in the finally block further down, which also
			// unregisters the thread.
			FuzaoThread.registerJSP(ctx.getPageURL(subMenu));			
			ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
			ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
			
			// Access is checked against the "<pageId>__view" object action.
			int objectActionId = ObjectActionInfo.getObjectActionId (ctx.getPageId (subMenu) + "__view");
			boolean blnHasAccess = ctx.getSecurityContext().hasAccess (objectActionId);
			// ROLE_PAGE_Trigo_Enterprise, PANE or server
			if(ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") 
				|| ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
				|| ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
				blnHasAccess  = true;
			
			// With subMenu fixed at 283 none of the exempt page numbers match, so this reduces to
			// !blnHasAccess.
			boolean blnNoAccess = (subMenu != 87) &&
				(subMenu != 272) &&
				(!blnHasAccess)&&
				(subMenu != 222)&&
				(subMenu != 332)&&
				(subMenu != 287) &&
				(subMenu != 272);

			// True when the page is flagged for Austin contexts only and the current context is
			// not one.
			boolean blnAustinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

			//Allow 'help' to be viewed as a course for non-austin users.
			if((blnNoAccess || blnAustinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
				ctx.setValid(false);

			// Set page to top menu.
			ctx.getGUIContext().setCurrentSubMenu(subMenu);

			// get logged on instance
			int intLoggedOnInstanceId = ctx.getCompanyId();
	
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!--\n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
      out.write("\n");
      out.write("\n");
String fontStyle = "";
// When GB18030 support is switched on, the font style is inserted into the popup cell built by the
// show script below.
if(Configuration.getValue("GB18030_enabled","off").equals("on")){
	fontStyle = "style=\"font-family:宋体-18030\"";
}

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // show(obj) displays the selected option's text in a popup; it first shows a zero-width
      // popup to read scrollWidth, hides it, then shows it again at the mouse offset with that
      // width.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( fontStyle );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Started here and stopped near the end of the body; its difference is reported as server time.
AustinTimer timer = new AustinTimer();
   		///set the locale from the RequestPath.
   		//This is to handle requests such as
   		//getDocument.jsp or downloadFile.jsp etc
   		// that don't have security role!
   		String localeStr = request.getParameter("locale");
  		// Null, empty and the literal "null" are all skipped; otherwise the value splits on "_",
  		// e.g. "fr_CA" gives lang "fr", country "CA", variant "", and "en" gives only lang "en".
  		if(localeStr!=null && !localeStr.equals("") && !localeStr.equals("null"))
  		{
  		 String lang="",country="",variant="";
         StringTokenizer st = new StringTokenizer(localeStr,"_");
         if( st.hasMoreTokens() )
         {
            lang = st.nextToken();
            if( st.hasMoreTokens() )
            {
               country = st.nextToken();
               if( st.hasMoreTokens() )
               {
                  variant = st.nextToken();
               }
            }
         }
         // The locale is replaced only when a closest match exists, so an unknown code leaves the
         // session locale unchanged.
         Locale locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay( lang, country, variant );
         if (locale != null){
      	   ctx.getLocaleContext().setLocale(locale);
         }
  		}
   	
			
	// Page Logging
	if((ctx.getSecurityContext().getLogFlag()&1) == 1 ) {
		
			int userId = ctx.getSecurityContext().getUserId();
			int tgtInstanceId = -1;

			// Austin contexts log against the logged-on company id; others use the security
			// context's company id.
			if (ctx.isAustin())
				tgtInstanceId = intLoggedOnInstanceId;
			else
				tgtInstanceId = ctx.getSecurityContext().getCompanyId();

			GenSecLogUseractivity log = new GenSecLogUseractivity(userId, tgtInstanceId, subMenu, new Date());
			GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), log);
	} // End Page Log
	
	ctx.getLocalContext().setPage(subMenu);    				
	// The header timer is ended after the hidden page-id inputs are written, before the body timer
	// starts.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));	
	
	/* displayLook parameter processing */
	if(null != request.getParameter("display_look")){
		// A display_look parameter rebuilds the look before its stylesheet is printed into the
		// head below.
		ctx.getGUIContext().buildLook(request.getParameter("display_look"));
	}	  	
				
	// Check if the locale is bidi enabled
      out.write("\n\n<html ");

    // This second html tag is decided after the locale parameter above, so it can differ from the
    // first one.
    if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
	
      out.write(" dir=\"RTL\" ");

   }
	
 
     
      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle(subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write('\n');
      out.write('\n');
      out.print( ctx.getGUIContext().getLook().getStyleSheet());
      out.write('\n');
      out.write('\n');
      out.print( UtilBean.getAppFont());
      out.write("\n\n");

	// session timeout in seconds and the warning period before it expires
	int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
	int warningInterval = maxInactiveInterval / 6;

      // Both reset functions compare time since the last post with the threshold: once reached
      // they ask the user and submit reset_session_form to /blank.jsp, otherwise they reschedule
      // for the remaining time. IE4 uses a hidden iframe target; other browsers use a small popup
      // window.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveInterval-warningInterval)*1000 );
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (warningInterval/60) +"" }) );
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval-warningInterval)*1000 );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval-warningInterval)*1000 );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveInterval-warningInterval)*1000 );
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (warningInterval/60) +"" }) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval-warningInterval)*1000 );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval-warningInterval)*1000 );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveInterval-warningInterval)*1000 );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveInterval-warningInterval)*1000 );
      out.write(");\n    }\n</script>\n\n");
      out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos());
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
      // Generate the menu/submenu line
      StringBuffer buf1 = new StringBuffer();
      // buf1 holds the outer table; buf2 grows toward the front as the loop walks up the menu
      // tree.
      StringBuffer buf2 = new StringBuffer();
        TopMenu2 up = ctx.getMenu(subMenu);
        // The scheme supplies the separator image placed between breadcrumb cells.
        IColorScheme scheme = ctx.getGUIContext().getColorScheme(up.getColorSchemeName());

		// Breadcrumb HTML built here is injected into the parent frame's path_of_active_page
		// element below.
		buf1.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

		buf2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
		buf2.append("<b><font color='#111111'>");
    	buf2.append(up.getMainPageName());
		buf2.append("</font></b></td>");
		String pageName=null;

		// Each pass moves one level up and puts that level's link and a separator in front of the
		// text built so far, so top T, branch B and this page P end as "T > B > P", with only P
		// unlinked.
		while(up.getParentMenu() != null) {

		  up = up.getParentMenu();

		  // A menu with no parent shows its own name; lower levels show their main page name.
		  if(null==up.getParentMenu())
			pageName=up.getName(); /* up is a top level menu */
		  else
			pageName=up.getMainPageName(); /* up is a leaf or branch menu */

		  StringBuffer tmp = buf2;
		  buf2 = new StringBuffer();

		  buf2.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		  buf2.append(ctx.getPageURL(up.getMainPageId()));
		  buf2.append("'><b><font color='#111111'>");
		  buf2.append(pageName);
		  buf2.append("</font></b></a></td>");
		  buf2.append("<td valign='middle'>" + scheme.getSeparatorImgTag() + "</td>");
		  buf2.append(tmp);
		}

		buf1.append(buf2);
		buf1.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 // Only pages flagged as addable or bookmarkable register a link with the left frame's
 // last-visited list.
 if(ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) { 
		// Link to this page with the current request parameters
		StringBuffer bookmarkBuf = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
		bookmarkBuf.append(ctx.getPageURL(subMenu));
		// Every request parameter is copied into the link, the first after "?" and the rest after
		// "&", each name and first value HTML-escaped; ids=user_5*role_2 and step=3 give
		// "?ids=user_5*role_2&step=3" in whatever order the container enumerates them.
		Enumeration paramNames = request.getParameterNames();
		if (paramNames.hasMoreElements()) {
			bookmarkBuf.append("?");
			String paramName = (String) paramNames.nextElement();
			bookmarkBuf.append(escapeHtml(paramName));
			bookmarkBuf.append("=");
			bookmarkBuf.append(escapeHtml(request.getParameter(paramName)));
			while (paramNames.hasMoreElements()) {
				bookmarkBuf.append("&");
				String nextParamName = (String) paramNames.nextElement();
				bookmarkBuf.append(escapeHtml(nextParamName));
				bookmarkBuf.append("=");
				bookmarkBuf.append(escapeHtml(request.getParameter(nextParamName)));
			}
		}
		bookmarkBuf.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
		bookmarkBuf.append(ctx.getPageTitle(subMenu));
		bookmarkBuf.append("</td></a>");
		String bookmarkLink = bookmarkBuf.toString();
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( ctx.getPageId(subMenu) );
      // The link is added only when the top frame, its content frame, the left frame and its
      // LastVisitedModule instance all exist.
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( subMenu );
      out.write("', '");
      // The link text is escaped for a JavaScript string literal because it is placed inside
      // single quotes.
      out.print( StringUtils.escapeForJS(bookmarkLink) );
      out.write("');\n           }\n        }\n    }\n");
 } 
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print( buf1.toString() );
      out.write("\";\n    }\n}\n\n</script>\n\n");


// Numeric and string page ids are written as hidden inputs for client scripts and forms to read.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");

out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));		

		// Reached when access or the Austin-only rule cleared validity; the flag is restored to
		// true after the warning so later use of the context starts valid.
		if (!ctx.isValid()) {
			out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,ctx.getMessage(ResourceList.ADMIN_INFO_WARNING),-1));		
			// does not have adequate priviledges
			out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+"<br>");
			out.println(ctx.getGUIContext().getLook().endParagraph());
			
			ctx.setValid(true);
		} else {
      out.write("\n");
       /* Javascript support for dynamic behavior and updating and retriving states*/ 
      out.write("\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      // Message ids 1974 and 9678 fill the sync-failure and item-modified texts used by client
      // scripts.
      out.print( ctx.getJavaScriptMessage(1974));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( ctx.getJavaScriptMessage(9678));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // Client-side length checks are disabled when the default locale is ja_JP.
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false" );
      out.write(";\n\n</script>\n");
      // check_list_appr_form joins the selected options of both lists, users first, with "*"
      // between entries; e.g. user_5 then role_2 gives ids "user_5*role_2" and names "<name>
      // [<user label>]*<name> [<role label>]". The shared first flag keeps a separator from
      // appearing before the first entry.
      out.write("\n\n<script language='JavaScript'>\n\n    function isHere() {\n        if (opener == null || opener.closed)\n            return false;\n        return true;\n    }\n\nfunction check_list_appr_form() {\n    var f = document.list_appr_form;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n\n    var users = f.user_performers;\n    var roles = f.role_performers;\n    var first = true;\n    for (var i=0; i<users.length; i++) {\n        if (users.options[i].selected) {\n            var name = users.options[i].text;\n            var id = users.options[i].value;\n            if (!first) {\n                res_ids += \"*\";\n                res_names += \"*\";\n            }\n            res_ids += \"\" + id + \"\";\n            res_names += \"\" + name + \" \"\n            \t+ \"");
      out.print( ctx.getMessage(ResourceList.CONTENT_INFO_LEFT_SQUARE_BRACKET));
      out.write("\" \n            \t+ \"");
      out.print( ctx.getMessage(ResourceList.WORKFLOW_INFO_USER_TYPE) );
      out.write("\"\n            \t+ \"");
      out.print( ctx.getMessage(ResourceList.CONTENT_INFO_RIGHT_SQUARE_BRACKET));
      out.write("\"; \n            first = false;\n        }\n    }\n    for (var i=0; i<roles.length; i++) {\n        if (roles.options[i].selected) {\n            var name = roles.options[i].text;\n            var id = roles.options[i].value;\n            if (!first) {\n                res_ids += \"*\";\n                res_names += \"*\";\n            }\n            res_ids += \"\" + id + \"\";\n            res_names += \"\" + name + \" \"\n            \t+ \"");
      out.print( ctx.getMessage(ResourceList.CONTENT_INFO_LEFT_SQUARE_BRACKET));
      out.write("\" \n            \t+ \"");
      out.print( ctx.getMessage(ResourceList.COMMON_INFO_GENERAL_ROLE) );
      out.write("\"\n            \t+ \"");
      out.print( ctx.getMessage(ResourceList.CONTENT_INFO_RIGHT_SQUARE_BRACKET));
      // The submit handler returns false, so the form never posts; the result goes only to the
      // opener, or an alert appears if the opener is closed.
      out.write("\";             \n            first = false;\n        }\n    }\n\n    returnToParent(res_ids, res_names);\n    return false;\n}\n\n    function returnToParent(res_ids, res_names) {\n        if (!isHere())\n            alert(\"Source window closed. Operation canceled\");\n        else\n        {\n            opener.postPerfRes(res_ids, res_names);\n        }\n    }\n\n</script>\n\n<form method=post name=list_appr_form onsubmit='return check_list_appr_form()'>\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(subMenu,ctx.getMessage(ResourceList.WORKFLOW_INFO_SELECT_PERFORMERS),-1));
      out.write("\n<input type=hidden name=step value='");
      // The incoming step value is echoed HTML-escaped into a hidden field of the form.
      out.print( escapeHtml(StringUtils.checkString(request.getParameter("step"))) );
      out.write("'>\n\n");


// init some stuff
BackLink backButton = new BackLink(request);
ButtonList btnList = new ButtonList();
btnList.addButton(backButton);
Form form = new Form("list_appr_form");

// Both lists cover only the current company's users and roles.
GenSecScuUser users[] = ctx.getSecurityContext().getUsersInCompany (ctx.getCompanyId());
GenSecRolRole roles[] = ctx.getSecurityContext().getAllRolesForCompany(ctx.getCompanyId());
String ids = StringUtils.checkString(request.getParameter("ids"));
// The "ids" parameter uses the same "*"-separated format the page script returns, so an earlier
// choice comes back preselected.
AustinTokenizer tk = new AustinTokenizer(ids, '*');

HashMap userMap = new HashMap();
HashMap roleMap = new HashMap();

while(tk.hasMoreTokens())
{
    	String idStr = tk.nextToken();
    	// Empty tokens are skipped; "user_5*role_2*" leaves userMap {user_5} and roleMap {role_2}.
    	// Matching is by substring anywhere in the token, and repeated ids collapse into one map
    	// key.
    	if ((idStr != null) && !idStr.equals("")){
        int intId = 0;
        if (idStr.indexOf("user_") >= 0)
            userMap.put(idStr,"");
        if (idStr.indexOf("role_") >= 0)
            roleMap.put(idStr,"");
    	}
    }




//Handle users

String userValuesArr[] = new String[users.length];
String userLabelsArr[] = new String[users.length];
String displayName;
HashMap selectedUsersMap = new HashMap();

if (users != null) {

	userValuesArr = new String[users.length];
	userLabelsArr = new String[users.length];

	for (int i=0; i < users.length; i++) {

		GenSecScuUser user = users[i];
		// The user_<id> key built here matches both the ids tokens and the option values, which is
		// how preselection finds its entries.
		String userContextStr = "user_" + user.getUserId() + "";
		if (userMap.containsKey(userContextStr))
			selectedUsersMap.put(user.getUsername(),userContextStr);
		// LDAP users get their directory data filled in before the label is built, so names can
		// come from the directory.
		if (user.getLdapFlag() != null && user.getLdapFlag().equals("Y"))
			user = ctx.getLDAPMgr().populateLDAPUserData(user);


		
		// Both first and last names must be non-empty to show "jdoe (John, Doe)"; otherwise the
		// label is just the username.
		if ( user.getFirstName() != null && user.getLastName() != null && !user.getFirstName().equals("") && !user.getLastName().equals(""))				
			displayName = user.getUsername() + " (" + user.getFirstName() + ", " + user.getLastName() + ")";
		else
			displayName = user.getUsername();	
		// Labels are HTML-escaped because they become option text; values are built only from the
		// numeric id.
		userLabelsArr[i] = escapeHtml(displayName); 

		userValuesArr[i] = "user_" + user.getUserId();
	}
}

// Create MultiSelect List
SelectInputCtrl multiSelectUsers = UtilBean.dropDownCtrl("user_performers", userValuesArr, userLabelsArr, "", "", false);

form.addCtrl(multiSelectUsers);
// Preselected items
multiSelectUsers.init((String[]) selectedUsersMap.values().toArray(new String[0]));
// Number of items displayed in the list
multiSelectUsers.setSize(10);
multiSelectUsers.setSorted(true);
multiSelectUsers.setStyle(2);
multiSelectUsers.setWidth("300 px ");
multiSelectUsers.getJSHandle();


//Handle roles

String roleValuesArr[] = new String[roles.length];
String roleLabelsArr[] = new String[roles.length];
HashMap selectedRolesMap = new HashMap();

if (roles != null) {

	roleValuesArr = new String[roles.length];
	roleLabelsArr = new String[roles.length];

	for (int i=0; i < roles.length; i++) {
		String userText="";
		GenSecRolRole rol = roles[i];
		String roleContextStr = "role_" + rol.getRoleId() + "";
		
		// Role preselection uses role_<id> keys the same way as users, one entry per role name.
		if (roleMap.containsKey(roleContextStr))
			selectedRolesMap.put(rol.getRoleName(),roleContextStr);
		
		int userNumber = ctx.getSecurityContext().getNumberOfUsersForRole(rol.getRoleId());
		
		// The plural message is the default; one user switches to the singular message and zero to
		// a count-free "no users" message, e.g. 3 users gives "<role> (<plural text with 3>)".
		userText = ctx.getMessage(ResourceList.CONSOLE_INFO_USERS, new Object[]{String.valueOf(userNumber)});
		if(userNumber == 1){
			userText = ctx.getMessage(ResourceList.CONSOLE_INFO_USER1, new Object[]{String.valueOf(userNumber)});
		}
		else if(userNumber == 0){
			userText = ctx.getMessage(ResourceList.COMMON_INFO_NO_USERS);
		}
		

		// Only the role name is HTML-escaped; the count text comes from the message catalog.
		roleLabelsArr[i] = escapeHtml(rol.getRoleName()) + " (" + userText + ")"; 

		roleValuesArr[i] = "role_" + rol.getRoleId();
	}
}

// Create multiselect list
SelectInputCtrl multiSelectRoles = UtilBean.dropDownCtrl("role_performers", roleValuesArr, roleLabelsArr, "", "", false);
form.addCtrl(multiSelectRoles);
// Preselected items
multiSelectRoles.init((String[]) selectedRolesMap.values().toArray(new String[0]));
// Number of items displayed in the list
multiSelectRoles.setSize(10);
multiSelectRoles.setSorted(true);
multiSelectRoles.setStyle(2);
multiSelectRoles.setWidth("300 px ");
multiSelectRoles.getJSHandle();


// Present users and roles in a table
String[] headers = new String[2];
headers[0] = ctx.getMessage(ResourceList.WORKFLOW_INFO_SELECT_USERS);
headers[1] = ctx.getMessage(ResourceList.WORKFLOW_INFO_SELECT_ROLES);
// One table with two columns holds both lists side by side in a single row.
TableBean table = new TableBean(request, subMenu,null,2,headers,null,"");
String[] userRoleMultiSelectArr = new String[2];
userRoleMultiSelectArr[0] = multiSelectUsers.toString();
userRoleMultiSelectArr[1] = multiSelectRoles.toString(); 
table.addRow(userRoleMultiSelectArr);


out.println(table.displayTable());

//Render submit button
btnList.addButton (UtilBean.getSubmitButton(ctx.getImage(1591), "list_appr_form", true,null));

      out.write("\n\n<br>\n");
      out.print( ctx.getGUIContext().getLook().endParagraph() );
      out.write("\n</form>\n");
      // The scroller is written before the button list, which appears after it.
      out.print( ctx.getGUIContext().getLook().getScroller(subMenu,btnList) );
      out.write('\n');
      out.print( btnList );
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("\n<!-- start footer -->\n\n");

			}  // End if isValid
		// Ends the body timer begun after the header, on both the warning path and the form path.
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));
		
		

      // Client time is measured from initialTime, set by a script early in the page, to when this
      // script runs.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");


	// Timing failures are only printed, so statistics problems cannot break the page.
	try {
        	timer.stop();
		out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
		// Server time is also recorded under this page number in the performance statistics.
		AustinPerformance.update(subMenu, timer.getDiff());
	} catch (Throwable t) {
		t.printStackTrace();
	}

      out.write("\n// alert(sPerformance);\n</script>\n\n");

		out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));

      out.write("\n\n</body>\n</html>\n");
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
} catch(Throwable t) {
								
				// On any failure in the page body the output becomes a script that sends the top
				// window to page 71, carrying the user's stored locale setting.
				String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
				String url = Tools.getURL(71);
				String refresh =	"<script language=\"JavaScript\">\n"	+
				"top.document.location.href = \"" + url + "?locale=" + locale + "\"\n" +
				"</script>\n";

				// cases when the exception could not be thrown
				// and the exception is not an austin exception,
				// log it at least
				try {
					// AustinException failures are not logged here; any other throwable is logged
					// with a generic message.
					if (!(t instanceof AustinException)) {

						Logger log = Logger.getLogger("jsp.footer");
						String msg = ctx.getErrorMessage (ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
							new Object[] {"Not an AustinException"});
						
						log.error(msg, t);
					}
			
					// When exception_visible is "true" and the context is Austin, the stack trace
					// is shown in place of the redirect.
					if( "true".equals( Configuration.getValue("exception_visible","")) && ctx.isAustin() ) {
						CharArrayWriter buffer = new CharArrayWriter(1000);
						PrintWriter pw = new PrintWriter(buffer);
						t.printStackTrace(pw); 
						refresh = UtilBean.showError(buffer.toString());
						pw.close();
					
					}

				} catch(Throwable t2) {
					// ignore, we did our best.
				} finally {
					// Printed in finally so the redirect or error text is written even if logging
					// itself fails.
					out.println(refresh);
				}
			
			} finally {
				try {
					
					// Runs whether the body succeeded or failed: cleans up the DB context, ends
					// the page timer, then opens a transaction for the dump and popup lookup
					// before committing.
					ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
					ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
                    			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
					// The profile id returned by dump is used in the optional Page Profile link
					// below.
					int pid = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
					
          				try {
						// The profile link appears only when PERF_POPUP is in the session;
						// checkAccessEligibility is never set false in this page.
						if( ctx.getSessionContext().getFromSession("PERF_POPUP") != null && checkAccessEligibility ) {
							String link = Tools.getURL(227) + "?profile_id=" + pid;
        						String profile = UtilBean.getSubmitButtonJS(
    								"<b><u> Page Profile </u></b>",
    								"onClick=\"openTrigoPopupWin('" + link + "'); return false;\"",
								false,
								null);
							String msg = UtilBean.showResult("Profile info for " + pid + " ready at " + profile);
							out.println(msg);

						}	
          				} catch (Throwable ti) {
          					Logger log = Logger.getLogger("jsp.footer");
						String msg = ctx.getErrorMessage(
							ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
							new Object[] {"Could not display popup"});
                    				
						log.error(msg, ti);	
					}

                    			ThreadResource.getResourceForCurrentThread().getDBContext().commit();
				} catch(Throwable t2) {
					// Any failure from cleanup through commit rolls the transaction back, and
					// cleanUp then runs once more.
					ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
					t2.printStackTrace();
					Logger log = Logger.getLogger("jsp.footer");
					String msg = ctx.getErrorMessage (ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
						new Object[] {"Performance: rollback"});
						
					log.error(msg, t2);
				} finally {
					ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
				}	
				// Pairs with registerJSP at the start of the valid-context path.
				FuzaoThread.unregisterThread();
			}

 			} // else
			
			// Reached only on the valid-context path; a forward URL set on the GUI context during
			// the request overrides the rendered page.
			if(null != ctx && (null != ctx.getGUIContext()) && ctx.getGUIContext().isJSPForwardSet() ){
				
				StringBuffer forwardParamsSb = new StringBuffer("");
				
				HashMap forwardParamsHm = ctx.getGUIContext().getJSPForwardParams();
				
				if((null != forwardParamsHm) && forwardParamsHm.size() > 0){
					Iterator forwardParamsMapIterator = forwardParamsHm.entrySet().iterator();
					Map.Entry forwardEntry = null;
					String forwardParamKey = null;
					String forwardParamValue = null;
					int num=0;
					
					// Parameters join in HashMap iteration order, the first after "?" and the rest
					// after "&"; values are appended without encoding.
					while(forwardParamsMapIterator.hasNext()){
						forwardEntry = (Map.Entry)forwardParamsMapIterator.next(); 
						forwardParamKey = (String)forwardEntry.getKey(); 
						forwardParamValue  = (String)forwardEntry.getValue();
						
						if(num == 0){
							forwardParamsSb.append("?" + forwardParamKey + "=" + forwardParamValue + "");
						}
						else{
							forwardParamsSb.append("&" + forwardParamKey + "=" + forwardParamValue + "");	
						}
						num++;			
					}
				}
				
				// Re-reading the UTF-8 bytes as ISO8859-1 turns each non-ASCII character into one
				// character per byte, so "é" becomes two characters.
				String strForwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(forwardParamsSb.toString().getBytes("UTF-8"),"ISO8859-1");
				// The URL is cleared before forwarding so a later request does not forward again.
				ctx.getGUIContext().setJSPForwardURL(null);
				out.clear();
				pageContext.forward(strForwardURL);
				return;				
			}
      out.write('\n');
      out.write('\n');
      out.write('\n');

	} catch (Throwable t) {
		// Output already buffered is dropped so the container's error page is not mixed with
		// partial page HTML.
		if (out != null && out.getBufferSize() != 0)
          		out.clearBuffer();
        	if (pageContext != null) pageContext.handlePageException(t);
      	} finally {
       		// The page context is released on every exit, including both early returns after a
       		// forward.
       		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      	}
    }

    // Escapes characters that are significant inside HTML markup and attribute values
    private static String escapeHtml(String value) {
        // A null value passes through as null, so callers printing it directly get the text
        // "null".
        if (value == null) {
            return null;
        }
        // Starts at the input length and grows as entities are added; e.g. "a<b & 'c'" becomes
        // "a&lt;b &amp; &#39;c&#39;".
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
