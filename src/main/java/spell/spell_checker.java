/*
 * Renders the HTML dialog of a spell checker after checking that the caller has a valid session
 * and view permission for the page keyed by subMenu, forwarding to another URL otherwise. The
 * markup holds an editor textarea, a suggestion list and buttons whose handlers live in the
 * referenced scripts, plus a dictionary drop-down built from the spell service's lexicon list with
 * the configured default locale placed first. Rendering is wrapped by registration with a thread
 * tracker and a per-thread performance log, and a closing finally block commits or rolls back the
 * thread's database context. If the GUI context holds a forward URL afterwards, the request is
 * forwarded there with its parameters appended as a query string.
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
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.services.spell.CCDLexicon;
import com.ibm.ccd.services.spell.SpellService;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

@SuppressWarnings("nls")
public class spell_checker
        extends HttpJspBase
{


    /**
     * Page key for this view: it selects the page URL, page id, permission check and current
     * submenu, and with its value of 219 it matches none of the special cases tested at the login
     * and permission checks.
     */
    static int subMenu = 219 ;
    /**
     * Instance field, overwritten on each request with the user's locale before the dictionary
     * loop uses it to localize lexicon names.
     */
    Locale localeContext = null ;


    public spell_checker( ) {
    }

    /**
     * Static flag so that _jspx_init runs at most once for the class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Writes the whole page to the buffered page writer; any Throwable escaping the inner blocks
     * is passed to handlePageException after the buffer is cleared, and the page context is always
     * released.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;


        Stack s = new Stack();
        try {
            // The flag is checked again inside the lock so that two first requests racing here run
            // the init only once.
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
            // An 8192-character buffer with autoflush is requested; the clear() calls before each
            // forward rely on nothing having been flushed yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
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
            out.write("\n\n");

	// Replaces the ISO-8859-1 content type set above with the configured charset.
	response.setContentType("text/html; charset="+com.ibm.ccd.common.util.Const.CHARSET_VALUE);	
        out.write("\n\n");
        out.write("\n\n");
 // The request is attached before the current context is fetched, so the context read on the next
 // line belongs to this request.
 HTTPUtils.setRequestCtxToCurrent(request); 
   final AustinContext austinContext = AustinContext.getCurrentContext();  
    
        out.write("\n\n<html ");
 // Adds dir="RTL" to the html element when the user's locale is in a bidirectional region.
 if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()))  { 
        out.write(" dir=\"RTL\" ");
 }
        out.write(">\n");
 // Fixed at 1, so the profile popup in the finally block depends only on the PERF_POPUP session
 // entry.
 int flatConfigID = 1 ;
 String	trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"),null);
 // A trigo_login parameter makes the context initialize itself from this request before the
 // validity check below.
 if(null != trigoLogin) {
     austinContext.initializeContextFromRequest(request);
 }
 if (!austinContext.getSecurityContext().isValid()) {
          
                String path = null;
                // With subMenu at 219 the first test is false, so the return path is kept only for
                // requests carrying trigo_login; otherwise a null forward URL is stored.
                if(subMenu == 307 || null != trigoLogin) {
                     path = request.getRequestURI() + "?" + request.getQueryString();
                }
              
         
              austinContext.getGUIContext().setJSPForwardURL(path);
	     
        out.write("\n");
 // The newline written just above is discarded so the forward starts from an empty buffer.
 out.clear(); 
        if (true) {
            // This forward happens before the try block below, so its finally (performance log
            // end, commit, thread unregistration) does not run on this path.
            pageContext.forward( Tools.getURL(271) + "" );
            return;
        }
        
 } 
 
 try {
                    // Registration and the perf log begin here; the matching end, dump and
                    // unregisterThread calls are in the finally block, which also runs when the
                    // permission check returns early.
                    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));                    
                    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
                    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

        // Obtain page identifiers
        int pageId = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view");


 
        boolean userHasPermission = austinContext.getSecurityContext().hasAccess(pageId);  
        
        // Pages whose action name is the enterprise page or ends in PANE__view or SERVER__view are
        // granted access whatever hasAccess returned.
        if ( (ObjectActionInfo.getObjectActionName(pageId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || 
            ObjectActionInfo.getObjectActionName(pageId).endsWith("PANE__view")) || ObjectActionInfo.getObjectActionName(pageId).endsWith("SERVER__view"))
        {
        	userHasPermission=true;
        }
        
        // With subMenu at 219 every subMenu comparison is true, so this reduces to
        // !userHasPermission.
        boolean noPermissoinOnDefaultSiteMap = (subMenu != 87) && (subMenu != 272) && (!userHasPermission) &&( subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272);
        // A page flagged for Austin-only use is refused to any context where isAustin() is false.
        boolean noPermissionOnPage = (austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin());

        // help pages stay reachable without permission
        if (( noPermissoinOnDefaultSiteMap || noPermissionOnPage) && austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
            // The context is marked invalid before forwarding to the same URL used for an invalid
            // session.
            austinContext.setValid(false) ;
            out.clear();
            pageContext.forward(Tools.getURL(271) + "");
            return;
        }
		austinContext.getGUIContext().setCurrentSubMenu(subMenu) ;

        austinContext.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");

	  // The spell-specific default_locale setting is passed first, with the general default_locale
	  // setting as the fallback argument to checkString.
	  String defaultLocale = StringUtils.checkString(Configuration.getValue("spell_default_locale"), Configuration.getValue("default_locale"));

	  localeContext = austinContext.getLocaleContext().getLocale();
	          
        out.write("\n\n<html>\n  <head>\n    <title>");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_SPELLING) );
        out.write("</title>\n    <script src=\"/js/modules/utils.js\"></script>\n    <script src=\"/js/includefiles/spell/spell_service_jsp_include.jsp\"></script>\n    <script src=\"/js/includefiles/spell/spell_ui_jsp_include.jsp\"></script>\n    <script language=\"JavaScript\" src=\"js/SpellService.js\"></script>\n    <script language=\"JavaScript\" src=\"js/spell_checker_ui.js\"></script>\n    <link rel=\"stylesheet\" type=\"text/css\" href=\"spell_checker.css\">\n  </head>\n\n  <body onload=\"BODY_onload()\" onunload=\"BODY_onunload()\" onkeydown=\"BODY_onkeydown()\">\n    <input type='hidden' name=\"locale\" value=\"");
        // The default locale is also written to a hidden field so the client scripts can read it.
        out.print( defaultLocale);
        out.write("\"/> \n    <table cellpadding=\"1\" cellspacing=\"1\" id=\"formTable\">\n\n      <!-- editor widget -->\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\">\n            <tr><td align=\"left\" colspan=\"2\"><span class=\"label\">");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_NOT_IN_DICTIONARY) );
        out.write("</span></td></tr>\n            <tr>\n              <td class=\"widget\">\n                <textarea id=\"editorCtrl\" class=\"inputCtrl\" onpaste=\"editorCtrl_onpaste()\" onkeydown=\"editorCtrl_onkeydown()\"></textarea>\n              </td>\n              <td valign=\"top\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr>\n                    <td>\n                      <button accesskey=\"I\" class=\"button\" name=\"ignoreBtn\" onclick=\"ignoreBtn_onclick()\" state=\"ignore\">\n                        <u>I</u>gnore\n                      </button>\n                    </td>\n                  </tr>\n                  <tr>\n                    <td>\n                      <button accesskey=\"G\" class=\"button\" name=\"ignoreAllBtn\" onclick=\"ignoreAllBtn_onclick()\">\n                       ");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_IGNORE_ALL) );
        out.write("\n                      </button>\n                    </td>\n                  </tr>\n\n                  <tr><td><input class=\"button\" disabled=\"false\" type=button name=\"addToDictBtn\" value=\"");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_ADD_TO_DICTIONARY) );
        out.write("\" onclick=\"addToDictBtn_onclick()\"></td></tr>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n\n      <!-- suggestions widget -->\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\">\n            <tr><td align=\"left\" colspan=\"2\"><span class=\"label\">");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_SUGGESTIONS) );
        out.write("</span></td></tr>\n            <tr>\n              <td class=\"widget\">\n                <select size=\"10\" id=\"suggestionsCtrl\" class=\"inputCtrl\" onkeydown=\"suggestionsCtrl_onkeydown()\" ondblclick=\"suggestionsCtrl_ondblclick()\">\n                </select>\n              </td>\n              <td valign=\"top\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr>\n                    <td>\n                      <button  accesskey=\"C\" class=\"button\" name=\"changeBtn\" onclick=\"changeBtn_onclick()\">\n                        ");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_CHANGE) );
        out.write("\n                      </button>\n                    </td>\n                  </tr>\n                  <tr>\n                    <td>\n                      <button  accesskey=\"l\" class=\"button\" name=\"changeAllBtn\" onclick=\"changeAllBtn_onclick()\">\n                        ");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_CHANGE_ALL) );
        out.write("\n                      </button>\n                    </td>\n                  </tr>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\" >\n            <tr>\n              <td valign=\"bottom\">\n                <table cellpadding=\"1\" cellspacing=\"1\" class=\"widget\">\n                  <tr>\n                    <td align=\"left\">\n                      <span class=\"label\">");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_DICTIONARY_LANGUAGE) );
        out.write("</span>\n                    </td>\n                    <td align=\"right\">\n                      <select name=\"dictCtrl\" id=\"dictCtrl\" class=\"inputCtrl\" onchange=\"dictCtrl_onchange()\">\n                        ");

	      String lexiconLocalizedName = null;

	      String lexiconLocale = null;

	      // The plugin instance is fetched once and used in the second loop to test dictionary
	      // availability per locale.
	      WinterTreePlugin winterTreePlugin= (WinterTreePlugin)WinterTreePlugin.getInstance();

	      // This first pass only locates the default lexicon: it skips each lexicon whose escaped
	      // locale string differs from defaultLocale and stops at the first match, leaving its
	      // name and locale in the two variables declared above.
	      for(Iterator lexiconIterator = SpellService.getLexiconList().iterator(); lexiconIterator.hasNext();) {

                CCDLexicon lexicon = (CCDLexicon)lexiconIterator.next();

		    Locale locale = lexicon.getLocale();

		    lexiconLocalizedName = locale.getDisplayName(localeContext);

		    lexiconLocale = StringUtils.escapeForHTML(locale.toString());

		    if(!lexiconLocale.equals(defaultLocale)) {
                        
        out.write("\n                        \n                        ");
 continue;
                        }
 break;
		   }		

		   //this block is added to display the default locale first in the language drop down.
		 
        out.write("\n                        <option name=\"");
        // The option for the default lexicon is written before all others so it is the first entry
        // of the drop-down.
        out.print( lexiconLocalizedName);
        out.write("\" value=\"");
        out.print( lexiconLocale);
        out.write("\">");
        out.print( lexiconLocalizedName);
        out.write("</option>\n                        \n                        ");

		// The second pass writes an option for every other lexicon whose dictionary is available;
		// the default locale is skipped here so it is not listed twice.
		for(Iterator iterator = SpellService.getLexiconList().iterator(); iterator.hasNext();) {

                CCDLexicon lexicon = (CCDLexicon)iterator.next();

		    Locale locale = lexicon.getLocale();

		    lexiconLocalizedName = locale.getDisplayName(localeContext);           
		   
		    // Availability is checked with the same escaped locale string that is compared against
		    // defaultLocale and written as the option value.
		    Boolean isLicenceAvailable=winterTreePlugin.isDictionaryAvailableForLocale(StringUtils.escapeForHTML(locale.toString()));    
		    
		    lexiconLocale = StringUtils.escapeForHTML(locale.toString());
		    
		    // For example, with a default of en_US and lexicons en_US, fr_FR and de_DE where only
		    // fr_FR has a dictionary, the list becomes en_US then fr_FR.
		    if(!lexiconLocale.equals(defaultLocale) && isLicenceAvailable) {
                     
        out.write("\n                          \t<option name=\"");
        out.print( lexiconLocalizedName);
        out.write("\" value=\"");
        out.print(lexiconLocale );
        out.write("\">");
        out.print( lexiconLocalizedName);
        out.write("</option>\n                        ");

                     }
                  }
                 
        out.write("\n\n                      </select>\n                    </td>\n                  </tr>\n\n                  <tr>\n                    <td align=\"right\" colspan=\"2\">\n                      <input disabled class=button type=button name=\"Options\" value=");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_OPTIONS) );
        out.write(" onclick=\"options_onclick()\">\n                    </td>\n                  </tr>\n                </table>\n              </td>\n              <td align=\"right\" valign=\"bottom\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr><td>\n                      <input class=button type=button name=\"Cancel\" value=");
        out.print( austinContext.getMessage(ResourceList.SPELL_INFO_CANCEL) );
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

 } catch (Throwable throwable)
    {
        // The error page's redirect uses the user's stored locale setting, with an empty string as
        // the fallback argument.
        String defaultLocale = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      
        StringBuffer AustinAjaxErrorPage = new StringBuffer();
       
        // By default the response receives a script that sends the top window to the URL of
        // Tools.getURL(71) with the locale parameter.
        AustinAjaxErrorPage.append("<script language=\"JavaScript\">\ntop.document.location.href = \"")
        .append(Tools.getURL(71))
        .append("?locale=").append(defaultLocale).append("\"\n")
        .append("</script>\n");
        
        try
        {
            // Only throwables that are not AustinException are logged here with a generic message.
            if (!(throwable instanceof AustinException))
            {
	            String suppErrMsg = austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1
                                                                  ,new Object[] { "Not an AustinException"});
	            Logger.getLogger("jsp.footer").error(suppErrMsg, throwable);
            }

            // A full stack trace replaces the redirect only when exception_visible is "true" and
            // the context is Austin.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin())
            {
	            CharArrayWriter charWriter = new CharArrayWriter(1000);
	            PrintWriter writer = new PrintWriter(charWriter);
	            throwable.printStackTrace(writer);
                AustinAjaxErrorPage.setLength(0); //discard previous msg
                AustinAjaxErrorPage.append(UtilBean.showError(charWriter.toString()));
                writer.close();
            }
        }
        catch(Throwable t2)
        {
        }
        finally
        {
            // Printed in the finally block, so some error output is written even if logging or
            // building the stack trace failed.
            out.println(AustinAjaxErrorPage.toString());
        }
    }
    finally
    {
    	try
    	{
            // The database context is cleaned up and switched to a transaction before the perf log
            // is dumped, and the commit below closes that transaction.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            
            // The dump returns a profile id, which the popup link below passes as profile_id.
            int profile_Id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
	       try
	       {
	    		// A failure while building the profile popup is logged and does not prevent the
	    		// commit that follows.
	    		if(austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && flatConfigID == 1)
	    		{
	    			String url = Tools.getURL(227) + "?profile_id=" + profile_Id;
	    			String submitButtonJS = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+ url + "'); return false;\"", false, null);
	    			out.println(UtilBean.showResult("Profile info for " + profile_Id + " ready at " + submitButtonJS));
	    		}
	        }
	        catch(Throwable throwable)
	        {
	        	String suppErrMsg = austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                        new Object[] { "Could not display popup"});
	            Logger.getLogger("jsp.footer").error(suppErrMsg, throwable);
	        }
	    	ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    	}
    	catch (Throwable t)
    	{
    		// Any failure in the cleanup, dump or commit steps rolls back the transaction; the
    		// final cleanUp and thread unregistration still run afterwards.
    		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            t.printStackTrace();
            String suppErrMsg = austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                    new Object[] { "Performance: rollback"});
            Logger.getLogger("jsp.footer").error(suppErrMsg, t);
    	}
    	finally
    	{
    		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    	}
    	FuzaoThread.unregisterThread();
    }
    
 
    // Reached only when rendering finished without returning early; a forward URL left in the GUI
    // context by the page redirects the request after output is discarded.
    if (null != austinContext && null != austinContext.getGUIContext() 
    		&& austinContext.getGUIContext().isJSPForwardSet()) {
    	StringBuffer strParams = new StringBuffer("");
    	// Counter so that the first parameter is joined with "?" and the rest with "&", e.g. a=1
    	// and b=2 give "?a=1&b=2" (in map iteration order).
    	int i = 0;
    	HashMap jspForwardParams = austinContext.getGUIContext().getJSPForwardParams();
        if (null != jspForwardParams && jspForwardParams.size() > 0) {
            for (Iterator it = jspForwardParams.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                String key = (String)entry.getKey();
                String value = (String)entry.getValue();
                if (i == 0) {
                    strParams.append("?" +  key + "=" + value + "");
                } else {                    
                    strParams.append("&" +  key + "=" + value + "");
                }
                i++;
            }
        }
       
        // re-read the UTF-8 bytes of the parameters as ISO8859-1
        String strBuf = strParams.toString();
        // ASCII text is unchanged, while a character such as "é", two bytes in UTF-8, becomes two
        // characters.
        String strExcessBuff = new String(strBuf.getBytes("UTF-8"),"ISO8859-1");       
        String path = austinContext.getGUIContext().getJSPForwardURL() + strExcessBuff;
        // The forward URL is cleared before forwarding so a later page does not forward to it
        // again.
        austinContext.getGUIContext().setJSPForwardURL(null);
        out.clear();
        pageContext.forward(path);
        return;
    }

        out.write("\n");
        out.write("\n");
        out.write("\n");

        } catch (Throwable t) {
            // Output already buffered is discarded so the error page is not mixed with partial
            // markup.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!s.empty()) ((Tag) s.pop()).release();

            // Releases the page context obtained from the factory, including when an exception
            // occurred.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
