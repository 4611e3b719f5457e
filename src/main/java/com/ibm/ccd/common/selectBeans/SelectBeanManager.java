package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/**
 * A wizard: a sequence of select beans, each a step. The request's sequence parameter names the
 * current step (1 the first; one past the last when all are chosen); a step's form posts doit =
 * its bean's getSelectBeanString() with its fields, and a good choice moves the wizard to the next step.
 */
public class SelectBeanManager {

    private final HttpServletRequest request;
    private final ISelectBean[] beans;
    private final boolean[] selected;
    private int sequence;

    /**
     * The wizard of the beans at the step the request names, the choice it sends taken. The title,
     * extra HTML and record flag are those of the page; render shows the ones it is given.
     */
    public SelectBeanManager(HttpServletRequest request, int subMenu, String title, String extra, boolean record, ISelectBean[] beans) {
        this.request = request;
        this.beans = beans;
        selected = new boolean[beans.length];
        sequence = StringUtils.checkInt(request.getParameter("sequence"), 1);
        String doit = request.getParameter("doit");
        for (int i = 0; i < beans.length; i++) {
            if (beans[i].getSelectBeanString().equals(doit)) {
                selected[i] = beans[i].select(request);
                sequence = selected[i] ? i + 2 : i + 1;
            }
        }
    }

    /** Whether this request chose the bean's value. */
    public boolean isBeanSelected(ISelectBean bean) {
        for (int i = 0; i < beans.length; i++) {
            if (beans[i] == bean) {
                return selected[i];
            }
        }
        return false;
    }

    /** Makes the step of this number (1 the first) the current one. */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** Whether the wizard is past its last step with every bean chosen. */
    public boolean isComplete() {
        return sequence > beans.length && firstUnchosen() == beans.length;
    }

    /** The wizard in a box titled title: the steps done with their choices, the current step's form, then extra. */
    public String render(int subMenu, String title, String extra) {
        AustinContext ctx = AustinContext.getCurrentContext();
        // a step is shown only after those before it are chosen
        int current = Math.min(sequence, firstUnchosen() + 1);
        StringBuffer sb = new StringBuffer(ctx.getGUIContext().getLook().startParagraph(subMenu, title, -1));
        sb.append("<table class=\"selectBeans\">\n");
        for (int i = 0; i < beans.length; i++) {
            sb.append("<tr><td class=\"selectBeanLabel\"><b>").append(beans[i].getLabel()).append("</b></td><td>");
            if (i + 1 == current) {
                String form = "select_bean_" + (i + 1);
                sb.append("<form name=\"").append(form).append("\" method=\"post\" action=\"").append(request.getRequestURI())
                    .append("\">").append(beans[i].displayControl())
                    .append("<input type=hidden name=doit value=\"").append(beans[i].getSelectBeanString()).append("\">")
                    .append(UtilBean.getSubmitButton(ctx.getImage(1591), ctx.getMessage(ResourceList.getId("SELECT_BEAN_NEXT")),
                            form, true, null))
                    .append("</form>");
            } else {
                sb.append(beans[i].displayValue());
                if (i + 1 < current) {
                    sb.append(" <a href=\"").append(request.getRequestURI()).append("?sequence=").append(i + 1).append("\">")
                        .append(ctx.getMessage(ResourceList.getId("SELECT_BEAN_CHANGE"))).append("</a>");
                }
            }
            sb.append("</td></tr>\n");
        }
        sb.append("</table>\n").append(StringUtils.checkString(extra));
        return sb.append(ctx.getGUIContext().getLook().endParagraph()).toString();
    }

    /** The index of the first bean without a choice; the number of beans when all have one. */
    private int firstUnchosen() {
        for (int i = 0; i < beans.length; i++) {
            if (!beans[i].hasValue()) {
                return i;
            }
        }
        return beans.length;
    }

    /** The step the request or setSequence named (1 the first; one past the last when all are chosen). */
    public int getSequence() {
        return sequence;
    }

    /** Whether the step shown is this one: the named step, or the first without a choice when one before it has none. */
    public boolean isCurrentSequence(int step) {
        return Math.min(sequence, firstUnchosen() + 1) == step;
    }
}
