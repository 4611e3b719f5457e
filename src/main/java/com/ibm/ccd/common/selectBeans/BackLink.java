package com.ibm.ccd.common.selectBeans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The way back to the page the user came from: the URL in the request parameter sBackLink (set
 * by the link the user followed, see Look.startParagraph, or by a form holding getIntoForm()), or
 * the browser's history. A link added with addNewLink leads back to a page with its fields, and
 * from there further back.
 */
public class BackLink {

    private static final Pattern HIDDEN = Pattern.compile("name=['\"]?([^'\" >]+)['\"]?\\s+value=(?:'([^']*)'|\"([^\"]*)\"|([^ >]*))");

    private final String back;

    public BackLink(HttpServletRequest request) {
        back = request.getParameter("sBackLink");
    }

    private BackLink(String back) {
        this.back = back;
    }

    /**
     * The way back to the page at url with the fields of the hidden inputs (HTML), titled title;
     * from there the way leads back as this one does.
     */
    public BackLink addNewLink(String url, String title, String hiddenInputs) {
        StringBuffer link = new StringBuffer(url);
        Matcher m = HIDDEN.matcher(hiddenInputs);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            link.append(link.indexOf("?") < 0 ? '?' : '&').append(encode(m.group(1))).append('=').append(encode(value));
        }
        if (back != null) {
            link.append(link.indexOf("?") < 0 ? '?' : '&').append("sBackLink=").append(encode(back));
        }
        return new BackLink(link.toString());
    }

    /** The hidden input that carries the way back through a form; "" when there is none. */
    public String getIntoForm() {
        return back == null ? "" : "<input type=hidden name=sBackLink value=\"" + StringUtils.escapeForHTML(back) + "\">";
    }

    /** The URL back, "" when there is none. */
    public String getCurrent() {
        return StringUtils.checkString(back);
    }

    /** A table holding the Back link. */
    public String displayBackTable() {
        return "<table class=\"backTable\"><tr><td><a href=\"" + href() + "\">&lt;&lt; Back</a></td></tr></table>";
    }

    /** A Back button. */
    public String displayBackButton() {
        return "<button type=\"button\" class=\"imageButton\" onClick=\"location.href='" + href() + "'\">&lt;&lt; Back</button>";
    }

    private String href() {
        String url = back == null ? null : back.replaceAll("[\\t\\n\\r]", "").trim();
        return url == null || !isLocal(url) ? "javascript:history.back()" : StringUtils.escapeForHTML(url.replace("'", "%27"));
    }

    /** True when url stays on this site: no scheme, no host, no backslash. */
    private static boolean isLocal(String url) {
        if (url.startsWith("//") || url.indexOf('\\') >= 0) {
            return false;
        }
        int colon = url.indexOf(':');
        if (colon < 0) {
            return true;
        }
        for (int i = 0; i < colon; i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                return true;
            }
        }
        return false;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, Const.CHARSET_VALUE);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
