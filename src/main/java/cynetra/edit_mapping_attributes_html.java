/*
 * Renders and processes a page that edits an item's attributes at one category location, in one of
 * two modes. In simplified single-edit mode the item, collaboration area and step come from
 * request parameters and the session. Otherwise the active work entry comes from an existing
 * stand-alone widget's worklist. Each request passes a session and page-access check, then feeds
 * the posted fields into the item unless bStopUiSaveIntoItem is set, and runs the action named by
 * doit: save, group-inheritance toggle, or add/delete of multi-value occurrences. Hidden form
 * fields carry the state back on the next post, and a finally block ends performance logging and
 * commits or rolls back the thread's database context.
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
import com.ibm.ccd.common.util.Utils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICategory;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ICtgView;
import com.ibm.ccd.content.interfaces.IItem;
import com.ibm.ccd.content.view.LocationAttributesUiHelper;
import com.ibm.ccd.content.view.NewUiHelper;
import com.ibm.ccd.content.widgets.WorkEntryHolder;
import com.ibm.ccd.content.widgets.WorkListHolder;
import com.ibm.ccd.content.widgets.WorkflowStepScreen;
import com.ibm.ccd.content.widgets.WorkflowWorkListHolder;
import com.ibm.ccd.element.common.EntryValidationErrors;
import com.ibm.ccd.element.interfaces.IWorkEntry;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
import com.ibm.ccd.serialized.common.EntryNode;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.common.steps.StepAtPath;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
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

/**
 * Handles every request in _jspService; escapeHtmlAttr is its only helper.
 */
public class edit_mapping_attributes_html extends HttpJspBase {

  /**
   * Page number passed to getPageURL, getPageId and setCurrentSubMenu; since it is 89, none of the
   * fixed values tested in the login redirect or the access check matches.
   */
  static int subMenu = 89; 
    
  /**
   * Used only by the catch around the page body, which logs any failure there.
   */
  Logger logger = Logger.getLogger("jsp.edit_mapping_attributes_html"); 
  
