/*
 * Renders a static help page on categorizing items, wrapped in the request handling shared with
 * other pages: context setup, a login check, page access checks, performance logging and database
 * context cleanup. _jspService binds the request to the current AustinContext. If the security
 * context is invalid, it stores a return URL and forwards away. Otherwise it registers the thread,
 * starts the perf log, decides access from the page's object action and writes the markup. Errors
 * become a locale-aware redirect script or, for isAustin users with exception_visible set, a stack
 * trace. The finally block ends and dumps the perf log, commits or rolls back the database context
 * and unregisters the thread. Last, any pending JSP forward URL set on the GUI context is followed
 * with its saved parameters.
 */
package help.content;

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

/**
 * The servlet container calls _jspService once per request; the only state shared across requests
 * is the static fields below.
 */
public class categorize_content_help extends HttpJspBase{
    
    /**
     * The static page key used for the page URL, page ID, access lookups and the current sub-menu.
     * The shown code never reassigns it, so every comparison against 307, 87, 272 and the rest
     * sees 33 and evaluates to false.
     */
    static int subMenu = 33;
	static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/content/categorize_content_help.jsp#1 $";
	static final String cvsTagName = "$Name:  $";
  
    /**
     * Static, so it is set once per class. The first request runs _jspx_init and every later
     * request skips that block.
     */
    static private boolean _jspx_inited = false;

  /**
   * The body is empty, so initialization only records through _jspx_inited that it has run.
   */
  public final void _jspx_init() throws JspException 
  {
  }

