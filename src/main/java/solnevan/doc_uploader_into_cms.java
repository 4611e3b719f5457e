/*
 * Renders an HTML page where a signed-in user chooses a local file and a content repository and
 * posts them as a multipart form to cmsSubmit.wpc, and which can write a returned content
 * reference into a named field of the window that opened it. One service call runs the whole
 * request. It binds the request context, forwards users who are not valid or not permitted, and
 * starts performance logging. It then writes the Dojo page, the script helpers and the form, with
 * repositories listed from CMSManager. Finally it cleans up, commits or rolls back the database
 * context and follows any pending forward. The static subMenu value keys every page lookup and
 * access check.
 */
package solnevan;

import com.ibm.ccd.api.context.DefaultContextImpl;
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
import com.ibm.pim.context.Context;
import com.ibm.pim.integration.CMSManager;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/*
  Description: Document Uploader 
*/
public class doc_uploader_into_cms extends HttpJspBase {


    /**
     * Page number passed to every ctx page lookup (URL, page ID, austin-only flag, current
     * sub-menu) and compared with the fixed numbers in the access checks below.
     */
    static int subMenu = 168;




  /**
   * Static flag that makes _jspx_init run once per class; _jspService sets it under a lock after a
   * second check.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Matches a JavaScript identifier followed by any run of .name, [digits], ['text'] or ["text"]
   * steps, where quoted text may not hold its own quote, a backslash, angle brackets, CR, LF,
   * U+2028 or U+2029; for example form1.field[0] matches and a.b() does not.
   */
  private static final Pattern JS_PROPERTY_PATH = Pattern.compile(
      "[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*|\\[\\d+\\]|\\['[^'\\\\<>\\r\\n\\u2028\\u2029]*'\\]|\\[\"[^\"\\\\<>\\r\\n\\u2028\\u2029]*\"\\])*");

  /**
   * Uses matches(), so the whole string must fit the pattern; null gives false.
   */
  private static boolean isPropertyPath(String value) {
      return value != null && JS_PROPERTY_PATH.matcher(value).matches();
  }


