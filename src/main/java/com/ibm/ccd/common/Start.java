package com.ibm.ccd.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.MultipartConfigElement;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.StandardRoot;

import com.ibm.ccd.admin.util.RMIUtils;
import com.ibm.ccd.api.integration.CMSServlet;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.AdminSvcTypeEnum;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FileUtils;
import com.ibm.ccd.common.web.CollaborationAreaServlet;
import com.ibm.ccd.common.web.QuickLinksServlet;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

/**
 * Starts the web UI: opens the database (creating it when new), then embedded Tomcat on the
 * configured port, serving each page class at its JSP URL (/a/b/c.jsp is class a.b.c).
 */
public class Start {

    public static void main(String[] args) throws Exception {
        Tomcat tomcat = start(Integer.parseInt(Configuration.getValue("port", "7507")));
        System.out.println("Serving on http://localhost:" + tomcat.getConnector().getLocalPort() + "/");
        tomcat.getServer().await();
    }

    /** Starts the server; port 0 takes a free one (see getConnector().getLocalPort()). */
    public static Tomcat start(int port) throws Exception {
        DBContext.initialize();
        String service = Configuration.getValue("service_name");
        RMIUtils.registerSvc(service, AdminSvcTypeEnum.APPSVR_ENUM.getNonLocalizedString());
        // logins this service left open when it last stopped ended with it
        DBContext db = new DBContext();
        db.executeUpdate("UPDATE tsec_lot_login_times SET lot_logout_time = CURRENT_TIMESTAMP, lot_logout_method = 'S'"
                + " WHERE lot_logout_time IS NULL AND lot_service_name = ?", new Object[] {service});
        db.cleanUp();
        File base = Files.createTempDirectory("ccd-tomcat").toFile();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(base.getPath());
        tomcat.setPort(port);
        tomcat.getConnector();
        Context context = tomcat.addContext("", base.getPath());
        // the pages and Jasper's EL live on this class's loader (not the system one under mvn exec:java)
        context.setParentClassLoader(Start.class.getClassLoader());
        // forms are decoded as the pages are served (a session's time-out is set by AustinContext.valueBound)
        context.setRequestCharacterEncoding(Const.CHARSET_VALUE);
        Tomcat.addServlet(context, "pages", new Pages());
        context.addServletMappingDecoded("*.jsp", "pages");
        context.addServletMappingDecoded("/homepage.wpc", "pages");
        // the content-management endpoints; cmsSubmit.wpc reads a multipart form
        Tomcat.addServlet(context, "cms", new CMSServlet()).setMultipartConfigElement(new MultipartConfigElement(""));
        for (int i = 0; i < CMSServlet.PATHS.length; i++) {
            context.addServletMappingDecoded(CMSServlet.PATHS[i], "cms");
        }
        // the home page's quick links
        Tomcat.addServlet(context, "quickLinks", new QuickLinksServlet());
        for (int i = 0; i < QuickLinksServlet.PATHS.length; i++) {
            context.addServletMappingDecoded(QuickLinksServlet.PATHS[i], "quickLinks");
        }
        // the collaboration areas of the home page's worklist summary and of the worklist
        Tomcat.addServlet(context, "collaborationAreas", new CollaborationAreaServlet());
        for (int i = 0; i < CollaborationAreaServlet.PATHS.length; i++) {
            context.addServletMappingDecoded(CollaborationAreaServlet.PATHS[i], "collaborationAreas");
        }
        // the companies' supplier folders, as files (FileUtils.getWebDirOffSupplierBase)
        Context suppliers = tomcat.addContext("/" + FileUtils.SUPPLIER_BASE, FileUtils.getSupplierBase());
        suppliers.setResources(new StandardRoot(suppliers));
        suppliers.getResources().setCachingAllowed(false);
        Tomcat.addServlet(suppliers, "files", new DefaultServlet());
        suppliers.addServletMappingDecoded("/", "files");
        Tomcat.addDefaultMimeTypeMappings(suppliers);
        tomcat.start();
        return tomcat;
    }

    /**
     * Runs the page class named by the request's servlet path, or answers 404. The request's
     * session context is bound to the thread first; its database connection is closed and its locks
     * released after.
     */
    static class Pages extends HttpServlet {

        private final Map<String, Servlet> pages = new HashMap<String, Servlet>();

        protected void service(HttpServletRequest request, HttpServletResponse response)
              throws ServletException, IOException {
            // an included page (JspRuntimeLibrary.include) is named by the include's servlet path
            String path = (String) request.getAttribute("javax.servlet.include.servlet_path");
            if (path == null) {
                path = request.getServletPath();
            }
            Servlet page = page(path.equals("/homepage.wpc") ? "/utils/homepage.jsp" : path);
            if (page == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
                return;
            }
            HTTPUtils.setRequestCtxToCurrent(request);
            try {
                page.service(request, response);
            } finally {
                if (request.getDispatcherType() == DispatcherType.REQUEST) {
                    ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
                    ThreadResource.getResourceForCurrentThread().getLockMgr().releaseAll();
                    ThreadResource.getResourceForCurrentThread().setContext(null);
                }
            }
        }

        private synchronized Servlet page(String path) throws ServletException {
            if (!path.endsWith(".jsp")) {
                return null;
            }
            String name = path.substring(1, path.length() - 4).replace('/', '.');
            Servlet page = pages.get(name);
            if (page == null) {
                Class c;
                try {
                    c = Class.forName(name, false, getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    return null;
                }
                if (!HttpJspBase.class.isAssignableFrom(c)) {
                    return null;
                }
                try {
                    page = (Servlet) c.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new ServletException(e);
                }
                page.init(getServletConfig());
                pages.put(name, page);
            }
            return page;
        }
    }
}
