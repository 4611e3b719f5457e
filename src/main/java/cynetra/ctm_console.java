/*
 * Serves the categorization map console page: it checks the session and page access, logs the
 * visit, and writes a page header with session-timeout scripts and a breadcrumb. It then runs an
 * optional delete of one map and lists the company's maps in a radio-button table. Buttons for
 * new, view, edit and delete fill hidden forms and post them to other page URLs, or back to this
 * page for delete. Work runs inside a performance-log section and the current thread's database
 * context. The closing blocks handle errors, commit and dump the performance log, and carry out
 * any pending forward the page context holds.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgCmdCategmapDetailTable;
import com.ibm.ccd.common.gendb.GenCtgCtmCategorizationMap;
import com.ibm.ccd.common.gendb.GenCtgCtmCategorizationMapTable;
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
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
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
 * Single-page servlet; every request goes through _jspService, which writes the page directly to
 * the buffered JSP writer and keeps no per-request state in fields.
 */
public class ctm_console extends HttpJspBase {

    /**
     * Page number of this console. It keys the page URL, title, id, menu, access checks, the
     * activity log row and the performance statistics, and the delete action posts back to
     * Tools.getURL(189), which is this same number.
     */
    static int subMenu = 189;

    /**
     * Action codes carried in the hidden doit field; inse_ctm goes with the add form, view_ctm and
     * edit_ctm go to page 190, and only dele_ctm is acted on by this page itself.
     */
    static String sINSE  = "inse_ctm";
    static String sVIEW  = "view_ctm";
    static String sEDIT  = "edit_ctm";
    static String sDELE  = "dele_ctm";
    
    /**
     * Static flag shared by all instances; checked twice around a synchronized block so _jspx_init
     * runs once even under concurrent first requests.
     */
    private static boolean _jspx_inited = false;

