package com.ibm.ccd.common.context;

import java.io.Serializable;
import java.util.HashMap;

import com.ibm.ccd.common.menu.ColorScheme;
import com.ibm.ccd.common.menu.Look;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;

/** The user interface state of a session: look, current page and the pending JSP forward. */
public class GUIContext implements Serializable {

    private String jspForwardURL;
    private HashMap jspForwardParams = new HashMap();
    private int currentSubMenu = -1;
    private Look look = new Look("default");

    /** Sets the URL to forward to at the end of the page, or to return to after login; null clears it and its parameters. */
    public void setJSPForwardURL(String url) {
        jspForwardURL = url;
        if (url == null) {
            jspForwardParams = new HashMap();
        }
    }

    public String getJSPForwardURL() {
        return jspForwardURL;
    }

    public boolean isJSPForwardSet() {
        return jspForwardURL != null;
    }

    public HashMap getJSPForwardParams() {
        return jspForwardParams;
    }

    public void setCurrentSubMenu(int pageId) {
        currentSubMenu = pageId;
    }

    public void buildLook(String lookName) {
        look = new Look(lookName);
    }

    public Look getLook() {
        return look;
    }

    public IColorScheme getColorScheme(String name) {
        return new ColorScheme(name);
    }

    /** Sets a parameter of the forward set with setJSPForwardURL. */
    public void setJSPForwardParam(String name, String value) {
        jspForwardParams.put(name, value);
    }
}
