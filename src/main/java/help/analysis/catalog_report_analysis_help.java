/*
 * Serves a help page for the question of how to create a catalog report, and its body says that
 * help on this topic is in construction. Each request first binds the HTTP request to the current
 * AustinContext and forwards to a login URL if the security context is invalid. Otherwise it
 * registers the thread, starts a performance log, works out view permission and writes the header
 * and body. Any failure is logged and replaced by a script that sends the browser to a
 * locale-specific URL. A finally block ends and dumps the performance log inside a database
 * transaction, and a pending GUI-context forward is followed last.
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
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class catalog_report_analysis_help extends HttpJspBase {
    /**
     * Starts false and is set once, after _jspx_init runs under the instance lock in the
     * double-checked block of _jspService.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * Menu item number that keys every per-page lookup below: page URL, page id, Austin-only flag,
     * permission name and the performance log label.
     */
    static int subMenu = 41;  // initializing this for performance log dump
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/analysis/catalog_report_analysis_help.jsp#1 $";
    static final String cvsTagName = "$Name$";
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Object page = this;
    Stack _jspx_nsp = new Stack();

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
      // The empty error-page URL, a session, an 8192-character buffer and autoflush are requested;
      // the buffer is what lets out.clear() drop written markup before either forward.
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
        // setting safe page headers	
		response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
	
      out.write("\n\n");
      out.write("\n\n");
 
HttpServletRequest currentRequest = request;
// Done before reading the current context, which the rest of the page uses for locale, security,
// messages and forwarding.
HTTPUtils.setRequestCtxToCurrent( currentRequest);		
AustinContext ctx = AustinContext.getCurrentContext();

	
      out.write("\n\n<html ");
      // Bidirectional locales get dir="RTL" on the html element; all others get an empty
      // attribute.
      out.print((LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) ? " dir=\"RTL\" " : "");
      out.write(">\n");
