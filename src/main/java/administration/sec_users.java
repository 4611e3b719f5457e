/*
 * Handles a user-administration request. It checks the caller's security context and page access,
 * lets UserView and UsersTable process the request, and then forwards to a follow-up page chosen
 * from the action and the doit2 value. The service method first sets the page encoding and text
 * direction. If the security context is invalid it forwards to Tools.getURL(271). Otherwise it
 * registers the thread and starts a performance log, and it records forward parameters and a URL
 * in the GUI context. A finally block ends and dumps the performance log and commits or rolls back
 * the DB context. After that, any recorded forward URL is built into a query string and forwarded
 * to.
 */
package administration;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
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

import java.io.CharArrayWriter;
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
import javax.servlet.jsp.tagext.Tag;

public class sec_users
   extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

   /**
    * Page id used in every context lookup below (page URL, page id, Austin-only flag) and in the
    * access checks; being static and non-final, one value applies to all instances.
    */
   static int subMenu = 203;

   static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/sec_users.jsp#1 $";
   static final String cvsTagName = "$Name$";
   BackLink bl = null;
   ButtonList buttonList = null;
   /**
    * These instance fields are filled per request by getInitialParameters; one servlet instance
    * serves concurrent requests, so _jspService reads them only inside synchronized(this).
    */
   String doit = null;
   String doit2 = null;
   HttpServletRequest request = null;

   /**
    * Gets the initial parameters.
    * 
    * @param context the context
    * @param request the request
    * 
    * @throws Exception the exception
    */
   private void getInitialParameters(AustinContext context, HttpServletRequest request) throws Exception {
      // A request parameter wins over the request attribute of the same name; the attribute is
      // read only when the parameter result equals the "-1" default given to checkString.
      this.request = request;
      this.doit = StringUtils.checkString(this.request.getParameter("doit"), "-1");
      this.doit2 = StringUtils.checkString(this.request.getParameter("doit2"), "-1");
      // _jspService sets the "doit" attribute to "display_users" before calling this, so without a
      // doit parameter doit ends up as "display_users".
      if (this.doit.equals("-1")) {
         this.doit = StringUtils.checkString((String) this.request.getAttribute("doit"), "-1");
      }
      if (this.doit2.equals("-1")) {
         this.doit2 = StringUtils.checkString((String) this.request.getAttribute("doit2"), "-1");
      }
   }

   public sec_users() {
   }

   private static boolean _jspx_inited = false;

   public final void _jspx_init()
      throws org.apache.jasper.runtime.JspException
   {
   }

   public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws java.io.IOException, ServletException
   {
      JspFactory _jspxFactory = null;
      javax.servlet.jsp.PageContext pageContext = null;
      HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      JspWriter _jspx_out = null;
      Stack tagStack = new Stack();


      try {
         // Same once-only initialisation guard as other pages; the static flag is checked again
         // under the lock.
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
         application = pageContext.getServletContext();
         config = pageContext.getServletConfig();
         session = pageContext.getSession();
         out = pageContext.getOut();
         _jspx_out = out;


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
         // Replaces the ISO-8859-1 content type set above with the configured charset; this still
         // applies because only buffered newlines exist and the response is uncommitted.
         response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

         out.write("\n\n");
         out.write("\n\n");
         HTTPUtils.setRequestCtxToCurrent(request);
         AustinContext currentContext = AustinContext.getCurrentContext();

         out.write("\n\n<html ");

            // Adds dir="RTL" to the html tag only when the context locale is in a bidi region.
            if (LocaleUtils.isBidiRegion(currentContext.getLocaleContext().getLocale()))
            {

         out.write(" dir=\"RTL\" ");

            }

         out.write(">\n");


            boolean showPopupWin = true;

            // A trigo_login parameter makes the context reinitialise from this request before the
            // validity check below.
            String trigoLoginAttr = StringUtils.checkString(request.getParameter("trigo_login"), null);
            if (null != trigoLoginAttr) {
               currentContext.initializeContextFromRequest(request);
            }

            if (!currentContext.getSecurityContext().isValid()) {
                // A return URL is stored only when subMenu is 307 or trigo_login was sent; with
                // subMenu 203 and no trigo_login it is null, e.g. with trigo_login it becomes
                // "/path?trigo_login=...".
                String toRedirect = (subMenu != 307 && null == trigoLoginAttr) ? null : (request.getRequestURI() + "?" + request.getQueryString());
                                
                currentContext.getGUIContext().setJSPForwardURL(toRedirect);
                

out.write("\n");
// Clears the buffered markup before forwarding; the return skips the inner try, so no perf-log end
// or DB cleanup runs on this path.
out.clear();
pageContext.forward(Tools.getURL(271) + "");

                return;
            }
         
            try {
                

            // register the thread so that info can be aquired about what is currently happening
            FuzaoThread.registerJSP(currentContext.getPageURL(subMenu));
            // Resetting first gives the log a fresh start for this page; the matching end and dump
            // happen in the finally block below.
            ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
            ThreadResource.getResourceForCurrentThread().getPerfLog()
            .begin("Page::" + currentContext.getPageURL(subMenu));
            
            // The view permission is looked up by the action name "<pageId>__view" and checked
            // against the user's security context.
            int currentSubMenuLookUp = ObjectActionInfo.getObjectActionId(currentContext.getPageId(subMenu) + "__view");
            boolean hasViewAccessForThisPage = currentContext.getSecurityContext().hasAccess(currentSubMenuLookUp);
            
            // These three overrides grant view access for the enterprise page and any page whose
            // action name ends in PANE__view or SERVER__view, whatever the security context says.
            if(ObjectActionInfo.getObjectActionName(currentSubMenuLookUp).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")){
              hasViewAccessForThisPage = true;
            }
            
            if(ObjectActionInfo.getObjectActionName(currentSubMenuLookUp).endsWith("PANE__view")){
              hasViewAccessForThisPage = true;
            }
            if(ObjectActionInfo.getObjectActionName(currentSubMenuLookUp).endsWith("SERVER__view")){
                hasViewAccessForThisPage = true;
            }
            
            boolean denyAccess = false;
            // Only when subMenu is not one of the listed exempt ids does missing view access deny;
            // with subMenu 203 the result depends solely on hasViewAccessForThisPage.
            if (subMenu != 87 && subMenu != 272 && !hasViewAccessForThisPage && subMenu != 222 && subMenu != 332 && subMenu != 287 && subMenu != 272) {
                denyAccess = true;
            }
            // True only for a page flagged Austin-only when the current context is not Austin.
            boolean denyFuzAccess = currentContext.getPageAustinOnlyFlag(subMenu) && !currentContext.isAustin();
            // if user doesn't have permission to see this page or page is
            // restricted to fuzao only, make the context invalid
            if (denyAccess || denyFuzAccess) {
                // don't invalidate context for help pages
                if (currentContext.getPageId(subMenu).indexOf("HELP_") != 0) {
                  // Denial does not stop this request: it only marks the context invalid, and
                  // pages whose id starts with "HELP_" are left valid.
                  currentContext.setValid(false);
                }
            }
            // preset current sub menu from the passed sub menu
            currentContext.getGUIContext().setCurrentSubMenu(subMenu);
            currentContext.getCompanyId();
             

out.write("\n\n");
out.write("\n");
out.write("\n\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n\n");
 // Because action never changes, "display_users" is the only action value the tests below can
 // match; which branch runs otherwise depends on doit2.
 String action = "display_users"; 
             request.setAttribute("doit", action);
               
            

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
request.setAttribute("showMessage", "");

          AustinContext userContext = AustinContext.getCurrentContext();

String doit2;
// The lock keeps another request from overwriting the shared doit2 field between setting and
// copying it; later tests use the local copy.
synchronized (this) {
   getInitialParameters(userContext, request);
   doit2 = this.doit2;
}
// delegate page details to the UserView class to manage state processing and
// variable initialization
UserView userView = new UserView();
// UserView processes the request first and UsersTable second; the branches after each only record
// forward data in the GUI context.
userView.doAction(request);

// These println lines go into the response buffer; out.clear() discards them if a forward follows.
out.println(" after user view do action ");
    // forward page to the UserView jsp if necessary
    if (doit2.equals("add_new_user") || action.equals("add_new_user")
         || action.equals("modify_user_roles")
         || action.equals("save_usr_info")
         || action.equals("modify_usr_profile")
         || action.equals("reset_password") || action.equals("view_user")
         || action.equals("new_user") || action.equals("usr_profile")) {

      out.println("forwarding to jsp user view");
      // Also runs when doit2 is "add_new_user"; the table branch below then matches
      // "display_users" and sets doit, doit2 and the URL again, this time to Tools.getURL(209).
      userContext.getGUIContext().setJSPForwardParam("doit", action);
      userContext.getGUIContext().setJSPForwardParam("doit2", doit2);
      userContext.getGUIContext().setJSPForwardParam(
               "organization_tree_id",
               request.getParameter("organization_tree_id"));
      userContext.getGUIContext().setJSPForwardParam(
               "organization_id",
               request.getParameter("organization_id"));
      userContext.getGUIContext().setJSPForwardURL(
               Tools.getURL(207));
    }

// delegate page details to the UsersTable class to manage state processing
// and variable initialization
UsersTable userTable = new UsersTable();
userTable.doAction(request);

out.println(" after users table do action ");

    // forward page to the UsersTable jsp if necessary
    if (action.equals("ok_delete_user")
         || action.equals("display_users")
         || action.equals("delete_users")
         || action.equals("enable_user")
         || action.equals("disable_user")
         || action.equals("enable_users")
         || action.equals("disable_users")) {
      // With action fixed to "display_users", this branch runs on every request that reaches it.
      out.println("forwarding to jsp users table");
      userContext.getGUIContext().setJSPForwardParam("doit", action);
      userContext.getGUIContext().setJSPForwardParam("doit2", doit2);
      userContext.getGUIContext().setJSPForwardURL(
               Tools.getURL(209));
    }

    // logic to forward users table to the user in role page
    // there is no way to determine if the user should be forwarded so
    // we just check to see if the action is not any of those associated with
    // the user view page
    if (doit2.equals("display_users_for_role")
         && !(action.equals("view_user")
                  || action.equals("modify_user_roles")
                  || action.equals("modify_usr_profile")
                  || action.equals("save_usr_info")
                  || action.equals("reset_password")
                  || action.equals("usr_profile")
                  || action.equals("add_user"))) {
      // Runs whenever doit2 is "display_users_for_role", since none of the excluded actions equals
      // "display_users"; it sets the URL after the table branch, to Tools.getURL(210).
      userContext.getGUIContext().setJSPForwardParam("doit", action);
      userContext.getGUIContext().setJSPForwardParam("doit2", doit2);
      userContext.getGUIContext().setJSPForwardURL(
               Tools.getURL(210));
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

            } catch (Throwable t) {
                
                // The fallback output is a script that moves the top window to Tools.getURL(71),
                // passing the user's locale setting or an empty string.
                String localeSetting = StringUtils.checkString(currentContext.getSecurityContext().getUserSettingValue(
                            UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                String errorMessage = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + localeSetting + "\"\n" + "</script>\n";
                try {
                    // Only non-AustinException errors are logged here; the stack trace replaces
                    // the script only when exception_visible is "true" and the context is Austin.
                    if (!(t instanceof com.ibm.ccd.common.error.AustinException))
                        Logger.getLogger("jsp.footer").error(currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), t);
                    if ("true".equals(Configuration.getValue("exception_visible", "")) && currentContext.isAustin()) {
                        
                        CharArrayWriter buffer = new CharArrayWriter(1000);
                        PrintWriter writer = new PrintWriter(buffer);
                        t.printStackTrace(writer);
                        errorMessage = UtilBean.showError(buffer.toString());
                        writer.close();
                    }
                } catch(Throwable t1) {
                   
                   
                } finally {
                    // Printed from a finally block, so the message still appears even if logging
                    // or trace formatting throws; that throwable is swallowed by the empty catch.
                    out.println(errorMessage);
                }
               
                              
            } finally {                
               // at this point close the connection if still open
               try {
                  // Cleans the DB context before ending the perf log; useTransaction precedes
                  // dump, whose returned id is shown in the profile popup and committed below.
                  ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                  ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+currentContext.getPageURL(subMenu));
                  ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                  int perfLogId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

                  
                  try {
                     // The profile button appears only when the session holds a PERF_POPUP entry;
                     // showPopupWin is set true above and never changed.
                     if(currentContext.getSessionContext().getFromSession("PERF_POPUP")!=null && showPopupWin){
                        String profileInfoPopupURL = Tools.getURL(227)+"?profile_id="+perfLogId;
                        String buttonEventInfo = "onClick=\"openTrigoPopupWin('"+profileInfoPopupURL+"'); return false;\"";                        
                        String buttonHTML = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", buttonEventInfo, false, null);
                        String profileInfoMsgToDisps = "Profile info for "+perfLogId+" ready at "+buttonHTML;
                        out.println(UtilBean.showResult(profileInfoMsgToDisps));
                     }
                  } catch(Throwable t) {                     
                     Logger.getLogger("jsp.footer").
                     error(currentContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                     new Object[] { "Could not display popup" }), t);
                  }
                    
                  // Commit happens only if every step above succeeded; any throwable rolls back
                  // instead, and cleanUp runs either way.
                  ThreadResource.getResourceForCurrentThread().getDBContext().commit();
               } catch (Throwable t) {
                  ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                  t.printStackTrace();
                  Logger.getLogger("jsp.footer").error(
                           currentContext.getErrorMessage(
                                    ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
                                    new Object[] { "Performance: rollback" }),
                           t);
               } finally {
                  ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
               }
               // Pairs with registerJSP above and runs after the DB cleanup whatever happened in
               // the try.
               FuzaoThread.unregisterThread();
           }

          // The forward runs after the finally block, so the perf log and DB work are finished
          // before control leaves this page.
          if (null != currentContext
                && null != currentContext.getGUIContext()
                && currentContext.getGUIContext().isJSPForwardSet()) {
             StringBuffer queryString = new StringBuffer("");
             HashMap params = currentContext.getGUIContext().getJSPForwardParams();
             if (null != params && params.size() > 0) {
                Set entrySet = params.entrySet();
                int index = 0;
                // The first entry gets "?" and the rest "&", in HashMap iteration order; e.g.
                // doit=display_users and doit2=-1 yield "?doit=display_users&doit2=-1" or the
                // reverse, and a null value is appended as "null".
                for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
                   Map.Entry entry = (Map.Entry) iter.next();
                   String key = (String)entry.getKey();
                   String value = (String)entry.getValue();
                   if (index == 0)
                      queryString.append("?" + key + "=" + value +"");
                   else
                      queryString.append("&" + key + "=" + value +"");

                   ++index;
                }
             }
             // Reading the UTF-8 bytes back as ISO8859-1 leaves ASCII unchanged but turns each
             // non-ASCII character into one char per byte, e.g. "é" becomes two chars.
             String queryStringPart = new String(
                       queryString.toString().getBytes("UTF-8"), "ISO8859-1");
             String forwardURL = currentContext.getGUIContext().getJSPForwardURL() + queryStringPart;
             // clear the forward so we don't do
             // it again on the next request
             currentContext.getGUIContext().setJSPForwardURL(null);
             
            // forward to the result of the action in its own request/responce
            out.clear();
            // The return skips the trailing writes; out.clear() above drops the println text so
            // the target page renders alone.
            pageContext.forward( forwardURL);
            return;

          }
        

out.write("\n");
out.write("\n");
out.write("\n");

      } catch (Throwable t) {
         // Errors escaping the inner handling clear the partial page before the page context's
         // exception handling runs.
         if (out != null && out.getBufferSize() != 0) {
            out.clearBuffer();
         }
         if (pageContext != null) {
            pageContext.handlePageException(t);
         }
      } finally {
         while (!tagStack.empty()) {
            ((Tag) tagStack.pop()).release();
         }
         if (_jspxFactory != null) {
            _jspxFactory.releasePageContext(pageContext);
         }
      }
   }
}
