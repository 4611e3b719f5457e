/*
 * Renders a popup page that lists the current company's users with checkboxes; on submit, the
 * page's JavaScript gathers the checked ids and names and hands them to the opener window's
 * setupNames before closing. _jspService binds the request to the current AustinContext and checks
 * security. If the security context is invalid or page access fails, it forwards to the page for
 * menu 271. Otherwise it registers the thread, starts a perf log entry, and builds the user table
 * through TableBean. Once that body starts, a finally block ends the perf log, commits or rolls
 * back the thread's database context and unregisters the thread; any forward URL left in the GUI
 * context is then followed.
 */
package utils;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.jspTools.TableBean;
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

public class select_user_ids extends HttpJspBase
{
  /**
   * Menu id that every page lookup here derives from: page URL, page id, access action and the
   * exemption checks below. It is static and not final, so one value is shared by all instances.
   */
  static int subMenu = 270;
  static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/utils/select_user_ids.jsp#1 $";
  static final String cvsTagName = "$Name$";

  public final void _jspx_init() throws JspException
  {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack _jspx_tags = new Stack();

    try
    {
      // Double-checked on the static flag so _jspx_init runs once for the class rather than once
      // per request.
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
      // Arguments are: no error page URL, a session required, an 8192-character output buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n\n\n\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n\n\n");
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
 // This second call supplies Const.CHARSET_VALUE as the charset, where the earlier call named
 // ISO-8859-1.
 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE); 
      out.write("\n\n");
      out.write("\n\n");

    // The request must be bound to the current context before getCurrentContext, so ctx reflects
    // this request's locale, session and security.
    HTTPUtils.setRequestCtxToCurrent(request);
    AustinContext ctx = AustinContext.getCurrentContext();

      out.write("\n\n<html ");
 // Bidirectional locales get dir="RTL" on the html element.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");

    // Gates the page-profile link written in the finally block, together with the PERF_POPUP
    // session attribute.
    boolean perfPopupEnabled = true;
    
    // # of subMenu will differ from one JSP to another

    String trigo_login = (String)StringUtils.checkString(request.getParameter("trigo_login"), null);

    // A non-null trigo_login value re-initializes the context from this request before validity is
    // checked.
    if (null != trigo_login) {
        ctx.initializeContextFromRequest(request);
    }

    // With an invalid security context, the page forwards to the menu 271 page. It keeps the full
    // URI and query as the forward URL only for subMenu 307 or when trigo_login was given;
    // otherwise it sets the forward URL to null. With subMenu 270, only trigo_login triggers it.
    if (!ctx.getSecurityContext().isValid()) {
        String redirectUrl = null;

        if (subMenu == 307 || null != trigo_login) {
            redirectUrl = request.getRequestURI() + "?"
                + request.getQueryString();
        }

        ctx.getGUIContext()
           .setJSPForwardURL(redirectUrl);

      out.write("\n");
      // Buffered output must be discarded before forward; the return skips the rest, including the
      // finally below, which is not yet entered.
      out.clear();
      pageContext.forward(Tools.getURL( 271 ) + "" );
      return;
    }

    try {
        //register it by unique id if the beginning of page;
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

        // The log is reset, then opened under "Page::" plus the page URL; the finally block ends
        // it with the same label and dumps it.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

        String pageId = ctx.getPageId(subMenu);
        // The view action is looked up by the page id with "__view" appended, and hasAccess is
        // asked about that action id.
        int actionId = ObjectActionInfo.getObjectActionId(pageId + "__view");
        
        boolean isAccess = ctx.getSecurityContext().hasAccess(actionId);

        // if in enterprise mode, do not check security.
        if ((ObjectActionInfo.getObjectActionName(actionId)).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) {
            isAccess = true;
        }
        if ((ObjectActionInfo.getObjectActionName(actionId)).endsWith("PANE__view") ||
            (ObjectActionInfo.getObjectActionName(actionId)).endsWith("SERVER__view")) {
            isAccess = true;
        }

        // A page is invalid only when access was denied and subMenu is not one of the exempt ids.
        // For subMenu 270 with access denied, invalid is true.
        boolean invalid = (subMenu != 87
                           && subMenu != 272 && !isAccess
                           && subMenu != 222
                           && subMenu != 332 && subMenu != 287 && subMenu != 272);

        // Austin-only pages are refused when the current context is not Austin.
        boolean austin_only = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
 
        // Page ids starting with "HELP_" (indexOf returns 0) are never refused. Otherwise the
        // context is marked invalid before forwarding to the menu 271 page.
        if ((invalid || austin_only) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
            ctx.setValid(false);
            out.clear();
            pageContext.forward(Tools.getURL( 271 ) + "" );
            return;
        }

        ctx.getGUIContext().setCurrentSubMenu(subMenu);
        ctx.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n<!--i18n_begin by jdoe, 2004-07-17 -->\n");
      out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<!--i18n_end                            -->\n<html>\n<head>\n<title>Trigo</title>\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n");
      out.print( ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n");
      out.print( UtilBean.getAppFont() );
      out.write("\n</head>\n<body bgcolor=\"");
      out.print( ctx.getGUIContext().getLook().getMainCellBackGround() );
      // check_user_list_form splits each checked value at its first '|'. For example, "42|Ann Lee"
      // and "7|Bo Yu" give ids "42|7" and names "'Ann Lee','Bo Yu'". It returns false, so the form
      // is never posted to the server. checkAll only ticks rows while the master box is checked;
      // clearing it leaves the rows as they are.
      out.write("\">\n<script language='JavaScript'>\n\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_user_list_form() {\n    var f = document.user_list_form;\n    var first = true;\n    var userids = \"\";\n    var usernames = \"\";\n    var u_lst = f.elements;\n    for (var i=0; i<u_lst.length; i++) {\n        if ((u_lst[i].name =='user_list') && (u_lst[i].checked)) {\n            var both = u_lst[i].value;\n            var posPipe = both.indexOf('|');\n            var id = both.substring(0, posPipe);\n            var name = both.substring(posPipe+1, both.length);\n            if (!first) {\n                userids += \"|\";\n                usernames += \",\";\n                    }\n            userids += \"\" + id + \"\";\n            usernames += \"'\" + name + \"'\";\n            first = false;\n        }\n    }\n    returnToParent(userids, usernames);\n    self.close();\n    return false;\n}\n\nfunction returnToParent(ids, names) {\n    if (!isHere())\n        alert(\"");
      out.print( ctx.getMessage(ResourceList.SEARCH_ERROR_SOURCE_WINDOW_CLOSED) );
      out.write("\");\n    else\n        opener.setupNames(ids, names);\n}\n\nfunction checkAll() {\n    var f = document.user_list_form;\n    var u = f.elements;\n    for (var i=0; i<u.length; i++) {\n        if (u[i].name == 'user_list') {\n\t  if (f.user_list_master.checked == 1)\n\t    u[i].checked = 1;\n            //u[i].checked = f.user_list_master.checked;\n\t}\n    }\n\n}\n\n</script>\n");
      out.println("<form method=post name=user_list_form onsubmit='return check_user_list_form()'>");

// All users of the current company, ordered by username, read through the thread's database
// context.
com.ibm.ccd.common.gendb.GenSecScuUser[] users=com.ibm.ccd.common.gendb.GenSecScuUserTable.getByCompanyOrderedUsername(ThreadResource.getResourceForCurrentThread().getDBContext(),ctx.getCompanyId());
// The first column header holds the master checkbox that drives checkAll; the second holds the
// localized user-name label.
String[] col={"<input type=checkbox name=user_list_master onclick='checkAll()'><font color=#000000> "+ctx.getMessage(ResourceList.SEARCH_INFO_ALL)+"</font>"
			, ctx.getMessage(ResourceList.COMMON_INFO_USER_NAME)
			};
TableBean table=new TableBean(request,subMenu,ctx.getMessage(ResourceList.WORKFLOW_INFO_SELECT_USERS),col.length,col,null,"");
// One array is refilled for each user and passed to addRow each time.
String[] temp=new String[col.length];
for(int i=0;i<users.length;i++){
	// The value is "id|first last", escaped because it sits in a single-quoted attribute; a name
	// like O'Neil becomes O&#39;Neil. The browser decodes the entities, so the script sees the raw
	// text.
	temp[0]="<input type=checkbox name=user_list value='"+escapeHtml(users[i].getUserId()+"|"+users[i].getFirstName()+" "+users[i].getLastName())+"'>";
	temp[1]=escapeHtml(users[i].getFirstName()+" "+users[i].getLastName());
	table.addRow(temp);
}
out.println(table.displayTable());
out.println("<br>");
out.println(UtilBean.getSubmitButton(ctx.getImage(1591),"user_list_form", true, null));
out.println("</form>");

      out.write("\n\n");
      out.print( TableBean.displayForm(request, subMenu) );
      out.write("\n</body>\n");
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

    } //end of try start
    catch (Throwable e) {

        // The default error output is a script that sends the top window to the menu 71 page. It
        // carries the user's LOCALE setting, with an empty string as fallback.
        String backToLoginNav = "<script language=\"JavaScript\">\ntop.document.location.href = \"" 
                        + Tools.getURL(71) + "?locale=" + StringUtils.checkString((ctx.getSecurityContext()).getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "") + "\"\n</script>\n";

        boolean isException = (e instanceof AustinException);



        try {
            // Only throwables that are not AustinException are logged here.
            if (!isException) { //if not a Austin exception
                Logger log = Logger.getLogger("jsp.footer");
                String errmsg = ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Not an AustinException"});
                log.error(errmsg, e);
            }

            // When configuration value exception_visible is "true" and the context is Austin, the
            // redirect script is replaced by the stack trace rendered through showError.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                CharArrayWriter cw = new CharArrayWriter( 1000 );
                PrintWriter pw = new PrintWriter( cw );
                e.printStackTrace( pw );

                backToLoginNav = UtilBean.showError(cw.toString());

                pw.close();
            }
        } catch (Throwable e1) {
        } finally {
            // Runs even if building the error text failed, since that failure is swallowed; the
            // redirect or the stack trace is always printed.
            out.println(backToLoginNav);
        }
    } //end of catch
    finally {
        try {
            // The order is: clean up, end the perf entry, switch to a transaction, then dump. dump
            // returns the profile id used in the link below.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
            int profile_id = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
            // offer a link to the page profile when the performance popup is enabled
            try {
                if( ctx.getSessionContext().getFromSession("PERF_POPUP") != null && perfPopupEnabled ) {
                    // For profile id 15, the link target is the menu 227 page with
                    // "?profile_id=15".
                    String url = Tools.getURL( 227 ) + "?profile_id=" + profile_id;
                    String onclick = "onClick=\"openTrigoPopupWin('"+ url +"'); "+"return false;\"";

                    String anchor = UtilBean.getSubmitButtonJS("<b><u> "+"Page Profile"+" </u></b>", onclick, false, null);

                    out.println(UtilBean.showResult("Profile info for "+ profile_id +" ready at " + anchor));
                }
            }
            catch (Throwable e1) {
                Logger log = Logger.getLogger("jsp.footer");
                String errmsg = ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"});
                log.error(errmsg, e1);
            }
            // The commit happens only if everything above succeeded; any throwable instead
            // triggers a rollback and a log entry, and cleanUp runs in either case.
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
        } catch (Throwable e2) {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
            e2.printStackTrace();
            Logger log = Logger.getLogger("jsp.footer");
            String errmsg = ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"});
            log.error(errmsg, e2);
        } finally {

            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        }
        FuzaoThread.unregisterThread();
    }//end of finally

    // A forward URL left in the GUI context is followed only after the finally block has committed
    // and unregistered.
    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer parameters = new StringBuffer("");
        HashMap hmParams = ctx.getGUIContext().getJSPForwardParams(); 
        
        if (null != hmParams && 0 < hmParams.size()) {
            int i = 0;
            for (Iterator it = hmParams.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();    
                String key = (String)entry.getKey();
                String value = (String)entry.getValue();
                // The first parameter gets '?' and later ones get '&'. For example, a=1 and b=2
                // give "?a=1&b=2", in HashMap iteration order. Keys and values are appended as
                // they are.
                if ( 0 == i ) {
                    parameters.append("?"+ key + "=" + value+"");
                } else {
                    parameters.append("&"+ key + "=" + value+"");
                }
                i++;
            }            
        }
        
        // The UTF-8 bytes are reread as ISO8859-1, so each non-ASCII character becomes two or more
        // Latin-1 characters; for example, é becomes Ã©.
        String redirectUrl = ctx.getGUIContext().getJSPForwardURL() + new String(parameters.toString().getBytes("UTF-8"),"ISO8859-1");
        // remove the forward URL from the GUI context now that it has been used
        ctx.getGUIContext().setJSPForwardURL(null);
      out.clear();
      pageContext.forward(redirectUrl);
      return;
    } 

      out.write("\n");
      out.write("\n");
      out.write("\n</html>\n");
    } catch (Throwable t) {
      // Any throwable escaping the page discards unflushed output and goes to the page context's
      // exception handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_tags.empty()) ((Tag)_jspx_tags.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  private static boolean _jspx_inited = false;

  /**
   * Replaces the five HTML-special characters with entities and copies all others. For example,
   * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. The buffer starts at the input's length and
   * grows as entities are added.
   */
  private static String escapeHtml(String s)
  {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
