/*
 * Renders the selective-import page for one request. It checks the session's security context and
 * page access, then writes a shared header: locale direction, menu and tooltip scripts,
 * session-timeout scripts and a breadcrumb trail. In the body it finds the uploaded document in
 * the doc store; if the user may view it and its name ends in .ZIP, it downloads it to a local
 * envexpimp directory, deletes the stored copy, unzips it and parses its ImportEnvControl.xml into
 * a map keyed by object type. One checkbox row is written for each object type found in that map,
 * and the ImpExpExplorer doing this work is kept in the session under IMP_EXPLORER. A footer
 * reports timing, finishes the per-thread perf log and DB context with commit or rollback, and
 * follows any JSP forward left on the GUI context.
 */
package fendefen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.enums.gen.ExportTypeEnum;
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
import com.ibm.ccd.common.screen.UploadHandler;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FileUtils;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Feed;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.docstore.interfaces.IDoc;
import com.ibm.ccd.envexpimp.view.ImpExpExplorer;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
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
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class import_obj_types extends HttpJspBase {

/**
 * Page code passed to every ctx lookup below (URL, page id, menu, flags, title, performance
 * record). It is static and not final, so all instances share one value; the security and forward
 * checks compare it against fixed codes.
 */
static int subMenu = 56;

    /**
     * Set once, after _jspx_init has run, inside the double-checked block at the start of
     * _jspService.
     */
    private static boolean _jspx_inited = false;
    private static final String __jsp_newline = "\n";

    /**
     * Has an empty body; it is still called exactly once, under the synchronized guard, before the
     * first request is served.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    /**
     * Serves each request in nested stages. The inner try holds the page logic, and its catch
     * writes a redirect script. The finally after it closes the perf log, commits or rolls back
     * the thread's DB context and unregisters the thread. The outer catch clears any buffered
     * output and passes the Throwable to pageContext.handlePageException; its finally releases the
     * page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Stack tagStack = new Stack();

        try {

            // The flag is read once outside the lock, for speed, and again inside it, so two
            // threads arriving together cannot both run _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            factory = JspFactory.getDefaultFactory();
            response.setContentType(
                "text/html; charset=UTF-8");

            // The arguments are: no error page URL, a session is required, an 8192-character
            // buffer, and autoflush. Each out.clear() followed by pageContext.forward below works
            // only while the output written so far still sits in that buffer and has not been
            // flushed.
            pageContext = factory.getPageContext(this, request, response,
                "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\n\n\n\n\n\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
            out.write("\r\n\r\n");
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

    // Replaces the UTF-8 content type set above with the charset from Const.CHARSET_VALUE.
    response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);

    // Binds this request to the current thread first, so the context fetched on the next line is
    // the one this request's security, locale and GUI checks run against.
    HTTPUtils.setRequestCtxToCurrent(request);
    AustinContext ctx = AustinContext.getCurrentContext();
    
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<html ");
	// Adds dir="RTL" to the opening html tag when the context locale belongs to a bidi region; the
	// second html tag written later uses the same test.
	if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
	{
	out.write(" dir=\"" + "RTL" + "\" ");
	}
	out.write(">");
	out.write(__jsp_newline);

	// Stays true throughout, so the profile popup in the footer depends only on the PERF_POPUP
	// session attribute.
	boolean displayPerfPopup = true;

    // checkString yields null here when the parameter is absent. Any other value makes the context
    // re-initialise itself from the request before the validity check below.
    String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
    
    if (null != trigo_login) {
        ctx.initializeContextFromRequest(request);
    }

    // Make sure security context is valid.
    if (!ctx.getSecurityContext().isValid()) {
        // A return URL is kept only when subMenu is 307 or trigo_login was given. With subMenu at
        // 56, only trigo_login applies: for example, a request to
        // /import_obj_types.jsp?trigo_login=x stores that full URI plus query string. In every
        // other case the stored forward URL is null.
        String from_url = null;

        if (subMenu == 307 ||
            null != trigo_login){
            
            from_url = request.getRequestURI()+"?"+request.getQueryString();
        }
        ctx.getGUIContext().setJSPForwardURL(from_url);

        out.write(__jsp_newline);

		// Discards everything buffered so far so that the forward target starts with empty output;
		// returning at once skips the rest of the page and the inner finally.
		out.clear();
		pageContext.forward(Tools.getURL(271) + "");
		return;

    }
    // Everything from here to the footer runs in this try. A Throwable becomes a redirect script,
    // and the finally always runs the perf-log and DB cleanup.
    try {
        // Paired with FuzaoThread.unregisterThread at the end of the finally below.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

    // Resets the thread's perf log before opening the whole-page section; the matching end call
    // for "Page::" + URL is in the finally.
    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

        // Check the valid flag to determine if security check was successful.
    int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view");
    // The action id comes from the page id plus "__view". If the page id were PAGE_X, the action
    // looked up would be PAGE_X__view. Access is then forced on for the enterprise page action and
    // for any action name ending in PANE__view or SERVER__view.
    boolean accessAllowed = ctx.getSecurityContext().hasAccess(objectActionId);
    if ( ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
        || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") 
        || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")){
        accessAllowed = true;
    }
    // Fails only when access was denied and subMenu is none of the listed exempt codes. Since
    // subMenu is 56, this reduces to !accessAllowed.
    boolean securityFail = (subMenu != 87) && (subMenu != 272) && !accessAllowed && (subMenu != 222)
        && (subMenu != 332) && (subMenu != 287) && (subMenu != 272);

    // Austin-only pages are denied to other users.
    if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()) {
        // Pages flagged as Austin-only also fail whenever ctx.isAustin() is false, whatever the
        // access result above.
        securityFail = true;
    }
    // indexOf(...) != 0 exempts only page ids that start with HELP_. A failing page is not stopped
    // here; ctx is marked invalid, and the body then shows a privilege warning instead of the
    // import form.
    if (securityFail && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
        ctx.setValid(false);
    }

    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // user_id is assigned only inside the activity-logging branch. company_id starts as the
    // context company and may be replaced there.
    int user_id, company_id;
    company_id = ctx.getCompanyId();

	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("\r\n");
	out.write("<!--\n-- Example Corp Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);

    // Left empty unless the GB18030_enabled setting is exactly "on". Its value is written into the
    // tooltip cell of the show() script below.
    String msg_style="";
    if (Configuration.getValue("GB18030_enabled","off").equals("on")) {
        msg_style="style=\"font-family:宋体-18030\"";
    }

	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<script>var initialTime = (new Date()).valueOf();</script>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);

	// Mouse-over popup for select boxes.
	out.write(__jsp_newline);
	// The show(obj) script builds a one-cell table holding the selected option's text; it skips
	// the text when selectedIndex is -1. It shows the popup once at zero width to read
	// scrollWidth, hides it, then shows it again beside the pointer at that measured width and 25
	// pixels high.
	out.write("<script language=\"JavaScript\">");
	out.write(__jsp_newline);
	out.write("var pagectx = new Object();");
	out.write(__jsp_newline);
	out.write("var oPopup = window.createPopup();");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("function show(obj)");
	out.write(__jsp_newline);
	out.write("{   ");
	out.write(__jsp_newline);
	out.write("    ");
	out.write(__jsp_newline);
	out.write("    var display='<table><tr><td nowrap ");
	out.print(msg_style);
	out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     ");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("    var selectedIndex = obj.selectedIndex;");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("    // If nothing is selected the index will be -1");
	out.write(__jsp_newline);
	out.write("    // which we don't want to attempt to retrieve the text for...");
	out.write(__jsp_newline);
	out.write("    if (selectedIndex >= 0)");
	out.write(__jsp_newline);
	out.write("    {");
	out.write(__jsp_newline);
	out.write("        display+=obj.options[obj.selectedIndex].text;");
	out.write(__jsp_newline);
	out.write("    }");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("    display+='</td></tr></table>';");
	out.write(__jsp_newline);
	out.write("    oPopup.document.body.innerHTML =display; ");
	out.write(__jsp_newline);
	out.write("    var popupBody = oPopup.document.body; ");
	out.write(__jsp_newline);
	out.write("    // The following popup object is used only to detect what height the");
	out.write(__jsp_newline);
	out.write("    // displayed popup object should be using the scrollHeight property.");
	out.write(__jsp_newline);
	out.write("    // This is important because the size of the popup object varies");
	out.write(__jsp_newline);
	out.write("    // depending on the length of the definition text. This first");
	out.write(__jsp_newline);
	out.write("    // popup object is not seen by the user.");
	out.write(__jsp_newline);
	out.write("    oPopup.show(0, 0, 0, 25); ");
	out.write(__jsp_newline);
	out.write("    var realWidth= popupBody.scrollWidth;");
	out.write(__jsp_newline);
	out.write("    // Hides the dimension detector popup object.");
	out.write(__jsp_newline);
	out.write("    oPopup.hide(); ");
	out.write(__jsp_newline);
	out.write("    ");
	out.write(__jsp_newline);
	out.write("    var lefter2 = event.offsetY+0;");
	out.write(__jsp_newline);
	out.write("    var topper2 = event.offsetX+0; ");
	out.write(__jsp_newline);
	out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);");
	out.write(__jsp_newline);
	out.write("}");
	out.write(__jsp_newline);
	out.write("</script>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<script>var initialTime = (new Date()).valueOf();</script>");
	out.write(__jsp_newline);
 
    // Stopped in the footer, where getDiff() is printed as server milliseconds and passed to
    // AustinPerformance.update.
    AustinTimer timer = new AustinTimer();

    {
        // An empty value or the literal string "null" is ignored. Otherwise the value splits on
        // "_" into language, country and variant: "fr_CA_X" gives fr, CA, X, and "de" gives de
        // with empty country and variant. StringTokenizer skips empty tokens, so "_CA" makes CA
        // the language. The locale changes only if a closest match comes back non-null.
        String locale_setting = request.getParameter("locale");
        if (null != locale_setting && !locale_setting.equals("") && !locale_setting.equals("null")) {
            String language = "";
            String country  = "";
            String variant  = "";

            StringTokenizer token = new StringTokenizer(locale_setting, "_");
            if (token.hasMoreTokens()) {
                language = token.nextToken();
                if (token.hasMoreTokens()) {
                    country = token.nextToken();
                    if (token.hasMoreTokens()) {
                        variant = token.nextToken();
                    }
                }
            }
            Locale search_locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(
                                                                        language, country, variant);
            if (search_locale != null){
                ctx.getLocaleContext().setLocale(search_locale);
            }
        }
    }

    // Only bit 0 of the log flag matters. A flag of 3 gives 3 & 1 = 1 and logs; a flag of 2 gives
    // 0 and does not.
    boolean log_user_activity = (1 & ctx.getSecurityContext().getLogFlag()) == 1;

		
    if (log_user_activity){

        user_id = ctx.getSecurityContext().getUserId();
        
        // Austin users keep the context's company id. Other users log under the company id from
        // their security context.
        company_id = (ctx.isAustin())? company_id : ctx.getSecurityContext().getCompanyId();
        // Inserts one activity row for this user, company and page code, stamped with the current
        // time, through the thread's DB context; it is committed or rolled back in the finally.
        GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().
                                          getDBContext(),
                                          new GenSecLogUseractivity(user_id,company_id,
                                            subMenu, new Date()));

    }

    // Set up the menu context so we know where the user is.
    ctx.getLocalContext().setPage(subMenu);

    // Opens the header perf section; it closes once the hidden page inputs have been written.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));

    // GUI Initialization
        if (null != request.getParameter("display_look")) {
            // A display_look parameter rebuilds the look before its style sheet is written into
            // the head below.
            ctx.getGUIContext().buildLook((request.getParameter("display_look")));
        }

	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<html ");
	if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
	{
	out.write(" dir=\"" + "RTL" + "\" ");
	}
	out.write(">");
	out.write(__jsp_newline);
	out.write("<head>");
	out.write(__jsp_newline);
	out.write("<title>");
	out.print(Tools.displayTitle(subMenu));
	out.write("</title>");
	out.write(__jsp_newline);
    out.write(
        "<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">");
    out.write(__jsp_newline);
	out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">");
	out.write(__jsp_newline);
    // Declares the same configured charset in the page as in the response header.
    out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" +
        Const.CHARSET_VALUE + "\">");
    out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.print(UtilBean.getHeadFont());
	out.write(__jsp_newline);
	out.write("<script src=\"/js/tools.js\"></script>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
    /* For Menu 4 */
	out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>");
	out.write(__jsp_newline);
	out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>");
	out.write(__jsp_newline);
	out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>");
	out.write(__jsp_newline);
	out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>");
	out.write(__jsp_newline);
	out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />");
	out.write(__jsp_newline);
	out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<script>");
	out.write(__jsp_newline);
	out.write("function nyi() { alert('not yet implemented');}");
	out.write(__jsp_newline);
	out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";");
	out.write(__jsp_newline);
	out.write("//Menu.prototype.mouseHoverDisabled = true;");
	out.write(__jsp_newline);
	out.write("Menu.prototype.showTimeout = 250;");
	out.write(__jsp_newline);
	out.write("Menu.prototype.closeTimeout = 250;");
	out.write(__jsp_newline);
	out.write(" ");
	out.write(__jsp_newline);
	out.write("Menu.prototype.__original_destroy = Menu.prototype.destroy;");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("Menu.prototype.destroy = function () {");
	out.write(__jsp_newline);
	out.write("     try {");
	out.write(__jsp_newline);
	out.write("      this.__original_destroy();");
	out.write(__jsp_newline);
	out.write("     } catch(e) { // ignore any exception that might bethrown");
	out.write(__jsp_newline);
	out.write("     }");
	out.write(__jsp_newline);
	out.write(" };");
	out.write(__jsp_newline);
	out.write("</script>");
	out.write(__jsp_newline);
    /* For Menu 4 Ends */

	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.print(ctx.getGUIContext().getLook().getStyleSheet());
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.print(UtilBean.getAppFont());
	out.write(__jsp_newline);
	out.write(__jsp_newline);

    // The session timeout warning is shown one sixth of the interval before expiry.
    int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);
    // With no usable max_inactive_interval setting, checkInt gives 1800 seconds, so
    // warning_interval is 300. The scripts below then wait (1800 - 300) * 1000 = 1500000 ms, and
    // the message says 300 / 60 = 5 minutes. Integer division truncates: an interval of 100 gives
    // a warning of 16 seconds shown as 0 minutes.
    int warning_interval = max_inactive_interval/6;

	out.write(__jsp_newline);
	out.write("<script language=\"JavaScript\">");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	// Records the load time in this window and in the top window of the parent and opener, if
	// present, so that every window's timer counts from the same last post.
	out.write("    setLastPostTime();");
	out.write(__jsp_newline);
	out.write("    ");
	out.write(__jsp_newline);
	out.write("    if (parent){");
	out.write(__jsp_newline);
	out.write("            parent.top.lastPostTime = (new Date()).valueOf();");
	out.write(__jsp_newline);
	out.write("        }//This will take care of any child and parent frame timer issues.");
	out.write(__jsp_newline);
	out.write("    if (opener){");
	out.write(__jsp_newline);
	out.write("            opener.top.lastPostTime = (new Date()).valueOf();");
	out.write(__jsp_newline);
	out.write("        }// This will take care of the scenario where current window is opened as a popup ");
	out.write(__jsp_newline);
	out.write("    ");
	out.write(__jsp_newline);
	// If the threshold has passed, the user is asked to confirm. On OK, the hidden reset form is
	// submitted and the check is scheduled again a full threshold later; if the user declines, no
	// new check is scheduled. Before the threshold, the check is rescheduled for the time that
	// remains.
	out.write("    function resetTrigoSessionIE4()");
	out.write(__jsp_newline);
	out.write("    {");
	out.write(__jsp_newline);
	out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();");
	out.write(__jsp_newline);
	out.write("        if (timeSinceLastPost >= ");
	out.print((max_inactive_interval - warning_interval)*1000);
	out.write(")");
	out.write(__jsp_newline);
	out.write("        {");
	out.write(__jsp_newline);
	out.write("            if (window.confirm(\"");
	out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,
        new Object[] {(warning_interval/60) + ""}));
	out.write("\"))");
	out.write(__jsp_newline);
	out.write("            {");
	out.write(__jsp_newline);
	out.write("                var f = document.reset_session_form;");
	out.write(__jsp_newline);
	out.write("                f.submit();");
	out.write(__jsp_newline);
	out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((max_inactive_interval - warning_interval)*1000);
	out.write(");");
	out.write(__jsp_newline);
	out.write("            }");
	out.write(__jsp_newline);
	out.write("        }");
	out.write(__jsp_newline);
	out.write("        else");
	out.write(__jsp_newline);
	out.write("        {");
	out.write(__jsp_newline);
	out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((max_inactive_interval - warning_interval)*1000);
	out.write("-timeSinceLastPost);");
	out.write(__jsp_newline);
	out.write("        }");
	out.write(__jsp_newline);
	out.write("    }");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	// Same timing as the IE4 variant, but the prompt runs in a 100 x 100 popup centred on the
	// screen. The popup gets its own reset form and a confirm script that reschedules through
	// opener, and is then closed.
	out.write("    function resetTrigoSessionPopup(a) {");
	out.write(__jsp_newline);
	out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();");
	out.write(__jsp_newline);
	out.write("        if (timeSinceLastPost >= ");
	out.print((max_inactive_interval - warning_interval)*1000);
	out.write(")");
	out.write(__jsp_newline);
	out.write("        {");
	out.write(__jsp_newline);
	out.write("            h = 100;");
	out.write(__jsp_newline);
	out.write("            w = 100;");
	out.write(__jsp_newline);
	out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;");
	out.write(__jsp_newline);
	out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;");
	out.write(__jsp_newline);
	out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('<html><body>');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
	out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,
        new Object[] {(warning_interval/60) + ""}));
	out.write("\"))');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('    {');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((max_inactive_interval - warning_interval)*1000);
	out.write(");');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('    }');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('<\\/script>');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.document.writeln('</body></html>');");
	out.write(__jsp_newline);
	out.write("            reset_session_window.close();");
	out.write(__jsp_newline);
	out.write("        }");
	out.write(__jsp_newline);
	out.write("        else");
	out.write(__jsp_newline);
	out.write("        {");
	out.write(__jsp_newline);
	out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((max_inactive_interval - warning_interval)*1000);
	out.write("-timeSinceLastPost);");
	out.write(__jsp_newline);
	out.write("        }");
	out.write(__jsp_newline);
	out.write("    }");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	// In the IE4 branch a zero-size hidden iframe and a GET form targeting it are written, so the
	// reset request does not replace this page; other browsers use the popup variant. Either way,
	// the first check is scheduled one threshold after load.
	out.write("    if (IE4)");
	out.write(__jsp_newline);
	out.write("    {");
	out.write(__jsp_newline);
	out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");");
	out.write(__jsp_newline);
	out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");");
	out.write(__jsp_newline);
	out.write("        document.writeln(\" action='/blank.jsp'></form>\");");
	out.write(__jsp_newline);
	out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((max_inactive_interval - warning_interval)*1000);
	out.write(");");
	out.write(__jsp_newline);
	out.write("    }");
	out.write(__jsp_newline);
	out.write("    else");
	out.write(__jsp_newline);
	out.write("    {");
	out.write(__jsp_newline);
	out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((max_inactive_interval - warning_interval)*1000);
	out.write(");");
	out.write(__jsp_newline);
	out.write("    }");
	out.write(__jsp_newline);
	out.write("</script>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.print(UtilBean.getToolbarPos());
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<style type=\"text/css\">");
	out.write(__jsp_newline);
	out.write(".coolButton {width: 20; height: 20; margin: 1px;}");
	out.write(__jsp_newline);
	out.write("</style>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("</head>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>");
	out.write(__jsp_newline);
 

	// Builds the breadcrumb from the current menu up to the root. The current page's main page
	// name goes in bold and is not linked.
	StringBuffer pageStack = new StringBuffer(); //This holds HTML for entire stack

	StringBuffer topLevel = new StringBuffer(); //This holds HTML for top level

	TopMenu2 tp2 = ctx.getMenu(subMenu);
    IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(tp2.getColorSchemeName());

	pageStack.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	//Now draw the top level
	topLevel.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
        topLevel.append("<b><font color='#111111'>");
        topLevel.append(tp2.getMainPageName());
        topLevel.append("</font></b></td>");

	//Ok now cycle through rest of stack backwards.

	while (tp2.getParentMenu() != null) {
	    // Each step moves to the parent, writes a linked cell and a separator, then appends the
	    // trail built so far. The trail is therefore prepended and reads root first. With menus A,
	    // B and C, where C is current, the result is A (link, using getName because A has no
	    // parent), separator, B (link, main page name), separator, C (bold). The loop ends at the
	    // menu with no parent.
	    tp2 = tp2.getParentMenu();
	    String mainPageName;
	    if(tp2.getParentMenu() == null){
	        mainPageName = tp2.getName();
	    }
	    else{
	        mainPageName = tp2.getMainPageName();
	    }
		StringBuffer tempBuffer = topLevel;
		topLevel = new StringBuffer();
		topLevel.append("<td valign='middle' nowrap style='font-size:7pt'>");
		topLevel.append("<a target=rightframe href='");
		topLevel.append(ctx.getPageURL(tp2.getMainPageId()));
		topLevel.append("'><b><font color='#111111'>");
		topLevel.append(mainPageName);
        topLevel.append("</font></b></a></td>");
        topLevel.append(
            "<td valign='middle'>"+colorScheme.getSeparatorImgTag()+"</td>");
        topLevel.append(tempBuffer);

	}
	pageStack.append(topLevel);
	pageStack.append("</tr></table>");

	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<script language='JavaScript'>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("var page_bookmark_mylinks_extra = '';");
	out.write(__jsp_newline);
	out.write("var page_bookmark_mylinks_title = '';");
	out.write(__jsp_newline);
	out.write("var page_bookmark_mylinks_submenu_id = '';");
	out.write(__jsp_newline);
	out.write("var page_bookmark_mylinks_groupid = '';");
	out.write(__jsp_newline);

    // A bookmark link is built only for pages with the add or bookmarkable flag. The request
    // parameters are rebuilt, each name and value URL-encoded as UTF-8, taking only the first
    // value of each name and in the order getParameterNames returns them. For example, a=1 and b=x
    // y become ?a=1&b=x+y.
    if(ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)){
        StringBuffer sb = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
        sb.append(ctx.getPageURL(subMenu));
        Enumeration paramnames = request.getParameterNames();
        if(paramnames.hasMoreElements()){
            sb.append("?");
            String key = (String) paramnames.nextElement();
            sb.append(URLEncoder.encode(key, "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(request.getParameter(key), "UTF-8"));
            while (paramnames.hasMoreElements()) {
                sb.append("&");
                key = (String) paramnames.nextElement();
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(request.getParameter(key), "UTF-8"));
            }
        }
        sb.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        sb.append(ctx.getPageTitle(subMenu));
        sb.append("</td></a>");

	out.write(__jsp_newline);
	out.write("   page_bookmark_mylinks_submenu_id = '");
	out.print(ctx.getPageId(subMenu));
	out.write("';");
	out.write(__jsp_newline);
	// Add the bookmark link to the left pane's last visited module.
	out.write("   var trigoframe = top.frames[0];");
	out.write(__jsp_newline);
	out.write("    if (trigoframe != null)");
	out.write(__jsp_newline);
	out.write("    {");
	out.write(__jsp_newline);
	out.write("        var contentframe = trigoframe.frames[0];");
	out.write(__jsp_newline);
	out.write("        if (contentframe != null)");
	out.write(__jsp_newline);
	out.write("        {");
	out.write(__jsp_newline);
	out.write("           var leftfrm = contentframe.frames[0];");
	out.write(__jsp_newline);
	out.write("           if (leftfrm != null");
	out.write(__jsp_newline);
	out.write("               && leftfrm.LastVisitedModule != null");
	out.write(__jsp_newline);
	out.write("               && leftfrm.LastVisitedModule.instance != null)");
	out.write(__jsp_newline);
	out.write("           {");
	out.write(__jsp_newline);
	out.write("               leftfrm.LastVisitedModule.instance.addLink('");
	out.print(subMenu);
	out.write("', '");
	// The link HTML contains double quotes and is placed inside a single-quoted JavaScript string,
	// so it is escaped for JS first.
	out.print(StringUtils.escapeForJS(sb.toString()));
	out.write("');");
	out.write(__jsp_newline);
	out.write("           }");
	out.write(__jsp_newline);
	out.write("        }");
	out.write(__jsp_newline);
	out.write("    }");
	out.write(__jsp_newline);
    }
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("if (window.parent)");
	out.write(__jsp_newline);
	out.write("{");
	out.write(__jsp_newline);
	out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))");
	out.write(__jsp_newline);
	out.write("    {");
	out.write(__jsp_newline);
	out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
	// The trail's own HTML uses single-quoted attributes, so it can sit inside this double-quoted
	// JavaScript string in the parent frame's path_of_active_page element.
	out.print(pageStack.toString());
	out.write("\";");
	out.write(__jsp_newline);
	out.write("    }");
	out.write(__jsp_newline);
	out.write("}");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("</script>");

	out.write(__jsp_newline);
	out.write(__jsp_newline);

    // Exposes the numeric page code and the page id string as hidden inputs.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

    // Ends the header perf section and opens the body section, which closes just before the footer
    // script.
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));

    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));

    // A context made invalid by the access check gets only a warning paragraph and the privilege
    // message, not the import form. The flag is then set back to true, so it does not carry past
    // this rendering.
    if (!ctx.isValid()) {
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+"<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);

    } else    {
    
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	// SMARTRENDERER holds two localised, JS-ready messages. isBidiUser repeats the locale's bidi
	// test for client code, and ignoreLengthCheck is true only when Const.DEFAULT_LOCALE equals
	// "ja_JP".
	out.write("<script>");
	out.write(__jsp_newline);
	out.write("function smartrenderer()");
	out.write(__jsp_newline);
	out.write("{");
	out.write(__jsp_newline);
	out.write("  this.SYNC_FAIL_JS = \"");
	out.print(ctx.getJavaScriptMessage(1974));
	out.write("\";");
	out.write(__jsp_newline);
	out.write("  this.ITEM_MODIFIED_JS = \"");
	out.print(ctx.getJavaScriptMessage(9678));
	out.write("\";");
	out.write(__jsp_newline);
	out.write("  return this;");
	out.write(__jsp_newline);
	out.write("}");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("var  SMARTRENDERER = smartrenderer();");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("//to indicate if current user is in bidi region. ");
	out.write(__jsp_newline);
	out.write("var isBidiUser = ");
	out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
	out.write(";");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to");
	out.write(__jsp_newline);
	out.write("//input more chars and then convert them to the final string.");
	out.write(__jsp_newline);
	out.write("var ignoreLengthCheck = ");
	out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
	out.write(";");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("</script>");
	out.write(__jsp_newline);

    /*
    ******************************************************
    *       IMPORT
    ******************************************************
    */

	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n");
	out.write("<head>");
	out.write("\r\n");
	out.write("<title>");
	out.print(ctx.getInfoMessage(ResourceList.ENVEXPIMP_INFO_SELECTIVE_IMPORT));
	out.write("</title>");
	out.write("\r\n");
	out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">");
	out.write("\r\n");
	out.write("<link rel=stylesheet href=\"/css/imp_exp_style.css\" type=\"text/css\">");
	out.write("\r\n");
	out.write("<script src='/js/includefiles/js/selectiveImporterExporter_jsp_include.jsp'> </script>");
	out.write("\r\n");
	out.write("<script >");
	out.write("\r\n");
	// serverFile gives the name of the helper page to the selimpexp.js script loaded next.
	out.write("\tvar serverFile = \"import_obj_types_helper.jsp\";");
	out.write("\r\n");
	out.write("</script>");
	out.write("\r\n");
	out.write("<script type=\"text/javascript\" src=\"selimpexp.js\"></script>");
	out.write("\r\n");
	out.write("</head>");
	out.write("\r\n");
	
		// The upload handler parses the request first. Its display file name gives the doc store
		// path for the feed, and the first element of the returned path array becomes filePath.
		// The document itself is fetched by the handler's docStorePath field.
		UploadHandler uploadHandler = new UploadHandler();
		uploadHandler.processRequest(request);
		String displayFileName = uploadHandler.getDisplayFileName();
		String docStorePathFileName = uploadHandler.getDocStorePathForFeed(displayFileName);
		String filePath = uploadHandler.getDocStorePathForFeedFile(displayFileName,docStorePathFileName)[0];
			
		// Check the uploaded document's permissions for the current user
		int permitted = 1;
		String docStorePath =  uploadHandler.docStorePath;
		IDoc doc = (IDoc) ctx.getDocStoreMgr().get(docStorePath);
		String docPermissions = (String) doc.getAttribute(DocAttrsEnum.DOCUMENT_PERMISSION_ENUM);
		// Local path of the extracted zip file; stays null unless a zip file was downloaded
		String localFileName = null;
	
		// Tokens are split on '|' and compared as whole strings with the user id. For "12|57|300",
		// user 57 matches and stops the loop; user 5 matches nothing, since a prefix does not
		// count, and stays denied.
		if (docPermissions!=null && !ctx.isAustin() && !"".equals(docPermissions)) {
			permitted=0;
			AustinTokenizer tokenizer = new AustinTokenizer(docPermissions,'|');
			int userId = (int) ctx.getSecurityContext().getUserId();
			while(permitted==0 && tokenizer.hasMoreTokens()) {
				String tmp = tokenizer.nextToken();
				if((Integer.toString(userId)).equals(tmp)) permitted = 1;
			}
		}
		
		int docObjectGroupId		 = doc.getObjectGroupId();
		// accessAllowed is reused here. It is false when the permission list denied the user;
		// otherwise it is the DocStore__view_files right within the document's object group.
		accessAllowed = permitted==0?false:ctx.getSecurityContext().hasAccess ( ObjectActionInfo.DocStore__view_files, docObjectGroupId);
		
		if(accessAllowed){
				
				String contType  = StringUtils.checkString(doc.getAttribute (DocAttrsEnum.CONTENT_TYPE_ENUM.db) , "-1");
				String contSet	 = StringUtils.checkString(doc.getAttribute (DocAttrsEnum.CHARSET_ENUM.db) ,Const.CHARSET_VALUE);
				
				int iCompanyId 					= ctx.getSecurityContext().getCompanyId();
				// FEED_ID falls back to -1 when missing or not numeric, and the feed type is
				// looked up only for a real id.
				int feedId = StringUtils.checkInt((String) doc.getAttribute("FEED_ID"),-1);
				String feedType = "";
				
				if(feedId!=-1)
				{
					feedType = StringUtils.checkString(Feed.getFeedTypeById(iCompanyId,feedId),"");
				}
				
				// Upper-casing makes the .ZIP test case-insensitive: "env.zip" becomes "ENV.ZIP"
				// and matches. The same upper-cased name is used for the local file.
				String filename = StringUtils.getNameFromPath(doc.getPath()).toUpperCase();
				
				if(filename.endsWith(".ZIP")){
					String ext = filename.substring(filename.length()-4,filename.length());
					String baseDir = FileUtils.getDirOffSupplierBase(iCompanyId,DirectoriesEnum.TMP_DIR_ENUM.str);		
					String filenameFS = StringUtils.escapeFileName(filename);		
					
					// Keeps everything before the last "tmp_files" and adds "envexpimp/". For
					// example, "/data/c1/tmp_files/" becomes "/data/c1/envexpimp/". If "tmp_files"
					// is absent, lastIndexOf returns -1, substring throws, and the inner catch
					// writes the redirect script.
					baseDir = baseDir.substring(0, baseDir.lastIndexOf("tmp_files")) + "envexpimp/";
					
					String localFileNameFull = baseDir + filenameFS;
					localFileName =  localFileNameFull;
					
					// Downloading comes before the delete, so the local copy exists before the
					// stored document is removed.
					ctx.getDocStoreMgr().download(doc, localFileNameFull);
					// Remove the uploaded copy from the doc store
					ctx.getDocStoreMgr().delete(docStorePath);
					
				}	
			
		}
	
	out.write("\r\n");
	out.write("\t\t\t");

	// The explorer works in IMPORT mode and goes into the session under IMP_EXPLORER, replacing
	// any earlier one.
	ImpExpExplorer explorer = new ImpExpExplorer("IMPORT");
	
	// Defaults used when no zip was downloaded: an empty map means the type loop below writes no
	// rows.
	String [] fileNames   = {""};
	HashMap objectMap = new HashMap();
	session.setAttribute("IMP_EXPLORER", explorer);
	String ZipFile = localFileName ;
	// The path is cut at the last dot. "/d/envexpimp/ENV.ZIP" gives "/d/envexpimp/ENV", and the
	// control file is then read from "/d/envexpimp/ENV/ImportEnvControl.xml".
	int index = (null == ZipFile) ? -1 : ZipFile.lastIndexOf('.');
	String fileName = null;
	if(-1 != index){
		fileName = ZipFile.substring(0,index);
	}
		
	
	if(null != ZipFile){
		fileNames = explorer.unZip(ZipFile);
		String controlFile = fileNames[0];
		objectMap = explorer.parseControlFile(fileName, fileName+"/ImportEnvControl.xml");
	}
		
	
	// The loop takes each type name from ExportTypeEnum.dbNames, but takes the link argument and
	// translated label from this array, both at index j.
	String [] objectTypes = ExportTypeEnum.getDbNames();
	
	out.write("\r\n");
	out.write("<body>");
	out.write("\r\n");
	out.write("<input type=\"hidden\" name=\"fileName\" value=\"");
	// When no zip was downloaded, localFileName is null and the hidden field holds the text
	// "null".
	out.print(localFileName);
	out.write("\" />");
	out.write("\r\n");
	out.write("<input type=\"hidden\" name=\"totalWPCObjects\" value=\"");
	out.print(ExportTypeEnum.getDbNames().length);
	out.write("\" />");
	out.write("\r\n");
	out.write("<form method=post name=\"myform\" enctype='multipart/form-data' >");
	out.write("\r\n");
	out.write("<input type=hidden name=\"ACTION\" value=\"\">");
	out.write("\r\n");
	out.write("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"borderbox\">");
	out.write("\r\n");
	out.write("  <tr>");
	out.write("\r\n");
	out.write("\t    <td class=\"table_title\"><span class=\"table_title_icon\">&nbsp;</span>&nbsp;");
	out.print(ctx.getInfoMessage(ResourceList.ENVEXPIMP_INFO_SELECT_OBJECT_TYPES_AND_OBJECTS_FOR_IMPORT));
	out.write("</td>");
	out.write("\r\n");
	out.write("  </tr>");
	out.write("\r\n");
	out.write("  <tr>");
	out.write("\r\n");
	out.write("    <td class=\"table_toolbar\"><input class=\"form_button back_btn\" type=\"button\" name=\"back\" onClick=\"window.location='import_file_upload.jsp';\" value=\"");
	out.print(ctx.getInfoMessage(ResourceList.ENVEXPIMP_INFO_BACK_TO_UPLOAD));
	out.write("\">&nbsp;<div class=\"btn_separator\"></div>&nbsp;<input class=\"form_button update_btn\" type=\"button\" name=\"update\" onClick=\"javascript:saveTypeList()\" value=\"");
	out.print(ctx.getInfoMessage(ResourceList.ENVEXPIMP_INFO_UPDATE_TYPE_LIST));
	out.write("\">&nbsp;&nbsp;<input class=\"form_button zip_btn\" type=\"button\" name=\"gen\" onClick=\"javascript:createZipFile()\" value=\"");
	out.print(ctx.getInfoMessage(ResourceList.ENVEXPIMP_INFO_GENERATE_ZIP));
	out.write("\">&nbsp;<div class=\"btn_separator\"></div>&nbsp;<input class=\"form_button save_btn\" type=\"button\" name=\"save\" onClick=\"javascript:saveSelection()\" value=\"");
	out.print(ctx.getInfoMessage(ResourceList.ENVEXPIMP_INFO_SAVE_SELECTION));
	out.write("\"></td>");
	out.write("\r\n");
	out.write("  </tr>");
	out.write("\r\n");
	out.write("  <tr>");
	out.write("\r\n");
	out.write("  \t<td>");
	out.write("\r\n");
	out.write("\t\t\t\t<div id='Status' ><div class='successRow'>&nbsp;");
	out.print(ctx.getInfoMessage(ResourceList.ENVEXPIMP_INFO_FILE_UPLOAD_SUCCESSFULL));
	out.write("&nbsp;</div>");
	out.write("\r\n");
	out.write("\t\t\t\t</div>");
	out.write("\r\n");
	out.write("\r\n");
	out.write("\t</td>");
	out.write("\r\n");
	out.write("  </tr>");
	out.write("\r\n");
	out.write("\t<tr>");
	out.write("\r\n");
	out.write("\t\t<td>");
	out.write("\r\n");
	out.write("\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
	out.write("\r\n");
	out.write("\t\t\t<tr>");
	out.write("\r\n");
	out.write("\t\t\t<td class=\"border_right\" valign=\"top\">");
	out.write("\r\n");
	out.write("\t\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\">");
	out.write("\r\n");
	out.write("\t\t\t<tr>");
	out.write("\r\n");
	out.write("\t\t\t<td>");
	out.write("\r\n");
	out.write("\r\n");
	out.write("\t\t\t<table name=\"typeTable\">");
	out.write("\r\n");
	out.write("\t\t\t<tr class=\"tablerowodd\">");
	out.write("\r\n");
	out.write("\t\t\t<td class=\"tableheader\"><input  type=\"checkbox\" id=\"TYPE_CHECK\" value=\"\" checked  onclick=\"javascript:masterCheckBoxChanged(this, 'TYPE', null)\"></td>");
	out.write("\r\n");
	out.write("\t\t\t<td class=\"tableheader\">");
	out.print(ctx.getInfoMessage(ResourceList.ENVEXPIMP_INFO_OBJECT_TYPE));
	out.write("</td>");
	out.write("\r\n");
	out.write("\t\t\t</tr>");
	out.write("\r\n");
	out.write("\t\t\t");

			// Row classes alternate only among rows actually written, because skipped types do not
			// flip the flag. With types A, B and C, where only A and C are in the map, A is odd
			// and C is even.
			boolean prevTypeNotNull = false;  
			
			for(int j = 0; j<objectTypes.length;j++)
			{
				String objectType = ExportTypeEnum.dbNames[j];
				ArrayList objMap = (ArrayList)objectMap.get(objectType);
				
				if(objMap == null) {
					continue;
				}
				
				String rowClass = null;
				
				if(prevTypeNotNull)
				{
					rowClass = "'tableRowEven'";
					prevTypeNotNull = false;
				}
				else
				{
					rowClass = "'tableRowOdd'";
					prevTypeNotNull = true;
				}
			
	out.write("\r\n");
	out.write("\t\t\t<tr class=");
	out.print( rowClass );
	out.write("  id=\"");
	out.print(  objectType + "_ROW");
	out.write("\">");
	out.write("\r\n");
	out.write("\t\t\t <td><input type=\"checkbox\" id=\"");
	out.print(objectType + "_CHECK_TYPE");
	out.write("\" name=\"TYPE\" value=\"");
	out.print(objectType );
	out.write("\" checked onclick=\"javascript:typeListChkChanged(this)\">");
	out.write("\r\n");
	out.write("\t\t\t</td>");
	out.write("\r\n");
	// A hidden input named after the type carries the value IMPORT for the form.
	out.write("\t\t\t<input type=hidden id=\"");
	out.print( objectType + "_SELECT" );
	out.write("\"   name=\"");
	out.print(objectType);
	out.write("\" value=\"IMPORT\">");
	out.write("\r\n");
	out.write("\t\t\t\t<td class=\"tablecell\">");
	out.write("\r\n");
	out.write("\t\t\t\t\t");

					// Company attributes and my-settings appear as plain translated text. Every
					// other type becomes a link that records the last type clicked and loads its
					// object names into the ObjectNames div.
					if(ExportTypeEnum.COMPANYATTR_ENUM.db.equals(objectType) || ExportTypeEnum.MYSETTINGS_ENUM.db.equals(objectType))
					{
						out.write("\r\n");
						out.write("\t\t\t\t\t\t");
						out.print(explorer.getTranslatedObjectType(objectTypes[j]));
						out.write("\r\n");
						out.write("\t\t\t\t\t");
					}	
					else
					{	
					
	out.write("\r\n");
	out.write("\t\t\t\t\t<a href=\"javascript:displayObjectNames('");
	out.print(objectTypes[j]);
	out.write("')\"");
	out.write("\r\n");
	out.write("\t\t\t\t\tonClick=\"javascript:lastTypeClicked('");
	out.print(objectTypes[j]);
	out.write("')\">");
	out.write("\r\n");
	out.write("\t\t\t\t\t");
	out.print(explorer.getTranslatedObjectType(objectTypes[j]));
	out.write("\r\n");
	out.write("\t\t\t\t\t</a>");
	out.write("\r\n");
	out.write("\t\t\t\t\t");

					}
	
	out.write("\r\n");
	out.write("\t\t\t\t</td>");
	out.write("\r\n");
	out.write("\t\t\t</tr>");
	out.write("\r\n");
	out.write("\t\t\t");
	
			}
				
	
	out.write("\r\n");
	out.write("\t\t\t</td>");
	out.write("\r\n");
	out.write("\t\t\t</table>");
	out.write("\r\n");
	out.write("\t\t\t<td class=\"table_divider\">");
	out.print(ctx.getImage(1531));
	out.write("</td>");
	out.write("\r\n");
	out.write("\t\t\t<td class=\"tablecell\"><div id='ObjectNames'></div></td>");
	out.write("\r\n");
	out.write("\t\t\t</tr>");
	out.write("\r\n");
	out.write("\t\t\t</table>");
	out.write("\r\n");
	out.write("\t\t\t</td>");
	out.write("\r\n");
	out.write("\t\t\t</tr>");
	out.write("\r\n");
	out.write("\t\t\t</table>");
	out.write("\r\n");
	out.write("\t\t</td>");
	out.write("\r\n");
	out.write("\t</tr>");
	out.write("\r\n");
	out.write("\r\n");
	out.write("  <tr>");
	out.write("\r\n");
	out.write("\r\n");
	out.write("\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
	out.write("\r\n");
	out.write("\t  <tr>");
	out.write("\r\n");
	out.write("\t\t<td class=\"tablecontent_padded\" width=\"100%\" valign=\"top\">&nbsp;</td>");
	out.write("\r\n");
	out.write("\t\t<td valign=\"top\">");
	out.write("\r\n");
	out.write("\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\">");
	out.write("\r\n");
	out.write("\t\t\t <tr>");
	out.write("\r\n");
	out.write(" \t\t\t\t<td class=\"tablecell\"><div id='CREATEZIP'></div></td>");
	out.write("\r\n");
	out.write("\t\t\t\t<td class=\"tablecell\"><div id='START_SCHEDULER'></div></td>");
	out.write("\r\n");
	out.write("\t\t\t  </tr>");
	out.write("\r\n");
	out.write("\t\t\t</table>");
	out.write("\r\n");
	out.write("\r\n");
	out.write("\t\t</td>");
	out.write("\r\n");
	out.write("\t  </tr>");
	out.write("\r\n");
	out.write("\t</table>");
	out.write("\r\n");
	out.write("\t</td>");
	out.write("\r\n");
	out.write("  </tr>");
	out.write("\r\n");
	out.write("</table>");
	out.write("\r\n");
	out.write("</form>");
	out.write("\r\n");
	out.write("<form method=post name=reload_table_form action='javascript:getNextPage()'>");
	out.write("\r\n");
	out.write("\t\t <input type=hidden name='reload' value='true'>");
	out.write("\r\n");
	out.write("\t\t  <input type=hidden name='table_sort_order'>");
	out.write("\r\n");
	out.write("\t\t  <input type=hidden name='table_sort_column'>");
	out.write("\r\n");
	out.write("\t\t  <input type=hidden name='table_start_at_row'>");
	out.write("\r\n");
	out.write("\t\t</form>");
	out.write("\r\n");
	out.write("<!--");
	out.write("\r\n");
	out.write("KEY TO FEEDBACK CSS CLASS NAMES:");
	out.write("\r\n");
	out.write("* infoRow: Informational neutral feedback (processing, or instructions, etc.)");
	out.write("\r\n");
	out.write("* successRow: Action successful feedback (save worked, or file loaded, etc.)");
	out.write("\r\n");
	out.write("* failureRow: Action in error feedback (upload failed, or did not save, etc.)");
	out.write("\r\n");
	out.write("* warningRow: Alert for user (conflicts encountered, etc.)");
	out.write("\r\n");
	out.write("-->");
	out.write("\r\n");
	out.write("</body>");
	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<!-- start footer -->");
	out.write(__jsp_newline);
	out.write(__jsp_newline);

    }

    // Closes the body perf section in both cases: the privilege warning and the import form.
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("<script>");
	out.write(__jsp_newline);
	out.write("if (null != initialTime)");
	out.write(__jsp_newline);
	out.write("{");
	out.write(__jsp_newline);
	// initialTime was last set by the second header script, so the client figure covers the time
	// since that point in the page.
	out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";");
	out.write(__jsp_newline);
	out.write("}");
	out.write(__jsp_newline);
 
    // Stopping the timer and updating the performance record can fail without affecting the page;
    // any Throwable only prints its stack trace.
    try {
        timer.stop();
        out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
        AustinPerformance.update(subMenu, timer.getDiff());
    } catch (Throwable t) {
        t.printStackTrace();
    }

	out.write(__jsp_newline);
	out.write("// alert(sPerformance);");
	out.write(__jsp_newline);
	out.write("</script>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);

	out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("</body>");
	out.write(__jsp_newline);
	out.write("</html>");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write("\r\n");
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);
	out.write(__jsp_newline);

    } catch (Throwable t) {
        // Send the user back to the start page in the user's locale
        String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(
            UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        // By default the error output is a script sending the top window to the start page, with
        // the user's locale setting as its locale parameter. Exceptions that are not
        // AustinException are logged first. When exception_visible is "true" and the user is
        // Austin, the script is replaced by a display of the stack trace.
        String errorScript = "<script language=\"JavaScript\">\ntop.document.location.href = \""
            + Tools.getURL(71) + "?locale=" + userLocale + "\"\n" + "</script>\n";
        try {
            if (!(t instanceof AustinException)) {
                Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), t);
            }
            if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                CharArrayWriter traceBuffer = new CharArrayWriter(1000);
                PrintWriter traceWriter = new PrintWriter(traceBuffer);
                t.printStackTrace(traceWriter);
                errorScript = UtilBean.showError(traceBuffer.toString());
                traceWriter.close();
            }
        } catch (Throwable t1) {
        } finally {
            // Any failure while logging or formatting the trace is swallowed, so one of the two
            // error scripts is printed either way.
            out.println(errorScript);
        }
    } finally    {
        try    {
    		// The order is: clean up the DB context, end the whole-page perf section, switch to a
    		// transaction, dump the perf log to get a profile id, optionally show the popup, then
    		// commit. A Throwable anywhere in this sequence rolls back instead, and the DB context
    		// is cleaned up in every case.
    		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

    	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
    	ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
    	int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

            try {
                // The profile popup appears only when the session holds PERF_POPUP. The button
                // opens the profile page for the id just dumped.
                if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") && displayPerfPopup) {
                    String ref = Tools.getURL(227) + "?" + "profile_id="+profileId;
                    String button = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" +ref+ "');" +
            			" return false;\"", false, null);
                 out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + button));
                }
            } catch (Throwable t) {
    		    Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), t);
            }
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        }    catch (Throwable e)    {
    		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
    		e.printStackTrace();
		    Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), e);
        }    finally    {
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }
		// Undoes registerJSP from the start of the inner try.
		FuzaoThread.unregisterThread();
    }

    // If the forward page is set, we'll forward.
    if( ctx!=null && ctx.getGUIContext()!=null && ctx.getGUIContext().isJSPForwardSet() ) {

        // build url string for this bean's params
        StringBuffer queryString = new StringBuffer("");
        // Builds "?k1=v1&k2=v2" from the forward parameters, without URL encoding. The order
        // follows the HashMap's iteration, which is not fixed.
        HashMap beanParams = ctx.getGUIContext().getJSPForwardParams();
        if (null != beanParams && beanParams.size() > 0) {
            int m=0;
            for (Map.Entry entry : (Set<Map.Entry>) beanParams.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (m == 0) {
                    queryString.append("?" + key + "=" + value + "");
                }
                else {
                    queryString.append("&" + key + "=" + value + "");
                }
                m++;
            }
        }
        
        // The query's UTF-8 bytes are reread as ISO8859-1, so each byte becomes one character; a
        // two-byte character such as é turns into two characters. The stored URL is cleared before
        // forwarding so it is not followed again.
        String forward_url = ctx.getGUIContext().getJSPForwardURL()+new String((queryString.toString()).getBytes("UTF-8"), "ISO8859-1");
        ctx.getGUIContext().setJSPForwardURL(null);

        // As at the login forward, clearing works only while the page output is still within the
        // unflushed 8192-character buffer.
        out.clear();
        pageContext.forward(forward_url);
        return;
    }

	out.write(__jsp_newline);
	out.write(__jsp_newline);

        } catch (Throwable t) {  
            // Buffered page output is discarded before the error is handed to the page context, so
            // partial HTML is not mixed with the error handling.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Pops and releases any tags left on the stack, then returns the page context to the
            // factory, even after an error.
            while (!tagStack.empty())
                ((Tag)tagStack.pop()).release();
            if (factory != null) factory.releasePageContext(pageContext);
        }

    }

}
