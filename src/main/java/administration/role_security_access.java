/*
 * Serves the role security access page: it checks the session and the page's view access, writes
 * the shared header, then acts on the doit request parameter to add, update or delete roles or
 * delete a role's locale mapping, and finally renders the role's info, object-group access,
 * system-wide access and locale tables with their buttons and hidden forms. _jspService drives
 * everything and calls the helpers. deleteRole and mayModifyRole read the instance fields ctx,
 * request and doit, so getInitialParameters must run before them, and the synchronized service
 * method keeps one request at a time in those fields. deleteRole reports its results through the
 * showMessage request attribute, which the page prints after the action dispatch. A footer prints
 * timings, writes the performance log in its own transaction and performs any pending forward.
 */
package administration;

import com.ibm.ccd.common.audit.AuditLog;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.Enqueue;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.gendb.GenSecOgmObjectGroupMapTable;
import com.ibm.ccd.common.gendb.GenSecRatRoleAttributes;
import com.ibm.ccd.common.gendb.GenSecRatRoleAttributesTable;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecRolRoleTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.security.gui.common.SecurityAccessInfoView;
import com.ibm.ccd.common.security.gui.common.SecurityAccessInfoViewHandler;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * Page servlet whose service method is synchronized, so the per-request instance fields below are
 * written and read by one request at a time.
 */
public class role_security_access extends HttpJspBase {

    /**
     * Page and submenu id of this page, used for the menu, the page URL, logging and the access
     * checks; the forms that post back here pass the same number to Tools.getURL.
     */
    static int subMenu = 211;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/administration/role_security_access.jsp#1 $";
    static final String cvsTagName = "$Name:  $";


    /**
     * Per-request state set by getInitialParameters and read by mayModifyRole and deleteRole;
     * until that call runs in a request, the fields hold whatever the previous request left in
     * them.
     */
    HttpServletRequest request = null;
    AustinContext ctx = null;
    String doit = null;
    int companyID;
    String roleNameField = null;

    /**
     * Prefix shared by every access checkbox name that getCheckBoxName builds and buildAccess
     * reads back.
     */
    static final String sPREFIX = "obg_cb";

    /**
     * Static, so the one-time _jspx_init call is guarded across all instances of this class, not
     * per instance.
     */
    private static boolean _jspx_inited = false;

    /**
     * get the checkbox name, it has the form:
     * obg_cb_groupKey_actionName
     */
    static String getCheckBoxName(String actionName, String groupKey)
    {
        // Example: actionName "view" and groupKey "5" give "obg_cb_5_view"; buildAccess depends on
        // this exact layout to find each submitted checkbox.
        StringBuffer sb = new StringBuffer();
        sb.append(sPREFIX).
            append('_').append(groupKey).
            append('_').append(actionName);
        return sb.toString();
    }


     /**
     * Iterate all object actions requested and get the checkbox values
     * form the request. The group key is used to compute checkbox name.
     * The checkbox name has the form: obg_cb_groupKey_actionName.
     */
    static GenSecOacObjectAction[] buildAccess(GenSecOacObjectAction[] sa,
            String groupKey, HttpServletRequest request)
    {
        // sa.length is the upper bound of the result, reached only when every checkbox is checked.
        ArrayList a = new ArrayList(sa.length);

        for (int i=0; i < sa.length; ++i)
        {
            String actionName = sa[i].getName();
            String reqParam = role_security_access.getCheckBoxName(actionName, groupKey);
            // Unchecked HTML checkboxes are not submitted, so getParameter returns null for them
            // and they are left out; only the value "on", which browsers send for a checked box
            // without a value attribute, selects the action.
            String val = request.getParameter(reqParam);
            if ("on".equals(val))
                a.add(sa[i]);
        }

        // Returns an empty array, not null, when no box is checked, so callers can loop without a
        // null test.
        return (GenSecOacObjectAction[]) a.toArray(new GenSecOacObjectAction[0]);
    }


    /**
     * Must run before mayModifyRole or deleteRole, which read ctx, request and doit from the
     * fields set here.
     */
    private void getInitialParameters(AustinContext ctx, HttpServletRequest request) throws Exception
    {
        this.ctx = ctx;
        this.request = request;

        companyID = this.ctx.getCompanyId();
        // A missing doit becomes "-1", the value the page treats as no action at all.
        doit = StringUtils.checkString( this.request.getParameter("doit"), "-1" );
		// Defaults to an empty string here, unlike the "-1" default used in the service method, so
		// calling this replaces any role name filled in earlier in the request.
		roleNameField = StringUtils.checkString( this.request.getParameter("roleNameField"), "" );
    }

	/** Whether the user may add, save or delete the role: with the right to modify roles, and not a role with the admin access. */
	private boolean mayModifyRole(int roleId)
	{
		// Both checks must hold: the current user needs the modify-roles action, and the target
		// role itself must not carry the admin access action, so roles with admin access can't be
		// added, saved or deleted from this page.
		return ctx.getSecurityContext().hasAccess(ObjectActionInfo.Security__modify_roles_access) && !ctx.getSecurityContext().hasAccessToObjectActionForRole(roleId, ObjectActionInfo.Admin__access);
	}

	private void deleteRole(int roleId, String roleName)
	{
		// Messages accumulate across calls in the showMessage request attribute, so a batch delete
		// appends to the text left by the previous role.
		String showMessage = (String) request.getAttribute( "showMessage" );
		showMessage = (null != showMessage) ? showMessage : "";
		// Kept so the batch branch below can rebuild the message from the text that existed before
		// this call.
		String priorMessage = showMessage;
		try
		{
			// A refusal is raised with the same error code that the catch block maps to the
			// generic problem-deleting-role message.
			if (!mayModifyRole(roleId))
				throw new AustinException("error_problem_deleting_role");
			GenSecRolRole role = new GenSecRolRole();
			role.setRoleId(roleId);
			// The company id comes from the security context, not from the companyID field of the
			// page.
			role.setCompanyId(ctx.getSecurityContext().getCompanyId());
			ctx.getSecurityContext().deleteRole( role );

			showMessage += ctx.getMessage(ResourceList.COMMON_INFO_DELETED_ALL_FOR_ROLE, new Object []{StringUtils.escapeForHTML(roleName)})  + "<br>";
			showMessage += ctx.getMessage(ResourceList.COMMON_INFO_DELETED_THE_ROLE, new Object []{StringUtils.escapeForHTML(roleName)})  + "<br>";
			// For a batch delete the two per-role lines just added are dropped: the prior text
			// loses any earlier summary and gets one summary appended, so after deleting 3 roles
			// the attribute holds the summary once. Error lines added by earlier failed calls stay
			// in the prior text.
			if (doit.equals("delete_roles"))
			{
				String rolesDeleted = ctx.getMessage(ResourceList.COMMON_INFO_ROLES_DELETED);
				showMessage = StringUtils.replaceString(priorMessage, rolesDeleted, "") + rolesDeleted;
			}
		}
		catch ( AustinException e )
		{
			// The exception message carries an error code; the branches below turn each known code
			// into an HTML line, and an unknown code adds no text at all.
			String errorCause = e.getMessage();
			if (errorCause.indexOf("users_associated_with_role") != -1)
			{
				// The user count follows the last '#': a message ending in "#3" yields 3. A tail
				// that is not an integer makes Integer.parseInt throw NumberFormatException out of
				// this method.
				String roleStatus = errorCause.substring( errorCause.lastIndexOf("#") + 1 );
				int numberOfRoles = Integer.parseInt(roleStatus);
				// With a count of 0 the plain no-users text is kept and no link is opened.
				String userStatement = ctx.getMessage( ResourceList.COMMON_INFO_NO_USERS);
				if ( numberOfRoles >= 1 )
				{
					// For one or more users, opens a link that loads the users-for-role page in
					// the parent window; '&' in the name becomes "%26" before JS and HTML escaping
					// so it survives inside the query string.
					userStatement = "<a href='' onClick=\"parent.location='" + Tools.getURL(210) + "?doit=display_users_for_role&role_id="+ roleId + "&role_name=" + StringUtils.escapeForHTMLNoPreserve(StringUtils.escapeForJS(StringUtils.replaceString(roleName, "&", "%26"))) + "'; return false;\" >";
				}
				// The singular and plural texts close the anchor opened above, giving for example
				// "1" plus the assigned-user text or "4" plus the assigned-users text.
				if ( numberOfRoles == 1 )
				{
					userStatement += numberOfRoles + ctx.getMessage( ResourceList.COMMON_INFO_ASSIGNED_USER ) + "</a>";
				}
				else if ( numberOfRoles > 1 )
				{
					userStatement += numberOfRoles + ctx.getMessage( ResourceList.COMMON_INFO_ASSIGNED_USERS ) + "</a>";
				}

				showMessage += ctx.getMessage( ResourceList.COMMON_ERROR_PROBLEM_DELETING_ROLE_USERS_ASSOCIATED, new Object []{StringUtils.escapeForHTML(roleName), userStatement}) + "<br>";
			}

			if (errorCause.equals("container_access_privileges_associated_with_role"))
			{
				// This text is written directly rather than taken from the resource list, so it
				// appears in English whatever the locale.
				showMessage += "Problem deleting the role: " + StringUtils.escapeForHTML(roleName) +". ";
				showMessage += "Please delete the Access Priviledge Mappings associated with this role before deleting the role itself.<br>";
			}

			if (errorCause.equals("error_deleting_acg_for_role"))
				showMessage += ctx.getMessage( ResourceList.COMMON_ERROR_DELETING_ACG_FOR_ROLE, new Object []{StringUtils.escapeForHTML(roleName)}) + "<br>";

			if (errorCause.equals("error_problem_deleting_role"))
				showMessage += ctx.getMessage( ResourceList.COMMON_ERROR_PROBLEM_DELETING_ROLE, new Object []{StringUtils.escapeForHTML(roleName)}) + "<br>";

		}
		// Written back on success and on failure alike, so the page shows the outcome after the
		// action dispatch.
		request.setAttribute("showMessage", showMessage);
	}


/**
 * Empty; the service method calls it once through the _jspx_inited guard.
 */
public final void _jspx_init() throws JspException {
}

