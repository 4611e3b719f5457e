/*
 * Emits a script that defines a catalog_detail function setting CATALOG_DETAIL_JS to a localized
 * string, and stores its result in CATALOG_DETAIL. _jspService gets a page context and writer,
 * applies an optional locale parameter, and writes the script around the fetched message. Its
 * finally block releases the page context.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Stack;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class catalog_detail_jsp_include extends HttpJspBase {


  /**
   * Shared across instances, so the _jspx_init call below happens once for the class.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
    throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter    _jspx_out = null;
    PageContext  _jspx_page_context = null;

    Stack _jspx_tagStack = new Stack();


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
      response.setContentType("text/html;charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");

    AustinContext context = AustinContext.getCurrentContext ();
    String locale = request.getParameter ("locale");
    // Applied before the message lookup below; without the parameter the context's locale stays as
    // it was.
    if (locale != null) {
      context.getLocaleContext ().setLocale (locale);
    }

      out.write("\n\nfunction catalog_detail()\n{\n  this.CATALOG_DETAIL_JS = \"");
      out.print(context.getJavaScriptMessage(2066));
      // Called without new, so in a non-strict script this is the global object and
      // CATALOG_DETAIL_JS becomes a property of it, reachable also through CATALOG_DETAIL.
      out.write("\";\n  return this;\n}\n\nvar  CATALOG_DETAIL = catalog_detail();\n\n");
    } catch (Throwable t) {
      // Buffered output is dropped before the throwable is passed to the page context, so only
      // what was already flushed reaches the client.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_tagStack.empty()) ((Tag) _jspx_tagStack.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
