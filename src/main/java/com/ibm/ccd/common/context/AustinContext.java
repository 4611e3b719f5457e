package com.ibm.ccd.common.context;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.Catalogue;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Image;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.security.LDAPMgr;
import com.ibm.ccd.common.report.ReportMgr;
import com.ibm.ccd.common.security.SecurityContext;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.docstore.DocStoreMgr;
import com.ibm.ccd.content.common.CatalogMgr;
import com.ibm.ccd.workflow.common.WorkflowMgr;
import com.ibm.ccd.rendering.common.RenderingMgr;

/**
 * The context of a user's session: who is logged in, the user interface state, the locale, the
 * page registry and the messages. It is kept in the session under the attribute "ctx".
 */
public class AustinContext implements Serializable, HttpSessionBindingListener {

    /** Code of the hosting company, whose users are "Austin" users. */
    public static final String AUSTIN_COMPANY_CODE = "trigo";

    private final SecurityContext securityContext = new SecurityContext();
    private final GUIContext guiContext = new GUIContext();
    private final LocaleContext localeContext = new LocaleContext();
    private final LocalContext localContext = new LocalContext();
    private final SessionContext sessionContext = new SessionContext();
    private boolean valid = true;

    public AustinContext() {
    }

    /** The context bound to the current thread; a new one when the thread serves no request. */
    public static AustinContext getCurrentContext() {
        ThreadResource resource = ThreadResource.getResourceForCurrentThread();
        if (resource.context == null) {
            resource.context = new AustinContext();
        }
        return resource.context;
    }

    /**
     * Logs in with the request's company_code, user_name and password; the security context is
     * invalid when they do not match a user.
     */
    public void initializeContextFromRequest(HttpServletRequest request) {
        securityContext.login(request.getParameter("company_code"), request.getParameter("user_name"),
                request.getParameter("password"));
        String locale = securityContext.getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE");
        if (locale != null) {
            localeContext.setLocale(locale);
        }
    }

