package com.ibm.ccd.rendering.common;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.rendering.interfaces.IRenderer;

/** Writes a stand-alone widget; in debug, between comments that name it. */
public class Renderer implements IRenderer, Serializable {

    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Lets the widget handle the request and write itself. */
    void render(StandAloneWidget widget, HttpServletRequest request, JspWriter out) throws IOException {
        if (debug) {
            out.println("<!-- widget " + widget.getType() + " " + widget.getName() + " -->");
        }
        widget.render(request, out);
        if (debug) {
            out.println("<!-- end of widget " + widget.getName() + " -->");
        }
    }
}
