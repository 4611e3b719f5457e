package administration;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMapTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * The user details (207): a user's user name, names, e-mail and roles in a form, with a password
 * field. doit (parameter or attribute) new_user gives an empty form that adds a user, view_user
 * the user userIDField of the company the user acts for, both posting to sec_users (203);
 * usr_profile (forwarded from usr_profile, 248, whose view right it asks for) the logged-in
 * user's own details, posting back to 248. UserView carries the forms out.
 */
public class user_view extends adm_display_users {

    static int subMenu = 207;

    int getSubMenu() {
        return subMenu;
    }

    int getAccessPage(HttpServletRequest request) {
        return "usr_profile".equals(getDoit(request)) ? 248 : subMenu;
    }

    private static String getDoit(HttpServletRequest request) {
        String doit = StringUtils.checkString(request.getParameter("doit"), null);
        return null != doit ? doit : StringUtils.checkString((String) request.getAttribute("doit"), "-1");
    }

    /** The form of the user's details. */
    void showBody(AustinContext ctx, HttpServletRequest request, JspWriter out, int pageId) throws Exception {
        String doit = getDoit(request);
        boolean profile = "usr_profile".equals(doit);
        boolean isNew = "new_user".equals(doit);
        GenSecScuUser user = null;
        int[] heldRoles = new int[0];
        if (!isNew) {
            user = GenSecScuUserTable.getById(ThreadResource.getResourceForCurrentThread().getDBContext(),
                    profile ? ctx.getSecurityContext().getUserId() : Checks.checkUserId(request.getParameter("userIDField")));
            if (null == user || (!profile && user.getCompanyId() != ctx.getCompanyId())) {
                out.println(UtilBean.showError(ctx.getMessage(ResourceList.COMMON_ERROR_USER_NOT_FOUND)));
                return;
            }
            heldRoles = GenSecUrmUserRoleMapTable.getRoleIds(ThreadResource.getResourceForCurrentThread().getDBContext(), user.getUserId());
        }

        out.println("<form name=user_form method=post action=\"" + Tools.getURL(profile ? 248 : 203) + "\">");
        out.println("<input type=hidden name=doit value=" + (profile ? "modify_usr_profile" : isNew ? "add_user" : "save_usr_info") + ">");
        if (!isNew) {
            out.println("<input type=hidden name=userIDField value=" + user.getUserId() + ">");
        }
        String title = profile ? "USER_INFO_MY_PROFILE" : isNew ? "USER_INFO_NEW_USER" : "USER_INFO_USER_DETAILS";
        TableBean table = new TableBean(request, pageId, ctx.getMessage(ResourceList.getId(title)), 2, null, new String[] {"nowrap", null});
        table.addRow(new String[] {ctx.getMessage(ResourceList.COMMON_INFO_USER_NAME), isNew
                ? "<input class=\"form\" type=text name=userNameField size=40>" : StringUtils.escapeForHTML(user.getUsername())});
        table.addRow(new String[] {ctx.getMessage(ResourceList.getId("USER_INFO_PASSWORD")),
                "<input class=\"form\" type=password name=passwordField size=40>"
                + (isNew ? "" : " " + ctx.getMessage(ResourceList.getId("USER_INFO_PASSWORD_KEPT_WHEN_EMPTY")))});
        table.addRow(new String[] {ctx.getMessage(ResourceList.getId("USER_INFO_FIRST_NAME")),
                "<input class=\"form\" type=text name=firstNameField size=40 value=\"" + StringUtils.escapeForHTMLNoPreserve(null == user ? null : user.getFirstName()) + "\">"});
        table.addRow(new String[] {ctx.getMessage(ResourceList.getId("USER_INFO_LAST_NAME")),
                "<input class=\"form\" type=text name=lastNameField size=40 value=\"" + StringUtils.escapeForHTMLNoPreserve(null == user ? null : user.getLastName()) + "\">"});
        table.addRow(new String[] {ctx.getMessage(ResourceList.getId("USER_INFO_EMAIL")),
                "<input class=\"form\" type=text name=emailField size=40 value=\"" + StringUtils.escapeForHTMLNoPreserve(null == user ? null : user.getEmail()) + "\">"});

        // the roles: check boxes of the company's roles, or in the profile the names of the user's own
        GenSecRolRole[] roles = ctx.getSecurityContext().getAllRolesForCompany(isNew ? ctx.getCompanyId() : user.getCompanyId());
        StringBuffer roleCells = new StringBuffer();
        for (int i = 0; i < roles.length; i++) {
            boolean held = false;
            for (int j = 0; j < heldRoles.length; j++) {
                held = held || heldRoles[j] == roles[i].getRoleId();
            }
            if (!profile) {
                roleCells.append("<input type=checkbox name=roleField value=").append(roles[i].getRoleId()).append(held ? " checked>" : ">")
                        .append(StringUtils.escapeForHTML(roles[i].getRoleName())).append("<br>");
            } else if (held) {
                roleCells.append(StringUtils.escapeForHTML(roles[i].getRoleName())).append("<br>");
            }
        }
        table.addRow(new String[] {ctx.getMessage(ResourceList.getId("USER_INFO_ROLES")), roleCells.toString()});
        out.println(table.displayTable());
        out.println("</form>");

        ButtonList buttonList = new ButtonList();
        buttonList.addButton(new BackLink(request));
        buttonList.addButton(UtilBean.getSubmitButton(ctx.getImage(1591), "user_form", true));
        out.println(buttonList);
    }
}
