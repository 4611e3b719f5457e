/*
 * Renders the worklist console page as one HTML response. It reads a collaboration area name from
 * the request and a reservation filter from the session. It then writes a session keep-alive
 * script whose timings come from the configured inactivity interval. After that come the page head
 * with its Dojo scripts and a localized grid layout, the business-process selector, the step and
 * item panes, and a filter context menu. Request and session values decide which step-list URL the
 * step pane loads and which menu entry is disabled. Anything thrown while rendering clears the
 * buffered output and goes to the page context's exception handler, and the finally block always
 * returns the page context to the factory.
 */
package worklist;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.pim.context.PIMContextFactory;
import com.ibm.pim.organization.User;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;


/**
 * Servlet whose only real work is in _jspService; each request renders the complete page top to
 * bottom, and no per-request state is kept in fields.
 */
public class worklistconsole
    extends HttpJspBase {

    // the submenu this page belongs to
    static int subMenu = 371;

    /**
     * Shared by every instance of the class; it is set once _jspx_init has run, so later requests
     * skip the initialisation block.
     */
    private static boolean _jspx_inited = false;

    /**
     * Does nothing, so the one-time initialisation step in _jspService only sets the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    // escapes text for use inside an HTML attribute value
    private static String escapeHtml(String text) {
        // A null argument returns String.valueOf(null), the four-letter text null, and does not
        // return an empty string; the combo box value written with this method is the only caller
        // shown.
        if (text == null) {
            return String.valueOf(text);
        }
        // Each special character grows by several characters, so the initial capacity is only a
        // starting size; for example, a&b becomes a&amp;b, 3 characters in and 7 out.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // The apostrophe is written as a numeric reference, so the result can also sit
                // inside a single-quoted attribute.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the whole response in one pass. The order matters: the page context and writer must
     * exist before any output, and the session must be fetched before the reservedBy lookup below.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
         throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
		// Any tag handler left on this stack is released in the finally block, even when rendering
		// fails part way.
		Stack _jspx_tagStack = new Stack();

        try {
            // Double-checked flag: the unsynchronised test avoids locking on every request, and
            // the second test inside the lock stops two first requests from both running
            // _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        try {
	_jspx_init();
                        }
                        catch (JspException je) {
                            // Wraps the init failure so that it fits the servlet's declared
                            // exceptions; the flag stays false, so the next request tries again.
                            throw new ServletException(je);
                        }
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type must be set before the page context obtains its writer, so that the
            // UTF-8 charset applies to all output.
            response.setContentType("text/html; charset=utf-8");
            // Standard JSP factory call: no error-page URL, a session is required, an 8192-byte
            // output buffer, and autoflush is on, so output over 8 KB is flushed and the catch
            // block can no longer clear it.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            // The session is taken from the page context because the page context was asked to
            // require one; reservedBy is read from it below.
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\n\n\n\n\n\n");
out.write("\n");


	out.write("\t\n");

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

out.write("\n\n");
out.write("\n\n");

	// set things up
	User currentUser = PIMContextFactory.getCurrentContext().getCurrentUser();
	// Source of the localized messages, images, page ids and the workflow manager used throughout
	// the page.
	AustinContext context = AustinContext.getCurrentContext();

out.write("\n");

	 	// Stays null when the request has no colAreaName parameter. In that case the collaboration
	 	// area type lookup is skipped, the step pane gets no href and the combo box is written
	 	// with the null text.
	 	String colAreaName = null;
		if (request.getParameter("colAreaName") != null)
		{
			colAreaName  = request.getParameter("colAreaName");
		}
		// The current reservation filter, kept in the session; it selects which filter menu entry
		// is disabled near the end of the page.
		String reservedBy = null;
		if(session.getAttribute("reservedBy") != null)   
		{
			reservedBy = (String)session.getAttribute("reservedBy");
		}

// The shared script is loaded before the keep-alive script below, which calls setLastPostTime,
// getLastPostTime and openTrigoPopupWin without defining them.
out.write("\n<script src=\"/js/tools.js\"></script>\n");

/**
* Deal with timer stuff.
*/

    int sessionTimeout = StringUtils.checkInt(
        Configuration.getValue("max_inactive_interval"), 
        1800);
    
    // warn when the session has sessionTimeout/6 seconds left
    int warnSeconds = sessionTimeout/6; 

// Every delay in this script is (sessionTimeout - warnSeconds) * 1000 milliseconds. With the
// 1800-second default, warnSeconds is 300, so the delay is 1500 * 1000 = 1,500,000 ms, which is 25
// minutes.
out.write("\n<script language=\"JavaScript\">\n");

	// Records the load time as the last post, and also stamps the top window of any parent frame
	// or opener. A page loaded in a frame or popup therefore restarts the countdown of the window
	// that watches the session.
	out.write("\n\n    setLastPostTime();\n    \n    if (parent){\n");
	out.write("\t        parent.top.lastPostTime = (new Date()).valueOf();\n");
	out.write("        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n");
	out.write("\t        opener.top.lastPostTime = (new Date()).valueOf();\n");
	out.write("        }// This will take care of the scenario where current window is opened as a popup \n    \n");
	// Used on the IE4 path. When the full delay has passed since the last post, it asks the user
	// to keep the session and, on confirmation, submits the hidden form and re-arms itself.
	// Otherwise it sleeps only for the time that remains.
	out.write("    function resetTrigoSessionIE4()\n");
	out.write("    {\n");
	// The elapsed time is measured from the shared last-post time and not from this page's load,
	// so activity in other frames postpones the prompt.
	out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
 	out.write("        if (timeSinceLastPost >= ");
    out.print((sessionTimeout-warnSeconds)*1000);
 	out.write(")\n");
	out.write("        {\n");
	out.write("            if (window.confirm(\"");
    // The message argument is the warning time in whole minutes: 300 / 60 = 5 with the default.
    // Integer division drops any remainder, so 250 seconds would show as 4.
    out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,
                                 new Object[] {(warnSeconds/60)+""})); 
    out.write("\"))\n");
	out.write("            {\n");
	// This form targets the hidden iframe written in the IE4 branch below, so submitting it keeps
	// the session alive without leaving the page.
	out.write("                var f = document.reset_session_form;\n");
	out.write("                f.submit();\n");
 	out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((sessionTimeout-warnSeconds)*1000);
 	out.write(");\n");
	out.write("            }\n");
	out.write("        }\n");
	out.write("        else\n");
	out.write("        {\n");
 	// The JavaScript subtraction leaves the remaining wait. For example, 1,500,000 ms minus
 	// 900,000 ms already elapsed schedules the next check in 600,000 ms.
 	out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((sessionTimeout-warnSeconds)*1000);
 	out.write("-timeSinceLastPost);\n");
	out.write("        }\n");
	out.write("    }\n");
	out.write("\n");
	// Path for browsers other than IE4. There is no hidden iframe here, so a tiny centred popup
	// hosts the keep-alive form and its confirm prompt.
	out.write("    function resetTrigoSessionPopup(a) {\n");
	out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
 	out.write("        if (timeSinceLastPost >= ");
    out.print((sessionTimeout-warnSeconds)*1000);
 	out.write(")\n");
	out.write("        {\n");
	// A 100 by 100 window is centred by taking half of the spare screen space; when the screen
	// size is unavailable, the position falls back to 0.
	out.write("            h = 100;\n");
	out.write("            w = 100;\n");
	out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
	out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
	out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
	out.write("\n");
	// The popup receives a whole document with a form that posts to /blank.jsp and a script that
	// asks the user for confirmation. On confirmation, that script submits the form and re-arms
	// the check on the opener.
	out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
	out.write("            reset_session_window.document.writeln('<html><body>');\n");
	out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
	out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
	out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print(context.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,
                                 new Object[] {(warnSeconds/60)+""})); 
    out.write("\"))');\n");
	out.write("            reset_session_window.document.writeln('    {');\n");
	out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
 	out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((sessionTimeout-warnSeconds)*1000);
 	out.write(");');\n");
	out.write("            reset_session_window.document.writeln('    }');\n");
	// The closing script tag is written with an escaped slash so that the browser does not end the
	// enclosing script block at this point.
	out.write("            reset_session_window.document.writeln('<\\/script>');\n");
	out.write("            reset_session_window.document.writeln('</body></html>');\n");
	// The popup is closed right after its document is written.
	out.write("            reset_session_window.close();\n");
	out.write("        }\n");
	out.write("        else\n");
	out.write("        {\n");
 	out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((sessionTimeout-warnSeconds)*1000);
 	out.write("-timeSinceLastPost);\n");
	out.write("        }\n");
	out.write("    }\n");
	out.write("\n");
	// Picks the keep-alive mechanism once, at load time. IE4 gets a zero-size iframe plus a form
	// that targets it, and other browsers rely on the popup function.
	out.write("    if (IE4)\n");
	out.write("    {\n");
	out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
	out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
	out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
 	out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((sessionTimeout-warnSeconds)*1000);
 	out.write(");\n");
	out.write("    }\n");
	out.write("    else\n");
	out.write("    {\n");
 	out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((sessionTimeout-warnSeconds)*1000);
 	out.write(");\n");
	out.write("    }\n");


