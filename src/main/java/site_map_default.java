/*
 * Renders an HTML site-map page for the page index held in subMenu. It first binds and checks the
 * session context, forwarding away when it is not valid, and then runs the page access checks. It
 * writes the page head, a breadcrumb path and a session-timeout script, followed by up to five
 * trees of page links, one for each top-level section. Each tree is written as JavaScript that
 * builds PageNode objects: checkIfViewableTop gates a whole section and checkIfViewable gates each
 * entry. The if blocks are nested so that a child node is declared only after its parent's
 * variable exists. State shared through AustinContext and ThreadResource carries the security,
 * locale, GUI look, DB context and performance log through the request. The DB context is
 * committed or rolled back in a finally block before any stored forward is followed.
 */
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
 * Servlet page whose _jspService writes the whole response. The static helpers below are shared by
 * every request, and each call reads the current AustinContext again rather than holding one.
 */
public class site_map_default extends HttpJspBase {
  /**
   * Page index of this page. It is used for the page URL, id, title, menu, the access exceptions,
   * the activity log and the performance statistics. Because it is a mutable static, any change
   * applies to every request served by this class.
   */
  static int subMenu = 86;
      /**
       * Returns true unless one of two checks fails: the user lacks the view action named by
       * getPageId(page) plus "__view", or the page is flagged for Austin users only and the
       * current user is not one. When either check fails the entry is hidden. Because the tree's
       * if blocks are nested, everything written beneath that entry is hidden as well.
       */
      static boolean checkIfViewable(int page)

