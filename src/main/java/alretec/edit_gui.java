/*
 * Serves a workflow layout editor page. On each request it checks the caller's session and page
 * access, then reads the "doit" parameter. With "edit_wfl" it loads the HTML layout stored on the
 * session's workflow object, and with "save_wfl" it stores a posted layout back onto that object.
 * It then writes the editor page, embedding that layout or an empty grid, plus client script that
 * builds the tables, tracks changes and posts the edited HTML back through a hidden form. All
 * steps share one AustinContext taken from the request, and a per-thread resource whose
 * performance log and database context are begun, committed or rolled back, and cleaned up around
 * the body. A failure in the body becomes a redirect script, and a forward URL set on the GUI
 * context is followed at the end.
 */
package alretec;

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
import com.ibm.ccd.workflow.common.WorkflowGuiUtils;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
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

public class edit_gui extends HttpJspBase
  {

  /**
   * Page number handed to ctx for the page URL, page id and Austin-only flag, and compared with
   * fixed numbers in the access checks. With 281, none of the listed exception numbers match, so
   * access rests on the security context alone.
   */
  static int subMenu = 281;

  /**
   * Checked once outside and once inside the synchronized block, so only the first request runs
   * _jspx_init, even when requests arrive together.
   */
  private static  boolean _jspx_inited = false;

  /**
   * Empty hook, run once before the first request is served.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request from start to end: writes or forwards the response, then releases the page
   * context in the outer finally, whatever happened before.
   */
  public void _jspService(HttpServletRequest request,
                           HttpServletResponse response)
        throws IOException, ServletException
    {

    // Declared outside the try, as null, so the catch and finally blocks can test and release them
    // even when setup fails early.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    // Tags left on this stack are released newest first in the outer finally, before the page
    // context is released.
    Stack _jspx_tagStack = new Stack();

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
      // Asks for a session, an 8192-byte buffer and autoflush; the buffer is what lets out.clear()
      // drop already written text before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      // Kept so the outer catch can restore the original writer before clearing its buffer.
      _jspx_out = out;

      out.write("\n\n\n\n\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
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
      // Replaces the ISO-8859-1 type set above; only newlines have been written so far, so the new
      // charset applies to the whole page.
      response.setContentType("text/html; charset="+Const.CHARSET_VALUE);
      out.write("\n\n");
      out.write("\n\n");
      // Binds the request to the current context first, so the getCurrentContext call on the next
      // line sees this request.
      HTTPUtils.setRequestCtxToCurrent(request);
      AustinContext ctx = AustinContext.getCurrentContext();
      out.write("\n\n<html ");
      // Bidirectional-script locales get dir="RTL" on the html element; other locales get a plain
      // tag.
      if ( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ){
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");
      // Never changes in this page; it only gates the profile link written in the finally block.
      boolean showPageProfileInfo = true;
      // The parameter counts as present only when checkString does not yield the null default.
      String trigoLoginId = StringUtils.checkString(request.getParameter("trigo_login"), null);
      if (null != trigoLoginId) {
        // Done before the validity check, so a login passed on the URL can make the security
        // context valid for this same request.
        ctx.initializeContextFromRequest(request);
      }
      // An invalid session never reaches the editor. The current URL is kept for return only when
      // subMenu is 307 or trigo_login was given; since 281 is not 307, here that needs
      // trigo_login. The forward URL is the request URI, "?" and the query string.
      if ( !ctx.getSecurityContext().isValid() ) {
        String forward = null;
        if (subMenu==307 || null != trigoLoginId) {
          forward = request.getRequestURI()+"?"+request.getQueryString();
        }
        ctx.getGUIContext().setJSPForwardURL(forward);
        out.write("\n");
        // Drops any buffered text so only the forward target's output is sent.
        out.clear();
        pageContext.forward(Tools.getURL(271) + "");
        // This return comes before the inner try, so its finally does not run, but the outer
        // finally still releases the page context.
        return;
      }
      try
      {
      // Paired with FuzaoThread.unregisterThread in the inner finally, which runs even when the
      // body throws or returns.
      FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
      // Resets the log, then opens a section named after the page URL; the same name closes it in
      // the finally block.
      ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
      // Access is looked up for the action named "<page id>__view".
      int objActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view");
      boolean bAccess = ctx.getSecurityContext().hasAccess(objActionId);

      // Actions named exactly PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or
      // SERVER__view, are granted whatever hasAccess returned.
      if (ObjectActionInfo.getObjectActionName(objActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view"))
        {
        bAccess = true;
        }
      if(ObjectActionInfo.getObjectActionName(objActionId).endsWith("PANE__view")
	|| ObjectActionInfo.getObjectActionName(objActionId).endsWith("SERVER__view") ){
	bAccess = true;
	}
	
      boolean bInvalid;
      // Numbers 87 and 272 skip the access result here; 222, 332, 287 and 272 are cleared again
      // just below. For 281, bInvalid is simply the negation of bAccess.
      if ( subMenu==87 || subMenu==272 ) {
        bInvalid = false;
      } else {
	bInvalid = !bAccess;
      }
	if ( subMenu==222  || subMenu==332 || subMenu==287 || subMenu==272 ) 
        	bInvalid = false;      
      // Blocks a page flagged Austin-only when the current context is not Austin.
      boolean bInvalidAustin = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
      // Page ids that begin with "HELP_" (indexOf returns 0) pass even when invalid; an id such as
      // "X_HELP_" returns 2, so it is still checked.
      if ((bInvalid||bInvalidAustin)&&ctx.getPageId(subMenu).indexOf("HELP_")!=0)
      {
        // This return is inside the inner try, so its finally still ends the perf section, commits
        // and unregisters, but the forward-URL step after it is skipped.
        ctx.setValid(false);
        out.clear();
        pageContext.forward(Tools.getURL(271) + "");
        return;
      }
      // Records this page as the current sub menu on the GUI context before any editor markup is
      // written.
      ctx.getGUIContext().setCurrentSubMenu(subMenu);
      ctx.getCompanyId();
      out.write("\n\n");
      out.write("\n");
      out.write("\n<script language=\"JavaScript\"");
      out.write(" src=\"/js/includefiles/js/wfl_step_js_include.jsp\"");
      out.write("></script>\n\n");
      out.write("\n\n");

  //-----------------------------
  //   variable declarations
  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  String doit = StringUtils.checkString(request.getParameter("doit"), "");
  // May be null when no workflow is stored under "workflow"; then neither branch below runs, and
  // wfl_html stays empty.
  IWorkflow wfl = (IWorkflow)ctx.getSessionContext().getFromSession("workflow");
  String wfl_html = "";


  //-----------------------------
  //   process the request
  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


  if ("edit_wfl".equals(doit) && null!=wfl)
  {
    wfl.getId();
    // The layout markup saved on the workflow becomes the page's diagram.
    wfl_html = wfl.getGUIString();
  }
  else if ("save_wfl".equals(doit) && null!=wfl)
  {
    // Text posted by the hidden save form below, which fills it from big_table.outerHTML.
    wfl_html = StringUtils.checkString(request.getParameter("wfl_html"), "");

    //the stored copy has the host and port of embedded urls replaced by "/"
    wfl.setGUIString(wfl_html.replaceAll("http://[^/]*:[0-9]*/", "/"));

    // Closes the window once the save has been stored; the rest of the page is still written after
    // this script.
    out.println("<script>window.close()</script>\n");
  }
  // True when the layout is missing or empty: for example no workflow, an unknown doit, or an
  // empty stored or posted string.
  boolean is_empty=false;
  if (null==StringUtils.checkString(wfl_html, null))
  {
    is_empty=true;
  }

  out.write("\n\n<link rel=stylesheet href=\"/css/wfl_step.css\" type=\"text/css\">\n<link rel=stylesheet href=\"/css/wfl_edit.css\" type=\"text/css\">\n<!-- looks like you cant have a behavior: url in an included css -->\n<style>\n  #dragHandle {\n    background: activecaption;\n    font-family: verdana, sans-serif;\n    font-size: 9px;\n    width: 182px;\n    color: captiontext;\n    padding: 1px;\n    margin: 0px;\n    behavior: url(\"/js/wfl_genmove.htc\");\n  }\n</style>\n<script");
  out.write(" src=\"/js/includefiles/js/wfl_dockbar_js_include.jsp\"");
  out.write("></script>\n<script");
  out.write(" src=\"/js/wfl_dockbar.js\"");
  out.write("></script>\n<script");
  out.write(" src=\"/js/wfl_transitions.js\"");
  out.write("></script>\n<script");
  out.write(" src=\"/js/wfl_step.js\"");
  out.write("></script>\n<script");
  out.write(" src=\"/js/includefiles/js/wfl_gui_js_include.jsp\"");
  out.write("></script>\n<script");
  out.write(" src=\"/js/wfl_gui.js\"");
  out.write("></script>\n\n<table border=0 cellspacing=0 cellpadding=0 width=100% height=100%>\n  <tr>\n    <td valign=top>\n      <div id='contentWflDiv' style='width=expression(document.body.scrollWidth); height:100%; top:0; left:0'>\n        <table width=100% height=100% border=0 cellspacing=0 cellpadding=0>\n          <tr>\n            <td style='padding-left:5; padding-top:5' valign=top>\n              <table border=0 width=100%>\n                <tr>\n                  <td width=100%>\n                    <div class=\"main_table\" id=\"main_table\" style=\"width:expression(top.document.body.clientWidth-30);\">\n");
  // An empty layout gets an empty big_table shell, which the script fills later with
  // build_big_table. Otherwise the stored markup, which holds big_table, is written as it is.
  if (is_empty){
  out.write("\n                      <table id=big_table style=\"border-style: solid; border-width:1; border-collapse: collapse; border-color:000000;\" cellspacing=0 cellpadding=0 border=0>\n                      </table>\n");
  }
  else
  {
 out.println(wfl_html);
  }
  out.write("\n                    </div>\n                  </td>\n                </tr>\n              </table>\n\n              <table border=0 width='100%'>\n                <tr>\n                  <td>\n                    <div class=\"steps_table\" style=\"width:expression(top.document.body.clientWidth-30);\">\n                      <table style=\"border-style: solid; border-width:1; border-color:ffffff\" cellspacing=0 cellpadding=2>\n                        <tr height=100% id=available_steps_row>\n                        </tr>\n                      </table>\n                    </div>\n                  </td>\n                </tr>\n                <tr>\n                  <td height=75>\n                    <table border=0 cellspacing=0 cellpadding=0 bgcolor='#c4c4c4'>\n                      <tr>\n                        <td>\n                          <div id=\"dragDiv\">\n                            <div handlefor=\"dragDiv\" id=\"dragHandle\">\n                              <table border=0 cellspacing=0 cellpadding=0><tr><td class=\"draghandle\" nowrap>\n                              ");
  // Each label is a localized message from ctx; the toolbar cells below pair a fixed image number
  // with a localized caption through getImageString.
  out.print(ctx.getMessage(ResourceList.WORKFLOW_INFO_TRANSITION_LIBRARY)  );
  out.write("</td></tr></table>\n                            </div>\n                            <div id=\"dragInner\">\n                              <table border=0 cellspacing=0 cellpadding=0>\n                                <tr>\n                                  <td colspan=2>\n                                    <table id=default_transitions_table></table>\n                                  </td>\n                                </tr>\n                                <tr><td bgcolor='#646464' colspan=2></td></tr>\n                                <tr>\n                                  <td valign=top style='padding:2; padding-top:4'>\n                                    <table id=small_table style=\"border-style: solid; border-width:1; border-collapse: collapse; border-color:000000;\" cellspacing=0 cellpadding=0 border=0>\n                                    </table>\n                                  </td>\n                                  <td valign=top style='padding:2; padding-top:4'>\n                                    <table style=\"border-style: solid; border-width:1; border-color:000000\" cellspacing=0 cellpadding=1>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_edit_transition()'>\n                                        ");
  out.print(ctx.getImageString(10774,ctx.getMessage(ResourceList.WORKFLOW_INFO_EDIT_SELECTED_TRANSITION)) );
  out.write("\n                                        </td>\n                                      </tr>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_save_transition()'>\n                                        ");
  out.print(ctx.getImageString(10775,ctx.getMessage(ResourceList.WORKFLOW_INFO_SAVE_CUSTOM_TRANSITION)) );
  out.write("\n                                        </td>\n                                      </tr>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_flip_horizontal()'>\n                                        ");
  out.print(ctx.getImageString(10776,ctx.getMessage(ResourceList.WORKFLOW_INFO_REFLECT_TRANSITION_HORIZONTALLY)) );
  out.write("\n                                        </td>\n                                      </tr>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_flip_vertical()'>\n                                        ");
  out.print(ctx.getImageString(10777,ctx.getMessage(ResourceList.WORKFLOW_INFO_REFLECT_TRANSITION_VERTICALLY)) );
  out.write("\n                                        </td>\n                                      </tr>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_delete_transition()'>\n                                        ");
  out.print(ctx.getImageString(10778,ctx.getMessage(ResourceList.WORKFLOW_INFO_DELETE_SELECTED_CUSTOM_TRANSITION)) );
  out.write("\n                                        </td>\n                                      </tr>\n                                    </table>\n                                  </td>\n                                </tr>\n                              </table>\n                            </div>\n                          </div>\n                          <div id=\"usr_trans\" class=\"usrtrans\" style=\"width:expression(top.document.body.clientWidth-30);\">\n                            <table>\n                              <tr id=user_def_transitions_row height=100%>\n                              </tr>\n                            </table>\n                          </div>\n                        </td>\n                      </tr>\n                    </table>\n                  </td>\n                </tr>\n                <tr>\n                  <td>\n                  </td>\n                </tr>\n              </table>\n\n            </td>\n          </tr>\n        </table>\n      </div>\n      <div id='toolbar' onselectstart='return false'>\n        <table border=0 cellspacing=0 cellpadding=0 width=100%>\n          <tr>\n            <td style=\"padding-top:4\" valign=\"middle\">\n              <div id='handle' title='Click to move toolbar up or down' align=\"absmiddle\" style=\"display='none'\"></div>\n            </td>\n            <td width=100% align=left>\n              <table style=\"border-style: solid; border-width:1; border-color:000000\" cellspacing=0 cellpadding=2>\n                <tr height=100%>\n                  <td nowrap id=ins_col    class=action_class onclick='select_action(this)'>\n                  ");
  out.print(ctx.getImageString(10779,ctx.getMessage(ResourceList.WORKFLOW_INFO_INSERT_COLUMN)) );
  out.write("\n                  </td>\n                  <td nowrap id=ins_row    class=action_class onclick='select_action(this)'>\n                  ");
  out.print(ctx.getImageString(10780,ctx.getMessage(ResourceList.WORKFLOW_INFO_INSERT_ROW)) );
  out.write("\n                  </td>\n                  <td nowrap id=del_col    class=action_class onclick='select_action(this)'>\n                  ");
  out.print(ctx.getImageString(10781,ctx.getMessage(ResourceList.WORKFLOW_INFO_DELETE_COLUMN)) );
  out.write("\n                  </td>\n                  <td nowrap id=del_row    class=action_class onclick='select_action(this)'>\n                  ");
  out.print(ctx.getImageString(10782,ctx.getMessage(ResourceList.WORKFLOW_INFO_DELETE_ROW)) );
  out.write("\n                  </td>\n                  <td nowrap id=move_row_up  class=action_class onclick='select_action(this)'>\n                  ");
  out.print(ctx.getImageString(10783,ctx.getMessage(ResourceList.WORKFLOW_INFO_MOVE_ROW_UP)) );
  out.write("\n                  </td>\n                  <td nowrap id=move_row_down  class=action_class onclick='select_action(this)'>\n                  ");
  out.print(ctx.getImageString(10784,ctx.getMessage(ResourceList.WORKFLOW_INFO_MOVE_ROW_DOWN)) );
  out.write("\n                  </td>\n                  <td nowrap id=move_col_left  class=action_class onclick='select_action(this)'>\n                  ");
  out.print(ctx.getImageString(10785,ctx.getMessage(ResourceList.WORKFLOW_INFO_MOVE_COL_LEFT)) );
  out.write("\n                  </td>\n                  <td nowrap id=move_col_right class=action_class onclick='select_action(this)'>\n                  ");
  out.print(ctx.getImageString(10786,ctx.getMessage(ResourceList.WORKFLOW_INFO_MOVE_COL_RIGHT)) );
  out.write("\n                  </td>\n                  <td nowrap id=custom     class=action_class onclick='action_view_final_res()'>\n                  ");
  out.print(ctx.getImageString(10787,ctx.getMessage(ResourceList.WORKFLOW_INFO_PREVIEW_FINAL_DIAGRAM)) );
  out.write("\n                  </td>\n                  <td nowrap id=custom     class=action_class onclick='action_view_final_res_reset()'>\n                  ");
  out.print(ctx.getImageString(10788,ctx.getMessage(ResourceList.WORKFLOW_INFO_RESET_TO_EDIT_MODE)) );
  // These onclick names refer to functions in the included script files, except check_exit and
  // submit_save, which are defined in the inline script written below.
  out.write("\n                  </td>\n                  <td nowrap id=view_linked  class=action_class onclick='select_action(this)'>");
  out.print( ctx.getMessage(ResourceList.WORKFLOW_INFO_VIEW_LINKED_STEPS)  );
  out.write("</td>\n                  <td nowrap id=custom     class=action_class onclick='submit_save()'>");
  out.print(ctx.getMessage(ResourceList.WORKFLOW_INFO_SAVE)  );
  out.write("</td>\n                  <td nowrap class=action_class onclick='check_exit()'>");
  out.print(ctx.getMessage(ResourceList.COMMON_INFO_CLOSE)  );
  out.write("</td>\n                </tr>\n              </table>\n\n            </td>\n          </tr>\n        </table>\n      </div>\n    </td>\n  </tr>\n</table>\n\n<script>\n  ");
  // Script text built from the workflow by WorkflowGuiUtils is placed ahead of the page's own
  // functions.
  out.print(WorkflowGuiUtils.getInitStepsFunction(wfl) );
  // set_initial switches to preview, copies main_table's HTML as the baseline and returns to edit
  // mode. check_exit previews again and compares; when they differ it asks with message 11161,
  // closing on yes and resetting to edit mode on no.
  out.write("\n    //WPC00032317 : Fix Start: following javascript segment added to check if the graph has been changed before close button is clicked \n    var div = document.getElementById(\"main_table\");\n\tvar initial  = \"\";\n\t\n\tfunction set_initial()\n\t{\n\t\taction_view_final_res();\n\t\tinitial  = div.innerHTML;\n\t\taction_view_final_res_reset();\n\t}\n\t\n\tfunction check_exit()\n\t{\n\taction_view_final_res();\n\tvar final_ = div.innerHTML;\n\tif(final_!=initial)\n\t\t{\n\t\t\tvar reply = confirm(\"");
  out.print(ctx.getMessage(11161));
  // submit_save switches to preview first, so the posted big_table.outerHTML is the final diagram,
  // not the edit view; the post arrives here as doit=save_wfl.
  out.write("\" );\n\t\t\tif (reply== true)\n\t \t\t\twindow.close();\n\t \t\telse\n\t\t\t\taction_view_final_res_reset();\t\t\n\t\t}\n\telse\n\t\twindow.close();\n\t}\n\n\t//WPC00032317 : Fix End \n    \n  function submit_save()\n  {\n    action_view_final_res();\n    var f = document.wfl_save_form;\n    f.wfl_html.value = big_table.outerHTML;\n    f.submit();\n  }\n\n  function init_table_and_transitions_all()\n  {\n");
  // An empty layout gets a fresh 10 by 5 grid; an existing one is put back in edit mode instead.
  if (is_empty)
  {
  out.println("build_big_table(10,5);\n");
  }
  else
  {
  out.println("action_view_final_res_reset();\n");
  }
  // Order matters: tables and transitions first, then the steps are defined, checked against the
  // table and placed in the toolbar. set_initial runs last, so the change baseline matches the
  // fully built page.
  out.write("\n      build_small_table(7,5);\n      build_transitions();\n  }\n\n  init_table_and_transitions_all();\n  define_steps();\n  validate_steps_in_table();\n  place_steps_in_toolbar(true);\n  select_object(first_selected_object);\n  set_initial(); //WPC32317 : call added after initializtion to set 'initial' variable\n\n</script>\n<form method=post name=wfl_save_form action='");
  // The form posts to the URL for the same page number held in subMenu, so the save comes back to
  // this page.
  out.print(Tools.getURL(281));
  out.write("'>\n  <input type=hidden name=doit value=save_wfl>\n  <input type=hidden name=wfl_id value=");
  // Needs a workflow in the session; with none, this call throws, and the catch below appends its
  // redirect script after what was already written.
  out.print(wfl.getId());
  out.write(">\n  <input type=hidden name=wfl_html value=''>\n</form>\n\n");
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
  } catch(Throwable classLoaderException) {
          // The user's locale setting, read with "DEFAULT_INSTANCE" as its default, is passed on
          // the redirect to Tools.getURL(71) that replaces the top window.
          String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ), "");
          String script = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(71) + "?locale=" + locale + "\"\n</script>\n";

          try {
           // AustinException failures are not logged here; every other Throwable is logged with a
           // generic message.
           if ( !(classLoaderException instanceof AustinException) )
               Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Not an AustinException"})  ,classLoaderException);

            String thisLine = "true";
            // Only when the configuration value exception_visible is "true" and the context is
            // Austin does the stack trace, shown with UtilBean.showError, replace the redirect
            // script.
            if ( thisLine.equals(Configuration.getValue("exception_visible","")) && ctx.isAustin() ) {
                  CharArrayWriter cw = new CharArrayWriter(1000);
                  PrintWriter pw = new PrintWriter(cw);
                  classLoaderException.printStackTrace(pw);
                  script = UtilBean.showError(cw.toString());
                  pw.close();
             }
            } catch ( Throwable t ) {
            } finally {
            //  put it out, success or failure of exception logging mechanism.
                out.println(script);
            }

        } finally {
          try {

          // The database context is cleaned up before the perf section ends. The int returned by
          // dump then serves as the profile id in the popup link.
          ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

          ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
    ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
    int dbTime=  ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

        try {
          // The link shows only when the session holds PERF_POPUP; a failure building it is logged
          // and does not block the commit.
          if ( ctx.getSessionContext().getFromSession("PERF_POPUP")!=null && showPageProfileInfo ) {
            // Pop URL
            String url = Tools.getURL(227)+"?profile_id="+dbTime;
            String link  = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('"+url+"'); return false;\"" ,false,null);
            out.println(UtilBean.showResult("Profile info for "+dbTime+" ready at "+link));
          }
                }catch(Throwable t){
                  Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Could not display popup"})  ,t);
                }
        // Commits when everything above succeeds; any Throwable in this block rolls back instead,
        // and cleanUp runs in both cases.
        ThreadResource.getResourceForCurrentThread().getDBContext().commit();
          } catch ( Throwable t ) {
            ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                t.printStackTrace();
                 Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Performance: rollback"})  ,t);
          }finally{
                  ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
          }

        // Runs after the commit or rollback, matching the registerJSP call made before the page
        // body.
        FuzaoThread.unregisterThread();
   }
    // A forward URL set on the GUI context during this request is followed here, with its
    // parameters joined as a query string. For example, entries a=1 and b=2 become "?a=1&b=2", in
    // the HashMap's iteration order.
    if ( ctx!=null && ctx.getGUIContext()!=null && ctx.getGUIContext().isJSPForwardSet() ) {
          StringBuffer params = new StringBuffer("");
          HashMap  paramsHash = ctx.getGUIContext().getJSPForwardParams();
          int cnt= 0;
          if ( null!=paramsHash && paramsHash.size() > 0 ) {
                for ( Iterator iter = paramsHash.entrySet().iterator(); iter.hasNext(); ) {
                  Map.Entry key = (Map.Entry) iter.next();
                  String keyy = (String)key.getKey();
                  String valu = (String)key.getValue();
                  if ( cnt==0 )
                    params.append("?"+keyy+"="+valu+"");
                  else
                    params.append("&"+keyy+"="+valu+"");
                  cnt++;
                }
          }
          // The query text is encoded as UTF-8 bytes and read back as ISO8859-1, so each non-ASCII
          // character becomes two or more Latin-1 characters in the URL.
          String url = new String(ctx.getGUIContext().getJSPForwardURL()+((new String(params.toString().getBytes("UTF-8")  ,"ISO8859-1") )) );
          // Cleared before forwarding so a later request on this GUI context does not follow the
          // same URL again.
          ctx.getGUIContext().setJSPForwardURL(null);
              out.clear();
              pageContext.forward(url);
      } else {
    out.write("\n");
    out.write("\n");
    out.write("\n");
      }
  } catch (Throwable t) {
      // Restores the original writer and discards unsent output before the container's error
      // handling takes over.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // In finally block, use a separate try block to guarantee the
    // release at the end.
    try {
      // The nested finally makes releasePageContext run even when a tag's release throws.
      while (!_jspx_tagStack.empty()) {
        ((Tag)_jspx_tagStack.pop()).release();
      }
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
  }
  }
