/*
 * Builds the user's home page as one HTML response. The request is first bound to the thread's
 * AustinContext. A user whose security context is not valid is forwarded away; otherwise the page
 * checks access, may switch locale and may log user activity. It then writes a header (title,
 * styles, session-timeout script, breadcrumb path), a body and a footer with timing. The body is
 * either an access warning or a Dojo page with a welcome note, quick links and a worklist summary.
 * Errors are turned into a redirect script, and a finally block ends the performance log, commits
 * or rolls back the thread's database context and releases it before any pending forward runs.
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
 * Servlet page whose behaviour is keyed by the static subMenu value: page URL, page id, title,
 * menu, access flags, activity log rows and performance records are all looked up with it.
 */
public class homepage extends HttpJspBase {

    /**
     * Menu id of this page, passed to every context lookup below. It is static and not final, so
     * any change is seen by all requests handled by this class.
     */
    static int subMenu = 366;

  /**
   * Empty one-time initialisation hook. It is called exactly once, guarded by _jspx_inited at the
   * start of _jspService.
   */
  public final void _jspx_init() throws JspException {
  }


  	  /**
  	   * Set to true after _jspx_init has run. It is read before and again inside the synchronized
  	   * block so that only the first request pays for the lock.
  	   */
  	  private static boolean _jspx_inited = false;

/**
 * Handles one request in a fixed order: set up the page context, check login, check access, write
 * the header, body and footer, then clean up the thread's resources. Any pending JSP forward runs
 * last, and the page context is always released.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		Object page = this;

		// Stack of Tag handlers; whatever is on it is released one by one in the outermost
		// finally.
		Stack _jspx_tagStack = new Stack();

  try {
	 try {
		  // Double-checked guard: the second test inside the lock stops two first requests from
		  // both running _jspx_init.
		  if (!_jspx_inited) {
			   synchronized(this) {
				if (!_jspx_inited) {
					 _jspx_init();
					 _jspx_inited = true;
			    }
			   }
		  }

 		 _jspxFactory = JspFactory.getDefaultFactory();
// Provisional content type; it is replaced further down by the one built from Const.CHARSET_VALUE
// before the real markup is written.
response.setContentType("text/html;charset=ISO-8859-1");
 // No error page, a session is required, an 8192-character buffer and autoflush are used; the
 // JspWriter taken from this context is used for all output.
 pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
pageContext.getServletContext();
pageContext.getServletConfig();
pageContext.getSession();
 out = pageContext.getOut();


      out.write("\n\n\n\n\n\n ");
      out.write("\r\n ");
      out.write("\n\n");
      out.write("\r\n\r\n\r\n");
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
      response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
      out.write("\n\n");
      out.write("\n\n");

	// Must run before AustinContext.getCurrentContext so that the context returned belongs to this
	// request.
	HTTPUtils.setRequestCtxToCurrent(request);

	// get the context read from the session
	boolean profileOn = true;
	// Context shared by every step below, including the catch and finally blocks, which call it
	// again to log errors and name the performance section.
	AustinContext context = 
        AustinContext.getCurrentContext();

      out.write("\n\n<html ");
 // Bidi locales get a right-to-left html element. This check uses the locale as it was before any
 // locale request parameter is applied further down.
 if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {
 out.write(" dir=\"RTL\" ");
 }
      out.write(">\n");

		// Reads the trigo_login parameter with null as the fallback; when it is present the
		// context is rebuilt from this request before validity is checked.
		String jspTrigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
		if ( null != jspTrigoLogin)
		{
			context.initializeContextFromRequest(request);
		}

		// if not a valid user, relogin the user...
		if( !context.getSecurityContext().isValid() ) {
			// When the user must log in again, the return address is kept only if trigo_login was
			// sent or subMenu is 307; with subMenu 366 and no trigo_login, null is stored and any
			// saved forward URL is cleared.
			String strTrigoLoginCopy = (subMenu ==307 || null != jspTrigoLogin)?(request.getRequestURI() + "?" + request.getQueryString()):null;
			context.getGUIContext().setJSPForwardURL(strTrigoLoginCopy);
			
		
      out.write("\n");
      // Drops the html start tag already buffered, because a forward needs an uncommitted, empty
      // response. The return skips the inner try, so neither the Fuzao registration nor the
      // performance log is started; the outer finally still releases the page context.
      out.clear();
      pageContext.forward(Tools.getURL(271) + "");
      return;
	
		}
	
		// Everything from here to the footer is guarded: the catch turns a failure into a redirect
		// script, and the finally ends the performance log and closes the database work whether or
		// not the page rendered.
		try {

          // Registers this page URL for the current thread; it is paired with
          // FuzaoThread.unregisterThread at the end of the finally block.
          FuzaoThread.registerJSP(context.getPageURL(subMenu));

			// reset performance log for this page
			ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
			// Opens the outermost Page:: section; it is ended in the finally block only after the
			// database context has been cleaned up.
			ThreadResource.getResourceForCurrentThread().getPerfLog().begin
				("Page::" + context.getPageURL(subMenu));

			/* security checking */
			int currentObjectActionId = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
			
			// The view permission is found by name: the page id plus "__view" is turned into an
			// object action id and checked against the user's rights.
			boolean hasPageAccess = context.getSecurityContext().hasAccess(currentObjectActionId);
			
