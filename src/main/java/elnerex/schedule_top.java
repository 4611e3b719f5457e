/*
 * Renders an HTML page for the page number in subMenu. It binds the request to the thread's
 * AustinContext and forwards away at once when the security context is invalid. Otherwise it
 * checks the view right, applies the locale and look, logs the view and writes the head, the
 * session-timeout scripts, a breadcrumb and a bookmark link. The body holds up to three
 * access-gated paragraphs for pages 240, 239 and 236. A perf log and the thread's DB context are
 * opened during the page and always closed, committed or rolled back in the inner finally. After
 * that, a forward URL left on the GUI context makes the request forward instead of finishing.
 */
package elnerex;

import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

public class schedule_top extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

    /**
     * Page number this page runs as; it selects the page id, URL, title, menu, flags, activity-log
     * row and timing bucket through the context calls below. Being static, it is shared by every
     * request to this class.
     */
    static int subMenu = 237;

  public schedule_top() {
  }

  /**
   * Guards _jspx_init with the check, lock and re-check at the start of _jspService, so concurrent
   * first requests do not both run it through the same instance.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty one-time initialiser, run only through the guard at the start of _jspService.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Writes the whole response for one request. The outer catch clears any buffered output before
   * handing a throwable to the page context's error handling, and the outer finally always
   * releases the page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    JspWriter out = null;
    Object page = this;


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
      // Asks for a session and an 8192-byte auto-flushing buffer; the buffer is what lets
      // out.clear() drop earlier text before each forward below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();


      out.write("<!---- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- Ã¯Â¿Â½ Copyright Acme Software 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Software.\n-->\n\n");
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

    // Replaces the content type set above with the configured charset; this works because the
    // response is not yet committed while the short header text is still buffered.
    response.setContentType("text/html; charset=" + com.ibm.ccd.common.util.Const.CHARSET_VALUE);


      out.write("\n\n");
      out.write("\n\n");

    // Must run before getCurrentContext so the context returned below belongs to this request.
    com.ibm.ccd.connectivity.common.HTTPUtils.setRequestCtxToCurrent(request);


    

    // AustinContext contains information pertaining to user, locale,
    // incoming parameters from GUI, output parameters to GUI
    com.ibm.ccd.common.context.AustinContext c
        = com.ibm.ccd.common.context.AustinContext.getCurrentContext();
    

      out.write("\n\n<html ");

        // Right-to-left direction is added for bidi locales; the same test is repeated for the
        // second html tag and for the isBidiUser script variable.
        if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(c.getLocaleContext().getLocale())) {
            out.print(" dir=\"RTL\" ");
        }
        
      out.write(">\n");

	// allows the page profile link in the footer
	boolean h = true;

	// Read with null as the fallback, so the context reinitialisation and the return-URL capture
	// below depend on checkString yielding a value for trigo_login.
	String sIsMassUpdate = com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter("trigo_login"), null);
	
	if (null != sIsMassUpdate)
	{
		c.initializeContextFromRequest(request);
	}
	
    // if the security context is not valid, remember the return URL and forward to the login page
    if (!(c.getSecurityContext().isValid()))
    {
    	String jspForwardURL = null;
    	// While subMenu holds its initial 237, only the trigo_login test can make this true;
    	// otherwise a null forward URL is stored, clearing any earlier one.
    	if(subMenu == 307 || null != sIsMassUpdate)
    	{
        	jspForwardURL = request.getRequestURI() + "?" + request.getQueryString();
         }
        
		c.getGUIContext().setJSPForwardURL(jspForwardURL);	
		out.write("\n");
		// Buffered page text is dropped so the forwarded page starts with an empty body. The
		// return then ends the request before the perf log, activity log, DB cleanup or thread
		// unregistration are reached; only the outer finally runs.
		out.clear();
		pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271) +"");
		{
			
			return;
		}


    	
    	}
    


	try
	{

    // Registers this page URL with FuzaoThread; the unregisterThread call after the inner finally
    // undoes it whether the body ends normally or throws.
    com.ibm.ccd.common.util.FuzaoThread.registerJSP(c.getPageURL( subMenu));
    // The perf log is reset, then a Page:: section is opened; the inner finally closes it before
    // the log is dumped.
    com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + c.getPageURL(subMenu));

    // check if the user has the privilege to be on this page
    // check if the page is an austin page only and the security context does not belong to an austin user


    int desiredObjAction = ObjectActionInfo.getObjectActionId(c.getPageId(subMenu) + "__view");

    // The right checked is the view action named from the page id plus the suffix __view.
    boolean bHasAccess = c.getSecurityContext().hasAccess(desiredObjAction);

    // Actions named exactly PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
    // SERVER__view, count as viewable whatever the user's rights.
    if (ObjectActionInfo.getObjectActionName(desiredObjAction).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
		    	|| ObjectActionInfo.getObjectActionName(desiredObjAction).endsWith("PANE__view")
		    	|| ObjectActionInfo.getObjectActionName(desiredObjAction).endsWith("SERVER__view"))
    {

        bHasAccess = true;

    }

    // The page stays valid when the user has access or subMenu is one of the listed numbers; while
    // subMenu is 237 the result equals bHasAccess.
    boolean bKeepActiveOnError = (subMenu == 87
                               || subMenu == 272
                               || bHasAccess
                               || subMenu == 222
                               || subMenu == 332
                               || subMenu == 287
                               || subMenu == 272
    							);

    // Pages flagged Austin-only are invalidated for non-Austin contexts even when access was
    // granted above.
    boolean bForceValid = c.getPageAustinOnlyFlag(subMenu) && (c.isAustin() == false);

    // Page ids starting with HELP_ are never invalidated here. An invalid page still gets its
    // header and footer, but the body shows the no-access warning instead of the paragraphs.
    if ((bKeepActiveOnError == false || bForceValid) && !(c.getPageId(subMenu).indexOf("HELP_") == 0))
    {
        c.setValid(false);
    }


    c.getGUIContext().setCurrentSubMenu(subMenu);

    // Read here because Austin contexts log the view against this company rather than the security
    // context's.
    int companyId = c.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!--\n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Software 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Acme Software.\n-->\n");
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

// start common header
String charNASupport = "";  
// Only when the GB18030_enabled setting is on does the show() popup cell get an inline font style;
// otherwise charNASupport stays empty and nothing is added.
if (com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off").equals("on")) {
	charNASupport ="style=\"font-family:宋体-18030\"";
} 
	 

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // show(obj) shows the selected option text of a select in a popup; it shows it once at zero
      // width to read scrollWidth, hides it, then shows it at the measured width beside the event.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(charNASupport);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n");
      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

	// Its difference is read in the footer script, printed as server time and passed to
	// AustinPerformance.update for this page.
	com.ibm.ccd.perf.common.AustinTimer t = new com.ibm.ccd.perf.common.AustinTimer();

	String sLocale = request.getParameter("locale");
	// A missing value, an empty string or the literal text null leaves the current locale
	// unchanged.
	if (sLocale != null && !sLocale.equals("") && !sLocale.equals("null"))
	{
		String country = "";
		String variant = "";
		String language = "";
		// Splits on underscores into language, country and variant in that order; e.g. en_US gives
		// en, US and an empty variant. A fourth token is ignored, and since StringTokenizer skips
		// empty tokens, en__X gives country X.
		java.util.StringTokenizer st = new java.util.StringTokenizer(sLocale, "_");
		if (st.hasMoreTokens())
		{
			language = st.nextToken();
			if (st.hasMoreTokens())
			{
				country = st.nextToken();
				if (st.hasMoreTokens())
				{
					variant = st.nextToken();
				}
			}
		}

		java.util.Locale l = com.ibm.ccd.common.util.LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
		// When no matching display locale is found, the locale already on the context is kept.
		if (l != null)
		{
			c.getLocaleContext().setLocale(l);
		}
	}

        // USER ACTIVITY LOGGER
        int dbloglevel = 1;

        // log when the user views this page
        if ((dbloglevel & c.getSecurityContext().getLogFlag()) == 1)
        {
            // Reached only when the lowest bit of the user's log flag is set; e.g. a flag of 3
            // logs the view while 2 does not.
            int userId = c.getSecurityContext().getUserId();
            int loggingCompanyId = 0;
            // Austin contexts log against the company read above; others log against the security
            // context's own company.
            if (c.isAustin())
            {
                loggingCompanyId = companyId;
            }
            else
            {
                loggingCompanyId = c.getSecurityContext().getCompanyId();
            }

            // Adds one activity row with user, company, page number and the current time through
            // the thread's DB context; the inner finally commits it, or rolls it back on failure.
            com.ibm.ccd.common.gendb.GenSecLogUseractivityTable.insert(
                    com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(),
                    new com.ibm.ccd.common.gendb.GenSecLogUseractivity(userId, loggingCompanyId, subMenu, new java.util.Date()));
        }

        // record the current page in the local context
        c.getLocalContext().setPage(subMenu);

        // NOTE turning on begin and end for page header and body for more detailed view of performance

        com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + c.getPageURL(subMenu));

    // apply the requested display look
    if (null != request.getParameter("display_look"))
    {
	    // Built before the head is written so that getLook below returns the requested look's
	    // style sheet.
	    c.getGUIContext().buildLook(request.getParameter("display_look"));
    }



      // A second html opening tag follows the first; the head, title and scripts are written
      // inside it.
      out.write("\n\n<html ");
 if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(c.getLocaleContext().getLocale())) {out.print(" dir=\"RTL\" ");} 
      out.write(">\n<head>\n<title>");
      out.print(com.ibm.ccd.common.menu.Tools.displayTitle(subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n ");

  // Saves the original Menu.prototype.destroy and wraps it so any exception it throws in the
  // browser is swallowed.
  out.write("\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write("\n\n");
      out.print(c.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getAppFont());
      out.write("\n\n");


String session_max_inactive = com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval");
// When checkInt falls back to 1800 seconds: session_threshold is 1800/6 = 300, the warning comes
// at 1800 - 300 = 1500 seconds, written into the scripts as 1500000 ms, and the message says
// 300/60 = 5 minutes.
int max_inactive_interval = com.ibm.ccd.common.util.StringUtils.checkInt(session_max_inactive, 1800);
int session_threshold = max_inactive_interval / 6;
int timeToPopupWarning = ( max_inactive_interval - session_threshold ); // in sec when we get a popup

      // The script stamps the last post time in this window, its parent's top and its opener's
      // top, then schedules a check. Past the warning time, the user is asked to confirm and a
      // reset form is submitted to /blank.jsp; before it, the check is rescheduled for the
      // remaining time.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print(timeToPopupWarning * 1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print(c.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(session_threshold / 60) + ""}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print(timeToPopupWarning * 1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print(timeToPopupWarning * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print(timeToPopupWarning * 1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(c.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(session_threshold / 60) + ""}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print(timeToPopupWarning * 1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print(timeToPopupWarning * 1000);
      // IE4 browsers get a hidden iframe as the reset form's target; others get a small popup
      // window that holds the form and the confirm prompt.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print(timeToPopupWarning * 1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print(timeToPopupWarning * 1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getToolbarPos());
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


  String breadCrumbText = "";

     StringBuffer temp1 = new StringBuffer();
     StringBuffer temp2 = new StringBuffer();

      // The menu for this page is the first link of the chain the breadcrumb loop walks upward.
      com.ibm.ccd.common.menu.TopMenu2 tm = 
          c.getMenu(subMenu);

      com.ibm.ccd.common.menu.interfaces.IColorScheme colorScheme = 
          c.getGUIContext().getColorScheme(tm.getColorSchemeName());

      /**************** BEGIN Bread Crumbs for the LAFful frame  *******************/

      temp1.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
      // The current page's name starts the crumb, bold and unlinked, in a cell that takes the
      // remaining width.
      temp2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
      temp2.append("<b><font color='#111111'>");
      temp2.append(tm.getMainPageName());
      temp2.append("</font></b></td>");

      // Each pass climbs one level and puts that level's link and a separator in front of what is
      // built so far, so the root ends leftmost. E.g. a page under P under root R gives R,
      // separator, P, separator, page name. The root shows its name; other levels show their main
      // page name.
      while (tm.getParentMenu() != null)
      {
        tm = tm.getParentMenu();
        String menuNum = (tm.getParentMenu() == null ? tm.getName(): tm.getMainPageName());

        StringBuffer prevAccum = temp2;
        temp2 = new StringBuffer();
        temp2.append("<td valign='middle' nowrap style='font-size:7pt'>" +
            "<a target=rightframe href='");
        temp2.append(c.getPageURL(tm.getMainPageId()));
        temp2.append("'><b><font color='#111111'>");
        temp2.append(menuNum);
        temp2.append("</font></b></a></td>");
        temp2.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");
        temp2.append(prevAccum);
      }
      temp1.append(temp2);
      temp1.append("</tr></table>");

      breadCrumbText = temp1.toString();


      /**************** END LAFful frame *******************/


      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 // The bookmark entry is built only for pages flagged addable or bookmarkable.
 boolean isbmable = ((c.getPageAddFlag(subMenu)) || (c.getPageBookmarkableFlag(subMenu)));
                 if(isbmable) {
                     StringBuffer temp = new StringBuffer();
                     temp.append("<a class=popupMenu target=rightframe href=\"");
                     temp.append(c.getPageURL(subMenu));

                    // Every request parameter is copied into the link, with each name and value
                    // URL-encoded as UTF-8 and pairs joined by &amp; for HTML; e.g. a=1 and b=x y
                    // give ?a=1&amp;b=x+y. A repeated parameter keeps only its first value, since
                    // getParameter returns one.
                    java.util.Enumeration paraNames = request.getParameterNames();
                    if (paraNames.hasMoreElements())
                    {
                        temp.append("?");
                        String temppName = (String)paraNames.nextElement();
                        temp.append(java.net.URLEncoder.encode(temppName, "UTF-8"));
                        temp.append("=");
                        temp.append(java.net.URLEncoder.encode(com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter(temppName), ""), "UTF-8"));
                        while (paraNames.hasMoreElements())
                        {
                            temp.append("&amp;");
                            temppName = (String)paraNames.nextElement();
                            temp.append(java.net.URLEncoder.encode(temppName, "UTF-8"));
                            temp.append("=");
                            temp.append(java.net.URLEncoder.encode(com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter(temppName), ""), "UTF-8"));
                        }
                    }
                    temp.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
                    temp.append(c.getPageTitle(subMenu));
                    temp.append("</td></a>");

                     String val =  temp.toString();
                     
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(c.getPageId(subMenu));
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      // The anchor HTML is escaped for a JavaScript string literal and passed to the left frame's
      // LastVisitedModule.addLink, but only when that frame chain and instance exist in the
      // browser.
      out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(val));
      out.write("');\n           }\n        }\n    }\n");
 } 
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      // The breadcrumb HTML replaces the content of the parent document's path_of_active_page
      // element, if that element exists.
      out.print(breadCrumbText.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");


// Hidden inputs carry the page number and page id in the markup.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + c.getPageId(subMenu) + "'>");



// Closes the header section of the perf log and opens the body section, which is closed after the
// body whichever branch runs.
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + c.getPageURL(subMenu));
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + c.getPageURL(subMenu));

