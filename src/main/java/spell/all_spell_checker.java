/*
 * Serves a spell-checker dialog page: it binds the request to the current context, checks login
 * and page access, and then writes an HTML form whose dictionary dropdown lists the spell
 * service's lexicons. Access failures forward to the page Tools returns for 271 before any form
 * markup is kept. The page body runs inside a try block whose catch writes a script sending the
 * top window to a login URL, and whose finally ends the performance log, commits or rolls back the
 * thread's DB context and unregisters the thread. After that block, a forward URL left on the GUI
 * context wins over the written output.
 */
package spell;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.plugins.wintertree.WinterTreePlugin;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.services.spell.CCDLexicon;
import com.ibm.ccd.services.spell.SpellService;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class all_spell_checker  extends HttpJspBase {


    /**
     * Page key passed to every context lookup here (getPageURL, getPageId, getPageAustinOnlyFlag,
     * setCurrentSubMenu), so the page's URL, access action and flags all follow from it.
     */
    static int subMenu = 219;
    /**
     * Instance field set on each request from the context's locale; the dropdown uses it so locale
     * names appear in the user's language.
     */
    Locale localeContext = null;

	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;

		try {
			// The inner check under the lock makes _jspx_init run once even when two requests
			// reach this point together.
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
			// Arguments request no error page, a session, an 8192-character buffer and auto-flush;
			// the buffer is what lets out.clear() discard output before a forward.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();

			out.write("\n\n\n\n\n\n");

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

 
  // Replaces the ISO-8859-1 content type with the configured charset before any page markup is
  // written.
  response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
  
out.write("\n\n");

 
  
  
  
out.write("\n\n");

// The request must be bound first, because getCurrentContext reads the context for the current
// thread.
HTTPUtils.setRequestCtxToCurrent(request);
AustinContext theContext = AustinContext.getCurrentContext(); 

out.write("\n\n<html ");
// Bidirectional-script locales get dir="RTL" on the html element.
if (LocaleUtils.isBidiRegion(theContext.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}
out.write(">\n");

    if( true ) {
      // Stays true in this page; the finally block reads it to decide on the profile popup.
      boolean showPerfPopup = true;
      // A trigo_login parameter re-initializes the context from this request; without it the
      // existing context is used as is.
      String req_companyId = StringUtils.checkString( request.getParameter("trigo_login"),null);
      if (null != req_companyId){
        theContext.initializeContextFromRequest(request);
      }
      

      if ( !theContext.getSecurityContext().isValid() ) {
        String returnStr = null;    
		
		// With subMenu at its initial 219, only a trigo_login request records the return URL;
		// otherwise the forward URL is set to null.
		if((subMenu == 307)||(null != req_companyId)) 
        {
			returnStr = request.getRequestURI() + "?" + request.getQueryString();
        }
        
        theContext.getGUIContext().setJSPForwardURL( returnStr );        				
	
out.write("\n");
 // The buffer is cleared so none of the markup written so far reaches the client, and return stops
 // the page after the forward.
 out.clear(); pageContext.forward( Tools.getURL(271) + ""); return; 

      }
      try{

        FuzaoThread.registerJSP(theContext.getPageURL(subMenu));         
        // The log is reset before begin so the profile covers only this page; the finally block
        // ends it with the same "Page::" label.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();        		
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + theContext.getPageURL(subMenu));      		
        
                // The view permission is looked up by the page id plus "__view", and hasAccess on
                // that id decides whether the page is viewable.
                int objectActionId_checkPage = ObjectActionInfo.getObjectActionId(theContext.getPageId(subMenu) + "__view" );  
          
		boolean isPageAccessWithCheckAccessDenied = theContext.getSecurityContext().hasAccess(objectActionId_checkPage);
		

		// enterprise, pane and server pages are always viewable
		if((ObjectActionInfo.getObjectActionName(objectActionId_checkPage).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view"))
		              ||(ObjectActionInfo.getObjectActionName(objectActionId_checkPage).endsWith("PANE__view"))
		              ||(ObjectActionInfo.getObjectActionName(objectActionId_checkPage).endsWith("SERVER__view")))
			isPageAccessWithCheckAccessDenied = true;


        // With subMenu at 219, none of the listed numbers match, so access is denied exactly when
        // isPageAccessWithCheckAccessDenied is false.
        boolean checkAccessDenied = (subMenu == 87 || subMenu == 272 ||
                                     isPageAccessWithCheckAccessDenied  || subMenu == 222 ||
                                     subMenu == 332 || 
                                     subMenu == 287 ||
                                     subMenu == 272)?false:true;
        
         
                 // Denied when the page carries the Austin-only flag and the context is not
                 // Austin.
                 boolean checkAccessAustinOnlyDenied =  (theContext.getPageAustinOnlyFlag(subMenu) && (!theContext.isAustin())) ? true : false;

        // Page ids starting with "HELP_" (indexOf returns 0) are never blocked, even when either
        // check denies access.
        if ((checkAccessDenied || checkAccessAustinOnlyDenied) && theContext.getPageId(subMenu).indexOf("HELP_") != 0){
          // The context is marked invalid before forwarding so later requests see the failed
          // check.
          theContext.setValid(false);
          out.clear();
          pageContext.forward(Tools.getURL(271) + "");
          return;
        }   
        theContext.getGUIContext().setCurrentSubMenu(subMenu);
        theContext.getCompanyId();
        

out.write("\n\n");
out.write("\n");
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

    // default_locale is passed to checkString as the fallback for spell_default_locale; the result
    // both fills the hidden locale field and picks the first dropdown entry.
    String defaultLocale = StringUtils.checkString(Configuration.getValue("spell_default_locale"), Configuration.getValue("default_locale"));

    
    localeContext = theContext.getLocaleContext().getLocale();

    
    
    

out.write("\n\n<html>\n  <head>\n    <title>");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_SPELLING));
// The hidden input carries the default locale for the client-side scripts loaded in the head.
out.write("</title>\n    <script src=\"/js/modules/utils.js\"></script>\n    <script src=\"/js/includefiles/spell/all_spell_service_jsp_include.jsp\"></script>\n    <script src=\"/js/includefiles/spell/spell_service_jsp_include.jsp\"></script>\n    <script src=\"/js/includefiles/spell/all_spell_ui_jsp_include.jsp\"></script>\n    <script language=\"JavaScript\" src=\"js/AllSpellService.js\"></script>\n    <script language=\"JavaScript\" src=\"js/all_spell_checker_ui.js\"></script>\n    <link rel=\"stylesheet\" type=\"text/css\" href=\"spell_checker.css\">\n  </head>\n\n  <body onload=\"BODY_onload()\" onunload=\"BODY_onunload()\" onkeydown=\"BODY_onkeydown()\">\n    <input type='hidden' name=\"locale\" value=\"");
out.print(defaultLocale);
out.write("\"/> \n    <table cellpadding=\"1\" cellspacing=\"1\" id=\"formTable\">\n\n      <!-- editor widget -->\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\">\n            <tr><td align=\"left\" colspan=\"2\"><span class=\"label\">");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_NOT_IN_DICTIONARY));
out.write("</span></td></tr>\n            <tr>\n              <td class=\"widget\">\n                <textarea id=\"editorCtrl\" class=\"inputCtrl\" onpaste=\"editorCtrl_onpaste()\" onkeydown=\"editorCtrl_onkeydown()\"></textarea>\n              </td>\n              <td valign=\"top\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr>\n                    <td>\n                      <button accesskey=\"I\" class=\"button\" name=\"ignoreBtn\" onclick=\"ignoreBtn_onclick()\" state=\"ignore\">\n                        <u>I</u>gnore\n                      </button>\n                    </td>\n                  </tr>\n                  <tr>\n                    <td>\n                      <button accesskey=\"G\" class=\"button\" name=\"ignoreAllBtn\" onclick=\"ignoreAllBtn_onclick()\">\n                       ");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_IGNORE_ALL));
out.write("\n                      </button>\n                    </td>\n                  </tr>\n\n                  <tr><td><input class=\"button\" disabled=\"false\" type=button name=\"addToDictBtn\" value=\"");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_ADD_TO_DICTIONARY));
out.write("\" onclick=\"addToDictBtn_onclick()\"></td></tr>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n\n      <!-- suggestions widget -->\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\">\n            <tr><td align=\"left\" colspan=\"2\"><span class=\"label\">");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_SUGGESTIONS));
out.write("</span></td></tr>\n            <tr>\n              <td class=\"widget\">\n                <select size=\"10\" id=\"suggestionsCtrl\" class=\"inputCtrl\" onkeydown=\"suggestionsCtrl_onkeydown()\" ondblclick=\"suggestionsCtrl_ondblclick()\">\n                </select>\n              </td>\n              <td valign=\"top\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr>\n                    <td>\n                      <button  accesskey=\"C\" class=\"button\" name=\"changeBtn\" onclick=\"changeBtn_onclick()\">\n                        ");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_CHANGE));
out.write("\n                      </button>\n                    </td>\n                  </tr>\n                  <tr>\n                    <td>\n                      <button  accesskey=\"l\" class=\"button\" name=\"changeAllBtn\" onclick=\"changeAllBtn_onclick()\">\n                        ");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_CHANGE_ALL));
out.write("\n                      </button>\n                    </td>\n                  </tr>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\" >\n            <tr>\n              <td valign=\"bottom\">\n                <table cellpadding=\"1\" cellspacing=\"1\" class=\"widget\">\n                  <tr>\n                    <td align=\"left\">\n                      <span class=\"label\">");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_DICTIONARY_LANGUAGE));
out.write("</span>\n                    </td>\n                    <td align=\"right\">\n                      <select name=\"dictCtrl\" id=\"dictCtrl\" class=\"inputCtrl\" onchange=\"dictCtrl_onchange()\">\n                        ");

                        String localeDisplayName = null;
                        String localeValue = null;
                        // The plugin instance answers, per locale string, whether a dictionary
                        // exists; only the second loop consults it.
                        WinterTreePlugin wt = (WinterTreePlugin)WinterTreePlugin.getInstance();
                        Boolean dictionaryAvailable;
                    
                        // the default locale is listed first
                        for (CCDLexicon lex :(List <CCDLexicon>)(List) SpellService.getLexiconList()) 
                        {
                            // The locale string is HTML-escaped before the comparison, and the
                            // loop breaks on a match so the two variables hold the default's name
                            // and value. With no match they keep the last lexicon's values, and
                            // with an empty list both stay null.
                            Locale loc = lex.getLocale();
                            localeDisplayName = loc.getDisplayName(localeContext);
                            localeValue = StringUtils.escapeForHTML(loc.toString());
                            if (localeValue.equals(defaultLocale))
                            {
                                break;
                            }
out.write("\n                        \n                        ");
                        }
                        
 
                        
