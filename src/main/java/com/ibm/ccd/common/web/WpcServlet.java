package com.ibm.ccd.common.web;

import java.io.IOException;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.connectivity.common.HTTPUtils;

/**
 * A .wpc endpoint of logged-in users: the request's session context is bound to the thread (its
 * parameters read as UTF-8), a user who is not logged in gets the login page, and the request's
 * database connection is closed after.
 */
public abstract class WpcServlet extends HttpServlet {

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding("UTF-8");
        }
        HTTPUtils.setRequestCtxToCurrent(request);
        AustinContext ctx = AustinContext.getCurrentContext();
        try {
            if (!ctx.getSecurityContext().isValid()) {
                request.getRequestDispatcher(Tools.getURL(271)).forward(request, response);
                return;
            }
            serve(ctx, request, response);
        } finally {
            if (request.getDispatcherType() == DispatcherType.REQUEST) {
                ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                ThreadResource.getResourceForCurrentThread().setContext(null);
            }
        }
    }

    /** Answers the request of the logged-in user. */
    protected abstract void serve(AustinContext ctx, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;
}
