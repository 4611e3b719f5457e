/*
 * Serves the catalog selection editor. It checks the request against the session's security
 * context, writes the shared page header and session-timeout script, and then uses the doit
 * parameter to create, load, change or save a static selection of categories and items. State
 * between requests is held in beans from SessionBeanBasket and in the session map "ExtraAttribs".
 * That map is keyed by category id, and each value is a list whose element 0 is the
 * manual-selection flag and whose element 1 holds the item ids shown for that category. A
 * SelectBeanManager over the catalog, version, object group and category tree select beans tracks
 * a sequence number. Only at sequence 5 does the page draw the drill-down tree, the script that
 * posts changes back to this page, and the buttons. Errors in the body become a redirect script or
 * a stack trace, and the closing blocks always clean up the database context, write performance
 * data and may forward to a URL stored on the GUI context.
 */
package cynetra;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CatalogVersionBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.ObjectGroupBean;
import com.ibm.ccd.common.austinBeans.ObjectTypeBean;
import com.ibm.ccd.common.austinBeans.SelectionBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgCatCategoryTable;
import com.ibm.ccd.common.gendb.GenCtgSelSelectionTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.jspTools.CategoryTreeView;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCategoryTree;
import com.ibm.ccd.common.selectBeans.SelectCtg;
import com.ibm.ccd.common.selectBeans.SelectCtgVersion;
import com.ibm.ccd.common.selectBeans.SelectObjectGroup;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.CallDebrisMethods;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.DelimitedStringTools;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.common.Attributes;
import com.ibm.ccd.common.util.interfaces.IAttributes;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.common.Selection;
import com.ibm.ccd.content.common.StaticSelection;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ISelection;
import com.ibm.ccd.content.view.CatalogExplorerServer;
import com.ibm.ccd.content.view.TrigoTreeView;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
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
 * Page servlet whose whole request handling lives in _jspService; the class itself holds only the
 * page number and a one-time init flag.
 */
public class cat_browse_select extends HttpJspBase
{
      /**
       * Page number of this page, passed to the context to get its id, URL, title, menu, access
       * action and activity-log entry, and written into the hidden pageId input. The access test
       * and forward-URL test below compare it against fixed numbers, so changing it changes which
       * of those branches apply.
       */
      static int subMenu=144;
    /**
     * Set once after _jspx_init has run; it is tested once without a lock and again inside
     * synchronized(this), so concurrent first requests do not both run the init step.
     */
    private static boolean _jspx_inited = false;


