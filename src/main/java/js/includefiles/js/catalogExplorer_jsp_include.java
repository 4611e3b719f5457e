/*
 * Emits a script that defines a catalogexplorer function carrying the localized strings used by
 * the catalog explorer, each stored under a *_JS property, and assigns its result to
 * CATALOGEXPLORER. _jspService obtains a page context and its writer and applies an optional
 * locale parameter to the current AustinContext. It then alternates fixed script text with
 * context.getJavaScriptMessage output, one call per property in source order. Errors clear the
 * buffer and go to the page context's exception handling, and the finally block returns the page
 * context to the factory.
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

public class catalogExplorer_jsp_include extends HttpJspBase {


  /**
   * Static, so it is shared by every instance of this class; it records whether _jspx_init has
   * already been run.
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
      // Double-checked: the unsynchronized test skips the lock once the flag is set, and the
      // second test inside the lock keeps two concurrent first requests from both running
      // _jspx_init, whose body is empty.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Setting the type with its charset before getPageContext hands out the writer lets UTF-8
      // apply to everything written below.
      response.setContentType("text/html;charset=UTF-8");
      // Arguments: no error page URL, a session is needed, an 8192-character buffer, and automatic
      // flushing when the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // These writes only emit blank lines ahead of the script.
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");

    AustinContext context = AustinContext.getCurrentContext ();
    String locale = request.getParameter ("locale");
    // A locale request parameter, when present, replaces the current context's locale before the
    // many message lookups below; without it the context's locale is left unchanged.
    if (locale != null) {
      context.getLocaleContext ().setLocale (locale);
    }

      // Each property follows the same pattern: a write ends the previous string with a quote and
      // semicolon and opens the next assignment, then a print supplies the message text between
      // the quotes; adding a string means adding one write and print pair in this order.
      out.write("\n\nfunction catalogexplorer()\n{\n  this.CATALOG_WITH_NAME_JS = \"");
      out.print(context.getJavaScriptMessage(1834));
      out.write("\";\n  this.SHOW_FILTER_JS = \"");
      out.print(context.getJavaScriptMessage(1835));
      out.write("\";\n  this.SHOW_REALTIME_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(1836));
      out.write("\";\n  this.HIDE_FILTER_JS = \"");
      out.print(context.getJavaScriptMessage(1837));
      out.write("\";\n  this.HIDE_REALTIME_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(1838));
      out.write("\";\n  this.UNASSIGNED_JS = \"");
      out.print(context.getJavaScriptMessage(1839));
      out.write("\";\n  this.LOADING_JS = \"");
      out.print(context.getJavaScriptMessage(1841));
      out.write("\";\n  this.VERSION_JS = \"");
      out.print(context.getJavaScriptMessage(1852));
      out.write("\";\n  this.CATEGORY_JS = \"");
      out.print(context.getJavaScriptMessage(1853));
      out.write("\";\n  this.ITEM_SELECTION_JS = \"");
      out.print(context.getJavaScriptMessage(1854));
      out.write("\";\n  this.POPULATED_CATEGORIES_JS = \"");
      out.print(context.getJavaScriptMessage(1856));
      // KEY_JS is set here and again near the end; since a later assignment to the same property
      // replaces the earlier one when the script runs, the value from the second print is what the
      // object ends up holding.
      out.write("\";\n  this.KEY_JS = \"");
      out.print(context.getJavaScriptMessage(1857));
      out.write("\";\n  this.CATEGORY_HAS_CHECKED_OUT_ATTRIBUTES_JS = \"");
      out.print(context.getJavaScriptMessage(1858));
      out.write("\";\n  this.ITEM_HAS_CHECKED_OUT_ATTRIBUTES_JS = \"");
      out.print(context.getJavaScriptMessage(1859));
      out.write("\";\n  this.INVALID_MODE_JS = \"");
      out.print(context.getJavaScriptMessage(1860));
      out.write("\";\n  this.TABLE_NESTING_JS = \"");
      out.print(context.getJavaScriptMessage(1861));
      out.write("\";\n  this.CHECKING_OUT_JS = \"");
      out.print(context.getJavaScriptMessage(1862));
      out.write("\";\n  this.NO_ITEMS_OR_CATEGORIES_FOUND_JS = \"");
      out.print(context.getJavaScriptMessage(1863));
      out.write("\";\n  this.BROWSE_ITEMS_JS = \"");
      out.print(context.getJavaScriptMessage(1864));
      out.write("\";\n  this.BROWSE_ITEM_JS = \"");
      out.print(context.getJavaScriptMessage(1865));
      out.write("\";\n  this.BROWSE_CATEGORIES_JS = \"");
      out.print(context.getJavaScriptMessage(1866));
      out.write("\";\n  this.BROWSE_CATEGORY_JS = \"");
      out.print(context.getJavaScriptMessage(1867));
      out.write("\";\n  this.ITEMS_JS = \"");
      out.print(context.getJavaScriptMessage(1873));
      out.write("\";\n  this.CATEGORIES_JS = \"");
      out.print(context.getJavaScriptMessage(1874));
      out.write("\";\n  this.SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(1879));
      out.write("\";\n  this.REFRESH_JS = \"");
      out.print(context.getJavaScriptMessage(1880));
      out.write("\";\n  this.SEARCH_STRING_JS = \"");
      out.print(context.getJavaScriptMessage(1882));
      out.write("\";\n  this.ITEM_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(1887));
      out.write("\";\n  this.CATEGORY_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(1888));
      out.write("\";\n  this.INVALID_ACTION_PASSED_JS = \"");
      out.print(context.getJavaScriptMessage(7696));
      out.write("\";\n  this.DESTINATION_HIERARCHY_JS = \"");
      out.print(context.getJavaScriptMessage(7725));
      out.write("\";\n  this.DESTINATION_ORGANIZATION_JS = \"");
      out.print(context.getJavaScriptMessage(7726));
      out.write("\";\n  this.MOVING_JS = \"");
      out.print(context.getJavaScriptMessage(7727));
      out.write("\";\n  this.REORDER_LIKE_NODES_JS = \"");
      out.print(context.getJavaScriptMessage(7728));
      out.write("\";\n  this.CAN_NOT_REORDER_NODE_JS = \"");
      out.print(context.getJavaScriptMessage(7729));
      out.write("\";\n  this.REORDER_WITHIN_SIBLINGS_JS = \"");
      out.print(context.getJavaScriptMessage(7730));
      out.write("\";\n  this.REORDERING_NODE_JS = \"");
      out.print(context.getJavaScriptMessage(7731));
      out.write("\";\n  this.DELETING_JS = \"");
      out.print(context.getJavaScriptMessage(7732));
      out.write("\";\n  this.REMOVING_JS = \"");
      out.print(context.getJavaScriptMessage(7733));
      out.write("\";\n  this.ERROR_IN_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(7734));
      out.write("\";\n  this.NO_OPTIONS_AVAILABLE_JS = \"");
      out.print(context.getJavaScriptMessage(7735));
      out.write("\";\n  this.LOCKED_JS = \"");
      out.print(context.getJavaScriptMessage(7736));
      out.write("\";\n  this.SELECTED_TREE_NOT_VALID_JS = \"");
      out.print(context.getJavaScriptMessage(7737));
      out.write("\";\n  this.NO_ITEM_FOUND_JS = \"");
      out.print(context.getJavaScriptMessage(7738));
      out.write("\";\n  this.NO_USER_FOUND_JS = \"");
      out.print(context.getJavaScriptMessage(7739));
      out.write("\";\n  this.NO_CATEGORY_FOUND_JS = \"");
      out.print(context.getJavaScriptMessage(7740));
      out.write("\";\n  this.FOUND_CATEGORY_JS = \"");
      out.print(context.getJavaScriptMessage(7741));
      out.write("\";\n  this.FOUND_CATEGORIES_JS = \"");
      out.print(context.getJavaScriptMessage(7742));
      out.write("\";\n  this.FOUND_ITEM_JS = \"");
      out.print(context.getJavaScriptMessage(7743));
      out.write("\";\n  this.FOUND_ITEMS_JS = \"");
      out.print(context.getJavaScriptMessage(7744));
      out.write("\";\n  this.FOUND_USER_JS = \"");
      out.print(context.getJavaScriptMessage(7745));
      out.write("\";\n  this.FOUND_USERS_JS = \"");
      out.print(context.getJavaScriptMessage(7746));
      out.write("\";\n  this.MAXIMUM_COUNT_EXCEEDED_JS = \"");
      out.print(context.getJavaScriptMessage(7747));
      out.write("\";\n  this.ONLY_THE_FIRST_CATEGORIES_JS = \"");
      out.print(context.getJavaScriptMessage(7748));
      out.write("\";\n  this.ONLY_THE_FIRST_ITEMS_JS = \"");
      out.print(context.getJavaScriptMessage(7749));
      out.write("\";\n  this.ONLY_THE_FIRST_USERS_JS = \"");
      out.print(context.getJavaScriptMessage(7750));
      out.write("\";\n  this.SEARCH_ON_JS = \"");
      out.print(context.getJavaScriptMessage(7751));
      out.write("\";\n  this.DESTINATION_CATEGORY_ALREADY_CONTAINS_ITEM_JS = \"");
      out.print(context.getJavaScriptMessage(7760));
      out.write("\";\n  this.DESTINATION_CATEGORY_ALREADY_CONTAINS_USER_JS = \"");
      out.print(context.getJavaScriptMessage(7761));
      out.write("\";\n  this.OR_JS = \"");
      out.print(context.getJavaScriptMessage(7762));
      out.write("\";\n  this.OR_TWO_PARAMETERS_JS = \"");
      out.print(context.getJavaScriptMessage(7763));
      out.write("\";\n  this.OR_THREE_PARAMETERS_JS = \"");
      out.print(context.getJavaScriptMessage(7764));
      out.write("\";\n  this.LIST_VIEW_JS = \"");
      out.print(context.getJavaScriptMessage(7786));
      // This second KEY_JS, and PATH_JS after it, use the same message numbers as the KEY_JS and
      // PATH_JS written by catalogExplorerNode_jsp_include.
      out.write("\";\n  this.KEY_JS = \"");
      out.print(context.getJavaScriptMessage(7787));
      out.write("\";\n  this.PATH_JS = \"");
      out.print(context.getJavaScriptMessage(7788));
      // Closes the last string and the function; the function is called without new, so in a
      // non-strict script this is the global object, the properties land on it, and
      // CATALOGEXPLORER refers to that same object.
      out.write("\";\n  return this;\n}\n\nvar  CATALOGEXPLORER = catalogexplorer();\n\n");
    } catch (Throwable t) {
      // On failure, output still held in the buffer is discarded (skipped when the buffer size is
      // zero, as there is none) so that part is not sent, then the throwable goes to the page
      // context's exception handling; if the page context was never obtained, it goes no further.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_tagStack.empty()) ((Tag) _jspx_tagStack.pop()).release();
      // Runs whether or not the try block failed, so each page context obtained here is handed
      // back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
