package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.common.security.ObjectType;

/** The type of the objects a wizard works on (the object groups it offers are for it). */
public class ObjectTypeBean extends AustinBean {

    private ObjectType bean;

    public ObjectType getBean() {
        return bean;
    }

    public void setBean(ObjectType objectType) {
        bean = objectType;
    }
}
