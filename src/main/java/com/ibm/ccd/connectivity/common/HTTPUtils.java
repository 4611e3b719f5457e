package com.ibm.ccd.connectivity.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;

/** HTTP helpers. */
public class HTTPUtils {

    /**
     * Binds the context of the request's session (the session attribute "ctx", made when there is
     * none) to the current thread, for AustinContext.getCurrentContext().
     */
    public static void setRequestCtxToCurrent(HttpServletRequest request) {
        HttpSession session = request.getSession();
        AustinContext ctx;
        synchronized (session) {
            ctx = (AustinContext) session.getAttribute("ctx");
            if (ctx == null) {
                ctx = new AustinContext();
                session.setAttribute("ctx", ctx);
            }
        }
        ThreadResource.getResourceForCurrentThread().setContext(ctx);
    }
}
