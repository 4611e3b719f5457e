/*
 * Serves a popup page through which a user uploads an image, either by giving an http, https or
 * ftp URL to a .JPG or .GIF file or by posting a local file, and then hands the stored name back
 * to a field in the opener window. Each request first passes session and page-access checks keyed
 * by the static subMenu, and is forwarded to Tools.getURL(271) when they fail. Its parameters are
 * read from the query string, with the multipart body as a fallback. On doit=upload the file is
 * staged in tmp_dir, moved into the company directory given by FileUtils.getDirOffSupplierBase,
 * and a result message is written before the form and its JavaScript. Thrown errors become a
 * redirect script, the closing finally ends the performance log and commits or rolls back the
 * thread's DB context, and a pending forward URL on the GUI context is followed last.
 */
package dalvetix;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FileUtils;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.MultipartRequest;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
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
 * Page servlet whose whole behaviour lives in _jspService; the only state it shares across
 * requests is the static subMenu page number and the one-time init flag.
 */
public class image_uploader  extends HttpJspBase
{

    public final void _jspx_init()
        throws JspException
    {
    }

    /**
     * Handles one request from start to end, writing the page into the buffered JspWriter; every
     * early exit (login forward, access denial, pending forward) clears that buffer before
     * forwarding, so nothing written so far reaches the client.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException

    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Object page = this;

		// Holds tag handlers that the outer finally pops and releases, so each handler pushed here
		// is released even when the page throws.
		Stack _jspx_push_stack = new Stack();       

        try
        {
            // Double-checked so _jspx_init runs once per servlet instance even when the first
            // requests arrive on several threads at the same time.
            if (!_jspx_inited)
            {
                synchronized (this)
                {
                    if (!_jspx_inited)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a session and an 8192-character buffer with autoflush; because output stays
            // buffered, the later out.clear() calls can still discard it before a forward as long
            // as less than a full buffer has been written.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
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
out.write("\n");
out.write("\n");
out.write("\n");

		out.write("\n\n\n");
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



// Replaces the ISO-8859-1 content type set above with the configured charset, before any real
// markup is written.
response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);																						out.write("\n\n");

////////////////////////////////////////////////////////////////////////////////////////////
// Catch them all, and give feedback in a user friendly way if we do

out.write("\n\n");

	/**
	 *	Fetch context and the like
	 */
	HTTPUtils.setRequestCtxToCurrent(request);
	// Read only after setRequestCtxToCurrent, so the context belongs to this request and its
	// session.
	AustinContext context = AustinContext.getCurrentContext();
	
out.write("\n\n<html ");
if( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ) {  out.write(" dir=\"RTL\" "); }
out.write(">\n");

	// Whether the page profile link may be shown at the end of the page
	boolean doPerfPopup = true ; 



    // A non-empty trigo_login parameter marks a login post, and the context is rebuilt from the
    // request so the validity check below sees the new credentials.
    String sLoginAttempt = StringUtils.checkString(request.getParameter("trigo_login"), null);
    if (null != sLoginAttempt)
    {
        // A login attempt: set up the context from the request so that "isValid" is properly set
        context.initializeContextFromRequest(request);
    }

