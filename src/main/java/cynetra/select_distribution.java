/*
 * Renders a pop-up form that lists the current company's distribution groups and distributions as
 * checkboxes. Its script hands the chosen ids and names back to the opener window through
 * opener.postRes. A request first passes a login check and a page-right check, and either one can
 * forward to a fixed page and return; only after both is the form written to the buffered
 * JspWriter. Errors while rendering become a script that sends the top window to a start page, and
 * a finally block cleans up the thread's database context, closes the performance log and may add
 * a profile link. After that, a JSP forward URL stored in the GUI context is rebuilt with its
 * parameters and followed in place of the closing tags.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.LocModeEnum;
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
import com.ibm.ccd.connectivity.common.Distribution;
import com.ibm.ccd.connectivity.common.DistributionGroup;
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
 * Keeps no per-request state in fields; subMenu is the page number behind every URL, page id,
 * rights and menu lookup.
 */
public class select_distribution extends HttpJspBase {


	/**
	 * With the value 311, none of the page-number exemptions in the login redirect (307) or the
	 * rights check (272, 87, 222, 332, 287) apply.
	 */
	static int subMenu = 311;
	static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/cynetra/select_distribution.jsp#1 $";
	static final String cvsTagName = "$Name$";
	/**
	 * Static flag, so the empty _jspx_init runs at most once per loaded class; it is checked again
	 * inside the lock so two first requests do not both run it.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
 	}

	public select_distribution() {
	}

	/**
	 * Each request runs in a fixed order: context and login setup, rights check, form output,
	 * error handling and cleanup, then a possible stored forward.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		Object page = null;
		Object config = null;
		select_distribution _jspx_page_context = this;
		JspWriter _jspx_out = null;
		
		Stack _jspx_stack = new Stack();
		try {
		try {
			if(!_jspx_inited){
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}

				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
		    // Output is buffered at 8192 characters with autoflush. This lets the clear() calls
		    // before each forward discard what was already written, as long as the buffer has not
		    // been flushed yet.
		    pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
			ServletContext application = pageContext.getServletContext();
			ServletConfig servletConfig = pageContext.getServletConfig();
			HttpSession session_1 = pageContext.getSession();
			_jspx_out = pageContext.getOut();
			
			_jspx_out.write("\n\n\n\n\n\n\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n\n\n\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n" );
			_jspx_out.write("\n\n" );
			// Replaces the ISO-8859-1 content type set above; this works because nothing has been
			// committed to the response yet.
			response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
			_jspx_out.write("\n\n" );
			_jspx_out.write("\n\n" );
			 HTTPUtils.setRequestCtxToCurrent(request); 
			AustinContext gctx = AustinContext.getCurrentContext();
			_jspx_out.write("\n\n<html " );
			 if (LocaleUtils.isBidiRegion(gctx.getLocaleContext().getLocale())){ 
			_jspx_out.write(" dir=\"RTL\" " );
			 } 
			_jspx_out.write(">\n" );
			
						boolean enableBrowserBackwardMK = true;
						String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null );
						
						// A trigo_login parameter makes the context initialise from this request
						// before its validity is tested.
						if(null != trigoLogin)	{
							gctx.initializeContextFromRequest(request);
						}
						if (!gctx.getSecurityContext().isValid()) {
							// remember the requested page so it can be reopened after login
							String directUrl = subMenu!=307 && null == trigoLogin ?
									null :  request.getRequestURI() + "?" + request.getQueryString();
							// directUrl is null unless trigo_login was given, because subMenu is
							// not 307; for example, a request for /p?trigo_login=x stores
							// /p?trigo_login=x.
							gctx.getGUIContext().setJSPForwardURL(directUrl);
							_jspx_out.write("\n" );
							 // Discards buffered output before forwarding. This return sits before
							 // the try that starts the perf log, so none of the database cleanup
							 // or profiling in its finally runs on this path.
							 _jspx_out.clear() ;
							 pageContext.forward( Tools.getURL(271)+""); 
							return;
						}
					 
					try{
						// Registers the page with the thread and restarts the performance log; the
						// matching end, dump and unregisterThread calls are in the finally below,
						// which also runs after the rights-check return.
						FuzaoThread.registerJSP(gctx.getPageURL(this.subMenu));
						ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
						ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+gctx.getPageURL(this.subMenu) );
						
						
						
						// The right id is built from the page id plus __view, and the three action
						// names matched next get viewing rights whatever the security context
						// says.
						int objActId =	ObjectActionInfo.getObjectActionId(gctx.getPageId(subMenu) + "__view");
						boolean hasActionRight =  gctx.getSecurityContext().hasAccess(objActId);
						
						if(ObjectActionInfo.getObjectActionName(objActId)
									.equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
								ObjectActionInfo.getObjectActionName(objActId)
									.endsWith("PANE__view") ||
									ObjectActionInfo.getObjectActionName(objActId)
									.endsWith("SERVER__view")
								)
							hasActionRight = true;
						
						// some pages may be viewed even without the access right
						boolean swDeny = ( (subMenu!=272 && subMenu!=87 ) && !hasActionRight 
								&& (subMenu!=222 && subMenu!=332 && subMenu!=287 && subMenu != 272 )   );
						// Austin-only pages are refused outside an Austin context; with subMenu
						// 311, swDeny reduces to !hasActionRight.
						boolean swEntIc = (gctx.getPageAustinOnlyFlag(this.subMenu) && !gctx.isAustin());
						// Page ids that start with HELP_ (indexOf returns 0) are never refused.
						if( (swDeny || swEntIc)  
								&& gctx.getPageId(this.subMenu).indexOf("HELP_")!=0) {
							// Invalidates the context before forwarding to the same page used for
							// failed logins.
							gctx.setValid(false);
							_jspx_out.clear();
							pageContext.forward(Tools.getURL(271) + "");
							return;
						}
						gctx.getGUIContext().setCurrentSubMenu(this.subMenu);
						long cmpId = gctx.getCompanyId();
					
					_jspx_out.write("\n\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n<!--i18n_begin by devuser, 2004-07-17 -->\n" );
					_jspx_out.write("\n <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n" );
					_jspx_out.write("<!--i18n_end                            -->\n<html " );
					 if (LocaleUtils.isBidiRegion(gctx.getLocaleContext().getLocale())){ 
					_jspx_out.write(" dir=\"RTL\" " );
					 } 
					_jspx_out.write(">\n<head>\n<title>Trigo</title>\n" );
					_jspx_out.print( UtilBean.getHeadFont() );
					_jspx_out.write("\n" );
					_jspx_out.write("<script src=\"/js/tools.js\"></script>\n" );
					_jspx_out.print( gctx.getGUIContext().getLook().getStyleSheet() );
					_jspx_out.write("\n" );
					_jspx_out.print( UtilBean.getAppFont() );
					_jspx_out.write("\n</head>\n<body bgcolor=\""					);
					_jspx_out.print(gctx.getGUIContext().getLook().getMainCellBackGround());
					// The script splits each checked value at its first |. A checked group G5|East
					// plus distribution 12|Main give ids G5,12 and names 'East','Main'. When the
					// master box is checked, the names become the localized all text, while the
					// ids still list only the boxes that are checked.
					_jspx_out.write("\">\n<script language='JavaScript'>\n\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_list_dist_form() {\n    var f = document.list_dist_form;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n\n    var lst = f.elements;\n    for (var i=0; i<lst.length; i++) {\n        if ((lst[i].name == 'cb_dist') && (lst[i].checked)) {\n            var both = lst[i].value;\n            var posPipe = both.indexOf('|');\n            var id = both.substring(0, posPipe);\n            var name = both.substring(posPipe+1, both.length);\n            if (!first) {\n                res_ids += \",\";\n                res_names += \",\";\n            }\n            res_ids += \"\" + id + \"\";\n            res_names += \"'\" + name + \"'\";\n            first = false;\n        }\n    }\n    if (f.cb_dist_master.checked)\n        res_names = '" );
					_jspx_out.print(gctx.getMessage(ResourceList.COMMON_INFO_ALL));
					_jspx_out.write("';\n    returnToParent(res_ids, res_names);\n    return false;\n}\n\nfunction returnToParent(res_ids, res_names) {\n    if (!isHere())\n        alert(\"" );
					_jspx_out.print(gctx.getMessage(ResourceList.SEARCH_ERROR_SOURCE_WINDOW_CLOSED));
					// returnToParent shows a localized alert instead of posting when the opener
					// window is missing or closed.
					_jspx_out.write("\");\n    else\n        opener.postRes(res_ids, res_names);\n}\n\nfunction checkAll() {\n    var f = document.list_dist_form;\n    var u = f.elements;\n    for (var i=0; i<u.length; i++) {\n        if (u[i].name == 'cb_dist')\n            u[i].checked = f.cb_dist_master.checked;\n    }\n}\n\n</script>\n\n<form method=post name=list_dist_form onsubmit='return check_list_dist_form()'>\n" );
					_jspx_out.print( gctx.getGUIContext().getLook().startParagraph(this
							.subMenu, gctx.getMessage(ResourceList.SEARCH_INFO_SELECT_DISTRIBUTION), -1) );
					_jspx_out.write("\n<input type=checkbox name=cb_dist_master onclick='checkAll()'>" );
					_jspx_out.print(gctx.getMessage(ResourceList.SEARCH_INFO_ALL));
					_jspx_out.write("<br><br>\n\n    " );
					DistributionGroup[] distributionGroups = null;
					Distribution[] distributions = null;
					long cmpid;
					// Groups are fetched without a company argument, while single distributions
					// use the effective company id from the security context; a null array from
					// either call simply yields no rows.
					distributionGroups = DistributionGroup.getByCompany();
					if (distributionGroups != null) {
						for (int i=0; i < distributionGroups.length; i++) {
							DistributionGroup distributionGroup = (DistributionGroup) distributionGroups[i];
							// Group values carry a G prefix, which is all that tells group ids
							// apart from distribution ids in the posted id list; names are
							// HTML-escaped in both the value and the label.
							_jspx_out.println("<input type=checkbox name=cb_dist value='G" + distributionGroup.getDistributionGroupId()         
                                                                        + "|" + StringUtils.escapeForHTMLNoPreserve(distributionGroup.getDistributionGroupName()) + "'>"
                                                                        + "<img src='/images/newlook/distribution_group_icon.gif' border=0 align=center>" + "<b>"                                                
                                                                        + StringUtils.escapeForHTMLNoPreserve(distributionGroup.getDistributionGroupName()) + "</b>"
                                                                        + "<br>");
						}
					}
					cmpid = gctx.getSecurityContext().getEffCmpId();
					distributions = Distribution.getByCompany(cmpid);
					if (distributions != null) {
						for (int i=0; i < distributions.length; i++) {
							Distribution distribution = (Distribution) distributions[i];
							// incoming FTP distributions are not offered
							if (!distribution.getDistributionType().equals(LocModeEnum.INCOMING_FTP_ENUM.db)){
								_jspx_out.println("<input type=checkbox name=cb_dist value='" + distribution.getDistributionId()
		                                                                        + "|" + StringUtils.escapeForHTMLNoPreserve(distribution.getDistributionName()) + "'>"
		                                                                        + "<img src='/images/newlook/distribution_single_icon.gif' border=0 align=center> "                                            
		                                                                        + StringUtils.escapeForHTMLNoPreserve(distribution.getDistributionName())
		        							                                   + "<br>");
							}
						}
					}
					_jspx_out.write("\n\n<br>\n" );
					_jspx_out.print(UtilBean.getSubmitButton(gctx.getImage(1591), "list_dist_form",
							true, null));
					_jspx_out.write("\n" );
					_jspx_out.print( gctx.getGUIContext().getLook().endParagraph() );
					_jspx_out.write("\n</form>\n</body>\n" );

					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					_jspx_out.write("\n\n" );
					_jspx_out.write("\n" );

						}catch(Throwable e){

							// The user's locale setting becomes the locale parameter of the
							// start-page redirect built next.
							String gotoStartPage = StringUtils.checkString(gctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
								"DEFAULT_INSTANCE"), "");
											
							String res;
							// Default error output is a script that moves the top window, not only
							// this pop-up, to the start page.
							res = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + 
										Tools.getURL(71) + "?locale=" + gotoStartPage + "\"\n" + "</script>\n";

							try {
							
								// if the exception is not an AustinException, log it
								if (!(e instanceof AustinException)) {
									Logger l = Logger.getLogger("jsp.footer");
									l.error(
										gctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
										new Object[] { "Not an AustinException" }
									), e);
								}

								// if stack trace is visible, display it

								if ("true".equals(Configuration.getValue("exception_visible", "")))
									if (gctx.isAustin()) {
										// Only when exception_visible is exactly "true" and the
										// context is Austin does the formatted stack trace replace
										// the redirect script.
										CharArrayWriter caw = new CharArrayWriter(1000);
										PrintWriter pw = new PrintWriter(caw);
										e.printStackTrace(pw);
										res = UtilBean.showError(caw.toString());
										pw.close();
									}
									
							}catch(Throwable t) {
								// errors while preparing the error output are ignored
							}finally {
								// Printed in finally, so either the redirect or the trace is
								// written even if logging or trace formatting throws.
								_jspx_out.println(res);
							}

						} finally {

									
									try {

										// The database context is cleaned up once before, and
										// again after, the transaction that saves the performance
										// profile.
										ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

										ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+gctx.getPageURL(this.subMenu) );
										
										
										//////// Beginning of performance portion
										ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

										// dump returns the profile id used in the popup link
										// below.
										int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

										try {
											
											// enableBrowserBackwardMK is always true here, so only
											// the PERF_POPUP session entry decides whether the
											// link is shown; a failure while writing it is logged,
											// and the commit still follows.
											if ( ( gctx.getSessionContext().getFromSession("PERF_POPUP") != null && enableBrowserBackwardMK ) ) {
                                                String link = Tools.getURL(227) + "?profile_id=" + profileId + "";
                                                String prettyString = "<b><u>" + " Page Profile " + "</u></b>";
                                                _jspx_out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " +  UtilBean.getSubmitButtonJS(prettyString,"onClick=\"openTrigoPopupWin('" + link + "'); return false;\"",false,null)));       
                                                 
											}

										}
										catch (Throwable t) {
										   Logger l = Logger.getLogger("jsp.footer");
										   l.error(gctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] { "Could not display popup"}), t);
										}
										
										//////// end of performance portion
										ThreadResource.getResourceForCurrentThread().getDBContext().commit();
										
									}catch(Throwable t){
										// A failure in the cleanup or profile steps rolls back the
										// profile transaction and is logged without being
										// rethrown, so the response carries on.
										ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
										t.printStackTrace();

										Logger l = Logger.getLogger("jsp.footer");
										l.error(gctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[] { "Performance: rollback"}), t);

									}finally{
										ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
										
									}
								
						// Runs after every path through the inner try, including the rights-check
						// return and the error branch.
						FuzaoThread.unregisterThread();
						
						}//finally
					
				
					
				// forward to the pending JSP forward URL, appending its parameters
    		    if((null != gctx) && ( null != gctx.getGUIContext()) && gctx.getGUIContext().isJSPForwardSet()){
        			// This point is reached only when neither forward above returned. Entries are
        			// joined in the HashMap's iteration order, the first with ? and the rest with
        			// &, so {a=1, b=2} may give ?a=1&b=2.
        			int paramCount = 0;
        			String jspF = new String("");
        		    StringBuffer jspFWDParams  = new StringBuffer("");
        			
        			HashMap hmJSPParNameVal = gctx.getGUIContext().getJSPForwardParams() ;
        			if((null != hmJSPParNameVal) && (hmJSPParNameVal.size() > 0)){
            		    Set s = hmJSPParNameVal.entrySet();
                		
            		    for (Iterator it = s.iterator(); it.hasNext(); paramCount++) 
            		    {	
            		    	Map.Entry entry = (Map.Entry) it.next();
            		    	String name = (String)entry.getKey();
            		    	String value = (String)entry.getValue();
            		    	if(paramCount == 0){
            		    		jspF = "?"+name+"="+value+"";
            		    		jspFWDParams.append(jspF);	
            		    	}
            		    	else{
            		    		jspF = "&"+name+"="+value+"";
            		    		jspFWDParams.append(jspF);	
            		    	}
            		    }	
        			}//if
        				
        			// The parameter text is encoded to UTF-8 bytes and read back as ISO-8859-1, so
        			// é becomes the two characters Ã©, while ASCII text is unchanged.
        			String jspForwardURLReal = gctx.getGUIContext().getJSPForwardURL() + new String(jspFWDParams.toString().getBytes("UTF-8"),"ISO8859-1");
        			// The stored URL is reset to null once used, and the buffer is cleared so the
        			// form written above is not sent with the forward.
        			gctx.getGUIContext().setJSPForwardURL(null);
     		 		_jspx_out.clear();	//clear before forward
    	 	 		pageContext.forward(jspForwardURLReal);
    	 	 		return;             
        		}
				
				
				
					_jspx_out.write("\n" );
					_jspx_out.write("\n" );
					// The closing tag is written only when no stored forward was followed.
					_jspx_out.write("\n</html>\n" );

				} catch (Throwable t) {
					// Failures from setup, the login forward, the cleanup finally or the stored
					// forward land here; buffered output is dropped before the page context
					// handles the exception.
					if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
						_jspx_out.clearBuffer();
					if (pageContext != null) pageContext.handlePageException(t);
				}
		} finally {
						// Pops and releases any tags on the stack, then returns the page context
						// to the factory whenever one was obtained.
						while (!_jspx_stack.empty())
							((Tag) _jspx_stack.pop()).release();
						if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}

	}


}