  /**
   * Shared by all instances; set after _jspx_init runs, and checked again inside the lock so only
   * one request runs the init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Runs once before the first request and currently does nothing.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for use inside a quoted HTML attribute.
  private static String escapeHtmlAttr(Object value) {
    // String.valueOf turns null into the four-letter text null, so an unset request attribute is
    // written as that word rather than as empty text.
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        // Each character is visited once, so an existing entity is escaped again: the input &lt;
        // comes out as &amp;lt;.
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // Both quote kinds are escaped, so the result fits attributes quoted either way; the
        // enPath field below uses single quotes. Example: a"b'c becomes a&quot;b&#39;c.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Checks the session and page access, applies the posted action to the item, writes the page,
   * then tidies the performance log and database context; every exit path releases the page
   * context in the final block.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Stack _jspx_resourceStack = new Stack();

    try {
      // The flag is read once without the lock so later requests skip synchronization, and read
      // again inside it so two first requests do not both run the init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // A later call replaces this with the charset from Const.CHARSET_VALUE before any markup is
      // written.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Output is buffered at 8192 characters with autoflush, so the out.clear calls before each
      // forward work only while the buffer has not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

      // Template whitespace; it reaches the client only when no forward clears the buffer.
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("     \r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r\n");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r\n");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r");
      out.write("\r\n");
      out.write("\r\n");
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
      response.setContentType("text/html; charset="+Const.CHARSET_VALUE);

      out.write("\n\n");
      out.write("\n\n");
      // The request context must be set before getting the AustinContext.
      HTTPUtils.setRequestCtxToCurrent(request);

      // Depends on the request context set just above, as the comment before that call states.
      AustinContext ctx = AustinContext.getCurrentContext();

      out.write("\n\n<html ");
      // Bidi locales get a right-to-left page direction.
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
       out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

      // Always true here, so the profile popup at the end depends only on the PERF_POPUP session
      // entry.
      boolean extraProfiling = true;
      // A missing parameter gives null, which the checks below treat as no login request.
      String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
      
      // The context is rebuilt from the request before the validity check, so login data sent with
      // this request is seen by that check.
      if (null != trigo_login) {     
       ctx.initializeContextFromRequest(request);
      }	  	 

      if (! ctx.getSecurityContext().isValid()) {
        String redirURL = null; 
        // With subMenu at 89 the return URL is kept only when trigo_login was passed; otherwise
        // the stored forward URL is set to null.
        if (subMenu == 307 || null != trigo_login ) {
          redirURL = request.getRequestURI() +"?"+ request.getQueryString(); 
        }
        ctx.getGUIContext().setJSPForwardURL( redirURL ); 
        out.write("\n");
        // Drops the buffered whitespace so the forwarded page starts with empty output; the return
        // skips the page body and the forward-parameter block.
        out.clear();
        pageContext.forward(Tools.getURL(271) + "");
        return;
      } else {
       try {
        // Paired with FuzaoThread.unregisterThread in the finally block of this branch.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

        // The log is reset and a page section begun; the finally block ends the section with the
        // same label before dumping it.
        ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
        ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

        // Side pane and server pages are always viewable.
        int oaId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
        // Access is tested on the object action named by the page id followed by __view.
        boolean self_protected = ctx.getSecurityContext().hasAccess(oaId);
        if (ObjectActionInfo.getObjectActionName(oaId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
            || ObjectActionInfo.getObjectActionName(oaId).endsWith("PANE__view")
            || ObjectActionInfo.getObjectActionName(oaId).endsWith("SERVER__view")) {
          self_protected = true;
        }

        // With subMenu at 89 every comparison with a fixed value holds, so invalid reduces to not
        // self_protected.
        boolean invalid = (subMenu != 87 && subMenu != 272 && !self_protected && subMenu != 222
                            && subMenu != 332 && subMenu != 287 && subMenu != 272);

        // A page flagged as restricted to that kind of context is refused to any other, even when
        // access was granted.
        if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()) {
          invalid = true;
        }

        // Help ignores access checks; users should be able to see all help
        // regardless of permissions.
        if (invalid && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
          // Only page ids that begin with HELP_ escape this branch; the context is marked invalid
          // before forwarding to the same page used for an expired session.
          ctx.setValid(false);
          out.clear();
          pageContext.forward(Tools.getURL(271) + "");
          return;
        }

        // Records this page as the current sub-menu before any content is written.
        ctx.getGUIContext().setCurrentSubMenu(subMenu);

        ctx.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\r");
        out.write("\r\n");

  // A failure in the page body is logged here and replaced by a one-cell error table, so it does
  // not reach the outer handler that writes a redirect script.
  try {

  // Chooses the mode: true reads item and workflow from parameters and the session, false reads
  // them from the stand-alone widget.
  boolean simplifiedSingleEditUi = Utils.isSimplifiedSingleEditUi();
  // Alt texts of three status images, escaped for JavaScript below and passed to the opener
  // window's UI on unload.
  String isDirtyAlt = ctx.getImage(6324).getAlt();
  String saveSuccessfulAlt = ctx.getImage(6341).getAlt();
  String fourleafCloverAlt = ctx.getImage(6325).getAlt();  
  // Any setting other than the exact text true, including a missing one, disables spell checking.
  String spellCheckEnabledFlag = "true".equals(Configuration.getValue("spell_check")) ?
                                    "true" : "false";
  ICollaborationArea colAreaObj = null;
  IStepAtPath stepAtPath = null;
  AbstractStep wfStepObj = null;
  boolean saved = false;
  // Only the exact value true makes the page read-only; the read-only check below can turn it on
  // but never off.
  boolean ro = "true".equals(request.getParameter("ro"));
  boolean bStopUiSaveIntoItem = StringUtils.checkBoolean(request.getParameter("bStopUiSaveIntoItem"), false);
  // First occurrence index for multi-value paging; defaults to 0 and is moved back after a delete.
  int startIdx = StringUtils.checkInt(request.getParameter("start"), 0);
  String enPath = StringUtils.checkString(request.getParameter("enPath"), "");
  // Stored on the request because the hidden enPath field near the end is written from this
  // attribute.
  request.setAttribute("enPath", enPath);
  // Defaults to -1 and is replaced in simplified mode when a collaboration area name is given.
  int wfStepId = StringUtils.checkInt(request.getParameter("stepId"), -1);
  String wfStepName = StringUtils.checkString(request.getParameter("tabName"), "");  
  // -1 means no collaboration area; in worklist mode it decides whether the worklist holder is
  // cast to get the step.
  int caId = StringUtils.checkInt(request.getParameter("caId"), -1);
  IWorkEntry workEntry = null;
  WorkListHolder wlHobj = null;
  IStandAloneWidget standAloneWidget = null;
  // itmId and ctgId are only set in simplified mode, so in worklist mode the hidden itmId and
  // ctgId fields carry -1.
  int itmId = -1;
  int ctgId = -1;

  // May be null; each test uses a literal's equals, so null matches no action.
  String doit = request.getParameter("doit");

  // parameters if viwing simplified single workflow gui
  String colAreaName = "";
  String caStepName = "";
  String sTopWidgetName = "";
  String sTopWidgetType = "";
  
  // grab entry from rendering framework or user session depending on what ui being viewed
  EntryValidationErrors errs;
  IItem itm;
  
  if (simplifiedSingleEditUi) {
    colAreaName = StringUtils.checkString(request.getParameter("colAreaName"), "");
    caStepName = StringUtils.checkString(request.getParameter("caStepName"), "");  
    // A missing or non-numeric itmId makes parseInt throw, and the catch around the page body then
    // shows the generic error table; ctgId behaves the same way.
    itmId = Integer.parseInt(StringUtils.checkString(request.getParameter("itmId"), ""));
    ctgId = Integer.parseInt(request.getParameter("ctgId"));
	// the workflow step is only known when a collaboration area name is given
	if (!colAreaName.equals("")) {
      // caId is replaced by the area's own id, so the hidden caId field reflects the named area.
      colAreaObj = ctx.getWorkflowMgr().getCollaborationAreaByName(colAreaName);
      caId = colAreaObj.getId();
      // The area is looked up by name again for each of the step id, the workflow id and the step
      // object.
      wfStepId = ctx.getWorkflowMgr().getCollaborationAreaByName(colAreaName).getWorkflow().getStep(caStepName).getId();
      int wfId = ctx.getWorkflowMgr().getCollaborationAreaByName(colAreaName).getWorkflow().getId();
      // stepAtPath stays null without an area name, which later selects saveToDB2 instead of
      // saving into the workflow.
      stepAtPath = new StepAtPath(caStepName, wfId);
      wfStepObj = (AbstractStep)ctx.getWorkflowMgr().getCollaborationAreaByName(colAreaName).getWorkflow().getStep(caStepName);
	}
    // Errors from the last simplified-mode save, stored in the session under
    // LocationValidationErrs.
    errs = (EntryValidationErrors)ctx.getSessionContext().getFromSession("LocationValidationErrs");

    // An item kept in the session from an earlier post takes precedence, so edits that were not
    // saved survive between requests; otherwise it is loaded from the catalog.
    if (null != request.getSession().getAttribute("ITEM_LOCATION_WIDGET_NAME")) {
      itm = (IItem)request.getSession().getAttribute("ITEM_LOCATION_WIDGET_NAME");
    } else {
      itm = ctx.getCatalogMgr().getCatalogById(ctgId).getItemById(itmId);
    }
  } else {
    sTopWidgetName = StringUtils.checkString(request.getParameter("sTopWidgetName"), "");
    sTopWidgetType = StringUtils.checkString(request.getParameter("sTopWidgetType"), "");

    // Finds a widget that must already exist by type and name; this page does not create one.
    standAloneWidget = ctx.getRenderingMgr().getExistingStandAloneWidget(sTopWidgetType, sTopWidgetName, 332);
    // The worklist holder hangs off the top widget as a property; its active entry holder gives
    // the item, the work entry and that entry's validation errors.
    wlHobj = (WorkListHolder)standAloneWidget.getTopWidget().getProperty(WorkflowStepScreen.PROPERTY_WORKLIST_HOLDER);
    
    if (caId != -1) {
      // wlHobj might not be a WorkflowWorkListHolder instance.
      // In that case getWorkflowStep() which is specific to this class will fail.
      // The passed caId should be -1 in that case
      stepAtPath = ((WorkflowWorkListHolder)wlHobj).getWorkflowStep();
    }

    // Get the WorkEntry currently in worklist
    WorkEntryHolder weh = (WorkEntryHolder)wlHobj.getProperty(WorkListHolder.PROPERTY_ACTIVE_HOLDER);
    itm = (IItem)weh.getProperty(WorkEntryHolder.PROPERTY_ENTRY);
    workEntry = weh.getWorkEntry();
    errs = workEntry.getValidationErrors();
  }

  // Guarantees a non-null error set, so the hasErrors calls and the path-to-error map below can
  // use it.
  if (errs == null) {
    errs = new EntryValidationErrors();
  }
  
  // -1 means no category tree, and ctr is then null.
  int ctrId = StringUtils.checkInt(request.getParameter("ctrId"), -1);
  if(!simplifiedSingleEditUi)
   LocationAttributesUiHelper.restoreLightCtr(standAloneWidget, ctrId);
  ICategoryTree ctr = ctrId != -1 ? ctx.getCatalogMgr().getCategoryTreeById(ctrId) : null;

  // The form writes the current catId into lastCatId, so on the next post this names the category
  // the submitted fields were rendered for.
  int lastCatId = StringUtils.checkInt(request.getParameter("lastCatId"), -1);
  int catId = StringUtils.checkInt(request.getParameter("catId"), -1);

  if (!bStopUiSaveIntoItem) {
    // Runs on every request before any action unless bStopUiSaveIntoItem is true; in simplified
    // mode the item is then kept in the session under ITEM_LOCATION_WIDGET_NAME for the next
    // request.
    LocationAttributesUiHelper.saveIntoItem(request, itm, lastCatId, ctr, standAloneWidget, catId);
    if (simplifiedSingleEditUi)
      request.getSession().setAttribute("ITEM_LOCATION_WIDGET_NAME", itm);
  }
    
  
  if ("save".equals(doit)) {
     if(simplifiedSingleEditUi) {
      // A known workflow step saves into the collaboration area; otherwise saveToDB2 is used.
      if (null != stepAtPath) {
        errs = NewUiHelper.saveItemIntoWorkflow(colAreaObj, itm, stepAtPath, wfStepObj);
      } else {
        errs = LocationAttributesUiHelper.saveToDB2(itm);
      }
      // The result is stored where the next simplified-mode request reads its errors.
      ctx.getSessionContext().saveIntoSession("LocationValidationErrs", errs);
    } else { 
      errs = LocationAttributesUiHelper.saveToDB(workEntry, wlHobj);
    }
  
    // saved drives the script at the end that clears the dirty flag in this page and in the
    // opener.
    if (!errs.hasErrors()) {
      saved = true;
    }
  }     
  
  ICollaborationArea colarea = LocationAttributesUiHelper.getCollaborationArea(caId);
  // The view depends on the item, step, collaboration area and category tree, and later supplies
  // the tabs.
  ICtgView view = LocationAttributesUiHelper.getView(itm, stepAtPath, colarea, ctrId);

  String locationDisplayPath = null;
  EntryNode en = null;
  ICategory ctg = null;
  LocationAttributesUiHelper.Info info = null;
  boolean okWorkOrder = false;
  // Stays 0 unless a catId was given that the item is not available in, when it becomes 1;
  // renderError receives it.
  int wsk = 0;
  
  // With catId -1, okWorkOrder stays false, so nothing is rendered and no action other than save
  // runs.
  if (catId != -1) {
    okWorkOrder = itm.isAvailableInLocation(catId);
    if (!okWorkOrder) {
      wsk = 1;
    }
  }
  
  if(okWorkOrder) {
    if(simplifiedSingleEditUi) {
      ctg = ctr.getCategory(catId);
    } else {
      ctg = LocationAttributesUiHelper.getCategory(ctr, catId, standAloneWidget);
    }
   
    {
      // Element 0 of the first pair becomes the display path sent to the script; the whole pair
      // goes into Info.
      String[] displayRawStr = (String[])ctg.getFullDisplayPathsAndRawPathsSorted("\uf8ff", "\uf8ff", "\uf8ff").get(0); // take first entry
      locationDisplayPath = displayRawStr[0];   
      Map pathToErrorMap = LocationAttributesUiHelper.buildPathToErrorMap(ctg, errs);
      // Info starts with the request's ro value and is updated once the entry read-only check is
      // known.
      info = new LocationAttributesUiHelper.Info(ro, pathToErrorMap, -1, itm, view, request, displayRawStr, ctg, null);
    }
    
    boolean bReadOnlyEGP2 = LocationAttributesUiHelper.checkEntryReadOnly(colarea, itm, caId, wfStepId, stepAtPath);
    // Read-only can only be switched on here; a request with ro=true stays read-only.
    ro = ro || bReadOnlyEGP2;
    info.ro = ro;

    // The root entry node of the item at this category; the group toggle and the occurrence
    // actions find their nodes under it by enPath.
    en = itm.getLocationRootEntryNode(ctg, true);
    
    boolean hasTabs = view.getTabs() != null;
    // -1 means no tab is selected unless setTabIndex finds one by the tabName parameter.
    info.iTab = -1;

    // If the view has tabs, select the tab by its name
    if (hasTabs) {
        LocationAttributesUiHelper.setTabIndex(wfStepName, view, info);
    }
    
    if ("grp_inh".equals(doit)) {
      // toggle on/off grp
      LocationAttributesUiHelper.actionToggleGroupInh( en.getEntryNode(enPath) );
    }
  
    if ("add".equals(doit) || "del".equals(doit)) {
      // set the occurrences for add/delete
      EntryNode enNode = en.getEntryNode(LocationAttributesUiHelper.getMultiValueBasePath(enPath));
      if (!enNode.isMultiDir()) {
        // Thrown inside the page-body try, so the user sees the generic error table.
        throw new AustinException("add/delete instance called on a non-multidir entrynode");
      }
      
      if ("add".equals(doit)) {
        LocationAttributesUiHelper.actionAddOccurrences(info, ctg, enNode);

        if(simplifiedSingleEditUi) {
          // The changed item is put back into the session so the next simplified-mode request
          // starts from it.
          ctx.getSessionContext().saveIntoSession("ITEM_LOCATION_WIDGET_NAME", itm);
        }

      } else if ("del".equals(doit)) {
        // Returns the occurrence count after the deletion, which is used to keep the page index in
        // range.
        int occurrenceCount = LocationAttributesUiHelper.actionDelOccurrences(info, ctg, enNode, startIdx);

        if(simplifiedSingleEditUi) {
          ctx.getSessionContext().saveIntoSession("ITEM_LOCATION_WIDGET_NAME", itm);
        }

        // Moving up one page if the last entry was deleted
        if (startIdx >= occurrenceCount) { // we deleted from end
          // With five occurrences left and startIdx 5, the index becomes 4, the last remaining
          // one; with none left it becomes -1.
          startIdx = occurrenceCount-1; // get last
        }
      }
    }
  }

  // The page markup starts here, again with right-to-left direction for bidi locales.
  out.write("\r\n");
  out.write("<html ");
  //BIDI START
  if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
  out.write(" dir=\"RTL\" ");
  }
  out.write(">\r");
  out.write("<head>\r\t");
  out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
  out.write("\r\t");
  // Inserts the stylesheet markup of the user's current look.
  out.print( ctx.getGUIContext().getLook().getStyleSheet() );
  out.write("\r    <script src=\"/js/ignore_length_check.jsp\"></script>\r    <script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\r    <link type=\"text/css\" rel=\"StyleSheet\" href=\"/css/ui.css\">\r    <link rel=stylesheet href=\"/css/tab_style.css\" type=\"text/css\">    \r    <script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\r    <script type=\"text/javascript\" src='/js/modules/utils.js'></script>\r    <script type=\"text/javascript\" src='/js/tabs.js'></script>\r    <script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\r    <script src=\"/js/uicomponents/editors.js\"></script>\r    <script src=\"/js/tools.js\"></script>\r    <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\r    <script src=\"/js/includefiles/js/light_ui_js_include.jsp\"></script>\r    <script src=\"/js/light_ui.js\"></script>\r    <script src=\"/js/includefiles/js/light_ui_location_js_include.jsp\"></script>\r    <script src=\"/js/light_ui_location.js\"></script>\r    <script>\r        UI=LightUI;\r        UI.spellcheckEnabled = ");
  out.print(spellCheckEnabledFlag);
  out.write(";\r    </script>\r    ");
out.write("    \r    <script>\r    ");
 // The validation flag is sent to the script only after a save attempt.
 if ("save".equals(doit)) { 
  out.write(" setValidationErrs(");
  out.print(errs.hasErrors());
  out.write("); ");
 } 
  out.write("\r    var g_displayPath = '");
  out.print(StringUtils.escapeForJS(locationDisplayPath));
  out.write("';\r    var g_ctrId = ");
  out.print(ctrId);
  out.write(";\r    var g_catId = ");
  out.print(catId);
  out.write(";\r    var g_ro = ");
  out.print(ro);
  // Runs on unload. The mode and error state are fixed into the script when the page is built;
  // only __isDirty is read on the client. After a failed save the opener gets the first alt text;
  // otherwise it gets the dirty or saved alt text.
  out.write(";\r    \r\tfunction changeStatusImge()\r\t{\r\t\tif(");
  out.print(simplifiedSingleEditUi);
  out.write(" && null != window.dialogArguments['opener'].UI)\r\t\t{\r\t\t\tif(");
  // errs was made non-null above, so this prints true and the error branch depends on hasErrors
  // alone.
  out.print(errs != null);
  out.write(" && ");
  out.print(errs.hasErrors());
  out.write(")\r\t\t\t{\r\t\t\t \twindow.dialogArguments['opener'].UI.ve('");
  out.print( StringUtils.escapeForJS(fourleafCloverAlt) );
  out.write("');\t\t\t\t\r\t\t\t}else if(\"true\" == document.getElementById(\"__isDirty\").value)\r\t\t\t\t{\r\t\t\t\t\t\twindow.dialogArguments['opener'].UI.oc('");
  out.print( StringUtils.escapeForJS(isDirtyAlt) );
  out.write("');\r\t\t\t\t}else\r\t\t\t\t{\r\t\t\t\t\t\twindow.dialogArguments['opener'].UI.ss('");
  out.print( StringUtils.escapeForJS(saveSuccessfulAlt) );
  out.write("');\r\t\t\t\t}\r\t  \t}\r\t}\r    </script>\r</head>\r");
  out.write("<body class=\"An\" onunLoad='changeStatusImge();'>\r<script>LightUI.ib()</script>\r    <div>\r");
  out.write("<!-- <div id='pagesize' style='position:absolute;background-color:infobackground'></div> -->\r");
  // The form posts back to this page with doit=save, and the hidden fields carry every parameter
  // read above so the next request rebuilds the same state.
  out.write("\r<form id=\"dataForm\" action=\"/cynetra/edit_mapping_attributes_html.jsp\" method=\"post\">\r<input type=\"hidden\" name=\"doit\" value=\"save\">\r<input type=\"hidden\" name=\"ctrId\" value=\"");
  out.print(ctrId);
  out.write("\">\r<input type=\"hidden\" name=\"catId\" value=\"");
  out.print(catId);
  out.write("\">\r<input type=\"hidden\" name=\"itmId\" value=\"");
  out.print(itmId);
  out.write("\">\r<input type=\"hidden\" name=\"ctgId\" value=\"");
  out.print(ctgId);
  out.write("\">\r<input type=\"hidden\" name=\"lastCatId\" value=\"");
  // lastCatId gets the current catId, which tells the next request's saveIntoItem which category
  // the fields belong to.
  out.print(catId);
  out.write("\">\r<input type=\"hidden\" name=\"stepId\" value=\"");
  out.print(wfStepId);
  out.write("\">\r<input type=\"hidden\" name=\"caId\" value=\"");
  out.print(caId);
  out.write("\">\r<input type=\"hidden\" name=\"tabName\" value=\"");
  // Text fields from the request go through escapeHtmlAttr; numeric fields are ints and are
  // printed directly.
  out.print(escapeHtmlAttr(wfStepName));
  out.write("\">\r<input type=\"hidden\" name=\"fid\" value=\"\">\r<input type=\"hidden\" name=\"ro\" value=\"");
  out.print(ro);
  // Resets bStopUiSaveIntoItem to false, so only a client that changes this field skips feeding
  // the fields into the item.
  out.write("\">\r<input type=\"hidden\" name=\"qty\" value=\"1\">\r<input type=\"hidden\" name=\"isDirty\" value=\"\">\r<input type=\"hidden\" name=\"__isDirty\" value=\"false\">\r<input type=\"hidden\" name=\"bStopUiSaveIntoItem\" value=\"false\">\r<input type=\"hidden\" name=\"caStepName\" value=\"");
  out.print(escapeHtmlAttr(caStepName));
  out.write("\">\r<input type=\"hidden\" name=\"colAreaName\" value=\"");
  out.print(escapeHtmlAttr(colAreaName));
  out.write("\">\r<input type=\"hidden\" name=\"sTopWidgetName\" value=\"");
  out.print(escapeHtmlAttr(sTopWidgetName));
  out.write("\">\r<input type=\"hidden\" name=\"sTopWidgetType\" value=\"");
  out.print(escapeHtmlAttr(sTopWidgetType));
  out.write("\">\r<input type=\"hidden\" name=\"");
  out.print("rel_ctg_names");
  out.write("\" value=\"");
  out.print(LocationAttributesUiHelper.renderInputForCatalogs(request));
  out.write("\">\r\n");
  // The view is rendered only for a category the item is available in, as a one-element category
  // list.
  if (ctg != null && okWorkOrder) {
    ArrayList ctgList = new ArrayList();
    ctgList.add(ctg);
    LocationAttributesUiHelper.renderView(out, view, en, info, true, enPath, ctgList, stepAtPath, colarea);
  }
  if (!simplifiedSingleEditUi) {
    // Stores the category-tree state back on the widget, matching restoreLightCtr above.
    LocationAttributesUiHelper.widgetPersistLightCtr(standAloneWidget, ctrId);
  }
  out.write("\r<input type=\"hidden\" name=\"enPath\" value='");
  out.print(escapeHtmlAttr(request.getAttribute("enPath")));
  out.write("'>\r<input type=\"hidden\" name=\"start\" value='");
  // Carries the page index as adjusted after a delete.
  out.print(startIdx);
  out.write("'>\r<div class=\"ui-error\">\r   ");
  LocationAttributesUiHelper.renderError(out, wsk);
  out.write("\r</div>\r<script>\r    if (");
  // When the save succeeded, the script clears the dirty flag in the app, the opener and the
  // hidden field.
  out.print(saved);
  out.write(")\r    {\r       app.setDirty (false);\r       window.dialogArguments['opener'].__isDirty = false;\r       document.getElementById(\"__isDirty\").value = \"false\";\r    }\r    function setDirty()\r    {\r    \tdocument.getElementById(\"__isDirty\").value = \"true\";\r        window.dialogArguments['opener'].__isDirty = true;\r    }\r</script>\r</form>\r</div>\r</body>\r</html>\r");
 } catch (Throwable e) {
   // The message is escaped before going into the table, and the same message plus the exception
   // is logged.
   String uiErr = escapeHtmlAttr(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION));
   logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION), e);
out.write("<table><tr><td>" + uiErr + "</td></tr></table>");
 } 

        out.write("\r");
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
   // By default the error output is a script that sends the top window to another page with the
   // user's locale setting.
   String errMsg = 
                "<script language=\"JavaScript\">\n"+
                "top.document.location.href = \"" + 
                Tools.getURL(71) +
                "?locale="+  StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"") +
                "\"\n"+
                "</script>\n";
   
   try {
       // Any exception that is not an AustinException is logged, whatever the visibility setting.
       if (!(e instanceof AustinException)) { // if not austin: always log message
         Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), e);
       }
       // Stack traces replace the redirect script only when exception_visible is true and
       // ctx.isAustin() holds.
       if ("true".equals(Configuration.getValue("exception_visible", ""))) {  
         if (ctx.isAustin()) {
           // Set up details
           int iDetailSize = 1000; 
           // 1000 is only the starting capacity; the writer grows to fit the whole trace.
           CharArrayWriter carrWriter = new CharArrayWriter(iDetailSize);
           PrintWriter wroutErr = new PrintWriter(carrWriter);
           e.printStackTrace(wroutErr);

           errMsg = UtilBean.showError( carrWriter.toString()  );
           wroutErr.close();
         }
       }

    } catch (Throwable t) {
    } finally {
       out.println(errMsg);        
    }
 } finally {
  try {
      //performance logging end
      ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
      ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
      try {
        // The profile link is shown only when the session holds a PERF_POPUP entry.
        boolean bPopup = ctx.getSessionContext().getFromSession("PERF_POPUP") != null && extraProfiling;
        if (bPopup) {
          String url = Tools.getURL(227) +"?profile_id="+ profileId; 
          String desc = "<b><u> Page Profile </u></b>";
          String extra = "onClick=\"openTrigoPopupWin('"+ url +"'); return false;\"";
          desc = UtilBean.getSubmitButtonJS(desc, extra, false, null);
          out.println( UtilBean.showResult("Profile info for "+ profileId +" ready at "+ desc) );
        }
      } catch (Throwable botch) {
         // A popup failure is only logged, so the commit that follows still runs.
         Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
           new Object[] {"Could not display popup"}), botch);
      }

      ThreadResource.getResourceForCurrentThread().getDBContext().commit();
   } catch (Throwable t) {
      // The trace goes to standard error and to the footer log.
      ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
      t.printStackTrace();
      Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
          new Object[] {"Performance: rollback"}), t);
  } finally {
    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
  }
  // Runs after every request that passed the session check, matching registerJSP.
  FuzaoThread.unregisterThread();
 }
      }

  // If a JSP forward was requested, forward with its parameters
  if(null!=ctx && null!=ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
    // Builds a query string from the stored forward parameters: the first pair starts with ? and
    // the rest with &, so {a=1, b=2} gives ?a=1&b=2 in the map's iteration order.
    StringBuffer sbJSPForwardPAs = new StringBuffer("");
    HashMap hmPerviewParams = ctx.getGUIContext().getJSPForwardParams();
    if(null!=hmPerviewParams && hmPerviewParams.size()>0) {
      int iIdx=0;
      Set paramSet = hmPerviewParams.entrySet();
      Iterator paramIter = paramSet.iterator();
      while(paramIter.hasNext()) {
        Map.Entry entry = (Map.Entry)paramIter.next();
        String key = (String)entry.getKey();
        String value = (String)entry.getValue();
        if(iIdx==0) {
          sbJSPForwardPAs.append("?"+key+"="+value+"");
        } else {
          sbJSPForwardPAs.append("&"+key+"="+value+"");

        }
        iIdx++;
      }
    }
    // The query text is encoded as UTF-8 and its bytes read as ISO-8859-1, so é, two bytes in
    // UTF-8, becomes the two characters Ã©.
    String url = ctx.getGUIContext().getJSPForwardURL() + new String(sbJSPForwardPAs.toString().getBytes("UTF-8"),"ISO8859-1");
    // Cleared so the stored URL does not forward the next request again.
    ctx.getGUIContext().setJSPForwardURL(null);
    out.clear();
    pageContext.forward(url);
    return; 
  }

  out.write("\n");
  out.write("\n");
 } catch (Throwable t) {
    // Buffered output is dropped before the exception is passed to the page context's handler.
    if (out != null && out.getBufferSize() != 0) {
       out.clearBuffer();
    }
    if (pageContext != null) {
      pageContext.handlePageException(t);
    }
  } finally {
    // Releases any tag handlers left on the stack before the page context is returned to the
    // factory.
    while(!_jspx_resourceStack.empty()) {
       ((Tag)_jspx_resourceStack.pop()).release();
       }
    if (_jspxFactory != null) {
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}

}
