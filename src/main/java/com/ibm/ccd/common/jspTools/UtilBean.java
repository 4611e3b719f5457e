package com.ibm.ccd.common.jspTools;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Image;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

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

    /** An error box holding the HTML and the exception's message. */
    public static String showError(String html, Throwable t) {
        return showError(html + (t == null || t.getMessage() == null ? "" : "\n" + t.getMessage()));
    }

    /** An information box holding the HTML. */
    public static String showResult(String html) {
        return "<table class=\"result\" width=\"100%\"><tr><td>" + html + "</td></tr></table>";
    }

    /**
     * A button labelled label with the attributes (e.g. onClick=...); imageButton: drawn as an
     * image button, else as a text button; extra follows the button.
     */
    public static String getSubmitButtonJS(String label, String attributes, boolean imageButton, String extra) {
        return "<button type=\"button\" class=\"" + (imageButton ? "imageButton" : "textButton") + "\" " + attributes + ">"
                + label + "</button>" + (extra == null ? "" : extra);
    }

    /** An image button (labelled with the image's text) with the attributes. */
    public static String getSubmitButtonJS(Image image, String attributes, boolean imageButton) {
        return getSubmitButtonJS(image, attributes, imageButton, null);
    }

    /** An image button labelled label (the image's text when null) with the attributes. */
    public static String getSubmitButtonJS(Image image, String attributes, boolean imageButton, String label) {
        return getSubmitButtonJS(label == null ? image.getAlt() : label, attributes, imageButton, null);
    }

    /** An image button labelled label with the attributes; extra follows it. */
    public static String getSubmitButtonJS(Image image, String label, String attributes, boolean imageButton, String extra) {
        return getSubmitButtonJS(label, attributes, imageButton, extra);
    }

    /** A button that submits the form of this name. */
    public static String getSubmitButton(Image image, String formName, boolean imageButton) {
        return getSubmitButton(image, formName, imageButton, null);
    }

    /** A button that submits the form of this name; extra follows it. */
    public static String getSubmitButton(Image image, String formName, boolean imageButton, String extra) {
        return getSubmitButtonJS(image, image.getAlt(), submit(formName), imageButton, extra);
    }

    /** A button labelled label that submits the form of this name; extra follows it. */
    public static String getSubmitButton(Image image, String label, String formName, boolean imageButton, String extra) {
        return getSubmitButtonJS(image, label, submit(formName), imageButton, extra);
    }

    private static String submit(String formName) {
        return "onClick=\"document.forms['" + formName + "'].submit(); return false\"";
    }

    /** A check box labelled label that ticks or unticks every check box of this name. */
    public static String getAllCheckBox(String label, String checkBoxName) {
        return "<input type=checkbox onClick=\"var cbs = document.getElementsByName('" + checkBoxName
                + "'); for (var i = 0; i < cbs.length; i++) cbs[i].checked = this.checked;\">" + label;
    }

    /** The user's name and user name, e.g. "Ann Lee (ann)"; the id in brackets for an unknown user. */
    public static String displayUser(int userId) {
        GenSecScuUser user = GenSecScuUserTable.getById(ThreadResource.getResourceForCurrentThread().getDBContext(), userId);
        if (user == null) {
            return "[" + userId + "]";
        }
        return user.getFirstName() + " " + user.getLastName() + " (" + user.getUserName() + ")";
    }

    /**
     * A drop-down list named name offering the values under their labels, with the value selected
     * chosen and the script onChange run when the choice changes (each left out when empty);
     * multiple: several may be chosen.
     */
    public static SelectInputCtrl dropDownCtrl(String name, String[] values, String[] labels, String selected, String onChange,
            boolean multiple) {
        SelectInputCtrl ctrl = new SelectInputCtrl(name, labels, values, true, multiple);
        if (!StringUtils.isEmpty(selected)) {
            ctrl.setValue(selected);
        }
        if (!StringUtils.isEmpty(onChange)) {
            ctrl.setProperty("onChange", onChange);
        }
        return ctrl;
    }

    /** An information box holding the message and a link, labelled linkMsg, to page pageId. */
    public static String showResultWithLink(ResourceList.Key msg, int pageId, ResourceList.Key linkMsg) {
        return showResultWithLink(AustinContext.getCurrentContext().getMessage(msg), pageId, linkMsg);
    }

    /** An information box holding the HTML and a link, labelled linkMsg, to page pageId. */
    public static String showResultWithLink(String html, int pageId, ResourceList.Key linkMsg) {
        return showResult(html + " <a href=\"" + Tools.getURL(pageId) + "\">" + AustinContext.getCurrentContext().getMessage(linkMsg) + "</a>");
    }

    /** A warning box holding the HTML after a warning icon. */
    public static String displayHTMLWarningWithIcon(String html) {
        return "<table class=\"warning\" width=\"100%\"><tr><td valign=top><img src=\"/images/warning.gif\" alt=\"!\" border=0></td>"
                + "<td width=\"100%\">" + html + "</td></tr></table>";
    }
}
