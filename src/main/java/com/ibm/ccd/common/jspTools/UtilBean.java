package com.ibm.ccd.common.jspTools;

/** HTML snippets shared by the pages. */
public class UtilBean {

    /** The font settings of a page's head. */
    public static String getHeadFont() {
        return "<style type=\"text/css\">body, td, th { font-family: Arial, Helvetica, sans-serif; font-size: 9pt; }</style>";
    }

    /** The font settings of the application's content. */
    public static String getAppFont() {
        return "<style type=\"text/css\">.paragraphTitle { font-weight: bold; background-color: #dfd8c0; }</style>";
    }

    /** The position of the tool bar. */
    public static String getToolbarPos() {
        return "<style type=\"text/css\">.toolbar { position: relative; top: 0px; }</style>";
    }

    /** An error box holding the HTML. */
    public static String showError(String html) {
        return "<table class=\"error\" width=\"100%\"><tr><td><font color=\"#cc0000\"><pre>" + html
                + "</pre></font></td></tr></table>";
    }

    /** An information box holding the HTML. */
    public static String showResult(String html) {
        return "<table class=\"result\" width=\"100%\"><tr><td>" + html + "</td></tr></table>";
    }

    /** A button labelled label with the attributes (e.g. onClick=...); disabled when flag is true; extra follows the button. */
    public static String getSubmitButtonJS(String label, String attributes, boolean disabled, String extra) {
        return "<button type=\"button\" class=\"coolButton\" " + attributes + (disabled ? " disabled" : "") + ">"
                + label + "</button>" + (extra == null ? "" : extra);
    }
}
