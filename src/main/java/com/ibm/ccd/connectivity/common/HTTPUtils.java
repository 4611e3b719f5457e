package com.ibm.ccd.connectivity.common;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;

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

    /**
     * Takes an inbound message: stores the request's body and headers as a row of the inbound queue
     * named by the parameter queue (in the URL), and answers with an acknowledgement carrying the
     * message's id; without a queue name nothing is stored and the answer says so.
     */
    public static void handleIncomingHTTPMessage(HttpServletRequest request, HttpServletResponse response, JspWriter out)
            throws IOException {
        byte[] body = request.getInputStream().readAllBytes();
        String queue = StringUtils.checkString(request.getParameter("queue"), "");
        response.setContentType("text/xml; charset=" + Const.CHARSET_VALUE);
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (queue.length() == 0) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            out.println("<response><success>false</success><error>" + StringUtils.escapeForHTMLNoPreserve(
                    AustinContext.getCurrentContext().getMessage(ResourceList.COMMON_ERROR_QUEUE_NOT_FOUND)) + "</error></response>");
            return;
        }
        StringBuffer headers = new StringBuffer();
        for (Enumeration names = request.getHeaderNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            for (Enumeration values = request.getHeaders(name); values.hasMoreElements(); ) {
                headers.append(name).append(": ").append(values.nextElement()).append("\n");
            }
        }
        try {
            PreparedStatement st = ThreadResource.getResourceForCurrentThread().getDBContext().getConnection().prepareStatement(
                    "INSERT INTO tcon_inq_inbound_queue (inq_queue_name, inq_headers, inq_body, inq_received) VALUES (?, ?, ?, CURRENT_TIMESTAMP)",
                    Statement.RETURN_GENERATED_KEYS);
            st.setString(1, queue);
            st.setString(2, headers.toString());
            st.setBytes(3, body);
            st.executeUpdate();
            ResultSet keys = st.getGeneratedKeys();
            keys.next();
            out.println("<response><success>true</success><message_id>" + keys.getInt(1) + "</message_id></response>");
            st.close();
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }
}