      {
        AustinContext ctx = AustinContext.getCurrentContext();
        boolean notHaveAccess = !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(page) + "__view"));
        boolean pageOnlyForAustin = ctx.getPageAustinOnlyFlag(page) && !ctx.isAustin();
        return !(notHaveAccess || pageOnlyForAustin);
      }

      /**
       * Gate for a whole site-map section. It puts the "PAGE_OBJ_" prefix before the page id when
       * building the action name and, unlike checkIfViewable, it ignores the Austin-only flag. A
       * false result skips the section's node script, its heading paragraph and its rendered tree.
       */
      static boolean checkIfViewableTop(int page)

      {
        AustinContext ctx = AustinContext.getCurrentContext();
        boolean notHaveAccess = !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId("PAGE_OBJ_" + ctx.getPageId(page) + "__view"));
        return !(notHaveAccess);

      }

      /**
       * Builds the JavaScript statement that declares a section's root node. The link target comes
       * from url_page, while the label is the page name of page, so the two indexes can differ.
       * For example, displayIfViewableTop(0, 72, "n7", null) gives var n7 = new PageNode(null, "<a
       * href='...'>name</a>") and a newline. The null parent concatenates as the text null, and
       * the PageNode constructor treats it as having no parent.
       */
      static String displayIfViewableTop(int page, int url_page, String name, String parent)

      {
        AustinContext ctx = AustinContext.getCurrentContext();
          return "var " + name + " = new PageNode(" + parent + ", \"<a href='" + ctx.getPageURL(url_page) +"'>"+ ctx.getPageName(page) + "</a>\")\n";

      }

      /**
       * Declares a child node variable called name under the JavaScript variable named by parent,
       * so that variable must already have been written earlier in the same script. Pages with the
       * add flag get a link to their URL with the page title as its text; other pages show only
       * the title. For example, displayIfViewable(76, "n7_5_1", "n7_5") adds a node under n7_5.
       * The title and URL are placed inside a double-quoted JavaScript string as they are.
       */
      static String displayIfViewable(int page, String name, String parent)

      {
        AustinContext ctx = AustinContext.getCurrentContext();
        if (ctx.getPageAddFlag(page)) {
          return "var " + name + " = new PageNode(" + parent + ", \"<a href='" + ctx.getPageURL(page) +"'>"+ ctx.getPageTitle(page) + "</a>\")\n";
        }
        else
          return "var " + name + " = new PageNode(" + parent + ", \"" + ctx.getPageTitle(page) + "\")\n";

      }

      // Escapes a value for use inside a double-quoted HTML attribute
      static String escapeAttribute(String value)
      {
        // Null is returned unchanged. When that result is passed to StringBuffer.append, the text
        // null is written.
        if (value == null) {
          return null;
        }
        // The ampersand is replaced first so that the ampersands of entities added by the later
        // replacements are not escaped a second time. For example, a<"b becomes a&lt;&quot;b.
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
      }

  /**
   * Set once by the double-checked block at the start of _jspService. Since _jspx_init is empty,
   * the flag only records that the block has run.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Writes the full page for one request. The steps run in this order: set up the page context,
   * bind and validate the session context (forwarding when it is invalid), run the access checks,
   * write the head and breadcrumb, write either a warning or the site-map sections, and report
   * timings. The inner finally then commits or rolls back the thread's DB context and unregisters
   * the thread. After that, a forward stored in the GUI context is followed if one is set.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;

    // Any tag handlers left on this stack are released in the outermost finally.
    Stack recycleTags = new Stack();

    try {
      // Double-checked locking. The unsynchronized read lets later requests skip the lock, and the
      // second read inside the lock stops two concurrent first requests from both running
      // _jspx_init.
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
      // The arguments mean no error page URL, a required session, an 8192-byte output buffer and
      // auto-flush on. This buffer is what lets out.clear() discard written output before a
      // forward, which works only while nothing has been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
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
      out.write("\n\n");

                        // Switches the response to the charset from Const.CHARSET_VALUE. The same
                        // value is also written into the meta tag in the head.
                        response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
                    
      out.write("\n\n");
      out.write("\n\n");

    // Runs before the AustinContext lookup on the next lines, so the request is registered first.
    HTTPUtils.setRequestCtxToCurrent(request);
    AustinContext ctx = null;
    ctx = AustinContext.getCurrentContext();
    
      out.write("\n\n<html ");
 
              // Regions written right to left get dir="RTL" on the html element. The same test is
              // repeated when the second html tag is written in the header.
              if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
              {
          
      out.write(" dir=\"RTL\" ");

              }
              
      out.write(">\n");

    boolean defined_ViewPage = true;
    // When trigo_login is non-null after checkString, the context is initialized from the request
    // before the security check below, so that check sees the result.
    String login_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
    if (null != login_login) {
      ctx.initializeContextFromRequest(request);
    }
    if (!ctx.getSecurityContext().isValid()) {
      String jspForwardURL = null;
      // With subMenu at 86 and no trigo_login parameter, the stored forward URL is null. For page
      // 307, or for a request that carries trigo_login, the current URI and query string are
      // stored instead, so the stored URL points back at this request.
      if ( subMenu != 307 && null == login_login)
      {
        jspForwardURL = null;
      }
      else
      {
        jspForwardURL = request.getRequestURI() + "?" + request.getQueryString();
      }
      ctx.getGUIContext().setJSPForwardURL(jspForwardURL);
      
      out.write("\n");

      out.clear(); // forwarding when out already has output = exception
      // Forwards to the page from Tools.getURL(271) and stops, so nothing else from this page
      // reaches the client.
      pageContext.forward(Tools.getURL(271) + "");
      return;

    }


    try
    {
      // Registered here and unregistered in the finally block near the end of the method, so every
      // path past the session check pairs the two calls.
      FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
      // The reset clears earlier entries in this thread's perf log before the "Page::" timing
      // begins. That timing ends in the finally block, and the header and body timings nest inside
      // it.
      ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
      
      // getObjectActionName is called up to three times on the same action id. A match on any one
      // of the three names sets canAccess to true even when hasAccess returned false.
      int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
      boolean canAccess = ctx.getSecurityContext().hasAccess(objectActionId);
      if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
          ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") ||
          ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
      {
        canAccess = true;
      }
      // noAccess is true only when the page is outside the listed indexes and canAccess is false.
      // With subMenu at 86 none of the listed indexes applies, so noAccess simply follows
      // canAccess.
      boolean noAccess = subMenu != 87 && subMenu != 272 && !canAccess && subMenu != 222
          && subMenu != 332 && subMenu != 287 && subMenu != 272;
      boolean pageOnlyForAustin = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
      // Pages whose id starts with HELP_ are never marked invalid. Marking the context invalid
      // does not stop rendering: the body later prints a warning instead of the trees and then
      // sets the flag back to true.
      if ((noAccess || pageOnlyForAustin) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
      {
        ctx.setValid(false);
      }
      // Records this page as the current sub-menu in the GUI context before any header markup is
      // written.
      ctx.getGUIContext().setCurrentSubMenu(subMenu);
      
      out.write('\n');
      out.write('\n');

      // Company id read from the context before the locale handling. The activity log below uses
      // it when the user is an Austin user.
      int companyIdVrb = ctx.getCompanyId();

      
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
      out.write("\n\n");
      out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>");
      out.write("\n\n");
      out.write("\n");
      out.write("\n");

      // Stays empty unless GB18030_enabled is "on", and the default is "off". When it is on, a
      // font-family style attribute is printed into the popup cell that show() builds.
      String strBb18030FontStyle = "";
      if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
        strBb18030FontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
      
      // initialTime is set here and again after the script. At the end of the page it is
      // subtracted from the current time to report client-side render time in sPerformance.
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("var pagectx = new Object();\n");
      // window.createPopup exists only in older Internet Explorer. The show() function below
      // relies on this popup object.
      out.write("var oPopup = window.createPopup();\n");
      out.write("\n");
      out.write("function show(obj)\n");
      out.write("{   \n");
      out.write("    \n");
      out.write("    var display=");
      out.write("'<table><tr><td nowrap ");
      out.print(strBb18030FontStyle);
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
      out.write("</script>\n\n");
      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

// Stopped after the body has been written. Its getDiff value is printed as the server time and
// also passed to AustinPerformance.update.
AustinTimer timer = new AustinTimer();


      // The folowing code sets the locale if the parameter is passed in.
      String localeString = request.getParameter("locale");
      // Empty strings and the text "null" are ignored. The value is split on underscores into
      // language, country and variant. For example, fr_CA gives fr, CA and an empty variant, and
      // any tokens after the third are dropped.
      if (null != localeString && !localeString.equals("") && !localeString.equals("null"))
      {
          String country = "";
          String language = "";
          String variant = "";
          StringTokenizer st = new StringTokenizer(localeString,"_");
          if ( st.hasMoreTokens() )
          {
              language = st.nextToken();
              if ( st.hasMoreTokens() )
              {
                  country = st.nextToken();
                  if ( st.hasMoreTokens() )
                  {
                      variant = st.nextToken();
                  }
              }
          }
          // The closest locale supported for display is chosen. When none is found the result is
          // null, and the context keeps its current locale.
          Locale tempLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
          if (tempLocale != null)
          {
            ctx.getLocaleContext().setLocale(tempLocale);
          }
      }
      // Bit 0 of the log flag turns on activity logging. A flag of 3 gives 3 & 1 = 1 and logs the
      // view; a flag of 2 gives 0 and does not. Each logged view inserts one row holding the user
      // id, the company id, this page index and the current time.
      if ((1 & ctx.getSecurityContext().getLogFlag()) == 1 ) {
        int userIdVal = ctx.getSecurityContext().getUserId();
        // Austin users are logged under the context company captured earlier; all other users are
        // logged under their security context's company.
        int companyIdVal = ctx.isAustin() ? companyIdVrb : ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userIdVal, companyIdVal, subMenu, new Date()));
      }
      
      ctx.getLocalContext().setPage(subMenu);

    
      // The header timing ends just before the body timing starts, and both nest inside the
      // "Page::" timing.
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" +
                                                          ctx.getPageURL(subMenu));
    // A display_look parameter rebuilds the GUI look before any of its style sheet, paragraph or
    // bottom-row markup is written below.
    if (null != request.getParameter("display_look"))
      ctx.getGUIContext().buildLook(request.getParameter("display_look"));
    
      // Second html open tag, using the same right-to-left test as the first.
      out.write("\n\n<html ");

        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
        {
    
      out.write(" dir=\"RTL\" ");

        }
        
      // The title comes from Tools.displayTitle for this page index. The charset and fonts come
      // from Const and UtilBean.
      out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle(subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n");
      out.write("<script src=\"/js/tools.js\"></script>");
      out.write("\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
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
      // The original destroy function is kept under __original_destroy, and the replacement calls
      // it from inside a try block.
      out.write("Menu.prototype.__original_destroy = Menu.prototype.destroy;\n");
      out.write("\n");
      out.write("Menu.prototype.destroy = function () {\n");
      out.write("     try {\n");
      out.write("      this.__original_destroy();\n");
      out.write("     } catch(e) { // ignore any exception that might bethrown\n");
      out.write("     }\n");
      out.write(" };\n");
      out.write("</script>\n");
      out.write("\n\n");
      out.write("\n\n");
      // The style sheet of the current look is written after any display_look rebuild above, so a
      // requested look takes effect on this response.
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont());
      out.write("\n\n");

    // Session lifetime in seconds; 1800 is the default passed to checkInt. The warning fires a
    // sixth of the lifetime before expiry. With 1800, pop_up_vrb is 300, the timers use (1800 -
    // 300) * 1000 = 1500000 ms, and the message receives 300 / 60 = 5. The millisecond product is
    // an int, so it wraps for lifetimes above about 2576980 seconds.
    int max_inactive_interval_Val = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    int pop_up_vrb = max_inactive_interval_Val / 6;
    
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("\n");
      out.write("\n");
      out.write("    setLastPostTime();\n");
      out.write("    \n");
      // Stamping the time in parent.top and opener.top as well as in this window gives frames and
      // popups one shared last-post time.
      out.write("    if (parent){\n");
      out.write("            parent.top.lastPostTime = (new Date()).valueOf();\n");
      out.write("        }//This will take care of any child and parent frame timer issues.\n");
      out.write("    if (opener){\n");
      out.write("            opener.top.lastPostTime = (new Date()).valueOf();\n");
      out.write("        }// This will take care of the scenario where current window is opened as a popup \n");
      out.write("    \n");
      // When the threshold has passed and the user accepts the confirm, this function submits the
      // hidden reset_session_form and re-arms itself with the full delay. Otherwise it reschedules
      // for the time that remains. For example, after 600000 ms it waits 1500000 - 600000 = 900000
      // ms more.
      out.write("    function resetTrigoSessionIE4()\n");
      out.write("    {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval_Val - pop_up_vrb) * 1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            if (window.confirm(\"");
      // The message receives the warning lead time in whole minutes, computed with integer
      // division. A pop_up_vrb of 299 would show 4.
      out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{pop_up_vrb / 60 + ""}));
      out.write("\"))\n");
      out.write("            {\n");
      out.write("                var f = document.reset_session_form;\n");
      out.write("                f.submit();\n");
      out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval_Val - pop_up_vrb) * 1000);
      out.write(");\n");
      out.write("            }\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval_Val - pop_up_vrb) * 1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // This path, used when IE4 is false, opens a small centered window through
      // openTrigoPopupWin. It writes a form and a confirm script into that window and then closes
      // the window after writing.
      out.write("    function resetTrigoSessionPopup(a) {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval_Val - pop_up_vrb) * 1000);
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
      out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{pop_up_vrb / 60 + ""}));
      out.write("\"))');\n");
      out.write("            reset_session_window.document.writeln('    {');\n");
      out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
      // The written script re-arms resetTrigoSessionPopup on the opener window with the full delay
      // when the user confirms.
      out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval_Val - pop_up_vrb) * 1000);
      out.write(");');\n");
      out.write("            reset_session_window.document.writeln('    }');\n");
      out.write("            reset_session_window.document.writeln('<\\/script>');\n");
      out.write("            reset_session_window.document.writeln('</body></html>');\n");
      out.write("            reset_session_window.close();\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval_Val - pop_up_vrb) * 1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // IE4 is read as a global. It chooses between the hidden iframe form with
      // resetTrigoSessionIE4 and the popup path with resetTrigoSessionPopup, and the first timer
      // uses the full delay.
      out.write("    if (IE4)\n");
      out.write("    {\n");
      out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
      out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
      out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
      out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval_Val - pop_up_vrb) * 1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("    else\n");
      out.write("    {\n");
      out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval_Val - pop_up_vrb) * 1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("</script>\n");
      out.write("\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
      out.write("\n");
      out.print(UtilBean.getToolbarPos());
      out.write("\n");
      out.write("\n");
      out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
      out.write("\n");
      out.write("<style type=\"text/css\">\n");
      out.write(".coolButton {width: 20; height: 20; margin: 1px;}\n");
      out.write("</style>\n");
      out.write("\n");
      out.write("</head>\n");
      out.write("\n");
      out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // path holds the breadcrumb table, and bottomPane holds its cells. The cells are built
    // starting at the current menu and moving toward the root.
    StringBuffer path = new StringBuffer();
    StringBuffer bottomPane = new StringBuffer();

    TopMenu2 root = ctx.getMenu(subMenu);
    // The color scheme of the current menu supplies the separator image placed between breadcrumb
    // cells.
    IColorScheme cs = ctx.getGUIContext().getColorScheme(root.getColorSchemeName());

    path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    // The current page's cell is bold text without a link and takes the remaining width.
    bottomPane.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    bottomPane.append("<b><font color='#111111'>");
    bottomPane.append(root.getMainPageName());
    bottomPane.append("</font></b></td>");
    String r;
    // Each pass moves to the parent and puts its linked cell and a separator in front of the cells
    // built so far, so the result reads root first. For a menu C under B under A: the loop starts
    // with a bold C. B adds a link to its main page in front. A has no parent, so it is labelled
    // with getName instead of getMainPageName. The result is A > B > C.
    while (root.getParentMenu() != null) {
      root = root.getParentMenu();
      if (null == root.getParentMenu())
        r = root.getName();
      else
        r = root.getMainPageName();
      // Keeps the cells built so far so they can be appended after the new parent cell and its
      // separator.
      StringBuffer bottomPane_clone = bottomPane;
      bottomPane = new StringBuffer();
      bottomPane.append("<td valign='middle' nowrap style='font-size:7pt'>");
      // Breadcrumb links open in the frame named rightframe.
      bottomPane.append("<a target=rightframe href='");
      bottomPane.append(ctx.getPageURL(root.getMainPageId()));
      bottomPane.append("'>");
      bottomPane.append("<b><font color='#111111'>");
      bottomPane.append(r);
      bottomPane.append("</font></b>");
      bottomPane.append("</a></td>");
      bottomPane.append("<td valign='middle'>" + cs.getSeparatorImgTag() + "</td>");
      bottomPane.append(bottomPane_clone);
    }
    path.append(bottomPane);
    path.append("</tr></table>");
    

    
      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
      out.write("<script language='JavaScript'>\n\n");
      out.write("var page_bookmark_mylinks_extra = '';\n");
      out.write("var page_bookmark_mylinks_title = '';\n");
      out.write("var page_bookmark_mylinks_submenu_id = '';\n");
      out.write("var page_bookmark_mylinks_groupid = '';\n");

// Pages with the add or bookmarkable flag pass a link to themselves to a left frame's
// LastVisitedModule. All other pages skip this block and leave page_bookmark_mylinks_submenu_id
// empty.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
{
      StringBuffer htmlLink = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
      htmlLink.append(ctx.getPageURL(subMenu));
      // Rebuilds the query string from the request's parameter names. getParameter returns only
      // the first value of a repeated name. Names and values both pass through escapeAttribute, so
      // a=1 and b=x"y give ?a=1&b=x&quot;y.
      Enumeration pE = request.getParameterNames();
      if(pE.hasMoreElements())
      {
        htmlLink.append("?");
        // The first time, add with no preceding "&"
        String name = (String)pE.nextElement();
        htmlLink.append(escapeAttribute(name));
        htmlLink.append("=");
        htmlLink.append(escapeAttribute(request.getParameter(name)));
        // Subsequent times, add with preceding "&"
        while(pE.hasMoreElements())
        {
          htmlLink.append("&");
          name = (String)pE.nextElement();
          htmlLink.append(escapeAttribute(name));
          htmlLink.append("=");
          htmlLink.append(escapeAttribute(request.getParameter(name)));
        }
      }
      htmlLink.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
      htmlLink.append(ctx.getPageTitle(subMenu));
      htmlLink.append("</td></a>");
      // StringUtils.escapeForJS is applied below because the link is placed between single quotes
      // in the addLink call.
      String tempHtmlLink = htmlLink.toString();
      
      out.write("\n");
      out.write("   page_bookmark_mylinks_submenu_id = '");
      out.print(ctx.getPageId(subMenu));
      out.write("';\n");
      // Walks top.frames[0].frames[0].frames[0], checking each level and
      // LastVisitedModule.instance for null, so the call is skipped when the frame layout differs.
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
      // The numeric page index is passed as the first argument, with the escaped link HTML as the
      // second.
      out.print(subMenu);
      out.write("', '");
      out.print(StringUtils.escapeForJS(tempHtmlLink));
      out.write("');\n");
      out.write("           }\n");
      out.write("        }\n");
      out.write("    }\n");

}
      out.write("\n");
      out.write("\n");
      // Places the breadcrumb into the parent element with id path_of_active_page when both the
      // parent window and that element exist. The fixed markup of path uses single-quoted
      // attributes, so it can sit inside this double-quoted string.
      out.write("if (window.parent)\n");
      out.write("{\n");
      out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
      out.write("    {\n");
      out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(path.toString());
      out.write("\";\n");
      out.write("    }\n");
      out.write("}\n");
      out.write("\n");
      out.write("</script>\n");
      out.write("\n");

  // Hidden inputs carry the numeric page index and its string page id in the markup.
  out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
  out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

      // The header timing closes here, after the bookmark and breadcrumb scripts.
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" +
                                                        ctx.getPageURL(subMenu));
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" +
                                                          ctx.getPageURL(subMenu));
    // The context is invalid here when the checks at the top failed. A warning paragraph replaces
    // the trees, and the flag is reset to true so that later use of the context sees it as valid
    // again.
    if (!ctx.isValid()) {
      out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
      out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
      out.println(ctx.getGUIContext().getLook().endParagraph());
      ctx.setValid(true);
    } else {
      
      out.write("\n\n<script>\n");
      out.write("function smartrenderer()\n");
      out.write("{\n");
      out.write("  this.SYNC_FAIL_JS = \"");
      // Two JavaScript-ready messages from getJavaScriptMessage are stored on the SMARTRENDERER
      // object, which is built by calling smartrenderer once.
      out.print(ctx.getJavaScriptMessage(1974));
      out.write("\";\n");
      out.write("  this.ITEM_MODIFIED_JS = \"");
      out.print(ctx.getJavaScriptMessage(9678));
      out.write("\";\n");
      out.write("  return this;\n");
      out.write("}\n");
      out.write("\n");
      out.write("var  SMARTRENDERER = smartrenderer();\n");
      out.write("\n");
      out.write("//to indicate if current user is in bidi region. \n");
      out.write("var isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())? "true" : "false");
      out.write(";\n");
      out.write("\n");
      out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
      out.write("//input more chars and then convert them to the final string.\n");
      out.write("var ignoreLengthCheck = ");
      // This depends on Const.DEFAULT_LOCALE, not on the user's current locale.
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n");
      out.write("\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("<script src=\"/js/tree.js\"></script>");
      out.write("\n");
      out.write("<script>\n");
      // The JavaScript node type used by every section. Its constructor adds the node to its
      // parent when a parent is given, so a child must be declared after its parent. The
      // constructor needs Node_addChild and IMG_ITEM to be defined when it runs; /js/tree.js is
      // loaded just before.
      out.write("function PageNode(parentNode, name)\n");
      out.write("{\n");
      out.write("    this.name = name;\n");
      out.write("    this.parents = new Array();\n");
      out.write("    this.children = new Array();\n");
      out.write("    this.addChild = Node_addChild;\n");
      out.write("    this.toString = PageNode_toString;\n");
      out.write("    this.pic = IMG_ITEM;\n");
      out.write("    if (parentNode)\n");
      out.write("        parentNode.addChild(this);\n");
      out.write("}\n");
      out.write("\n");
      out.write("function PageNode_toString()\n");
      out.write("{\n");
      out.write("    return \"&nbsp;\" + this.name;\n");
      out.write("}\n");
      out.write("</script>\n");

    // The same pattern repeats for section indexes 0 to 4. Each section checks checkIfViewableTop,
    // opens a script, declares the root, and declares the children inside nested ifs. It then
    // closes the script and writes a look paragraph whose script renders the root with
    // displayNode. The node declarations must come first because displayNode reads the root
    // variable.
    if (checkIfViewableTop(0)) {
    out.println("<script>");

    // Root n7 is labelled with the page name of index 0 and links to page 72. Page 72 also appears
    // as its first child, n7_1.
    out.println(displayIfViewableTop(0, 72, "n7", null));
    // Each child's name is the parent's name followed by an underscore and an odd number. The
    // names only need to be unique JavaScript variables on this page.
    if (checkIfViewable(72)) {
    out.println(displayIfViewable(72, "n7_1", "n7"));
    }
    // Nesting hides a whole subtree: if page 366 is not viewable, 371, 365 and 367 are not written
    // even when they are viewable themselves.
    if(checkIfViewable(366)) {
    out.println(displayIfViewable(366, "n7_3", "n7"));
if(checkIfViewable(371)) {
    out.println(displayIfViewable(371, "n7_3_1", "n7_3"));
if(checkIfViewable(365)) {
    out.println(displayIfViewable(365, "n7_3_1_1", "n7_3_1"));
}  //end if(checkIfViewable(365)) 
if(checkIfViewable(367)) {
    out.println(displayIfViewable(367, "n7_3_1_3", "n7_3_1"));
}  //end if(checkIfViewable(367)) 
}  //end if(checkIfViewable(371)) 
}  //end if(checkIfViewable(366)) 
    // Page 73 groups six children under n7_5. Each child is checked separately, so any of them can
    // be missing while n7_5 still shows.
    if(checkIfViewable(73)) {
    out.println(displayIfViewable(73, "n7_5", "n7"));
    if(checkIfViewable(76)) {
    out.println(displayIfViewable(76, "n7_5_1", "n7_5"));
}  //end if(checkIfViewable(76)) 
    if(checkIfViewable(83)) {
    out.println(displayIfViewable(83, "n7_5_3", "n7_5"));
}  //end if(checkIfViewable(83)) 
    if(checkIfViewable(84)) {
    out.println(displayIfViewable(84, "n7_5_5", "n7_5"));
}  //end if(checkIfViewable(84)) 
    if(checkIfViewable(85)) {
    out.println(displayIfViewable(85, "n7_5_7", "n7_5"));
}  //end if(checkIfViewable(85)) 
    if(checkIfViewable(305)) {
    out.println(displayIfViewable(305, "n7_5_9", "n7_5"));
}  //end if(checkIfViewable(305)) 
    if(checkIfViewable(265)) {
    out.println(displayIfViewable(265, "n7_5_11", "n7_5"));
}  //end if(checkIfViewable(265)) 
}  //end if(checkIfViewable(73)) 
    if(checkIfViewable(75)) {
    out.println(displayIfViewable(75, "n7_7", "n7"));
}  //end if(checkIfViewable(75)) 
    if(checkIfViewable(250)) {
    out.println(displayIfViewable(250, "n7_9", "n7"));
}  //end if(checkIfViewable(250)) 
    if(checkIfViewable(207)) {
    out.println(displayIfViewable(207, "n7_11", "n7"));
}  //end if(checkIfViewable(207)) 
    if(checkIfViewable(78)) {
    out.println(displayIfViewable(78, "n7_13", "n7"));
}  //end if(checkIfViewable(78)) 
    if(checkIfViewable(272)) {
    out.println(displayIfViewable(272, "n7_15", "n7"));
}  //end if(checkIfViewable(272)) 
if(checkIfViewable(362)) {
    out.println(displayIfViewable(362, "n7_17", "n7"));
}  //end if(checkIfViewable(362))
// Closes the node script before the heading paragraph, so every n7 variable already exists when
// the rendering script below runs.
out.write("\n</script>\n");
// Opens the section heading with the root's link page and the page name of index 0. The
// endParagraph call below closes it after the tree script.
out.print(ctx.getGUIContext().getLook().startParagraph(72, ctx.getPageName(0), 72, null, true));      
    
      out.write("\n");
      out.write("<script>\n");
      out.write("document.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\n");
      // displayNode(n7, "", true, true) writes the tree inside the table opened on the line
      // before.
      out.write("document.write(displayNode(n7, \"\", true, true))\n");
      out.write("document.write(\"</table><P>\")\n");
      out.write("</script>\n");

    out.print(ctx.getGUIContext().getLook().endParagraph());

      out.write("\n");

    } // end if(checkIfViewableTop(0))
    
    if (checkIfViewableTop(1)) {
    out.println("<script>");

    // Section 1 links its root to page 115 and also lists page 115 as n15_1_1 under page 349.
    out.println(displayIfViewableTop(1, 115, "n15", null));
    if(checkIfViewable(349)) {
    out.println(displayIfViewable(349, "n15_1", "n15"));
    if(checkIfViewable(115)) {
    out.println(displayIfViewable(115, "n15_1_1", "n15_1"));
}  //end if(checkIfViewable(115)) 
if(checkIfViewable(88)) {
    out.println(displayIfViewable(88, "n15_1_3", "n15_1"));
}  //end if(checkIfViewable(88)) 
if(checkIfViewable(89)) {
    out.println(displayIfViewable(89, "n15_1_5", "n15_1"));
}  //end if(checkIfViewable(89)) 
    if(checkIfViewable(90)) {
    out.println(displayIfViewable(90, "n15_1_7", "n15_1"));
}  //end if(checkIfViewable(90))
    // Page 68 has 21 leaf children, all written directly under n15_1_9. Hiding 68 hides every one
    // of them.
    if(checkIfViewable(68)) {
    out.println(displayIfViewable(68, "n15_1_9", "n15_1"));
    if(checkIfViewable(117)) {
    out.println(displayIfViewable(117, "n15_1_9_1", "n15_1_9"));
}  //end if(checkIfViewable(117)) 
if(checkIfViewable(127)) {
    out.println(displayIfViewable(127, "n15_1_9_3", "n15_1_9"));
}  //end if(checkIfViewable(127)) 
    if(checkIfViewable(157)) {
    out.println(displayIfViewable(157, "n15_1_9_5", "n15_1_9"));
}  //end if(checkIfViewable(157)) 
    if(checkIfViewable(128)) {
    out.println(displayIfViewable(128, "n15_1_9_7", "n15_1_9"));
}  //end if(checkIfViewable(128)) 
    if(checkIfViewable(129)) {
    out.println(displayIfViewable(129, "n15_1_9_9", "n15_1_9"));
}  //end if(checkIfViewable(129)) 
    if(checkIfViewable(58)) {
    out.println(displayIfViewable(58, "n15_1_9_11", "n15_1_9"));
}  //end if(checkIfViewable(58)) 
    if(checkIfViewable(59)) {
    out.println(displayIfViewable(59, "n15_1_9_13", "n15_1_9"));
}  //end if(checkIfViewable(59)) 
    if(checkIfViewable(130)) {
    out.println(displayIfViewable(130, "n15_1_9_15", "n15_1_9"));
}  //end if(checkIfViewable(130)) 
    if(checkIfViewable(132)) {
    out.println(displayIfViewable(132, "n15_1_9_17", "n15_1_9"));
}  //end if(checkIfViewable(132)) 
    if(checkIfViewable(167)) {
    out.println(displayIfViewable(167, "n15_1_9_19", "n15_1_9"));
}  //end if(checkIfViewable(167)) 
    if(checkIfViewable(168)) {
    out.println(displayIfViewable(168, "n15_1_9_21", "n15_1_9"));
}  //end if(checkIfViewable(168)) 
    if(checkIfViewable(169)) {
    out.println(displayIfViewable(169, "n15_1_9_23", "n15_1_9"));
}  //end if(checkIfViewable(169)) 
    if(checkIfViewable(170)) {
    out.println(displayIfViewable(170, "n15_1_9_25", "n15_1_9"));
}  //end if(checkIfViewable(170)) 
    if(checkIfViewable(171)) {
    out.println(displayIfViewable(171, "n15_1_9_27", "n15_1_9"));
}  //end if(checkIfViewable(171)) 
    if(checkIfViewable(172)) {
    out.println(displayIfViewable(172, "n15_1_9_29", "n15_1_9"));
}  //end if(checkIfViewable(172)) 
    if(checkIfViewable(173)) {
    out.println(displayIfViewable(173, "n15_1_9_31", "n15_1_9"));
}  //end if(checkIfViewable(173)) 
    if(checkIfViewable(174)) {
    out.println(displayIfViewable(174, "n15_1_9_33", "n15_1_9"));
}  //end if(checkIfViewable(174)) 
    if(checkIfViewable(175)) {
    out.println(displayIfViewable(175, "n15_1_9_35", "n15_1_9"));
}  //end if(checkIfViewable(175)) 
    if(checkIfViewable(158)) {
    out.println(displayIfViewable(158, "n15_1_9_37", "n15_1_9"));
}  //end if(checkIfViewable(158)) 
    if(checkIfViewable(81)) {
    out.println(displayIfViewable(81, "n15_1_9_39", "n15_1_9"));
}  //end if(checkIfViewable(81)) 
    if(checkIfViewable(82)) {
    out.println(displayIfViewable(82, "n15_1_9_41", "n15_1_9"));
}  //end if(checkIfViewable(82)) 
}  //end if(checkIfViewable(68))

if(checkIfViewable(116)) {
    out.println(displayIfViewable(116, "n15_1_11", "n15_1"));
}  //end if(checkIfViewable(116))
if(checkIfViewable(65)) {
    out.println(displayIfViewable(65, "n15_1_13", "n15_1"));
}  //end if(checkIfViewable(65))
if(checkIfViewable(66)) {
    out.println(displayIfViewable(66, "n15_1_15", "n15_1"));
}  //end if(checkIfViewable(66))
// Page 111 has three children under n15_1_17. They are written only when 111 itself passes
// checkIfViewable.
if(checkIfViewable(111)) {
    out.println(displayIfViewable(111, "n15_1_17", "n15_1"));
    if(checkIfViewable(159)) {
    out.println(displayIfViewable(159, "n15_1_17_1", "n15_1_17"));
}  //end if(checkIfViewable(159)) 
if(checkIfViewable(112)) {
    out.println(displayIfViewable(112, "n15_1_17_3", "n15_1_17"));
}  //end if(checkIfViewable(112)) 
    if(checkIfViewable(196)) {
    out.println(displayIfViewable(196, "n15_1_17_5", "n15_1_17"));
}  //end if(checkIfViewable(196))
}  //end if(checkIfViewable(111))

if(checkIfViewable(160)) {
    out.println(displayIfViewable(160, "n15_1_19", "n15_1"));
    if(checkIfViewable(133)) {
    out.println(displayIfViewable(133, "n15_1_19_1", "n15_1_19"));
}  //end if(checkIfViewable(133)) 
if(checkIfViewable(162)) {
    out.println(displayIfViewable(162, "n15_1_19_3", "n15_1_19"));
}  //end if(checkIfViewable(162)) 
    if(checkIfViewable(163)) {
    out.println(displayIfViewable(163, "n15_1_19_5", "n15_1_19"));
}  //end if(checkIfViewable(163))
}  //end if(checkIfViewable(160))
if(checkIfViewable(165)) {
    out.println(displayIfViewable(165, "n15_1_21", "n15_1"));
}  //end if(checkIfViewable(165))
if(checkIfViewable(161)) {
    out.println(displayIfViewable(161, "n15_1_23", "n15_1"));
}  //end if(checkIfViewable(161))
if(checkIfViewable(120)) {
    out.println(displayIfViewable(120, "n15_1_25", "n15_1"));
}  //end if(checkIfViewable(120))

    if(checkIfViewable(183)) {
    out.println(displayIfViewable(183, "n15_1_27", "n15_1"));
    if(checkIfViewable(184)) {
    out.println(displayIfViewable(184, "n15_1_27_1", "n15_1_27"));
}  //end if(checkIfViewable(184)) 
if(checkIfViewable(185)) {
    out.println(displayIfViewable(185, "n15_1_27_3", "n15_1_27"));
}  //end if(checkIfViewable(185))
}  //end if(checkIfViewable(183))
}  //end if(checkIfViewable(349))

// Branches under n15 are independent of each other. Page 110 appears whether or not 349 was
// viewable, because its if block is a sibling of 349's rather than nested inside it.
if(checkIfViewable(110)) {
    out.println(displayIfViewable(110, "n15_3", "n15"));
    if(checkIfViewable(123)) {
    out.println(displayIfViewable(123, "n15_3_1", "n15_3"));
}  //end if(checkIfViewable(123)) 
if(checkIfViewable(122)) {
    out.println(displayIfViewable(122, "n15_3_3", "n15_3"));
}  //end if(checkIfViewable(122))
if(checkIfViewable(118)) {
    out.println(displayIfViewable(118, "n15_3_5", "n15_3"));
}  //end if(checkIfViewable(118))
if(checkIfViewable(119)) {
    out.println(displayIfViewable(119, "n15_3_7", "n15_3"));
}  //end if(checkIfViewable(119))
if(checkIfViewable(113)) {
    out.println(displayIfViewable(113, "n15_3_9", "n15_3"));
}  //end if(checkIfViewable(113))
if(checkIfViewable(107)) {
    out.println(displayIfViewable(107, "n15_3_11", "n15_3"));
}  //end if(checkIfViewable(107))
if(checkIfViewable(108)) {
    out.println(displayIfViewable(108, "n15_3_13", "n15_3"));
}  //end if(checkIfViewable(108))
// Page 352 is nested two levels down, so 124, 109 and 125 need both 110 and 352 to be viewable.
if(checkIfViewable(352)) {
    out.println(displayIfViewable(352, "n15_3_15", "n15_3"));
    if(checkIfViewable(124)) {
    out.println(displayIfViewable(124, "n15_3_15_1", "n15_3_15"));
}  //end if(checkIfViewable(124))
if(checkIfViewable(109)) {
    out.println(displayIfViewable(109, "n15_3_15_3", "n15_3_15"));
}  //end if(checkIfViewable(109))
if(checkIfViewable(125)) {
    out.println(displayIfViewable(125, "n15_3_15_5", "n15_3_15"));
}  //end if(checkIfViewable(125))
}  //end if(checkIfViewable(352))
}  //end if(checkIfViewable(110))

if(checkIfViewable(350)) {
    out.println(displayIfViewable(350, "n15_5", "n15"));
    if(checkIfViewable(142)) {
    out.println(displayIfViewable(142, "n15_5_1", "n15_5"));
}  //end if(checkIfViewable(142))
if(checkIfViewable(143)) {
    out.println(displayIfViewable(143, "n15_5_3", "n15_5"));
}  //end if(checkIfViewable(143))
if(checkIfViewable(144)) {
    out.println(displayIfViewable(144, "n15_5_5", "n15_5"));
    if(checkIfViewable(156)) {
    out.println(displayIfViewable(156, "n15_5_5_1", "n15_5_5"));
}  //end if(checkIfViewable(156)) 
if(checkIfViewable(145)) {
    out.println(displayIfViewable(145, "n15_5_5_3", "n15_5_5"));
}  //end if(checkIfViewable(145))
}  //end if(checkIfViewable(144))
if(checkIfViewable(166)) {
    out.println(displayIfViewable(166, "n15_5_7", "n15_5"));
}  //end if(checkIfViewable(166))
if(checkIfViewable(177)) {
    out.println(displayIfViewable(177, "n15_5_9", "n15_5"));
}  //end if(checkIfViewable(177))
if(checkIfViewable(178)) {
    out.println(displayIfViewable(178, "n15_5_11", "n15_5"));
}  //end if(checkIfViewable(178))
}  //end if(checkIfViewable(350))

if(checkIfViewable(344)) {
    out.println(displayIfViewable(344, "n15_7", "n15"));
    if(checkIfViewable(308)) {
    out.println(displayIfViewable(308, "n15_7_1", "n15_7"));
}  //end if(checkIfViewable(308)) 
    if(checkIfViewable(309)) {
    out.println(displayIfViewable(309, "n15_7_3", "n15_7"));
}  //end if(checkIfViewable(309)) 
    if(checkIfViewable(310)) {
    out.println(displayIfViewable(310, "n15_7_5", "n15_7"));
}  //end if(checkIfViewable(310))

    if(checkIfViewable(104)) {
    out.println(displayIfViewable(104, "n15_7_7", "n15_7"));
    if(checkIfViewable(105)) {
    out.println(displayIfViewable(105, "n15_7_7_1", "n15_7_7"));
}  //end if(checkIfViewable(105)) 
if(checkIfViewable(106)) {
    out.println(displayIfViewable(106, "n15_7_7_3", "n15_7_7"));
}  //end if(checkIfViewable(106))
}  //end if(checkIfViewable(104))
    if(checkIfViewable(312)) {
    out.println(displayIfViewable(312, "n15_7_9", "n15_7"));
}  //end if(checkIfViewable(312))
}  //end if(checkIfViewable(344)) 

if(checkIfViewable(353)) {
    out.println(displayIfViewable(353, "n15_9", "n15"));
    
    if(checkIfViewable(315)) {
    out.println(displayIfViewable(315, "n15_9_1", "n15_9"));
}  //end if(checkIfViewable(315))
if(checkIfViewable(316)) {
    out.println(displayIfViewable(316, "n15_9_3", "n15_9"));
}  //end if(checkIfViewable(316))
if(checkIfViewable(320)) {
    out.println(displayIfViewable(320, "n15_9_5", "n15_9"));
}  //end if(checkIfViewable(320))
if(checkIfViewable(318)) {
    out.println(displayIfViewable(318, "n15_9_7", "n15_9"));
}  //end if(checkIfViewable(318))
}  //end if(checkIfViewable(353))
    
// Every declaration for section 1 is complete at this point, so displayNode can read n15.
out.write("\n</script>\n");
out.print(ctx.getGUIContext().getLook().startParagraph(115, ctx.getPageName(1), 115, null, true));

      out.write("\n");
      out.write("<script>\n");
      out.write("document.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\n");
      out.write("document.write(displayNode(n15, \"\", true, true))\n");
      out.write("document.write(\"</table><P>\")\n");
      out.write("</script>\n");

    out.print(ctx.getGUIContext().getLook().endParagraph());

      out.write("\n");

    } // end if(checkIfViewableTop(1))

    if (checkIfViewableTop(2)) {
    out.println("<script>");

    // Section 2 links its root to page 179 and also lists page 179 as its first child, n23_1.
    out.println(displayIfViewableTop(2, 179, "n23", null));

    if(checkIfViewable(179)) {
    out.println(displayIfViewable(179, "n23_1", "n23"));
    if(checkIfViewable(180)) {
    out.println(displayIfViewable(180, "n23_1_1", "n23_1"));
}  //end if(checkIfViewable(180))
if(checkIfViewable(182)) {
    out.println(displayIfViewable(182, "n23_1_3", "n23_1"));
}  //end if(checkIfViewable(182))
    if(checkIfViewable(181)) {
    out.println(displayIfViewable(181, "n23_1_5", "n23_1"));
}  //end if(checkIfViewable(181))
    if(checkIfViewable(139)) {
    out.println(displayIfViewable(139, "n23_1_7", "n23_1"));
}  //end if(checkIfViewable(139))

    if(checkIfViewable(140)) {
    out.println(displayIfViewable(140, "n23_1_9", "n23_1"));
}  //end if(checkIfViewable(140))
}  //end if(checkIfViewable(179))

    if (checkIfViewable(186)) {
    out.println(displayIfViewable(186, "n23_3", "n23"));
    if (checkIfViewable(187)) {
    out.println(displayIfViewable(187, "n23_3_1", "n23_3"));
}  //end if(checkIfViewable(187))
    
if(checkIfViewable(141)) {
    out.println(displayIfViewable(141, "n23_3_3", "n23_3"));
}  //end if(checkIfViewable(141))
}  //end if(checkIfViewable(186))

    if(checkIfViewable(288)) {
    out.println(displayIfViewable(288, "n23_5", "n23"));
    if(checkIfViewable(289)) {
    out.println(displayIfViewable(289, "n23_5_1", "n23_5"));
    if(checkIfViewable(134)) {
    out.println(displayIfViewable(134, "n23_5_1_1", "n23_5_1"));
}  //end if(checkIfViewable(134))
    
if(checkIfViewable(136)) {
    out.println(displayIfViewable(136, "n23_5_1_3", "n23_5_1"));
}  //end if(checkIfViewable(136))
}  //end if(checkIfViewable(289))
    
if(checkIfViewable(290)) {
    out.println(displayIfViewable(290, "n23_5_3", "n23_5"));
}  //end if(checkIfViewable(290))
    
if(checkIfViewable(135)) {
    out.println(displayIfViewable(135, "n23_5_5", "n23_5"));
}  //end if(checkIfViewable(135))
}  //end if(checkIfViewable(288))

    if(checkIfViewable(291)) {
    out.println(displayIfViewable(291, "n23_7", "n23"));
    if(checkIfViewable(292)) {
    out.println(displayIfViewable(292, "n23_7_1", "n23_7"));
}  //end if(checkIfViewable(292))
if(checkIfViewable(294)) {
    out.println(displayIfViewable(294, "n23_7_3", "n23_7"));
}  //end if(checkIfViewable(294))
if(checkIfViewable(293)) {
    // This is the deepest chain in the section: 293, 295 and 296 are nested three levels below
    // n23_7, and each is shown only if every page above it is viewable.
    out.println(displayIfViewable(293, "n23_7_5", "n23_7"));
    if(checkIfViewable(295)) {
    out.println(displayIfViewable(295, "n23_7_5_1", "n23_7_5"));
    if(checkIfViewable(296)) {
    out.println(displayIfViewable(296, "n23_7_5_1_1", "n23_7_5_1"));
}  //end if(checkIfViewable(296))
}  //end if(checkIfViewable(295))
}  //end if(checkIfViewable(293))
if(checkIfViewable(297)) {
    out.println(displayIfViewable(297, "n23_7_7", "n23_7"));
}  //end if(checkIfViewable(297))
}  //end if(checkIfViewable(291))

    if(checkIfViewable(298)) {
    out.println(displayIfViewable(298, "n23_9", "n23"));

    if(checkIfViewable(299)) {
    out.println(displayIfViewable(299, "n23_9_1", "n23_9"));
}  //end if(checkIfViewable(299))
if(checkIfViewable(301)) {
    out.println(displayIfViewable(301, "n23_9_3", "n23_9"));
}  //end if(checkIfViewable(301))
if(checkIfViewable(300)) {
    out.println(displayIfViewable(300, "n23_9_5", "n23_9"));
}  //end if(checkIfViewable(300))
}  //end if(checkIfViewable(298))

    if(checkIfViewable(321)) {
    out.println(displayIfViewable(321, "n23_11", "n23"));
    if(checkIfViewable(197)) {
    out.println(displayIfViewable(197, "n23_11_1", "n23_11"));
    if(checkIfViewable(198)) {
    out.println(displayIfViewable(198, "n23_11_1_1", "n23_11_1"));
}  //end if(checkIfViewable(198)) 
}  //end if(checkIfViewable(197))
if(checkIfViewable(322)) {
    out.println(displayIfViewable(322, "n23_11_3", "n23_11"));
}  //end if(checkIfViewable(322))
// The names do not need to be consecutive: n23_11_3 is followed by n23_11_7. Only uniqueness
// matters, because each name becomes a separate JavaScript variable.
if(checkIfViewable(323)) {
    out.println(displayIfViewable(323, "n23_11_7", "n23_11"));
}  //end if(checkIfViewable(323))
if(checkIfViewable(324)) {
    out.println(displayIfViewable(324, "n23_11_9", "n23_11"));
}  //end if(checkIfViewable(324))
if(checkIfViewable(325)) {
    out.println(displayIfViewable(325, "n23_11_11", "n23_11"));
}  //end if(checkIfViewable(325))
if(checkIfViewable(306)) {
    out.println(displayIfViewable(306, "n23_11_13", "n23_11"));
}  //end if(checkIfViewable(306))
if(checkIfViewable(307)) {
    out.println(displayIfViewable(307, "n23_11_15", "n23_11"));
}  //end if(checkIfViewable(307))
}  //end if(checkIfViewable(321))

if(checkIfViewable(354)) {
    out.println(displayIfViewable(354, "n23_13", "n23"));
    
    if (checkIfViewable(121)) {
    out.println(displayIfViewable(121, "n23_13_1", "n23_13"));
}  //end if(checkIfViewable(121))
    if (checkIfViewable(91)) {
    out.println(displayIfViewable(91, "n23_13_3", "n23_13"));
} //end if(checkIfViewable(91))
}  //end if(checkIfViewable(354))

    if(checkIfViewable(355)) {
    out.println(displayIfViewable(355, "n23_15", "n23"));
    if(checkIfViewable(79)) {
    out.println(displayIfViewable(79, "n23_15_1", "n23_15"));
}  //end if(checkIfViewable(79))
if(checkIfViewable(126)) {
    out.println(displayIfViewable(126, "n23_15_3", "n23_15"));
    if(checkIfViewable(311)) {
    out.println(displayIfViewable(311, "n23_15_3_1", "n23_15_3"));
}  //end if(checkIfViewable(311))
}  //end if(checkIfViewable(126))
if(checkIfViewable(80)) {
    out.println(displayIfViewable(80, "n23_15_5", "n23_15"));
}  //end if(checkIfViewable(80))
}  //end if(checkIfViewable(355))
if (checkIfViewable(188)) {
    out.println(displayIfViewable(188, "n23_17", "n23"));
}  //end if(checkIfViewable(188))
out.write("\n</script>\n");
// As in the other sections, the heading uses the root's link page twice and the page name of the
// section index.
out.print(ctx.getGUIContext().getLook().startParagraph(179, ctx.getPageName(2), 179, null, true));

      out.write("\n");
      out.write("<script>\n");
      out.write("document.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\n");
      out.write("document.write(displayNode(n23, \"\", true, true))\n");
      out.write("document.write(\"</table><P>\")\n");
      out.write("</script>\n");

    out.print(ctx.getGUIContext().getLook().endParagraph());

      out.write("\n");

    } // end if(checkIfViewableTop(2))
    
    if (checkIfViewableTop(3)) {
    out.println("<script>");

    // Section 3 links its root to page 240, which sits two levels down as n31_1_1 under page 237.
    out.println(displayIfViewableTop(3, 240, "n31", null));

    if(checkIfViewable(237)) {
    out.println(displayIfViewable(237, "n31_1", "n31"));
    if(checkIfViewable(240)) {
    out.println(displayIfViewable(240, "n31_1_1", "n31_1"));
    if(checkIfViewable(241)) {
    out.println(displayIfViewable(241, "n31_1_1_1", "n31_1_1"));
}  //end if(checkIfViewable(241)) 
if(checkIfViewable(238)) {
    out.println(displayIfViewable(238, "n31_1_1_3", "n31_1_1"));
}  //end if(checkIfViewable(238))
if(checkIfViewable(303)) {
    out.println(displayIfViewable(303, "n31_1_1_5", "n31_1_1"));
}  //end if(checkIfViewable(303))
if(checkIfViewable(304)) {
    out.println(displayIfViewable(304, "n31_1_1_7", "n31_1_1"));
}  //end if(checkIfViewable(304))
if(checkIfViewable(235)) {
    out.println(displayIfViewable(235, "n31_1_1_9", "n31_1_1"));
}  //end if(checkIfViewable(235))
}  //end if(checkIfViewable(240))
    
    if(checkIfViewable(239)) {
    out.println(displayIfViewable(239, "n31_1_3", "n31_1"));
}  //end if(checkIfViewable(239))
if(checkIfViewable(236)) {
    out.println(displayIfViewable(236, "n31_1_5", "n31_1"));
    if(checkIfViewable(242)) {
    out.println(displayIfViewable(242, "n31_1_5_1", "n31_1_5"));
}  //end if(checkIfViewable(242))
if(checkIfViewable(243)) {
    out.println(displayIfViewable(243, "n31_1_5_3", "n31_1_5"));
}  //end if(checkIfViewable(243))
if(checkIfViewable(244)) {
    out.println(displayIfViewable(244, "n31_1_5_5", "n31_1_5"));
}  //end if(checkIfViewable(244))
if(checkIfViewable(245)) {
    out.println(displayIfViewable(245, "n31_1_5_7", "n31_1_5"));
}  //end if(checkIfViewable(245))
if(checkIfViewable(247)) {
    out.println(displayIfViewable(247, "n31_1_5_9", "n31_1_5"));
}  //end if(checkIfViewable(247))
if(checkIfViewable(246)) {
    out.println(displayIfViewable(246, "n31_1_5_11", "n31_1_5"));
}  //end if(checkIfViewable(246))
}  //end if(checkIfViewable(236))
}  //end if(checkIfViewable(237))

    if(checkIfViewable(93)) {
    out.println(displayIfViewable(93, "n31_3", "n31"));
    if(checkIfViewable(94)) {
    out.println(displayIfViewable(94, "n31_3_1", "n31_3"));
}  //end if(checkIfViewable(94))

    if(checkIfViewable(98)) {
    out.println(displayIfViewable(98, "n31_3_3", "n31_3"));
    if(checkIfViewable(273)) {
    out.println(displayIfViewable(273, "n31_3_3_1", "n31_3_3"));
}  //end if(checkIfViewable(273))
    
if(checkIfViewable(99)) {
    out.println(displayIfViewable(99, "n31_3_3_3", "n31_3_3"));
}  //end if(checkIfViewable(99))
if(checkIfViewable(100)) {
    out.println(displayIfViewable(100, "n31_3_3_5", "n31_3_3"));
}  //end if(checkIfViewable(100))
if(checkIfViewable(102)) {
    out.println(displayIfViewable(102, "n31_3_3_7", "n31_3_3"));
}  //end if(checkIfViewable(102))
if(checkIfViewable(61)) {
    out.println(displayIfViewable(61, "n31_3_3_9", "n31_3_3"));
}  //end if(checkIfViewable(61))
if(checkIfViewable(60)) {
    out.println(displayIfViewable(60, "n31_3_3_11", "n31_3_3"));
}  //end if(checkIfViewable(60))
}  //end if(checkIfViewable(98)) 
    
if(checkIfViewable(275)) {
    out.println(displayIfViewable(275, "n31_3_5", "n31_3"));
}  //end if(checkIfViewable(275))
if(checkIfViewable(274)) {
    out.println(displayIfViewable(274, "n31_3_7", "n31_3"));
}  //end if(checkIfViewable(274))
if(checkIfViewable(356)) {
    out.println(displayIfViewable(356, "n31_3_9", "n31_3"));
    if(checkIfViewable(96)) {
    out.println(displayIfViewable(96, "n31_3_9_1", "n31_3_9"));
}  //end if(checkIfViewable(96)) 

    if(checkIfViewable(97)) {
    out.println(displayIfViewable(97, "n31_3_9_3", "n31_3_9"));    
}  //end if(checkIfViewable(97))
}  //end if(checkIfViewable(356))
}  //end if(checkIfViewable(93))
if(checkIfViewable(357)) {
    out.println(displayIfViewable(357, "n31_5", "n31"));
    if(checkIfViewable(348)) {
    out.println(displayIfViewable(348, "n31_5_1", "n31_5"));
}  //end if(checkIfViewable(348))
if(checkIfViewable(346)) {
    out.println(displayIfViewable(346, "n31_5_3", "n31_5"));
}  //end if(checkIfViewable(346))
}  //end if(checkIfViewable(357))

    if(checkIfViewable(345)) {
    out.println(displayIfViewable(345, "n31_7", "n31"));
    if(checkIfViewable(95)) {
    out.println(displayIfViewable(95, "n31_7_1", "n31_7"));
}  //end if(checkIfViewable(95))
if(checkIfViewable(201)) {
    out.println(displayIfViewable(201, "n31_7_3", "n31_7"));
}  //end if(checkIfViewable(201))
}  //end if(checkIfViewable(345))

    // Page 200 opens the largest subtree in this section. Its seven child branches under n31_9
    // each have their own nested checks.
    if(checkIfViewable(200)) {
    out.println(displayIfViewable(200, "n31_9", "n31"));
    if(checkIfViewable(209)) {
    out.println(displayIfViewable(209, "n31_9_1", "n31_9"));
    if(checkIfViewable(204)) {
    out.println(displayIfViewable(204, "n31_9_1_1", "n31_9_1"));
}  //end if(checkIfViewable(204))

    if(checkIfViewable(248)) {
    out.println(displayIfViewable(248, "n31_9_1_3", "n31_9_1"));
    if(checkIfViewable(249)) {
    out.println(displayIfViewable(249, "n31_9_1_3_1", "n31_9_1_3"));
}  //end if(checkIfViewable(249))

    
}  //end if(checkIfViewable(248))
}  //end if(checkIfViewable(209))

    if(checkIfViewable(205)) {
    out.println(displayIfViewable(205, "n31_9_3", "n31_9"));
    if(checkIfViewable(210)) {
    out.println(displayIfViewable(210, "n31_9_3_1", "n31_9_3"));
}  //end if(checkIfViewable(210))
if(checkIfViewable(211)) {
    out.println(displayIfViewable(211, "n31_9_3_3", "n31_9_3"));
}  //end if(checkIfViewable(211))
if(checkIfViewable(212)) {
    out.println(displayIfViewable(212, "n31_9_3_5", "n31_9_3"));
}  //end if(checkIfViewable(212))
if(checkIfViewable(218)) {
    out.println(displayIfViewable(218, "n31_9_3_7", "n31_9_3"));
}  //end if(checkIfViewable(218))
if(checkIfViewable(64)) {
    out.println(displayIfViewable(64, "n31_9_3_9", "n31_9_3"));
}  //end if(checkIfViewable(64))
if(checkIfViewable(217)) {
    out.println(displayIfViewable(217, "n31_9_3_11", "n31_9_3"));
}  //end if(checkIfViewable(217))
}  //end if(checkIfViewable(205))

    if(checkIfViewable(202)) {
    out.println(displayIfViewable(202, "n31_9_5", "n31_9"));
}  //end if(checkIfViewable(202))

    if(checkIfViewable(358)) {
    out.println(displayIfViewable(358, "n31_9_7", "n31_9"));
    if(checkIfViewable(216)) {
    out.println(displayIfViewable(216, "n31_9_7_1", "n31_9_7"));
}  //end if(checkIfViewable(216))
    
if(checkIfViewable(215)) {
    out.println(displayIfViewable(215, "n31_9_7_3", "n31_9_7"));
}  //end if(checkIfViewable(215))
if(checkIfViewable(213)) {
    out.println(displayIfViewable(213, "n31_9_7_5", "n31_9_7"));
}  //end if(checkIfViewable(213))
if(checkIfViewable(214)) {
    out.println(displayIfViewable(214, "n31_9_7_7", "n31_9_7"));
}  //end if(checkIfViewable(214))
    
}  //end if(checkIfViewable(358))

    if(checkIfViewable(359)) {
    out.println(displayIfViewable(359, "n31_9_9", "n31_9"));
    if(checkIfViewable(69)) {
    out.println(displayIfViewable(69, "n31_9_9_1", "n31_9_9"));
}  //end if(checkIfViewable(69))

    if(checkIfViewable(62)) {
    out.println(displayIfViewable(62, "n31_9_9_3", "n31_9_9"));
}  //end if(checkIfViewable(62))
    
if(checkIfViewable(70)) {
    out.println(displayIfViewable(70, "n31_9_9_5", "n31_9_9"));
}  //end if(checkIfViewable(70))
    
if(checkIfViewable(63)) {
    out.println(displayIfViewable(63, "n31_9_9_7", "n31_9_9"));
}  //end if(checkIfViewable(63))
}  //end if(checkIfViewable(359))

    if(checkIfViewable(360)) {
    out.println(displayIfViewable(360, "n31_9_11", "n31_9"));
    if(checkIfViewable(219)) {
    out.println(displayIfViewable(219, "n31_9_11_1", "n31_9_11"));
}  //end if(checkIfViewable(219))
if(checkIfViewable(220)) {
    out.println(displayIfViewable(220, "n31_9_11_3", "n31_9_11"));
}  //end if(checkIfViewable(220))
if(checkIfViewable(221)) {
    out.println(displayIfViewable(221, "n31_9_11_5", "n31_9_11"));
}  //end if(checkIfViewable(221))
}  //end if(checkIfViewable(360))
    if(checkIfViewable(314)) {
    out.println(displayIfViewable(314, "n31_9_13", "n31_9"));
    if(checkIfViewable(313)) {
    out.println(displayIfViewable(313, "n31_9_13_1", "n31_9_13"));
}  //end if(checkIfViewable(313))
}  //end if(checkIfViewable(314))

    // Page 86, the value of subMenu, appears here as n31_9_15, so the site map lists its own page
    // when that page is viewable.
    if(checkIfViewable(86)) {
    out.println(displayIfViewable(86, "n31_9_15", "n31_9"));
    // Pages 87 and 332 are also in the noAccess exception list at the top. That list affects only
    // the check for subMenu, not these checkIfViewable calls.
    if(checkIfViewable(87)) {
    out.println(displayIfViewable(87, "n31_9_15_1", "n31_9_15"));
}  //end if(checkIfViewable(87))
if(checkIfViewable(332)) {
    out.println(displayIfViewable(332, "n31_9_15_3", "n31_9_15"));
}  //end if(checkIfViewable(332))
    if(checkIfViewable(340)) {
    out.println(displayIfViewable(340, "n31_9_15_5", "n31_9_15"));
}  //end if(checkIfViewable(340))
    
if(checkIfViewable(337)) {
    out.println(displayIfViewable(337, "n31_9_15_7", "n31_9_15"));
}  //end if(checkIfViewable(337))
if(checkIfViewable(234)) {
    out.println(displayIfViewable(234, "n31_9_15_9", "n31_9_15"));
}  //end if(checkIfViewable(234))
    if(checkIfViewable(74)) {
    out.println(displayIfViewable(74, "n31_9_15_11", "n31_9_15"));
}  //end if(checkIfViewable(74))
}  //end if(checkIfViewable(86))
}  //end if(checkIfViewable(200))

if(checkIfViewable(263)) {
    
out.println(displayIfViewable(263, "n31_11", "n31"));
    if(checkIfViewable(262)) {
    out.println(displayIfViewable(262, "n31_11_1", "n31_11"));
    if(checkIfViewable(268)) {
    out.println(displayIfViewable(268, "n31_11_1_1", "n31_11_1"));
}  //end if(checkIfViewable(268))
}  //end if(checkIfViewable(262))

if(checkIfViewable(261)) {
    out.println(displayIfViewable(261, "n31_11_3", "n31_11"));
    if(checkIfViewable(270)) {
    out.println(displayIfViewable(270, "n31_11_3_1", "n31_11_3"));
}  //end if(checkIfViewable(270))
}  //end if(checkIfViewable(261))

if(checkIfViewable(264)) {
    out.println(displayIfViewable(264, "n31_11_5", "n31_11"));
    if(checkIfViewable(269)) {
    out.println(displayIfViewable(269, "n31_11_5_1", "n31_11_5"));
}  //end if(checkIfViewable(269))
}  //end if(checkIfViewable(264))
}  //end if(checkIfViewable(263))

if(checkIfViewable(361)) {
    out.println(displayIfViewable(361, "n31_13", "n31"));
    if(checkIfViewable(328)) {
    out.println(displayIfViewable(328, "n31_13_1", "n31_13"));
}  //end if(checkIfViewable(328))
if(checkIfViewable(327)) {
    out.println(displayIfViewable(327, "n31_13_3", "n31_13"));
}  //end if(checkIfViewable(327))
}  //end if(checkIfViewable(361))

if(checkIfViewable(277)) {
    out.println(displayIfViewable(277, "n31_15", "n31"));

    if(checkIfViewable(278)) {
    out.println(displayIfViewable(278, "n31_15_1", "n31_15"));

    if(checkIfViewable(282)) {
    out.println(displayIfViewable(282, "n31_15_1_1", "n31_15_1"));
}  //end if(checkIfViewable(282))
if(checkIfViewable(283)) {
    out.println(displayIfViewable(283, "n31_15_1_3", "n31_15_1"));
}  //end if(checkIfViewable(283))
if(checkIfViewable(284)) {
    out.println(displayIfViewable(284, "n31_15_1_5", "n31_15_1"));
}  //end if(checkIfViewable(284))
if(checkIfViewable(67)) {
    out.println(displayIfViewable(67, "n31_15_1_7", "n31_15_1"));
}  //end if(checkIfViewable(67))
if(checkIfViewable(285)) {
    out.println(displayIfViewable(285, "n31_15_1_9", "n31_15_1"));
}  //end if(checkIfViewable(285))
if(checkIfViewable(286)) {
    out.println(displayIfViewable(286, "n31_15_1_11", "n31_15_1"));
}  //end if(checkIfViewable(286))
if(checkIfViewable(281)) {
    out.println(displayIfViewable(281, "n31_15_1_13", "n31_15_1"));
}  //end if(checkIfViewable(281))
if(checkIfViewable(280)) {
    out.println(displayIfViewable(280, "n31_15_1_15", "n31_15_1"));
}  //end if(checkIfViewable(280))
}  //end if(checkIfViewable(278))

if(checkIfViewable(279)) {
    out.println(displayIfViewable(279, "n31_15_3", "n31_15"));
}  //end if(checkIfViewable(279))

if(checkIfViewable(287)) {
    out.println(displayIfViewable(287, "n31_15_5", "n31_15"));
}  //end if(checkIfViewable(287))
}  //end if(checkIfViewable(277))

out.write("\n</script>\n");
out.print(ctx.getGUIContext().getLook().startParagraph(240, ctx.getPageName(3), 240, null, true));

      out.write("\n");
      out.write("<script>\n");
      out.write("document.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\n");
      out.write("document.write(displayNode(n31, \"\", true, true))\n");
      out.write("document.write(\"</table><P>\")\n");
      out.write("</script>\n");

    out.print(ctx.getGUIContext().getLook().endParagraph());

      out.write("\n");

    } // end if(checkIfViewableTop(3))

    if (checkIfViewableTop(4)) {
    out.println("<script>");

    // Section 4 links its root to page 225 and also lists page 225 as n39_5.
    out.println(displayIfViewableTop(4, 225, "n39", null));
    if(checkIfViewable(267)) {
    out.println(displayIfViewable(267, "n39_1", "n39"));
}  //end if(checkIfViewable(267))
    if (checkIfViewable(224)) {
    out.println(displayIfViewable(224, "n39_3", "n39"));
    if (checkIfViewable(260)) {
    out.println(displayIfViewable(260, "n39_3_1", "n39_3"));
}  //end if(checkIfViewable(260))
}  //end if(checkIfViewable(224))
    
    if(checkIfViewable(225)) {
    out.println(displayIfViewable(225, "n39_5", "n39"));
    if(checkIfViewable(226)) {
    out.println(displayIfViewable(226, "n39_5_1", "n39_5"));
    if(checkIfViewable(227)) {
    out.println(displayIfViewable(227, "n39_5_1_1", "n39_5_1"));
}  //end if(checkIfViewable(227)) 
}  //end if(checkIfViewable(226)) 
    
if(checkIfViewable(228)) {
    out.println(displayIfViewable(228, "n39_5_3", "n39_5"));
}  //end if(checkIfViewable(228)) 
    
if(checkIfViewable(229)) {
    out.println(displayIfViewable(229, "n39_5_5", "n39_5"));
}  //end if(checkIfViewable(229)) 
if(checkIfViewable(101)) {
    out.println(displayIfViewable(101, "n39_5_7", "n39_5"));
}  //end if(checkIfViewable(101))
}  //end if(checkIfViewable(225)) 
if(checkIfViewable(232)) {
    out.println(displayIfViewable(232, "n39_7", "n39"));
}  //end if(checkIfViewable(232)) 
if(checkIfViewable(258)) {
    out.println(displayIfViewable(258, "n39_9", "n39"));
    if(checkIfViewable(259)) {
    out.println(displayIfViewable(259, "n39_9_1", "n39_9"));
}  //end if(checkIfViewable(259)) 
}  //end if(checkIfViewable(258))
if(checkIfViewable(206)) {
    out.println(displayIfViewable(206, "n39_11", "n39"));
}  //end if(checkIfViewable(206))
    // Page 372 is a direct child of n39 and has no children.
    if(checkIfViewable(372)) {
    out.println(displayIfViewable(372, "n39_13", "n39"));
 }   //end if(checkIfViewable(372))

if(checkIfViewable(54)) {
    out.println(displayIfViewable(54, "n39_15", "n39"));
}  //end if(checkIfViewable(54)) 
if(checkIfViewable(55)) {
    out.println(displayIfViewable(55, "n39_17", "n39"));
}  //end if(checkIfViewable(55)) 
if(checkIfViewable(56)) {
    out.println(displayIfViewable(56, "n39_19", "n39"));
}  //end if(checkIfViewable(56)) 
if(checkIfViewable(57)) {
    out.println(displayIfViewable(57, "n39_21", "n39"));
}  //end if(checkIfViewable(57)) 

if(checkIfViewable(223)) {
    out.println(displayIfViewable(223, "n39_23", "n39"));
}  //end if(checkIfViewable(223)) 

if(checkIfViewable(222)) {
    out.println(displayIfViewable(222, "n39_25", "n39"));
}  //end if(checkIfViewable(222)) 

if(checkIfViewable(338)) {
    out.println(displayIfViewable(338, "n39_27", "n39"));
}  //end if(checkIfViewable(338)) 
// The last node script ends here. If none of the five sections passed checkIfViewableTop, the body
// holds no trees.
out.write("\n</script>\n");
out.print(ctx.getGUIContext().getLook().startParagraph(225, ctx.getPageName(4), 225, null, true));

      out.write("\n");
      out.write("<script>\n");
      out.write("document.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\n");
      out.write("document.write(displayNode(n39, \"\", true, true))\n");
      out.write("document.write(\"</table><P>\")\n");
      out.write("</script>\n");

    out.print(ctx.getGUIContext().getLook().endParagraph());

      out.write("\n");

    } // end if(checkIfViewableTop(4))
      

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<!-- start footer -->\n");
      out.write("\n");

    } // end if(!ctx.isValid())

    // The body timing ends no matter which branch of the validity test ran.
    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" +
                                                          ctx.getPageURL(subMenu));
      
      out.write("\n\n<script>\n");
      out.write("if (null != initialTime)\n");
      out.write("{\n");
      // sPerformance starts with the client time since initialTime. The server time is appended to
      // it below.
      out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      out.write("}\n");

// Failures in the timer or the statistics update only print a stack trace, so the closing script
// and bottom row are still written.
try
{
    timer.stop();
    // The server time is printed into the client script as a JavaScript statement that appends to
    // sPerformance.
    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

    // static table update
    AustinPerformance.update(subMenu, timer.getDiff());
}
catch(Throwable anyEx)
{
    anyEx.printStackTrace();
}

      out.write("\n");
      out.write("// alert(sPerformance);\n");
      out.write("</script>\n\n");

    // The bottom row comes from the current look for this page and is written before the body
    // closes.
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
    catch (Throwable e) {
        // On the error path, the default response is a script that sends the top window to
        // Tools.getURL(71). The user's LOCALE setting from the security context goes into the
        // locale parameter.
        String locale_value = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String alterError = "<script language=\"JavaScript\">\n" +
        "top.document.location.href = \"" + Tools.getURL(71) + "?locale="+ locale_value+ "\"\n" +
        "</script>\n";
        try {
          // Only throwables that are not an AustinException are logged here, to the jsp.footer
          // logger.
          if ( ! (e instanceof AustinException) ) {
            Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), e);
          }
          // When exception_visible is "true" and the user is an Austin user, the redirect script
          // is replaced by the stack trace shown through UtilBean.showError.
          if ("true".equals(Configuration.getValue("exception_visible", ""))   && ctx.isAustin()) {
            CharArrayWriter ba = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(ba);
            e.printStackTrace(pw);
            alterError = UtilBean.showError(ba.toString());
            pw.close();
          }
        } catch(Throwable ex) {
          // failures while reporting the error are ignored
        } finally {
          // Runs even when logging or capturing the trace fails, so the redirect or the trace is
          // always written.
          out.println(alterError);
        }
     } finally {
     // The closing sequence for every path past the session check runs in order. It cleans up the
     // DB context, ends the "Page::" timing, starts a transaction, and dumps the perf log to get a
     // profile id. It then prints a profile link if one is requested and commits. Any failure
     // rolls back, and the final cleanUp runs either way.
     try {
      ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
      ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
      try {
        // The link appears only when the session holds PERF_POPUP. defined_ViewPage is set to true
        // at the top and never changed.
        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && defined_ViewPage) {
          // The dumped profile id is passed in the query string of the page from
          // Tools.getURL(227), which opens in a popup window.
          String href = Tools.getURL(227) + "?profile_id=" + profile_id;
          String control = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>"
              , "onClick=\"openTrigoPopupWin('" + href + "'); return false;\""
              , false
              , null);
          out.println(UtilBean.showResult("Profile info for " + profile_id + " ready at " + control));
        }
      } catch (Throwable ignore) {
          // A failure while building the link is logged, but it does not stop the commit below.
          Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), ignore);
      }

      ThreadResource.getResourceForCurrentThread().getDBContext().commit();

      } catch(Throwable m) {
          // The rollback undoes everything done since useTransaction, including the perf log dump,
          // when any step before commit throws.
          ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
          m.printStackTrace();
          Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), m);
       } finally {
         ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
       }
      // Pairs with the registerJSP call made before the access checks.
      FuzaoThread.unregisterThread();
    }
    // A forward stored in the GUI context during this request is followed after the commit. The
    // earlier invalid-session path returns before this point, so it never reaches this check.
    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
      StringBuffer strParams = new StringBuffer("");
      HashMap params = ctx.getGUIContext().getJSPForwardParams();
      // Joins the stored parameters into a query string, with ? before the first and & before the
      // rest, in HashMap iteration order. For example, {a=1, b=2} can give ?a=1&b=2 or ?b=2&a=1.
      if (null != params && params.size() > 0) {
        int tempCount = 0;
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
          Map.Entry entry = (Map.Entry) iter.next();
          String key = (String) entry.getKey();
          String val = (String) entry.getValue();
          if (tempCount == 0) {
            strParams.append("?" + key + "=" + val + "");
          } else {
            strParams.append("&" + key + "=" + val + "");
          }
          tempCount++;
        }
      }
      // The query part is encoded to UTF-8 bytes, and each byte is read back as one ISO-8859-1
      // character, so é becomes two characters. The base URL is not converted.
      String forwardURL = ctx.getGUIContext().getJSPForwardURL() +
                          new String(strParams.toString().getBytes("UTF-8"), "ISO8859-1");
      ctx.getGUIContext().setJSPForwardURL(null);
      out.clear(); // forwarding when out already has output = exception
      pageContext.forward(forwardURL);
      return;
    }

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Buffered output is discarded when the page has a buffer, and handlePageException then
      // reports the throwable.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!recycleTags.empty()) ((Tag) recycleTags.pop()).release();
      // The page context obtained from the factory is released on every exit, including the
      // returns after the early forwards.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
