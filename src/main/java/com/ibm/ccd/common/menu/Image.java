package com.ibm.ccd.common.menu;

import java.util.Locale;

import com.ibm.ccd.common.locale.Catalogue;

/**
 * An image or button image of the user interface by its number: its file under /images and its
 * alternative text (catalogue entry img.N), which a button without its image file shows as label.
 */
public class Image {

    private final int id;
    private final Locale locale;

    public Image(int id, Locale locale) {
        this.id = id;
        this.locale = locale;
    }

    public String getSrc() {
        return "/images/" + id + ".gif";
    }

    public String getAlt() {
        return Catalogue.text("img." + id, null, locale);
    }

    /** The img tag; a width or height below 0 is left out. */
    public String toString(int width, int height, String align) {
        return "<img src=\"" + getSrc() + "\" alt=\"" + getAlt() + "\" title=\"" + getAlt() + "\""
                + (width < 0 ? "" : " width=" + width) + (height < 0 ? "" : " height=" + height)
                + (align == null ? "" : " align=\"" + align + "\"") + " border=0>";
    }

    public String toString() {
        return toString(-1, -1, null);
    }
}
