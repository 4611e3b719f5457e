/*
 * Renders an HTML page for page id 352: it checks login and view rights, writes a shared header,
 * and then lists up to three linked sections (page ids 124, 109 and 125), each shown only if the
 * user holds its own view privilege. A request passes through these stages in order: page-context
 * setup, binding the request to the thread context, login check with a forward, page-access check,
 * user-activity logging, header and breadcrumb output, body output, and footer timing. Timing
 * sections are opened and closed on the thread's performance log around each stage. A final block
 * cleans up, commits or rolls back the thread's database context, and then carries out any forward
 * URL that is still pending.
 */
package cynetra;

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
import com.ibm.ccd.common.selectBeans.BackLink;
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
 * Request handler whose only state is the static page id and the one-time init flag; all
 * per-request values are locals in _jspService.
 */
public class category_tree_map_parent extends HttpJspBase {

  //ids
  static int subMenu = 352;

    public category_tree_map_parent( ) {
    }

    /**
     * Shared by all instances of the class; set to true once _jspx_init has run under the lock in
     * _jspService.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty; it runs at most once, guarded by _jspx_inited.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Produces the whole response in one pass: header, then body, then footer, then cleanup, then
     * an optional forward. Any Throwable from the setup stage reaches the outermost catch and is
     * handed to pageContext.handlePageException.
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
	// Released in the outermost finally; nothing in this method pushes onto it, so the release
	// loop finds it empty.
	Stack _jspxTagStack = new Stack();


	try {
	    // Checked once without the lock and again inside it, so that two first requests cannot
	    // both run _jspx_init.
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
	    // The arguments are: no error page, a session is required, an 8192-byte buffer, and
	    // auto-flush on. The out.clear calls before the forwards at 162 and 700 can only discard
	    // output that is still in this buffer.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();
	    _jspx_out = out;

  out.write("<!---- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c3\u00af\u00c2\u00bf\u00c2\u00bd Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n\n");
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
  out.write("\n\n");


	// Sets the charset the browser uses, taken from Const.CHARSET_VALUE; the meta tag at 316
	// repeats the same value.
	response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

      
  out.write("\n\n");
  out.write("\n\n");

	// Must run before getCurrentContext, which reads the context bound to the current thread from
	// this request.
	HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext context = AustinContext.getCurrentContext();



  out.write("\n\n<html ");

	// Right-to-left layout is turned on only when the context locale is in a bidi region.
	if (LocaleUtils.isBidiRegion(context
                                    .getLocaleContext().getLocale())){
      out.write(" dir=\"RTL\" ");
    }

  out.write(">\n");

	// Never changed in this method; it only takes part in the condition for the profile button in
	// the final block.
	boolean doPopup = true;
// When present, the context is rebuilt from the request before the validity check below, so a
// login submission can make the security context valid.
String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
	if (null != trigo_login) {
		//recreate the context here..for the login
		context.initializeContextFromRequest(request);
	}

	// A user who is not logged in never reaches the page body; the request is forwarded to
	// Tools.getURL(271) instead.
	if (!context.getSecurityContext()
	            .isValid()) {
		String afterLogin = null;

		// Because subMenu is 352, not 307, a return URL is stored only when trigo_login was sent.
		// Example: a request with trigo_login=x stores "<uri>?<query>"; without it, null is
		// stored.
		if ((subMenu != 307) && null == trigo_login) {
			//no page to return to after login
		} else {
			afterLogin = request.getRequestURI() + "?" +
			             request.getQueryString();
		}

		context.getGUIContext()
		       .setJSPForwardURL(afterLogin);



  out.write("\n");
   // Drops the little output written so far, so the forwarded page starts with an empty response.
   // Returning here skips the inner try, so neither its thread registration nor its database
   // cleanup runs.
   out.clear();
        pageContext.forward(Tools.getURL(271) + "");
	return;
}

	try {
		// Paired with FuzaoThread.unregisterThread at 670 in the inner finally.
		FuzaoThread.registerJSP(context.getPageURL(subMenu));
		// The log is reset first, so the "Page::" section opened next holds only this request; it
		// is closed at 627 before the dump.
		ThreadResource.getResourceForCurrentThread()
		                  .getPerfLog().reset();
		ThreadResource.getResourceForCurrentThread()
		                  .getPerfLog()
		                  .begin("Page::" +
		               context.getPageURL(subMenu));

		// Looks up the action "<pageId>__view" for this page; canView holds whether the user has
		// that action.
		int objActionId = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
		boolean canView = context.getSecurityContext()
				             .hasAccess(objActionId);


		// View is granted regardless of privilege when the action name is
		// PAGE_OBJ_TRIGO_ENTERPRISE__view or ends in PANE__view or SERVER__view.
		if (ObjectActionInfo.getObjectActionName(objActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
			ObjectActionInfo.getObjectActionName(objActionId).endsWith("PANE__view") ||
			ObjectActionInfo.getObjectActionName(objActionId).endsWith("SERVER__view"))
		{
			canView = true;
		}
		// With subMenu fixed at 352, none of the listed exemptions match, so noAction is simply
		// !canView.
		boolean noAction = (subMenu != 87) &&
		                   (subMenu != 272) && !canView &&
		                   (subMenu != 222) &&
		                   (subMenu != 332) &&
		                   (subMenu != 287) &&
		                   (subMenu != 272);

		//for special pages I do not want to show forbidden page just because user does not have view on that page

		boolean noView =
			context.getPageAustinOnlyFlag(subMenu) && !context.isAustin();

		// A page whose id starts with HELP_ (indexOf returns 0) stays valid even without rights.
		// Any other denied page is marked invalid, and the body at 443 then prints a warning
		// instead of the sections.
		if (noAction || noView) {
				//if I have no 'view' privilege on a page, then I have no access to any other thing included in the page
				if (context.getPageId(subMenu).indexOf("HELP_") != 0) {
				context.setValid(false);
			}
		}

		context.getGUIContext()
		       .setCurrentSubMenu(subMenu);

		// Used as the logged company only when context.isAustin() is true, see 285.
		int cid = context.getCompanyId();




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



	String style = "";

	// The config key defaults to "off". When it is "on", the style is inserted into the popup cell
	// built by the script at 245; otherwise it adds nothing.
	if (Configuration.getValue("GB18030_enabled", "off").equals("on")) { style="style=\"font-family:\u5b8b\u4f53-18030\""; }



  // Client-side start time; the footer script at 564 subtracts it from the current time to report
  // client milliseconds.
  out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
  // show(obj) renders the selected option's text in a window.createPopup popup. It first shows the
  // popup at size 0 to read its scrollWidth, then reopens it at that width next to the mouse
  // event.
  out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
  out.print( style );
  out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n");
  out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");


// Server-side stopwatch, stopped at 567 after the body is written, so its difference covers header
// and body rendering.
AustinTimer at = new AustinTimer();

	//change the locale if one is requested
	String localeStr = request.getParameter("locale");

	// Empty values and the literal "null" are ignored. The value is split on "_": "fr_CA_X" gives
	// language fr, country CA and variant X, while "de" gives language de with empty country and
	// variant. If no close locale matches (null), the current locale is kept.
	if ((null != localeStr) && !localeStr.equals("") &&
	    !localeStr.equals("null")) {
	    String country = "";
	    String language = "";
	    String variant = "";

	    StringTokenizer st = new StringTokenizer(localeStr, "_");

	    if (st.hasMoreTokens()) {
		    language = st.nextToken();

		    if (st.hasMoreTokens()) {
			    country = st.nextToken();

			    if (st.hasMoreTokens()) {
				    variant = st.nextToken();
			    }
		    }
	    }

		// use the closest locale available for display
		Locale lc = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
		if (lc != null)
			context.getLocaleContext().setLocale(lc);
	}

	// Only bit 0 of the log flag turns on activity logging: flag 3 logs, flag 2 does not.
	if ((1 & context.getSecurityContext().getLogFlag()) == 1) {
		int user_id = context.getSecurityContext()
		                     .getUserId();
		// When context.isAustin() is true, the context company id is logged instead of the
		// security context's company.
		int companyid = context.isAustin()? cid : context.getSecurityContext()
		                       .getCompanyId();

		// Writes one row with user, company, this page id and the current time through the
		// thread's database context; it is committed at 659 in the final block.
		GenSecLogUseractivityTable.insert(
			ThreadResource.getResourceForCurrentThread()
		                  .getDBContext(), new GenSecLogUseractivity(
				user_id, companyid, subMenu, new Date()));
	}

	// Opens the header timing section, which is closed at 433.
	context.getLocalContext()
	       .setPage(subMenu);
		ThreadResource.getResourceForCurrentThread()
		                  .getPerfLog()
		                  .begin("Page::Header::" +
		               context.getPageURL(subMenu));

// The look is rebuilt before its stylesheet is printed at 323, so a requested look takes effect on
// this same response.
if (null != request.getParameter("display_look")){
    context.getGUIContext().buildLook(request.getParameter("display_look"));
}



  out.write("\n\n<html ");
  
	if (LocaleUtils.isBidiRegion(context
                                    .getLocaleContext().getLocale())){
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
  out.print(context.getGUIContext()
                              .getLook().getStyleSheet());
  out.write("\n\n");
  out.print(UtilBean.getAppFont());
  out.write("\n\n");

    // The value is in seconds, and the warning fires one sixth of it before expiry. Example: 1800
    // gives interval 300, a client timer of (1800-300)*1000 = 1500000 ms, and a message showing
    // 300/60 = 5 minutes. With 100, interval is 16 and the message shows 16/60 = 0 due to integer
    // division.
    int maxInactiveInterval = StringUtils.checkInt (Configuration.getValue("max_inactive_interval"), 1800); //30 minutes by default
    int interval = maxInactiveInterval / 6; //1/6 of max. inactive interval



  // setLastPostTime and the parent/opener updates share the last-activity time across frames. When
  // a timer fires, the script compares elapsed time with the threshold: once it is reached, the
  // user is asked to confirm and a form is submitted to /blank.jsp; before that, the timer is
  // rescheduled for the time still left.
  out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
  out.print( (maxInactiveInterval - interval) * 1000 );
  out.write(")\n        {\n            if (window.confirm(\"");
  out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(interval/60)+""}));
  out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print( (maxInactiveInterval - interval) * 1000 );
  out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print( (maxInactiveInterval - interval) * 1000 );
  // The non-IE4 variant asks for confirmation inside a small popup window. That window writes its
  // own form and rearms the timer on its opener.
  out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
  out.print( (maxInactiveInterval - interval) * 1000 );
  out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
  out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(interval/60)+""}));
  out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print( (maxInactiveInterval - interval) * 1000 );
  out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print( (maxInactiveInterval - interval) * 1000 );
  // Only IE4 gets the hidden iframe and the form aimed at it; all other browsers use the popup
  // variant. Each path starts its timer at the same threshold.
  out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print( (maxInactiveInterval - interval) * 1000 );
  out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print( (maxInactiveInterval - interval) * 1000 );
  out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
  out.print(UtilBean.getToolbarPos());
  out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Builds the breadcrumb: pathHtml is the outer table, and pathHtmlTmp collects the cells, starting
// with the current page as plain bold text.
StringBuffer pathHtml = new StringBuffer();
StringBuffer pathHtmlTmp = new StringBuffer();
String menuName = null;
TopMenu2 env = context.getMenu(subMenu);
// The separator image between breadcrumb cells comes from the color scheme named by this page's
// menu.
IColorScheme colorScheme = context.getGUIContext().getColorScheme(env.getColorSchemeName());
pathHtml.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
pathHtmlTmp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
pathHtmlTmp.append("<b><font color='#111111'>");
pathHtmlTmp.append(env.getMainPageName());
pathHtmlTmp.append("</font></b></td>");
// prepend the parent menus to build the breadcrumb path
while (env.getParentMenu() != null)  {
   env = env.getParentMenu();
   // The top menu is labelled with its menu name, and every other ancestor with its main page
   // name.
   menuName = null == env.getParentMenu() ? env.getName() : env.getMainPageName();
   // StringBuffer can only append, so each ancestor builds a new buffer with its link and
   // separator and then appends the old cells. For a chain Root > Mid > current, the result is
   // Root › Mid › current, where only the ancestors are links into rightframe.
   StringBuffer pathHtmlTmpTmp = pathHtmlTmp;
   pathHtmlTmp = new StringBuffer();
   pathHtmlTmp.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
   pathHtmlTmp.append(context.getPageURL(env.getMainPageId()));
   pathHtmlTmp.append("'><b><font color='#111111'>");
   pathHtmlTmp.append(menuName);
   pathHtmlTmp.append("</font></b></a></td>");
   pathHtmlTmp.append("<td valign='middle'>"+colorScheme.getSeparatorImgTag()+"</td>");
   pathHtmlTmp.append(pathHtmlTmpTmp);
}
pathHtml.append(pathHtmlTmp);
pathHtml.append("</tr></table>");



  out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

		// A pageAdd link is built only for pages flagged as addable or bookmarkable. It carries
		// every request parameter, with name and value URL-encoded as UTF-8; the first pair
		// follows "?" and the rest follow "&". For a parameter with several values, getParameter
		// gives only the first.
		if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu))
		{
		   StringBuffer loadString = new StringBuffer();
		   loadString.append("<a class=popupMenu target=rightframe href=\"");
		   loadString.append(context.getPageURL(subMenu));
		   Enumeration enumer = request.getParameterNames();
		   if (enumer.hasMoreElements())
		   {
		      loadString.append("?");
		      String param = (String)enumer.nextElement();
		      loadString.append(URLEncoder.encode(param, "UTF-8"));
		      loadString.append("=");
		      loadString.append(URLEncoder.encode(request.getParameter(param), "UTF-8"));
		      while (enumer.hasMoreElements())
		      {
		         loadString.append("&");
		         param = (String)enumer.nextElement();
		         loadString.append(URLEncoder.encode(param, "UTF-8"));
		         loadString.append("=");
		         loadString.append(URLEncoder.encode(request.getParameter(param), "UTF-8"));
		      }
		   }
		   loadString.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
		   loadString.append(context.getPageTitle(subMenu));
		   loadString.append("</td></a>");
		   String pageAdd = loadString.toString();


  out.write("\n   page_bookmark_mylinks_submenu_id = '");
  out.print(context.getPageId(subMenu));
  // Each nested frame is checked for null before use, so the link is added only when the left
  // frame's LastVisitedModule instance exists.
  out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
  out.print(subMenu);
  out.write("', '");
  // Escaped for JavaScript because pageAdd contains quotes and is placed inside a single-quoted
  // script string.
  out.print(StringUtils.escapeForJS(pageAdd));
  out.write("');\n           }\n        }\n    }\n");
}
  // The breadcrumb is written into the parent window's path_of_active_page element, but only when
  // that element exists.
  out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
  out.print(pathHtml.toString());
  out.write("\";\n    }\n}\n\n</script>\n\n");
	// Hidden fields carrying both the numeric page id and its string page id.
	out.println("<input type=hidden name=pageId value='" +
	     subMenu + "'>");
	out.println(
		"<input type=hidden name=pageStr value='" +
		context.getPageId(subMenu) + "'>");
			// Closes the header timing section and opens the body timing section; that section is
			// closed at 558 on both the valid and the invalid path.
			ThreadResource.getResourceForCurrentThread()
			                  .getPerfLog()
			                  .end("Page::Header::" +
			               context.getPageURL(subMenu));
				ThreadResource.getResourceForCurrentThread()
				                  .getPerfLog()
				                  .begin("Page::Body::" +
				               context.getPageURL(subMenu));

	//now do the output
	if (!context.isValid()) {
		// Title paragraph for the warning; -1 is passed as the id argument here, in place of a
		// page id.
		out.println(context.getGUIContext()
		                   .getLook()
		                   .startParagraph(subMenu,
				context.getMessage(ResourceList.ADMIN_INFO_WARNING),
				-1));
		out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) +
		            "<br>");
		out.println(context.getGUIContext()
		                   .getLook()
		                   .endParagraph());
		// Reset after the warning so that the context is not left invalid once this page is done.
		context.setValid(true);
	} else {



  // Exposes two localized messages to client scripts, fetched by message id, plus flags for bidi
  // users and for skipping client length checks.
  out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
  out.print(context.getJavaScriptMessage(1974));
  out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
  out.print(context.getJavaScriptMessage(9678));
  out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
  out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false");
  out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
  out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
  out.write(";\n\n</script>\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");

// Built from the request before the sections and printed at 546 below them.
BackLink backlink = new BackLink (request);


  out.write("\n");


    // Each section follows the same pattern: if the user holds that page's view privilege, a
    // paragraph titled with the page's title (id 124 here) and containing its description; without
    // the privilege, nothing is written.
    if (context.getSecurityContext()
                .hasAccess(ObjectActionInfo.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE__view)) {

        out.write("\n");
        out.print(context.getGUIContext()
                                .getLook()
                                .startParagraph(124,
                        context.getPageTitle(124),
                        124,
                        request));
        out.print(context.getPageDescription(124));
        out.write("\n");
        out.print(context.getGUIContext()
                                .getLook()
                                .endParagraph());
        out.write("\n");
    }


  out.write("\n");


    // Same section pattern, for page id 109.
    if (context.getSecurityContext()
                .hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_MAP_CAT_GENERIC__view)) {

        out.write("\n");
        out.print(context.getGUIContext()
                                .getLook()
                                .startParagraph(109,
                        context.getPageTitle(109),
                        109,
                        request));
        out.print(context.getPageDescription(109));
        out.write("\n");
        out.print(context.getGUIContext()
                                .getLook()
                                .endParagraph());
        out.write("\n");
    }


  out.write("\n");


    // Same section pattern, for page id 125.
    if (context.getSecurityContext()
                .hasAccess(ObjectActionInfo.PAGE_OBJ_LOAD_CCM_MAP__view)) {

        out.write("\n");
        out.print(context.getGUIContext()
                                .getLook()
                                .startParagraph(125,
                        context.getPageTitle(125),
                        125,
                        request));
        out.print(context.getPageDescription(125));
        out.write("\n");
        out.print(context.getGUIContext()
                                .getLook()
                                .endParagraph());
        out.write("\n");
    }


  out.write("\n");

out.print(backlink.displayBackTable());


  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");



  out.write("\n<!-- start footer -->\n\n");
}
				// Runs for both the warning and the section path, so the body timing section is
				// always closed.
				ThreadResource.getResourceForCurrentThread()
				                  .getPerfLog()
				                  .end("Page::Body::" +
				               context.getPageURL(subMenu));


  // Starts the performance string with client milliseconds; the Java code below appends the server
  // figure inside the same script element.
  out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	// Any Throwable from stopping the timer or recording the time is printed and swallowed, so the
	// bottom row and closing tags are still written.
	try {
		at.stop();
		out.println("sPerformance += \"[Server (ms): " +
			at.getDiff() + "]\";");
		// Records this request's server milliseconds under page id 352.
		AustinPerformance.update(subMenu, at.getDiff());
	} catch (Throwable e) {
		e.printStackTrace();
	}



  out.write("\n// alert(sPerformance);\n</script>\n\n");

// Closing row of the page, drawn by the current look.
out.println(context.getGUIContext()
                       .getLook()
                       .displayBottomRow(subMenu));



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

	} catch (Throwable th) {
		//format the exception and make it nicely readable
		String s = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		// The default error output is a script sending the top window to Tools.getURL(71), with
		// the user's locale setting, or "" if unset, in the query. Full stack traces are shown
		// instead only when exception_visible is "true" and context.isAustin() is true.
		String errorBody = "<script language=\"JavaScript\">\n" +
		         "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + s + "\"\n" +
		         "</script>\n";
		try {
			// AustinException instances are not logged here; every other Throwable is logged with
			// its stack trace.
			if (!(th instanceof AustinException)) {
				Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), th);
			}

	                if ("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin()) {
	                        CharArrayWriter cw = new CharArrayWriter(1000);
	                        PrintWriter pw = new PrintWriter(cw);
	                        th.printStackTrace(pw);
	                        errorBody = UtilBean.showError(cw.toString());
	                        pw.close();
	                } 
		} catch (Throwable t) {
		} finally {
		// Placed in finally so the error body is written even if logging or stack-trace formatting
		// throws.
		out.println(errorBody);
		}
  } finally {
	  // Database and timing work after the page is written. Cleanup comes first, then the "Page::"
	  // section is closed, a transaction is opened, and the performance log is dumped and
	  // committed. Any failure rolls back, and cleanUp runs again in the nested finally.
	  try {
            ThreadResource.getResourceForCurrentThread()
                    .getDBContext().cleanUp();
		ThreadResource.getResourceForCurrentThread()
                  .getPerfLog()
                  .end("Page::" + context.getPageURL(subMenu));
    	    ThreadResource.getResourceForCurrentThread()
        	          .getDBContext().useTransaction();
	    // dump returns the id that the profile button links to, as
	    // Tools.getURL(227)?profile_id=<id>.
	    int profileId = ThreadResource.getResourceForCurrentThread()
        	          .getPerfLog()
	                  .dump();

	    try {
                //profile toggle
		if ((context.getSessionContext()
		                    .getFromSession("PERF_POPUP") != null) &&
		    doPopup) {
			String buttonText =
				"<b><u> Page Profile </u></b>";
			String link =
				Tools.getURL(227) +
				"?profile_id=" + profileId;
			String perfButton =
				UtilBean.getSubmitButtonJS(buttonText,
					"onClick=\"openTrigoPopupWin('" + link +
					"'); return false;\"", false, null);

			out.println(UtilBean.showResult(
					"Profile info for " + profileId +
					" ready at " + perfButton));
		}
	    } catch (Throwable th) {
		Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), th);
	    }

            ThreadResource.getResourceForCurrentThread()
                    .getDBContext().commit();
	  } catch (Throwable th) {
		ThreadResource.getResourceForCurrentThread()
	      		  .getDBContext().rollback();
		th.printStackTrace();
		Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), th);
	  } finally {
            ThreadResource.getResourceForCurrentThread()
                    .getDBContext().cleanUp();
	  }
	  // Ends the registration made at 168 once the database work is finished.
	  FuzaoThread.unregisterThread();
   }

        // Carries out a forward URL left pending by other code during the page. Parameters are
        // appended in HashMap iteration order, first with "?" and then with "&": {a=1, b=2} gives
        // "?a=1&b=2" in one of the two orders.
        if (null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet()) {
			StringBuffer extra = new StringBuffer("");
            HashMap hmParams = context.getGUIContext().getJSPForwardParams();
			if (null != hmParams && hmParams.size()> 0) {
                int currCnt = 0;
                Set set = hmParams.entrySet();
                Iterator i = set.iterator();

                while (i.hasNext()) {
                    Map.Entry me = (Map.Entry)i.next();
                    String key = (String)me.getKey();
                    String val = (String) me.getValue();

					if (currCnt == 0) {
						extra.append("?"+key+"="+val+"");
					} else {
						extra.append("&"+key+"="+val+"");
					}
					currCnt++;
				}
			}

			// The parameter string is encoded to UTF-8 bytes and decoded back as ISO8859-1, so
			// each non-ASCII character becomes one character per UTF-8 byte; for example, "é"
			// becomes two characters.
			String uri = context.getGUIContext().getJSPForwardURL()
				                    + new String(extra.toString().getBytes("UTF-8"),
				                           "ISO8859-1");

            // Cleared before forwarding so that the same pending forward cannot fire again on a
            // later request that uses this context.
            context.getGUIContext().setJSPForwardURL(null);
			out.clear();
			pageContext.forward(uri);
			return;
		}


  out.write("\n");
  out.write("\n");
  out.write("\n");
  } catch (Throwable t) {
    // Discards partly written output before the container's page-exception handling writes its own
    // response.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
		while (!_jspxTagStack.empty()) ((Tag) _jspxTagStack.pop()).release();
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
