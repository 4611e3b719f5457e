/*
 * Renders an administration menu page whose body lists up to four sub-pages, each shown only when
 * the user holds that sub-page's permission. A request first passes a session check, which
 * forwards invalid sessions to page 271. It then passes a page-level permission check, whose
 * failure swaps the body for a warning. The page writes a head with styles, session-timeout
 * scripts and a breadcrumb of parent menus, then the body and a timing footer. The per-thread
 * performance log and database context are opened by markers at the start and closed in a shared
 * finally block. That block commits or rolls back and may add a profile link, and the request ends
 * with any forward that is still pending.
 */
package fenrera;

import com.ibm.ccd.common.context.AustinContext;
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
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Servlet page class: every request runs through _jspService, and the page id held in subMenu keys
 * all context lookups.
 */
public class admin_perf_main
  extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {


  /**
   * Page id passed to every ctx page lookup, menu lookup, activity log row and timing update
   * below; it is static and not final, so every instance shares one value.
   */
  static int subMenu = 225;

  
  /**
   * Empty one-time initialiser; _jspService calls it once per class load, guarded by _jspx_inited.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Renders one request in stages: session check, page security check, head, breadcrumb, body,
   * footer, then cleanup and any pending forward; all stages share ctx and the per-thread
   * resources.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Null starts let the outer finally and catch tell whether setup got far enough to release or
    // use these objects.
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    JspWriter out = null;
    Object page = this;

  // Any Tag left on this stack is released in the outer finally.
  Stack tagStack = new Stack();


    try {
      // Double-checked test of the static flag so _jspx_init runs once even when two requests
      // arrive together.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are: no error page URL, a session is needed, an 8192-character buffer, and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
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
      out.write("\n\n");
      // Replaces the ISO-8859-1 content type set above with the configured charset constant.
      response.setContentType("text/html; charset=" + com.ibm.ccd.common.util.Const.CHARSET_VALUE);
      out.write("\n\n");
      out.write("\n\n");

	// Binds this request to the current thread, which is where getCurrentContext reads the context
	// on the next line.
	com.ibm.ccd.connectivity.common.HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext ctx = AustinContext.getCurrentContext();

      out.write("\n\n<html ");
      // Bidi locales get a right-to-left document direction; the same test is repeated for the
      // second html tag below.
      if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

  // Fixed at 1, so only the PERF_POPUP session value decides whether the profile link is shown in
  // the finally block.
  int displayPopupPerf = 1;

  // A trigo_login parameter makes the context initialise itself from this request before the
  // validity check below.
  String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
    if (null != trigoLogin)
    {
      ctx.initializeContextFromRequest(request);
    }

    // Sessions that are not valid are forwarded to page 271 before any rendering work is started.
    if(!ctx.getSecurityContext().isValid())
    {
        String currUrl = null;
        // The current URL is saved only for page 307 or a login request; with subMenu at 225 only
        // the login parameter applies, otherwise a null URL is stored.
        if (subMenu == 307 || null != trigoLogin)
        {
        currUrl = request.getRequestURI() + "?" + request.getQueryString();
        }
        ctx.getGUIContext().setJSPForwardURL(currUrl);

      out.write("\n");
        // Buffered output must be discarded before forwarding, because the target page writes the
        // whole response.
        out.clear();
        pageContext.forward(Tools.getURL(271) 
          + "" 
          
        );
      // This return leaves before the inner try begins, so the database cleanup and performance
      // dump in its finally do not run on this path; only the outer finally releases the page
      // context.
      return;
    }


  // Everything up to the footer runs here: its catch writes a redirect or error display, and its
  // finally closes the performance log and database context.
  try {

        // Registers the thread for this page, then starts a fresh performance log whose Page::
        // section is ended in the finally block below.
        com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
  // do security check
  int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) +"__view");
  boolean skipSecurityEntry = ctx.getSecurityContext().hasAccess( objectActionId );
  
  // Enterprise, pane and server view pages skip the access requirement whatever hasAccess
  // returned.
  if ( ObjectActionInfo.getObjectActionName( objectActionId ).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
       ObjectActionInfo.getObjectActionName( objectActionId ).endsWith("PANE__view") ||
       ObjectActionInfo.getObjectActionName( objectActionId ).endsWith("SERVER__view")) {
    skipSecurityEntry = true;
  }
  boolean nsdm_check = false;

  // Flags a failed check when the user lacks access and the page is none of the listed ids; for
  // page 225 this is just !skipSecurityEntry.
  if (subMenu != 87
      && subMenu != 272
      && !skipSecurityEntry
      && subMenu != 222
      && subMenu != 332
          && subMenu != 287
      && subMenu != 272
      )
  {
    nsdm_check = true;
  }

    // Second failure case: the page is flagged for isAustin contexts only and this context is not
    // one.
    boolean nsrv_check = (ctx.getPageAustinOnlyFlag(subMenu) && !(ctx.isAustin()))?true:false; // NSRV check

    // Help pages, whose id starts with HELP_, are never invalidated; for any other page either
    // failure sets ctx invalid, and the body then shows a warning in place of the page content.
    if((nsdm_check || nsrv_check) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
  {
        ctx.setValid(false);
    }

  ctx.getGUIContext().setCurrentSubMenu(subMenu);

  
  // Company id read here is used for the activity log row when ctx.isAustin() is true.
  int companyId = ctx.getCompanyId();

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
      out.write("\n");
      out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
      out.write("\n");
      out.write("\n");

// Empty unless the GB18030_enabled setting is "on"; when it is, it becomes a font-family style
// attribute placed inside the popup cell written by show().
String GB18030Style="";
if(com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled","off").equals("on"))
GB18030Style="style=\"font-family:\u5b8b\u4f53-18030\"";

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("var pagectx = new Object();\n");
      // show() fills a popup with the selected option's text, opens it once at zero width to
      // measure scrollWidth, hides it, then reopens it at the event offsets with that width.
      out.write("var oPopup = window.createPopup();\n");
      out.write("\n");
      out.write("function show(obj)\n");
      out.write("{   \n");
      out.write("    \n");
      out.write("    var display='<table><tr><td nowrap ");
      out.print(GB18030Style);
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
      // This second assignment replaces the initialTime set above, so the client time in the
      // footer is measured from this point.
      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

	// After stop() in the footer, the timer's difference is printed as server time and passed to
	// AustinPerformance.update.
	AustinTimer timer = new AustinTimer();
        
    	// allow locale param to override the UI locale
    	
    	String locale = request.getParameter("locale");
    	
    	// A locale parameter that is present, non-empty and not the text "null" overrides the
    	// interface locale.
    	if (null != locale && !locale.equals("") && !locale.equals("null")){
    		
	      	String newLanguage = "";
	      	String newCountry = "";
	      	String newVariant = "";
	      	// Splits on underscores, at most three tokens: "fr_CA" gives language fr and country
	      	// CA; "de" leaves country and variant empty; empty tokens are skipped, so "_US" gives
	      	// language "US"; any fourth token is ignored.
	      	StringTokenizer localizedNumberSetTokens = new StringTokenizer(locale, "_");
	      	  
	      	if (localizedNumberSetTokens.hasMoreTokens()) {
	      	  newLanguage = localizedNumberSetTokens.nextToken();
	      	      
	      	  if (localizedNumberSetTokens.hasMoreTokens()) {
	      	    newCountry = localizedNumberSetTokens.nextToken();
	      	     
	      	    if (localizedNumberSetTokens.hasMoreTokens()) {
	      	      newVariant = localizedNumberSetTokens.nextToken();
	      	        }
	      	  }
	      	}
	        
	      	Locale _loc = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(newLanguage, newCountry, newVariant);

	      	// When no close match is found the existing locale stays in place.
	      	if (_loc!=null){
	       	   ctx.getLocaleContext().setLocale(_loc);
	        }
    	}    	
    	
	// Only bit 0 of the log flag enables activity logging: a flag of 3 logs, a flag of 2 does not.
	boolean enabled = (1 & ctx.getSecurityContext().getLogFlag()) == 1;

	if (enabled) {
			int uid = ctx.getSecurityContext().getUserId();
    	// isAustin contexts log the context company; all others log the security context's
    	// company.
    	int compId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
			// Writes one activity row per page view with user, company, page id and the current
			// time, through this thread's database context, so it is committed or rolled back with
			// the rest of the request in the finally block.
			GenSecLogUseractivityTable.insert(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(uid, compId, subMenu, new java.util.Date()));
	}
        
  ctx.getLocalContext().setPage(subMenu);

    // Header timing section; it is closed after the hidden inputs, before the body section begins.
    com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

      // A display_look parameter rebuilds the look before its style sheet is written further down
      // the head.
      if(null !=request.getParameter("display_look")) {
      ctx.getGUIContext().buildLook(request.getParameter("display_look"));
	  }

      out.write("\n\n<html ");
      if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");
      out.write("<head>\n");
      out.write("<title>");
      out.print(Tools.displayTitle(subMenu));
      out.write("</title>\n");
      out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
      out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
      out.write("\">\n");
      out.write("\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getHeadFont());
      out.write("\n");
      out.write("<script src=\"/js/tools.js\"></script>\n");
      out.write("\n");
      out.write("\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
      out.write("\n");
      out.write("<script>\n");
      out.write("function nyi() { alert('not yet implemented');}\n");
      out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
      out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
      out.write("Menu.prototype.showTimeout = 250;\n");
      out.write("Menu.prototype.closeTimeout = 250;\n");
      out.write(" \n");
      out.write("Menu.prototype.__original_destroy = Menu.prototype.destroy;\n\n");
      out.write("Menu.prototype.destroy = function () {\n");
      out.write("     try {\n");
      out.write("      this.__original_destroy();\n");
      out.write("     } catch(e) { // ignore any exception that might be");
      out.write("thrown\n");
      out.write("     }\n");
      out.write(" };\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getAppFont());
      out.write("\n\n");

  // Session length in seconds, defaulting to 1800; the warning window is one sixth of it. With
  // 1800, warning_dur is 300, the scripts fire after (1800-300)*1000 = 1500000 ms, and the message
  // shows 300/60 = 5 minutes.
  int t_timeout = StringUtils.checkInt(com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);
  int warning_dur = (t_timeout/6);

      out.write("\n<script language=\"JavaScript\">\n");
      out.write("\n");
      out.write("\n");
      out.write("    setLastPostTime();\n");
      out.write("    \n");
      out.write("    if (parent){\n");
      out.write("            parent.top.lastPostTime = (new Date()).valueOf();\n");
      out.write("        }//This will take care of any child and parent frame timer issues.\n");
      out.write("    if (opener){\n");
      out.write("            opener.top.lastPostTime = (new Date()).valueOf();\n");
      out.write("        }// This will take care of the scenario where current window is opened as a popup \n");
      out.write("    \n");
      // When the time since the last post reaches the threshold, asks the user to confirm, submits
      // the hidden form to keep the session and re-arms the timer; otherwise re-arms it for only
      // the remaining time.
      out.write("    function resetTrigoSessionIE4()\n");
      out.write("    {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((t_timeout - warning_dur)*1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            if (window.confirm(\"");
      out.print(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { warning_dur/60 + "" }));
      out.write("\"))\n");
      out.write("            {\n");
      out.write("                var f = document.reset_session_form;\n");
      out.write("                f.submit();\n");
      out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((t_timeout - warning_dur)*1000);
      out.write(");\n");
      out.write("            }\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((t_timeout - warning_dur)*1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // Non-IE4 variant: opens a small centred window, writes a form and a confirm script into it,
      // then closes it; the confirm path submits the form and re-arms the opener's timer.
      out.write("    function resetTrigoSessionPopup(a) {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((t_timeout - warning_dur)*1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            h = 100;\n");
      out.write("            w = 100;\n");
      out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
      out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
      out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
      out.write("\n");
      out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
      out.write("            reset_session_window.document.writeln('<html><body>');\n");
      out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
      out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
      out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { warning_dur/60 + "" }));
      out.write("\"))');\n");
      out.write("            reset_session_window.document.writeln('    {');\n");
      out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
      out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((t_timeout - warning_dur)*1000);
      out.write(");');\n");
      out.write("            reset_session_window.document.writeln('    }');\n");
      out.write("            reset_session_window.document.writeln('<\\/script>');\n");
      out.write("            reset_session_window.document.writeln('</body></html>');\n");
      out.write("            reset_session_window.close();\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((t_timeout - warning_dur)*1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // IE4 browsers get a hidden iframe and a GET form aimed at it, so the keep-alive submit does
      // not navigate this page.
      out.write("    if (IE4)\n");
      out.write("    {\n");
      out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
      out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
      out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
      out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((t_timeout - warning_dur)*1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("    else\n");
      out.write("    {\n");
      out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((t_timeout - warning_dur)*1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
      out.write("\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getToolbarPos());
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
      out.write("<style type=\"text/css\">\n");
      out.write(".coolButton {width: 20; height: 20; margin: 1px;}\n");
      out.write("</style>\n\n");

// Body attributes; the onload handler calls doInitialStuff() once the page has loaded.
String strBody = "bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\"";
strBody = strBody + " onload='doInitialStuff();'";

      out.write("</head>\n\n");
      out.write("<body ");
      out.print(strBody);
      out.write(">\n");

  /********************************************************************
  |Generate sub-menu string => PATH OF ACTIVE PAGE 
  *********************************************************************/
  StringBuffer breadCrumbHeaderStrHtml = new StringBuffer();
  // Holds the trail from the root menu down to this page; each parent found is put in front of
  // what is already built.
  StringBuffer breadCrumbMainStrHtml = new StringBuffer();
  StringBuffer tempStrBuff = null;
  
  // Menu node for this page; the walk up its parent chain below builds the breadcrumb, and its
  // colour scheme supplies the separator image.
  TopMenu2 menuObj = ctx.getMenu(subMenu);
  IColorScheme currentColorScheme = ctx.getGUIContext().getColorScheme(menuObj.getColorSchemeName());

  breadCrumbHeaderStrHtml.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
  breadCrumbMainStrHtml.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
  breadCrumbMainStrHtml.append("<b><font color='#111111'>");
  breadCrumbMainStrHtml.append(menuObj.getMainPageName());
  breadCrumbMainStrHtml.append("</font></b></td>");
  // Page C under B under A yields link A, separator, link B, separator, bold C; the top menu,
  // which has no parent, shows getName(), the others their main page name.
  while (menuObj.getParentMenu() != null) {
    menuObj = menuObj.getParentMenu();
    String menuStr = ((null == menuObj.getParentMenu())? menuObj.getName(): menuObj.getMainPageName());
    
    // Puts the parent's cell and separator in front of the trail by appending the old buffer to a
    // new one.
    tempStrBuff = breadCrumbMainStrHtml;
    breadCrumbMainStrHtml = new StringBuffer();
    breadCrumbMainStrHtml.append("<td valign='middle' nowrap style='font-size:7pt'>");
    breadCrumbMainStrHtml.append("<a target=rightframe href='");
    breadCrumbMainStrHtml.append(ctx.getPageURL(menuObj.getMainPageId()));
    breadCrumbMainStrHtml.append("'><b><font color='#111111'>");
    breadCrumbMainStrHtml.append(menuStr);
    breadCrumbMainStrHtml.append("</font></b></a></td>");
    breadCrumbMainStrHtml.append("<td valign='middle'>" + currentColorScheme.getSeparatorImgTag() + "</td>");
    breadCrumbMainStrHtml.append(tempStrBuff);
  }
  breadCrumbHeaderStrHtml.append(breadCrumbMainStrHtml);
  breadCrumbHeaderStrHtml.append("</tr></table>");


      out.write("\n\n");
      out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
      out.write("<script language='JavaScript'>\n\n");
      out.write("var page_bookmark_mylinks_extra = '';\n");
      out.write("var page_bookmark_mylinks_title = '';\n");
      out.write("var page_bookmark_mylinks_submenu_id = '';\n");
      out.write("var page_bookmark_mylinks_groupid = '';\n");

// The bookmark link is built only for pages flagged as addable or bookmarkable.
if ( ctx.getPageAddFlag(subMenu) ||
     ctx.getPageBookmarkableFlag(subMenu) ) {

  StringBuffer tempLink = new StringBuffer( "<a class=popupMenu target=rightframe href=\"" );
  tempLink.append( ctx.getPageURL( subMenu ) );
  Enumeration thisEnum = request.getParameterNames();

  // Rebuilds the query from every request parameter, URL-encoding names and values as UTF-8, so
  // a=1 and b="x y" give ?a=1&b=x+y; getParameter keeps only the first value of a repeated name,
  // and String.valueOf turns a null value into "null".
  if ( thisEnum.hasMoreElements() )
  {
    // we have parameters to worry about
    tempLink.append( "?" );
    String currParamName = (String)thisEnum.nextElement();
    tempLink.append( java.net.URLEncoder.encode( currParamName, "UTF-8" ) );
    tempLink.append( "=" );
    tempLink.append( java.net.URLEncoder.encode( String.valueOf( request.getParameter( currParamName ) ), "UTF-8" ) );
    while ( thisEnum.hasMoreElements() )
    {
      tempLink.append( "&" );
      currParamName = (String)thisEnum.nextElement();
      tempLink.append( java.net.URLEncoder.encode( currParamName, "UTF-8" ) );
      tempLink.append( "=" );
      tempLink.append( java.net.URLEncoder.encode( String.valueOf( request.getParameter( currParamName ) ), "UTF-8" ) );
    }
  }   // bookmark link

  // The link text is the page title, inside a cell that highlights on mouse-over.
  tempLink.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
  tempLink.append(ctx.getPageTitle(subMenu));
  tempLink.append("</td></a>");

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(ctx.getPageId(subMenu));
      out.write("';\n");
      // Walks three levels of first frames to the left frame and adds the link only when each
      // frame and the LastVisitedModule instance exist.
      out.write("   var trigoframe = top.frames[0];\n");
      out.write("    if (trigoframe != null)\n");
      out.write("    {\n");
      out.write("        var contentframe = trigoframe.frames[0];\n");
      out.write("        if (contentframe != null)\n");
      out.write("        {\n");
      out.write("           var leftfrm = contentframe.frames[0];\n");
      out.write("           if (leftfrm != null\n");
      out.write("               && leftfrm.LastVisitedModule != null\n");
      out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
      out.write("           {\n");
      out.write("               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      // Escaped for JavaScript because the link markup sits inside a single-quoted string literal.
      out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(tempLink.toString()));
      out.write("');\n");
      out.write("           }\n");
      out.write("        }\n");
      out.write("    }\n");

} // end of JS block for bookmark link creation

      out.write("\n\n");
      out.write("if (window.parent)\n");
      out.write("{\n");
      out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
      out.write("    {\n");
      // Writes the breadcrumb into the parent document's path_of_active_page element when that
      // element exists; the literal markup above quotes its attributes with single quotes so it
      // can sit inside this double-quoted string.
      out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(breadCrumbHeaderStrHtml.toString());
      out.write("\";\n");
      out.write("    }\n");
      out.write("}\n\n");
      out.write("</script>\n\n");

// Hidden fields carry both the numeric page id and its string id.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

  // Pages marked invalid by the security check get only a warning paragraph, and the flag is reset
  // to true for later use of ctx.
  if(!ctx.isValid()) {
    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_WARNING), -1));
    out.println(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
    out.println(ctx.getGUIContext().getLook().endParagraph());
  ctx.setValid(true);
  }
  else
  {

      out.write("\n\n<script>\n");
      out.write("function smartrenderer()\n");
      out.write("{\n");
      // SMARTRENDERER holds two localized JavaScript messages fetched by message id.
      out.write("  this.SYNC_FAIL_JS = \"");
      out.print(ctx.getJavaScriptMessage(1974));
      out.write("\";\n");
      out.write("  this.ITEM_MODIFIED_JS = \"");
      out.print(ctx.getJavaScriptMessage(9678));
      out.write("\";\n");
      out.write("  return this;\n");
      out.write("}\n\n");
      out.write("var  SMARTRENDERER = smartrenderer();\n\n");
      out.write("//to indicate if current user is in bidi region. \n");
      out.write("var isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false") ;
      out.write(";\n\n");
      out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
      out.write("//input more chars and then convert them to the final string.\n");
      out.write("var ignoreLengthCheck = ");
      // Length checks are skipped on the client only when the default locale constant is ja_JP.
      out.print( com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false") ;
      out.write(";\n\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");

// Built from the request; its back table is printed after the sub-page paragraphs.
com.ibm.ccd.common.selectBeans.BackLink backLink = new com.ibm.ccd.common.selectBeans.BackLink(request);

      out.write("\n");
	// Each paragraph is gated by its own view permission: profile for 226, performance info for
	// 228, database performance info for 229 and spec cache for 101; every paragraph shows that
	// page's title and description.
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_PERF_PROFILE__view))
{
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(226,ctx.getPageTitle(226),226,request));
      out.print(ctx.getPageDescription(226));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_PERF_INFO__view))
{
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(228,ctx.getPageTitle(228),228,request));
      out.print(ctx.getPageDescription(228));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_DB_PERF_INFO__view))
{
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(229,ctx.getPageTitle(229),229,request));
      out.print(ctx.getPageDescription(229));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPEC_CACHE__view))
{
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(101,ctx.getPageTitle(101),101,request));
      out.print(ctx.getPageDescription(101));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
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

