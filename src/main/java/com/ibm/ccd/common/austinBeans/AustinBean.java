package com.ibm.ccd.common.austinBeans;

import java.io.Serializable;

/** A bean a wizard's select bean fills and the session keeps, of a kind (AvailableBeanTypes). */
public abstract class AustinBean implements Serializable {

    private String type;

    /** The bean's kind. */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