// Written once after the loop, so the default entry comes first and its dictionary availability is
// not checked.
out.write("\n                        <option name=\"");
out.print(localeDisplayName);
out.write("\" value=\"");
out.print(localeValue);
out.write("\">");
out.print(localeDisplayName);
out.write("</option>\n                        \n                        ");



                        for (CCDLexicon lex :(List <CCDLexicon>)(List) SpellService.getLexiconList()) 
                        {
                            Locale loc = lex.getLocale();
                            localeDisplayName = loc.getDisplayName(localeContext);
                            // Availability is asked with the same escaped locale string that
                            // becomes the option value.
                            dictionaryAvailable = wt.isDictionaryAvailableForLocale(StringUtils.escapeForHTML(loc.toString()));
                            localeValue = StringUtils.escapeForHTML(loc.toString());
                            // Skipping the default avoids listing it twice; locales without a
                            // dictionary are left out. For example, lexicons en_US, de_DE, fr_FR
                            // with default en_US and no German dictionary yield en_US then fr_FR.
                            if (!localeValue.equals(defaultLocale) && dictionaryAvailable) {
                            
out.write("\n                          <option name=\"");
out.print(localeDisplayName);
out.write("\" value=\"");
out.print(localeValue);
out.write("\">");
out.print(localeDisplayName);
out.write("</option>\n                        ");

                            }
                        }
                        