// Closes the body timing section that was opened before the validity test, so it is closed on both
// branches.
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
  
      out.write("\n\n");
      out.write("<script>\n");
      // Client time runs from the last initialTime assignment to this point.
      out.write("if (null != initialTime)\n");
      out.write("{\n");
      out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      out.write("}\n");
 // Timing failures are printed and ignored so the footer and closing tags are still written.
 try
{
    timer.stop();
        out.println( "sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
    // Records this request's server time against page 225.
    AustinPerformance.update(subMenu, timer.getDiff());
}
catch(Throwable ttt)
{
        ttt.printStackTrace();
} 

      out.write("\n");
      out.write("// alert(sPerformance);\n");
      out.write("</script>\n\n");
 out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu)); 
      out.write("\n\n");
      out.write("</body>\n");
      out.write("</html>\n");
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
catch(Throwable th)
{
	// The user's locale setting, or empty, is added to the redirect URL for page 71.
	String localeTr = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
	String forwardRedirect = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + com.ibm.ccd.common.menu.Tools.getURL(71) + "?locale=" + localeTr + "\"\n" + "</script>\n";
	// Errors while preparing the message are ignored; the finally still prints forwardRedirect,
	// which is either the redirect script or the error display.
	try {
        
      // do any necessary logging
      if(!(th instanceof AustinException)) {
        Logger logger = Logger.getLogger("jsp.footer");
        logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" }),th);
	  }
    // display the exception details on the page, if required
    String tempFlag = Configuration.getValue("exception_visible", "");
    // A stack trace replaces the redirect only when exception_visible is "true" and ctx.isAustin()
    // holds.
    if(("true").equals(tempFlag) && ctx.isAustin())
        {
            // The writer starts at 1000 characters and grows as the stack trace needs.
            CharArrayWriter cw = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(cw);
            th.printStackTrace(pw);
            forwardRedirect = UtilBean.showError(cw.toString());
            pw.close();
      }
    }
    catch(Throwable tt)
    {
        // ignore, the redirect is still written below
        }                   
    finally
    {
	out.println(forwardRedirect);
      }     
}
finally 
{
// Runs after a normal page or an error: cleans up the database context, ends the Page:: timing
// section, dumps the log, then commits, or rolls back if any of these steps fails.
try
{
// either perform commit, rollback or cleanup
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

// log the performance profile
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
// The dump and popup run after useTransaction and before the commit below, so a failure in either
// reaches the rollback.
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
// The reference number returned by the dump names the profile linked in the popup.
int refNo = com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
try
{
// The popup is shown when a PERF_POPUP value exists in the session.
boolean dispPopup = (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) ? true : false;


if (dispPopup && displayPopupPerf == 1)
{
    // A refNo of 42 gives page 227's URL followed by ?profile_id=42, opened in a popup window by
    // the button.
    String url = Tools.getURL(227) +"?profile_id="+refNo;
    String linkButton = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
    out.println(UtilBean.showResult("Profile info for " + refNo + " ready at " + linkButton));
}
}
catch(Throwable throwableWithNoTalent)
{
Logger logger = Logger.getLogger("jsp.footer");
logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" }), throwableWithNoTalent);
}
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().commit();
}
catch(Throwable errMsgOnly)
{
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
errMsgOnly.printStackTrace();
Logger logger = Logger.getLogger("jsp.footer");
logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" }), errMsgOnly);
}
finally
{
// Cleanup runs again whether the commit or the rollback path was taken.
com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
}
// Unregisters the thread registered at the start of the inner try.
com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
}