  /**
   * Synchronized on this instance, so concurrent requests to the page run one after another and
   * don't overwrite each other's instance fields.
   */
  public synchronized void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Stack _jspx_push_body_count = new Stack();

 
    try {
    try {
      // Double-checked guard: the outer test skips the lock once initialisation has happened.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Session enabled, 8192-byte buffer with auto-flush; the later out.clear calls before a
      // forward need the output still held in that buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true); 
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      



out.write("\n\n\n\n\n\n\n");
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
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n");
out.write("\n\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n\n");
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
// Overrides the ISO-8859-1 type set above with the configured charset, the same one written into
// the meta tag of the head.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
out.write("\n\n");
out.write("\n\n");


    AustinContext context;

    int pageId = role_security_access.subMenu;

        HTTPUtils.setRequestCtxToCurrent(request);
        context = AustinContext.getCurrentContext();

	

out.write("\n\n<html ");

// Right-to-left layout for bidi locales; the same test is repeated for the second html tag written
// later.
if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()))
{
	out.write(" dir=\"RTL\" ");
}

out.write(">\n");

        boolean isPageValid = true;

        // Present only on a login request; the context is then filled from the request before its
        // validity is checked.
        String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
        if ( null != trigo_login)
        {
            context.initializeContextFromRequest(request);
        }

        if (context.getSecurityContext().isValid() == false)
        {
            // With subMenu fixed at 211 the first test is true, so a forward URL back to this page
            // with its query string is remembered only when trigo_login was given; otherwise it is
            // cleared.
            String jspForwardURL = (subMenu != 307 && null == trigo_login) ? null:request.getRequestURI() + "?" + request.getQueryString();
            context.getGUIContext().setJSPForwardURL(jspForwardURL);

out.write("\n");

// Discards the buffered output so the forward target renders alone; the return skips the rest of
// the page, while the outer finally still releases the page context.
out.clear();
pageContext.forward(Tools.getURL(271) + "");

            if (true) return;

        }


        try
        {
            // Registration here is paired with unregisterThread at the end of the page's finally
            // block.
            FuzaoThread.registerJSP(context.getPageURL(pageId));
            // The performance log is reset per request; the Page, Header and Body labels begun
            // here and below are closed by matching end calls in nested order.
            ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
            ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(pageId));

            // The view action is looked up by name: the page id string followed by "__view".
            int pageView = ObjectActionInfo.getObjectActionId(context.getPageId(pageId) + "__view");
            boolean hasPageAccess = context.getSecurityContext().hasAccess(pageView);
            // these view actions are always granted
            if (ObjectActionInfo.getObjectActionName(pageView).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
                ObjectActionInfo.getObjectActionName(pageView).endsWith("PANE__view") ||
                ObjectActionInfo.getObjectActionName(pageView).endsWith("SERVER__view"))
                hasPageAccess = true;

            // construct the access denied flag later used
            boolean deny = (subMenu != 87 && subMenu != 272
                        && !hasPageAccess
                        && subMenu != 222
                        && subMenu != 332
                        && subMenu != 287
                        && subMenu != 272) ? true : false;

            // Set when the page is flagged for the Austin company only and the current context
            // isn't Austin.
            boolean austinDenied = (context.getPageAustinOnlyFlag(pageId) &&
                               !context.isAustin()) ? true:false;


            // Pages whose id starts with "HELP_" stay valid even when denied; otherwise the
            // context is marked invalid, the body is replaced by a no-privilege warning, and
            // validity is restored afterwards.
            if ((deny || austinDenied) && context.getPageId(pageId).indexOf("HELP_") != 0)
            {
                context.setValid(false);
            }


            context.getGUIContext().setCurrentSubMenu(pageId);

            int companyId = (int)context.getCompanyId();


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
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
out.write("\n");
out.write("\n");

	String fontStyleCN = "";
	
	// When GB18030 support is "on", the popup table cell below gets this font style; otherwise the
	// inserted attribute text is empty.
	if (Configuration.getValue("GB18030_enabled", "off").equals("on")) 
	{
		fontStyleCN   = "style=\"font-family:\u5b8b\u4f53-18030\""; 
	}


out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// Writes a script whose show function pops up the selected option text of a list: it shows the
// popup once with width 0 to read scrollWidth, hides it, then shows it at the mouse offset with
// that width.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
 out.print(fontStyleCN); 
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
// Started here and stopped in the footer, where its difference is printed and passed to
// AustinPerformance.update.
AustinTimer timer = new AustinTimer();

            // Reset the locale for the JSP
            String localeStr = (String)request.getParameter("locale");
            // An empty value and the literal text "null" both count as no locale, and the current
            // locale is kept.
            if ((null != localeStr) && (!localeStr.equals("")) && (!localeStr.equals("null")))
            {
                String lang = "";
                String country = "";
                String variant = "";
                // Splits on '_': "fr_CA" gives lang "fr", country "CA" and an empty variant;
                // missing parts stay empty strings.
                StringTokenizer localeTokens = new StringTokenizer(localeStr, "_");
                if (localeTokens.hasMoreTokens())
                {
                    lang = localeTokens.nextToken();
                }
                if (localeTokens.hasMoreTokens())
                {
                    country = localeTokens.nextToken();
                }
                if (localeTokens.hasMoreTokens())
                {
                    variant = localeTokens.nextToken();
                }

                Locale reset_locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lang,country,variant);
                // If no close match exists the current locale is left unchanged.
                if (reset_locale != null)
                {
                    context.getLocaleContext().setLocale(reset_locale);
                }
            }

            int logflag = context.getSecurityContext().getLogFlag();
            // Only bit 0 of the log flag matters: a flag of 3 logs the visit, a flag of 2 does
            // not.
            boolean doLog = (1 & logflag) == 1;
            if (doLog)
            {
                int userId = context.getSecurityContext().getUserId();
                // for austin co_id is logged as the login co_id; for other cos, it is
                // logged as the user's co_id who has logged in
                int co_id = context.isAustin() ? (int)companyId : (int)context.getSecurityContext().getCompanyId();
                // The activity row records user, company, page and the current time in the
                // request's database context.
                GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userId, co_id, pageId, new Date()));
            }

            // set the pageId of the page where you are
            context.getLocalContext().setPage( pageId );


            ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Header::" + context.getPageURL(pageId));


            // Set the look and feel if requested
            if (null != request.getParameter("display_look"))
            {
                // The requested look is built before the head is written, so its style sheet below
                // already reflects it.
                context.getGUIContext().buildLook(request.getParameter("display_look"));
            }




out.write("\n\n<html ");

if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()))
{
	out.write(" dir=\"RTL\" ");
}

out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(pageId) );
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print( UtilBean.getHeadFont() );
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
out.write("\n\n");
out.print( context.getGUIContext().getLook().getStyleSheet() );
out.write("\n\n");
out.print(UtilBean.getAppFont());
out.write("\n\n");


// max inactive interval in seconds, 30 minutes unless configured
int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
// warn one sixth of the interval before the session expires
int warning_interval = max_inactive_interval / 6;


