package com.ibm.ccd.common.austinBeans;

/** The version of a catalog chosen in a wizard: its id and name. */
public class CatalogVersionBean extends AustinBean {

    private int id = -1;
    private String name = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
