/*
 * Renders a company setup page whose form edits localization and currency settings, and saves
 * those settings when the form posts back with doit set to "submit_changes". The single service
 * method runs in a fixed order: one-time init, session and access checks, an optional locale
 * switch and activity logging, the page head with session-timeout scripts, and a breadcrumb built
 * from the menu tree. It then writes either an access warning or the form. Per-request state lives
 * in the current AustinContext and in the thread's ThreadResource, whose performance log and
 * database context are opened here and then ended, committed or rolled back, and cleaned up in the
 * closing finally block. A forward requested through the GUI context is carried out only after
 * that cleanup.
 */
package administration;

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
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.Form;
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
 * Servlet whose only request entry point is _jspService; it keeps no per-request fields, so
 * request state is held in locals, the AustinContext and the thread resource.
 */
public class company_attributes extends HttpJspBase {


	/**
	 * Page number passed to every context, menu, URL and logging lookup below; it is static and
	 * shared by all requests, so changing it changes the page identity everywhere at once.
	 */
	static int subMenu = 202;

    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/company_attributes.jsp#1 $";
    static final String cvsTagName = "$Name$";
    /**
     * Guards _jspx_init so it is skipped on later requests; it is set inside the synchronized
     * check in _jspService.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty init hook, called from _jspService before the first request is handled.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Writes the whole page into a buffered JspWriter; any Throwable that escapes the inner
     * handling clears that buffer and is passed to the page context, and the page context is
     * released in every case.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;


        // Holds tag handlers to release in the outer finally, where they are popped and released
        // until the stack is empty.
        Stack _jspx_iterationTagStack = new Stack();


        try {
            // Double-checked flag: the unsynchronized read skips locking once init has run, and
            // the second read inside the lock stops two concurrent first requests from both
            // initializing.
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
            // The 8192-character buffer lets the out.clear() calls before each forward discard
            // what was written, as long as less than a buffer's worth has been written by then.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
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
       out.write("\n\n");
       out.write("\n");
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


	 //Set content type
	 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);	
		

	
	
       out.write("\n\n\n\n");

  	
	 // Binds the request to the current context first, so getCurrentContext() on the next line
	 // returns the context for this request.
	 HTTPUtils.setRequestCtxToCurrent(request);
	 AustinContext context = AustinContext.getCurrentContext();		 
 

       out.write("\n\n<html ");
  // The html element gets dir="RTL" when the user's locale is in a bidirectional region; the same
  // test repeats for the second html element written in the header section.
  if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) 
                         out.write(" dir=\"RTL\" ");
       out.write(">\n");

	// Never changed afterwards, so the profile link in the final block depends only on the
	// PERF_POPUP session entry.
	boolean showPerformance = true;
	
	
	// For trigoLogin, initialize the context from the request so that the user
	// can be sent back to this page after login.
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
	if (null != trigoLogin) {
	    context.initializeContextFromRequest(request);
	}
	// An invalid security context ends the request here: the return-to URL is recorded, buffered
	// output is cleared and the request is forwarded to the URL Tools gives for number 271. None
	// of the performance-log or database cleanup below runs on this path.
	if (!context.getSecurityContext().isValid()) {
	    String callURL = null;
	    //if it is trigoLogin then we need to send the user back to the original page after trigoLogin
	    if((subMenu == 307)|| (null != trigoLogin)) {
	        // The return-to URL is the request URI plus "?" and the raw query string; in every
	        // other case the forward URL is set to null, clearing any value left from earlier.
	        callURL= request.getRequestURI()+"?"+request.getQueryString();
	    }
	    context.getGUIContext().setJSPForwardURL(callURL);
	    out.write("\n");
	    // Clearing discards the output already written, since a forward needs a response that is
	    // uncommitted and free of page output.
	    out.clear();
	    pageContext.forward(Tools.getURL(271) + "");
	    return;
	}
	
	    try {
	        // Registers the page with the thread and starts a fresh performance log; the matching
	        // "Page::" end and the thread unregistration are in the finally block of this try.
	        FuzaoThread.registerJSP(context.getPageURL(subMenu));
	        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(subMenu));
	        
			// The view permission is looked up by the name built as page id plus "__view"; for
			// example, a page id X gives "X__view".
			int objectActionId = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__" + "view");
			boolean userHasDeepLinkingAccess = context.getSecurityContext().hasAccess(objectActionId);
			
			
			// Pages identified by these object action names skip the page access check.
			if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
			    ||ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
			    ||ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
				userHasDeepLinkingAccess = true;

				
			// Access is denied only when the user lacks the view permission and subMenu is none of
			// the listed exempt numbers; with subMenu at 202, the result rests on
			// userHasDeepLinkingAccess alone.
			boolean pageAccessDenied =(
				(subMenu != 87) && 
				(subMenu != 272) &&
				!userHasDeepLinkingAccess && 
				(subMenu != 222) &&
                (subMenu != 332) &&
				(subMenu != 287) &&
			    (subMenu != 272));
			// Pages flagged as Austin-only are denied whenever context.isAustin() is false.
			boolean pageAustinDenied = 
			    ((context.getPageAustinOnlyFlag(subMenu))&&!context.isAustin());
			
			// Denial does not stop rendering: it marks the context invalid, which later replaces
			// the form with a warning paragraph. Page ids beginning with "HELP_" are never marked
			// invalid here.
			if((pageAccessDenied || pageAustinDenied) && context.getPageId(subMenu).indexOf("HELP_")!=0) {								
				context.setValid(false);
			}		
			context.getGUIContext().setCurrentSubMenu(subMenu);
			// Captured once and reused as the logged company for user activity when
			// context.isAustin() is true.
			int cur_company_id = context.getCompanyId();								
			
 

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
       	
	 String GB18030_style = "";
     // When the GB18030_enabled setting is "on", the popup cell in the show() script below gets an
     // extra font-family style; with the default "off" the string stays empty.
     if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
         GB18030_style = "style=\"font-family:\u5b8b\u4f53-18030\"";
     }

       out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
       out.write("\n<script language=\"JavaScript\">\n");
       out.write("var pagectx = new Object();\n");
       out.write("var oPopup = window.createPopup();\n");
       out.write("\n");
       out.write("function show(obj)\n");
       out.write("{   \n");
       out.write("    \n");
       // show(obj) puts the selected option's text in a popup. It first shows the popup at zero
       // width to read the text's scrollWidth, hides it, then reopens it at that width and 25
       // pixels high near the mouse event.
       out.write("    var display='<table><tr><td nowrap ");
      out.print(GB18030_style);
       out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n");
       out.write("\n");
       out.write("    var selectedIndex = obj.selectedIndex;\n");
       out.write("\n");
       out.write("    // If nothing is selected the index will be -1\n");
       out.write("    // which we don't want to attempt to retrieve the text for...\n");
       out.write("    if (selectedIndex >= 0)\n");
       out.write("    {\n");
       out.write("        display+=obj.options[obj.selectedIndex].text;\n");
       out.write("    }\n");
       out.write("\n");
       out.write("    display+='</td></tr></table>';\n");
       out.write("    oPopup.document.body.innerHTML =display; \n");
       out.write("    var popupBody = oPopup.document.body; \n");
       out.write("    // The following popup object is used only to detect what height the\n");
       out.write("    // displayed popup object should be using the scrollHeight property.\n");
       out.write("    // This is important because the size of the popup object varies\n");
       out.write("    // depending on the length of the definition text. This first\n");
       out.write("    // popup object is not seen by the user.\n");
       out.write("    oPopup.show(0, 0, 0, 25); \n");
       out.write("    var realWidth= popupBody.scrollWidth;\n");
       out.write("    // Hides the dimension detector popup object.\n");
       out.write("    oPopup.hide(); \n");
       out.write("    \n");
       out.write("    var lefter2 = event.offsetY+0;\n");
       out.write("    var topper2 = event.offsetX+0; \n");
       out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
       out.write("}\n");
       out.write("</script>\n");
       out.write("\n");
       out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
       
	 // Started here and stopped near the end of the body; the difference becomes the server time
	 // printed into the client script and recorded with AustinPerformance.
	 AustinTimer t = new AustinTimer();
	
	
	
	
	
	
	 String locale;
	 // A "locale" parameter other than empty or the literal "null" switches the UI locale for this
	 // context. For example, "fr_CA" splits into lang "fr", country "CA" and an empty variant,
	 // while "en_US_X" also sets the variant to "X".
	 if (null != (locale = request.getParameter("locale"))) {
	     if (!locale.equals("") && !locale.equals("null")) {
	         
	        
	        String country = "", lang = "", variant = "";
	        // StringTokenizer skips empty tokens, so a value such as "_CA" gives lang "CA" and no
	        // country.
	        StringTokenizer tokenizer = new StringTokenizer(locale, "_");
	        if (tokenizer.hasMoreTokens()) {
                lang = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens()) {                    
                    country = tokenizer.nextToken();
                }
                
                if (tokenizer.hasMoreTokens()) { 
                    variant = tokenizer.nextToken();
                }
            }
	        
	        // The closest supported locale is used; a null result leaves the current locale
	        // unchanged.
	        Locale newLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lang, country, variant);
	        if (newLocale != null) {
	            context.getLocaleContext().setLocale(newLocale);
	        }
	    }
	 }
	 
	 // Only the lowest bit of the log flag enables activity logging; for example, a flag of 3 logs
	 // and a flag of 2 does not.
	 if ((1 & context.getSecurityContext().getLogFlag()) == 1) {	     
	     int u_id = context.getSecurityContext().getUserId();
	     int log_company_id;
	     // With context.isAustin() true, the company is the one the context is currently set to;
	     // otherwise it is the company of the logged-in user's security context.
	     if (context.isAustin()) {
             log_company_id = cur_company_id;
         }
         else {
             log_company_id = context.getSecurityContext().getCompanyId();
         }
	     Date curDate = new Date();	     
	     // Inserts one activity row per page view through the thread's database context, which is
	     // committed in the final block or rolled back there on failure.
	     GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(u_id, log_company_id,subMenu, curDate));
	 }
	 
	 context.getLocalContext().setPage(subMenu);
	
	 // Header timing ends after the hidden page fields are written; both calls build the same
	 // "Page::Header::" label, which the log needs to pair them.
	 ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(subMenu));

	 // A display_look parameter rebuilds the GUI look before the head is written, so the
	 // stylesheet printed from getLook() below already reflects it.
	 String display_lookattr =  request.getParameter("display_look");
	 if (display_lookattr != null) {
	    	context.getGUIContext().buildLook(display_lookattr);
	 }

	 

       out.write("\n\n<html ");
  if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) 
                         out.write(" dir=\"RTL\" ");
       out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle(subMenu));
       out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
       out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
       out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
       out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");

       out.write("\n\n");
      out.print(context.getGUIContext().getLook().getStyleSheet());
       out.write("\n\n");
      out.print(UtilBean.getAppFont());
       out.write("\n\n");

// Session length in seconds, with 1800 passed to checkInt as the fallback. The warning comes at
// one sixth of that: with 1800, warningTime is 300, the script timers fire after (1800-300)*1000 =
// 1,500,000 ms, and the timeout message receives 300/60 = "5".
int sessionTimeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);// 30 minutes
int warningTime = sessionTimeout/6;

       // Both timer functions compare the time since the last post with the same threshold. When
       // it is reached, they ask the user and submit a form to /blank.jsp; otherwise they rearm
       // for the remaining time.
       out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((sessionTimeout-warningTime)*1000);
       out.write(")\n        {\n            if (window.confirm(\"");
      out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(warningTime/60)+""}));
       out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((sessionTimeout-warningTime)*1000);
       out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((sessionTimeout-warningTime)*1000);
       out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((sessionTimeout-warningTime)*1000);
       out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {(warningTime/60)+""}));
       out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((sessionTimeout-warningTime)*1000);
       out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((sessionTimeout-warningTime)*1000);
       // When the script's IE4 flag is set, the form is submitted inside a hidden iframe in this
       // page; otherwise a small popup window writes and submits its own form and then closes.
       out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((sessionTimeout-warningTime)*1000);
       out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((sessionTimeout-warningTime)*1000);
       out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(UtilBean.getToolbarPos());
       out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Generate breadcrumb path html:

	StringBuffer pathHtml = new StringBuffer();
	// innerHtml holds the trail from the current ancestor down to this page; each loop pass wraps
	// it with the next ancestor's link and a separator in front.
	StringBuffer innerHtml = new StringBuffer();

	
	// The color scheme comes from the current page's menu and supplies the separator image placed
	// between breadcrumbs.
	TopMenu2 currentMainMenu = context.getMenu(subMenu);
        IColorScheme menuColorScheme = context.getGUIContext().getColorScheme(currentMainMenu.getColorSchemeName());

	pathHtml.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	innerHtml.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	innerHtml.append("<b>");
	innerHtml.append("<font color='#111111'>");
	// The current page appears as bold text without a link, and it is the only breadcrumb cell
	// given width 100%.
	innerHtml.append(currentMainMenu.getMainPageName());	// Initialize with Current menu page name
	innerHtml.append("</font></b></td>");

	TopMenu2 parentMainMenu;

	StringBuffer previousHtml;
	String title;

	// Walks up until a menu has no parent. For a chain Root, A, B with B current, the passes give
	// "A > B" and then "Root > A > B", where Root shows its menu name and A its main page name.
	while (currentMainMenu.getParentMenu() != null) {

	    parentMainMenu = currentMainMenu.getParentMenu();

	    // Use the parent's menu name if it is the root menu, its main page name otherwise:
	    title = (null != parentMainMenu.getParentMenu()) ? parentMainMenu.getMainPageName() : parentMainMenu.getName();

        // the parent's link is placed in front of the html built so far
        previousHtml = innerHtml;
        // A fresh buffer is needed because the parent's cells must come before the earlier
        // content; appending to the old buffer would reverse the order.
        innerHtml = new StringBuffer();

	    innerHtml.append("<td valign='middle' nowrap style='font-size:7pt'>");
	    innerHtml.append("<a target=rightframe href='" + context.getPageURL(parentMainMenu.getMainPageId()) + "'>");
	    innerHtml.append("<b>");
	    innerHtml.append("<font color='#111111'>");
	    innerHtml.append(title);
	    innerHtml.append("</font></b></a></td>");

		innerHtml.append("<td valign='middle'>" 
			+ menuColorScheme.getSeparatorImgTag() 
			+ "</td>");
	    
	    innerHtml.append(previousHtml);

	    currentMainMenu = parentMainMenu;
	}


	// Build the final breadcrumbs layer html:
	pathHtml.append(innerHtml);
	// pathHtml now opens the table, holds every crumb and closes the row, ready to be copied into
	// the parent frame's path_of_active_page element.
	pathHtml.append("</tr></table>");

       out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
	
	// Only addable or bookmarkable pages build a link to themselves and offer it to the left
	// frame's LastVisitedModule.
	if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu)) {
        StringBuffer link = new StringBuffer("<a class=popupMenu target=rightframe href=").append("\"" + context.getPageURL(subMenu));
        Enumeration requestParams = request.getParameterNames();
        // Each request parameter is re-encoded as a UTF-8 name=value pair, with "?" before the
        // first and "&" before the rest, and a missing value becomes empty. For example, a=1 and
        // b="x y" give "?a=1&b=x+y".
        if (requestParams.hasMoreElements()) {
            link.append("?");
            String requestParam = (String)requestParams.nextElement();
            link.append(URLEncoder.encode(requestParam, "UTF-8") + "=").append(URLEncoder.encode(StringUtils.checkString(request.getParameter(requestParam), ""), "UTF-8"));
            while (requestParams.hasMoreElements()) {
            	link.append("&");
                requestParam = (String)requestParams.nextElement();
                link.append(URLEncoder.encode(requestParam, "UTF-8") + "=").append(URLEncoder.encode(StringUtils.checkString(request.getParameter(requestParam), ""), "UTF-8"));
            }
        }
        // The link ends with the page title in a table cell; the whole string is escaped for
        // JavaScript before it goes inside single quotes in the addLink call.
        link.append("\">" + "<td onMouseOver=this.style.backgroundColor=" + "\"e4e4e4\" onMouseOut=this.style.backgroundColor=" + "\"\"" + ">");
        link.append(context.getPageTitle(subMenu)).append("</td></a>");
		
       out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(context.getPageId(subMenu));
       // Each frame level is checked for null before descending, so the call is skipped when the
       // page is not loaded inside the expected frameset.
       out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
       out.write("', '");
      out.print(StringUtils.escapeForJS(link.toString()));
       out.write("');\n           }\n        }\n    }\n");
	}
       out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      // The breadcrumb html is written into a double-quoted JavaScript string as it is; the markup
      // built above uses single-quoted attributes, and a double quote in it would end the string.
      out.print(pathHtml.toString());
       out.write("\";\n    }\n}\n\n</script>\n\n");

    // The numeric page number and its string page id are written as hidden inputs outside any
    // form.
    out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
	out.println("<input type=hidden name=pageStr value='"+context.getPageId(subMenu)+"'>");
	
	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(subMenu));

	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(subMenu));
	
	// An invalid context, set by the access checks above, gets a warning paragraph instead of the
	// form. Setting it valid again afterwards keeps the flag from carrying over to later uses of
	// this context.
	if (!context.isValid()) {
	    out.println(context.getGUIContext().getLook().startParagraph(subMenu, context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
	    out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
	    out.println(context.getGUIContext().getLook().endParagraph());
	    context.setValid(true);
	}
	else {

	      // Messages 1974 and 9678 are read through getJavaScriptMessage and exposed on
	      // SMARTRENDERER for client scripts.
	      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(context.getJavaScriptMessage(1974));
       out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(context.getJavaScriptMessage(9678));
       out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false" );
       out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // ignoreLengthCheck is true only when the default locale is exactly "ja_JP".
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
       out.write(";\n\n</script>\n");
       out.write("\n\n<!--i18n_begin-->\n");
       // The client submit function sets the hidden doit field to "submit_changes" before
       // submitting, which is the value the server code below tests for.
       out.write("\n\n<script src=\"/js/includefiles/js/perSelectListPlay_js_include.jsp\"></script>\n<!--i18n_end-->\n\n<script language='JavaScript' src=\"/js/perSelectListPlay.js\"></script>\n\n\n<script language=\"JavaScript\">\nfunction submit_edit_company_attributes()\n{\n    var f = document.edit_company_attributes;\n\n    f.doit.value = \"submit_changes\";\n    f.submit();\n\n}\n\n</script>\n");


	// Defaults to empty when absent, so a first visit only displays the tables.
	String doit = StringUtils.checkString(request.getParameter("doit"), "");

	String qq = StringUtils.checkString(request.getParameter("qq"), "");

	String formName = "edit_company_attributes";

	BackLink bookmark = null;
	
	// Built from the current request and placed first in the button list.
	bookmark = new BackLink(request);

	
	ButtonList buttons = new ButtonList();
	buttons.addButton(bookmark);
	// The onClick calls "submit_" + formName, so formName must match the client function
	// submit_edit_company_attributes written above; renaming one without the other breaks saving.
	buttons.addButton(UtilBean.getSubmitButtonJS(
								context.getImage(1591),
								context.getMessage(ResourceList.COMMON_INFO_SAVE_CHANGES),
								"onClick='submit_" + formName + "(); return false'", true, null));

	


       // Posts back to this page's own URL; onsubmit returns false, so the form is submitted only
       // through the script function.
       out.write("\n<form method=post name='");
      out.print(formName);
       out.write("' action='");
      out.print(Tools.getURL(subMenu));
       out.write("' onsubmit='return false'>\n<input type=hidden name=doit >\n");

	// Currency settings are saved first, then localization; both run before the tables are drawn
	// later in this request.
	if ("submit_changes".equals(doit)){              
        /* Save currency information */
        String saveCurrencyError = LocaleUtils.handleCurrencyTable(request);
        // Any return value other than "CURRENCY_SAVE_SUCCESS" is shown to the user as the argument
        // of the currency error message.
        if(!"CURRENCY_SAVE_SUCCESS".equals(saveCurrencyError))
        {
            out.println(UtilBean.showResult(context.getMessage(ResourceList.COMMON_INFO_CURRENCY_COULD_NOT_DELETED,new Object[]{saveCurrencyError})));
        }
        