boolean bTrigoPerfDebug = true;
	//    DESCRIPTION: used for profiling purposes
	String strLoginFailed =  StringUtils.checkString(request.getParameter("trigo_login"), null);
	// A trigo_login parameter, whatever its value, makes the context re-read its state from this
	// request before validity is checked.
	if (null != strLoginFailed){
		// initialize context from HTTP request variables
		ctx.initializeContextFromRequest(request);
	}
	if ( !ctx.getSecurityContext().isValid() ) 
	{
		String strDestination = null;
		// With subMenu at 41, only the trigo_login parameter causes the original URI and query to
		// be kept; otherwise null is stored, clearing any earlier forward URL.
		if((subMenu == 307) || (null != strLoginFailed)){
			// storing the original request
			strDestination = request.getRequestURI() + "?" + request.getQueryString();
		}
		ctx.getGUIContext().setJSPForwardURL(strDestination);
		out.write("\n");
		// The buffered markup is discarded so the forward can replace it; return skips the inner
		// try, so the perf-log finally and thread unregistering do not run on this path.
		out.clear();
		pageContext.forward(Tools.getURL(271) + "");
		return;
	}
	
	try{
	

	// Paired with FuzaoThread.unregisterThread in the inner finally, which runs however the page
	// body ends.
	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

	
	ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	// The log is reset first so this page's timings start empty; the matching end call in the
	// finally uses the same "Page::" label.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" +ctx.getPageURL(subMenu));
	// get permissions based on menu item/object ID
	int iObjectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
	boolean bObjectActionAccess = ctx.getSecurityContext().hasAccess(iObjectActionId);

	// enterprise, pane and server pages are always viewable
   if (ObjectActionInfo.getObjectActionName(iObjectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
   	   ||
	   ObjectActionInfo.getObjectActionName(iObjectActionId).endsWith("PANE__view")	
		||
	   ObjectActionInfo.getObjectActionName(iObjectActionId).endsWith("SERVER__view"))	{
    		bObjectActionAccess = true; 
	}	
			
	// With subMenu at 41, none of the menu-number checks match, so bObjectActionAccess alone
	// decides.
	boolean currentUserIsOk = (subMenu == 87 || 
						subMenu == 272 
			 		|| bObjectActionAccess ||
					subMenu == 222 ||
					subMenu == 332 || 
					subMenu == 287 ||
					subMenu == 272
					);

	boolean bAustinOnlyDenied = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

	// HELP menu items are public, so their context is never invalidated
	if ((!currentUserIsOk || bAustinOnlyDenied) && (ctx.getPageId(subMenu).indexOf("HELP_")!=0) )
	{ 
		ctx.setValid(false);
	}
	
	ctx.getGUIContext().setCurrentSubMenu(subMenu);
	ctx.getCompanyId();
	
	
	
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // Writes a keyword-check script, then a grey title bar; the search form in it lies inside an
      // HTML comment.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The title text is the localized product-version message.
      out.print(ctx.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      out.print(HelpTools.getURL(7));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>How can I create a catalog report?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nHelp on this topic is in construction.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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

			} catch( Throwable exception ) {
				
				// The user's locale setting, or an empty string when it is missing, becomes the
				// locale parameter of the redirect script built next.
				String url = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"), "");
	      		url = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + url + "\"\n" + "</script>\n";
	     		try {
	      	
					// AustinExceptions are not logged here; any other Throwable is logged with its
					// stack trace.
					if( !(exception instanceof AustinException) ) {
						Logger.getLogger( "jsp.footer" ).error( ctx.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" } ), exception );
					}
				
					// Only when the exception_visible setting is exactly "true" and the context is
					// Austin does the stack trace replace the redirect script.
					if( "true".equals( Configuration.getValue( "exception_visible", "" ) ) && ctx.isAustin() ) {
						CharArrayWriter caw = new CharArrayWriter(1000);
						PrintWriter pw = new PrintWriter(caw);
						exception.printStackTrace(pw);
						url = UtilBean.showError(caw.toString());
						pw.close();
					}
					
	      		} catch( Throwable e ) {
	      		} finally {
                  // Printed in finally, so the redirect or error markup reaches the page even if
                  // logging above fails.
                  out.println( url );
                }
	      	
	      	} finally {
				try {
					// The DB context is cleaned up, then reopened with useTransaction because dump
					// writes the profile to the database and returns its id.
					ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
					ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
					// Now we have the profiled info ready. Is someone has it enabled show the icon
					// to access it. we are also doing a dump to the logs, and we need a dbcontext.
					ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
					// dumping the data to the logs 
					int iProfileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
					try{
						// bTrigoPerfDebug is always true here, so the PERF_POPUP session entry
						// alone decides whether the profile button is shown.
						if (ctx.getSessionContext().getFromSession( "PERF_POPUP" ) != null && bTrigoPerfDebug)
						{
							String strProfileURL = Tools.getURL(227) + "?profile_id=" + iProfileId; 
							String strProfileMog = "<b><u> Page Profile </u></b>";
							String strProfileButton = UtilBean.getSubmitButtonJS(strProfileMog, "onClick=\"openTrigoPopupWin('"+ strProfileURL+"'); return false;\"", false,null);
							
							String msg = "Profile info for " + iProfileId + " ready at " +strProfileButton;
							out.println( UtilBean.showResult(msg));
						}
					}catch (Throwable e){
						Logger.getLogger( "jsp.footer" ).error( ctx.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" } ), e );
					}
					// we will commit the change to the db
					ThreadResource.getResourceForCurrentThread().getDBContext().commit();
				} catch (Throwable e) {
					ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
					e.printStackTrace();
					Logger.getLogger( "jsp.footer" ).error( ctx.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" } ), e );
				} finally {
					ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
				}
				
				FuzaoThread.unregisterThread();
		}
		
		
	// forward to the requested page if a JSP forward has been set
	if ( ( null != ctx) && ( null != ctx.getGUIContext() ) && ctx.getGUIContext().isJSPForwardSet() )
	{
		StringBuffer strUrlParams = new StringBuffer("");
		HashMap hmUrlParamValues = ctx.getGUIContext().getJSPForwardParams();
		if ( (null != hmUrlParamValues) && (hmUrlParamValues.size()>0 ) )
		{
			int iPos = 0;
			Iterator iter = hmUrlParamValues.entrySet().iterator();
			while ( iter.hasNext() )
			{
				Map.Entry entry = (Map.Entry) iter.next();				
				String strKey   = (String) entry.getKey();
				String strValue = (String) entry.getValue();
				// The first pair gets "?" and the rest "&"; for a map holding a=1 and b=2 this
				// yields "?a=1&b=2" or "?b=2&a=1", since HashMap order is not fixed.
				if (iPos == 0)
					strUrlParams.append("?"+strKey+"="+strValue+"");
				else
					strUrlParams.append("&"+strKey+"="+strValue+"");
				iPos++;
			}	
		}
		// The UTF-8 bytes are reread as ISO8859-1, one char per byte; "é" becomes two chars before
		// being added to the forward URL.
		String strForwardTo = ctx.getGUIContext().getJSPForwardURL()  + new String(strUrlParams.toString().getBytes("UTF-8"), "ISO8859-1");
		// Cleared so a later page using the same GUI context is not forwarded again.
		ctx.getGUIContext().setJSPForwardURL(null);
		out.clear();
		

		
	pageContext.forward(strForwardTo);

	// The method 'forward' must be called at the end of the JSP file’s execution, 
	// otherwise any buffered or committed content following it will produce an error.
	return;
	}
		
      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Drops partial output before handlePageException takes over, unless the writer has no
      // buffer.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_nsp.empty())
        ((Tag)_jspx_nsp.pop()).release();
      // Returns the page context to the factory on every path, including both forwards and the
      // early login return.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
