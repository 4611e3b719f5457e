package utils;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Iterator;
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
 * The left pane (146) of the enterprise frameset: the menu tree of the page registry, with only
 * the pages the user may view, each a link that opens in the right frame.
 */
public class left_pane extends HttpJspBase {

    static int subMenu = 146;

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Whether the user may view the page (as the site map checks it)
    static boolean checkIfViewable(AustinContext ctx, int page) {
        String name = ctx.getPageId(page);
        if (page < 5) {
            name = "PAGE_OBJ_" + name;    // the top menus' page ids have no PAGE_OBJ_ prefix
        }
        boolean haveAccess = ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(name + "__view"));
        return haveAccess && !(ctx.getPageAustinOnlyFlag(page) && !ctx.isAustin());
    }

    // The viewable children of the menu node, each a link into the right frame
    static void displayChildren(AustinContext ctx, int parent, JspWriter out) throws IOException {
        boolean opened = false;
        for (Iterator it = Tools.getPages().iterator(); it.hasNext(); ) {
            TopMenu2 node = (TopMenu2) it.next();
            TopMenu2 parentMenu = node.getParentMenu();
            if (parentMenu == null || parentMenu.getMainPageId() != parent || !checkIfViewable(ctx, node.getMainPageId())) {
                continue;
            }
            if (!opened) {
                out.write("<ul>\n");
                opened = true;
            }
            out.write("<li><a target=\"rightframe\" href=\"");
            out.print(ctx.getPageURL(node.getMainPageId()));
            out.write("\">");
            out.print(node.getMainPageName());
            out.write("</a>\n");
            displayChildren(ctx, node.getMainPageId(), out);
            out.write("</li>\n");
        }
        if (opened) {
            out.write("</ul>\n");
        }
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
            if (!ctx.getSecurityContext().isValid()) {
                out.clear();
                pageContext.forward(Tools.getURL(271));
                return;
            }

            out.write("<html>\n<head>\n<title>");
            out.print(Tools.displayTitle(subMenu));
            out.write("</title>\n");
            out.print(ctx.getGUIContext().getLook().getStyleSheet());
            out.write("\n<script>function trigoReload() { document.location.reload(); }</script>\n");
            out.write("</head>\n<body>\n");
            for (int top = 0; top < 5; top++) {
                if (checkIfViewable(ctx, top)) {
                    out.write("<b><a target=\"rightframe\" href=\"");
                    out.print(ctx.getPageURL(top));
                    out.write("\">");
                    out.print(ctx.getPageName(top));
                    out.write("</a></b>\n");
                    displayChildren(ctx, top, out);
                }
            }
            out.write("</body>\n</html>\n");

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