    /**
     * Handles one request end to end; the locals start as null so the outer catch and finally can
     * tell how far setup got before a failure.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {
   
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        Object page = null;
        Object exception = null;
        JspWriter out = null;
        Object _jspx_out = null;
        Stack _jspx_actualTags = new Stack();

    try {

      if (!_jspx_inited) {
          synchronized(this){
              if (!_jspx_inited) {
                  _jspx_init();
                  _jspx_inited = true;
              }
          }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      page = this;
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a session, no error page, an 8192-character buffer and autoflush; the buffer lets
      // later out.clear() and forward calls discard what is already written.
      pageContext = _jspxFactory.getPageContext(this, request, response,"",true,8192,true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
   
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
 
	// Replaces the ISO-8859-1 content type set above with the configured charset before any page
	// text is sent.
	response.setContentType("text/html; charset=" + Const.CHARSET_VALUE); 
      out.write("\n\n");
      out.write("\n\n");
      // Runs before AustinContext.getCurrentContext() so that ctx is read after this request has
      // been bound.
      HTTPUtils.setRequestCtxToCurrent(request);
      AustinContext ctx = AustinContext.getCurrentContext();
      out.write("\n\n<html ");
 // Bidirectional-region locales get dir="RTL" on the html element.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");

	// Never changed in this method; it gates the profile popup in the final cleanup.
	boolean profile=true;
	String trigoLogin  = StringUtils.checkString(request.getParameter("trigo_login"), null);

	// A trigo_login parameter makes ctx initialize itself from this request before the security
	// check.
	if ( null != trigoLogin ) {
	    ctx.initializeContextFromRequest(request);
	}

	// For an invalid security context the forward URL is stored and the user is sent to page 271;
	// with subMenu at 168 only a trigo_login request records its own URI and query, otherwise null
	// is stored.
	if (!ctx.getSecurityContext().isValid()) {
	    String jspForwardReqURL = null;
	    if (307 ==subMenu || null != trigoLogin) {
		jspForwardReqURL = request.getRequestURI() + "?" + request.getQueryString();
	    }
	    ctx.getGUIContext().setJSPForwardURL(jspForwardReqURL);
  
      out.write("\n");
 // Buffered output is discarded first, since forward needs an uncommitted response.
 out.clear();pageContext.forward(Tools.getURL(271) + ""); 
return;
	}

	try {
	    // Registers the thread and starts a "Page::" timer; these are closed by the end call and
	    // unregisterThread in the finally blocks below.
	    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" +ctx.getPageURL(subMenu));

		
	    // Permission comes from the object action named "<pageId>__view"; the enterprise page
	    // action and any action ending in PANE__view or SERVER__view are always treated as
	    // allowed.
	    int objLevelId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
	    boolean isAllowed = ctx.getSecurityContext().hasAccess(objLevelId);
	
	    if (ObjectActionInfo.getObjectActionName(objLevelId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || (ObjectActionInfo.getObjectActionName(objLevelId).endsWith("PANE__view")) || (ObjectActionInfo.getObjectActionName(objLevelId).endsWith("SERVER__view"))) {
				isAllowed = true;
			}
			
	    // True unless subMenu is one of the listed numbers or the user is allowed; with subMenu
	    // 168 it reduces to !isAllowed.
	    boolean deny = !(
		(87 ==subMenu) || 
		(272 ==subMenu) || 
		(isAllowed) || 
		(222 ==subMenu) || 
		(332 ==subMenu) ||  
		(287 ==subMenu) ||  
  		(272 ==subMenu)
	    );
			
	    // handle the special case of a page marked "austin only" when the
	    // logged on user is not an austin user. If they access said page, send
	    // them to the no access page
	    boolean austinOnly = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
			
	    // Page IDs beginning with HELP_ (indexOf returns 0) are never sent away; any other denied
	    // or austin-only page marks ctx invalid and forwards to page 271.
	    if ( (deny || austinOnly) && 
		 (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
	    )  {
		ctx.setValid(false);
		out.clear();
		pageContext.forward(Tools.getURL(271) + "");
		return;
	    }	    

	    // Records this page as the current sub-menu for the GUI context.
	    ctx.getGUIContext().setCurrentSubMenu(subMenu);
	    ctx.getCompanyId();
	   

      out.write("\n\n");
      out.write("\n");
      out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n<html>\n<head>\n<title>Trigo</title>\n<script src=\"/js/tools.js\"></script>\n\n");
	

	// One theme name feeds the Dijit stylesheet path, the body class and the upload button class.
	String myTheme = "tundra";
	

	// Repositories for the drop-down below are read from this manager.
	Context context = new DefaultContextImpl();
	com.ibm.pim.integration.CMSManager cmsManager = context.getCMSManager(); 
	cmsManager.getCMSInstance();

      out.write("\n<style type=\"text/css\">\n       \t@import \"/js/dojo_toolkit/dijit/themes/");
      out.print( myTheme );
      out.write('/');
      out.print( myTheme );
      out.write(".css\";\n        @import \"/js/dojo_toolkit/dojo/resources/dojo.css\";\n        @import \"/js/dojo_toolkit/dojox/widget/FileInput/FileInput.css\";\n        \n        .dijitTitlePane .dijitArrowNode{\n        display : none; \n        }\n        .dijitTitlePane.minimizeToggle{\n        display : none; \n        }\n        \n</style>\n<script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojo/dojo.js\"\n\t\tdjConfig=\"parseOnLoad:true,isDebug:false\">\n</script>      \n<script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojox/widget/FileInput.js\"></script>  \n<script type=\"text/javascript\" src=\"/js/dojo_extensions/loadExtension.js\"></script> \n<script type=\"text/javascript\">\n       dojo.require(\"dojo.parser\");\n       dojo.require(\"dijit.form.ComboBox\");\n       dojo.require(\"dijit.form.Button\");\n       dojo.require(\"wpc.TitlePaneWithWidgets\");\n       dojo.require(\"dojox.widget.FileInput\");\n</script>   \n     \n     <link type=\"text/css\" rel=\"StyleSheet\" href=\"/css/ui.css\">\n   \n     \n     <link rel=\"StyleSheet\" href=\"/css/custom_dojo.css\" type=\"text/css\"> \n\n</head>\n<body class=\"");
      out.print( myTheme );
      out.write("\">\n\n");
	

	// Values from request parameters; form_element_handle is echoed back into the form's hidden
	// field.
	String hdnDoit 		 =  CMSUtils.checkString(request.getParameter("doit"), ""); 
	String hdnSelCMS 		 =  CMSUtils.checkString(request.getParameter("selectedCMS"), "");
	String tmpDir			 = (String)Configuration.getValue("tmp_dir");
	String strFormParam   = CMSUtils.checkString(request.getParameter("form_element_handle"),"");
	
	// These four come from request attributes, not parameters, so they hold values only when
	// something earlier in the same request set them.
	String strRetMesg 	   =  CMSUtils.checkString((String)request.getAttribute("retMesg"), "");
	String strDispalyName   = CMSUtils.checkString((String)request.getAttribute("displayName"), "");
	String strContentRef    = CMSUtils.checkString((String)request.getAttribute("contentReference"), "");
	String strElementHandle =  CMSUtils.checkString((String)request.getAttribute("form_element_handle"), "");
	// Any return message is written as-is, ahead of the script block.
	if (strRetMesg != "") { 
          out.println(strRetMesg); 
        }
      // These script globals are passed to the cms.js handlers wired to the combo box and upload
      // button below.
      out.write("\n\n<script >\nvar serverFile = \"");
      out.print( Tools.getURL(169) );
      out.write("\";\t\nvar labelForCombo = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SELECT_CMS) );
      out.write("\";\nvar errMesg1 = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SELECT_VALID_CMS) );
      out.write("\";\nvar errMesg2 = \"");
      out.print( 	ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_LOCAL_FILE_NOT_EXIST)+ ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_TRY_AGAIN)) ;
      // Builds the source and destination title panes on Dojo load and binds them to the myPane1
      // and myPane2 divs in the form.
      out.write("\";\n</script>\n\n<script src='/js/modules/utils.js' > </script>\n<script src='/js/solnevan/cms.js' > </script>\n\n<script language='JavaScript'>\n\ndojo.addOnLoad( function() {\n\t\n\t\t\t\tvar IMG_MAXIMIZE = \"/images/pim_new/maximize.gif\";\n\t\t\tvar IMG_MINIMIZE = \"/images/pim_new/minimize.gif\";\n\t\n\t\t\t\n\t\t\tvar leftElements2 = [ ];\nvar rightElements2 = [{}];\n\t\t\t\n\t\t\t\t\t\n\t\t\tvar myPane1 = new wpc.TitlePaneWithWidgets({\n\t\t\t\tid: \"myPane1\",\n\t\t\t\tleftElements: leftElements2,\n\t\t\t\trightElements: rightElements2,\n\t\t\t\ttitle: \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SOURCE) );
      out.write("\"\n\t\t\t\t\n\t\t\t}, \"myPane1\");\t\t\t\n\t\t\tmyPane1.startup();\t\t\t\n\t\t\t\n\t\t\t\n\t\t\tvar myPane2 = new wpc.TitlePaneWithWidgets({\n\t\t\t\tid: \"myPane2\",\n\t\t\t\tleftElements: leftElements2,\n\t\t\t\trightElements: rightElements2,\n\t\t\t\ttitle: \"");
      out.print( CMSUtils.escapeForJS(ctx.getMessage(ResourceList.INTEGRATION_INFO_DESTINATION)));
      // returnToParent alerts when isHere() is false; otherwise it updates the opener and closes
      // this window.
      out.write("\"\n\t\t\t\t\n\t\t\t}, \"myPane2\");\t\t\t\n\t\t\tmyPane2.startup();\t\n\t\t\t\n}); \n\n\nfunction returnToParent(image_name)\n{\n    if (!isHere())\n    {\n        alert(\"");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SOURCE_WINDOW_CLOSED) );
      out.write("\");\n    }\n    else\n    {\n        ");
      // Writes assignment code only for a non-empty handle that fully matches JS_PROPERTY_PATH;
      // the emitted if guards only the value assignment, so fireEvent("onchange") also runs for an
      // empty name, as Cancel passes.
      out.print( !"".equals(strElementHandle) && isPropertyPath(strElementHandle) ? "if (image_name != '') opener." +strElementHandle + ".value = image_name; opener." + strElementHandle + ".fireEvent(\"onchange\");" : "");
      out.write("\n        self.close();\n    }\n}\n\nfunction returnValueToParent()\n{\n\t\n");
 if(  CMSUtils.escapeForJS(strDispalyName).equals("") && CMSUtils.escapeForJS(strDispalyName).equals(null) ) { 
      out.write("\n\treturnToParent(\"");
      out.print(  CMSUtils.escapeForJS("") );
      out.write("\");\n\treturn false;\n");
 }else {
      // Hands the JS-escaped content reference from the request attribute to returnToParent.
      out.write("\n    returnToParent(\"");
      out.print(  CMSUtils.escapeForJS(CMSUtils.checkString(strContentRef, "")) );
      out.write("\");\n    return false;\n");
 }
      out.write("\n\n}\n\n</script>\n\n\n\n<form method=post name=\"add_file_form\" action=\"cmsSubmit.wpc\" enctype='multipart/form-data'>\n\n<div id=\"myPane1\" title=\"Another titlepane widget\">\n<table border=0>\n\t<tr>\n      <td>&nbsp;</td>\n    </tr>\n    <tr>\n\t<td><b>");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SOURCE_FILE) );
      // Hidden doit=upload and form_element_handle travel with the multipart post to
      // cmsSubmit.wpc.
      out.write("</b>&nbsp;&nbsp;&nbsp;</td>\n\t<td width=80%>\n\t<input dojoType=\"dojox.widget.FileInput\" id=\"file\" name=\"file\" /></td>\n\t<td>&nbsp;</td>\n      </tr>\n      <tr><td>&nbsp;</td>\n      </tr>\t\n</table>\n   \n   <input type=hidden name=doit value='upload'>\n   <input type=hidden name=form_element_handle value='");
      // The attribute is single-quoted, so each apostrophe becomes &#x27; to keep the value inside
      // it.
      out.print( CMSUtils.replaceString(strFormParam, "'", "&#x27;") );
      out.write("'>\n   <input type=hidden name=test value='default'>\n   \n</div>\n\n<div id=\"myPane2\" title=\"Another titlepane widget\">\n<table border=0>\n  \t  <tr>\n      <td>&nbsp</td>\n      </tr>\n \n      <tr> \n      \n      <td><b>");
      out.print(  CMSUtils.escapeForJS(ctx.getMessage(ResourceList.INTEGRATION_INFO_REPOSITORY)));
      // On change the combo box calls callDisplayProperties, whose output space is the
      // PropertiesDiv placeholder below.
      out.write("</b>&nbsp;&nbsp;&nbsp;</td>\n      <td><select dojoType=\"dijit.form.ComboBox\" id=\"dropdownwidget_cms\" onchange='javascript:callDisplayProperties(errMesg1,labelForCombo);'  name='dropdownwidget_cms' value= \"");
      out.print(  CMSUtils.escapeForJS(ctx.getMessage(ResourceList.INTEGRATION_INFO_SELECT_CMS).toString()));
      out.write("\" >\n    \t\n      ");
 
      	try{

		// The double cast only compiles; a non-String element fails at run time inside this try
		// and is handled by the catch below.
		for (String repository : (Collection<String>) (Collection) cmsManager.getRepositories()) {

      out.write("\n\t        <option  value=\"");
      out.print( repository);
      out.write("\">");
      out.print( repository);
      out.write("</option>\n\t  ");

		}
      	
      	}catch(Exception e){ 
      // A listing failure writes an alert with the configuration error instead of ending the page;
      // options written before the failure stay in the select.
      out.write("\n\t  \t   <script>alert(\"");
      out.print(  CMSUtils.escapeForJS(ctx.getMessage(ResourceList.INTEGRATION_ERROR_CMS_ERROR_CONFIG_FILE)));
      out.write("\");</script>\n\t  ");
 } 
      // Upload runs check_upload_file_form with the script globals, Populate runs
      // returnValueToParent, and Cancel calls returnToParent('') so no value is assigned.
      out.write("\n      </select>  \n      </td>\n      <td></td>\n      </tr>\n      <tr>\n      </tr>\n      \n</table>\n\n<table> \n      <tr>\n\t  <td width=\"100%\" valign=\"top\">\n\t\t\t<div id='PropertiesDiv'>\n\t\t\t</div>\n\t  </td>\n      </tr>\n</table>\n\n</form>\n\n</div>\n\n<div>&nbsp;&nbsp;&nbsp;</div>\n  \t<div id=\"searchButton\" style=\"width=100%, height=100%\"> \n  \t&nbsp;&nbsp;&nbsp;  \t  \n  \t<input dojoType=\"dijit.form.Button\" name=\"uploadCMS\" id=\"uploadCMS\" label=\"&nbsp;&nbsp;");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_UPLOAD ));
      out.write("&nbsp;&nbsp;\" title=\"");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_UPLOAD ));
      out.write("\" class=\"");
      out.print( myTheme );
      out.write("\" onclick=\"javascript:check_upload_file_form(errMesg1,errMesg2,labelForCombo);\" />\n  \t&nbsp;&nbsp;&nbsp;\n\t<input dojoType=\"dijit.form.Button\" name=\"populateButton\" id=\"populateButton\" label=\"&nbsp;&nbsp;");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_POPULATE_VALUE ));
      out.write("&nbsp;&nbsp;\"  title=\"");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_POPULATE_THE_VALUE ));
      out.write("\" onclick=\"returnValueToParent()\" />\n\t&nbsp;&nbsp;&nbsp;       \n  \t<input dojoType=\"dijit.form.Button\" name=\"cancelButton\" id=\"cancelButton\" label=\"&nbsp;&nbsp;");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_CANCEL));
      out.write("&nbsp;&nbsp;\"  title=\"");
      out.print( ctx.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_CANCEL));
      out.write("\" onclick=\"returnToParent('');return false;\" />\n\t</div>        \n \n\n   \n</body>\n");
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
		catch(Throwable e) {
	
		// The default error output is a script that sends the top window to page 71, with the
		// user's locale from setting "DEFAULT_INSTANCE".
		String locale =  StringUtils.checkString((String)ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		String errHtml = "<script language=\"JavaScript\">\n" + 
				"top.document.location.href = \""+Tools.getURL(71)+"?locale="+locale+"\"\n" + 
				"</script>\n";
				
	
		try {
			
			// Only non-AustinException failures are logged here.
			if (!(e instanceof AustinException)) {
				Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), e);
			}

			// The stack trace replaces the redirect only when exception_visible is "true" and
			// ctx.isAustin() holds.
			if ("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin()) {
				CharArrayWriter cw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(cw); 
				e.printStackTrace(pw);										
				String error = cw.toString();
				errHtml = UtilBean.showError(error);
				pw.close();
			}
	
		} catch (java.lang.Throwable e2) {
			// If anything goes wrong here, don't worry about it
		} finally {
			// Runs in finally, so the redirect or trace is still written when logging or trace
			// rendering throws.
			out.println(errHtml);
		}
 
	} finally {
		try {
			// The timer is ended before dump(), whose returned profile number labels the popup
			// link.
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			int profileNumber = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
			try {
				// A PERF_POPUP session entry adds a button that opens page 227 with this
				// profile_id; a failure here is only logged, so the commit below still runs.
				if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) {
					if (profile) {
						String cmsUrl = Tools.getURL(227) + "?profile_id=" + profileNumber;
						String strButton = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+cmsUrl+"'); return false;\"", false, null);
						out.println(UtilBean.showResult("Profile info for " + profileNumber +  " ready at " + strButton));
					}
				}	
			} catch (java.lang.Throwable e2) {
				Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), e2);
			}
		
			// Commit is reached only if the earlier cleanup steps did not throw; any throwable in
			// this block rolls back instead.
			ThreadResource.getResourceForCurrentThread().getDBContext().commit();
		} catch (java.lang.Throwable e1) {
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			e1.printStackTrace();
			Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), e1);
		} finally {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
		// Pairs with registerJSP at the start of the page block.
		FuzaoThread.unregisterThread();
	}
	
	// A forward set on the GUI context while the page was built is followed now, after cleanup and
	// commit.
	if (null != ctx && null !=  ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
		// Builds "?k1=v1&k2=v2" from the map, with ? before the first entry and & before the rest;
		// HashMap order decides the sequence, so {a=1, b=2} may give ?a=1&b=2 or ?b=2&a=1.
		StringBuffer queryParam = new StringBuffer("");
		HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
		if (null != jspForwardParams && jspForwardParams.size() > 0) {
			int i =0;
			Iterator iter = jspForwardParams.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				  String paramKey = (String) entry.getKey();
				  String paramValue = (String) entry.getValue();	
					if(i == 0) {
						queryParam.append("?" + paramKey + "=" + paramValue + "");
					}
					else {
						queryParam.append("&" + paramKey + "=" + paramValue + "");
					}
					i++;
			}
		}
		
		// The query text is encoded to UTF-8 bytes and read back as ISO-8859-1 characters, so a
		// character such as é, which takes two UTF-8 bytes, becomes two characters in the URL.
		String jspForwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(queryParam.toString().getBytes("UTF-8"), "ISO8859-1");
		// The stored URL is cleared before forwarding so the forward runs once.
		ctx.getGUIContext().setJSPForwardURL(null);
  
 out.clear();pageContext.forward(jspForwardURL); 
return;
	}
  
      out.write("\n");
      out.write("\n");
      out.write("\n</html>\n\n");
    } catch (Throwable t) {
        // Partial page output is dropped before the page context handles the exception.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Releases any tag handlers still on the stack, then returns the page context to the
        // factory, whatever happened above.
        while (!_jspx_actualTags.empty())
            ((Tag)_jspx_actualTags.pop()).release();
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}

}
