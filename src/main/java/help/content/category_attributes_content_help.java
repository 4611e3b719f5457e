/*
 * Serves a static help page about category attributes and category-specific attributes, inside a
 * shared page prologue and epilogue. _jspService binds the request to the current AustinContext
 * and forwards requests whose security context is not valid. Otherwise it registers the thread,
 * starts a performance log and runs a page access check, then writes the header and help body. Its
 * finally block cleans up the thread's database context, ends and dumps the performance log,
 * commits or rolls back, and unregisters the thread. Only after that cleanup does it carry out any
 * pending GUI-context forward, appending that forward's stored parameters as a query string.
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
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * Servlet whose whole response is built in _jspService; the two constant strings below are never
 * read by the shown code.
 */
public class category_attributes_content_help extends HttpJspBase {

  /**
   * Submenu number that keys every per-page lookup here (page URL, page id, Austin-only flag,
   * current submenu) and is compared with the exempt ids and with 307.
   */
  static int subMenu = 32;
  static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/content/category_attributes_content_help.jsp#1 $";
  static final String cvsTagName = "$Name:  $";

  public category_attributes_content_help( ) {
  }

  /**
   * Set once _jspx_init has run; the flag is tested both outside and inside the lock so concurrent
   * first requests run the empty initializer once.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;


    try {
      // The second test inside the synchronized block stops a thread that waited on the lock from
      // initializing again after another thread already did.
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
      // Buffer is 8192 chars with auto-flush on, and the session flag is true so a session exists
      // for the page; out.clear() before each forward works only while this buffer is unflushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      // These three results are discarded.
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

      // Sets the content type again, now with the configured charset constant instead of the
      // ISO-8859-1 value set above.
      response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

      out.write("\n\n");
      out.write("\n\n");

  // The request must be bound to the current thread's context before getCurrentContext is read,
  // since all later locale, security and page lookups go through that context.
  HTTPUtils.setRequestCtxToCurrent(request);
  AustinContext context = AustinContext.getCurrentContext();
  
  out.write("\n\n<html ");
// Adds dir="RTL" to the html tag when the user's locale is in a bidirectional-text region.
if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {
	out.write(" dir=\"RTL\" ");
}
      out.write(">\n");

  // Must be nonzero for the page-profile link to be offered in the finally block; at 1 the link
  // depends only on the PERF_POPUP session attribute.
  int logForPage = 1;

  /*
   * here we parse the parameter in request to check sign_in request.
   */
  String signin = StringUtils.checkString(request.getParameter("trigo_login"), null);
  // A non-null trigo_login parameter makes the context reinitialize from the request before the
  // validity check below.
  if(null != signin) {
    context.initializeContextFromRequest(request);
  }

  // An invalid security context ends the page here, before the thread is registered, so the inner
  // finally does not run; only the outer finally releases the page context.
  if (!context.getSecurityContext().isValid()) {
    String forwardURL = null;
    // With subMenu at 32 the 307 test fails, so a return URL (URI plus query string) is kept only
    // when trigo_login was present; otherwise null is stored.
    if ((307 == subMenu) || (null != signin))
     forwardURL = request.getRequestURI() + "?" + request.getQueryString();

    context.getGUIContext().setJSPForwardURL(forwardURL);
    out.write("\n");
    // Discards everything buffered so far so the forward can replace the response.
    out.clear();
    pageContext.forward(Tools.getURL(271) + "");
    return;
  }
  
  

  try {

    // Paired with FuzaoThread.unregisterThread in the finally block below, which runs however the
    // page body ends.
    FuzaoThread.registerJSP(context.getPageURL(subMenu));

    // Resets the thread's performance log so the page timing starts clean; the matching end call
    // in the finally block uses the same "Page::" label.
    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+context.getPageURL(subMenu));