        /* Save localization information */
        LocaleUtils.handleLocalizationTable(request);
        	
		// Printed once localization handling returns, including after a currency error message
		// above.
		out.println(UtilBean.showResult(context.getMessage(ResourceList.COMMON_INFO_GENERAL_ATTRIBUTES_SAVED_SUCCESSFULLY)));

	}
	


	// Form holding the localization and currency tables:
	Form data_form = new Form(formName);

	out.println(context.getGUIContext().getLook().startParagraph(subMenu,
                                    context.getMessage(ResourceList.COMMON_INFO_COMPANY_SETUP), -1));	
	// Both tables are given data_form, which afterwards supplies the client validation script
	// written below.
	out.println( LocaleUtils.displayLocalizationTable(request, data_form).displayTable());
	out.println( LocaleUtils.displayCurrencySymbolTable(request, data_form).displayTable());
	out.println(context.getGUIContext().getLook().endParagraph());

	out.println("<script language=\"JavaScript\">\n");
	
	// Must come after both tables are displayed, since the validation code is read from the form
	// they were given.
	out.println(data_form.getJSValidationCode());
	
	out.println("</script>\n");

	// Print Scroller:
	out.println(context.getGUIContext().getLook().getScroller(subMenu, buttons));
	// Print Buttons:
	out.println(buttons.toString());


       // Closes the form opened before the save handling; the scroller and buttons written above
       // sit inside it.
       out.write("\n\n</form>\n");
       out.write("\n");
       out.write("\n");
       out.write("\n");
       out.write("\n<!-- start footer -->\n\n");

	} // if (valid

	
	// Ends the body timing on both the warning path and the form path.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(subMenu));
	
       out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	// Timer and statistics failures are printed and ignored, so the rest of the footer is still
	// written.
	try {
	    t.stop();
        // The server time is appended to the client-side sPerformance string started just above.
        out.println("sPerformance += \"" + "[Server (ms): " + t.getDiff() +"]" + "\";");
		AustinPerformance.update(subMenu, t.getDiff());
	} catch (Throwable e) { e.printStackTrace(); } 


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

} catch (Throwable e) {
	// On error, send the user back to the login page
        String redirectTo = StringUtils.checkString(context.getSecurityContext()
                .getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        // Default error response: a script that sends the top window to the URL Tools gives for
        // number 71, with the user's locale setting (or empty) as the locale parameter.
        String returnHtml = new StringBuilder("<script language=\"JavaScript\">\n"
            + "top.document.location.href = \"").append(Tools.getURL(71)).append("?locale=")
            .append(redirectTo).append("\"\n").append("</script>\n").toString();
	try {

		// Throwables other than AustinException are logged with their stack trace; an
		// AustinException is not logged here.
		if (!(e instanceof AustinException)) {
			Logger.getLogger("jsp.footer").error(
			    context.getErrorMessage(
			        ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), e);
	    }

        // When exception_visible is "true" and context.isAustin() is true, the redirect is
        // replaced by the stack trace shown in an error block.
        if ("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin()) {
            CharArrayWriter ca = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(ca);
            e.printStackTrace(pw);
            returnHtml = UtilBean.showError(ca.toString());
            pw.close();
        }

	} catch (Throwable caution) {
	} finally {
	    // Failures while logging or formatting are swallowed, and this finally still writes
	    // whichever response html was built.
	    out.println(returnHtml);
	}
}
finally {	
      // Runs after both success and error. It cleans the database context, closes the page timing,
      // starts a transaction, dumps the performance log and commits that work, rolling back if any
      // step throws.
      try {
	ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));
        ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction(); 

		// dump returns the id under which the profile was stored, which the profile link below
		// uses.
		int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
		
		try {
			// Offer a link to the page profile if the performance popup flag is set in the session
			if ((null != context.getSessionContext().getFromSession("PERF_POPUP")) && showPerformance) {
				// The link opens the URL for number 227 with the profile_id in a popup window.
				String inURL = Tools.getURL(227) + "?profile_id=" + profileId;
				String showPerfURL1 = UtilBean.getSubmitButtonJS(
									"<b><u> Page Profile </u></b>",
									"onClick=\"openTrigoPopupWin('" + inURL + "'); return false;\"", false, null);

				out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + showPerfURL1));
			}
		} catch (Throwable e) {
			Logger.getLogger("jsp.footer").error(
				context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
								new Object[] {"Could not display popup"}), e);
		}
		// Commits the activity row, the profile dump and any other work on the thread's database
		// context.
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
      } catch (Throwable e) {
		// Rolls back and logs without rethrowing, so the page still finishes.
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		e.printStackTrace();
			Logger.getLogger("jsp.footer").error(
			context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
										new Object[] {"Performance: rollback"}), e);
      } finally {
		// Cleaned again whether or not the commit succeeded.
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

      }	
      // Undoes registerJSP from the start of the try, on every path that reached it.
      FuzaoThread.unregisterThread();
	}

        // A forward requested through the GUI context during the page runs only now, after the
        // database work is committed and the thread unregistered.
        if(null!=context && null!=context.getGUIContext() && context.getGUIContext().isJSPForwardSet())
        {
            StringBuffer currentQS = new StringBuffer("");
            
            // The query string follows the map's iteration order, with "?" before the first pair
            // and "&" before the others; keys and values are appended as they are, without URL
            // encoding.
            HashMap parameters = context.getGUIContext().getJSPForwardParams();
            if(null!=parameters && parameters.size()>0)
            {
                int i=0;
                for (Iterator iter = parameters.entrySet().iterator(); iter.hasNext();) {
                	Map.Entry entry = (Map.Entry)iter.next();
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    if(i==0){
                        currentQS.append("?"+key+"="+value+"");
                    }else{
                        currentQS.append("&"+key+"="+value+"");
                    }
                    ++i;
                }
            }
            // The query string's UTF-8 bytes are re-read as ISO8859-1 characters, so each
            // non-ASCII character becomes one character per UTF-8 byte; for example, "é" turns
            // into two characters.
            String forwardTo = context.getGUIContext().getJSPForwardURL() + new String(currentQS.toString().getBytes("UTF-8"), "ISO8859-1");
            
        	// Clearing the stored URL stops later requests on this context from forwarding again;
        	// the buffer clear then discards this page's output.
        	context.getGUIContext().setJSPForwardURL(null);
        	out.clear();
            pageContext.forward(forwardTo);
            return; // end process
        }
      

       out.write("\n");
       out.write("\n");
       out.write("\n                                                            \n");
    } catch (Throwable t) {
        // Discards partly written output before the page context reports the error.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_iterationTagStack.empty())
        ((Tag)_jspx_iterationTagStack.pop()).release();
      // Releases the page context obtained at the start, also when the request was forwarded or
      // failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
