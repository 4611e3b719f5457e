/*
 * Serves a popup page that lets the user pick an item by browsing a catalog, or hands the window
 * to a widget-supplied tool. A request first passes a security check: the security context is
 * rebuilt from request parameters when trigo_login is present, and the request is forwarded away
 * when that context is invalid or lacks view access to the page. Otherwise the performance log is
 * started, the HTML and JavaScript are written, and the log is closed and dumped through a
 * database transaction in a finally block. Afterwards any pending forward URL held in the GUI
 * context is followed, with its parameters appended.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.modules.common.LeftPane;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * Page servlet whose request handling all happens in _jspService; the static subMenu code is
 * passed to every page-specific context lookup.
 */
public class cat_browse_select_popup extends HttpJspBase {

    /**
     * Keys the page URL, page id and page-only flag lookups, and is compared against the fixed
     * exemption codes in the security check; with its value 145 it matches none of them.
     */
    static int subMenu = 145;

  /**
   * Has no body, but is still run once through the locked check at the start of _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Any Throwable escaping the page body goes to the outer catch, which discards buffered output
   * and passes it to handlePageException; the outer finally always releases the page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter _jspx_out = null;
      cat_browse_select_popup  jsp1 = this;
    Stack _jspx_tags = new Stack();

    try {

      // The flag is tested again inside the lock so a thread that waited there does not repeat the
      // initialisation after another thread has set it.
      if (!_jspx_inited) {
        synchronized(this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Session support is on and the buffer holds 8192 chars with autoflush, so the clear() calls
      // before each forward only succeed while output has not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                                                "", true,
                                                8192, true);

      javax.servlet.ServletContext application = pageContext.getServletContext();
      javax.servlet.ServletConfig config = pageContext.getServletConfig();
      javax.servlet.http.HttpSession session = pageContext.getSession();
      _jspx_out = pageContext.getOut();

      _jspx_out.write("\n\n\n\n\n\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n");


     // Overrides the ISO-8859-1 content type set above; this is allowed because nothing has been
     // committed to the client yet.
     response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

      _jspx_out.write("\n\n");
      _jspx_out.write("\n\n");


  // Binds this request to the current thread so that getCurrentContext returns a context built for
  // it.
  HTTPUtils.setRequestCtxToCurrent(request);
  AustinContext austinContext = AustinContext.getCurrentContext();

      _jspx_out.write("\n\n<html ");

// Bidi-region locales get dir="RTL" on the html tag; the same test is repeated for the second html
// tag below.
if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())){

      _jspx_out.write(" dir=\"RTL\" ");

}

      _jspx_out.write(">\n");

  // Enables the perf popup
  final boolean showPerfPopup = true;

  // Detect if we are coming from a popup window autologin
  // (in which case we will need to recreate the context from request params)
  String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
  // The trigo_login parameter is only checked for presence, since checkString falls back to null
  // when the parameter is absent.
  if (null != trigoLogin)
  {
      // If we receive trigo_login parameter, we are coming from a popup
      // that is relying on the autologin process => we have to re-init the securityContext
      // from request parameters instead of using the session
      austinContext.initializeContextFromRequest(request);
  }

  // This return happens before the inner try, so the perf log is never begun, ended or dumped, and
  // the pending-forward block at the end is never reached.
  if (!austinContext.getSecurityContext().isValid())
  {
      String forwardURL = null;
      // With subMenu at 145, a URL including the query string is stored only on the trigo_login
      // path; otherwise null is stored.
      if (subMenu == 307 || null != trigoLogin)
      {
          // keep the QueryString in case we're coming from an "autologin"
          // popup (there could be more query elements in the url)
          forwardURL = request.getRequestURI() + "?" + request.getQueryString();

      }

      austinContext.getGUIContext().setJSPForwardURL(forwardURL);

      _jspx_out.write("\n");
         // Buffered output is discarded so that the forward can still replace the response.
         _jspx_out.clear();
        pageContext.forward(Tools.getURL(271)+"");

      return;
  }

  // log detail about the UI page start
  try {
      // Paired with unregisterThread after the inner try's finally block.
      FuzaoThread.registerJSP( austinContext.getPageURL(subMenu) );

      // The log is reset before begin so that entries from earlier work on this thread stay out of
      // the dump made in the finally block.
      ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin(
          "Page::" + austinContext.getPageURL(subMenu));

      // The action id comes from the page id with "__view" appended; hasAccess is then overridden
      // for the open page names tested below.
      int actioNId  = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu)+ "__view");
      boolean hasAccess = austinContext.getSecurityContext().hasAccess(actioNId);

      // the enterprise page, panes and servers are open to everyone
      if (ObjectActionInfo.getObjectActionName(actioNId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
              || ObjectActionInfo.getObjectActionName(actioNId).endsWith("PANE__view")
              || ObjectActionInfo.getObjectActionName(actioNId).endsWith("SERVER__view")
              )
      {
         hasAccess = true;
      }

      // Worked case: subMenu is 145, which is not among the exempt codes, so securityCheck reduces
      // to !hasAccess.
      boolean securityCheck = subMenu != 87
              && subMenu != 272
              && !hasAccess
              && subMenu != 222
              && subMenu != 332
              && subMenu != 287
              && subMenu != 272;
      // True when the page is flagged for isAustin contexts only and the current context is not
      // one.
      boolean austinOnlySuccess = austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin() ;
      // indexOf(...) == 0 means the page id starts with "HELP_", so help pages are never rejected
      // here.
      if ((securityCheck || austinOnlySuccess)
          && austinContext.getPageId(subMenu).indexOf("HELP_") != 0
          )
      {
          // Unlike the earlier return, this one is inside the inner try, so the perf finally block
          // still runs, but the pending-forward block is skipped.
          austinContext.setValid(false);
          _jspx_out.clear();
          pageContext.forward(Tools.getURL(271) + "");
          return;
      }

      austinContext.getGUIContext().setCurrentSubMenu(subMenu);

      austinContext.getCompanyId();

      _jspx_out.write("\n\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
      _jspx_out.write("\n\n<script language=\"JavaScript\" src=\"/js/tools.js\"></script>\n<script language=\"JavaScript\" src=\"/js/util/Utils.js\"></script>\n<script language=\"JavaScript\" src=\"/js/gen/rpc/default.js\"></script>\n\n<script src=\"/js/includefiles/js/ccdTree_js_include.jsp\"></script>\n<script src=\"/js/includefiles/js/utils_js_include.jsp\" ></script>\n<script src=\"/js/includefiles/js/tools_js_include.jsp\" ></script>\n<script src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>\n<script src=\"/js/includefiles/js/catalogExplorerNode_jsp_include.jsp\"></script>\n<script src=\"/js/includefiles/js/HierarchyListView_js_include.jsp\"></script>\n\n<!--i18n_end -->\n\n");

      // Defaults to an empty string, so ctgName is never null when it reaches the title message or
      // escapeJavaScript.
      String ctgName = StringUtils.checkString(request.getParameter("ctgName"), "");

      _jspx_out.write("\n<html ");

      if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())){

      _jspx_out.write(" dir=\"RTL\" ");

      }

      // The title is chosen in the browser: the widget's own title, then a message chosen by its
      // toolName, and without a widget the item-picker message built from ctgName.
      _jspx_out.write(">\n<head>\n   <script>\n    var widget = window.dialogArguments.widget;\n    var title;\n\n    if (widget)\n    {\n        if (widget.title)\n        {\n            title = widget.title;\n        }\n        else\n        {\n            if (widget.toolName == \"CategorySelectionTool\")\n            {\n                title = \"");
      _jspx_out.print(austinContext.getJavaScriptMessage(ResourceList.CONTENT_INFO_CATEGORY_SELECTION_TOOL));
      _jspx_out.write("\";\n            }\n            else\n            {\n                title = \"Custom Tool\";\n            }\n        }\n    }\n    else\n    {\n        title = \"");
      _jspx_out.print(austinContext.getJavaScriptMessage(ResourceList.CONTENT_INFO_ITEM_PICKER,
              new Object[] {ctgName}));
      _jspx_out.write("\";\n    }\n    document.writeln(\"<title>\" + escapeForHtml(title) + \"</title>\");\n   </script>\n\n    ");
      // Writes whatever stylesheet markup the user's current look supplies.
      _jspx_out.print(austinContext.getGUIContext().getLook().getStyleSheet());
      _jspx_out.write("\n    <style>\n      #explorer\n      {\n          background-color: #ffffff;\n      }\n\n      body\n      {\n          margin: 5px;\n      }\n    </style>\n\n  </head>\n  <body>\n    <script language=\"JavaScript\" src=\"/js/tools.js\"></script>\n    <script language=\"JavaScript\" src=\"/js/util/Runtime.js\"></script>\n    <script src=\"/js/includefiles/js/XmlHttpExecutor_js_include.jsp\"></script>\n    <script language=\"JavaScript\" src=\"/js/util/XmlHttpExecutor.js\"></script>\n    <script language=\"JavaScript\" src=\"/js/modules/utils.js\"></script>\n    <script language=\"JavaScript\" src=\"/js/uicomponents/base.jsp\"></script>\n    <script language=\"JavaScript\" src=\"/js/ccdTree.js\"></script>\n    <script language=\"JavaScript\" src=\"/js/uicomponents/modules/Module.js\"></script>\n    <script language=\"JavaScript\" src=\"/js/uicomponents/modules/ColAreaExplorer.js\"></script>\n\n    ");
      // Adds the script includes registered for the catalog explorer and category tree explorer
      // modules, which the client code below relies on.
      StringUtils.writeScriptTags(_jspx_out,
              LeftPane.getScriptIncludesFor(LeftPaneModuleTypeEnum.CATALOGEXPLORER_ENUM));
      _jspx_out.write("\n    ");
      StringUtils.writeScriptTags(_jspx_out,
              LeftPane.getScriptIncludesFor(LeftPaneModuleTypeEnum.CATEGORYTREEEXPLORER_ENUM));
      // Without a widget, dialogArguments acts as the caller; selecting an item sends pk and
      // display to its onItemSelected and then closes the window.
      _jspx_out.write("\n\n    <script language=\"JavaScript\" src=\"/js/catalogExplorerNode.jsp\"></script>\n\n\n    <div id=\"explorer\">\n    </div>\n\n\n\n<script>\n    if (window.dialogArguments.widget)\n    {\n        var widget = window.dialogArguments.widget;\n        widget._configure(this);\n    }\n    else\n    {\n        var ctgExplorer;\n        var interface = window.dialogArguments;\n\n        function setCtg(ctgName)\n        {\n            if (!ctgExplorer || (ctgExplorer.ctgName != ctgName))\n            {\n                ctgExplorer = new CatalogExplorer(ctgName);\n                \n                var h =  function (explorer, ctgId, itmId, ctrId, verId, catId, pk,display) {interface.onItemSelected(pk,display); this.close();};\n                var handlers = new Object();\n                handlers[CatalogExplorer.ACTION_SELECT_ITEM.name] = h;\n                handlers[CatalogExplorer.ACTION_DESTROY.name] =  function () {window.close();};\n                handlers[CatalogExplorer.ACTION_SHOW_CTX_MENU.name] = function (ctgExplorer) {\n                    var menuItems = [new ToggleTreeViewMenuItem(ctgExplorer)];\n                    showMenu(menuItems);\n                };\n\n                ctgExplorer.setHandlers(handlers);\n                document.getElementById(\"explorer\").innerHTML = ctgExplorer.render();\n                ctgExplorer.refresh();\n            }\n        }\n        setCtg('");
      // ctgName is escaped so that a quote or a "</script>" sequence in the request parameter
      // cannot end the JavaScript string literal or the script block.
      _jspx_out.print(escapeJavaScript(ctgName));
      _jspx_out.write("');\n    }\n</script>\n</body>\n</html>\n\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n");
      _jspx_out.write("\n");

  } catch(Throwable t) {
      //must do this itself so there is no exceptions at all in the content
      String errorText = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      // The default error output is a script that moves the top window to the page for code 71,
      // passing the user's locale setting, which errorText holds and which falls back to "".
      String excpPart = 
              "<script language=\"JavaScript\">\n" +
              "top.document.location.href = \"" + Tools.getURL(71)+"?locale=" + errorText + "\"\n" +
              "</script>\n";

      try {
          // Exceptions that are not AustinExceptions are logged here; AustinExceptions are not
          // logged in this block.
          if (! (t instanceof AustinException))
          {
              Logger.getLogger("jsp.footer").error(
                      austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
                              new Object[] {"Not an AustinException"}), t);           
          }
          // A full stack trace replaces the redirect only when the exception_visible setting is
          // exactly "true" and the context is an isAustin one.
          if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin())
          {
              CharArrayWriter caw = new CharArrayWriter(1000);
              PrintWriter pw = new PrintWriter(caw);
              t.printStackTrace(pw);
              excpPart = UtilBean.showError(caw.toString());
              pw.close();
          }
      } catch(Throwable t2) {

      } finally {
         // Runs in finally, so either the redirect script or the stack trace is still printed even
         // if logging fails; failures in that block are swallowed by the empty catch.
         _jspx_out.println(excpPart);         
      }
  } finally {
    // Order matters: the DB context is cleaned up, the perf entry is closed, and then a new
    // transaction is opened because dump() writes to the database and returns the profile id.
    try {     
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

        ThreadResource.getResourceForCurrentThread().getPerfLog().
           end("Page::" + austinContext.getPageURL(subMenu));

        // We need to start a transaction to get a DBContext()
        ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
        // Dump the performance info into the DB
        int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
        try {
            // showPerfPopup is always true, so the session's PERF_POPUP attribute alone decides
            // whether the profile link is printed.
            if (austinContext.getSessionContext().getFromSession("PERF_POPUP") != null
                    && showPerfPopup) {
                // For example, a profile_id of 42 gives the URL for code 227 followed by
                // "?profile_id=42".
                String url = Tools.getURL(227)
                        + "?profile_id=" + profile_id;

                StringBuffer html = new StringBuffer();

                html.append(UtilBean.getSubmitButtonJS(
                                "<b><u> Page Profile </u></b>",
                                "onClick=\"openTrigoPopupWin('" + url
                                        + "'); return false;\"", false, null));

                String prevLocation = "Profile info for " + profile_id
                + " ready at " + html.toString();

                String resultsRs = UtilBean.showResult(prevLocation);
                _jspx_out.println(resultsRs);

            }
        } catch (Throwable t) {
            // A failure while showing the link is only logged; the commit below still runs.
            Logger.getLogger("jsp.footer").error(
                    austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                            new Object[] { "Could not display popup" }), t);
        }
        ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    } catch(Throwable t) {
        // The rollback undoes the dump if any step of this block failed, and the finally block
        // cleans up the DB context in both outcomes.
        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
        t.printStackTrace();
        Logger.getLogger("jsp.footer").error(
                austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                        new Object[] { "Performance: rollback" }), t);
    } finally {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    }

    // Runs only if the finally block above completes without an exception.
    FuzaoThread.unregisterThread();
  }

  // Follows a forward URL that other code set on the GUI context during this request; reached only
  // when neither forward return above was taken.
  if(austinContext != null && austinContext.getGUIContext() != null
      && austinContext.getGUIContext().isJSPForwardSet()){

      StringBuffer jspForwardParams = new StringBuffer("");
      HashMap params = austinContext.getGUIContext().getJSPForwardParams();

      if(params != null && params.size() > 0){

          // The first entry gets "?" and the rest get "&"; for example {a=1, b=2} becomes
          // "?a=1&b=2", with entries in HashMap iteration order.
          int i = 0 ;
          for( Iterator iitr = params.entrySet().iterator() ; iitr.hasNext();){
              Map.Entry e = (Map.Entry)iitr.next();
              String key = (String)e.getKey();
              String keyValue = (String) e.getValue();

              if (i == 0)
              {
                  jspForwardParams.append("?"+key+"="+keyValue + "");                
              }
              else
              {
                  jspForwardParams.append("&"+key+"="+keyValue + "");

              }
              i++;
          }

      }
      // The UTF-8 bytes are reread as ISO-8859-1 chars, one char per byte; for example "é" (bytes
      // C3 A9) becomes the two chars "Ã©".
      String userInput = new String(jspForwardParams.toString().getBytes("UTF-8"), "ISO8859-1");

      String nextPage = austinContext.getGUIContext().getJSPForwardURL() + userInput;
      // The URL is cleared before forwarding so a later request using this context does not
      // forward again.
      austinContext.getGUIContext().setJSPForwardURL(null);

      _jspx_out.clear();
      pageContext.forward(nextPage);

      return;
  }

      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n\n");
    } catch (Throwable t) {
        // Buffered output is discarded only when the writer exists and has a buffer, so the error
        // page starts from an empty response.
        if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
          _jspx_out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Nothing in this method pushes onto _jspx_tags, so this loop finds it empty and exits at
      // once.
      while(!_jspx_tags.empty())
        ((Tag)_jspx_tags.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  // Escapes a value for use inside a single-quoted JavaScript string within an HTML script block
  private static String escapeJavaScript(String value) {
      // A null input returns null; this page always passes a non-null ctgName.
      if (value == null) {
          return null;
      }
      StringBuilder escaped = new StringBuilder(value.length());
      for (char c : value.toCharArray()) {
          if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                  || c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029') {
              escaped.append(String.format("\\u%04x", (int) c));
          } else {
              escaped.append(c);
          }
      }
      return escaped.toString();
  }

  /**
   * Static, so one flag is shared by every instance of this page class.
   */
  private static boolean _jspx_inited = false;
}