  /**
   * Handles one request from start to end. It returns early by forwarding when the session is
   * invalid or a JSP forward URL was set while rendering; the outer finally still releases the
   * page context in those cases.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;

	// The outer finally pops and releases each Tag left on this stack.
	Stack _jspx_push_tag = new Stack();


    try {
      // Double-checked test: the flag is read without the lock first, then re-read inside
      // synchronized so concurrent first requests run _jspx_init only once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // A later call replaces this content type with the charset from Const.CHARSET_VALUE.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: no error page URL, a session is needed, an 8192-character buffer, autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      // The results of these three getters are discarded.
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

  // Sets the response charset from Const.CHARSET_VALUE, replacing the ISO-8859-1 set earlier.
  response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
  
      out.write("\n\n");
      out.write("\n\n");
  // Must run before getCurrentContext so the context returned reflects this request.
  HTTPUtils.setRequestCtxToCurrent(request);
  AustinContext austinContext = AustinContext.getCurrentContext();
  
      out.write("\n\n<html ");

	// Right-to-left locales get dir="RTL" on the html element, which mirrors the whole page
	// layout.
	if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) 
	{

      out.write(" dir=\"RTL\" ");

	}

      out.write(">\n");

    // Controls whether the performance profile popup link may be shown.
    boolean showPerfPopup = true;
    
    // Null stands for "no trigo_login parameter" in the checks below.
    String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"),null);


    if (trigo_login != null) {
      // A login request: try to re-initialize the context from it before the validity check.
      austinContext.initializeContextFromRequest(request);
    }

    // An invalid session is sent to the page from Tools.getURL(271) instead of this help page.
    if (!austinContext.getSecurityContext().isValid()) {
      String returnURL = null;

      // When logging in, come back to this page with ALL the request params.
      if (subMenu == 307 || trigo_login != null) {
        // Because subMenu is 33, only a trigo_login parameter makes returnURL non-null here;
        // otherwise null is stored as the forward URL.
        returnURL = request.getRequestURI() + "?" + request.getQueryString();
      }

      // Remember where to return to after the login page
      austinContext.getGUIContext().setJSPForwardURL(returnURL);

      
      out.write("\n");
 // Discards the markup buffered so far so the forwarded page starts with an empty response.
 out.clear(); 
      // use the forward method which will eliminate the params as this is a forward and not a redirect
      pageContext.forward(Tools.getURL(271) + ""); 
      // Skips rendering and the inner finally; the outer finally still releases the page context.
      return;
    }
    else{
      try {
    // Paired with FuzaoThread.unregisterThread in the inner finally, which runs even when
    // rendering throws.
    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
          // Attempt to start performance logging in for this request
          ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
          // The label "Page::" plus the page URL must match the one passed to end() in the finally
          // block.
          ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));
          
          // Pages covered by PAGE_OBJ_TRIGO_ENTERPRISE__view, PANE__view or SERVER__view are always accessible.
          int objectActionId = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view");
          boolean forwardedObjectAccess = false;
          
          forwardedObjectAccess = austinContext.getSecurityContext().hasAccess(objectActionId);
    
          // Action names matching these patterns grant access even when hasAccess returned false.
          if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
                  ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") ||
                  ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")) {
                      forwardedObjectAccess = true;
          }
            
          // True means the user lacks access. With subMenu at 33 every numeric test is false, so
          // this equals !forwardedObjectAccess; for example hasAccess false on a "PANE__view"
          // action still yields false here.
          boolean isForwarded = ! (
                      subMenu == 87  || 
                      subMenu == 272 || 
                      forwardedObjectAccess || 
                      subMenu == 222 || 
                      subMenu == 332 ||
                      subMenu == 287 ||
                      subMenu == 272) ;
            
          // Denied only when the page carries the isAustin-only flag and the current user is not
          // isAustin.
          boolean isAustinOnlyDenied = austinContext.getPageAustinOnlyFlag(subMenu) && ! austinContext.isAustin();
    
          // Deny pages without access and Austin-only pages for non-Austin users; help pages are exempt.
          if ( (isForwarded || isAustinOnlyDenied) && (austinContext.getPageId(subMenu)).indexOf("HELP_") != 0) {
              // Marks the context invalid; the rest of this request still renders.
              austinContext.setValid(false);
          }
          austinContext.getGUIContext().setCurrentSubMenu(subMenu);
          
          // The returned company ID is discarded.
          austinContext.getCompanyId();
          
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // Client script: isStringValid rejects null or empty text. search_text upper-cases the
      // keyword and submits the form, or alerts when the field is empty, and always returns false
      // so the link does not navigate.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\n");
      out.write("function isStringValid(sText) {\n");
      out.write("\tif (sText == null || sText == \"\")\n");
      out.write("        return false;\n");
      out.write("\n");
      out.write("    //    for (var i=0; i<sText.length; i++) {\n");
      out.write("    //        var c = sText.charAt(i);\n");
      out.write("    //        if (c == '')\n");
      out.write("    //            return false;\n");
      out.write("    //    }\n");
      out.write("    return true;\n");
      out.write("}\n");
      out.write("\n");
      out.write("function search_text() {\n");
      out.write("    var f = document.search_form;\n");
      out.write("    var text = f.input_text.value;\n");
      out.write("    if (isStringValid(text)) {\n");
      out.write("        f.input_text.value = text.toUpperCase();\n");
      out.write("        f.submit();\n");
      out.write("    }\n");
      out.write("    else {\n");
      out.write("        alert(\"Please provide a keyword to perform a search\");;\n");
      out.write("    }\n");
      out.write("    return false;\n");
      out.write("\n");
      out.write("}\n");
      out.write("</script>\n\n");
      out.write("      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n");
      out.write("        <tr>\n");
      out.write("          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n");
      out.write("            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n");
      out.write("              <tr>\n");
      out.write("\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n");
      out.write("                <td valign='middle' span class='title' width='100%' height='41'><b>");

// The title cell shows the localized product version message.
out.print(austinContext.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));

      out.write("</b><br></td>\n");
      out.write("                <td>\n");
      out.write("<!--\n");
      out.write("                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n");
      out.write("                  <tr>\n");
      out.write("                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n");
      out.write("                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n");
      out.write("                    <td valign='middle' width='10' nowrap>\n");
      out.write("                        <form name='search_form' method=post action='");
      // The search form posts to the help URL from HelpTools.getURL(7).
      out.print(HelpTools.getURL(7));
      out.write("'>\n");
      out.write("                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n");
      out.write("                    </td>\n");
      out.write("                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n");
      out.write("\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n");
      out.write("                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n");
      out.write("                  </tr>\n");
      out.write("                </table>\n");
      out.write("\n");
      out.write("-->\n");
      out.write("                </td>\n");
      out.write("              </tr>\n");
      out.write("            </table>\n");
      out.write("<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n");
      out.write("          </td>\n");
      out.write("        </tr>\n");
      out.write("      </table>\n");
      out.write("<br>\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      // Static help body. Its relative image and page links resolve against this page's directory
      // under /help.
      out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n    <p>&nbsp</p>\n<tr><td span class=\"subtitle\">\n<p>How can I categorize an item?</p>\n</td></tr>\n\n<tr><td span class=\"body\">\n<br>\nWithin Content Management, Trigo provides the user with the tools to not only enhance the content that is stored for each item,\nbut also provides tools to organize the way that items can be accessed and viewed.  Trigo achieves this by allowing the user\nto apply categorization schemes, known as category trees or taxonomies, to a catalog as a way to organize the items stored within it.\nFor more information on category trees, <a href='build_cat_tree_content.jsp'>click here</a>.\n<br><br>\n<b>Categorization</b> of an item can be done in two ways.<br>\nThey are:<br>\n<ul>\n<li>In Content Management:  <b>Move Item Function</b>\n<li>In Aggregation:  <b>Item to Category Map Feed</b>\n</ul>\n<br>\n</td></tr>\n\n<tr><td span class=\"subtitle\">\nMoving an Item to a Category\n</td></tr>\n\n<tr><td span class=\"body\">\nTrigo allows you to categorize an item on two different screens within Content Management.\nThe first screen that can be used is the item list screen, an example of which is displayed below.\nAs you can see along the bottom of the screen, you have the option to select which category tree you would like to categorize the item.\nOnce you select the correct tree, you then need to click on the \"Move Items in Tree\" button.\n<br><br>\n</td></tr>\n\n<tr><td>\n\n<img src='../images/content/Categorize1.gif' border='0' width='1024' height='488'>\n    <p>&nbsp;</p>\n</td></tr>\n\n<tr><td span class=\"body\">\nFrom here, a window pops up in which the user must select the category to which the item is to be moved.\nThat screen can be seen below.  Once the category has been selected, click on \"SAVE\" to commit the categorization of the item\nand close the pop up window.\n<br><br>\n</td></tr>\n\n<tr><td>\n<img src='../images/content/Categorize2.gif' border='0' width='768' height='536'>\n    <p>&nbsp;</p>\n</td></tr>\n\n<tr><td span class=\"body\">\nA user can also categorize an item from the item detail screen.  The screen below details the similar positioning and function\nof the button used to categorize item, \"Recategorize Within Tree.\"  This button is used in exactly the same way as\n\"Move Items in Tree\" was used in the item list screen.\n<br><br>\n\n</td></tr>\n\n<tr><td>\n<img src='../images/content/Categorize3.gif' border='0' width='603' height='482'>\n    <p>&nbsp;</p>\n</td></tr>\n\n<tr><td span class=\"subtitle\">\nItem to Category Map Feed\n</td></tr>\n\n<tr><td span class=\"body\">\n<br>\nThe alternative method of categorizing items is to use an item to category map feed.  The upload could simply be a list of\nProduct IDs (e.g. SKUs, Item Numbers) and its assignment within the category tree.  This is a feed type that can be setup and\nfetched like any other feed from the <a href='../aggregation/create_feed_aggregation_help.jsp'> aggregation console <a>.\n\n\n<br><br>\n\n\n</td></tr></table>\n");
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

        } //try
    
        catch (Throwable th) {
          // Stays empty if building the redirect fails, so println then writes only a line break.
          String errorPage =  "";
          {
            // On error, send the user to the error page in the user's locale.
            String localeId = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue
                (UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    
            // Script that sends the top-level window to the URL from Tools.getURL(71), passing the
            // user's locale ID, or an empty value when none is set.
            errorPage = "<script language=\"JavaScript\">"+"\n" +
            "top.document.location.href = \"" +
               Tools.getURL(71) + "?locale=" + localeId + "\"\n" +
            "</script>"+"\n" ;
          }
    
          try {
            // Report and log error (some errors do not come through AustinException for logging, so let us do it here.
            if ( !(th instanceof AustinException) ) {
                Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(
                    ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object [] {"Not an AustinException"} ), th);
            }
            // Show the stack trace only if exception_visible is set and this is an Austin user.
            if ( "true".equals(Configuration.getValue("exception_visible","")) && austinContext.isAustin() ) {
              CharArrayWriter cw = new CharArrayWriter(1000);
              PrintWriter cwriter = new PrintWriter(cw);
              // The trace goes into a 1000-character in-memory buffer that grows as needed, not to
              // any output stream.
              th.printStackTrace(cwriter);
              String msg = cw.toString();
              errorPage = UtilBean.showError(msg);
              cwriter.close();
            }
          }
          catch (Throwable th2) {
            // Ignore this, nothing to do about this.
          }
          finally {
            // In finally so the chosen error markup is written even if logging or trace capture
            // throws.
            out.println(errorPage);
          }
        }      //catch
          
        finally {

          // The order matters: clean up the database context, end the perf log, switch to
          // transactional connections, dump the profile, then commit. Any failure rolls everything
          // back.
          try {
             // cleanup DBContext attached to (carried by) thread whether we have to or not,
             // as it is a pool and if the thread returns to the pool with an open connection,
             // that connection is lost.

            // Reset DBContext data to clean it up.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    
            // Attempt to end performance logging (wrap up performance counters).
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));

            // Switch to the Transactional collection of DB connections for the commit instead of the normal, no-transactional one.
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            
            // Now that it is all ended, collect data and push (dump) the data to database.
            int perfLogId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
            
            // Popup failures are only logged, so they cannot prevent the commit that follows.
            try {
              // The popup appears only when the session holds PERF_POPUP; showPerfPopup is always
              // true in this page.
              if (austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && showPerfPopup) {
                // Have performance logging and want to give popup support for it? This is it!
    
                StringBuffer perfLogURL = new StringBuffer();
                perfLogURL.append(Tools.getURL(227));
                // For example, a dump returning 42 gives the profile URL from Tools.getURL(227)
                // followed by "?profile_id=42".
                perfLogURL.append("?profile_id=").append(perfLogId);
    
                out.println(UtilBean.showResult("Profile info for " + perfLogId + " ready at " +
                    UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", 
                    "onClick=\"openTrigoPopupWin('"+perfLogURL.toString()+"'); return false;\"",
                    false, null)));
              }
            }
            catch (Throwable th) {
              Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(
                ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object [] {"Could not display popup"}), th);
            }
    
            // Commit all the accumulated transactions (and profiling data save, if any)
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();

          } catch (Throwable th) {
            // now rollback all transactions and log the error
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            // After rollback the error goes to standard error and to the jsp.footer log.
            th.printStackTrace();
            Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(
                ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object [] {"Performance: rollback"}), th);
          } finally {
            // Runs after both commit and rollback so the pooled thread never keeps an open
            // connection.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
          }
    // Releases the registration made by FuzaoThread.registerJSP, whatever the outcome above.
    FuzaoThread.unregisterThread();
        } // finally
        // A forward URL set on the GUI context during rendering is followed only now, after the
        // database work has been committed or rolled back.
        if (null != austinContext) {
          if (null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {

              StringBuffer returnParams = new StringBuffer("");

              // if there are the params from the previous page then get them
              HashMap params = austinContext.getGUIContext().getJSPForwardParams();

              // The first entry starts the query with "?" and later ones use "&"; for example a=1
              // and b=2 give "?a=1&b=2", in HashMap iteration order.
              if (null != params && params.size() > 0) {
                  Set paramSet = params.entrySet();
                  int count = 0;

                  for (Map.Entry entry : (Set<Map.Entry>) paramSet) {
                      String myKey = (String) entry.getKey();
                      String myVal = (String) entry.getValue();

                      if (count == 0) {
                          returnParams.append("?" + myKey + "=" + myVal + "");
                      }
                      else {
                          returnParams.append("&" + myKey + "=" + myVal + "");
                      }
                      count++;
                  }

              }

              // now reset the url as it may be different
              String tempURL = austinContext.getGUIContext().getJSPForwardURL() + new String(returnParams.toString().getBytes("UTF-8"), "ISO8859-1");

              // Cleared so a later request on the same GUI context does not forward again.
              austinContext.getGUIContext().setJSPForwardURL(null);
              
 // Drops this page's buffered output so only the forwarded page's content is sent.
 out.clear(); 
            pageContext.forward(tempURL); 
            return;
          }
        } 

      }      
      
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
    } catch (Throwable t) {
        // Clears any partial output before the container's exception handling writes its response.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Tags are released and the page context is returned to the factory on every path, early
      // returns included.
      while (!_jspx_push_tag.empty()) {
	((Tag)_jspx_push_tag.pop()).release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
