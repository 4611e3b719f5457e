package com.ibm.ccd.common.menu;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Const;

/** A skin of the user interface: its style sheet and the boxes ("paragraphs") pages are laid out in. */
public class Look implements Serializable {

    private final String name;

    public Look(String name) {
        this.name = name;
    }

    public String getStyleSheet() {
        return "<link rel=\"stylesheet\" type=\"text/css\" href=\"/css/looks/" + name + ".css\">";
    }

    /** Opens a box titled title; the title links to page linkPageId, unless that is -1. */
    public String startParagraph(int pageId, String title, int linkPageId) {
        return start(pageId, linkPageId < 0 ? title : link(Tools.getURL(linkPageId), title));
    }

    /**
     * Opens a box whose title links to page linkPageId, with the URL of the page shown now as its
     * back link (parameter sBackLink).
     */
    public String startParagraph(int pageId, String title, int linkPageId, HttpServletRequest request) {
        String url = Tools.getURL(linkPageId);
        if (request != null) {
            String here = request.getRequestURI()
                    + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
            try {
                url += "?sBackLink=" + URLEncoder.encode(here, Const.CHARSET_VALUE);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return start(pageId, link(url, title));
    }

    /** As startParagraph(pageId, title, linkPageId, request) when linked; else the title is not a link. */
    public String startParagraph(int pageId, String title, int linkPageId, HttpServletRequest request, boolean linked) {
        return linked ? startParagraph(pageId, title, linkPageId, request) : start(pageId, title);
    }

    public String endParagraph() {
        return "</td></tr></table>\n";
    }

    /**
     * The page's tool bar, which the header's dockbar script keeps in view as the page scrolls: it
     * holds the page's buttons again.
     */
    public String getScroller(int pageId, ButtonList buttons) {
        return "<div class=\"toolbar\" id=\"scroller_" + pageId + "\" style=\"display:none\">" + buttons + "</div>";
    }

    /** The bottom row of a page. */
    public String displayBottomRow(int pageId) {
        return "<table class=\"bottomRow\" width=\"100%\"><tr><td align=\"right\">"
                + Tools.displayTitle(pageId) + "</td></tr></table>";
    }

    private static String link(String url, String title) {
        return "<a href=\"" + url + "\">" + title + "</a>";
    }

    private static String start(int pageId, String titleHtml) {
        return "<table class=\"paragraph\" id=\"paragraph_" + pageId + "\" width=\"100%\" cellspacing=0 cellpadding=4>"
                + "<tr><td class=\"paragraphTitle\">" + titleHtml + "</td></tr><tr><td class=\"paragraphBody\">\n";
    }

    /** The background colour of a page's main cell. */
    public String getMainCellBackGround() {
        return "#ffffff";
    }
}
