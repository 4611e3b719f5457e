/*
 * Renders a content-browsing popup for the content URN given in the request: a Dojo tab container
 * whose four panes load preview, properties, versions and references pages for that URN, plus
 * Select and Cancel buttons. A request first passes a security-context check, then a page
 * permission check for the page id stored in subMenu, and either check can forward away before any
 * markup is sent. Failures during rendering are turned into a redirect script or a stack trace.
 * Performance logging and the thread's database context are closed in a finally block. Afterwards,
 * any forward URL left in the GUI context is honoured.
 */
package solnevan;

import com.ibm.ccd.api.integration.CMSUtils;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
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

public class tabs_cms extends HttpJspBase
{
	/**
	 * Page id used for every context lookup (page URL, page id, Austin-only flag, current sub
	 * menu); the literal comparisons against other ids below test this value.
	 */
	static int subMenu = 171;
	/**
	 * Set once by _jspService under a lock on this instance, so _jspx_init runs at most once per
	 * loaded class.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init()
		throws JspException
	{
	}
	
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		JspFactory _jspFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		tabs_cms jspPage = this;
		Stack tagstack = new Stack();
		try {
			// The flag is checked both outside and inside the synchronized block, so concurrent
			// first requests cannot both run _jspx_init.
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The page context uses an 8192-character buffer with autoflush, which is what lets
			// out.clear() discard earlier output before each forward below.
			pageContext = _jspFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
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
			// Replaces the ISO-8859-1 content type set above with the configured charset before
			// any page markup is written.
			response.setContentType("text/html; charset="+Const.CHARSET_VALUE);
			out.write("\n\n");
			out.write("\n\n");
// Binds this request to the current thread, so getCurrentContext on the next lines returns the
// context for this request.
com.ibm.ccd.connectivity.common.HTTPUtils.setRequestCtxToCurrent(request);
			com.ibm.ccd.common.context.AustinContext	apiContext = null;
			apiContext = com.ibm.ccd.common.context.AustinContext.getCurrentContext();
			out.write("\n\n<html ");
// For right-to-left locales, the outer html tag gets dir="RTL".
if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(apiContext.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}
out.write(">\n");
	// Never changed in the shown code, so the profile link in the final block depends only on the
	// PERF_POPUP session entry.
	boolean showPerfPopup = true;
{
	String returnUrl = null;
	String trigoLoginParam = null;

	// A missing or empty trigo_login parameter becomes null, so the context is reinitialized from
	// the request only when the parameter has a value.
	trigoLoginParam = StringUtils.checkString( request.getParameter( "trigo_login" ),null);

	//Initialize the Austin context from the HTTPServletRequest
	if ( null != trigoLoginParam )
		apiContext.initializeContextFromRequest(request);

	// An invalid security context stores returnUrl as the JSP forward URL and forwards to the URL
	// for id 271; returnUrl is null unless the condition below holds.
	if( !apiContext.getSecurityContext().isValid() )
	{
		//Only keep the request URL for sub menu 307 or an explicit login request
		if( subMenu == 307 || null != trigoLoginParam )
		{
			returnUrl = request.getRequestURI() + "?" + request.getQueryString();
		}
		
		apiContext.getGUIContext().setJSPForwardURL(returnUrl);
		out.write("\n");
{out.clear();
pageContext.forward(
		com.ibm.ccd.common.menu.Tools.getURL(271) + "" + 
		"");}
		return;
	}
	try {
	//Register the JSP
	com.ibm.ccd.common.util.FuzaoThread.registerJSP(apiContext.getPageURL(subMenu));
	//Start perf logging
	com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	// The same "Page::" plus page URL label is passed to end() in the outer finally block, which
	// closes this measurement.
	com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+apiContext.getPageURL(subMenu));
	/************** Use this for the page access permission checks ******************/
	int pageAction = ObjectActionInfo.getObjectActionId(apiContext.getPageId(subMenu) + "__view");
	boolean isAuthorizedUser = apiContext.getSecurityContext().hasAccess(pageAction);
	// Some pages always pass the permission check whatever hasAccess returned: those whose action
	// name is PAGE_OBJ_TRIGO_ENTERPRISE__view or ends in PANE__view or SERVER__view.
	if (ObjectActionInfo.getObjectActionName(pageAction).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(pageAction).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(pageAction).endsWith("SERVER__view")) isAuthorizedUser = true;
	// check to see if all users are guaranteed access to the page
	if (subMenu == 87 || subMenu == 272) isAuthorizedUser = true;
	// With subMenu at 171, none of these literal ids match, so only the action-name rule above can
	// override hasAccess.
	if (subMenu == 222 || subMenu == 332 || subMenu == 287 || subMenu == 272) isAuthorizedUser = true;
	int pageAccessInt = ((isAuthorizedUser) ? 1 : 0);
	// allowAccess is 0 only for a page flagged Austin-only when the context is not Austin.
	// Example: flag true, isAustin false gives 0, and the request is refused unless the page id
	// starts with HELP_.
	int allowAccess = (!apiContext.getPageAustinOnlyFlag(subMenu) ?  1 : (apiContext.isAustin() ?  1 : 0));
	if( pageAccessInt==0 || allowAccess==0 ){
		/* We do not have access. Validate if a help page. */
		if(apiContext.getPageId(subMenu).indexOf("HELP_")==0){
		} else {
			/* We do not have access. Not a help page. Error. */
			apiContext.setValid(false);
			// Clearing the buffer drops the markup written so far, so the forward target starts
			// with an empty response.
			out.clear();
			pageContext.forward(Tools.getURL(271) + "");
			return;
		}
	}
	apiContext.getGUIContext().setCurrentSubMenu(subMenu);
	apiContext.getCompanyId();
	out.write("\n\n");
out.write("\n");
out.write("\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n<title>Bottom Tabs Container</title>\n");

