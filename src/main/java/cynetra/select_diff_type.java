/*
 * Renders a popup form where the user ticks one or more difference types and sends the choice back
 * to the window that opened it. Each request binds the request to the current AustinContext,
 * forwards to another page if the login or page permission check fails, and otherwise writes the
 * form and its client script. A nested finally always closes the per-thread database transaction
 * and performance log, and may add a profile link. Afterwards, any forward URL stored in the GUI
 * context is followed; otherwise the closing html tag is written.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.DiffTypeEnum;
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

public class select_diff_type extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
{
  /**
   * Page identifier passed to getPageURL, getPageId and getPageAustinOnlyFlag, and compared with
   * the exemption values in the security check; it is static, so every request shares it.
   */
  static int subMenu = 163;
  
  /**
   * Builds one checkbox whose value is the enum's db code and its display name joined by '|',
   * followed by the name as label; the client script splits the value at the first '|' to recover
   * both parts.
   */
  public String createCb(AustinContext ac, int diff_type)
  {
    return "<input type=checkbox name=cb_diff_type value='" +
            DiffTypeEnum.getEnumFromIntValue(diff_type).db + "|" +
            DiffTypeEnum.getEnumFromIntValue(diff_type).toString()
           + "'>"
           + DiffTypeEnum.getEnumFromIntValue(diff_type).toString();
  }

    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/cynetra/select_diff_type.jsp#1 $";
    static final String cvsTagName = "$Name$";

    // ----- JspInit Method. -----
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // ----- End of JspInit Method. -----

    public void _jspService(HttpServletRequest request, HttpServletResponse  response) throws IOException, ServletException {
	JspFactory 	_jspxFactory = null;
	PageContext 	pageContext = null;
	JspWriter 	out = null;
	JspWriter 	_jspx_out = null;
	Stack  _jspx_iCtxStack = new Stack();
	_jspx_out=out;


	try	{
	    
            // Checking the flag both outside and inside the lock lets later requests skip
            // synchronization while still running _jspx_init only once.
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
	    
	    // The 8192-size autoflush buffer is what lets the later out.clear() calls discard output
	    // before a forward, as long as that much has not yet been flushed.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            _jspx_out = pageContext.getOut();
	    pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out.write("\n\n\n\n\n\n\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n\n");  out.write("\n");  out.write("\n\n");  out.write("\n");  out.write("\n\n\n\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n\n");  
        // Replaces the ISO-8859-1 charset set above with the configured one; this only takes
        // effect while the response is not yet committed.
        response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
        
        out.write("\n\n");  out.write("\n\n");  

        // Must run before getCurrentContext so that the context returned reflects this request.
        HTTPUtils.setRequestCtxToCurrent(request);
        AustinContext ac = AustinContext.getCurrentContext();    




        out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ac.getLocaleContext().getLocale())) { 
        out.write(" dir=\"RTL\" ");
 } 
        out.write(">\n");
    // Read in the outer finally; the performance profile link is shown only while this stays true.
    boolean bFe = true; // show the page profile link in the footer

    // If a login is in progress, or this is the login page, remember the url
    // and request parms so we can get back here after login.
    String parmString = StringUtils.checkString(request.getParameter("trigo_login"), null);
	if (null!=parmString) {
		ac.initializeContextFromRequest(request);
	}
    // Check that the user is valid.
    if(!ac.getSecurityContext().isValid())
    {        
        String currentURL = null;
        // With subMenu fixed at 163, only the trigo_login parameter decides this, so a request to
        // /p?trigo_login=1 stores "/p?trigo_login=1" as the return URL; otherwise null is stored.
        if ((subMenu==307) || (null!=parmString)) {
        	currentURL = request.getRequestURI() + "?" + request.getQueryString() ; 
        	
        }
		ac.getGUIContext().setJSPForwardURL(currentURL);

        out.write("\n");
        // Clears buffered output so only the forwarded page is sent; this return comes before the
        // inner try, so its finally block and the stored-forward step do not run, but the
        // outermost finally still releases the page context.
        out.clear();
        pageContext.forward(Tools.getURL(271) + "");
        return;
    }
