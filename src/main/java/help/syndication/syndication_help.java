/*
 * Serves an HTML help page about syndication, running each request through context setup, a login
 * check, a page access check, the page body and then cleanup. If the security context is invalid,
 * it forwards to the URL from Tools.getURL(271) and returns before any page work starts. Otherwise
 * the body is written inside a try whose finally always cleans up the thread's DB context, closes
 * the perf log and commits or rolls back. After that, if the GUI context holds a forward URL, it
 * builds a query string from the stored parameters and forwards there. Any throwable that escapes
 * goes to handlePageException, and the page context is always released at the end.
 */
package help.syndication;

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

public class syndication_help extends HttpJspBase {

    /**
     * Key for the page-level lookups (getPageURL, getPageId, getPageAustinOnlyFlag,
     * setCurrentSubMenu) and for the numeric checks below. Since 37 matches none of the exempt ids
     * (87, 222, 272, 287, 332) and is not 307, access depends only on hasAccess and the
     * action-name rules. The field is static and not final, so a change would affect every
     * request.
     */
    static int subMenu = 37;
    static final String cvsHeader =
        "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/syndication/syndication_help.jsp#1 $";
    static final String cvsTagName = "$Name$";

    /**
     * Set once, after _jspx_init has run. It is checked both outside and inside the synchronized
     * block, so only one thread runs the init.
     */
    private static boolean _jspx_inited = false;


