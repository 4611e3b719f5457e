/*
 * Serves a script that defines menu, whose properties carry localized texts under names such as
 * EDIT_ALL_JS or WANT_TO_COPY_JS, and binds its result to MENU. Each request runs the guarded init
 * hook and builds a page context with a session and an 8192-character autoflushing buffer. It
 * applies an optional locale parameter to the current AustinContext, then alternates fixed script
 * text with messages fetched by number. Any Throwable clears buffered output and goes to the page
 * context's exception handling, and the finally block releases leftover tags and the page context.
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

public class menu_jsp_include extends HttpJspBase {


    /**
     * Static, so one flag covers all instances of this class; once it is set, later requests skip
     * the init hook.
     */
    private static boolean _jspx_inited = false;

  /**
   * Called at most through the guarded block below; its body is empty.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack  _jspx_resourceInjector= new Stack();


    try {
      // Second check inside the lock keeps a request that was blocked on the lock from calling the
      // hook again after another request already did.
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
      // No error page URL, session participation on, an 8192-character buffer, and autoflush, so
      // the long script below is flushed in pieces when it outgrows the buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      // All script text goes through this writer, so its buffer is what the catch block clears on
      // failure.
      out = pageContext.getOut();
      _jspx_out = out;

      // Leading blank lines that precede the script in the response; whitespace before a function
      // declaration does not change how the script runs.
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

	// The locale has to be in place before the first getJavaScriptMessage call, because every
	// lookup below goes through this context; a missing parameter leaves its current locale
	// untouched.
	AustinContext context=AustinContext.getCurrentContext();
	String loc=request.getParameter("locale");
	if(loc!=null)
	context.getLocaleContext().setLocale(loc);

      // Every write after this one first closes the preceding string with a quote and semicolon,
      // then opens the next this.NAME = " assignment for the following print.
      out.write("\n\nfunction menu()\n{\n  this.LOADING_ITEM_TEMPLATE_JS = \"");
      // Trace: this line and the next literal yield this.LOADING_ITEM_TEMPLATE_JS = "…"; with
      // message 1903 for the active locale between the quotes.
      out.print(context.getJavaScriptMessage(1903));
      out.write("\";\n  this.LOADING_CATEGORY_TEMPLATE_JS = \"");
      out.print(context.getJavaScriptMessage(1904));
      out.write("\";\n  this.DELETE_HIERARCHY_NODE_JS = \"");
      out.print(context.getJavaScriptMessage(1905));
      out.write("\";\n  this.ERROR_OCCURRED_JS = \"");
      out.print(context.getJavaScriptMessage(1906));
      out.write("\";\n  this.REORDER_LIKE_NODES_JS = \"");
      out.print(context.getJavaScriptMessage(1907));
      out.write("\";\n  this.CATEGORY_BEFORE_CATEGORY_JS = \"");
      out.print(context.getJavaScriptMessage(1908));
      out.write("\";\n  this.ERROR_IN_REORDER_OPERATION_JS = \"");
      out.print(context.getJavaScriptMessage(1909));
      out.write("\";\n  this.VIEW_ALL_RECORDS_JS = \"");
      out.print(context.getJavaScriptMessage(1910));
      out.write("\";\n  this.VIEW_MY_RECORDS_JS = \"");
      out.print(context.getJavaScriptMessage(1911));
      out.write("\";\n  this.RECORDS_NOT_YET_RESERVED_JS = \"");
      out.print(context.getJavaScriptMessage(1912));
      out.write("\";\n  this.ALL_RECORDS_RESERVED_JS = \"");
      out.print(context.getJavaScriptMessage(1913));
      out.write("\";\n  this.ADD_USER_JS = \"");
      out.print(context.getJavaScriptMessage(1918));
      out.write("\";\n  this.REMOVE_NODE_JS = \"");
      out.print(context.getJavaScriptMessage(1979));
      out.write("\";\n  this.WANT_TO_MOVE_ITEM_JS = \"");
      out.print(context.getJavaScriptMessage(1980));
      out.write("\";\n  this.WANT_TO_MOVE_CATEGORY_JS = \"");
      out.print(context.getJavaScriptMessage(1981));
      out.write("\";\n  this.WANT_TO_COPY_JS = \"");
      out.print(context.getJavaScriptMessage(1982));
      out.write("\";\n  this.WANT_TO_REORDER_JS = \"");
      out.print(context.getJavaScriptMessage(1983));
      out.write("\";\n  this.EDIT_ALL_JS = \"");
      // Message numbers jump from 1983 to 7697 here; each following property takes the next
      // number, up to 7724 for NEW_SPEC_JS, and ADD_ITEM_JS and ADD_CATEGORY_JS then use 7771 and
      // 7772, so a new entry needs its own explicit number rather than its position in the list.
      out.print(context.getJavaScriptMessage(7697));
      out.write("\";\n  this.DELETE_JS = \"");
      out.print(context.getJavaScriptMessage(7698));
      out.write("\";\n  this.CUT_JS = \"");
      out.print(context.getJavaScriptMessage(7699));
      out.write("\";\n  this.COPY_JS = \"");
      out.print(context.getJavaScriptMessage(7700));
      out.write("\";\n  this.REMOVE_JS = \"");
      out.print(context.getJavaScriptMessage(7701));
      out.write("\";\n  this.PASTE_JS = \"");
      out.print(context.getJavaScriptMessage(7702));
      out.write("\";\n  this.INSERT_BEFORE_JS = \"");
      out.print(context.getJavaScriptMessage(7703));
      out.write("\";\n  this.ENABLE_USER_JS = \"");
      out.print(context.getJavaScriptMessage(7704));
      out.write("\";\n  this.DISABLE_USER_JS = \"");
      out.print(context.getJavaScriptMessage(7705));
      out.write("\";\n  this.REFRESH_JS = \"");
      out.print(context.getJavaScriptMessage(7706));
      out.write("\";\n  this.CATALOG_ATTRIBUTES_JS = \"");
      out.print(context.getJavaScriptMessage(7707));
      out.write("\";\n  this.HIERARCHY_ATTRIBUTES_JS = \"");
      out.print(context.getJavaScriptMessage(7708));
      out.write("\";\n  this.ITEM_RICH_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(7709));
      out.write("\";\n  this.HIERARCHY_RICH_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(7710));
      out.write("\";\n  this.WORKFLOW_STEP_RICH_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(7711));
      out.write("\";\n  this.NEW_DYNAMIC_SELECTION_JS = \"");
      out.print(context.getJavaScriptMessage(7712));
      out.write("\";\n  this.CATALOG_VIEWS_JS = \"");
      out.print(context.getJavaScriptMessage(7713));
      out.write("\";\n  this.CATALOG_PREVIEW_JS = \"");
      out.print(context.getJavaScriptMessage(7714));
      out.write("\";\n  this.SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(7715));
      out.write("\";\n  this.EXPORTS_JS = \"");
      out.print(context.getJavaScriptMessage(7716));
      out.write("\";\n  this.IMPORTS_JS = \"");
      out.print(context.getJavaScriptMessage(7717));
      out.write("\";\n  this.ROLLBACK_JS = \"");
      out.print(context.getJavaScriptMessage(7718));
      out.write("\";\n  this.DIFFERENCES_JS = \"");
      out.print(context.getJavaScriptMessage(7719));
      out.write("\";\n  this.QUERY_CATALOG_ACTIVITY_JS = \"");
      out.print(context.getJavaScriptMessage(7720));
      out.write("\";\n  this.BROWSE_IN_LIST_VIEW_JS = \"");
      out.print(context.getJavaScriptMessage(7721));
      out.write("\";\n  this.BROWSE_IN_TREE_VIEW_JS = \"");
      out.print(context.getJavaScriptMessage(7722));
      out.write("\";\n  this.INHERITANCE_RULES_JS = \"");
      out.print(context.getJavaScriptMessage(7723));
      out.write("\";\n  this.NEW_SPEC_JS = \"");
      out.print(context.getJavaScriptMessage(7724));
      out.write("\";\n  this.ADD_ITEM_JS = \"");
      out.print(context.getJavaScriptMessage(7771));
      out.write("\";\n  this.ADD_CATEGORY_JS = \"");
      out.print(context.getJavaScriptMessage(7772));
      // Closes the last string and returns this; menu() is called without new, so in non-strict
      // script the properties are set on the global object and MENU refers to it.
      out.write("\";\n  return this;\n}\n\nvar  MENU = menu();\n\n");
    } catch (Throwable t) {
      // Discards whatever script text is still buffered so a partial menu function is not sent;
      // output already flushed by autoflush cannot be taken back.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Without a page context, which happens when getPageContext itself fails, the exception goes
      // no further from here.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Pops and releases any Tag still on the stack, newest first.
      while(!_jspx_resourceInjector.empty()) {
        ((Tag)_jspx_resourceInjector.pop()).release();
      }
      // Runs whether the page finished or threw, returning the page context when a factory was
      // obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
