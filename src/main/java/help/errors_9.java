/*
 * Renders an error-help fragment as HTML table rows: for each of 136 resource keys it writes a
 * subtitle row with a named anchor around the key's message, then a body row with the key's
 * description. _jspService runs the empty init hook behind a static flag, sets the content type
 * and takes the writer and session from a page context. It then finds or creates the
 * session-scoped AustinContext under a lock on the session, and interleaves markup with two ctx
 * lookups per key, passing the shared args array to each message lookup. Any throwable clears the
 * unflushed buffer and goes to the page context, and the finally block releases tag handlers and
 * the context.
 */
package help;

import com.ibm.ccd.common.locale.ResourceList;

import java.util.Stack;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * Servlet for the error-help page; the container's JSP base class routes each request to
 * _jspService. The class keeps no per-request state in fields: its only fields are the static args
 * array and the static _jspx_inited flag, both shared by every instance and thread.
 */
public class errors_9 extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
{

    /**
     * Init hook with an empty body. _jspService calls it only while the static _jspx_inited flag
     * is still false and sets the flag right after it returns, so later requests skip it. Being
     * empty, it cannot throw the JspException it declares.
     */
    public final void _jspx_init() throws JspException
    {
    }

    // blank message parameters
    static Object[] args = {"", "", "", "", "", "", "", "", ""};

