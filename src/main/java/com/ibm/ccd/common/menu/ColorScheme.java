package com.ibm.ccd.common.menu;

import java.io.Serializable;

import com.ibm.ccd.common.menu.interfaces.IColorScheme;

/** A menu's colour scheme, named by the menu; its images live under /images/&lt;name&gt;/. */
public class ColorScheme implements IColorScheme, Serializable {

    private final String name;

    public ColorScheme(String name) {
        this.name = name;
    }

    public String getSeparatorImgTag() {
        return "<img src='/images/" + name + "/separator.gif' alt='&gt;' border=0>";
    }
}
