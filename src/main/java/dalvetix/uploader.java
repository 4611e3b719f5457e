/*
 * Handles an HTTP upload as a generated JSP servlet: it sets the caller's effective company from
 * the company_code parameter, URL-decodes the upload_path parameter, and stores the raw request
 * body as a document at that path inside a database transaction. A small XML reply reports success
 * or failure. The thread is registered with FuzaoThread before any work and unregistered in a
 * finally block. The page context taken from the default JspFactory is released in the outer
 * finally block.
 */
package dalvetix;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class uploader extends HttpJspBase {

  /**
   * Static, so the one-time init flag is shared by all instances of this class; it is checked
   * twice, before and after taking a lock on this, in _jspService.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    JspWriter out = null;
    Stack _jspx_iFactoryStack = new java.util.Stack();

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
      // The arguments ask for no error page URL, a session, an 8192-character output buffer and
      // auto-flush.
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
      out.write("\n\n");
 
	AustinContext objContext = null;
	try {
		FuzaoThread.registerJSP("uploader.jsp");
		objContext = AustinContext.getCurrentContext();
      	// Starts the transaction that the commit below or cleanUp in the catch block ends.
      	ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		
        String companyCode = StringUtils.checkString(request.getParameter("company_code"), "");
        // When setEffCmpUsingCode returns false, the error raised names the rejected code and ends
        // in the failure reply below.
        if (!objContext.getSecurityContext().setEffCmpUsingCode(companyCode)) {
          throw new AustinException(objContext.getMessage(ResourceList.COMMON_ERROR_INVALID_COMPANY,
                                             new Object []{companyCode}));

        }

				String strupload_path = StringUtils.checkString(request.getParameter("upload_path"),"");
if (null == strupload_path) {
	throw new AustinException(objContext.getMessage(ResourceList.CONNECTIVITY_ERROR_INVALID_UPLOAD_PATH,new Object[]{strupload_path}));
}
strupload_path = java.net.URLDecoder.decode(strupload_path);
            
            // A length of 0, or -1 when the container does not know it, skips the write and sends
            // no XML, yet the transaction still commits.
            if (request.getContentLength() > 0) {

                // The decoded path and false are passed to create, then the request body stream is
                // set as the document content.
                objContext.getDocStoreMgr().create(strupload_path,false).setContent(request.getInputStream());
						out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						out.println("<response>");
						out.println("<success>true</success>");	
						out.println("</response>");
            }				
   
    

	  ThreadResource.getResourceForCurrentThread().getDBContext().commit();				
	
	} catch (Exception e) {		
		// cleanUp is called only when the context was obtained.
		if (null != objContext) {
		  ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
		e.printStackTrace();
		Logger.getLogger("jsp.uploader").error(objContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Error Uploading Document"}),e);
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<response>");
		out.println("<success>false</success>");		
		out.println("</response>");
	} finally {		
		FuzaoThread.unregisterThread();
	}
      out.write("\n");
    }
    catch (Throwable pcexc) {
      // Discards buffered partial output so the container's error handling starts from an empty
      // page.
      if (out != null && out.getBufferSize() != 0)
         out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(pcexc);
    }
    finally {
      while (!_jspx_iFactoryStack.empty()) ((Tag)_jspx_iFactoryStack.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