			// Three action names always grant access: the exact enterprise page view, and any name
			// ending in PANE__view or SERVER__view, whatever the user's rights.
			if (ObjectActionInfo.getObjectActionName(currentObjectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || 
					ObjectActionInfo.getObjectActionName(currentObjectActionId).endsWith("PANE__view") 
					|| ObjectActionInfo.getObjectActionName(currentObjectActionId).endsWith("SERVER__view") )
				hasPageAccess = true;
			
			
			// check access...without access the page shows a warning instead of its body.
			boolean suspendAccessCheck = (subMenu == 87 || subMenu == 272 || hasPageAccess || subMenu == 222 || subMenu == 332 || subMenu == 287 || subMenu==272);
			// A page flagged as Austin-only is allowed only when context.isAustin() is true; an
			// unflagged page passes this test for everyone.
			boolean hasAustinPageAccess = !context.getPageAustinOnlyFlag(subMenu)  || context.isAustin(); 

			// Access fails when neither an exempt subMenu nor page access applies, or when the
			// Austin-only rule fails; the context is then marked invalid unless the page id starts
			// with "HELP_". For example, id "HELP_MAIN" has indexOf 0 and stays valid. The body
			// later reads this flag to choose the warning.
			if ((!suspendAccessCheck || !hasAustinPageAccess) && 
				(context.getPageId(subMenu).indexOf("HELP_") != 0)) {
				context.setValid(false);
			}
			
			

			// set this as the current subMenu
			context.getGUIContext().setCurrentSubMenu(subMenu);
			// Company id taken before the locale and logging steps; it is used for the activity
			// row when the user is Austin.
			int companyId = context.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\r\n");
      // Writes a fixed notice as an HTML comment; it has no effect on the rendered page.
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
 	// Extra style attribute for the popup cell in the show() script. It stays empty unless the
 	// configuration value GB18030_enabled is exactly "on", and the default when the key is absent
 	// is "off".
 	String additionStyleForGB18030 = "";
	if ( Configuration.getValue("GB18030_enabled", "off").equals("on") ) {
		additionStyleForGB18030 = "style=\"font-family:宋体-18030\"";
	}
      // Client start time; the footer script subtracts it from the current time to report client
      // milliseconds. A second assignment at the end of the next script block overwrites it.
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // show() fills the popup with the selected option text. It first shows the popup at zero
      // width only to measure scrollWidth, hides it, then shows it again at that width near the
      // mouse.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(additionStyleForGB18030);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// start performance timer
AustinTimer aTimer = new AustinTimer();

// A locale parameter is applied only when it is present, non-empty and not the literal text
// "null".
String userLocaleReq = request.getParameter("locale");
if( null != userLocaleReq && ! userLocaleReq.equals("") && ! userLocaleReq.equals("null") ) {
    String aateString = "";
    String aaccountryString = "";
    String aavariantString = "";

    // Splits the locale on underscores into language, country and variant. "fr_CA" gives "fr",
    // "CA" and "". StringTokenizer skips empty tokens, so "fr__CA" also gives "fr" and "CA".
    StringTokenizer tokenNR = new StringTokenizer(userLocaleReq, "_");
    if(tokenNR.hasMoreTokens()) {
        aateString = tokenNR.nextToken();
        if(tokenNR.hasMoreTokens()) {
            aaccountryString = tokenNR.nextToken();

            if(tokenNR.hasMoreTokens()) {
                aavariantString = tokenNR.nextToken();
            }
        }
    }

    // Asks for the nearest supported display locale; a null result leaves the current locale
    // unchanged. A new locale affects the second html tag and all messages written from here on.
    Locale loc = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay
                                        (aateString, aaccountryString, aavariantString);
    if (loc != null) {
        context.getLocaleContext().setLocale(loc);}
    }

    // Bit 0 of the user's log flag turns activity logging on: flag 5 (binary 101) gives 1 & 5 = 1
    // and logs, flag 4 gives 0 and does not.
    int logflag = context.getSecurityContext().getLogFlag();
	if( (( 1 & logflag ) == 1) ) {
        
        // what user account is logged in
	    int user_id = context.getSecurityContext().getUserId();
	    
	    // Austin users are logged under the page's company id read earlier; other users are logged
	    // under their own security context's company.
	    int iCompany = context.isAustin()?companyId:context.getSecurityContext().getCompanyId();
	    
        // Adds one activity row for this user, company, subMenu and time on the thread's database
        // context; it becomes permanent only through the commit in the finally block.
        GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(),new GenSecLogUseractivity(user_id, iCompany, subMenu, new Date()));
    }
	

