/*
 * Renders an HTML form page with one text box for each metadata attribute that the current CMS
 * instance reports for a repository name, for subMenu page 169. A request first binds its context
 * to the thread and, if the security context is invalid, is forwarded away before any page logic.
 * Otherwise it passes a view-permission check, logs on to the CMS and fetches the attributes.
 * Failures are reported through hidden cmsError fields. A shared footer handles uncaught errors,
 * writes the performance log to the database, unregisters the thread and finally performs any JSP
 * forward queued in the GUI context.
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
import com.ibm.pim.context.PIMContextFactory;
import com.ibm.pim.integration.CMSInstance;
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

public class doc_uploader_into_cms_properties extends HttpJspBase {

/**
 * Page key used for the page URL, page id, permission and Austin-only lookups; 169 matches none of
 * the exemptions in the permission check and is not 307, so a view right is required.
 */
static int subMenu = 169;

    public doc_uploader_into_cms_properties() {
    }

    /**
     * Static, so one flag serves every instance; it is tested once without the lock and again
     * inside it, so _jspx_init runs only once.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    // Escapes text for use inside an HTML attribute value
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
                throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;

Stack _jspx_iLIs = new Stack();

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
            // An 8192-character buffer with autoflush; the out.clear() calls before forward or
            // sendError can only discard markup that has not been flushed yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

out.write("\n\n\n\n\n\n\n\n\n\n\n\n");


out.write("\n\n");
out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n");


response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

out.write("\n\n\n\n");


// Binds this request to the thread before the current context is read, so the context below
// reflects this request.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext austinContext = AustinContext.getCurrentContext();

out.write("\n\n<html ");

if(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())){

out.write(" dir=\"RTL\" ");

}

out.write(">\n");

boolean showPerfPopup = true;

// Check for trigo_login parameter - if exists, initialize security context from request
String trigoLogin = (String) StringUtils.checkString(request.getParameter("trigo_login"), null);

// When trigo_login is present, the context is initialized from the request before validity is
// checked, so the check sees what that request supplied.
if (null != trigoLogin ) {
	austinContext.initializeContextFromRequest(request);
}

if (!austinContext.getSecurityContext().isValid()) {
	
	// Because subMenu is 169, the return URL (request URI plus query string) is kept only when
	// trigo_login was given; otherwise null is stored.
	String jspForwardUrl = (   ( subMenu ==307  || trigoLogin != null )
	? request.getRequestURI() + "?" + request.getQueryString() //add this in case of login with trigo_login param 
	: null );
	austinContext.getGUIContext().setJSPForwardURL(jspForwardUrl);
	
out.write("\n");

	out.clear();
	pageContext.forward(Tools.getURL(271)+ "");
	return ;
}

try {

	// Register the page URL for this thread
	FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
	
	// Resetting here starts a fresh measurement that the finally block ends and dumps under the
	// same "Page::" key.
	ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

	// Check permissions
	// If austinOnly, always check for trigo company
	boolean pageAustinOnlyFail = false, pageNotPermittedFail = false;
	// The action id comes from the page id plus "__view", and its name is compared below.
	int userAction = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view");
	boolean permitted = austinContext.getSecurityContext().hasAccess(userAction);
	// Special case - if the user has access to "my trigo enterprise" page - he should be able to view any page
	// Special case - if the user has access to "view Trigo Panes" details page - he should be able to view any Trigo pane
	if (ObjectActionInfo.getObjectActionName(userAction).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
			ObjectActionInfo.getObjectActionName(userAction).endsWith("PANE__view") ||
			ObjectActionInfo.getObjectActionName(userAction).endsWith("SERVER__view")) {
		permitted = true;
	}	
	// None of these exempt values is 169, so on this page a missing view right always sets
	// pageNotPermittedFail.
	if (subMenu != 87 && subMenu != 272 && !permitted && subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272) {
		pageNotPermittedFail = true;
	}
	if (austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin()) {
		pageAustinOnlyFail = true;
	}

	// If permission fail, or austin only fail and we are still not in help page
	if ((pageAustinOnlyFail || pageNotPermittedFail) && (austinContext.getPageId(subMenu).indexOf("HELP_") != 0)) {
		// Fail the validation
		austinContext.setValid( false );
		out.clear();
		response.sendError(HttpServletResponse.SC_FORBIDDEN);
		return ;
	}
	
	// Set the current sub menu to the opened sub menu defined in this page
	austinContext.getGUIContext().setCurrentSubMenu(subMenu);
	
	austinContext.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n\n");

String theme = "tundra";

out.write("<html>\n<head>\n<title>Trigo</title>\n\n<script src=\"/js/tools.js\"></script>\n\n");

out.write("\n<style type=\"text/css\">\n       \t@import \"/js/dojo_toolkit/dijit/themes/");
out.print(theme);
out.write("/");
out.print(theme);
out.write(".css\";\n        @import \"/js/dojo_toolkit/dojo/resources/dojo.css\";       \n</style>\n<script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojo/dojo.js\"\n\t\tdjConfig=\"parseOnLoad:true,isDebug:false\">\n</script>      \n<script type=\"text/javascript\" src=\"/js/dojo_extensions/loadExtension.js\"></script> \n<script type=\"text/javascript\">\n       dojo.require(\"dojo.parser\");\n       dojo.require(\"dijit.form.TextBox\");         \n       \n       \n</script>   \n     <link rel=\"StyleSheet\" href=\"/css/ui.css\" type=\"text/css\">\n     <link rel=\"StyleSheet\" href=\"/css/custom_dojo.css\" type=\"text/css\"> \n ");

out.write("<link rel=\"StyleSheet\" href=\"/css/pim_new_style.css\" type=\"text/css\">\n\n          \n\n</head>\n<body class=\"");
out.print(theme);
out.write("\">\n\n");

// create the input text fields -one for each "meta data" field defined in the CMS repository
String CMSName = "";
// Stays "none" unless the CMS call throws, so the trailing hidden cmsError field reads none on
// success.
String CMSErrorText = "none";
Map<String, String> metaData = null;

// CMSName stays "" unless ACTION is GETPROPERTIES, yet the metadata is still requested with that
// empty name.
String action = CMSUtils.checkString(request.getParameter("ACTION"),"");

if(action.equals("GETPROPERTIES") ) {
	
	CMSName = CMSUtils.checkString(request.getParameter("CMSNAME"),"");
	
}

//Call the CMS API

	 try {
		// logon() must precede getMetaDataAttributes; if either throws, metaData stays null and no
		// attribute rows are written.
		CMSInstance CMSServer = PIMContextFactory.getCurrentContext().getCMSManager().getCMSInstance();
		CMSServer.logon();
			
		// call an API implemented in CCD for the pim CMS server  
		
		metaData = CMSServer.getMetaDataAttributes(CMSName);
		
		// With an empty map the table gets no rows, and a JS-escaped localized warning is emitted
		// as an extra hidden cmsError field.
		if (metaData.isEmpty() ) {				
			String warningMessage = austinContext.getMessage(ResourceList.INTEGRATION_INFO_NO_META_DATA_ATTRIBUTES).toString();
	    	out.println("<input type=hidden id=cmsError name=cmsError value='" + CMSUtils.escapeForJS(warningMessage) +"'>");
	    } 
		
	 } catch( Exception e){
			    	
			// The exception message is HTML-escaped into this field and also kept for the second
			// cmsError field at the end.
			CMSErrorText = e.getMessage(); 
			out.println("<input type=hidden id=cmsError name=cmsError value='" + escapeHtml(CMSErrorText)+"'>");
	 }


out.write("\n\n\n<table border=0 class=\"WPC_tablecontainer\">\n\n      <tr>\n      &nbsp;&nbsp;&nbsp; \n      </tr>\n      <tr>\n         <td colspan=2><b>");
out.print(CMSUtils.escapeForJS(austinContext.getMessage(ResourceList.INTEGRATION_INFO_PROVIDE_VALUES_FOR_THE_FOLLOWING_FIELDS).toString()));
out.write("</b></td>\n      </tr>\n\n      <tr>\n      <td>&nbsp;&nbsp;&nbsp;</td> \n      </tr>\n      \n      ");


String attrValue = null;

// Each entry becomes a row: the value is the bold label and the key plus "_text" is the input
// name, e.g. author→Author gives label Author and field author_text, in the map's iteration order.
if (metaData != null) {
   Set<String> propertyKeys = metaData.keySet();
   for(Iterator<String> it = propertyKeys.iterator(); it.hasNext();){
		String name = (String) it.next();
		attrValue = (String) metaData.get(name);
		

out.write("\n      <tr>\n      \t <td><b>");
out.print(attrValue);
out.write("</b>&nbsp;&nbsp;&nbsp;</td>\n      \t <td><input dojoType=\"dijit.form.TextBox\" type=\"text\" value= \"\" name=\"");
out.print( name);
out.write("_text\" trim=\"true\" /></td>\n      </tr>    \n\t  ");

   }
}

// Echoes the requested repository name so the form's consumer can tell which repository these
// fields belong to.
out.write("\n  \n\t  <input type=hidden id=selectedCMS name=selectedCMS value='");
out.print(escapeHtml(CMSName));
out.write("'>\n\t  <input type=hidden id=cmsError name=cmsError value='");
out.print(escapeHtml(CMSErrorText));
out.write("'>\n</table>\n\n\n\n</body>\n\n</html>\n\n");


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
	
// Any Throwable from the page body lands here; the default response is a script sending the top
// window to URL 71 with the user's locale setting, or an empty locale if none is set.
String returnString = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
String user_script = "<script language=\"JavaScript\">\n"	
	+ "top.document.location.href = \"" + Tools.getURL(71)  
	+ "?locale=" + returnString
	+ "\"\n"
	+ "</script>\n";
try {
	// Only non-AustinException errors are logged here, with their stack trace.
	if (!(e instanceof AustinException)) {
		Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), e);
	}
	// When exception_visible is "true" and the user is Austin, the stack trace is shown in place
	// of the redirect script.
	if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin()){
		java.io.CharArrayWriter caw = new java.io.CharArrayWriter(1000);
		java.io.PrintWriter pw = new java.io.PrintWriter(caw);
		e.printStackTrace(pw);
		user_script = UtilBean.showError(caw.toString());
		pw.close();	
	}
} catch (Throwable err){
	// Ignored; the script is still printed below
} finally {
	// Printed in finally so the script or error text is written even if logging or formatting
	// fails.
	out.println(user_script);
}

} finally {
	try {
		
		// The DB context is cleaned before and after; the perf log is ended and dumped inside a
		// transaction that is committed, or rolled back if any step throws.
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
		
		// flush performance monitor into DB
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		// The returned profile id builds the Page Profile link below.
		int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
	
		try{
			// show a popup
			if (austinContext.getSessionContext().getFromSession("PERF_POPUP")!=null && showPerfPopup){
		
				// Display a link to the page profile
		
				String url = Tools.getURL(227) + "?profile_id=" + profile_id;
		
				String hyperLink = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"" +  "openTrigoPopupWin('" + url + "'); return false;" +"\"", false, null);
		
	out.println(UtilBean.showResult("Profile info for " + profile_id + " ready at " + hyperLink));
				}
	
		} catch(Throwable err){
			Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), err);
		}

		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
		
	} catch(Throwable e) {
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		e.printStackTrace();
		Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), e);
	}
	finally {
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}
	// Pairs with registerJSP above and runs after every path through the page body that is not
	// ended by a return.
	FuzaoThread.unregisterThread();
}

// A forward queued in the GUI context is performed after the page renders, with the buffer cleared
// first.
if(null != austinContext && null != austinContext.getGUIContext() && 
	austinContext.getGUIContext().isJSPForwardSet()){
	
	StringBuffer queryParamsStr= new StringBuffer("");
	HashMap params = austinContext.getGUIContext().getJSPForwardParams();
	if(null!= params && params.size()>0){
		Iterator<Map.Entry<String, String>> iter  = params.entrySet().iterator();
		int i =0;
		while (iter.hasNext()){
			Map.Entry<String, String> pairs = (Map.Entry<String, String>)iter.next();
			String key = (String)pairs.getKey();
			String value = (String)pairs.getValue();
			if(i==0){
				// Keys and values are joined as they are, the first with '?' and the rest with
				// '&', e.g. {a=1,b=2} gives ?a=1&b=2 in HashMap order.
				queryParamsStr.append("?"+key+"="+value+"");
			}else{
				queryParamsStr.append("&"+key+"="+value+"");
			}
			i++;
		}
	}
	
	// The UTF-8 bytes are re-read as ISO8859-1, one char per byte, so é becomes the two chars Ã©.
	String forwardURL = austinContext.getGUIContext().getJSPForwardURL()+ new String(queryParamsStr.toString().getBytes("UTF-8"), "ISO8859-1");
	
	// Cleared before forwarding so the same forward is not repeated on a later request.
	austinContext.getGUIContext().setJSPForwardURL(null);

	

	
	out.clear();
	pageContext.forward(forwardURL);
	return ;
}

out.write("\n");
out.write("\n");
        } catch (Throwable t) {
            // Discards buffered output before the container's error handling produces the
            // response.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases any tag handlers left on the stack, then returns the page context to the
            // factory.
            while (!_jspx_iLIs.empty()) {
                ((Tag) _jspx_iLIs.pop()).release();
            }
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
