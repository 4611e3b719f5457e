/*
 * Serves the enterprise frameset page, which has a 230-pixel left frame and a right frame showing
 * the home page. Each request binds the request to the current context, optionally re-initialises
 * security from the request, and forwards to a login page when the security context is not valid.
 * Otherwise it checks view access for the page identified by the static subMenu id and sets the
 * two frame URLs. A finally block ends the performance log, commits or rolls back the thread's
 * database context and unregisters the thread. A forward URL pending in the GUI context replaces
 * the frameset; otherwise the frameset is written.
 */
package cynetra;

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

/*
 *  This is the enterprise page.
 *  It displays a frameset with a left frame and a right frame
 *  which shows the home page.
 */
public class ccd_enterprise extends HttpJspBase {

    /**
     * Compared with subMenu when saving the return URL; while subMenu stays 152 that comparison is
     * false, so only a trigo_login request saves one.
     */
    static final int RESTRICT_ACCESS_PAGE = 307;

    /**
     * Page id used to look up the page URL, page id and access object, and stored as the current
     * submenu; the access rule below treats a few other ids specially.
     */
    static int subMenu = 152;
    /**
     * Static, so it is shared by every request; it is set in the page body and read when the
     * frameset is written, and stays empty until some request first gets past the access checks.
     */
    static String leftframeurl = "";
    static String rightframeurl = "";
  static private boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {}

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
              throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    Stack _jspx_resourceInjectionStack = new Stack();


