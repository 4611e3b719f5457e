package com.ibm.ccd.common.web.webobjects.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.util.StringUtils;

/** A select control of a form: a drop-down, or a list of several rows in which several may be chosen. */
public class SelectInputCtrl {

    /** The style of a list in which several options may be chosen. */
    public static final int STYLE_MULTIPLE = 2;

    private final String name;
    private final String[] labels;
    private final String[] values;
    private final Map properties = new LinkedHashMap();
    private final List selected = new ArrayList();
    private int size;
    private boolean sorted;
    private boolean multiple;
    private String width;

    /**
     * A control named name offering the values under their labels; dropDown: shown as a one-row
     * drop-down, else as a list; multiple: several may be chosen.
     */
    public SelectInputCtrl(String name, String[] labels, String[] values, boolean dropDown, boolean multiple) {
        this.name = name;
        this.labels = labels;
        this.values = values;
        this.size = dropDown ? 1 : Math.min(values.length, 10);
        this.multiple = multiple;
    }

    /** Sets an attribute of the select tag, e.g. onchange. */
    public void setProperty(String attribute, String value) {
        properties.put(attribute, value);
    }

    /** Chooses this value alone. */
    public void setValue(String value) {
        init(new String[] {value});
    }

    /** Chooses these values. */
    public void init(String[] chosen) {
        selected.clear();
        selected.addAll(Arrays.asList(chosen));
    }

    /** The number of rows shown. */
    public void setSize(int size) {
        this.size = size;
    }

    /** Whether the options are shown ordered by label. */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    /** STYLE_MULTIPLE: several options may be chosen. */
    public void setStyle(int style) {
        multiple = style == STYLE_MULTIPLE;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /** The script expression for the control in its page. */
    public String getJSHandle() {
        return "document.getElementsByName('" + name + "')[0]";
    }

    /** The select tag with its options. */
    public String toString() {
        List order = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            order.add(new String[] {labels[i], values[i]});
        }
        if (sorted) {
            Collections.sort(order, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((String[]) a)[0].compareToIgnoreCase(((String[]) b)[0]);
                }
            });
        }
        StringBuffer sb = new StringBuffer("<select name=\"" + name + "\" size=" + size + (multiple ? " multiple" : ""));
        if (width != null) {
            sb.append(" style=\"width:").append(width.replace(" ", "")).append("\"");
        }
        for (Iterator it = properties.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(' ').append(e.getKey()).append("=\"").append(StringUtils.escapeForHTMLNoPreserve((String) e.getValue())).append('"');
        }
        sb.append('>');
        for (int i = 0; i < order.size(); i++) {
            String[] option = (String[]) order.get(i);
            sb.append("<option value=\"").append(StringUtils.escapeForHTMLNoPreserve(option[1])).append('"')
                    .append(selected.contains(option[1]) ? " selected>" : ">").append(option[0]).append("</option>");
        }
        return sb.append("</select>").toString();
    }
}
