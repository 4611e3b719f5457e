package com.ibm.ccd.common.security.gui;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMapTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The controller of the user details page (207), run by sec_users (203) and usr_profile (248). It
 * carries out the form of 207 (doit, a request parameter or else attribute): add_user makes a
 * user of the company the user acts for, save_usr_info saves a user's details and roles,
 * modify_usr_profile saves the logged-in user's own details. The fields are userNameField,
 * passwordField (empty: the password stays), firstNameField, lastNameField, emailField and the
 * role ids roleField. The outcome goes to the request attribute showMessage (HTML). Nothing is
 * done while the context is invalid (the page was asked for without its view right).
 */
public class UserView {

    public void doAction(HttpServletRequest request) throws Exception {
        String doit = StringUtils.checkString(request.getParameter("doit"), null);
        if (doit == null) {
            doit = StringUtils.checkString((String) request.getAttribute("doit"), "-1");
        }
        AustinContext ctx = AustinContext.getCurrentContext();
        if (!ctx.isValid()) {
            // the page's access check failed: the page the user is forwarded to shows the warning
            return;
        }
        if ("add_user".equals(doit)) {
            addUser(request, ctx);
        } else if ("save_usr_info".equals(doit)) {
            GenSecScuUser user = GenSecScuUserTable.getById(db(), StringUtils.checkInt(request.getParameter("userIDField"), -1));
            if (user == null || user.getCompanyId() != ctx.getCompanyId()) {
                request.setAttribute("showMessage", UtilBean.showError(ctx.getMessage(ResourceList.COMMON_ERROR_USER_NOT_FOUND)));
            } else {
                saveUser(request, ctx, user, true);
            }
        } else if ("modify_usr_profile".equals(doit)) {
            saveUser(request, ctx, GenSecScuUserTable.getById(db(), ctx.getSecurityContext().getUserId()), false);
        }
    }

    private void addUser(HttpServletRequest request, AustinContext ctx) {
        String name = StringUtils.checkString(request.getParameter("userNameField")).trim();
        String password = StringUtils.checkString(request.getParameter("passwordField"));
        String error = null;
        if (name.length() == 0) {
            error = ctx.getMessage(ResourceList.getId("USER_ERROR_USER_NAME_EMPTY"));
        } else if (password.length() == 0) {
            error = ctx.getMessage(ResourceList.getId("USER_ERROR_PASSWORD_EMPTY"));
        } else if (GenSecScuUserTable.getByUserName(db(), ctx.getCompanyId(), name) != null) {
            error = ctx.getMessage(ResourceList.getId("USER_ERROR_USER_NAME_EXISTS"), new Object[] {StringUtils.escapeForHTML(name)});
        }
        if (error != null) {
            request.setAttribute("showMessage", UtilBean.showError(error));
            return;
        }
        GenSecScuUser user = new GenSecScuUser();
        user.setUserName(name);
        user.setCompanyId(ctx.getCompanyId());
        fill(request, user);
        DBContext db = db();
        try {
            db.useTransaction();
            user.setUserId(GenSecScuUserTable.getSequence(db));
            GenSecScuUserTable.insert(db, user, password);
            GenSecUrmUserRoleMapTable.setRoles(db, user.getUserId(), ctx.getCompanyId(), roleIds(request));
            db.commit();
            request.setAttribute("showMessage", UtilBean.showResult(ctx.getMessage(ResourceList.getId("USER_INFO_USER_ADDED"),
                    new Object[] {StringUtils.escapeForHTML(name)})));
        } catch (RuntimeException e) {
            db.rollback();
            request.setAttribute("showMessage", UtilBean.showError(ctx.getMessage(ResourceList.COMMON_ERROR_CREATING_USER_IN_DATABASE), e));
        }
    }

    /** Saves the user's names, e-mail, password (unless empty) and, withRoles, roles. */
    private void saveUser(HttpServletRequest request, AustinContext ctx, GenSecScuUser user, boolean withRoles) {
        fill(request, user);
        String password = StringUtils.checkString(request.getParameter("passwordField"));
        DBContext db = db();
        try {
            db.useTransaction();
            GenSecScuUserTable.updDetails(db, user);
            if (password.length() > 0) {
                GenSecScuUserTable.updPassword(db, user.getUserId(), password);
            }
            if (withRoles) {
                GenSecUrmUserRoleMapTable.setRoles(db, user.getUserId(), user.getCompanyId(), roleIds(request));
            }
            db.commit();
        } catch (RuntimeException e) {
            db.rollback();
            throw e;
        }
        request.setAttribute("showMessage", UtilBean.showResult(ctx.getMessage(ResourceList.getId("USER_INFO_USER_SAVED"),
                new Object[] {StringUtils.escapeForHTML(user.getUsername())})));
    }

    private static void fill(HttpServletRequest request, GenSecScuUser user) {
        user.setFirstName(StringUtils.checkString(request.getParameter("firstNameField")).trim());
        user.setLastName(StringUtils.checkString(request.getParameter("lastNameField")).trim());
        user.setEmail(StringUtils.checkString(request.getParameter("emailField")).trim());
    }

    /** The ticked roles. */
    private static int[] roleIds(HttpServletRequest request) {
        String[] values = request.getParameterValues("roleField");
        int[] ids = new int[values == null ? 0 : values.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = StringUtils.checkInt(values[i], -1);
        }
        return ids;
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }
}