// The keep-alive script is written before the opening html tag, so it runs as soon as the response
// starts to be parsed.
out.write("</script>\n");

	out.write("<html>\n");
	out.write("<head>\n");
	out.write("<title>IBM InfoSphere Master Data Management Server for Product Information Management</title>\n");
	out.write("<link rel=stylesheet href=\"/css/pim_new_style.css\" type=\"text/css\">\n");
	// parseOnLoad makes Dojo build the widgets declared with dojoType attributes in the body after
	// the page loads; isDebug turns on Dojo's debug output.
	out.write("<script type=\"text/javascript\">var djConfig = {isDebug: true, parseOnLoad: true };</script>\n");
	out.write("<script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojo/dojo.js\"></script>\n");
	// Defines populateStepList, applyFilter, showContextMenu and the other handlers that the
	// markup below calls by name.
	out.write("<script type=\"text/javascript\" src=\"/js/worklist/worklist.js\"></script>\n");
	out.write("\n");
	out.write("<style type=\"text/css\">\n");
	out.write("\t@import \"/css/worklist/tundra.css\";\n");
	out.write("\t@import \"/css/worklist/Grid.css\";\n");
	out.write("</style>\n");
	out.write("\n");

	out.write("\t <script type=\"text/javascript\">\n");
	out.write("\n");
	// Runs once Dojo has loaded. It appends the localized done message to the loading banner, then
	// hides the banner 250 ms later.
	out.write("\tfunction init() {\n");
	out.write("\t\t\t// fix for CR 36999 Jane Roe\n");
	out.write("\t\t\tdojo.byId('loaderInner').innerHTML += \" ");
	out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_DONE));
	out.write("\";\n");
	out.write("\t\t\tsetTimeout(\"hideLoader()\",250);\n");
	out.write("\t}\n");
	out.write("\t\n");
	// Fades the loading overlay out over 500 ms, then sets display to none so the hidden overlay
	// no longer covers the page.
	out.write("\tfunction hideLoader()\n");
	out.write("\t{\n");
	out.write("\t\tvar loader = dojo.byId('loader'); \n");
	out.write("\t\tdojo.fadeOut({ node: loader, duration:500,\n");
	out.write("\t\tonEnd: function(){\n");
	out.write("\t\t\t\tloader.style.display = \"none\"; \n");
	out.write("\t\t\t}\n");
	out.write("\t\t}).play();\n");
	out.write("\t}\n");
	// Reads the business process chosen in the combo box when the user clicks and opens it by name
	// in a separate 800 by 700 window.
	out.write("\tfunction view_wfl_gui()\n");
	out.write("\t{\n");
	 	 out.write("\t\tvar colAreaName = document.getElementById(\"worklist\").value;\n");
	out.write("\t    window.open('");