    /**
	 *	Verify the user context for a page is valid
	 *	if not redirect to the login screen.
	 */
	if (!context.getSecurityContext().isValid() ) {
        String redirectURL = null;

        // The current URL is kept for a return trip only for page 307 or a login attempt; with
        // subMenu at its initial 167 only a login attempt records it, otherwise the forward URL is
        // reset to null.
        if (image_uploader.subMenu == 307 || (null != sLoginAttempt))
        {
            redirectURL = request.getRequestURI() + "?"  + request.getQueryString();
        }
		context.getGUIContext().setJSPForwardURL(redirectURL);

		out.write("\n");
out.clear();
// Returning here skips the profiling try block, so no perf log or thread registration is started
// for an invalid session.
pageContext.forward(Tools.getURL(271)+"");
return; 
	}
	try
	{	
	
		//-----------------
		// START PERF PROFILE
		FuzaoThread.registerJSP(context.getPageURL(image_uploader.subMenu));
		ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
		ThreadResource.getResourceForCurrentThread()
					  .getPerfLog().begin("Page::" + context.getPageURL(image_uploader.subMenu));
		// The view permission is looked up by the page id plus "__view", and the page counts as
		// accessible when the user holds that action.
		int actionId = ObjectActionInfo.getObjectActionId(context.getPageId(image_uploader.subMenu) + "__view");		
		boolean accessGranted = context.getSecurityContext().hasAccess(actionId);
		
		// Actions named PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or SERVER__view,
		// are granted regardless of the user's rights.
		if (ObjectActionInfo.getObjectActionName(actionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(actionId).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(actionId).endsWith("SERVER__view"))					{
			accessGranted = true;
		}
		
		// These pages are reachable without view access
		boolean noPageAccess = false;

		
		
		// Pages 87, 272, 222, 332 and 287 open without view access; for subMenu 167 the result
		// depends on accessGranted alone.
		if ( !( image_uploader.subMenu == 87 || 
				image_uploader.subMenu == 272            
		|| 
				image_uploader.subMenu == 222   
		|| 
				image_uploader.subMenu == 332   
		||
				image_uploader.subMenu == 287
		||
				image_uploader.subMenu == 272
			   ) && !accessGranted ) { 
			 noPageAccess = true;
		}
		boolean austinOnlyAccess = false;
		// A page flagged by getPageAustinOnlyFlag is refused unless context.isAustin() holds.
		if ( context.getPageAustinOnlyFlag(image_uploader.subMenu) && !context.isAustin())	{
				austinOnlyAccess = true;
		}	
		// Page ids starting with HELP_ are never blocked; any other refused page marks the context
		// invalid and goes to the same forward target as a failed login.
		if ( (noPageAccess || austinOnlyAccess) && context.getPageId(image_uploader.subMenu).indexOf("HELP_") != 0){
			context.setValid(false);
			out.clear();
			pageContext.forward(Tools.getURL(271)+"");
			return;
		}		
		// Records this page as the current sub menu so the GUI context matches what is being
		// shown.
		context.getGUIContext().setCurrentSubMenu(image_uploader.subMenu);
		context.getCompanyId();
		
out.write("\n\n");
out.write("\n");
out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n<html ");
if( LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ) {  out.write(" dir=\"RTL\" "); }
out.write(">\n<head>\n<title>Trigo</title>\n");
out.print( com.ibm.ccd.common.jspTools.UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n");
 out.print(context.getGUIContext().getLook().getStyleSheet()); 
out.write('\n');
 out.print( com.ibm.ccd.common.jspTools.UtilBean.getAppFont()); 
out.write("\n</head>\n<body bgcolor=\"");
out.print( context.getGUIContext().getLook().getMainCellBackGround() );
out.write("\">\n\n");

	// The content type is taken from whichever of the header and getContentType is present; when
	// both are, the longer one wins, e.g. "multipart/form-data; boundary=x" beats
	// "multipart/form-data". When neither exists it stays null and no multipart parsing is tried.
	String sContentTypeFromHeader = null;
	String sHeaderContentType = request.getHeader("Content-Type");
	String sRequestContentType = request.getContentType();
	if (sHeaderContentType == null && sRequestContentType != null) {
		sContentTypeFromHeader = sRequestContentType;
	}
	else if (sRequestContentType == null && sHeaderContentType != null) {
		sContentTypeFromHeader = sHeaderContentType;
	}
	else if ((sHeaderContentType != null) && (sRequestContentType != null)) {
		sContentTypeFromHeader = (sHeaderContentType.length() > sRequestContentType.length()) ?
									sHeaderContentType : sRequestContentType;
	}
	ButtonList buttonList = new ButtonList();

	MultipartRequest mpRequest = null;
	
	String sFileName = "";
	// Each parameter defaults to "" so later equals checks never meet null; query-string values
	// take precedence over the multipart fields read below.
	String sLocalFile = StringUtils.checkString(request.getParameter("localFile"),"");
	String sURL = StringUtils.checkString(request.getParameter("url"),"");
	
	String sUploadType = StringUtils.checkString(request.getParameter("upload_type"),"");
	String sDoit = StringUtils.checkString(request.getParameter("doit"),"");
	String sSubDirFromRequest = StringUtils.checkString(request.getParameter("subdir"),"");

	String lFileType = StringUtils.checkString(request.getParameter("file_type"), "");
	
	int iCompanyId = 	context.getCompanyId();
	// Used both as the MultipartRequest save directory and as a plain prefix for the download temp
	// file, so tmp_dir must end with a path separator.
	String sTmpDir = Configuration.getValue("tmp_dir");


	String sFormElementHandle = StringUtils.checkString(request.getParameter("form_element_handle"), "");

	String sFullPathDownloadFileName = null;
	try
	{
		// let's parse the input to the multipart file (if any)
		boolean isFileUploaded = false;
		if (sContentTypeFromHeader != null)
		{
			if (sContentTypeFromHeader.toLowerCase().startsWith("multipart/form-data"))
			{
				// Parses the whole multipart body and saves uploaded files under tmp_dir; each
				// field is copied in only if the query string left it empty.
				mpRequest = new MultipartRequest(request, sTmpDir,true);
				
				if ("".equals(sLocalFile)) {
					sLocalFile = StringUtils.checkString(mpRequest.getParameter("localFile"), "");
				}
				if ("".equals(sURL)) {
					sURL = StringUtils.checkString(mpRequest.getParameter("url"), "");
				}
				if ("".equals(sUploadType)) {
					sUploadType = StringUtils.checkString(mpRequest.getParameter("upload_type"), "");
				}
				if ("".equals(sDoit)) {
					sDoit = StringUtils.checkString(mpRequest.getParameter("doit"), "");
				}
					
				if ("".equals(sFormElementHandle))
					sFormElementHandle = StringUtils.checkString(mpRequest.getParameter("form_element_handle"), "");

				if ("".equals(sSubDirFromRequest)) {
					sSubDirFromRequest = StringUtils.checkString(mpRequest.getParameter("subdir"), "");
				}							

				if ("".equals(lFileType)) {
					lFileType = StringUtils.checkString(mpRequest.getParameter("file_type"), "");
				}							
			
			}
		}
		
		String sErrorMessage = "";

		// Only doit=upload starts work; a first visit or any other value just renders the empty
		// form.
		if ("upload".equals(sDoit))
		{
			// Generic error kept unless a branch below sets a more specific one, e.g. when the
			// multipart part has no stored File.
			sErrorMessage = context.getMessage(ResourceList.CONNECTIVITY_INFO_ERROR_WITH_UPLOAD);
			if ("url".equals(sUploadType))
			{
				if ((null != sURL) && !sURL.equals(""))
				{		
					sFileName = StringUtils.getNameFromPath(sURL);

					// Only http, https and ftp URLs are downloaded; anything else is rejected
					// before any network access.
					if (!sURL.startsWith("http://") && ! sURL.startsWith("https://") && !sURL.startsWith("ftp://"))
					{
						isFileUploaded = false;
						sErrorMessage = context.getMessage(ResourceList.CONNECTIVITY_INFO_UNSUPPORTED_URL_PROVIDED);
						sFileName = "";
					}
					else
					try
					{
						String tb = sFileName.substring(sFileName.length() - 4);
						
						if (tb.equalsIgnoreCase(".JPG") || tb.equalsIgnoreCase(".GIF"))
						{
							// We need to download the URL and save to a local file
							String sLocalTempFilePath = FileUtils.getUniqueFileName(sTmpDir + "image_file_${n}.tmp");

							// Download failures such as a malformed URL or an unreachable host are
							// caught below and reported as an invalid URL.
							FileUtils.downloadFile(new URL(sURL), sLocalTempFilePath);

							sFullPathDownloadFileName = sLocalTempFilePath;

							isFileUploaded = true;
						}
						else
						{
							isFileUploaded = false;
							sErrorMessage = context.getMessage(ResourceList.CONNECTIVITY_INFO_UNSUPPORTED_IMAGE_TYPE_SPECIFIED_IN_URL);
							sFileName = "";
						}
					}
					catch (Exception ep)
					{
						isFileUploaded = false;
						sErrorMessage = context.getMessage(ResourceList.CONNECTIVITY_INFO_INVALID_URL);
						sFileName = "";
					}
				}
				else
				{
					isFileUploaded = false;
					sErrorMessage = context.getMessage(ResourceList.CONNECTIVITY_INFO_EMPTY_URL);
					sFileName = "";
				}
			}
			else if ("file".equals(sUploadType) && (sContentTypeFromHeader != null) && sContentTypeFromHeader.toLowerCase().startsWith("multipart/form-data"))
			{
				// Only the first file field of the multipart form is looked at, which here is the
				// "file" input.
				String sFileElementName = (String) mpRequest.getFileNames().nextElement();

				if ((null != sFileElementName) && !sFileElementName.equals(""))
				{
					sFileName = mpRequest.getDisplayFileName(sFileElementName);

					if ((null != sFileName) && !"".equals(sFileName))
					{
						if (null != mpRequest.getFile(sFileElementName))
						{
							File file = mpRequest.getFile(sFileElementName);

							// An empty file is treated as a missing local file, since a bad path
							// still posts a part with no content.
							if (file.length() == 0)
							{
								isFileUploaded = false;
								sErrorMessage = context.getMessage(ResourceList.CONNECTIVITY_INFO_LOCAL_FILE_NOT_EXIST);
								sFileName = "";
							}
							else if (!StringUtils.checkValidChars(sFileName, "!@$%^&()=+"))
							{
								isFileUploaded = false;
								sErrorMessage = context.getMessage(ResourceList.ELEMENT_INFO_NAME_CANNOT_CONTAIN_CHARACTER, new Object[] { "!@$%^&()=+" } );
								sFileName = "";
							}
							else
							{
								isFileUploaded = true;

								sFullPathDownloadFileName = file.getPath();
							}
						}
					}
					else
					{
						isFileUploaded = false;
						sErrorMessage = context.getMessage(ResourceList.CONNECTIVITY_INFO_EMPTY_FILENAME);
						sFileName = "";
					}
	            }
			}

			// Both branches that succeed leave the staged file's path in
			// sFullPathDownloadFileName; it is moved from there into the company directory.
			if (isFileUploaded && (null != sFullPathDownloadFileName))
			{
				if ("image".equals(lFileType) && null != sFileName) 
				{
				}
				// Drops one trailing slash, e.g. "logos/" becomes "logos", before the directory is
				// resolved.
				if (!"".equals(sSubDirFromRequest) && sSubDirFromRequest.endsWith("/")) {
					sSubDirFromRequest = sSubDirFromRequest.substring(0, sSubDirFromRequest.length()-1);
				}

				String sDirOff = FileUtils.getDirOffSupplierBase(iCompanyId, sSubDirFromRequest);

				// Check if special setting to upload multiple files with same name.
			   boolean allow_multiple_files_with_same_name = Configuration.getValue("allow_multiple_files_with_same_name", "false").equals("true");
			   long timeStampDirName = 0L;
			   if (allow_multiple_files_with_same_name)
			   {
				 timeStampDirName = System.currentTimeMillis();
				 sDirOff += timeStampDirName + "/";
				 File timeStampDir = new File(sDirOff);
				 timeStampDir.mkdir();
			   }

			   
				java.io.File sourceFile = new java.io.File(sFullPathDownloadFileName);

				// The on-disk name is URL-encoded as UTF-8, e.g. "my logo.jpg" becomes
				// "my+logo.jpg", while sFileName keeps the raw name shown to the user and passed
				// to the opener.
				File destFile = new File(sDirOff + URLEncoder.encode(sFileName,"UTF8"));
			   
				// renameTo can fail, for example across file systems, so FileUtils.moveFile is
				// tried next and counts as success when it returns more than zero.
				isFileUploaded = sourceFile.renameTo(destFile);

			   if( allow_multiple_files_with_same_name )
			   {
				 // With per-upload directories the name handed back becomes "<millis>/<name>", so
				 // the parent can find the file below the base directory.
				 sFileName = timeStampDirName + "/" + sFileName;
			   }
				
				if (!isFileUploaded)
					{
						isFileUploaded = FileUtils.moveFile(sourceFile.getPath(), destFile.getPath()) > 0;
					}
			}
			
			if (isFileUploaded)
			{
				out.println(UtilBean.showResult(context.getMessage(ResourceList.CONNECTIVITY_INFO_IMAGE_UPLOADED,  new Object[] { sFileName } )));
			}
			else
			{
				// On failure the reason is followed by a try-again message and the name is
				// cleared, so the opener receives nothing.
				out.println(UtilBean.showResult(sErrorMessage + context.getMessage(ResourceList.CONNECTIVITY_INFO_TRY_AGAIN)));
				sFileName = "";
			}
		}
	}
	catch (AustinException e)
	{
		// Only AustinException is handled here; any other Throwable reaches the outer catch, which
		// replaces the page with a redirect script.
		out.println(UtilBean.showResult(context.getMessage(ResourceList.CONNECTIVITY_INFO_ERROR_WITH_UPLOAD)));
		sFileName = "";
	}

// check_upload_file_form copies the chosen path into localFile and the selected radio into
// upload_type; in file mode it submits only paths with a drive letter ("C:\...") or a leading
// backslash, otherwise it alerts and resets the form.
out.write("\n<script language='JavaScript'>\n\nfunction isHere()\n{\n    if (opener == null || opener.closed)\n    {\n        return false;\n    }\n    return true;\n}\n\nfunction check_upload_file_form()\n{\n    var f = document.upload_file_form;\n    f.localFile.value = f.file.value;\n    var sel_radio = get_selected_radio(f.radio_type_id);\n    f.upload_type.value = sel_radio.value;\n    var ffile = f.file.value;\n    if (f.upload_type.value == \"file\")\n    {\n        if ((ffile.indexOf(\":\\\\\") == 1) | (ffile.indexOf(\"\\\\\") == 0))\n        {\n            f.submit();\n            return true;\n        }\n        else\n        {\n            alert(\"");
out.print( context.getJavaScriptMessage(ResourceList.CONNECTIVITY_INFO_LOCAL_FILE_NOT_EXIST) + context.getJavaScriptMessage(ResourceList.CONNECTIVITY_INFO_TRY_AGAIN) );
out.write("\");\n            f.reset();\n        }\n    }\n    else\n    {\n        f.submit();\n        return true;\n    }\n}\n\nfunction returnToParent(image_name)\n{\n    if (!isHere())\n    {\n        alert(\"Source window closed. Operation canceled\");\n    }\n    else\n    {\n        ");
// With a form_element_handle, returnToParent writes a non-empty name into that opener field and
// fires its onchange; without one it only closes the popup.
out.print( (!"".equals(sFormElementHandle)) ? "if (image_name != '') opener." + sFormElementHandle + ".value = image_name; opener." + sFormElementHandle + ".fireEvent(\"onchange\");" : "" );
out.write("\n        self.close();\n    }\n}\n\nfunction returnValueToParent()\n{\n");

	// Both branches make returnValueToParent pass the last uploaded name, escaped for JavaScript,
	// to returnToParent; after a failed upload or on a first visit that name is empty and the
	// parent field is left unchanged.
	if (StringUtils.escapeForJS(sFileName).equals("") && StringUtils.escapeForJS(sFileName).equals(null))
	{
	
out.write("\nreturnToParent(\"");
out.print(StringUtils.escapeForJS(""));
out.write("\");\nreturn false;\n");

	} else {
	
out.write("\n    returnToParent(\"");
out.print(StringUtils.escapeForJS(StringUtils.checkString(sFileName,"")));
out.write("\");\n    return false;\n");

	}
	
out.write("\n}\n</script>\n\n");
out.print( context.getGUIContext().getLook().startParagraph(image_uploader.subMenu, context.getMessage(ResourceList.CONTENT_INFO_UPLOAD_IMAGE),-1) );
out.write("\n\n<form method=post name=\"upload_file_form\" action=\"");
// The form posts back to this same page as multipart, so its fields arrive through mpRequest
// rather than the query string.
out.print( Tools.getURL(image_uploader.subMenu) );
out.write("\" enctype='multipart/form-data'>\n\n   <table border=0>\n      <tr>\n         <td colspan=2><b>");
out.print( context.getMessage(ResourceList.CONTENT_INFO_SELECT_UPLOAD_METHOD) );
out.write("</b></td>\n      </tr>\n      <tr>\n         <td><input type=radio name=radio_type_id ");
// The URL option is preselected when no upload type has been chosen yet.
out.print( (sUploadType.equals("url") || sUploadType.equals("")) ? "checked" : ""  );
out.write(" value='url'>\n             <b>");
out.print(context.getMessage(ResourceList.CONNECTIVITY_INFO_DISTRIBUTION_URL));
out.write("</b> </td><td><input type=text size=60 name=url value=\"");
out.print( StringUtils.escapeForHTML(sURL));
out.write("\">\n         </td>\n      </tr>\n      <tr>\n         <td><input id='radio_local_file' type=radio name=radio_type_id ");
out.print( (sUploadType.equals("file"))  ? "checked" : "" );
out.write(" value='file'>\n             <b>");
out.print(context.getMessage(ResourceList.CONTENT_INFO_LOCALE_FILE));
out.write("</b> </td><td>\r\n\t\t\t");
// Offsets in em for the file picker: the real file input is invisible at 37.3em wide, the
// read-only text box shown in its place is 37.3 - 6.5 = 30.8em, and the browse button starts at
// 37.3 - 6.0 = 31.3em.
double btnTop = -0.75;
		double btnLeft = 37.3;
		
out.write("\r\n \t       \t");
out.write("<style type=\"text/css\"> \r\n\t.fakediv\r\n\t{\r\n\t\tposition:relative;\r\n\t\tfont-size:8px;\r\n\t\tfont-weight:normal;\r\n\t} \r\n\t\r\n\t.origfile\r\n\t{\r\n\t\tposition:absolute;\r\n\t\tleft:0.2em;\r\n\t\ttop:");
out.print(btnTop);
out.write("em;\r\n\t\twidth:");
out.print(btnLeft);
out.write("em;\r\n\t\tfilter:alpha(opacity:0);\r\n\t\topacity:0;\r\n\t\tz-index:2;\r\n\t} \r\n\t\r\n\t.fakefile\r\n\t{\r\n\t\tposition:absolute;\r\n\t\tleft:0.2em;\r\n\t\ttop:");
out.print(btnTop);
out.write("em;\r\n\t\twidth:");
out.print(btnLeft - 6.5);
out.write("em;\r\n\t\tborder: #666666 0.5px; \r\n\t\tborder-style: solid; \r\n\t\tborder-top-width: thin; \r\n\t\tborder-left-width: thin;\r\n\t\tz-index:3;\r\n\t} \r\n\t\r\n\t.fakebutton\r\n\t{\r\n\t\tposition:absolute;\r\n\t\tleft:");
out.print(btnLeft - 6.0);
out.write("em;\r\n\t\ttop:");
out.print(btnTop);
out.write("em;\r\n\t\tcursor:pointer;\r\n\t\twidth:6em;\r\n\t\tz-index:1;\r\n\t} \r\n</style>\r\n\r\n<script type=\"text/javascript\">\r\n\t\r\n\tfunction handleFileSelection()\r\n\t{\r\n\t\tdocument.getElementById('faketextbox').value = document.getElementById('originaltextbox').value;\r\n\t}\r\n\r\n</script>\r\n");
// Clicking either the hidden file input or its visible box also selects the local-file radio, so
// the chosen mode matches the field the user used.
out.write(" \r\n \t       \t<div class=\"fakediv\" >\r\n\t\t\t\t<input class=\"origfile\" type=\"file\" name='file' id=\"originaltextbox\" onchange=\"handleFileSelection();\" onclick='document.getElementById(\"radio_local_file\").checked=true; return true' />\r\n\t\t\t\t<input class=\"fakefile\" type=\"text\" id=\"faketextbox\" readonly=\"true\" onclick='document.getElementById(\"radio_local_file\").checked=true; return true' />\r\n\t\t\t\t<input class=\"fakebutton\" type=\"button\" name=\"fakebutton\" value=\"");
out.print(context.getMessage(ResourceList.CONNECTIVITY_INFO_BROWSE));
// Hidden fields carry the state into the next post; single quotes become &#x27; because each value
// sits inside a single-quoted attribute.
out.write("\" />\r\n\t\t\t</div>\n         </td>\n      </tr>\n   </table>\n   <input type=hidden name=doit value='upload'>\n   <input type=hidden name=upload_type value=''>\n   <input type=hidden name=localFile value='");
out.print( StringUtils.replaceString(sLocalFile, "'", "&#x27;") );
out.write("'>\n   <input type=hidden name=form_element_handle value='");
out.print(StringUtils.replaceString(sFormElementHandle, "'", "&#x27;"));
out.write("'>\n   <input type=hidden name=subdir value='");
out.print( StringUtils.replaceString(sSubDirFromRequest, "'", "&#x27;") );
out.write("'>\n   <input type=hidden name=file_type value='");
out.print( StringUtils.replaceString(lFileType, "'", "&#x27;") );
out.write("'>\n   ");
// The onclick returns false, so the form is submitted only through check_upload_file_form.
out.print(UtilBean.getSubmitButtonJS(context.getMap(7891), "onclick='check_upload_file_form(); return false'",true));
out.write("\n\n</form>\n\n");
out.print( context.getGUIContext().getLook().endParagraph() );
out.write("\n\n");
// The first button copies the last uploaded name to the opener, and the second closes the popup
// while passing "" so the parent is left unchanged.
buttonList.addButton(UtilBean.getSubmitButtonJS(context.getMap(7906), context.getMessage(ResourceList.CONTENT_INFO_POPULATE_THE_LAST_IMAGE_UPLOADED),"onClick='returnValueToParent()'",true,null));
buttonList.addButton(UtilBean.getSubmitButtonJS(context.getMap(2129), context.getMessage(ResourceList.CONTENT_INFO_CLOSE_WITHOUT_POPULATING_PARENT_WINDOW),"onClick='returnToParent(\"\");return false;'",true,null));
out.write("\n\n");
out.println( context.getGUIContext().getLook().getScroller(image_uploader.subMenu,buttonList) );
out.write("\n\n");
out.print(buttonList);
out.write("\n\n</body>\n");
		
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
catch (Throwable E)
{
				// The user's locale is kept so the error redirect to Tools.getURL(71) opens in the
				// same language.
				String locale = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");

	 	// Default error output: a script that moves the top window to another page instead of
	 	// showing a broken page.
	 	String popupHTML = "<script language=\"JavaScript\">\ntop.document.location.href = \""
				+ Tools.getURL(71) + "?locale=" + locale
				+ "\"\n"
				+ "</script>\n";
	try
	{
		// Exceptions of types other than AustinException are logged with their stack trace before
		// any output is chosen.
		if (!(E instanceof AustinException))
		{
			Logger.getLogger("jsp.footer").error(context
													   .getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Not an AustinException" }), E);
		}

		// The raw stack trace replaces the redirect only when exception_visible is "true" and
		// context.isAustin() holds.
		if ("true".equals(Configuration.getValue("exception_visible", "")))
		{
			if (context.isAustin())
			{
				CharArrayWriter ca = new CharArrayWriter(1000);
				java.io.PrintWriter writer = new PrintWriter(ca);
				E.printStackTrace(writer);

				popupHTML = UtilBean.showError(ca.toString());

				writer.close();
			}
		}
	}
	catch (Throwable e2)
	{
	}
	finally
	{
		// Printed from finally, so the redirect still goes out even when logging or building the
		// trace fails.
		out.println(popupHTML);
	}		
} 
finally
{
	try
	{
		// Order matters: end the perf entry, switch the DB context to a transaction, dump the log
		// to get its id, offer the profile link, then commit; a failure anywhere rolls back, and
		// cleanUp always returns the connections.
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

		//-----------------
		// END PERF PROFILE
		ThreadResource.getResourceForCurrentThread()
					  .getPerfLog().end("Page::" + context.getPageURL(image_uploader.subMenu));
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		int logId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
		// Show a link to the page profile if profiling is on for this session
	    try
	    {
			// The profile link appears only when the session holds a PERF_POPUP entry and
			// doPerfPopup is still true.
			if (context.getSessionContext().getFromSession("PERF_POPUP") != null)
			{
				if (doPerfPopup)
				{ 
					String tmp = "<b><u> Page Profile </u></b>";
					String url = Tools.getURL(227);
					url = url + "?profile_id=" + logId;
					String button = UtilBean.getSubmitButtonJS(tmp,"onClick=\"openTrigoPopupWin('" + url + "'); return false;\"",false,null);
					out.println(UtilBean.showResult("Profile info for " + logId + " ready at " + button));
				}
			}
	    }
	    catch (Throwable eP0)
	    {
	        Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" }), eP0);
	    }
	    
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	}
	catch (Throwable e)
	{
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		e.printStackTrace();
		Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" }), e);
	}
	finally
	{
		// Make sure all DB resources, connections are back in the pool
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}
	// Pairs with registerJSP at the start of the profiled block.
	FuzaoThread.unregisterThread();
} // finally

// A forward URL set on the GUI context while the page ran is followed here, after profiling and DB
// work have finished.
if (context != null && context.getGUIContext() != null && context.getGUIContext().isJSPForwardSet())
{
	StringBuffer params = new StringBuffer("");
	HashMap hmParams = context.getGUIContext().getJSPForwardParams();

	if (null != hmParams && hmParams.size() > 0)
	{
		Set set = hmParams.entrySet();
		Iterator iter = set.iterator();

		int iCtr1 = 0;

		// Joins the parameters in map order, "?" before the first and "&" before the rest, e.g.
		// {a=1, b=2} gives "?a=1&b=2"; names and values are added without encoding.
		while (iter.hasNext())
		{
			Map.Entry me = (Map.Entry) iter.next();
			String sName = (String) me.getKey();
			String sValue = (String) me.getValue();

			if (iCtr1 == 0)
			{
				params.append("?" + sName + "=" + sValue + "");
			}
			else
			{
				params.append("&" + sName + "=" + sValue + "");
			}
			
			iCtr1++;
		}
	}
	// The query is turned into UTF-8 bytes and read back as ISO8859-1, so each non-ASCII character
	// becomes one character per byte, e.g. "é" becomes two characters.
	String sForwardURL = context.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");

	// Cleared before forwarding so the same URL is not followed again on a later page in this
	// session.
	context.getGUIContext().setJSPForwardURL(null);
	
	out.clear();
	pageContext.forward(sForwardURL);
	return;
} 
out.write("\n");
out.write("\n");
out.write("\n</html>\n\n");
	} 
	catch (Throwable t) 
	{
		// Last resort for anything that escaped the inner handlers: drop the buffered output and
		// let the container's error handling render the page.
		if (out != null && out.getBufferSize() != 0)
		{	
			out.clearBuffer();
		}	
		if (pageContext != null) {
			pageContext.handlePageException(t);
		}	
	} 
	finally 
	{
		// Pop back out of the tag handler stack...
		while (!_jspx_push_stack.empty()) {
			((Tag) _jspx_push_stack.pop()).release();
		}
		// Releases the page context even on an early return or a thrown error, since the factory
		// hands these out per request.
		if (_jspxFactory != null) {
			_jspxFactory.releasePageContext(pageContext);
		}
	}
}

 static final String cvsHeader ="$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/dalvetix/image_uploader.jsp#1 $";
 static final String cvsTagName = "$Name:  $";
 /**
  * Page number used throughout for access checks, the profiling key, the form action and the GUI
  * look; it is static and not final, so a change affects every request.
  */
 static int subMenu = 167; 
 /**
  * Set once by the synchronized block in _jspService and read without a lock on later requests.
  */
 private static boolean _jspx_inited = false;

}
