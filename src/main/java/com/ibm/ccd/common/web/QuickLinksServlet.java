package com.ibm.ccd.common.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.SecurityContext;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The home page's endpoints for the user's quick links, kept as the user's settings: QUICK_LINK
 * (the chosen links' URLs by position) and CUSTOM_LINK (the links the user added, URL by name).
 * /QuickLinks.wpc answers {QuickLinksTools:[{qLName, qLValue, qLActive}]}: the quick links in their
 * order (Y), then the links that may be chosen (N): the registry's pages the user may view that may be
 * added to the user's links, and the links the user added. /utils/QuickLinksModify.wpc saves the form of
 * editcustomlinks.jsp: the chosen links in their order (target, names in targetName), the added links
 * among them and the others (source, sourceName), and a new one (addCustomLinkName, addCustomLinkValue).
 * /rememberHomePageTitleStatus.wpc saves whether the home page's two panes are open.
 */
public class QuickLinksServlet extends WpcServlet {

    /** The URLs this servlet answers. */
    public static final String[] PATHS = {"/QuickLinks.wpc", "/utils/QuickLinksModify.wpc", "/rememberHomePageTitleStatus.wpc"};

    protected void serve(AustinContext ctx, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getServletPath();
        if (path.equals("/utils/QuickLinksModify.wpc")) {
            modify(ctx, request);
            response.sendRedirect("/utils/editcustomlinks.jsp");
            return;
        }
        response.setContentType("application/json;charset=UTF-8");
        if (path.equals("/QuickLinks.wpc")) {
            response.getWriter().print(links(ctx));
        } else {
            remember(ctx.getSecurityContext(), UserSettingEnum.NEW_HOMEPAGE_QUICK_LINKS_ENUM, request.getParameter("QuickLinksStatusBarStatus"));
            remember(ctx.getSecurityContext(), UserSettingEnum.NEW_HOMEPAGE_WELCOME_NOTE_ENUM, request.getParameter("HomePageStatusBar"));
            response.getWriter().print("{}");
        }
    }

    /** The user's links as JSON: the quick links in their order, then the others. */
    private static String links(AustinContext ctx) {
        Map pages = pages(ctx);
        Map custom = settings(ctx.getSecurityContext(), UserSettingEnum.CUSTOM_LINK_ENUM);
        List chosen = new ArrayList(positions(ctx.getSecurityContext()).values());
        StringBuffer json = new StringBuffer("{\"QuickLinksTools\":[");
        List urls = new ArrayList();
        for (int i = 0; i < chosen.size(); i++) {
            String url = (String) chosen.get(i);
            String name = nameOf(custom, url);
            if (name == null) {
                name = (String) pages.get(url);
            }
            if (name != null && !urls.contains(url)) {
                link(json, urls, name, url, "Y");
            }
        }
        for (Iterator it = pages.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry page = (Map.Entry) it.next();
            if (!urls.contains(page.getKey())) {
                link(json, urls, (String) page.getValue(), (String) page.getKey(), "N");
            }
        }
        for (Iterator it = custom.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry link = (Map.Entry) it.next();
            if (!urls.contains(link.getValue())) {
                link(json, urls, (String) link.getKey(), (String) link.getValue(), "N");
            }
        }
        return json.append("]}\n").toString();
    }

    private static void link(StringBuffer json, List urls, String name, String url, String active) {
        json.append(urls.isEmpty() ? "\n" : ",\n").append("{\"qLName\":").append(StringUtils.toJSONString(name))
            .append(",\"qLValue\":").append(StringUtils.toJSONString(url)).append(",\"qLActive\":\"").append(active).append("\"}");
        urls.add(url);
    }

    /**
     * Saves the posted links: the chosen ones in their order, and as the user's added links those of
     * either list that are not pages of the registry, with the new link.
     */
    private static void modify(AustinContext ctx, HttpServletRequest request) {
        SecurityContext security = ctx.getSecurityContext();
        Map pages = pages(ctx);
        String[] target = values(request, "target");
        Map custom = new LinkedHashMap();
        addCustom(custom, pages, values(request, "source"), StringUtils.checkString(request.getParameter("sourceName")).split(","));
        addCustom(custom, pages, target, StringUtils.checkString(request.getParameter("targetName")).split(","));
        String newName = StringUtils.checkString(request.getParameter("addCustomLinkName")).trim();
        String newUrl = StringUtils.checkString(request.getParameter("addCustomLinkValue")).trim();
        if (newName.length() > 0 && newUrl.length() > 0) {
            custom.put(newName, newUrl);
        }
        DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();
        db.useTransaction();
        security.deleteUserSetting(UserSettingEnum.CUSTOM_LINK_ENUM.db);
        for (Iterator it = custom.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry link = (Map.Entry) it.next();
            security.setUserSettingValue(UserSettingEnum.CUSTOM_LINK_ENUM.db, (String) link.getKey(), (String) link.getValue());
        }
        security.deleteUserSetting(UserSettingEnum.QUICK_LINK_ENUM.db);
        for (int i = 0; i < target.length; i++) {
            security.setUserSettingValue(UserSettingEnum.QUICK_LINK_ENUM.db, String.valueOf(i + 1), target[i]);
        }
        db.commit();
    }

    /** Keeps the links (URLs with their names at the same place) that are not the registry's page of that URL and name. */
    private static void addCustom(Map custom, Map pages, String[] urls, String[] names) {
        for (int i = 0; i < urls.length; i++) {
            String name = i < names.length && names[i].length() > 0 ? names[i] : urls[i];
            if (!name.equals(pages.get(urls[i]))) {
                custom.put(name, urls[i]);
            }
        }
    }

    /** Saves a pane's state, true or false, when the request sends it. */
    private static void remember(SecurityContext security, UserSettingEnum setting, String open) {
        if (open != null) {
            security.setUserSettingValue(setting.db, "DEFAULT_INSTANCE", String.valueOf(Boolean.valueOf(open)));
        }
    }

    /** The registry's pages that may be added to the user's links and the user may view: title by URL, by page id. */
    private static Map pages(AustinContext ctx) {
        Map pages = new LinkedHashMap();
        for (Iterator it = Tools.getPages().iterator(); it.hasNext(); ) {
            int id = ((TopMenu2) it.next()).getMainPageId();
            if ((ctx.getPageAddFlag(id) || ctx.getPageBookmarkableFlag(id))
                    && ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(id) + "__view"))
                    && !(ctx.getPageAustinOnlyFlag(id) && !ctx.isAustin())) {
                pages.put(ctx.getPageURL(id), ctx.getPageTitle(id));
            }
        }
        return pages;
    }

    /** The user's instances of the setting with their values, by instance. */
    private static Map settings(SecurityContext security, UserSettingEnum setting) {
        String[][] rows = security.getUserSettingValues(setting.db);
        Map values = new LinkedHashMap();
        for (int i = 0; i < rows.length; i++) {
            values.put(rows[i][0], rows[i][1]);
        }
        return values;
    }

    /** The user's quick links: URL by position. */
    private static Map positions(SecurityContext security) {
        Map links = new TreeMap();
        String[][] rows = security.getUserSettingValues(UserSettingEnum.QUICK_LINK_ENUM.db);
        for (int i = 0; i < rows.length; i++) {
            links.put(Integer.valueOf(rows[i][0]), rows[i][1]);
        }
        return links;
    }

    /** The name of the added link of this URL, or null. */
    private static String nameOf(Map custom, String url) {
        for (Iterator it = custom.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry link = (Map.Entry) it.next();
            if (link.getValue().equals(url)) {
                return (String) link.getKey();
            }
        }
        return null;
    }

    private static String[] values(HttpServletRequest request, String name) {
        String[] values = request.getParameterValues(name);
        return values == null ? new String[0] : values;
    }
}