out.print(Tools.getURL(280));
out.write("?doit=view_ca&ca_name=' + colAreaName,\n");
	out.write("\t                    'guiviewer',\n");
	out.write("\t                    'scrollbars=no resizable=yes menubar=no toolbars=no directories=no height=700 width=800');\n");
	out.write("\t}\n");
	// Opens the items of one workflow step in the right-hand frame. The editor is chosen on the
	// server from the type of the collaboration area's source container.
	out.write("\tfunction submit_view_items_in_step(spt_id, ca_id)\n");
	out.write("\t{\n");
	out.write("\t\t");

			// The type is looked up only when a collaboration area name was given. Otherwise type
			// stays null and is printed as the text null, which never equals CTG, so the category
			// editor URL is used.
			String type = null;
			if (colAreaName != null) {
				type = context.getWorkflowMgr().getCollaborationAreaByName(colAreaName).getSrcContainer().getType();
			}
		
out.write("\n");
out.write("\t\tvar url;\n");
// The comparison runs in the browser against a value fixed when the page was built. Changing the
// combo box without reloading the page leaves this choice unchanged.
out.write("\t\tif(\"");
out.print(type);
out.write("\" == \"CTG\"){\n");
// A CTG source container opens the single-item editor with isItemInWorkflow; any other type opens
// the category data entry page with the category workflow flags.
out.write("\t    \t\turl = \"/cynetra/new_single_edit_ui.jsp\" + \"?doit=edit_col_area_items&wfl_step_id=\"+spt_id+\"&ca_id=\" + ca_id +\"&isItemInWorkflow=true\";\n");
out.write("\t    }\n");
out.write("\t    else{\n");
out.write("\t    \t\turl = \"/cynetra/new_category_data_entry.jsp\" + \"?doit=edit_col_area_items&wfl_step_id=\"+spt_id+\"&ca_id=\" + ca_id +\"&isCategoryInWorkflow=true&normalFlowForWorkflow=false\";\n");
out.write("\t   \t}\n");
out.write("\t    var w = getFrame(\"rightframe\").window;\n");
out.write("\t    w.open(url, 'rightframe');\n");
out.write("\t}\n");
out.write("\n");
out.write("\tdojo.addOnLoad(init);\n");
out.write("    </script>\n");
out.write("\t\n");
out.write("</head>\n");
out.write("\n");
out.write("<body class=\"tundra\">\n");

	 
    out.write("<!-- basic preloader: -->\n\n");

	// grid layout, written here so the column titles can be localized
	out.write("<script type=\"text/javascript\">\n");
	out.write("\t\n");
	out.write("//Taking this out from the worklist.js to enable the globalization\n");
	out.write("    var layoutItems = [\n");
	out.write("\t// view 0\n");
	out.write(" \t{ type: 'dojox.GridRowView', width: '20px' },\n");
	out.write(" \t// view 1\n");
	out.write(" \t//{ cells: [[{ name: '<input type=\"checkbox\" name=\"checkUnCheckAll\" id=\"checkUnCheckAll\" onClick=\"checkUncheckAll(this);\"></input>', get: getRow, width: 3}]], noscroll: true},\n");
	out.write(" \t{ cells: [[{ name: '<input type=\"checkbox\" name=\"checkUnCheckAll\" id=\"checkUnCheckAll\" onClick=\"checkUncheckAll(this);\"></input>', get: getRow, width: 3}]], noscroll: true},\n");
	out.write(" \t// view 2\n");
	out.write(" \t{ cells: [[\n");
	out.write(" \t\t//{ name:\"PIM\",field: \"pim\", formatter:formatPIM,width: 10 },\n");
	// Each name is printed into a double-quoted JavaScript string, and each field names the store
	// attribute that the column displays.
	out.write(" \t\t{ name:\"");
	out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_PIM_ID));
	out.write("\",field: \"pim\", get: setCellContent,width:\"75px\"},\n");
	out.write(" \t\t{ name:\"");
	out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_ITEM_NAME));
	out.write("\",field: \"itemDesc\",width:\"110px\"},\n");
	out.write(" \t\t{ name:\"");
	out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_DATE_CREATED));
	out.write("\",field: \"dateCreated\",width:\"130px\"},\n");
	// This header adds a filter icon to the localized title; its context-menu handler opens the
	// gridMenu written near the end of the page.
	out.write(" \t\t{ name:\"");
	out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY));
	out.write(" <img src=\\\"/images/pim_new/tableheader_filters.gif\\\" id=\\\"contextMenuPopUp\\\" oncontextmenu=\\\"showContextMenu();\\\" alt=\\\"");
	out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_FILTER));
	out.write("\\\" height=\\\"16\\\" width=\\\"16\\\" align=\\\"absmiddle\\\">\",field: \"reservedBy\",width:\"140px\"},\n");
	out.write(" \t\t{ name:\"");
	out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_LATEST_COMMENT));
	out.write("\",field: \"comment\", width:'450px'}\n");
	out.write(" \t]]}\n");
	out.write(" ];\t\n");
	out.write("</script> \n");

			// Each hide flag is read from the session with an empty-string default; any non-empty
			// value counts as on, both for the checkbox state and for the step-list URL.
			String hideInAccessChecked = "";
			String hideInAccessValue = StringUtils.checkString(context.getSessionContext().getFromSession("hideInAccessSteps"),"");
			String hideEmptyValue = StringUtils.checkString(context.getSessionContext().getFromSession("hideEmptySteps"),"");

