/*
 * Serves the user profile page: it checks the login and page access for its submenu, puts the
 * current user's id and name into request attributes, reads the doit and doit2 actions, and lets
 * UserView and then UsersTable act on the request. Comparisons of the action names decide which
 * forward URL and parameters are stored on the GUI context. After the performance log and the
 * database transaction are closed, any stored forward is turned into a query string and the
 * request is forwarded there. A failure in the main block instead writes a script that moves the
 * browser to a URL carrying the user's locale.
 */
package administration;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.gui.UserView;
import com.ibm.ccd.common.security.gui.UsersTable;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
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
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class usr_profile extends HttpJspBase
{
  
  	/**
  	 * Every per-page lookup on the context (page URL, page id, Austin-only flag, current submenu)
  	 * is keyed by this value. It is also compared with fixed ids in the access checks, and 248
  	 * matches none of them, so no exemption applies to this page.
  	 */
  	static int subMenu = 248;

   
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/usr_profile.jsp#1 $";
    static final String cvsTagName = "$Name$";

    BackLink bl = null;
    ButtonList buttonList = null;
    /**
     * Instance fields, so every request served by this servlet instance shares them; _jspService
     * reads doit2 back inside the same synchronized block that fills it.
     */
    String doit = null;
    String doit2 = null;
    

    /**
     * Holds the request passed to the last getInitialParameters call.
     */
    HttpServletRequest request = null;

    private static boolean _jspx_inited = false;

    /**
     * set the parameters to variables to be used globally
     */
    private void getInitialParameters(AustinContext ctx, 
			    		      HttpServletRequest request) 
     throws Exception
    {
	this.request = request;

	// The request parameter wins; "-1" marks an action that was not found. Example:
	// "?doit=view_user" with no doit2 gives doit "view_user", and doit2 then comes from the
	// attribute or stays "-1".
	doit = StringUtils.checkString(this.request.getParameter("doit"), "-1");
	doit2 = StringUtils.checkString(this.request.getParameter("doit2"), "-1");
	
	// The attribute fallback lets earlier code supply the action; _jspService sets the "doit"
	// attribute to "usr_profile" first, so a request without a doit parameter yields
	// "usr_profile".
	if (this.doit.equals("-1"))
	    doit =
	       StringUtils.checkString((String)this.request.getAttribute("doit"), 
	          		       "-1");
	
	if (this.doit2.equals("-1")) 
	    doit2 =
	       StringUtils.checkString((String)this.request.getAttribute("doit2"), 
	 			       "-1");
    }

    /**
     * Has no body; it only marks the one-time initialisation step.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        try {
        // Double-checked on a static flag, so _jspx_init runs once even when several requests
        // arrive together.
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
        // Buffered writer (8192 bytes) with a session; the buffer is what lets out.clear() drop
        // the written output before a forward.
        pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
	pageContext.getServletContext();
        pageContext.getServletConfig();
        pageContext.getSession();
        out = pageContext.getOut();
        out.write("\n\n\n\n\n\n\n");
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
 // Replaces the charset set above; this is the value the response goes out with.
 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE); 
        out.write("\n\n");
        out.write("\n\n");

	// Binds this request to the current thread's context so getCurrentContext returns its state.
	HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext ctx = AustinContext.getCurrentContext();
    
        out.write("\n\n<html ");
// Bidirectional locales get a right-to-left html element.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
{
        out.write(" dir=\"RTL\" ");
 } 
        out.write(">\n");

	// Stays true here, so the profile popup depends only on the PERF_POPUP session entry.
	boolean needsToTrack = true;
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);	
		
	// A trigo_login parameter makes the context log in from the request itself.
	if( null != trigoLogin )
		ctx.initializeContextFromRequest(request);
		
	// Without a valid login the page forwards to a fixed page URL and stops. The return URL is
	// kept only when trigo_login is present (subMenu is never 307); otherwise null is stored.
	if( ctx.getSecurityContext().isValid() == false )
	{
	    
	    String url = null;
            if( subMenu == 307   || 
                                null != trigoLogin)
	            url = request.getRequestURI()   + "?" + request.getQueryString();
	    ctx.getGUIContext().setJSPForwardURL( url );	
	            
	    out.write("\n");
	    
	    // Drops any output written so far, so the forward target starts with an empty response.
	    out.clear();	
	    pageContext.forward( Tools.getURL( 271 ) + "");	
	    return;	
        }
	
        
            try {
		// Registration and the perf-log "Page::" entry are paired with unregisterThread and end()
		// in the finally below, which runs even on failure.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));	
                ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
                ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

                /////////////// Security Checks - Begin ////////////////////////  
		
		int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+ "__view");
		// The view action is looked up by the page id plus "__view".
		boolean access =  ctx.getSecurityContext().hasAccess(objectActionId);
		
		// Actions with these names grant access no matter what hasAccess said.
		if( ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") )
			access = true;
		else if ( ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") )
			access = true;
		else if ( ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view") )
			access = true;
            
		
                // For an exempt submenu access is forced true; for 248 the result is simply the
                // access value computed above.
                if((subMenu != 87) &&
		   (subMenu != 272) &&
		   (access != true) && 
		   (subMenu != 222) && 
		   (subMenu != 332) && 
		   (subMenu != 287) &&
		   (subMenu != 272) )
                {
			access = false;
                } else {
			access = true;
		}

                // Austin-only pages are denied to non-Austin users
                if (ctx.getPageAustinOnlyFlag(subMenu) == true && ctx.isAustin() == false) {
			access = false;
		}

		// Denial marks the context invalid unless the page id begins with "HELP_"; rendering still
		// continues in this method.
		if( (access == false) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0) ) {
                    ctx.setValid( false );
		}

                ctx.getGUIContext().setCurrentSubMenu( subMenu );
                ctx.getCompanyId();

                /////////////// Security Checks - End ////////////////////////  
                
                
        out.write("\n\n");
        out.write("\n");
        out.write("\n\n");
        out.write("\n\n");
        out.write("\n");
        out.write("\n\n\n");

/* take the current user from the security context */
int userID = ctx.getSecurityContext().getUserId();
String userName = ctx.getSecurityContext().getUsername();

// This local hides the doit field, so every later comparison sees "usr_profile": the UserView
// branch always stores a forward to the user view URL, while the UsersTable and role branches
// never match.
String doit = "usr_profile";
request.setAttribute("doit", doit);
// The id is passed as a string, e.g. user 42 becomes "42".
request.setAttribute("userIDField", Integer.toString(userID)); 
request.setAttribute("userNameField", userName); 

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
        out.write("\n");
        out.write("\n\n");
        out.write("\n");
        out.write("\n\n\n");
        out.write("\n\n");

/* clear messages */
request.setAttribute("showMessage", "");

/* read doit and doit2 from the request */
AustinContext ctx1 = AustinContext.getCurrentContext();
String doit2;
// getInitialParameters writes shared fields, so the copy into a local must happen under the same
// lock to keep this request's doit2.
synchronized (this) {
getInitialParameters(ctx1, request);
doit2 = this.doit2;
}

        // notify user view
        UserView userView = new UserView();
        // UserView acts first, then UsersTable; both work on the same request, and each branch
        // below only stores a forward.
        userView.doAction(request);

        // did we complete an action
        out.println(" after user view do action ");
        // forward to jsp for view if necessary
        if (doit2.equals("add_new_user") ||  
                        doit.equals("add_new_user") || doit.equals("modify_user_roles") ||       
                        doit.equals("save_usr_info") || doit.equals("modify_usr_profile") ||    
                        doit.equals("reset_password") || doit.equals("view_user") || doit.equals("new_user") || doit.equals("usr_profile"))
        {
          // Debug text goes into the buffer, which out.clear() discards before any forward.
          out.println("forwarding to jsp user view");
          ctx1.getGUIContext().setJSPForwardParam("doit", doit);
          ctx1.getGUIContext().setJSPForwardParam("doit2", doit2);
	  ctx1.getGUIContext().setJSPForwardParam("organization_tree_id", request.getParameter("organization_tree_id"));
	  ctx1.getGUIContext().setJSPForwardParam("organization_id", request.getParameter("organization_id"));
          // Only stored here; the forward itself happens after cleanup and commit in the finally.
          ctx1.getGUIContext().setJSPForwardURL(Tools.getURL(207));

        }

        // notify users table
        UsersTable usersTable = new UsersTable();
        usersTable.doAction(request);

        // did we complete an action
        out.println(" after users table do action ");
        // forward to jsp for view if necessary
        if ((doit.equals("ok_delete_user"))         || 
            (doit.equals("display_users"))     || 
            (doit.equals("delete_users"))      || 
            (doit.equals("enable_user"))       || 
            (doit.equals("disable_user"))      || 
            (doit.equals("enable_users"))      || 
            (doit.equals("disable_users")))       
        {
          out.println("forwarding to jsp users table");
          ctx1.getGUIContext().setJSPForwardParam("doit", doit);
          ctx1.getGUIContext().setJSPForwardParam("doit2", doit2);
          ctx1.getGUIContext().setJSPForwardURL(Tools.getURL(209));
        }

	// Role listing is chosen only when doit2 asks for it and doit names none of the user actions
	// listed.
	if (doit2.equals("display_users_for_role") && 
		            !(doit.equals("view_user")) && 
		            !(doit.equals("modify_user_roles")) && 
		            !(doit.equals("modify_usr_profile")) && 
		            !(doit.equals("save_usr_info")) && 
		            !(doit.equals("reset_password")) && 
		            !(doit.equals("usr_profile")) &&
		            !(doit.equals("add_user")))
		    {
	
		      ctx1.getGUIContext().setJSPForwardParam("doit", doit);
		      ctx1.getGUIContext().setJSPForwardParam("doit2", doit2);
		      ctx1.getGUIContext().setJSPForwardURL(Tools.getURL(210));
		 	 	}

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
        out.write("\n");

}
            catch (Throwable throwable) {
                // redirect to the logon page in the user's locale
                String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
        
                // Default error output: a script that sends the top window to a fixed URL with the
                // user's locale, or an empty locale when none is found.
                String msg = "<script language=\"JavaScript\">\n"
                              + "top.document.location.href = \"" +
                                  Tools.getURL( 71 ) + 
                                "?locale=" + locale + "\"\n" +
         "</script>\n";
         
                 try {
                 
                 // Only exceptions outside AustinException are logged here.
                 if( ! (throwable instanceof AustinException) ) {
                                    Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                                                             new Object[] { "Not an AustinException" }), throwable);
                }
                                
                
                // With exception_visible set to "true" and an Austin user, the stack trace is
                // shown in place of the redirect script.
                if("true".equals(Configuration.getValue("exception_visible" , "")) && ctx.isAustin() )
                {
                    CharArrayWriter ca = new CharArrayWriter( 1000 );
                    PrintWriter pw = new PrintWriter( ca );	
                    throwable.printStackTrace( pw );	
                    msg = UtilBean.showError( ca.toString() );
                    pw.close();
                }	
                
                                
       
                 } catch( Throwable th ) {
                 } finally {
                 // In finally, so either the redirect or the trace is written even if logging
                 // throws.
                 out.println( msg );
                 }
                
            }
            finally {
                try {
                    // Ends the perf entry and dumps it under the id that the popup link shows,
                    // then commits; any failure rolls back and is logged, and cleanUp always runs
                    // last.
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
    	            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		    int transId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                
                try {
                  
                    // The popup link is printed only when PERF_POPUP is in the session.
                    if(( ctx.getSessionContext().getFromSession("PERF_POPUP")  != null ) && (needsToTrack))
                    {
                            String radioURLST = Tools.getURL(227)+"?profile_id=" + transId;
                            String link = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+ radioURLST+"'); return false;\"",false,null);
                            out.println(UtilBean.showResult("Profile info for "+ transId+" ready at " + link));
                    }
                } catch( Throwable th ) {
                        Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                                                         new Object[] { "Could not display popup" }), th);
                }
                    ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                } catch (Throwable t) {
                    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                    t.printStackTrace();
                    Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                                                                       new Object[] { "Performance: rollback" }), t);
                } finally {
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                }
				// Paired with registerJSP above, so the thread is unregistered whether the page
				// succeeded or failed.
				FuzaoThread.unregisterThread();
            }

	// Runs after cleanup, so the forward target sees committed data.
	if( null != ctx )
	{
		if( null != ctx.getGUIContext() )
		{
			if( ctx.getGUIContext().isJSPForwardSet() )
			{
				StringBuffer paramsList1 = new StringBuffer("");
				HashMap tmpObj=ctx.getGUIContext().getJSPForwardParams();
				
				if( null != tmpObj )
				{
					if (tmpObj.size() > 0 )
					{
						// The first parameter gets "?" and the rest "&"; {doit=usr_profile,
						// doit2=-1} becomes "?doit=usr_profile&doit2=-1", ordered by HashMap
						// iteration.
						int index=0;
						
						for (Map.Entry entry : ((Set<Map.Entry>)tmpObj.entrySet())) {
							String key = (String) entry.getKey();
							String value = (String) entry.getValue();
												
							if (index == 0)
								paramsList1.append("?"+key+"="+value+"");
							else			
								paramsList1.append("&"+key+"="+value+""); 
							index++;
						}
					}	
				}
					
				// The query's UTF-8 bytes are read back as ISO-8859-1 chars, one char per byte, so
				// "é" becomes two chars.
				String forwardURL1 = ctx.getGUIContext().getJSPForwardURL() + new String((paramsList1.toString()).getBytes("UTF-8") ,"ISO8859-1");
			
				// Resets the stored forward URL before the page forwards.
				ctx.getGUIContext().setJSPForwardURL( null );	
	                        out.clear();    
	                        pageContext.forward( forwardURL1 ); 
				return;
			}
		}
	}
	
        out.write("\n");
        out.write("\n");
        out.write("\n");
            } catch (Throwable t) {
                // Last-resort handler: drops buffered output and passes the error to the page
                // context.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                if (pageContext != null) pageContext.handlePageException(t);
            } finally {
                // The page context is released on every path, including the early returns after a
                // forward.
                if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
            }
        }
}
