package com.ibm.ccd.content.view;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.DateContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.BasicTypeEnum;
import com.ibm.ccd.common.enums.gen.CommonAttributesEnum;
import com.ibm.ccd.common.globalization.DateGlobalizationHelper;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.serialized.common.EntryNode;

/**
 * The form fields of an entry's attribute values, written from its entry nodes and read back from
 * the posted form: field "@" + path holds a value, "~" + path the number of occurrences of a
 * multi-occurrence node. Dates are shown and typed in the user's format and kept as timestamps.
 */
public class EntryForm {

    private static final String VALUE = "@";
    private static final String COUNT = "~";

    /** Sets the occurrence counts and the values posted for the nodes at and under this one. */
    public static void read(HttpServletRequest request, EntryNode en) {
        if (en.isMultiDir()) {
            String count = request.getParameter(COUNT + en.getPath());
            if (count != null) {
                en.setOccurrenceCount(StringUtils.checkInt(count, en.getChildren().size()));
            }
        } else if (en.isAttribute()) {
            String value = request.getParameter(VALUE + en.getPath());
            if (value != null) {
                en.setValue(isDate(en) ? toTimestamp(value) : value);
            }
        }
        for (Iterator it = en.getChildren().iterator(); it.hasNext(); ) {
            read(request, (EntryNode) it.next());
        }
    }

    /** A date typed in the user's date and time or date format as a timestamp; a text that is neither as it is. */
    private static String toTimestamp(String text) {
        Locale locale = locale();
        Date date = DateGlobalizationHelper.parseDate(text, dates().getDateTimeFormat(locale), locale, false);
        if (date == null) {
            date = DateGlobalizationHelper.parseDate(text, dates().getDateFormat(locale), locale, false);
        }
        return date == null ? text : dates().dateToDB(date);
    }

    /**
     * Writes the fields of the nodes under this one, each with its error (by path); read only: the
     * values as text. The add and delete buttons of occurrences set the form's field occurrenceField
     * to "add" or "del" and its field enPath to the path, then post the form; none when
     * occurrenceField is null.
     */
    public static void render(JspWriter out, EntryNode en, Map errors, boolean ro, String occurrenceField) throws IOException {
        out.println("<table class=\"entry\">");
        for (Iterator it = en.getChildren().iterator(); it.hasNext(); ) {
            EntryNode child = (EntryNode) it.next();
            boolean childRo = ro || child.isInherited();
            String name = StringUtils.escapeForHTML(child.getNode().getName()) + (child.isRequired() ? " *" : "");
            if (child.isMultiDir()) {
                out.print("<tr><td colspan=2><fieldset><legend>" + name + "</legend>" + error(errors, child)
                        + "<input type=\"hidden\" name=\"" + attr(COUNT + child.getPath()) + "\" value=\"" + child.getChildren().size() + "\">");
                out.println(childRo || occurrenceField == null ? "" : button("ENTRY_INFO_ADD_OCCURRENCE", occurrenceField, "add", child.getPath()));
                out.println("<table>");
                for (Iterator oc = child.getChildren().iterator(); oc.hasNext(); ) {
                    EntryNode occurrence = (EntryNode) oc.next();
                    String delete = childRo || occurrenceField == null ? ""
                            : button("ENTRY_INFO_DELETE_OCCURRENCE", occurrenceField, "del", occurrence.getPath());
                    String number = "#" + (child.getChildren().indexOf(occurrence) + 1);
                    if (occurrence.isAttribute()) {
                        out.println("<tr><td>" + number + "</td><td>" + field(occurrence, childRo) + error(errors, occurrence) + delete + "</td></tr>");
                    } else {
                        out.println("<tr><td colspan=2><fieldset><legend>" + name + " " + number + " " + delete + "</legend>");
                        render(out, occurrence, errors, childRo, occurrenceField);
                        out.println("</fieldset></td></tr>");
                    }
                }
                out.println("</table></fieldset></td></tr>");
            } else if (child.isAttribute()) {
                out.println("<tr><td>" + name + "</td><td>" + field(child, childRo) + error(errors, child) + "</td></tr>");
            } else {
                out.println("<tr><td colspan=2><fieldset><legend>" + name + "</legend>");
                render(out, child, errors, childRo, occurrenceField);
                out.println("</fieldset></td></tr>");
            }
        }
        out.println("</table>");
    }

    private static String field(EntryNode en, boolean ro) {
        String value = StringUtils.checkString(en.getValue());
        if (isDate(en) && value.length() > 0) {
            try {
                value = DateGlobalizationHelper.formatDate(dates().dateFromDB(value), locale());
            } catch (IllegalArgumentException e) {
                // a date the user typed that could not be read: shown as typed
            }
        }
        return ro ? StringUtils.escapeForHTML(value)
                : "<input type=\"text\" name=\"" + attr(VALUE + en.getPath()) + "\" value=\"" + attr(value) + "\" size=\"40\">";
    }

    private static String error(Map errors, EntryNode en) {
        String error = errors == null ? null : (String) errors.get(en.getPath());
        return error == null ? "" : " <span class=\"ui-error\">" + StringUtils.escapeForHTML(error) + "</span>";
    }

    private static String button(String label, String occurrenceField, String action, String path) {
        return UtilBean.getSubmitButtonJS(AustinContext.getCurrentContext().getMessage(ResourceList.getId(label)), "onClick=\"var f = this.form;"
                + " f.elements['" + occurrenceField + "'].value = '" + action + "'; f.elements['enPath'].value = '"
                + attr(StringUtils.escapeForJS(path)) + "'; f.submit(); return false\"", false, null);
    }

    private static boolean isDate(EntryNode en) {
        return BasicTypeEnum.DATE_ENUM.db.equals(en.getNode().getAttribute(CommonAttributesEnum.TYPE_ENUM.db));
    }

    private static String attr(String s) {
        return StringUtils.escapeForHTMLNoPreserve(s);
    }

    private static Locale locale() {
        return AustinContext.getCurrentContext().getLocaleContext().getLocale();
    }

    private static DateContext dates() {
        return ThreadResource.getResourceForCurrentThread().getDateContext();
    }
}