    // security check
    int obj = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu)+"__view");


    // Access is checked against the action id for the page id plus "__view"; the name checks below
    // can still force it to true.
    boolean bAccess = context.getSecurityContext().hasAccess(obj);


   // enterprise, pane and server pages are always accessible
   if(ObjectActionInfo.getObjectActionName(obj).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
      ObjectActionInfo.getObjectActionName(obj).endsWith("PANE__view") ||
      ObjectActionInfo.getObjectActionName(obj).endsWith("SERVER__view"))
       bAccess=true;

    // pages listed here are exempt from the access check
    boolean bInvalidPage = 
        !(subMenu == 87) &&
        !(subMenu == 272) &&
        !bAccess &&
        !(subMenu == 222) &&
        !(subMenu == 332) &&
        !(subMenu == 287) &&
        !(subMenu == 272);

    // Set only for Austin-only pages viewed outside Austin, independent of the access result.
    boolean bIsInvalidPage = false;

    // Note that austin only pages should be validated even when the bInvalidPage is true
    boolean bAustinOnlyPage = context.getPageAustinOnlyFlag(subMenu);
    if((bAustinOnlyPage == true && !context.isAustin())) {       
        bIsInvalidPage = true;        
    }

    // With subMenu 32 none of the exempt ids match, so bInvalidPage is just !bAccess; the context
    // is marked invalid only if the page id does not start with "HELP_", since indexOf(...) != 0
    // rejects that prefix.
    if ((bInvalidPage || bIsInvalidPage) && (context.getPageId(subMenu).indexOf("HELP_") != 0)){
      context.setValid(false);
    }


    (context.getGUIContext()).setCurrentSubMenu(subMenu);
    context.getCompanyId();

    
    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    // Writes the search script and the page header table; the header title is the localized
    // product-version message printed next.
    out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      out.print(context.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      out.print(HelpTools.getURL(7));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      // Static help body: title, two explanatory sections, and two 783x408 screenshots referenced
      // relative to this page's path.
      out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>Category Attributes</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nThe <b>\"details\"</b> icon next to a category's name, when browsing the tree, is a users link to modifying that category's\nattributes and category-specific attributes.\n<br>\n<br>\n<b>Category attributes</b><br>\nAllow the user to create attributes for a category within the category tree itself. If, for example, all items within a\ncategory are a particular type of product, such as computer printers, and are made by a particular manufacturer, such as\nJoe's printers, then the user could build a category specification that would include the attributes \"Brand\" and \"Product.\"\nThe user could also build in an image attribute that would allow an image to be associated with the category name. Using\nattributes such as these will enrich the content stored within product catalogs. These become most useful when the catalog is\nexported for distribution/syndication.\n<br>\n<br>\nThe circled portion of the figure below highlights where the category attributes are stored and maintained.\n<br>\n<br>\n    </td>\n  </tr>\n  <tr>\n    <td>\n      <img src='../images/content/Cat_Tree_Build4.gif' border='0' width='783' height='408'>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n<b>Category-specific attributes</b><br>\nThey can also add to the richness of your catalog content. These types of attributes allow the user to uniquely describe items\nwithin a selected category.  If, for example, a category tree had a category named \"Pens,\" and the pens found within that\ncategory are a variety of different colors, the user could create a category-specific attribute named \"Color\" to make it\npossible give each item found only in that category color as an attribute. By adding the attribute as a category-specific attribute,\nthe user avoids having to assign a color to every item in the catalog, regardless of its categorization, since the item <b>inherits</b>\nthe category-specific attribute.\n<br>\n<br>\nThe figure below highlights the area where the addition and modification of category-specific attributes takes place on the category\ndetail screen.\n<br>\n<br>\n    </td>\n  </tr>\n  <tr>\n    <td>\n      <img src='../images/content/Cat_Tree_Build5.gif' border='0' width='783' height='408'>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\nThe category spec list may be used to sort through category specs that a user creates, which is where the category-specific attributes\nare defined. So a cattegory spec, assigned to a category becomes the category-specific attribute set for that particular category.\n<br>\n<br>\nCategory specifications and category-specific attributes add to the richness of the content that will eventually be syndicated\nto different marketplaces and eProcurement applications.\n    </td>\n  </tr>\n</table>\n\n");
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

    } catch (Throwable t) {
            // Falls back to an empty locale when the user setting is null, so the redirect URL
            // below still gets a locale parameter.
            String sLocale = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
            // Default error output is a script that sends the top window to the error page with
            // the user's locale.
            String logErr = "<script language=\"JavaScript\">\n"+ "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + sLocale +"\"\n"+
                        "</script>\n";

            try {
                // AustinException instances are not logged here; any other Throwable is logged
                // with its stack trace.
                if( !(t instanceof AustinException) ){
                    Logger.getLogger("jsp.footer").error( context.getErrorMessage(
                          ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                          new Object[] {"Not an AustinException" }), t);
                }
               // Only when exception_visible is exactly "true" and the context is Austin is the
               // redirect replaced by the rendered stack trace.
               if( ("true".equals(Configuration.getValue("exception_visible", ""))) && context.isAustin() ) {
                CharArrayWriter cw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(cw);
                t.printStackTrace(pw);
                logErr = UtilBean.showError(cw.toString());
                pw.close();
                }

            } catch (Throwable tt) {

            } finally {
                 // Runs even if logging or trace rendering failed, so some error output is always
                 // written.
                 out.println(logErr);
            }
    } finally {
        try{
              // Cleans up the database context before the timing ends, and useTransaction after it
              // starts the transaction that the commit or rollback below closes.
              ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
              ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+context.getPageURL(subMenu));
              ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
              // dump returns the profile id used in the popup link below.
              int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
              try {
                // A failure building the profile link is logged and swallowed so the commit below
                // still runs.
                if( (context.getSessionContext().getFromSession("PERF_POPUP") != null) && (logForPage != 0) ) {

                    String url = Tools.getURL(227) + "?profile_id=" + profileId;
                    String sTrigger = "<b><u> Page Profile </u></b>";
                    String sAction = "onClick=\"openTrigoPopupWin('"+url+"'); return false;\"";
                    sTrigger = UtilBean.getSubmitButtonJS(sTrigger,sAction,false,null);
                    out.println(UtilBean.showResult("Profile info for "+profileId+" ready at "+sTrigger));
                }
              } catch (Throwable t) {
                    Logger.getLogger("jsp.footer").error( context.getErrorMessage(
                          ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                          new Object[] {"Could not display popup" }), t);
              }
              // Commit happens only if every step above succeeded; any Throwable leads to the
              // rollback instead.
              ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        } catch (Throwable t) {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
        	t.printStackTrace();
            Logger.getLogger("jsp.footer").error( context.getErrorMessage(
                  ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                  new Object[] { "Performance: rollback" }), t);
        } finally {
            // Runs after commit or rollback alike, leaving the database context cleaned up for the
            // thread.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }
        // Outside the inner try, so the thread is unregistered even when commit or rollback fails.
        FuzaoThread.unregisterThread();
    }

    // Checked after the finally block, so a forward requested during the page body happens only
    // once cleanup and commit have finished.
    if (null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet()){
        StringBuffer params = new StringBuffer("");
        // Append parameters at the end of the forward URL
        HashMap jspParamList = context.getGUIContext().getJSPForwardParams();
        if (null != jspParamList && jspParamList.size() > 0){
            // cnt picks the separator: the first entry gets "?", every later one "&", so {a=1,
            // b=2} becomes "?a=1&b=2", in HashMap iteration order.
            int cnt = 0;
            Iterator iter = jspParamList.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry entry = (Map.Entry) iter.next();
                String paramKey = (String) entry.getKey();
                String paramValue = (String) entry.getValue();

                if (cnt == 0){
                    params.append("?"+paramKey+"="+paramValue+"");
                 }else {
                    params.append("&"+paramKey+"="+paramValue+"");
                 }
                cnt ++;
            }

        }
        // Re-read the UTF-8 bytes of the parameters as ISO8859-1
        String toURL = context.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"),"ISO8859-1");
        // toURL above maps each UTF-8 byte to one char, so a value "é" travels as "Ã©"; the stored
        // forward URL is reset to null before forwarding.
        context.getGUIContext().setJSPForwardURL(null);
        // clear throws IOException if the buffer was already flushed, which the outer catch hands
        // to handlePageException.
        out.clear();
        pageContext.forward(toURL);
        return;
    }

      out.write("\n");
      out.write("\n");
      out.write("\n");

    } catch( Throwable t) {
       // clearBuffer, unlike clear, does not throw when output was already flushed, so partial
       // output is dropped before error handling.
       if (out != null && out.getBufferSize() != 0)
         out.clearBuffer();
       // pageContext is null only if the failure happened before getPageContext returned; then the
       // Throwable is swallowed.
       if (pageContext != null) pageContext.handlePageException(t);
    } finally {
       // Always returns the page context to the factory, including after the early returns for
       // forwards.
       if( _jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
