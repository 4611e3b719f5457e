import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class cat extends HttpJspBase {


    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/cat.jsp#1 $";
    static final String cvsTagName = "$Name$";
    public cat( ) {
    }

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Stack _jspx_tagstack = new Stack();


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
            response.setContentType("text/html;charset=ISO-8859-1");
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("\n\n\n\n\n\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n\n");
  String filename = "/etc/hosts";
  try {
                    out.println("<h2>Contents of File:"+ filename + "</h2><p>");
                    BufferedReader d = new BufferedReader(new FileReader(filename));
                    try {
    out.println("<pre>");
                    String s;
    while ( (s = d.readLine()) != null) {
      out.println(s);
                    }
    out.println("</pre>");
                    } finally {
                        d.close();
                    }
          } catch (IOException ex){
                    out.println("Got IOException: <br>" + ex);
          }

            out.write("\n\n");

        } catch (Throwable t) {
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_tagstack.empty()) {
                ((Tag) _jspx_tagstack.pop()).release();
            }
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