// Check if current user has access to target page.
if (!c.isValid())
{
    /****************** Show the no-access warning *********************/

      out.println(c.getGUIContext().getLook().startParagraph(subMenu, c.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_WARNING), -1));
      out.println(c.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
      out.println(c.getGUIContext().getLook().endParagraph());

      // Validity is set back to true after the warning, so the false set above does not stay on
      // the context.
      c.setValid(true);
}
else
{
    
      // Exposes two localized messages, the bidi flag, and whether client-side length checks are
      // skipped when the default locale is ja_JP.
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(c.getJavaScriptMessage(1974));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(c.getJavaScriptMessage(9678));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(c.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");

	// Built from the request here; its back table is written after the paragraphs.
	BackLink backLink = new BackLink(request);


      out.write("\n");

// Pages 240, 239 and 236 are each checked on their own, so zero to three title-and-description
// paragraphs appear, in that order.
if (c.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.PAGE_OBJ_JOB_CONSOLE__view))
{

      out.write("\n");
      out.print(c.getGUIContext().getLook().startParagraph(240, c.getPageTitle( 240), 240, request));
      out.print(c.getPageDescription( 240));
      out.write("\n");
      out.print(c.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");

if (c.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.PAGE_OBJ_ENTRY_PROCESSOR_RUNS__view))
{

      out.write("\n");
      out.print(c.getGUIContext().getLook().startParagraph(239, c.getPageTitle( 239), 239, request));
      out.print(c.getPageDescription( 239));
      out.write("\n");
      out.print(c.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");

if (c.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.PAGE_OBJ_SCH_SCHEDULE_STATUS__view))
{

      out.write("\n");
      out.print(c.getGUIContext().getLook().startParagraph(236, c.getPageTitle( 236), 236, request));
      out.print(c.getPageDescription( 236));
      out.write("\n");
      out.print(c.getGUIContext().getLook().endParagraph());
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

// Closes the body section opened after the header, for both the warning and the normal body.
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + c.getPageURL(subMenu));
      // The footer script computes client time from initialTime; the line below appends the server
      // time.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    try
    {
	// A failure while stopping the timer or publishing its difference only prints a stack trace,
	// and the rest of the footer is still written.
	t.stop();
	out.println("sPerformance += \"[Server (ms): " + t.getDiff() + "]\";");
        com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, t.getDiff());
    }
    //Just write to server - no exception handling needed
    catch (Throwable e)
    {
        e.printStackTrace();
    }

      out.write("\n// alert(sPerformance);\n</script>\n\n");
      // The look's bottom row is written just before the closing body and html tags.
      out.println(c.getGUIContext().getLook().displayBottomRow(subMenu));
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

    } // end try
    catch (Throwable ex)
    {
        // Any throwable from the page body ends the page with a script that sends the top window
        // to the Tools.getURL(71) URL, adding as locale parameter the user setting read for
        // LOCALE_ENUM, or an empty string.
        String redirectScript = null;
        String proPage = com.ibm.ccd.common.util.StringUtils.checkString(c.getSecurityContext().getUserSettingValue(com.ibm.ccd.common.enums.gen.UserSettingEnum.LOCALE_ENUM.db,
                                                                           "DEFAULT_INSTANCE"),
                                                         "");
        redirectScript =  "<script language=\"JavaScript\">\n"
                         + "top.document.location.href = \"" +
                           com.ibm.ccd.common.menu.Tools.getURL(71)
                         +  "?locale=" + proPage + "\"\n"
                         + "</script>\n";
        try
        {
            // Only throwables that are not AustinException are logged to jsp.footer.
            if (!(ex instanceof com.ibm.ccd.common.error.AustinException))
            {
                com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error(c.getErrorMessage(
                        com.ibm.ccd.common.locale.ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException"} ),ex);
            }

            // Only when exception_visible is configured as true and the context is Austin does the
            // stack trace, shown through showError, replace the redirect script.
            if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) && c.isAustin())
            {
                java.io.CharArrayWriter cw = new java.io.CharArrayWriter(1000);
                java.io.PrintWriter pw = new java.io.PrintWriter(cw);
                ex.printStackTrace(pw);

                redirectScript = com.ibm.ccd.common.jspTools.UtilBean.showError(cw.toString());

                pw.close();
            }
        }
        catch(Throwable e) {}
        finally
        {
            // Written in a finally, so the redirect or error script is output even when logging or
            // trace capture fails; a failed capture leaves the redirect script in place.
            out.println(redirectScript);
        }
    }
    finally
    {
            try
            {
                // The connection is cleaned up, the Page:: section closed and useTransaction
                // called, in that order, before the perf log is dumped; the id dump returns names
                // the profile.
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp(); // close the connection to DB
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + c.getPageURL(subMenu));
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

                int id = com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                try
                {
                    // The profile link appears only when PERF_POPUP is in the session; e.g. id 42
                    // gives a button that opens Tools.getURL(227)?profile_id=42 in a popup.
                    if (c.getSessionContext().getFromSession("PERF_POPUP") != null
                                    && h == true)
                    {
                        String popuplink = "profile_id=" + id;
                        String link = com.ibm.ccd.common.menu.Tools.getURL(227) + "?" + popuplink;

                        link = com.ibm.ccd.common.jspTools.UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + link + "'); return false;\"", false, null);
                        out.println(com.ibm.ccd.common.jspTools.UtilBean.showResult("Profile info for " + id + " ready at " + link));
                    }
                }
                catch (Throwable e)
                {
                    com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error(c.getErrorMessage(
                            com.ibm.ccd.common.locale.ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup"} ),e);
                }
                // Commit follows the dump. Any throwable in this block instead rolls back, prints
                // and logs the error, and the finally cleans up the DB context in every case.
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().commit();
            }
            catch(Throwable e)
            {
                // on any failure roll back the transaction
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                e.printStackTrace();

                com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error(c.getErrorMessage(
                        com.ibm.ccd.common.locale.ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback"} ),e);
            }
            finally
            {
                // must always do this !!!
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp(); // close the connection to DB
            }

        // Runs after the inner try on both normal and failed paths, pairing with registerJSP
        // above.
        com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
    }

    // forward if need be
    if ((null != c) && (null != c.getGUIContext()) && (c.getGUIContext().isJSPForwardSet()))
    {
	    // A forward URL still set on the GUI context after cleanup makes the request forward
	    // instead of ending with the page written so far.
	    StringBuffer parameters = new StringBuffer("");
	    java.util.HashMap forwardParameters = c.getGUIContext().getJSPForwardParams();
	    if (null != forwardParameters && forwardParameters.size()>0)
	    {
		    // Parameters join as ?name=value, then &name=value, in the map's iteration order; e.g.
		    // entries a=1 and b=2 give ?a=1&b=2 or ?b=2&a=1.
		    int nij = 0;
		    java.util.Iterator it2 = forwardParameters.entrySet().iterator();
		    while(it2.hasNext())
		    {
		            java.util.Map.Entry pairs = (java.util.Map.Entry)it2.next();
			    String name = (String)pairs.getKey();
			    String value = (String)pairs.getValue();
			    if (nij == 0)
			    {
				    parameters.append("?" + name + "=" + value +"");
			    }
			    else
			    {
				    parameters.append("&" + name + "=" + value +"");
			    }
			    nij++;
		    }
	    }
	    // The query's UTF-8 bytes are reread as ISO-8859-1 characters, one per byte: ASCII is
	    // unchanged, while é, two bytes in UTF-8, becomes two characters.
	    String targetURL = c.getGUIContext().getJSPForwardURL() + new String(parameters.toString().getBytes("UTF-8"), "ISO8859-1"); 
	    // The stored URL is cleared so a later request does not forward again, and buffered output
	    // is dropped so the target starts with an empty body.
	    c.getGUIContext().setJSPForwardURL(null);
	    out.clear();
   	    pageContext.forward(targetURL);
	    return;
    }

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Buffered output is cleared only when the writer exists and has a buffer, so the error page
      // does not follow partial page text.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every path, including both forwards and returns, giving the page context back to
      // the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
