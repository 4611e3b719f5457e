package com.ibm.ccd.common.util;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspWriter;

/** String helpers of the pages. */
public class StringUtils {

    /** The value, or "" when it is null. */
    public static String checkString(String value) {
        return value == null ? "" : value;
    }

    /** The value, or dflt when it is null or empty. */
    public static String checkString(String value, String dflt) {
        return value == null || value.length() == 0 ? dflt : value;
    }

    /** The value as an int, or dflt when it is missing or not a number. */
    public static int checkInt(String value, int dflt) {
        if (value == null) {
            return dflt;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Escapes a text for HTML: &, <, >, " and ' become entities, line breaks become <br>. */
    public static String escapeForHTML(String s) {
        return escapeForHTMLNoPreserve(s).replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** Escapes a text for HTML and for attribute values: &, <, >, " and ' become entities. */
    public static String escapeForHTMLNoPreserve(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** The text with every occurrence of from replaced by to. */
    public static String replaceString(String s, String from, String to) {
        return s == null ? null : s.replace(from, to);
    }

    /** Escapes a text for a JavaScript string literal in single or double quotes. */
    public static String escapeForJS(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '/': sb.append(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The last part of a path or URL, after its last / or \. */
    public static String getNameFromPath(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** Whether the text holds none of the characters of forbidden. */
    public static boolean checkValidChars(String s, String forbidden) {
        for (int i = 0; i < forbidden.length(); i++) {
            if (s.indexOf(forbidden.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** The name with each character a file name cannot hold (\ / : * ? " < > |) made _. */
    public static String escapeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** Turns the HTML entities &amp, &lt, &gt, &quot, &apos and the numeric ones back into characters. */
    public static String unescapeEntities(String s) {
        Matcher m = Pattern.compile("&(amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);").matcher(s);
        StringBuffer sb = new StringBuffer(s.length());
        while (m.find()) {
            String e = m.group(1);
            String c;
            if (e.charAt(0) == '#') {
                boolean hex = e.charAt(1) == 'x' || e.charAt(1) == 'X';
                c = new String(Character.toChars(Integer.parseInt(e.substring(hex ? 2 : 1), hex ? 16 : 10)));
            } else {
                c = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : "'";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(c));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Whether the text is null or empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The fields of a text separated by the delimiter (empty fields kept); null for null. */
    public static String[] getFields(String s, String delimiter) {
        return s == null ? null : s.split(Pattern.quote(delimiter), -1);
    }

    /** The value as a boolean ("true" or "false", any case), or dflt when it is missing or neither. */
    public static boolean checkBoolean(String value, boolean dflt) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return "false".equalsIgnoreCase(value) ? false : dflt;
    }

    /** Escapes a text for XML content and attribute values (the entities of HTML's escaping are XML's too). */
    public static String escapeForXML(String s) {
        return escapeForHTMLNoPreserve(s);
    }

    /**
     * A search text as the pattern of "upper(column) like '...'": upper case, quotes doubled, the
     * LIKE characters % _ and \ taken literally (\ is the escape character), * as any characters;
     * it matches values that contain the text anywhere. Null matches every value.
     */
    public static String escapeSqlSearch(String s) {
        if (s == null) {
            return "%";
        }
        StringBuffer sb = new StringBuffer("%");
        String upper = s.toUpperCase();
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            switch (c) {
                case '\'': sb.append("''"); break;
                case '\\': sb.append("\\\\"); break;
                case '%': sb.append("\\%"); break;
                case '_': sb.append("\\_"); break;
                case '*': sb.append('%'); break;
                default: sb.append(c);
            }
        }
        return sb.append('%').toString();
    }

    /** The text as a JSON string literal, in quotes (&lt; escaped too, so that it may stand in a page's script). */
    public static String toJSONString(String s) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<') {
                sb.append(String.format("\\u%04x", Integer.valueOf(c)));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** The value's text, or dflt when it is null or empty (a request attribute, say). */
    public static String checkString(Object value, String dflt) {
        return checkString(value == null ? null : value.toString(), dflt);
    }

    /** Writes a script tag for each script URL of the list. */
    public static void writeScriptTags(JspWriter out, List scripts) throws IOException {
        for (int i = 0; i < scripts.size(); i++) {
            out.println("<script language=\"JavaScript\" src=\"" + escapeForHTMLNoPreserve((String) scripts.get(i)) + "\"></script>");
        }
    }

    /** The path joined to its base with one / between them (a path that starts with / is left as it is). */
    public static String concatPath(String base, String path) {
        if (path.startsWith("/")) {
            return path;
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }
}