// The loading overlay that init fades out once Dojo is ready.
out.write("\n\n<div id=\"loader\"><div id=\"loaderInner\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_LOADING_WORKLIST));
out.write(" </div></div>\n");

// The data store behind the business-process combo box; it loads its entries from the workflow
// query URL and matches every name.
out.write("<span dojoType=\"dojo.data.ItemFileReadStore\" jsId=\"workListStore\" url=\"/WorkflowQueryStore.wpc\" query=\"{ name : '*' }\"></span>\n");

out.write("<form name=\"workListForm\" method=\"post\">\n");
out.write("\n");
out.write("\n");
out.write("<table width=\"100%\" height=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" id=\"WPC_InfoContenets\">\n");
out.write("  <tr height=\"100%\">\n");
out.write("  <!-- ---------------------------------------------------------------------------- -->\n");
out.write("  <!-- main content area -->\n");
out.write("  <!-- ---------------------------------------------------------------------------- -->\n");
out.write("    <td class=\"mainbody\">\n");
out.write("\t\n");
out.write("\t<div id=\"layoutContainer\" dojoType=\"dijit.layout.LayoutContainer\"\n");
out.write("\t\tstyle=\"width: 100%; height: 100%;\">\n");
out.write("\t\t<div id=\"topBar\" dojoType=\"dijit.layout.ContentPane\" layoutAlign=\"top\";\n");
out.write("             style=\"margin-right: 20px;\">\n");
out.write("\t\t\t<div class=\"infoRow\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_SELECT_BUSINESS_PROCESS_MENU));
out.write(" </div>\n");
out.write("\t\t\t<br />\n");
out.write("\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"WPC_tablecontainer\" id=\"WPC_BusinessProcess\">\n");
out.write("\t\t\t  <tr>\n");
out.write("                <td colspan=\"4\" style=\"padding:4px; font-size:12px; color: #003366; background-color:#c1ccde;\">\n");
out.write("                    <strong>");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_BUSINESS_PROCESS));
out.write("</strong>&nbsp;\n");
// The combo box is filled from workListStore and calls populateStepList when its value changes;
// its starting value is the requested collaboration area name.
out.write("                    <select dojoType=\"dijit.form.ComboBox\" id=\"worklist\" hasDownArrow=\"true\" autocomplete=\"true\" store=\"workListStore\" onChange=\"populateStepList\" keyField=\"abbreviation\" value=\"");
out.print(escapeHtml(colAreaName));
out.write("\"/>\n");
out.write("                    <span style=\"padding:4px; font-size:11px; color: #003366; background-color:#c1ccde; text-align:right;\">\n");
out.write("                        ");

							// Restores the hide-inaccessible checkbox from the session, so the
							// choice survives page reloads.
							if (!hideInAccessValue.equals("")) {
						      hideInAccessChecked = "checked";
							}
						
