package com.ibm.ccd.api.integration;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import cms.ContentServer;

import com.ibm.ccd.api.context.DefaultContextImpl;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.DateContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.WpcServlet;
import com.ibm.pim.integration.CMSInstance;

/**
 * The content-management endpoints of the CMS pages: the uploader's form (cmsSubmit.wpc), the four
 * tabs of a content item (its URN in contentURN) and the stores of the search and versions grids.
 * A user who is not logged in gets the login page.
 */
public class CMSServlet extends WpcServlet {

    /** The URLs this servlet answers. */
    public static final String[] PATHS = {"/solnevan/cmsSubmit.wpc", "/solnevan/contentPreview.wpc",
        "/solnevan/contentProperties.wpc", "/solnevan/contentVersions.wpc", "/solnevan/contentReferences.wpc",
        "/CMSSearchStore.wpc", "/ContentVersionsStore.wpc"};

    protected void serve(AustinContext ctx, HttpServletRequest request, HttpServletResponse response)
          throws ServletException, IOException {
        String path = request.getServletPath();
        CMSInstance cms = new DefaultContextImpl().getCMSManager().getCMSInstance();
        if (path.endsWith("/cmsSubmit.wpc")) {
            submit(ctx, cms, request);
            request.getRequestDispatcher(Tools.getURL(168)).forward(request, response);
        } else if (path.endsWith("/contentVersions.wpc")) {
            request.getRequestDispatcher(Tools.getURL(174)).forward(request, response);
        } else if (path.endsWith("Store.wpc")) {
            response.setContentType("application/json;charset=UTF-8");
            try {
                cms.logon();
                String json = path.equals("/CMSSearchStore.wpc") ? searchStore(cms, request)
                        : versionsStore(cms, request.getParameter("contentURN"));
                response.getWriter().print(json);
            } catch (AustinException e) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
            }
        } else {
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter out = response.getWriter();
            String urn = StringUtils.checkString(request.getParameter("contentURN"));
            try {
                cms.logon();
                List versions = cms.getVersions(urn);
                ContentServer.Version current = (ContentServer.Version) versions.get(versions.size() - 1);
                if (path.endsWith("/contentPreview.wpc")) {
                    out.print(preview(ctx, current, cms.getContent(urn, current.number)));
                } else if (path.endsWith("/contentProperties.wpc")) {
                    out.print(properties(ctx, cms, current));
                } else {
                    out.print(references(ctx, urn));
                }
            } catch (AustinException e) {
                out.print(UtilBean.showError(StringUtils.escapeForHTML(e.getMessage())));
            }
        }
    }

    /**
     * Stores the posted file with the filled metadata (fields attributeId_text) in the chosen
     * repository (dropdownwidget_cms) and sets the uploader's request attributes: retMesg,
     * displayName, contentReference and form_element_handle.
     */
    private void submit(AustinContext ctx, CMSInstance cms, HttpServletRequest request) throws IOException, ServletException {
        request.setAttribute("form_element_handle", StringUtils.checkString(request.getParameter("form_element_handle")));
        String contentType = request.getContentType();
        Part file = contentType != null && contentType.startsWith("multipart/") ? request.getPart("file") : null;
        String name = file == null ? "" : StringUtils.checkString(file.getSubmittedFileName());
        // a browser may send the whole local path
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (name.length() == 0) {
            request.setAttribute("retMesg", UtilBean.showError(ctx.getMessage(ResourceList.INTEGRATION_INFO_LOCAL_FILE_NOT_EXIST)
                    + ctx.getMessage(ResourceList.INTEGRATION_INFO_TRY_AGAIN)));
            return;
        }
        String repository = StringUtils.checkString(request.getParameter("dropdownwidget_cms"));
        try {
            cms.logon();
            Map metadata = new LinkedHashMap();
            for (Iterator it = cms.getMetaDataAttributes(repository).keySet().iterator(); it.hasNext(); ) {
                String id = (String) it.next();
                String value = StringUtils.checkString(request.getParameter(id + "_text")).trim();
                if (value.length() > 0) {
                    metadata.put(id, value);
                }
            }
            String mimeType = StringUtils.checkString(file.getContentType(),
                    StringUtils.checkString(URLConnection.guessContentTypeFromName(name), "application/octet-stream"));
            InputStream in = file.getInputStream();
            String urn = cms.addContent(repository, name, mimeType, in.readAllBytes(), metadata);
            in.close();
            request.setAttribute("displayName", name);
            request.setAttribute("contentReference", urn);
            request.setAttribute("retMesg", UtilBean.showResult(StringUtils.escapeForHTML(
                    ctx.getMessage(ResourceList.getId("CMS_INFO_DOCUMENT_STORED"), new Object[] {name, urn}))));
        } catch (AustinException e) {
            request.setAttribute("retMesg", UtilBean.showError(StringUtils.escapeForHTML(e.getMessage())));
        }
    }

    /** The content: text as text, an image as an image, else its name and type. */
    private String preview(AustinContext ctx, ContentServer.Version v, byte[] content) {
        if (v.mimeType.startsWith("text/") || v.mimeType.endsWith("/xml") || v.mimeType.endsWith("/json")) {
            return "<pre>" + StringUtils.escapeForHTMLNoPreserve(new String(content, StandardCharsets.UTF_8)) + "</pre>";
        }
        if (v.mimeType.startsWith("image/")) {
            return "<img alt=\"" + StringUtils.escapeForHTMLNoPreserve(v.name) + "\" src=\"data:" + StringUtils.escapeForHTMLNoPreserve(v.mimeType) + ";base64,"
                    + Base64.getEncoder().encodeToString(content) + "\">";
        }
        return StringUtils.escapeForHTML(ctx.getMessage(ResourceList.getId("CMS_INFO_NO_PREVIEW"), new Object[] {v.name, v.mimeType}));
    }

    /** The current version's properties and the values of the repository's metadata attributes. */
    private String properties(AustinContext ctx, CMSInstance cms, ContentServer.Version v) {
        DateContext dates = ThreadResource.getResourceForCurrentThread().getDateContext();
        StringBuffer html = new StringBuffer("<table border=0 class=\"WPC_tablecontainer\">\n");
        row(html, ctx.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME), v.name);
        row(html, ctx.getMessage(ResourceList.INTEGRATION_INFO_REPOSITORY), v.repository);
        row(html, ctx.getMessage(ResourceList.COMMON_INFO_VERSION), String.valueOf(v.number));
        row(html, ctx.getMessage(ResourceList.COMMON_INFO_TYPE), v.mimeType);
        row(html, ctx.getMessage(ResourceList.COMMON_INFO_NEWUI_DATE_CREATED), dates.formatDateAsUserSpecified(new Date(v.created), true));
        Map attributes = cms.getMetaDataAttributes(v.repository);
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            row(html, (String) e.getValue(), StringUtils.checkString((String) v.metadata.get(e.getKey())));
        }
        return html.append("</table>\n").toString();
    }

    private static void row(StringBuffer html, String label, String value) {
        html.append("<tr><td><b>").append(StringUtils.escapeForHTML(label)).append("</b>&nbsp;&nbsp;&nbsp;</td><td>")
            .append(StringUtils.escapeForHTML(value)).append("</td></tr>\n");
    }

    /** The objects of the user's company that refer to the content (table tcms_crf_content_reference). */
    private String references(AustinContext ctx, String urn) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT crf_object_type, crf_object_name FROM tcms_crf_content_reference WHERE crf_company_id = ?"
                + " AND crf_content_urn = ? ORDER BY crf_object_type, crf_object_name",
                new Object[] {Integer.valueOf(ctx.getCompanyId()), urn});
        if (rows.length == 0) {
            return StringUtils.escapeForHTML(ctx.getMessage(ResourceList.getId("CMS_INFO_NO_REFERENCES")));
        }
        StringBuffer html = new StringBuffer("<table border=0 class=\"WPC_tablecontainer\">\n<tr><th>")
            .append(StringUtils.escapeForHTML(ctx.getMessage(ResourceList.COMMON_INFO_TYPE))).append("</th><th>")
            .append(StringUtils.escapeForHTML(ctx.getMessage(ResourceList.COMMON_INFO_NEWUI_NAME))).append("</th></tr>\n");
        for (int i = 0; i < rows.length; i++) {
            html.append("<tr><td>").append(StringUtils.escapeForHTML(rows[i][0])).append("</td><td>")
                .append(StringUtils.escapeForHTML(rows[i][1])).append("</td></tr>\n");
        }
        return html.append("</table>\n").toString();
    }

    /**
     * The documents matching the search (repository dropdownwidget_cms, empty for all; name; the
     * metadata criteria attributeId_text) as the search grid's store reads them: col1 the name,
     * col2 the repository, col3 the current version, col4 its date; urn the content reference.
     */
    private String searchStore(CMSInstance cms, HttpServletRequest request) {
        Map metadata = new LinkedHashMap();
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {
            String param = (String) names.nextElement();
            if (param.endsWith("_text")) {
                metadata.put(param.substring(0, param.length() - 5), request.getParameter(param).trim());
            }
        }
        List found = cms.search(StringUtils.checkString(request.getParameter("dropdownwidget_cms")),
                StringUtils.checkString(request.getParameter("name")).trim(), metadata);
        DateContext dates = ThreadResource.getResourceForCurrentThread().getDateContext();
        StringBuffer json = new StringBuffer("{\"identifier\": \"urn\", \"label\": \"col1\", \"items\": [");
        for (int i = 0; i < found.size(); i++) {
            ContentServer.Version v = (ContentServer.Version) found.get(i);
            json.append(i == 0 ? "\n" : ",\n").append("{\"urn\": ").append(json(v.urn)).append(", \"col1\": ").append(json(v.name))
                .append(", \"col2\": ").append(json(v.repository)).append(", \"col3\": ").append(json(String.valueOf(v.number)))
                .append(", \"col4\": ").append(json(dates.formatDateAsUserSpecified(new Date(v.created), true))).append("}");
        }
        return json.append("]}\n").toString();
    }

    /**
     * The versions of the content as the versions grid's store reads them: col1 the version,
     * col2 the name, col3 the date, col4 the size in bytes, then the version's metadata values by
     * attribute id.
     */
    private String versionsStore(CMSInstance cms, String urn) {
        List versions = cms.getVersions(StringUtils.checkString(urn));
        DateContext dates = ThreadResource.getResourceForCurrentThread().getDateContext();
        StringBuffer json = new StringBuffer("{\"identifier\": \"col1\", \"label\": \"col2\", \"items\": [");
        for (int i = 0; i < versions.size(); i++) {
            ContentServer.Version v = (ContentServer.Version) versions.get(i);
            json.append(i == 0 ? "\n" : ",\n").append("{\"col1\": ").append(json(String.valueOf(v.number)))
                .append(", \"col2\": ").append(json(v.name))
                .append(", \"col3\": ").append(json(dates.formatDateAsUserSpecified(new Date(v.created), true)))
                .append(", \"col4\": ").append(json(String.valueOf(v.size))).append(", \"urn\": ").append(json(v.urn));
            for (Iterator it = v.metadata.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                json.append(", ").append(json((String) e.getKey())).append(": ").append(json((String) e.getValue()));
            }
            json.append("}");
        }
        return json.append("]}\n").toString();
    }

    /** A JSON string literal. */
    private static String json(String s) {
        return StringUtils.toJSONString(s);
    }
}