// Code that ran during the page can set a pending forward; its parameters become a query string
// and the request is forwarded there.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
{
  StringBuffer queryString = new StringBuffer("");
  java.util.HashMap map = ctx.getGUIContext().getJSPForwardParams();
  int counter=0;
  if (null != map && map.size()>0 ) 
  {
    for (java.util.Iterator it = map.entrySet().iterator(); it.hasNext();) {
    java.util.Map.Entry f = (java.util.Map.Entry)it.next();
    String param = (String)f.getKey();
    String parvalue = (String)f.getValue();
    // The first parameter is prefixed with "?" and each later one with "&", so {id=5, mode=x}
    // gives ?id=5&mode=x, in HashMap iteration order.
    if (counter==0)
      queryString.append("?"+param+"="+parvalue+"");
    else
      queryString.append("&"+param+"="+parvalue+"");
    counter++;
  }
  }
  
  // Takes the query's UTF-8 bytes and reads them as ISO8859-1 characters; ASCII stays the same,
  // while each non-ASCII character becomes one character per UTF-8 byte.
  String finalUrl = ctx.getGUIContext().getJSPForwardURL() + new String(queryString.toString().getBytes("UTF-8"),"ISO8859-1");

  // Clears the stored URL so later requests sharing this context do not forward again, then
  // discards buffered output before forwarding.
  ctx.getGUIContext().setJSPForwardURL(null);
  out.clear();
  pageContext.forward(finalUrl);
  return;
}
	  
      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Any error that escapes the page discards the unsent buffer and is passed to the
      // container's page-exception handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases every tag left on the stack, then returns the page context to the factory if one
      // was obtained.
      while (!tagStack.empty()) {
        Tag currTag = (Tag)tagStack.pop();
        currTag.release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
    return;}

  /**
   * Static flag shared by all instances; _jspService reads it to run _jspx_init only once.
   */
  private static boolean _jspx_inited = false;
}
