/*
 * Renders a parent page for the page id in subMenu. It checks the session and page access, then
 * writes an HTML header with session-timeout scripts and a breadcrumb of the menu path. The body
 * holds up to two description paragraphs, each shown only to users with the matching view access.
 * A session whose security context is invalid is forwarded away before any of this runs. For a
 * valid session the work runs inside an inner try whose finally ends the performance log, commits
 * or rolls back the thread's database context and unregisters the thread. After that cleanup, a
 * forward URL stored in the GUI context, if set, replaces the rendered output.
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

public class spec_map_parent extends HttpJspBase {


	/**
	 * Page id of this page; it keys the page URL, the page id string, the menu, the access checks,
	 * the activity log entry and the performance statistics below. It is static and not final, so
	 * every instance shares one value.
	 */
	static int subMenu = 356;
		
  /**
   * Checked once outside and again inside a block synchronized on this, so a request that loses
   * the race finds the flag already set and skips _jspx_init.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * URL-encodes a bookmark query name or value as UTF-8. String.valueOf turns a null value into
   * the text "null" before encoding, so a missing parameter value becomes "null" instead of
   * throwing.
   */
  private static String encodeQueryPart(String value) throws IOException {
    return URLEncoder.encode(String.valueOf(value), "UTF-8");
  }

  /**
   * Page entry point. All work runs in one try: its catch clears buffered output and hands any
   * throwable to the page context, and its finally releases the page context, including on the
   * early returns after forwards.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {


    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Stack tagStack = new Stack();


    try {
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      // The page context is created with an 8192-character buffer and autoflush; this buffering is
      // what lets out.clear() discard already written markup before the forwards below.
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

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

 // Replaces the ISO-8859-1 content type set above with the charset from Const.CHARSET_VALUE, the
 // same value written into the meta tag of the head.
 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE); 

out.write("\n\n");

out.write("\n\n");

HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext context = AustinContext.getCurrentContext();

out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
out.write(">\n");

boolean showProfile = true;

	// A non-null trigo_login parameter makes the context re-initialize from the request; if the
	// session is still invalid, it also keeps the full request URL as the forward target.
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
	
	// Test if user is logged in via single sign on. If not, we want them to go to the main screen
	if (null != trigoLogin) {
		context.initializeContextFromRequest(request);
	}
	
	// Without a valid security context nothing is rendered: buffered output is cleared and the
	// request forwards to the URL that Tools.getURL returns for id 271. The stored forward URL
	// stays null unless subMenu is 307 or trigo_login was given, in which case it is the request
	// URI plus its query string. The return comes before the inner try, so none of its performance
	// or database cleanup runs.
	if (!context.getSecurityContext().isValid()) {
		String forwardUrl = null;
		if (subMenu == 307 || null != trigoLogin) {
			forwardUrl = request.getRequestURI() + "?" + request.getQueryString();
		}

	  	context.getGUIContext().setJSPForwardURL(forwardUrl);

out.write("\n");

out.clear();
pageContext.forward(Tools.getURL(271)+"");

    return;
	}
	
  
  	// Inner try; its finally runs whether the body rendered or failed, and pairs the registerJSP
  	// call and the perf log sections opened here with their ends.
  	try {

	FuzaoThread.registerJSP(context.getPageURL(subMenu));

	ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+context.getPageURL(subMenu));

	// Looks up the view action named as the page id plus "__view" and asks the security context
	// whether the user holds it. The action names that equal the enterprise name or end in
	// "PANE__view" or "SERVER__view" count as accessible regardless.
	int objectId			= ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
	boolean objectAccess	= context.getSecurityContext().hasAccess(objectId);


	// Some simple security related conditionals
	if (ObjectActionInfo.getObjectActionName(objectId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
	|| ObjectActionInfo.getObjectActionName(objectId).endsWith("PANE__view")
	|| ObjectActionInfo.getObjectActionName(objectId).endsWith("SERVER__view"))
	objectAccess = true;

	// Pages listed here count as accessible even without view access. With subMenu 356 none of
	// these ids match, so access rests on objectAccess alone.
	boolean harmlessPage = subMenu == 87 ||
	                        subMenu == 272 ||
												 subMenu == 222 ||
												 subMenu == 332 ||
												 subMenu == 287 ||
												 subMenu == 272;

	boolean accessFlag =  objectAccess || harmlessPage;
	
  	boolean securityFlag = !accessFlag;
  	// True only when the page is marked for isAustin contexts and the current context is not
  	// isAustin.
  	boolean austinFlag = context.getPageAustinOnlyFlag(subMenu) && !context.isAustin();

	// Make page unavailable in both Site's security and Austin company
	// Making sure that HELP pages can come up anyway.
	if ((securityFlag || austinFlag)
	&& context.getPageId(subMenu).indexOf("HELP_") != 0) {
		// Marking the context invalid does not stop rendering: the check at 416 shows a
		// no-privilege warning in place of the body and sets the flag back to true. The indexOf
		// test holds only when the page id does not begin with "HELP_", so such ids are never
		// blocked here.
		context.setValid(false);
	}

	context.getGUIContext().setCurrentSubMenu(subMenu);

	// Read once; the activity log below uses it for isAustin contexts.
	int companyId = context.getCompanyId();   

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

// get the encoding GB18030 before render the page layout.
String strGB18030_Style = "";
// Only the exact value "on" adds the extra font style. Any other value, or a missing key with its
// default "off", leaves the string empty, so the popup cell written at 234 gets no added style
// attribute.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
     strGB18030_Style = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

// The client-side show(obj) fills a popup with the selected option's text. It first shows the
// popup at zero width to read its scrollWidth, hides it, then reopens it at the mouse offset with
// that width; a selectedIndex of -1 adds no text.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");

out.print(strGB18030_Style);

out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Server-side timer started here and stopped at 484. Its difference is appended to sPerformance
// and passed to AustinPerformance.update for this page.
AustinTimer timer = new AustinTimer();

	// A locale parameter of the form language_country_variant overrides the context locale; empty
	// or "null" values are ignored. For "fr_CA" the tokens give language "fr", country "CA" and
	// variant "". The locale is set only when the closest-match lookup returns non-null.
	// StringTokenizer skips empty tokens, so "_CA" yields language "CA".
	String locale = request.getParameter("locale");
	if (null != locale && !locale.equals("") && !locale.equals("null")) {
		String country  = "";
		String language = "";
		String variant  = "";
	
		StringTokenizer stringtokenizer = new StringTokenizer(locale, "_");
		if (stringtokenizer.hasMoreTokens()) {
			language = stringtokenizer.nextToken();
			if (stringtokenizer.hasMoreTokens()) {
				country = stringtokenizer.nextToken();
				if (stringtokenizer.hasMoreTokens()) {
					variant = stringtokenizer.nextToken();
				}
			}
		}
	
		Locale locale1 = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
	
		
		if (locale1 != null) {
			context.getLocaleContext().setLocale(locale1);
		}
	}

	// Writes an activity row only when bit 1 of the log flag is set: a flag of 3 gives 3 & 1 = 1
	// and logs, while 2 gives 0 and skips. In an isAustin context the row carries companyId from
	// 200; otherwise it carries the security context's own company id.
	if ((1 & context.getSecurityContext().getLogFlag()) == 1){
			int userId		 = context.getSecurityContext().getUserId();
			int companyIdLog = context.isAustin() ? companyId : context.getSecurityContext().getCompanyId();
		GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity( userId,
	                                                          companyIdLog,
	                                                          subMenu,
	                                                          new Date())
	                                    );
	}

	context.getLocalContext().setPage(subMenu);
	
	// Header section of the performance log; it closes at 411, just before the body section opens.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+context.getPageURL(subMenu));


	// The look is rebuilt from display_look before its style sheet is written at 296, so the
	// parameter takes effect on this same page.
	if (null != (String)request.getParameter("display_look")) {
		context.getGUIContext().buildLook((String)request.getParameter("display_look"));
	}

out.write("\n\n");
out.write("<html ");
if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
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

// Session timeout in seconds, with 30 * 60 as the fallback; the warning fires one sixth of it
// early. With 1800 seconds, secsBeforeWarn is 300, the scripts wait (1800 - 300) * 1000 = 1500000
// ms, and the message receives 300 / 60 = 5.
int timeOut = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30 * 60);
int secsBeforeWarn = timeOut / 6;

// Each timer function reschedules itself for the remaining time while less than the wait has
// passed since the last post. Otherwise it asks for confirmation and submits reset_session_form to
// /blank.jsp. IE4 targets a hidden iframe; other browsers write the form into a small popup
// window.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((timeOut - secsBeforeWarn) * 1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (secsBeforeWarn/60)+"" }));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeOut - secsBeforeWarn) * 1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeOut - secsBeforeWarn) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((timeOut - secsBeforeWarn) * 1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { (secsBeforeWarn/60)+"" }));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeOut - secsBeforeWarn) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeOut - secsBeforeWarn) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeOut - secsBeforeWarn) * 1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeOut - secsBeforeWarn) * 1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos());
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	StringBuffer menuPath = new StringBuffer();
	StringBuffer childcell = new StringBuffer();
	
	// menu starts at this page's menu and is reassigned by the loop below, so the color scheme is
	// taken before the walk begins.
	TopMenu2 menu = context.getMenu(subMenu);
    
    IColorScheme colorScheme = context.getGUIContext().getColorScheme(menu.getColorSchemeName());

	menuPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	// to pickup the current page title
	childcell.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	childcell.append("<b><font color='#111111'>");
	childcell.append(menu.getMainPageName());
	childcell.append("</font></b></td>");
		

	// Walks up from the current menu, putting each parent's link and a separator in front of the
	// trail, so the top menu ends up first. For C under B under A: the start holds C's main page
	// name; the first pass gives link(B), separator, C; the second gives link(A), separator,
	// link(B), separator, C. The top menu has no parent, so it shows getName() instead of its main
	// page name.
	while (menu.getParentMenu() != null) {
		menu = menu.getParentMenu();
		// the top most parent's Main page name is not the correct title
		String temp = null == menu.getParentMenu()
					  ? menu.getName()
		              : menu.getMainPageName();

		// Keeps the trail built so far, so it can be appended after the new parent cell.
		StringBuffer menupath = childcell;
		childcell = new StringBuffer();
		childcell.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		childcell.append(context.getPageURL(menu.getMainPageId()));
		childcell.append("'><b><font color='#111111'>");
		childcell.append(temp);
		childcell.append("</font></b></a></td>");
		childcell.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");
		childcell.append(menupath);
	}
	menuPath.append(childcell);

	menuPath.append("</tr></table>");

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// The bookmark link is offered only for pages flagged as addable or bookmarkable. Escaped for
// JavaScript, it goes to the left frame's LastVisitedModule only when every frame along that chain
// exists.
if (context.getPageAddFlag(subMenu) || context.getPageBookmarkableFlag(subMenu)) {
		StringBuffer addBookmarkBuffer = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
		addBookmarkBuffer.append(context.getPageURL(subMenu));

	// See if we have name-value pairs we need to incude in the bookmark
	Enumeration enumer = request.getParameterNames();
	// Rebuilds the query from the request parameters, using the first value of each name.
	// Parameters a=1 and b="x y" give "?a=1&b=x+y"; with no parameters no question mark is added.
	if (enumer.hasMoreElements()) {
		addBookmarkBuffer.append("?");
		String name = (String)enumer.nextElement();
		addBookmarkBuffer.append(encodeQueryPart(name));
		addBookmarkBuffer.append("=");
		addBookmarkBuffer.append(encodeQueryPart(request.getParameter(name)));
		while (enumer.hasMoreElements()) {
			addBookmarkBuffer.append("&");
			name = (String)enumer.nextElement();
			addBookmarkBuffer.append(encodeQueryPart(name));
			addBookmarkBuffer.append("=");
			addBookmarkBuffer.append(encodeQueryPart(request.getParameter(name)));
		}
	}

	addBookmarkBuffer.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	addBookmarkBuffer.append(context.getPageTitle(subMenu));
	addBookmarkBuffer.append("</td></a>");

	String addBookmark = addBookmarkBuffer.toString();

out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(context.getPageId(subMenu));
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print(StringUtils.escapeForJS(addBookmark));
out.write("');\n           }\n        }\n    }\n");

}

// Puts the breadcrumb into the parent window's path_of_active_page element, only when that element
// exists.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(menuPath.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
// Hidden fields carry both the numeric page id and its string id.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + context.getPageId(subMenu) + "'>");


	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+context.getPageURL(subMenu));
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+context.getPageURL(subMenu));



// True when the access check at 195 failed. The warning paragraph replaces the whole body, and the
// flag is reset to true afterwards.
if (!context.isValid()) {
	
out.println(context.getGUIContext().getLook().startParagraph(subMenu, context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
out.println(context.getGUIContext().getLook().endParagraph());
		
	context.setValid(true);
}else {

// Client-side values: two messages fetched by id for smartrenderer, whether the locale is bidi,
// and ignoreLengthCheck, which is true only when Const.DEFAULT_LOCALE is "ja_JP".
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(context.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(context.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())? "true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true":"false");
out.write(";\n\n</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
 // Built from the request here; its table is written after the paragraphs, at 471.
 BackLink backLink = new BackLink(request); 
out.write("\n");


// Each paragraph needs its own view access, so a user may see both, one or neither. The ids 96 and
// 97 serve as the page for the title, the description and the paragraph call.
if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_MAPPING_CONSOLE__view)) {

out.write("\n");
out.print(context.getGUIContext().getLook().startParagraph(96, context.getPageTitle(96), 96, request));
out.print(context.getPageDescription(96));
out.write("\n");
out.print(context.getGUIContext().getLook().endParagraph());
out.write("\n");

}

out.write("\n");

if (context.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPEC_MAP__view)) {



out.write("\n");
out.print(context.getGUIContext().getLook().startParagraph(97, context.getPageTitle(97), 97, request));
out.print(context.getPageDescription(97));
out.write("\n");
out.print(context.getGUIContext().getLook().endParagraph());
out.write("\n");

}

out.write("\n");
out.print(backLink.displayBackTable());
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n<!-- start footer -->\n\n");
}

	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+context.getPageURL(subMenu));

out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Timer and statistics failures are caught and printed, so they cannot stop the bottom row and
// closing tags from being written.
try{
	timer.stop();
	out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

	AustinPerformance.update(subMenu, timer.getDiff()); 
}catch (Throwable igore) {
	igore.printStackTrace();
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
	catch(Throwable err){
			
			// Error path: by default the reply is a script that sends the top window to the URL
			// for id 71, with the user's locale setting or an empty string.
			String locale = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
			String escapeLink = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + locale + "\"\n" + 
							 "</script>\n";
			
			try {
				// Only throwables that are not AustinException are logged. When exception_visible
				// is "true" and the context isAustin, the stack trace replaces the redirect
				// script. Failures here are swallowed, and the finally still writes whichever
				// escapeLink was built.
				if (!(err instanceof AustinException)) {
				    Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" }), err);
				}
                if ("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin()) {
                    CharArrayWriter charArrayWriter = new CharArrayWriter(1000);
                    PrintWriter printWriter = new PrintWriter(charArrayWriter);
                    err.printStackTrace(printWriter);
                    escapeLink = UtilBean.showError(charArrayWriter.toString());
                    printWriter.close();
                }
			} catch (Throwable ignore) {
			} finally {
				out.println(escapeLink);
			}
				
	}
	finally {

		try {
			// Cleanup order: the database context is cleaned up, the page performance section
			// ends, a transaction is started, and the perf log is dumped. Commit follows at 558;
			// any failure rolls back instead, and cleanUp runs again in the finally either way.
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

			ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+context.getPageURL(subMenu));

			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		
			
			int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

			try {
				// The profile link is shown only when the session has a PERF_POPUP entry.
				// showProfile is set true at 136 and not changed. A failure here is logged and
				// does not prevent the commit.
				if (context.getSessionContext().getFromSession("PERF_POPUP") != null && showProfile) {
					String profileURL = Tools.getURL(227) + "?profile_id=" + profileId;
					String button = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" +  profileURL + "'); return false;\"", false, null);
			
					String showResultJSP = UtilBean.showResult("Profile info for " + profileId + " ready at " + button);
			
					out.println(showResultJSP);
				}
			} catch(Throwable th) { 
				Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" }), th);
			}

			ThreadResource.getResourceForCurrentThread().getDBContext().commit();
		}
		catch(Throwable th){
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			th.printStackTrace();
			Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" }), th);
		}
		finally {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
		// Pairs with registerJSP at 164 and runs even after a rollback, since the catch above
		// handles every throwable.
		FuzaoThread.unregisterThread();
	}
	
	

	if (null != context) {

		if (null != context.getGUIContext()) {

			// A forward URL set during rendering replaces the output. Parameters are joined in the
			// map's iteration order, the first with "?" and the rest with "&", so a map holding
			// id=5 gives "?id=5".
			if (context.getGUIContext().isJSPForwardSet()) {
	
				StringBuffer JSPForwardParamBuffer = new StringBuffer("");
				HashMap<String, String> JSPForwardParams = context.getGUIContext().getJSPForwardParams();
					
				String paramName;
				String paramValue;
					
				if (null != JSPForwardParams && JSPForwardParams.size() > 0) {
					int firstParam = 0;
					Set<Map.Entry<String,String>> entrySet = JSPForwardParams.entrySet(); 
					for (Map.Entry<String,String> entry : entrySet) { 
						paramName = entry.getKey(); 
						paramValue = entry.getValue(); 
	
						if (firstParam == 0) {
							JSPForwardParamBuffer.append("?" + paramName + "=" + paramValue + "");
						} else {
							JSPForwardParamBuffer.append("&" + paramName + "=" + paramValue + "");
						}
						firstParam++;
					}
				}
			
				// Re-reads the UTF-8 bytes of the query as ISO8859-1, one char per byte; a
				// character that takes two UTF-8 bytes therefore becomes two chars.
				String params = new String(JSPForwardParamBuffer.toString().getBytes("UTF-8"), "ISO8859-1");
				String forwardURL = context.getGUIContext().getJSPForwardURL() + params;
				// need to clear the output stream so the forward call does not
				// complain that the output stream is already committed
				context.getGUIContext().setJSPForwardURL(null);
				out.clear();
pageContext.forward(forwardURL);

				return;
			}

		}
	}

out.write("\n");

out.write("\n");

out.write("\n");
  } catch (Throwable t) {
    // Drops partly written markup, if any is buffered, before the page context handles the
    // throwable.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Call the cleanup methods of any tags that are still on the nesting stack
    while (!tagStack.empty()) ((Tag)tagStack.pop()).release();
    // Runs on every path, including both forwards, and releases the page context obtained at 86.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
