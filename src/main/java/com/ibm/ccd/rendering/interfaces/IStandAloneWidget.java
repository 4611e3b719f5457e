package com.ibm.ccd.rendering.interfaces;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/** A widget a page hosts by itself: it handles the page's request and writes its HTML into the page. */
public interface IStandAloneWidget {

    IRenderer getRenderer();

    /** The widget at the top of this one's widgets, whose properties hold its state. */
    IWidget getTopWidget();

    /** Handles the request and writes the widget. */
    void plug(HttpServletRequest request, JspWriter out) throws IOException;
}
