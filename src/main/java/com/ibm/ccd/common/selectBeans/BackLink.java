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
        String href = back == null ? "javascript:history.back()" : back;
        return "<table class=\"backTable\"><tr><td><a href=\"" + href + "\">&lt;&lt; Back</a></td></tr></table>";
    }
}