out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// With the default 1800 seconds the warning interval is 300, so the timer fires after (1800 - 300)
// * 1000 = 1,500,000 ms and the message names 300 / 60 = 5 minutes.
out.print((max_inactive_interval-warning_interval)*1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print( context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(warning_interval/60)+""}) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval-warning_interval)*1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
// If the timer fires while a later post has happened in another frame, the wait is rescheduled for
// the remaining time only.
out.print((max_inactive_interval-warning_interval)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((max_inactive_interval-warning_interval)*1000);
// The non-IE path opens a small centred popup that asks the question, submits the reset form from
// there and reschedules the opener's timer.
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[]{(warning_interval/60)+""}) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval-warning_interval)*1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval-warning_interval)*1000);
// IE4 gets a hidden iframe as the reset form's target; other browsers use the popup path.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval-warning_interval)*1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval-warning_interval)*1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos() );
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

        // build up a string for html which describes the location in the nav tree
        StringBuffer legalItSB = new StringBuffer();
        // Breadcrumb cells are built leaf first, and each parent's cell is put in front, so the
        // root ends up leftmost.
        StringBuffer firstLegalItSB = new StringBuffer();

        TopMenu2 menu = context.getMenu(role_security_access.subMenu);
        IColorScheme colorScheme = context.getGUIContext().getColorScheme(menu.getColorSchemeName());

        legalItSB.append ("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
        firstLegalItSB.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
        firstLegalItSB.append( "<b><font color='#111111'>" );
        // The current menu's page name is shown bold without a link.
        firstLegalItSB.append( menu.getMainPageName() );
        firstLegalItSB.append("</font></b></td>");
        while (null != menu.getParentMenu())
        {
            menu = menu.getParentMenu();
            // The topmost menu shows its own name, intermediate menus their main page name.
            String displayName = (null == menu.getParentMenu()) ?
                                    menu.getName() :
                                    menu.getMainPageName();

            // Swap and prepend: a new buffer receives the parent's link and a separator, then the
            // cells collected so far. With menus root, A and this page the result reads root, A,
            // page.
            StringBuffer tempSB = firstLegalItSB;
            firstLegalItSB = new StringBuffer();
            firstLegalItSB.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
            firstLegalItSB.append( context.getPageURL( menu.getMainPageId() ) );
            firstLegalItSB.append( "'>" );
            firstLegalItSB.append( "<b><font color='#111111'>" );
            firstLegalItSB.append( displayName );
            firstLegalItSB.append( "</font></b></a></td>" );
            firstLegalItSB.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag() + "</td>");
            firstLegalItSB.append(tempSB);
        }
        legalItSB.append( firstLegalItSB );
        // Pushed into the parent window's path_of_active_page element by the script below, only if
        // that element exists.
        String bodyLevel3 = legalItSB.toString() + "</tr></table>";


