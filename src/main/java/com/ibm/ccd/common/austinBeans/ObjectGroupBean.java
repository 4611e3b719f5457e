package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;

/** An object group chosen in a wizard, with its name. */
public class ObjectGroupBean extends AustinBean {

    private GenSecObgObjectGroup bean;
    private String name = "";

    /** The chosen group, null when none is chosen. */
    public GenSecObgObjectGroup getBean() {
        return bean;
    }

    public void setBean(GenSecObgObjectGroup group) {
        bean = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
