package com.ibm.ccd.common.austinBeans;

/** One object a page keeps. */
public class UniqueBean extends AustinBean {

    private Object bean;

    public UniqueBean(Object object) {
        bean = object;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object object) {
        bean = object;
    }
}
