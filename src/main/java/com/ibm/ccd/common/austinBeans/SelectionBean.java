package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.content.interfaces.ISelection;

/** A selection being edited, kept between the requests of its editor. */
public class SelectionBean extends AustinBean {

    private ISelection bean;

    public ISelection getBean() {
        return bean;
    }

    public void setBean(ISelection selection) {
        bean = selection;
    }
}