try {

    // Starts the performance timing for this page; the matching end call is in the finally block
    // below, keyed by the same page URL string.
    FuzaoThread.registerJSP(ac.getPageURL(subMenu));
    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ac.getPageURL(subMenu));
    // check security
    // the help pages are always valid, exceptions can be made for other pages

	int obj_name = ObjectActionInfo.getObjectActionId(ac.getPageId(subMenu)+"__view");

	// Access is checked against the action named by this page's id plus "__view".
	boolean isObjOk = ac.getSecurityContext().hasAccess(obj_name);        

    String thisObj = ObjectActionInfo.getObjectActionName(obj_name);
    if (thisObj.equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || thisObj.endsWith("PANE__view") || 
    thisObj.endsWith("SERVER__view") ) {
    	isObjOk=true;
    }
    // True only when the view permission is missing and subMenu is none of the listed values; for
    // subMenu 163 it reduces to the negation of isObjOk.
    boolean isInValid =  (subMenu !=87 && 
    						subMenu !=272 &&
                    		!isObjOk && 
                    		subMenu != 222   &&
                    		subMenu != 332   &&
                    		subMenu != 287 ) && 
                    		subMenu != 272 ;
    boolean isAustinInvalid = ac.getPageAustinOnlyFlag(subMenu) && !ac.isAustin();

    // Pages whose id starts with "HELP_" pass even when the permission or Austin-only check fails.
    if((isInValid || isAustinInvalid) &&
		ac.getPageId(subMenu).indexOf("HELP_")!=0 )
    {
        ac.setValid(false);
        out.clear();
        pageContext.forward(Tools.getURL(271) + "");
        return;
    }
    
    ac.getGUIContext().setCurrentSubMenu(subMenu);
        
        ac.getCompanyId();

        


        // The emitted script joins names with ", " but appends ids with no separator; it shows an
        // error when nothing is ticked, and when every box is ticked it sends the ALL code and the
        // localized "all" label instead. It returns false in every branch, so the form itself is
        // never posted.
        out.write("\n\n");  out.write("\n");  out.write("\n <!--i18n_begin by devuser, 2004-07-17 -->\n ");  out.write("\n <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n <!--i18n_end                            -->\n");  out.write("\n\n<html>\n<head>\n<title>Trigo</title>\n");  out.print(UtilBean.getHeadFont());  out.write("\n");  out.write("\n<script src=\"/js/tools.js\"></script>\n");  out.print(ac.getGUIContext().getLook().getStyleSheet());  out.write("\n");  out.print(UtilBean.getAppFont());  out.write("\n</head>\n<body bgcolor=\"");  out.print(ac.getGUIContext().getLook().getMainCellBackGround());  out.write("\">\n\n<script language='JavaScript'>\n\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_list_diff_type_form() {\n    var f = document.list_diff_type_form;\n    var cb = f.cb_diff_type;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n    var all = true;\n    for (var i=0; i<cb.length; i++) {\n        if (cb[i].checked) {\n            var both = cb[i].value;\n            var diff_typesPipe = both.indexOf('|');\n            var id = both.substring(0, diff_typesPipe);\n            var name = both.substring(diff_typesPipe+1, both.length);\n            if (!first) {\n                res_names += \", \";\n            }\n            res_ids += id;\n            res_names += \"\" + name + \"\";\n            first = false;\n        }\n        else\n            all = false;\n    }\n    if (res_ids == \"\")\n        showError(\"");
        out.print(ac.getMessage(ResourceList.SEARCH_ERROR_SELECT_ONE_DISPLAY_OPTION));  out.write("\");\n    else {\n        if (all) {\n            res_ids = \"");
        out.print(DiffTypeEnum.ALL_ENUM.db);  out.write("\";\n            res_names = \"");
        out.print(ac.getMessage(ResourceList.SEARCH_INFO_ALL));  out.write("\";\n        }\n        returnToParent(res_ids, res_names);\n    }\n    return false;\n}\nfunction returnToParent(res_ids, res_names) {\n    if (!isHere())\n        alert(\"");
        // returnToParent alerts when the opener window is gone, otherwise calls the opener's
        // postRes with the ids and names.
        out.print(ac.getMessage(ResourceList.SEARCH_ERROR_SOURCE_WINDOW_CLOSED));  out.write("\");\n    else\n        opener.postRes(res_ids, res_names);\n}\n\nfunction checkAll() {\n    var f = document.list_diff_type_form;\n    var cb = f.cb_diff_type;\n    for (var i=0; i<cb.length; i++) {\n        cb[i].checked = f.cb_diff_type_master.checked;\n    }\n}\n</script>\n\n<form method=post name=list_diff_type_form onsubmit='return check_list_diff_type_form()'>\n");  out.print(ac.getGUIContext().getLook().startParagraph(subMenu,
                ac.getMessage(ResourceList.SEARCH_INFO_SELECT_DISPLAY_OPTION), -1));  
        // The master box copies its checked state to every item checkbox through checkAll.
        out.write("\n<input type=checkbox name=cb_diff_type_master onclick='checkAll()'>");
        // Diff types 0 to 3 are rendered; the script's "all" test covers exactly these boxes.
        out.print(ac.getMessage(ResourceList.SEARCH_INFO_ALL));  out.write("<br><br>\n");  out.print(createCb(ac, 0));  out.write("<br>\n");  out.print(createCb(ac, 1));  out.write("<br>\n");  out.print(createCb(ac, 2));  out.write("<br>\n");  out.print(createCb(ac, 3));  out.write("<br>\n<br>\n");  out.print(UtilBean.getSubmitButton(
        ac.getImage(1591), "list_diff_type_form", true, null ));  
        out.write("\n");  out.print(ac.getGUIContext().getLook().endParagraph());  
        out.write("\n</form>\n</body>\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n");  out.write("\n\n");  out.write("\n");
    }
    catch(Throwable e)
    {
		String tempStr = null;
        // The fallback error output redirects the whole browser window to another page, passing
        // the user's locale setting, or an empty value when none is stored.
        String logonFullStr = ac.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE");
        tempStr=StringUtils.checkString(logonFullStr,"");
		String errorOutput = "<script language=\"JavaScript\">\n"
							+ "top.document.location.href = \""+Tools.getURL(71)+"?locale="+tempStr+"\"\n"
							+ "</script>\n";

		try {
            if(!(e instanceof AustinException)) {
                Logger.getLogger("jsp.footer").error(ac.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), e);
            }
			// Only when the configuration value is exactly "true" and the context is Austin is the
			// redirect replaced by the stack trace text.
			if("true".equals(Configuration.getValue("exception_visible", "")) && ac.isAustin())
			{
				CharArrayWriter caw = new CharArrayWriter(1000);
				PrintWriter  print = new PrintWriter(caw);
				e.printStackTrace(print);

				errorOutput = UtilBean.showError(caw.toString());
				print.close();
			}
		} catch(Throwable exc1) {
		} finally{
			out.println(errorOutput);
		}

    }
    finally
    {
         try 
         {
           // Order matters: clean up the page's DB work, close the timing entry, open a fresh
           // transaction, then dump the log to get the profile id used below; that transaction is
           // committed at the end or rolled back on any failure.
           ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

           ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ac.getPageURL(subMenu));
          
            // will begin a new transaction
           ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

           int pid = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

           // Some of the pages are unable to display an popup form.  The exception is
           // swallowed by a try/catch
           try
           {
               // The profile link appears only when the session holds a PERF_POPUP entry; any
               // error here is logged and does not stop the commit.
               if (ac.getSessionContext().getFromSession("PERF_POPUP") != null && bFe)
               {

                   String urlToOpen = Tools.getURL(227) + "?profile_id=" + pid;
                   String perfInfo = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", 
                                   "onClick=\"openTrigoPopupWin('"+urlToOpen+"'); return false;\"", false,null);
                   out.println(UtilBean.showResult("Profile info for "+pid+" ready at " + perfInfo));
               }
           }
           catch(Throwable t)
           {
               Logger.getLogger("jsp.footer").error(ac.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup"}), t);
           }
           ThreadResource.getResourceForCurrentThread().getDBContext().commit();
           
           
         }
        catch(Throwable e)
        {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            e.printStackTrace();
            Logger.getLogger("jsp.footer").error(ac.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback"}), e);
        }
        finally
        {
       		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
         }
	// Runs after the transaction cleanup on both the normal path and the permission-failure return
	// inside the try.
	FuzaoThread.unregisterThread();

    }
    // forward if a JSP forward URL was set
    if (null != ac && null != ac.getGUIContext()){
	    	if (ac.getGUIContext().isJSPForwardSet()) {
				StringBuffer jspForwardParams = new StringBuffer("");
				HashMap hmParams = ac.getGUIContext().getJSPForwardParams();
				if (null != hmParams && hmParams.size() > 0) {
					// The first entry gets "?" and later ones "&", so entries a=1 and b=2 yield
					// "?a=1&b=2", in the map's iteration order.
					int i=0;
					for (Iterator iter = hmParams.entrySet().iterator(); iter.hasNext();) {
						Map.Entry entry = (Map.Entry) iter.next();
						String key = (String) entry.getKey();
						String value = (String) entry.getValue();
						if (i == 0) {
							jspForwardParams.append("?" + key + "=" + value + "");
						} else {
							jspForwardParams.append("&" + key + "=" + value + "");					
						}
						i++;
					}
				}
				// The query string's UTF-8 bytes are read back as ISO-8859-1 characters, so "é"
				// (bytes C3 A9) becomes the two characters "Ã©"; the stored URL is then cleared so
				// a later request does not forward again.
				String sFinalUrl = ac.getGUIContext().getJSPForwardURL() + (new String(jspForwardParams.toString().getBytes("UTF-8"), "ISO8859-1")) ;
				ac.getGUIContext().setJSPForwardURL(null);
		        out.clear();
		        pageContext.forward(sFinalUrl );
	    	}else{
    			// Without a stored forward, the page ends by closing the html element opened at
    			// the start.
    			out.write("\n");
				out.write("\n");
			    out.write("\n</html>\n");

    		}
	}else{
    			out.write("\n");
				out.write("\n");
			    out.write("\n</html>\n");			
    }



	} catch( Throwable t) {
	    // Any uncaught error discards buffered output before the page context's error handling
	    // runs.
	    if (out != null && out.getBufferSize() != 0)
	        out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	} finally {
	    // Releases any tag handlers left on the stack and returns the page context to the factory,
	    // on every path out of the request.
	    while (!_jspx_iCtxStack.empty())
                ((Tag)_jspx_iCtxStack.pop()).release();
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
}