    /**
     * Has no body, so the one-time init step does nothing beyond setting the flag.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {}

    /**
     * Handles one request. The outer try/finally releases the page context on every path,
     * including the early returns taken for the login forward and the final forward.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Object page = this;
        Stack _jspx_writerStack = new Stack();

        try {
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
            // The arguments give an empty error page URL, a session, an 8192-character buffer and
            // autoflush. Output stays buffered until that size is reached, which lets the later
            // out.clear() calls drop what was written before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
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

            // Replaces the ISO-8859-1 content type set before the page context existed with the
            // charset from Const.
            response.setContentType("text/html; charset=" + com.ibm.ccd.common.util.Const.CHARSET_VALUE);
            out.write("\n\n");
            out.write("\n\n");

            // begin initialization of context
            HTTPUtils.setRequestCtxToCurrent(request);
            // Must follow setRequestCtxToCurrent, because the current context is taken from what
            // that call stores for this request.
            AustinContext austinCtx = AustinContext.getCurrentContext();
            // end initialization of context

            out.write("\n\n<html ");

            // The html tag gets dir="RTL" when the context locale is in a bidi region, so those
            // pages lay out right to left.
            if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale()))
                out.write(" dir=\"RTL\" ");

            out.write(">\n");

            // Never changes, so whether the profile link appears later depends only on the
            // PERF_POPUP session entry.
            boolean perfEnabled = true;

            // begin security

            // re-initialize the context when an enterprise login is requested
            String enterpriseLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);

            // When the trigo_login parameter yields a value, the context is rebuilt from this
            // request before its security state is checked.
            if (null != enterpriseLogin) {
                austinCtx.initializeContextFromRequest(request);
            }

            // end context re-initialization

            if (!austinCtx.getSecurityContext().isValid()) {
                // The return URL is kept only for page 307 or an enterprise login. For example,
                // /p.jsp?trigo_login=x stores "/p.jsp?trigo_login=x". In every other case null is
                // stored, which replaces any earlier forward URL.
                String originalURL = null;
                if (subMenu == 307 || null != enterpriseLogin) {
                    originalURL = request.getRequestURI() + "?" + request.getQueryString();
                }

                austinCtx.getGUIContext().setJSPForwardURL(originalURL);

                out.write("\n");
                // Discards the buffered HTML opening so the forward target starts from an empty
                // response.
                out.clear();
                
                pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271) + "");
                // Leaves before the inner try, so no thread registration, perf logging or DB
                // commit happens for a login redirect.
                return;
            }
            // end security

            // prepare to execute

            try {
                // Paired with unregisterThread after the cleanup block. The perf log is reset and
                // then begun under the label "Page::" plus the page URL, and the finally ends it
                // under the same label.
                FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));
                ThreadResource.getResourceForCurrentThread().getPerfLog().reset();

                ThreadResource.getResourceForCurrentThread().getPerfLog().begin(
                    "Page::" + austinCtx.getPageURL(subMenu));

                // begin access control check

                // if user doesn't have page access
                boolean userHasPageAccess = (austinCtx.getSecurityContext().hasAccess(
                    ObjectActionInfo.getObjectActionId((austinCtx.getPageId(subMenu)) + "__view")));
                // Page access is granted regardless of hasAccess when the page's view action name
                // equals PAGE_OBJ_TRIGO_ENTERPRISE__view or ends with PANE__view or SERVER__view.
                if (ObjectActionInfo.getObjectActionName(
                    ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu) + "__view")).equals(
                    "PAGE_OBJ_TRIGO_ENTERPRISE__view")
                    || ObjectActionInfo.getObjectActionName(
                        ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu) + "__view")).endsWith(
                        "PANE__view")
                    || ObjectActionInfo.getObjectActionName(
                        ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu) + "__view")).endsWith(
                        "SERVER__view")) {
                    // The next check forces access on only for the listed exempt ids, and
                    // otherwise keeps the result above. A separate flag then denies access when
                    // the page is austin-only and the user is not austin.
                    userHasPageAccess = true;
                }

                // some pages are always accessible, even without page access rights
                if (subMenu != 87
                    && subMenu != 272
                    && !userHasPageAccess
                    && subMenu != 222
                    && subMenu != 332
                    && subMenu != 287
                    && subMenu != 272)
                    userHasPageAccess = false;
                else
                    userHasPageAccess = true;

                // austin-only pages are accessible only to austin users
                boolean pageNotAustinOnly =
                    (!(austinCtx.getPageAustinOnlyFlag(subMenu) && !austinCtx.isAustin()) ? true : false);

                // if user doesnt have page access or page is austin only
                if (!userHasPageAccess || !pageNotAustinOnly) {
                    // check if page is designated as a global page (help)
                    boolean globalPageAccess = ((austinCtx.getPageId(subMenu)).indexOf("HELP_") == 0);
                    // if NOT a help page
                    if (!globalPageAccess) {
                        // Applied only when access is denied and the page id does not begin with
                        // "HELP_". This does not return, so the body below is still written on
                        // this request.
                        austinCtx.setValid(false);
                    }
                }

                // set for use in jsp methods
                austinCtx.getGUIContext().setCurrentSubMenu(subMenu);

                austinCtx.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                // Writes the header table. Its bold title is the localized product-version message
                // printed next.
                out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
                out.print(austinCtx.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
                out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
                // Becomes the action of the search form inside the header markup.
                out.print(HelpTools.getURL(7));
                out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
                out.write("\n");
                out.write("\n\n");
                out.write("\n");
                // Static body text; it contains no request data.
                out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br><br>\nSyndication is the method that a supplier uses to distribute their product catalog to\ncustomers. Trigo allows the supplier to connect to multiple marketplaces with multiple\ncatalogs using a single repository of data within Trigo.\n<br>\n<br>\nThe syndication module is composed of 3 different components:\n<br>\n<br>\n<b>Console</b><br>\nThe console in the Syndication module, similar to its role in the Aggregation module,\nprovides a general view of all previously created syndications and allows viewing of\nseveral of the steps.  The console also permits the user to add new syndications.\n<br>\n<br>\n<b>Generated files</b><br>\nThis component of Syndication allows the user to search all catalog files that were generated\nfor syndication to marketplaces.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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

                // begin error trap
                String errorMessage =
                    "<script language=\"JavaScript\">\ntop.document.location.href = \""
                        + com.ibm.ccd.common.menu.Tools.getURL(71) + "?locale="
                        + StringUtils.checkString(
                            austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
                                "DEFAULT_INSTANCE"), "") + "\"\n" + "</script>\n";

                // errorMessage begins as a script that sends the top window to Tools.getURL(71)
                // with the user's LOCALE setting, or an empty locale if checkString yields
                // nothing. The steps here may replace it with the stack trace. Anything they throw
                // is swallowed, and the finally still prints the message.
                try {

                    // Only throwables that are not AustinExceptions are logged here.
                    if (!(t instanceof AustinException))
                        Logger.getLogger("jsp.footer").error(
                            austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                new Object[] { "Not an AustinException" }), t);

                    // The stack trace replaces the redirect script only when the exception_visible
                    // setting is exactly "true" and the user is austin.
                    if ("true".equals(Configuration.getValue("exception_visible", ""))
                        && austinCtx.isAustin()) {
                        CharArrayWriter cw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(cw);
                        t.printStackTrace(pw);
                        errorMessage = UtilBean.showError(cw.toString());
                        pw.close();
                    }

                } catch (Throwable errorTrappingError) {
                    // if all else fails, trap and reports error trouble
                } finally {
                    out.println(errorMessage);
                }

            } finally {

                // The order is: clean up the DB context, end and dump the perf log in a
                // transaction, optionally print the profile link, then commit. Any throwable rolls
                // back instead, and cleanUp runs again in the finally.
                try {
                    // clean up ThreadResource
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

                    ThreadResource.getResourceForCurrentThread().getPerfLog().end(
                        "Page::" + austinCtx.getPageURL(subMenu));

                    // Puts the DB context into transactional use before the dump. The commit at
                    // the end of this block, or the rollback in its catch, closes that
                    // transaction.
                    ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

                    // The returned id is used only to build the profile link below.
                    int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                    // end performance measurement

                    try {
                        // show the profile popup only when enabled in the session
                        Object popupEnabledObj = austinCtx.getSessionContext().getFromSession("PERF_POPUP");
                        // Any non-null PERF_POPUP value enables the link; the stored value itself
                        // is never read.
                        boolean adminPopupAllowed = (popupEnabledObj != null);

                        if (adminPopupAllowed) {
                            if (perfEnabled) {
                                // For a profile id of 42 this is
                                // Tools.getURL(227)+"?profile_id=42". That URL is then wrapped
                                // into a button whose onClick opens it with openTrigoPopupWin.
                                String thisad =
                                    com.ibm.ccd.common.menu.Tools.getURL(227) + "?profile_id="
                                        + profileId;
                                thisad =
                                    UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>",
                                        "onClick=\"openTrigoPopupWin('" + thisad + "'); return false;\"", false, null);

                                out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + thisad));

                            }
                        }
                    } catch (Throwable t) {
                        // A failure while showing the popup is only logged, so the commit still
                        // runs.
                        Logger.getLogger("jsp.footer").error(
                            austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                new Object[] { "Could not display popup" }), t);
                    }

                    ThreadResource.getResourceForCurrentThread().getDBContext().commit();

                } catch (Throwable commitError) {
                    // Undoes the transaction opened by useTransaction when the dump, popup or
                    // commit steps throw.
                    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();

                    commitError.printStackTrace();
                    Logger.getLogger("jsp.footer").error(
                        austinCtx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                            new Object[] { "Performance: rollback" }), commitError);

                } finally {
                    // Runs after either the commit or the rollback, so the thread's DB context is
                    // left cleaned up for its next use.
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                }

                FuzaoThread.unregisterThread();

            }


            // HANDLE FORWARDING IF REQUIRED
	if ((null != austinCtx) && (null != austinCtx.getGUIContext()) && austinCtx.getGUIContext().isJSPForwardSet()) {		// begin forwarding phase
		// Runs after the page body, including when the error trap handled a throwable. Parameters
		// are joined in HashMap iteration order, so {a=1, b=2} may give "?a=1&b=2" or "?b=2&a=1".
		// The next statement takes the query string's UTF-8 bytes and reads them back as
		// ISO8859-1, so a non-ASCII character such as 'é' becomes the two characters 'Ã©'.
		StringBuffer forwardParmBuffer = new StringBuffer("");
		HashMap forwardParameters = austinCtx.getGUIContext().getJSPForwardParams();
 		if ( (null != forwardParameters) && (forwardParameters.size() > 0)) {
			int currentParameterInt = 0;
			for (Map.Entry parms : (Set<Map.Entry>) forwardParameters.entrySet()) {
				String parmName = (String)parms.getKey();
				String parmValue = (String)parms.getValue();
 		        // The first parameter starts the query with "?", and each later one is joined with
 		        // "&".
 		        if(currentParameterInt == 0)
	        	    forwardParmBuffer.append("?" +parmName+ "=" + parmValue +"");
				else
					forwardParmBuffer.append("&"+parmName+"="+ parmValue +"");
				currentParameterInt++;
			}	// end for each param
		}
 		// append the forward parameters to the forward URL
		String strForwardTo = austinCtx.getGUIContext().getJSPForwardURL() + (new String(forwardParmBuffer.toString().getBytes("UTF-8"), "ISO8859-1"));
		// Clears the stored URL so the target page does not see a forward still pending and
		// forward again.
		austinCtx.getGUIContext().setJSPForwardURL( null );
        // Drops the buffered help HTML so only the forward target's output reaches the client.
        out.clear();
        pageContext.forward( strForwardTo );
		// Skips the trailing newlines, which would otherwise be written after the forward.
		return;
	}	// end forward required
            out.write("\n");
            out.write("\n");
            out.write("\n");

        } catch (Throwable t) {
            // Clears any partly written page from the buffer before handlePageException handles
            // the throwable.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(t);
        } finally {
            // Releases every Tag left on the stack, whether or not the request failed.
            while (!_jspx_writerStack.empty()) {
                ((Tag) _jspx_writerStack.pop()).release();
            }
            // The factory can be null only if the failure happened before getDefaultFactory
            // returned. In that case there is no page context to release.
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
       }
    }
}
