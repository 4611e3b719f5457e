/*
 * Serves the Analysis help page. It binds the request to the current application context and
 * forwards users without a valid security context to the URL from Tools.getURL(271). Otherwise it
 * checks view access and writes a fixed header and help text. An inner finally block ends, dumps
 * and optionally offers the page's performance log, and commits or rolls back the thread's
 * database context. Afterwards, any forward URL queued on the GUI context is rebuilt with its
 * parameters and followed. The outer catch passes any escaping throwable to the page context, and
 * the outer finally releases leftover tags and the page context.
 */
package help.analysis;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.help.HelpTools;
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
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class analysis_help extends HttpJspBase {

  /**
   * Key used for every context lookup (page URL, page id, austin-only flag, current submenu) and
   * compared against fixed values below; with 39 none of those comparisons match.
   */
  static int subMenu = 39;
  static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/analysis/analysis_help.jsp#1 $";
  static final String cvsTagName = "$Name$";

  public analysis_help( ) {
  }
  /**
   * Double-checked in _jspService under a lock on this instance, so _jspx_init runs before the
   * first request is served and not again.
   */
  private static boolean _jspx_inited = false;
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;

    // The outer finally pops and releases every Tag left on this stack, whether the page ends
    // normally, forwards or fails.
    Stack jspx_enableless_stack = new Stack();

    try {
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
      // Arguments are: no error page, session required, an 8192-character buffer and autoflush.
      // The buffer is what lets out.clear() before a forward discard output already written, as
      // long as it has not been flushed.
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
      out.write("\n\n");
      // Replaces the content type set above with the configured charset; this only takes effect
      // because nothing has been committed yet.
      response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
      out.write("\n\n");
      out.write("\n\n");

      // Must run before getCurrentContext so that the context returned reflects this request.
      HTTPUtils.setRequestCtxToCurrent(request);
      AustinContext _thisAustinContext = AustinContext.getCurrentContext();
      out.write("\n\n<html ");
      // For bidirectional locales the html element gets dir="RTL".
      if (LocaleUtils.isBidiRegion(_thisAustinContext.getLocaleContext().getLocale())) {
        out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

      boolean profiling_enabled = true;

      String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
      // When trigo_login is given, the context is initialised from the request before the security
      // check.
      if (null != trigo_login) {
        _thisAustinContext.initializeContextFromRequest(request);
      }

      // Unauthenticated path: the forward URL is stored and the request forwarded. The return
      // skips the inner try, so its perf-log and database finally block does not run here; only
      // the outer finally does.
      if (! _thisAustinContext.getSecurityContext().isValid()) {

        String thisRequestedUrl = null;

        // For this page (39) the URL is kept only when trigo_login was sent. For example,
        // /x?trigo_login=y stores "/x?trigo_login=y"; otherwise null is stored.
        if (subMenu == 307 || null != trigo_login) {
          thisRequestedUrl = request.getRequestURI() + "?" + request.getQueryString();
        }

        _thisAustinContext.getGUIContext().setJSPForwardURL(thisRequestedUrl);
        out.write("\n");
        // Drops the buffered html tag, since forward needs an uncommitted response.
        out.clear();
        pageContext.forward(Tools.getURL(271) + "");
        return;
      }

      try {
        String pageURL = _thisAustinContext.getPageURL(subMenu);
        // Paired with FuzaoThread.unregisterThread in the inner finally.
        FuzaoThread.registerJSP(pageURL);

        // The log is reset, then opened under "Page::" plus the page URL; the finally block
        // rebuilds the same id to close it.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        String pagePerfId = "Page::" + pageURL;
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin(pagePerfId);

        // Check if connected user can view the page
        int viewAccess = ObjectActionInfo.getObjectActionId(_thisAustinContext.getPageId(subMenu) + "__view");
        boolean valid = _thisAustinContext.getSecurityContext().hasAccess(viewAccess);

        // Actions named PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or SERVER__view,
        // grant access regardless of hasAccess.
        if (ObjectActionInfo.getObjectActionName(viewAccess).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) {
          valid = true;
        }

        if (ObjectActionInfo.getObjectActionName(viewAccess).endsWith("PANE__view")) {
          valid = true;
        }
        if (ObjectActionInfo.getObjectActionName(viewAccess).endsWith("SERVER__view")) {
          valid = true;
        }

        // Since 39 is not in the exempt list, this reduces to !valid here. It is then also set
        // when the page is austin-only and the user is not austin.
        boolean isNotValidPage = subMenu != 87 && subMenu != 272 && !valid && subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272;

        isNotValidPage |= _thisAustinContext.getPageAustinOnlyFlag(subMenu) && !_thisAustinContext.isAustin();

        // help pages stay reachable even without view access
        if ( isNotValidPage) {
          // indexOf(...) != 0 means the page id does not begin with HELP_.
          if (_thisAustinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
            _thisAustinContext.setValid(false);
          }
        }

        _thisAustinContext.getGUIContext().setCurrentSubMenu(subMenu);
        _thisAustinContext.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        // The inline script's search_text upper-cases the keyword and submits search_form, or
        // alerts when the text is null or empty.
        out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
        // Localised product version shown in the header bar.
        out.print(_thisAustinContext.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
        out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
        // Action URL of the keyword search form.
        out.print(HelpTools.getURL(7));
        out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
        out.write("\n");
        out.write("\n\n");
        out.write("\n");
        // Static help text describing the Analysis section.
        out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br><br>\nThe Analysis section allows to perform analytical operations on the data held in\nTrigo's central repository. Reports and analysis can be ran against both catalog\ndata and order data, and can also be generated from administration data such as\nuser actions.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n\n\n\n            <p>&nbsp;</p>\n");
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
        // Default error output is a script that sends the top window to Tools.getURL(71), passing
        // the user's locale setting or the empty default from checkString.
        String localeParam = StringUtils.checkString(_thisAustinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String showError = "<script language=\"JavaScript\">\n" +
        "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + localeParam + "\"\n" +
        "</script>\n";

        try {
          // AustinExceptions are not logged here; any other throwable is logged with its stack
          // trace.
          if (!(e instanceof AustinException))
            Logger.getLogger("jsp.footer").error(_thisAustinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {"Not an AustinException"}),e);

          // Only when the exception_visible setting is exactly "true" and the user is austin is
          // the redirect replaced by the rendered stack trace.
          if ("true".equals(Configuration.getValue("exception_visible", "")) && _thisAustinContext.isAustin()) {
            CharArrayWriter writer = new CharArrayWriter(1000);
            PrintWriter printwriter = new PrintWriter(writer);
            e.printStackTrace(printwriter);

            showError = UtilBean.showError(writer.toString());
            printwriter.close();
          }
        } catch (Throwable anyOtherException) {
          // nothing
        } finally {
          // Printed in finally, so the redirect or trace is written even if logging or trace
          // rendering fails.
          out.println(showError);
        }
      }
      finally {
        try {
          // Order: clean up, close the page's perf entry, switch to transactional use, dump the
          // log, then commit. Any failure rolls back, and cleanUp runs again in finally
          // regardless.
          ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
          ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + _thisAustinContext.getPageURL(subMenu));

          ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

          // The id returned by dump is the one the profile link below points to.
          int id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
          try {

            // The popup is offered only while the session holds PERF_POPUP. With id 42 the link
            // opens Tools.getURL(227) + "?profile_id=42".
            if (_thisAustinContext.getSessionContext().getFromSession("PERF_POPUP") != null && profiling_enabled) {

              String pageURL = Tools.getURL(227);
              pageURL = pageURL + "?profile_id=" + id;

              String onClickBtn = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('"+pageURL+"'); return false;\"",false, null);
              out.println(UtilBean.showResult("Profile info for " + id + " ready at " + onClickBtn));
            }
          }
          catch (Throwable e) {
            // Popup failures are logged here so they do not prevent the commit.
            Logger.getLogger("jsp.footer").error(_thisAustinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {"Could not display popup"}),e);
          }

          ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        }
        catch (Throwable t) {
          ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
          t.printStackTrace();
          Logger.getLogger("jsp.footer").error(_thisAustinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {"Performance: rollback"}),t);
        }
        finally {
          ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }

        // Runs after the database finally, closing the registration made at the start of the inner
        // try.
        FuzaoThread.unregisterThread();
      }

      // A forward queued on the GUI context while the page ran is followed here, after all
      // cleanup.
      if(null != _thisAustinContext && null != _thisAustinContext.getGUIContext() && _thisAustinContext.getGUIContext().isJSPForwardSet()) {
        StringBuffer sb = new StringBuffer("");
        HashMap params = _thisAustinContext.getGUIContext().getJSPForwardParams();
        // Parameters are joined without encoding, the first prefixed "?" and the rest "&". For
        // example, a=1 and b=2 give "?a=1&b=2", in HashMap iteration order.
        if(null != params && 0 < params.size()) {
          int ct = 0;
          Set set = params.entrySet();
          Iterator i = set.iterator();

          while(i.hasNext()){
            Map.Entry me = (Map.Entry)i.next();
            String key = (String)me.getKey();
            String value = (String)me.getValue();
            if(ct == 0) {
              sb.append("?"+key+"="+value+"");
            }
            else
              sb.append("&"+key+"="+value+"");
            ct++;
          }
        }

        // The query's UTF-8 bytes are reread as ISO-8859-1, so each byte becomes one char; a
        // two-byte character turns into two chars.
        String urls = _thisAustinContext.getGUIContext().getJSPForwardURL() + new String(sb.toString().getBytes("UTF-8"), "ISO8859-1");
        // Cleared before forwarding, so the same forward is not repeated on a later request.
        _thisAustinContext.getGUIContext().setJSPForwardURL(null);
        out.clear();
        pageContext.forward(urls);
        return;
      }

      out.write("\n");
      out.write("\n");
      out.write("\n");
    }catch (Throwable t) {
      // Buffered output is discarded before handlePageException, so partial page content is not
      // mixed with its output.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      // skip rest of page on exception
    }
    finally {
      while(!jspx_enableless_stack.empty())
        { ((Tag)jspx_enableless_stack.pop()).release(); }
      // The page context is released only if the factory was obtained; if getDefaultFactory was
      // never reached, nothing is released.
      if (_jspxFactory != null)
        {
          _jspxFactory.releasePageContext(pageContext);
        }
    }
  }
}
