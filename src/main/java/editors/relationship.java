/*
 * Serves the HTML editor for a relationship value, with a catalog drop-down, an item key box, view
 * and choose links, a display-name label, and the script that moves values between this editor and
 * a host control. _jspService first checks the request's security context and the page's view
 * access. If either fails it forwards to the URL from Tools.getURL(271); otherwise it writes the
 * page. A failure while rendering is replaced by a redirect script or a stack trace. The finally
 * block then closes the performance log, commits or rolls back the thread's DB context, and
 * unregisters the thread. Finally, a forward URL stored in the GUI context is followed with its
 * parameters appended.
 */
package editors;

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
import com.ibm.ccd.common.util.Utils;
import com.ibm.ccd.connectivity.common.HTTPUtils;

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

public class relationship extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
{

  /**
   * Identifies this page to the context lookups (getPageURL, getPageId, getPageAustinOnlyFlag,
   * setCurrentSubMenu) and to the fixed comparisons below. As 370 it matches none of the listed
   * values, so view access rests only on objOnlyAccessView, and a return URL is kept only when
   * trigo_login is present.
   */
  static int subMenu=370;

    /**
     * Set after the first _jspx_init call so that later requests skip the synchronized block.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, yet it is still run exactly once through the _jspx_inited guard.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Handles every request to this page. Page output is buffered so that the forward paths can
     * discard it with out.clear() before forwarding.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
	JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

        // Any Tag left on this stack is released in the outermost finally, even when the page
        // throws.
        Stack recycleTags = new Stack();

	try {



    // Double-checked test: the flag is read again inside the lock so that two first requests
    // cannot both run _jspx_init.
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
	// Requests a session, an 8192-character buffer and auto-flush. The forwards below clear this
	// buffer, which works only while nothing has been flushed to the client yet.
	pageContext = _jspxFactory.getPageContext(this, request, response, 
			"", true, 8192, true);
	pageContext.getServletContext();
	pageContext.getServletConfig();
	pageContext.getSession();
	out = pageContext.getOut();

out.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n");
out.write("\n\n\n\n\n\n\n");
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
out.write("\n");
out.write("\n\n");


  response.setContentType("text/html; charset="+ Const.CHARSET_VALUE);
  
  
out.write("\n\n");
out.write("\n\n");
   
    
  // Binds the request to the current thread so that getCurrentContext returns the context for this
  // request.
  HTTPUtils.setRequestCtxToCurrent( request );
  AustinContext context = AustinContext.getCurrentContext();
    
out.write("\n");
out.write("\n");
out.write("<html ");
// Adds dir="RTL" to the html tag when the context locale belongs to a bidirectional region.
if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()))
{
    out.write(" dir=\"RTL\" ");
}
out.write(">\n");



  // Front door authentication code

  boolean enablePerfDisplay = true;
  // A non-null value makes the context initialise itself from this request, so the validity check
  // below runs on that freshly built security context.
  String trigo_login = com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter("trigo_login"),null);
  if (trigo_login != null)
   {
     context.initializeContextFromRequest(request);
   }
  
  // An invalid security context never renders the editor. It stores a return URL, or null, and
  // forwards away.
  if(!context.getSecurityContext().isValid())
   {
     String frmUrl = null;
     // Example: with subMenu 370 and a request for /p.jsp?trigo_login=x, frmUrl becomes
     // "/p.jsp?trigo_login=x". Without trigo_login it stays null.
     if (subMenu == 307 || trigo_login != null)
     { 
       frmUrl = request.getRequestURI()+"?"+ request.getQueryString() ;
     }
     else
     {
       frmUrl = null;
     }
  
     context.getGUIContext().setJSPForwardURL(frmUrl);
     
out.write('\n');
 // Drops the buffered doctype and html tag so that the forwarded page starts with a clean
 // response.
 out.clear();
  
  pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(271) + ""); 
  
   } else {  
    
  try {
      // Registers this thread under the page URL. The outer finally pairs this with
      // FuzaoThread.unregisterThread.
      FuzaoThread.registerJSP(context.getPageURL(subMenu));
      
      // Performance display
      ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
      // Starts a timing section that the finally block ends under the same "Page::" label.
      ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+context.getPageURL(subMenu)); 
    
	  // Determine if the page should be displayed at all
        // check on obj/action: view
        int objectActionID = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu)+"__view");
        // The view right is looked up through the page id plus "__view". For example, a page id P
        // gives the action name "P__view".
        boolean objOnlyAccessView = context.getSecurityContext().hasAccess(objectActionID);
        // enterprise, pane and server pages are always viewable
        if (ObjectActionInfo.getObjectActionName(objectActionID).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(objectActionID).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(objectActionID).endsWith("SERVER__view"))
            objOnlyAccessView = true;  
        // With subMenu fixed at 370, this reduces to objOnlyAccessView.
        boolean bPageHasAccess = ((subMenu == 87) ||
                                  (subMenu == 272) ||
                                  objOnlyAccessView ||
                                  subMenu == 222 || subMenu == 332 
                                  || subMenu == 287 ||
                                  subMenu == 272);
		
		// True only when the page is flagged for Austin use and the current context is not Austin.
		boolean bPageAustinOnlyRestricted =
            (context.getPageAustinOnlyFlag(subMenu) == true) &&
            (context.isAustin() == false);
        
        if ((bPageHasAccess == false) || (bPageAustinOnlyRestricted == true))
        {
            // Page ids starting with "HELP_" (indexOf returns 0) still render when access fails.
            // Any other page marks the context invalid, clears the output, forwards and returns.
            if(context.getPageId(subMenu).indexOf("HELP_") != 0){
            context.setValid(false);
            out.clear();
            pageContext.forward(Tools.getURL(271) + "");
            return;
            }
        }
      
      
      // Set Current SubMenu for the current request
	  context.getGUIContext().setCurrentSubMenu(subMenu);
      

context.getCompanyId(); 

out.write("\n\n");
out.write('\n');
out.write("\n");
// Inline styles for the editor table, the text inputs and the bordered body.
out.write("<html>\n<head>\n<meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">\n<style>\ntd, .ui-editor-string\n{\nbackground-color: #eeeeee;\nfont-family: Tahoma, Verdana, Helvetica, Arial, Sans-serif;\nfont-size: 9pt;\n}\n\n.ui-editor-string-textbox\n{\n   width: 100%;\n}\n\n.ui-editor-string-charcnt\n{\n  color: red;\n  font-weight: bold;\n}\n.ui-editor-string-remaining\n{\ntext-align: right;\nwhite-space: nowrap;\n}\n\ninput, select\n{\n    font-size: 8pt;\n    border:1px solid #222222;\n    font-family: Tahoma, Verdana, Helvetica, Arial, Sans-serif;\n}\n\nbody\n{\n    border: 2px solid #222222;\n}\n</style>\n\t");
// In init, the fixed ids (catalog, viewItemA, chooseItemA and their images) are renamed with the
// host element's id as a prefix. The key and label are filled from ele.itmPk and
// ele.itmDisplayValue, with the text "null" taken as empty. The catalog select is rebuilt with a
// blank first option and then one option per comma-separated name, and the host's ctgName is
// marked selected. getValue restores the fixed ids so that the next init finds them again.
out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/relationship_jsp_include.jsp\"></script>\n<script src=\"/js/tools.js\"></script>\n<script src=\"/js/modules/utils.js\"></script>\n<script>\nvar isEditorLoaded = false;\nvar hiddenRelElement = null;\nvar relCtrl = null;\nvar g_callbacks = {};\nfunction setCallbacks(callbacks)\n{\n    if (callbacks)\n    {\n        g_callbacks = callbacks;\n    }\n}\n\nfunction init (ele, catalogNames, ctrId)\n{\n\t// unique-id for Relationship attributes (fix # WPC00037310) -- jdoe\n\t\n\tif (document.getElementById(\"catalog\")) {\n\n\t\tdocument.getElementById(\"catalog\").id = ele.id + \"_catalog\";\n\t\tdocument.getElementById(\"viewItemA\").id = ele.id + \"_viewItemA\";\n        document.getElementById(\"chooseItemA\").id = ele.id + \"_chooseItemA\";\n        document.getElementById(\"ImgChooseItemA\").id = ele.id + \"_ImgChooseItemA\";\n        document.getElementById(\"ImgViewItemA\").id = ele.id + \"_ImgViewItemA\";\n\t}\n\t\n\trelCtrl = ele; \n    var key = \"\";\n    var ctgName = \"\";\n\n    var stringVals = ele.value ;\n\tvar display = \"\";    \n\thiddenRelElement = ele.parentElement.document.getElementById(ele.name + \"WPC_RESERVED_RELATION_SUFFIX\");\n\t// gridCell is set in case of multiedit.\n\tif (( hiddenRelElement == null ) && ( ele.gridCell != null ))\n    {\n            hiddenRelElement = ele.gridCell.parentElement.document.getElementById( ele.gridCell.name + \"WPC_RESERVED_RELATION_SUFFIX\" );\n    }\n   \n    ctgName = ele.ctgName;\n\tdocument.getElementById(\"key\").value = ele.itmPk;\n\tdocument.getElementById(\"key\").originalvalue = ele.itmPk;\n\n\n    document.getElementById(\"lblDisplayName\").innerText = (ele.itmDisplayValue == \"null\") ? \"\":ele.itmDisplayValue ;\n    document.getElementById(\"lblDisplayName\").originalvalue = (ele.itmDisplayValue == \"null\")? \"\":ele.itmDisplayValue ;\n\n    \n    if (catalogNames)\n    {\n        var catalogs = catalogNames.split(\",\");\n        \n\t\t// unique-id for Relationship attributes (fix # WPC00037310) -- jdoe\n\t\tvar selectEle = document.getElementById(ele.id + \"_catalog\");\n        \n        selectEle.options.length = 0;\n\n        var len = catalogs.length;\n        selectEle.options[0] = new Option (\"\", \"\");\n        for (var i = 1; i < len+1; i++)\n        {\n            var name = catalogs[i-1];\n            selectEle.options[i] = new Option (name, name);\n            if (ctgName == name)\n            {\n                selectEle.options[i].selected = true;\n                selectEle.originalvalue = ctgName;\n            }\n        }\n    }\n    document.getElementById(\"ctrId\").value = ctrId;\n}\n\nfunction getOriginalCtgName()\n{\n\t// unique-id for Relationship attributes (fix # WPC00037310) -- jdoe\n\t\n\tvar ctgSelect = document.getElementById(relCtrl.id + \"_catalog\");\n    return ctgSelect.originalvalue;\n}\n\nfunction getOriginalItemPk()\n{\n\treturn document.getElementById(\"key\").originalvalue;\n}\nfunction getOriginalDisplayName()\n{\n\treturn document.getElementById(\"lblDisplayName\").originalvalue;\n}\n\n/*\n * getValue will take care of populating the related entries details like itmPk, displayName, ctgName.\n * And decides to populate displayName based on the original value.\n */\nfunction getValue ()\n{\n    var ctgName = getCtgName(relCtrl);\n    var pk = getItemPk();\n    var displayName = \"\";\n\tvar originalCtgName = getOriginalCtgName();\n\tvar originalPk = getOriginalItemPk();\n\tvar originalDisplayName = getOriginalDisplayName();\t\n\t\n\t// unique-id for Relationship attributes (fix # WPC00037310) -- jdoe \n\tdocument.getElementById(relCtrl.id + \"_catalog\").id = \"catalog\";\n\tdocument.getElementById(relCtrl.id + \"_viewItemA\").id = \"viewItemA\";\n    document.getElementById(relCtrl.id + \"_chooseItemA\").id = \"chooseItemA\";\n    document.getElementById(relCtrl.id + \"_ImgChooseItemA\").id = \"ImgChooseItemA\";\n    document.getElementById(relCtrl.id + \"_ImgViewItemA\").id = \"ImgViewItemA\";\n    \n    if (pk == \"\" || ctgName == \"\")\n    {\n    \tif(hiddenRelElement)\n    \t\thiddenRelElement.value = \"\";\n    \t\t\n\t\trelCtrl.itmPk = \"\";\n\t\trelCtrl.ctgName = \"\";\n\t\trelCtrl.itmDisplayValue = \"\";    \t\t\n    \treturn \"\";\n    }\n    else\n    {\t\n    \tif(hiddenRelElement)\n    \t{\n\t    \thiddenRelElement.value = ctgName + \"/\" + pk;\n\t    }\n\n\t\trelCtrl.itmPk = pk;\n\t\trelCtrl.ctgName = ctgName;\n\t\trelCtrl.itmDisplayValue = \"\";\n\t    \n\t    var reldelim = document.getElementById(\"relationValueDelim\").value;\n\t    \n\t    if( originalCtgName == ctgName && originalPk == pk)\n\t    {\n\t    \tif(originalDisplayName != \"\")\n\t    \t\tdisplayName = reldelim + originalDisplayName;\n\t    \t\t\n\t    \trelCtrl.itmDisplayValue = originalDisplayName ;\n\t    }\n\t    return ctgName + reldelim + pk + displayName;\n    }\n}\nfunction getDisplayName()\n{\n\treturn document.getElementById(\"lblDisplayName\").innerText;\n}\n\nfunction focusAndSelect()\n{\n\t// unique-id for Relationship attributes (fix # WPC00037310) -- jdoe \n    if (relCtrl) {\n\t\t\n     document.all[relCtrl.id + \"_catalog\"].focus();\n    }\n}\n\nfunction getCtgName (ele)\n{\n\t// unique-id for Relationship attributes (fix # WPC00037310) -- jdoe\n    var ctgSelect = document.getElementById(ele.id+\"_catalog\");\n    return ctgSelect.options[ctgSelect.selectedIndex].text;\n}\n\nfunction getItemPk ()\n{\n    return document.getElementById(\"key\").value;\n}\n\nfunction viewItem (ele)\n{\n    var isNewUI = ");
// The server-side flag is written straight into the script, and it decides which item page
// viewItem opens.
out.print(Utils.isSimplifiedSingleEditUi());
// chooseItem records the current catalog as originalvalue, and its onItemSelected callback sets
// both the value and originalvalue of the key and label. getValue then sees the picked item as
// unchanged and includes its display name. Both links alert instead of opening a popup when no
// catalog is selected. The off-screen input calls hide_e when focus arrives by shift-tab.
out.write("\n\tif(isNewUI)                                         \n         var url = \"/cynetra/new_single_edit_ui.jsp\";\n    else\n         var url = \"/cynetra/item_data_entry.jsp\";     \n    var winArgs = new Array();\n    winArgs[\"form_name_handle\"] = ele;\n    \n    // unique-id for Relationship attributes (fix # WPC00037310) -- jdoe\n    var ctgId = document.getElementById(relCtrl.id + \"_catalog\").value;\n    var ctrId = document.getElementById(\"ctrId\").value;\n    var ctgName = getCtgName(relCtrl);\n    if (ctgName == \"\")\n    {\n\t\talert (RELATIONSHIP.YOU_MUST_SELECT_A_CATALOG_JS);\n    }\n    else\n    {\n        openTrigoPopupWinWithArgs(url +\n                     \"?name=popup_relationship\"\n                     + \"&bStandAlone=true\"\n                     + \"&doit=modify_item_in_data_entry\"\n                     + \"&itemPk=\" + encode_utf8(getItemPk())\n                     + \"&version_id=999999999\"\n                     + \"&ctgName=\" + encode_utf8(getCtgName(relCtrl))\n                     + \"&ctrId=\" + ctrId\n                     + \"&bCloseOnExit=true\"\n                     , 768, 1024, 0, 0);\n    }\n}\n\n\nfunction chooseItem (ele)\n{\n    var url = \"/cynetra/cat_browse_select_popup.jsp\";\n    var winArgs = new Array();\n    winArgs[\"form_name_handle\"] = ele;\n    winArgs.onItemSelected = function (pk,display) {\n    document.getElementById(\"key\").value = pk;\n    document.getElementById(\"lblDisplayName\").innerText = display;\n    document.getElementById(\"key\").originalvalue = pk;\n    document.getElementById(\"lblDisplayName\").originalvalue = display;\n    };\n    \n    // unique-id for Relationship attributes (fix # WPC00037310) -- jdoe\n    var ctgName = getCtgName(relCtrl);\n    var selectEle = document.getElementById(relCtrl.id + \"_catalog\");\n    selectEle.originalvalue = ctgName;\n    \n    if (ctgName == \"\")\n    {\n\t\talert (RELATIONSHIP.YOU_MUST_SELECT_A_CATALOG_JS);\n    }\n    else\n    {\n        openTrigoPopupWinWithArgs(url+\"?doit=new&sequence=2&ctgName=\" + encode_utf8(ctgName), 350, 250, 0, 0, winArgs);\n    }\n}\nfunction setEditorLoaded()\n{\n   isEditorLoaded = true;\n}\n</script>\n</head>\n\n<body class='ui-editor-string' onload='setEditorLoaded()'>\n\n<!-- hidden input to hide editor when shift-tabbing -->\n<span style=\"position:absolute; left:-200px;top: -200px\">\n<input type=text onfocus=\"hide_e();\">\n</span>\n\n\n<table cellpadding=0>\n<input type=hidden id=\"ctrId\"> \n<tr><td>");
// Labels are written in the browser from the RELATIONSHIP object, which the included
// relationship_jsp_include.jsp script provides.
out.write("<script>document.write(RELATIONSHIP.CATALOG_JS);</script>");
out.write("</td><td> <select id=\"catalog\" originalvalue=\"\"></select></td></tr>\n<tr><td>");
out.write("<script>document.write(RELATIONSHIP.REL_KEY_JS);</script>");
// hide_e does nothing unless setCallbacks supplied an oneditorclose callback.
out.write("</td><td> <input id=\"key\" name=\"key\" type=text originalvalue=\"\">\n\n\n\n\n<script>\nfunction hide_e() {\n\n var callback = g_callbacks['oneditorclose'];\n\n        if (callback)\n        {\t\n\t    // flag so that editor is not immediately brought up again\n            // when focusing back on the original field\n            relCtrl.editorHidden = true;\n\n            callback(this, event);\n        }\n}\n</script>\n\n\n\n<a id=\"viewItemA\" title=\"\"  href='' onclick='viewItem(this); return false;'><img id=\"ImgViewItemA\" border=0 src=\"/images/newlook/action_view_icon.gif\"></a>\n<a id=\"chooseItemA\" title=\"\" href='' onclick='chooseItem(this); return false;'>\n<img id=\"ImgChooseItemA\" border=0 src=\"/images/newlook/action_edit_icon.gif\"></a></td></tr>\n<tr><td>");
out.write("<script>document.write(RELATIONSHIP.DISPLAY_NAME_JS);</script>");
// The hidden relationValueDelim input supplies the delimiter that getValue places between catalog,
// key and display name. setHrefTitle must run after the two links exist, because it looks them up
// by their fixed ids.
out.write("</td><td><label id=\"lblDisplayName\" name=\"lblDisplayName\" originalvalue=\"\"></label></td>\n\n\n<!-- hidden input to hide editor when tabbing -->\n<span style=\"position:absolute; left:-200px;top: -200px\">\n<input type=text onfocus=\"hide_e();\">\n</span>\n\n<input type=\"hidden\" name=\"relationValueDelim\" id=\"relationValueDelim\" value=\"&#xBB;\"/>\n\n</tr>\n </table>\n<script>\n    function setHrefTitle(){\n        var vItem = document.getElementById(\"viewItemA\");\n        vItem.title = RELATIONSHIP.VIEW_ITEM_JS;\n        var cItem = document.getElementById(\"chooseItemA\");\n        cItem.title = RELATIONSHIP.CHOOSE_ITEM_JS;\n     }\n    setHrefTitle();\n</script>\n\n</body>\n</html>\n");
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
 } catch(Throwable ex) {   
    	// The default reply to a rendering failure is a script that sends the top window to
    	// Tools.getURL(71), with the user's locale setting as a parameter.
    	String localeStr = com.ibm.ccd.common.util.StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    	String jspString = new StringBuilder().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(71)).append("?locale=").append(localeStr).append("\"\n").append("</script>\n").toString();

        try{
            // Failures that are not AustinException are logged here; AustinException is only
            // reported through the reply.
            if(!(ex instanceof AustinException))
            {
        	    Logger logger = Logger.getLogger("jsp.footer");
        	    String message = context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Not an AustinException"});
        	    logger.error(message,ex);
            }
            String jspError = Configuration.getValue("exception_visible","");
            // The stack trace replaces the redirect only when the exception_visible setting is
            // exactly "true" and the context is Austin.
            if( ("true".equals(jspError)) && context.isAustin())
            {
                    CharArrayWriter caw = new CharArrayWriter(1000); 
                    PrintWriter pw = new PrintWriter(caw);
                    ex.printStackTrace(pw);   
                    jspString = UtilBean.showError(caw.toString());
                    pw.close();
            }
        } catch (Throwable ex1) {
           /* nevermind */
        } finally {
            // Prints whichever reply was built last, even when logging or tracing itself failed.
            out.println( jspString );
        }
    } finally {

      try {
            // Cleans up the DB context before ending the timer and opening a transaction, so that
            // the profile dump and commit run on a fresh transaction.
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+context.getPageURL(subMenu));
            
            ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();

            // dump returns the profile id that the popup link passes as profile_id.
            int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                
            // Starts Popup code
                    String dynscript="";
                     try{
                        // The profile link is shown only when the session holds PERF_POPUP,
                        // because enablePerfDisplay is always true in this method.
                        if ((context.getSessionContext().getFromSession("PERF_POPUP") != null) && (enablePerfDisplay)){
                                  String url = Tools.getURL(227);
                                   url += "?profile_id=" + profileId;
                                   // Example: profile id 42 gives a link that opens
                                   // Tools.getURL(227) with "?profile_id=42" in a popup.
                                   dynscript = "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"";
                                   dynscript = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", dynscript, false, null);
                                   out.println(UtilBean.showResult("Profile info for " + profileId + " ready at " + dynscript));
                       }
                    }catch(Throwable ex){
                       Logger logger = Logger.getLogger("jsp.footer");
                       String message = context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Could not display popup"});
                       logger.error(message,ex);
                    }      //catch ends

            // Any failure in this block rolls back instead, and cleanUp runs in both cases.
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
             } catch (Throwable ex) {
                    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                    ex.printStackTrace();
                    Logger logger = Logger.getLogger("jsp.footer");
                    String message = context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Performance: rollback"});
                    logger.error(message,ex);
             } finally { 
            ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
        } 
      // performance popup code ends 

	  FuzaoThread.unregisterThread();
    }

    // Follows a forward URL left in the GUI context during this request, for example by the access
    // checks, and appends its stored parameters.
    if(null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet()){
        StringBuffer sbForwardUrlParams = new StringBuffer("");
        HashMap <String,String>JSPForwardParams=context.getGUIContext().getJSPForwardParams();
        if(null!=JSPForwardParams && JSPForwardParams.size()>0){
            int iNumOfParams=0;
            Set <Map.Entry<String,String>> setJSPForwardParams = JSPForwardParams.entrySet();
            Iterator <Map.Entry<String,String>> iteratorJSPForwardParams = setJSPForwardParams.iterator();
            while(iteratorJSPForwardParams.hasNext()){
                Map.Entry<String, String> strMapParams=(Map.Entry<String, String>)iteratorJSPForwardParams.next();
                String strMapParamName=strMapParams.getKey();
                String strMapParamValue=strMapParams.getValue();
                // The first parameter gets "?" and the others "&". For example, {a=1, b=2} gives
                // "?a=1&b=2", in whatever order the HashMap iterates.
                if(iNumOfParams==0)
                    sbForwardUrlParams.append("?"+strMapParamName+"="+strMapParamValue+"");
                else
                    sbForwardUrlParams.append("&"+strMapParamName+"="+strMapParamValue+"");
                iNumOfParams++;
            }//while ends here.
        }
        // The parameter string's UTF-8 bytes are re-read as ISO8859-1, so each UTF-8 byte becomes
        // one character in the forward URL.
        String strForwardUrl=context.getGUIContext().getJSPForwardURL()+(new String(sbForwardUrlParams.toString().getBytes("UTF-8"), "ISO8859-1"));
        // The stored URL is cleared before forwarding, so it is followed only once.
        context.getGUIContext().setJSPForwardURL(null);  
        out.clear();
        pageContext.forward(strForwardUrl);
        return;
    }

out.write("\n");
out.write("\n");
out.write("\n");
				
  }//if

 } catch (Throwable t) {
     // Discards any partial output before the container's error handling writes its own page.
     if (out != null && out.getBufferSize() != 0) 
         out.clearBuffer();
		 if (pageContext != null) pageContext.handlePageException(t);
	   } finally {
		 while (! recycleTags.empty())
		     ((Tag) recycleTags.pop()).release();
		 // Returns the page context to the factory even when rendering or forwarding failed.
		 if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	   }
}
}
