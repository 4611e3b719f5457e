/*
 * A JSP page servlet that renders a static help page on how to modify an existing aggregation
 * feed. Each request is bound to the thread's AustinContext. Users without a valid security
 * context are forwarded to a login page. The page's view permission is checked, and then the
 * product-version header and help text are written. A cleanup block ends the performance log,
 * commits or rolls back the thread's DB context, and can print a profile link. The page then
 * honours any forward URL left in the GUI context. The static subMenu value picks the page URL,
 * page id and permission name that every lookup uses.
 */
package help;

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
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class console_syndication_help extends HttpJspBase
    {
    

  /**
   * Menu id passed to every page lookup (URL, page id, Austin-only flag, current sub-menu).
   * Because it is a non-final static, changing it changes the page identity for all requests. With
   * 37 none of the special ids tested below match, so authorisation depends only on the permission
   * check.
   */
  static int subMenu = 37;

  /**
   * One-time initialisation flag shared by all instances; the static block sets it to false and
   * _jspService sets it to true after calling _jspx_init.
   */
  private static boolean _jspx_inited;

    public console_syndication_help()
    {
    }

    /**
     * Has an empty body; _jspService calls it at most once per class load, under a lock on the
     * servlet instance.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    /**
     * Handles one request: it sets up the page context, checks login and access, and writes the
     * help HTML. It then cleans up thread resources, performs any pending forward, and finally
     * releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        Object page = null;
        Object config = null;
        Object exception = null;
        JspWriter out = null;
        console_syndication_help _jspx_page = this;
        Object app = null;

// Any Tag still on this stack is released in the outer finally block.
Stack _jspx_tagPool_austin_mytag = new Stack();

        try
        {
            // The unlocked test skips synchronisation once initialised; the second test inside the
            // lock stops two first requests from both running _jspx_init.
            if(_jspx_inited == false)
                synchronized(this)
                {
                    if(_jspx_inited == false)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: no error page URL, a session is required, an 8192-character output
            // buffer, and autoflush on. The buffer lets later out.clear() calls discard output
            // before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            app = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            out.write("\n\n\n\n\n\n\n");
            out.write("\n");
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
            // Replaces the ISO-8859-1 content type set before the page context existed with the
            // configured charset.
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");
            // Must run before getCurrentContext so that the context returned describes this
            // request.
            HTTPUtils.setRequestCtxToCurrent(request);
            AustinContext currentContext = AustinContext.getCurrentContext();
            out.write("\n\n<html ");
                // Right-to-left locales get dir="RTL" on the html element.
                if (LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale())) { 
                                                                 out.write(" dir=\"RTL\" ");
                } 
            out.write(">\n");

            // Never changed in this method; the profile link in the cleanup block is shown only
            // while it is non-zero.
            int showProfile = 1; // by default, showProfile is true
            String strTrigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
            // A trigo_login parameter makes the context initialise itself from the request before
            // validity is tested, so a login can be processed on this page.
            if (null != strTrigoLogin) {
                currentContext.initializeContextFromRequest(request);
            }
            // Not logged in: a return URL (current URI plus query string) is saved only for
            // sub-menu 307 or a trigo_login request, otherwise null is saved. Buffered output is
            // cleared and the request goes to page 271. The return skips the inner cleanup block
            // because that try has not started yet, but the outer finally still releases the page
            // context.
            if (!currentContext.getSecurityContext().isValid()) {
                String strQueryString = null;
                if (subMenu == 307 || null != strTrigoLogin) {
                    strQueryString = request.getRequestURI() + "?" + request.getQueryString();
                }
                currentContext.getGUIContext().setJSPForwardURL(strQueryString);
                out.write("\n");
                out.clear();
                pageContext.forward(Tools.getURL(271) + "");
                return;
            }

            try {
                // Registered here and unregistered at the end of the cleanup block.
                FuzaoThread.registerJSP(currentContext.getPageURL(subMenu));	// fuzao report
                // The log is reset before begin so that the dump in the cleanup block covers only
                // this page; end uses the same "Page::" label.
                ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
                ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + currentContext.getPageURL(subMenu));

                boolean bAuthorizedUser;
                boolean bAustinOnly;
                // The view permission is looked up by page id plus "__view".
                int nObjectActionId = ObjectActionInfo.getObjectActionId(currentContext.getPageId(subMenu) + "__view");
                boolean boolCanAccess = (currentContext.getSecurityContext()).hasAccess(nObjectActionId);
                // The enterprise page and any action named ...PANE__view or ...SERVER__view are
                // granted access regardless of the permission check.
                if (ObjectActionInfo.getObjectActionName(nObjectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
                    ObjectActionInfo.getObjectActionName(nObjectActionId).endsWith("PANE__view") || 
                    ObjectActionInfo.getObjectActionName(nObjectActionId).endsWith("SERVER__view"))
                {// Client portal tab object names always end with "__view"
                    boolCanAccess = true;
                }
                // The user is authorised when subMenu is one of 87, 272, 222, 332 or 287, or when
                // boolCanAccess is true. Example: subMenu 37 matches none, so bAuthorizedUser
                // equals boolCanAccess.
                bAuthorizedUser = !((subMenu != 87) && (subMenu != 272) && !boolCanAccess && (subMenu != 222) && (subMenu != 332) && (subMenu != 287) && (subMenu != 272));
                // The page is Austin-only blocked when its flag is set and the current user is not
                // Austin.
                bAustinOnly = currentContext.getPageAustinOnlyFlag(subMenu) && !currentContext.isAustin();
                // Denial only marks the context invalid. A page id starting with "HELP_" (indexOf
                // returns 0) stays valid, so help pages remain readable.
                if (!bAuthorizedUser || bAustinOnly) {
                    // deny access to unauthorized users, except on HELP pages
                    if (currentContext.getPageId(subMenu).indexOf("HELP_") != 0) {
                        currentContext.setValid(false);
                    }
                }
                currentContext.getGUIContext().setCurrentSubMenu(subMenu);

                currentContext.getCompanyId();
            
                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                // search_text upper-cases the keyword before submitting and alerts on empty input.
                // The search form that uses it sits inside an HTML comment below, so browsers do
                // not display it.
                out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
                // Localised product-version text shown as the header title.
                out.print(currentContext.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
                out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
                // Action URL for the commented-out search form.
                out.print(HelpTools.getURL(7));
                out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
                // Help body: the question and its answer.
                out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>How can I modify an existing aggregation feed?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nAny component of a feed can be modified by clicking on the appropriate part of the feed on the console.\nFeed components can also be modified using the Create/Edit section of the Aggregation Module.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
            }
            catch (Throwable e){
                // The user's locale setting is appended to the error-page URL (page 71). By
                // default the error output is a script that sends the top window there.
                String strErrorMsg = StringUtils.checkString(currentContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                String strAustinErrorMsg = "<script language=\"JavaScript\">\n" +
                "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + strErrorMsg + "\"\n" +
                "</script>\n";

                try{
                    // Only exceptions that are not AustinExceptions are logged here.
                    if(!(e instanceof AustinException))
                    {
                        Logger.getLogger("jsp.footer").error(currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), e);
                    }

                    // When configuration has exception_visible set to "true" and the user is
                    // Austin, the redirect script is replaced by the formatted stack trace.
                    if("true".equals(Configuration.getValue("exception_visible", ""))
                        && (currentContext.isAustin()))
                    {
                        CharArrayWriter cawebapp_commonError = new CharArrayWriter( 1000 );
                        PrintWriter pwtrigoFooter = new PrintWriter(cawebapp_commonError);
                        e.printStackTrace(pwtrigoFooter);
                        strAustinErrorMsg = UtilBean.showError(cawebapp_commonError.toString());
                        pwtrigoFooter.close();
                    }
                }
                catch(Throwable error)
                {
                    // ignore any exception thrown while reporting the error
                }
                finally
                {
                    // Runs even if logging or formatting failed, so the response always carries
                    // either the redirect script or the trace.
                    out.println(strAustinErrorMsg);
                }
            }
            finally{
                // ======================== VERY IMPORTANT TO CLEANUP ==========================
                try{
                    (ThreadResource.getResourceForCurrentThread()).getDBContext().cleanUp();   // cleanup anything left unclean in db
                    // Closes the timing opened with the same label before the page body.
                    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + currentContext.getPageURL(subMenu)
                                                );
                    (ThreadResource.getResourceForCurrentThread()).getDBContext().useTransaction();
                    // dump returns the id under which this page's performance profile was stored.
                    int profileID =  ThreadResource.getResourceForCurrentThread().getPerfLog().dump();   //dumps Performance once it is completed
                    try {
                        // The link appears only when the session holds PERF_POPUP. Example:
                        // profile id 42 gives page 227's URL plus "?profile_id=42" in a popup
                        // button.
                        if(currentContext.getSessionContext().getFromSession(
                            "PERF_POPUP") != null && showProfile != 0) {
                            String strProfileURL = Tools.getURL(227) +
                                        "?profile_id=" + profileID;
                            String openLink = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + strProfileURL + "'); " +
                                        "return false;\"", false, null);
                            out.println(UtilBean.showResult("Profile info for " + profileID  +
                                                " ready at " + openLink));
                        }
                    }catch(Throwable popupError) {
                        // A popup failure is logged but does not stop the commit that follows.
                        Logger.getLogger("jsp.footer").error(currentContext.getErrorMessage(ResourceList
                                .COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), popupError);
                    }
                    (ThreadResource.getResourceForCurrentThread()).getDBContext().commit();
                }catch(Throwable transactionError) {
                    (ThreadResource.getResourceForCurrentThread()).getDBContext().rollback();
                    // Any failure in cleanup, perf logging or commit rolls the DB context back;
                    // the finally then cleans it up again in every case.
                    transactionError.printStackTrace();
                    Logger.getLogger("jsp.footer").error(currentContext.getErrorMessage(ResourceList
                        .COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}),
                        transactionError);
                }finally {
                    (ThreadResource.getResourceForCurrentThread()).getDBContext().cleanUp();
                }
                // Pairs with registerJSP before the page body.
                FuzaoThread.unregisterThread();
            }

            // ===== the following section is needed for Java based forward
            if (null != currentContext && null != currentContext.getGUIContext() && currentContext.getGUIContext().isJSPForwardSet()) {
                // Builds a query string from the forward parameters: the first entry gets "?" and
                // the rest get "&". Example: {a=1, b=2} yields "?a=1&b=2" or "?b=2&a=1", since
                // HashMap order is not fixed.
                StringBuffer strBuf = new StringBuffer("");
                HashMap hMap = currentContext.getGUIContext().getJSPForwardParams();
                if (null != hMap && hMap.size() > 0) {
                    int i = 0;
                    Iterator it = hMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry)it.next();
                        String strKey = (String)entry.getKey();
                        String strValue = (String)entry.getValue();

                        if (i == 0) strBuf.append("?" + strKey + "=" + strValue + "");
                        else strBuf.append("&" + strKey + "=" + strValue + "");
                        i++;
                    }
                }

                // UTF-8 bytes are re-read as ISO-8859-1, so each non-ASCII character becomes one
                // char per byte (é becomes two chars).
                String strSession = new String(strBuf.toString().getBytes("UTF-8"), "ISO8859-1");
                String strForwardURL = currentContext.getGUIContext().getJSPForwardURL() + strSession;
                // Clearing the stored URL keeps a later request on this context from repeating the
                // forward.
                currentContext.getGUIContext().setJSPForwardURL(null);
                // Discards buffered page output so the forward target starts with an empty
                // response.
                out.clear();
                pageContext.forward(strForwardURL);
                return;
            }
            out.write("\n");
            out.write("\n");
            out.write("\n");
        }
        catch(Throwable t)
        {
            // Unbuffered output (size 0) cannot be cleared; otherwise partial page text is dropped
            // before the page exception is handled.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if(pageContext != null)
                pageContext.handlePageException(t);
        }
        finally{
            // Releases every Tag left in the pool, whether the page ended normally, by forward or
            // by error.
            while(!_jspx_tagPool_austin_mytag.empty())
                ((Tag)_jspx_tagPool_austin_mytag.pop()).release();
            // Returns the page context obtained from the factory; it is skipped if the failure
            // happened before the factory was fetched.
            if(_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

    static 
    {
        // Starts uninitialised so that the first request runs _jspx_init.
        _jspx_inited = false;
    }
}
