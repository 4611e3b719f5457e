package com.ibm.ccd.rendering.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.rendering.interfaces.IRenderer;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
import com.ibm.ccd.rendering.interfaces.IWidget;

/** A stand-alone widget of a type, named, hosted by a page its forms post back to. */
public abstract class StandAloneWidget extends Widget implements IStandAloneWidget {

    private String type;
    private String name;
    private int pageId;
    private final Renderer renderer = new Renderer();

    void init(String type, String name, int pageId) {
        this.type = type;
        this.name = name;
        this.pageId = pageId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The page hosting the widget. */
    public int getPageId() {
        return pageId;
    }

    public IRenderer getRenderer() {
        return renderer;
    }

    public IWidget getTopWidget() {
        return this;
    }

    public void plug(HttpServletRequest request, JspWriter out) throws IOException {
        renderer.render(this, request, out);
    }

    /** Handles the request and writes the widget's HTML. */
    protected abstract void render(HttpServletRequest request, JspWriter out) throws IOException;

    /** The URL of the host page with the type and name that bring a request back to this widget. */
    protected String getURL() {
        try {
            return Tools.getURL(pageId) + "?type=" + URLEncoder.encode(type, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The hidden fields that bring a form posted to the host page back to this widget. */
    protected String getHiddenFields() {
        return "<input type=\"hidden\" name=\"type\" value=\"" + StringUtils.escapeForHTMLNoPreserve(type) + "\">"
                + "<input type=\"hidden\" name=\"name\" value=\"" + StringUtils.escapeForHTMLNoPreserve(name) + "\">\n";
    }
}
