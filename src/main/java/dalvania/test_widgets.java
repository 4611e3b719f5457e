/*
 * Serves an HTML page that renders one stand-alone widget, chosen by the "type" and "name" request
 * parameters, inside the standard page shell. _jspService first binds the request to the current
 * AustinContext. If the security context is invalid, it forwards to the login URL. Otherwise it
 * decides page access, then writes the header (session-timeout scripts, breadcrumb path,
 * activity-list link) and either an access warning or the widget body. Timers on the per-thread
 * perf log and the per-thread DB context are shared across these steps, and the inner finally
 * always ends the page timer, commits or rolls back, cleans up and unregisters from FuzaoThread
 * before any pending GUI-context forward is followed.
 */
package dalvania;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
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

public class test_widgets  extends HttpJspBase {
	
	

	/**
	 * Page identifier behind every lookup here: page URL, page id, menu, title, activity-log row
	 * and access checks. It is static and not final, so one value is shared by all requests.
	 */
	static int subMenu = 337;
	
	
	
	/**
	 * Instance logger; the catch blocks below declare a local logger named "jsp.footer" that hides
	 * this field inside them.
	 */
	Logger logger =
		Logger.getLogger( "jsp.renderer");

     /**
      * Static flag for the double-checked block in _jspService, so _jspx_init runs at most once
      * for the class while the flag stays set.
      */
     static private boolean _jspx_inited = false;

  final public void _jspx_init() throws JspException {
  }

