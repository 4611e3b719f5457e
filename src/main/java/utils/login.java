package utils;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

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

/**
 * The login page (271). Every page forwards here while nobody is logged in. The form posts the
 * company code, user name and password with trigo_login; after login the user goes to the
 * remembered URL (getJSPForwardURL) or else to the enterprise frameset (152).
 */
public class login extends HttpJspBase {

    static int subMenu = 271;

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
            response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            out = pageContext.getOut();

            HTTPUtils.setRequestCtxToCurrent(request);
            AustinContext ctx = AustinContext.getCurrentContext();

            String message = null;
            if (null != StringUtils.checkString(request.getParameter("trigo_login"), null)) {
                if (null == StringUtils.checkString(request.getParameter("user_name"), null)) {
                    message = "Enter your user name.";
                } else {
                    ctx.initializeContextFromRequest(request);
                    if (!ctx.getSecurityContext().isValid()) {
                        message = "The company code, user name or password is not valid.";
                    }
                }
                if (null == message) {
                    String forwardURL = ctx.getGUIContext().getJSPForwardURL();
                    ctx.getGUIContext().setJSPForwardURL(null);
                    response.sendRedirect(null != forwardURL ? forwardURL : Tools.getURL(152));
                    return;
                }
            }

            out.write("<html>\n<head>\n<title>");
            out.print(Tools.displayTitle(subMenu));
            out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print(Const.CHARSET_VALUE);
            out.write("\">\n");
            // pages forward here inside a frame: the login takes the whole window
            out.write("<script>if (top != self) top.location.href = self.location.href;</script>\n");
            out.write("</head>\n<body>\n<h2>");
            out.print(Tools.displayTitle(subMenu));
            out.write("</h2>\n");
            if (null != message) {
                out.write("<p class=\"error\"><font color=\"#cc0000\">");
                out.print(message);
                out.write("</font></p>\n");
            }
            out.write("<form name=\"login_form\" method=\"post\" action=\"");
            out.print(Tools.getURL(subMenu));
            out.write("\">\n<input type=\"hidden\" name=\"trigo_login\" value=\"1\">\n<table>\n");
            out.write("<tr><td>Company code</td><td><input type=\"text\" name=\"company_code\" value=\"");
            out.print(StringUtils.checkString(request.getParameter("company_code"), "").replace("\"", "&quot;"));
            out.write("\"></td></tr>\n");
            out.write("<tr><td>User name</td><td><input type=\"text\" name=\"user_name\" value=\"");
            out.print(StringUtils.checkString(request.getParameter("user_name"), "").replace("\"", "&quot;"));
            out.write("\"></td></tr>\n");
            out.write("<tr><td>Password</td><td><input type=\"password\" name=\"password\"></td></tr>\n");
            out.write("<tr><td></td><td><input type=\"submit\" value=\"Login\"></td></tr>\n");
            out.write("</table>\n</form>\n</body>\n</html>\n");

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
