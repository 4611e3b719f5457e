/*
 * Renders an HTML fragment made only of table rows, one pair per entry: a subtitle row whose
 * anchor wraps the text ctx.getMessage returns for a ResourceList constant, then a body row with
 * the text ctx.getErrorMessageDescription returns for the same constant. Each request goes through
 * _jspService, which runs the one-time init hook, gets a page context and writer from the default
 * JspFactory, and fetches or creates the AustinContext bean kept in session scope under "ctx".
 * Every heading lookup passes the same static args array. Any Throwable is sent to the page
 * context after unflushed output is cleared, and the finally block releases tag handlers and the
 * page context in every case.
 */
package help;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * HttpJspBase routes each request to _jspService. The only state kept between requests is in the
 * two static fields and the session-scoped bean, so one instance can render for many requests at
 * once.
 */
public class errors_16 extends HttpJspBase {


  /**
   * Substitution arguments passed to every getMessage and getErrorMessage call on this page: nine
   * entries, each an empty string. The array is static, so one instance is shared by all requests
   * and all 99 headings, and changing an element would change what every later render passes.
   */
  static java.lang.Object[] args =  {"", "", "", "", "", "", "", "", ""};

    /**
     * Static, so it is shared by every instance of this class in its class loader: once any
     * request has run _jspx_init, later requests skip it. It starts false on each class load.
     */
    private static boolean _jspx_inited = false;
  /**
   * One-time setup hook, called before any page output. Its body is empty. Work placed here would
   * run once per class load, not once per request.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request from start to end. All page state lives in locals, so concurrent requests
   * never share a writer or page context. Inside the try, every Throwable is caught and handed to
   * handlePageException, so what finally leaves this method depends on that call and on the
   * finally block.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // These four start as null so the catch and finally blocks can tell how far setup got before a
    // failure. For example, if getPageContext throws, out is still null and no buffer clearing is
    // attempted.
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


    // Holds tag handlers that must be released when the request ends. The finally block pops and
    // releases whatever is left on it, most recent first. A new stack per request keeps one
    // request's handlers out of another's cleanup.
    Stack _jspx_queue = new Stack();



    try {
      // Double-checked flag test. The unlocked read lets requests after initialization skip the
      // lock, and the second read inside the lock stops two threads that both saw false from both
      // running _jspx_init. The flag is set only after _jspx_init returns, so an exception from it
      // leaves the flag false and the next request tries again.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      // The default factory supplies the page context and later takes it back. Keeping this
      // reference lets the finally block return the context to the same factory.
      _jspxFactory = JspFactory.getDefaultFactory();
      // Must come before the page context and writer are created, because a response's character
      // encoding has to be fixed before its writer is obtained; after that the call no longer
      // changes the encoding. Output is encoded as ISO-8859-1, so message or description text with
      // characters outside that set cannot be sent as-is.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments in order: this servlet, the request and response, an empty error page URL, true
      // to require an HTTP session, an 8192-character output buffer, and autoflush on. With
      // autoflush, each time 8192 characters are buffered they are sent to the client. So a
      // failure after, say, 10,000 characters of rows leaves the first 8192 already delivered, and
      // the catch block can clear only the rest.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Because the page context was asked for a session, this returns one, creating it if the
      // request had none. The synchronized block below locks on it and relies on it being
      // non-null.
      session = pageContext.getSession();
      // All page text goes through this buffered writer rather than straight to the response,
      // which is what lets the catch block discard output that has not been flushed.
      out = pageContext.getOut();

      out.write("\n\n");

  
            // Every row below calls ctx. After this block, ctx holds a non-null AustinContext, or
            // control has already jumped to the catch block.
            AustinContext ctx=null;
              // Locking on the session makes read, check, create and store one step for requests
              // that share this session object. Without it, two concurrent requests from one
              // session could each create a bean, and the second store would replace the first.
              synchronized( session ) {
                  // Reads the bean from session scope, so one AustinContext is reused by all
                  // requests in the session. If the attribute holds some other type, the cast
                  // throws ClassCastException, which the outer catch passes to
                  // handlePageException.
                  ctx= (AustinContext) pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE );
                  // A bean is created only when none is stored yet: on the first request of the
                  // session, or after the attribute has been removed.
                  if( ctx == null ) {
                      Object tempObj = null;
                      try {
                          // java.beans.Beans.instantiate first looks, through the given class
                          // loader, for a serialized bean resource named after the class; failing
                          // that, it loads the class and calls its public no-argument constructor.
                          // Using this page's own class loader makes the class resolve the same
                          // way the imports do.
                          tempObj = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                      } catch (ClassNotFoundException exc) {
                          // A missing class is turned into java.lang.InstantiationException
                          // carrying only the original message, not the ClassNotFoundException
                          // itself. Because it is thrown inside the outer try, it ends up in
                          // handlePageException like any other failure.
                          throw new InstantiationException(exc.getMessage());
                      } catch (Exception exc) {
                          // Any other failure, such as an IOException while reading a serialized
                          // form or an exception from the constructor, is wrapped with its cause
                          // kept, so the original stack trace stays reachable from the
                          // ServletException.
                          throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
                      }
                      // The new bean is stored before the lock is released, so the next request in
                      // this session finds it and skips creation.
                      ctx = (AustinContext) tempObj;
                      pageContext.setAttribute("ctx", ctx,  PageContext.SESSION_SCOPE);
                                }
            }
            

      out.write("\n\n");
      out.write("\n");
      // First of 99 entries, each laid out as two rows. The subtitle row's paragraph wraps the
      // heading text in an anchor named by the entry's code, so a link ending in #CWXIM0313E
      // scrolls to it. The body row holds the description followed by a line break. Each write
      // that follows a description closes that body row and opens the next subtitle row, so one
      // string literal spans two entries.
      out.write("\n\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWXIM0313E\">");
      // This entry alone calls getErrorMessage; the other 98 headings call getMessage. Both
      // receive the shared args array.
      out.print(ctx.getErrorMessage(ResourceList.ENVEXPIMP_ERROR_IMPORTING_SPEC_0, args));
      // Closes the anchor, paragraph and subtitle row, then opens the body cell, so the printed
      // description lands inside its paragraph. JspWriter.print writes String.valueOf of its
      // argument, so a null description appears as the text null, and any markup in the text is
      // sent unchanged.
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      // Passes the constant's getIndex() value, while every later description call passes the
      // constant itself.
      out.print(ctx.getErrorMessageDescription(ResourceList.ENVEXPIMP_ERROR_IMPORTING_SPEC_0.getIndex()));
      // Start of the CWPIN entries, numbered 0001E to 0031E in order. This literal first ends the
      // previous body row, then opens the next subtitle row and its anchor. To remove an entry,
      // delete its opening write, both prints, and the write between them; the following write
      // then closes the previous entry's body, so the rows stay balanced. For example, removing
      // CWPIN0001E means deleting these four statements, after which the CWXIM0313E description
      // print is followed directly by the write that opens CWPIN0002E.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0001E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_EXPORTING_ATTRIBUTE_COLLECTION_AS_XSD, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_EXPORTING_ATTRIBUTE_COLLECTION_AS_XSD));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0002E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_INVALID_SPEC, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_INVALID_SPEC));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0003E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_SERVER_CONFIGURATION, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_SERVER_CONFIGURATION));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0004E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_INVALID_REPOSITORY_NAME, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_INVALID_REPOSITORY_NAME));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0005E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_LOGIN_TO_REPOSITORY, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_LOGIN_TO_REPOSITORY));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0006E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_COMMUNICATING_WITH_SERVER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_COMMUNICATING_WITH_SERVER));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0007E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_ADD_CONTENT_IS_NOT_SUPPORTED_IN_REPO, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_ADD_CONTENT_IS_NOT_SUPPORTED_IN_REPO));
      // Within each entry, the message print and the description print name the same constant.
      // When changing a constant, change both, or one entry's heading and body will come from
      // different constants.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0008E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_QUERY_CONTENT_CLASS_IS_NOT_SUPPORTED_IN_REPO, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_QUERY_CONTENT_CLASS_IS_NOT_SUPPORTED_IN_REPO));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0009E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_CONTENT_VERSIONS_IS_NOT_SUPPORTED_IN_REPO, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_CONTENT_VERSIONS_IS_NOT_SUPPORTED_IN_REPO));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0010E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_INVALID_ITEM_CLASS_NAME, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_INVALID_ITEM_CLASS_NAME));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0011E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_INVALID_URN, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_INVALID_URN));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0012E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_INVALID_VERSION_ID, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_INVALID_VERSION_ID));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0013E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_ITEM_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_ITEM_NOT_FOUND));
      // Anchor names need to be unique on the page for a fragment link to reach one row. When
      // adding an entry, use a code that no other anchor here already uses.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0014E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_ITEM_COULD_NOT_BE_CREATED_IN_REPO , args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_ITEM_COULD_NOT_BE_CREATED_IN_REPO));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0015E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_USER_NOT_LOGGED_ON_TO_REPO, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_USER_NOT_LOGGED_ON_TO_REPO));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0016E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_PERMISSION_DENIED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_PERMISSION_DENIED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0017E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_LOCATING_CMS_SERVER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_LOCATING_CMS_SERVER));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0018E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_CMS_CONFIG_FILE_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_CMS_CONFIG_FILE_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0019E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_CMS_ERROR_CONFIG_FILE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_CMS_ERROR_CONFIG_FILE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0020E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_CMS_NAME_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_CMS_NAME_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0021E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_USER_NAME_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_USER_NAME_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0022E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_PASSWORD_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_PASSWORD_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0023E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_ITEM_CLASS_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_ITEM_CLASS_NOT_FOUND));
      // The anchor code is fixed text in the write before each heading; it does not come from the
      // constant. So changing a constant's message text leaves the anchor unchanged, and changing
      // the anchor does not change the message.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0024E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_FOLDER_URN_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_FOLDER_URN_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0025E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_DATA_MAP_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_DATA_MAP_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0026E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_SSO_URL_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_SSO_URL_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0027E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_RETRIEVING_LOGIN_CREDENTIAL, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_RETRIEVING_LOGIN_CREDENTIAL));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0028E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_FAILED_LOGIN_EXCEPTION , args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_FAILED_LOGIN_EXCEPTION ));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0029E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_INVALID_SSO_URL, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_INVALID_SSO_URL));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0030E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_INVALID_URN_SYNTAX, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_INVALID_URN_SYNTAX));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPIN0031E\">");
      out.print(ctx.getMessage(ResourceList.INTEGRATION_ERROR_URN_EXISTENCE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.INTEGRATION_ERROR_URN_EXISTENCE));
      // Start of the CWLDP entries, 0001E to 0018E, for the LDAP_ERROR constants.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0001E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_USER_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_USER_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0002E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_UNKNOWN_ERROR_OCCURED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_UNKNOWN_ERROR_OCCURED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0003E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_EXCEPTION_OCCURED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_EXCEPTION_OCCURED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0004E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_UNABLE_TO_COMMMUNICATE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_UNABLE_TO_COMMMUNICATE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0005E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_CREDENTIALS_NOT_CORRECT_FOR_USER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_CREDENTIALS_NOT_CORRECT_FOR_USER));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0006E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_SOME_PROBLEM_LOGIN_IN, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_SOME_PROBLEM_LOGIN_IN));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0007E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_CONFIG_FILE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_CONFIG_FILE));
      // None of the ctx calls here runs under a lock. The session lock is released before the
      // first row is written, so rendering does not hold up other requests in the same session.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0008E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_ERROR_PARSING_CONFIGURATIONS, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_ERROR_PARSING_CONFIGURATIONS));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0009E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_ERROR_OCCURED_WHEN_FETCHING_INFORMATIONS_FOR_USER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_ERROR_OCCURED_WHEN_FETCHING_INFORMATIONS_FOR_USER));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0010E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_LDAP_SERVICE_ERROR, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_LDAP_SERVICE_ERROR));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0011E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_UNKNOWN_EXCEPTION_OCCURED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_UNKNOWN_EXCEPTION_OCCURED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0012E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_CONFIG_FILE_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_CONFIG_FILE_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0013E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_ERROR_OCCURED_WHEN_FETCHING_ROLES, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_ERROR_OCCURED_WHEN_FETCHING_ROLES));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0014E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_MUST_SPECIFY_A_USERNAME, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_MUST_SPECIFY_A_USERNAME));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0015E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_NOT_WELL_FORMED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_NOT_WELL_FORMED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0016E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_SERVICE_NOT_AVAILABLE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_SERVICE_NOT_AVAILABLE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0017E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_MAPPINGS_IN_LDAP_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_MAPPINGS_IN_LDAP_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWLDP0018E\">");
      out.print(ctx.getMessage(ResourceList.LDAP_ERROR_USER_NOT_FOUND_ON_LDAP, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.LDAP_ERROR_USER_NOT_FOUND_ON_LDAP));
      // Start of the 13 entries for the MODULES_ERROR constants. They follow the same write,
      // print, write, print pattern as the entries above.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0001E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_METHOD_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_METHOD_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0002E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_FAILED_TO_ROLLBACK, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_FAILED_TO_ROLLBACK));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0003E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_GETMODULEANDMETHODSTR, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_GETMODULEANDMETHODSTR));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0004E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_PARAM_NOT_FOUND, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_PARAM_NOT_FOUND));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0005E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_PARAM_NOT_INTEGER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_PARAM_NOT_INTEGER));
      // Rows reach the writer in exactly the order the statements run, so moving an entry means
      // moving its four statements together, each write staying with the prints that follow it.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0006E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_PARAM_NOT_BOOLEAN, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_PARAM_NOT_BOOLEAN));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0007E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_PARAM_TYPE_UNEXPECTED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_PARAM_TYPE_UNEXPECTED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0008E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_GOT_UNEXPECTED_DELETE_COUNT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_GOT_UNEXPECTED_DELETE_COUNT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0009E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_GOT_UNEXPECTED_UPDATE_COUNT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_GOT_UNEXPECTED_UPDATE_COUNT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"0010E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_CONCURRENT_DELETE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_CONCURRENT_DELETE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"011E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_FOUND_INVALID_TYPE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_FOUND_INVALID_TYPE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"012E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_INVALID_CONTAINER_TYPE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_INVALID_CONTAINER_TYPE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"013E\">");
      out.print(ctx.getMessage(ResourceList.MODULES_ERROR_ERRENUM_CANNOT_BE_NULL, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.MODULES_ERROR_ERRENUM_CANNOT_BE_NULL));
      // Start of the five CWORG entries for the ORGANIZATION_ERROR constants.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWORG0001E\">");
      out.print(ctx.getMessage(ResourceList.ORGANIZATION_ERROR_CANNOT_MODIFY_SPEC, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.ORGANIZATION_ERROR_CANNOT_MODIFY_SPEC));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWORG0002E\">");
      out.print(ctx.getMessage(ResourceList.ORGANIZATION_ERROR_CANNOT_SAVE_ORG, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.ORGANIZATION_ERROR_CANNOT_SAVE_ORG));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWORG0003E\">");
      out.print(ctx.getMessage(ResourceList.ORGANIZATION_ERROR_ORG_ALREADY_EXISTS, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.ORGANIZATION_ERROR_ORG_ALREADY_EXISTS));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWORG0004E\">");
      out.print(ctx.getMessage(ResourceList.ORGANIZATION_ERROR_ORG_COULD_NOT_BE_UPDATED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.ORGANIZATION_ERROR_ORG_COULD_NOT_BE_UPDATED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWORG0005E\">");
      out.print(ctx.getMessage(ResourceList.ORGANIZATION_ERROR_INSERTION, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.ORGANIZATION_ERROR_INSERTION));
      // Start of the 13 CWPRF entries for the PROFILER_ERROR constants. Their heading lookups
      // reuse the shared args array too; no entry has arguments of its own.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0001E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_STARTING_CPU_PROFILING, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_STARTING_CPU_PROFILING));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0002E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_STARTING_OBJ_PROFILING, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_STARTING_OBJ_PROFILING));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0003E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_STOPPING_CPU_PROFILING, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_STOPPING_CPU_PROFILING));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0004E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_STOPPING_OBJ_PROFILING, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_STOPPING_OBJ_PROFILING));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0005E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_SAVING_SNAPSHOT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_SAVING_SNAPSHOT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0006E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_CAPTURING_MEM_SNAPSHOT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_CAPTURING_MEM_SNAPSHOT));
      // A lookup that throws stops the page at that entry: no later rows are written, and control
      // goes straight to the catch block.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0007E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_WITH_PROFILING, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_WITH_PROFILING));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0008E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_LOADING_PROFILER_ADAPTER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_LOADING_PROFILER_ADAPTER));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0009E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_INSTANTIATING_PROFILER_ADAPTER, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_INSTANTIATING_PROFILER_ADAPTER));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0010E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_SERVICETYPE_PARAMETER_IS_MISSING_SH, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_SERVICETYPE_PARAMETER_IS_MISSING_SH));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0011E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_PROFILER_NOT_ENABLED_FOR_SERVICE, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_PROFILER_NOT_ENABLED_FOR_SERVICE));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0012E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_PROFILER_ADAPTER_NOT_INITIALIZED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_PROFILER_ADAPTER_NOT_INITIALIZED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPRF0013E\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_ERROR_INVALID_SERVICE_TYPE_SH, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.PROFILER_ERROR_INVALID_SERVICE_TYPE_SH));
      // Start of the six CWREN entries for the RENDERING_ERROR constants.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREN0001E\">");
      out.print(ctx.getMessage(ResourceList.RENDERING_ERROR_EXCEPTION_INSTANTIATING_WIDGET, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.RENDERING_ERROR_EXCEPTION_INSTANTIATING_WIDGET));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREN0002E\">");
      out.print(ctx.getMessage(ResourceList.RENDERING_ERROR_DUMP_FAILED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.RENDERING_ERROR_DUMP_FAILED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREN0003E\">");
      out.print(ctx.getMessage(ResourceList.RENDERING_ERROR_RENDER_EXCEPTION, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.RENDERING_ERROR_RENDER_EXCEPTION));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREN0004E\">");
      out.print(ctx.getMessage(ResourceList.RENDERING_ERROR_WIDGET_ERROR, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.RENDERING_ERROR_WIDGET_ERROR));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREN0005E\">");
      out.print(ctx.getMessage(ResourceList.RENDERING_ERROR_NOT_A_SCRIPTED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.RENDERING_ERROR_NOT_A_SCRIPTED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREN0006E\">");
      out.print(ctx.getMessage(ResourceList.RENDERING_ERROR_NO_RADIOBUTTONWIDGET_FOUND_FOR, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.RENDERING_ERROR_NO_RADIOBUTTONWIDGET_FOUND_FOR));
      // Start of the twelve CWREP entries for the REPORTS_ERROR constants, the last group on the
      // page.
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0001E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_UNABLE_TO_FIND_REPORT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_UNABLE_TO_FIND_REPORT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0002E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_ERROR_RETRIEVING_SELECTION, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_ERROR_RETRIEVING_SELECTION));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0003E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_ERROR_FILE_MANIPULATION, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_ERROR_FILE_MANIPULATION));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0004E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_ERROR_GENERATING_REPORT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_ERROR_GENERATING_REPORT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0005E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_COULD_NOT_RUN_JOB, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_COULD_NOT_RUN_JOB));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0006E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_COULD_NOT_DELETE_REPORT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_COULD_NOT_DELETE_REPORT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0007E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_REPORT_NAME_ALREADY_EXISTS, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_REPORT_NAME_ALREADY_EXISTS));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0008E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_FAILED_CREATING_REPORT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_FAILED_CREATING_REPORT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0009E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_REPORT_GEN, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_REPORT_GEN));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0010E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_COULD_NOT_RUN_REPORT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_COULD_NOT_RUN_REPORT));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0011E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_FAILED_TO_QUEUE_THE_GENERATED, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_FAILED_TO_QUEUE_THE_GENERATED));
      out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWREP0012E\">");
      out.print(ctx.getMessage(ResourceList.REPORTS_ERROR_INVALID_REPORT, args));
      out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
      out.print(ctx.getErrorMessageDescription(ResourceList.REPORTS_ERROR_INVALID_REPORT));
      // Closes the last body row without opening another, which ends the fragment. To add an entry
      // after the last one, this literal has to become a close-and-open write like those above,
      // and a new closing write has to follow the new description.
      out.write("</p><br>\n  </td>\n</tr>\n");
    } catch (Throwable t) {
      // Discards buffered output not yet flushed, so an error response does not begin with
      // half-written rows. It is skipped when out was never obtained, and when the writer is
      // unbuffered, because clearBuffer throws on an unbuffered writer. Output that autoflush has
      // already sent cannot be taken back.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Hands the Throwable to the page context, whose error handling decides the response. When
      // getPageContext itself failed, pageContext is null and this step is skipped.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike. Every tag handler still queued is released, most recent
      // first, before the page context is returned, so no handler outlives the request.
      while (!_jspx_queue.empty())
        ((Tag)_jspx_queue.pop()).release();
      // Returns the page context to the factory that issued it, so its writer and buffer can be
      // reused. This is skipped only when the failure came before the factory was obtained, such
      // as an exception from _jspx_init.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }



}