out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");


    // MyLinks
    if (context.getPageAddFlag(pageId) || context.getPageBookmarkableFlag(pageId))
    {
        StringBuffer sBLinkTxt = new StringBuffer("");

        sBLinkTxt.append("<a class=popupMenu target=rightframe href=\"");

        sBLinkTxt.append( context.getPageURL(pageId) );
        // Rebuilds the current URL from every request parameter: the first pair follows '?', the
        // rest follow '&', with each key and value HTML-escaped.
        Enumeration reqNames = request.getParameterNames();
        if ( reqNames.hasMoreElements() )
        {
            sBLinkTxt.append("?");
            String key = (String) reqNames.nextElement();
            sBLinkTxt.append(StringUtils.escapeForHTMLNoPreserve(key));
            sBLinkTxt.append("=");
            sBLinkTxt.append(StringUtils.escapeForHTMLNoPreserve(request.getParameter(key)));

            while ( reqNames.hasMoreElements() )
            {
                sBLinkTxt.append("&");
                key = (String) reqNames.nextElement();
                sBLinkTxt.append( StringUtils.escapeForHTMLNoPreserve(key) );
                sBLinkTxt.append("=");
                sBLinkTxt.append( StringUtils.escapeForHTMLNoPreserve(request.getParameter( key )) );
            }
        }
        sBLinkTxt.append( "\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" );
        sBLinkTxt.append(context.getPageTitle(pageId));
        sBLinkTxt.append("</td></a>");

        String sLinkTxt = sBLinkTxt.toString();



out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(context.getPageId(pageId));
// The link is added only when the left frame's LastVisitedModule instance exists; otherwise the
// script does nothing.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(pageId);
out.write("', '");
out.print(StringUtils.escapeForJS(sLinkTxt));
out.write("');\n           }\n        }\n    }\n");
 } 
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(bodyLevel3);
out.write("\";\n    }\n}\n\n</script>\n\n");

           // pageId and pageStr are written as hidden inputs before any of the page's forms opens.
           out.println("<input type=hidden name=pageId value='" + pageId + "'>");

           out.println("<input type=hidden name=pageStr value='" + context.getPageId(pageId) + "'>");


            ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Header::" + context.getPageURL(pageId));
            ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::Body::" + context.getPageURL(pageId));

            // False when view access was denied above; the warning then replaces the whole body.
            if (!context.isValid())
            {
                out.println( context.getGUIContext().getLook().startParagraph( pageId, context.getMessage(ResourceList.ADMIN_INFO_WARNING), -1) );
                out.println ( context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
                out.println( context.getGUIContext().getLook().endParagraph() );
                context.setValid( true); // restore the valid state of the context
            }
            else // context is valid
            {

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print( context.getJavaScriptMessage(1974) );
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print( context.getJavaScriptMessage(9678) );
// Localized sync-failure and item-modified texts made available to client scripts.
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())? "true" :"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Client-side length checks are skipped when the default locale is ja_JP.
out.print( Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
out.write(";\n\n</script>\n");

out.write("\n\n");
// The client functions set doit and the role fields on chk_role_privileges_form and submit it; the
// save and add functions first reject role names containing any of []{}:\/"'#@<>,*| and check the
// description text.
out.write("\n<script src=\"/js/includefiles/js/perSelectListPlay_js_include.jsp\"></script>\n\n<script language='JavaScript' src=\"/js/perSelectListPlay.js\"></script>\n\n<script language=\"JavaScript\">\n\nfunction edit_object_group()\n{\n    var f = document.chk_role_privileges_form;\n    f.doit.value=\"ok_edit_role\";\n    f.roleIDField.value=roleIDField;\n    f.roleNameField.value=roleNameField;\n    f.submit();\n    return true;\n\n}\n\nfunction ok_edit_role_privileges_form(roleIDField, roleNameField, obgId)\n{\n    var f = document.chk_role_privileges_form;\n    var s = \"\";\n    s += checkInvalidString(f.mRoleName, \"");
out.print(context.getMessage(ResourceList.COMMON_INFO_ROLE_NAME_LOWERCASE));
out.write("\", '[]{}:\\\\/\"\\'#@<>,*|', '[]{}:\\\\/\"\\'#@<>,*|')\n\t    + checkText(f.mRoleDesc, \"");
out.print(context.getMessage(ResourceList.COMMON_INFO_ROLE_DESC_LOWERCASE));
out.write("\");\n    if (s != \"\")\n    {\n        showFormError(s);\n        return false;\n    }\n    f.doit.value=\"ok_edit_role\";\n    f.roleIDField.value=roleIDField;\n    f.roleNameField.value=roleNameField;\n    f.obg_id.value=obgId;\n    f.submit();\n    return true;\n}\n\nfunction new_role_privileges_form()\n{\n    var f = document.chk_role_privileges_form;\n    f.doit.value=\"add_new_role\";\n    var s = \"\";\n    s += checkInvalidString(f.mRoleName, \"");
out.print(context.getMessage(ResourceList.COMMON_INFO_ROLE_NAME_LOWERCASE));
out.write("\",'[]{}:\\\\/\"\\'#@<>,*|', '[]{}:\\\\/\"\\'#@<>,*|')\n        + checkText(f.mRoleDesc, \"");
out.print(context.getMessage(ResourceList.COMMON_INFO_ROLE_DESC_LOWERCASE));
// new_role_privileges_form posts roleIDField "-1", so a new role's lookup and the modify check run
// with that id.
out.write("\");\n    f.roleIDField.value=\"-1\";\n    if (s != \"\")\n    {\n        showFormError(s);\n        return false;\n    }\n\n    f.submit();\n    return true;\n}\n\nfunction ok_delete_role_privileges_form(roleIDField, roleNameField)\n{\n    var f = document.chk_role_privileges_form;\n    f.doit.value=\"ok_delete_role\";\n    f.roleIDField.value=roleIDField;\n    f.roleNameField.value=roleNameField;\n    f.submit();\n    return true;\n}\n\nfunction edit_screens(doit, role_id, role_name, role_desc, view_all_screens)\n{\n    var f = document.edit_screens_form;\n    var s = \"\";\n    if (s != \"\")\n    {\n        showFormError(s);\n        return false;\n    }\n    f.doit.value = \"edit_role\";\n    f.role_id.value = role_id;\n    f.role_name.value = role_name;\n    f.role_desc.value = role_desc;\n    f.view_all_screens.value = view_all_screens;\n    f.submit();\n}\n\n");
// Fills the locale mapping form with type name, display name, type id, object id, current locales
// and, when given, a sequence, then submits it to the locale page.
out.write("\n\nfunction submit_role_locales_mapping_form(type_name,type_displayName, type_id, obj_id, locales, sequence)\n{\n    var f = document.role_locales_mapping_form;\n    f.object_type_bean_name.value = type_name;\n    f.object_type_bean_displayName.value = type_displayName; // add an input field to submit the display name\n    f.object_type_bean_id.value = type_id;\n    f.object_bean_id.value = obj_id;\n    f.role_locales.value = locales;\n    if(sequence != null)\n    {\n        f.sequence.value = sequence;\n    }\n\n    f.submit();\n    return true;\n}\n\n\n");
out.write("\n\nfunction submit_role_locales_delete_form(roleIDField, roleNameField, type_name, obj_id)\n{\n    var f = document.role_locales_delete_form;\n    f.roleIDField.value=roleIDField;\n    f.roleNameField.value=roleNameField;\n    f.type_name.value=type_name;\n    f.obj_id.value=obj_id;\n    f.submit();\n    return true;\n}\n\n</script>\n\n");
out.write("\n\n");
// The role the page works on; the add and delete branches below replace it.
int roleID = Checks.checkRoleId( request.getParameter("roleIDField") );
boolean hasDoit = false;
doit = StringUtils.checkString( request.getParameter("doit"),  "-1"  );

// New roles always start on the company's default object group, whatever obg_id was posted.
int objGroupId = Checks.checkObjectGroupId( request.getParameter("obg_id") );
if ( doit.equals("new_role") || doit.equals("add_new_role") )
    objGroupId = context.getSecurityContext().getDefaultObjectGroupId();

// hasDoit is true for any action other than the "-1" default; it later decides whether the access
// handler runs on save.
if ( null != doit && !doit.equals("-1") )
{
    hasDoit = true;
}

GenSecRolRole role=null;
try
{
    // On failure the error is shown and role stays null, which later yields the not-valid-role
    // message unless a role is being created.
    role = context.getSecurityContext().getRoleInfo( roleID );
}
catch( Exception e )
{
    out.println( UtilBean.showError( context.getMessage(ResourceList.COMMON_ERROR_INVALID_ROLE), e ) );
}

companyID = context.getCompanyId();
// Echoed back unchanged into a hidden input of the main form.
String hasAPrivilege = StringUtils.checkString( request.getParameter("hasAPrivilege"), "-1"  );

// "-1" marks a missing parameter and is replaced by the stored role's name or description when the
// role loaded.
roleNameField = StringUtils.checkString( request.getParameter("roleNameField"), "-1"  );
if (roleNameField.equals("-1") && null != role)
    roleNameField = role.getRoleName();

String roleDescField = StringUtils.checkString( request.getParameter("roleDescField"), "-1"  );
if (roleDescField.equals("-1") && null != role)
    roleDescField = role.getRoleDesc();

// Fills the fields that deleteRole and mayModifyRole need; it also re-reads roleNameField with an
// empty default, replacing the value set just above.
getInitialParameters( context, request );
// Unauthorised add, save or locale-delete requests get an error and continue as a plain edit_role
// display, so none of the write branches below run.
if ((doit.equals("add_new_role") || doit.equals("ok_edit_role") || doit.equals("delete_role_locale")) && !mayModifyRole(roleID))
{
    out.println( UtilBean.showError( context.getMessage(ResourceList.CONTENT_INFO_OPERATION_NOT_PERMITTED) ) );
    doit = "edit_role";
}
BackLink backLink = new BackLink( request );
// The back link returns to this page in edit_role mode for the same role and object group.
backLink.addNewLink( Tools.getURL(pageId), context.getMessage(ResourceList.COMMON_INFO_ROLE_SECURITY_ACCESS_MAP), "<input type=hidden name=roleIDField value=" + roleID + ">" + "<input type=hidden name=roleNameField value=" + StringUtils.escapeForHTMLNoPreserve (roleNameField) + ">" + "<input type=hidden name=obg_id value=" + objGroupId + ">" + "<input type=hidden name=doit value=edit_role>" );

ButtonList buttonList = new ButtonList();
buttonList.addButton(backLink);
boolean displayAddRole = true;
boolean displayTables = true;

// *ADD*
if ( doit.equals("add_new_role") )
{
    String roleNameTmp = StringUtils.checkString( request.getParameter("mRoleName"), "");
    String roleDescTmp = StringUtils.checkString( request.getParameter("mRoleDesc"), "");
    // An empty name skips creation, shows the incorrect-name message and hides the role section.
    if (roleNameTmp != null && !roleNameTmp.equals(""))
    {
        GenSecRolRole roleToAdd = GenSecRolRoleTable.getByRoleName( ThreadResource.getResourceForCurrentThread().getDBContext(), roleNameTmp, context.getCompanyId() );

        // A name already used by a valid role of this company is refused and the role section is
        // hidden.
        if (roleToAdd != null && Checks.isRoleIdValid (roleToAdd.getRoleId()))
        {
            out.println( UtilBean.showResult( context.getMessage( ResourceList.COMMON_INFO_SECURITY_ROLENAME_EXISTS, new Object []{StringUtils.escapeForHTML(roleNameTmp)}) ) );
            displayAddRole = false;
        }
        else
        {
            try
            {
                // The insert is committed only after the default locales and the audit event
                // succeed; any exception rolls back, shows and logs the error, and cleanUp runs on
                // every path.
                ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                int roleIDTmp = GenSecRolRoleTable.getSequence( ThreadResource.getResourceForCurrentThread().getDBContext() );
                roleToAdd = new GenSecRolRole();
                roleToAdd.setRoleId( roleIDTmp );
                roleToAdd.setRoleName( roleNameTmp );
                roleToAdd.setRoleDesc( roleDescTmp );
                roleToAdd.setCompanyId( context.getCompanyId() );
                GenSecRolRoleTable.insertAll( ThreadResource.getResourceForCurrentThread().getDBContext(), roleToAdd );
                // Populate the default set of locales for this role.
                LocaleUtils.setRoleLocales(roleIDTmp, LocaleUtils.getCSVLocaleStringForLocales(context.getSecurityContext().getCompanyLocales()), null);
                // The audit event is queued before the commit, inside the same try block.
                Enqueue.enQueueRoleAdded(AuditLog.getFormattedXMLForMessages("COMMON_INFO_ROLE_ADDED_SUCCESSFULLY", new Object[]{roleNameTmp}), roleNameTmp);
                ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                out.println( UtilBean.showResult( context.getMessage( ResourceList.COMMON_INFO_NEW_ROLE_ADDED, new Object[]{StringUtils.escapeForHTML(roleNameTmp)} ) ) );
                // Switch the rest of the page to the new role so its tables, buttons and forms
                // refer to it.
                roleID = roleIDTmp;
                roleNameField = roleNameTmp;
                roleDescField = roleDescTmp;
            }
            catch( Exception e )
            {
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                out.println(UtilBean.showError( context.getMessage( ResourceList.COMMON_ERROR_PROBLEM_INSERTING_ROLE, new Object []{StringUtils.escapeForHTML(roleNameTmp)} ) , e));
                Logger.getLogger("jsp.role_security_access").error( context.getErrorMessage( ResourceList.COMMON_ERROR_PROBLEM_INSERTING_ROLE, new Object []{StringUtils.escapeForHTML(roleNameTmp)}), e);
            }
            finally
            {
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            }
        }

    }
    else
    {
        out.println( UtilBean.showResult( context.getMessage( ResourceList.COMMON_ERROR_ROLE_NAME_INCORRECT) ) );
        displayAddRole = false;
    }

}
else if( doit.equals("delete_role") )
{
	// The checkbox value has the form id#name, e.g. "12#Editors"; any other token count leaves the
	// id from Checks.checkRoleId(null) and an empty name.
	String role_to_delete = request.getParameter("role_chkbox");
	if ( null != role_to_delete )
	{
		try
		{
			int rID = Checks.checkRoleId( null );
			String roleNameToDelete = "";
			StringTokenizer st = new StringTokenizer( role_to_delete, "#" );
			if ( st.countTokens() == 2 )
			{
				rID = Checks.checkRoleId( st.nextToken() );
				roleNameToDelete = st.nextToken();
			}
			roleID = rID;
			roleNameField = roleNameToDelete;
			try
			{
				// Loads the chosen role; the page then shows it read-only with a delete button
				// that confirms through ok_delete_role.
				role = context.getSecurityContext().getRoleInfo(roleID);
			}
			catch( Exception e )
			{
				out.println( UtilBean.showError( context.getMessage(ResourceList.COMMON_ERROR_INVALID_ROLE), e ) );
			}
       }
       catch ( Exception x )
       {
       }
    }
}
else if( doit.equals("ok_delete_role") )
{
    // The result reaches the page through the showMessage attribute printed after this block; the
    // role section is hidden.
    deleteRole(roleID, roleNameField);

    displayAddRole = false;
}
else if ( doit.equals("delete_roles") )
{

		// Several id#name values joined by '|', e.g. "12#Editors|15#Buyers", each deleted through
		// deleteRole; entries without exactly two tokens are skipped.
		String[] roles_to_delete = StringUtils.getFields(request.getParameter("role_chkbox"), "|");

		if(roles_to_delete != null)
		{
			try {
			 	int chkboxCount = roles_to_delete.length;
				Checks.checkRoleId( null );
				String roleName = "";

        		for(int i=0; i<chkboxCount; i++)
        		{
					StringTokenizer st = new StringTokenizer( roles_to_delete[i], "#" );

					if ( st.countTokens() == 2 )
					{
						// An exception escaping deleteRole ends the loop, so the remaining roles
						// in the list are not deleted.
						deleteRole(Checks.checkRoleId( st.nextToken() ), st.nextToken());
						displayAddRole = false;
					}
      			}
			}
       		catch ( Exception x )
       		{
       		}
       	}
}//end delete_roles
else if ( doit.equals("delete_role_locale") )
{
    String type_name = request.getParameter("type_name");
    String obj_id = request.getParameter("obj_id");
    try {
        // The attribute name is ROLE_LOCALES_CATALOG_ plus obj_id for type "Catalog" and
        // ROLE_LOCALES_CATEGORY_TREE_ plus obj_id for any other type; the locale table below
        // parses the same names.
        LocaleUtils.deleteRoleLocales(roleID, "ROLE_LOCALES_" + ("Catalog".equals(type_name) ? "CATALOG" : "CATEGORY_TREE") + "_" + obj_id);
        out.println( UtilBean.showResult( context.getMessage(ResourceList.COMMON_INFO_MAPPING_DELETED)) );
    } catch (Exception e) {
        out.println( UtilBean.showError( context.getMessage(ResourceList.COMMON_ERROR_PROBLEM_DELETING_ROLE_TO_LOCALES), e));
    }
}

String showMessage = (String) request.getAttribute( "showMessage" );
// Skipped for add_new_role, whose own result was printed in its branch.
if (null != showMessage && !doit.equals("add_new_role") )
{
    out.println( UtilBean.showResult( showMessage ) );
}

//--------------------------------------------------------------------
if ( displayAddRole )
{

    // New and being-added roles may have no stored role yet, so only other actions require one.
    if (role == null && !doit.equals("new_role") && !doit.equals("add_new_role"))
    {
        out.println( UtilBean.showResult( context.getMessage( ResourceList.COMMON_INFO_NOT_VALID_ROLE) ) );
    }
    else
    {
        // With no loaded role these stay -1 and empty.
        int currentRoleId = -1;

        String roleName = "";

        String roleDesc = "";

        if (role != null)
        {
            currentRoleId = role.getRoleId();
            roleName = role.getRoleName();
            roleDesc = role.getRoleDesc();
            roleDescField = roleDesc;
        }
        if ( doit.equals("ok_edit_role") || doit.equals("add_new_role") )
    {
        boolean updateRole = false;
        String messages = "";
        String mRoleNameTxt = StringUtils.checkString( request.getParameter("mRoleName"), "");
            String mRoleDescTxt = StringUtils.checkString( request.getParameter("mRoleDesc"), "");

        // Saving requires both a name and a description; with an empty description the update is
        // skipped without a message.
        if (!mRoleNameTxt.equals("") && !mRoleDescTxt.equals(""))
        {
            // Only a changed name or description is written. When no role was loaded, roleName is
            // empty, so any posted name counts as a change.
            if ( !roleName.equals(mRoleNameTxt) || !roleDesc.equals(mRoleDescTxt) )
            {
                roleName = mRoleNameTxt;
                roleDesc = mRoleDescTxt;
                GenSecRolRole roleToUpdate = new GenSecRolRole();
                roleToUpdate.setRoleId( roleID );
                roleToUpdate.setRoleName( mRoleNameTxt );
                roleToUpdate.setRoleDesc( mRoleDescTxt );
                roleToUpdate.setCompanyId( companyID );
                try
                {
                    // A failure rolls back and adds an error line to messages instead of stopping
                    // the page.
                    ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                context.getSecurityContext().updateRole(roleToUpdate);
                    ThreadResource.getResourceForCurrentThread().getDBContext().commit();
                    messages += context.getMessage(ResourceList.COMMON_INFO_UPDATED_ROLE, new Object[]{mRoleNameTxt, mRoleDescTxt}) + "<br>";
                Enqueue.enQueueRoleModified(AuditLog.getFormattedXMLForMessages("COMMON_INFO_UPDATED_ROLE", new Object[]{mRoleNameTxt, mRoleDescTxt}), mRoleNameTxt);
                }
                catch( Exception e )
                {
                    ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                    messages += context.getMessage(ResourceList.COMMON_ERROR_PROBLEM_UPDATING_ROLE, new Object[]{mRoleNameTxt, mRoleDescTxt}) + "<br>";
                }
                finally
                {
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                }
                updateRole = true;
            }

        }

        //----------------------------------------------------------------------

        if (hasDoit)
        {
            // Handler arguments by position: request, action, role id, object group id. Its
            // returned text replaces the update messages collected above; if it throws, those
            // messages are kept.
            Object [] objectsMap = new Object[4];
            objectsMap[0] = request;
            objectsMap[1] = doit;
            objectsMap[2] = new Integer(roleID);
            objectsMap[3] = new Integer(objGroupId);
            try
            {
                messages = (String)SecurityAccessInfoViewHandler.getInstance().handleSecurityAccessInfo(objectsMap);

            }
            catch (Exception ex)
            {
                //pass
            }
        }
        // Printed only when non-empty and not while adding a role.
        if ( !messages.equals("") )
            if (!doit.equals("add_new_role"))
                out.println( UtilBean.showResult( messages  ) );
    }
    // Cell count of the label and value rows in the role info table.
    int indexOfRows = 2;

    // count the actions of each object type per object group of the role
    String[][] listOfOGs = QueryExec.getOrmByRoleId(ThreadResource.getResourceForCurrentThread().getDBContext(), roleID, companyId);
    int[] possibleGroupIds = new int[listOfOGs.length];
    int[] numberOfCatalogActions = new int[listOfOGs.length];
    int[] numberOfHierarchyActions = new int[listOfOGs.length];
    int[] numberOfSelectActions = new int[listOfOGs.length];
    int[] numberOfImpExpActions = new int[listOfOGs.length];
    int[] numberOfCollaborateActions = new int[listOfOGs.length];
    int[] numberOfWorkFlowActions = new int[listOfOGs.length];
    int[] numberOfDocStoreActions = new int[listOfOGs.length];

    for (int j=0; j < listOfOGs.length; ++j)
    {
        possibleGroupIds[j] = Checks.checkObjectGroupId( listOfOGs[j][0] );

        // Actions are fetched with currentRoleId, which is -1 when no role loaded, while the group
        // list above uses roleID.
        GenSecOacObjectAction [] actions = context.getSecurityContext().getObjectTypeActionsForRole(currentRoleId, possibleGroupIds[j]);
        for (int i=0; i < actions.length; ++i)
        {
                        // Action types other than the seven counted here are ignored.
                        int objTypeId = actions[i].getObjectTypeId();

            if ( objTypeId == ObjectTypeInfo.Catalog )
            {
                ++numberOfCatalogActions[j];
            }
            else if ( objTypeId == ObjectTypeInfo.Hierarchy)
            {
                ++numberOfHierarchyActions[j];
            }
            else if ( objTypeId == ObjectTypeInfo.Selection)
            {
                ++numberOfSelectActions[j];
            }
            else if ( objTypeId == ObjectTypeInfo.Import)
            {
                ++numberOfImpExpActions[j];
            }
            else if ( objTypeId == ObjectTypeInfo.CollaborationArea)
            {
                ++numberOfCollaborateActions[j];
            }
            else if ( objTypeId == ObjectTypeInfo.Workflow)
            {
                ++numberOfWorkFlowActions[j];
            }
                        else if ( objTypeId == ObjectTypeInfo.DocStore)
            {
                ++numberOfDocStoreActions[j];
            }
        }
    }

    GenSecOgmObjectGroupMapTable tmpGenSecOgmObjectGroupMapTable = new GenSecOgmObjectGroupMapTable();
    int defaultObjectGroupId = context.getSecurityContext().getDefaultObjectGroupId();

    // remove the object type mappings of non-default groups that have no action of that type
    for (int k=0; k < numberOfCatalogActions.length; ++k)
    {
        // Runs on every display of the page: for each group other than the default, a type mapping
        // with no actions of that type is deleted from the database. Example: a group with 2
        // catalog and 0 workflow actions loses its workflow mapping and keeps its catalog one.
        if (numberOfCatalogActions[k] == 0 && possibleGroupIds[k] != defaultObjectGroupId)
        {
            GenSecOgmObjectGroupMapTable.delByObtIdAndObgId( ThreadResource.getResourceForCurrentThread().getDBContext(), ObjectTypeInfo.Catalog, possibleGroupIds[k]);
        }
    }
    for (int k=0; k < numberOfHierarchyActions.length; ++k)
    {
        if (numberOfHierarchyActions[k] == 0 && possibleGroupIds[k] != defaultObjectGroupId)
        {
            GenSecOgmObjectGroupMapTable.delByObtIdAndObgId( ThreadResource.getResourceForCurrentThread().getDBContext(), ObjectTypeInfo.Hierarchy, possibleGroupIds[k]);
        }
    }
    for (int k=0; k < numberOfSelectActions.length; ++k)
    {
        if (numberOfSelectActions[k] == 0 && possibleGroupIds[k] != defaultObjectGroupId)
        {
            GenSecOgmObjectGroupMapTable.delByObtIdAndObgId( ThreadResource.getResourceForCurrentThread().getDBContext(), ObjectTypeInfo.Selection, possibleGroupIds[k]);
        }
    }
    for (int k=0; k < numberOfImpExpActions.length; ++k)
    {
        if (numberOfImpExpActions[k] == 0 && possibleGroupIds[k] != defaultObjectGroupId)
        {
            GenSecOgmObjectGroupMapTable.delByObtIdAndObgId( ThreadResource.getResourceForCurrentThread().getDBContext(), ObjectTypeInfo.Import, possibleGroupIds[k]);
        }
    }
        for (int k=0; k < numberOfCollaborateActions.length; ++k)
    {
        if (numberOfCollaborateActions[k] == 0 && possibleGroupIds[k] != defaultObjectGroupId )
        {
            GenSecOgmObjectGroupMapTable.delByObtIdAndObgId( ThreadResource.getResourceForCurrentThread().getDBContext(), ObjectTypeInfo.CollaborationArea, possibleGroupIds[k]);
        }
    }
        for (int k=0; k < numberOfWorkFlowActions.length; ++k)
    {
        if (numberOfWorkFlowActions[k] == 0 && possibleGroupIds[k] != defaultObjectGroupId )
        {
            GenSecOgmObjectGroupMapTable.delByObtIdAndObgId( ThreadResource.getResourceForCurrentThread().getDBContext(), ObjectTypeInfo.Workflow, possibleGroupIds[k]);
        }
    }
        for (int k=0; k < numberOfDocStoreActions.length; ++k)
    {
        if (numberOfDocStoreActions[k] == 0 && possibleGroupIds[k] != defaultObjectGroupId)
        {
            GenSecOgmObjectGroupMapTable.delByObtIdAndObgId( ThreadResource.getResourceForCurrentThread().getDBContext(), ObjectTypeInfo.DocStore, possibleGroupIds[k]);
        }
    }

    // collect the object groups of the company that are not set for this role
    GenSecObgObjectGroup[] allGroupsForCompany = GenSecObgObjectGroupTable.getAll( ThreadResource.getResourceForCurrentThread().getDBContext(), context.getCompanyId() );
    // Groups of the company missing from the role's list; only whether any exist is used below, to
    // add one table row.
    ArrayList groupsNotSetForRole = new ArrayList( allGroupsForCompany.length );
    for (int h = 0; h < allGroupsForCompany.length; ++h)
    {
        GenSecObgObjectGroup obgGroup = allGroupsForCompany[h];
        int obgId = obgGroup.getId();
        boolean matchFound = false;
        for (int p=0; p < possibleGroupIds.length; ++p)
        {
            if (possibleGroupIds[p] == obgId)
                matchFound = true;
        }
        if (!matchFound)
        {
            groupsNotSetForRole.add( obgGroup );
        }
    }


    boolean notSetForRole = (0 == groupsNotSetForRole.size()) ? false : true;
    // Example: 3 groups set for the role plus at least one unset group give 3 + 1 + 1 = 5 rows.
    int rows = possibleGroupIds.length + 1 + (notSetForRole ? 1:0);

    // Escaped once and reused in every heading and in the read-only name cell.
    String roleNameDisplay = StringUtils.escapeForHTML(roleName);

    String viewRoleInfo = context.getMessage( ResourceList.COMMON_INFO_ROLE_INFO_FOR, new Object[]{roleNameDisplay} );
    String viewSpecificObjectActionsInfo = context.getMessage( ResourceList.COMMON_INFO_GROUP_SPECIFIC_ACCESS_FOR, new Object[]{roleNameDisplay} );
    String viewGlobalObjectActionsInfo = context.getMessage( ResourceList.COMMON_INFO_SYSTEM_WIDE_ACCESS_FOR, new Object[]{roleNameDisplay} );
    String viewLocaleAttrsInfo = context.getMessage ( ResourceList.COMMON_INFO_LOCALE_ACCESS_FOR, new Object[]{roleNameDisplay} );

    // A new role gets generic headings without a name.
    if (doit.equals("new_role"))
    {
        viewRoleInfo = context.getMessage( ResourceList.COMMON_INFO_ROLE_INFO_FOR_NEW );
        viewSpecificObjectActionsInfo = context.getMessage( ResourceList.COMMON_INFO_GROUP_SPECIFIC_ACCESS_FOR_NEW );
        viewGlobalObjectActionsInfo = context.getMessage( ResourceList.COMMON_INFO_SYSTEM_WIDE_ACCESS_FOR_NEW );
        viewLocaleAttrsInfo = context.getMessage ( ResourceList.COMMON_INFO_LOCALE_ACCESS_FOR_NEW);
    }

    // The info and global tables have 2 rows; the group table uses the computed row count.
    TableBean roleInfo = new TableBean( request, pageId, viewRoleInfo, 2, null, null, "" );
    TableBean   objectGroupAccess = new TableBean( request, pageId, viewSpecificObjectActionsInfo, rows, null, null, "" );
    TableBean   globalAccess = new TableBean( request, pageId, viewGlobalObjectActionsInfo, 2, null, null, ""  );


// The main form posts back to this page carrying the action, group, back link, role id and role
// name, which the client functions overwrite before submitting.
out.write("\n\n            <form method=\"post\" name=chk_role_privileges_form action=\"");
out.print(Tools.getURL(211));
out.write("\" onsubmit='return true'>\n            <input type=hidden name=doit value='");
out.print(StringUtils.escapeForHTMLNoPreserve(doit));
out.write("'>\n            <input type=hidden name=obg_id value='");
out.print(objGroupId);
out.write("'>\n            ");
out.print(backLink.getIntoForm());
out.write("\n            <input type=hidden name=roleIDField value='");
out.print(roleID);
out.write("'>\n            <input type=hidden name=roleNameField value='");
out.print(StringUtils.escapeForHTMLNoPreserve(roleNameField));
out.write("'>\n\n");

            // create the cells of the role info table
            String[] row = new String[indexOfRows ];
            String[] row2 = new String[indexOfRows ];

            // Each label carries the required-field icon.
            row[0] = context.getMessage( ResourceList.COMMON_INFO_ROLE_NAME_LABEL ) + "&nbsp;" + context.getImageString(1658, context.getMessage( ResourceList.COMMON_INFO_REQUIRED), 16, 16, "absmiddle", 0 );
            // View and delete modes show plain escaped text; all other modes show editable fields
            // named mRoleName and mRoleDesc, which the save branches read.
            if (doit.equals("view_role") || doit.equals("delete_role") )
            {
                row[1] = roleNameDisplay;
            }
            else
            {
                row[1] = "<input class=\"form\" type=text name=mRoleName value = \"" + StringUtils.escapeForHTMLNoPreserve(roleName) +"\" size=80>";
            }

            roleInfo.addRow( row );

            row[0] = context.getMessage( ResourceList.COMMON_INFO_ROLE_DESC_LABEL ) + "&nbsp;" + context.getImageString(1658, context.getMessage( ResourceList.COMMON_INFO_REQUIRED), 16, 16, "absmiddle", 0 );
            if (doit.equals("view_role") || doit.equals("delete_role") )
            {
                row[1] = StringUtils.escapeForHTML(roleDesc);
            }
            else
            {
                row[1] = "<textarea class=\"form\" name=mRoleDesc rows=5 cols=60>" + StringUtils.escapeForHTMLNoPreserve(roleDesc) +"</textarea>";
            }
            roleInfo.addRow( row );

            String[] rowSpan = new String[2];

            // The access tables are filled only for a valid group and not after a confirmed
            // delete.
            boolean hasNoErrors = Checks.isObjectGroupIdValid(objGroupId);
            if( !doit.equals( "ok_delete_role" ) && hasNoErrors )
            {
                String messages = "";
                // View arguments by position: action, role id, group id, and the two tables the
                // view fills with rows.
                Object[] objectsVPI = new Object[5];

                objectsVPI[0] = doit;
                objectsVPI[1] = new Integer(roleID);
                objectsVPI[2] = new Integer(objGroupId);

                objectsVPI[3] = objectGroupAccess;
                objectsVPI[4] = globalAccess;

                try
                {
                SecurityAccessInfoView.getInstance().getView(objectsVPI);
                }
            catch (Exception e)
            {
                Logger.getLogger("jsp.role_security_access").warn(context.getWarnMessage( ResourceList.COMMON_WARN_GENERIC_WARNING), e);
                e.printStackTrace();
                messages += UtilBean.showResult( context.getMessage(ResourceList.COMMON_INFO_NO_VALID_PRIVILEGES_FOR_ROLE));
                // A failed view also withholds the Save and new-locale buttons below, since both
                // need displayTables.
                displayTables = false;
            }

            String[] columnAttr = new String[1];
            columnAttr[0] = "colspan=2 nowrap align=left";
            if (!displayTables)
            {
                columnAttr[0] = "colspan=2 nowrap align=left";
            }
            rowSpan[0] = "nowrap colspan=2 align=center";
            }

out.write("\n            <input type=hidden name=hasAPrivilege value='");
out.println( StringUtils.escapeForHTMLNoPreserve(hasAPrivilege) );
out.write("'>\n\n");

            // Adds the delete button only in delete_role mode; it calls
            // ok_delete_role_privileges_form with the role id and escaped name.
            if ( (doit.equals("delete_role") || doit.equals("ok_delete_role")) && !doit.equals("ok_delete_role"))
            {
                buttonList.addButton( UtilBean.getSubmitButtonJS(context.getImage(1581), "onclick=' ok_delete_role_privileges_form(\"" + roleID + "\", \"" + StringUtils.escapeForHTMLNoPreserve (roleNameField) + "\") ; return false'", true, null) );
            }
            boolean displayChkC = true;
            boolean displayChkD = false;
            boolean displayLocaleTab = false;
            boolean chkE = false;
            // chkE decides whether the tables and locale section are drawn: a new role needs only
            // a valid group id, other modes need both a valid role id and a valid group id.
            if (doit.equals("new_role"))
            {
                chkE = true;
                chkE = Checks.isObjectGroupIdValid(objGroupId);
            }
            else
            {
                chkE = Checks.isRoleIdValid( roleID ) && Checks.isObjectGroupIdValid(objGroupId);
            }
            // Save and new-locale buttons appear only in editing modes, when the tables were built
            // and the user may modify this role, the same rule as mayModifyRole.
            if ( doit.equals("edit_role")  || doit.equals("ok_edit_role") || doit.equals("add_new_role") || doit.equals("delete_role_locale"))
            {
                boolean cantTouchAdminRole = context.getSecurityContext().hasAccessToObjectActionForRole( roleID, ObjectActionInfo.Admin__access );

                boolean hasModifyRolesAccess = context.getSecurityContext().hasAccess(ObjectActionInfo.Security__modify_roles_access) && (!cantTouchAdminRole);

                if (displayTables && hasModifyRolesAccess && chkE)
                {
                    displayLocaleTab = true;
                    buttonList.addButton( UtilBean.getSubmitButtonJS(context.getImage(1591), context.getMessage( ResourceList.COMMON_INFO_SAVE_ROLE ), "onclick=' ok_edit_role_privileges_form(\"" + roleID + "\", \"" + StringUtils.escapeForHTMLNoPreserve (roleNameField) + "\", \"" + objGroupId + "\") ; return false'", true, null) );
                    buttonList.addButton(UtilBean.getSubmitButtonJS(context.getMap(2134), context.getMessage( ResourceList.COMMON_INFO_CREATE_NEW_LOCALE_ACCESS ), "onclick='submit_role_locales_mapping_form() ; return false'", true, null));
                }
            }

            // A new role's save button submits add_new_role through new_role_privileges_form.
            if (doit.equals("new_role") && chkE)
            {
                buttonList.addButton( UtilBean.getSubmitButtonJS(context.getImage(1591), context.getMessage( ResourceList.COMMON_INFO_SAVE_ROLE ), "onclick=' new_role_privileges_form() ; return false'", true, null) );
            }

            if (chkE)
            {
                TableBean locales = new TableBean( request, pageId, viewLocaleAttrsInfo, 4, null, null, "" );
                // Loads every attribute of this role and company whose name matches ROLE_LOCALES%.
                GenSecRatRoleAttributes[] localeAttrs = (GenSecRatRoleAttributes []) QueryExec.getAllRoleLocalesQ(
                        ThreadResource.getResourceForCurrentThread().getDBContext(), context.getCompanyId(), roleID, "ROLE_LOCALES%").execute(GenSecRatRoleAttributesTable.inst());

                // Without any locale attribute the locale table is suppressed even when editing
                // enabled it.
                if (localeAttrs != null && localeAttrs.length > 0)
                {
                    String str[] = new String[4];
                    for (int i = 0; i < localeAttrs.length; i++)
                    {
                        str[0] = context.getMessage( ResourceList.COMMON_INFO_DEFAULT_FOR_CATALOG_AND_HIERARCHY );
                        // The defaults describe the plain ROLE_LOCALES row: default for catalogs
                        // and hierarchies, object type -3, object id -1, sequence 3 and type name
                        // All.
                        int len=localeAttrs[i].getName().length(), objid = -1, objectType = -3, seq = 3;
                        String nameOfCat = context.getMessage( ResourceList.CONTENT_INFO_ITEM_ALL ), trueName="All";
                        if (len > "ROLE_LOCALES".length())
                        {
                            seq = 4;
                            // strip the "ROLE_LOCALES_" prefix
                            String nameStr =(localeAttrs[i].getName()).substring(13, len);
                            // After the 13-character prefix, "CATALOG_42" has 'A' at index 3 and
                            // yields id 42 after 8 characters; "CATEGORY_TREE_7" has 'E' there and
                            // yields id 7 after 14 characters. An id that isn't a number becomes
                            // -1.
                            if ((nameStr.charAt(3) == 'A'))
                            {
                                // Catalog
                                objid = StringUtils.checkInt(nameStr.substring(8, nameStr.length()), -1);
                                str[0] = context.getMessage( ResourceList.COMMON_INFO_AUSTINBEANS_CATALOG ) + " " + context.getCatalogMgr().getCatalogNameById(objid);
                                objectType = ObjectTypeInfo.Catalog;
                                nameOfCat = context.getMessage( ResourceList.COMMON_INFO_AUSTINBEANS_CATALOG );
                                trueName = "Catalog";
                            }
                            else
                            {
                                // Hierarchy
                                objid = StringUtils.checkInt(nameStr.substring(14, nameStr.length()), -1);
                                str[0] = context.getMessage( ResourceList.CONTENT_INFO_HIERARCHY ) + " " + context.getCatalogMgr().getCategoryTreeNameById(objid);
                                objectType = ObjectTypeInfo.Hierarchy;
                                nameOfCat = context.getMessage( ResourceList.CONTENT_INFO_HIERARCHY );
                                trueName = "Hierarchy";
                            }
                        }
                        // The stored value is a comma-separated locale list; commas are shown as
                        // the localized comma, and an empty value means all available locales.
                        str[1] = localeAttrs[i].getAttrValue();
                        if (!StringUtils.isEmpty(str[1]))
                            str[1] = StringUtils.replaceString(str[1], ",", context.getMessage( ResourceList.CONTENT_INFO_COMMA ));
                        else
                            str[1] = context.getMessage( ResourceList.COMMON_INFO_ALL_AVAILABLE_LOCALES );
                        // The edit button passes the raw stored value, not the display text, so
                        // the mapping page receives the original list.
                        str[2] = UtilBean.getSubmitButtonJS(context.getImage(1586), context.getMessage( ResourceList.COMMON_INFO_EDIT_LOCALES_MAPPING ), "onclick='submit_role_locales_mapping_form(\"" + trueName + "\",\"" + nameOfCat + "\",\"" + objectType + "\",\"" + objid + "\",\"" + localeAttrs[i].getAttrValue() + "\",\"" + seq + "\") ; return false'", true, null);
                        // Only catalog and hierarchy rows can be deleted; the default row gets an
                        // empty cell.
                        if (len > "ROLE_LOCALES".length())
                        {
                            str[3] = UtilBean.getSubmitButtonJS(context.getImage(1581), context.getMessage( ResourceList.COMMON_INFO_DELETE_LOCALES_MAPPING ), "onclick='submit_role_locales_delete_form(\"" + roleID + "\",\"" + StringUtils.escapeForHTMLNoPreserve (roleNameField) + "\",\"" + trueName + "\",\"" + objid + "\") ; return false'", true, null);
                        }
                        else
                            str[3] = "";

                        locales.addRow(str);
                    }
                }
                else
                    displayLocaleTab = false;

                // All tables print only when chkE holds; the locale table also needs
                // displayLocaleTab.
                out. println( roleInfo.displayTable());
                out.println( "<br>" );
                out.println( objectGroupAccess.displayTable());
                out.println( "<br>" );
                out.println( globalAccess.displayTable());

                if (displayLocaleTab)
                {
                    out.println( "<br>" );
                    out.println( locales.displayTable());
                    out.println( "<br>" );
                }
            }

        }

        // Second back link, placed in the screens and locale mapping forms so those pages can
        // return here in edit_role mode.
        BackLink roleSecurity = backLink.addNewLink(Tools.getURL(pageId), context.getMessage( ResourceList.COMMON_INFO_ROLE_SECURITY_ACCESS_MAP ), "<input type=hidden name=roleIDField value=" + roleID + ">" + "<input type=hidden name=roleNameField value=" + StringUtils.escapeForHTMLNoPreserve (roleNameField) + ">" + "<input type=hidden name=obg_id value=" + objGroupId + ">" + "<input type=hidden name=doit value=edit_role>");


// Hidden forms filled and submitted by the client functions: screen editing, locale mapping, and
// locale deletion, the last posting delete_role_locale back to this page.
out.write("\n        </form>\n        <form method=\"post\" name=edit_screens_form action=\"");
out.print(Tools.getURL(212));
out.write("\" onsubmit='return true'>\n        <input type=hidden name=doit value=''>\n        <input type=hidden name=view_all_screens value=''>\n        ");
out.print(roleSecurity.getIntoForm());
out.write("\n        <input type=hidden name=role_id value='");
out.print(roleID);
out.write("'>\n        <input type=hidden name=role_name value='");
out.print(StringUtils.escapeForHTMLNoPreserve (roleNameField));
out.write("'>\n        <input type=hidden name=role_desc value='");
// String.valueOf turns a null description into the text "null".
out.print(StringUtils.escapeForHTMLNoPreserve(String.valueOf(roleDescField)));
out.write("'>\n        </form>\n\n        <form method=\"post\" name=role_locales_mapping_form action=\"");
out.print(Tools.getURL(217));
out.write("\" onsubmit='return true'>\n        <input type=hidden name=doit value='edit_locales'>\n        ");
out.print(roleSecurity.getIntoForm());
out.write("\n        <input type=hidden name=role_bean_id value='");
out.print(roleID);
out.write("'>\n        <input type=hidden name=role_bean_name value='");
out.print(StringUtils.escapeForHTMLNoPreserve (roleNameField));
out.write("'>\n        <input type=hidden name=sequence value='2'>\n        <input type=hidden name=object_type_bean_name>\n        <input type=hidden name=object_type_bean_displayName>\n        <input type=hidden name=object_type_bean_id>\n        <input type=hidden name=object_bean_id>\n        <input type=hidden name=role_locales>\n        </form>\n\n        <form method=\"post\" name=role_locales_delete_form action=\"");
out.print(Tools.getURL(211));
out.write("\" onsubmit='return true'>\n        <input type=hidden name=doit value='delete_role_locale'>\n        ");
out.print(backLink.getIntoForm());
out.write("\n        <input type=hidden name=roleIDField value='");
out.print(roleID);
out.write("'>\n        <input type=hidden name=roleNameField value='");
out.print(StringUtils.escapeForHTMLNoPreserve (roleNameField));
out.write("'>\n        <input type=hidden name=obg_id value='");
out.print(objGroupId);
out.write("'>\n        <input type=hidden name=type_name>\n        <input type=hidden name=obj_id>\n        </form>\n\n");

    }//displayAddRole


// The scroller and the button bar are drawn even when the role section was skipped.
out.println(context.getGUIContext().getLook().getScroller(pageId, buttonList));


out.write("\n\n");
out.print( buttonList );
out.write("\n");
out.print( TableBean.displayForm( request, pageId ) );
out.write("\n\n");

out.write("\n");

out.write("\n");

out.write("\n");

out.write("\n<!-- start footer -->\n\n");

            } // context.isValid()

           // Closes the body section on both paths, including the no-privilege warning.
           ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::Body::" + context.getPageURL(pageId));


// Client time runs from the initialTime set in the header script to this point.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

            try
            {
                // Server time is appended to the same script variable; a failure here is printed
                // and ignored so the footer still renders.
                timer.stop();
                out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
                AustinPerformance.update(pageId, timer.getDiff());
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }

out.write("\n// alert(sPerformance);\n</script>\n\n");
 out.println(context.getGUIContext().getLook().displayBottomRow(pageId)); 
out.write("\n\n</body>\n</html>\n");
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


	
        }
        catch (Throwable t)
        {
            // Any error on the page becomes a script that sends the top window to a start page
            // with the user's locale setting in the query.
            String scriptStr = StringUtils.checkString( context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"" );

            scriptStr =  "<script language=\"JavaScript\">\n" +
                    "top.document.location.href = \"" +
                    Tools.getURL(71) +
                    "?locale="+ scriptStr +"\"\n" +
                    "</script>\n";
            // logging and rendering the stack trace can fail too, so keep it inside a try block
            try
            {
                // Only exceptions other than AustinException are logged here.
                if ( !(t instanceof AustinException ) )
                    Logger.getLogger("jsp.footer").error ( context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException"}), t);
                // When exception_visible is "true" and the context is Austin, the stack trace is
                // shown in place of the redirect script.
                if ("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin())
                {
                    CharArrayWriter caw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(caw);
                    t.printStackTrace(pw);
                    scriptStr = UtilBean.showError( caw.toString() );
                    pw.close();
                }
            }
            catch (Throwable t2)
            {
                // ignore and print the script built so far
            }
            finally
            {
                // Printed in finally, so the redirect or the trace appears even if logging failed.
                out.println(scriptStr);
            }
        }
        finally
        {
            try
            {
                // Ends the page's database work first, then opens a fresh transaction only for
                // writing the performance log.
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(pageId));
                ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
                // The dump returns the log id that the profile link points to.
                int performanceLogID = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
                try
                {
                    // The profile link is shown only when the session holds PERF_POPUP; a failure
                    // here is logged and doesn't stop the commit.
                    if ((null != context.getSessionContext().getFromSession("PERF_POPUP")) && isPageValid)
                    {
                        String perfPopupURL = Tools.getURL(227) + "?profile_id=" + performanceLogID;
                        String link = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + perfPopupURL + "'); return false;\"", false, null);
                        out.println( UtilBean.showResult("Profile info for " + performanceLogID + " ready at " + link ) );
                    }
                }
                catch (Throwable t2)
                {
                    Logger.getLogger("jsp.footer").error( context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,  new Object[] {"Could not display popup"} ), t2);
                }

                // Commits the performance log; any failure in this block rolls back and is logged
                // without affecting the page.
                ThreadResource.getResourceForCurrentThread().getDBContext().commit();
            }
            catch (Throwable t)
            {
                ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
                t.printStackTrace();
                Logger.getLogger("jsp.footer").error( context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,  new Object[] {"Performance: rollback"} ), t);
            }
            finally
            {
                // note that this might get cleaned up again, but that is ok
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
            }
            // Pairs with registerJSP at the top of the page.
            FuzaoThread.unregisterThread();
        } // finally

        // Without a pending forward the page ends here; otherwise its output is discarded and the
        // request forwarded.
        if (null == context || null == context.getGUIContext() || !context.getGUIContext().isJSPForwardSet())
        {


out.write("\n");
out.write("\n");
out.write("\n");

        }
        // implement forwarding to jsp
        else
        {
            // Example: params {a=1, b=2} give "?a=1&b=2"; the order follows HashMap iteration and
            // the values are appended as they are.
            StringBuffer fwdedParams = new StringBuffer("");
            HashMap params = context.getGUIContext().getJSPForwardParams();
            if (null != params && params.size() > 0)
            {
                int cnt = 0;
                Set entries = params.entrySet();

                // the parameters should be passed in { key, value } format
                for (Iterator paramItr = entries.iterator(); paramItr.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry)paramItr.next();
                    String attr = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    if (cnt == 0)
                        fwdedParams.append("?" + attr + "=" + value + "");
                    else
                        fwdedParams.append("&" + attr + "=" + value + "");
                    cnt++;
                }
            }
            // reinterpret the UTF-8 bytes of the parameters as ISO-8859-1 characters
            String forwardURL = context.getGUIContext().getJSPForwardURL() + new String(fwdedParams.toString().getBytes("UTF-8"), "ISO8859-1");
            // Cleared before forwarding so the target doesn't forward again.
            context.getGUIContext().setJSPForwardURL(null);
            // clear the buffer to redirect
            out.clear();
            // note the target's output will go to the output of this jsp
            pageContext.forward(forwardURL);

        }

    }
    catch (Throwable t)
    {
        // Drops any buffered output before the container's error handling renders the exception.
        if (out != null && out.getBufferSize() != 0)
        {
          out.clearBuffer();
        }
        if (pageContext != null) pageContext.handlePageException(t);
    }
    }
    finally
    {
      // Releases any pushed tag handlers and returns the page context to the factory on every
      // path, including the early return after a forward.
      while (!_jspx_push_body_count.empty())
      {
          ((Tag) _jspx_push_body_count.pop()).release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
