package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.content.interfaces.ICategoryTree;

/** A hierarchy chosen in a wizard. */
public class CategoryTreeBean extends AustinBean {

    private ICategoryTree bean;

    /** The chosen hierarchy, null when none is chosen. */
    public ICategoryTree getBean() {
        return bean;
    }

    public void setBean(ICategoryTree tree) {
        bean = tree;
    }
}
