/*
 * Serves an administration page that lists users and lets an administrator switch per-user
 * activity logging and notification, purge a user's logged activity, edit notification addresses,
 * and e-mail a message to all users or to logged-in users. Each request first checks the security
 * context and forwards away before any page content if it is invalid. Otherwise it records the
 * page hit, writes the common header with its session-timeout script and breadcrumb path, applies
 * any posted changes in their own transactions, and renders the user table and message form. The
 * form posts back to Tools.getURL(219), the same id held in subMenu, so the next request reads its
 * own fields. A trailing finally block cleans up the thread's database context, closes performance
 * logging and unregisters the thread, whether the body succeeded or failed, before any pending
 * forward is carried out.
 */
package administration;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.EmailNotification;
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
import java.util.Locale;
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
 * Apart from the static fields below, the servlet keeps no state between requests, and _jspService
 * does all the work per request.
 */
public class activitylog_main extends HttpJspBase {

    
  /**
   * Page id behind every page lookup: menu entry, access check, activity log row, title and
   * performance bucket. On an invalid session, only the value 307 keeps the requested URL without
   * a login submit.
   */
  static int subMenu = 219;

  static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/activitylog_main.jsp#1 $";
  static final String cvsTagName = "$Name:  $";
    static private boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

    /**
     * Runs in four stages: page context and writer setup, the authentication gate, the page body
     * inside an inner try whose catch turns any failure into a redirect script, and a tail that
     * may forward to a URL registered on the GUI context. Any Throwable that escapes all of that
     * is passed to handlePageException after the buffered output is discarded, and the page
     * context is released in every case.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

        Stack _jspx_push_state = new Stack();

        try {
            // The flag is tested again inside synchronized(this), so two first requests arriving
            // together run _jspx_init only once.
            if (!_jspx_inited) {
              synchronized (this) {
                if (!_jspx_inited) {
                  _jspx_init();
                  _jspx_inited = true;
                }
              }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This ISO-8859-1 type is replaced further down by Const.CHARSET_VALUE. That works
            // because nothing has left the buffer by then.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a session and an 8192-byte auto-flushing buffer. The buffer is what lets
            // out.clear() throw away text that was already written before a forward.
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
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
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
            response.setContentType("text/html; charset=" + com.ibm.ccd.common.util.Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");
            // The request is bound before getCurrentContext is read. Everything below works on the
            // context returned on the next line.
            com.ibm.ccd.connectivity.common.HTTPUtils.setRequestCtxToCurrent(request);
            AustinContext context = AustinContext.getCurrentContext();
            out.write("\n\n<html ");
   // The dir attribute makes the browser lay the page out right to left when the user's locale is
   // a bidirectional-script region.
   if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) { 
            out.write(" dir=\"RTL\" ");
   } 
            out.write(">\n");

            boolean _authenticated = true;
            boolean profileFlag = true;
            // With a null default, loginSubmit is non-null only when trigo_login is sent. Only
            // then is the context refilled from the request before validity is checked.
            String loginSubmit = StringUtils.checkString(request.getParameter("trigo_login"), null);
            
            if( loginSubmit != null ) {
              context.initializeContextFromRequest(request);
            }

              // An invalid security context ends the page here. The buffer is cleared, the request
              // is forwarded to the URL for page id 271, and _authenticated stays false, so the
              // whole page block is skipped. The clear is needed because a forward needs an
              // uncommitted response, and the html tag is already buffered.
              if ( context.getSecurityContext().isValid() == false )  {
                // keep the requested URL after a login submit or on the authentication success page
                String redirect_url = (subMenu == 307)||(loginSubmit != null)
                  ?request.getRequestURI()+"?"+request.getQueryString():null;
                context.getGUIContext().setJSPForwardURL(redirect_url);
                out.write("\n");
                out.clear();        // Clear the output buffer
                pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271) + "");
                _authenticated = false;
              }
               
              if (_authenticated) {
              // Copied into a final local because pageId also labels the perf spans that the catch
              // and finally blocks close later.
              final int pageId = subMenu;
              
              try {


                // Paired with FuzaoThread.unregisterThread in the inner finally, so every exit
                // from the body undoes this registration.
                com.ibm.ccd.common.util.FuzaoThread.registerJSP(context.getPageURL(pageId));


                // Resets the thread's perf log and opens the outer "Page::" span. The finally
                // block ends the same label and then dumps the log, so the two label strings must
                // stay identical.
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().reset();com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(pageId));
                // The view permission is found by action name: the page's string id plus "__view".
                // A page whose string id is X checks the action X__view.
                int objActId = ObjectActionInfo.getObjectActionId( context.getPageId(pageId) + "__view" );
                boolean bPageHasAccess = context.getSecurityContext().hasAccess(objActId);

                // Whatever the security context says, actions named
                // PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or SERVER__view, count
                // as viewable.
                if ( ObjectActionInfo.getObjectActionName(objActId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
                    || ObjectActionInfo.getObjectActionName(objActId).endsWith("PANE__view")
                    || ObjectActionInfo.getObjectActionName(objActId).endsWith("SERVER__view") ) {
                  bPageHasAccess = true;
                }
                // A fixed set of page ids passes without a permission. For this page, 219, none of
                // the listed ids match, so only bPageHasAccess can make authenticated true.
                boolean authenticated = ( pageId == 87 ||
                                          pageId == 272 ||
                                          bPageHasAccess ||
                                          pageId == 222 ||
                                          pageId == 332 ||  
                                          pageId == 287 ||
                                          pageId == 272);

                // Pages flagged for the isAustin() context fail for any other context, even after
                // passing the checks above.
                if ( context.getPageAustinOnlyFlag(pageId)&&!context.isAustin() )
                  authenticated = false;


                // A failed check does not stop processing. It only marks the context invalid, and
                // the body later shows a warning paragraph instead. Page ids starting with HELP_
                // are exempt, because indexOf returns 0 only for that prefix.
                if ( (  !authenticated  ) && ( context.getPageId(pageId).indexOf( "HELP_" ) != 0 ) ) {
                  context.setValid(false);
                }

                context.getGUIContext().setCurrentSubMenu(pageId);
                // userId stays 0 unless the activity-logging step below reads it from the security
                // context.
                int userId = 0;
                int companyId = context.getCompanyId();
                out.write("\n\n");
                out.write("\n");
                // do_submit posts frmMain to this page's own URL only after a confirm prompt. The
                // Get*CheckBoxes helpers turn a field that may be a single element or a collection
                // into an array, so the select-all boxes work with one row or many.
                out.write("\n\n<script language=\"JavaScript\">\n\nfunction do_submit()\n{\n   var f = document.frmMain;\n   f.action= '");
                out.print( com.ibm.ccd.common.menu.Tools.getURL(219) );
                out.write("';\n   if ( !confirm(\""); out.print(context.getMessage(ResourceList.COMMON_INFO_SEND_NOTIFICATION)); out.write("\") ) return;\n   f.submit();\n}\n\nfunction GetCheckBoxes(f)\n{\n    var aCbs;\n\n    if (f[\"cb\"] && f[\"cb\"].length)\n    {\n        aCbs = f[\"cb\"];\n    }\n    else\n    {\n        aCbs = new Array();\n        if (f[\"cb\"])\n        {\n            aCbs[0] = f[\"cb\"];\n        }\n    }\n\n    return aCbs;\n}\n\nfunction GetDelCheckBoxes(f)\n{\n    var aCbs;\n\n    if (f[\"del_cb\"] && f[\"del_cb\"].length)\n    {\n        aCbs = f[\"del_cb\"];\n    }\n    else\n    {\n        aCbs = new Array();\n        if (f[\"del_cb\"])\n        {\n            aCbs[0] = f[\"del_cb\"];\n        }\n    }\n\n    return aCbs;\n}\n\n\nfunction GetNfyCheckBoxes(f)\n{\n    var aCbs;\n\n    if (f[\"nfy_cb\"] && f[\"nfy_cb\"].length)\n    {\n        aCbs = f[\"nfy_cb\"];\n    }\n    else\n    {\n        aCbs = new Array();\n        if (f[\"nfy_cb\"])\n        {\n            aCbs[0] = f[\"nfy_cb\"];\n        }\n    }\n\n    return aCbs;\n}\n\nfunction GetUpdateNfyEmailCheckBoxes(f)\n{\n    var aCbs;\n\n    if (f[\"upd_nfy_cb\"] && f[\"upd_nfy_cb\"].length)\n    {\n        aCbs = f[\"upd_nfy_cb\"];\n    }\n    else\n    {\n        aCbs = new Array();\n        if (f[\"upd_nfy_cb\"])\n        {\n            aCbs[0] = f[\"upd_nfy_cb\"];\n        }\n    }\n\n    return aCbs;\n}\n\nfunction CheckAll(f)\n{\n    var aCbs = GetCheckBoxes(f);\n\n    for (var i = 0; i < aCbs.length; i++)\n    {\n        aCbs[i].checked = f.cbMaster.checked;\n    }\n}\n\nfunction CheckDelAll(f)\n{\n    var delCbs = GetDelCheckBoxes(f);\n    for ( var i = 0; i < delCbs.length; i++)\n    {\n        delCbs[i].checked = f.delMaster.checked;\n    }\n}\n\n\nfunction CheckNotifyAll(f)\n{\n    var aCbs = GetNfyCheckBoxes(f);\n\n    for (var i = 0; i < aCbs.length; i++)\n    {\n        aCbs[i].checked = f.notifyMaster.checked;\n    }\n}\n\nfunction CheckUpdateNotifyEmailAll(f)\n{\n    var aCbs = GetUpdateNfyEmailCheckBoxes(f);\n\n    for (var i = 0; i < aCbs.length; i++)\n    {\n        aCbs[i].checked = f.updateNotifyEmailMaster.checked;\n    }\n}\n\n</script>\n\n"); out.write("<!--\n-- Sample Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Sample Vendor 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with Sample Vendor.\n-->\n"); out.write("\n");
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
out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n"); out.write("\n");
out.write("\n");
 String style = "";  
                    // style stays empty unless GB18030_enabled is exactly "on"; a missing key
                    // defaults to "off". When set, the popup cell in the script below gets an
                    // inline font-family.
                    if ( (Configuration.getValue("GB18030_enabled","off")).equals("on") ) 
                      style = "style=\"font-family:\u5b8b\u4f53-18030\"";
                
// show(obj) pops up the selected option's text. It first shows the popup at zero width to measure
// scrollWidth, then shows it again at that width near the pointer. When nothing is selected it
// shows an empty box.
out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n"); out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(style);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n"); out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
 // Stopped in the footer block. getDiff then gives the server time that is written to the page and
 // recorded by AustinPerformance.
 AustinTimer timer = new com.ibm.ccd.perf.common.AustinTimer(); 

      String locale = request.getParameter("locale");
      // A locale parameter that is missing, empty or the literal text "null" leaves the current
      // locale unchanged.
      if((null != locale) && (!locale.equals("")) && !locale.equals("null")) {
        String country = "", language = "", variant = "";
        // Splits on underscores. "en_US" gives language en, country US and an empty variant. "fr"
        // gives only the language. Tokens after the third are ignored.
        StringTokenizer tokenizer = new StringTokenizer( locale, "_" );
        if(tokenizer.hasMoreTokens()) {
          language = tokenizer.nextToken();        // Default to the first element
          if(tokenizer.hasMoreTokens()) {
            country = tokenizer.nextToken();        // set the country/variant values as needed
            if(tokenizer.hasMoreTokens()) {
              variant = tokenizer.nextToken();
            }
          }
        }
        // When no close match exists, the call returns null and the locale stays as it was.
        Locale loc = com.ibm.ccd.common.util.LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language,country,variant);
        if(null != loc) {
          context.getLocaleContext().setLocale(loc);
        }
      }

                // Bit 0 of the user's log flag turns on page-visit logging. A flag of 1 or 3
                // records a row here; 0 or 2 does not. The same bit drives the Log checkbox in the
                // table.
                if ((1&context.getSecurityContext().getLogFlag()) == 1) {
                  userId = context.getSecurityContext().getUserId();
                  // When isAustin() is true the row is filed under the context's company;
                  // otherwise it uses the user's own company from the security context.
                  int actCompanyId = context.isAustin() ? companyId : context.getSecurityContext().getCompanyId();
                  GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), 
                                                    new GenSecLogUseractivity(userId, actCompanyId, pageId, new Date()));
                }
                
                context.getLocalContext().setPage(pageId);

                // Start page header
              
                com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(pageId));if( null != request.getParameter("display_look") ) {
      // display_look, when present, rebuilds the look before the header reads getLook() for its
      // stylesheet.
      context.getGUIContext().buildLook(request.getParameter("display_look"));
    }

out.write("\n\n<html ");
   if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) { 
            out.write(" dir=\"RTL\" ");
   } 
            out.write(">\n<head>\n<title>");
out.print(Tools.displayTitle(pageId));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print(UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n"); out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n"); out.write("\n\n");
out.print(context.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print(UtilBean.getAppFont());
out.write("\n\n");

      {
        // Timeout in seconds, defaulting to 1800. The warning comes one sixth of it before expiry.
        // With 1800 the warning is 300, so the client timer fires after (1800 - 300) * 1000 =
        // 1,500,000 ms.
        int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60); // 30 minutes by default
        int time_to_show_warning_msg = max_inactive_interval/6;

        // The script stamps lastPostTime into the parent and opener windows, so one timer covers
        // framesets and popups. IE4 renews the session through a hidden iframe form; other
        // browsers open a small popup that submits to /blank.jsp.
        out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
        // Every delay printed into the script is the same millisecond value. If less time than
        // that has passed since the last post, the timer is rescheduled for the difference, so the
        // prompt comes only after the full interval.
        out.print((max_inactive_interval - time_to_show_warning_msg) * 1000);
        out.write(")\n        {\n            if (window.confirm(\"");
        // Integer division gives minutes. 300 / 60 shows 5, while a 100-second timeout gives a
        // 16-second warning that shows as 0 minutes.
        out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { time_to_show_warning_msg / 60 + "" }));
        out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((max_inactive_interval - time_to_show_warning_msg) * 1000);
        out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((max_inactive_interval - time_to_show_warning_msg) * 1000);
        out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
        out.print((max_inactive_interval - time_to_show_warning_msg) * 1000);
        out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
        out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] { time_to_show_warning_msg / 60 + "" }));
        out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((max_inactive_interval - time_to_show_warning_msg) * 1000);
        out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((max_inactive_interval - time_to_show_warning_msg) * 1000);
        out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((max_inactive_interval - time_to_show_warning_msg) * 1000);
        out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((max_inactive_interval - time_to_show_warning_msg) * 1000);
        out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      }
                
out.print( UtilBean.getToolbarPos() );
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");



// determine the navigation path for this page
  
  StringBuffer path = new StringBuffer();
  // path wraps the final table. newpath holds the cells and is rebuilt on each pass up the menu
  // tree, so each parent ends up in front of what is already there.
  StringBuffer newpath = new StringBuffer();
  
  // menuItem starts at this page and moves up the tree. colorScheme comes from the starting item
  // only and supplies the separator image for every level.
  TopMenu2 menuItem = context.getMenu(pageId);
  IColorScheme colorScheme = context.getGUIContext().getColorScheme(menuItem.getColorSchemeName());
  
  // build path location on current page
	
  path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

  //For the Main Page
  newpath.append( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>" );
  // The current page's own cell is bold text, not a link.
  newpath.append("<b><font color='#111111'>");
  newpath.append(menuItem.getMainPageName());
  newpath.append("</font></b></td>");

  //For the Sub Menu
  while( menuItem.getParentMenu()!= null ) {
    menuItem = menuItem.getParentMenu();

    String navParam = "";

    // Worked case: page C under B under root A. On the first pass B still has a parent, so it
    // shows B's main page name. On the second pass A has none, so it shows A.getName(). The result
    // reads A, separator, B, separator, C.
    if ( menuItem.getParentMenu()== null ) {
      navParam = menuItem.getName();
    } else {
      navParam = menuItem.getMainPageName();
    }

    // The old buffer is appended after the new cell, which is what puts the root first.
    StringBuffer tmppath = newpath;

    newpath = new StringBuffer();
    newpath.append( "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" );
    // Each ancestor links to the URL of its main page id and opens in rightframe.
    newpath.append( context.getPageURL(menuItem.getMainPageId()) );
    newpath.append( "'><b>" );
    newpath.append( "<font color='#111111'>" );
    newpath.append( navParam );
    newpath.append( "</font></b></a></td>" );
    newpath.append( "<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>" ); 
    newpath.append( tmppath);
  }

  // publish the path info - it is shown in the parent frame
  path.append( newpath );
  path.append( "</tr></table>" );

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
  
                    // Only pages flagged as addable or bookmarkable register a link in the left
                    // frame's last-visited list.
                    if( context.getPageAddFlag(pageId) || context.getPageBookmarkableFlag(pageId) ) {
                      StringBuffer templink = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
                      templink.append(context.getPageURL(pageId));
                      
                      //Add the parameters to the link from the requests info
                      Enumeration en = request.getParameterNames();
                      // The link rebuilds the current query. Each name maps to getParameter, so a
                      // repeated name keeps only its first value, and both names and values are
                      // HTML-escaped. For a=1&b=2 the href ends in ?a=1&b=2.
                      if (en.hasMoreElements()) {
                        String key = "";
                        templink.append("?");
                        key = (String)en.nextElement();
                        templink.append(StringUtils.escapeForHTMLNoPreserve(key));
                        templink.append("=");
                        templink.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(key)));
                        
                        while (en.hasMoreElements()) {
                          templink.append("&");
                          key = (String)en.nextElement();
                          templink.append(StringUtils.escapeForHTMLNoPreserve(key));
                          templink.append("=");
                          templink.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(key)));
                        }
                      }
                      
                      templink.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
                      templink.append(context.getPageTitle(pageId));
                      templink.append("</td></a>");
                      
                      // The link is escaped for JavaScript before it goes into the single-quoted
                      // addLink argument below.
                      String addmyfavorite = templink.toString();

out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(context.getPageId(pageId) );
// The script walks top.frames[0].frames[0].frames[0] and calls addLink only if every frame and
// LastVisitedModule.instance exist. Opened outside that frameset, it does nothing.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print( pageId );
out.write("', '");
out.print( StringUtils.escapeForJS(addmyfavorite) );
out.write("');\n           }\n        }\n    }\n");
                      
                    }
                
// The breadcrumb table is printed inside a double-quoted script string. The path builder above
// writes its attributes with single quotes, which keeps the string intact when it lands in the
// parent's path_of_active_page element.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(path.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
out.println("<input type=hidden name=pageId value='" + pageId + "'>");
out.println("<input type=hidden name=pageStr value='" +  context.getPageId(pageId) + "'>");
              
                    // The header span ends and the body span starts here. The body span is closed
                    // after the footer marker, outside this if/else, so both branches are timed.
                    com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(pageId));com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(pageId));if ( context.isValid() == false) {
                      
// When the access check failed, only a warning paragraph is shown. The flag is then set back to
// true so the invalid state does not persist in the context after this page.
out.println(context.getGUIContext().getLook().startParagraph(pageId, context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
out.println(context.getGUIContext().getLook().endParagraph());
                      context.setValid(true);
                    } else {
                    
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(context.getJavaScriptMessage(1974));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(context.getJavaScriptMessage(9678));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true":"false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Depends only on the server's default locale, not on the user's locale.
out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
out.write(";\n\n</script>\n");
out.write("\n");
 // Only the log and notify actions set updated. Deletes and address changes commit without the
 // saved-changes message.
 boolean updated = false; 
    // frmMain always carries hidden fields named update, notify, delete and update_emails. Any
    // post of that form sends all four with empty values, so all four blocks run in this order. A
    // plain request carrying only order_by runs none of them.
    if ( null != request.getParameter("update") ) {
      String[] userids = request.getParameterValues("cb");
      GenSecScuUser guser = new GenSecScuUser();
      // Each action opens its own transaction and commits it at the end. A throw inside the loop
      // skips the commit and lands in the inner catch; the finally then calls cleanUp on the DB
      // context.
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      // First every user in scope is reset to flag 0: all users when isAustin() is true, otherwise
      // the context company. Then 1 is set for each checked cb box. This also clears the notify
      // bit: a user at 3 whose Log box is unchecked ends at 0, and one left checked ends at 1
      // until the notify block runs.
      guser.setLogFlag(0);
      guser.setCompanyId(context.getCompanyId());
      if ( context.isAustin() ) 
        GenSecScuUserTable.setActivityLoggingForAll(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), guser);
      else
        GenSecScuUserTable.setActivityLoggingForCompany(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), guser);
      
      if ( null != userids ) {
        for ( int i = 0; i < userids.length; i++ ) {
          // guser is reused and only the user id changes per pass. An update that changes no rows
          // aborts the action with a generic error.
          guser.setLogFlag(1);
          guser.setUserId(Checks.checkUserId(userids[i]));
          if ( 0 == GenSecScuUserTable.setActivityLogging(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), guser) )
            throw(new AustinException(context.getMessage(ResourceList.ADMIN_ERROR_GENERIC_ERROR, null))); 
        }
      }
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().commit();
      updated = true;
    }
    
    // Runs after the log update has committed, so it reads the new flags. OR-ing with 3 gives 3
    // for both 0 and 1, which means checking Notify also turns logging on.
    if ( null != request.getParameter("notify") ) {
      GenSecScuUser guser = new GenSecScuUser();
      String[] userids = request.getParameterValues("nfy_cb");
      GenSecScuUser loguser = null;
      
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      if ( null != userids ) {
        for ( int i = 0; i < userids.length; i++ ) {
          loguser = GenSecScuUserTable.getById(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), 
                                               Checks.checkUserId(userids[i]));
          // An id that matches no user is skipped silently instead of failing.
          if ( null != loguser ) {
            int flag = loguser.getLogFlag()|0x3;
            guser.setLogFlag(flag);
            guser.setUserId(Checks.checkUserId(userids[i]));
            if ( 0 == GenSecScuUserTable.setActivityLogging(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), guser) )
              throw(new AustinException(context.getMessage(ResourceList.ADMIN_ERROR_GENERIC_ERROR, null))); 
          }
        }
      }
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().commit();
      updated = true;
    }
    
    // Removes every activity-log row for each checked user. The row count is not checked, so a
    // user with no rows is not an error.
    if ( null != request.getParameter("delete") ) {
      String[] userids = request.getParameterValues("del_cb");
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      if ( null != userids ) {
        for ( int i = 0; i < userids.length; i++ )
          GenSecLogUseractivityTable.delByUser(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), Checks.checkUserId(userids[i]));
      }
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    }
    
    if ( null != request.getParameter("update_emails") ) {
      GenSecScuUser guser = new GenSecScuUser();
      String[] userids = request.getParameterValues("upd_nfy_cb");
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      if ( null != userids ) {
        for ( int i = 0; i < userids.length; i++ ) {
          // The field name is rebuilt from the checked id, matching the notify_email_<id> inputs
          // in the table. A missing field skips that user; an empty one is stored as given.
          String email = request.getParameter("notify_email_"+Checks.checkUserId(userids[i]));
          if ( null != email ) {
            guser.setUserId(Checks.checkUserId(userids[i]));
            guser.setNotifyEmail(email);
            if ( 0 == GenSecScuUserTable.updNotifyEmail(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), guser) )
              throw(new AustinException(context.getMessage(ResourceList.ADMIN_ERROR_GENERIC_ERROR, null))); 
          }
        }
      }
      com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    }
                    
    // Shown once even when both the log and notify actions ran.
    if ( updated ) {
      out.println(UtilBean.showResult(context.getMessage(ResourceList.COMMON_INFO_CHANGES_HAVE_BEEN_SAVED)));
    }
    
out.write("\n\n");
out.print(context.getGUIContext().getLook().startParagraph(pageId, context.getMessage(ResourceList.COMMON_INFO_ACTIVITY_LOG), -1));
out.write("\n");
out.print(context.getMessage(ResourceList.COMMON_INFO_ACTIVITY_LOG_DESCRIPTION));
out.write("\n");
out.print(context.getGUIContext().getLook().endParagraph());
out.write("\n\n<form method=post name=\"frmMain\" action=\"");
out.print( com.ibm.ccd.common.menu.Tools.getURL(219) );
out.write("\" onsubmit=\"return true\">\n<input type=hidden name=update>\n<input type=hidden name=notify>\n<input type=hidden name=delete>\n<input type=hidden name=update_emails>\n");

    // data for this page
    String orderby = StringUtils.checkString(request.getParameter("order_by"), "lastname");
    // order_by defaults to lastname when absent. The two arrays are filled by the queries below.
    String[][] users = (String[][])null;
    String[][] loggedUsers = (String[][])null;
    
    // Get the list of logged in users so that the logged-in column shows those users
    // who actually have a logged in session. 
    if(context.isAustin() == true)
      loggedUsers = QueryExec.getLoggedinUsers(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext());
    else
      loggedUsers = QueryExec.getLoggedinUsersCompany(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), context.getCompanyId());

    // Get list of logged users Ids
    int loggedUserIdsList[] = new int[loggedUsers.length];
    // Only column 0 of each logged-in row is used. It becomes an id for the per-row match that
    // sets the logged-in icon.
    if ((null != loggedUsers) && (loggedUsers.length > 0)) {
      for (int i = 0; i < loggedUsers.length; i++)
      {
        loggedUserIdsList[i] = Checks.checkUserId(loggedUsers[i][0]);
      }
    }
       
    // Any order_by value other than lastname, including the company header link, runs the
    // company-ordered query. isAustin() widens either query to all users.
    if ( orderby.equals("lastname") )
      if( context.isAustin() )
        users = QueryExec.getAllUserOrderbyLastname(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext());
      else
        users = QueryExec.getCompanyUserOrderbyLastname(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), context.getCompanyId());
    else
      if( context.isAustin() )
        users = QueryExec.getAllUserOrderbyCompany(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext());
      else
        users = QueryExec.getCompanyUserOrderbyCompany(com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext(), context.getCompanyId());

    // The header array is also reused as the row buffer. Its columns are: icon, user, company,
    // links, then the Log, Notify, Delete and Update-email checkboxes.
    String cols[] = new String[8];
    cols[0] = "";
    cols[1] = "<A HREF='" + com.ibm.ccd.common.menu.Tools.getURL(219) + "?order_by=lastname' " +
                            "TITLE='" + context.getMessage(ResourceList.COMMON_INFO_SORT_BY_LAST_NAME)+"'>" +
      context.getMessage(ResourceList.COMMON_INFO_USER) + "</A>";
    cols[2] = "<A HREF='" + com.ibm.ccd.common.menu.Tools.getURL(219) + "?order_by=company' " +
                            "TITLE = '" + context.getMessage(ResourceList.COMMON_INFO_SORT_BY_COMPANY_NAME)+"'>" +
      context.getMessage(ResourceList.PERFORMANCE_INFO_COMPANY) + "</A>";
    cols[3] = context.getMessage(ResourceList.COMMON_INFO_PAGES_VISITED);
    // The select-all header boxes only toggle boxes in the browser; nothing changes until the form
    // is posted.
    cols[4] = "<input type=checkbox name='cbMaster' onclick=javascript:CheckAll(this.form)> " +
      context.getMessage(ResourceList.CONSOLE_INFO_LOG_LABEL).toString();
    cols[5] = "<input type=checkbox name='notifyMaster' onclick=javascript:CheckNotifyAll(this.form)> " +
      context.getMessage(ResourceList.COMMON_INFO_NOTIFY);
    cols[6] = "<input type=checkbox name='delMaster' onclick=javascript:CheckDelAll(this.form)> " +
      context.getMessage(7698);
    cols[7] = "<input type=checkbox name='updateNotifyEmailMaster' onclick=javascript:CheckUpdateNotifyEmailAll(this.form)> " +
      context.getMessage(ResourceList.COMMON_INFO_UPDATE_NOTIFICATION_EMAIL);
    
    // Setup e-mail address of All Users or only current logged in users, use the gathered logged-in users
    String userEmailIdList = new String("");

    // Get email id parameter
    String emailIdSelected = request.getParameter("EmailUser");
    
    // emailIdSelected is the EmailUser radio value from the previous post. Addresses are gathered
    // while the rows are built, and the message is sent only after the table is rendered.
    TableBean r = new TableBean(null, pageId, context.getMessage(ResourceList.COMMON_INFO_USERS_MONITORED), 9, cols, null, "");
    if ( null != users && users.length > 0 ) {
      for ( int i = 0; i < users.length; i++ ) {
        // Row columns as used here: 0 user id, 1 company name, 2 log flag (0 by default), 3
        // address for the message list, 4 notification address.
        int logFlag = StringUtils.checkInt(users[i][2], 0);
        int user_id = Checks.checkUserId(users[i][0]);
        String company_name = users[i][1];
        
        { 
        
            // each row is written into the header array before it is added
            int col = 0;
            // The first cell stays blank unless the id appears in the logged-in list, in which
            // case it becomes the logged-in image.
            cols[col] = " ";
            
            // If the user is logged in, show the logged-in icon
            for (int j=0; j<loggedUserIdsList.length; j++)
            {
              if (user_id == loggedUserIdsList[j])
              {
                cols[col] = context.getImage(1563).toString(-1, -1, "absmiddle");
                // With "Logged", each match appends ";" and the address, so the list starts with a
                // separator. Two matches give ";a;b". The comparison ignores case.
                if ((emailIdSelected != null) && (emailIdSelected.equalsIgnoreCase("Logged")))
                {
                  userEmailIdList = userEmailIdList + ";";
                  userEmailIdList = userEmailIdList + users[i][3];
                }
              }
            }
            
            // "All" adds every listed user whether logged in or not. Any other value adds nobody,
            // so no mail is sent.
            if ((emailIdSelected != null) && (emailIdSelected.equalsIgnoreCase("All")))
            {
              userEmailIdList = userEmailIdList + ";";
              userEmailIdList = userEmailIdList + users[i][3];
            }

            col ++;

            cols[col] = UtilBean.displayUser(user_id); col++;
            cols[col] = company_name; col++;
            // The three links pass user_id to the pages for ids 221 and 220. The summary link adds
            // summary=1.
            cols[col] = "<A HREF='" + com.ibm.ccd.common.menu.Tools.getURL(221) + "?user_id=" + user_id + "&company_name=" + company_name + "'>" +
              context.getMessage(ResourceList.COMMON_INFO_SESSIONS) +"</A>"+
              context.getMessage(ResourceList.CONTENT_INFO_COMMA)
                          +"<A HREF='" + com.ibm.ccd.common.menu.Tools.getURL(220) + "?user_id=" + user_id + "'>" + context.getMessage(ResourceList.CONSOLE_INFO_LOG_LABEL) + "</A>"
              + context.getMessage(ResourceList.CONTENT_INFO_COMMA)
              +"<A HREF='" + com.ibm.ccd.common.menu.Tools.getURL(220) + "?summary=1&user_id=" + user_id + "'>" +
              context.getMessage(ResourceList.COMMON_INFO_SUMMARY)+"</A>"; col++;

            // Log is checked when bit 0 is set (flag 1 or 3). Notify is checked only when both low
            // bits are set, so a flag of 1 shows Log checked and Notify clear, and a flag of 2
            // shows both clear.
            cols[col++] = "<input type=checkbox name=cb value=" + user_id + " " +
              ( ( ((logFlag&1)) == 1) ? "CHECKED" : "") +
            ">";
            cols[col++] = "<input type=checkbox name=nfy_cb value=" + user_id + " " +
              (((logFlag&3)) == 3 ? "CHECKED" : "") +
            ">";
            // Delete and Update-email boxes always start unchecked. The address field is prefilled
            // with the stored value, HTML-escaped, or left empty when it is null.
            cols[col++] = "<input type=checkbox name=del_cb value=" + user_id + " >";
            cols[col++] = "<input type=checkbox name=upd_nfy_cb value=" + user_id + " > &nbsp;" +
                         "<input class=\"form\" type=text name=notify_email_" + user_id + " " +
                         "value='" + StringUtils.escapeForHTMLNoPreserve(StringUtils.checkString(users[i][4], "")) + "' size=40>";
        }

        // addRow is passed the shared array, which the next pass overwrites column by column.
        r.addRow(cols);
      }    
    }

    out.println(r.displayTable());    
out.write("\n\n<p>\n");
out.print(UtilBean.getSubmitButton(context.getMap(2084), "frmMain", true));
out.write("\n<p>\n");
 // Get the user email address list of All Users or logged in Users
                if((userEmailIdList != null) && (!userEmailIdList.equals("")))
                {
                  String emailSubject = "";
                  String emailBody    = "";
                  
                  // Mail is sent only when the previous post carried a message field and the
                  // gathered list is not empty. The subject defaults to empty, and only the first
                  // value of each parameter is used.
                  if ( null != request.getParameterValues("message") ) {
                    emailBody = request.getParameterValues("message")[0];
                    if( null != request.getParameterValues("subject") ) {
                      emailSubject = request.getParameterValues("subject")[0];
                    }
                    // The send result picks the success or error banner. A failed send does not
                    // throw.
                    if(EmailNotification.sendNotification(emailBody, userEmailIdList, emailSubject) == true)
                    {
                      out.println(UtilBean.showResult(context.getMessage(ResourceList.COMMON_INFO_EMAIL_SENT_SUCCESSFULLY)));
                    }
                    else
                    {
                      out.println(UtilBean.showError(context.getMessage(ResourceList.COMMON_ERROR_ERROR_SENDING_EMAIL)));
                    }
                 }
                }
out.write("\n\n\n");
                
    String cols1[] = { "", "" };
    // The notify table sits inside frmMain, so subject, message and EmailUser travel in the same
    // post as the checkboxes and the four hidden action fields.
    TableBean emailform = new TableBean(request, pageId, context.getMessage(ResourceList.COMMON_INFO_NOTIFY_USERS), 2, null, cols1, "");
    String row[] = new String[2];
    String attr[] = { "nowrap", "" };
    row[0] = context.getMessage(ResourceList.COMMON_INFO_SUBJECT);
    row[1] = "<input class=\"form\" type=text name=subject size=64 maxlength=256>";
    emailform.addRow(row, attr);
    String row2[] = new String[2];
    int attr2[] = { 1, 2 };
    row2[0] = context.getMessage(ResourceList.CONNECTIVITY_INFO_MESSAGE);
    row2[1] = "<textarea name=message cols=50 rows=10 wrap=soft></textarea>";
    emailform.addRow(row2, attr2);
    String row3[] = new String[2];
    int attr3[] = { 1, 2 };
    // Neither radio button is preselected, so a post without a choice gathers no addresses and
    // sends nothing.
    row3[0] = "<input type=radio name=EmailUser value=All>";
    row3[1] = context.getMessage(ResourceList.COMMON_INFO_SEND_MESSAGE_TO_ALL_USERS);
    emailform.addRow(row3, attr3);
    String row4[] = new String[2];
    int attr4[] = { 1, 2 };
    row4[0] = "<input type=radio name=EmailUser value=Logged>";
    row4[1] = context.getMessage(ResourceList.COMMON_INFO_SEND_MESSAGE_TO_CURRENT_USERS);
    emailform.addRow(row4, attr4);
    out.println(emailform.displayTable());
    
out.write("\n\n</form>\n\n");
// This button sits after </form> and posts through do_submit, which asks for confirmation first.
out.print(UtilBean.getSubmitButtonJS(context.getMap(2109), "onclick='do_submit(); return false'", true));
out.write("\n\n");
// Written after the visible form, using the same pageId the tables were built with.
out.print(TableBean.displayForm(request,pageId));
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n<!-- start footer -->\n\n");

                    }
                
 // Closes the body span that was opened before the access branch.
 com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(pageId)); 
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
// A failure in timing is printed and swallowed, so it cannot turn a finished page into the error
// redirect.
try { 
            timer.stop();
            // The server time goes into the client script and is recorded against pageId.
            out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
            com.ibm.ccd.perf.common.AustinPerformance.update(pageId, timer.getDiff());
        } catch(Throwable t) {
            t.printStackTrace();
        } 
out.write("\n// alert(sPerformance);\n</script>\n\n");
out.println(context.getGUIContext().getLook().displayBottomRow(pageId));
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
            } catch (Throwable t) {
              // Any failure in the page body lands here. The default response is a script that
              // sends the top window to the page for id 71, passing the user's stored locale
              // setting, or an empty value if there is none.
              String localeString = StringUtils.checkString( context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "" );

              String jspStr =
                      "<script language=\"JavaScript\">\n" +
                        "top.document.location.href = \""+com.ibm.ccd.common.menu.Tools.getURL(71)+"?locale=" + localeString + "\"\n" +
                      "</script>\n";

              
              try {
                // AustinException failures, such as the generic errors thrown by the update
                // blocks, are not logged here.
                if ( ( t instanceof com.ibm.ccd.common.error.AustinException ) == false )
                  Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" } ), t);
                String exceptionpopup = Configuration.getValue("exception_visible", "");
                // The stack trace replaces the redirect only when exception_visible is exactly
                // "true" and isAustin() is true. The finally prints whichever jspStr is current,
                // even if building the trace failed.
                if ( ("true".equals(exceptionpopup)) && context.isAustin() ) {
                  CharArrayWriter cw = new CharArrayWriter (1000);
                  PrintWriter cpw = new PrintWriter (cw);
                  t.printStackTrace( cpw );
                  String stacktrace = cw.toString();
                  jspStr = UtilBean.showError(stacktrace);
                  cpw.close();
                }

              } catch(Throwable t2 ) {
              } finally {
                out.println( jspStr );
              }


            } finally { 
              // Runs after success and failure alike. It cleans up the DB context, closes the
              // outer "Page::" span, and opens a fresh transaction so dump can store the profile
              // and return its id. That transaction commits, or rolls back and is logged on
              // failure, and cleanUp runs once more at the end.
              try {
                	ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                	ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(pageId));
                	ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                    int profileId = com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                    try {
                      // The link to the profile page for id 227 appears only when the session
                      // holds PERF_POPUP. A failure here is logged and does not stop the commit.
                      if ( null != context.getSessionContext().getFromSession("PERF_POPUP") &&
                           profileFlag == true ) {
                        String perfpagestr = com.ibm.ccd.common.menu.Tools.getURL(227)+"?profile_id="+profileId;
                        String perflink = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+perfpagestr+"'); return false;\"", false, null);
                        out.println( UtilBean.showResult("Profile info for "+profileId+" ready at "+perflink ) ) ;
                      }
                    } catch ( Throwable t3 ) {
                    	Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" } ), t3);
                    }
                    ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                  } catch ( Throwable ppt ) {
                  	ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                    ppt.printStackTrace();
                    Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" } ), ppt);
                  } finally {
                  	ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                  }
            	  // Unregisters the thread only after all DB work in this finally.
            	  com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
            }            

            
            // A forward URL set on the GUI context during the request is applied only after the
            // page is built. The buffer is cleared and the request is forwarded instead of the
            // page being sent.
            if ( null != context && context.getGUIContext() != null &&
              context.getGUIContext().isJSPForwardSet()) {
            
              // This piece of code computes the URL to which it needs to be forwarded
              // Compute parameters to the url based on that set in request. If not then just return origial url
              StringBuffer params = new StringBuffer("");
              HashMap forwardParams = context.getGUIContext().getJSPForwardParams();
              // Parameters are joined in the map's iteration order without URL encoding. A map
              // {a=1, b=2} gives ?a=1&b=2, in whatever order the HashMap yields.
              if ( (null != forwardParams) && (forwardParams.size() > 0) )
              {
                int i=0;
                java.util.Iterator itr = forwardParams.entrySet().iterator();
                while ( itr.hasNext() )
                {
                  java.util.Map.Entry entry = (java.util.Map.Entry)itr.next();
                  String key = (String)entry.getKey();
                  String value = (String)entry.getValue();
                  if (i==0)
                  {
                    params.append( "?"+key+"="+value+"" );
                    
                  } else {
                    params.append( "&"+key+"="+value+"" );
                  }
                  i++;
                }
              }

              // The suffix is encoded as UTF-8 bytes and read back as ISO8859-1, so each byte
              // becomes one char. "é" (two UTF-8 bytes) becomes two chars; ASCII is unchanged. The
              // base URL is used as is.
              String forwardUrl = context.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");

              // Important !! You should set the JSPForwardURL to null here, as we
              // expect it to be set explicitly for forwarding
              context.getGUIContext().setJSPForwardURL(null);
              
              // Clearing is needed because a forward requires an uncommitted response. The page
              // output written above is discarded.
              out.clear();        // Clear the output buffer
              pageContext.forward( forwardUrl );
              // Returning skips the trailing output; the outer finally still releases the page
              // context.
              return;
            }
            
            out.write("\n");
            out.write("\n");
            out.write("\n");
           
            } // end context.isValid check for forwarding in case of authentication failure           
        } catch (Throwable t) {
            // Anything that escapes, including a failed forward, discards unsent buffered output
            // before handlePageException takes over.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases any tag handlers left on the stack, then returns the page context to the
            // factory. This runs whether the page rendered, forwarded or failed.
            while( !_jspx_push_state.empty() )
                ((Tag)_jspx_push_state.pop()).release();
            // The null check covers a failure in getDefaultFactory, before any page context
            // existed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
