/*
 * Serves an HTML help page that explains the fields of the web service screen, with every visible
 * label and explanation looked up through a per-session AustinContext. Each request runs
 * _jspService, which does a one-time init guarded by a static flag, gets a page context with a
 * session and a buffered writer, then finds or creates the context bean in session scope. The head
 * takes its style sheet from that context. The body is a two-column table of label and detail
 * messages, followed by a sample script and a sample WSDL shown as preformatted text. Failures are
 * routed to the page context, and the page context is handed back to the factory in a finally
 * block.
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

/**
 *
 *       Help page for the web service screen
 */
public class wbs_help extends HttpJspBase {

  public wbs_help( ) {
  }

  /**
   * Static, so every instance of this class shares it; it flips to true once a request has run
   * _jspx_init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty one-time hook that _jspService calls before producing its first response, so any setup
   * placed here runs before the page reads the session or writes output.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Writes the whole help page for one request through the page context's JspWriter. Output is
   * held in an 8192-byte buffer, so an error raised before the first flush can still discard the
   * partial page in the catch block.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // These are declared before the try and start as null so the catch and finally blocks can tell
    // how far setup got; for example, if getPageContext throws, out is still null and the catch
    // skips clearing the buffer.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    // tag handlers still held when the page ends get released in the finally block
    Stack _jspxTagObjects = new Stack();

    try {
      // The flag is tested once without the lock, so later requests skip locking entirely, and
      // again inside it, so a request that waited while another ran _jspx_init does not run it a
      // second time.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type and UTF-8 charset are set before the writer is obtained, because a
      // charset set after the response writer exists no longer changes its encoding; the localized
      // messages below are written through that writer.
      response.setContentType("text/html;charset=UTF-8");
      // Asks for a session (needsSession true), an 8192-byte output buffer and auto-flush, so a
      // page larger than the buffer is flushed in pieces instead of raising an overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // The session cannot be null here because the page context was created with needsSession
      // true; the synchronized block below depends on that.
      session = pageContext.getSession();
      out = pageContext.getOut();

      // These blank lines are part of the response body and are sent before the opening html tag.
      out.write("\n\n\n\n\n\n");
      out.write("\n");
      out.write("\n");

      boolean _jspx_specialctx = false;
      AustinContext ctx;

      // the context bean lives in session scope and is created on first use
      synchronized ( session )
      {
        // Holding the session lock makes the lookup and the store one step for requests that
        // synchronize on the same session object, so two parallel requests from one user cannot
        // each create their own context.
        ctx = (AustinContext) pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE );

        if ( ctx == null )
        {
          _jspx_specialctx = true;
          try {
            // Beans.instantiate loads the class by name through this page's class loader. It
            // builds an instance with the no-argument constructor, or from a serialized form if
            // one is found on the class path.
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),
                "com.ibm.ccd.common.context.AustinContext");
          } catch (ClassNotFoundException exc) {
            // A missing class becomes an InstantiationException. Like the ServletException below,
            // it is thrown inside the outer try, so the catch-all block hands it to the page
            // context instead of letting it leave the method directly.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
          }
          // The bean is stored only after it was created successfully, so a failed attempt leaves
          // the session without a context and the next request tries again; later requests in the
          // same session reuse this instance.
          pageContext.setAttribute( "ctx", ctx, PageContext.SESSION_SCOPE );
        }
      }

      out.write("\n\n<html>\n<head>\n\t");
      // The style sheet text comes from the GUI context's current look and is written inside the
      // head exactly as returned, with no markup added around it.
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n</head>\n \n<body bgcolor=\"#ffffff\">\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n\n  <tr>\n    <td span class=\"body\">\n\n      <h2><a name=\"The_New_Web_Service_screen\"> ");
      // Every message on this page is printed exactly as ctx.getMessage returns it, with no HTML
      // escaping, so the text for each ResourceList key goes into the markup verbatim.
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WBS_SCREEN));
      // Opens the inner bordered table. Each following row has the same shape: a left cell with a
      // named anchor and a heading message, and a right cell with the matching detail message, for
      // example WEB_SERVICE_NAME beside WEB_SERVICE_NAME_DETAIL.
      out.write("</a></h2>\n\n\t\t\t<p />\n\t\t</td>\n\t</tr>\n\t<tr>\n\t\t<td>\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 style='margin-left:.5in; border-collapse:collapse;border:none;mso-border-alt:solid windowtext .5pt; mso-padding-alt:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"Web_Service_Name\">");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WEB_SERVICE_NAME));
      out.write("</a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WEB_SERVICE_NAME_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"Web_Service_Description\"> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WEB_SERVICE_DESC));
      out.write(" </a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WEB_SERVICE_DESC_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"Protocol\"> ");
      // In this row the label key and detail key do not share a stem, QUEUE_PROTOCOL beside
      // PROTOCOL_DETAIL; the URL and implementation-script rows differ the same way, so one key
      // name cannot be found by searching for the other.
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_QUEUE_PROTOCOL));
      out.write(" </a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_PROTOCOL_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"Style\"> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_STYLE));
      out.write("</a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_STYLE_DETAIL));
      // In this row and the next three, the anchor is empty and closed before the label, so the
      // label text follows the anchor instead of sitting inside it; the jump target is the same
      // place either way.
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"URL\"> </a>  ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WBS_URL));
      out.write(" </h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_URL_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"WSDL_URL\"> </a> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WSDL_URL));
      out.write("  </h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WSDL_URL_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\t\n\t\t\t\t\t\t<h3><a name=\"WSDL\"> </a> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WSDL));
      out.write("  </h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WSDL_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\t\n\t\t\t\t\t\t<h3><a name=\"WebServiceImplementation\"> </a> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WEBSERVICE_IMPLEMENTATION));
      out.write("  </h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WEBSERVICE_IMPLEMENTATION_DETAIL));
      // The IMPLEMENTATION_SCRIPT key printed here is printed again further down as the caption of
      // the sample script.
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"Implementation_script\"> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_IMPLEMENTATION_SCRIPT));
      out.write("  </a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_IMPL_SCRIPT_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"Implementation_class\"> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_IMPLCLASS));
      out.write("  </a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_IMPLCLASS_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"WSDD\"> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WSDD));
      out.write("  </a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WSDD_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"Store_requests_\">");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_STORE_REQUESTS));
      out.write(" </a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_STORE_REQUESTS_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<h3><a name=\"Store_replies_\">");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_STORE_REPLIES));
      out.write("</a></h3>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_STORE_REPLIES_DETAIL));
      // In this row and the Authed row the empty paragraph comes before the heading instead of
      // after it, which moves the heading down inside its cell compared with the earlier rows.
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t\t<h3><a name=\"Deployed\"> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_DEPLOYED));
      out.write(" </a></h3>\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_DEPLOYED_DETAIL));
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t\t<td width=297 valign=top style='width:222.75pt;border:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t<p />\n\t\t\t\t\t\t<h3><a name=\"Authed\"> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_AUTHED));
      out.write(" </a></h3>\n\t\t\t\t\t</td>\n\t\t\t\t\t<td width=553 valign=top style='width:414.7pt;border:solid windowtext .5pt;border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>\n\t\t\t\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_AUTHED_DETAIL));
      // Closes the field table and the row that holds it, adds a spacer row, then starts the
      // sample section, whose heading is the SAMPLE_IMPL message.
      out.write("\n\t\t\t\t\t\t<p />\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t</table>\n\t\t</td>\n\t\t</tr>\n\t\t<tr>\n\t\t\t<td>\n\t\t\t\t<h3/>\n\t\t\t\t<p/>\n\t\t\t</td>\n\t\t</tr>\n\t\t<tr>\n\t\t\t<td>\n\t\t\t<h3><a name=\"A_sample_implementation_script_a\"> </a> ");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_SAMPLE_IMPL));
      out.write(" </h3>\n\t\t\t<p />\n\t\t\t</td>\n\t\t</tr>\n\t\t<tr>\n\t\t\t<td>\n\t\t\t");
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_SAMPLE_IMPL_DETAIL));
      out.write("\n\t\t\t<p />\n\t\t\t</td>\n\t\t</tr>\n\t\t<tr>\n\t\t\t<td>\n\t\t\t<a name=\"ImplScript\"></a>\n\t\t\t<em>");
      // The caption reuses the IMPLEMENTATION_SCRIPT key from the table heading, so changing that
      // message changes both places together.
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_IMPLEMENTATION_SCRIPT));
      // The sample script is fixed text inside a pre element, so its line breaks and indentation
      // show as written. It rejects calls without exactly four SOAP parameters: with 3 it writes
      // the fault code and a message ending "You have 3 parameters.", and with 4 it writes
      // "Success." followed by "Parameter 1 is ..." through "Parameter 4 is ...", counting from 1
      // because it prints i + 1.
      out.write("</em>\n\t\t\t<p />\n\t\t\t</td>\n\t\t</tr>\n\t\t<tr>\n\t\t\t<td>\n\t\t\t<pre>\n\t\t\tnParams = soapParams.size();\n\t\t\tif (nParams != 4)\n\t\t\t  {\n\t\t\t    soapFaultCode.writeln(\"WRONG_NUM_PARAMS\");\n\t\t\t    soapFaultMsg.writeln(\"Wrong number of parameters.  This service requires 4.  You have \" + nParams + \" parameters.\");\n\t\t\t  }\n\t\t\telse\n\t\t\t  {\n\t\t\t    out.writeln(\"Success.\");\n\t\t\t    for (i = 0; i < nParams; i++)\n\t\t\t    {\n\t\t\t      out.writeln(\"Parameter \" + (i + 1) + \" is \" + soapParams[i]);\n\t\t\t    }\n\t\t\t  }\n\t\t\t</pre>\n\t\t\t<p />\n\t\t\t</td>\n\t\t</tr>\n\t\t<tr>\n\t\t\t<td>\n\t\t\t<a name=\"WsdlDocument\"></a>\n\t\t\t<em>");
      // Reuses the WSDL key from the table as this caption, in the same way as the script caption
      // above.
      out.print(ctx.getMessage(ResourceList.CONNECTIVITY_INFO_WSDL));
      // Each opening angle bracket of the sample WSDL is written as &lt;, which is enough for the
      // browser to show the tags as text. Its request message has four string parts, param1 to
      // param4, matching the four parameters the sample script requires, and its response is a
      // single string.
      out.write("</em>\n\t\t\t<p />\n\t\t\t</td>\n\t\t</tr>\n\t\t<tr>\n\t\t\t<td>\n\t\t\t<pre>\n\t\t\t&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\t\t\t&lt;wsdl:definitions targetNamespace=\"http://my.server.example/services/CheckParams\"\n\t\t\t                  xmlns=\"http://schemas.xmlsoap.org/wsdl/\"\n\t\t\t                  xmlns:apachesoap=\"http://xml.apache.org/xml-soap\"\n\t\t\t                  xmlns:impl=\"http://my.server.example/services/CheckParams\"\n\t\t\t                  xmlns:intf=\"http://my.server.example/services/CheckParams\"\n\t\t\t                  xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"\n\t\t\t                  xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"\n\t\t\t                  xmlns:wsdlsoap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n\t\t\t                  xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n\t\t\t  &lt;wsdl:message name=\"invokeRequest\">\n\t\t\t    &lt;wsdl:part name=\"param1\" type=\"xsd:string\"/>\n\t\t\t    &lt;wsdl:part name=\"param2\" type=\"xsd:string\"/>\n\t\t\t    &lt;wsdl:part name=\"param3\" type=\"xsd:string\"/>\n\t\t\t    &lt;wsdl:part name=\"param4\" type=\"xsd:string\"/>\n\t\t\t  &lt;/wsdl:message>\n\t\t\t  &lt;wsdl:message name=\"invokeResponse\">\n\t\t\t    &lt;wsdl:part name=\"invokeReturn\" type=\"xsd:string\"/>\n\t\t\t  &lt;/wsdl:message>\n\t\t\t  &lt;wsdl:portType name=\"CheckParams\">\n\t\t\t    &lt;wsdl:operation name=\"invoke\" parameterOrder=\"param1 param2 param3 param4\">\n\t\t\t      &lt;wsdl:input message=\"intf:invokeRequest\" name=\"invokeRequest\"/>\n\t\t\t      &lt;wsdl:output message=\"intf:invokeResponse\" name=\"invokeResponse\"/>\n\t\t\t    &lt;/wsdl:operation>\n\t\t\t  &lt;/wsdl:portType>\n\t\t\t  &lt;wsdl:binding name=\"CheckParamsSoapBinding\" type=\"intf:CheckParams\">\n\t\t\t    &lt;wsdlsoap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n\t\t\t    &lt;wsdl:operation name=\"invoke\">\n\t\t\t      &lt;wsdlsoap:operation soapAction=\"\"/>\n\t\t\t      &lt;wsdl:input name=\"invokeRequest\">\n\t\t\t        &lt;wsdlsoap:body encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"\n\t\t\t                       namespace=\"http://DefaultNamespace\"\n\t\t\t                       use=\"encoded\"/>\n\t\t\t      &lt;/wsdl:input>\n\t\t\t      &lt;wsdl:output name=\"invokeResponse\">\n\t\t\t        &lt;wsdlsoap:body encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"\n\t\t\t                       namespace=\"http://my.server.example/services/CheckParams\"\n\t\t\t                       use=\"encoded\"/>\n\t\t\t      &lt;/wsdl:output>\n\t\t\t    &lt;/wsdl:operation>\n\t\t\t  &lt;/wsdl:binding>\n\t\t\t  &lt;wsdl:service name=\"CheckParamsService\">\n\t\t\t    &lt;wsdl:port binding=\"intf:CheckParamsSoapBinding\"\n\t\t\t               name=\"CheckParams\">\n\t\t\t      &lt;wsdlsoap:address location=\"http://my.server.example/services/CheckParams\"/>\n\t\t\t    &lt;/wsdl:port>\n\t\t\t  &lt;/wsdl:service>\n\t\t\t&lt;/wsdl:definitions>\n\t\t\t</pre>\n\t\t\t<p />\n\t\t\t</td>\n\t\t</tr>\n\n\n</table>\n\n</body>\n</html>\n");
    } catch (Throwable t) {
      // A non-zero buffer size means output is still held in memory. clearBuffer discards it so
      // the error output does not follow half a help page, and unlike clear it does not throw when
      // part of the page was already flushed.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // The page context decides how the throwable is reported; this call is made only when
      // getPageContext has already succeeded.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspxTagObjects.empty()) {
        ((Tag) _jspxTagObjects.pop()).release();
      }
      // Returns the page context to the factory after the request, whether it succeeded or failed,
      // so neither it nor its writer may be used afterward. When getDefaultFactory was never
      // reached, the factory is null and nothing is released.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
