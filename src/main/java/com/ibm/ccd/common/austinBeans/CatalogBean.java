package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.content.interfaces.ICatalog;

/** A catalog (at a version) chosen in a wizard. */
public class CatalogBean extends AustinBean {

    private ICatalog bean;

    public CatalogBean() {
    }

    public CatalogBean(ICatalog catalog) {
        bean = catalog;
    }

    /** The chosen catalog, null when none is chosen. */
    public ICatalog getBean() {
        return bean;
    }

    public void setBean(ICatalog catalog) {
        bean = catalog;
    }
}
