/*
 * Renders a help page describing the content management module. It binds the request to the
 * thread's context, writes the html tag (right-to-left for bidi locales) and forwards users
 * without a valid security context to a login page. Otherwise it checks view permission for the
 * page, then writes a header table and a fixed block of text. Once the page body has started, a
 * finally block ends the performance log and commits or rolls back the thread's DB context. A
 * forward URL left on the GUI context then redirects the request, and the outer finally releases
 * the page context.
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
import com.ibm.ccd.common.security.SecurityContext;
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
 * Page servlet; the container calls _jspService once per request, and all page state lives in that
 * call's locals except the static fields below.
 */
public class content_help extends HttpJspBase {

	/*
	* DECLARATIONS:
	*/
	static int	subMenu = 30;

	/**
	 * Version-control keyword strings; the shown code never reads them.
	 */
	static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/content/content_help.jsp#1 $";
	static final String cvsTagName = "$Name$";

	/*
	* END-DECLARATIONS.
	*/

	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		// These start as null so the outer catch and finally can tell which objects were created
		// before a failure.
		JspFactory jsp_factory = null;
		PageContext pageContext = null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletConfig config = null;
		JspWriter out = null;
		java.lang.Object page = null;
	 // Tags still open when the request ends are popped and released in the outer finally.
	 Stack tag_nesting = new Stack();;
		try {
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
							_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			jsp_factory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Page context with a session, an 8192-character buffer and auto-flush; out.clear()
			// before each forward discards only what is still in this buffer.
			pageContext = jsp_factory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			config = pageContext.getServletConfig();
			page = this;
			session = pageContext.getSession();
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
// Replaces the ISO-8859-1 content type set above with the configured charset constant.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
			out.write("\n\n");
			out.write("\n\n");
	
				// Binds this request to the current thread's context so getCurrentContext returns
				// the context for this request.
				HTTPUtils.setRequestCtxToCurrent(request);
				AustinContext resources = AustinContext.getCurrentContext();
			
			out.write("\n\n<html ");
			
		// Determine if the user is logged in or not.
				
				if (LocaleUtils.isBidiRegion(resources.getLocaleContext().getLocale())){
					out.write(" dir=\"RTL\" ");
				}
								
			out.write(">\n");
				
				// Nothing in this page sets it to false, so the performance report below depends
				// only on the session flag.
				boolean authorized = true;
				String authReturnURL = null;
				String authReturnParams = null;

				// When the request carries the login parameter, the context is rebuilt from the
				// request before the validity check, so a login submission can pass the check on
				// this same request.
				String loginMode = StringUtils.checkString( (String) request.getParameter("trigo_login"), null);
				if (null != loginMode) {
						// update the context from the login request
						resources.initializeContextFromRequest(request);
				}

				// check login status; if not logged in - redirect to the login page
			
				SecurityContext secEngine = resources.getSecurityContext();
				// The return URL is kept only for page 307 or a login request. Otherwise the
				// forward URL is reset to null. This path returns before the inner try, so the
				// performance log and DB cleanup in its finally do not run.
				if (!secEngine.isValid()) {
					if (subMenu == 307 || null != loginMode) {
						authReturnURL = request.getRequestURI();
						authReturnParams = request.getQueryString();
					}
					// For example, URI /help/content/content_help.jsp with query a=1 stores
					// /help/content/content_help.jsp?a=1 as the forward URL.
					resources.getGUIContext().setJSPForwardURL(authReturnURL == null ? null : authReturnURL + "?" + authReturnParams);
					out.write("\n");
					
			// Clear out JSP body content.
			out.clear();
		// Forwards to the URL that Tools returns for 271; the cleared buffer keeps the html tag
		// already written from reaching the client.
		pageContext.forward(Tools.getURL (271) + "" );
					
					return;
				}

	
          try { // Must wrap entire page in try block to catch all errors.

					// The thread registration and the performance-log begin label are undone by
					// unregisterThread and by end with the same "Page::" label in the finally
					// below; the two labels must stay identical.
					FuzaoThread.registerJSP(resources.getPageURL(subMenu));
					ThreadResource.getResourceForCurrentThread().getPerfLog().reset ();
					ThreadResource.getResourceForCurrentThread().getPerfLog().begin ( "Page::" + resources.getPageURL(subMenu));
	
		// Make sure the user has permission to see the contents of this page.
		// The permission object name is the current page ID followed by "__view".

	boolean active = true;
	// The permission name is the page ID plus "__view"; a page ID of X gives X__view. The
	// enterprise page and names ending in PANE__view or SERVER__view are granted regardless of
	// access.
	int objectIdINT = ObjectActionInfo.getObjectActionId(resources.getPageId(subMenu) +"__view");
	boolean feature_available = resources.getSecurityContext().hasAccess(objectIdINT);
	if (ObjectActionInfo.getObjectActionName(objectIdINT).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") 
		|| ObjectActionInfo.getObjectActionName(objectIdINT).endsWith("PANE__view")
		|| ObjectActionInfo.getObjectActionName(objectIdINT).endsWith("SERVER__view")) {
		feature_available  = true;
	}
	// This page's number is not in the list, so active takes the permission result.
	if (subMenu != 87 && subMenu != 272 &&
		subMenu != 222 && subMenu != 332 &&
		subMenu != 287 && subMenu != 272) {
		// the pages listed above skip the view permission check
		active = feature_available;
	}
	// Pages flagged Austin-only are denied when the context is not Austin.
	if (resources.getPageAustinOnlyFlag(subMenu) && !resources.isAustin()) {
		active = false;
	}
	// indexOf(...) != 0 means the page ID does not start with HELP_. Only such pages mark the
	// context invalid when access is denied.
	if (!active && resources.getPageId(subMenu).indexOf("HELP_") != 0) {	
		resources.setValid (false);
	}
resources.getGUIContext().setCurrentSubMenu (subMenu);
int currentCompany = resources.getCompanyId();

			out.write("\n\n");
			out.write("\n");
			out.write("\n");
			// Writes the script and header table. Everything between the HTML comment markers,
			// including the search form, is sent but not rendered by the browser.
			out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
			// The product version text comes from the resource bundle in the context's locale.
			out.print(resources.getMessage (ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
			out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
			out.print(HelpTools.getURL(7));
			out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
			out.write("\n");
			out.write("\n\n");
			out.write("\n");
			out.write("\n\n\n<p>&nbsp;</p>\nThe Content Management module is where all the data (also known as content) stored in a catalog can be tailored to\nfit the needs of customers and marketplaces. Content Management is composed of the following 3 components:<br><br>\n<b>\u00c2\u00b7 console </b><br>\nThe Catalog Console is the initial component the user sees when entering Content Management.  The console displays a list of all of the catalogs stored within Trigo. The Console acts as the center of operations within Content Management in Trigo.  Not only does it list all catalogs stored within Trigo, but it can also be used to view and modify all aspects of the catalogs design, content and structure.<br><br>\n<b>\u00c2\u00b7 content </b><br>\nContent provides the user with a list of tools to manage the data that is stored within catalogs in Trigo.<br><br>\n<b>\u00c2\u00b7 specs and mappings </b><br>\nThis component provides the user with a series of consoles that allow them to view, add and/or modify specifications, data maps and category tree maps.\n\n<br><br>");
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
								 	/*
								 	 * DEFAULT ERROR HANDLING BEHAVIOR
								 	 */
								 	String langCode = StringUtils.checkString(resources.getSecurityContext().getUserSettingValue (UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
								 	// The default output is a script that moves the top window to
								 	// the error page, carrying the user's locale setting. If that
								 	// setting is empty, the parameter is empty.
								 	String message = "<script language=\"JavaScript\">" + "\n" + "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + langCode + "\"" + "\n" + "</script>" + "\n";
								 	try {
								 		if (!(e instanceof AustinException)) {
								 			// AustinException is not logged here; every other
								 			// Throwable is logged with its stack trace.
								 			Logger.getLogger("jsp.footer").error(resources.getErrorMessage (ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" }), e);
								 		}
								 		String showError = Configuration.getValue("exception_visible", "");
								 		// Only when exception_visible is exactly "true" and the
								 		// context is Austin does the page show the stack trace
								 		// instead of redirecting.
								 		if ("true".equals(showError) && resources.isAustin()) {
								 			CharArrayWriter data = new CharArrayWriter(1000);
								 			PrintWriter pw = new PrintWriter(data);
								 			e.printStackTrace(pw);
								 			message = UtilBean.showError(data.toString());
								 			pw.close();
								 		} 
								 	} catch (Throwable ignored) {
									 	/*
									 	 * ERROR HANDLING FAILURE; UNABLE TO DISPLAY THE ERROR MESSAGE.
									 	 */
								 	} finally {
								 		// Runs even if building the message failed, so the client
								 		// gets either the redirect script or the trace.
								 		out.println(message);
								 	}					
								} finally {
	// The DB context is cleaned up first, then the perf log is ended and dumped inside a
	// transaction; dump returns the profile id used for the report link.
	try {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp(); 

			ThreadResource.getResourceForCurrentThread().getPerfLog().end ("Page::" + resources.getPageURL(subMenu));
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction ();
			int profileID = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

			try {
				// With PERF_POPUP in the session, profile 42 would produce a link to the report
				// URL with ?profile_id=42 that opens in a popup.
				if (resources.getSessionContext().getFromSession("PERF_POPUP") != null && authorized) {
					// report link
								String reportURL = Tools.getURL(227) + "?profile_id=" + profileID;

								String detailsLabel = "<b><u> Page Profile </u></b>";
								detailsLabel = UtilBean.getSubmitButtonJS(detailsLabel, "onClick=\"openTrigoPopupWin('" + reportURL + "'); return false;\"", false, null);
								out.println(UtilBean.showResult("Profile info for " + profileID + " ready at " + detailsLabel));
					
				}} catch (Throwable e) {
					// A failure here is logged and swallowed so the commit below still runs.
					Logger.getLogger("jsp.footer").error(resources.getErrorMessage (ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" }), e);
			}			

			ThreadResource.getResourceForCurrentThread().getDBContext().commit(); 
		} catch (Throwable e) {
			// A failure anywhere in the performance step rolls back the DB context; cleanup runs
			// in both cases.
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback(); 
			e.printStackTrace();
			Logger.getLogger("jsp.footer").error(resources.getErrorMessage (ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" }), e);
		} finally {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp(); 
		}					

		// Pairs with registerJSP above and runs whether or not the page body threw.
		FuzaoThread.unregisterThread();
	}
		
	// Page code or handlers may have set a forward URL during the request; if so, the rendered
	// output is discarded and the request is forwarded instead.
	if ((null != resources) && (null != resources.getGUIContext()) && (resources.getGUIContext().isJSPForwardSet())) {
		StringBuffer params = new StringBuffer("");
		HashMap jspForwardParams = resources.getGUIContext().getJSPForwardParams();
		if (null != jspForwardParams && jspForwardParams.size() > 0){
			int paramCount = 0;
			String key;
			String value;
			java.util.Iterator orderIter = jspForwardParams.entrySet().iterator();
			while (orderIter.hasNext()) {
			 	Map.Entry mapEntry = (Map.Entry) orderIter.next();
				key = (String) mapEntry.getKey();
				value = (String) mapEntry.getValue();
				// The first parameter gets "?" and later ones "&", so {a=1, b=2} gives ?a=1&b=2.
				// HashMap iteration order is not fixed, so parameter order may vary.
				if (paramCount == 0){
					params.append("?" + key + "=" + value + "");					
				} else {
					params.append("&" + key + "=" + value + "");
				}
				paramCount++;
			}	
		}
		// The parameter string is encoded to UTF-8 bytes and read back as ISO8859-1, so each
		// non-ASCII character becomes several single-byte characters.
		String loc = resources.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");
		// Clearing the URL keeps a later request on the same context from forwarding again.
		resources.getGUIContext().setJSPForwardURL(null);
	 	
	 	// Forward to a different location
	 	
		// Clear out JSP body content.
		out.clear();
		pageContext.forward(loc);
		return ;
	}
	
			out.write("\n");
			out.write("\n");
			out.write("\n");
		} catch (Throwable e) {
			// The buffer is cleared before the container's error page is produced, so partial
			// output is dropped.
			if (out != null && out.getBufferSize() != 0)
			    out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(e);
		} finally {
	// Release any tags still open.
			while (! tag_nesting.empty())
			   ((Tag)tag_nesting.pop()).release();
			// Returns the page context to the factory on every path, including the early login
			// forward.
			if (jsp_factory != null) {
				jsp_factory.releasePageContext(pageContext);
			}
		}
	}
}