  /**
   * String.valueOf turns a null argument into the text "null", so this never throws on null. Each
   * of the five HTML-special characters becomes an entity and all other characters pass through,
   * e.g. a<b&"c' becomes a&lt;b&amp;&quot;c&#39;. The buffer is presized to the input length
   * because the output is never shorter.
   */
  private static String escapeHtml(String s) {
	String v = String.valueOf(s);
	StringBuffer sb = new StringBuffer(v.length());
	for (int i = 0; i < v.length(); i++) {
		char c = v.charAt(i);
		switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
  }

    /**
     * Three nested layers: an outer try that hands any Throwable to the page context; an inner try
     * whose catch prints a redirect script and whose finally commits or rolls back; and a final
     * forward step that runs after the inner finally.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

			JspFactory _jspxFactory = null;
			PageContext pageContext = null;			
			JspWriter out = null;
			Object page = this;
			// Any tags pushed here are released in the outermost finally, whatever way the method
			// exits.
			Stack _jspx_iaHelperStk = new Stack();
        try { 
        // The unsynchronized check skips locking once init is done; the second check inside the
        // lock stops two racing threads from both running _jspx_init.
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
	// Empty error-page URL, session enabled, 8192-char buffer with autoflush. The out.clear calls
	// before each forward only succeed while nothing has yet been flushed past this buffer.
	pageContext = _jspxFactory.getPageContext( this, request, response,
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
	out.write("\n\n");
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
	// Replaces the content type set above with the configured charset; only blank lines have been
	// written so far, well under the buffer size.
	response.setContentType("text/html; charset="+Const.CHARSET_VALUE);
	out.write("\n\n");
	out.write("\n\n");

// START OF TRIGO_LOGIN FRENZY
	HTTPUtils.setRequestCtxToCurrent(request);
	AustinContext ctx;
	ctx = AustinContext.getCurrentContext();


	out.write("\n\n<html ");
	// Right-to-left direction is added only for locales that LocaleUtils treats as bidi regions.
	if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
	out.write(">\n");

		// Never reassigned; it only gates the profile popup in the final block.
		boolean perfbox = true;
        
        
		// When a trigo_login parameter is present, the context is built from the request before
		// the validity check below, so that check sees the login data.
		String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);
            
        
        if (null != trigo_login) {
        	//we need to initialize the context with trigo_login elements
        	ctx.initializeContextFromRequest(request);        	
        }


		// perform a isValid check before any modals referenced
		if (!ctx.getSecurityContext().isValid() )
		{
			// The current URL is kept as the return URL only when subMenu is 307 or trigo_login
			// was sent. With subMenu at 337, e.g. /page?trigo_login=x&type=t gives that same URL,
			// while a request without trigo_login stores null and clears any forward URL.
			String returnUrl = (subMenu == 307) || (null != trigo_login) ?  request.getRequestURI()+"?" + request.getQueryString() : null;

			// The URL Forward functionality for trigo login for protected urls can now be utilized to setting return url 
			ctx.getGUIContext().setJSPForwardURL( returnUrl );
            // do a standard redirect to the login page

	out.write("\n");
	// Forwarding needs an uncommitted response, so the buffered output is dropped first.
	out.clear(); // clear the out stream before forwarding
	pageContext.forward(Tools.getURL(271) + "");	
 // This return comes before the inner try, so no perf, commit or FuzaoThread cleanup runs; only
 // the outer finally releases the page context.
 return;
		}


        // Everything from here to the footer is covered by the catch that prints a redirect script
        // and by the finally that commits the DB context.
        try {
        
	// register this JSP with the fuzaothread
	FuzaoThread.registerJSP( ctx.getPageURL( subMenu ) );
	

	//initialize performance
	ThreadResource.getResourceForCurrentThread().getPerfLog().reset();


	// The outer "Page::" timer begun here is ended in the finally, after the header and body
	// timers close.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::" + ctx.getPageURL( subMenu));
	
	
    //basic security check for page visibility   
    int actionId = ObjectActionInfo.getObjectActionId( ctx.getPageId( subMenu ) + "__view" );
    // Access is first taken from the view action for this page id, then widened or narrowed by the
    // rules below.
    boolean isAllowed = ctx.getSecurityContext().hasAccess( actionId );
    
    // Pages whose view action is the enterprise object, or ends in PANE__view or SERVER__view,
    // pass regardless of the user's rights.
    if (ObjectActionInfo.getObjectActionName(actionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
		ObjectActionInfo.getObjectActionName(actionId).endsWith("PANE__view") ||
		ObjectActionInfo.getObjectActionName(actionId).endsWith("SERVER__view"))
	{
    	isAllowed = true;
	}
    
    
	// Allowed through as NON_LOGIN_PAGE, has default policy
	if( ( subMenu != 87 ) && 
		( subMenu != 272 ) && 
		( isAllowed != true ) &&
        ( subMenu != 222 ) &&
        ( subMenu != 332 ) &&
        ( subMenu != 287 ) &&        
        ( subMenu != 272 ))
	{	
		// The result is false only when the user lacks access and subMenu is none of 87, 272, 222,
		// 332 or 287; with subMenu at 337, the earlier result stands.
		isAllowed  = false;
	}
	else {
		isAllowed  = true;
	}

	//check correct server page lists
	if( isAllowed && !( ctx.getPageAustinOnlyFlag( subMenu )
            && !ctx.isAustin() ) )
	{
		// The second gate denies the page when it is flagged Austin-only and the context is not
		// Austin, even if the earlier checks allowed it.
		isAllowed = true;
	}
	else {
		isAllowed = false;
	}


	//special case, help is being provided and hasn't started up yet
	//need to allow track usage
	if( !isAllowed && ctx.getPageId( subMenu ).indexOf("HELP_") == 0 ) {
		// indexOf equal to 0 means the page id starts with "HELP_"; such pages are let through
		// after every other denial.
		isAllowed = true;
	}


    // Denial does not stop the request. The context is marked invalid, the header is still
    // written, and the body check below prints a warning instead of the widget.
    if( !isAllowed) {
    	//not allowed access to this page
    	ctx.setValid( false );
    }
	
    //update the active page
	ctx.getGUIContext().setCurrentSubMenu( subMenu );
	
	

	// Read before any locale override; used as the company in the activity log when the context is
	// Austin.
	int  iCompanyId =  ctx.getCompanyId();

	
	out.write("\n\n");

	out.write("\n");
	out.write("\n");
	out.write("<!--\n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");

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

		// Empty unless the GB18030_enabled setting is exactly "on"; the value is spliced into the
		// popup cell markup of show() below.
		String fontStyle = "";
		if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
	    		fontStyle = "style=\"font-family:宋体-18030\"";

	out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

	// show() renders the selected option's text in a popup. It shows the popup once at zero width
	// to measure scrollWidth, hides it, and then reopens it at that width near the pointer. A
	// selectedIndex of -1 leaves the cell empty.
	out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
	out.print( fontStyle );
	out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

	// Server time is measured from here to the footer, so it covers header and body rendering but
	// not the security checks above.
	AustinTimer at = new AustinTimer();
	//process the locale override if present
	String locale = request.getParameter("locale");

	// A "locale" parameter is split on underscores into up to three parts, e.g. "fr_CA" gives
	// language fr, country CA and an empty variant. Any tokens past the third are ignored, and an
	// empty value or the text "null" skips the override.
	if (null != locale && !locale.equals("") && !locale.equals( "null" ) )
	{
		String tLang = "";
		String tCountry = "";
		String tVariant = "";

		StringTokenizer tokenizer = new StringTokenizer(locale, "_");

		if ( tokenizer.hasMoreTokens() )
		{
			tLang   = tokenizer.nextToken();

			if ( tokenizer.hasMoreTokens() )
			{
				tCountry  = tokenizer.nextToken();

				if ( tokenizer.hasMoreTokens() ) {	tVariant  = tokenizer.nextToken();	}
			}			
		}

		//get the closest available match
		Locale matchLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(tLang, tCountry, tVariant );

		// When no close match exists, the current locale stays as it was.
		if ( matchLocale  != null ) 
		{
			ctx.getLocaleContext().setLocale( matchLocale );
		}
	}
	
	//now log user activity security records
	if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
		int  iUserId   = ctx.getSecurityContext().getUserId();
		// An Austin context logs the company read from the context earlier; any other logs the
		// security context's company.
		int companyId = ctx.isAustin() ? iCompanyId 
					: ctx.getSecurityContext().getCompanyId();
		GenSecLogUseractivityTable.insert(
				ThreadResource.getResourceForCurrentThread().getDBContext(),
				new GenSecLogUseractivity(
						iUserId ,
						companyId,
						subMenu,
						new Date()));
	}	
	ctx.getLocalContext().setPage( subMenu );	
	// Header timer, ended just before the body timer begins.
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::Header::" + ctx.getPageURL( subMenu));	
	
	//display parm will reset the look
	if ( null != request.getParameter( "display_look" ) )
	{
		// The look is rebuilt before its style sheet is printed below, so a display_look value
		// takes effect on this same page.
		ctx.getGUIContext().buildLook( request.getParameter( "display_look" ) );
	}	

	out.write("\n\n<html ");
	if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
	out.write(">\n");
	out.write("<head>\n");
	out.write("<title>");
	out.print(Tools.displayTitle( subMenu ));
	out.write("</title>\n");
	out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
	out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
	out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
	out.print(Const.CHARSET_VALUE);
	out.write("\">\n\n");
	
	out.print(UtilBean.getHeadFont());

	out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
	out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
	out.write("\n\n");

// style_sheet
out.print(ctx.getGUIContext().getLook().getStyleSheet());

	out.write("\n\n");

// formatted_class_app_font
out.print(UtilBean.getAppFont());

	out.write("\n\n");

// -----------------------------------------------------------------------
//
// Scripting to prompt users for reauthentication when sessions idle timeout
//
// -----------------------------------------------------------------------

int timeout = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 1800);
// in seconds
int reserve_time = (timeout/6); // in seconds

	// timeout falls back to 1800 seconds when the setting is missing or invalid, and reserve_time
	// is one sixth of it in integer seconds. For 1800 that gives 300, so the prompt fires after
	// (1800-300)*1000 = 1500000 ms without a post and tells the user 300/60 = 5 minutes remain.
	out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
	// The same millisecond threshold is printed into every check and setTimeout below; a change to
	// one formula has to be made in all of them.
	out.print((( timeout-reserve_time )*1000));
	out.write(")\n        {\n            if (window.confirm(\"");
	out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,new Object[] { (reserve_time/60) + "" }));
	out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((( timeout-reserve_time )*1000));
	out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((( timeout-reserve_time )*1000));
	// When the threshold has not passed, the next check is scheduled for the remaining time, i.e.
	// threshold minus elapsed milliseconds.
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
	out.print((( timeout-reserve_time )*1000));
	out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
	out.print(ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT,new Object[] { (reserve_time/60) + "" }));
	out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((( timeout-reserve_time )*1000));
	out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((( timeout-reserve_time )*1000));
	// IE4 submits a form into a hidden iframe to keep the session alive; other browsers use a
	// small popup window that writes and submits its own form.
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((( timeout-reserve_time )*1000));
	out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((( timeout-reserve_time )*1000));
	out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");

// toolbar_pos
out.print(UtilBean.getToolbarPos());

	out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	// pathCell2 collects the breadcrumb cells; pathHtml2 wraps them in a one-row table.
	StringBuffer pathHtml2 = new StringBuffer();
	StringBuffer pathCell2 = new StringBuffer();

	TopMenu2 menu2 = ctx.getMenu( subMenu );

	IColorScheme colorScheme2 = ctx.getGUIContext().getColorScheme( menu2.getColorSchemeName() );

	pathHtml2.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	//start with current
	pathCell2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	pathCell2.append("<b><font color='#111111'>");
	// The current page is the last cell, shown bold but not linked.
	pathCell2.append( menu2.getMainPageName() );

	pathCell2.append("</font></b></td>");

	//now each parent
	while( menu2.getParentMenu() != null )
	{
		// Each pass moves one level up. The topmost ancestor (no parent) is labelled by getName,
		// and every other level by its main page name.
		menu2 = menu2.getParentMenu();
		String name = null == menu2.getParentMenu() ? 
			menu2.getName() :
			menu2.getMainPageName();

		// The new parent cell and a separator are written first and the earlier cells appended
		// after them, so the row reads root to current. For example, C under B under root A yields
		// A, separator, B, separator, C.
		StringBuffer buffer = pathCell2;
		pathCell2 = new StringBuffer(); 
		
		pathCell2.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		pathCell2.append( ctx.getPageURL( menu2.getMainPageId() ) );
		pathCell2.append( "'><b><font color='#111111'>");
		pathCell2.append( name );
		pathCell2.append("</font></b></a></td>");

		pathCell2.append("<td valign='middle'>" + colorScheme2.getSeparatorImgTag() + "</td>");

		pathCell2.append( buffer );
	}

	// All cells built by the loop land inside the single table row.
	pathHtml2.append( pathCell2 );

	pathHtml2.append("</tr></table>");

	out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

	// Add this page to the My Activity list
	if (ctx.getPageAddFlag( subMenu ) || ctx.getPageBookmarkableFlag( subMenu ) )
	{
		// The link is built only for pages flagged for adding to the activity list or as
		// bookmarkable.
		StringBuffer phref = new StringBuffer( "<a class=popupMenu target=rightframe href=\""  )  ;
		phref.append( ctx.getPageURL( subMenu ) );

		// rebuild the query string from the request parameters
		Enumeration e = request.getParameterNames();
		// The query string is rebuilt as "?" before the first pair and "&" before each later one,
		// with names and values passed through escapeHtml. getParameter yields only the first
		// value of a repeated name, e.g. a=1&b=x<y becomes ?a=1&b=x&lt;y.
		if( e.hasMoreElements())
		{
			String s;
			phref.append("?");
			s = (String) e.nextElement();
			phref.append( escapeHtml( s ) );
			phref.append( "=" );
			phref.append( escapeHtml( request.getParameter( s ) ) );
			
			while( e.hasMoreElements() )
			{
				phref.append("&");
				s = (String) e.nextElement();
				phref.append( escapeHtml( s ) );
				phref.append( "=" );
				phref.append( escapeHtml( request.getParameter( s ) ) );
			}
		}
		
		phref.append( "\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
		phref.append(ctx.getPageTitle(subMenu));
		phref.append("</td></a>");


		// The finished anchor is escaped for JavaScript and handed to the left frame's
		// LastVisitedModule, but only when the whole frames[0] chain and that instance exist.
		String newLink = phref.toString();
		
		//updating my activity list in the left frame
		out.write("\n   page_bookmark_mylinks_submenu_id = '");
		out.print(ctx.getPageId(subMenu));
		out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
		out.print( subMenu );
		out.write("', '");
		out.print(StringUtils.escapeForJS( newLink ));
		out.write("');\n           }\n        }\n    }\n");
	}

	out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
	// The breadcrumb table is placed into the parent window's path_of_active_page element when
	// that element exists.
	out.print( pathHtml2.toString() );
	out.write("\";\n    }\n}\n\n</script>\n\n");
	 // Hidden fields expose the numeric page id and the string page id to client scripts.
	 out.println("<input type=hidden name=pageId value='"+subMenu+"'>"); 
	 out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>"); 
	
	// Closes the header timer and opens the body timer, which is closed after either body branch.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::Header::" + ctx.getPageURL( subMenu));	
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::Body::" + ctx.getPageURL( subMenu));
	
	
	// An invalid context gets a warning paragraph in place of the widget, and the context is then
	// marked valid again.
	if( !ctx.isValid() )
	{
		out.println( ctx.getGUIContext().getLook().startParagraph( subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1) ); 
		out.println( ctx.getMessage( ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
		out.println( ctx.getGUIContext().getLook().endParagraph());
		ctx.setValid( true );
	}

	
	else 
	{

	// JS messages used by the smart renderer on the client
	out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
	out.print( ctx.getJavaScriptMessage( 1974 ) );
	out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
	out.print( ctx.getJavaScriptMessage( 9678 ) );
	out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
	out.print( com.ibm.ccd.common.util.LocaleUtils.isBidiRegion( ctx.getLocaleContext().getLocale() ) ? "true" : "false" );
	out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
	// Client-side length checks are skipped only when the default locale is exactly ja_JP.
	out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
	out.write(";\n\n</script>\n");

	out.write("\n\n");
	out.write("\n");

	// A missing "type" stays null, and a missing "name" becomes "" before being joined under "/"
	// to form the widget path.
	String type = request.getParameter( "type" );
	
	String path = StringUtils.concatPath( "/" , StringUtils.checkString(request.getParameter("name"), "") );
	// The rendering manager may return null for an unknown type; both branches below check for
	// that.
	IStandAloneWidget w = ctx.getRenderingMgr().getNewStandAloneWidget( type, path, subMenu );
	
	if( w != null )
	{
		// Debug output is turned off before the widget renders.
		w.getRenderer().setDebug( false );	
	}

 

	if( w != null ) {
	
	// The widget writes its markup straight into the page's output stream.
	w.plug( request, out );
	
	
	}
	else {
		// An unknown type prints the invalid-type message followed by the escaped type, or by
		// "null" when no type was sent.
		out.write(ctx.getMessage(ResourceList.RENDER_INFO_INVALID_WIDGET_TYPE)+ escapeHtml( type ) );
	}

	out.write("\n");
	out.write("\n");

 



	out.write("\n\n");
	out.write("\n<!-- start footer -->\n\n");

	}


		// Runs after both the warning and the widget branch, so the body timer is always closed
		// before the footer.
		ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::Body::" + ctx.getPageURL( subMenu));
	
		
	
	out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	
	//calc server side time
	try
	{
		// A failure while stopping the timer or updating the performance totals is only printed,
		// so the footer still renders. The same difference is reported to the client and recorded
		// for subMenu.
		at.stop();

		out.println( "sPerformance += \"[Server (ms): " + at.getDiff() + "]\";");

		AustinPerformance.update( subMenu , at.getDiff() );
	}
	catch( Throwable t ) {
		t.printStackTrace();
	}

	out.write("\n// alert(sPerformance);\n</script>\n\n");

	// The look's bottom row is written for subMenu after the timing script.
	out.println( ctx.getGUIContext().getLook().displayBottomRow( subMenu ));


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
    catch( Throwable t )
    {
    	// AustinException is not logged below; any other Throwable is logged before the redirect
    	// is printed.
    	boolean isException = t instanceof AustinException;

		/*
		 * by default, redirect the top window to the start page
		 * using the user's locale
		 */
		String html = null;
        
        // The redirect carries the user's stored locale setting, with "DEFAULT_INSTANCE" passed as
        // the lookup default and "" as the fallback.
        String locale = StringUtils.checkString( ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        
		// By default the error page only redirects the top window to the start URL with that
		// locale.
		html = 
			"<script language=\"JavaScript\">\n" +
			"top.document.location.href = \"" + Tools.getURL( 71 ) + "?locale=" + locale + "\"\n" +
			"</script>\n";

		

		try
		{
				// log anything that is not an AustinException
				if( !isException )
				{
					Logger logger = Logger.getLogger("jsp.footer");
					logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
							new Object[] { "Not an AustinException" }), t);
				}

				// show the stack trace instead if configured
				if ( "true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin() )
				{
					// The stack trace replaces the redirect only when exception_visible is exactly
					// "true" and the context is Austin.
					CharArrayWriter out2 = new CharArrayWriter(1000);
					PrintWriter err2 = new PrintWriter(out2);
					t.printStackTrace(err2);
					html = UtilBean.showError(out2.toString());
					err2.close();
				}
		}
		catch( Throwable t1 )
		{

		}
		finally
		{
			// here we have to display the page... in all cases
			out.println(html);
		}
    }
    finally
    {
	    // always commit this transaction
	    try
	    {
	    	// perform a cleanup on the dbcontext
	    	ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

		    // Order matters here: clean up the DB context, end the page timer, switch to a
		    // transaction, dump the perf log (which yields the profile id), then commit. Any
		    // failure rolls back, and the DB context is cleaned up again in every case.
		    ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::" + ctx.getPageURL( subMenu ));		    

			
		    ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		    int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

			try
			{
				// The profile link is shown only when the session holds PERF_POPUP; an error while
				// building it is logged and does not block the commit.
				if ( ctx.getSessionContext().getFromSession( "PERF_POPUP" ) != null  
						&& perfbox == true )
				{
					String popupHref = Tools.getURL( 227 ) + "?profile_id=" + profileId;
					String popupText = "<b><u> Page Profile </u></b>";
					String onClickHref = "onClick=\"openTrigoPopupWin('" + popupHref + "'); return false;\"";

					String popupLink = UtilBean.getSubmitButtonJS( popupText,
							   onClickHref,
							   false,
							   null );

					out.println( UtilBean.showResult( "Profile info for " + profileId  + " ready at " + popupLink ));
				}
			}
			catch( Throwable t )
			{
				Logger logger = Logger.getLogger("jsp.footer");
				logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
						new Object[] { "Could not display popup" }), t);
			}


