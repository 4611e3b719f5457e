package com.ibm.ccd.common.help;

/** The help topics, by help id: 7 = the help keyword search, 8 = customizing the home page. */
public class HelpTools {

    public static String getURL(int helpId) {
        switch (helpId) {
            case 7: return "/help/help_search.jsp";
            case 8: return "/help/home/customize_home_help.jsp";
            default: return null;
        }
    }

    /** A link to the help topic. */
    public static String getLink(int helpId, String text) {
        return "<a href=\"" + getURL(helpId) + "\">" + text + "</a>";
    }
}
