/*
 * Serves a request by forwarding it unchanged to /evlabex/adm_view_document_content.jsp, adding no
 * content of its own. The service method gets a page context from the default JspFactory with an
 * 8192-char buffer and a session, writes a few blank lines, clears them and forwards. Any
 * throwable goes to the page context's exception handling. The finally block releases any tag
 * handlers left on the stack and then the page context.
 */
package administration;

import java.util.Stack;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class adm_view_document_content
extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
{


  public adm_view_document_content( ) {
  }

  private static boolean _jspx_inited = false;

  public final void _jspx_init()
    throws org.apache.jasper.runtime.JspException
  {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack tagStack = new Stack();


    try {
      // The flag is static, so every instance shares it; checking it again inside the lock stops
      // two concurrent first requests from both running _jspx_init.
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
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


      out.write("\n\n\n\n\n\n\n");

// The forward needs an uncommitted response; the seven buffered newlines fit well inside the
// 8192-char buffer, so clearing them leaves nothing sent.
out.clear();
pageContext.forward("/evlabex/adm_view_document_content.jsp" + "");

    } catch (Throwable t) {
      // Drops partial output so the error handling starts from an empty buffer; the size check
      // skips an unbuffered writer.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      if (pageContext != null) {
        pageContext.handlePageException(t);
      }
    } finally {
      while (!tagStack.empty()) {
        ((Tag) tagStack.pop()).release();
      }
      // The null check covers a failure before getDefaultFactory returned, when there is no
      // factory to give the context back to.
      if (_jspxFactory != null) {
        _jspxFactory.releasePageContext(pageContext);
      }
    }
  }
}
