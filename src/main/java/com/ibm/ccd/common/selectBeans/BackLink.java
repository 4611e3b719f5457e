package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

/**
 * The way back to the page the user came from: the URL in the request parameter sBackLink (set
 * by the link the user followed, see Look.startParagraph), or the browser's history.
 */
public class BackLink {

    private final String back;

    public BackLink(HttpServletRequest request) {
        back = request.getParameter("sBackLink");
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
        return back == null ? "javascript:history.back()" : back;
    }
}
