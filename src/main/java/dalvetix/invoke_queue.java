/*
 * Accepts an incoming connectivity request and passes the request, the response and the page
 * writer to HTTPUtils.handleIncomingHTTPMessage, which produces the reply; everything else is the
 * usual JSP page setup and teardown around that one call.
 */
package dalvetix;

import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class invoke_queue extends HttpJspBase {

  /**
   * Set after the first _jspx_init call so later requests skip the synchronized check.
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
                                        "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

      out.write("\n\n\n\n\n\n\n");
      out.write("\n\n");
      // Hand the posted connectivity message over to the HTTP handler
        HTTPUtils.handleIncomingHTTPMessage(request,response,out);
      out.write("\n");
    }
    catch (Throwable pcexc) {
      // Any failure, including one thrown by the handler, discards the buffered output and goes to
      // the page context's error handling.
      if (out != null && out.getBufferSize() != 0)
         out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(pcexc);
    }
    finally {
      while (!_jspx_iFactoryStack.empty()) ((Tag)_jspx_iFactoryStack.pop()).release();
      // Always returns the page context to the factory, even when setup failed part way.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
