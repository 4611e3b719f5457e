/*
 * Renders a help fragment made of HTML table rows that documents seventy-six workflow error
 * messages. Each message gets a title row under a named anchor and a row with its longer
 * description. On each request _jspService runs a one-time init guarded by the static _jspx_inited
 * flag and gets a page context and writer from the default JspFactory. It then finds or creates
 * the AustinContext bean that the session holds under the name ctx. All message text comes from
 * that bean, keyed by ResourceList constants. On any failure the buffered output is cleared and
 * the page context handles the throwable, and the finally block releases tag handlers and the page
 * context.
 */
package help;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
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

public class errors_20 extends HttpJspBase {


  /**
   * Every getMessage call below receives this same nine-element array as its arguments, for every
   * entry and every request. Because the array is static and its elements can be reassigned,
   * changing one element would change the argument seen by all seventy-six titles at once.
   * getErrorMessageDescription calls take no arguments and are not affected.
   */
  static java.lang.Object[] args = {"","","","","","","","",""};


  /**
   * Records whether _jspx_init has already run. It is read both before and inside the synchronized
   * block in _jspService, so after the first request the lock is normally skipped. The flag is
   * static, so it is shared by all instances of this class, while the lock is taken on the
   * individual instance.
   */
  private static boolean _jspx_inited = false;