out.write("\n");
out.write("\t\t\t\t\t\t<input name=\"hideInAccessSteps\" id=\"hideInAccessSteps\" type=\"checkbox\" ");
out.print(hideInAccessChecked);
out.write(" value=\"inaccess\" onClick=\"populateStepList();\"/>\n");
out.write("\t\t\t\t\t\t");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_HIDE_INACCESSIBLE_STEPS));
out.write(" &nbsp;&nbsp;&nbsp;&nbsp;\n");
out.write("                       \t");
 // Declared here, just before its use, because only the hide-empty checkbox reads it.
 String hideEmptyChecked = "";
out.write("\n");
out.write("                       \t");

							if (!hideEmptyValue.equals("")) {
						      hideEmptyChecked = "checked";
							}
						
out.write("\n");
out.write("\t\t\t\t\t\t<input name=\"hideEmptySteps\" id=\"hideEmptySteps\" type=\"checkbox\" ");
out.print(hideEmptyChecked);
out.write(" value=\"empty\" onClick=\"populateStepList();\"/>\n");
out.write("\t\t\t\t\t\t");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_HIDE_EMPTY_STEPS));
out.write("&nbsp;&nbsp;\n");
// The refresh icon and both checkboxes call populateStepList, so they reload the step list in the
// same way as a new selection.
out.write("\t\t\t\t\t\t<img style=\"cursor:hand\" name=\"refreshWorklist\" src=\"/images/envexpimp/refresh.gif\" id=\"refreshIdWorklist\" onClick=\"populateStepList();\"/>\n");
out.write("                        <img style=\"cursor:hand\" name=\"guiWorkflow\" src=\"");
out.print(context.getImage(6239).getSrc());
out.write("\" alt=\"");
out.print(context.getMessage(ResourceList.WORKFLOW_INFO_VIEW_GUI));
out.write("\" + id=\"guiWfl\" onClick='view_wfl_gui(); return false'/>\n");
out.write("\t\t\t\t\t</span>\n");
out.write("                </td>\n");
out.write("\t\t      </tr>\n");
out.write("\t\t    </table>\n");
out.write("\t\t</div>\n");
// A vertical split: the step list takes 20 shares and the item list 80 shares of the height.
out.write("\t\t<div id=\"verticalSplit\" dojoType=\"dijit.layout.SplitContainer\"\n");
out.write("\t\t\torientation=\"vertical\"\n");
out.write("\t\t\tsizerWidth=\"5\"\n");
out.write("\t\t\tactiveSizing=\"0\"\n");
out.write("\t\t\tlayoutAlign=\"client\"\n");
out.write("\t\t\tstyle=\"border: 1px solid #bfbfbf; float: left; margin-right: 20px;\">\n");
out.write("\t\t\t\t\t");
 // A requested area is saved in the session under colAreaName before the step pane is written, so
 // that the step list URL it loads can find it there.
 if (colAreaName != null) { 
						request.getSession().setAttribute("colAreaName", colAreaName);
						
out.write("\n");
out.write("\t\t\t\t\t\t");
// Both flags on gives both query parameters, and one flag on gives only its own. For example,
// hideEmpty set alone loads steplist.jsp?hideEmpty=true, and neither flag set loads the bare URL.
if (!hideInAccessValue.equals("") && !hideEmptyValue.equals("")) { 
out.write("\n");
out.write("\t\t\t\t\t\t\t<div dojoType=\"dijit.layout.ContentPane\" refreshOnShow=\"true\" cacheContent=\"false\" id=\"stepListPane\" loadingMessage=");
out.print(context.getMessage(ResourceList.COMMON_INFO_LOADING));
out.write(" href=\"/worklist/steplist.jsp?hideEmpty=true&hideInAccess=true\" sizeMin=\"10\" sizeShare=\"20\"></div>\n");
out.write("\t\t\t\t\t\t");
 } else if (!hideEmptyValue.equals("")) { 
out.write("\n");
out.write("\t\t\t\t\t\t\t<div dojoType=\"dijit.layout.ContentPane\" refreshOnShow=\"true\" cacheContent=\"false\" id=\"stepListPane\" loadingMessage=");
out.print(context.getMessage(ResourceList.COMMON_INFO_LOADING));
out.write(" href=\"/worklist/steplist.jsp?hideEmpty=true\" sizeMin=\"10\" sizeShare=\"20\"></div>\n");
out.write("\t\t\t\t\t\t");
} else if (!hideInAccessValue.equals("")) { 
out.write("\n");
out.write("\t\t\t\t\t\t\t<div dojoType=\"dijit.layout.ContentPane\" refreshOnShow=\"true\" cacheContent=\"false\" id=\"stepListPane\" loadingMessage=");
out.print(context.getMessage(ResourceList.COMMON_INFO_LOADING));
out.write(" href=\"/worklist/steplist.jsp?hideInAccess=true\" sizeMin=\"10\" sizeShare=\"20\"></div>\n");
out.write("\t\t\t\t\t\t");
} else { 
out.write("\n");
out.write("\t\t\t\t\t\t\t<div dojoType=\"dijit.layout.ContentPane\" refreshOnShow=\"true\" cacheContent=\"false\" id=\"stepListPane\" loadingMessage=");
out.print(context.getMessage(ResourceList.COMMON_INFO_LOADING));
out.write(" href=\"/worklist/steplist.jsp\" sizeMin=\"10\" sizeShare=\"20\"></div>\n");
out.write("\t\t\t\t\t\t");
} 
out.write("\n");
out.write("\t\t\t\t\t\t");
 } else { 
out.write("\n");
out.write("\t\t\t\t\t\t\t<div dojoType=\"dijit.layout.ContentPane\" refreshOnShow=\"true\" cacheContent=\"false\" id=\"stepListPane\" loadingMessage=");
out.print(context.getMessage(ResourceList.COMMON_INFO_LOADING));
out.write(" sizeMin=\"10\" sizeShare=\"20\"></div>\n");
out.write("\t\t\t\t\t\t\t");
 } 
