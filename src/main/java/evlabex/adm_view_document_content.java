/*
 * Serves the content of one document-store entry, named by the docstore_selected_path request
 * parameter, after checking the caller's view rights. Two checks must both pass: a per-document
 * list of allowed user ids, which is skipped for isAustin contexts, and the DocStore view-files
 * right on the document's object group. Files with the listed binary extensions, or from a binary
 * feed, are downloaded to the company's internal no-sync directory, and the browser is sent to
 * that copy's web URL. .XLS files are streamed back as an attachment and the copy is deleted;
 * anything else is written inline with its stored content type.
 */
package evlabex;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.enums.gen.FeedTypeEnum;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FileUtils;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Feed;
import com.ibm.ccd.docstore.interfaces.IDoc;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class adm_view_document_content extends HttpJspBase {
	public adm_view_document_content( ) {
	}
	/**
	 * Set once under the lock below; since _jspx_init is empty, the flag only guards that single
	 * call.
	 */
	private static boolean _jspx_inited = false;
	final public void _jspx_init() throws JspException {
	}
  /**
   * Menu id used to build the page URL under which the request thread is registered.
   */
  static int subMenu=324;
  static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/evlabex/adm_view_document_content.jsp#1 $";

  static final String cvsTagName = "$Name:  $";
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
			JspFactory _jspxFactory = null;
			PageContext pageContext = null;
			JspWriter out = null;
			Stack _jspx_globalContextLaxStack = new Stack();
			try {
				// Double-checked test: the outer check avoids taking the lock once initialisation
				// has happened.
				if (_jspx_inited == false) {
					synchronized (this) {
						if (_jspx_inited == false) {
							_jspx_init();
							_jspx_inited = true;
						}
					}
				}
				_jspxFactory = JspFactory.getDefaultFactory();
				response.setContentType("text/html;charset=UTF-8");
				// Page context with a session, an 8192-char buffer and autoflush; out is this
				// context's writer.
				pageContext = _jspxFactory.getPageContext(this, request, response,
		"", true, 8192, true);
				pageContext.getServletContext();
				pageContext.getServletConfig();
				pageContext.getSession();
				out = pageContext.getOut();
  
 AustinContext cntxt = AustinContext.getCurrentContext();

  try{                                                  
	  request.getParameter("docstore_selected_path");
	  FuzaoThread.registerJSP(cntxt.getPageURL(subMenu));
  // A missing parameter falls back to the root path "/" before entities are unescaped.
  String docStorePath = com.ibm.ccd.common.util.StringUtils.unescapeEntities(com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter("docstore_selected_path"),"/"));
  
  boolean pathAccess = true;
  // The transaction opened here is committed only at the end of the granted branch or the denied
  // branch; a thrown error skips both commits.
  ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();	                     
  IDoc docFile = cntxt.getDocStoreMgr().get(docStorePath);
  // A non-null, non-empty value holds '|'-separated user ids.
  String docFilePermission = docFile.getAttribute(DocAttrsEnum.DOCUMENT_PERMISSION_ENUM);
  // a restricted document lists the ids of the users allowed to view it
  if(docFilePermission != null && !cntxt.isAustin() && !"".equals(docFilePermission)){
  	pathAccess = false;
	  AustinTokenizer tkn = new AustinTokenizer(docFilePermission,'|');
	  int currentUser = cntxt.getSecurityContext().getUserId();
	  
	  // Stops at the first match, e.g. for list "12|40" and user 40, token "12" fails and token
	  // "40" grants access.
	  while(!pathAccess && tkn.hasMoreTokens())
	    if(Integer.toString(currentUser).equals(tkn.nextToken())) 
	    		pathAccess = true;
  }
  int objectGroupId = docFile.getObjectGroupId();   
  // Both the per-document list and the object-group view right must allow access; otherwise only a
  // message is written.
  if(pathAccess && cntxt.getSecurityContext().hasAccess(ObjectActionInfo.DocStore__view_files,objectGroupId)) {
  	// "-1" marks a missing content type and is replaced by text/plain in the inline branch.
  	String essence = StringUtils.checkString(docFile.getAttribute(DocAttrsEnum.CONTENT_TYPE_ENUM.db),"-1");
  	String charset = StringUtils.checkString(docFile.getAttribute(DocAttrsEnum.CHARSET_ENUM.db),Const.CHARSET_VALUE);        	           	
		int companyId = cntxt.getSecurityContext().getCompanyId();
		// The feed type is looked up only when FEED_ID parses to an id other than -1; otherwise it
		// stays "" and never matches the binary feed type.
		int feedId = StringUtils.checkInt(docFile.getAttribute("FEED_ID"), -1);
		String feedType = "";
		if(feedId != -1)
			feedType = StringUtils.checkString(Feed.getFeedTypeById(companyId, feedId),"");
		// Upper-cased so extension tests ignore case, e.g. "scan.pdf" becomes "SCAN.PDF" and
		// matches ".PDF".
		String fileName = StringUtils.getNameFromPath(docFile.getPath()).toUpperCase();
        response.setHeader("Cache-Control", "public");
     if (fileName.endsWith(".BMP") || fileName.endsWith(".DOC")|| fileName.endsWith(".EPS")||
	      fileName.endsWith(".GIF") || fileName.endsWith(".JPEG") || fileName.endsWith(".JPG") ||
	      fileName.endsWith(".PDF") || fileName.endsWith(".PPT") || fileName.endsWith(".TIF") || 
	      fileName.endsWith(".TIFF") || fileName.endsWith(".ZIP") || feedType.equals(FeedTypeEnum.BINARY_FEED_ENUM.db)){
				String fileDirName = fileName.substring(fileName.length() -4);
				// The disk path and the web URL share escapedFileName, so the redirect points at
				// the copy written by download.
				String internalDir = FileUtils.getDirOffSupplierBase(companyId,DirectoriesEnum.INTERNAL_DIR_NOSYNC_ENUM.str);
				String escapedFileName = StringUtils.escapeFileName(fileName);
				String absolutePath = internalDir+escapedFileName;
				cntxt.getDocStoreMgr().download(docFile, absolutePath);
				String newFileName = FileUtils.getWebDirOffSupplierBase(companyId,DirectoriesEnum.INTERNAL_DIR_NOSYNC_ENUM.str)+escapedFileName;
				// The response carries HTML that points to the file, not the file itself, so it is
				// marked as HTML in the document's charset.
				response.setContentType("text/html; charset="+charset);
				out.println(cntxt.getMessage(ResourceList.DOCSTORE_INFO_FETCHING_THE_DOCUMENT));
				// ZIP files get a button that opens the copy in a popup and closes the top window;
				// other types redirect at once by script.
				if(fileName.endsWith(".ZIP")){
					out.println("<HEAD><TITLE>"+StringUtils.escapeForHTMLNoPreserve(fileName)+"</TITLE></HEAD><BODY><BR><FORM>"
						+" <INPUT type=\"button\" value=\""+StringUtils.escapeForHTMLNoPreserve(fileName)+"\" onClick=\"window.open('"+StringUtils.escapeForHTMLNoPreserve(newFileName)+"','WPC','width=400,height=400');"+"top.close();return false;\">"
						+" </FORM></BODY>"); 				
				}
				else{
					out.println("<script language=\"JavaScript\">"+"\n"+
								"document.location.href = \""+StringUtils.escapeForHTMLNoPreserve(newFileName)+"\"" + "\n"
								+"</script>"+"\n");  
				}			
			}else if (fileName.endsWith(".XLS")) {
     	String internalDir = FileUtils.getDirOffSupplierBase(companyId,DirectoriesEnum.INTERNAL_DIR_NOSYNC_ENUM.str);
			String escapedFileName = StringUtils.escapeFileName(fileName);
			cntxt.getDocStoreMgr().download(docFile, internalDir+escapedFileName);
			String downloadURL = FileUtils.getWebDirOffSupplierBase(companyId,DirectoriesEnum.INTERNAL_DIR_NOSYNC_ENUM.str)+escapedFileName;
     // the downloaded copy is streamed to the client and deleted afterwards
     File docFileForDel = new File(internalDir+escapedFileName);
     // Pending writer output is dropped so only file bytes reach the raw servlet output stream.
     out.clearBuffer();
     response.setContentType("application/vnd.ms-excel");
     response.setHeader("Content-Disposition","attachment; filename=\"" + escapedFileName + "\"");                     	
     InputStream in = new FileInputStream(docFileForDel);
    ServletOutputStream outs = response.getOutputStream();
    // 256 only makes the loop run once; read returns -1 at end of file, which ends the
    // byte-by-byte copy.
    int c = 256;
    try {	
	    while ( c >= 0 ) {	
		    c = in.read();    
		    if ( c >= 0 )
		    	outs.write( c );     
			}
		}
	  catch ( IOException ioe ) { 
	    ioe.printStackTrace();
		  out.println(cntxt.getMessage(ResourceList.DOCSTORE_ERROR_ERROR_RETRIEVING_FILE));	 
		}
	  finally {
	  	outs.flush();
  		if (null != in ) 
  			in.close();
		 	if (null!= docFileForDel && docFileForDel.exists())
		 		docFileForDel.delete();
		 	FuzaoThread.unregisterThread();
		 }

        } else {                                                      
	      	if (essence.equals("-1")) 
	      		essence = "text/plain";
					// Last path segment, e.g. "/feeds/in/data.csv" gives "data.csv".
					String shortName = docStorePath.substring(docStorePath.lastIndexOf("/")+1);
	      	response.setHeader("Content-Disposition","filename=\"" + shortName + "\"");
	      	response.setContentType(essence+"; charset="+charset);
	      	// The stored content is written through the page writer in the charset set just above.
	      	docFile.getContent(out);	      	
	       }                               
	  ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	  }
	else {
		out.println(cntxt.getMessage(ResourceList.DOCSTORE_INFO_DO_NOT_HAVE_PERMISSION_TO_VIEW_CONTENTS));
		// The denied branch still commits so the transaction opened earlier is closed.
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	}
	}
	catch ( Throwable t) {    
		t.printStackTrace();   		
		out.println(cntxt.getMessage(ResourceList.DOCSTORE_ERROR_ERROR_RETRIEVING_FILE));
		}
	finally {
	     FuzaoThread.unregisterThread();
	  }
		} catch (Throwable t) {
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				if (pageContext != null)
					pageContext.handlePageException(t);
			} finally {
				// Releases any pushed tags and always returns the page context to the factory.
				while (!_jspx_globalContextLaxStack.empty())
					((Tag) _jspx_globalContextLaxStack.pop()).release();
				if (_jspxFactory != null)
					_jspxFactory.releasePageContext(pageContext);
			}
		}
	}
