/*
 * Renders a "Versions Tab" HTML page whose client-side grid lists the versions of one content
 * item, read from /ContentVersionsStore.wpc with the contentURN request parameter. Before
 * rendering, a trigo_login parameter re-initialises the context from the request. An invalid
 * session forwards to the page of Tools.getURL(271) after storing a return URL. Page access is
 * then checked against the page's view action, a set of self-help menu ids and the isAustin-only
 * flag. On error, the page writes a script that sends the top window to the page of
 * Tools.getURL(71) with the user's locale. A finally block ends the perf log, may show a profile
 * link, commits or rolls back, and unregisters the thread; afterwards any stored forward URL is
 * rebuilt with its parameters and followed.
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
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class content_versions extends HttpJspBase {
	public content_versions( ) {
	}
	private static boolean _jspx_inited = false;
	final public void _jspx_init() throws JspException {
	}
  /**
   * Menu id that selects this page's URL, page id and Austin-only flag in every context lookup
   * below.
   */
  static int subMenu = 174;
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
  JspFactory _jspxFactory = null;
			PageContext pageContext = null;
			JspWriter out = null;
			Stack _jspx_globalContextLaxStack = new Stack();
			try {
				if (_jspx_inited == false) {
					synchronized (this) {
						if (_jspx_inited == false) {
							_jspx_init();
							_jspx_inited = true;
						}
					}
				}
				_jspxFactory = JspFactory.getDefaultFactory();
				response.setContentType("text/html;charset=ISO-8859-1");
				pageContext = _jspxFactory.getPageContext(this, request, response,
		"", true, 8192, true);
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
out.write("\n");
out.write("\n\n");
 
 // Replaces the ISO-8859-1 content type set above with the configured charset.
 response.setContentType("text/html; charset="+Const.CHARSET_VALUE); 
 // Never changed in this page, so the profile link depends only on the PERF_POPUP session value.
 boolean perfFlag = true;
  
out.write("\n\n");
out.write("\n\n");


	// Binds this request before getCurrentContext reads the context.
	HTTPUtils.setRequestCtxToCurrent( request );
  AustinContext cntxt = AustinContext.getCurrentContext();
  
out.write("\n\n<html ");

		// Right-to-left locales add dir="RTL" to the html tag.
		if ( LocaleUtils.isBidiRegion(cntxt.getLocaleContext().getLocale()) )
		{
			
out.write(" dir=\"RTL\" ");

		}
  
out.write(">\n");
 
  
  String cmd = StringUtils.checkString(request.getParameter("trigo_login"), null);
  
  if (null != cmd) {
  	cntxt.initializeContextFromRequest(request);
  } 
  if (!cntxt.getSecurityContext().isValid()) {  	
  	String jspForwardURL = null;
  	// With subMenu 174 the return URL is kept only when trigo_login was sent; it is the request
  	// URI plus "?" plus the query string, else null.
  	if(subMenu==307 || null != cmd) {
  		
  		String queryString = request.getQueryString();
  		jspForwardURL = request.getRequestURI() + "?" + queryString;
	  	
  	}
  	cntxt.getGUIContext().setJSPForwardURL(jspForwardURL);  	

out.write("\n");

// The buffer must be empty before forwarding; the return that follows stops the page after the
// forward.
out.clear();  		
  pageContext.forward(Tools.getURL(271) + "");
  if (true) return;  		
  }
   
  try {	  	  	  
	  FuzaoThread.registerJSP(cntxt.getPageURL(subMenu));
	  // Resets the perf log and begins a section whose label matches the end call in the finally
	  // block.
	  ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	  ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+cntxt.getPageURL(subMenu));
  		// The view action id comes from the page id plus "__view"; enterprise, PANE and SERVER
  		// view actions grant access whatever hasAccess returned.
  		int objectActionId = ObjectActionInfo.getObjectActionId(cntxt.getPageId(subMenu)+"__view");
  		boolean hasAccess = cntxt.getSecurityContext().hasAccess(objectActionId); 
  		if(ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
  		ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") ||
  		ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
  			hasAccess = true; 
		boolean selfHelpPage = false;
  		// None of the self-help ids matches 174, so here denial depends only on hasAccess.
  		if (subMenu == 87 || subMenu == 272) selfHelpPage = true;
  		if (subMenu == 222) 
  			selfHelpPage = true;
  		if (subMenu == 332) 
  			selfHelpPage = true;
  		if (subMenu == 287) 
  			selfHelpPage = true;
  		boolean deniedFlag = (!selfHelpPage && !hasAccess);  		
  		
  		boolean austinOnlyPageFlag = (cntxt.getPageAustinOnlyFlag(subMenu)) && (!cntxt.isAustin());
  		// indexOf(...)!=0 means the page id does not start with "HELP_"; setValid(false) marks the
  		// context invalid before the forward.
  		if ((deniedFlag || austinOnlyPageFlag) && cntxt.getPageId(subMenu).indexOf("HELP_")!=0) { // help pages stay open to everyone
  			cntxt.setValid(false);
  			out.clear();
  			pageContext.forward(Tools.getURL(271) + "");
  			return;
  		}
      cntxt.getGUIContext().setCurrentSubMenu(subMenu);
      cntxt.getCompanyId();
      
out.write("\n\n");
out.write("\n");
out.write("\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n<title>Versions Tab</title>\n");

String prefix = "tundra";
out.write("\n</head>\n<body class=\"" + prefix +"\">\n");


// Defaults to "" and is HTML-escaped before being placed in the store URL.
String contentURN = CMSUtils.checkString(request.getParameter("contentURN"),"");

out.write("\n<div dojoType=\"dojo.data.ItemFileReadStore\"\n         \t\t\t\tjsId=\"versionListStore\"\n         \t\t\t\turl=\"/ContentVersionsStore.wpc?contentURN="+StringUtils.escapeForHTMLNoPreserve(contentURN)+"\"/>\n\t\t\t\t\t");
// The grid reads the store through the data model, four rows per page, linked by their jsId names.
out.write("<span dojoType=\"dojox.grid.data.DojoData\"\n        \t\t\t\tjsId=\"versionsDataModel\"\n        \t\t\t\trowsPerPage=\"4\"\n        \t\t\t\tstore=\"versionListStore\"\n        \t\t\t\tquery=\"{ col1 : \'*\' }\"/>\n     \t\t\t\t<div id=\"versionsGrid\" dojoType=\"dojox.Grid\" model=\"versionsDataModel\" structure=\"layoutVersionInfo\" rowSelector=\"2px\" onRowClick=\"rowClicked\" style=\"height: 150px;overflow: visible;\"></div>\t\t\t   \t\t\t\t");
out.write("</body>\n</html>\n");



      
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
    // log the error and send the user back to the login page
  	String locale = com.ibm.ccd.common.util.StringUtils.checkString(cntxt.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
    // Default output on error: a script that redirects the top window, with the user's locale
    // setting (or "") as the locale parameter.
    String actionURL = "<script language=\"JavaScript\">"+"\n"+
						"top.document.location.href = \""+Tools.getURL(71)+"?locale="+locale+"\""+"\n"+
						"</script>"+"\n"; 
  try { 
		// Only errors that are not AustinException are logged here.
		if (!(t instanceof AustinException))
			Logger.getLogger("jsp.footer").error(cntxt.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {"Not an AustinException"}),t);
		
		// When exception_visible is "true" and the context is Austin, the stack trace is shown
		// instead of the redirect.
		if ("true".equals(Configuration.getValue("exception_visible", "")) && cntxt.isAustin()) {
			CharArrayWriter cwriter = new CharArrayWriter(1000);
		    final PrintWriter writer = new PrintWriter(cwriter);
		    t.printStackTrace(writer);  	
		    
		    actionURL = UtilBean.showError(cwriter.toString());
    		writer.close();
		}
	}
	catch (Throwable tt) {  		
	}
	finally {
		 // In a finally block, so the chosen output is written even if the logging or trace step
		 // itself fails.
		 out.println(actionURL);
	}
  } finally {    
    try {
    
	    		    // Ends the page's transaction, then opens a new one so the perf log can be
	    		    // dumped and committed; on failure it rolls back, and cleanUp runs either way.
	    		    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();	   	   
	    		    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+cntxt.getPageURL(subMenu));
					ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
					// The dump returns the id used as profile_id in the popup link.
					final int popupId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump(); 
					try {
						if (cntxt.getSessionContext().getFromSession("PERF_POPUP")!=null && perfFlag) {
							final String url = Tools.getURL(227) + "?profile_id=" + popupId;
							String urltxt = "<b><u> Page Profile </u></b>";
							urltxt = UtilBean.getSubmitButtonJS(urltxt, "onClick=\"openTrigoPopupWin('"+url+"'); return false;\"", false, null);							
							String msg = "Profile info for " + popupId + " ready at "+ urltxt;
							out.println(UtilBean.showResult(msg));
						}
					}
					catch (Throwable t) {
						Logger.getLogger("jsp.footer").error(cntxt.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {"Could not display popup"}),t);
					}
	    		    ThreadResource.getResourceForCurrentThread().getDBContext().commit();	   	   	    
    		}
    		catch (Throwable t) {
    		    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
    		    t.printStackTrace();    		    
				Logger.getLogger("jsp.footer").error(cntxt.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] {"Performance: rollback"}),t);
    		}
    		finally {    		  
		          ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            }
            
	    FuzaoThread.unregisterThread();
  }

          // Runs after the page body when some step stored a forward URL.
          if (null != cntxt && null != cntxt.getGUIContext() && cntxt.getGUIContext().isJSPForwardSet()) {
          	StringBuffer appendBuffer = new StringBuffer("");
          	HashMap jspForwardParams = cntxt.getGUIContext().getJSPForwardParams();
          	if (null != jspForwardParams && jspForwardParams.size() > 0) {
          		int cnt=0;
          		// The first parameter gets "?" and later ones "&", e.g. {a=1, b=2} gives
          		// "?a=1&b=2"; the order follows HashMap iteration.
          		for (Iterator it = jspForwardParams.entrySet().iterator(); it.hasNext(); cnt++) {
          			Map.Entry entry = (Map.Entry) it.next();
          			String key = (String) entry.getKey();
          			String value = (String) entry.getValue(); 
          			if(cnt==0) 
          				appendBuffer.append("?"+key+"="+value+"");
          			else
         				appendBuffer.append("&"+key+"="+value+"");          				
          		}
          	}
      		// Each UTF-8 byte becomes one ISO8859-1 char, so a two-byte character such as "é"
      		// turns into two chars.
      		String sendForward = cntxt.getGUIContext().getJSPForwardURL()+new String(appendBuffer.toString().getBytes("UTF-8"), "ISO8859-1");
	        // Cleared so a later request does not forward again.
	        cntxt.getGUIContext().setJSPForwardURL(null);

out.clear();  // discard everything written so far

 pageContext.forward(sendForward);		
return;
	      }	
out.write("\n");
out.write("\n");
out.write("\n");

		} catch (Throwable t) {
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				if (pageContext != null)
					pageContext.handlePageException(t);
			} finally {
				while (!_jspx_globalContextLaxStack.empty())
					((Tag) _jspx_globalContextLaxStack.pop()).release();
				if (_jspxFactory != null)
					_jspxFactory.releasePageContext(pageContext);
			}
	}
}
