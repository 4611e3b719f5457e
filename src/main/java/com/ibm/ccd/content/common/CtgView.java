package com.ibm.ccd.content.common;

import java.io.Serializable;
import java.util.List;

import com.ibm.ccd.content.interfaces.ICtgView;

/** A catalog view laid out on the tabs named (none: all the attributes on one page). */
public class CtgView implements ICtgView, Serializable {

    private final List tabs;

    public CtgView(List tabs) {
        this.tabs = tabs;
    }

    public List getTabs() {
        return tabs;
    }
}
