/*
 * Renders a page holding a Dojo grid whose data store URL carries the request's "params" value,
 * after checking that the current context's session and page access allow it. _jspService runs in
 * a fixed order. It binds the request to the thread's context, forwards away if the session or
 * view access fails, and writes the markup. Rendering errors become a script that redirects the
 * top window. A finally block closes perf logging and commits or rolls back the thread's DB
 * context. Last, any forward URL left on the GUI context is followed, with its stored params
 * appended.
 */
package solnevan;

import com.ibm.ccd.api.integration.CMSUtils;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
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

public class searchgrid  extends HttpJspBase {

    /**
     * Shared page key passed to every currContext page lookup; the fixed-id comparisons in the
     * access checks below depend on its value.
     */
    static int subMenu = 176;

    /**
     * Set once by the double-checked block in _jspService so _jspx_init runs a single time per
     * class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside a double-quoted HTML attribute
    private static String escapeHtmlAttribute(String value) {
        // Null passes through as null; the builder is presized because most characters copy
        // one-for-one, e.g. a"b<c becomes a&quot;b&lt;c.
        if (value == null) return null;
        StringBuilder escaped = new StringBuilder(value.length());
        for (int idx = 0; idx < value.length(); idx++) {
            char c = value.charAt(idx);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;
        Stack tags = new Stack();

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
            // Asks for a session, an 8192-char buffer and autoflush; buffering is what lets
            // out.clear() drop written text before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response,
         			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

out.write("\n\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n\n" );
 // Overrides the ISO-8859-1 type set above; the later call wins because nothing has been sent yet.
 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

out.write("\n\n" );
out.write("\n\n" );
 // The request is made the current request context before getCurrentContext reads it, so the
 // context reflects this request.
 HTTPUtils.setRequestCtxToCurrent(request); AustinContext currContext = AustinContext.getCurrentContext();

out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(currContext.getLocaleContext().getLocale())) 
{
out.write(" dir=\"RTL\" ");
}
out.write(">\n" );
 boolean displayProfile=true;
    // Only a present trigo_login parameter makes the context re-initialize from the request.
    String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"),null);

    if (null != trigo_login)
    {
    	currContext.initializeContextFromRequest(request);
    }

    if (!currContext.getSecurityContext().isValid())
    {
		// The current URL is remembered for after login only when subMenu is 307 or trigo_login is
		// given; with subMenu 176 and no trigo_login it stays null.
		String jsp_forward_url = (subMenu == 307 || null != trigo_login) ? request.getRequestURI() + "?" + request.getQueryString() : null;
		currContext.getGUIContext().setJSPForwardURL(jsp_forward_url);
		out.write('\n');
		// The buffer is cleared so the forwarded page does not start with this page's text.
		out.clear();
		pageContext.forward(Tools.getURL(271) + "");
		return;
    }
    try
    {
		FuzaoThread.registerJSP(currContext.getPageURL(subMenu));

		ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
		// Begins a perf entry whose label must match the end call in the finally block.
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + currContext.getPageURL(subMenu));
		int obj_act_id = ObjectActionInfo.getObjectActionId(currContext.getPageId(subMenu) + "__view");
		boolean hasAccess = currContext.getSecurityContext().hasAccess(obj_act_id);
		// Actions with these names are granted regardless of the security context's answer.
		if(ObjectActionInfo.getObjectActionName(obj_act_id).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(obj_act_id).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(obj_act_id).endsWith("SERVER__view")) hasAccess = true;
		// With subMenu 176 none of the exempt ids match, so this reduces to the absence of view
		// access.
		boolean isInvalid = ((subMenu != 87) && (subMenu != 272) && (!hasAccess) && (subMenu != 222) && (subMenu != 332) && (subMenu != 287) && (subMenu != 272));
		// Pages flagged Austin-only are refused when the context is not Austin.
		boolean invalidPageForInstance = ((currContext.getPageAustinOnlyFlag(subMenu)) && (! currContext.isAustin()));
		// Page ids starting with HELP_ bypass both checks.
		if ((isInvalid || invalidPageForInstance) && (currContext.getPageId(subMenu).indexOf("HELP_") != 0))
		{
			// The context is marked invalid before forwarding so the target sees the failed check.
			currContext.setValid(false);
			out.clear();
			pageContext.forward(Tools.getURL(271) + "");
			return;
		}
		currContext.getGUIContext().setCurrentSubMenu(subMenu);
		currContext.getCompanyId();

out.write("\n\n" );
		out.write("\n");
		out.write("\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n<title>Search Grid</title>\n");
		String theme = "tundra";
		out.write("\n</head>\n<body class=\"");
		out.print(theme);
		out.write("\">\n");

		String params = CMSUtils.checkString(
		         (String) request.getParameter("params"), "");


		out.write("\n<div dojoType=\"dojo.data.ItemFileReadStore\"\n         \t\t\t\tjsId=\"myItemListStore1\"\n         \t\t\t\turl=\"/CMSSearchStore.wpc?");
		// Escaped because it sits in a double-quoted attribute; a=1&b=2 is written as a=1&amp;b=2,
		// which the browser decodes back before requesting the store.
		out.print(escapeHtmlAttribute(params));
		// The jsId and store/model names must match across the three widgets; searchError,
		// gotItems, layoutItemInfo2 and searchClick must exist in the browser when Dojo parses
		// them.
		out.write("\"/>\n\t\t\t\t\t<span dojoType=\"dojox.grid.data.DojoData\"\n        \t\t\t\tjsId=\"newCategoryDataModel1\"\n        \t\t\t\trowsPerPage=\"4\"\n        \t\t\t\tstore=\"myItemListStore1\"\n        \t\t\t\tclientSort=\"true\"\n        \t\t\t\tonError =\"searchError\" \n         \t\t\t\tonComplete=\"gotItems\"\n        \t\t\t\tquery=\"{ col1 : '*' }\"/>\n     \t\t\t\t<div id=\"searchGrid\" dojoType=\"dojox.Grid\" model=\"newCategoryDataModel1\" structure=\"layoutItemInfo2\" rowSelector=\"2px\" onRowClick=\"searchClick\" style=\"height: 150px;overflow: visible;\"></div>\t\t\t   \t\t\t\t</body>\n</html>\n");
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n" );
out.write("\n\n" );
out.write("\n" );
} catch(Throwable e){
	// Built first so the redirect script can carry the user's locale setting.
	String logParam = "locale=" + StringUtils.checkString(currContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	String popup = "<script language=\"JavaScript\">\ntop.document.location.href = \"" +
					Tools.getURL(71) + "?" + logParam + "\"\n" +
					"</script>\n";

	// If anything below fails, popup keeps the redirect script, which the finally still prints.
	try{
            	// Only errors other than AustinException are logged here.
            	if (!(e instanceof AustinException)) Logger.getLogger("jsp.footer").error(currContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), e);
		// The stack trace replaces the redirect script only when exception_visible is "true" and
		// the context is Austin.
		if ("true".equals(Configuration.getValue("exception_visible", "")) && currContext.isAustin())
		{
			CharArrayWriter cw = new CharArrayWriter( 1000 );
			PrintWriter pw = new PrintWriter( cw );
			e.printStackTrace(pw);

			popup = UtilBean.showError(cw.toString());

			pw.close();
		}
}
	catch (Throwable e1) {/*do nothing */}
	finally{ out.println( popup); }
}
	finally{
	try
	{
		// Order matters: clean up, close the perf entry, open a transaction, dump the log to get a
		// profile id, then commit; any failure rolls back, and cleanUp runs at the end either way.
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + currContext.getPageURL(subMenu));
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
		try {
			// displayProfile is always true here, so the session's PERF_POPUP entry alone decides
			// whether the profile link is shown.
			if ((currContext.getSessionContext().getFromSession("PERF_POPUP") != null) && (displayProfile))
			{
				String profile_url = Tools.getURL(227) + "?profile_id=" + profile_id;
				String profile_buttonAction = "onClick=\"openTrigoPopupWin('" + profile_url + "'); return false;\"";
				String profile_button = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", profile_buttonAction, false, null);
				out.println( UtilBean.showResult("Profile info for " + profile_id + " ready at " + profile_button));
			}
		}
		catch (Throwable e)
		{
			Logger.getLogger("jsp.footer").error(currContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), e);
		}
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	}
	catch (Throwable e)
	{
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		e.printStackTrace();
		Logger.getLogger("jsp.footer").error(currContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), e);
	}
	finally	{ ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp(); }

	// Runs after the DB cleanup whether or not the page body failed.
	FuzaoThread.unregisterThread();
	}


	// A forward URL left on the GUI context during rendering is followed now; a return from inside
	// the page try skips this.
	if ((null != currContext) && (null != currContext.getGUIContext()) && (currContext.getGUIContext().isJSPForwardSet()))
	{
		StringBuffer param_data = new StringBuffer("");
		HashMap params = currContext.getGUIContext().getJSPForwardParams();

		if ( null != params && params.size() > 0 )
		{
			int count =0;
			Set entries = params.entrySet();
			Iterator iComp = entries.iterator();
			while ( iComp.hasNext() )
			{
				Map.Entry entry = (Map.Entry)iComp.next();
				String sKey = (String)entry.getKey();
				String sValue = (String)entry.getValue();

				// The first pair gets "?" and later ones "&", so {a=1, b=2} yields ?a=1&b=2 in the
				// map's iteration order.
				if ( count == 0 )
					param_data.append("?" + sKey + "=" + sValue + "");
				else
					param_data.append("&" + sKey + "=" + sValue + "");
				count++;
			}
		}

		// The UTF-8 bytes are re-read as ISO8859-1, one char per byte, so a two-byte character
		// becomes two chars in the URL.
		String target_url = currContext.getGUIContext().getJSPForwardURL() + new String(param_data.toString().getBytes("UTF-8"),"ISO8859-1");

		// Cleared so the same forward is not taken again on a later request through this context.
		currContext.getGUIContext().setJSPForwardURL(null);
		out.clear();
		pageContext.forward(target_url);
		return;
	}

out.write('\n');
out.write('\n');
out.write("\n\n" );
} catch (Throwable t) {
            // Buffered output is dropped so the error page starts empty.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!tags.empty()) ((Tag) tags.pop()).release();
            // The page context is released on every path, including after a forward.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
