package com.ibm.ccd.common.util;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.selectBeans.BackLink;

/** The row of buttons at the foot of a page. */
public class ButtonList {

    private final List buttons = new ArrayList();

    /** Adds a button's HTML. */
    public void addButton(String button) {
        buttons.add(button);
    }

    /** Adds the button back to where the user came from. */
    public void addButton(BackLink backLink) {
        buttons.add(backLink.displayBackButton());
    }

    /** The buttons side by side. */
    public String toString() {
        StringBuffer sb = new StringBuffer("<table class=\"buttonList\" cellspacing=0 cellpadding=2><tr>");
        for (int i = 0; i < buttons.size(); i++) {
            sb.append("<td>").append(buttons.get(i)).append("</td>");
        }
        return sb.append("</tr></table>").toString();
    }

    /** The buttons side by side, as toString. */
    public String display() {
        return toString();
    }

    /** Adds a space between the buttons before and after. */
    public void addSpace() {
        buttons.add("&nbsp;");
    }
}
