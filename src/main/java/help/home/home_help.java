/*
 * Serves the home page help screen as an HTML response, wrapping the static help text in a login
 * check, a page security check, performance logging and database transaction handling. _jspService
 * obtains a page context and buffered writer, binds the request to the current AustinContext and
 * forwards away at once when the security context is invalid. Otherwise it registers the page,
 * starts the perf log, works out access for subMenu and writes the help body. Its inner finally
 * ends the perf log, may add a profile link, and commits or rolls back. Last, a forward URL stored
 * in the GUI context is followed with its params appended as a query string.
 */
package help.home;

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

public class home_help extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {


  /**
   * Identifies this page to ctx: the page URL, page id, austin-only flag and the view object
   * action are all looked up by this value. It is static and not final, so a change applies to
   * every request.
   */
  static int subMenu = 6;

  static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/help/home/home_help.jsp#1 $";
  static final String cvsTagName = "$Name$";

  /**
   * Guards the one-time call to _jspx_init, read and set by the double-checked lock in
   * _jspService.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }
  
  /**
   * Writes the whole page for one request; every exit path releases the page context in the outer
   * finally.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	JspWriter out = null;
    Stack  tagStack = new Stack();

    
	try {
	  // The outer check skips locking once init has run; the inner check stops a second thread
	  // that waited on the lock from running init again.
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
	  // An 8192-character buffer with autoflush lets the later out.clear() calls drop the
	  // whitespace already written before a forward, as long as the buffer has not been flushed
	  // yet.
	  pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	  pageContext.getServletContext();
	  pageContext.getServletConfig();
	  pageContext.getSession();
	  out = pageContext.getOut();
	  
 











  out.write("\n\n\n\n\n\n\n");
  out.write("\n");
  out.write("\n\n");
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

  // Sets the charset a second time, now from Const.CHARSET_VALUE.
  response.setContentType("text/html; charset=" +  Const.CHARSET_VALUE);

  out.write("\n\n");
  out.write("\n\n");

  // Binds this request to the current thread's context so getCurrentContext below returns the
  // context for this request.
  HTTPUtils.setRequestCtxToCurrent(request);
  AustinContext ctx = AustinContext.getCurrentContext();

  out.write("\n\n<html ");
 // Locales in a bidi region get dir="RTL" on the html tag so the page lays out right to left.
 if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
     out.write(" dir=\"RTL\" ");
 }
  out.write(">\n");
	

 boolean showProfile = true;


	////////////////	////////////////	////////////////	////////////////	
	// Login Check
  	////////////////	////////////////	////////////////	////////////////	
 	
	String query = request.getParameter("trigo_login");

	// Normalised with null as the fallback, so only a given trigo_login parameter reinitialises
	// the context below.
	query = StringUtils.checkString(query, null);
	if (null!= query) {  
		// if logging in, reset the request context
  	    ctx.initializeContextFromRequest(request);
    }    
	
	if (!ctx.getSecurityContext().isValid()) 
  	{
    	String nextPage = null;
    	// With subMenu at 6, nextPage is set only when trigo_login was sent, so the user comes
    	// back to this exact URL and query after logging in; otherwise null clears any stored
    	// forward URL.
    	if (subMenu == 307 || null != query) 
    	{
    		nextPage = request.getRequestURI() + "?" + request.getQueryString();
    	}
	    ctx.getGUIContext().setJSPForwardURL(nextPage);

  out.write("\n");

		JspWriter $out = out;
		if (true) 
		{
			$out.clear();
			// Forwards to the page that Tools.getURL(271) returns and stops; the buffer is cleared
			// first so no output from this page is sent.
			pageContext.forward(Tools.getURL(271) + "");
			return;
		}
	}
		
  	////////////////	////////////////	////////////////	////////////////	
	//  Page profiling and page security check

    try 
    { 
		// Registers the page URL for this thread; unregisterThread in the outer finally undoes it
		// on every path.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
            
		// Log Page Performance 
		ThreadResource.getResourceForCurrentThread().getPerfLog().reset();	// reset the perf log
		// The perf log is reset and then begun under the label "Page::" plus the page URL; the
		// finally block ends it with the same label.
		ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
		
		//  PAGE SECURITY    PAGE SECURITY    PAGE SECURITY    PAGE SECURITY    PAGE SECURITY    PAGE SECURITY    PAGE SECURITY    PAGE SECURITY    PAGE SECURITY    P
	  
		int objActionIdValue =  ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
	
		// Access is checked on the object action named from the page id plus "__view".
		boolean hasSecurityAccess =  ctx.getSecurityContext().hasAccess(objActionIdValue);
		
		// these object actions are always accessible
	 
		if(ObjectActionInfo.getObjectActionName(objActionIdValue).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view"))
		{
		  hasSecurityAccess = true;
		}
		if(ObjectActionInfo.getObjectActionName(objActionIdValue).endsWith("PANE__view"))
		{
		  hasSecurityAccess = true;
		}
		if(ObjectActionInfo.getObjectActionName(objActionIdValue).endsWith("SERVER__view"))
		{
		  hasSecurityAccess = true;
		}
		// Only listed subMenu values bypass the access result; with subMenu 6 none match, so
		// accessIsDenied is simply the inverse of hasSecurityAccess.
		boolean accessIsDenied =(subMenu != 87 &&
								  subMenu != 272 &&
								  !hasSecurityAccess &&
								  subMenu != 222 &&
								  subMenu != 332 &&
								  subMenu != 287 &&
								  subMenu != 272
								);
		
		// Also blocks pages flagged austin-only when the user is not austin.
		boolean pageSecurity = (accessIsDenied || (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()));		
		
		// Page ids starting with "HELP_" (indexOf returns 0) are never invalidated. Setting the
		// flag does not stop this request, which still writes the page below.
		if (pageSecurity == true && ctx.getPageId(subMenu).indexOf("HELP_") != 0) 
		{
		 	ctx.setValid(false);
        }
		
		// remember the current sub menu
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		
		//  END SECURITY    END SECURITY    END SECURITY    END SECURITY    END SECURITY    END SECURITY    END SECURITY    END SECURITY    END SECURITY    

		ctx.getCompanyId();




  out.write("\n\n");
  out.write("\n");
  out.write("\n");
  // The script trims nothing; it rejects a null or empty keyword with an alert, otherwise
  // uppercases the text and submits search_form.
  out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
  // The banner title is the localised product version message.
  out.print(ctx.getMessage(ResourceList.COMMON_INFO_HELP_PRODUCT_VERSION));
  out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
  out.print(HelpTools.getURL(7));
  out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>\n");
  out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\"><br>\n      <p>Home Page</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>This is a user's home page on the Trigo application. It is fully configurable,\n         and many versions of the home page might be saved to serve different information\n         to the user when s/he logs into the application.</p><br>\n      </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>The \"my pages\" list in the third left hand side navigation module on the application\n         interface provides the user instant access to any of the versions of the home page that\n         that user has configured and saved</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>Further help on how to configure the home page and the available options, can be found\n         under the ");
  // Builds the link to help topic 8 with the given text.
  out.print(HelpTools.getLink(8, "customize home section"));
  out.write("</p><br>\n    </td>\n  </tr>\n</table>\n\n");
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

    } catch (Throwable perror) {
      // On any failure the page is replaced by a script that sends the top window to
      // Tools.getURL(71), passing the user's locale setting or an empty string when it is absent.
      String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      String modalHTML = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + locale + "\"\n" + "</script>\n";
      // log the real exception and redirect the user to the error page
      try {
        // AustinException failures are not logged here; all other errors are logged with their
        // stack trace.
        if (!(perror instanceof AustinException)) {
          Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), perror);
        }
        // Only when configuration key exception_visible is exactly "true" and the user is austin
        // does the page show the stack trace instead of the redirect.
        if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) && ctx.isAustin()) 
        {
          java.io.CharArrayWriter cw = new java.io.CharArrayWriter(1000);
          java.io.PrintWriter pw = new java.io.PrintWriter(cw);
          perror.printStackTrace(pw);
          modalHTML = UtilBean.showError(cw.toString());
          pw.close();
        }
      } catch(Throwable ignore) { 
      } finally {
        // write the message to the page
        out.println(modalHTML);
      }
    } finally {   
      try {
            // Cleans the DB context, ends the perf log, then opens a transaction for the profile
            // dump; commit follows, with rollback if any step throws and cleanUp again in the
            // finally.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      		
      		// display profile info if desired
      		//===================================
      		int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump(); 
      		try {
				// The profile link appears only when the session holds PERF_POPUP and showProfile
				// is true.
				if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && 
						showProfile == true) 
					{
				// The link opens the profile page from Tools.getURL(227) with the dumped profile
				// id, for example profile_id=42.
				String fullUrl = Tools.getURL(227) + "?" + "profile_id" + "=" + profileId;
          String anchor = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('" + fullUrl + "');" + " return false;\"", false, null);
          out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + anchor));
				} 
			}
      		catch (Throwable perror1) 
				{
					 // A failure here is logged only, so the commit below still runs.
					 Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), perror1);
				}
      		
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
     
      } catch (Throwable perror) {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            perror.printStackTrace();
            Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), perror);
      } finally {
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      }
	  // Runs after the transaction work whether it succeeded or not, matching registerJSP above.
	  FuzaoThread.unregisterThread();
    }
    // Some code run during the page may have asked for a forward through the GUI context; if so,
    // the rest of the output is dropped and the request is forwarded.
    if(null != ctx  && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
	  {
        StringBuffer  sb = new StringBuffer("");
        HashMap params = ctx.getGUIContext().getJSPForwardParams();
        if(null != params && params.size() > 0)
        {
           int parametCnt = 0;
           Set param = params.entrySet();
 		   for(Iterator iter = param.iterator(); iter.hasNext(); )
           {
			   Map.Entry m    = (Map.Entry)iter.next();
           	   String     key = (String)m.getKey();
        	   String value   = (String)m.getValue();

        	   // The first parameter opens the query with "?" and later ones use "&", so {a=1,
        	   // b=2} gives "?a=1&b=2" in the map's iteration order; keys and values are appended
        	   // as they are, without URL encoding.
        	   if(parametCnt == 0)
                {
					 sb.append("?" + key + "=" + value + "");
                }
        	    else
                {
				     sb.append("&" + key + "=" + value + "");
                }
				parametCnt++;
            }
		  }

       // handle the character encoding
       String url =   ctx.getGUIContext().getJSPForwardURL() + new String(sb.toString().getBytes("UTF-8"), "ISO8859-1");
	   // The query above is turned into UTF-8 bytes and read back as ISO8859-1, so a character
	   // such as "é" becomes two characters. The stored URL is cleared so a later request does not
	   // forward again.
	   ctx.getGUIContext().setJSPForwardURL(null);

		JspWriter $out = out;
		if (true)
		{
			$out.clear();
			pageContext.forward(url);
			return;
		}
	}


  out.write("\n");
  out.write("\n");
  out.write("\n");
  
  } catch (Throwable t) {
    // Buffered output is discarded before the error page is produced, so a partial page is not
    // sent with it.
    if (out != null && out.getBufferSize() != 0) {
      out.clearBuffer();
    }
    if (pageContext != null) {
      pageContext.handlePageException(t);
    }
  } finally {
    // Releases any tag handlers left on the stack.
    while (!tagStack.empty()) {
      ((Tag) tagStack.pop()).release();
    }
	// Returns the page context to the factory on every exit, including the early returns after a
	// forward.
	if (_jspxFactory != null) {
	  _jspxFactory.releasePageContext(pageContext);
    }
  }
}
}
