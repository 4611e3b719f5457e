package administration;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.gui.UsersTable;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * The user console (209): the users of the company the user acts for, each linking to its details
 * (207), and a button for a new user. The users for a role (210, role_users) is this page for the
 * holders of the role role_id. Either is reached directly or forwarded from sec_users (203), whose
 * outcome (request attribute showMessage) it shows; the users are the request attribute users that
 * UsersTable sets. The user details (207, user_view) share its header and footer (showBody).
 */
public class adm_display_users extends HttpJspBase {

    static int subMenu = 209;

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /** The id of the page this class serves. */
    int getSubMenu() {
        return subMenu;
    }

    /** The page whose view right lets the user see this one. */
    int getAccessPage(HttpServletRequest request) {
        return getSubMenu();
    }

    /** The page's body: the users table with its buttons. */
    void showBody(AustinContext ctx, HttpServletRequest request, JspWriter out, int pageId) throws Exception {
        if (null == request.getAttribute("users")) {
            new UsersTable().doAction(request);
        }
        GenSecScuUser[] users = (GenSecScuUser[]) request.getAttribute("users");

        String title = ctx.getMessage(ResourceList.getId("USER_INFO_USERS_OF_COMPANY"),
                new Object[] {StringUtils.escapeForHTML(ctx.getSecurityContext().getEffCmpName())});
        ButtonList buttonList = new ButtonList();
        buttonList.addButton(new BackLink(request));
        if (pageId == 210) {
            GenSecRolRole role = ctx.getSecurityContext().getRoleInfo(Checks.checkRoleId(request.getParameter("role_id")));
            title = null == role ? null : ctx.getMessage(ResourceList.getId("USER_INFO_USERS_FOR_ROLE"),
                    new Object[] {StringUtils.escapeForHTML(role.getRoleName())});
        } else {
            buttonList.addButton(UtilBean.getSubmitButtonJS(ctx.getMessage(ResourceList.getId("USER_INFO_NEW_USER")),
                    "onClick=\"location.href='" + Tools.getURL(207) + "?doit=new_user'\"", false, null));
        }

        if (null == title) {
            out.println(UtilBean.showError(ctx.getMessage(ResourceList.COMMON_ERROR_ROLE_NOT_FOUND)));
        } else {
            TableBean table = new TableBean(request, pageId, title, 4, new String[] {
                ctx.getMessage(ResourceList.COMMON_INFO_USER_NAME), ctx.getMessage(ResourceList.getId("USER_INFO_FIRST_NAME")),
                ctx.getMessage(ResourceList.getId("USER_INFO_LAST_NAME")), ctx.getMessage(ResourceList.getId("USER_INFO_EMAIL"))},
                null, "");
            for (int i = 0; i < users.length; i++) {
                table.addRow(new String[] {
                    "<a href=\"" + Tools.getURL(207) + "?doit=view_user&userIDField=" + users[i].getUserId() + "\">"
                        + StringUtils.escapeForHTML(users[i].getUsername()) + "</a>",
                    StringUtils.escapeForHTML(users[i].getFirstName()), StringUtils.escapeForHTML(users[i].getLastName()),
                    StringUtils.escapeForHTML(users[i].getEmail())});
            }
            if (users.length == 0) {
                table.addRow(new String[] {ctx.getMessage(ResourceList.COMMON_INFO_NO_USERS)}, new int[] {4});
            }
            out.println(table.displayTable());
        }
        out.println(buttonList);
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;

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
            int pageId = getSubMenu();

            if (!ctx.getSecurityContext().isValid()) {
                ctx.getGUIContext().setJSPForwardURL(null);
                out.clear();
                pageContext.forward(Tools.getURL(271));
                return;
            }
            int viewAction = ObjectActionInfo.getObjectActionId(ctx.getPageId(getAccessPage(request)) + "__view");
            if (!ctx.getSecurityContext().hasAccess(viewAction) || (ctx.getPageAustinOnlyFlag(pageId) && !ctx.isAustin())) {
                ctx.setValid(false);
            }
            ctx.getGUIContext().setCurrentSubMenu(pageId);
            if ((ctx.getSecurityContext().getLogFlag() & 1) == 1) {
                GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(
                        ctx.getSecurityContext().getUserId(), ctx.getCompanyId(), pageId, new Date()));
            }

            out.write("<html>\n<head>\n<title>");
            out.print(Tools.displayTitle(pageId));
            out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print(Const.CHARSET_VALUE);
            out.write("\">\n");
            out.print(UtilBean.getHeadFont());
            out.print(ctx.getGUIContext().getLook().getStyleSheet());
            out.print(UtilBean.getAppFont());
            out.write("\n</head>\n<body>\n");

            if (!ctx.isValid()) {
                out.println(ctx.getGUIContext().getLook().startParagraph(pageId, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING), -1));
                out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
                out.println(ctx.getGUIContext().getLook().endParagraph());
                ctx.setValid(true);
            } else {
                String showMessage = (String) request.getAttribute("showMessage");
                if (null != showMessage) {
                    out.println(showMessage);
                }
                showBody(ctx, request, out, pageId);
            }
            out.println(ctx.getGUIContext().getLook().displayBottomRow(pageId));
            out.write("</body>\n</html>\n");

        } catch (Throwable t) {
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