		    // now commit data
		    ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	    }
	    catch( Throwable t )
	    {
	    	// issue rollback !
	    	ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
	    	// The rollback comes before logging, so a logging failure cannot keep the transaction
	    	// open.
	    	t.printStackTrace();
			Logger logger = Logger.getLogger("jsp.footer");
			logger.error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, 
					new Object[] { "Performance: rollback" }), t);

	    }
	    finally
	    {
		    // clean up the dbcontext
		    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	    }
	    
	    //unregister the jsp at the end.
		FuzaoThread.unregisterThread();

    }



    // process jsp forwarding if needed
    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() )
    {
            // The query string is built from the forward parameters: "?" before the first pair and
            // "&" before each later one. A HashMap's iteration order is not fixed, so {a=1, b=2}
            // may give ?a=1&b=2 or ?b=2&a=1.
            StringBuffer queryString = new StringBuffer("");
            HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams( );

            if (null != forwardParams && forwardParams.size() > 0)
            {
                    Iterator iter = forwardParams.entrySet().iterator();
                    int counter = 0;

                    while (iter.hasNext())
                    {
                            Map.Entry entry = (Map.Entry)iter.next();
                            String key = (String)entry.getKey();
                            String value = (String)entry.getValue();

                            if ( counter == 0 )
                            {
                                    queryString.append("?" + key + "="+value+"");
                            }
                            else
                            {
                                    queryString.append("&" + key + "="+value+"");
                            }

                            counter++;
                    }
            }

            // The query string is turned into UTF-8 bytes and read back as ISO8859-1. ASCII is
            // unchanged, but each non-ASCII character grows to one character per byte, e.g. é
            // becomes Ã©.
            String forwardUrl = new String( ctx.getGUIContext().getJSPForwardURL()+new String(queryString.toString().getBytes("UTF-8"),"ISO8859-1") );

            // reset the return URL before forwarding
            ctx.getGUIContext().setJSPForwardURL( null );

            // The forward URL is reset first so the next request does not forward again, and the
            // buffer is cleared because forwarding needs an uncommitted response.
            out.clear(); // clear the out stream before forwarding
            // do the forward
            pageContext.forward( forwardUrl );
            return;

    }


            out.write("\n");
            out.write("\n");
            out.write("\n\n\n");
						
  		   		
} catch ( Throwable t ) {
  	// Any buffered partial page is dropped before the page context handles the exception.
  	if(out != null && out.getBufferSize() != 0)
  	{
  		out.clearBuffer();
  	}
 	
   	if (pageContext != null) {
	 	pageContext.handlePageException( t );
	 }
}	

finally {
	// Tags are released whatever way the method exits; the page context is released last.
	while( !_jspx_iaHelperStk.empty()) {
		((Tag)_jspx_iaHelperStk.pop()).release();
	}
if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}

// End of _jspService

}