    /**
     * Handles one request from start to finish: content type, page context and implicit objects,
     * the session-scoped ctx, then the 136 error entries. Every step sits inside a single try, so
     * a failure anywhere, including bean creation, reaches the same catch and the same cleanup in
     * finally.
     */
    public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
            throws java.io.IOException, javax.servlet.ServletException
    {
        // The implicit objects start as null so the catch and finally blocks can tell how far
        // setup got. For instance, if getPageContext throws, pageContext and out are still null,
        // so neither clearBuffer nor handlePageException runs, and only the factory guard in
        // finally is met.
        javax.servlet.jsp.JspFactory factory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        javax.servlet.jsp.JspWriter out = null;
        Object page = this;
        /*! Austin context */
        com.ibm.ccd.common.context.AustinContext ctx = null;

        // Holds tag handlers for the finally block to pop and release in last-in, first-out order,
        // on success and failure alike.
        Stack _jspx_tags = new Stack();

        // One try covers init, setup, bean lookup and all output, so cleanup in finally runs
        // exactly once per request whatever fails.
        try
        {
            // Double-checked test of the static flag: the unsynchronized check lets every request
            // after the first skip the lock, and the re-check inside the lock stops two requests
            // on this instance that both saw false from both running _jspx_init.
            if (_jspx_inited == false)
            {
                synchronized (this)
                {
                    if (_jspx_inited == false)
                    {
                        // The flag is set only after _jspx_init returns normally, so if init
                        // threw, the flag stays false and the next request tries again.
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            // The factory creates the page context and later takes it back; it is kept in a local
            // so the finally block can return the context to the same factory, and it stays null
            // if this call fails.
            factory = javax.servlet.jsp.JspFactory.getDefaultFactory();
            // Set before the page context and its writer exist so that the ISO-8859-1 charset
            // governs how the writer encodes output; localized text with characters outside that
            // charset cannot be sent as those characters.
            response.setContentType("text/html;charset=ISO-8859-1");



            // Arguments are the servlet, request, response, error page URL, whether a session is
            // needed, buffer size and autoflush. Requiring a session means getSession below
            // returns a live session, which the lock relies on. The 8192-character buffer with
            // autoflush sends output each time the buffer fills instead of failing with an
            // overflow, which limits what clearBuffer can later take back.
            pageContext = factory.getPageContext(this,
                                                 request, response,
                                                 "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            // Not null here because the page context was requested with a session; the
            // synchronized block below depends on that.
            session = pageContext.getSession();
            // All markup and message text goes through this buffered writer, not the response's
            // own writer, so clearBuffer in the catch can discard whatever has not yet been
            // flushed.
            out = pageContext.getOut();

            // Leading whitespace before the rows; it adds only blank lines to the response.
            out.write("\n");

            out.write("\n");

                // attain ctx
                synchronized (session)
                {
                    // Locking on the session makes the look-up-then-create step atomic for
                    // concurrent requests holding the same session object, so two requests loading
                    // this page at once end up sharing one ctx rather than each storing its own.
                    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

                    // Only the first request of a session, or one after ctx was removed from the
                    // session, creates a bean; later requests reuse the stored one with whatever
                    // state it already holds.
                    if (ctx == null)
                    {
                        try
                        {
                            // Beans.instantiate uses this servlet's class loader; it first looks
                            // for a serialized form under the class name and, if none is found,
                            // loads the class and calls its public no-argument constructor. The
                            // cast also sits inside this try.
                            ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                        }
                        catch (ClassNotFoundException exc)
                        {
                            // A missing class is rethrown as InstantiationException carrying only
                            // the message text, not the ClassNotFoundException as its cause. The
                            // outer catch then hands it to the page context like any other
                            // failure.
                            throw new java.lang.InstantiationException(exc.getMessage());
                        }
                        catch (Exception exc)
                        {
                            // Any other failure, including a ClassCastException when the created
                            // object is not an AustinContext, is wrapped in a ServletException
                            // that keeps the original exception as its cause.
                            throw new javax.servlet.ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext" + "", exc);
                        }
                        // Stored only after a successful create and still inside the lock, so once
                        // the first request leaves the block, other requests of the session find
                        // it. If creation failed, nothing is stored and the next request tries
                        // again.
                        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                    }
                }

            // More whitespace between the bean setup and the rows; the first row starts in the
            // next write.
            out.write("\n\n");



            out.write("\n");
            // First entry. Each entry is two rows: a subtitle row whose paragraph holds a named
            // anchor wrapping the getMessage text, and a body row whose paragraph holds the
            // description followed by a br. This write opens the subtitle row and the anchor, so
            // the next print lands inside the anchor.
            out.write("\n\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0157E\">");
            // getMessage gets the key plus the shared args array. JspWriter.print writes the
            // string as it is, without HTML escaping, and writes the four characters null when the
            // result is null.
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_TRIED_TO_CREATE_WEB_SERVICE, args));
            // Closes the anchor and the subtitle row and opens the body row. This text is
            // identical for every entry; only the key and the anchor name differ from one entry to
            // the next.
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            // The description is looked up by key alone, with no parameters. With this second
            // lookup each entry costs two calls on ctx, so a full page makes 272 calls for its 136
            // entries.
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_TRIED_TO_CREATE_WEB_SERVICE));
            // From here on, each write closes the previous entry's body row and opens the next
            // entry's subtitle row, so writes and prints must stay strictly alternating: dropping
            // a print leaves an empty anchor or paragraph, and dropping a write leaves the row
            // structure broken.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0158E\">");
            // The anchor name in the write just above must stay paired with this key, since a link
            // to that name lands on the text printed here.
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_TRIED_TO_GET_WEB_SERVICE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_TRIED_TO_GET_WEB_SERVICE));
            // Anchor names in this first group rise by one per entry, from CWPCN0157E to
            // CWPCN0177E across 21 entries, in the same order as the CONNECTIVITY_ keys they
            // precede.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0159E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_DELETION_OF_SERVICE_FAILED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_DELETION_OF_SERVICE_FAILED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0160E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_TRIED_TO_GET_DEFAULT_URL, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_TRIED_TO_GET_DEFAULT_URL));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0161E\">");
            // Worked trace for this entry: if getMessage returned the text A and the description
            // call returned B, the output is a subtitle row with an anchor named CWPCN0161E around
            // A, then a body row with B in a paragraph followed by a br, and the next write closes
            // that body row.
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_PROTOCOL_IS_NOT_VALID, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_PROTOCOL_IS_NOT_VALID));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0162E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_STYLE_IS_NOT_VALID, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_STYLE_IS_NOT_VALID));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0163E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_COULD_NOT_FIND_WSDL_IN, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_COULD_NOT_FIND_WSDL_IN));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0164E\">");
            // Every ctx call runs outside the synchronized block, so concurrent requests of one
            // session call methods on the same ctx object at the same time.
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_WSDL_IS_NOT_VALID_XML, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_WSDL_IS_NOT_VALID_XML));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0165E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_UNABLE_TO_PARSE_WSDD, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_UNABLE_TO_PARSE_WSDD));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0166E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_WSDD_IS_NOT_VALID_XML, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_WSDD_IS_NOT_VALID_XML));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0167E\">");
            // A ctx call that throws ends the output mid-entry: the catch clears what is still
            // buffered, and no later entry is written for this request.
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_WSDD_MUST_HAVE_EXACTLY_1, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_WSDD_MUST_HAVE_EXACTLY_1));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0168E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_BAD_NAMESPACE_FOR_WSDD, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_BAD_NAMESPACE_FOR_WSDD));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0169E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_NOT_A_DEPLOYMENT_WSDD, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_NOT_A_DEPLOYMENT_WSDD));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0170E\">");
            // Adding an entry takes three coordinated changes: a new anchor name at the end of the
            // preceding write, a getMessage print and a getErrorMessageDescription print for the
            // new key, plus one copy of the shared closing and opening markup after them.
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_WSDD_MAY_ONLY_BE_USED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_WSDD_MAY_ONLY_BE_USED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0171E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_WSDD_SERVICE_NAME_DOES_NOT, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_WSDD_SERVICE_NAME_DOES_NOT));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0172E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_WSDD_SERVICE_IMPLEMENTATION_CLASS_DOES, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_WSDD_SERVICE_IMPLEMENTATION_CLASS_DOES));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0173E\">");
            // The text shown depends only on ctx and the key, never on request parameters, so
            // every request with the same ctx state renders the same rows.
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_COULD_NOT_FIND_IMPLEMENTATION_SCRIPT, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_COULD_NOT_FIND_IMPLEMENTATION_SCRIPT));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0174E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_WEB_SERVICE_NAME_IS_EMPTY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_WEB_SERVICE_NAME_IS_EMPTY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0175E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_WEB_SERVICE_NAME_CONTAIN_WHITESPACE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_WEB_SERVICE_NAME_CONTAIN_WHITESPACE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0176E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_SOAP_NEEDS_CONFIG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_SOAP_NEEDS_CONFIG));
            // Last entry of the first group, anchor CWPCN0177E; the write after its description
            // switches to the next anchor prefix.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCN0177E\">");
            out.print(ctx.getMessage(ResourceList.CONNECTIVITY_ERROR_PROPERTY_NEEDS_TO_BE_SET, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONNECTIVITY_ERROR_PROPERTY_NEEDS_TO_BE_SET));
            // First CONSOLE_ key. The anchor prefix changes to CWPCS and numbering starts again at
            // 0001; this group has 14 entries, running to CWPCS0014E in the same order as the
            // keys.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0001E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_SELECT_A_ROLE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_SELECT_A_ROLE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0002E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_SETTING_THE_SYSTEM_DEFAULT_VIEW, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_SETTING_THE_SYSTEM_DEFAULT_VIEW));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0003E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_LOOKUP_TABLE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_LOOKUP_TABLE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0004E\">");
            // Keys are static members of ResourceList; the page passes each to ctx without
            // checking it, so key-to-text mapping lives entirely in ctx and the resources it
            // reads.
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_CATALOG_ACCESS_PRIVILEGE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_CATALOG_ACCESS_PRIVILEGE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0005E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_ACG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_ACG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0006E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_CATALOG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_CATALOG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0007E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_LOG_ENTRY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_LOG_ENTRY));
            // Every anchor name on the page occurs once: the three groups use different prefixes
            // and consecutive numbers, so a link to any name has a single target.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0008E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_ATTRIBUTE_COLLECTION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_ATTRIBUTE_COLLECTION));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0009E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_EXPORT, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_EXPORT));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0010E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_UNEXPECTED_EXCEPTION_SORTING, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_UNEXPECTED_EXCEPTION_SORTING));
            // Removing an entry means deleting one write and its two prints while keeping the
            // alternation, so the preceding write must then open the row for the following entry.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0011E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_ITEM_SELECTION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_ITEM_SELECTION));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0012E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_IMPORT, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ERROR_PROCESSING_IMPORT));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0013E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_ATTRIBUTE_COLLECTION_STILL_IN_USE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_ATTRIBUTE_COLLECTION_STILL_IN_USE));
            // Last entry of the second group, anchor CWPCS0014E.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCS0014E\">");
            out.print(ctx.getMessage(ResourceList.CONSOLE_ERROR_COULD_NOT_FIND_COLLABORATION_AREA, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONSOLE_ERROR_COULD_NOT_FIND_COLLABORATION_AREA));
            // First CONTENT_ key. The prefix changes to CWPCT and numbering restarts at 0001; this
            // group has 101 entries, the largest of the three, running to CWPCT0101E.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0001E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NONEXISTANT_CATEGORY_TREE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NONEXISTANT_CATEGORY_TREE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0002E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SAME_EXPORT_NAME, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SAME_EXPORT_NAME));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0003E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NONEXISTANT_CATEGORY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NONEXISTANT_CATEGORY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0004E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATALOG_IN_USE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATALOG_IN_USE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0005E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_TREE_IN_USE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_TREE_IN_USE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0006E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NO_ATTRIBUTE_IN_SEARCH, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NO_ATTRIBUTE_IN_SEARCH));
            // Rows are written in source order, so the page order of entries is the order of these
            // statements, not any order defined by the keys or by ctx.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0007E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NO_SEARCH_STRING_FOR_FIELD, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NO_SEARCH_STRING_FOR_FIELD));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0008E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_MOVING_ITEMS, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_MOVING_ITEMS));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0009E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_REMOVING_ITEM, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_REMOVING_ITEM));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0010E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_RENDERING_VALUE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_RENDERING_VALUE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0011E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_FIELD_REQUIRED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_FIELD_REQUIRED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0012E\">");
            // Each print writes through the same JspWriter, so when the buffer fills partway
            // through a message, autoflush sends the first part and the rest follows in the next
            // flush; the markup stays correct because only its position in the stream matters.
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_FIELD_DATA, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_FIELD_DATA));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0013E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_FAILED_TO_ARRAY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_FAILED_TO_ARRAY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0014E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_UNKNOWN_SELECTION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_UNKNOWN_SELECTION));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0015E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_STATIC_SELECTION_MISMATCHED_VERSIONS, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_STATIC_SELECTION_MISMATCHED_VERSIONS));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0016E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DOES_NOT_MATCH_SELECTION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DOES_NOT_MATCH_SELECTION));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0017E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_FAILED_TO_FIND_SELECTION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_FAILED_TO_FIND_SELECTION));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0018E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NOT_ENOUGH_INFO, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NOT_ENOUGH_INFO));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0019E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_OUT_OF_BOUNDS, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_OUT_OF_BOUNDS));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0020E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NULL_SOURCE_OR_OUT_OF_BOUNDS, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NULL_SOURCE_OR_OUT_OF_BOUNDS));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0021E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_COULD_NOT_FIND_EXPRESSION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_COULD_NOT_FIND_EXPRESSION));
            // Buffer arithmetic: the fixed markup per entry is about 145 characters, 85 in the
            // write that opens an anchor and 60 in the write that opens the body row. 8192 divided
            // by 145 is about 56.5, so by this entry, the 57th, the buffer has been flushed at
            // least once even if every message were empty.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0022E\">");
            // Once a flush has happened, a failure can only clear what is still buffered; rows
            // already sent stay in the response, and the page context has to handle the exception
            // on a response that has already started.
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DUPLICATE_EXPRESSION_NAME, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DUPLICATE_EXPRESSION_NAME));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0023E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DUPLICATE_SELECTION_NAME, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DUPLICATE_SELECTION_NAME));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0024E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_FAILED_TO_RETRIEVE_ITEM_SELECTION_COUNT, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_FAILED_TO_RETRIEVE_ITEM_SELECTION_COUNT));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0025E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_FAILED_TO_RETRIEVE_ITEM_SELECTION_LIST, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_FAILED_TO_RETRIEVE_ITEM_SELECTION_LIST));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0026E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_FAILED_ITEM_SELECTION_LIST_GENERATION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_FAILED_ITEM_SELECTION_LIST_GENERATION));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0027E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_EXPRESSION_ATTRIBUTE_LIMIT_EXCEEDED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_EXPRESSION_ATTRIBUTE_LIMIT_EXCEEDED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0028E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_EXPRESSION_SIZE_LIMIT_EXCEEDED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_EXPRESSION_SIZE_LIMIT_EXCEEDED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0029E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_RULE_ATTRIBUTE_LIMIT_EXCEEDED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_RULE_ATTRIBUTE_LIMIT_EXCEEDED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0030E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_RULE_SIZE_LIMIT_EXCEEDED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_RULE_SIZE_LIMIT_EXCEEDED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0031E\">");
            // Anchor numbers in this group are zero-padded to four digits, which keeps the names
            // the same length, 10 characters, across the whole page.
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NOT_THE_OWNING_COMPANY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NOT_THE_OWNING_COMPANY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0032E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NOT_THE_LATEST_VERSION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NOT_THE_LATEST_VERSION));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0033E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATALOG_NOT_FOUND, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATALOG_NOT_FOUND));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0034E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DUPLICATE_CATALOG_NAME, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DUPLICATE_CATALOG_NAME));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0035E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATALOG_DELETE_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATALOG_DELETE_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0036E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_TREE_DELETE_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_TREE_DELETE_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0037E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CANNOT_DELETE_CATEGORY_TREE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CANNOT_DELETE_CATEGORY_TREE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0038E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATALOG_ROLLBACK_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATALOG_ROLLBACK_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0039E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_TREE_ROLLBACK_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_TREE_ROLLBACK_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0040E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CANNOT_DELETE_CATALOG_WITH_CHILDREN, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CANNOT_DELETE_CATALOG_WITH_CHILDREN));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0041E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_EMPTY_PRIMARY_KEY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_EMPTY_PRIMARY_KEY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0042E\">");
            // Duplicate key names would not be caught here: the same key in two entries would
            // print identical text under two different anchors.
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DUPLICATE_PRIMARY_KEY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DUPLICATE_PRIMARY_KEY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0043E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_COULD_NOT_FIND_CATALOG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_COULD_NOT_FIND_CATALOG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0044E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_TREE_NOT_FOUND_FOR_CATALOG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_TREE_NOT_FOUND_FOR_CATALOG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0045E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_NOT_FOUND, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_NOT_FOUND));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0046E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CANNOT_MAKE_MY_PARENT_MY_CHILD, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CANNOT_MAKE_MY_PARENT_MY_CHILD));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0047E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_ORPHAN_CATEGORIES_NOT_SUPPORTED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_ORPHAN_CATEGORIES_NOT_SUPPORTED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0048E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_ONLY_LATEST_VERSION_CAN_BE_UPDATED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_ONLY_LATEST_VERSION_CAN_BE_UPDATED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0049E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_PARENT_CHILD_RELN_ONLY_WITHIN_TREE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_PARENT_CHILD_RELN_ONLY_WITHIN_TREE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0050E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CANNOT_MAP_BETWEEN_THE_SAME_TREE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CANNOT_MAP_BETWEEN_THE_SAME_TREE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0051E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_MAP_EXISTS_FROM_DESTINATION_TO_SOURCE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_MAP_EXISTS_FROM_DESTINATION_TO_SOURCE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0052E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_NOT_FROM_SOURCE_TREE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_NOT_FROM_SOURCE_TREE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0053E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_NOT_FROM_DESTINATION_TREE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_NOT_FROM_DESTINATION_TREE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0054E\">");
            // Each description paragraph ends with a br before the cell closes, so every body row
            // carries a trailing line break after its text.
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_HAS_ITEMS_IN_IT, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_HAS_ITEMS_IN_IT));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0055E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SPEC_NOT_FOUND, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SPEC_NOT_FOUND));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0056E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SPEC_TYPE_DOES_NOT_MATCH, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SPEC_TYPE_DOES_NOT_MATCH));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0057E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_ITEM_PROCESSING_SEMANTICS, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_ITEM_PROCESSING_SEMANTICS));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0058E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_FILE_PROCESSING_DIRECTIVE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_FILE_PROCESSING_DIRECTIVE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0059E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_ITEM_VERSION_DELETION, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_ITEM_VERSION_DELETION));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0060E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_ITEM_VERSION_UPDATE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_ITEM_VERSION_UPDATE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0061E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_NOT_IN_PRIMARY_CATEGORY_TREE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_NOT_IN_PRIMARY_CATEGORY_TREE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0062E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_TOO_MANY_VALUES_RETURNED_FOR_CATALOG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_TOO_MANY_VALUES_RETURNED_FOR_CATALOG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0063E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_ATTEMPTED_TO_SET_VALUE_FOR_UNMAPPED_ATTRIBUTE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_ATTEMPTED_TO_SET_VALUE_FOR_UNMAPPED_ATTRIBUTE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0064E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_MASTER_CATALOG_NOT_FOUND_FOR_CHILD_CATALOG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_MASTER_CATALOG_NOT_FOUND_FOR_CHILD_CATALOG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0065E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DUPLICATE_CATEGORY_TREE_NAME, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DUPLICATE_CATEGORY_TREE_NAME));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0066E\">");
            // Both lookups for an entry run back to back, so if ctx changes state between them on
            // another thread of the session, the message and description of one entry could come
            // from different states.
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_UNEXPECTED_ORACLE_TYPE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_UNEXPECTED_ORACLE_TYPE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0067E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DATE_FORMAT, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DATE_FORMAT));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0068E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_CATEGORY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_CATEGORY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0069E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_TOO_MANY_CATEGORIES, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_TOO_MANY_CATEGORIES));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0070E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SCRIPT_RETRIEVAL_FAILED_FOR_CATALOG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SCRIPT_RETRIEVAL_FAILED_FOR_CATALOG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0071E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_ITEM_ATTRIBUTE_VALIDATION_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_ITEM_ATTRIBUTE_VALIDATION_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0072E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_ITEM_VALIDATION_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_ITEM_VALIDATION_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0073E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DUPLICATE_MAP_NAME, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DUPLICATE_MAP_NAME));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0074E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_MALFORMED_ATTRIBUTE_PATH, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_MALFORMED_ATTRIBUTE_PATH));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0075E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_ITEM_ATTRIBUTE_COMPUTATION_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_ITEM_ATTRIBUTE_COMPUTATION_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0076E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_NODE_ID_FOR_ITEM, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_NODE_ID_FOR_ITEM));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0077E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_SEARCH_STRING_FOR_FIELD, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_SEARCH_STRING_FOR_FIELD));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0078E\">");
            // All 136 entries write to the same output in one pass with no branching, so every
            // request produces the full list, never a subset.
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_PATTERN_MATCH_FAILURE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_PATTERN_MATCH_FAILURE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0079E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_MULTIPLE_ITEMS_MATCHING_UNIQUE_KEYS, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_MULTIPLE_ITEMS_MATCHING_UNIQUE_KEYS));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0080E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_VALIDATION_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_VALIDATION_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0081E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DUPLICATE_SEARCH_PARAMETERS_NAME, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DUPLICATE_SEARCH_PARAMETERS_NAME));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0082E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_EMPTY_SEARCH_PARAMETERS_NAME, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_EMPTY_SEARCH_PARAMETERS_NAME));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0083E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_DELETED_NODE_ENCOUNTERED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_DELETED_NODE_ENCOUNTERED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0084E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_SPEC_ATTRIBUTE_VALUE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_SPEC_ATTRIBUTE_VALUE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0085E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_TRIED_TO_BUILD_ROOT_CATEGORY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_TRIED_TO_BUILD_ROOT_CATEGORY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0086E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_CATALOG_TYPE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_CATALOG_TYPE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0087E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_NO_PRIVILEGE_TO_ACCESS_CATALOG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_NO_PRIVILEGE_TO_ACCESS_CATALOG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0088E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SCRIPT_RETRIEVAL_FAILED_FOR_CATEGORY_TREE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SCRIPT_RETRIEVAL_FAILED_FOR_CATEGORY_TREE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0089E\">");
            // The literal markup uses escaped quotes in Java strings; changing an attribute means
            // editing the matching text in every write, since each write repeats the same row
            // markup.
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_INVALID_CATEGORY_TYPE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_INVALID_CATEGORY_TYPE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0090E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_ITEM_IN_USE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_ITEM_IN_USE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0091E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_CATEGORY_IN_USE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_CATEGORY_IN_USE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0092E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_LOOKUP_TABLE_DELETE_ERROR, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_LOOKUP_TABLE_DELETE_ERROR));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0093E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_UNABLE_RETRIEVE_SPEC_MAY_HAVE_BEEN_DELETED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_UNABLE_RETRIEVE_SPEC_MAY_HAVE_BEEN_DELETED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0094E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_GENERATED_SPECS_CANNOT_BE_DISPLAYED, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_GENERATED_SPECS_CANNOT_BE_DISPLAYED));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0095E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_FAILED_CATALOG_DELETE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_FAILED_CATALOG_DELETE));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0096E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_ERROR_UPDATING_CATALOG, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_ERROR_UPDATING_CATALOG));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0097E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_TAB_NAME_CANNOT_BE_EMPTY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_TAB_NAME_CANNOT_BE_EMPTY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0098E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SELECT_TAB_TO_MODIFY, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SELECT_TAB_TO_MODIFY));
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0099E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SELECT_TAB_TO_DELETE, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SELECT_TAB_TO_DELETE));
            // Anchor CWPCT0100E is the first with three significant digits; the zero padding keeps
            // it at four digits like the others.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0100E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SELECT_TAB_TO_REORDER, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SELECT_TAB_TO_REORDER));
            // Last entry on the page, anchor CWPCT0101E.
            out.write("</p><br>\n  </td>\n</tr>\n<tr>\n  <td span class=\"subtitle\">\n    <p><a name=\"CWPCT0101E\">");
            out.print(ctx.getMessage(ResourceList.CONTENT_ERROR_SELECT_ONE_DISPLAY_ITEM, args));
            out.write("</a></p>\n  </td>\n</tr>\n<tr>\n  <td span class=\"body\">\n    <p>");
            out.print(ctx.getErrorMessageDescription(ResourceList.CONTENT_ERROR_SELECT_ONE_DISPLAY_ITEM));
            // Closes the last body row and opens no new row, so the output ends with a closed tr
            // and a newline; appending an entry after this one means adding the opening markup to
            // this write.
            out.write("</p><br>\n  </td>\n</tr>\n");

        }
        catch (Throwable t)
        {
            // Clears only what is still buffered; a buffer size of 0 means output went straight
            // through and there is nothing to clear, and out is null when the failure happened
            // before the writer existed.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // The throwable goes to the page context only when one exists, for it to handle as the
            // container's error handling directs.
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally
        {
            // Pops and releases each tag handler left on the stack, last pushed first, on every
            // path through the method.
            while (!_jspx_tags.empty())
                ((Tag) _jspx_tags.pop()).release();
            // Returns the page context to the factory that created it; the guard covers a failure
            // before the factory was obtained, and releasePageContext is called even if
            // pageContext itself is still null.
            if (factory != null) factory.releasePageContext(pageContext);
        }
    }

    /**
     * Static, so one flag serves every instance of the class; it is read without a lock in the
     * first check and written only inside the synchronized block.
     */
    private static boolean _jspx_inited = false;

}