    /**
     * Initialization hook with an empty body; only the one-time guard in _jspService calls it.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Handles one request end to end; every failure not caught inside ends in the outer catch, and
     * the outer finally always releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

        // Stack of tag handlers released in the outer finally; nothing in this method pushes onto
        // it, so the release loop finds it empty.
        Stack _jspx_tags = new Stack();
        
        try {
            // Double-checked test: the unsynchronized read skips locking once init has run, and
            // the second read inside the lock stops two threads that both saw false from running
            // init twice.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Initial content type; a later setContentType call replaces it with the charset from
            // Const.CHARSET_VALUE, which takes effect only while the response is still
            // uncommitted.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a session and an 8192-character buffer with autoflush. The buffer lets
            // out.clear() discard markup already written before a forward, as long as less than
            // one buffer's worth has been written.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            out.write("\n\n\n\n\n\n\n");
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
out.write('\n');
out.write("\n\n");
out.write("\n\n\n");
out.write("\n\n");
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
out.write('\n');
out.write("\n\n");
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

            
out.write("\n\n");
out.write("\n\n");

// Binds the request to the current context; this must come before getCurrentContext so that ctx
// reflects this request's session and locale.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext ctx = AustinContext.getCurrentContext(); 

out.write("\n\n<html ");
 // Marks the document right-to-left when the context locale belongs to a bidi region; the same
 // test recurs for the second html tag and for the isBidiUser script variable.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ){ 
 out.write(" dir=\"RTL\" ");
 }
 out.write(">\n");

    boolean showProfile = true;

    // A non-empty trigo_login parameter makes the context re-initialize itself from the request
    // before the validity test below; checkString turns an absent value into null.
    String bRedirect = StringUtils.checkString(request.getParameter("trigo_login"), null);
    if (null != bRedirect){
		ctx.initializeContextFromRequest(request);
	}
	// Without a valid security context the page stops here. The return URL is kept only for page
	// 307 or a trigo_login request; since subMenu is 189, only trigo_login keeps it, e.g.
	// "/ctm?trigo_login=1" is kept whole, otherwise it is cleared.
	if (!ctx.getSecurityContext().isValid())
    {
        if (subMenu == 307 || null != bRedirect){ 
            ctx.getGUIContext().setJSPForwardURL(request.getRequestURI() + "?" + request.getQueryString());
        }
        else {
            ctx.getGUIContext().setJSPForwardURL(null);
        }

		out.write("\n");
                // Clears the buffered output so the forward to the page for number 271 can replace
                // the response; the return after it skips the page body and the later forward
                // block.
                out.clear();

	pageContext.forward(Tools.getURL(271)+"");

        return;
    }

    try {
        // Registers this page with the thread tracker; the matching unregisterThread runs at the
        // end of the inner finally.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // Resets the thread's performance log and opens the "Page::" section, which the inner
        // finally closes before dumping the log.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
        
        // Looks up the view action for this page by appending "__view" to its page id, then asks
        // the security context whether the user holds it.
        int nId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view");

		boolean isValid = ctx.getSecurityContext().hasAccess(nId);
        // The enterprise page and any view action whose name ends in PANE__view or SERVER__view
        // count as allowed whatever hasAccess returned.
        if (ObjectActionInfo.getObjectActionName(nId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
            ObjectActionInfo.getObjectActionName(nId).endsWith("PANE__view") || 
            ObjectActionInfo.getObjectActionName(nId).endsWith("SERVER__view") ){ 
            isValid = true;
        }
        // these pages are accessible by all that have a login
                
        boolean checkAcl = 
               (subMenu != 87 
                && subMenu != 272 
                && !isValid
		&& subMenu != 222 
		&& subMenu != 332 
		&& subMenu != 287 
		&& subMenu != 272)? true:false ;
        
	// With subMenu fixed at 189, none of the exempt page numbers match, so checkAcl is simply the
	// negation of isValid. checkAustinOnly is true when the page is flagged for Austin users only
	// and this context is not one.
	boolean checkAustinOnly = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
        // Page ids starting with "HELP_" are never marked invalid. Marking the context invalid
        // does not stop the request: the header is still written, and the body is replaced by a
        // warning.
        if ((checkAcl || checkAustinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0){ 
            ctx.setValid(false);
        }

        // Records this page as the current submenu in the GUI context before the header and
        // breadcrumb are built.
        ctx.getGUIContext().setCurrentSubMenu(subMenu);

        // Company id of the context, used for the delete, the map listing and, for Austin users,
        // the activity log row.
        int companyId = ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!--\n-- Example Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Example Ltd.\n-->\n");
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

// When GB18030_enabled is "on", this style attribute is written into the cell of the selection
// popup script below; otherwise an empty string goes there.
String font18030="";
if (Configuration.getValue("GB18030_enabled", "off").equals("on") ) {
   font18030 = "style=\"font-family:\u5b8B\u4F53-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print( font18030 );
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Server-side timer for the page; the footer stops it, prints its difference as the server time
// and passes that figure to AustinPerformance.update.
AustinTimer localTimer = new AustinTimer();

// If the locale is passed, this resets the user's session to use the closest
// matching locale.

String localeparam = request.getParameter("locale");

// Splits a locale parameter on underscores into language, country and variant, e.g. "fr_CA_X"
// gives fr, CA and X, while "de" gives de with empty country and variant. Missing, empty or
// literal "null" values leave the session locale alone, and so does a null closest match.
if ((null != localeparam) && !localeparam.equals("") && !localeparam.equals("null")) {
    String append_country = "";
    String append_lang = "";
    String append_variant = "";
    StringTokenizer li = new StringTokenizer(localeparam,"_");
    if (li.hasMoreTokens()) {
       append_lang = li.nextToken();
       if (li.hasMoreTokens()) {
          append_country = li.nextToken();
          if (li.hasMoreTokens()) {
             append_variant = li.nextToken();
          }
       }
    }
    
    Locale closetMatch = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(append_lang, append_country, append_variant);
    if ((closetMatch != null)){
      ctx.getLocaleContext().setLocale(closetMatch);   
    }
}    
    // LOG THE USER ACTIVITY
    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
    {
        // Runs only when bit 0 of the log flag is set, e.g. flag 3 logs and flag 2 does not; the
        // row records user, company, page number and the current time.
        int userId = ctx.getSecurityContext().getUserId();

        int logCompanyId;
        // Austin users are logged against the company of the context; everyone else is logged
        // against the company of their own security context.
        if(ctx.isAustin())
           logCompanyId = companyId;
        else
           logCompanyId = ctx.getSecurityContext().getCompanyId();

        // Insert goes through this thread's database context, the same one the delete and the
        // closing commit or rollback use.
        GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, logCompanyId, subMenu,new Date()));
    }
    // END LOG THE USER ACTIVITY

    // Set the current page.

    ctx.getLocalContext().setPage(subMenu);
    
    // Opens the header section of the performance log; it is closed just before the body section
    // opens.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));

    // A display_look parameter rebuilds the look before the header reads its style sheet,
    // separator image and paragraph helpers.
    if (null != request.getParameter("display_look")) {
        ctx.getGUIContext().buildLook(request.getParameter("display_look"));
    }
                   
out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ){ 
 out.write(" dir=\"RTL\" ");
 }
 // Page title comes from the page number; the meta tag repeats the configured charset so the
 // browser decodes the page the same way as the Content-Type header.
 out.write(">\n<head>\n<title>");
out.print(Tools.displayTitle(subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print(UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
out.write("\n\n");
out.print(ctx.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print(UtilBean.getAppFont());
out.write("\n\n");

   String timeOutValue = Configuration.getValue("max_inactive_interval");
 
   // Session length in seconds, 1800 when max_inactive_interval is absent or not a number. The
   // warning comes a sixth of that before expiry: for 1800 that is 300 seconds, so each timer
   // below is (1800 - 300) * 1000 = 1500000 ms and the message shows 300/60 = 5 minutes.
   int nMaxSession = StringUtils.checkInt(timeOutValue,1800); // in second
   // warn the user a sixth of the session time before it expires
   int nSecToAlert = nMaxSession / 6; 

// Client scripts record the last post time, also in parent and opener windows. When the interval
// has passed they ask the user and submit a reset form to /blank.jsp. When it has not, they re-arm
// the timer for only the time still remaining.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((nMaxSession - nSecToAlert)*1000);
out.write(")\n        {\n            if (window.confirm(\"");
// The message argument is whole minutes from integer division, e.g. 600 seconds gives an alert at
// 100 seconds, shown as "1".
out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {nSecToAlert/60+""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((nMaxSession - nSecToAlert)*1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((nMaxSession - nSecToAlert)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((nMaxSession - nSecToAlert)*1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {nSecToAlert/60+""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((nMaxSession - nSecToAlert)*1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((nMaxSession - nSecToAlert)*1000);
// IE4 browsers get a hidden iframe that serves as the reset form's target; other browsers build
// the confirm and reset form in a small popup window instead.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((nMaxSession - nSecToAlert)*1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((nMaxSession - nSecToAlert)*1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos());
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");



// build the menu path of the active page

   StringBuffer mylibrary_menulabel_all = new StringBuffer(), mylibrary_menulabel = new StringBuffer();
   String pageLable;
   // HTML pieces for one breadcrumb cell: the plain form for the current page and the linked form,
   // split around the URL and label, for ancestors.
   String type_col_bn = "<td valign='middle' nowrap style='font-size:7pt' width='100%'>";
   String type_col_enbn = "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='";
  
   String type_col_en_1 = "'><b><font color='#111111'>";
   String type_col_en_2 = "</font></b></a></td>";
   String type_col_en_3 = "<b><font color='#111111'>";
   String type_col_en_4 = "</font></b></td>";

   TopMenu2 menu;
   // Menu entry of this page; its color scheme supplies the separator image and its main page name
   // becomes the last, unlinked breadcrumb.
   menu = ctx.getMenu(subMenu);
   IColorScheme cs = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());
   pageLable = menu.getMainPageName();
   
   mylibrary_menulabel_all.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
   
   mylibrary_menulabel.append(type_col_bn);
   mylibrary_menulabel.append(type_col_en_3);
   mylibrary_menulabel.append(pageLable);
   mylibrary_menulabel.append(type_col_en_4);
   // Walks up the parent chain, each time putting a linked cell and a separator in front of what
   // is built so far. The top level shows its menu name, while deeper levels show their main page
   // name. For a root R, child C and this page P, the result reads R, C, P, with R and C linked
   // into the right frame.
   while (menu.getParentMenu() != null ){
       menu = menu.getParentMenu();
       pageLable = (null == menu.getParentMenu())?menu.getName():menu.getMainPageName();
       StringBuffer temp_menulabel = mylibrary_menulabel;
       mylibrary_menulabel = new StringBuffer();
       mylibrary_menulabel.append(type_col_enbn);
       mylibrary_menulabel.append(ctx.getPageURL(menu.getMainPageId()));
       mylibrary_menulabel.append(type_col_en_1);
       mylibrary_menulabel.append(pageLable);
       mylibrary_menulabel.append(type_col_en_2);
       // separator image between the menu items
       mylibrary_menulabel.append("<td valign='middle'>" + cs.getSeparatorImgTag() + "</td>");
       mylibrary_menulabel.append(temp_menulabel);
 
   }
   
   // Wraps the finished cells in a single-row table that the script further down pushes into the
   // parent window.
   mylibrary_menulabel_all.append(mylibrary_menulabel);
   mylibrary_menulabel_all.append("</tr></table>");



out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// For addable or bookmarkable pages, builds a link back to this page carrying every request
// parameter, HTML-escaped, with "?" before the first and "&" before the rest, e.g. a=1 and b=2
// give "?a=1&b=2". Only the first value of each name is kept, and the order follows the
// container's enumeration.
if(ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)){
   StringBuffer sb = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
   sb.append(ctx.getPageURL(subMenu));
   Enumeration e = request.getParameterNames();
   if (e.hasMoreElements()){
       sb.append("?");
       String param = (String)e.nextElement();
       sb.append(StringUtils.escapeForHTMLNoPreserve(param));
       sb.append("=");
       sb.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(param)));
       while (e.hasMoreElements()){
           sb.append("&");
           param = (String)e.nextElement();
           sb.append(StringUtils.escapeForHTMLNoPreserve(param));
           sb.append("=");
           sb.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(param)));
       }
   }
   sb.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
   sb.append(ctx.getPageTitle(subMenu));
   sb.append("</td></a>");

   String myLinkStr = sb.toString();


out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
// Passes the link to the left frame's LastVisitedModule only when every frame along the path
// top.frames[0].frames[0].frames[0] exists and the module instance is present.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu );
out.write("', '");
// Escaped for JavaScript because the link HTML is placed inside a single-quoted script string.
out.print(StringUtils.escapeForJS(myLinkStr));
out.write("');\n           }\n        }\n    }\n");

}

// Writes the breadcrumb table into the parent window's path_of_active_page element, when that
// element exists.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(mylibrary_menulabel_all.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
 // Hidden inputs carrying the numeric page number and the page id string of this page.
 out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
   out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
   // Header section of the performance log ends here and the body section begins; both are ended
   // before the footer.
   ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));
   ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));

   // For an invalid context, the body is only an access warning. The flag is then set back to
   // true, so that it does not carry over past this request.
   if(!ctx.isValid())
   {
      out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
      out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
      out.println(ctx.getGUIContext().getLook().endParagraph());
      ctx.setValid(true);
   }
   else
   {

// Client-side object holding two message strings fetched by id, plus flags for bidi users and for
// skipping client length checks.
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(ctx.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(ctx.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Client length checks are switched off only when the default locale is exactly ja_JP.
out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
out.write(";\n\n</script>\n");


// Helpers that fill the hidden field of the view_spec_form or edit_category_tree_form written
// further down and submit it.
out.write("\n\n<script language=\"JavaScript\">\nfunction specViewForm(sel)\n{\n    var f = document.view_spec_form;\n    f.specid.value = sel;\n    f.submit();\n    return true;\n}\n\nfunction submit_category_tree_edit_form(id)\n{\n    var f = document.edit_category_tree_form;\n    f.ctr_id.value = id;\n    f.submit();\n}\n\n</script>\n\n");

    String doit = "";
    // An absent doit parameter becomes an empty string, so the equals test below needs no null
    // check.
    doit = StringUtils.checkString(request.getParameter("doit"), "");

    // An absent or non-numeric ctm_id becomes -1, which the delete test treats as no map chosen.
    int ctm_id = StringUtils.checkInt(request.getParameter("ctm_id"), -1);

    // Delete runs only for doit dele_ctm with a real id, inside one transaction. Categories, then
    // map details, then the map row itself are removed, each keyed by map id and company. An
    // AustinException rolls all three back and shows the failure; other throwables reach the
    // page-level catch.
    if (sDELE.equals(doit) && ctm_id != -1 )
    {
        ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
        try
        {
            QueryExec.delCmCategoriesByCategmapId(ThreadResource.getResourceForCurrentThread().getDBContext(), ctm_id, ctx.getCompanyId());
        	GenCtgCmdCategmapDetailTable.delByMapId(ThreadResource.getResourceForCurrentThread().getDBContext(), ctx.getCompanyId(), ctm_id);
        	GenCtgCtmCategorizationMapTable.delByCategoryMapId(ThreadResource.getResourceForCurrentThread().getDBContext(), ctx.getCompanyId(), ctm_id); 
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
            out.println(UtilBean.showResult(ctx.getMessage(ResourceList.CONTENT_INFO_CATEGORIZATION_MAP_DEL_SUCCESS)));
        }
        catch (AustinException ase)
        {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            out.println(UtilBean.showError(ctx.getMessage(ResourceList.CONTENT_INFO_CATEGORIZATION_MAP_DEL_FAIL), ase)); 
        }
    }

    // Back link built from this request; bl adds a step pointing at this console, and its
    // getIntoForm output is written into each form so target pages can link back here.
    BackLink self = new BackLink(request);

    BackLink bl = self.addNewLink(Tools.getURL(subMenu), ctx.getMessage(ResourceList.CONTENT_INFO_CATEGORIZATION_MAP_CONSOLE), "");

    // Toolbar starts with the back link and a New button that submits add_categorization_map_form;
    // the view, edit and delete buttons are added only when at least one map exists.
    ButtonList buttons = new ButtonList();
       
    buttons.addButton(self);
    buttons.addButton(UtilBean.getSubmitButton
                        (ctx.getImage(1610),ctx.getMessage(ResourceList.CONTENT_INFO_CATEGORIZATION_MAP_NEW),
                        "add_categorization_map_form",true,ctx.getMessage(ResourceList.CONTENT_INFO_BUTTON_STRING_NEW)));
    HashMap allowedMap = new HashMap();

    // Maps for the context's company; since the delete above ran first, a deleted map is already
    // absent from this list.
    GenCtgCtmCategorizationMap[] rows = GenCtgCtmCategorizationMapTable.getByCompanyId(ThreadResource.getResourceForCurrentThread().getDBContext(), ctx.getCompanyId());

    // With no maps, only a not-found message is written: no table, no selection form opening tag
    // and no view, edit or delete buttons.
    if (rows.length < 1)
    {
       out.println(ctx.getMessage(ResourceList.CONTENT_INFO_CATEGORIZATION_MAP_NOT_FOUND)); 
    }
    else
    {
        // This form has no action attribute, so by default it posts to this page's own URL;
        // do_submit sets the action explicitly before submitting.
        out.println("<form method='post' name='ctm_sel_form'>");
        ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP__view);

        //generate table
        String[] columns = new String[4];
        // One four-slot array serves first as the header labels and then, refilled per row, as
        // that row's cells in the same order: selector, name, file spec and hierarchy.
        int col = 0;

        columns[col++] = "";
        columns[col++] = "Name";
	columns[col++] = "File Spec";
        columns[col++] = "Hierarchy";

        TableBean table = new TableBean(request, subMenu, ctx.getMessage(ResourceList.CONTENT_INFO_HIERARCHY_MAP_CONSOLE), columns.length, columns, null, "");

        for (int i = 0; i < rows.length; i++)
        {
            col = 0;

            // Radio value is the map id; submit_action_form reads the checked radio and passes its
            // value to do_submit as ctm_id.
            columns[col++] =  "<input type=radio name=radio_ctm_id value='" + rows[i].getCategmapId() + "'>";
            columns[col++] =  StringUtils.escapeForHTMLNoPreserve(rows[i].getCategmapName());
	    // Spec cell shows the spec name, HTML-escaped, as a link whose onclick fills
	    // view_spec_form with the spec id and posts it to page 98.
	    int specid =  rows[i].getFilespecId();
            columns[col++] = "<a href='' onclick='specViewForm(" + specid + "); " +
                     "return false'>" + StringUtils.escapeForHTMLNoPreserve(ctx.getCatalogMgr().getSpecNameById(specid)) + "</a>";

            // Hierarchy cell links to edit_category_tree_form, which posts the category tree id to
            // page 113 with doit edit.
            int ctr_id = rows[i].getCattreeId();
	    columns[col++] = "<a href='' onClick='submit_category_tree_edit_form(\"" + ctr_id + "\"); return false;'>" + StringUtils.escapeForHTMLNoPreserve(ctx.getCatalogMgr().getCategoryTreeNameById(ctr_id)) + "</a>";

            table.addRow(columns);
         }

         out.println(table.displayTable());


        // View, Edit and Delete all call submit_action_form with their own action code, which
        // decides the target page in do_submit.
        buttons.addButton
        (UtilBean.getSubmitButtonJS (ctx.getImage(1603),
                                              ctx.getMessage(ResourceList.CONTENT_INFO_VIEW_CATEGORIZATION),
                                              "onClick='submit_action_form(\"" + sVIEW + "\"); return false'",
                                              true,ctx.getMessage(ResourceList.CONTENT_INFO_BUTTON_STRING_VIEW)
                                             ));

        buttons.addButton
        (UtilBean.getSubmitButtonJS (ctx.getImage(1588),
                                              ctx.getMessage(ResourceList.CONTENT_INFO_EDIT_CATEGORIZATION),
                                              "onClick='submit_action_form(\"" + sEDIT + "\"); return false'",
                                              true,ctx.getMessage(ResourceList.CONTENT_INFO_BUTTON_STRING_EDIT)
                                             ));

        buttons.addButton
        (UtilBean.getSubmitButtonJS (ctx.getImage(1582),
                                              ctx.getMessage(ResourceList.CONTENT_INFO_DELETE_CATEGORIZATION),
                                              "onClick='submit_action_form(\"" + sDELE + "\"); return false'",
                                               true,ctx.getMessage(ResourceList.CONTENT_INFO_BUTTON_STRING_DELETE)
                                             ));
	
        buttons.addSpace();
    }

out.write("\n");
// Back link fields and the empty doit and ctm_id inputs that do_submit fills; these close the
// selection form opened with the table.
out.print(bl.getIntoForm());
out.write("\n<input type=hidden name=doit>\n<input type=hidden name=ctm_id>\n</form>\n\n<p>\n\n");
out.print(buttons);
// New button target: posts doit inse_ctm, with the back link, to page 190.
out.write("\n\n<form method=\"post\" name=add_categorization_map_form action=\"");
out.print(Tools.getURL(190));
out.write("\" onsubmit='return true'>\n");
out.print(bl.getIntoForm());
out.write("\n<input type=hidden name=doit value='");
out.print(sINSE);
// Posts doit view with empty specid and def_attrs fields, plus the back link, to page 190.
out.write("'>\n</form>\n\n<form method=\"post\" name=view_categorization_map_form action='");
out.print(Tools.getURL(190));
out.write("'>\n  <input type=hidden name=doit value='view'>\n  <input type=hidden name=specid value=\"\">\n  <input type=hidden name=def_attrs value=\"\">\n  ");
out.print(bl.getIntoForm());
out.write("\n</form>\n\n<form method=\"post\" name=view_spec_form action='");
out.print(Tools.getURL(98));
out.write("'>\n  <input type=hidden name=doit value='view'>\n  <input type=hidden name=specid value=\"\">\n  ");
out.print(bl.getIntoForm());
out.write("\n</form>\n\n<form method=\"post\" name=edit_category_tree_form action=\"");
out.print(Tools.getURL(113));
out.write("\" onsubmit='return true;'>\n<input type=hidden name=doit value=\"edit\">\n<input type=hidden name=ctr_id value=\"\">\n<input type=hidden name=ctr_version value=\"");
out.print(999999999);
out.write("\">\n");
out.print(bl.getIntoForm());
// Requires a selected map, then posts it to page 192 with doit buil_lkp for type 0 and load_lkp
// for any other type.
out.write("\n</form>\n\n<script language=\"JavaScript\">\n\nfunction submit_lookup (type)\n{\n\n    var f = document.ctm_sel_form;\n    var sel_radio = get_selected_radio(f.radio_ctm_id);\n\n    if (sel_radio == null)\n    {\n        showError('You must select a categorization map.');\n        return;\n    }\n    if (type == 0)\n    {\n        f.doit.value = \"buil_lkp\";\n    }\n    else\n    {\n        f.doit.value = \"load_lkp\";\n    }\n\n    f.ctm_id.value = sel_radio.value;\n    f.action='");
out.print(Tools.getURL(192));
// View and edit post the selected id to page 190. Delete asks for confirmation, stores the escaped
// current back link in sBackLink and posts back to page 189, where the delete branch above handles
// it. Any other type only alerts.
out.write("';\n\n    f.submit();\n\n}\n\nfunction do_submit(type, ctm_id)\n{\n    var f = document.ctm_sel_form;\n    f.doit.value = '';\n    f.ctm_id.value = ctm_id;\n\n    if (type == '");
out.print(sVIEW);
out.write("')\n    {\n        f.doit.value = '");
out.print(sVIEW);
out.write("';\n        f.action = '");
out.print(Tools.getURL(190));
out.write("';\n    }\n    else if (type == '");
out.print(sEDIT);
out.write("')\n    {\n        f.doit.value = '");
out.print(sEDIT);
out.write("';\n        f.action = '");
out.print(Tools.getURL(190));
out.write("';\n    }\n    else if (type == '");
out.print(sDELE);
out.write("')\n    {\n        f.doit.value = '");
out.print(sDELE);
out.write("'\n        f.sBackLink.value = '");
out.print(StringUtils.escapeForJS(self.getCurrent()));
out.write("';\n        f.action = '");
out.print(Tools.getURL(189));
out.write("';\n        if (!confirm(\"Are you sure you want to delete the selected categorization map ?\"))\n            return;\n    }\n    else\n    {\n        alert (\"invalid type: \" + type);\n        return;\n    }\n\n    f.submit();\n}\n\n// checkbox related stuff\nfunction submit_action_form(type)\n{\n    var f = document.ctm_sel_form;\n    var sel_radio = get_selected_radio(f.radio_ctm_id);\n\n    if (sel_radio == null)\n    {\n        showError('");
// Shown, localized, when an action button is pressed with no map selected; nothing is submitted
// then.
out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SELECT_CATEGORIZATION_MAP));
out.write("');\n        return;\n    }\n\n    do_submit(type, sel_radio.value);\n}\n\nfunction getCtgPrivs(ctg_id)\n{\n    switch (ctg_id)\n    {\n");

    // Each entry of allowedMap becomes one case of getCtgPrivs returning its value as a string;
    // any id without an entry falls to the default, which returns an empty string.
    for (Iterator j = allowedMap.keySet().iterator(); j.hasNext(); )
    {
        String tmp = (String)j.next();
        out.println("        case \"" + tmp + "\":\n            return \"" + allowedMap.get(tmp) + "\";");
    }

out.write("\n        default:\n            return \"\";\n    }\n}\n\n</script>\n\n");
// Table support form from TableBean, written once for this page number after all the other forms.
out.print(TableBean.displayForm (request, subMenu));
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n<!-- start footer -->\n\n");
 }   
   // Body section of the performance log ends here, for both the warning path and the normal body.
   ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

// Client time is measured from initialTime, which the header scripts set when the page starts
// loading.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Server time is appended to the client figure and recorded against this page; any failure here is
// only printed, so it never replaces the finished page with the error redirect.
try {
   localTimer.stop(); 
   out.println("sPerformance += \"[Server (ms): "+ localTimer.getDiff() +"]\";");
   AustinPerformance.update(subMenu, localTimer.getDiff());
}catch (Throwable e) {
   e.printStackTrace();
}
	
out.write("\n// alert(sPerformance);\n</script>\n\n");
// Bottom row of the look, closing the visible page before the body and html end tags.
out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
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
out.write('\n');
                                                                                                                         } catch(Throwable t) {
                                                                                                                       // Default error output is a script that sends the
                                                                                                                       // top window to the page for number 71, passing the
                                                                                                                       // user's locale setting, or an empty value if that
                                                                                                                       // setting is unset.
                                                                                                                       String errMsg =
                                                                                                                     "<script language=\"JavaScript\">\n" + 
                                                                                                                    "top.document.location.href = \"" + Tools.getURL(71) + 
                                                                                                                   "?locale=" + StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "") + "\"\n" + 
                                                                                                                    "</script>\n";
                                                                                                                       try {
                                                                                                                      // Only throwables that are not AustinException are
                                                                                                                      // logged here with their stack trace.
                                                                                                                      if (!( t instanceof AustinException ) ) {
                                                                                                                         Logger.getLogger("jsp.footer").error( ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), t);
                                                                                                                      }
                                                                                                                      // Shows the stack trace inline instead of
                                                                                                                      // redirecting only when exception_visible is "true"
                                                                                                                      // and the context is an Austin one.
                                                                                                                      if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                                                                                                                            CharArrayWriter caw = new CharArrayWriter(1000);
                                                                                                                            PrintWriter pw = new PrintWriter(caw);
                                                                                                                            t.printStackTrace(pw);
                                                                                                                            errMsg = UtilBean.showError(caw.toString());
                                                                                                                            pw.close();
                                                                                                                      }
                                                                                                                         }
                                                                                                                         catch (Throwable t2) {}
                                                                                                                         finally {
                                                                                                                         // Whatever the earlier steps did, including a
                                                                                                                         // swallowed failure while building the trace, errMsg
                                                                                                                         // is written, so the user always gets either the
                                                                                                                         // redirect or the trace.
                                                                                                                         out.println(errMsg);
                                                                                                                           }
                                                                                                                   } finally {
                                                                                                                   try {
                                                                                                                   // Cleans up the page's database work and closes the
                                                                                                                   // outer performance section. It then opens a new
                                                                                                                   // transaction for dumping the log, which returns the
                                                                                                                   // profile id; that work is committed, or rolled back
                                                                                                                   // and logged on failure, and the context is cleaned
                                                                                                                   // up in every case.
                                                                                                                   ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                                                                                                                   ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
                                                                                                                   ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                                                                                                                   int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                                                                                                                      

                                                                                                                   try {
                                                                                                                   // With PERF_POPUP in the session and showProfile
                                                                                                                   // true, offers a button that opens the profile for
                                                                                                                   // this id from page 227 in a popup; a failure here
                                                                                                                   // is logged and does not stop the commit.
                                                                                                                   if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") && showProfile){
                                                                                                                      String perfLink = Tools.getURL(227)+"?profile_id="+profileId;
                                                                                                                      String display = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('"+perfLink+"'); return false;\"",false,null);
                                                                                                                      out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + display));
                                                                                                                   }
                                                                                                                   }
                                                                                                                   catch (Throwable t) {
                                                                                                                      Logger.getLogger("jsp.footer").error( ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), t);
                                                                                                                         }
                                                                                                                   ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                                                                                                                   }
                                                                                                                   catch (Throwable t) {
                                                                                                                      ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                                                                               t.printStackTrace();
                                                                                                                   Logger.getLogger("jsp.footer").error( ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), t);
                                                                                                                   }
                                                                                                                   finally {
                                                                                                                      ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                                                                                                                   }

                                                                                                                      // Unregisters the thread registered at the start of
                                                                                                                      // the page, and runs after the database cleanup
                                                                                                                      // whatever happened.
                                                                                                                      FuzaoThread.unregisterThread();
                                                                                                                     
                                                                                                                   }
		// Runs only when code in the page set a forward URL; the early return for an invalid
		// session never reaches it. Parameters are appended unencoded in map order, e.g. k=1 and
		// m=2 give "?k=1&m=2".
		if (( null != ctx ) && (null != ctx.getGUIContext()) && (ctx.getGUIContext().isJSPForwardSet())){
               StringBuffer params = new StringBuffer(""); 
               HashMap urlParams = ctx.getGUIContext().getJSPForwardParams();
               if (( null != urlParams ) && (urlParams.size()>0)){
                  int i =0; 
                  for (Iterator j = urlParams.entrySet().iterator(); j.hasNext(); ) {
                     Map.Entry entry = (Map.Entry)j.next();
                     String strKey = (String)entry.getKey();
                     String strValue = (String)entry.getValue();
                     if ( 0 == i ) {                  
                        params.append ( "?" + strKey + "=" + strValue + "" );
                     }else{
                        params.append ( "&" + strKey + "=" + strValue + "" );
                     }
                     i++;
                  }
               }
                        
                  String url = ctx.getGUIContext().getJSPForwardURL();
                  
                  // The parameter text is turned into UTF-8 bytes and read back as ISO8859-1, one
                  // character per byte, so a character stored in two UTF-8 bytes becomes two
                  // characters in the URL.
                  url  = url + new String( params.toString().getBytes("UTF-8"),"ISO8859-1");
    	       
                  // Clears the pending forward so it does not fire again, and discards buffered
                  // output, which the forward requires, before handing over.
                  ctx.getGUIContext().setJSPForwardURL(null);
                  out.clear();
                  pageContext.forward(url);
                  
	       return;
            }

out.write('\n');
out.write('\n');
out.write('\n');
        } catch (Throwable t) {
            // Last-resort handler: buffered output is discarded before the container's page
            // exception handling takes over.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_tags.empty()) ((Tag) _jspx_tags.pop()).release();
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