  /**
   * The body is empty, so the one-time init step in _jspService does no work beyond setting
   * _jspx_inited; any per-class setup added here would run on the first request that reaches it.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Builds the whole response in one pass: one-time init, page context setup, session bean lookup,
   * then seventy-six title and description pairs in a fixed order. Everything inside the main try
   * is caught as Throwable. That includes the checked InstantiationException thrown below, which
   * is why it compiles even though only IOException and ServletException are declared.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	  throws IOException, ServletException {

    // These locals start as null outside the try so the catch and finally blocks can tell how far
    // setup got. For example, the finally block releases the page context only if the factory was
    // obtained.
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;  
    JspWriter _jspx_out = null;
    // Holds tag handlers that must have release() called when the request ends. The finally block
    // pops and releases each one, so whatever is pushed here is cleaned up even if rendering
    // throws.
    Stack tagStack = new Stack();


    try {
      // The first test avoids taking the lock once init is done. The second test, inside the lock,
      // stops two requests that both saw false from each running _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            // The flag is set only after _jspx_init returns normally. If init throws, the flag
            // stays false and the next request tries init again.
            _jspx_inited = true;
          }
        }
      }
      // The page context and writer must come from the same factory that later releases them in
      // the finally block, so this reference is kept for that call.
      _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      // This is set before getPageContext creates the writer, because the servlet API ignores a
      // charset change after the response writer has been obtained. All text the page writes,
      // including localized message text, is encoded with this charset.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments are: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush enabled. Because the session is required, getSession below returns a session
      // (creating one if needed) rather than null, which the synchronized block relies on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // This must be non-null, because synchronizing on a null session would throw a
      // NullPointerException before any message is written.
      session = pageContext.getSession();
      // Every write and print below goes through this buffered writer. With auto-flush on, each
      // time 8192 characters accumulate they are sent to the client, and that affects what the
      // catch block can still discard.
      out = pageContext.getOut();

      // These two newlines are the first output, so even a failure in the bean lookup below
      // happens after something has been buffered.
      out.write("\n");
      out.write("\n");

	// get the bean handle
	AustinContext ctx = null;
	// Locking the session makes the get, create and store sequence atomic per session. Without it,
	// two concurrent requests from the same browser could each see null and build separate
	// AustinContext beans, and one would overwrite the other in the session.
	synchronized(session) {
		// Looks up the shared bean under the session-scope name ctx. Any other page that stores or
		// reads ctx in session scope shares this same object, and so shares its message lookups.
		ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
		// Only the first request in a session, or the first request after the attribute is
		// removed, reaches the creation branch. Later requests reuse the stored bean.
		if( ctx == null ) {
			try{
			// Beans.instantiate is given this page's class loader and the class name as a string,
			// so the class is resolved at run time from the loader that loaded this page.
			ctx = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(),"com.ibm.ccd.common.context.AustinContext");
			} catch( ClassNotFoundException exc) {
				// Only the message of the missing-class error is kept, not the cause. The
				// InstantiationException is caught by the outer Throwable handler and passed to
				// the page context.
				throw new InstantiationException(exc.getMessage());
			} catch(Exception exc) {
				// Any other creation failure is wrapped with the class name and the original
				// exception as cause, then goes through the same outer catch.
				throw new ServletException(" Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext",exc);
			}
			// The bean is stored while the session lock is still held, so a second request waiting
			// on the lock finds it and skips creation.
			pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
		}
	}

      // These are only whitespace between sections and do not affect the rendered rows.
      out.write("\n\n");

      out.write("\n");
      // Each entry is two rows: a subtitle row whose paragraph holds an anchor around the message
      // title, and a body row holding the description. Each literal like this one closes the
      // previous row and opens the next, so adding or removing an entry means editing the string
      // that straddles it as well as the print calls.
      out.write("\n\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0093E\">");
      // The title is looked up by the ResourceList constant and formatted with the shared args
      // array. The anchor name in the preceding literal is hard-coded, so it does not change if
      // the constant does.
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_PROBLEM_PERSISTING_THE_UPDATE_CATEGORY, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      // The description uses the same constant as the title just above it. Keeping the two calls
      // of a pair on the same constant is what keeps each title matched with its own description.
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_PROBLEM_PERSISTING_THE_UPDATE_CATEGORY));
      // This string closes entry one's description row and opens entry two's title row with the
      // next anchor name. The same straddling pattern repeats through the rest of the page.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0094E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NESTED_WORKFLOW_MUST_BE_VALIDLY, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NESTED_WORKFLOW_MUST_BE_VALIDLY));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0095E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_INTERNAL_GOT_ROWS_WHEN_EXEC, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_INTERNAL_GOT_ROWS_WHEN_EXEC));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0096E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_POSTEVENTANDWAITFOREVENTCOMPLETION_CALL_NOT_IN_A, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_POSTEVENTANDWAITFOREVENTCOMPLETION_CALL_NOT_IN_A));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0097E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_THREAD_SLEEP_FAILED_WHILE_WAITING, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_THREAD_SLEEP_FAILED_WHILE_WAITING));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0098E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_TIMED_OUT_WAITING_FOR_SYNCHRONOUS, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_TIMED_OUT_WAITING_FOR_SYNCHRONOUS));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0099E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ERROR_STATUS_FROM_EVENT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ERROR_STATUS_FROM_EVENT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0100E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ERROR_UPDATING_WORKFLOWEVENTENTRY_WEE_STATUS, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ERROR_UPDATING_WORKFLOWEVENTENTRY_WEE_STATUS));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0101E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_FAILED_TO_READ_CAE_COUNTER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_FAILED_TO_READ_CAE_COUNTER));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0102E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ERROR_GETTING_EVENT_STATUS, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ERROR_GETTING_EVENT_STATUS));
      // The anchor names advance by one per entry from CWRFL0093E. For example, the entry at index
      // ten (counting the first as zero) gets 93 plus 10, which gives CWRFL0103E here. A new entry
      // placed mid-sequence would need its own anchor name that no other entry uses, because
      // duplicates would make in-page links ambiguous.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0103E\">");
      // Both lookups of each pair run on every request; nothing is cached in this class. With
      // seventy-six entries, one request makes one hundred fifty-two calls on ctx, and each result
      // reflects whatever state the session bean holds at that moment.
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NEGATIVE_DURATION, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NEGATIVE_DURATION));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0104E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_EXPECTED_ZERO_OR_ONE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_EXPECTED_ZERO_OR_ONE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0105E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_EXPECTED_ONE_DESTINATION_STEP, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_EXPECTED_ONE_DESTINATION_STEP));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0106E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_INVALID_VALUE_FOR_SWITCH, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_INVALID_VALUE_FOR_SWITCH));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0107E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_PATH_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_PATH_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0108E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_M_PATHDB_IS_NULL, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_M_PATHDB_IS_NULL));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0109E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_INVALID_ARGUMENT_NOT_A_NESTEDWORKFLOWSTEP, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_INVALID_ARGUMENT_NOT_A_NESTEDWORKFLOWSTEP));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0110E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_THIS_IS_NOT_A_NESTEDWORKFLOWSTEP, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_THIS_IS_NOT_A_NESTEDWORKFLOWSTEP));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0111E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NULL_CHUNK, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NULL_CHUNK));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0112E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_FAILED_TO_GET_TWO_TOKENS, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_FAILED_TO_GET_TWO_TOKENS));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0113E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_STEPPATH_SYNTAX_ERROR, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_STEPPATH_SYNTAX_ERROR));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0114E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_STEPPATH_IS_ROOT_PATH, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_STEPPATH_IS_ROOT_PATH));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0115E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ENTRY_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ENTRY_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0116E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_DROPENTRIES_CALLED_OUTSIDE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_DROPENTRIES_CALLED_OUTSIDE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0117E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ERROR_ENCOUNTERED_CREATING_NEW_COLLABORATION_NAME, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ERROR_ENCOUNTERED_CREATING_NEW_COLLABORATION_NAME));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0118E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ERROR_ENCOUNTERED_CREATING_NEW_COLLABORATION_WFL, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ERROR_ENCOUNTERED_CREATING_NEW_COLLABORATION_WFL));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0119E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ERROR_ENCOUNTERED_CREATING_NEW_COLLABORATION_CONTAINER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ERROR_ENCOUNTERED_CREATING_NEW_COLLABORATION_CONTAINER));
      // Title lookups all receive the same args array, whether or not the message behind a given
      // constant has placeholders. The _0 suffix is part of the constant's name as written.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0120E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_UNKNOWN_TYPE_OF_CONTAINER_0, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_UNKNOWN_TYPE_OF_CONTAINER_0));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0121E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_UNKNOWN_SOURCE_CONTAINER_FOR_CREATING, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_UNKNOWN_SOURCE_CONTAINER_FOR_CREATING));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0122E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ILLEGAL_NULL_ARGUMENT_AMONG_CTG, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ILLEGAL_NULL_ARGUMENT_AMONG_CTG));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0123E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CATALOG_OR_COL_AREA, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CATALOG_OR_COL_AREA));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0124E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_LOCK_COLLABORATION_AREA, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_LOCK_COLLABORATION_AREA));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0125E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_DELETE_THE_COLLABORATION_AREA, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_DELETE_THE_COLLABORATION_AREA));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0126E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CATEGORYTREE_OR_COL_AREA, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CATEGORYTREE_OR_COL_AREA));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0127E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_DATABASE_LOOKUP_FAILED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_DATABASE_LOOKUP_FAILED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0128E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CANNOT_SAVE_A_COLLABORATION_AREA, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CANNOT_SAVE_A_COLLABORATION_AREA));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0129E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_UNEXPECTED_NULL_STEP_OR_STEPATPATH, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_UNEXPECTED_NULL_STEP_OR_STEPATPATH));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0130E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_DESTINATION_STEP_TYPE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_DESTINATION_STEP_TYPE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0131E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_DESTINATION_STEP_INSTANCE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_DESTINATION_STEP_INSTANCE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0132E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NO_NEXT_STEPS_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NO_NEXT_STEPS_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0133E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NULL_DESTINATION_STEPATPATH_OR_STEP, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NULL_DESTINATION_STEPATPATH_OR_STEP));
      // The _0, _1 and _2 constants are distinct keys, each with its own anchor and its own
      // description lookup. The three entries render independently even though their constant
      // names share a prefix.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0134E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_INCORRECT_USE_OF_PROCESS_0, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_INCORRECT_USE_OF_PROCESS_0));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0135E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_INCORRECT_USE_OF_PROCESS_1, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_INCORRECT_USE_OF_PROCESS_1));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0136E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_INCORRECT_USE_OF_PROCESS_2, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_INCORRECT_USE_OF_PROCESS_2));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0137E\">");
      // Here too, the numeric suffix only separates two keys. Reordering these entries changes
      // where they appear on the page, but each anchor stays tied to the literal written before
      // it, not to the constant.
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CANNOT_DELETE_WORKFLOW_0, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CANNOT_DELETE_WORKFLOW_0));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0138E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CANNOT_DELETE_WORKFLOW_1, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CANNOT_DELETE_WORKFLOW_1));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0139E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CANNOT_DELETE_WORKFLOW_CONTAINING, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CANNOT_DELETE_WORKFLOW_CONTAINING));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0140E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CANNOT_DELETE_WORKFLOW_NESTED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CANNOT_DELETE_WORKFLOW_NESTED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0141E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ILLEGAL_ATTEMPT_TO_NEST_WORKFLOW, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ILLEGAL_ATTEMPT_TO_NEST_WORKFLOW));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0142E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ADDSTEP_WORKFLOW_INTEGRITY, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ADDSTEP_WORKFLOW_INTEGRITY));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0143E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_STEP_WITH_NAME_ALREADY, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_STEP_WITH_NAME_ALREADY));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0144E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ILLEGAL_ATTEMPT_TO_REPLACE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ILLEGAL_ATTEMPT_TO_REPLACE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0145E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_REPLACEMENT_FAILS_STEP, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_REPLACEMENT_FAILS_STEP));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0146E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NO_STEP_WITH_NAME_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NO_STEP_WITH_NAME_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0147E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_UNEXPECTED_NULL_OR_SPT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_UNEXPECTED_NULL_OR_SPT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0148E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_A_WORKFLOW_WITH_THE_SAME, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_A_WORKFLOW_WITH_THE_SAME));
      // Each out.print converts the returned value to text. If a lookup returns null, the string
      // "null" is written, following the usual JspWriter print behaviour for null strings.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0149E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CANNOT_SAVE_WORKFLOW, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CANNOT_SAVE_WORKFLOW));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0150E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_WORKFLOW_ADDSTEP_SWITCH, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_WORKFLOW_ADDSTEP_SWITCH));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0151E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NO_NEXT_STEPS_FOR_EXIT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NO_NEXT_STEPS_FOR_EXIT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0152E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_SETNEXTSTEPSFOREXITVALUE_STEP_CALLED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_SETNEXTSTEPSFOREXITVALUE_STEP_CALLED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0153E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_SETNEXTSTEPSFOREXITVALUE_STEP_DOES, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_SETNEXTSTEPSFOREXITVALUE_STEP_DOES));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0154E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_STEP_DISPLAY_VALUE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_STEP_DISPLAY_VALUE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0155E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_STEP_WITH_NAME_NOT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_STEP_WITH_NAME_NOT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0156E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_INVALID_ISTEPID, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_INVALID_ISTEPID));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0157E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_TODB_FINDS_INVALID_NESTED_WORKFLOW, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_TODB_FINDS_INVALID_NESTED_WORKFLOW));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0158E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_UNRECOGNIZED_PERFORMER_GETTYPE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_UNRECOGNIZED_PERFORMER_GETTYPE));
      // Long runs of entries like this one push the output past the 8192-character buffer, so
      // earlier rows may already have been flushed to the client before later lookups run.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0159E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CANNOT_SAVE_WORKFLOW_STEP_TO, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CANNOT_SAVE_WORKFLOW_STEP_TO));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0160E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_CANNOT_SAVE_WORKFLOW_NEXT_STEPS, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_CANNOT_SAVE_WORKFLOW_NEXT_STEPS));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0161E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_STEPNAME_IS_NULL_FOR_STEPID, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_STEPNAME_IS_NULL_FOR_STEPID));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0162E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_STEPDB_IS_WORKFLOW, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_STEPDB_IS_WORKFLOW));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0163E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_DATABASE_LOOKUP_FAILED_FOR_ISTEPID, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_DATABASE_LOOKUP_FAILED_FOR_ISTEPID));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0164E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NULL_CA_OR_STEPATPATH, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NULL_CA_OR_STEPATPATH));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0165E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_NO_STEPS_DEFINED_FOR_WORKFLOW, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_NO_STEPS_DEFINED_FOR_WORKFLOW));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0166E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_WORKFLOW_FAILS_ERROR, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_WORKFLOW_FAILS_ERROR));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0167E\">");
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_ITEM_NOT_FOUND_REFRESH_COLLABORATION_AREA, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_ITEM_NOT_FOUND_REFRESH_COLLABORATION_AREA));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWRFL0168E\">");
      // The last entry uses anchor CWRFL0168E, which is seventy-five past the first anchor and
      // confirms seventy-six entries in total.
      out.print(ctx.getMessage( ResourceList.WORKFLOW_ERROR_EVENT_PERSISTENT_ERROR_INVALID_USER_FOR_GIVEN_COMPANY, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription( ResourceList.WORKFLOW_ERROR_EVENT_PERSISTENT_ERROR_INVALID_USER_FOR_GIVEN_COMPANY));
      // This closes the final description row without opening another one. No table element is
      // written anywhere on this page, only rows and cells.
      out.write("</p><br>\n  </td>\n</tr>\n");
    } catch (Throwable t) {
      // clearBuffer drops only what is still in the buffer. If auto-flush has already sent earlier
      // rows, those stay with the client and only the unflushed tail is discarded. With a
      // zero-size buffer there would be nothing to clear, so the call is skipped.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // The page context decides how the failure is reported, based on the settings given to
      // getPageContext, which here include no error page URL.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Do any resource cleanup here.
      while (!tagStack.empty()) ((Tag)tagStack.pop()).release();
      // The page context goes back to the factory that created it, and the writer and page-scoped
      // state it holds are not used after this point.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
