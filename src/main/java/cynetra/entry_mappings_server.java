/*
 * Serves an XML reply from a JSP-style page: _jspService sets up the page context, switches the
 * content type to XML, opens a trigo root element and hands the request to processRequest when a
 * current context exists. processRequest acts only when the doit parameter is GET_CATEGORY_INFO.
 * It parses three integer ids and writes each display path returned for that one category.
 * Failures inside processRequest become an error element. The closing root tag is written in a
 * finally block, so the document is closed either way.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.content.common.CategoryTree;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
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

public class entry_mappings_server extends HttpJspBase
{
  // -- Class data members ---
  static int subMenu = 145;
  /**
   * Static, so one-time initialisation is shared by every instance of the page.
   */
  private static boolean _jspx_inited = false;

  // Main tool interface
  private static void processRequest(AustinContext context, HttpServletRequest request,
                                     Writer responseStream) throws Exception
  {

    // Any other doit value, or none, writes nothing, leaving an empty trigo element.
    String rDoit = request.getParameter("doit");
    if ("GET_CATEGORY_INFO".equals(rDoit))
    {
      String rCatId = request.getParameter("catId");
      String rCtrId = request.getParameter("ctrId");
      String rVerId = request.getParameter("verId");
      // A missing or non-numeric id throws NumberFormatException before any output, which the
      // caller turns into an error element.
      int catId = Integer.parseInt(rCatId);
      int ctrId = Integer.parseInt(rCtrId);
      int verId = Integer.parseInt(rVerId);

      List<String> addedCats = new ArrayList<String>(1);
      // The lookup takes category ids as strings, so catId 42 becomes the list ["42"].
      addedCats.add("" + catId);
      List cdisplays = CategoryTree.getDisplayPathsForCategories(addedCats, verId, "\uF8FF","\uF8FF","\uF8FF");

      responseStream.write("<results>");
      responseStream.write("<category id=\"" + catId + "\" verId=\"" + verId + "\" ctrId=\"" + ctrId + "\">");

       responseStream.write("<paths>");
        for (int i = 0; i < cdisplays.size(); i++)
        {
          // Each entry is a String array; element 0 is written under display and element 1 under
          // raw.
          String[] isd = (String[])cdisplays.get(i);
          String iRawDisplay = isd[0];
          String iSafeDisplay = isd[1];
          // Write it out as a path element
          responseStream.write("<path>");
          responseStream.write("<display><![CDATA[" + iRawDisplay + "]]></display>");
          responseStream.write("<raw><![CDATA[" + iSafeDisplay + "]]></raw>");
          responseStream.write("</path>");
        }
        responseStream.write("</paths>");


      responseStream.write("</category>");
      responseStream.write("</results>");
    }
  }


  public final void _jspx_init() throws JspException
  {
 
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;

  Stack _jspx_resourceInjectionStack = new Stack();

    try {
      // Double-checked flag: the unsynchronised test skips the lock once initialised, and the
      // inner test stops two threads that both passed the first test from initialising twice.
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
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

  JspWriter responseStream;

  // Get the stream and set the content type
  responseStream = out;
  // Replaces the HTML type set earlier; this still takes effect because output is buffered (8192
  // bytes) and nothing has been flushed yet.
  response.setContentType("text/xml;charset=UTF-8");

  // Write a simple response
      responseStream.write("<?xml version=\"1.0\"?>\n\n");
      out.write("\n\n\n\n\n\n\n");
      out.write("\n\n");
      out.write("\n\n");

  // Initialize some utilities
  FuzaoThread.registerJSP("EntryMappingsServer");
  AustinContext context = AustinContext.getCurrentContext();

  // Initialize the output document
  responseStream.println("<trigo>");

  // Main check for errors
  try
  {
    // Do the work
    if (context != null)
      processRequest(context, request, responseStream);
  }
  // Catch any exceptions and report an error
  catch (Throwable tex)
  {
    // With no context, no message can be looked up, so the error is dropped silently.
    if (context != null)
      responseStream.println("<error>" + context.getMessage(1972) + "</error>");
  }
  finally
  {
    responseStream.println("</trigo>");
   }
      out.write("\n\n\n");
      out.write("\n\n");
    } catch (Throwable t) {
      // Discards any partly written XML so the exception handler's output is not mixed with it.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_resourceInjectionStack.empty())
        ((Tag)_jspx_resourceInjectionStack.pop()).release();
      // Returns the page context to the factory even after a failure.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
