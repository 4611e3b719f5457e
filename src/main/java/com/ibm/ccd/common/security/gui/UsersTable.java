package com.ibm.ccd.common.security.gui;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.util.Checks;

/**
 * The controller of the users tables: the user console (209) and the users for a role (210). It
 * sets the request attribute users (GenSecScuUser[], by user name): the holders of the role
 * role_id when the request names one, else the users of the company the user acts for.
 */
public class UsersTable {

    public void doAction(HttpServletRequest request) throws Exception {
        AustinContext ctx = AustinContext.getCurrentContext();
        int roleId = Checks.checkRoleId(request.getParameter("role_id"));
        request.setAttribute("users", Checks.isRoleIdValid(roleId)
                ? GenSecScuUserTable.getByRole(ThreadResource.getResourceForCurrentThread().getDBContext(), roleId)
                : ctx.getSecurityContext().getUsersInCompany(ctx.getCompanyId()));
    }
}