out.write("\n                        \n                      </select>\n                     \n                    </td>\n                  </tr>\n\n                  <tr>\n                    <td align=\"right\" colspan=\"2\">\n                      <input disabled class=button type=button name=\"Options\" value=");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_OPTIONS));
out.write(" onclick=\"options_onclick()\">\n                    </td>\n                  </tr>\n                </table>\n              </td>\n              <td align=\"right\" valign=\"bottom\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr><td>\n                      <input class=button type=button name=\"Cancel\" value=");
out.print(theContext.getMessage(ResourceList.SPELL_INFO_CANCEL));
out.write(" onclick=\"cancel_onclick()\">\n                  </tr></td>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n    </table>\n  </body>\n</html>\n\n");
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


      } catch ( Throwable e ) {
    // Built before the try below so the redirect script can still be written if logging or
    // stack-trace formatting fails.
    String loginURL = Tools.getURL( 71 );
    // The user's locale setting for DEFAULT_INSTANCE, or an empty string, is passed to the login
    // URL so that page keeps the language.
    String errStr = StringUtils.checkString( theContext.getSecurityContext().
						getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ), "" );
    String logoutStr = "<script language=\"JavaScript\">\n" +
		       "top.document.location.href = \"" + loginURL + "?locale=" + errStr + "\"\n" +
		       "</script>\n";
  try{
  	
        // AustinException instances are not logged here; all other throwables are logged with the
        // generic-exception message.
        if ( !(e instanceof AustinException) ){
            Logger.getLogger("jsp.footer").error(
            theContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
            new Object[]{"Not an AustinException"} ),e);                    	
        }         
        // Only when exception_visible is "true" and the context is Austin does the stack trace
        // replace the redirect script in the output.
        if ("true".equals(Configuration.getValue("exception_visible", ""))
        && (theContext.isAustin()))
        {
          // The writer collects printStackTrace output so it can be handed to showError as one
          // string.
          CharArrayWriter caw = new CharArrayWriter( 1000 );
          PrintWriter pw = new PrintWriter( caw );
          e.printStackTrace(pw);
          logoutStr = UtilBean.showError(caw.toString());
          pw.close();                        
        }
  }catch (Throwable internalException){
  }finally{
  	// In finally so the redirect or error HTML is written even when the inner block throws, since
  	// its catch discards errors.
  	out.println( logoutStr );  	
  }

      } finally {  

        
	try{
	
	    // Cleans up the DB context used by the page before the performance bookkeeping starts its
	    // own work.
	    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();	    
	    ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + theContext.getPageURL(subMenu));	    
	    // dump runs after useTransaction and before commit, so anything it writes through this
	    // thread's DB context is committed below or rolled back on failure.
	    ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();	    
	    int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();	    
	    try{          
	      // The profile link appears only when the session holds PERF_POPUP; a failure here is
	      // logged and does not stop the commit.
	      if(theContext.getSessionContext().getFromSession("PERF_POPUP") != null && showPerfPopup){
					// The profile id returned by dump is passed as profile_id so the popup opens
					// that run's data.
					String profileUrl = Tools.getURL(227) + "?profile_id=" + profileId;
					String html = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"", false, null);
				  out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + html));
				}
              
	    }catch(Throwable t){	    	
	    	Logger.getLogger("jsp.footer").error(
				        theContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
				        new Object[]{"Could not display popup"} ),t);				        	    	
	    }
	    ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	}catch(Throwable t){
	    // Any failure in the block above, including the commit, rolls the DB context back and is
	    // logged with the "Performance: rollback" message.
	    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
	    t.printStackTrace();
            Logger.getLogger("jsp.footer").error(
            theContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
            new Object[]{"Performance: rollback"} ),t);
      }finally{
	// Runs whether the commit or the rollback happened, leaving the DB context cleaned for the
	// thread's next use.
	ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      }
        // Pairs with registerJSP at the start of the try, so the thread is unregistered on
        // success, denial-free failure and error alike.
        FuzaoThread.unregisterThread();
      }      
      
      
	// A forward URL set on the GUI context during the page replaces all written output, checked
	// after the performance bookkeeping has finished.
	if ( theContext!=null && theContext.getGUIContext()!= null && theContext.getGUIContext().isJSPForwardSet() ){
		StringBuffer paramstr = new StringBuffer("");
		HashMap jspParams = theContext.getGUIContext().getJSPForwardParams(); 
		if (jspParams != null && jspParams.size() > 0){
			int counter = 0;
			Set set = jspParams.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
            	Map.Entry mapEntry = (Map.Entry)iter.next();
            	String key = (String)(mapEntry.getKey());
            	String value = (String)(mapEntry.getValue());
				// The first entry is prefixed with "?" and later ones with "&"; for {a=1, b=2}
				// this builds "?a=1&b=2", in HashMap iteration order.
				if (counter == 0)
					paramstr.append("?"+key+"="+value+"");
				else
					paramstr.append("&"+key+"="+value+"");
				counter++;
            }	
		}
		 		
		
		// The UTF-8 bytes of the query string are re-read as ISO8859-1, one char per byte; for
		// example "é" (bytes C3 A9) becomes two chars.
		String jspForwardURL =  theContext.getGUIContext().getJSPForwardURL()+(new String(paramstr.toString().getBytes("UTF-8"),"ISO8859-1"));
		// Cleared before forwarding so the same forward is not repeated on the context's next use.
		theContext.getGUIContext().setJSPForwardURL(null);		
		
 out.clear(); pageContext.forward(jspForwardURL); return; 

	}
	
out.write("\n");
out.write("\n");
out.write("\n");
 	
    }
    }catch (Throwable t) {
	// Buffered output is dropped before handlePageException so partial page markup does not
	// precede the error handling.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null)
	    pageContext.handlePageException(t);
    } finally {
	// Releases the page context obtained from the factory; skipped when the failure came before
	// getDefaultFactory returned.
	if (_jspxFactory != null) 	_jspxFactory.releasePageContext(pageContext);
    }
}
}
