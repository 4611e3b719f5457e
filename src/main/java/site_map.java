import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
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

public class site_map extends HttpJspBase {


  /**
   * Constants
   **/
    static int subMenu = 86;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/site_map.jsp#1 $";
    static final String cvsTagName = "$Name$";
    public site_map( ) {
    }

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Stack _jspx_tagstack = new Stack();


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
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("\n\n\n\n\n\n\n");
            out.write("\n");
            out.write("\n\n");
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
  /**
   * Set the html (contentType) character set encoding value
   **/
  response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);


            out.write("\n\n");
   /**
   * This snippet setups the AustinContext java bean
   **/

            out.write("\n\n");
  HTTPUtils.setRequestCtxToCurrent(request);
  AustinContext austinContext = AustinContext.getCurrentContext();
            out.write("\n\n<html ");
  if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
            out.write(" dir=\"RTL\" ");
  }
            out.write(">\n");
  final boolean PERFORMANCE_ON = true; // flag indicating on or off
  String trigoLogin = request.getParameter("trigo_login");
  trigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(trigoLogin, (String)null);
  // reinitialize the context from the request when a login parameter is given
  if(null != trigoLogin){
    austinContext.initializeContextFromRequest(request);
  }
  if(!austinContext.getSecurityContext().isValid())
  {
    String urlToForward = null;
    if(  (subMenu == 307) || (null != trigoLogin)  ){
      //Return to the requested page after the session has been initialized
      urlToForward = request.getRequestURI() + "?" + request.getQueryString();
    }
    austinContext.getGUIContext().setJSPForwardURL(urlToForward);
            out.write("\n");
    out.clear();
    pageContext.forward(Tools.getURL(271) + "");
    return;
  }

  try
  {
    // Push the page name to the thread for future usage
    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
    // Comment out to stop trigo performance monitoring
    if(PERFORMANCE_ON) ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    //Beginning of performance timer, at start of page, same as FuzaoThread.registerJSP
    if(PERFORMANCE_ON) ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+austinContext.getPageURL(subMenu));
    
    /**
     * Security
     **/
    final int objectActionID = com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu)+"__view");
      
    boolean addTabPage = austinContext.getSecurityContext().hasAccess(objectActionID);
    
    if( (com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objectActionID).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) ||
        (com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objectActionID).endsWith("PANE__view")) ||
        (com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objectActionID).endsWith("SERVER__view"))
    )
    {
	addTabPage = true;
    }

    boolean notValid = (subMenu != 87 ) && (subMenu != 272) && !addTabPage && subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272;
    boolean austinCheck = austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin(); //Austin pages hidden from regular users
    if( (notValid || austinCheck ) && (austinContext.getPageId(subMenu).indexOf("HELP_") != 0)){
        austinContext.setValid(false);
    }
  
    austinContext.getGUIContext().setCurrentSubMenu(subMenu);
    austinContext.getCompanyId();


            out.write("\n\n");
  

            out.write("\n");


            out.write("\n\n");
      austinContext.getGUIContext().setJSPForwardURL("/site_map_default.jsp");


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
            out.write("\n");
  }
  catch(Throwable T){
        // Handle errors that resolve to login page.
        String languageFrom = com.ibm.ccd.common.util.StringUtils.checkString(
                            austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String sendStr = new StringBuilder()
      .append("<script language=\"JavaScript\">\n")
      .append("top.document.location.href = \"")
      .append(Tools.getURL(71))
      .append("?locale=").append(languageFrom).append("\"\n")
      .append("</script>\n")
      .toString();
        try {
            
            if (!(T instanceof AustinException)) {
              Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), T);
            }

            if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible","")) && austinContext.isAustin()){
                CharArrayWriter caw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(caw);
                T.printStackTrace(pw);
                sendStr = com.ibm.ccd.common.jspTools.UtilBean.showError(caw.toString());

                pw.close();
            } 
        }
        catch (Throwable th2){
          // do nothing, because couldn't gracefully print exception
        }
        finally{
            out.println(sendStr);
        }
  }
  finally
  {
    try{
      //Cleanup the transaction that was used
      ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      
      //Selects the end of timer and commits it but does not cleanup because it will use the transaction
      int idToPopup = -1;
      if( PERFORMANCE_ON ) ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+austinContext.getPageURL(subMenu));
      if( PERFORMANCE_ON ) ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      if( PERFORMANCE_ON ) idToPopup = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
      try {
        //If to popup the trigo info page or not
        Object perfPopUp = austinContext.getSessionContext().getFromSession("PERF_POPUP");
        if (perfPopUp != null   &&  PERFORMANCE_ON ) {
              String profileURL = Tools.getURL(227) ;
              profileURL += "?" + "profile_id" + "=" + idToPopup;
              String popupCall = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('"+ profileURL +  "'); return false;\"",false,null );
              String message = "Profile info for " + idToPopup + " ready at " +  popupCall;
          out.println(UtilBean.showResult(message));
          }
      }
      catch (Throwable th2) {
          Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), th2);
      }
      
      ThreadResource.getResourceForCurrentThread().getDBContext().commit();
    }
    catch (Throwable t){
      ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
      t.printStackTrace();
        Logger.getLogger("jsp.footer").error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), t);
    }
    finally{
      // It's good practice to cleanup DB Connections
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    }
    FuzaoThread.unregisterThread();
  }

  // Forward to the URL set in the GUI context, appending its forward parameters.
  if (null != austinContext && null != austinContext.getGUIContext()){
    if (austinContext.getGUIContext().isJSPForwardSet()){
      // do Forward
      StringBuffer strbuf = new StringBuffer("");
      HashMap hashMap = austinContext.getGUIContext().getJSPForwardParams();

      if (null != hashMap && hashMap.size() > 0){
        // just build a param list.
        Iterator iterator = hashMap.entrySet().iterator();

        int paramCount = 0;

        while (iterator.hasNext()) {
          Map.Entry entry = (Map.Entry) iterator.next();
          String key = (String)entry.getKey();
          String value = (String)entry.getValue();
          if (paramCount == 0){
            strbuf.append("?" + key + "=" + value + "");
          }
          else{
            strbuf.append("&" + key + "=" + value + "");
          }
          paramCount++;
        }
      }

      // re-read the UTF-8 bytes of the parameter list as ISO8859-1
      String gotoString = austinContext.getGUIContext().getJSPForwardURL() +
        new String(strbuf.toString().getBytes("UTF-8"), "ISO8859-1");

      austinContext.getGUIContext().setJSPForwardURL(null);
                  out.clear();
      pageContext.forward(gotoString);
      return;
    }
  }



            out.write("\n");
            out.write("\n");
            out.write("\n");


        } catch (Throwable t) {
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_tagstack.empty()) {
                ((Tag) _jspx_tagstack.pop()).release();
            }
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
