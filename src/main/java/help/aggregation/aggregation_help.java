/*
 * Serves a fixed help page about aggregation, wrapped in request-context, access-check and
 * performance-logging steps. The request is first bound to the current AustinContext. A caller
 * whose security context is not valid is forwarded to another page before anything else runs.
 * Otherwise the page registers the thread, starts a per-thread performance log, checks view access
 * for the page keyed by subMenu, and writes the localized header and the static help HTML. A
 * finally block then ends the log and commits, or rolls back, the thread's DB context. Afterwards,
 * any forward URL held in the GUI context replaces the buffered output.
 */
package help.aggregation;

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

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * One servlet instance serves concurrent requests, so the only shared state is the static fields;
 * everything per request lives in locals of _jspService.
 */
public class aggregation_help extends HttpJspBase {

    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/aggregation/aggregation_help.jsp#1 $";
    static final String cvsTagName = "$Name$";

    public aggregation_help( ) {
    }

    /**
     * Shared by every request; it is set once _jspx_init has run and is tested again inside the
     * lock, so concurrent first requests on this instance call the init step only once.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

   /**
    * Key of this page: passed to ctx for the page URL, page id, Austin-only flag and current sub
    * menu, and compared against fixed numbers in the login-forward and access rules. It is static
    * and not final, so a change affects every request.
    */
   static int subMenu = 13;
   

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {


    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;

// *******************************************************************
// Buffer to save all the tags which use release() method.
// *******************************************************************
Stack tmpStack = new Stack();



    try {
        // The outer test skips the lock on every later request; the inner test stops a second
        // thread that waited on the lock from running init again.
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
        // The session is required, and output goes through an 8192-char buffer with autoflush. The
        // later clear() calls can only discard output that has not been flushed yet, and the
        // forwards rely on this.
        pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();
        _jspx_out = out;

        out.write("\n\n\n\n\n\n\n");
        out.write("\n");
        out.write("\n");
        out.write("\n\n");
        out.write("\n");
        out.write("\n\n\n");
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

    	// Replaces the content type set above with the charset from Const.CHARSET_VALUE.
    	response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

        out.write("\n\n");
        out.write("\n\n");

  	// Must run before getCurrentContext so that ctx reflects this request rather than whatever the
  	// thread last held.
  	HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext ctx = AustinContext.getCurrentContext();

        out.write("\n\n<html ");
        // Bidi locales get dir="RTL" on the html element, so the whole page lays out right to
        // left.
        if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
				out.write(" dir=\"RTL\" ");
        out.write(">\n");

boolean showPerfPopup = true; // turn on/off perf popup

	// initialize the context from the request params when trigo_login is given
	String trigoLogin = StringUtils.checkString(request.getParameter( "trigo_login"), null);
	// A non-null trigo_login value makes the context initialize from the request parameters before
	// the validity check, so such a request can become valid here.
	if (null != trigoLogin)
		ctx.initializeContextFromRequest(request);

// For an invalid context the page stores a return URL and forwards away. With subMenu 13 and no
// trigo_login, jspForwardURL stays null, so any previously stored forward URL is overwritten with
// null.
if (!ctx.getSecurityContext().isValid()) {
	String jspForwardURL = null;
	// remember the requested URL for menu 307 or an explicit login
	if( subMenu == 307 || null != trigoLogin){
		jspForwardURL = request.getRequestURI() + "?" + request.getQueryString();
	}
	ctx.getGUIContext().setJSPForwardURL(jspForwardURL);

        out.write("\n");
        // Throws away the blank lines written so far; the forward below needs that output gone.
        _jspx_out.clear();

	pageContext.forward(Tools.getURL(271)+"");
	return;
}
// Everything up to the finally below runs with the thread registered. The early return above
// happens before registerJSP, so it also skips the matching unregisterThread.
try{
FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
// The log is reset and then opened with the label "Page::" plus the page URL. The finally closes
// it with the same label, so the timing covers the whole page body.
ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

boolean noAccess = false, austinOnly = false;
// The view permission is found by the page id plus "__view"; action names equal to the enterprise
// page name or ending in PANE__view or SERVER__view grant access regardless.
int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
boolean hasAccess = ctx.getSecurityContext().hasAccess(objectActionId);
if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")) {
	hasAccess = true;
}
// noAccess is true only when subMenu is none of the listed numbers and hasAccess is false; for
// subMenu 13 this reduces to noAccess = !hasAccess.
noAccess = !(subMenu == 87 || subMenu == 272 || hasAccess || subMenu == 222 || subMenu == 332 || subMenu == 287 || subMenu == 272);
if(ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())
	austinOnly = true;
// indexOf("HELP_") != 0 means the page id does not start with HELP_. A page id such as "HELP_X"
// gives 0, so help pages keep a valid context even when access or the Austin-only rule would fail.
if ((noAccess || austinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
	ctx.setValid(false);

// Set current sub menu to context
	ctx.getGUIContext().setCurrentSubMenu(subMenu);


String companyId = "" + ctx.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        // search_text upper-cases the keyword before submitting the search form; an empty or null
        // keyword only raises an alert and nothing is sent.
        out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");");
        out.write(";\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
        // The title cell shows the localized product-version message from the context.
        out.print(ctx.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
        out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
        out.print(HelpTools.getURL(7));
        out.write("\'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
        // Static help text describing the console and the create/edit screen; it contains no
        // per-request values.
        out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\"><br>\n      <p>Aggregation: To gather into a mass, sum or whole.</p>\n      <p>&nbsp;</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>Aggregation is the tool that is used to create supplier catalogs from\n        various sources of data. Aggregation consists of defining and conducting\n        numerous data and file feeds into Trigo that would, through assembling\n        all of the pieces of data, create a product catalog that is complete and\n        easily browsed. This module is composed of 2 components:</p>\n      </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>&nbsp;</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p><b>1. Console</b><br><br>\n      \tThe console acts as a control center for aggregating data into Trigo.\n        It lists all of the Feeds that have been created for aggregation purposes. Feeds\n        let you define, populate and modify various Trigo Entities such as Catalogs,\n        Category Trees and Maps, the feed's target, using imported data. From the console you can define new\n        feeds, delete feeds and browse the configuration of existing feeds. </p>\n\n      <p>Aggregation of data into trigo using the feeds console is a three step process.<br>\n\n        <ul>\n<li> a user must create a feed through which all data will be imported from its source into Trigo.\n<li> once a feed is created it can be used to import data into Trigo by fetching the relevant files using the <b><u>fetch</u></b> &nbsp;\n             <img src='../../images/newlook/action_go_icon.gif'> &nbsp; button of the feed.\n<li> once you have fetched one or more files, you use the <b><u>load</u></b> &nbsp;\n             <img src='../../images/newlook/action_go_icon.gif'> &nbsp; button of the feed to perform the actual aggregation. This\n             is the step that populates/modifies the Trigo entity (catalog, category tree, item set, etc.) that is the target of the feed.             This action is performed through the scheduler and is the job that does the major portion of the data transfer work.\n        </ul>\n        <br>\n\n      <p><b>2. Create | Edit</b><br><br>\n      \tThe Create/Edit screen provides the user the opportunity to view and\n        modify all previously defined components of data feeds and syndications.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
} catch(Throwable e) {
	// The default error output is a script that sends the top window to Tools.getURL(71), with the
	// user's locale setting appended as the locale parameter.
	String script = "<script language=\"JavaScript\">\n"
			+ "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"") + "\"\n"
			+ "</script>\n";
	try{
		// AustinException instances are not logged here; any other Throwable is logged under
		// jsp.footer along with its stack.
		if (!(e instanceof AustinException)) {
			Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), e);
		}

		// The stack trace replaces the redirect script only when the exception_visible setting is
		// exactly "true" and ctx.isAustin() holds; a missing setting reads as "" and keeps the
		// redirect.
		if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
				CharArrayWriter cw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(cw);
				e.printStackTrace(pw);
				script = UtilBean.showError(cw.toString());
				pw.close();
		}
	} catch(Throwable e2){}
	finally{
		// Runs even if logging or building the trace fails, so the page always emits one of the
		// two scripts.
		out.println(script);
	}
} finally{
	// Order matters here. The perf log is ended before dump so the dump includes the page timing.
	// dump runs after useTransaction and before commit, so its DB work is committed, or rolled
	// back if any step throws.
	try{
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		int requestId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
		try {
				if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && showPerfPopup) {
				// The popup link carries the dump's request id; for example, a requestId of 42
				// gives the profile URL with "?profile_id=42".
				String url = Tools.getURL(227) + "?profile_id=" + requestId;
				String b = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
				out.println(UtilBean.showResult("Profile info for " + requestId + " ready at " + b));
				}
		}catch(Throwable tt){
			Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), tt);
		}
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	}catch(Throwable tt){
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		tt.printStackTrace();
        Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), tt);
	}
	finally{
    		// cleanUp runs after either the commit or the rollback, leaving the thread's DB
    		// context reset for its next use.
    		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}
    // Pairs with registerJSP; it runs on both the normal and the error path of the page body.
    FuzaoThread.unregisterThread();
}