	String themeName = "tundra";
	// A missing content_urn becomes an empty string, so each pane's href ends with an empty
	// contentURN value instead of failing.
	String content_urn=CMSUtils.checkString(request.getParameter("content_urn"), "");
	// The URN goes into href query strings below, so encode it
	content_urn = URLEncoder.encode(content_urn, "UTF-8");
out.write("  \n</head>\n<body class=\"");
out.print(themeName);
out.write("\">\n<div align=\"left\" id=\"mainTabContainer\" dojoType=\"dijit.layout.TabContainer\" style=\"width: 100%; height: 20em; overflow: visible; \"> \t<div align=\"left\" id=\"preview\" dojoType=\"dijit.layout.ContentPane\" loadingMessage=");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_LOADING));
out.write(" href=\"contentPreview.wpc?contentURN=");
out.print(content_urn);
out.write("\" title=\"");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_PREVIEW));
out.write("\" selected=\"true\" >    </div>\t<div align=\"left\" id=\"properties\" dojoType=\"dijit.layout.ContentPane\" loadingMessage=");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_LOADING));
out.write(" href=\"contentProperties.wpc?contentURN=");
out.print(content_urn);
out.write("\" title=\"");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_PROPERTIES));
out.write("\" >    </div>\t<div align=\"left\" id=\"versions\" dojoType=\"dijit.layout.ContentPane\"  loadingMessage=");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_LOADING));
out.write(" href=\"contentVersions.wpc?contentURN=");
out.print(content_urn);
out.write("\" title=\"");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_VERSIONS));
out.write("\" >\t</div>    \t<div align=\"left\" id=\"referenced by\" dojoType=\"dijit.layout.ContentPane\" loadingMessage=");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_LOADING));
out.write(" href=\"contentReferences.wpc?contentURN=");
out.print(content_urn);
out.write("\" title=\"");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_REFERENCED_BY));
// The Select button passes finalUrnToBePopulated to selectURN, and Cancel calls returnToParent;
// the page writes neither function, so the surrounding page must provide them.
out.write("\" >    </div></div>\n<div>&nbsp;</div>\n<div align=\"right\" style=\"width=100%, height=100%\">   \t<input name=\"selectButton\" id=\"selectButton\" type=\"button\" value=\"");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_SELECT));
out.write("\" class=\"form_button\" title=\"");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_ADD_THE_SELECTED_CONTENT_REFERENCE_IN_THE_FIELD));
out.write("\" onclick=\"javascript:selectURN(finalUrnToBePopulated);\" />\t&nbsp;&nbsp;&nbsp;         \t<input name=\"cancelButton\" id=\"cancelButton\" type=\"button\" value=\"");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_CANCEL));
out.write("\" class=\"form_button\" title=\"");
out.print(apiContext.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.INTEGRATION_INFO_CANCEL));
out.write("\" onclick=\"returnToParent('');return false;\" /></div>        \n</body>\n</html>\n");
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
	} catch (Throwable e2) {
String fullContextSessionparm = "";
// The user's locale setting, or an empty string, is added as the locale parameter of the redirect
// to the URL for id 71.
fullContextSessionparm = StringUtils.checkString(apiContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
String displayErrorName = 
"<script language=\"JavaScript\">\n" + 
"top.document.location.href = \"" + com.ibm.ccd.common.menu.Tools.getURL(71) + 
"?locale=" + fullContextSessionparm + 
"\"\n" +
"</script>\n";
try {
	// Only non-AustinException throwables are logged here; an AustinException still produces the
	// redirect or trace below.
	if (!(e2 instanceof AustinException))
		com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error(apiContext.getErrorMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), e2);
	// The stack trace replaces the redirect script only when configuration exception_visible is
	// exactly "true" and the context is Austin.
	if ("true".equals(Configuration.getValue("exception_visible","")) && apiContext.isAustin()) {
		CharArrayWriter self = new CharArrayWriter(1000);
		PrintWriter out_msg = new PrintWriter(self);
		e2.printStackTrace(out_msg);
		displayErrorName = com.ibm.ccd.common.jspTools.UtilBean.showError(self.toString());
		out_msg.close();
	}
} catch (Throwable e) { 
} finally {
	// Runs even if logging or trace formatting throws, so the client always receives either the
	// redirect script or the error markup.
	out.println(displayErrorName);
}
	} finally {
		//End page performance logging
		try {
			// Order matters: clean up, close the perf measurement, switch to transactional use,
			// then dump() returns the profile id used in the popup link. A commit follows; any
			// failure rolls back, and a cleanUp runs either way.
			com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
			com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+apiContext.getPageURL(subMenu));
			com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			int PERF_POPUP_NUM = com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
			try {
				Object devId = apiContext.getSessionContext().getFromSession("PERF_POPUP");
				// The profile link appears only when the session holds a PERF_POPUP entry; errors
				// here are logged and do not stop the commit.
				if ( devId != null && showPerfPopup ) {
					String requestStr = Tools.getURL(227) + "?" + "profile_id=" + PERF_POPUP_NUM;
					String href = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('"+requestStr+"'); return false;\"",false,null);
					out.println(UtilBean.showResult("Profile info for " + PERF_POPUP_NUM + " ready at " + href));
				}
			} catch (Throwable e2) {
				com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error(apiContext.getErrorMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), e2);
			}
			com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().commit();
		} catch (Throwable e) {
			com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			e.printStackTrace();
			com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error(apiContext.getErrorMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), e);
		} finally {
			com.ibm.ccd.common.context.ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
		//Unregister the JSP
		com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
	}
	//Check if a forward url was added.
	if (null != apiContext && null != apiContext.getGUIContext() && apiContext.getGUIContext().isJSPForwardSet()) {
		StringBuffer jspForwardParameterBuffer = new StringBuffer("");
		HashMap jspForwardParams = apiContext.getGUIContext().getJSPForwardParams();
		if (null != jspForwardParams && jspForwardParams.size() > 0) {
			int i=0;
			Set entries = jspForwardParams.entrySet();
			// The first entry is prefixed with "?" and the rest with "&". For example, {a=1, b=2}
			// becomes "?a=1&b=2", although HashMap does not fix the order.
			for (Iterator iterator = entries.iterator();iterator.hasNext();i++) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String value = (String)entry.getValue();
				if (i==0) {
					jspForwardParameterBuffer.append("?"+key+"="+value+"");
				} else {
					jspForwardParameterBuffer.append("&"+key+"="+value+"");
				}
			}
		}
		// The parameter string is encoded as UTF-8 and decoded as ISO8859-1, so each byte becomes
		// one char. For example, "é" becomes two chars.
		String jspForwardURL = apiContext.getGUIContext().getJSPForwardURL()+new String( jspForwardParameterBuffer.toString().getBytes("UTF-8"), "ISO8859-1");
		//Reset the URL
		apiContext.getGUIContext().setJSPForwardURL(null);
out.clear();
pageContext.forward(
		jspForwardURL + 
		"");
		return;
	}
	out.write("\n");
	out.write("\n");
	out.write("\n");
}
} catch (Throwable t) {
	// Buffered partial output is discarded before the container's error handling renders the
	// exception.
	if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
} finally {
	while (!tagstack.empty()) ((Tag)tagstack.pop()).release();
	// The page context is released back to the factory on every path, including the early returns.
	if (_jspFactory != null) _jspFactory.releasePageContext(pageContext);
}
}
}
