package com.ibm.ccd.common.util.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.interfaces.IAttributes;

/** Named values in the order they were added, flattened as a URL query string (name=value&amp;...). */
public class Attributes implements IAttributes {

    private final Map values = new LinkedHashMap();

    public void addToValues(String name, int value) {
        values.put(name, String.valueOf(value));
    }

    public void addToValues(String name, String value) {
        values.put(name, value);
    }

    public String getValue(String name) {
        return (String) values.get(name);
    }

    public String flatten() {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(sb.length() == 0 ? "" : "&").append(code((String) e.getKey(), true)).append('=')
                    .append(code((String) e.getValue(), true));
        }
        return sb.toString();
    }

    /** The attributes of a flattened string (flatten's). */
    public static Attributes unflatten(String flat) {
        Attributes attributes = new Attributes();
        String[] pairs = flat.length() == 0 ? new String[0] : flat.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            attributes.values.put(code(pairs[i].substring(0, eq), false), code(pairs[i].substring(eq + 1), false));
        }
        return attributes;
    }

    private static String code(String s, boolean encode) {
        try {
            return encode ? URLEncoder.encode(s == null ? "" : s, Const.CHARSET_VALUE) : URLDecoder.decode(s, Const.CHARSET_VALUE);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