// check to see if jsp forward is set and forward if it is
if (null != ctx &&
	null != ctx.getGUIContext() &&
		ctx.getGUIContext().isJSPForwardSet()) {

		StringBuffer oParamsSB = new StringBuffer("");
		HashMap oParamsMap = ctx.getGUIContext().getJSPForwardParams();
		int i = 0;
		// Builds the query string from the map: {a=1, b=2} becomes "?a=1&b=2". The first entry
		// gets "?" and the rest "&", in HashMap iteration order rather than insertion order.
		if (null != oParamsMap && oParamsMap.size() > 0){
			for (Iterator iter = oParamsMap.entrySet().iterator(); iter.hasNext();){
				Map.Entry entry = (Map.Entry)iter.next();
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();
				if (i == 0){
					oParamsSB.append("?" + key + "=" + value +"");
				} else {
					oParamsSB.append("&" + key + "=" + value +"");
				}
				i++;
			}
		}

		// The query text is turned into UTF-8 bytes and read back as ISO8859-1, so each byte
		// becomes one char; "é" (two UTF-8 bytes) becomes two characters.
		String jspForwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(oParamsSB.toString().getBytes("UTF-8"),"ISO8859-1");
		// Clearing the stored URL stops the next request from forwarding again.
		ctx.getGUIContext().setJSPForwardURL(null);

        // Discards the rendered help page; the forward target produces the whole response.
        _jspx_out.clear();

		pageContext.forward(jspForwardURL);
		return;
}

        out.write("\n");
        out.write("\n");
        out.write("\n");

    } catch(Throwable t) {
        // Buffered page output is cleared before the container's page-exception handling writes
        // its own response.
        if( out != null && out.getBufferSize() != 0 )
            out.clearBuffer();
        if( pageContext != null ) pageContext.handlePageException(t);
    } finally {
        // *******************************************************************
        // Release the tags collected in tmpStack.
        // *******************************************************************
        while(!tmpStack.empty()) {
        	((Tag)tmpStack.pop()).release();
		}

        // The page context is returned to the factory only if the factory was obtained, which
        // covers failures before getDefaultFactory.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}
}