	// Records this page in the local context before the header is written.
	context.getLocalContext().setPage(subMenu);

// being here we are performing the operations needed for applying the selected look to the GUI


ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(subMenu));
// A display_look parameter rebuilds the look before its stylesheet is printed below, so the chosen
// look applies to this same response.
if (null  != request.getParameter("display_look")) {
    context.getGUIContext().buildLook(request.getParameter("display_look"));
}
      out.write("\n\n<html ");
 // Second html element, this time using the locale possibly changed by the locale parameter.
 if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {
 out.write(" dir=\"RTL\" ");
 }
      out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle(subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      // Loads the menu scripts and replaces Menu.prototype.destroy with a wrapper that calls the
      // previous destroy and ignores any error it throws.
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write("\n\n");
      out.print(context.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont()); 
      out.write("\n\n");

// Session timeout in seconds comes from max_inactive_interval, with 1800 as the fallback, and the
// warning window is one sixth of it. With 1800 the warning is 300 s, the prompt fires after (1800
// - 300) * 1000 = 1,500,000 ms, and the message shows 300/60 = 5 minutes.
int valTimeoutSec = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int warnTimeoutSec = valTimeoutSec/6;
      // Records the last post time in this window and in the parent's or opener's top window, so
      // that each frame and popup measures inactivity from this load.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((valTimeoutSec - warnTimeoutSec) * 1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      // The minute count uses integer division, so a warning window under 60 seconds is shown as 0
      // minutes.
      out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{warnTimeoutSec/60+""}));
      // When the user confirms, submitting reset_session_form to /blank.jsp keeps the server
      // session alive, and the check is scheduled again one full interval later.
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((valTimeoutSec - warnTimeoutSec) * 1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      // Not yet due: the check is scheduled again for the time still left, which is the threshold
      // minus the elapsed time.
      out.print((valTimeoutSec - warnTimeoutSec) * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((valTimeoutSec - warnTimeoutSec) * 1000);
      // In browsers other than IE4 the prompt runs in a small popup window that carries its own
      // reset form and confirm script.
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{warnTimeoutSec/60+""}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((valTimeoutSec - warnTimeoutSec) * 1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((valTimeoutSec - warnTimeoutSec) * 1000);
      // The IE4 path writes a hidden iframe and a form that targets it, so the reset request does
      // not replace the current page.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((valTimeoutSec - warnTimeoutSec) * 1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((valTimeoutSec - warnTimeoutSec) * 1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos() );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
      out.write("<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	// output holds the finished breadcrumb table; sbTemp holds the cells built so far, and each
	// parent menu is added to its left.
	StringBuffer output = new StringBuffer();
	StringBuffer sbTemp = new StringBuffer();
	TopMenu2 currentPage = context.getMenu(subMenu);
	// Colour scheme of the current menu; it supplies the separator image placed between breadcrumb
	// cells.
	IColorScheme currColor = context.getGUIContext().getColorScheme(currentPage.getColorSchemeName());

	// build the breadcrumb path, from the current page up to the root menu
	output.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	// The current page is the rightmost cell: not a link, and 100% wide so it takes the remaining
	// space.
	sbTemp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	sbTemp.append("<b><font color='#111111'>");
	sbTemp.append(currentPage.getMainPageName());
	sbTemp.append("</font></b></td>");

	// Walks up to the root menu, putting a linked cell and a separator in front of the cells built
	// so far. For Root > Module > Home the first pass gives "Module | Home" and the second gives
	// "Root | Module | Home".
	while(currentPage.getParentMenu() != null)
	{
		currentPage = currentPage.getParentMenu();
		// The root menu, which has no parent, is labelled with its name; every other ancestor uses
		// its main page name.
		String pageName = (null == currentPage.getParentMenu()) ? currentPage.getName() : currentPage.getMainPageName();
		// A new buffer is needed because StringBuffer cannot insert in front cheaply; the new cell
		// is written first and the previous cells are appended after it.
		StringBuffer sbPrevious = sbTemp;
		sbTemp = new StringBuffer();
		sbTemp.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		sbTemp.append(context.getPageURL( currentPage.getMainPageId() ));
		sbTemp.append("'><b><font color='#111111'>");
		sbTemp.append(pageName);
		sbTemp.append("</font></b></a></td>");
		sbTemp.append("<td valign='middle'>" + currColor.getSeparatorImgTag() + "</td>");
		sbTemp.append(sbPrevious);
	}
	output.append(sbTemp);
	output.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// A bookmark link is built only for pages flagged as addable or bookmarkable.
if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu)) {
	StringBuffer sbPageBookmarkableSection = new StringBuffer();
	sbPageBookmarkableSection.append("<a class=popupMenu target=rightframe href=\"").append(context.getPageURL(subMenu));
	// Copies every request parameter into the link, each name and value URL-encoded in UTF-8, with
	// "?" before the first and "&" before the rest. For example, a=1 and b="x y" give
	// "?a=1&b=x+y"; a parameter with several values contributes only its first.
	Enumeration enumKeys = request.getParameterNames();
	if (enumKeys.hasMoreElements()) {
		sbPageBookmarkableSection.append("?");
		String tempKey = (String)enumKeys.nextElement();
		sbPageBookmarkableSection.append(URLEncoder.encode(tempKey, "UTF-8")).append("=").append(URLEncoder.encode(request.getParameter(tempKey), "UTF-8"));
        while(enumKeys.hasMoreElements()) {
			sbPageBookmarkableSection.append("&");
  			tempKey = (String)enumKeys.nextElement();
  			sbPageBookmarkableSection.append(URLEncoder.encode(tempKey, "UTF-8")).append("=").append(URLEncoder.encode(request.getParameter(tempKey), "UTF-8"));
		}
	}
	// The anchor's text is the page title, shown in a table cell that is highlighted while the
	// mouse is over it.
	sbPageBookmarkableSection.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	sbPageBookmarkableSection.append(context.getPageTitle(subMenu));
     	sbPageBookmarkableSection.append("</td></a>");
	String strBookmarkPage = sbPageBookmarkableSection.toString();
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(context.getPageId(subMenu));
      // Passes the link to the left frame's LastVisitedModule. Every frame level and the instance
      // are null-checked, so nothing happens when the frameset is not there.
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      // escapeForJS is needed because the link HTML is placed inside a single-quoted JavaScript
      // string.
      out.print(StringUtils.escapeForJS(strBookmarkPage));
      out.write("');\n           }\n        }\n    }\n");

}

      // Writes the breadcrumb into the parent window's path_of_active_page element, only when that
      // element exists.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(output.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
 
// Hidden fields carry both the numeric subMenu and its page id string.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + context.getPageId(subMenu) + "'>");
// Closes the Page::Header:: section opened before the look was built; perf sections must close in
// the reverse order they were opened.
ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(subMenu));


		// Opens the body section; it is closed after the if/else, on both the warning and the
		// normal path.
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(subMenu));

		// The flag cleared by the access check shows a warning paragraph instead of the page body.
		if( !context.isValid() ) { // not valid user..

	out.println(context.getGUIContext().getLook().startParagraph(subMenu, context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
			
	out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
   out.println(context.getGUIContext().getLook().endParagraph());
                  
			// Sets the context valid again once the warning is written, so the failed check does
			// not carry over to the next page that uses this context.
			context.setValid(true);
        
		} else {

      // Messages for the JavaScript renderer object come from getJavaScriptMessage, which prepares
      // them for use inside double-quoted script strings.
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(context.getJavaScriptMessage(1974));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(context.getJavaScriptMessage(9678));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // Client-side length checks are skipped only when Const.DEFAULT_LOCALE is exactly "ja_JP".
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n</script>\n");
      // Starts a complete second document (doctype, Dojo styles, loader overlay) inside the body.
      // Each pane status is printed raw as a script value; a missing setting prints as null, which
      // the script then treats as true.
      out.write("\r\n\r\n\r\n\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\"\r\n            \"http://www.w3.org/TR/html4/strict.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>IBM InfoSphere Master Data Management Server for Product Information Management new home page </title>\r\n    <style type=\"text/css\">\r\n        @import \"/js/dojo_toolkit/dijit/themes/tundra/tundra.css\";\r\n        @import \"/js/dojo_toolkit/dojo/resources/dojo.css\";\r\n        @import \"/css/pim_new_style.css\";\r\n        \r\n        \r\n    #loader { \r\n\tpadding:0;\r\n\tmargin:0;\r\n\tposition:absolute; \r\n\ttop:0; left:0; \r\n\twidth:100%; height:100%;  \r\n\tbackground:#ededed; \r\n\tz-index:999;\r\n\tvertical-align:center; \r\n}\r\n\t\r\n\t#loaderInner {\r\n\tpadding:5px;\r\n\tposition:relative; \r\n\tleft:0;\r\n\ttop:0; \t\t\r\n\twidth:175px; \r\n\tbackground:#D9E8F9; \r\n\tcolor:#fff; \t\t\t\r\n}\r\n\t\r\n /* Title Pane image and background changes --Robin */       \r\n        \r\n   .tundra .dijitTitlePane .dijitClosed .dijitArrowNode {\r\n\tbackground:url('/images/pim_new/maximize.gif') no-repeat center center; \r\n} \r\n\r\n.dj_ie6 .tundra .dijitTitlePane .dijitClosed .dijitArrowNode {\r\n\tbackground-image:url('/images/pim_new/maximize.gif');\r\n}\r\n.tundra .dijitTitlePane .dijitOpen .dijitArrowNode {\r\n\tbackground:url('/images/pim_new/minimize.gif') no-repeat center center; \r\n}\r\n.dj_ie6 .tundra .dijitTitlePane .dijitOpen .dijitArrowNode {\r\n\tbackground-image:url('/images/pim_new/minimize.gif'); \r\n}\r\n\r\n.tundra .dijitTitlePane .dijitTitlePaneTitle {\r\n\tbackground: #000000;\r\n\tbackground:#C1CCDE;\r\n\tborder:0px solid #000000;\r\n\tcursor: pointer;\r\n}\r\n\r\n\r\n.tundra .dijitTitlePaneContentOuter {\r\n\tbackground: #ffffff;\r\n\tborder:0px solid #ffffff;\r\n\tborder-top: 0px solid #ffffff;\t\r\n}\r\n\r\ntable.dojoTabular { \r\n\tborder-collapse: collapse; \r\n\tborder-spacing: 0; \r\n\tborder: 1px solid #ccc; \r\n\tmargin: 0 0.0em;\r\n}\r\n\r\n\r\n    </style>\r\n    <script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojo/dojo.js\"\r\n\tdjConfig=\"parseOnLoad: true\"></script>\n\r\n\t\n\t<script type=\"text/javascript\" src=\"/js/dojo_extensions/loadExtension.js\"></script>\n\n\r\n        <script type=\"text/javascript\">\r\n        var norowsDisplay=true;\n        var quickLinksPaneStatus=");
      // The quick-links pane state comes from the user's setting for DEFAULT_INSTANCE.
      out.print(context.getSecurityContext().getUserSettingValue(UserSettingEnum.NEW_HOMEPAGE_QUICK_LINKS_ENUM.db,"DEFAULT_INSTANCE"));
      out.write(";\n        var homePageTitlePaneStatus = ");
      // The welcome-note pane state is read the same way, from its own setting.
      out.print(context.getSecurityContext().getUserSettingValue(UserSettingEnum.NEW_HOMEPAGE_WELCOME_NOTE_ENUM.db,"DEFAULT_INSTANCE"));
      // getQuickLinks fetches /QuickLinks.wpc with a 5 s timeout and paints the result.
      // paintQuickLinks shows only entries whose qLActive is "Y", HTML-escaping name and URL. If
      // entries exist but none is active, the pane is left empty; only an empty list shows the
      // no-links message.
      out.write(";\n        var jsonData=\"\";\r\n        \n        \n       if(quickLinksPaneStatus ==null)\n        \tquickLinksPaneStatus=true;\n        \t\n       if(homePageTitlePaneStatus ==null)\n        \thomePageTitlePaneStatus=true;\n        \r\n        \tdojo.require(\"dijit.dijit\");\r\n            dojo.require(\"dijit.Declaration\");\r\n            dojo.require(\"dijit.TitlePane\");  \r\n            dojo.require(\"dojo.data.ItemFileReadStore\");\r\n            dojo.require(\"dojo.parser\");          \r\n            \n            //used for QuickLinks\r\n            dojo.require(\"wpc.HomePageTitlePane\");\n            //used for WelcomeNote\n            dojo.require(\"wpc.TitlePaneForWelcomeNote\");\r\n            \r\n\r\n       function getQuickLinks() {\r\n\t\t   // alert(\"testing ajax called\");\r\n\t\t    dojo.xhrGet( {\r\n        // The following URL must match that used to test the server.\r\n        url: \"/QuickLinks.wpc\", \r\n        handleAs: \"json\",\r\n\r\n        timeout: 5000, // Time in milliseconds\r\n\t\t\r\n        // The LOAD function will be called on a successful response.\r\n        load: function(response, ioArgs) {\r\n          \r\n          paintQuickLinks(response);\r\n          return response;\r\n          \r\n        },\r\n\r\n        // The ERROR function will be called in an error case.\r\n        error: function(response, ioArgs) {\r\n          console.error(\"HTTP status code: \", ioArgs.xhr.status); \r\n          return response;\r\n          }\r\n        });\r\n\r\n\t\t    return true;\r\n\t\t}\r\n\t\t\r\n\t\tfunction getCollabAreas() {\r\n\t\t    dojo.xhrGet( {\r\n        // The following URL must match that used to test the server.\r\n        url: \"/collaborationarea.wpc\", \r\n        handleAs: \"json\",\r\n\r\n        timeout: 5000, // Time in milliseconds\r\n\t\t\r\n        // The LOAD function will be called on a successful response.\r\n        load: function(response, ioArgs) {\r\n          \r\n          jsonData=response;\r\n        },\r\n\r\n        // The ERROR function will be called in an error case.\r\n        error: function(response, ioArgs) {\r\n          console.error(\"HTTP status code: \", ioArgs.xhr.status); \r\n          return response;\r\n          }\r\n        });\r\n\r\n\t\t    return true;\r\n\t\t}\n\t\t\n\t\t\r\n\t\t// a link's name and URL are text: escaped before they go into the pane's HTML\r\n\t\tfunction escapeHTML(text){\r\n\t\t\treturn String(text).replace(/&/g, \"&amp;\").replace(/</g, \"&lt;\").replace(/>/g, \"&gt;\").replace(/\"/g, \"&quot;\").replace(/'/g, \"&#39;\");\r\n\t\t}\r\n\r\n\t\tfunction paintQuickLinks(quicklinksjson){\r\n\t\t\t\r\n\t\t\tvar responseHTML = \"\";\r\n\t\t\tif(quicklinksjson.QuickLinksTools.length > 0){\r\n\t\t\t for (i = 0; i < quicklinksjson.QuickLinksTools.length; i++) {\r\n\t\t\t\t var active= quicklinksjson.QuickLinksTools[i].qLActive;\r\n\t\t\t\t if(active ==\"Y\"){\r\n\t\t\t\t \r\n\t\t\t\tresponseHTML= responseHTML+ \"<a href=\\\"\"+escapeHTML(quicklinksjson.QuickLinksTools[i].qLValue)+\"\\\">\"+escapeHTML(quicklinksjson.QuickLinksTools[i].qLName)+\"</a> <br>\";\r\n\t\t\t }\r\n\t\t\t }\r\n\t\t\t dojo.byId(\"quicklinks\").style.overflow='auto';\r\n\t\t\tdojo.byId(\"quicklinks\").innerHTML =responseHTML;\r\n\t\t\t}else\r\n\t\t\t{\r\n\t\t\t\t\r\n\t\t\t\tdojo.byId(\"quicklinks\").innerHTML =\"");
      // The message closes a double-quoted script string.
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_NO_CUSTOM_LINKS) + " ");
      // init, run by dojo.addOnLoad, applies the saved pane states, requests the quick links,
      // appends the done text and hides the loader after 250 ms with a 500 ms fade.
      // setTitlePaneState toggles each widget only when its open state differs from the saved
      // value. Before unload, both current states are sent to /rememberHomePageTitleStatus.wpc.
      out.write("\";\r\n\t\t\t}\r\n\t\t}\r\n\t\t\r\n\t\tfunction init() {\r\n\t\t\tsetTitlePaneState()\n\t\t\tgetQuickLinks();\r\n\t\t\tdojo.byId('loaderInner').innerHTML += \" ");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_DONE) );
      out.write("\";\r\n\t\t\tsetTimeout(\"hideLoader()\",250);\r\n\t\r\n\t\t\t\r\n\t\t}\r\n\t\t\r\n\t\tfunction hideLoader(){\r\n\t\t\tvar loader = dojo.byId('loader'); \r\n\t\t\tdojo.fadeOut({ node: loader, duration:500,\r\n\t\t\t\tonEnd: function(){ \r\n\t\t\t\t\tloader.style.display = \"none\"; \r\n\t\t\t\t}\r\n\t\t\t}).play();\r\n\t\t}\r\n\r\n\t\t\r\n\t\tfunction hideWrkListLoader(){\r\n\t\t\tvar loader = dojo.byId('wrklistloader'); \r\n\t\t\tdojo.fadeOut({ node: loader, duration:2000,\r\n\t\t\t\tonEnd: function(){ \r\n\t\t\t\t\tloader.style.visibility = 'visible'; \r\n\t\t\t\t}\r\n\t\t\t}).play();\r\n\t\t}\r\n\t\t\r\n\t\tfunction showWrkListLoader(){\r\n\t\t\tvar loader = dojo.byId('wrklistloader'); \r\n\t\t\tdojo.fadeIn({ node: loader, duration:10,\r\n\t\t\t\tonEnd: function(){ \r\n\t\t\t\t\tloader.style.visibility = 'visible';\r\n\t\t\t\t}\r\n\t\t\t}).play();\r\n\t\t}\n\t\t\n\t\t\n\t\t/*\n\t\t* this function is called by HomePageTitlePane.js\n\t\t*/\r\n\t\tfunction  callPaneOpend(){\n\t\t\t\n\t\t\t quickLinksPaneStatus=true;\n\t\t}\n\t\t\n\t\t/*\n\t\t* this function is called by HomePageTitlePane.js\n\t\t*/\n\t\t\n\t\tfunction callPaneClosed() {\n\t\t\tquickLinksPaneStatus=false;\n\t\t}\n\t\t\n\t\t/*\n\t\t* this function is called by TitlePaneForWelcomeNote.js\n\t\t*/\t\n\t\tfunction callWelcomeNotePaneOpend() {\n\t\t\thomePageTitlePaneStatus=true;\n\t\t}\n\t\t\n\t\t/*\n\t\t* this function is called by TitlePaneForWelcomeNote.js\n\t\t*/\t\n\t\tfunction callWelcomeNotePaneClosed() {\n\t\t\thomePageTitlePaneStatus=false;\n\t\t}\n\t\t\n\t\t\t\n\t\tfunction persistTitlePaneStatus() {\n\t\t\t//from javascript to java assignment can only happen through XHR Call :) Robin \n\t\t\t\trememberHomePageTitleStatus(quickLinksPaneStatus,homePageTitlePaneStatus);\t\t\t\n\t\t}\n\n\t\t\t\n\t\tfunction rememberHomePageTitleStatus(quickLinksState,homePageState) {\n\t\t\t\n\t\t\t\n\t\t    dojo.xhrGet( {\n        // The following URL must match that used to test the server.\n        url: \"/rememberHomePageTitleStatus.wpc?QuickLinksStatusBarStatus=\"+quickLinksState+\"&HomePageStatusBar=\"+homePageState, \n        handleAs: \"json\",\n\n        timeout: 5000, // Time in milliseconds\n\n\t\t// The LOAD function will be called on a successful response.\n\n        load: function(response, ioArgs) {\n\t        \n        },\n      // The ERROR function will be called in an error case.\n        error: function(response, ioArgs) {\n          console.error(\"HTTP status code: \", ioArgs.xhr.status); \n          return response;\n\n          }\n\n        });\n\t\t    return true;\n\t\t}\n\n\t\tfunction setTitlePaneState(){\n\t\t\t\n\t\t\t//for quick links \n\t\t\tvar quickLinksWidget = dijit.byId(\"homepage.ql\");\n\t\t\t\n\t\t\tif (quickLinksWidget)\n\t\t\t{\n                if(quickLinksPaneStatus && !quickLinksWidget.open)\n                {\n                    quickLinksWidget.toggle();\n                }\n                else if(quickLinksWidget.open && !quickLinksPaneStatus)\n                {\n                    quickLinksWidget.toggle();\n                }\n\t\t\t}\n\t\t\t\n\t\t\t//for homepage\n\t\t\tvar welcomeWidget = dijit.byId(\"homepage.welcome\");\n\t\t\t\n            if (welcomeWidget)\n            {\n                if(homePageTitlePaneStatus && !welcomeWidget.open)\n                {\n                    welcomeWidget.toggle();\n                }\n                else if(welcomeWidget.open && !homePageTitlePaneStatus)\n                {\n                    welcomeWidget.toggle();\n                }\n            }\n\t\t\t\n\t\t}\n\t\t\n\t\tdojo.addOnLoad(init);\r\n\t\twindow.onbeforeunload=persistTitlePaneStatus;\n        \n     </script>\r\n\t \r\n<SCRIPT TYPE=\"text/javascript\">\r\n<!--\r\nfunction openPopup()\r\n{\r\nwindow.open('/utils/editcustomlinks.jsp','editpopup','width=600,height=280','scrollbars=0','toolbar=no','menubar=no','status=no');\r\n//return false;\r\n}\r\n//-->\r\n</SCRIPT>\r\n</head>\r\n\r\n        \r\n<body class=\"tundra\">\r\n<div id=\"loader\"><div id=\"loaderInner\">");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_LOADING_PAGE));
      // collabStore loads /collaborationarea.wpc; the wpc.Table declared below is bound to it by
      // its jsId.
      out.write("</div></div>\r\n\r\n<span dojoType=\"dojo.data.ItemFileReadStore\" \r\n\t\tjsId=\"collabStore\"\r\n\t\turl=\"/collaborationarea.wpc\"></span>\r\n\t\t\r\n  <td class=\"mainbody\">\r\n\t  <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"500\">\r\n\t <tr>  \r\n<img src=\"/images/spacer.gif\"/>\r\n        <div dojoType=\"wpc.TitlePaneForWelcomeNote\" id=\"homepage.welcome\" title=\"<strong>");
      // The welcome title fills the message's first and last name parameters from the security
      // context.
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_WELCOME_LABEL, new Object[]{context.getSecurityContext().getFirstName(),context.getSecurityContext().getLastName()}));
      out.write("</strong>\" >\r\n        \r\n         <div class=\"infoRow\">");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_HOME_PAGE));
      out.write("</div><Br>\r\n          <BR/> \r\n          <div>");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_SPECIFIC_PRODUCT));
      out.write("\n          <br/><br/>");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_COMMON_ACTIONS));
      out.write("<BR/></div>\r\n        </div>\n        <BR/>\r\n        <div dojoType=\"wpc.HomePageTitlePane\" id=\"homepage.ql\" title=\"<strong>");
      // The quick-links title holds the label plus an Edit link, which opens the custom-links
      // popup, and a Refresh link, which calls getQuickLinks again.
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_QUICK_LINKS_HOME) + "&#x0020;<a href='javascript:openPopup()'>" + context.getMessage(ResourceList.COMMON_INFO_NEWUI_EDIT_LABEL) +"</a> &#x0020;<a href='#' onClick='getQuickLinks();'>"+context.getMessage(ResourceList.COMMON_INFO_NEWUI_REFRESH_LABEL)+"</a>");
      out.write("</strong>\"\">\r\n                 <div id=\"quicklinks\" style=\"height: 54px;overflow: visible;\"></div> \r\n                     \r\n        </div>\r\n       </tr>\t\r\n\t\t<tr>\r\n\t\t  <td valign=\"top\">\r\n\t\t    <br /><br />\r\n\t\t   <div id=\"wrklistloader\"><div id=\"wrklistloaderInner\">");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_LOADING_WORKLIST_SUMMARY) + " ");
      // dijit.Declaration defines the wpc.Table widget class; its dojo/method scripts build the
      // header row and a template row from the columns list.
      out.write("</div></div>\r\n\r\n\t\t<table  dojoType=\"dijit.Declaration\" \r\n\t\twidgetClass=\"wpc.Table\" class=\"dojoTabular\" \r\n\t\tdefaults=\"{ store: null, query: { query: { name: '*' } }, columns: [ { name: 'Name', attribute: 'name' } ] }\" >\r\n\t\t  <thead>\r\n\t\t\t\t<td style=\"padding:4px; font-size:12px; color:#000033; background-color:#c1ccde;\"><strong>");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_WORKLIST_SUMMARY));
      out.write("</strong> <img src=\"/images/spacer.gif\"/> <input type=\"image\" src=\"/images/envexpimp/refresh.gif\" id=\"refreshID\"/></td>\r\n\t\t\t\t<td style=\"padding:4px; font-size:11px; color:#000033; background-color:#c1ccde;\" width=\"200\"><input name=\"\" type=\"checkbox\" value=\"\" id=\"collabCheckBox\"/> ");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_HIDE_EMPTY_COLLBORATION_AREAS) );
      // The compare function for name lowercases both values. onSort flips the direction when the
      // same column is clicked again, otherwise sorts ascending, and does nothing while no rows
      // exist. onItem links each area name to the worklist console, except names containing
      // "ERROR__", whose first 7 characters are dropped ("ERROR__Foo" shows "Foo"). A count of 0
      // becomes "" through ||, so with the hide-empty box checked that row is not added.
      // onComplete adds one two-column message row when no rows came in, otherwise it shades odd
      // and even rows.
      out.write("</td>\r\n\t\t</thead>\r\n\t\t\t<thead dojoAttachPoint=\"head\" class=\"tableheader\">\r\n\t\t\t<tr dojoAttachPoint=\"headRow\"></tr>\r\n\t\t</thead>\r\n\t\t<tbody dojoAttachPoint=\"body\">\r\n\t\t\t<tr dojoAttachPoint=\"row\" >\r\n\t\t\t</tr>\r\n\t\t</tbody>\r\n\r\n\t\t<script type=\"dojo/method\">\r\n\t\t\r\n\t\t\t\r\n\t\t\tdojo.forEach(this.columns, function(item, idx){\r\n\t\t\t\tvar icn = item.className||\"\";\r\n\t\t\t\t// add a header for each column\r\n\t\t\t\tvar tth = document.createElement(\"th\");\r\n\t\t\t\ttth.innerHTML = item.name;\r\n\t\t\t\ttth.className = \"tableheader\";\r\n\t\t\t\ttth.width=500;\r\n\t\t\t\tdojo.connect(tth, \"onclick\", dojo.hitch(this, \"onSort\", idx));\r\n\t\t\t\tdojo.connect(dojo.byId(\"collabCheckBox\"),\"click\",dojo.hitch(this,\"checkbxClick\"));\t\t\r\n\t\t\t\tdojo.connect(dojo.byId(\"refreshID\"),\"onclick\",dojo.hitch(this,\"refreshWrkList\"));\t\t\t\t\r\n\t\t\t\tthis.headRow.appendChild(tth);\r\n\r\n\t\t\t\t// and fill in the column cell in the template row\r\n\t\t\t\tthis.row.appendChild(document.createElement(\"td\"));\r\n\t\t\t\tthis.row.lastChild.className = icn;\r\n\t\t\t\tthis.row.lastChild.width=500;\r\n\t\t\t}, this);\r\n\t\t\t\r\n\t\t\tthis.store.comparatorMap={};\r\n\t\t\tthis.store.comparatorMap[\"name\"] =  function(a,b) {\r\n\t\t\t\t\ta = a.toLowerCase();\r\n\t\t\t\t \tb= b.toLowerCase();\r\n\t\t\t\t\t\tvar ret = 0;\r\n\t\t\t\t\t\tif(a > b || typeof a === \"undefined\" || a === null){\r\n\t\t\t\t\t\t\tret = 1;\r\n\t\t\t\t\t\t}else if(a < b || typeof b === \"undefined\" || b === null){\r\n\t\t\t\t\t\t\tret = -1;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\treturn ret; //int, {-1,0,1}\r\n\t\t\t};\r\n\t\t\t\r\n\t\t</script>\r\n\t\t<script type=\"dojo/method\" event=\"refreshWrkList\">\r\n\t\t\tshowWrkListLoader();\r\n\t\t\tgetCollabAreas();\r\n\t\t\tthis.store = new dojo.data.ItemFileReadStore({data:jsonData});\r\n\t\t\tthis.runQuery();\r\n\t\t\thideWrkListLoader();\r\n\t\t\t\r\n\t\t</script>\r\n\t\t<script type=\"dojo/method\" event=\"checkbxClick\">\r\n\t\t\tif(!norowsDisplay){this.runQuery();}\t\t\r\n\t\t</script>\r\n\t\t\r\n\t\t<script type=\"dojo/method\" event=\"onSort\" args=\"index\">\r\n\t\t//No rows so  i am not sorting it \r\n\t\t\tif(norowsDisplay){return;}\r\n\t\t\tvar ca = this.columns[index].attribute;\r\n\t\t\tvar qs = this.query.sort;\r\n\t\t\t// clobber an existing sort arrow\r\n\t\t\t//and setting the background color the wpc grey :) \r\n\t\t\tdojo.query(\"> th\", this.headRow).styles(\"background\", \"#d4d4d4\").styles(\"paddingRight\", \"\");\r\n\t\r\n\t\t\tif(qs && qs[0].attribute == ca){\r\n\t\t\t\tqs[0].descending = !qs[0].descending;\r\n\t\t\t}else{\r\n\t\t\t\tthis.query.sort = [{\r\n\t\t\t\t\tattribute: ca,\r\n\t\t\t\t\tdescending: false\r\n\t\t\t\t}];\r\n\t\t\t}\r\n\t\t\tvar th = dojo.query(\"> th\", this.headRow)[index];\r\n\t\t\tth.style.paddingRight = \"\"; // space for the sort arrow\r\n\t\t\tth.style.background= \"url(\\\"\"+dojo.moduleUrl(\"dijit\", \"themes/tundra/images/arrow\"+(this.query.sort[0].descending ? \"Up\" : \"Down\")+((dojo.isIE == 6) ? \".gif\" : \".png\")) + \"\\\") no-repeat 98% 4px\";\r\n\t\t\tth.style.backgroundColor=\"#d4d4d4\";\r\n\t\t\tth.className=\"tableheader\";\r\n\t\t\t//this.query.sort[0].descending ? \"Up\" : \"Down\";\t\t\r\n\t\t\tthis.runQuery();\r\n\t\t\t\r\n\t\t</script>\r\n\t\t<script type=\"dojo/method\" event=\"postCreate\">this.runQuery();\r\n\t\t</script>\r\n\t\t\r\n\t\t<script type=\"dojo/method\" event=\"runQuery\">\r\n\t\t\tthis.query.onBegin = dojo.hitch(this, function(){ dojo.query(\"tr\", this.body).orphan(); })\r\n\t\t\t this.query.onItem = dojo.hitch(this, \"onItem\");\r\n\t\t\tthis.query.onComplete = dojo.hitch(this,\"onComplete\");\r\n\t\t\tthis.store.fetch(this.query);\r\n\t\t</script>\r\n\t\t<script type=\"dojo/method\" event=\"onItem\" args=\"item\">\r\n\t\tvar wroklistChkBox = dojo.byId(\"collabCheckBox\");\r\n\t\t var addemptyWorklist = false;\r\n\t\t  norowsDisplay=false;\r\n\t\t\tvar tr = this.row.cloneNode(true);\r\n\t\t\tdojo.query(\"td\", tr).forEach(function(n, i, a){\r\n\t\t\t\tnocollab= false;\r\n\t\t\t\tvar tc = this.columns[i];\r\n\t\t\t\tvar tv = this.store.getValue(item, tc.attribute)||\"\";\r\n\t\t\t\tif(tc.format){ tv = tc.format(tv, item, this.store); }\r\n\t\t\t\tif(tc.attribute ==\"name\"){\r\n\t\t\t\t\t\r\n\t\t\t\t\tif(!tv.match(\"ERROR__\")) {\r\n\t\t\t\t\t\tn.innerHTML =\"<a href=\\'/worklist/worklistconsole.jsp?colAreaName=\"+encodeURIComponent(tv)+\"\\'>\"+tv+\"</a>\";\r\n\t\t\t\t\t\t} else {\r\n\t\t\t\t\t\t\tn.innerHTML =tv.substring(7);\r\n\t\t\t\t\t\t\tn.setAttribute(\"background\",\"#FFFFAA\");\r\n\t\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t\telse {\r\n\t\t\t\t\t\tif(tv != \"\"){\r\n\t\t\t\t\t\t\taddemptyWorklist=true; \t\r\n\t\t\t\t\t\t//\talert(\"we are trying to add non empty values \");\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\tn.innerHTML =tv;\r\n\t\t\t\t\tn.setAttribute(\"align\",\"right\");\r\n\t\t\t\t\t}\r\n\t\t\t\t\r\n\t\t\t}, this);\r\n\t\t\tif(wroklistChkBox.checked){\r\n\t\t\tif(addemptyWorklist){\r\n\t\t\t\tthis.body.appendChild(tr);\r\n\t\t\t}}else{this.body.appendChild(tr);}\r\n\t\t\t\r\n\t\t</script>\r\n\t\t\r\n\t\t<script type=\"dojo/method\" event=\"onComplete\" >\r\n\t\t\t\r\n\t\t\thideWrkListLoader();\r\n\t\t\t//This part of the code is used when there are no rows \r\n\t\t\tif(norowsDisplay)\r\n\t\t\t{\r\n\t\t\t\tvar tablerow = this.row.cloneNode(true);\r\n\t\t\t\tvar columnAdded = false;\r\n\t\t\t\tdojo.query(\"td\", tablerow).forEach(function(n, i, a){\r\n\t\t\t\t\tvar tc = this.columns[i];\r\n\t\t\t\t\tif(i > 0){\r\n\t\t\t\t\tn.parentNode.removeChild(n);\r\n\t\t\t\t\t\treturn;\r\n\t\t\t\t\t}\r\n\t\t\t\t\t//TODO : this needs to be globalized  \r\t\t\t\t\t// WPC00038467 Added escape for Js to handle the string.\n\t\t\t\t\tn.innerHTML=\"");
      // Message written inside a double-quoted string of the onComplete script.
      out.print(context.getJavaScriptMessage(ResourceList.COMMON_INFO_NEWUI_THERE_ARE_NO_COLLABORATION_AREA_TO_DISPLAY));
      // The table instance reads collabStore, matches every name ignoring case and sorts by name.
      // Its preamble defines two columns, name and count, with localized headers.
      out.write("\";\r\n\t\t\t\t\tn.colSpan = 2;\r\n\t\t\t\t\tn.setAttribute(\"align\",\"center\");\r\n\t\t\t\t},this);\r\n\t\t\t\tthis.body.appendChild(tablerow);\r\n\t\t\t\t\r\n\t\t\t\treturn;\r\n\t\t\t\t\r\n\t\t\t}\r\n\t\t\t//the coloring of rows\r\n\t\t\tdojo.query(\"tr:nth-child(odd)\", this.body).addClass(\"tablerowodd\");\r\n\t\t\tdojo.query(\"tr:nth-child(even)\", this.body).addClass(\"tableroweven\");\r\n\t\t\t//alert(\"here is what i need to take out loading icon\");\r\n\t\t</script>\r\n\t\r\n\t</table>\r\n<span dojoType=\"wpc.Table\" store=\"collabStore\"\r\n\t\tquery=\"{ queryOptions: {ignoreCase: true},query: { name: '*' }, sort: [ { attribute: 'name', ascending: true} ]  }\" \r\n\t\tid=\"foo\">\r\n\t\t<script type=\"dojo/method\" event=\"preamble\">\r\n\t\t\tthis.columns = [\r\n\t\t\t\t{ name: \"");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_BUSINESS_PROCESS));
      out.write("\", attribute: \"name\" },\r\n\t\t\t\t{\tname: \t\t\"");
      out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_TOTAL_NO));
      out.write("\",\r\n\t\t\t\t\tattribute:\t\"count\"\r\n\t\t\t\t}\r\n\t\t\t];\r\n\t\t</script>\r\n\t\t</span>\r\n\t\r\n\t\t  </td>\r\n\t\t</tr>\r\n\t\t\r\n\t\t\r\n\t  </table>\r\n\t  <br>\r\n    </td>\r\n  </tr>\r\n</table>\r\n</body>\r\n</html>\r\n");
      out.write('\n');
      out.write("\n");
      out.write("\n");
      // Marks the start of the footer in the HTML.
      out.write("\n<!-- start footer -->\n\n");

		}

		// end body
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(subMenu));