out.write("\n");
// The item pane starts without content in every case; refreshOnShow and cacheContent false mean it
// is fetched again each time it is shown.
out.write("\t\t\t\t\t<div dojoType=\"dijit.layout.ContentPane\" refreshOnShow=\"true\" cacheContent=\"false\" id=\"itemListPane\" loadingMessage=");
out.print(context.getMessage(ResourceList.COMMON_INFO_LOADING));
out.write(" sizeMin=\"10\" sizeShare=\"80\" activeSizing=\"true\" style=\"overflow: auto;\"></div>\n");
out.write("\t\t</div>\n");
out.write("\t</div>\n");
out.write("\t</td>\n");
out.write("\t</tr>\n");
out.write("</table>\n");
out.write("\n");
// Hidden context menu for the reservation filter. The entry that matches the session's reservedBy
// value is disabled, so the filter already in use cannot be picked again.
out.write("<div dojoType=\"dijit.Menu\" id=\"gridMenu\"  style=\"display: none;\">\n");
out.write("\t");
// Each branch writes the same six entries and differs only in which one carries disabled; for
// example, reservedBy equal to unreserved disables only the unreserved entry.
if (reservedBy != null && reservedBy.equals("*")) { 
out.write("\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"all\" onClick=\"applyFilter('*');\" disabled=\"true\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_NO_FILTER));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreserved\" onClick=\"applyFilter('unreserved');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByMe\" onClick=\"applyFilter('reservedByMe');\">");
// Unlike its neighbours, this label is built with the current user's name as its argument.
out.print(context.getInfoMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ME, new Object[]{currentUser.getUserName()}).toString());
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreservedByOthers\" onClick=\"applyFilter('unreservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED_RESERVED_BY));
out.write("</div> \n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedAny\" onClick=\"applyFilter('reservedAny');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ANY));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByOthers\" onClick=\"applyFilter('reservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_OTHERS));
out.write("</div>\n");
out.write("\t");
} else if (reservedBy != null && reservedBy.equals("unreserved")) { 
out.write("\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"all\" onClick=\"applyFilter('*');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_NO_FILTER));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreserved\" onClick=\"applyFilter('unreserved');\" disabled=\"true\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByMe\" onClick=\"applyFilter('reservedByMe');\">");
out.print(context.getInfoMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ME, new Object[]{currentUser.getUserName()}).toString());
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreservedByOthers\" onClick=\"applyFilter('unreservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED_RESERVED_BY));
out.write(" </div> \n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedAny\" onClick=\"applyFilter('reservedAny');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ANY));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByOthers\" onClick=\"applyFilter('reservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_OTHERS));
out.write("</div>\n");
out.write("\t");
} else if (reservedBy != null && reservedBy.equals("reservedByMe")) { 
out.write("\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"all\" onClick=\"applyFilter('*');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_NO_FILTER));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreserved\" onClick=\"applyFilter('unreserved');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByMe\" onClick=\"applyFilter('reservedByMe');\" disabled=\"true\">");
out.print(context.getInfoMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ME, new Object[]{currentUser.getUserName()}).toString());
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreservedByOthers\" onClick=\"applyFilter('unreservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED_RESERVED_BY));
out.write(" </div> \n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedAny\" onClick=\"applyFilter('reservedAny');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ANY));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByOthers\" onClick=\"applyFilter('reservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_OTHERS));
out.write("</div>\n");
out.write("\t");
} else if (reservedBy != null && reservedBy.equals("unreservedByOthers")) { 
out.write("\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"all\" onClick=\"applyFilter('*');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_NO_FILTER));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreserved\" onClick=\"applyFilter('unreserved');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByMe\" onClick=\"applyFilter('reservedByMe');\">");
out.print(context.getInfoMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ME, new Object[]{currentUser.getUserName()}).toString());
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreservedByOthers\" onClick=\"applyFilter('unreservedByOthers');\" disabled=\"true\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED_RESERVED_BY));
out.write(" </div> \n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedAny\" onClick=\"applyFilter('reservedAny');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ANY));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByOthers\" onClick=\"applyFilter('reservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_OTHERS));
out.write("</div>\n");
out.write("\t");
} else if (reservedBy != null && reservedBy.equals("reservedAny")) { 
out.write("\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"all\" onClick=\"applyFilter('*');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_NO_FILTER));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreserved\" onClick=\"applyFilter('unreserved');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByMe\" onClick=\"applyFilter('reservedByMe');\">");
out.print(context.getInfoMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ME, new Object[]{currentUser.getUserName()}).toString());
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreservedByOthers\" onClick=\"applyFilter('unreservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED_RESERVED_BY));
out.write(" </div> \n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedAny\" onClick=\"applyFilter('reservedAny');\" disabled=\"true\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ANY));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByOthers\" onClick=\"applyFilter('reservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_OTHERS));
out.write("</div>\n");
out.write("\t");
} else if (reservedBy != null && reservedBy.equals("reservedByOthers")) { 
out.write("\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"all\" onClick=\"applyFilter('*');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_NO_FILTER));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreserved\" onClick=\"applyFilter('unreserved');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByMe\" onClick=\"applyFilter('reservedByMe');\">");
out.print(context.getInfoMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ME, new Object[]{currentUser.getUserName()}).toString());
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreservedByOthers\" onClick=\"applyFilter('unreservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED_RESERVED_BY));
out.write(" </div> \n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedAny\" onClick=\"applyFilter('reservedAny');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ANY));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByOthers\" onClick=\"applyFilter('reservedByOthers');\" disabled=\"true\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_OTHERS));
out.write("</div>\n");
out.write("\t");
} else { 
out.write("\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"all\" onClick=\"applyFilter('*');\" disabled=\"true\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_NO_FILTER));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreserved\" onClick=\"applyFilter('unreserved');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByMe\" onClick=\"applyFilter('reservedByMe');\">");
out.print(context.getInfoMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ME, new Object[]{currentUser.getUserName()}).toString());
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"unreservedByOthers\" onClick=\"applyFilter('unreservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_UNRESERVED_RESERVED_BY));
out.write(" </div> \n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedAny\" onClick=\"applyFilter('reservedAny');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_ANY));
out.write("</div>\n");
out.write("\t<div dojoType=\"dijit.MenuItem\" id=\"reservedByOthers\" onClick=\"applyFilter('reservedByOthers');\">");
out.print(context.getMessage(ResourceList.COMMON_INFO_NEWUI_RESERVED_BY_OTHERS));
out.write("</div>\n");
out.write("\t");
} 
out.write("\t\n");
out.write("</div>\n");
out.write("</form>\n");

// Writes the page id and the string that the context gives for it as hidden inputs.
out.println("<input type=hidden name=pageId value='"+ subMenu +"'>");
out.println("<input type=hidden name=pageStr value='"+ context.getPageId(subMenu) +"'>");

out.write("\n");
out.write("</body>\n");
out.write("</html>\n");
            } catch (Throwable t) {
                // The buffer is cleared only when output is buffered, so a partly written page is
                // not sent ahead of the error output; content that autoflush has already sent
                // cannot be taken back.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // If the failure happened before the page context existed, the exception is not
                // passed to a handler here.
                if (pageContext != null) pageContext.handlePageException(t);
            } finally {
                // Runs on success and on failure, so every tag handler still on the stack is
                // released before the page context is returned.
                while (!_jspx_tagStack.empty()) {
                    ((Tag)_jspx_tagStack.pop()).release();
                }
                // The page context is released only if the factory was obtained, since an
                // exception may occur before that.
                if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
            }
    }
}