    /** The session lasts max_inactive_interval seconds without requests. */
    public void valueBound(HttpSessionBindingEvent event) {
        event.getSession().setMaxInactiveInterval(StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800));
    }

    /** The session has ended (timed out or invalidated): its login is logged out by time-out. */
    public void valueUnbound(HttpSessionBindingEvent event) {
        DBContext db = new DBContext();
        try {
            securityContext.logout(db, "T");
        } finally {
            db.cleanUp();
        }
    }

    /** Drops what the session keeps for the company it acted for. */
    public void cleanContextForNewUser() {
        sessionContext.clear();
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public GUIContext getGUIContext() {
        return guiContext;
    }

    public LocaleContext getLocaleContext() {
        return localeContext;
    }

    public LocalContext getLocalContext() {
        return localContext;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    /** Whether the user acts for the hosting company (a user of it who has not switched to another). */
    public boolean isAustin() {
        return securityContext.isValid() && AUSTIN_COMPANY_CODE.equals(securityContext.getEffCmpCode());
    }

    /** The page's access check: false while a page is shown without the privilege to view it. */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** The effective company: the one an Austin user acts for, else the user's own. */
    public int getCompanyId() {
        return securityContext.getEffCmpId();
    }

    public String getPageURL(int pageId) {
        return Tools.getURL(pageId);
    }

    public String getPageId(int pageId) {
        return Tools.getPageIdName(pageId);
    }

    public String getPageTitle(int pageId) {
        return Tools.displayTitle(pageId);
    }

    public String getPageName(int pageId) {
        return Tools.displayTitle(pageId);
    }

    public String getPageDescription(int pageId) {
        return Tools.getPageDescription(pageId);
    }

    public boolean getPageAustinOnlyFlag(int pageId) {
        return Tools.hasFlag(pageId, 'A');
    }

    public boolean getPageAddFlag(int pageId) {
        return Tools.hasFlag(pageId, 'D');
    }

    public boolean getPageBookmarkableFlag(int pageId) {
        return Tools.hasFlag(pageId, 'B');
    }

    public TopMenu2 getMenu(int pageId) {
        return Tools.getPage(pageId);
    }

    public String getMessage(ResourceList.Key key) {
        return getMessage(key, null);
    }

    /** A numbered message. */
    public String getMessage(int number) {
        return Catalogue.text(Catalogue.entry(number), null, localeContext.getLocale());
    }

    /** An image of the user interface by its number. */
    public Image getImage(int id) {
        return new Image(id, localeContext.getLocale());
    }

    /** A button image by its number. */
    public Image getMap(int id) {
        return getImage(id);
    }

    public String getMessage(ResourceList.Key key, Object[] args) {
        return Catalogue.text(key.toString(), args, localeContext.getLocale());
    }

    /** An error text, led by its message code where it has one. */
    public String getErrorMessage(ResourceList.Key key, Object[] args) {
        String code = Catalogue.lookup(key + ".code", localeContext.getLocale());
        return (code == null ? "" : code + ": ") + getMessage(key, args);
    }

    public String getErrorMessage(ResourceList.Key key) {
        return getErrorMessage(key, null);
    }

    /** The long description of an error message. */
    public String getErrorMessageDescription(ResourceList.Key key) {
        return Catalogue.text(key + ".description", null, localeContext.getLocale());
    }

    /** The long description of the error message whose key has this number. */
    public String getErrorMessageDescription(int index) {
        return Catalogue.text(Catalogue.entry(index) + ".description", null, localeContext.getLocale());
    }

    /** A numbered message, escaped for a JavaScript string literal. */
    public String getJavaScriptMessage(int number) {
        return StringUtils.escapeForJS(Catalogue.text(Catalogue.entry(number), null, localeContext.getLocale()));
    }

    /** A message, escaped for a JavaScript string literal. */
    public String getJavaScriptMessage(ResourceList.Key key) {
        return StringUtils.escapeForJS(getMessage(key));
    }

    /**
     * A context acting as the user of the company, without a password and without a recorded
     * login, bound to the current thread: for the requests the product's own clients send.
     */
    public static AustinContext getInitializedContext(String companyCode, String userName) {
        AustinContext context = new AustinContext();
        if (!context.securityContext.loginAs(companyCode, userName)) {
            throw new AustinException(context.getMessage(ResourceList.COMMON_ERROR_UNKNOWN_USERNAME) + " " + companyCode + "/" + userName);
        }
        ThreadResource.getResourceForCurrentThread().setContext(context);
        return context;
    }

    /** The document store of the company the user acts for. */
    public DocStoreMgr getDocStoreMgr() {
        return new DocStoreMgr(getCompanyId());
    }

    /** An information message. */
    public String getInfoMessage(ResourceList.Key key) {
        return getMessage(key);
    }

    /** An information message, its arguments filled in. */
    public String getInfoMessage(ResourceList.Key key, Object[] args) {
        return getMessage(key, args);
    }

    /** A warning text, led by its message code where it has one. */
    public String getWarnMessage(ResourceList.Key key) {
        return getErrorMessage(key, null);
    }

    /** The img tag of an image by its number, with this alternative text, size, alignment and border. */
    public String getImageString(int id, String alt, int width, int height, String align, int border) {
        String text = StringUtils.escapeForHTMLNoPreserve(alt);
        return "<img src=\"" + getImage(id).getSrc() + "\" alt=\"" + text + "\" title=\"" + text + "\" width=" + width
                + " height=" + height + " align=\"" + align + "\" border=" + border + ">";
    }

    /**
     * The img tag of an image by its number, with its own alternative text, alignment and border; its
     * attributes in single quotes, so that it may stand in a script's string in double quotes.
     */
    public String getImageString(int id, String align, int border) {
        Image image = getImage(id);
        return "<img src='" + image.getSrc() + "' alt='" + image.getAlt() + "' align='" + align + "' border=" + border + ">";
    }

    /** The LDAP directory of the users whose names it holds. */
    public LDAPMgr getLDAPMgr() {
        return new LDAPMgr();
    }

    /** The catalogs, hierarchies and specs. */
    public CatalogMgr getCatalogMgr() {
        return new CatalogMgr();
    }

    /** The reports of the company the user acts for. */
    public ReportMgr getReportMgr() {
        return new ReportMgr(getCompanyId());
    }

    /** The workflows and collaboration areas of the company the user acts for. */
    public WorkflowMgr getWorkflowMgr() {
        return new WorkflowMgr(getCompanyId());
    }

    /** The img tag of an image by its number, with this alternative text. */
    public String getImageString(int id, String alt) {
        String text = StringUtils.escapeForHTMLNoPreserve(alt);
        return "<img src=\"" + getImage(id).getSrc() + "\" alt=\"" + text + "\" title=\"" + text + "\" border=0>";
    }

    /** A message with its arguments filled in, escaped for a JavaScript string literal. */
    public String getJavaScriptMessage(ResourceList.Key key, Object[] args) {
        return StringUtils.escapeForJS(getMessage(key, args));
    }

    /** The widget types and the stand-alone widgets of the session. */
    public RenderingMgr getRenderingMgr() {
        return new RenderingMgr(sessionContext);
    }

    /** The URL of an image by its number. */
    public String getImageSrc(int id) {
        return getImage(id).getSrc();
    }
}