    try {
      // Double-checked so _jspx_init runs at most once per class, under the instance lock.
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
      // An 8192-character buffer is what lets the later out.clear() calls drop already-written
      // markup before a forward, as long as it has not been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


      out.write("\n\n\n\n\n\n\n");
      out.write("\n");
      out.write("\n<html>\n");
      out.write("<head>\n");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n");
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
// Overrides the ISO-8859-1 content type set at the top with the configured charset.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
      out.write("\n\n");
out.write("\n\n");


    // Must precede getCurrentContext so the context reflects this request.
    HTTPUtils.setRequestCtxToCurrent(request);

    AustinContext theContext = AustinContext.getCurrentContext();

    out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(theContext.getLocaleContext().getLocale())) {
    ////////////////////////////////////////////////////////
    // This is a Hebrew or Arabic locale, so we set dir="RTL".
    ////////////////////////////////////////////////////////
out.write(" dir=\"RTL\" ");
}
out.write(">\n");
boolean runProfile = true; 

// Presence of trigo_login, not its value, triggers the security context change below.
String trigoLoginVal = StringUtils.checkString(request.getParameter("trigo_login"), null);

if (null != trigoLoginVal) {
	// Security context change case
	theContext.initializeContextFromRequest(request);
}
	
// On an invalid session, a trigo_login request such as /x?trigo_login=1 saves "/x?trigo_login=1"
// as the return URL, then the buffer is dropped and the request is forwarded to the page from
// Tools.getURL(271).
if (!theContext.getSecurityContext().isValid()) {
    ////////////////////////////////////////////////////////
    // BEGIN Restricted Access Support
    // For the restricted access page or a trigo login, save the
    // currently requested URL so the requester can be taken back
    // to it after logging in.
    ////////////////////////////////////////////////////////
    String newJSPForwardURL = null;
    if ((subMenu == RESTRICT_ACCESS_PAGE) || (null != trigoLoginVal))
        newJSPForwardURL = request.getRequestURI()+"?"+request.getQueryString();
    theContext.getGUIContext().setJSPForwardURL(newJSPForwardURL);
    ////////////////////////////////////////////////////////
    // END Restricted Access Support
    ////////////////////////////////////////////////////////
        out.write('\n');
        out.clear(); pageContext.forward(Tools.getURL(271) + "");

	// Leaves before the thread is registered or the perf log begun, so only the outer finally
	// (page context release) runs.
	return;
}
    boolean doIt = true;
    try {
        // Registration and the perf log begun here are balanced by unregisterThread and end in the
        // finally below, whichever way this block exits.
        FuzaoThread.registerJSP(theContext.getPageURL(subMenu));
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset(); 
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+theContext.getPageURL(subMenu));
        // The view permission is looked up by the page id plus the "__view" suffix.
        int objectId = ObjectActionInfo.getObjectActionId
                ( theContext.getPageId(subMenu)+"__view" );
	    boolean hasAccess = theContext.getSecurityContext().hasAccess(objectId);
	    // The enterprise page itself and any pane or server view action count as accessible
	    // whatever the security context says.
	    if(ObjectActionInfo.getObjectActionName(objectId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || 
	    		ObjectActionInfo.getObjectActionName(objectId).endsWith("PANE__view") || 
	    		ObjectActionInfo.getObjectActionName(objectId).endsWith("SERVER__view") )
	    {
	    	hasAccess = true;
	    }
	    // With subMenu at 152 none of the listed ids match, so doIt follows hasAccess alone.
	    if ((subMenu==87 || subMenu==272 ) || 
	    		hasAccess || 
	    		subMenu == 222 || subMenu == 332 || subMenu == 287 || subMenu == 272)
        {
        } else {
            doIt = false;
        }
        // Pages flagged Austin-only are also denied when the context is not Austin.
        if (theContext.getPageAustinOnlyFlag(subMenu)) {
            if (!theContext.isAustin())
                doIt = false;
        }
	    // doIt is read only here: a denied page marks the context invalid unless its page id
	    // starts with "HELP_".
	    if (!doIt && theContext.getPageId(subMenu).indexOf("HELP_") != 0)
        {
	        theContext.setValid(false);
        }
        theContext.getGUIContext().setCurrentSubMenu(subMenu);
        theContext.getCompanyId();



        out.write("\n\n");
        out.write("\n");
        out.write("\n<title>");
        out.print(theContext.getMessage(ResourceList.COMMON_INFO_WPC_TITLE));
        out.write("</title>\n");
        out.write("</head>\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        // The left frame comes from Tools.getURL(146); the right frame is always /homepage.wpc.
        leftframeurl = Tools.getURL(146);
        rightframeurl = "/" + "homepage.wpc";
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
    } catch (Throwable e) {
        String exbean;
	    String errString = StringUtils.checkString
            (theContext.getSecurityContext()
             .getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),
             "");
	    exbean = "<script language=\"JavaScript\">\n"
	    		+"top.document.location.href = \""+Tools.getURL(71) + "?locale=" + errString + "\"\n"
	            +"</script>\n";
	    
	    try {
            // AustinException failures are not logged here; every other Throwable is.
            if (!(e instanceof AustinException)) {
                Logger.getLogger("jsp.footer").error(
                        theContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                            new Object[] {"Not an AustinException"}), e);
            }
	        // Only when the exception_visible setting is exactly "true" and the context is Austin
	        // is the redirect script replaced by the formatted stack trace.
	        if ("true".equals(Configuration.getValue("exception_visible", "")) &&
	            theContext.isAustin())
	        {
	            CharArrayWriter caw = new CharArrayWriter(1000);
	            PrintWriter pw = new PrintWriter(caw);
	            e.printStackTrace(pw);
                exbean = UtilBean.showError(caw.toString());
	            pw.close();
	        }
	    }
        catch (Throwable t) {
        } 
        finally 
        {
            out.println(exbean);
        }
    } finally {
        try 
        {
            // Cleans up, closes the perf entry, then opens a transaction so the dump can be
            // written and committed below.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+theContext.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            
            // dump returns the id under which this request's profile was stored.
            int profileId =ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
            try
            {
                if (runProfile) 
                {
                    // The PERF_POPUP session flag adds a button opening Tools.getURL(227) with the
                    // id, for example "?profile_id=42".
                    if (theContext.getSessionContext().getFromSession("PERF_POPUP")!=null) {
                        String url = Tools.getURL(227)
                        + "?"+"profile_id"+"="+profileId;
                        String profileStr = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
                        out.println(UtilBean.showResult ("Profile info for "+profileId+" ready at "+profileStr));
                    }
                }
            }
            catch (Throwable p) {
                Logger.getLogger("jsp.footer").error(
                        theContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                            new Object[] {"Could not display popup"}),p);
            }
            // Any failure in this block rolls back instead; cleanUp runs in both cases.
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        }
        catch (Throwable e) 
        {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            e.printStackTrace();
            Logger.getLogger("jsp.footer").error(
                    theContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                        new Object[] {"Performance: rollback"}),e); 
        }
        finally
        {
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }
        FuzaoThread.unregisterThread();
    }
    // A forward URL still pending in the GUI context takes the place of the frameset, and its
    // parameters are appended as a query string.
    if (null != theContext && null != theContext.getGUIContext() && theContext.getGUIContext().isJSPForwardSet()) {
        //////////////////////////////////////////////////////////
        // We have an outstanding forward that we need to perform.  This has
        // come about because a page was not viewed by the user, but forwarded
        // to another page, which gets the response.  This pattern is used,
        // for example, when a user requests a page that they do not have
        // access to.  They cannot see the login page first, so we
	    // forward to that page, and the login page completes the response.
        //////////////////////////////////////////////////////////
        StringBuffer jspForwardParameters = new StringBuffer("");
        HashMap paramMap = theContext.getGUIContext().getJSPForwardParams();
        
        // The first pair gets "?" and the rest "&", so {a=1, b=2} yields "?a=1&b=2" in HashMap
        // iteration order, not insertion order.
        if (null != paramMap && paramMap.size() > 0) {
            Set entrySet = paramMap.entrySet();
            Iterator entrySetIterator = entrySet.iterator();
            int numProcessed = 0;
            while (entrySetIterator.hasNext()) {
                Map.Entry entry = (Map.Entry)entrySetIterator.next();
                String thisKey = (String) entry.getKey();
                String thisValue = (String) entry.getValue();
                if (numProcessed == 0)
                    jspForwardParameters.append("?"+thisKey+"="+thisValue+"");
                else
                    jspForwardParameters.append("&"+thisKey+"="+thisValue+"");
                numProcessed++;
            }
        }
        // The parameter string's UTF-8 bytes are reread as ISO8859-1, so a non-ASCII character
        // such as "é" becomes the two characters "Ã©" before the forward.
        String forwardURL = theContext.getGUIContext().getJSPForwardURL() + new String(jspForwardParameters.toString().getBytes("UTF-8"), "ISO8859-1");
        // Cleared so the same forward is not performed again from this context.
        theContext.getGUIContext().setJSPForwardURL(null);
        out.clear(); pageContext.forward(forwardURL);
	    return;
    }

    out.write("\n");
    out.write("\n");
    // The left column is 230 pixels wide and the right frame takes the rest.
    out.write("\n\n<FRAMESET name=\"top_frameset\" ");
    out.write("framespacing=\"3\" cols=\"230,*\" ");
    out.write("id=\"topframeset\">\n");
    out.write("\t<FRAME name=\"leftframe\" src='");
    out.print(leftframeurl);
    out.write('\'');
    out.write(' ');
    out.write("application=yes topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" ");
    out.write("scrolling=\"no\" frameborder=\"1\" border=\"0\"></FRAME>\n");
    out.write("\t<FRAME name=\"rightframe\" src='");
    out.print(rightframeurl);
    out.write('\'');
    out.write(' ');
    out.write("application=yes topmargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\" marginheight=\"0\" marginwidth=\"0\" ");
    out.write("scrolling=\"no\" border=\"0\" frameborder=\"0\" bordercolor=\"#D4D0C8\"></FRAME>\n");
    out.write("\t<NOFRAMES>\n");
    out.write("\t    <BODY>\n");
    out.write("\t\t\t  <P>This page uses frames, but your browser doesn't support them.</P>\n");
    out.write("\t\t</BODY>\n");
    out.write("\t</NOFRAMES>\n");
    out.write("</FRAMESET>\n");
  } catch (Throwable t) {
    // Output buffered so far is discarded before the container's error handling takes over.
    out = _jspx_out;
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
      while(!_jspx_resourceInjectionStack.empty())
          ((Tag)_jspx_resourceInjectionStack.pop()).release();
    // Runs on every exit path, including the early returns after a forward.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
  }
}