    /**
     * Has an empty body, so the one-time init only flips _jspx_inited.
     */
    public final void _jspx_init() throws  JspException {
    }
    /**
     * Handles one request end to end: header, access check, selection actions named by doit, tree
     * and form output, footer, and then cleanup and an optional forward in the finally blocks.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws  IOException, ServletException{
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        Object page = null;
        Object exception = null;
        Object initPageContext = null;
        JspWriter out = null;
        cat_browse_select _jspx_page = this;
        Object config = null;
        Stack _jspx_tagStack = new Stack();
        try {

            // Double-checked test: the cheap unsynchronized read skips the lock on every request
            // after the first, and the second read inside the lock stops two threads that both
            // passed the first read from initialising twice.
            if (!_jspx_inited)
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page context uses an 8192-character buffer with auto-flush. The buffer is what
            // lets out.clear() before each forward discard text already written, as long as
            // nothing has been flushed yet.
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
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n\n");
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
// Replaces the ISO-8859-1 content type set earlier with the configured charset. It has to run
// before the response is committed, which the buffered writer allows because only newlines have
// been written so far.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

      out.write("\n\n");
      out.write("\n\n");
// Called before AustinContext.getCurrentContext(), so the context read on the next line is taken
// after this request has been set on it.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext currentContext = AustinContext.getCurrentContext();

      out.write("\n\n<html ");
 // Adds dir="RTL" to the html element when the user's locale falls in a bidi region. The same test
 // is repeated for the second html tag and for the isBidiUser script variable.
 if (LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");
// Never reassigned, so it stays true; it is one of the two conditions for showing the profile
// popup in the finally block.
boolean run_it=true;
// The fallback is null, so when trigo_login is absent the context is not refilled from the request
// and the forward-URL test below treats the request as a plain one.
String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
if (null!=trigo_login) {
    // populate the context from the request first
    currentContext.initializeContextFromRequest(request);
}
// An invalid security context ends the request here with a forward. Because the inner try has not
// started yet, its performance end, database cleanup and thread unregister are not reached on this
// path, but the outer finally still releases the page context.
if (!currentContext.getSecurityContext().isValid()) {
    // remember the requested URL only for the default page or a trigo_login request
      String forward_url = ((subMenu == 307) || (null != trigo_login)) ? (request.getRequestURI() + "?" + request.getQueryString()) : null;
      // With subMenu fixed at 144 the test against 307 fails, so the requested URI plus its query
      // string is stored only when trigo_login was sent; otherwise null is stored.
      currentContext.getGUIContext().setJSPForwardURL(forward_url);
      out.write("\n");
 // The buffer is cleared so that only the forwarded page reaches the client; the return leaves
 // _jspService through the outer finally.
 out.clear(); pageContext.forward(Tools.getURL(271) + ""); return; 
}
try{
// Registration is paired with FuzaoThread.unregisterThread in the finally of this try, which runs
// on every exit from it, including the early return in the edit block.
FuzaoThread.registerJSP(currentContext.getPageURL( subMenu));
    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    // Opens the page-level timing entry. The matching end with the same label is in the finally,
    // and the Header and Body entries opened later sit inside it.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + currentContext.getPageURL( subMenu));
    // Check to see that this user is allowed to access this page
    boolean allow_view = false;
    // The view action is found by the page id plus the suffix "__view"; having access to that
    // action is the first way to be allowed to view.
    int act_id = ObjectActionInfo.getObjectActionId(currentContext.getPageId( subMenu) + "__view");
    if (currentContext.getSecurityContext().hasAccess(act_id)) {
                allow_view = true;
    }
    // Actions named exactly PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
    // SERVER__view, are allowed whatever the user's access.
    if (    ObjectActionInfo.getObjectActionName(act_id).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
         || ObjectActionInfo.getObjectActionName(act_id).endsWith("PANE__view")
         || ObjectActionInfo.getObjectActionName(act_id).endsWith("SERVER__view")
    )
    {
        allow_view = true;
    }
            // With subMenu 144 none of the listed page numbers match, so the first clause reduces
            // to !allow_view. The second clause catches a page with the Austin-only flag shown
            // outside an Austin context. Either case only marks the context invalid and does not
            // stop the request: the body later shows a warning in place of the editor. Page ids
            // beginning with HELP_ are never marked.
            if (
                ((subMenu != 87)  &&
                (subMenu != 272) &&
                (allow_view == false) &&
                (subMenu != 222) &&
                (subMenu != 332) &&
                (subMenu != 287) &&
                (subMenu != 272)
                ) ||
                ((currentContext.getPageAustinOnlyFlag(subMenu)) && (!currentContext.isAustin()))) 
            {
                if(currentContext.getPageId( subMenu).indexOf("HELP_")!=0){
                    currentContext.setValid(false);
                }
            }

    // Records this page as the current submenu on the GUI context before the menu and breadcrumb
    // are built from it.
    currentContext.getGUIContext().setCurrentSubMenu(subMenu);
    // Read once here and used only for the activity-log row when the context is Austin.
    int company_id = currentContext.getCompanyId();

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
String attribute_text="";
// When GB18030_enabled is "on" (the fallback is "off"), a font-family style is placed into the td
// of the popup that show() builds; otherwise attribute_text stays empty and the cell gets no extra
// attribute.
if (Configuration.getValue("GB18030_enabled","off").equals("on")){
    attribute_text="style=\"font-family:宋体-18030\"" ;
}
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(attribute_text);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // PERFORMANCE MEASUREMENT
    AustinTimer austinTimer = new AustinTimer();

    //check to see if user selected a locale
    String newLocale = request.getParameter("locale");
    // The locale parameter is split on underscores into language, country and variant. For example
    // "fr_CA" gives language fr, country CA and an empty variant, and any tokens after the third
    // are ignored. An empty value or the literal text "null" is treated as no choice.
    if (null!=newLocale && !newLocale.equals("") && !newLocale.equals("null")){
        String myCountry = "";
        String myLanguage = "";
        String myVariant = "";
        StringTokenizer st = new StringTokenizer(newLocale, "_");
        if ( st.hasMoreTokens() ){
            myLanguage = st.nextToken();
            if ( st.hasMoreTokens() ){
                myCountry = st.nextToken();
                if ( st.hasMoreTokens() ){
                    myVariant = st.nextToken();
                }
            }
        }
        // Only a non-null closest match changes the context locale, so an unmatched value leaves
        // the current locale as it was.
        Locale _locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(myLanguage,myCountry,myVariant);
        if (_locale!=null){
            currentContext.getLocaleContext().setLocale(_locale);
        }
    }

// Bit 1 of the log flag turns activity logging on: a flag of 3 logs and a flag of 2 does not. When
// it is on, one row is inserted for each request, holding the user, the company, this page number
// and the current time.
if ((1 & currentContext.getSecurityContext().getLogFlag())==1) {
   int live_user_id=currentContext.getSecurityContext().getUserId();
   int live_company_id =0;
   // In an Austin context the company comes from the context's own company id; otherwise it comes
   // from the security context.
   if(currentContext.isAustin()){
       live_company_id=company_id;
   }else{
       live_company_id=currentContext.getSecurityContext().getCompanyId();
   }
   GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(live_user_id, live_company_id, subMenu, new Date()));
}
// Stores the page number on the local context before the header is written.
currentContext.getLocalContext().setPage(subMenu);
    // Header timing is ended after the hidden pageId and pageStr inputs are written, so it covers
    // the title, scripts, breadcrumb and bookmark link.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + currentContext.getPageURL( subMenu));

    // preview look
    if (null != request.getParameter("display_look")) {
        // A display_look parameter builds that look on the GUI context before the stylesheet is
        // read from getLook() a few lines below, so the preview already applies to this page.
        currentContext.getGUIContext().buildLook(request.getParameter("display_look"));
    }

      out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle( subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      out.write("\n\n");
      out.print(currentContext.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont());
      out.write("\n\n");
// warn about the session timeout one sixth of the interval before it expires
int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60); //m_inactive_interval is in secs
// With the fallback of 30*60 = 1800 seconds, warn_interval is 300, the script timers fire after
// (1800-300)*1000 = 1500000 ms, and the message shows 300/60 = 5 minutes. Integer division
// truncates: a setting of 100 gives a warn_interval of 16 and shows 0 minutes.
int warn_interval = max_inactive_interval/6;

      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      // The same millisecond threshold is written into both timer functions. Each function re-arms
      // itself with the time that remains, threshold minus timeSinceLastPost, so a recent post
      // pushes the warning back.
      out.print((max_inactive_interval-warn_interval)*1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print(currentContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {((warn_interval/60) + "")}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-warn_interval)*1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-warn_interval)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval-warn_interval)*1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(currentContext.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {((warn_interval/60) + "")}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-warn_interval)*1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-warn_interval)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-warn_interval)*1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-warn_interval)*1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(UtilBean.getToolbarPos());
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
 
// menuBuffer receives the finished breadcrumb row; parentNotesBuffer is rebuilt on each step up
// the menu tree.
StringBuffer menuBuffer = new StringBuffer();
StringBuffer parentNotesBuffer = new StringBuffer(); 

TopMenu2 rootMenu = currentContext.getMenu( subMenu);
// The colour scheme comes from the starting menu, before rootMenu is walked upward, so every
// separator image uses that menu's scheme.
IColorScheme colors = currentContext.getGUIContext().getColorScheme(rootMenu.getColorSchemeName());

menuBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

parentNotesBuffer.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
parentNotesBuffer.append("<b><font color='#111111'>");
parentNotesBuffer.append(rootMenu.getMainPageName());
parentNotesBuffer.append("</font></b></td>");

// Each step up wraps a new buffer around the old one, so the root ends up leftmost. Example for
// current C under B under root A: the start is C; the first step has B with a parent, giving B's
// main page name, a separator, then C; the second step reaches A with no parent, giving A's name,
// a separator, B, a separator, C. Only the last crumb is not a link.
while (rootMenu.getParentMenu()!=null) {
    rootMenu = rootMenu.getParentMenu();
    // special case for top menu, we want the sub-menus
    String menu_text = rootMenu.getParentMenu() == null ? rootMenu.getName() : rootMenu.getMainPageName();
    StringBuffer oldBuffer = parentNotesBuffer;
    parentNotesBuffer = new StringBuffer();
    parentNotesBuffer.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    parentNotesBuffer.append(currentContext.getPageURL(rootMenu.getMainPageId()));
    parentNotesBuffer.append("'><b><font color='#111111'>");
    parentNotesBuffer.append(menu_text);
    parentNotesBuffer.append("</font></b></a></td>");
    parentNotesBuffer.append("<td valign='middle'>" + colors.getSeparatorImgTag() + "</td>");
    parentNotesBuffer.append(oldBuffer);
}
menuBuffer.append(parentNotesBuffer);
menuBuffer.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// Only pages flagged as addable or bookmarkable hand a link to the left frame's last visited
// module. The link repeats every request parameter so the bookmark reopens the page with the same
// arguments.
if (    currentContext.getPageAddFlag( subMenu) || 
        currentContext.getPageBookmarkableFlag( subMenu)
            ) 
{
    StringBuffer link_tag = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
    link_tag.append(currentContext.getPageURL( subMenu));
    Enumeration e = request.getParameterNames();
    // The first parameter is handled separately so it follows "?", and the loop adds "&" before
    // each of the rest. Parameters a=1 and b=2 give an href ending in "?a=1&b=2", with each name
    // and value passed through escapeForHTMLNoPreserve. getParameter returns only the first value
    // of a repeated parameter.
    if (e.hasMoreElements()) {
        // we have at least one arg, so add the delimiter
        link_tag.append("?");
        String name = (String)e.nextElement();
        link_tag.append(StringUtils.escapeForHTMLNoPreserve(name));
        link_tag.append("=");
        link_tag.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(name)));
    }
    while (e.hasMoreElements()) {
        link_tag.append("&");
        String name = (String)e.nextElement();
        link_tag.append(StringUtils.escapeForHTMLNoPreserve(name));
        link_tag.append("=");
        link_tag.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(name)));
    }

    link_tag.append("\"><td ");
    link_tag.append("onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\"");
    link_tag.append(">");
    link_tag.append(currentContext.getPageTitle( subMenu));
    link_tag.append("</td></a>");
    // The finished anchor is escaped for JavaScript because it is placed inside a single-quoted
    // string in the addLink call.
    String link_str_tmp = link_tag.toString();
    // hand the page link to the last visited module of the left frame
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(currentContext.getPageId( subMenu));
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( subMenu);
      out.write("', '");
      out.print(StringUtils.escapeForJS(link_str_tmp));
      out.write("');\n           }\n        }\n    }\n");

}

      // Writes the breadcrumb into the parent window's path_of_active_page element, but only when
      // that element exists.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(menuBuffer.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");

// The page number and page id are also written as hidden inputs outside any form.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + currentContext.getPageId( subMenu) + "'>");
    
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + currentContext.getPageURL( subMenu));

    // Body timing is ended after the body's if/else, so it covers the warning and editor branches
    // alike.
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + currentContext.getPageURL( subMenu));

 // start display
    if (!currentContext.isValid()) {
        // A context marked invalid by the access check gets only a warning paragraph here, and the
        // valid flag is set back to true once the warning has been written.
        out.println(currentContext.getGUIContext().getLook().startParagraph(subMenu, currentContext.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
        out.println(currentContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
        out.println(currentContext.getGUIContext().getLook().endParagraph());
    currentContext.setValid(true);     } else { 
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(currentContext.getJavaScriptMessage(1974));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(currentContext.getJavaScriptMessage(9678));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale())?"true":"false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // ignoreLengthCheck is true only when the default locale string is exactly "ja_JP".
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
      out.write(";\n\n</script>\n");
      out.write("\n\n\n");

// These beans hold the editor's catalog, version, category tree, selection and object group across
// the steps below, and each action overwrites the ones it changes. The selection bean is looked up
// under the key "static_sel_gui_edit".
CatalogBean ctgBean = SessionBeanBasket.getCtg();
CatalogVersionBean ctgVerBean = SessionBeanBasket.getCtgVer();
CategoryTreeBean ctrBean = SessionBeanBasket.getCatTree();
SelectionBean selBean = SessionBeanBasket.getSelectionBean("static_sel_gui_edit");
ObjectGroupBean obgBean= SessionBeanBasket.getObgBean();
ObjectTypeBean obtBean = SessionBeanBasket.getObtBean();
// The object type bean is always set to the Selection type before the object group select bean is
// built from it.
obtBean.setBean(ObjectTypeInfo.getObjectType(ObjectTypeInfo.Selection));

// Security objects for catalog listing and hierarchy listing, handed to the catalog and category
// tree select beans.
Object catalogSecObj = currentContext.getSecurityContext().getSelectBeanSecurityObject(ObjectActionInfo.Catalog__list);
Object hierarchySecObj = currentContext.getSecurityContext().getSelectBeanSecurityObject(ObjectActionInfo.Hierarchy__list);

SelectCtg ctgSelTag = new SelectCtg(ctgBean, catalogSecObj);
SelectCtgVersion ctgVerSelTag = new SelectCtgVersion(ctgBean);
SelectCategoryTree ctrSelTag = new SelectCategoryTree(ctrBean, ctgBean, hierarchySecObj);
SelectObjectGroup selObgTag = new SelectObjectGroup(obgBean, obtBean);
// The manager receives the select beans in this order: catalog, catalog version, object group,
// category tree.
ISelectBean[] selectBeans = {ctgSelTag, ctgVerSelTag, selObgTag, ctrSelTag};

// The manager reads the request itself; its sequence number is raised to 5 below once a selection
// is loaded or created, and only sequence 5 draws the tree editor.
SelectBeanManager sbm = new SelectBeanManager(request, subMenu, currentContext.getMessage(ResourceList.CONTENT_INFO_SELECTION_EDITOR), "", false, selectBeans);

// A missing doit becomes "-1", which matches none of the actions below, so only the manager's
// choosing steps are rendered.
String doit = StringUtils.checkString(request.getParameter("doit"), "-1");
String _selection_name = StringUtils.checkString(request.getParameter("selection_name"),"");
// The raw name is kept as a request attribute; the name input falls back to it when
// _selection_name is empty.
request.setAttribute("selection_name", _selection_name);
int _selection_id = Checks.checkSelectionId(request.getParameter("selection_id"));

int _obg_id = -1;
BackLink bl = new BackLink(request);
// The session copy of the category attribute map, keyed by category id as a string. It is replaced
// by a new map whenever a selection is created or loaded, and rebuilt after each save.
HashMap attrMap=(HashMap)currentContext.getSessionContext().getFromSession("ExtraAttribs");
ICatalog ctg=ctgBean.getBean();
ICategoryTree ctr=ctrBean.getBean();
    ButtonList bl_lwr = new ButtonList();
    // brand new selection, tie in the category tree
if ((doit.equals("new") || doit.equals("append")) && Checks.isCatalogIdValid(request.getParameter("catalog_id"))) {
    int catalog_id = Checks.checkCatalogId(request.getParameter("catalog_id"));
    int version_id = Checks.checkVersionId(request.getParameter("version_id"));
    ctg=currentContext.getCatalogMgr().getCatalogByIdVersion(catalog_id, version_id);
    ctgBean.setBean(ctg);
    ctr=ctg.getCategoryTree(Checks.checkCategoryTreeId(request.getParameter("category_tree_id")));
    ctrBean.setBean(ctr);
    ctgVerBean.setId(ctg.getVersionId());
    ctgVerBean.setName(currentContext.getCatalogMgr().getVersionDisplayName(ctg, ctg.getVersionId()));
    // The object group is the catalog's own, and it is copied onto the selection below so the
    // selection's group matches the catalog.
    GenSecObgObjectGroup objectGroup=GenSecObgObjectGroupTable.getById(ThreadResource.getResourceForCurrentThread().getDBContext(), ctg.getObjectGroupId());
    obgBean.setBean(objectGroup);
    obgBean.setName(objectGroup.getName());
    StaticSelection sel=(doit.equals("append")?StaticSelection.getById(_selection_id):currentContext.getCatalogMgr().buildStaticSelection(ctg,currentContext.getMessage(ResourceList.CONTENT_INFO_MANUAL_SELECTION_AT, new Object [] {ThreadResource.getResourceForCurrentThread().getDateContext().formatDateAsUserSpecified(new Date(), true)}).toString()));
    if (sel!=null && doit.equals("append") && !currentContext.getSecurityContext().hasAccess(ObjectActionInfo.Selection__list, sel.getObjectGroupId())){
        // items go only into a selection that the user may see in the selection console
        out.println(UtilBean.showResult(currentContext.getMessage(ResourceList.CONTENT_INFO_DO_NOT_PREVILEGE_SELECTION, new Object [] {ctg.getName()}).toString()));
    } else if (sel!=null){
            // The tree comes from category_tree_id. Items are added from selected_item_ids split
            // on "|", so "12|15" adds items 12 and 15.
            sel.setCategoryTree(ctr);
            //Initialize item selection...
            sel.addItemIds(DelimitedStringTools.delimStringToIntArrayList(request.getParameter("selected_item_ids"),"|"));
                // make the objectGroup to be same as that of the ctg's
            sel.setObjectGroupId(obgBean.getBean().getId());
            // Saved in its own transaction; any failure is rolled back and shown. The steps after
            // the try run either way, so the page goes on to edit whatever sel now holds.
            try {
                ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                sel.toDB(true);
                ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                out.println(UtilBean.showResultWithLink(ResourceList.CONTENT_INFO_SELECTION_SAVED, 142, ResourceList.COMMON_INFO_CONSOLE_FOR_DETAILS1 ));
            } catch (AustinException e) {
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                out.println(UtilBean.showError(currentContext.getMessage(ResourceList.CONTENT_ERROR_PROBLEM_SAVING), e));
            } catch (Throwable tr) {
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                out.println(UtilBean.showError(currentContext.getMessage(ResourceList.CONTENT_ERROR_PROBLEM_SAVING_SEL), tr));
            }
            // Setting the id, storing sel, jumping to sequence 5 and switching doit to "edit"
            // makes the edit block below reload this selection by id when that id is not negative,
            // so the tree is drawn for it in the same request.
            _selection_id = sel.getId();
            selBean.setBean(sel);
            attrMap = new HashMap();
            currentContext.getSessionContext().saveIntoSession("ExtraAttribs", attrMap);
            sbm.setSequence(5);
            doit = "edit";
    } else {
        // Reached when sel is null, for example when an append names a selection id that was not
        // found.
        out.println(UtilBean.showError(currentContext.getMessage(ResourceList.CONTENT_ERROR_NO_MATCHING_SELECTION)));        
    }
}


// With a selection id of 0 or more the selection is read by id, and a read error ends the page
// with an error; the return still runs the finally blocks. A negative id uses the selection
// already in selBean.
if (doit.equals("edit") || doit.equals("refocus")) { // get the selection for edit
    StaticSelection sel= null;
    if (_selection_id >= 0) {
        try {
            sel= (StaticSelection) StaticSelection.getById(_selection_id);
        } catch (AustinException ae) {
            out.println(UtilBean.showError(currentContext.getMessage(ResourceList.CONTENT_ERROR_ERROR_RETREIVING_SELECTION), ae));
            return;
        }
    } else {
        sel = (StaticSelection) selBean.getBean();
    }
    _selection_name = sel.getName();
    // _obg_id is set only on this path; the view check below uses it for the selection-members
    // permission.
    _obg_id=sel.getObjectGroupId();
    // The selection's container is taken as its catalog, and the catalog, tree, version and object
    // group beans are reset from the selection so that later steps work on the same data.
    ctg=(ICatalog)sel.getContainer();
    ctgBean.setBean(ctg);
    ctrBean.setBean(sel.getCategoryTree());
    ctgVerBean.setId(ctg.getVersionId());
    ctgVerBean.setName(currentContext.getCatalogMgr().getVersionDisplayName(ctg, ctg.getVersionId()));
    sbm.setSequence(5);
    GenSecObgObjectGroup objectGroup=GenSecObgObjectGroupTable.getById(ThreadResource.getResourceForCurrentThread().getDBContext(), sel.getObjectGroupId());
    obgBean.setBean(objectGroup);
    obgBean.setName(objectGroup.getName());
    selBean.setBean(sel);
    attrMap = new HashMap();
    currentContext.getSessionContext().saveIntoSession("ExtraAttribs",attrMap);
    // Every category stored in the selection gets the list ["true"], marking it as manually
    // selected for the tree.
    for (MultiTypeList.IteratorInt ii = sel.getCategoryIds().iteratorInt(); ii.hasNext(); ) {
        int catId = ii.next();
        ArrayList catAttribs = new ArrayList();
        catAttribs.add("true");
        attrMap.put(Integer.toString(catId), catAttribs);
    }
    // add item selection..
    HashMap catItemSelection=sel.getManuallySelectedCategoryItemIdsForDisplay();
    Iterator iterCatItemSel=catItemSelection.keySet().iterator();
    // Item ids go into element 1. A category that is selected and has chosen items ends as
    // ["true", items]; a category with items only gets "" in element 0 first, giving ["", items].
    while(iterCatItemSel.hasNext()){
        String key=(String)iterCatItemSel.next();
        ArrayList catAttribs = (ArrayList)attrMap.get(key);
        if (catAttribs==null){
            catAttribs = new ArrayList(2);
            attrMap.put(key, catAttribs);
        }
            // make sure the true/false (for manual selection) field is set. In case it was a unassigned items.
        if (catAttribs.size()==0) catAttribs.add("");
            catAttribs.add(catItemSelection.get(key));
    }
}

boolean showIt=true;
// From sequence 3 on, viewing needs view-items on the catalog's object group or view-items on
// selection members for _obg_id. Since _obg_id stays -1 unless the edit block ran, on other paths
// the second check is made with -1.
if(sbm.getSequence() >= 3){
    int test_objgrp_id = ctg.getObjectGroupId();
    System.out.println("ctg is [" + ctg + "]");
    showIt=(currentContext.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__view_items, test_objgrp_id) ||
        currentContext.getSecurityContext().hasAccess(ObjectActionInfo.SelectionMembers__view_items, _obg_id));
}
if (showIt==false) {
    out.println(UtilBean.showResult(currentContext.getMessage(ResourceList.CONTENT_INFO_DO_NOT_PREVILEGE_SELECTION, new Object [] {ctg.getName()}).toString()));
}else{
    // When doit names the category tree select bean, a new unnamed static selection for the chosen
    // catalog and tree replaces the one in selBean, and the attribute map starts empty.
    if(doit.equals(ctrSelTag.getSelectBeanString())){
        StaticSelection sel=currentContext.getCatalogMgr().buildStaticSelection(ctgBean.getBean(),"");
        sel.setCategoryTree(ctrBean.getBean());
        selBean.setBean(sel);
        attrMap = new HashMap();    
        currentContext.getSessionContext().saveIntoSession("ExtraAttribs",attrMap);
    }

      out.write("\n\n        ");
      // The manager renders its choosing steps; the tree editor below is added only at sequence 5.
      out.print(sbm.render(subMenu, currentContext.getMessage(ResourceList.CONTENT_INFO_CATALOG_SELECTION_EDITOR), ""));
      out.write("\n\n        ");
if (sbm.isCurrentSequence(5)) {
    // okay, we got it all, now start it up
    String sVal=null;
    // The working catalog, tree and selection are read back from the beans, which every earlier
    // branch has updated.
    ctg=ctgBean.getBean();
    ICategoryTree ct=ctrBean.getBean();
    StaticSelection sel=(StaticSelection)selBean.getBean();
    int objgrpid=obgBean.getBean().getId();
    // The selection's object group is always set from the object group bean before any save.
    sel.setObjectGroupId(objgrpid);
    // These three actions share one transaction: the name check, the change itself, toDB, commit
    // and the rebuild of the attribute map. Any exception rolls all of it back and shows an error.
    if (doit.equals("get_recursive") || doit.equals("save") || doit.equals("clear_selection")) {
        try {
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            
            String sel_name = _selection_name;
            ISelection existingSelection = currentContext.getCatalogMgr().getSelectionByName(sel_name);
            // If another selection already has the requested name, an error is shown and the
            // selection keeps its stored name; the save still goes ahead under that older name.
            if ( existingSelection !=null && (existingSelection.getId() != sel.getId()) ) {
                 out.println(UtilBean.showError(currentContext.getMessage(ResourceList.CONTENT_INFO_SELECTION_ALREADY_EXISTS, new Object[] {sel_name}).toString()));
                _selection_name = sel.getName();
            } else {
                sel.setName(_selection_name);
            }
            sVal="";
            if (doit.equals("get_recursive")) {
                String recursive_category_selection = StringUtils.checkString(
                request.getParameter("recursive_category_selection"), "on");
                // recursive_category_selection falls back to "on", so a missing radio value means
                // adding. A cat_id that is not a valid category id skips the recursive step, but
                // toDB and commit still run.
                int cat_id=StringUtils.checkInt(request.getParameter("cat_id"), GenCtgCatCategoryTable.ID_DEFAULT_VALUE);
                if (Checks.isCategoryIdValid(cat_id)) {
                    String[][] chi=null;
                    // adding or removing
                    chi=CallDebrisMethods.getChiBelowCatId(currentContext.getCompanyId(), ct.getId(), ct.getVersionId(),  ct.getVersionId(), currentContext.getCompanyId(),  ct.getId(), cat_id, ct.getVersionId(),  ct.getVersionId());
                    MultiTypeList sel_cat_ids=new MultiTypeList();
                    for (int ii=0;ii<chi.length;ii++) {
                        sel_cat_ids.addInt(Integer.parseInt(chi[ii][1]));
                    }
                    sel_cat_ids.addInt(cat_id); // add in the chosen category also
                    // "on" adds the categories and sets element 0 of each one's list to "true",
                    // creating the list if needed. Any other value removes them and blanks element
                    // 0, but only for categories that already have a list.
                    if ("on".equals(recursive_category_selection)) {
                        sel.addCategoryIds(sel_cat_ids);
                        sVal=currentContext.getMessage(ResourceList.CONTENT_INFO_CHOSEN_CATEGORIES_ADDED_SELECTION_SAVED).toString();
                        for (MultiTypeList.IteratorInt ii = sel_cat_ids.iteratorInt(); ii.hasNext(); ) {
                            int catId = ii.next();
                            ArrayList catAttribs = (ArrayList)attrMap.get(Integer.toString(catId));
                            if (catAttribs==null){
                                catAttribs = new ArrayList();
                                attrMap.put(Integer.toString(catId), catAttribs);
                            }
                            if (catAttribs.size()==0) {
                                catAttribs.add("true");
                            } else {
                                catAttribs.set(0,"true");
                            }
                        }
                    } else {
                        sel.removeCategoryIds(sel_cat_ids);
                        sVal=currentContext.getMessage(ResourceList.CONTENT_INFO_CHOSEN_CATEGORIES_REMOVED_SELECTION_SAVED).toString();
                        for (MultiTypeList.IteratorInt ii = sel_cat_ids.iteratorInt(); ii.hasNext(); ) {
                            int catId = ii.next();
                            ArrayList catAttribs = (ArrayList)attrMap.get(Integer.toString(catId));
                            if (catAttribs!=null){
                                catAttribs.set(0,"");
                            }
                        }
                    }
                }
            }
            // Empties the selection's entries and the whole attribute map, so every flag and item
            // list in the tree is cleared.
            if (doit.equals("clear_selection")) {
                sel.unselectEntries();
                sVal=currentContext.getMessage(ResourceList.CONTENT_INFO_SELECTION_SAVED_EMPTIED).toString();
                attrMap.clear();
            }
// handle the user defined selection, simple for now
            if (doit.equals("save")) { // one for each category
                // action "add" or "remove" changes the single category cat_id; any other value
                // leaves the categories as they are and only the item lists apply.
                String action = request.getParameter("action");
                int cat_id=Checks.checkCategoryId(request.getParameter("cat_id"));
                if (action.equals("remove")) {
                    sel.removeCategoryId(cat_id);
                } else if (action.equals("add")) {
                    sel.addCategoryId(cat_id);
                }
                // deal with the item selection
                MultiTypeList.IteratorInt iterRemovedIds = DelimitedStringTools.delimStringToIntArrayList(request.getParameter("removed_item_ids"), "|").iteratorInt();
                while (iterRemovedIds.hasNext()) {      // the removed ids
                    int removedId = iterRemovedIds.next();
                    sel.removeItemId(removedId);
                }
                MultiTypeList.IteratorInt iterAddedIds = DelimitedStringTools.delimStringToIntArrayList(request.getParameter("added_item_ids"), "|").iteratorInt();
                while (iterAddedIds.hasNext()) {      // the added ids
                    int addedId = iterAddedIds.next();
                    sel.addItemId(addedId);
                }
                sVal=currentContext.getMessage(ResourceList.CONTENT_INFO_SELECTION_SAVED_SUCCESSFULLY).toString();
            }
            // After the change the selection is stored and committed, and the attribute map is
            // rebuilt from the saved selection in the same way as the edit block, so the tree
            // drawn next matches what was stored.
            sel.toDB();
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
            out.println(UtilBean.showResultWithLink(sVal, 142, ResourceList.CONTENT_INFO_SELECTION_SAVED_GO ));
            _selection_id = sel.getId();
            attrMap.clear();
            currentContext.getSessionContext().saveIntoSession("ExtraAttribs",attrMap);
            for (MultiTypeList.IteratorInt ii = sel.getCategoryIds().iteratorInt(); ii.hasNext(); ) {
                int catId = ii.next();
                ArrayList catAttribs = new ArrayList();
                catAttribs.add("true");
                attrMap.put(Integer.toString(catId), catAttribs);
            }
            // add item selection..
            HashMap catItemSelection=sel.getManuallySelectedCategoryItemIdsForDisplay();
            Iterator iterCatItemSel=catItemSelection.keySet().iterator();
            while(iterCatItemSel.hasNext()){
                String key=(String)iterCatItemSel.next();
                ArrayList catAttribs = (ArrayList)attrMap.get(key);
                if (catAttribs==null){
                    catAttribs = new ArrayList(2);
                    attrMap.put(key, catAttribs);
                }
                // make sure the true/false (for manual selection) field is set. In case it was a unassigned items.
                if (catAttribs.size()==0) catAttribs.add("");
                catAttribs.add(catItemSelection.get(key));
            }
        } catch (AustinException ae) {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                out.println(UtilBean.showError(currentContext.getMessage(ResourceList.CONTENT_ERROR_PROBLEM_SAVING), ae));
        } catch (Throwable tr) {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                out.println(UtilBean.showError(currentContext.getMessage(ResourceList.CONTENT_ERROR_PROBLEM_SAVING_SEL), tr));
        }
    }
    // only a number is accepted, anything else falls back to counting again
    String unassigned_item_count=String.valueOf(StringUtils.checkInt(request.getParameter("unassigned_item_count"), -1));
    // "-1" means count again: the item count for the -3 node, which is the unassigned-items node
    // written later, is computed unless CATEGORY_ITEM_COUNT_FEATURE_DISABLED is set, in which case
    // 0 is used. The value is then carried in hidden inputs so later posts can reuse it.
    if ("-1".equals(unassigned_item_count)){
        if (!CatalogExplorerServer.CATEGORY_ITEM_COUNT_FEATURE_DISABLED){
            unassigned_item_count=""+TrigoTreeView.getItemsCountForCategory(ct, ctg, -3, ctg.getVersionId(), null);
        } else {
            unassigned_item_count="0";
        }
    }

    // When refocus_ids is missing, it falls back to the root category id, so the drill-down opens
    // at the root.
    String refocus_ids_param = StringUtils.checkString(request.getParameter("refocus_ids"), ct.getRootCategory().getId() + "");
    // keep only ids and delimiters, the value is written back into the page
    refocus_ids_param = refocus_ids_param.replaceAll("[^0-9|\\-]", "");
    // recenter_on must be an integer, with the root category id as the fallback; that node's link
    // gets the selected_category anchor that the form action jumps to.
    String recenter_on_string = StringUtils.checkInt(request.getParameter("recenter_on"), ct.getRootCategory().getId()) + "";
    // a | delimited string, put it into an array
    StringTokenizer st = new StringTokenizer(refocus_ids_param, "|");
    // countTokens sizes the array exactly: "5|12|7" gives ["5","12","7"], and an empty string
    // gives an empty array.
    String[] refocus_ids = new String[st.countTokens()];
    int i = 0;
    if (st.hasMoreTokens()) {
        while (st.hasMoreTokens()) {
            refocus_ids[i]=st.nextToken();
            i++;
        }
    }
    // The back link returns to this editor at sequence 5 in edit mode with the same selection,
    // focus, open nodes and unassigned count. It is written into the preview form so the next page
    // can come back here.
    BackLink backLink = bl.addNewLink(Tools.getURL(subMenu) + "#selected_category",
        currentContext.getMessage(ResourceList.CONTENT_INFO_BASIC_SELECTION_EDITOR),
        "<input type=hidden name=doit value=edit>"
        + "<input type=hidden name=recenter_on value=" + recenter_on_string + ">"
        + "<input type=hidden name=sequence value=5>"
        + "<input type=hidden name=selection_id value=" + _selection_id + ">"
        + "<input type=hidden name=refocus_ids value=" + refocus_ids_param + ">"
        + "<input type=hidden name=unassigned_item_count value=" + unassigned_item_count + ">"
    );

      out.write("\n\n                ");
      out.print(currentContext.getGUIContext().getLook().startParagraph(subMenu, currentContext.getMessage(ResourceList.CONTENT_INFO_HIERARCHY_FOR_CATALOG, new Object[] { ctg.getName()}), -1));
      out.write("\n                <table border='0' cellspacing='0' cellpadding='1'><tr><td style='padding-left:3px'>\n                                        ");
      out.print(currentContext.getMessage(ResourceList.CONTENT_INFO_SELECT_CATEGORY_BY_CLICKING));
      out.write("\n                </td></tr></table>\n                ");
      out.print(currentContext.getGUIContext().getLook().endParagraph());
      // Client script for the tree. Each CatNode draws a checkbox that posts doit=save with action
      // add or remove. Its name link picks the category for the recursive action without posting.
      // When nbItems is not "0", an item link opens the chooser, in red when items are already
      // chosen. Node -3 gets plain text in place of a link.
      out.write("\n\n                <script src=\"/js/tree.js\"></script>\n                <script language=\"JavaScript\">\n                //================================================================================\n                //\n                // CatNode\n                //\n                //================================================================================\n\n                var cnList = new Array();\n\n\n            function CatNode_toString()\n            {\n                var s = \"\";\n\n                //display check box and action upon clicking it...\n                s +=  \"\"\n                    + \"\"\n                    + \"<input type=checkbox \" + (this.selected ? \"CHECKED \" : \"\") + \" onclick='select_category(\" + this.id + \", this.checked); return true;' >\";\n\n                //if we clicked on a category, then lets recenter the page on it...\n                //choosing a category for further actions a`la cat_category.jsp\n                if (this.id == ");
      out.print(-3);
      out.write(")\n                {\n                    s += this.name;\n                }\n                else if (this.id == ");
      out.print(recenter_on_string);
      out.write(")\n                {\n                    s += \"<a name=selected_category href='' onclick='choose_category_for_recursive_action(\\\"\" + this.id + \"\\\"); return false;'>\"\n                        + this.name + \"</a> \";\n                }\n                else\n                {\n                    s += \"<a href='' onclick='choose_category_for_recursive_action(\\\"\" + this.id + \"\\\"); return false;'>\"\n                        + this.name + \"</a> \";\n                }\n\n                if (this.nbItems != \"0\")\n                {\n                    if (this.dstItemIds != \"\")\n                    {\n                        s += \"\"\n                            + \"&nbsp<a href='' \"\n                            + \"onclick='choose_items_for_category(\\\"\" + this.id + \"\\\", \\\"\"+this.dstItemIds+\"\\\"); return false;'>\"\n                            + \"<font color=red>\";\n                        if (this.nbItems == 1)\n                        {\n                            s += \" ");
      out.print(currentContext.getMessage(ResourceList.CONTENT_INFO_ONE_ITEM));
      out.write("</font></a>\";\n                        }\n                        else\n                        {\n                            var msg = \" ");
      out.print(currentContext.getMessage(ResourceList.CONTENT_INFO_MULTI_ITEMS));
      out.write("]</font></a>\";\n                            var args = new Array();\n                            args[0] = this.nbItems;\n                            s += formatMessage(msg, args);\n                        }\n                    }\n                    else\n                    {\n                        s += \"\"\n                            + \"&nbsp<a href='' \"\n                            + \"onclick='choose_items_for_category(\\\"\" + this.id + \"\\\"); return false;'>\";\n\n                        if (this.nbItems == 1)\n                        {\n                            s += \" ");
      out.print(currentContext.getMessage(ResourceList.CONTENT_INFO_ONE_ITEM));
      out.write("</a>\";\n                        }\n                        else\n                        {\n                            var msg = \" ");
      out.print(currentContext.getMessage(ResourceList.CONTENT_INFO_MULTI_ITEMS));
      // postRes compares the item lists before and after the chooser, split on "|". Before "3|9"
      // and after "9|11" give removed "|3" and added "|11", which are posted with doit=save and
      // cat_id set to the source category.
      out.write("</a>\";\n                            var args = new Array();\n                            args[0] = this.nbItems;\n                            s += formatMessage(msg, args);\n                        }\n                    }\n                }\n                return s;\n            }\n\n\n            //ze grand javascript function we use as an object to print out the tree structure\n            //ze signature of this should match what CategoryTreeView spits out\n            function CatNode(flattened_attribs, manuallySelected, dstItemIds)\n            {\n                var attribs_array = unflattenAttribs(flattened_attribs);\n\n                this.id               = attribs_array[\"id\"];\n                this.name             = escapeForHtml(attribs_array[\"name\"]);\n                this.hasChildren      = attribs_array[\"hasChildren\"];\n                this.isLatest         = attribs_array[\"isLatest\"];\n                this.isLocalized      = attribs_array[\"isLocalized\"];\n                this.hasLocalizedName = attribs_array[\"hasLocalizedName\"];\n                this.dst_ids          = attribs_array[\"dst_ids\"];\n\n                cnList[this.id] = this;\n\n                var f = document.browse_select_form;\n                this.selected = ((manuallySelected != null) && (\"true\" == manuallySelected));\n                this.dstItemIds = (dstItemIds == null ? \"\" : dstItemIds);\n                this.nbItems = 0;\n\n                this.parents = new Array();\n                this.children = new Array();\n                this.addChild = Node_addChild;\n                this.toString = CatNode_toString;\n                this.isLatest = (\"true\" == this.isLatest);\n                this.hasChildren = (\"true\" == this.hasChildren);\n                this.isLocalized = (\"true\" == this.isLocalized);\n                this.hasLocalizedName = (\"true\" == this.hasLocalizedName);\n            }\n\n\n            var window_cat_item_list_popup = null;\n\n            // pop up individual item chooser, we send it ALL item ids chosen (via individual or via categories) to paint a correct picture\n            // the pop up is standard cat_item_list.jsp, just returns the list of item ids chosen in the end and the src category\n            function choose_items_for_category(id, selectedItemIds)\n            {\n                var cn = cnList[id];\n                window_cat_item_list_popup = openTrigoPopupWin(\n                                                     '");
      out.print(Tools.getURL(156));
      out.write("?'\n                                                     + 'selected_category=' + id\n                                                     + \"&ctr_id=");
      out.print(ct.getId());
      out.write("&version_id=");
      out.print(ct.getVersionId());
      out.write("&ctg_id=");
      out.print(ctg.getId());
      out.write("&pipe_delim_item_ids=\"+selectedItemIds);\n            }\n\n            //close ze result window\n            function closeWin()\n            {\n                if (window_cat_item_list_popup != null && !window_cat_item_list_popup.closed)\n                {\n                    window_cat_item_list_popup.close();\n                }\n            }\n\n            function postRes(src_id, selected_item_ids)\n            {\n                var f = document.browse_select_form;\n                var cn = cnList[src_id];\n                var sDelimRemovedIds = \"\";\n                var sDelimAddedIds = \"\";\n                var dstItemIds = cn.dstItemIds;\n                var lIdsBefore = (dstItemIds != null ? dstItemIds.split(\"|\") : \"\");\n                var lIdsAfter = selected_item_ids.split(\"|\");\n\n                for (var i = 0; i < lIdsBefore.length; ++i)\n                {\n                    if (!existsInArray(lIdsAfter, lIdsBefore[i]))\n                    {\n                        if(lIdsBefore[i] && lIdsBefore[i] != 'undefined')\n                        {\n                            sDelimRemovedIds += \"|\" + lIdsBefore[i];\n                        }\n                    }\n                }\n\n                for (var i = 0; i < lIdsAfter.length; ++i)\n                {\n                    if (!existsInArray(lIdsBefore, lIdsAfter[i]))\n                    {\n\n                        if(lIdsAfter[i] && lIdsAfter[i] != 'undefined')\n                        {\n                            sDelimAddedIds += \"|\" + lIdsAfter[i];\n                        }\n                    }\n                }\n\n                closeWin();\n                f.doit.value = \"save\";\n                f.added_item_ids.value = sDelimAddedIds;\n                f.removed_item_ids.value = sDelimRemovedIds;\n                f.cat_id.value = src_id;\n                check_and_submit_browse_select_form();\n            }\n\n\n            //what we do when a category is checked\n            //if it has items, then we need to refresh so that we can correctly show\n            function select_category(id, state)\n            {\n                if (state == null)\n                    state = true;\n\n                var f = document.browse_select_form;\n                if (state)\n                {\n                    f.action.value = \"add\";\n                }\n                else\n                {\n                    f.action.value = \"remove\";\n                }\n\n                f.doit.value = \"save\";\n                f.cat_id.value = id;\n                f.recenter_on.value = id;\n                check_and_submit_browse_select_form();\n            }\n\n\n            //what we do when a category is selected for recursive ops\n            function choose_category_for_recursive_action(id)\n            {\n                var f = document.browse_select_form;\n                f.cat_id.value = id;\n                var cn = cnList[id];\n                f.cat_name.value=cn.name;\n            }\n\n            //submit ze above\n            function submit_get_recursive()\n            {\n                var f = document.browse_select_form;\n                if (f.cat_id.value == '')\n                {\n                    showError('");
      out.print(currentContext.getMessage(ResourceList.CONTENT_ERROR_CHOOSE_CATEGORY));
      // Every post goes through check_and_submit_browse_select_form, so an invalid selection name
      // blocks checkbox, item, recursive and reset actions alike.
      out.write("');\n                    return;\n                }\n                f.doit.value=\"get_recursive\";\n                check_and_submit_browse_select_form();\n            }\n\n\n            // for emptying selection.\n            function submit_reset_entries()\n            {\n                var f = document.browse_select_form;\n                f.doit.value = 'clear_selection';\n                check_and_submit_browse_select_form();\n                return false;\n            }\n\n            //save the selection, but check the name before doing so!\n            function check_and_submit_browse_select_form()\n            {\n                var f = document.browse_select_form;\n                var s = \"\";\n                s += checkInvalidString(f.selection_name, '");
      out.print(currentContext.getMessage(ResourceList.CONTENT_INFO_SEL_NAME));
      // submit_refocus_form closes an open node by removing it and all of its children from
      // refocus_ids, or opens a closed one by adding it, and then posts with doit=refocus.
      out.write("', null, null, true);\n                if (s != \"\")\n                {\n                    showFormError(s);\n                    return;\n                }\n                f.submit();\n            }\n\n\n\n            //-------------------------------\n            // Drill down category tree stuff\n            //-------------------------------\n            function submit_refocus_form(cnId)\n            {\n                var cn = cnList[cnId];\n                var f = document.browse_select_form;\n                f.doit.value = \"refocus\";\n                f.recenter_on.value = cnId;\n                if (cn.hasChildren && (cn.children.length != 0))\n                    deleteFromList(cnId);\n                else\n                    addToList(cnId);\n                f.submit();\n            }\n\n\n\n            function addToList(cnId)\n            {\n                var f = document.browse_select_form;\n                var refocus_ids = f.refocus_ids.value;\n                f.refocus_ids.value = addToDelimited(refocus_ids, cnId);\n            }\n\n\n\n            function deleteFromList(cnId)\n            {\n                var f = document.browse_select_form;\n                var refocus_ids = f.refocus_ids.value;\n                f.refocus_ids.value = deleteFromDelimited(refocus_ids, cnId);\n\n                var cn = cnList[cnId];\n                for (var i = 0; i < cn.children.length; ++i)\n                {\n                    deleteFromList(cn.children[i].id);\n                }\n            }\n\n            //----------------------------\n            // end drill down category tree stuff\n            //---------------------------\n            </script>\n\n            <!-- the main form for refocus...  etc -->\n                                                <script>\n                                                        function bsf_submit(obj)\n                                                        {\n                                                                if(trimSpaces(obj.selection_name.value)== '')\n                                                                {\n                                                                        showError(\"");
      out.print(currentContext.getMessage(ResourceList.CONTENT_ERROR_NO_SELECTION_NAME));
      out.write("\");\n                                                                        return false;\n                                                                }\n                                                                else\n                                                                {\n                                                                        return check_and_submit_browse_select_form();\n                                                                }\n                                                        }\n                                                </script>\n            <form method=post action=");
      out.print(Tools.getURL( subMenu));
      // The form posts back to this page with the #selected_category anchor, so after reload the
      // browser scrolls to the recentered node. doit defaults to save and sequence to 5.
      out.write("#selected_category name=browse_select_form onsubmit=\"return bsf_submit(this)\">\n\n            <table width='100%' cellspacing='0' cellpadding='2' border='0' bgcolor='#e4e4e4' style='border:1px solid #949494;'><tr><td nowrap>\n            <b>");
      out.print(currentContext.getMessage(ResourceList.CONTENT_INFO_ENTER_SELECTION_NAME));
      out.write("</b></td><td width='100%'>\n            <input type='text' size='50' name='selection_name' value='");
      // Shows the current selection name, falling back to the name kept in the request attribute.
      out.print(StringUtils.escapeForHTMLNoPreserve(_selection_name !=null && _selection_name !=""?_selection_name:StringUtils.checkString((String) request.getAttribute("selection_name"),"")));
      out.write("'>\n            </td></tr></table>\n            <p>\n            <input type=hidden name=selection_id value='");
      out.print(_selection_id);
      out.write("'>\n            <input type=hidden name=recenter_on value='");
      out.print(recenter_on_string);
      out.write("'>\n            <input type=hidden name=cat_id>\n            <input type=hidden name=added_item_ids>\n            <input type=hidden name=removed_item_ids>\n            <input type=hidden name=action>\n            <input type=hidden name=refocus_ids value=");
      out.print(refocus_ids_param);
      out.write(">\n            <input type=hidden name=doit value=save>\n            <input type=hidden name=sequence value=");
      out.print(5);
      out.write(">\n            <input type=hidden name=unassigned_item_count value='");
      out.print(unassigned_item_count);
      out.write("'>\n            ");
      // The back-link hidden fields go into the main form too, so a post keeps the navigation
      // trail.
      out.print(bl.getIntoForm());
      out.write("\n\n            ");

    // generates the drilldown table AND the cat_id to category_name table for javascript
    Selection isel = new Selection(ctg, GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE);
    // The returned script must define cnroot, which the script written next passes to
    // displayDrillDownNode; attrMap supplies each node's selected flag and item ids.
    String drilldowntable = CategoryTreeView.displayDrillDown(isel, ct, refocus_ids, Checks.CATEGORY_ID_DEFAULT_VALUE, false, attrMap, null, false);

      out.write("\n\n            <script language=\"JavaScript\">\n\n            ");
      out.print( drilldowntable);
      out.write("\n            document.write(\"<table cellspacing=0 cellpadding=0 border=0>\");\n            document.write(\"<tr><td bgcolor='");
      out.write("#d4d4d4");
      out.write("'><b>\" + '");
      out.print(currentContext.getMessage(ResourceList.CONSOLE_INFO_HIERARCHY));
      out.write("'+ \"</b></td></tr>\");\n            document.write(displayDrillDownNode(cnroot, \"\", true, true));\n\n            ");

String selected_item_ids_t="";
String selected_items="";
// The -3 entry works like any category entry: element 0 is passed as the node's manual-selection
// flag and element 1 as its item ids.
if(null!=attrMap.get(Integer.toString(-3))){
        ArrayList catAttribs = (ArrayList)attrMap.get(Integer.toString(-3));
        if (catAttribs.size()>0) selected_item_ids_t=(String)catAttribs.get(0);
        if (catAttribs.size()>1) selected_items=(String)catAttribs.get(1);
}

// Attributes for the unassigned-items node, flattened in the form that CatNode unflattens; the id
// -3 matches the count and attrMap key used above.
IAttributes atts= new Attributes();
        atts.addToValues("id", -3);
        atts.addToValues("name", currentContext.getMessage(ResourceList.CONTENT_INFO_UNASSIGNED_ITEMS));
        atts.addToValues("hasChildren", "false");
        atts.addToValues("isLatest", "false");
        atts.addToValues("isTreeLocalized", "false");
        atts.addToValues("hasLocalizedName", "false");
        atts.addToValues("dst_ids","");
        atts.addToValues("type","category");

// Escaped for JavaScript because it is placed in a single-quoted argument of the CatNode
// constructor.
String node_info = StringUtils.escapeForJS(atts.flatten());
            // display the unassigned items node

      out.write("\n\n            var unAssedCat =  new tree.CatNode('");
      out.print( node_info);
      out.write("',  '");
      out.print( selected_item_ids_t);
      out.write("', '");
      out.print( selected_items);
      // With a count of 0 the node shows no item link, since CatNode_toString draws that link only
      // when nbItems is not "0".
      out.write("');\n            unAssedCat.nbItems = ");
      out.print( unassigned_item_count);
      out.write(";\n\n            var t = \"\" + \"<tr><td bgcolor='");
      out.write("#d4d4d4");
      out.write("'><b>\" + '");
      out.print(currentContext.getMessage(ResourceList.CONTENT_INFO_UNASSIGNED_ITEMS_LABEL));
      out.write("' + \"</b></td></tr>\";\n            document.write(\"<tr><td>&nbsp;</td></tr>\");\n            document.write(t);\n            document.write(\"<tr><td>\" + unAssedCat.toString() + \"</td></tr>\");\n            document.write(\"<tr><td>&nbsp;</td></tr>\");\n            document.write(\"</table>\");\n\n            //----------------------------\n            // end drill down category tree stuff\n            //---------------------------\n            </script>\n\n<p>\n");
 String tp[] = {"30", "*", "50", "50"};
        // Four columns with widths 30, *, 50 and 50, filled by the one row built below: icon,
        // chosen category name, on/off radios and the apply button.
        TableBean tb = new TableBean(null, subMenu, null, 4, null, tp, "width='100%'" );
        String[] red = new String[4];
red[0]="<img src='/images/newlook/catalog_arrow_icon.gif'>";
// The cat_name box drops focus as soon as it gets it, so it can only be filled by
// choose_category_for_recursive_action.
red[1]=""+ currentContext.getMessage(ResourceList.CONTENT_INFO_CLICK_ON_THE_CATEGORY_NAME) 
  +"<br><input type='text' class='form' style='background-color:#f0f0f0; font-weight:bold; color:#646464;' name='cat_name' size='40' onfocus='blur()'>"+"";
// "on" is checked by default, matching the fallback used when recursive_category_selection is
// missing.
red[2]="<input type=radio name=recursive_category_selection value=on CHECKED>"+ currentContext.getMessage(ResourceList.CONTENT_INFO_ON_LABEL) +"<input type=radio name=recursive_category_selection value=off>"+ currentContext.getMessage(ResourceList.CONTENT_INFO_OFF_LABEL)+"";
red[3]=UtilBean.getSubmitButtonJS(currentContext.getImage(1607), "onclick='submit_get_recursive(); return false;'", true,null);
tb.addRow(red);
out.println(tb.displayTable());

      // The preview form is blocked while selection_id still equals the default selection id, that
      // is, before the selection has been saved.
      out.write("\n</form>\n<script>\nfunction cpf_submit(obj)\n{\n        if(obj.selection_id.value=='");
      out.print(GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE);
      out.write("')\n        {\n                showError(\"");
      out.print(currentContext.getMessage(ResourceList.CONTENT_ERROR_NO_SELECTION_CREATED));
      out.write("\");\n                return false;\n        }\n        else\n        {\n                return true;\n        }\n}\n</script>\n<form method=\"post\" action=\"");
      out.print(Tools.getURL(143));
      out.write("\" name=cat_preview_form onsubmit=\"return cpf_submit(this)\">\n    <input type=hidden name=selection_id value='");
      out.print(_selection_id);
      out.write("'>\n    ");
      out.print(backLink.getIntoForm());
      out.write("\n</form>\n\n\n");

    // Four buttons are added: the back link, a submit of browse_select_form, a reset that posts
    // clear_selection, and a submit of cat_preview_form.
    bl_lwr.addButton(bl);
    bl_lwr.addButton(UtilBean.getSubmitButton(currentContext.getImage(1591), "browse_select_form", true,null));
    bl_lwr.addButton(UtilBean.getSubmitButtonJS(currentContext.getImage(1593), "onclick='submit_reset_entries(); return false;'", true,null));
    bl_lwr.addButton(UtilBean.getSubmitButton(currentContext.getMap(7882), "cat_preview_form", true));

      out.write("\n\n\n");
} else { // must be pick catalog_id version
  // Below sequence 5 only the back table is shown; bl_lwr stays empty, so the scroller and button
  // list below print no buttons.
  out.print(bl.displayBackTable());
}
}

      // Runs for the tree page, the catalog-picking page and the no-privilege message alike.
      out.println(currentContext.getGUIContext().getLook().getScroller(subMenu, bl_lwr));
      out.println(bl_lwr.toString());

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n\n");
 }
                 // Closes the Body timing entry opened before the validity check.
                 ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + currentContext.getPageURL( subMenu));
                /* performance profiling message */
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

try {
    // A timer failure is only printed, so the footer and bottom row are still written.
    austinTimer.stop();
    out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");
    AustinPerformance.update( subMenu, austinTimer.getDiff());
} catch ( Throwable anye) {
    anye.printStackTrace();
}

