/*
 * Serves a script that defines light_ui, whose properties hold localized message texts, and binds
 * its result to LIGHT_UI. On each request _jspService runs the one-time init hook and gets a page
 * context and writer from the default JspFactory. It then switches the current AustinContext to
 * the locale named by the request, if one is given, and writes the script with each message
 * fetched by number and placed between double quotes. A failure clears buffered output and goes to
 * the page context's exception handling, and the finally block hands the page context back to the
 * factory.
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

public class light_ui_js_include extends HttpJspBase {


    /**
     * Shared by every instance of this class and every request; once it is true, _jspService no
     * longer calls the init hook.
     */
    private static boolean _jspx_inited = false;

  /**
   * Reached only through the guarded block in _jspService; the body is empty, so the guard's only
   * effect is setting the flag.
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
    Stack _jspx_resourceInjector = new Stack();


    try {
      // The flag is tested again after taking the lock, so a request that waited on the lock while
      // another ran the hook does not run it a second time.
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
      // Arguments follow the JspFactory contract: no error page URL, the page joins the HTTP
      // session, an 8192-character output buffer, and autoflush on, so output longer than the
      // buffer is flushed instead of overflowing.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // These blank lines reach the client ahead of the script text; until the buffer is flushed,
      // the catch block can still discard them.
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

	// The locale has to be set before any getJavaScriptMessage call below, since those calls go
	// through this same context; with no locale parameter the context keeps the locale it already
	// has.
	AustinContext context=AustinContext.getCurrentContext();
	String loc=request.getParameter("locale");
	if(loc!=null)
	context.getLocaleContext().setLocale(loc);

      // Each literal closes the previous string with a quote and semicolon and opens the next
      // this.NAME = " assignment, so every printed message sits inside its own pair of double
      // quotes.
      out.write("\n\nfunction light_ui()\n{\n  this.WAIT_TILL_PAGE_LOADING_JS = \"");
      // Trace: this line and the next literal produce this.WAIT_TILL_PAGE_LOADING_JS = "…"; in
      // which the text between the quotes is message 1901 for the active locale.
      out.print(context.getJavaScriptMessage(1901));
      out.write("\";\n  this.SHOW_SEARCH_JS = \"");
      out.print(context.getJavaScriptMessage(1985));
      out.write("\";\n  this.SHOW_HIDE_EDITOR_JS = \"");
      out.print(context.getJavaScriptMessage(1988));
      out.write("\";\n  this.PREVIEW_JS = \"");
      out.print(context.getJavaScriptMessage(1989));
      out.write("\";\n  this.HELP_JS = \"");
      out.print(context.getJavaScriptMessage(1990));
      out.write("\";\n  this.INHERIT_OVERRIDE_JS = \"");
      out.print(context.getJavaScriptMessage(1991));
      out.write("\";\n  this.SPELL_CHECK_JS = \"");
      out.print(context.getJavaScriptMessage(1992));
      out.write("\";\n  this.GO_TO_INHERITANCE_SOURCE_JS = \"");
      out.print(context.getJavaScriptMessage(1993));
      out.write("\";\n  this.SYSTEM_ON_DEMAND_ERRORS_JS = \"");
      out.print(context.getJavaScriptMessage(1994));
      out.write("\";\n  this.SYSTEM_ON_DEMAND_ERROR_JS = \"");
      out.print(context.getJavaScriptMessage(1995));
      out.write("\";\n  this.CANNOT_ADD_ACCURANCES_AT_MOST_OCCURANCES_JS = \"");
      out.print(context.getJavaScriptMessage(1996));
      out.write("\";\n  this.CANNOT_ADD_ACCURANCES_AT_MOST_OCCURANCE_JS = \"");
      out.print(context.getJavaScriptMessage(1997));
      out.write("\";\n  this.CANNOT_ADD_ACCURANCE_AT_MOST_OCCURANCES_JS = \"");
      out.print(context.getJavaScriptMessage(1998));
      out.write("\";\n  this.CANNOT_ADD_ACCURANCE_AT_MOST_OCCURANCE_JS = \"");
      out.print(context.getJavaScriptMessage(1999));
      out.write("\";\n  this.FAILED_DELETE_OCCURANCES_ACCURANCES_JS = \"");
      out.print(context.getJavaScriptMessage(2000));
      out.write("\";\n  this.FAILED_DELETE_OCCURANCES_ACCURANCE_JS = \"");
      out.print(context.getJavaScriptMessage(2001));
      out.write("\";\n  this.FAILED_DELETE_OCCURANCE_ACCURANCE_JS = \"");
      out.print(context.getJavaScriptMessage(2002));
      out.write("\";\n  this.FAILED_DELETE_OCCURANCE_ACCURANCES_JS = \"");
      out.print(context.getJavaScriptMessage(2003));
      out.write("\";\n  this.CANNOT_BROWSE_TO_ERROR_JS = \"");
      out.print(context.getJavaScriptMessage(2033));
      out.write("\";\n  this.EDIT_CHANGE_VIEW_JS = \"");
      out.print(context.getJavaScriptMessage(2034));
      out.write("\";\n  this.GLOBAL_ATTRIBUTES_FOR_JS = \"");
      out.print(context.getJavaScriptMessage(2035));
      out.write("\";\n  this.SAVE_JS = \"");
      out.print(context.getJavaScriptMessage(2036));
      out.write("\";\n  this.SOME_CHANGES_HAVE_NOT_BEEN_SAVED_JS = \"");
      out.print(context.getJavaScriptMessage(2037));
      out.write("\";\n  this.ITEM_HAS_NOT_BEEN_NOT_BEEN_SAVED_SUCCESSFULLY_JS = \"");
      out.print(context.getJavaScriptMessage(2038));
      out.write("\";\n  this.NO_INSTANCES_DEFINED_JS = \"");
      out.print(context.getJavaScriptMessage(2039));
      out.write("\";\n  this.ADD_INSTANCE_JS = \"");
      out.print(context.getJavaScriptMessage(2040));
      out.write("\";\n  this.DELETE_INSTANCE_JS = \"");
      out.print(context.getJavaScriptMessage(2041));
      out.write("\";\n  this.ENTER_THE_NUMBER_OF_INSTANCES_JS = \"");
      out.print(context.getJavaScriptMessage(2042));
      out.write("\";\n  this.INVALID_VALUE_ENTER_A_NUMBER_JS = \"");
      out.print(context.getJavaScriptMessage(2043));
      out.write("\";\n  this.NO_ATTRIBUTES_HAVE_BEEN_SELECTED_JS = \"");
      out.print(context.getJavaScriptMessage(2044));
      // The last literal closes the final string, ends the function with return this, and calls
      // light_ui() without new; in non-strict script this is then the global object, so each
      // property is set globally and LIGHT_UI refers to that object.
      out.write("\";\n  return this;\n}\n\nvar  LIGHT_UI = light_ui();\n\n");
    } catch (Throwable t) {
      // Unflushed output, including any partly written function, is discarded before error
      // handling; a writer that reports buffer size 0 is left as is.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // A failure raised before the page context existed, for example inside getPageContext, is
      // not passed on from here.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases each Tag left on the stack, most recently pushed first, before the page context
      // is returned.
      while(!_jspx_resourceInjector.empty()) {
        ((Tag)_jspx_resourceInjector.pop()).release();
      }
      // Runs after success and after an exception alike; the null check covers a failure before
      // the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
