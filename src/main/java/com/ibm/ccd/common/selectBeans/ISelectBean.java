package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

/**
 * One step of a wizard (SelectBeanManager): it shows its choice or the fields to make it, and
 * takes the choice from the request of its step's form, keeping it in the session bean it fills.
 */
public interface ISelectBean {

    /** The value of the request parameter doit by which the step's form sends this bean's choice. */
    String getSelectBeanString();

    /** The label of the step. */
    String getLabel();

    /** Takes the choice the request sends; false, with the reason in the step's fields, when it sends none or a wrong one. */
    boolean select(HttpServletRequest request);

    /** Whether the bean holds a choice. */
    boolean hasValue();

    /** The choice, as HTML ("" when there is none). */
    String displayValue();

    /** The fields of the step's form, as HTML, led by why the last choice was refused. */
    String displayControl();
}