      out.write("\n// alert(sPerformance);\n</script>\n\n");
out.println(currentContext.getGUIContext().getLook().displayBottomRow( subMenu));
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
} catch ( Throwable t ) {
    // The fallback output is a script that sends the whole window to page 71 with the user's
    // stored locale setting appended as the locale parameter.
    String newLocale_ = StringUtils.checkString(currentContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
    String redirectStr = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) +"?locale="+newLocale_ + "\"\n" +
                            "</script>\n";
    try {
        // Exceptions that are not AustinException are logged before any output is chosen.
        if (!(t instanceof AustinException) ) {
            Logger.getLogger("jsp.footer").error(currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), t);
        }
        // When exception_visible is "true" and the context is Austin, the stack trace is shown in
        // place of the redirect. Errors while preparing the output are swallowed, and the finally
        // still prints redirectStr.
        if ("true".equals(Configuration.getValue("exception_visible", "")) && currentContext.isAustin()) {
            CharArrayWriter cr = new CharArrayWriter(1000);
            PrintWriter out_t = new PrintWriter(cr);
            t.printStackTrace(out_t);
            redirectStr = UtilBean.showError(cr.toString());
            out_t.close();
        }
    } catch ( Throwable t2) {
        // failures while preparing the error output are ignored
    } finally {
        out.println(redirectStr);
    }

} finally {
    try {
        // The page's database work is cleaned up first. A new transaction then holds the
        // performance dump, which is committed, or rolled back on failure, before a final cleanUp.
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + currentContext.getPageURL( subMenu));
        ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
        int id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
        try {
            // The profile link is shown only when the session holds a PERF_POPUP value; it points
            // at page 227 with the id returned by dump.
            if ((null != currentContext.getSessionContext().getFromSession("PERF_POPUP")) && (run_it)) {
                String pageURL = Tools.getURL(227) + "?profile_id=" + id;
                String pageOnCLick = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + pageURL + "'); return false;\"", false, null);
                out.println(UtilBean.showResult("Profile info for " + id + " ready at " + pageOnCLick));
            }
        } catch (Throwable bigTr) {
            Logger.getLogger("jsp.footer").error(currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), bigTr);
            // if we cannot print the profile info, do nothing
        }
        ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    } catch (Throwable anyt) {
        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
        anyt.printStackTrace();
        Logger.getLogger("jsp.footer").error(currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), anyt);
    } finally {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    }
      
 // Runs after the database cleanup on every exit from the inner try.
 FuzaoThread.unregisterThread();
}
// A forward URL set on the GUI context during the request is carried out here, after cleanup, with
// its parameters appended as a query string.
if (currentContext!=null && currentContext.getGUIContext() !=null && currentContext.getGUIContext().isJSPForwardSet()){
    StringBuffer jspForwardArgs=new StringBuffer("");
    HashMap argsMap=currentContext.getGUIContext().getJSPForwardParams();
    if (argsMap!=null && argsMap.size()>0){
        Iterator itor=argsMap.entrySet().iterator();
        int i=0;
        // The first entry gets "?" and the rest get "&": a map of a=1 and b=2 gives "?a=1&b=2" or
        // "?b=2&a=1", since HashMap order is not fixed.
        while(itor.hasNext()){
            Map.Entry me=(Map.Entry)itor.next();
            String key=(String)me.getKey();
            String value=(String)me.getValue();
            if (i==0){
                jspForwardArgs.append("?"+key+"="+value+"");
            }else{
                jspForwardArgs.append("&"+key+"="+value+"");
            }
            i++;
        }
    }
    // The argument string is turned into UTF-8 bytes and read back as ISO-8859-1, one character
    // per byte, so an é becomes two characters.
    String forwardToUrl =  currentContext.getGUIContext().getJSPForwardURL()+ (new String(jspForwardArgs.toString().getBytes("UTF-8"),"ISO8859-1"));
    // The stored URL is set to null before forwarding.
    currentContext.getGUIContext().setJSPForwardURL(null);
    out.clear(); pageContext.forward(forwardToUrl); return; 
} 

      out.write("\n");
      out.write("\n");
      out.write("\n\n\n\n");
}
catch (Throwable e) {
  // Anything that escapes the page body drops the buffered text and is passed to the page
  // context's exception handling.
  if (out != null && out.getBufferSize() != 0)
    out.clearBuffer();
  if (pageContext != null) pageContext.handlePageException(e);
}
finally {
    // Releases any tags left on the stack, then returns the page context to the factory whatever
    // happened above.
    while (!_jspx_tagStack.empty())
        ((Tag)_jspx_tagStack.pop()).release();
  if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}
}