/************************* FOOTER ******************************/


      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

		try {
			// Stops the server timer, adds the server milliseconds to the footer script's
			// sPerformance and records them for this subMenu. Any failure is printed and swallowed
			// so the footer is still written.
			aTimer.stop();
            long timeDiff = aTimer.getDiff();
            
 out.println("sPerformance += \"[Server (ms): " + timeDiff + "]\";");
			AustinPerformance.update(subMenu, timeDiff);
			} catch (Throwable t) {
			t.printStackTrace();
		}

      // Closes the timing script; sPerformance is built but not shown because the alert is
      // commented out.
      out.write("\n// alert(sPerformance);\n</script>\n\n");
      // The look supplies the closing bottom row for this subMenu.
      out.println(context.getGUIContext().getLook().displayBottomRow(subMenu));
      out.write("\n\n</body>\n</html>\n");
      out.write('\n');
      out.write("\r\n");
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

	} catch (Throwable e) {

		// The user's locale setting, with "" as the fallback, is carried on the redirect URL.
		String localeToUse = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		// Default error output: a script that sends the whole window, not just this frame, to
		// Tools.getURL(71) with the locale parameter.
		String strBreakOutContent = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + localeToUse + "\"\n" + "</script>\n";

		try {
			// AustinException instances are not logged here; any other Throwable is logged with a
			// generic message.
			if (!(e instanceof AustinException)) {
				Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), e);
			}
			// Only when exception_visible is "true" and the user is Austin is the redirect
			// replaced by the stack trace, shown through UtilBean.showError.
			if ("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin()) {
				CharArrayWriter caw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(caw);
				e.printStackTrace(pw);
				strBreakOutContent = UtilBean.showError(caw.toString());
				pw.close();
			}
		} catch (Throwable fatalExc) {
			// don't let any exception here escape....we will just report an invalid context message....good enough
		} finally {
			// In a finally so that either the redirect or the trace is written even if logging
			// itself fails.
			out.println(strBreakOutContent);
		}

	} finally {


		// first clean up all connections currently in context, then log performance
		try {
			// Releases the page's connections before closing the Page:: section. useTransaction
			// then opens a new transaction so that dump can write the performance log; dump
			// returns the profile id.
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
			ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));
			// restart transaction after cleanup for commit/rollback with performance log block in dump...
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

			// profileOn is set to true when declared and never changed, so the PERF_POPUP session
			// entry alone decides whether the profile link is shown.
			try {
				// if perfpopup exists in session...
				if (null != context.getSessionContext().getFromSession("PERF_POPUP") && profileOn) { 
					// The profile link passes the dump's id as profile_id to Tools.getURL(227) and
					// opens it in a popup.
					String url = Tools.getURL(227) + "?" + "profile_id=" + profileId;
					String perfLink = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
					// show the profile link with showResult
					out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + perfLink));
				}
			} catch (Throwable thr) {
				// A failure to show the link is only logged, so the commit below still runs.
				Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), thr);
			}
			
			// Commits the activity row and the performance dump together. A failure anywhere in
			// this block rolls back instead, and cleanUp always follows.
			ThreadResource.getResourceForCurrentThread().getDBContext().commit();
		
		} catch (Throwable ex) {
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			ex.printStackTrace();
			Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), ex);
		} finally {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
        // Ends the thread registration made at the start of the guarded block, after the database
        // work is finished.
        FuzaoThread.unregisterThread();
	} // finally

	// A forward URL stored during the page is carried out here, after cleanup. Its parameters are
	// joined with "?" before the first and "&" before the rest, in HashMap iteration order and
	// without URL encoding; for example {a=1, b=2} can give "?a=1&b=2".
	if( null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet() ) {
	
        String forwardUrlParams = "";
        HashMap jspForwardParams = context.getGUIContext().getJSPForwardParams();
   	    // if the forward url has parameters, append them to it
   	    if ( null != jspForwardParams && jspForwardParams.size() > 0 ) {
    	    int cnt = 0;
            for ( Iterator itr = jspForwardParams.entrySet().iterator(); itr.hasNext(); ){
                Map.Entry paramEntry = (Map.Entry)itr.next();
                String pname = (String)paramEntry.getKey();
                String pvalue = (String)paramEntry.getValue();
                if ( cnt == 0 )
                    forwardUrlParams += "?" + pname + "=" + pvalue + "";
                else
                    forwardUrlParams += "&" + pname + "=" + pvalue + "";
                cnt++;
            }
        }
        // The parameter string's UTF-8 bytes are read back as ISO8859-1, so each non-ASCII
        // character becomes one character per UTF-8 byte; for example "é" turns into two
        // characters.
        forwardUrlParams = context.getGUIContext().getJSPForwardURL() + new String(forwardUrlParams.getBytes("UTF-8"),"ISO8859-1");
        // reset the forward URL
        context.getGUIContext().setJSPForwardURL(null);
	
      // Clearing the forward URL first prevents a second forward on a later request. The buffered
      // page is dropped before the forward, and the return skips the trailing output.
      out.clear();
      pageContext.forward(forwardUrlParams);
      return;
	
	}

      out.write("\n");
      out.write('\n');
      out.write("\r\n\r\n");
	 } catch (Throwable t) {
		 // Last-resort handler: the buffer is discarded if there is one, and the error goes to
		 // handlePageException, since no error page was set.
		 if (out != null && out.getBufferSize() != 0)
			  out.clearBuffer();
		 if (pageContext != null) pageContext.handlePageException(t);
	 }
} finally {
	// Runs on every path, including the early returns: each Tag still on the stack is released,
	// then the page context is returned to the factory.
	while (!_jspx_tagStack.empty())
		((Tag)_jspx_tagStack.pop()).release();
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}

}
